package com.pack.peopleglutton.entity;

/**
 * 是否在店内 (/api/shop/inShop)
 */
public class InShopEntity {

    /**
     * 1: the user is in the shop
     */
    private int in_shop;

    public int getIn_shop() {
        return in_shop;
    }
}
