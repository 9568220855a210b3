// Stand-in for the RongCloud push notification payload: what a chat push broadcast carries (conversation type,
// target, sender, text), read from the broadcast's extras.
package io.rong.push.notification;

import android.content.Intent;

public class PushNotificationMessage {

    private final String conversationType;
    private final String targetId;
    private final String senderId;
    private final String senderName;
    private final String pushContent;

    public PushNotificationMessage(String conversationType, String targetId, String senderId, String senderName, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.pushContent = pushContent;
    }

    static PushNotificationMessage fromIntent(Intent intent) {
        return new PushNotificationMessage(intent.getStringExtra("conversationType"), intent.getStringExtra("targetId"),
                intent.getStringExtra("senderId"), intent.getStringExtra("senderName"), intent.getStringExtra("pushContent"));
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPushContent() {
        return pushContent;
    }
}
