/*
 * Shows the seller's message summary and opens the system or business message lists. On each
 * resume it requests the message index for the latest system text, its time and an unread badge.
 * It also requests the remaining-message count, which also supplies the shop logo. The title bar
 * height is set once in initView, and an event with code 13 reloads only the remaining count and
 * logo.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBusUtils;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.glideimageview.GlideImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.entity.ShopMsgLeftEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.ui.seller.message.SellMsgActivity;
import com.pack.peopleglutton.ui.seller.message.SellSystemMessageActivity;

import org.greenrobot.eventbus.Subscribe;

public class SellerMsgFragment extends BaseFragment {

    @BindView(R.id.titlebar_layout)
    RelativeLayout titlebarLayout;
    @BindView(R.id.titlebar)
    TitleBarLayout titlebar;
    @BindView(R.id.iv_shop_logo)
    GlideImageView ivShopLogo;
    @BindView(R.id.tv_sys_mag)
    TextView tvSysMsg;
    @BindView(R.id.tv_latest_msg_time)
    TextView tvLatestMsgTime;
    @BindView(R.id.nav_tv_dot_sys)
    TextView tvSysMsgDot;
    @BindView(R.id.tv_left_msg_num)
    TextView tvLeftMsgNum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seller_msg;
    }

    @Override
    protected void initView(View rootView) {
        adjustTitleBarHeight();
        titlebar.setTitleTxt("消息");
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onHandleMainThread(EventBusEvent event) {
        // Only code 13 is handled, and it refreshes the remaining count and logo, not the
        // system-message summary.
        if (event.getCode() == 13) {
            loadLeftMsgCount();
        }
    }

    private void refreshSummary() {
        // With no stored sign picture, the logo is left to getMyMsg's pic field, so a resume then
        // sends that request twice. Otherwise the stored picture is shown at once, and a later
        // getMyMsg success still overwrites it.
        if (TextUtils.isEmpty(UserPrefs.getShopSignPic())) {
            loadLeftMsgCount();
        } else {
            ivShopLogo.loadAvatarOrDefault(ShopConfig.toFullUrl(UserPrefs.getShopSignPic()),
                    R.mipmap.head_default);
        }
        ApiService.getMainMsgIndex(hashCode(), new ResultCallback<ShopMsgLeftEntity>() {
            @Override
            public void onSuccess(ShopMsgLeftEntity response) {
                // The badge shows the system count and is hidden unless positive: 0 hides it, and
                // 4 shows "4".
                tvSysMsgDot.setText(String.valueOf(response.getSystem_num()));
                tvSysMsgDot.setVisibility(response.getSystem_num() > 0 ? View.VISIBLE : View.GONE);
                tvSysMsg.setText(response.getMsg());
                tvLatestMsgTime.setText(response.getFormat_time());
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so returning from a message screen shows fresh
        // values.
        refreshSummary();
        loadLeftMsgCount();
    }

    private void loadLeftMsgCount() {
        ApiService.getMyMsg(hashCode(), new ResultCallback<ShopMsgLeftEntity>() {
            @Override
            public void onSuccess(ShopMsgLeftEntity response) {
                //店铺头像
                ivShopLogo.loadAvatarOrDefault(ShopConfig.toFullUrl(response.getPic()),
                        R.mipmap.head_default);
                // The count goes into the remaining-message label through %d, which needs
                // getLeft_num to return an integer type.
                tvLeftMsgNum.setText(String.format("剩余消息：%d条", response.getLeft_num()));
            }

            @Override
            public void onFailure(String message) {
                // On failure the logo goes back to the default image and the label shows 0, so
                // values from an earlier load do not remain.
                ivShopLogo.loadResource(R.mipmap.head_default, 0);
                tvLeftMsgNum.setText(String.format("剩余消息：%d条", 0));
            }
        });
    }

    private void adjustTitleBarHeight() {
        // 标题栏高度减去状态栏高度
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(getActivity());
        // 低于4.4的版本需要调整外层布局高度
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The cast requires titlebarLayout's parent to be a LinearLayout; any other parent
            // type would throw ClassCastException.
            LinearLayout.LayoutParams title1Params = (LinearLayout.LayoutParams) titlebarLayout.getLayoutParams();
            title1Params.height = titleBarHeight;
        }

        // 为主title栏设置高度
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
        titleParams.height = titleBarHeight;
    }

    @OnClick({R.id.lly_sys_msg_container, R.id.rly_business_msg_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lly_sys_msg_container:
                //系统消息
                NavigationUtils.startActivity(context, SellSystemMessageActivity.class);
                break;
            case R.id.rly_business_msg_container:
                //商务消息
                NavigationUtils.startActivity(context, SellMsgActivity.class);
                break;
        }
    }
}
