/*
 * Shows a bottom sheet with sharing and two further actions. WeChat chat or Moments sharing goes
 * through a fresh ShareHelper that toasts the outcome, and copy puts the share url on the
 * clipboard. The complain and black rows only post EventBusEvent codes 15 and 16 for other code to
 * handle. setHideOther can hide the lly_other_todo group. Each click dismisses the sheet after its
 * action.
 */
package com.pack.peopleglutton.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.ShareHelper;
import com.pack.peopleglutton.helper.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareMoreDialog extends BottomBaseDialog<ShareMoreDialog> implements View.OnClickListener {

    private Context context;
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;
    /**
     * Defaults to false. It is read only in setUiBeforShow, so set it beforehand. It can hide the
     * group but never shows it again.
     */
    private boolean hideOther;

    private TextView wechatTv;
    private View otherTodoLayout;
    private TextView wechatCircleTv;
    private TextView copyTv;
    private TextView complainTv;
    private TextView blackTv;

    /**
     * context must be an Activity, because both share branches cast it.
     */
    public ShareMoreDialog(Context context, String shareTitle, String shareContent, String shareImage, String shareUrl) {
        super(context);
        this.context = context;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImage = shareImage;
        this.shareUrl = shareUrl;
    }

    public ShareMoreDialog setHideOther(boolean hideOther){
        this.hideOther = hideOther;
        return this;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_share_more, null);
        wechatTv = (TextView) view.findViewById(R.id.tv_wechat);
        otherTodoLayout = view.findViewById(R.id.lly_other_todo);
        wechatCircleTv = (TextView) view.findViewById(R.id.tv_wechatcircle);
        copyTv = (TextView) view.findViewById(R.id.tv_copy);
        complainTv = (TextView) view.findViewById(R.id.tv_complain);
        blackTv = (TextView) view.findViewById(R.id.tv_black);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        wechatTv.setOnClickListener(this);
        wechatCircleTv.setOnClickListener(this);
        copyTv.setOnClickListener(this);
        complainTv.setOnClickListener(this);
        blackTv.setOnClickListener(this);

        // The group is hidden but its listeners are still attached above.
        if (hideOther) {
            otherTodoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wechat:
                // A new helper is made per tap, and its callback is set before sharing so success,
                // cancel or failure can be toasted.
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
                // shareUrl is passed before shareImage in this call.
                shareHelper.shareWebPageWithThumb((Activity) context, SHARE_MEDIA.WEIXIN, shareTitle, shareContent, shareUrl, shareImage);
                break;

            case R.id.tv_wechatcircle:
                // Reuses the variable declared in the tv_wechat case, which Java scopes over the
                // whole switch; it must be assigned here because that declaration didn't run on
                // this path.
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
                shareHelper.shareWebPageWithThumb((Activity) context, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareContent, shareUrl, shareImage);
                break;

            case R.id.tv_copy:
                // Any clipboard exception is only printed, with no toast, and the sheet still
                // dismisses.
                try {
                    ClipboardManager cmb = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The url is copied as plain text with a null label.
                    ClipData clipData = ClipData.newPlainText(null, shareUrl);
                    cmb.setPrimaryClip(clipData);
                    ToastUtils.showToast("复制成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_complain:
                // The sheet only posts the event; whatever handles code 15 is outside this class.
                EventBus.post(new EventBusEvent(15));
                break;

            case R.id.tv_black:
                // Posts code 16 in the same way, handled outside this class.
                EventBus.post(new EventBusEvent(16));
                break;

            default:
                break;
        }


        // Runs for every click, including the two event posts.
        dismiss();
    }
}
