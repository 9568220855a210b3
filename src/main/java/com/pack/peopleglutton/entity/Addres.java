package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * One node of the province / city / area tree (/api/ad/get_address, /api/shop/getShopRegion).
 * A province's child holds its cities and a city's child its areas; an area has no child.
 * The tree is handed back to the area pickers as JSON, so these names are the keys they read.
 */
public class Addres {

    private String id;
    private String name;
    private List<Addres> child;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Addres> getChild() {
        return child;
    }
}
