package com.caltezo.entity;

/**
 * Data carried by an EventBus event; each event code fills the fields it needs (location,
 * search text, filter, shop/work counters, label ids).
 */
public class EventBusEntity {
    public String province;
    public String city;
    public String district;
    public String address;
    public double longitude;
    public double latitude;

    public String searchContent;

    public int sex;
    public String label;

    public int shop_id;
    public int is_collect;
    public int collect_num;

    public int work_id;
    public int is_like;
    public int like_num;

    public int m_id;
    public int dish_id;
}
