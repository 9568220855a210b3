/*
 * Models the message-detail list reply. The outer object holds list, and each row in it is this
 * same class, with status, title and create_time filled in. Every field is read-only once decoded.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 短信发送明细 (/api/msg/msg_detail_list); also the reply of /api/call_back/query_work, where
 * status 1 means paid.
 */
public class SellMsgDetaiListEntity {

    private List<SellMsgDetaiListEntity> list;
    private int status;
    private String title;
    private String create_time;

    public List<SellMsgDetaiListEntity> getList() {
        return list;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }
}
