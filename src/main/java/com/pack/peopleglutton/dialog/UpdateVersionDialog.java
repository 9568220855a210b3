/*
 * Shows a centered update prompt at 85% of the width for a given VersionEntity. showUpdate shows
 * the dialog, fills in the description and stores the download url and force flag. Update with an
 * empty url only shows a toast. Otherwise update hands the version to UpdateListener and leaves
 * the dialog open, while cancel dismisses it.
 */
package com.pack.peopleglutton.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.entity.VersionEntity;

public class UpdateVersionDialog extends BaseDialog<UpdateVersionDialog> implements View.OnClickListener{
    private Button cancelBtn, updateBtn;
    TextView descriptionTv;

    private boolean forceUpdate = false;
    private String downloadUrl = "";
    public UpdateListener listener;
    VersionEntity version;

    public interface UpdateListener{
        void onUpdate(VersionEntity version);
    }

    public UpdateVersionDialog(Context context, VersionEntity versionEntity) {
        super(context);
        this.version = versionEntity;
    }

    @Override
    public View onCreateView() {
        // Width scale and show animation are set here, as the view is created.
        widthScale(0.85f);
        showAnim(new com.flyco.a.b.e_2());

        View inflate = View.inflate(mContext, R.layout.dialog_update_version, null);
        cancelBtn = (Button) inflate.findViewById(R.id.btn_cancel);
        updateBtn = (Button) inflate.findViewById(R.id.btn_update);
        descriptionTv = (TextView) inflate.findViewById(R.id.tv_description);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // A forced update disables back-key cancelling and hides cancel, leaving update as the
        // only action. App.isForceUpdate mirrors the flag for code outside the dialog.
        if (forceUpdate) {
            this.setCancelable(false);
            cancelBtn.setVisibility(View.GONE);
        }
        App.isForceUpdate = forceUpdate;
        this.setCanceledOnTouchOutside(false);
        cancelBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
    }

    public void showUpdate(String downloadUrl, String description, boolean forceUpdate) {
        // show() comes first because descriptionTv is only assigned in onCreateView, which runs
        // when the dialog is first created by show.
        show();
        // A null or empty description keeps the text from the layout.
        if (!TextUtils.isEmpty(description)) {
            descriptionTv.setText(description);
        }
        this.downloadUrl = downloadUrl;
        this.forceUpdate = forceUpdate;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_update:
                // A null or empty url stops here with a toast, so the listener is never called
                // without a link.
                if (TextUtils.isEmpty(downloadUrl)) {
                    ToastUtils.showToast("版本更新下载链接出错");
                    return;
                }
                if (listener != null) {
                    listener.onUpdate(version);
                }
                // Update doesn't dismiss; the dialog stays until the listener closes it or cancel
                // is tapped.
                break;
        }
    }

}
