/*
 * Carries one recipe's detail from the menu info reply: the recipe's own fields, the shop's
 * contact and location, dish, material and image lists, and share text. It implements Parcelable
 * so it can be passed between Android components. writeToParcel writes every field in one fixed
 * order, and the Parcel constructor reads them back in exactly that order, using each nested
 * bean's CREATOR for the three lists. is_sell is the only field with a setter. The three nested
 * beans parcel their own fields in the same write-then-read pattern.
 */
package com.pack.peopleglutton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 菜谱详情 (/api/menu/info)
 */
public class SellerCookDetailEntity implements Parcelable {

    private int menu_id;
    private String name;
    /**
     * price is kept as a string exactly as received, so callers must parse it before any
     * arithmetic.
     */
    private String price;
    private String cook_time;
    private String desc;
    private int is_sell;
    private String shop_name;
    private String tel;
    private int parking_num;
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * latitude and longitude are strings as received and must be parsed before they can be used as
     * numbers.
     */
    private String latitude;
    private String longitude;
    /**
     * The three lists stay null until filled. writeTypedList writes a marker for a null list, and
     * createTypedArrayList then returns null, so a null list stays null after a round trip.
     */
    private List<DishBean> dish;
    private List<MaterialBean> material;
    private List<FileBean> file;
    private String share_title;
    private String share_sub_title;
    private String share_icon;
    private String share_url;

    public int getMenu_id() {
        return menu_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCook_time() {
        return cook_time;
    }

    public String getDesc() {
        return desc;
    }

    public int getIs_sell() {
        return is_sell;
    }

    /**
     * This is the only mutator outside the Parcel constructor. A copy rebuilt from a Parcel keeps
     * the value it had when it was written and does not see later calls on the original.
     */
    public void setIs_sell(int is_sell) {
        this.is_sell = is_sell;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getTel() {
        return tel;
    }

    public int getParking_num() {
        return parking_num;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<DishBean> getDish() {
        return dish;
    }

    public List<MaterialBean> getMaterial() {
        return material;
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

    /**
     * Leaves every field at 0 or null until the fields are filled.
     */
    public SellerCookDetailEntity() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.menu_id);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.cook_time);
        dest.writeString(this.desc);
        dest.writeInt(this.is_sell);
        dest.writeString(this.shop_name);
        dest.writeString(this.tel);
        dest.writeInt(this.parking_num);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.address);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // Each element is written through its own writeToParcel, in list order.
        dest.writeTypedList(this.dish);
        dest.writeTypedList(this.material);
        dest.writeTypedList(this.file);
        dest.writeString(this.share_title);
        dest.writeString(this.share_sub_title);
        dest.writeString(this.share_icon);
        dest.writeString(this.share_url);
    }

    /**
     * Reads in the exact order writeToParcel wrote. It is protected, so outside the class only
     * CREATOR or a subclass builds instances from a Parcel.
     */
    protected SellerCookDetailEntity(Parcel in) {
        this.menu_id = in.readInt();
        this.name = in.readString();
        this.price = in.readString();
        this.cook_time = in.readString();
        this.desc = in.readString();
        this.is_sell = in.readInt();
        this.shop_name = in.readString();
        this.tel = in.readString();
        this.parking_num = in.readInt();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.address = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        // Each list must be read with the CREATOR of the same element type that was written at
        // that position.
        this.dish = in.createTypedArrayList(DishBean.CREATOR);
        this.material = in.createTypedArrayList(MaterialBean.CREATOR);
        this.file = in.createTypedArrayList(FileBean.CREATOR);
        this.share_title = in.readString();
        this.share_sub_title = in.readString();
        this.share_icon = in.readString();
        this.share_url = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel.
     */
    public static final Creator<SellerCookDetailEntity> CREATOR = new Creator<SellerCookDetailEntity>() {
        @Override
        public SellerCookDetailEntity createFromParcel(Parcel source) {
            return new SellerCookDetailEntity(source);
        }

        @Override
        public SellerCookDetailEntity[] newArray(int size) {
            // Returns an array of the given size with every slot null, as the Creator contract
            // asks.
            return new SellerCookDetailEntity[size];
        }
    };

    /**
     * One dish linked to the recipe. It is parcelled as dish_id and then dish_name, and read back
     * in that order.
     */
    public static class DishBean implements Parcelable {

        private int dish_id;
        private String dish_name;

        public int getDish_id() {
            return dish_id;
        }

        public String getDish_name() {
            return dish_name;
        }

        public DishBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.dish_id);
            dest.writeString(this.dish_name);
        }

        protected DishBean(Parcel in) {
            this.dish_id = in.readInt();
            this.dish_name = in.readString();
        }

        public static final Creator<DishBean> CREATOR = new Creator<DishBean>() {
            @Override
            public DishBean createFromParcel(Parcel source) {
                return new DishBean(source);
            }

            @Override
            public DishBean[] newArray(int size) {
                return new DishBean[size];
            }
        };
    }

    /**
     * One material row, parcelled as m_id and then name, and read back in that same order.
     */
    public static class MaterialBean implements Parcelable {

        private int m_id;
        private String name;

        public int getM_id() {
            return m_id;
        }

        public String getName() {
            return name;
        }

        public MaterialBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.m_id);
            dest.writeString(this.name);
        }

        protected MaterialBean(Parcel in) {
            this.m_id = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<MaterialBean> CREATOR = new Creator<MaterialBean>() {
            @Override
            public MaterialBean createFromParcel(Parcel source) {
                return new MaterialBean(source);
            }

            @Override
            public MaterialBean[] newArray(int size) {
                return new MaterialBean[size];
            }
        };
    }

    /**
     * One image of the recipe with its height and width.
     */
    public static class FileBean implements Parcelable {

        private String save_name;
        private int height;
        private int width;

        public String getSave_name() {
            return save_name;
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
            // Writes save_name, then height, then width. The reading constructor depends on this
            // order, so swapping height and width here would swap them on the rebuilt object.
            dest.writeString(this.save_name);
            dest.writeInt(this.height);
            dest.writeInt(this.width);
        }

        protected FileBean(Parcel in) {
            this.save_name = in.readString();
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
