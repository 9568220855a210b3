package com.pack.peopleglutton.widget.commentview;

/**
 * A user named in a comment row. setUserId/setId and setUsername/setName write the same fields.
 */
public class CommentUser {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        setId(userId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        setName(username);
    }
}
