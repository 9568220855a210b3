/*
 * Models the my-messages reply. The outer object holds list, and each row is this same class,
 * carrying content, send time, status, num and true_num.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 我的短信 (/api/msg/my_msg_list): one message; the response's list holds rows of the same class.
 */
public class SellerMsgUsedEntity {

    private List<SellerMsgUsedEntity> list;
    private String content;
    private String create_time;
    private int status;
    /**
     * num and true_num are two separate counts. Nothing here ties one to the other.
     */
    private int num;
    private int true_num;

    public List<SellerMsgUsedEntity> getList() {
        return list;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStatus() {
        return status;
    }

    public int getNum() {
        return num;
    }

    public int getTrue_num() {
        return true_num;
    }
}
