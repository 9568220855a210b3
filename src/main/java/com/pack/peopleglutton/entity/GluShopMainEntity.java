package com.pack.peopleglutton.entity;

/**
 * 店铺代言人 on the diner's shop page (/api/endorsement_location/shop_endorsement).
 */
public class GluShopMainEntity extends SellerIndexEntity {
}
