/*
 * Keeps the user's profile, counters, vip data, shop data and IM token in the AppPreferences store
 * through static getters and setters, holding no copy of any value in this class. saveUserInfo and
 * saveShopInfo copy server entities into the store one field at a time. saveUserInfo also
 * refreshes the ChatManager user cache when the name or avatar changes. applySexIcon is a view
 * helper that works only from the sex code passed to it, not from the stored one.
 */
package com.pack.peopleglutton.helper;

import android.os.Build;
import android.widget.TextView;

import com.caltezo.cache.AppPreferences;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.entity.ShopInfoEntity;
import com.pack.peopleglutton.entity.UserInfoEntity;
import com.pack.peopleglutton.immessage.ChatManager;

public class UserPrefs {
    private static int flag;

    /**
     * Each accessor below fetches AppPreferences through App.getAppContext() on every call, so the
     * application context must be available before any of them runs.
     */
    public static int getRole() {
        return AppPreferences.getInstance(App.getAppContext()).getUserRole();
    }

    public static void setRole(int role) {
        AppPreferences.getInstance(App.getAppContext()).setUserRole(role);
    }

    public static String getUsername() {
        return AppPreferences.getInstance(App.getAppContext()).getUsername();
    }

    public static void setUsername(String username) {
        AppPreferences.getInstance(App.getAppContext()).setUsername(username);
    }

    public static String getAvatar() {
        return AppPreferences.getInstance(App.getAppContext()).getUserHead();
    }

    public static void setAvatar(String avatar) {
        AppPreferences.getInstance(App.getAppContext()).setUserHead(avatar);
    }

    /**
     * The background is shared in the same way as the vip end time: saveUserInfo and saveShopInfo
     * both overwrite it.
     */
    public static String getBackground() {
        return AppPreferences.getInstance(App.getAppContext()).getUserBg();
    }

    public static void setBackground(String userBackground) {
        AppPreferences.getInstance(App.getAppContext()).setUserBg(userBackground);
    }

    /**
     * Returns the sex code. applySexIcon shows an icon for 1 and 2 and treats any other value,
     * such as an unset default, as no icon.
     */
    public static int getSex() {
        return AppPreferences.getInstance(App.getAppContext()).getSex();
    }

    public static void setSex(int sex) {
        AppPreferences.getInstance(App.getAppContext()).setSex(sex);
    }

    public static String getConstellation() {
        return AppPreferences.getInstance(App.getAppContext()).getStar();
    }

    public static void setConstellation(String userStar) {
        AppPreferences.getInstance(App.getAppContext()).setStar(userStar);
    }

    public static String getIntroduction() {
        return AppPreferences.getInstance(App.getAppContext()).getUserDesc();
    }

    public static void setIntroduction(String userDesc) {
        AppPreferences.getInstance(App.getAppContext()).setUserDesc(userDesc);
    }

    /**
     * getVip pairs with setFansNum and getVipLevel with setFriendNum.
     */
    public static int getShopId() {
        return AppPreferences.getInstance(App.getAppContext()).getShopId();
    }

    public static void setFocusNum(int focusNum) {
        AppPreferences.getInstance(App.getAppContext()).setUserFocusNum(focusNum);
    }

    public static int getVip() {
        return AppPreferences.getInstance(App.getAppContext()).getUserFansNum();
    }

    public static void setFansNum(int fansNum) {
        AppPreferences.getInstance(App.getAppContext()).setUserFansNum(fansNum);
    }

    public static int getVipLevel() {
        return AppPreferences.getInstance(App.getAppContext()).getUserFriendsNum();
    }

    public static void setFriendNum(int friendNum) {
        AppPreferences.getInstance(App.getAppContext()).setUserFriendsNum(friendNum);
    }

    public static int getAge() {
        return AppPreferences.getInstance(App.getAppContext()).getAge();
    }

    public static void setAge(int age) {
        AppPreferences.getInstance(App.getAppContext()).setAge(age);
    }

    public static String getShopName() {
        return AppPreferences.getInstance(App.getAppContext()).getShopName();
    }

    public static void setShopName(String shopName) {
        AppPreferences.getInstance(App.getAppContext()).setShopName(shopName);
    }

    public static String getShopSignPic() {
        return AppPreferences.getInstance(App.getAppContext()).getShopPic();
    }

    public static void setShopSignPic(String shopSignPic) {
        AppPreferences.getInstance(App.getAppContext()).setShopPic(shopSignPic);
    }

    /**
     * Both saveUserInfo and saveShopInfo write this value, so whichever of them ran last decides
     * what is returned here.
     */
    public static String getVipEndTime() {
        return  AppPreferences.getInstance(App.getAppContext()).getVipOutDate();
    }

