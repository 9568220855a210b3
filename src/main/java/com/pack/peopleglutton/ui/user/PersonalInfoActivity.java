/*
 * Shows and edits the user's account details. initData registers for bus events and requests the
 * profile, which fills the nickname, avatar, email and mobile views and is stored in userEntity.
 * The clickable rows open editing screens. Bus events of types 8, 9 and 10 carry a changed
 * nickname, email or mobile back into both userEntity and the views. An avatar change takes two
 * activity results: the picker's result opens ClipImageActivity, and that screen's result code
 * 6666 triggers the upload.
 */
package com.pack.peopleglutton.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBusHelper;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.widget.glideimageview.GlideImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.entity.UserEntity;
import com.pack.peopleglutton.helper.PictureSelectHelper;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.clipimage.ClipImageActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.tv_nick_name)
    TextView mTvNickName;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.iv_avatar)
    GlideImageView mIvAvatar;
    @BindView(R.id.tv_email)
    TextView mTvEmail;
    /**
     * Null until loadUserInfo succeeds, and the click and event handlers check it before use.
     */
    UserEntity userEntity;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("账户信息");
        // Registration here is paired with unregistering in onDestroy, so edits made on child
        // screens reach this activity while it exists.
        EventBusHelper.register(this);
        loadUserInfo();
    }

    @OnClick({R.id.layout_nick_name, R.id.layout_pass, R.id.layout_mobile, R.id.layout_avatar, R.id.layout_email})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_avatar:
                // The picked image is clipped on ClipImageActivity, not by the picker.
                PictureSelectHelper.openImageCropPicker(this, false);
                break;
            case R.id.layout_nick_name: //昵称
                // Before the profile has loaded, taps on the nickname and email rows do nothing,
                // because those screens need the current value.
                if(userEntity!=null) {
                    NickNameActivity.start(this, userEntity.getUsername());
                }
                break;
            case R.id.layout_mobile: //手机号
                // The mobile and password screens open whether or not the profile has loaded.
                launch(ChangeMobileActivity.class);
                break;
            case R.id.layout_email: //邮箱
                if(userEntity!=null) {
                    BindEmailActivity.start(this, userEntity.getEmail());
                }

                break;
            case R.id.layout_pass: //修改密码
                launch(ChangePassActivity.class);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventThread(EventBusEvent event) {
        // Each case casts the event data to String, so data of another type would throw a
        // ClassCastException. Type 8 is what NickNameActivity posts with the new name.
        switch (event.getType()) {
            case 10: // mobile changed
                String mobile = (String) event.getData();
                // Empty or null data, or a profile that has not loaded yet, leaves both userEntity
                // and the view unchanged.
                if (!TextUtils.isEmpty(mobile) && userEntity != null) {
                    userEntity.setMobile(mobile);
                    mTvMobile.setText(mobile);
                }
                break;
            case 9: // email changed
                String email = (String) event.getData();
                if (!TextUtils.isEmpty(email) && userEntity != null) {
                    userEntity.setEmail(email);
                    mTvEmail.setText(email);
                }
                break;
            case 8: // nickname changed
                String nickName = (String) event.getData();
                if (!TextUtils.isEmpty(nickName) && userEntity != null) {
                    userEntity.setUsername(nickName);
                    mTvNickName.setText(nickName);
                }
                break;
        }
    }

    /**
     * 选择头像回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6666: ClipImageActivity's clipped avatar, which is uploaded.
        if (resultCode == 6666) {
            // This branch runs before the RESULT_OK check and regardless of requestCode; a null
            // intent yields no path and nothing is uploaded.
            String cropImage = data == null ? null : data.getStringExtra("cropImage");
            if (!TextUtils.isEmpty(cropImage)) {
                uploadAvatar(cropImage);
            }
            return;
        }
        // A cancelled picker or other non-OK result falls through with no effect.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // An empty or missing selection ends here, and only the first picked item is
                    // used after this.
                    if (selectList == null || selectList.size() < 1)
                        return;
                    // Prefers the cropped file and falls back to the original path when no crop
                    // was produced; the image is then clipped before the upload.
                    String avatarPath = selectList.get(0).getCutPath();
                    if (TextUtils.isEmpty(avatarPath)) {
                        avatarPath = selectList.get(0).getPath();
                    }
                    // The clipped result comes back through the 6666 branch above, which performs
                    // the upload.
                    ClipImageActivity.start(this, avatarPath, 0, 0);
                    break;
            }
        }
    }

    private void uploadAvatar(final String avatarPath) {
        showPleaseWait();
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(avatarPath)) {
            // The image is attached as a file under the key "avatar", so a path that does not
            // exist fails only when the request is built or sent.
            params.put("avatar", new File(avatarPath));
        }
        HttpRequests.post(context, "https://www.app.example/api/user/updateInfo", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                ToastUtils.showToast("保存成功");
                if (!TextUtils.isEmpty(avatarPath)) {
                    // The view shows the uploaded local path passed through ShopConfig.toFullUrl,
                    // not a URL returned by the server.
                    mIvAvatar.loadImage(ShopConfig.toFullUrl(avatarPath));
                }
                // Posts type 8 without a name, so the type 8 handler here only changes anything if
                // getData returns a non-empty String.
                EventBusHelper.post(new EventBusEvent(8));
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null)
                    ToastUtils.showToast(response.body().msg);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching views that belong to a destroyed activity.
        EventBusHelper.unregister(this);
    }

    /**
     * Loads the user's profile and fills in the views.
     */
    private void loadUserInfo() {
        // The request sends no parameters.
        HttpParams params = new HttpParams();
        showPleaseWait();
        HttpRequests.post(context, "https://www.app.example/api/user/getUserInfo", context.hashCode(), params, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                dismissLoading();
                if (response.body() == null || response.body().data == null) {
                    return;
                }

                // The profile is stored before the views are filled, so later events and row taps
                // see it.
                userEntity=response.body().data;
                // A null or empty avatar is normalised to "", so toFullUrl always receives a
                // non-null string.
                if(TextUtils.isEmpty(response.body().data.getAvatar())) {
                    response.body().data.setAvatar("");
                }
                // When a server value is empty, the view keeps the text set in the layout.
                if (!TextUtils.isEmpty(response.body().data.getUsername())) {
                    mTvNickName.setText(response.body().data.getUsername());
                }
                mIvAvatar.loadImage(ShopConfig.toFullUrl(response.body().data.getAvatar()));
                if(!TextUtils.isEmpty(response.body().data.getEmail())) {
                    mTvEmail.setText(response.body().data.getEmail());
                }
                if(!TextUtils.isEmpty(response.body().data.getMobile())) {
                    mTvMobile.setText(response.body().data.getMobile());
                }

            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                dismissLoading();
                if (response.body() != null)
                    ToastUtils.showToast(response.body().status+"   "+response.body().msg);
            }
        });
    }
}
