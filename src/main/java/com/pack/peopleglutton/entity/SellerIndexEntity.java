/*
 * Holds the shop-endorser reply: a list of people, each with a uid, a username and a picture, plus
 * a count taken from the reply.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 店铺代言人 (/api/endorsement_location/shop_endorsement)
 */
public class SellerIndexEntity {

    private List<ListBean> list;
    /**
     * count is its own field in the reply and is not computed from list.
     */
    private int count;

    public List<ListBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public static class ListBean {

        private int uid;
        private String username;
        private String pic;
        /**
         * Client-side row kind: 1 marks the trailing "more" cell.
         */
        private int type;

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getPic() {
            return pic;
        }

        public int getType() {
            return type;
        }

        /**
         * type is the only mutable field of a row. This setter lets the client mark a row it adds
         * itself.
         */
        public void setType(int type) {
            this.type = type;
        }
    }
}
