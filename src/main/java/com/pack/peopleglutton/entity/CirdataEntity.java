/*
 * Holds a page of circle rows: the outer object's list carries the rows, and each row fills the
 * remaining fields. The class is read-only; every field has a getter and none has a setter.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 圈子 (/api/activity/circle_list): one circle row; the response's list holds rows of the same class.
 */
public class CirdataEntity {

    /**
     * Filled on the outer object; the rows it holds use the other fields.
     */
    private List<CirdataEntity> list;
    /**
     * 1 食客作品, 2 商家作品, 3 商家活动
     */
    private int type;
    /**
     * works_id for types 1 and 2, activity_id for type 3
     */
    private int obj_id;
    private int uid;
    private int shop_id;
    private String username;
    private String avatar;
    private String content;
    /**
     * Attachments of the row, each a FileItem whose ext tells a picture from a video.
     */
    private List<FileItem> file;
    private int like_count;
    private int comment_count;
    /**
     * unix seconds
     */
    private long create_time;

    public List<CirdataEntity> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public int getObj_id() {
        return obj_id;
    }

    public int getUid() {
        return uid;
    }

    public int getShop_id() {
        return shop_id;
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

    public List<FileItem> getFile() {
        return file;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    /**
     * Seconds, not milliseconds: multiply by 1000 before handing it to java.util.Date or similar.
     */
    public long getCreate_time() {
        return create_time;
    }
}
