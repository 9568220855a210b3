/*
 * Models one invitation from a shop and, through list, the whole set of invitations. The same
 * class serves as both the response wrapper and each row.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 邀请我的商家 (/api/endorsement_location/invite_me_list): one invitation; the response's list holds
 * rows of the same class.
 */
public class InviteUserEntity {

    /**
     * Null when unset, so check it before iterating.
     */
    private List<InviteUserEntity> list;
    private int record_endorsement_id;
    private int shop_id;
    private String shop_name;
    private String pic;
    private String tel;

    public List<InviteUserEntity> getList() {
        return list;
    }

    public int getRecord_endorsement_id() {
        return record_endorsement_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getPic() {
        return pic;
    }

    public String getTel() {
        return tel;
    }
}
