// Stand-in for the RongCloud IM client (a small working local replacement): connects with chat tokens of the form
// "<userId>.<anything>" and keeps conversations and messages in an in-process store shared by every user of the
// process, so two users can talk in one test. Callbacks arrive on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED(30001, "not connected"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        PARAMETER_ERROR(33003, "invalid parameter");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID, CONN_USER_BLOCKED
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ConnectCallback {
        /** Called with the connected user id (a String). */
        public abstract void onSuccess(Object userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // The store: shared by all users of the process.
    private static final Object LOCK = new Object();
    private static final List<Message> MESSAGES = new ArrayList<>();
    private static final Map<String, Set<String>> BLACKLISTS = new HashMap<>();
    private static int nextMessageId = 1;

    private static ConnectionStatusListener statusListener;
    private static final List<Runnable> storeListeners = new CopyOnWriteArrayList<>();

    private volatile String currentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String quietHoursStart;
    private int quietHoursSpanMinutes;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the user id from the part of the token before the first '.'; an empty or malformed token fails with
     * onTokenIncorrect.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        // The real client sends the token to the RongCloud server to be checked, but this stub
        // contacts no server and splits the token instead, so "alice.x" connects as alice while
        // "alice" (no dot, index -1) or ".x" (dot at 0) fails.
        int dot = token == null ? -1 : token.indexOf('.');
        if (dot <= 0) {
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onTokenIncorrect();
                }
            });
            return;
        }
        final String userId = token.substring(0, dot);
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                INSTANCE.currentUserId = userId;
                INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) callback.onSuccess(userId);
                notifyStoreChanged();
            }
        });
    }

    /**
     * For tests: another device connects with the same user id. The user connected here, if it is that user, is
     * dropped with KICKED_OFFLINE_BY_OTHER_CLIENT.
     */
    public static void simulateConnectElsewhere(String userId) {
        if (userId != null && userId.equals(INSTANCE.currentUserId)) {
            INSTANCE.currentUserId = null;
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            notifyStoreChanged();
        }
    }

    /** For tests: empties the shared store and disconnects. */
    public static void resetForTests() {
        synchronized (LOCK) {
            MESSAGES.clear();
            BLACKLISTS.clear();
            nextMessageId = 1;
        }
        INSTANCE.currentUserId = null;
        INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = statusListener;
                if (listener != null) listener.onChanged(newStatus);
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        if (currentUserId != null || status != ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            currentUserId = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            notifyStoreChanged();
        }
    }

    /** Views of the store register here to redraw when messages, read states or the connection change. */
    public static void addStoreListener(Runnable listener) {
        storeListeners.add(listener);
    }

    public static void removeStoreListener(Runnable listener) {
        storeListeners.remove(listener);
    }

    public static void notifyStoreChanged() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : storeListeners) {
                    listener.run();
                }
            }
        });
    }

    /**
     * Stores a message from the connected user to targetId. It fails (FAILED) when not connected or when the
     * target has the sender on its blacklist; the returned error code says why, null when sent.
     */
    public ErrorCode sendMessage(Message message) {
        // Unlike the real client, which sends over the network and reports the outcome through a
        // callback, this stub stores the message at once and returns the error code; a sender id
        // other than the connected user also counts as not connected.
        String me = currentUserId;
        if (me == null || !me.equals(message.getSenderUserId())) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return ErrorCode.NOT_CONNECTED;
        }
        synchronized (LOCK) {
            message.setMessageId(nextMessageId++);
            message.setSentTime(System.currentTimeMillis());
            Set<String> targetBlacklist = BLACKLISTS.get(message.getTargetId());
            if (targetBlacklist != null && targetBlacklist.contains(me)) {
                message.setSentStatus(Message.SentStatus.FAILED);
                return ErrorCode.REJECTED_BY_BLACKLIST;
            }
            message.setSentStatus(Message.SentStatus.SENT);
            MESSAGES.add(message);
        }
        notifyStoreChanged();
        return null;
    }

    /** The connected user's conversations of the given types, latest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        String me = currentUserId;
        List<Conversation> result = new ArrayList<>();
        if (me == null) return result;
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        Map<String, Message> latest = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        synchronized (LOCK) {
            for (Message m : MESSAGES) {
                if (!wanted.isEmpty() && !wanted.contains(m.getConversationType())) continue;
                if (!me.equals(m.getSenderUserId()) && !me.equals(m.getTargetId())) continue;
                String key = m.getConversationType().getName() + "/" + m.getOtherParty(me);
                latest.put(key, m);
                if (me.equals(m.getTargetId()) && !me.equals(m.getSenderUserId()) && !m.isRead()) {
                    Integer n = unread.get(key);
                    unread.put(key, n == null ? 1 : n + 1);
                }
            }
        }
        for (Map.Entry<String, Message> e : latest.entrySet()) {
            Message m = e.getValue();
            Integer n = unread.get(e.getKey());
            result.add(new Conversation(m.getConversationType(), m.getOtherParty(me), m, n == null ? 0 : n));
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return result;
    }

    /** The messages between the connected user and targetId, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // Every stored message of the conversation comes back in one list with no paging, whereas
        // the real client is asked for a count of messages older than a given message id.
        String me = currentUserId;
        List<Message> result = new ArrayList<>();
        if (me == null) return result;
        synchronized (LOCK) {
            for (Message m : MESSAGES) {
                if (m.getConversationType() == type && targetId.equals(m.getOtherParty(me))
                        && (me.equals(m.getSenderUserId()) || me.equals(m.getTargetId()))) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    /** Marks the messages targetId sent to the connected user as read. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        String me = currentUserId;
        if (me == null) return;
        boolean changed = false;
        synchronized (LOCK) {
            for (Message m : MESSAGES) {
                if (m.getConversationType() == type && me.equals(m.getTargetId())
                        && targetId.equals(m.getSenderUserId()) && !m.isRead()) {
                    m.setRead(true);
                    changed = true;
                }
            }
        }
        if (changed) notifyStoreChanged();
    }

    public int getTotalUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        for (Conversation c : getConversationList(types)) {
            total += c.getUnreadMessageCount();
        }
        return total;
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(String userId, boolean add, final OperationCallback callback) {
        String me = currentUserId;
        final ErrorCode error = me == null ? ErrorCode.NOT_CONNECTED
                : TextUtils.isEmpty(userId) ? ErrorCode.PARAMETER_ERROR : null;
        if (error == null) {
            synchronized (LOCK) {
                // The blacklist lives only in this process's memory, keyed by the connected user,
                // while the real client keeps it on the RongCloud server.
                Set<String> list = BLACKLISTS.get(me);
                if (list == null) {
                    list = new HashSet<>();
                    BLACKLISTS.put(me, list);
                }
                if (add) list.add(userId);
                else list.remove(userId);
            }
        }
        reply(callback, error);
    }

    /** Quiet hours: from startTime ("HH:mm:ss") for spanMinutes minutes. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        ErrorCode error = TextUtils.isEmpty(startTime) || spanMinutes <= 0 || spanMinutes >= 1440
                ? ErrorCode.PARAMETER_ERROR : null;
        if (error == null) {
            // Quiet hours are only recorded in this instance, where the real client saves them as
            // a server-side notification setting.
            quietHoursStart = startTime;
            quietHoursSpanMinutes = spanMinutes;
        }
        reply(callback, error);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        quietHoursStart = null;
        quietHoursSpanMinutes = 0;
        reply(callback, null);
    }

    public String getNotificationQuietHoursStart() {
        return quietHoursStart;
    }

    public int getNotificationQuietHoursSpanMinutes() {
        return quietHoursSpanMinutes;
    }

    private static void reply(final OperationCallback callback, final ErrorCode error) {
        if (callback == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) callback.onSuccess();
                else callback.onError(error);
            }
        });
    }
}
