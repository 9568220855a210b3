package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 我的广告 (/api/ad/index): one ad row; the response's list holds rows of the same class.
 */
public class AdItemEntity {

    private List<AdItemEntity> list;
    private int ad_id;
    private String name;
    private String price;
    private String address_name;
    /**
     * 1 审核中, 2 已审核, 3 已拒绝, 4 已取消
     */
    private int status;
    private String time;

    public List<AdItemEntity> getList() {
        return list;
    }

    public int getAd_id() {
        return ad_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getAddress_name() {
        return address_name;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
