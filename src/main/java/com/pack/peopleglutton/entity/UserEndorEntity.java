/*
 * Holds one endorsement row: its id, the shop it belongs to with that shop's name and picture, and
 * like and comment counts. The same class also serves as the response wrapper, and rows are read
 * from that wrapper through list.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 我的代言 (/api/endorsement_location/my_endorsement_list): one row; the response's list holds rows of
 * the same class.
 */
public class UserEndorEntity {

    /**
     * The list is typed to this same class, so getList on the wrapper yields rows that carry their
     * own separate list field.
     */
    private List<UserEndorEntity> list;
    private int user_endorsement_id;
    private int shop_id;
    private String shop_name;
    private String pic;
    private int like_num;
    private int comment_num;

    public List<UserEndorEntity> getList() {
        return list;
    }

    public int getUser_endorsement_id() {
        return user_endorsement_id;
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

    public int getLike_num() {
        return like_num;
    }

    public int getComment_num() {
        return comment_num;
    }
}
