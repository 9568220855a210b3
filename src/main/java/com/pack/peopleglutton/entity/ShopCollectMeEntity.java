package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 收藏我的 (/api/shop/collectMe): one row; the response's list holds rows of the same class.
 */
public class ShopCollectMeEntity {

    private List<ShopCollectMeEntity> list;
    private String username;
    private String avatar;
    private String on_time;

    public List<ShopCollectMeEntity> getList() {
        return list;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOn_time() {
        return on_time;
    }
}
