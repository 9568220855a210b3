package com.caltezo.entity;

import java.util.List;

/**
 * One region of the address.json asset: a province holds its cities, a city its areas.
 */
public class CityEntity {
    public String name;
    public String code;
    public List<CityEntity> children;
}
