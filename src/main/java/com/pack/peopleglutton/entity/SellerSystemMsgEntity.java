/*
 * Models the system-message list. The outer object's list holds rows of this same class, and each
 * row has msg_id, title, content and two time strings, create_time and time.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 系统消息 (/api/msg/index): one message; the response's list holds rows of the same class.
 */
public class SellerSystemMsgEntity {

    private List<SellerSystemMsgEntity> list;
    private int msg_id;
    private String title;
    private String content;
    private String create_time;
    /**
     * time is a separate string from create_time. Both are read-only here.
     */
    private String time;

    public List<SellerSystemMsgEntity> getList() {
        return list;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTime() {
        return time;
    }
}
