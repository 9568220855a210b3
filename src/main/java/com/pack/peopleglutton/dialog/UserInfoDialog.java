/*
 * Shows a commenter's profile in a dialog: avatar, name, introduction, and focus and fans counts,
 * all taken from a comment ListBean. Callers chain setUser and setListener before show.
 * setUiBeforShow fills the views at show time if a user is set. Tapping chat or attent passes the
 * user's uid to the listener, and any tap, including close, dismisses the dialog.
 */
package com.pack.peopleglutton.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.cache.ImageLoader2;
import com.flyco.dialog.widget.base.BaseDialog;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.entity.GluProductDetailCommentEntity;

public class UserInfoDialog extends BaseDialog<UserInfoDialog> implements View.OnClickListener {
    private ImageView closeView;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView introView;
    private TextView attentNumView;
    private TextView fansNumView;
    private TextView chatView;
    private TextView attentView;

    private ActionListener listener;
    private GluProductDetailCommentEntity.ListBean user;
    private Context context;

    public UserInfoDialog(Context context) {
        super(context);
        // The dialog can be cancelled with the back key or by touching outside it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        // Inflates with mContext from BaseDialog; the context field set in the constructor is not
        // used here.
        View root = View.inflate(mContext, R.layout.dialog_user_info, null);
        avatarView = (ImageView) root.findViewById(R.id.iv_user_photo);
        userNameView = (TextView) root.findViewById(R.id.tv_user_name);
        introView = (TextView) root.findViewById(R.id.tv_user_intro);
        attentNumView = (TextView) root.findViewById(R.id.tv_attent_num);
        fansNumView = (TextView) root.findViewById(R.id.tv_fens_num);
        chatView = (TextView) root.findViewById(R.id.chat_tv);
        chatView.setOnClickListener(this);
        attentView = (TextView) root.findViewById(R.id.attent_tv);
        attentView.setOnClickListener(this);
        closeView = (ImageView) root.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        // With no user set, the views keep their layout defaults.
        if (user != null) {
            ImageLoader2.loadAvatarUrl(mContext, com.pack.peopleglutton.helper.ShopConfig.toFullUrl(user.getAvatar()), avatarView);
            userNameView.setText(user.getUser_name());
            introView.setText(user.getIntroduction());
            // The int is turned into a String, because setText(int) would treat it as a string
            // resource id.
            attentNumView.setText("" + user.getFocus_num());
            fansNumView.setText("" + user.getFans_num());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_tv:
                // The callback fires only when both the listener and the user are set; the dialog
                // is dismissed either way.
                if (listener != null && user != null) {
                    listener.onChat(user.getUid());
                }
                break;
            case R.id.attent_tv:
                if (listener != null && user != null) {
                    listener.onAttent(user.getUid());
                }
                break;
        }
        // Runs for every click, so the close button needs no case of its own.
        dismiss();
    }

    /**
     * Must be called before show, because setUiBeforShow reads user when the dialog is shown.
     */
    public UserInfoDialog setUser(GluProductDetailCommentEntity.ListBean user) {
        this.user = user;
        return this;
    }

    public UserInfoDialog setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ActionListener {
        void onChat(int uid);

        void onAttent(int uid);
    }
}
