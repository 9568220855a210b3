/*
 * Stores the signed-in user's profile, shop, VIP, token and notice values in one private
 * SharedPreferences file, reached through a lazily created singleton. Each setter puts one value
 * into the shared Editor and calls commit, which writes synchronously, so the value is on disk
 * when the setter returns. Each getter reads its key back and falls back to a fixed default when
 * nothing is stored. clearAll removes every key in the file at once, after which all getters
 * return their defaults. Only the Context passed to the first getInstance call is used; Context
 * arguments on later calls are ignored.
 */
package com.caltezo.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * App本地持久化共享数据工具类(SharedPreferences)
 */
public class AppPreferences {

    /**
     * 唯一单例对象
     */
    private static volatile AppPreferences instance;

    /**
     * Every key below lives in this one file. Renaming it would make all previously saved values
     * unreachable.
     */
    private static final String PREFS_NAME = "yxsoftsp.info";//全局文件名

    private static final String SPLASH_AD_LOCAL_PATH_KEY = "SPLASHAD_LOCALPATH";//启动页广告的本地地址

    private static final String SPLASH_AD_URL_KEY = "SPLASHAD_URL";//启动页广告的下发链接地址

    private static final String USER_TOKEN_KEY = "USER_TOKEN";//用户令牌

    private static final String USER_ID_KEY = "USER_ID";//用户编号

    private static final String USER_ROLE_KEY = "USER_ROLE";//用户角色

    private static final String SHOP_NAME_KEY = "SHOP_NAME";//店铺名称

    private static final String SHOP_PIC_KEY = "SHOP_PIC";//店铺形象

    private static final String VIP_OUT_DATE_KEY = "VIP_OUT_DATE";//店家VIP时间

    private static final String STAR_NUM_KEY = "STAR_NUM";//星级数目

    private static final String SHOP_ID_KEY = "SHOP_ID";//店铺id

    private static final String AUTH_STATE_KEY = "AUTHSTATE";//是否通过认证

    private static final String IS_VIP_OUT_KEY = "ISVIPOUT";//VIP是否过期

    private static final String VIP_LEVEL_KEY = "VIPLEVEL";//VIP等级

    private static final String LATEST_SYSTEM_MSG_KEY = "LATEST_SYSTEM_MSG";//最新的系统通知

    private static final String USERNAME_KEY = "USERNAME";//用户名称

    private static final String USER_HEAD_KEY = "USERHEAD";//用户头像

    private static final String SEX_KEY = "SEX";//用户性别

    private static final String STAR_KEY = "STAR";//用户星座

    private static final String USER_DESC_KEY = "USERDESC";//用户说说

    private static final String USER_FOCUS_NUM_KEY = "USERFOCUSNUM";//用户关注的数目

    private static final String USER_FANS_NUM_KEY = "USERFANSNUM";//用户粉丝的数目

    private static final String AGE_KEY = "AGE";//用户年龄

    private static final String USER_FRIENDS_NUM_KEY = "USERFRIENDSNUM";//用户朋友数目

    private static final String USER_BG_KEY = "USERBG";//用户个人网页背景

    private static final String IM_TOKEN_KEY = "IMTOKEN";//即时通讯Token

    private static final String SYS_WARN_INFO_KEY = "SYSWARNINFO";//系统公告

    private static final String CHAT_WARN_INFO_KEY = "CHATWARNINFO";//聊天公告

    private SharedPreferences prefs;//定义共享文件对象

    /**
     * One Editor is created in the constructor and shared by all setters, so a commit also writes
     * any value another caller has put but not yet committed.
     */
    private SharedPreferences.Editor editor;//定义共享文件编辑对象

    private String cachedValueOne;
    private String cachedValueTwo;
    /**
     * 将构造函数定义为私有，就是单例模式最重要的标志
     */
    private AppPreferences(Context mContext) {
        // MODE_PRIVATE limits the file to this app.
        this.prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The Editor is created once here and reused, not requested again on each write.
        this.editor = this.prefs.edit();
    }

