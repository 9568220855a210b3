/*
 * Holds the single unread-message count returned by /api/msg/msgCount.
 */
package com.pack.peopleglutton.entity;

/**
 * 未读消息数 (/api/msg/msgCount)
 */
public class UnReadMsgEntity {

    private int msg_count;

    public int getMsg_count() {
        return msg_count;
    }
}
