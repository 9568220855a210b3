/*
 * Holds a page of comments on a work. list gives the rows, each with its author's profile fields
 * and at most one ReplyBean, and count is a separate value from the response rather than
 * list.size().
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 作品点评 (/api/comment/comment_list)
 */
public class GluProductDetailCommentEntity {

    private List<ListBean> list;
    private int count;

    public List<ListBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public static class ListBean {

        private int comment_id;
        private int uid;
        private String user_name;
        private String avatar;
        private String content;
        private String introduction;
        private int focus_num;
        private int fans_num;
        /**
         * A single object, not a list, so each comment carries at most one reply; null when none
         * is set.
         */
        private ReplyBean reply;

        public int getComment_id() {
            return comment_id;
        }

        public int getUid() {
            return uid;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getFocus_num() {
            return focus_num;
        }

        public int getFans_num() {
            return fans_num;
        }

        public ReplyBean getReply() {
            return reply;
        }

        /**
         * Only the replier's name and text, with no ids, so a reply cannot be traced to a user
         * from this object.
         */
        public static class ReplyBean {

            private String username;
            private String content;

            public String getUsername() {
                return username;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
