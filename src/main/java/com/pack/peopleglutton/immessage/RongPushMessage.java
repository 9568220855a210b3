/*
 * Receives RongIM push notification callbacks. Arrival is only logged, and a click records that
 * the app was opened from a push in App.openedFromPush. Both callbacks return false.
 */
package com.pack.peopleglutton.immessage;

import android.content.Context;

import com.caltezo.cache.Logger;
import com.pack.peopleglutton.base.App;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongPushMessage extends PushMessageReceiver {


    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {

        Logger.logError("onNotificationMessageArrived");

        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {

        // A click on a RongIM push sets App.openedFromPush to true and returns false.
        App.openedFromPush=true;

        return false;
    }
}
