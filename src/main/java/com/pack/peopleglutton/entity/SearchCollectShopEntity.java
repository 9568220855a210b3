/*
 * Lists collected shops by id and name only, with no address or distance, unlike SearchEntity
 * rows.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 我收藏的店铺 (/api/shop/myCollectShop)
 */
public class SearchCollectShopEntity {

    /**
     * Null when unset, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int shop_id;
        private String shop_name;

        public int getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }
    }
}
