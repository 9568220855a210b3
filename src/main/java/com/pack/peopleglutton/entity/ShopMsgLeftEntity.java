/*
 * Holds the message summary from two calls: my_msg fills left_num, pic and shop_name, while
 * mainIndex fills the system, focus, endorsement and comment counts and the latest system message
 * with its formatted time. A field that is never assigned keeps Java's default, which is 0 for a
 * count and null for a string.
 */
package com.pack.peopleglutton.entity;

/**
 * 消息概况 (/api/msg/my_msg: left_num, pic, shop_name; /api/msg/mainIndex: the counts and the latest
 * system message).
 */
public class ShopMsgLeftEntity {

    private int left_num;
    private String pic;
    private String shop_name;
    private int system_num;
    private String msg;
    private String format_time;
    private int focus_num;
    private int endorsement_num;
    private int comment_num;

    public int getLeft_num() {
        return left_num;
    }

    public String getPic() {
        return pic;
    }

    public String getShop_name() {
        return shop_name;
    }

    public int getSystem_num() {
        return system_num;
    }

    public String getMsg() {
        return msg;
    }

    public String getFormat_time() {
        return format_time;
    }

    public int getFocus_num() {
        return focus_num;
    }

    public int getEndorsement_num() {
        return endorsement_num;
    }

    public int getComment_num() {
        return comment_num;
    }
}
