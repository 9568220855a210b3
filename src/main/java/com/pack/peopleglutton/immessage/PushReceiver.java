/*
 * Receives JPush broadcasts and branches on the intent action. Registration and custom messages
 * are only logged. A received notification logs its title, alert and extras. An opened
 * notification is parsed from its EXTRA JSON into a PushMsgEntity and routed to a screen chosen by
 * its type and by the stored user role. Actions not matched fall through to a single log line.
 */
package com.pack.peopleglutton.immessage;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caltezo.cache.JsonUtils;
import com.caltezo.cache.Logger;
import com.caltezo.cache.NavigationUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.entity.PushMsgEntity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluInviteMeActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluMyFansActivity;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailActivity;
import com.pack.peopleglutton.ui.seller.message.SellMsgActivity;
import com.pack.peopleglutton.ui.seller.message.SellerSysMsgDetailActivity;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Fetched on the first broadcast this receiver instance handles and kept for later calls.
     */
    NotificationManager nm;
    String logTag = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();

        // Each check calls equals on the constant string, so a null action matches none of them
        // and reaches the final else.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Logger.logDebug(logTag, "JPush 用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
                .getAction())) {
            Logger.logDebug(logTag, "接受到推送下来的自定义消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
                .getAction())) {
            Logger.logDebug(logTag, "接受到推送下来的通知");
            logNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
                .getAction())) {
            // 用户点击通知栏上的消息所执行的动作
            Logger.logDebug(logTag, "用户点击打开了通知");
            handleOpenedNotification(context, bundle);
        } else {
            Logger.logDebug(logTag, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Reads the three JPush extras and writes them to the debug log. Nothing is shown or stored.
     */
    private void logNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Logger.logDebug(logTag, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Logger.logDebug(logTag, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Logger.logDebug(logTag, "extras : " + extras);
    }

    private void handleOpenedNotification(Context context, Bundle bundle) {
        String json = bundle.getString("cn.jpush.android.EXTRA");
        // The EXTRA string is parsed as JSON. If the result is null, the check below ends the
        // handling and no screen is opened.
        PushMsgEntity pushMsgEntity = JsonUtils.fromJson(json,PushMsgEntity.class);
        Logger.logError(json);
        if(pushMsgEntity==null)
            return;
        Intent intent = new Intent();
        // NEW_TASK is needed because a receiver's context is not an Activity. Cases 3, 4 and 6
        // reuse this intent, and only its target class changes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Types not listed here open nothing. Cases 3 to 6 act only when UserPrefs.getRole() equals
        // the value in their check; otherwise the tap is ignored.
        switch (pushMsgEntity.getType()) {

            case 1:  //平台消息
                // obj_id must be a numeric string, since Integer.valueOf throws on anything else.
                // This case does not use the intent above and has no getRole check.
                SellerSysMsgDetailActivity.MsgDetailLauncher.INSTANCE.startNewAct(context, Integer.valueOf(pushMsgEntity.getObj_id()));
                break;

            case 3:  //粉丝
                if(UserPrefs.getRole()==1) {
                    intent.setClass(context, GluMyFansActivity.class);
                    NavigationUtils.startActivity(context, intent);
                }
                break;

            case 4: //约吧邀请
                if(UserPrefs.getRole()==1) {
                    intent.setClass(context, GluInviteMeActivity.class);
                    NavigationUtils.startActivity(context, intent);
                }
                break;

            case 5:  //商品详情
                if(UserPrefs.getRole()==1)
                    GluProductDetailActivity.start(context, pushMsgEntity.getObj_id());
                break;

            case 6:
                if(UserPrefs.getRole()==2) {
                    intent.setClass(context, SellMsgActivity.class);
                    NavigationUtils.startActivity(context, intent);
                }
                break;
        }


    }

}
