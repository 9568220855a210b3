package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 邀请记录 (/api/endorsement_location/record): one record; the response's list holds rows of the same
 * class.
 */
public class EndorInviteRecordEntity {

    private List<EndorInviteRecordEntity> list;
    private String username;
    private String avatar;
    private String create_time;

    public List<EndorInviteRecordEntity> getList() {
        return list;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreate_time() {
        return create_time;
    }
}
