/*
 * Holds the diner-comment reply. Each list row is one comment with its author, content, per-person
 * price, time, one optional reply object, and attached files whose ext separates images from
 * videos. CommentsBean is a separate shape for a comment's child replies. Each child row names
 * both the writer and the person addressed, and both names can be replaced after decoding.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 食客点评 (/api/comment/comment_me_list)
 */
public class SellerIndexGluttonEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int shop_comment_id;
        private int uid;
        private String username;
        private String avatar;
        private String content;
        /**
         * price_per is a string as received and is not parsed here.
         */
        private String price_per;
        private String create_time;
        /**
         * A comment holds at most one reply object, not a list of replies.
         */
        private ReplyBean reply;
        private List<FileArrBean> file_arr;

        public int getShop_comment_id() {
            return shop_comment_id;
        }

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getPrice_per() {
            return price_per;
        }

        public String getCreate_time() {
            return create_time;
        }

        public ReplyBean getReply() {
            return reply;
        }

        public List<FileArrBean> getFile_arr() {
            return file_arr;
        }

        /**
         * The reply attached to a comment: the name of whoever replied and what they wrote.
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

        /**
         * One attachment. save_name names it, ext gives its kind, and cover is a separate string
         * field.
         */
        public static class FileArrBean {

            private String save_name;
            /**
             * 1 图片, 2 视频
             */
            private int ext;
            private String cover;

            public String getSave_name() {
                return save_name;
            }

            public int getExt() {
                return ext;
            }

            public String getCover() {
                return cover;
            }
        }
    }

    /**
     * A comment with its child comments.
     */
    public static class CommentsBean {

        private List<ChildCommentsBean> child;

        public List<ChildCommentsBean> getChild() {
            return child;
        }

        /**
         * One child reply. user_id and username identify the writer, and to_user_id and
         * to_username identify the person being answered.
         */
        public static class ChildCommentsBean {

            private int user_id;
            private String username;
            private int to_user_id;
            private String to_username;
            private String content;

            public int getUser_id() {
                return user_id;
            }

            public String getUsername() {
                return username;
            }

            /**
             * The writer's name and the addressee's name are the only mutable fields of a child
             * reply.
             */
            public void setUsername(String username) {
                this.username = username;
            }

            public int getTo_user_id() {
                return to_user_id;
            }

            public String getTo_username() {
                return to_username;
            }

            public void setTo_username(String to_username) {
                this.to_username = to_username;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
