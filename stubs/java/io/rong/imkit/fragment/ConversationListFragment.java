// Stand-in for the RongCloud IM kit conversation list (a support Fragment that builds its views in code): lists the
// connected user's conversations from the local chat store with the latest message and unread count, and routes
// taps through RongIM's ConversationListBehaviorListener (a tap not consumed opens the conversation).
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Rebuilds every row from RongIMClient on each store change while the fragment is resumed. Each
 * row is titled with the user info for its target id, falling back to the id itself. The portrait
 * is a grey box holding the title's first letter, not the portrait image the kit loads.
 */
public class ConversationListFragment extends Fragment {

    private Uri uri;
    private LinearLayout listLayout;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /** rong://<package>/conversationlist?private=false&system=false: the query names the types listed. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    private Conversation.ConversationType[] shownTypes() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        if (uri != null) {
            // Only the parameter names are read, so each named type is listed with its
            // conversations kept apart. In the kit, a value of true instead folds that type's
            // conversations into one aggregated row.
            for (String name : uri.getQueryParameterNames()) {
                Conversation.ConversationType type = Conversation.ConversationType.fromName(name);
                if (type != null) types.add(type);
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        listLayout = new LinearLayout(inflater.getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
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
        if (listLayout == null || context == null) return;
        listLayout.removeAllViews();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (Conversation conversation : RongIMClient.getInstance().getConversationList(shownTypes())) {
            final Conversation.ConversationType type = conversation.getConversationType();
            final String targetId = conversation.getTargetId();
            UserInfo info = RongIM.getInstance().getUserInfo(targetId);
            final String title = info != null && info.getName() != null ? info.getName() : targetId;
            final UIConversation item = new UIConversation(conversation, title);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);

            TextView portrait = new TextView(context);
            portrait.setText(title.isEmpty() ? "?" : title.substring(0, 1));
            portrait.setGravity(Gravity.CENTER);
            portrait.setBackgroundColor(Color.LTGRAY);
            row.addView(portrait, new LinearLayout.LayoutParams(pad * 3, pad * 3));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            TextView contentView = new TextView(context);
            contentView.setText(item.getConversationContent());
            contentView.setSingleLine(true);
            texts.addView(titleView);
            texts.addView(contentView);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            TextView unreadView = new TextView(context);
            unreadView.setText(String.valueOf(item.getUnReadMessageCount()));
            unreadView.setTextColor(Color.WHITE);
            unreadView.setBackgroundColor(Color.RED);
            unreadView.setGravity(Gravity.CENTER);
            unreadView.setVisibility(item.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
            row.addView(unreadView);

            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    if (listener != null) listener.onConversationPortraitClick(v.getContext(), type, targetId);
                }
            });
            portrait.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    return listener != null && listener.onConversationPortraitLongClick(v.getContext(), type, targetId);
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    if (listener == null || !listener.onConversationClick(v.getContext(), v, item)) {
                        RongIM.getInstance().startConversation(v.getContext(), type, targetId, title);
                    }
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    return listener != null && listener.onConversationLongClick(v.getContext(), v, item);
                }
            });
            listLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
