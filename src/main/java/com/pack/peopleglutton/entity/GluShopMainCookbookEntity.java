package com.pack.peopleglutton.entity;

import android.os.Parcel;

/**
 * 菜谱列表 on the diner's shop page (/api/menu/getList); the same list as SellerIndexCookbookEntity.
 */
public class GluShopMainCookbookEntity extends SellerIndexCookbookEntity {

    public GluShopMainCookbookEntity() {
    }

    protected GluShopMainCookbookEntity(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR, so a parcelled GluShopMainCookbookEntity comes back as a GluShopMainCookbookEntity.
     */
    public static final Creator<GluShopMainCookbookEntity> CREATOR = new Creator<GluShopMainCookbookEntity>() {
        @Override
        public GluShopMainCookbookEntity createFromParcel(Parcel source) {
            return new GluShopMainCookbookEntity(source);
        }

        @Override
        public GluShopMainCookbookEntity[] newArray(int size) {
            return new GluShopMainCookbookEntity[size];
        }
    };
}
