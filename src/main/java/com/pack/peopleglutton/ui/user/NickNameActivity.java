/*
 * Lets the user edit their nickname. The start method passes the current name as an extra, and
 * initData pre-fills the field with it. The submit action rejects empty input, shows a wait
 * indicator and posts the name to the update endpoint. On success it broadcasts event type 8 with
 * the new name, so subscribers such as PersonalInfoActivity can refresh, and then closes the
 * screen; on error it stays open.
 */
package com.pack.peopleglutton.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.cache.NavigationUtils;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.event.EventBusHelper;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.base.BaseActivity;
import com.pack.peopleglutton.helper.ToastUtils;

public class NickNameActivity extends BaseActivity {

    private static final String EXTRA_NICK_NAME = "nick_name";
    @BindView(R.id.et_nick)
    EditText mEtNickName;
    /**
     * Holds the extra passed to start, which is null when the activity is opened without one;
     * submit reads the text field instead of this field.
     */
    private String nickName = "";


    public static void start(Context context, String nickName) {
        Intent intent = new Intent(context, NickNameActivity.class);
        intent.putExtra(EXTRA_NICK_NAME, nickName);
        NavigationUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("修改昵称");
        nickName  = getIntent().getStringExtra(EXTRA_NICK_NAME);
        // isEmpty also covers a null extra, which leaves the field blank.
        if (!TextUtils.isEmpty(nickName)) {
            mEtNickName.setText(nickName);
            // Puts the cursor after the last character; for "Tom" the selection index is 3.
            mEtNickName.setSelection(nickName.length());
        }
    }


    @OnClick({R.id.tv_submit})
    public void onSubmitNickName() {
        String nickName = mEtNickName.getText().toString();
        // Only an empty string is rejected; input made only of spaces is still sent.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast("请输入昵称");
            return;
        }
        updateNickName(nickName);

    }

    private void updateNickName(final String newNickName) {
        // The wait indicator is shown before the request, and both callbacks dismiss it.
        showPleaseWait();
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(newNickName)) {
            params.put("USERNAME", newNickName);
        }
        HttpRequests.post(context, "https://www.app.example/api/user/updateInfo", context.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                dismissLoading();
                ToastUtils.showToast("保存成功");
                // 8: nickname changed
                EventBusHelper.post(new EventBusEvent(8, newNickName));
                // The screen closes only on success; after an error it stays open with the typed
                // name so the user can submit again.
                closeActivity(NickNameActivity.this);
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                dismissLoading();
                // A server message is shown only when a response body was parsed; otherwise only
                // the base callback's error handling runs.
                if (response.body() != null)
                    ToastUtils.showToast(response.body().msg);
            }
        });

    }

}
