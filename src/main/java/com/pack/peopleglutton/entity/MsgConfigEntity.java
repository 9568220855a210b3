/*
 * Holds five notification switches as ints. With getters only, a changed switch cannot be stored
 * back into this object, and a field missing from the response reads as 0, the same as off.
 */
package com.pack.peopleglutton.entity;

/**
 * 消息设置 (/api/msg/getConfig): 1 on, 0 off.
 */
public class MsgConfigEntity {

    private int chat_msg_notice;
    private int strange_msg_notice;
    private int spokesman_msg_notice;
    private int comment_msg_notice;
    private int fucus_msg_notice;

    public int getChat_msg_notice() {
        return chat_msg_notice;
    }

    public int getStrange_msg_notice() {
        return strange_msg_notice;
    }

    public int getSpokesman_msg_notice() {
        return spokesman_msg_notice;
    }

    public int getComment_msg_notice() {
        return comment_msg_notice;
    }

    public int getFucus_msg_notice() {
        return fucus_msg_notice;
    }
}
