/*
 * Holds one entry of the "reply me" list: the id of the object that was replied to, that work's
 * title, the reply text, a picture and the creation time. The same class also wraps the response,
 * whose list holds these rows.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 回复我的 (/api/msg/reply_me_list): one reply; the response's list holds rows of the same class.
 */
public class UserRepeatEntity {

    private List<UserRepeatEntity> list;
    private int obj_id;
    private String work_title;
    private String content;
    private String pic;
    /**
     * create_time stays a string; nothing here parses it.
     */
    private String create_time;

    public List<UserRepeatEntity> getList() {
        return list;
    }

    public int getObj_id() {
        return obj_id;
    }

    public String getWork_title() {
        return work_title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getCreate_time() {
        return create_time;
    }
}
