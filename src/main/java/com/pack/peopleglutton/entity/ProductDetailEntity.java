/*
 * Carries a work's detail: id, description, top flag, media files and sharing texts, with no
 * author fields and no viewer flags. It is Parcelable, and its protected Parcel constructor lets a
 * subclass reuse the same read order through super(in). writeToParcel and that constructor must
 * list the eight values in the same order, since a Parcel is read by position.
 */
package com.pack.peopleglutton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 作品详情 (/api/works/info)
 */
public class ProductDetailEntity implements Parcelable {

    private int works_id;
    private String desc;
    /**
     * is_top is an int flag with no setter, so it changes only when the object is filled again.
     */
    private int is_top;
    private List<FileBean> file;
    private String share_title;
    private String share_sub_title;
    private String share_icon;
    private String share_url;

    public int getWorks_id() {
        return works_id;
    }

    public String getDesc() {
        return desc;
    }

    public int getIs_top() {
        return is_top;
    }

    public List<FileBean> getFile() {
        return file;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_sub_title() {
        return share_sub_title;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public String getShare_url() {
        return share_url;
    }

    public ProductDetailEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.works_id);
        dest.writeString(this.desc);
        dest.writeInt(this.is_top);
        // The file list is written with its size first, or -1 for null, then each FileBean through
        // its own writeToParcel.
        dest.writeTypedList(this.file);
        dest.writeString(this.share_title);
        dest.writeString(this.share_sub_title);
        dest.writeString(this.share_icon);
        dest.writeString(this.share_url);
    }

    protected ProductDetailEntity(Parcel in) {
        this.works_id = in.readInt();
        this.desc = in.readString();
        this.is_top = in.readInt();
        // Reads a null list back as null and an empty list as empty, through FileBean.CREATOR.
        this.file = in.createTypedArrayList(FileBean.CREATOR);
        this.share_title = in.readString();
        this.share_sub_title = in.readString();
        this.share_icon = in.readString();
        this.share_url = in.readString();
    }

    /**
     * A subclass that defines its own CREATOR is rebuilt as that subclass. Without one, reading it
     * through this CREATOR would give a plain ProductDetailEntity.
     */
    public static final Creator<ProductDetailEntity> CREATOR = new Creator<ProductDetailEntity>() {
        @Override
        public ProductDetailEntity createFromParcel(Parcel source) {
            return new ProductDetailEntity(source);
        }

        @Override
        public ProductDetailEntity[] newArray(int size) {
            return new ProductDetailEntity[size];
        }
    };

    /**
     * Parcels six values with no selection flag, so its layout differs from
     * GluProductDetailEntity.FileBean and neither type can read the other's parcels.
     */
    public static class FileBean implements Parcelable {

        private String save_name;
        /**
         * 1 图片, 2 视频
         */
        private int ext;
        private String gif;
        private String cover;
        private int height;
        private int width;

        public String getSave_name() {
            return save_name;
        }

        public int getExt() {
            return ext;
        }

        public String getGif() {
            return gif;
        }

        public String getCover() {
            return cover;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public FileBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.save_name);
            dest.writeInt(this.ext);
            dest.writeString(this.gif);
            dest.writeString(this.cover);
            dest.writeInt(this.height);
            dest.writeInt(this.width);
        }

        /**
         * Reads the six values in the order writeToParcel wrote them.
         */
        protected FileBean(Parcel in) {
            this.save_name = in.readString();
            this.ext = in.readInt();
            this.gif = in.readString();
            this.cover = in.readString();
            this.height = in.readInt();
            this.width = in.readInt();
        }

        public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
            @Override
            public FileBean createFromParcel(Parcel source) {
                return new FileBean(source);
            }

            @Override
            public FileBean[] newArray(int size) {
                return new FileBean[size];
            }
        };
    }
}
