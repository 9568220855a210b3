/*
 * Base class for fragments. The view is inflated once, bound with ButterKnife, and passed through
 * initView and initData. The result is kept in rootView, so later onCreateView calls, such as when
 * the fragment returns from the back stack, return the same view without repeating that setup.
 * context is captured in onAttach and used for inflation, dialogs, toasts and navigation. The
 * immersive status bar is applied only when a subclass calls initImmersionBar, and it is reapplied
 * when the fragment is shown again. The class also provides the same page counter, loading dialog
 * and Umeng page tracking as BaseActivity.
 */
package com.pack.peopleglutton.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.caltezo.cache.AppPreferences;
import com.caltezo.cache.NavigationUtils;
import com.caltezo.widget.LoadingDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    protected final static int REQUEST_CODE = 10;

    protected AppPreferences utils;
    protected Context context;
    protected Context mContext;
    public View rootView;
    protected int pageNo = 1;
    Unbinder unbinder;
    protected ImmersionBar immersionBar;

    private LoadingDialog loadingDialog; // 加载提示框

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both context fields are null until the fragment is attached, so inflation and navigation
        // need an attached fragment.
        this.context = context;
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = AppPreferences.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When rootView is reused, initView and initData do not run again, and any later
        // savedInstanceState is ignored.
        if (rootView == null) {
            // Subclasses must return a non-zero id from getLayoutRes or getLayoutId; 0 throws
            // here.
            if (getLayoutId() == 0) {
                throw new RuntimeException("layoutResID==-1 have u create your layout?");
            }
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initView(rootView);
            initData(savedInstanceState);
        }
        return rootView;
    }

    /**
     * 初始状态栏
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.fitsSystemWindows(true)
                .keyboardEnable(false)
                .init();
    }

    //数据初始化
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        // Unbinding happens in onDestroy, not onDestroyView, to match rootView being kept across
        // view recreation.
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the status bar style when a hidden fragment is shown again with show/hide,
        // since the visible fragment may have changed it.
        if (!hidden && immersionBar != null) {
            immersionBar.init();
        }
    }

    protected abstract void initView(View view);

    // The Kotlin screens name the page counter pageNo under three names.
    public int getPage() {
        return pageNo;
    }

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

    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return 0;
    }

    public void showToast(String toastStr) {
        // Unlike BaseActivity.showToast, null or empty text is ignored.
        if (!TextUtils.isEmpty(toastStr)) {
            ToastUtils.showToast(toastStr);
        }
    }

    protected void showToastWithIcon(String toastStr, int resId) {
        ToastUtils.showIconToast(context, toastStr, resId);
    }

    protected void showToastSuccess() {
        ToastUtils.showIconToast(context, "成功提示", R.mipmap.ic_toast_success);
    }

    public void launch(Class<?> clazz) {
        NavigationUtils.startActivity(context, clazz);
    }

    public void launch(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        NavigationUtils.startActivity(context, intent);
    }

    public void launch(Intent intent) {
        // Passes the fragment itself rather than context, unlike the other launch overloads.
        NavigationUtils.startActivity(this, intent);
    }

    public void showPleaseWait() {
        showLoadingDialog("请稍后...", false);
    }

    public void showLoading() {
        showLoadingDialog("加载中...", false);
    }

    public void showLoading(String message) {
        showLoadingDialog(message, false);
    }

    /**
     * The dialog is built on the first call from getActivity() with the first cancelable flag and
     * then reused; later calls only update the message.
     */
    public void showLoadingDialog(String message, boolean isCancelable) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity(), message, isCancelable);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.updateMessage(message);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

}
