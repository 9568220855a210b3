package com.pack.peopleglutton.entity;

/**
 * Result of a submit: shop_id from /api/shop/auth, ad_id from /api/ad/apply_for.
 */
public class AuthSubmitEntity {

    private int shop_id;
    private String ad_id;

    public int getShop_id() {
        return shop_id;
    }

    public String getAd_id() {
        return ad_id;
    }
}
