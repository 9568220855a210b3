package com.pack.peopleglutton.widget.commentview;

/**
 * One comment row: who wrote it (from user), whom it answers (to user, optional) and its text.
 */
public class CommentItem {

    private int type;
    private String content;
    private CommentUser fromUser;
    private CommentUser toUser;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CommentUser getToUser() {
        return toUser;
    }

    public void setToUser(CommentUser toUser) {
        this.toUser = toUser;
    }

    public void setFromUser(CommentUser fromUser) {
        this.fromUser = fromUser;
    }

    public void setUser(CommentUser user) {
        setFromUser(user);
    }

    /**
     * The writer of the comment.
     */
    public CommentUser getUser() {
        return fromUser;
    }

    /**
     * A click on the row addresses its writer: returns that user.
     */
    public CommentUser onClick() {
        return getUser();
    }
}
