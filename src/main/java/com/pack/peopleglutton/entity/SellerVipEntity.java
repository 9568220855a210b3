/*
 * Holds the VIP info reply: the shop's name, picture, end time, description, and a list of price
 * plans. Each PriceBean has an id, a price and a time, and the client sets its isSelect to mark
 * the picked plan.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * VIP 信息 (/api/user/vip_info)
 */
public class SellerVipEntity {

    private String shop_name;
    private String pic;
    private String end_time;
    private String desc;
    /**
     * price is a list of plan rows, not a single amount.
     */
    private List<PriceBean> price;

    public String getShop_name() {
        return shop_name;
    }

    public String getPic() {
        return pic;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDesc() {
        return desc;
    }

    public List<PriceBean> getPrice() {
        return price;
    }

    public static class PriceBean {

        private int id;
        private String price;
        private String time;
        /**
         * Client-side selection flag.
         */
        private int isSelect;

        public int getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }
    }
}
