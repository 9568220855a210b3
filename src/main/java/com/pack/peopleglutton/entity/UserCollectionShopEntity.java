package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 我收藏的店铺 (/api/shop/myCollectShop): the response's list holds rows of the same class.
 */
public class UserCollectionShopEntity {

    private List<UserCollectionShopEntity> list;
    private int shop_id;
    private String shop_name;

    public List<UserCollectionShopEntity> getList() {
        return list;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }
}
