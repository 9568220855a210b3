package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * One node of the province / city / area tree (/api/ad/get_address, /api/shop/getShopRegion).
 * A province's children are its cities and a city's children its areas; an area has none.
 * The tree is handed back to the area pickers as JSON, so these names are the keys they read.
 */
public class Addres {

    private String code;
    private String name;
    private List<Addres> children;
}
