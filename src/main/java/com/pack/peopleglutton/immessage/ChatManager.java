/*
 * Wraps the RongIM chat SDK for the app as a lazily created singleton. Building the instance
 * registers every RongIM listener once: send results, message and portrait clicks, conversation
 * list clicks, a user info provider and connection status changes. Opening a chat always goes
 * through startPrivateChat. It connects first if needed, using the stored IM token, then asks the
 * server through ApiService.checkGreet whether the two users may chat, and calls
 * RongIM.startConversation only on a result of 1. Tapping an item in the conversation list fetches
 * the other user's profile and feeds it into that same path.
 */
package com.pack.peopleglutton.immessage;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.caltezo.cache.event.EventBus;
import com.caltezo.cache.event.EventBusEvent;
import com.caltezo.cache.Logger;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.ResultCallback;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.entity.UserInfoEntity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ChatManager {

    /**
     * Set on the first getInstance call and reused afterwards, so the listeners below are
     * registered only once per process.
     */
    static ChatManager instance;
    private static String logTag = "tag";

    /**
     * The constructor exists only to install the SDK hooks. A second instance would register them
     * again and replace the earlier listeners.
     */
    private ChatManager() {
        initSendMessageListener();
        initConversationClickListener();
        initConversationListListener();
        initUserInfoProvider();
        initConnectionStatusListener();
    }

    private void initConversationListListener() {
        // In these callbacks, returning true marks the event as handled here, and returning false
        // leaves it to RongIM's own behaviour.
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            /**
             * 当点击会话头像后执行。
             */
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                // A portrait tap in the list is consumed and does nothing.
                return true;
            }

            /**
             * 当长按会话头像后执行。
             */
            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            /**
             * 长按会话列表中的item时执行。
             */
            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }

            /**
             * 点击会话列表item后执行。
             */
            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {

                // hashCode() here belongs to the anonymous listener object, not to ChatManager.
                // The target id is sent to the server to look up that user's profile.
                ApiService.getUserInfo(hashCode(), uiConversation.getConversationTargetId(), new ResultCallback<UserInfoEntity>() {
                    @Override
                    public void onSuccess(UserInfoEntity result) {
                        // The chat is opened with the uid and username from the server reply, so
                        // it passes through the connection and greet checks in startPrivateChat.
                        startPrivateChat(context, result.getUid() + "", result.getUsername());
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.showToast(errMsg);
                    }
                });

                // Returns true at once, before the profile request finishes, so RongIM does not
                // open the conversation itself. A failed lookup only shows a toast.
                return true;
            }
        });
    }

    /**
     * The first call creates the instance and so registers all listeners, and later calls return
     * the same object.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                instance = new ChatManager();
            }
        }
        return instance;
    }

    public static void init(Context context) {
        RongIM.init(context);
    }

    /**
     * 设置融云消息内的事件监听
     */
    private void initConversationClickListener() {

        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(final Context context, Conversation.ConversationType conversationType, final UserInfo userInfo, String s) {
                try {
                    // The RongIM user id is parsed as an int. A non-numeric id throws, the catch
                    // returns false, and the tap then falls back to RongIM's default handling.
                    GluUserCenterActivity.Launcher.INSTANCE.startNewActivity(context, Integer.valueOf(userInfo.getUserId()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
    }


    /*** 设置消息的发送监听器。
     * onSend 消息发送前回调
     * onSent 消息发送后结果的回调
     */
    private void initSendMessageListener() {
        // onSend returns the message unchanged, so nothing is altered before sending.
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {

            @Override
            public Message onSend(Message message) {
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

                // The failure branches below do nothing. A failed send continues into the same
                // logging as a successful one.
                if (message.getSentStatus() == Message.SentStatus.FAILED) {
                    if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                        //不在聊天室
                    } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                        //不在讨论组
                    } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                        //不在群组
                    } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                        //你在他的黑名单中
                    }
                }

                // Logs one field chosen by content type: text for text and rich messages, the
                // remote URI for images, the local URI for voice. Any other type gets a generic
                // line.
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof TextMessage) {
                    TextMessage txtMsg = (TextMessage) messageContent;
                    Logger.logDebug(logTag, "onSent-TextMessage:" + txtMsg.getContent());
                } else if (messageContent instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) messageContent;
                    Logger.logDebug(logTag, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
                } else if (messageContent instanceof VoiceMessage) {
                    VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                    Logger.logDebug(logTag, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
                } else if (messageContent instanceof RichContentMessage) {
                    RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                    Logger.logDebug(logTag, "onSent-RichContentMessage:" + richContentMessage.getContent());
                } else {
                    Logger.logDebug(logTag, "onSent-其他消息，自己来判断处理");
                }

                return false;
            }
        });

    }

    /**
     * 连接融云服务器
     */
    public void connect(final String token, final ResultCallback<String> callback) {


        //判断是否已经登陆聊天服务器
        if (isConnected()) {
            // When already connected, the callback gets an empty string instead of the token value
            // that a fresh connect returns.
            callback.onSuccess("");
        } else {
            //若还没有连接融云则开始连接融云
            RongIM.connect(token, new RongIMClient.ConnectCallback() {


                @Override
                public void onSuccess(Object i) {
                    // The SDK's success value is cast to String before it reaches the caller's
                    // callback.
                    handleConnected((String) i);
                }

                @Override
                public void onTokenIncorrect() {
                    // A rejected token is reported only through the callback's failure message.
                    callback.onFailure("融云登录失败");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // The SDK error message is appended after a separator so it shows in the text
                    // passed to the caller.
                    callback.onFailure("融云登录失败" + "---" + errorCode.getMessage());
                }


                public void handleConnected(String token1) {
                    callback.onSuccess(token1);
                    Logger.logDebug("LoginActivity", "--onSuccess" + token1);
                }

            });
        }
    }

    /**
     * Only the CONNECTED status counts. CONNECTING, NETWORK_UNAVAILABLE and every other status
     * make this return false.
     */
    public boolean isConnected() {
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void initUserInfoProvider() {
        // userInfo[0] is never set, so getUserInfo always returns null. Names and avatars reach
        // RongIM later through refreshUserInfoCache, once the request succeeds.
        UserInfo[] userInfo = new UserInfo[1];
        //设置用户信息提供者，供 RongIM 调用获取用户名称和头像信息。
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String id) {

                // The id comes from RongIM, and hashCode() here is that of the provider object.
                ApiService.getUserInfo(hashCode(), id, new ResultCallback<UserInfoEntity>() {
                    @Override
                    public void onSuccess(UserInfoEntity result) {
                        // The uid int becomes a string by concatenation, matching the string ids
                        // RongIM uses.
                        refreshUserInfoCache(result.getUsername(), result.getUid() + "", result.getAvatar());
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        Logger.logError("getUserInfo--====err");
                    }
                });
                return userInfo[0];
            }


        }, false);
    }

    /**
     * Builds a RongIM UserInfo from the id, name and avatar URI string, then pushes it into the
     * SDK cache so that user's name and portrait can be shown.
     */
    public void refreshUserInfoCache(String name, String uid, String headIcon) {


        UserInfo userInfo = new UserInfo(uid, name, Uri.parse(headIcon));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    private void initConnectionStatusListener() {
        // Every status is only logged, except KICKED_OFFLINE_BY_OTHER_CLIENT, which also posts an
        // event bus event.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {


            @Override
            public void onChanged(ConnectionStatus status) {
                switch (status) {
                    case CONNECTED://连接成功。
                        Logger.logError("strbody", "RongIM连接成功");

                        break;
                    case DISCONNECTED://断开连接。
                        Logger.logError("strbody", "RongIM断开连接");

                        break;

                    case CONNECTING://连接中。
                        Logger.logError("strbody", "RongIM连接中");
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        Logger.logError("strbody", "RongIM网络不可用");
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        Logger.logError("strbody", "RongIM用户账户在其他设备登录，本机会被踢掉线");


                        // Posts an EventBusEvent with code 7 so that event bus subscribers can
                        // react to the login on another device.
                        EventBus.post(new EventBusEvent(7));  //在其他设备上登陆

                        break;
                    case TOKEN_INCORRECT://Token不正确。
                        Logger.logError("strbody", "RongIM token不正确");

                        break;
                    case SERVER_INVALID://服务器不可用。
                        Logger.logError("strbody", "RongIM服务端不可用");

                        break;
                    case CONN_USER_BLOCKED:
                        Logger.logError("strbody", "RongIM用户被管理员封禁");

                        break;
                    default://默认状态
                        break;
                }
            }


        });

    }


    /*******************************对外整合功能*************************************************/

    public void startPrivateChat(final Context context, final String targetId, final String title) {
        //判断是否已经连接
        if (isConnected()) {
            // Already connected, so the greet check runs straight away with no token lookup.
            startConversationIfAllowed(context, targetId, title);
        } else {
            // When not connected, the token comes from UserPrefs.getImToken(). The connect
            // result string is ignored, and both paths end in startConversationIfAllowed.
            connect(UserPrefs.getImToken(), new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    startChat((String) result);

                }

                public void startChat(String advertiser) {
                    startConversationIfAllowed(context, targetId, title);
                }

                @Override
                public void onFailure(String errMsg) {
                    // A connection failure stops the flow here, and the greet check is never run.
                    ToastUtils.showToast(errMsg);
                }
            });
        }
    }


    /**
     * Asks the server whether this user may chat with targetId. Only a result of 1 opens a PRIVATE
     * conversation titled with title, and any other value or a request failure ends in a toast.
     */
    private void startConversationIfAllowed(final Context context, final String targetId, final String title) {
        // Here hashCode() is ChatManager's own, since this is a plain instance method.
        ApiService.checkGreet(targetId, hashCode(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (result == 1) {
                    RongIM.getInstance()
                            .startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
                } else {
                    ToastUtils.showToast("不能聊天");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.showToast(errMsg);
            }
        });

    }


    /**
     * The outcome is only logged on both paths, and the caller is never told whether the blacklist
     * changed.
     */
    public void addToBlacklist(String uid) {
        RongIM.getInstance().addToBlacklist(uid, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

                Logger.logDebug("操作成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.logDebug("操作失败" + "---" + errorCode.getMessage());

            }
        });


    }

    public void removeFromBlacklist(String uid) {
        // As with addToBlacklist, the result is only logged.
        RongIM.getInstance().removeFromBlacklist(uid, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Logger.logDebug("操作成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.logDebug("操作失败" + "---" + errorCode.getMessage());

            }
        });

    }
}
