package com.pack.peopleglutton.ui.glutton;

import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.widget.TitleBarLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.base.BaseFragment;
import com.pack.peopleglutton.entity.ShopMsgLeftEntity;
import com.pack.peopleglutton.entity.UserInfoEntity;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.immessage.ChatManager;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluAddFriendsActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluInviteMeActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluMyFansActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluRepeatActivity;
import com.pack.peopleglutton.ui.seller.message.SellSystemMessageActivity;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class GluMsgFragment extends BaseFragment {
    @BindView(R.id.titlebar_layout)
    RelativeLayout titleBarLayout;
    @BindView(R.id.titlebar)
    TitleBarLayout titlebar;
    @BindView(R.id.nav_tv_dot_sys)
    TextView navTvDotSys;
    @BindView(R.id.nav_tv_dot_focus)
    TextView navTvDotFocus;
    @BindView(R.id.nav_tv_dot_invite)
    TextView navTvDotInvite;
    @BindView(R.id.nav_tv_dot_repeat)
    TextView navTvDotRepeat;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_glu_msg;
    }

    @Override
    protected void initView(View view) {
        setupTitleBar();
        titlebar.setTitleTxt("消息");

        connectIm();
    }

    @Override
    public void onResume() {
        super.onResume();

        connectIm();
        loadUnreadCounts();
    }

    private void loadUnreadCounts() {
        ApiService.getMainMsgIndex(hashCode(), new ResultCallback<ShopMsgLeftEntity>() {
            @Override
            public void onSuccess(ShopMsgLeftEntity entity) {
                setDotCount(navTvDotSys, entity.getSystem_num());
                setDotCount(navTvDotFocus, entity.getFocus_num());
                setDotCount(navTvDotInvite, entity.getEndorsement_num());
                setDotCount(navTvDotRepeat, entity.getComment_num());
            }

            @Override
            public void onFailure(String errMsg) {
                showToast(errMsg);
            }
        });
    }

    private void setDotCount(TextView tv, int count) {
        tv.setText(String.valueOf(count));
        tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void connectIm() {
        if (ChatManager.getInstance().isConnected()) {
            showConversationList();
        } else {
            String imToken = UserPrefs.getImToken();
            if (!TextUtils.isEmpty(imToken)) {
                showLoading();

                ChatManager.getInstance().connect(imToken, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onConnected((String) o);
                    }

                    public void onConnected(String userId) {
                        dismissLoading();
                        showConversationList();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dismissLoading();

                        showToast(errMsg);
                    }
                });
            } else {
                showLoading();

                ApiService.getUserInfo(hashCode(), "", new ResultCallback<UserInfoEntity>() {
                    @Override
                    public void onSuccess(UserInfoEntity entity) {
                        dismissLoading();

                        UserPrefs.setImToken(entity.getIm_token());

                        connectImWithToken(entity);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dismissLoading();

                        showToast(errMsg);
                    }
                });
            }
        }
    }

    private void connectImWithToken(UserInfoEntity entity) {
        ChatManager.getInstance().connect(entity.getIm_token(), new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onConnected((String) o);
            }

            public void onConnected(String userId) {
                dismissLoading();

                connectIm();
            }

            @Override
            public void onFailure(String errMsg) {
                dismissLoading();

                showToast(errMsg);
            }
        });
    }

    private void showConversationList() {
        try {
            ConversationListFragment listFragment = new ConversationListFragment();
            Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendPath("conversation")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统聊会话非聚合显示
                    .build();
            listFragment.setUri(uri);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.conversationlist, listFragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTitleBar() {
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(getActivity());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            titleBarLayout.getLayoutParams().height = titleBarHeight;
        }
        titlebar.getLayoutParams().height = titleBarHeight;

        titlebar.setActionType(TitleBarLayout.ActionType.RIGHT_IMG);
        titlebar.setRightDrawable(R.mipmap.ic_add_friends);
        titlebar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.startActivity(context, GluAddFriendsActivity.class);
            }
        });
    }

    @OnClick({R.id.tv_system_msg, R.id.tv_fans_msg, R.id.tv_invite_msg, R.id.tv_repeat_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_system_msg:
                NavigationUtils.startActivity(context, SellSystemMessageActivity.class);
                break;
            case R.id.tv_fans_msg:
                NavigationUtils.startActivity(context, GluMyFansActivity.class);
                break;
            case R.id.tv_invite_msg:
                NavigationUtils.startActivity(context, GluInviteMeActivity.class);
                break;
            case R.id.tv_repeat_msg:
                NavigationUtils.startActivity(context, GluRepeatActivity.class);
                break;
        }


    }
}
