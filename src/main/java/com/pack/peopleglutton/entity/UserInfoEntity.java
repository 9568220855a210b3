/*
 * Holds a user's full profile from /api/user/getUserInfo: identity, sex code, age, constellation,
 * introduction, background picture, a messaging token, follow, fan and friend counts, VIP level
 * and end time, distance, whether the viewer follows this user, location and share texts. There
 * are no setters, so the profile cannot be changed through this class.
 */
package com.pack.peopleglutton.entity;

/**
 * 用户信息 (/api/user/getUserInfo)
 */
public class UserInfoEntity {

    private int uid;
    private String username;
    private String avatar;
    /**
     * 0 未知, 1 男, 2 女
     */
    private int sex;
    private int age;
    private String constellation;
    private String introduction;
    private String background;
    /**
     * The token is kept exactly as received; this class neither checks it nor refreshes it.
     */
    private String im_token;
    private int focus_num;
    private int fans_num;
    private int friend_num;
    private int vip_level;
    /**
     * vip_end_time is a string kept next to the int vip_level, and nothing here compares it with
     * the current time.
     */
    private String vip_end_time;
    /**
     * distance is a string, so sorting or comparing users by it needs parsing first; this class
     * does not fix its unit.
     */
    private String distance;
    /**
     * is_focus is a raw int flag, and getIs_focus returns it unchanged, so callers compare it to a
     * number.
     */
    private int is_focus;
    private String province;
    private String city;
    private String area;
    private String share_title;
    private String share_sub_title;
    private String share_icon;
    private String share_url;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getBackground() {
        return background;
    }

    public String getIm_token() {
        return im_token;
    }

    public int getFocus_num() {
        return focus_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public int getFriend_num() {
        return friend_num;
    }

    public int getVip_level() {
        return vip_level;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public String getDistance() {
        return distance;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_sub_title() {
        return share_sub_title;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public String getShare_url() {
        return share_url;
    }
}
