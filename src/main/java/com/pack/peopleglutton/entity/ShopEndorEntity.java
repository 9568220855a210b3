/*
 * Holds the endorsement-slot reply: a count plus slot rows, each with an id, an end time and the
 * user in that slot. UserBean gives that user's uid, name, picture, and focus and fan counts.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 代言位 (/api/endorsement_location/index)
 */
public class ShopEndorEntity {

    private List<ListBean> list;
    private int count;

    public List<ListBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public static class ListBean {

        private int endorsement_id;
        private String end_time;
        /**
         * The user comes as one nested object per slot row.
         */
        private UserBean user;

        public int getEndorsement_id() {
            return endorsement_id;
        }

        public String getEnd_time() {
            return end_time;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {

            private int uid;
            private String username;
            private String pic;
            /**
             * focus_num and fans_num are plain ints read straight from the reply, with no setters.
             */
            private int focus_num;
            private int fans_num;

            public int getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public String getPic() {
                return pic;
            }

            public int getFocus_num() {
                return focus_num;
            }

            public int getFans_num() {
                return fans_num;
            }
        }
    }
}
