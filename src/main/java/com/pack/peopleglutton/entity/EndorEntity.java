/*
 * Holds a page of user rows: the outer object's list carries the rows, each with profile data,
 * follower counts and a follow flag. Only is_focus can change after loading, so a follow toggle
 * can update the row in place.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 用户列表 (/api/user/getList): one user row; the response's list holds rows of the same class.
 */
public class EndorEntity {

    private List<EndorEntity> list;
    private int uid;
    private String username;
    private String avatar;
    /**
     * 0 未知, 1 男, 2 女
     */
    private int sex;
    private int age;
    private String constellation;
    private int fans_num;
    private int focus_num;
    private int focus_together;
    private int is_focus;

    public List<EndorEntity> getList() {
        return list;
    }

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

    public int getFans_num() {
        return fans_num;
    }

    public int getFocus_num() {
        return focus_num;
    }

    public int getFocus_together() {
        return focus_together;
    }

    public int getIs_focus() {
        return is_focus;
    }

    /**
     * Lets the list flip the follow state locally; fans_num has no setter, so the follower count
     * held in the row does not change with it.
     */
    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }
}
