package com.pack.peopleglutton.entity;

/**
 * 店铺活动 on the diner's shop page (/api/activity/index).
 */
public class GluShopMainCouponEntity extends SellerIndexCouponEntity {
}