    public static void setCollectNum(int collectNum) {
        AppPreferences.getInstance(App.getAppContext()).setStarNum(collectNum);
    }

    /**
     * getFansNum pairs with setVip and getFriendNum with setVipLevel.
     */
    public static int getFocusNum() {
        return AppPreferences.getInstance(App.getAppContext()).getUserFocusNum();
    }

    public static void setVipEndTime(String vipEndTime) {
        AppPreferences.getInstance(App.getAppContext()).setVipOutDate(vipEndTime);
    }

    public static int getFansNum() {
        return AppPreferences.getInstance(App.getAppContext()).getAuthState();
    }

    public static void setShopId(int shopId) {
        AppPreferences.getInstance(App.getAppContext()).setShopId(shopId);
    }

    public static int getCollectNum() {
        return AppPreferences.getInstance(App.getAppContext()).getStarNum();
    }

    public static void setImToken(String imToken) {
        AppPreferences.getInstance(App.getAppContext()).setImToken(imToken);
    }

    /**
     * True for any stored value other than 1, including whatever the store holds before
     * setAuthStatus has ever run.
     */
    public static boolean isNotCertified() {
        if(AppPreferences.getInstance(App.getAppContext()).getIsVipOut()!=1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * isNotCertified reads this value back, and only 1 counts as certified there.
     */
    public static void setAuthStatus(int authStatus) {
        AppPreferences.getInstance(App.getAppContext()).setIsVipOut(authStatus);
    }

    public static String getImToken() {
        return AppPreferences.getInstance(App.getAppContext()).getImToken();
    }

    public static void setVip(int vip) {
        AppPreferences.getInstance(App.getAppContext()).setAuthState(vip);
    }

    public static int getFriendNum() {
        return AppPreferences.getInstance(App.getAppContext()).getVipLevel();
    }

    public static void setVipLevel(int vipLevel) {
        AppPreferences.getInstance(App.getAppContext()).setVipLevel(vipLevel);
    }

    // 用于设置 性别图标 (未设置性别不会显示)
    public static void applySexIcon(TextView textView, int sex) {
        // The icon is set first in every case. On API 17 (JELLY_BEAN_MR1) and later it goes on the
        // start side, which follows layout direction; earlier versions use the left side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_sex_selector_true_w_false_m, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sex_selector_true_w_false_m, 0, 0, 0);
        }

        // The drawable's look is switched through the view's selected flag: 1 leaves it unselected
        // and 2 selects it.
        if (sex == 1) {
            textView.setSelected(false);
        } else if (sex == 2) {
            textView.setSelected(true);
        } else {
            // 不显示性别图标
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
        }

    }
    /**
     * Copies a profile entity into the store one field at a time, passing each value on as it
     * comes from the entity.
     */
    public static void saveUserInfo(UserInfoEntity data) {
        // 用户名或头像变化时刷新聊天用户信息缓存
        if(!UserPrefs.getUsername().equals(data.getUsername())||!UserPrefs.getAvatar().equals(data.getAvatar())){
            // The numeric uid is handed to the chat cache as a String.
            ChatManager.getInstance().refreshUserInfoCache(data.getUsername(),data.getUid()+"",data.getAvatar());
        }
        UserPrefs.setAvatar(data.getAvatar());
        UserPrefs.setUsername(data.getUsername());
        UserPrefs.setSex(data.getSex());
        UserPrefs.setAge(data.getAge());
        UserPrefs.setIntroduction(data.getIntroduction());
        UserPrefs.setConstellation( data.getConstellation());
        UserPrefs.setFocusNum(data.getFocus_num());
        UserPrefs.setFansNum(data.getFans_num());
        UserPrefs.setFriendNum(data.getFriend_num());
        UserPrefs.setBackground(data.getBackground());
        UserPrefs.setImToken(data.getIm_token());
        UserPrefs.setVipLevel(data.getVip_level());
        UserPrefs.setVipEndTime(data.getVip_end_time());
    }

    /**
     * Writes the shop fields plus the vip end time and background that saveUserInfo also writes.
     * The profile name, avatar and counters are left untouched.
     */
    public static void saveShopInfo(ShopInfoEntity shopInfo) {
        UserPrefs.setShopId(shopInfo.getShop_id());
        UserPrefs.setShopName(shopInfo.getShop_name());
        UserPrefs.setShopSignPic(shopInfo.getShop_sign_pic());
        UserPrefs.setVipEndTime(shopInfo .getVip_end_time());
        UserPrefs.setCollectNum(shopInfo .getCollect_num());
        UserPrefs.setVip(shopInfo.is_vip());
        UserPrefs.setBackground(shopInfo .getBackground());
    }
}
