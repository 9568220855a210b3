/*
 * Holds one work from the work list or the collect list: its id, the author's name and avatar, a
 * description, like and comment counts, and its attached files. The same class wraps the response
 * through list. Each work's files arrive as FileBean entries, each with a saved name, an int ext
 * code, a cover, and a height and width.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 作品 (/api/works/getList, /api/works/collectList): one work; the response's list holds rows of the
 * same class.
 */
public class WorkEntity {

    private List<WorkEntity> list;
    private int works_id;
    private String username;
    private String avatar;
    private String desc;
    private int like_num;
    private int comment_num;
    /**
     * A work can carry several files, and getFile returns this list itself rather than a copy.
     */
    private List<FileBean> file;

    public List<WorkEntity> getList() {
        return list;
    }

    public int getWorks_id() {
        return works_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public int getLike_num() {
        return like_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public List<FileBean> getFile() {
        return file;
    }

    public static class FileBean {

        private String save_name;
        private int ext;
        private String cover;
        /**
         * height and width are strings, so computing a size or aspect ratio from them needs
         * parsing first.
         */
        private String height;
        private String width;

        public String getSave_name() {
            return save_name;
        }

        public int getExt() {
            return ext;
        }

        public String getCover() {
            return cover;
        }

        public String getHeight() {
            return height;
        }

        public String getWidth() {
            return width;
        }
    }
}
