/*
 * Holds a seller's list of menu items and lets the whole tree travel through an Android Parcel,
 * for example inside an Intent or Bundle. The outer object writes its list with writeTypedList.
 * Each ListBean writes its own fields and then hands its nested FileBean to writeParcelable.
 * FileBean writes only strings and ints. Each Parcel constructor reads back in exactly the order
 * its writeToParcel wrote, and the CREATOR fields are what Parcel uses to rebuild each level. Any
 * field added to one side must be added at the same position on the other.
 */
package com.pack.peopleglutton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SellerIndexCookbookEntity implements Parcelable {


    /**
     * May be null. writeTypedList records a null list, and createTypedArrayList then gives null
     * back, so a null list stays null after the round trip.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count followed by each ListBean through its own writeToParcel, so the
        // element layout is fixed by ListBean.
        dest.writeTypedList(this.list);
    }

    public SellerIndexCookbookEntity() {
    }

    protected SellerIndexCookbookEntity(Parcel in) {
        // Rebuilds each element with ListBean.CREATOR. It must pair with the writeTypedList call
        // in writeToParcel, which wrote the count that this read consumes.
        this.list = in.createTypedArrayList(ListBean.CREATOR);
    }

    /**
     * Parcel looks up this static CREATOR by its exact name to rebuild the object;
     * createFromParcel simply delegates to the protected constructor.
     */
    public static final Creator<SellerIndexCookbookEntity> CREATOR = new Creator<SellerIndexCookbookEntity>() {
        @Override
        public SellerIndexCookbookEntity createFromParcel(Parcel source) {
            return new SellerIndexCookbookEntity(source);
        }

        @Override
        public SellerIndexCookbookEntity[] newArray(int size) {
            return new SellerIndexCookbookEntity[size];
        }
    };

    /**
     * One menu entry: name, price and description as strings, numeric id and flag values, and an
     * optional FileBean. Price is kept as a string, so no numeric checks happen here.
     */
    public static class ListBean implements Parcelable {

        private String name;
        private String price;
        private String desc;
        private FileBean file;
        private int menu_id;
        private int recommend;
        private int isSelect;

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public FileBean getFile() {
            return file;
        }

        public void setFile(FileBean file) {
            this.file = file;
        }

        public int getMenu_id() {
            return menu_id;
        }

        public void setMenu_id(int menu_id) {
            this.menu_id = menu_id;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public ListBean() {
        }

        /**
         * Describes one attached media file by saved name, two string references, an int ext value
         * and pixel height and width. Every field is a string or an int, so its Parcel form has no
         * nesting.
         */
        public static class FileBean implements Parcelable {

            private String save_name;
            private int ext;
            private String gif;
            private String cover;
            private int height;
            private int width;

            public String getSave_name() {
                return save_name;
            }

            public void setSave_name(String save_name) {
                this.save_name = save_name;
            }

            public int getExt() {
                return ext;
            }

            public void setExt(int ext) {
                this.ext = ext;
            }

            public String getGif() {
                return gif;
            }

            public void setGif(String gif) {
                this.gif = gif;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public FileBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order is save_name, ext, gif, cover, height, width. The constructor
                // below reads these six values in the same sequence.
                dest.writeString(this.save_name);
                dest.writeInt(this.ext);
                dest.writeString(this.gif);
                dest.writeString(this.cover);
                dest.writeInt(this.height);
                dest.writeInt(this.width);
            }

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is three strings, the nested file, then three ints. The ListBean(Parcel)
            // constructor mirrors it step for step.
            dest.writeString(this.name);
            dest.writeString(this.price);
            dest.writeString(this.desc);
            // writeParcelable stores the concrete class name before the contents and also accepts
            // a null file. This is why the read side needs a class loader.
            dest.writeParcelable(this.file, flags);
            dest.writeInt(this.menu_id);
            dest.writeInt(this.recommend);
            dest.writeInt(this.isSelect);
        }

        protected ListBean(Parcel in) {
            this.name = in.readString();
            this.price = in.readString();
            this.desc = in.readString();
            // The class loader of FileBean resolves the class name stored by writeParcelable. A
            // null file written earlier comes back as null.
            this.file = in.readParcelable(FileBean.class.getClassLoader());
            this.menu_id = in.readInt();
            this.recommend = in.readInt();
            this.isSelect = in.readInt();
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
