package com.pack.peopleglutton.entity;

import android.os.Parcel;

/**
 * 菜谱列表 beside a recipe on the diner's side (/api/menu/getList); the same list as
 * SellerIndexCookbookEntity.
 */
public class GluCookDetailListEntity extends SellerIndexCookbookEntity {

    public GluCookDetailListEntity() {
    }

    protected GluCookDetailListEntity(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR, so a parcelled GluCookDetailListEntity comes back as a GluCookDetailListEntity.
     */
    public static final Creator<GluCookDetailListEntity> CREATOR = new Creator<GluCookDetailListEntity>() {
        @Override
        public GluCookDetailListEntity createFromParcel(Parcel source) {
            return new GluCookDetailListEntity(source);
        }

        @Override
        public GluCookDetailListEntity[] newArray(int size) {
            return new GluCookDetailListEntity[size];
        }
    };
}
