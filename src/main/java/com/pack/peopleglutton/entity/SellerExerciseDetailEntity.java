/*
 * Carries one activity's detail: title, content, price, discount, start and end dates, the is_over
 * and status flags, and linked menus and files. It implements Parcelable so it can travel between
 * Android components. writeToParcel and the Parcel constructor handle the same eleven fields in
 * the same order, and menu_arr and file_arr are handled through the nested beans' CREATORs. status
 * is the only field with a setter. MenuArrBean and FileArrBean each parcel their own fields in the
 * same way.
 */
package com.pack.peopleglutton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 活动详情 (/api/activity/detail)
 */
public class SellerExerciseDetailEntity implements Parcelable {

    private int activity_id;
    private String title;
    private String content;
    /**
     * price and discount are both strings exactly as received, so any arithmetic needs parsing
     * first.
     */
    private String price;
    private String discount;
    /**
     * yyyy-MM-dd
     */
    private String start_time;
    /**
     * yyyy-MM-dd
     */
    private String end_time;
    /**
     * is_over and status are independent ints, and both are parcelled as ints.
     */
    private int is_over;
    private int status;
    private List<MenuArrBean> menu_arr;
    private List<FileArrBean> file_arr;

    public int getActivity_id() {
        return activity_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_over() {
        return is_over;
    }

    public int getStatus() {
        return status;
    }

    /**
     * This is the only setter. A copy rebuilt from a Parcel keeps the status it had when it was
     * written.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public List<MenuArrBean> getMenu_arr() {
        return menu_arr;
    }

    public List<FileArrBean> getFile_arr() {
        return file_arr;
    }

    public SellerExerciseDetailEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activity_id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.price);
        dest.writeString(this.discount);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeInt(this.is_over);
        dest.writeInt(this.status);
        // A null list is written as a marker and comes back as null.
        dest.writeTypedList(this.menu_arr);
        dest.writeTypedList(this.file_arr);
    }

    /**
     * Reads fields in exactly the write order. menu_arr and file_arr must use the CREATOR of the
     * element type written at each position.
     */
    protected SellerExerciseDetailEntity(Parcel in) {
        this.activity_id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.price = in.readString();
        this.discount = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.is_over = in.readInt();
        this.status = in.readInt();
        this.menu_arr = in.createTypedArrayList(MenuArrBean.CREATOR);
        this.file_arr = in.createTypedArrayList(FileArrBean.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<SellerExerciseDetailEntity> CREATOR = new Creator<SellerExerciseDetailEntity>() {
        @Override
        public SellerExerciseDetailEntity createFromParcel(Parcel source) {
            return new SellerExerciseDetailEntity(source);
        }

        @Override
        public SellerExerciseDetailEntity[] newArray(int size) {
            return new SellerExerciseDetailEntity[size];
        }
    };

    /**
     * One menu linked to the activity, parcelled as menu_id and then name.
     */
    public static class MenuArrBean implements Parcelable {

        private int menu_id;
        private String name;

        public int getMenu_id() {
            return menu_id;
        }

        public String getName() {
            return name;
        }

        public MenuArrBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.menu_id);
            dest.writeString(this.name);
        }

        protected MenuArrBean(Parcel in) {
            this.menu_id = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<MenuArrBean> CREATOR = new Creator<MenuArrBean>() {
            @Override
            public MenuArrBean createFromParcel(Parcel source) {
                return new MenuArrBean(source);
            }

            @Override
            public MenuArrBean[] newArray(int size) {
                return new MenuArrBean[size];
            }
        };
    }

    /**
     * One attached file with its height and width. It is parcelled as save_name, height and width,
     * and read back in that order.
     */
    public static class FileArrBean implements Parcelable {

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

        public FileArrBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.save_name);
            dest.writeInt(this.height);
            dest.writeInt(this.width);
        }

        protected FileArrBean(Parcel in) {
            this.save_name = in.readString();
            this.height = in.readInt();
            this.width = in.readInt();
        }

        public static final Creator<FileArrBean> CREATOR = new Creator<FileArrBean>() {
            @Override
            public FileArrBean createFromParcel(Parcel source) {
                return new FileArrBean(source);
            }

            @Override
            public FileArrBean[] newArray(int size) {
                return new FileArrBean[size];
            }
        };
    }
}
