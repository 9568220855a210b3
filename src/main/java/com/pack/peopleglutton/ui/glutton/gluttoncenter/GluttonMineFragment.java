/*
 * Shows the signed-in user's profile and a menu of shortcuts that open other screens. Each load
 * fetches the user info through ApiService, then fills the header from UserPrefs; it also starts
 * an IM connection. A PageLayout wrapped around root shows loading, error and content states.
 * Loads run when the view is set up, on every resume, on retry from the error state and when an
 * EventBus event with code 5 or 8 arrives. Every menu click first passes a login check, then opens
 * an activity or switches a tab.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.widget.glideimageview.GlideImageView;
import com.caltezo.widget.pagelayout.PageLayout;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.entity.UserInfoEntity;
import com.pack.peopleglutton.immessage.ChatManager;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.previewpictures.ImageGalleryActivity;
import com.pack.peopleglutton.ui.sys.AboutActivity;
import com.pack.peopleglutton.ui.user.SettingActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GluttonMineFragment extends BaseFragment {


    /**
     * Content view that the PageLayout wraps, so its loading and error states cover this view.
     */
    @BindView(R.id.nsv_root)
    View root;
    /**
     * Built in initView before the first loadUserInfo call, because loadUserInfo uses it straight
     * away.
     */
    private PageLayout pageLayout;

    @BindView(R.id.iv_user_head_bg)
    GlideImageView ivUserHeadBg;//用户背景
    @BindView(R.id.iv_vip_flag)
    ImageView ivVipFlag;
    @BindView(R.id.iv_head)
    GlideImageView ivHead;
    @BindView(R.id.tv_sellerUserName)
    TextView tvSellerUserName;
    @BindView(R.id.tv_user_star)
    TextView tvUserStar;

    @BindView(R.id.tv_user_desc)
    TextView tvUserDesc;
    @BindView(R.id.tv_user_sex)
    TextView tvUserSex;
    @BindView(R.id.trv_user_focus_num)
    TextView trvUserFocusNum;
    @BindView(R.id.tv_user_fans_num)
    TextView tvUserFansNum;

    /**
     * Becomes visible only in bindUserInfo, which runs after a successful load.
     */
    @BindView(R.id.lly_user_info_1)
    LinearLayout llyUserInfo;

    @Override
    protected void initView(View view) {
        // The retry listener reloads with the loading state shown, so the error screen is swapped
        // for a spinner.
        pageLayout = new PageLayout.Builder(context).setTarget(root).setOnRetryListener(new PageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadUserInfo(true);
            }
        }).build();
        loadUserInfo(true);
        // Registered here and unregistered in onDestroy, so the bus stops delivering events once
        // the fragment is destroyed.
        EventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMsg(EventBusEvent event) {
        // Any other event code is ignored.
        if (event.getCode() == 5 || event.getCode() == 8) {//重新加载用户信息
            loadUserInfo(true);
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(boolean showLoading) {
        // When showLoading is false, as on resume, the current content stays on screen during the
        // refresh.
        if (showLoading) {
            pageLayout.showLoading();
        }
        ApiService.getUserInfo(hashCode(), "", new ResultCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity result) {
                // The result parameter is never read; bindUserInfo fills the views from UserPrefs.
                pageLayout.hide();
                bindUserInfo();
            }

            @Override
            public void onFailure(String errorMessage) {
                // The error state lets the user trigger onRetry, and the toast shows the server's
                // message.
                pageLayout.showError();
                showToast(errorMessage);
            }
        });
    }

    private void bindUserInfo() {
        // Runs on every successful load, so each resume also starts a new IM connect attempt.
        connectIm();
        llyUserInfo.setVisibility(View.VISIBLE);
        ivHead.load(ShopConfig.toFullUrl(UserPrefs.getAvatar()));
        tvSellerUserName.setText(UserPrefs.getUsername());
        tvUserStar.setText(UserPrefs.getConstellation());
        tvUserDesc.setText(UserPrefs.getIntroduction());
        // Shows the age as text; for example, an age of 0 sets the text to "0", and the next check
        // hides the view.
        tvUserSex.setText(String.valueOf(UserPrefs.getAge()));
        if (UserPrefs.getAge() <= 0) {
            tvUserSex.setVisibility(View.GONE);
        } else {
            tvUserSex.setVisibility(View.VISIBLE);
        }
        // Falls back to the bundled default background image while loading or when no background
        // loads.
        ivUserHeadBg.loadWithPlaceholder(ShopConfig.toFullUrl(UserPrefs.getBackground()), R.mipmap.ic_user_bg_default);
        // Sets the sex icon after the text, on the same TextView that shows the age.
        UserPrefs.applySexIcon(tvUserSex, UserPrefs.getSex());
        trvUserFocusNum.setText(String.valueOf(UserPrefs.getFocusNum()));
        tvUserFansNum.setText(String.valueOf(UserPrefs.getVip()));
        // INVISIBLE keeps the flag's space in the layout; for example, a count of 0 hides it but
        // does not shift nearby views.
        ivVipFlag.setVisibility(UserPrefs.getFriendNum() < 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void connectIm() {
        ChatManager.getInstance().connect(UserPrefs.getImToken(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            // Only a failed connection is reported; success does nothing.
            @Override
            public void onFailure(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground fetches the data again without the loading overlay.
        loadUserInfo(false);
    }

    @OnClick({R.id.tv_my_home, R.id.tv_my_friends, R.id.tv_my_ad, R.id.tv_my_colc, R.id.tv_my_cir,
            R.id.tv_my_vip, R.id.tv_my_black_man, R.id.tv_my_about, R.id.tv_my_setting, R.id.iv_user_head_bg,
            2131296735, 2131296734, R.id.iv_head})
    public void onViewClicked(View view) {
        // When checkLogin returns false, the click is dropped and no screen opens.
        if (!UserSession.checkLogin(context)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_my_home:
                NavigationUtils.startActivity(context, GluUserCenterActivity.class);//我的主页个人中心
                break;
            case R.id.tv_my_friends:
                NavigationUtils.startActivity(context, GluMyFriendsActivity.class);
                break;
            case R.id.tv_my_ad://餐厅集合广播
                NavigationUtils.startActivity(context, GluMyCallShopActivity.class);
                break;
            case R.id.tv_my_colc:
                NavigationUtils.startActivity(context, MyCollcActivity.class);
                break;
            case R.id.tv_my_cir:
                ((MainActivity) context).selectTab(2);//切换到第三个标签页
                break;

            case R.id.tv_my_vip:
                NavigationUtils.startActivity(context, GluBuyVipActivity.class);
                break;
            case R.id.tv_my_black_man:
                NavigationUtils.startActivity(context, GluBlackListActivity.class);
                break;
            case R.id.tv_my_setting:
                NavigationUtils.startActivity(context, SettingActivity.class);
                break;
            case R.id.tv_my_about:
                NavigationUtils.startActivity(context, AboutActivity.class);
                break;
            case R.id.iv_user_head_bg:
                NavigationUtils.startActivity(context, GluEditUserActivity.class);//用户管理界面
                break;
            // Raw integer ids; they must match the values listed in @OnClick and used in the
            // binding class.
            case 2131296735:
                NavigationUtils.startActivity(context, GluMyFocusActivity.class);
                break;
            case 2131296734:
                NavigationUtils.startActivity(context, GluMyFansActivity.class);
                break;
            case R.id.iv_head:
                // Passes the stored avatar value as it is, without the ShopConfig.toFullUrl
                // conversion used when loading ivHead.
                ImageGalleryActivity.start(context, UserPrefs.getAvatar());
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id bound here, because the binding class requires each
        // one.
        return R.layout.fragment_glutton_mine;
    }

}
