package com.pack.peopleglutton.entity;

/**
 * The extra of a push message.
 */
public class PushMsgEntity {

    private int type;
    private int obj_id;

    public int getType() {
        return type;
    }

    public int getObj_id() {
        return obj_id;
    }
}
