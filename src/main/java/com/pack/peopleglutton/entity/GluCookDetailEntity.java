package com.pack.peopleglutton.entity;

import android.os.Parcel;

/**
 * 菜谱详情 on the diner's side (/api/menu/info); the same detail as SellerCookDetailEntity.
 */
public class GluCookDetailEntity extends SellerCookDetailEntity {

    public GluCookDetailEntity() {
    }

    protected GluCookDetailEntity(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR, so a parcelled GluCookDetailEntity comes back as a GluCookDetailEntity.
     */
    public static final Creator<GluCookDetailEntity> CREATOR = new Creator<GluCookDetailEntity>() {
        @Override
        public GluCookDetailEntity createFromParcel(Parcel source) {
            return new GluCookDetailEntity(source);
        }

        @Override
        public GluCookDetailEntity[] newArray(int size) {
            return new GluCookDetailEntity[size];
        }
    };
}
