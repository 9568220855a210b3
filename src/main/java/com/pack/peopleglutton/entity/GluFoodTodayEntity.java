/*
 * Holds today's recommended shops: each ListBean row has a shop id, a name and a single FileBean,
 * unlike the shop list, where a row carries several files. Every field is read-only.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 今日推荐 (/api/ad/today)
 */
public class GluFoodTodayEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int shop_id;
        private String shop_name;
        /**
         * One file per row, so there is no list to index; the reference may still be null.
         */
        private FileBean file;

        public int getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public FileBean getFile() {
            return file;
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
