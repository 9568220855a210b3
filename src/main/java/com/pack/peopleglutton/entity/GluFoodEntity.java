/*
 * Holds a page of food shops: the list carries ListBean rows, each with shop details, counts and a
 * list of FileBean media. Distance and average price arrive as strings ready to show. Collection
 * state and the collect and comment counts have setters, so a row can be updated in place after a
 * collect or comment without reloading the page.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 美食店铺列表 (/api/shop/getList)
 */
public class GluFoodEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int shop_id;
        private String shop_name;
        private String shop_sign_pic;
        private String distance;
        private String price_per;
        /**
         * Cuisine names as plain strings, not Dishe objects.
         */
        private List<String> dishes;
        private int is_vip;
        private int is_collect;
        private int collect_num;
        private int comment_num;
        private List<FileBean> file;

        public int getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_sign_pic() {
            return shop_sign_pic;
        }

        public String getDistance() {
            return distance;
        }

        public String getPrice_per() {
            return price_per;
        }

        public List<String> getDishes() {
            return dishes;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public int getIs_collect() {
            return is_collect;
        }

        /**
         * Paired with setCollect_num when toggling, so the flag and the count move together, say
         * the count going from 12 to 13.
         */
        public void setIs_collect(int is_collect) {
            this.is_collect = is_collect;
        }

        public int getCollect_num() {
            return collect_num;
        }

        public void setCollect_num(int collect_num) {
            this.collect_num = collect_num;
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
         * Media of a shop; height and width come with it, letting a cell be sized before the image
         * loads.
         */
        public static class FileBean {

            private String save_name;
            /**
             * 1 图片, 2 视频
             */
            private int ext;
            private String cover;
            private int height;
            private int width;

            public String getSave_name() {
                return save_name;
            }

            public int getExt() {
                return ext;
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
