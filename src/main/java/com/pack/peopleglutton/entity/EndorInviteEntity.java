/*
 * Holds a page of users who can be invited: the outer object's list carries the rows, each with an
 * id, name, avatar and follower and following counts. Every field is read-only.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 可邀请的代言人 (/api/endorsement_location/invite_list): one user row; the response's list holds rows of
 * the same class.
 */
public class EndorInviteEntity {

    private List<EndorInviteEntity> list;
    private int uid;
    private String username;
    private String avatar;
    private int fans_num;
    private int focus_num;

    public List<EndorInviteEntity> getList() {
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

    public int getFans_num() {
        return fans_num;
    }

    public int getFocus_num() {
        return focus_num;
    }
}
