package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 菜系 (/api/food/getDishesCate, ShopInfoEntity.dishes): one cuisine; the category response's list
 * holds rows of the same class.
 */
public class Dishe {

    private List<Dishe> list;
    private int c_id;
    private String name;

    public List<Dishe> getList() {
        return list;
    }

    public int getC_id() {
        return c_id;
    }

    public String getName() {
        return name;
    }
}
