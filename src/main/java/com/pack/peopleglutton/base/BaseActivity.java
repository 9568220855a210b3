/*
 * Base class for every screen. onCreate runs a fixed order of steps. First it registers the
 * activity in the shared stack and sets window features. Next it runs the initView() hook, wraps
 * the subclass layout from getLayoutId inside a common title-bar frame, binds ButterKnife views,
 * calls initData and applies the immersive status bar. The class also provides navigation helpers
 * that hide the keyboard when finishing, a reusable loading dialog, toasts, a page counter, a
 * double-press exit and Umeng page tracking. onDestroy undoes the setup: it dismisses the dialog,
 * leaves the stack and cancels OkGo requests tagged with this activity's hashCode.
 */
package com.pack.peopleglutton.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.caltezo.cache.AppPreferences;
import com.caltezo.cache.KeyboardUtils;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.widget.LoadingDialog;
import com.caltezo.widget.TitleBarLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.glutton.glu.GluFilterActivity;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailCommentActivity;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailReplyActivity;
import com.pack.peopleglutton.ui.seller.ReplyActivity;
import com.pack.peopleglutton.ui.sys.SplashActivity;
import com.pack.peopleglutton.ui.user.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {

    protected final static int REQUEST_CODE = 10;

    protected AppPreferences utils;
    protected Context context;
    /**
     * Same object as context, which is assigned in onCreate; mContext is set when the object is
     * constructed.
     */
    protected Context mContext = this;
    protected int pageNo = 1;

    /**
     * Starts at 0, so the first call to handleBackPress always shows the toast instead of exiting.
     */
    long lastBackPressTime;
    Unbinder unbinder;
    protected ImmersionBar immersionBar;

    private RelativeLayout titleBarContainer; // 标题栏容器
    private TitleBarLayout titleBar; // 标题栏
    private FrameLayout contentLayout; // 内容展示
    private LoadingDialog loadingDialog; // 加载提示框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        utils = AppPreferences.getInstance(this);
        // Has to run before initTitleBar, because requestWindowFeature must be called before any
        // content view is set.
        initWindow(); // 初始化窗体
        initView();
        initTitleBar();
        // Binding happens after initTitleBar has inflated the subclass layout; binding earlier
        // would find none of its views.
        unbinder = ButterKnife.bind(this);
        initData(savedInstanceState);
        initImmersionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化状态栏
     */
    private void initImmersionBar() {
        if (this instanceof SplashActivity) {
            immersionBar = ImmersionBar.with(this);
            immersionBar.statusBarDarkFont(true, 1f);
            immersionBar.fitsSystemWindows(true)
                    .keyboardEnable(false)
                    .init();
        } else {
            immersionBar = ImmersionBar.with(this);
            immersionBar.fitsSystemWindows(true);
            immersionBar.statusBarDarkFont(true, 1f);
            immersionBar.init();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The shared frame is set through super.setContentView, and the subclass layout is
        // inflated into layout_content below. A subclass must therefore return a real layout id
        // from getLayoutId or provideContentViewId; the default 0 makes View.inflate fail.
        super.setContentView(R.layout.activity_abstract_title);

        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        contentLayout.removeAllViews();
        titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
        titleBarContainer = (RelativeLayout) findViewById(R.id.titlebar_layout);

        int statusBarHeight1 = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        int statusBarHeight2 = ImmersionBar.getStatusBarHeight(this);
        // The title bar height is the dimen minus the real status bar height. For example, 73px
        // minus 25px gives a 48px bar.
        int statusBarHeight = statusBarHeight1 - statusBarHeight2;

        // Only below KitKat is the container resized as well. This cast needs the container's
        // parent in activity_abstract_title to be a LinearLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) titleBarContainer.getLayoutParams();
            layoutParams1.height = statusBarHeight;
        }
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        layoutParams2.height = statusBarHeight;

        // 设置自定义界面
        int resId = getLayoutId();
        View.inflate(this, resId, contentLayout);

        // Notifies again now that the subclass views exist; the earlier setContentView only
        // covered the empty frame.
        onContentChanged();

        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        titleBar.setOnCloseRClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        // getTitleBar is non-null here because titleBar was found above.
        getTitleBar().setLeftSideTxtColor(R.color.titlebar_txt_color);
        getTitleBar().setTitleTxtColor(R.color.titlebar_txt_color);
        getTitleBar().setRightSideTxtColor(R.color.titlebar_txt_color);
    }

    protected void showToast(String toastStr) {
        ToastUtils.showToast(toastStr);
    }

    protected void showToast(int resId) {
        ToastUtils.showToast(resId);
    }

    protected void showToastWithIcon(String toastStr, int resId) {
        ToastUtils.showIconToast(this, toastStr, resId);
    }

    protected void showToastSuccess() {
        ToastUtils.showIconToast(this, "成功提示", R.mipmap.ic_toast_success);
    }

    /**
     * 初始化窗体
     */
    private void initWindow() {
        // The login screen asks the shared stack to finish every activity before it registers
        // itself.
        if (this instanceof LoginActivity) {
            App.commonHelper.finishAllActivity();
        }
        // 加入栈中，以备将所有activity关闭使用
        App.commonHelper.addActivity(this);

        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These four screens keep their declared orientation; every other screen is locked to
        // portrait.
        if (!(this instanceof ReplyActivity) && !(this instanceof GluProductDetailReplyActivity) && !(this instanceof GluProductDetailCommentActivity) && !(this instanceof GluFilterActivity)) {
            // 默认不旋转屏幕
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs before initTitleBar, so the views from getLayoutId do not exist yet and titleBar is
     * still null.
     */
    public void initView() {
    }

    // The Kotlin screens name the page counter pageNo under three names.
    public int getPage() {
        return pageNo;
    }

    /**
     * All six accessors read or write the same pageNo, which starts at 1.
     */
    public void setPage(int page) {
        pageNo = page;
    }

    public int getPageIndex() {
        return pageNo;
    }

    public void setPageIndex(int pageIndex) {
        pageNo = pageIndex;
    }

    public int getPageNum() {
        return pageNo;
    }

    public void setPageNum(int pageNum) {
        pageNo = pageNum;
    }

    /**
     * Subclasses override either this or provideContentViewId; both default to 0.
     */
    protected int getLayoutId() {
        return provideContentViewId();
    }

    protected int provideContentViewId() {
        return 0;
    }

    /**
     * A subclass that overrides initData without calling super also skips initView(Bundle).
     */
    public void initData(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void launch(Class<?> clazz) {
        NavigationUtils.startActivity(this, clazz);
    }

    public void launchForResult(Class<?> clazz, int requestCode) {
        NavigationUtils.startActivityForResult(this, clazz, requestCode);
    }

    public void launch(Intent intent) {
        NavigationUtils.startActivity(this, intent);
    }

    public void openActivity(Intent intent) {
        launch(intent);
    }

    public void launchForResult(Intent intent, int requestCode) {
        NavigationUtils.startActivityForResult(this, intent, requestCode);
    }

    public void launchAndFinish(Class<?> clazz) {
        NavigationUtils.startActivity(this, clazz);
        // context is this activity, set in onCreate, so it is the caller that gets finished.
        finish(context);
    }

    public void launchForResultAndFinish(Class<?> clazz, int requestCode) {
        NavigationUtils.startActivityForResult(this, clazz, requestCode);
        finish(context);
    }

    public void launchAndFinish(Intent intent) {
        NavigationUtils.startActivity(this, intent);
        finish(context);
    }

    public void launchForResultAndFinish(Intent intent, int requestCode) {
        NavigationUtils.startActivityForResult(this, intent, requestCode);
        finish(context);
    }

    /**
     * 关闭输入法键盘并关闭Activity
     */
    public void finish(Context context) {
        //关闭输入法键盘并关闭Activity
        KeyboardUtils.hideKeyboard((Activity) context);
        // The cast throws ClassCastException if the context is not an Activity.
        NavigationUtils.finishActivity((Activity) context);
    }

    public void closeActivity(Context context) {
        finish(context);
    }

    /**
     * 设置标题栏按钮的动作类型
     */
    public void setTitleBarAction(TitleBarLayout.ActionType actionType) {
        // titleBar is null until initTitleBar runs, for example inside the initView() hook.
        if (titleBar != null) {
            titleBar.setActionType(actionType);
        }
    }

    /**
     * 设置标题栏可见性
     */
    public void setTitleBarVisible(boolean visible) {
        if (titleBarContainer != null && titleBar != null) {
            titleBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * By default the left button acts like the back key: it hides the keyboard and finishes.
     */
    public void onLeftClick() {
        onBackPressed();
    }

    public void onCloseClick() {
    }

    /**
     * Subclasses may override either onRightClick or actionRightClickEvent; by default nothing
     * happens.
     */
    public void onRightClick() {
        actionRightClickEvent();
    }

    public void actionRightClickEvent() {
    }

    /**
     * 设置标题栏文字
     */
    public void setTitleText(String text) {
        if (titleBar != null && text != null) {
            titleBar.setTitleTxt(text);
        }
    }

    /**
     * 获得标题栏
     */
    public TitleBarLayout getTitleBar() {
        // Returns null before initTitleBar has run; afterwards it is the bar found in the shared
        // layout.
        if (titleBar != null) {
            return titleBar;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        dismissLoading();
        loadingDialog = null;

        // 销毁Activity的时候要把自己的Activity实例从栈中移除
        com.caltezo.cache.ActivityStack.getInstance().removeActivity(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        // Only requests whose OkGo tag is this activity's hashCode() are cancelled; a request
        // tagged with the activity object itself is not matched.
        OkGo.getInstance().cancelTag(this.hashCode());
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onBackPressed() {
        //关闭输入法键盘并关闭Activity
        KeyboardUtils.hideKeyboard(this);
        NavigationUtils.finishActivity(BaseActivity.this);
    }

    /**
     * fragment切换
     */
    public void replaceFragment(int layoutId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(layoutId, fragment);
        // onBackPressed finishes the activity without calling super, so the back key finishes the
        // activity instead of popping these entries.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showLoading() {
        showLoadingDialog("加载中...", false);
    }

    public void showPleaseWait() {
        showLoadingDialog("请稍后...", false);
    }

    public void showLoading(String message) {
        showLoadingDialog(message, false);
    }

    /**
     * The dialog is created once, with the first message and cancelable flag, and then reused;
     * later calls only change the text. For example, ("A", true) followed by ("B", false) shows
     * "B" and is still cancelable. Nothing is shown once the activity is finishing.
     */
    public void showLoadingDialog(String message, boolean isCancelable) {
        if (this.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, message, isCancelable);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.updateMessage(message);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    protected void handleBackPress() {
        // The exit needs two presses within 500 ms. A press at t=1000 shows the toast, a second at
        // 1300 (gap 300) exits, but one at 1600 (gap 600) shows the toast again and restarts the
        // window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 500) {
            lastBackPressTime = System.currentTimeMillis();
            showToast("再按一次退出程序");
        } else {
            // Reports the kill to Umeng, then finishes every stacked activity before System.exit
            // ends the process.
            MobclickAgent.onKillProcess(BaseActivity.this);

            App.commonHelper.finishAllActivity();
            System.exit(0);
        }
    }

}
