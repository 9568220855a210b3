// Stand-in for the RongCloud IM kit (a small working local replacement): the app-facing chat API over the local
// client store (io.rong.imlib.RongIMClient): connection, sending with the send listener, user info cache, unread
// observers and opening a conversation screen (rong://<package>/conversation/<type>?targetId=..&title=..).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Keeps chat listeners, a user info cache and unread observers in memory and hands the other calls
 * to the local RongIMClient store. Here init only stores the application context, while the
 * RongCloud kit's init also sets up its IM client from the app key.
 */
public class RongIM {

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        /** Called before sending; returning null cancels the message. */
        Message onSend(Message message);

        /** Called after sending; the error code is null unless the message FAILED. */
        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context appContext;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static ConversationClickListener conversationClickListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheProvidedUserInfo;

    private OnSendMessageListener sendMessageListener;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Set<String> requestedUserInfo = new HashSet<>();
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();
    private final Runnable unreadUpdater = new Runnable() {
        @Override
        public void run() {
            for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e
                    : new LinkedHashMap<>(unreadObservers).entrySet()) {
                e.getKey().onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(e.getValue()));
            }
        }
    };

    private RongIM() {
        RongIMClient.addStoreListener(unreadUpdater);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    /** isCacheUserInfo: whether what the provider returns is kept in the cache. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (userInfoCache) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
        RongIMClient.notifyStoreChanged();
    }

    /**
     * The cached user info; otherwise the provider is asked once per user (it may answer later through
     * refreshUserInfoCache). Null when nothing is known yet.
     */
    public UserInfo getUserInfo(String userId) {
        synchronized (userInfoCache) {
            UserInfo cached = userInfoCache.get(userId);
            if (cached != null || userInfoProvider == null || !requestedUserInfo.add(userId)) {
                return cached;
            }
        }
        UserInfo provided = userInfoProvider.getUserInfo(userId);
        if (provided != null && cacheProvidedUserInfo) {
            synchronized (userInfoCache) {
                userInfoCache.put(userId, provided);
            }
        }
        return provided;
    }

    /** Sends content from the connected user to targetId through the send listener; returns the message or null if cancelled. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = new Message(type, getCurrentUserId(), targetId, content);
        OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) return null;
        }
        RongIMClient.ErrorCode error = RongIMClient.getInstance().sendMessage(message);
        if (listener != null) {
            // Only REJECTED_BY_BLACKLIST is ever passed to onSent; every other result gives null.
            // The kit also reports NOT_IN_CHATROOM, NOT_IN_DISCUSSION and NOT_IN_GROUP when the
            // sender is not a member, but those three codes never occur in this stub.
            listener.onSent(message, error == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST
                    ? SentMessageErrorCode.REJECTED_BY_BLACKLIST : null);
        }
        return message;
    }

    /** Opens the conversation screen: rong://<package>/conversation/<type>?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addToBlacklist(userId, callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeFromBlacklist(userId, callback);
    }

    /** Registers the observer and tells it the current count; it is told again whenever the store changes. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.put(observer, types);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Conversation.ConversationType[] observed = unreadObservers.get(observer);
                if (observed != null) {
                    observer.onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(observed));
                }
            }
        });
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, callback);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeNotificationQuietHours(callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
