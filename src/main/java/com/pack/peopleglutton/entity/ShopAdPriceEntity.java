/*
 * Holds the ad price reply: an ad config id and its price, kept as a string.
 */
package com.pack.peopleglutton.entity;

/**
 * 广告价格 (/api/ad/get_price)
 */
public class ShopAdPriceEntity {

    private int ad_config_id;
    private String price;

    public int getAd_config_id() {
        return ad_config_id;
    }

    public String getPrice() {
        return price;
    }
}
