package com.pack.peopleglutton.entity;

/**
 * 店铺作品 on the diner's side (/api/works/getList).
 */
public class GluWorksEntity extends SellerWorksEntity {
}
