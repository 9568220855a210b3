// Stand-in for the RongCloud IM kit conversation screen part (a support Fragment that builds its views in code): shows
// the messages between the connected user and the target named by the hosting activity's data URI
// (rong://<package>/conversation/<type>?targetId=..), marks them read, and sends typed text through RongIM; taps go to
// RongIM's ConversationClickListener.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Rebuilds the whole message list from RongIMClient history on each store change while the
 * fragment is resumed, and sends only plain text typed into one EditText. The kit's conversation
 * screen also has input extensions such as voice and plugins, which this stub does not provide.
 */
public class ConversationFragment extends Fragment {

    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private LinearLayout messageLayout;
    private EditText input;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Uri data = getActivity() != null ? getActivity().getIntent().getData() : null;
        if (data != null) {
            targetId = data.getQueryParameter("targetId");
            Conversation.ConversationType fromUri = Conversation.ConversationType.fromName(data.getLastPathSegment());
            if (fromUri != null) type = fromUri;
        }
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(context);
        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim()) || TextUtils.isEmpty(targetId)) return;
                RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(text));
                input.setText("");
            }
        });
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addStoreListener(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.removeStoreListener(refresher);
        super.onPause();
    }

    private void refresh() {
        final Context context = getContext();
        if (messageLayout == null || context == null || TextUtils.isEmpty(targetId)) return;
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        messageLayout.removeAllViews();
        String me = RongIMClient.getInstance().getCurrentUserId();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (final Message message : RongIMClient.getInstance().getHistoryMessages(type, targetId)) {
            final String senderId = message.getSenderUserId();
            UserInfo info = RongIM.getInstance().getUserInfo(senderId);
            final UserInfo sender = info != null ? info : new UserInfo(senderId, senderId, null);
            boolean mine = senderId.equals(me);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(mine ? Gravity.END : Gravity.START);
            row.setPadding(pad, pad, pad, pad);
            // The sender's name stands in for the portrait, so a tap or long press on the name
            // fires the portrait callbacks. No portrait image is shown here, unlike the kit, which
            // displays the user's avatar beside each message.
            TextView nameView = new TextView(context);
            nameView.setText(sender.getName());
            TextView contentView = new TextView(context);
            // A failed send is marked only by a "(!)" prefix on the text. The kit's screen shows a
            // failure icon that can be tapped to resend the message; this stub has no resend
            // control.
            contentView.setText(message.getSentStatus() == Message.SentStatus.FAILED
                    ? "(!) " + message.getContent().getSummary() : message.getContent().getSummary());
            contentView.setTextColor(Color.BLACK);
            contentView.setBackgroundColor(mine ? Color.rgb(0xC8, 0xE6, 0xC9) : Color.WHITE);
            contentView.setPadding(pad, pad, pad, pad);
            row.addView(nameView);
            row.addView(contentView);

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                    if (listener != null) listener.onUserPortraitClick(v.getContext(), type, sender, targetId);
                }
            });
            nameView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                    return listener != null && listener.onUserPortraitLongClick(v.getContext(), type, sender, targetId);
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                    if (listener == null) return;
                    String link = linkIn(message);
                    if (link == null || !listener.onMessageLinkClick(v.getContext(), link, message)) {
                        listener.onMessageClick(v.getContext(), v, message);
                    }
                }
            });
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                    return listener != null && listener.onMessageLongClick(v.getContext(), v, message);
                }
            });
            messageLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The first http(s) link in a text message, or null. */
    private static String linkIn(Message message) {
        if (!(message.getContent() instanceof TextMessage)) return null;
        String text = ((TextMessage) message.getContent()).getContent();
        int start = text.indexOf("http://") >= 0 ? text.indexOf("http://") : text.indexOf("https://");
        if (start < 0) return null;
        int end = start;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) end++;
        return text.substring(start, end);
    }
}
