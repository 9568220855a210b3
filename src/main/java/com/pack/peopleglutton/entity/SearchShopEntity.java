package com.pack.peopleglutton.entity;

/**
 * 搜索店铺 (/api/search/getList), read for its shop rows.
 */
public class SearchShopEntity extends SearchEntity {
}
