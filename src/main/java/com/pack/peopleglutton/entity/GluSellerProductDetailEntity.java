package com.pack.peopleglutton.entity;

import android.os.Parcel;

/**
 * 商家作品详情 on the diner's side (/api/works/info); the same detail as ProductDetailEntity.
 */
public class GluSellerProductDetailEntity extends ProductDetailEntity {

    public GluSellerProductDetailEntity() {
    }

    protected GluSellerProductDetailEntity(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR, so a parcelled GluSellerProductDetailEntity comes back as a GluSellerProductDetailEntity.
     */
    public static final Creator<GluSellerProductDetailEntity> CREATOR = new Creator<GluSellerProductDetailEntity>() {
        @Override
        public GluSellerProductDetailEntity createFromParcel(Parcel source) {
            return new GluSellerProductDetailEntity(source);
        }

        @Override
        public GluSellerProductDetailEntity[] newArray(int size) {
            return new GluSellerProductDetailEntity[size];
        }
    };
}
