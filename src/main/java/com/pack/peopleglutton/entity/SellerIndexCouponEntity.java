/*
 * Holds the shop-activity list reply. Each list row carries one activity's id, title, picture,
 * discount, content, start and end times, and status and is_over flags. None of these values can
 * be changed after decoding.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 店铺活动 (/api/activity/index)
 */
public class SellerIndexCouponEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int activity_id;
        private String title;
        private String pic;
        private String discount;
        private String content;
        /**
         * start_time and end_time are plain strings, so any parsing or date comparison is up to
         * the caller.
         */
        private String start_time;
        private String end_time;
        /**
         * status and is_over are separate ints, and neither has a setter.
         */
        private int status;
        private int is_over;

        public int getActivity_id() {
            return activity_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getDiscount() {
            return discount;
        }

        public String getContent() {
            return content;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getStatus() {
            return status;
        }

        public int getIs_over() {
            return is_over;
        }
    }
}
