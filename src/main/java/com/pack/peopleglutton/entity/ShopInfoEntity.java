/*
 * Holds one shop's details from /api/shop/info: identity, sign picture and background, VIP state,
 * collect flag and count, phone, parking, price, opening times, address and coordinates, a list of
 * Dishe entries and share texts. Most values can only be read through getters. The collect flag
 * and collect count are the only fields with setters, so they are the only values that can be
 * changed on an object already filled.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 店铺信息 (/api/shop/info)
 */
public class ShopInfoEntity {

    private int shop_id;
    private int uid;
    private String shop_name;
    private String shop_sign_pic;
    private String background;
    /**
     * is_vip is a raw int flag, and its getter is is_vip() rather than a getIs_ name, so callers
     * compare the number themselves.
     */
    private int is_vip;
    private String vip_end_time;
    private int is_collect;
    private int collect_num;
    private String tel;
    private int parking_num;
    /**
     * The price, the opening times, latitude and longitude are all strings, so any arithmetic,
     * time comparison or map placement must parse them first.
     */
    private String price_per;
    private String time_begin;
    private String time_end;
    private String province;
    private String city;
    private String area;
    private String address;
    private String latitude;
    private String longitude;
    /**
     * getDishes returns this list itself rather than a copy, so changes made through it change
     * this entity.
     */
    private List<Dishe> dishes;
    private String share_title;
    private String share_sub_title;
    private String share_icon;
    private String share_url;

    public int getShop_id() {
        return shop_id;
    }

    public int getUid() {
        return uid;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_sign_pic() {
        return shop_sign_pic;
    }

    public String getBackground() {
        return background;
    }

    public int is_vip() {
        return is_vip;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public int is_collect() {
        return is_collect;
    }

    /**
     * Setting the collect flag leaves collect_num unchanged, so a caller that toggles the collect
     * state must also update the count with setCollect_num.
     */
    public void set_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public String getTel() {
        return tel;
    }

    public int getParking_num() {
        return parking_num;
    }

    public String getPrice_per() {
        return price_per;
    }

    public String getTime_begin() {
        return time_begin;
    }

    public String getTime_end() {
        return time_end;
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

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<Dishe> getDishes() {
        return dishes;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_sub_title() {
        return share_sub_title;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public String getShare_url() {
        return share_url;
    }
}
