package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 点评我的 (/api/comment/comment_me_list): one comment row; the response's list holds rows of the same
 * class, and so does file_arr, whose rows carry only save_name, ext and cover.
 */
public class SellerComEntity {

    private List<SellerComEntity> list;
    private int shop_comment_id;
    private String username;
    private String avatar;
    private String content;
    private String create_time;
    private List<SellerComEntity> file_arr;
    private String save_name;
    private int ext;
    private String cover;

    public List<SellerComEntity> getList() {
        return list;
    }

    public int getShop_comment_id() {
        return shop_comment_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<SellerComEntity> getFile_arr() {
        return file_arr;
    }

    public String getSave_name() {
        return save_name;
    }

    public int getExt() {
        return ext;
    }

    public String getCover() {
        return cover;
    }
}
