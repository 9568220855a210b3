package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 开店地区 (/api/shop/getShopRegion): the province tree.
 */
public class AddressEntity {

    private List<Addres> list;

    public List<Addres> getList() {
        return list;
    }
}
