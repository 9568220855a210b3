package com.pack.peopleglutton.entity;

import android.os.Parcel;

/**
 * A file picked for a release: the fields of SellerIndexCookbookEntity.ListBean.FileBean (save_name,
 * ext, gif, cover, height, width), which also name it in the "file" JSON sent with the release.
 */
public class FileEntity extends SellerIndexCookbookEntity.ListBean.FileBean {

    public FileEntity() {
    }

    protected FileEntity(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR, so getParcelableArrayListExtra gives back FileEntity objects.
     */
    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel source) {
            return new FileEntity(source);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };
}