    /**
     * 获取唯一单例对象
     */
    public static AppPreferences getInstance(Context mContext) {
        // The first check runs without the lock, so calls after setup skip synchronization. The
        // volatile field makes sure readers see a fully constructed object.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new AppPreferences(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * 保存启动页广告图片的本地路径到prefs(SharedPreferences)
     */
    public void setSplashAdLocalPath(String splashAdLocalPath) {
        this.editor.putString(SPLASH_AD_LOCAL_PATH_KEY, splashAdLocalPath);
        // commit blocks until the write finishes. Its boolean result is not checked, so a failed
        // write goes unreported.
        this.editor.commit();
    }

    /**
     * 获取保存在prefs(SharedPreferences)中的广告图片的本地路径
     */
    public String getSplashAdLocalPath() {
        // Returns "" when no path has been saved, so callers test for empty rather than null.
        return this.prefs.getString(SPLASH_AD_LOCAL_PATH_KEY, "");
    }

    /**
     * 保存启动页广告图片的下载URL地址到prefs(SharedPreferences)
     */
    public void setSplashAdUrl(String splashAdUrl) {
        this.editor.putString(SPLASH_AD_URL_KEY, splashAdUrl);
        this.editor.commit();
    }

    /**
     * 获取保存在prefs(SharedPreferences)中的启动页广告图片的下载地址
     */
    public String getSplashAdUrl() {
        return this.prefs.getString(SPLASH_AD_URL_KEY, "");
    }


    /**
     * 保存用户访问令牌
     */
    public void setUserToken(String token) {
        this.editor.putString(USER_TOKEN_KEY, token);
        this.editor.commit();
    }

    /**
     * 获取用户访问令牌
     */
    public String getUserToken() {
        return this.prefs.getString(USER_TOKEN_KEY, "");
    }

    /**
     * 保存用户编号
     */
    public void setUserId(int userId) {
        // getUserId returns 0 when nothing is stored, so a stored 0 and a missing value look the
        // same to callers.
        this.editor.putInt(USER_ID_KEY, userId);
        this.editor.commit();
    }

    /**
     * 获取用户编号
     */
    public int getUserId() {
        // The int getters that follow (role, star count, shop id, VIP level, counts, age) use 0 as
        // the default in the same way.
        return this.prefs.getInt(USER_ID_KEY, 0);
    }

    /**
     * 获取用户角色
     */
    public int getUserRole() {
        return this.prefs.getInt(USER_ROLE_KEY, 0);
    }

    /**
     * 保存用户角色
     */
    public void setUserRole(int role) {
        this.editor.putInt(USER_ROLE_KEY, role);
        this.editor.commit();
    }

    /**
     * 获取商铺名称
     */
    public String getShopName() {
        // Unlike the other string getters, this one returns the label 未设置 ("not set") when no name
        // is stored, not "".
        return this.prefs.getString(SHOP_NAME_KEY, "未设置");
    }

    /**
     * 保存商铺名称
     */
    public void setShopName(String shopName) {
        this.editor.putString(SHOP_NAME_KEY, shopName);
        this.editor.commit();
    }

    /**
     * 获取商铺形象
     */
    public String getShopPic() {
        return this.prefs.getString(SHOP_PIC_KEY, "");
    }

    /**
     * 保存店铺形象
     */
    public void setShopPic(String picUrl) {
        this.editor.putString(SHOP_PIC_KEY, picUrl);
        this.editor.commit();
    }
    /**
     * 保存VIP过期时间
     */
    public void setVipOutDate(String outDate) {
        this.editor.putString(VIP_OUT_DATE_KEY, outDate);
        this.editor.commit();
    }
    /**
     * 获取VIP过期时间
     */
    public String getVipOutDate() {
        return this.prefs.getString(VIP_OUT_DATE_KEY, "");
    }

    /**
     * 保存星级数目
     */
    public void setStarNum(int staNum) {
        this.editor.putInt(STAR_NUM_KEY, staNum);
        this.editor.commit();
    }

    /**
     * 获取星级数目
     */
    public int getStarNum() {
        return this.prefs.getInt(STAR_NUM_KEY, 0);
    }

    /**
     * 获取商铺ID
     */
    public int getShopId() {
        return this.prefs.getInt(SHOP_ID_KEY, 0);
    }

    /**
     * 保存店铺ID
     */
    public void setShopId(int shopId) {
        this.editor.putInt(SHOP_ID_KEY, shopId);
        this.editor.commit();
    }

    /**
     * 设置用户认证状态
     */
    public void setAuthState(int authState) {
        this.editor.putInt(AUTH_STATE_KEY, authState);
        this.editor.commit();
    }

    /**
     * 设置用户VIP等级
     */
    public void setVipLevel(int vipLevel) {
        this.editor.putInt(VIP_LEVEL_KEY, vipLevel);
        this.editor.commit();
    }

    /**
     * 获取用户VIP等级
     */
    public int getVipLevel() {
        return this.prefs.getInt(VIP_LEVEL_KEY, 0);
    }
    /**
     * 设置VIP是否过期
     */
    public void setIsVipOut(int isVipOut) {
        this.editor.putInt(IS_VIP_OUT_KEY, isVipOut);
        this.editor.commit();
    }

    /**
     * 获取VIP的过期状态
     */
    public int getIsVipOut() {
        return this.prefs.getInt(IS_VIP_OUT_KEY, 0);
    }

    /**
     * 获取用户认证状态
     */
    public int getAuthState() {
        return this.prefs.getInt(AUTH_STATE_KEY, 0);
    }

    /**
     * 获取最新的系统消息
     */
    public String getLatestSystemMsg() {
        return this.prefs.getString(LATEST_SYSTEM_MSG_KEY, "");
    }

    /**
     * 设置最新的系统消息
     */
    public void setLatestSystemMsg(String message) {
        this.editor.putString(LATEST_SYSTEM_MSG_KEY, message);
        this.editor.commit();
    }

    /**
     * 获取用户名称
     */
    public String getUsername() {
        return this.prefs.getString(USERNAME_KEY, "");
    }

    /**
     * 设置用户名称
     */
    public void setUsername(String username) {
        this.editor.putString(USERNAME_KEY, username);
        this.editor.commit();
    }

    /**
     * 获取用户头像地址
     */
    public String getUserHead() {
        return this.prefs.getString(USER_HEAD_KEY, "");
    }

    /**
     * 设置用户头像
     */
    public void setUserHead(String head) {
        this.editor.putString(USER_HEAD_KEY, head);
        this.editor.commit();
    }

    /**
     * 获取用户性别
     */
    public int getSex() {
        // The default is -1 rather than 0, so a missing value can be told apart from a stored 0.
        return this.prefs.getInt(SEX_KEY, -1);
    }

    /**
     * 设置用户性别
     */
    public void setSex(int sex) {
        this.editor.putInt(SEX_KEY, sex);
        this.editor.commit();
    }

    /**
     * 获取用户星座
     */
    public String getStar() {
        return this.prefs.getString(STAR_KEY, "");
    }

    /**
     * 设置用户星座
     */
    public void setStar(String star) {
        this.editor.putString(STAR_KEY, star);
        this.editor.commit();
    }

    /**
     * 获取用户感言说说
     */
    public String getUserDesc() {
        // Both a missing key and a stored empty string fall into the first branch and return the
        // prompt text. For example, after setUserDesc("") the prompt comes back, while a stored
        // "hi" returns "hi".
        if (TextUtils.isEmpty(this.prefs.getString(USER_DESC_KEY, ""))) {
            return "添加个人简介，可让大家更快地认识你";
        } else {
            // The key here is known to be present and non-empty, so this fallback text is never
            // the result.
            return this.prefs.getString(USER_DESC_KEY, "添加个人简介，可让大家更快地认识你");
        }
    }

    /**
     * 设置用户感言说说
     */
    public void setUserDesc(String userdesc) {
        this.editor.putString(USER_DESC_KEY, userdesc);
        this.editor.commit();
    }

    /**
     * 获取关注的总数
     */
    public int getUserFocusNum() {
        return this.prefs.getInt(USER_FOCUS_NUM_KEY, 0);
    }

    /**
     * 设置关注的总数
     */
    public void setUserFocusNum(int userfocusNum) {
        this.editor.putInt(USER_FOCUS_NUM_KEY, userfocusNum);
        this.editor.commit();
    }

    /**
     * 获取粉丝的总数
     */
    public int getUserFansNum() {
        return this.prefs.getInt(USER_FANS_NUM_KEY, 0);
    }

    /**
     * 设置粉丝的总数
     */
    public void setUserFansNum(int userfansNum) {
        this.editor.putInt(USER_FANS_NUM_KEY, userfansNum);
        this.editor.commit();
    }

    /**
     * 获取用户的年龄
     */
    public int getAge() {
        return this.prefs.getInt(AGE_KEY, 0);
    }

    /**
     * 设置年龄
     */
    public void setAge(int age) {
        this.editor.putInt(AGE_KEY, age);
        this.editor.commit();
    }

    /**
     * 设置用户朋友数目
     */
    public void setUserFriendsNum(int userfriendsNum) {
        this.editor.putInt(USER_FRIENDS_NUM_KEY, userfriendsNum);
        this.editor.commit();
    }

    /**
     * 获取用户的朋友数目
     *
     * @return 返回好友数量
     */
    public int getUserFriendsNum() {
        return this.prefs.getInt(USER_FRIENDS_NUM_KEY, 0);
    }

    /**
     * 获取用户个人网页的背景
     */
    public String getUserBg() {
        return this.prefs.getString(USER_BG_KEY, "");
    }

    /**
     * 设置用户个人网页的背景
     */
    public void setUserBg(String userBg) {
        this.editor.putString(USER_BG_KEY, userBg);
        this.editor.commit();
    }

    /**
     * 设置 Token 并将 Token 持久化到本地
     */
    public void setImToken(String imToken) {
        this.editor.putString(IM_TOKEN_KEY, imToken);
        this.editor.commit();
    }

    /**
     * 获取 Token
     *
     * @return 返回 Token
     */
    public String getImToken() {
        return this.prefs.getString(IM_TOKEN_KEY, "");
    }

    /**
     * 清除所有的本地配置文件参数信息
     */
    public void clearAll() {
        // Clears every key in the file, including both tokens and the user id, not only the
        // profile fields.
        this.editor.clear();
        this.editor.commit();
    }

    /**
     * Notice text is stored as given; the getter returns "" when nothing is stored.
     */
    public void setSysWarnInfo(String sysWarnInfo) {
        this.editor.putString(SYS_WARN_INFO_KEY, sysWarnInfo);
        this.editor.commit();
    }

    public String getSysWarnInfo() {
        return this.prefs.getString(SYS_WARN_INFO_KEY, "");
    }

    public String getChatWarnInfo() {
        return this.prefs.getString(CHAT_WARN_INFO_KEY, "");
    }

    public void setChatWarnInfo(String sysWarnInfo) {
        this.editor.putString(CHAT_WARN_INFO_KEY, sysWarnInfo);
        this.editor.commit();
    }
}
