package com.pack.peopleglutton.entity;

import android.os.Parcel;

/**
 * 菜谱列表 beside a recipe on the seller's side (/api/menu/getList); the same list as
 * SellerIndexCookbookEntity.
 */
public class SellerCookDetailListEntity extends SellerIndexCookbookEntity {

    public SellerCookDetailListEntity() {
    }

    protected SellerCookDetailListEntity(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR, so a parcelled SellerCookDetailListEntity comes back as a SellerCookDetailListEntity.
     */
    public static final Creator<SellerCookDetailListEntity> CREATOR = new Creator<SellerCookDetailListEntity>() {
        @Override
        public SellerCookDetailListEntity createFromParcel(Parcel source) {
            return new SellerCookDetailListEntity(source);
        }

        @Override
        public SellerCookDetailListEntity[] newArray(int size) {
            return new SellerCookDetailListEntity[size];
        }
    };
}
