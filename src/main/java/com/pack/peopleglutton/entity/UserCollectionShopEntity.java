package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 我收藏的店铺 (/api/shop/myCollectShop): the response's list holds rows of the same class.
 */
public class UserCollectionShopEntity {

    private List<UserCollectionShopEntity> list;

    public List<UserCollectionShopEntity> getList() {
        return list;
    }
}
