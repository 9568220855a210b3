/*
 * Shows a bottom sheet with three actions: share a web page to SHARE_MEDIA.WEIXIN, share it to
 * SHARE_MEDIA.WEIXIN_CIRCLE, or copy its url to the clipboard. Each share tap builds a new
 * ShareHelper whose callback toasts success, cancel or failure, then calls shareWebPageWithThumb
 * with the stored title, content, url and image. The constructor fixes what is shared. Every tap
 * ends by dismissing the sheet.
 */
package com.pack.peopleglutton.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.ShareHelper;
import com.pack.peopleglutton.helper.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends BottomBaseDialog<ShareDialog> implements View.OnClickListener {

    private Context context;
    private String title;
    private String content;
    private String imageUrl;
    private String url;

    private TextView wechatTv;
    private TextView wechatCircleTv;
    private TextView copyTv;

    /**
     * context must be an Activity, because both share branches cast it; any other Context throws
     * ClassCastException on those taps.
     */
    public ShareDialog(Context context, String title, String content, String imageUrl, String url) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_share, null);
        wechatTv = (TextView) view.findViewById(R.id.tv_wechat);
        wechatCircleTv = (TextView) view.findViewById(R.id.tv_wechatcircle);
        copyTv = (TextView) view.findViewById(R.id.tv_copy);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        wechatTv.setOnClickListener(this);
        wechatCircleTv.setOnClickListener(this);
        copyTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wechat:
                // A new helper is made per tap, and its callback is set before sharing so the
                // result can be reported.
                ShareHelper shareHelper = new ShareHelper();
                shareHelper.setCallback2(new ShareHelper.ShareCallback() {
                    @Override
                    public void onShareStart() {

                    }

                    @Override
                    public void onShareResult(SHARE_MEDIA platform) {
                        ToastUtils.showToast("分享成功");
                    }

                    @Override
                    public void onShareCancel() {
                        ToastUtils.showToast("分享取消");
                    }

                    @Override
                    public void onShareError() {
                        ToastUtils.showToast("分享失败");
                    }
                });
                // The url is passed before imageUrl in this call.
                shareHelper.shareWebPageWithThumb((Activity) context, SHARE_MEDIA.WEIXIN, title, content, url, imageUrl);
                break;

            case R.id.tv_wechatcircle:
                // Reuses the variable declared in the tv_wechat case, since Java scopes a variable
                // declared in a switch over the whole switch block; it must be assigned here
                // because that declaration didn't run on this path.
                shareHelper = new ShareHelper();
                shareHelper.setCallback2(new ShareHelper.ShareCallback() {
                    @Override
                    public void onShareStart() {

                    }

                    @Override
                    public void onShareResult(SHARE_MEDIA platform) {
                        ToastUtils.showToast("分享成功");
                    }

                    @Override
                    public void onShareCancel() {
                        ToastUtils.showToast("分享取消");
                    }

                    @Override
                    public void onShareError() {
                        ToastUtils.showToast("分享失败");
                    }
                });
                shareHelper.shareWebPageWithThumb((Activity) context, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, url, imageUrl);
                break;

            case R.id.tv_copy:
                // Any exception from the clipboard is only printed, no toast is shown, and the
                // sheet still dismisses.
                try {
                    ClipboardManager cmb = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The url is copied as plain text with a null label.
                    ClipData clipData = ClipData.newPlainText(null, url);
                    cmb.setPrimaryClip(clipData);
                    ToastUtils.showToast("复制成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        // Runs for every click, right after the share or copy action has been started.
        dismiss();
    }

}
