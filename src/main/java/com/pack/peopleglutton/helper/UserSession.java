/*
 * Stores the logged-in user's token and id in AppPreferences and treats a non-empty token as being
 * logged in. saveUserInfo and logout also set the JPush alias, and logout signs out of RongIM; the
 * remaining methods read or write two notice texts kept in the same preferences.
 */
package com.pack.peopleglutton.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.caltezo.cache.AppPreferences;
import com.caltezo.cache.NavigationUtils;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.ui.user.LoginActivity;

import io.rong.imkit.RongIM;

public class UserSession {

    private static int counter = 0;

    /**
     * The push alias is the user id as a string, sent with sequence 1; logout resets it to empty
     * with the same sequence.
     */
    public static void saveUserInfo(String token, int userId) {
        AppPreferences.getInstance(App.getAppContext()).setUserToken(token);
        AppPreferences.getInstance(App.getAppContext()).setUserId(userId);
        //设置极光推送别名为用户id
        JPushInterface.setAlias(App.getAppContext(), 1, "" + userId);
    }

    public static boolean isLogin() {
        // A null token and an empty one both count as logged out.
        return !TextUtils.isEmpty(AppPreferences.getInstance(App.getAppContext()).getUserToken());
    }

    /**
     * When logged out it opens LoginActivity and returns false, so a caller can return early while
     * the login screen opens.
     */
    public static boolean checkLogin(Context context) {
        boolean isLogin = !TextUtils.isEmpty(AppPreferences.getInstance(App.getAppContext()).getUserToken());
        if (!isLogin) {
            NavigationUtils.startActivity(context, LoginActivity.class);
        }
        return isLogin;
    }

    public static String getToken() {
        return AppPreferences.getInstance(App.getAppContext()).getUserToken();
    }

    public static int getUserId() {
        return AppPreferences.getInstance(App.getAppContext()).getUserId();
    }

    public static void logout() {
        // Clears the preferences store that also holds the token, the id and both notice texts.
        AppPreferences.getInstance(App.getAppContext()).clearAll();
        JPushInterface.clearAllNotifications(App.getAppContext());
        JPushInterface.setAlias(App.getAppContext(), 1, "");
        //退出融云登录
        RongIM.getInstance().logout();
    }


    //设置系统公告
    public static void setSystemTip(String systemTip) {
        // The system tip is kept under the SysWarnInfo preference and the chat tip under
        // ChatWarnInfo.
        AppPreferences.getInstance(App.getAppContext()).setSysWarnInfo(systemTip);
    }

    //获取系统公告
    public static String getSystemTip() {
        return AppPreferences.getInstance(App.getAppContext()).getSysWarnInfo();
    }

    //获取聊天公告
    public static String getChatTip() {
        return AppPreferences.getInstance(App.getAppContext()).getChatWarnInfo();
    }

    public static void setChatTip(String chatTip) {
        AppPreferences.getInstance(App.getAppContext()).setChatWarnInfo(chatTip);
    }

}
