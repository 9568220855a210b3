// Stand-in for the RongCloud push receiver base: dispatches the chat push broadcasts
// (io.rong.push.intent.MESSAGE_ARRIVED / MESSAGE_CLICKED) to the subclass; a click the subclass does not consume
// opens the push's conversation (the app, for a push of no known conversation type).
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = PushNotificationMessage.fromIntent(intent);
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, message)) {
                Conversation.ConversationType type = Conversation.ConversationType.fromName(message.getConversationType());
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (type != null) {
                    RongIM.getInstance().startConversation(context, type, message.getTargetId(), message.getSenderName());
                } else if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                }
            }
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
