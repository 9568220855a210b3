/*
 * Holds one page of nearby works. The outer object only wraps a list of ListBean rows, and each
 * row carries its author's profile fields, the work's counters and its media as FileBean items.
 * Only the follow flag and the like and comment counts have setters, so they are the only row
 * fields that can change after the object is filled.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 附近作品 (/api/works/nearUserWorks)
 */
public class GluIndexNearEntity {

    /**
     * Null, not empty, when nothing has filled it, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One nearby work and its author; int fields read 0 and String fields null when not set.
     */
    public static class ListBean {

        private int works_id;
        private int uid;
        private String username;
        private String avatar;
        private int sex;
        private int age;
        private String desc;
        /**
         * A String, not a number, so sorting or comparing rows by distance needs parsing first.
         */
        private String distance;
        private int is_vip;
        private int endorsement_count;
        private int is_focus;
        private int like_num;
        private int comment_num;
        private List<FileBean> file;

        public int getWorks_id() {
            return works_id;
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

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getDesc() {
            return desc;
        }

        public String getDistance() {
            return distance;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public int getEndorsement_count() {
            return endorsement_count;
        }

        public int getIs_focus() {
            return is_focus;
        }

        public void setIs_focus(int is_focus) {
            this.is_focus = is_focus;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public List<FileBean> getFile() {
            return file;
        }

        /**
         * Media of one work, with the same fields as the detail entities' FileBean but not
         * Parcelable, so it cannot travel in a Bundle or Intent as a Parcelable.
         */
        public static class FileBean {

            private String save_name;
            /**
             * 1 图片, 2 视频
             */
            private int ext;
            private String gif;
            private String cover;
            private int height;
            private int width;

            public String getSave_name() {
                return save_name;
            }

            public int getExt() {
                return ext;
            }

            public String getGif() {
                return gif;
            }

            public String getCover() {
                return cover;
            }

            public int getHeight() {
                return height;
            }

            public int getWidth() {
                return width;
            }
        }
    }
}
