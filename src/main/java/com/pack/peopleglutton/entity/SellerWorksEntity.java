/*
 * Holds the shop-works reply: a count and a list of works, each with an id and its files. A file's
 * ext separates images from videos. The client sets each work row's isSelect to mark it as chosen.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 店铺作品 (/api/works/getList)
 */
public class SellerWorksEntity {

    private List<ListBean> list;
    private int count;

    public List<ListBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public static class ListBean {

        private int works_id;
        private List<FileBean> file;
        /**
         * Client-side selection flag.
         */
        private int isSelect;

        public int getWorks_id() {
            return works_id;
        }

        public List<FileBean> getFile() {
            return file;
        }

        public int getIsSelect() {
            return isSelect;
        }

        /**
         * isSelect is 0 after construction until the client sets it. Setting it changes only this
         * object.
         */
        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public static class FileBean {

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
}
