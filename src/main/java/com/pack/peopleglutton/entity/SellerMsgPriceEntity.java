package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 短信套餐 (/api/msg/msg_price_list): one package; the response's list holds rows of the same class.
 */
public class SellerMsgPriceEntity {

    private List<SellerMsgPriceEntity> list;
    private String id;
    private int num;
    private String price;

    public List<SellerMsgPriceEntity> getList() {
        return list;
    }

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }
}
