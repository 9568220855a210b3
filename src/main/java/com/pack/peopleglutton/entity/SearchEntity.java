/*
 * Holds mixed search results in one list of ListBean rows, each with shop location fields and a
 * content text.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 搜索 (/api/search/getList): a row with a shop_id is a shop, any other row a keyword.
 */
public class SearchEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * Reads 0 when the row has no shop_id, which marks it as a keyword row, since an int
         * cannot be null.
         */
        private int shop_id;
        private String shop_name;
        private String province;
        private String city;
        private String area;
        private String address;
        /**
         * A String, shown as given, so comparing rows by distance needs parsing first.
         */
        private String distance;
        private String content;

        public int getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getContent() {
            return content;
        }
    }
}
