package com.pack.peopleglutton.entity;

/**
 * 食客点评 on the diner's shop page (/api/comment/comment_me_list).
 */
public class GluShopMainGluttonEntity extends SellerIndexGluttonEntity {
}
