/*
 * Holds a page of the user's shop comments: the outer object's list carries the rows, each naming
 * the shop, its sign picture, the text and a time. All fields are read-only.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 我的点评 (/api/comment/myCommentList): one comment row; the response's list holds rows of the same class.
 */
public class CommentEntity {

    private List<CommentEntity> list;
    private int shop_id;
    private String shop_name;
    private String shop_sign_pic;
    private String content;
    /**
     * The time arrives as a ready string, so no conversion happens here.
     */
    private String on_time;

    public List<CommentEntity> getList() {
        return list;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_sign_pic() {
        return shop_sign_pic;
    }

    public String getContent() {
        return content;
    }

    public String getOn_time() {
        return on_time;
    }
}
