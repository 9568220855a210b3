/*
 * One class decodes the replies of four ad endpoints. Each caller reads only the fields its
 * endpoint fills, and the rest stay at 0 or null. times holds Long values, address holds Addres
 * rows, status is a plain int, and detail nests one DetailBean. DetailBean describes one ad
 * booking: its review status, payment flag, reason, position name, a single time, address and
 * region ids, price, config id and uploaded files.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 广告 (/api/ad/ad_config: position name and times in unix seconds; /api/ad/get_address: address;
 * /api/ad/detail: detail; /api/msg/checkGreet: status).
 */
public class ShopAdEntity {

    private String ad_position_name;
    /**
     * Long elements hold unix-second values with room beyond int range.
     */
    private List<Long> times;
    private List<Addres> address;
    /**
     * This top-level status is separate from DetailBean.status, which carries the review codes.
     */
    private int status;
    private DetailBean detail;

    public String getAd_position_name() {
        return ad_position_name;
    }

    public List<Long> getTimes() {
        return times;
    }

    public List<Addres> getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public static class DetailBean {

        /**
         * 1 未审核, 2 已审核, 3 已拒绝, 4 已取消
         */
        private int status;
        /**
         * The payment flag is kept apart from the review status, and this class does not tie the
         * two together.
         */
        private int is_pay;
        private String reason;
        private String ad_position_name;
        /**
         * unix seconds
         */
        private long time;
        private String address_name;
        /**
         * The province, city and area ids are strings as received, not ints.
         */
        private String provinceid;
        private String cityid;
        private String areaid;
        /**
         * price is a string and is not parsed here.
         */
        private String price;
        private int ad_config_id;
        private List<FileBean> file;

        public int getStatus() {
            return status;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public String getReason() {
            return reason;
        }

        public String getAd_position_name() {
            return ad_position_name;
        }

        public long getTime() {
            return time;
        }

        public String getAddress_name() {
            return address_name;
        }

        public String getProvinceid() {
            return provinceid;
        }

        public String getCityid() {
            return cityid;
        }

        public String getAreaid() {
            return areaid;
        }

        public String getPrice() {
            return price;
        }

        public int getAd_config_id() {
            return ad_config_id;
        }

        public List<FileBean> getFile() {
            return file;
        }

        /**
         * One uploaded ad file: its id and its stored name.
         */
        public static class FileBean {

            private int file_id;
            private String save_name;

            public int getFile_id() {
                return file_id;
            }

            public String getSave_name() {
                return save_name;
            }
        }
    }
}
