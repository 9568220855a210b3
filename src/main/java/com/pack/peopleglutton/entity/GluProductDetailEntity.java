/*
 * Carries the full detail of one work as a diner sees it: the author's profile and role, the
 * linked shop, the view and like counters, the viewer's collect, like and follow flags, the media
 * files and the sharing texts. It implements Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must list the fields in the same order,
 * because a Parcel is read back by position. Media travels as a typed list of FileBean, and
 * FileBean's own CREATOR rebuilds each item.
 */
package com.pack.peopleglutton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 作品详情 on the diner's side (/api/works/info)
 */
public class GluProductDetailEntity implements Parcelable {

    private int works_id;
    private int uid;
    private String username;
    private String avatar;
    private int sex;
    private int age;
    private String constellation;
    /**
     * 1 食客, 2 商家
     */
    private int role;
    private int shop_id;
    private String shop_name;
    private String desc;
    private int views;
    private int is_collect;
    private int is_like;
    private int is_focus;
    private int like_num;
    private List<FileBean> file;
    private String share_title;
    private String share_sub_title;
    private String share_icon;
    private String share_url;

    public int getWorks_id() {
        return works_id;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getRole() {
        return role;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getDesc() {
        return desc;
    }

    public int getViews() {
        return views;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * Setters exist only for the three viewer flags and like_num, so these are the only fields
     * that can change after the object is filled or unparcelled.
     */
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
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

    public GluProductDetailEntity() {
    }

    /**
     * 0 means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 21 values in declaration order. A field added to the class must go here and into the
     * Parcel constructor at the same position, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.works_id);
        dest.writeInt(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.avatar);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.constellation);
        dest.writeInt(this.role);
        dest.writeInt(this.shop_id);
        dest.writeString(this.shop_name);
        dest.writeString(this.desc);
        dest.writeInt(this.views);
        dest.writeInt(this.is_collect);
        dest.writeInt(this.is_like);
        dest.writeInt(this.is_focus);
        dest.writeInt(this.like_num);
        // writeTypedList writes the list size first, or -1 for a null list, then each FileBean
        // through its own writeToParcel.
        dest.writeTypedList(this.file);
        dest.writeString(this.share_title);
        dest.writeString(this.share_sub_title);
        dest.writeString(this.share_icon);
        dest.writeString(this.share_url);
    }

    /**
     * Rebuilds the object by reading the values in exactly the order writeToParcel wrote them; it
     * is protected so a subclass can chain to it.
     */
    protected GluProductDetailEntity(Parcel in) {
        this.works_id = in.readInt();
        this.uid = in.readInt();
        this.username = in.readString();
        this.avatar = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.constellation = in.readString();
        this.role = in.readInt();
        this.shop_id = in.readInt();
        this.shop_name = in.readString();
        this.desc = in.readString();
        this.views = in.readInt();
        this.is_collect = in.readInt();
        this.is_like = in.readInt();
        this.is_focus = in.readInt();
        this.like_num = in.readInt();
        // createTypedArrayList returns null when -1 was written, so a null file list comes back as
        // null, not as an empty list.
        this.file = in.createTypedArrayList(FileBean.CREATOR);
        this.share_title = in.readString();
        this.share_sub_title = in.readString();
        this.share_icon = in.readString();
        this.share_url = in.readString();
    }

    /**
     * Android looks up this public static field by name to recreate the object from a Parcel.
     */
    public static final Creator<GluProductDetailEntity> CREATOR = new Creator<GluProductDetailEntity>() {
        @Override
        public GluProductDetailEntity createFromParcel(Parcel source) {
            return new GluProductDetailEntity(source);
        }

        @Override
        public GluProductDetailEntity[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new GluProductDetailEntity[size];
        }
    };

    /**
     * One picture or video of the work. Unlike ProductDetailEntity.FileBean it also parcels
     * isSelect, so its Parcel layout holds seven values, not six, and neither type can read the
     * other's data.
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
        /**
         * Client-side selection flag.
         */
        private int isSelect;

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

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public FileBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the seven values in field order, ending with isSelect, so a selection made on the
         * client survives a pass through a Parcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.save_name);
            dest.writeInt(this.ext);
            dest.writeString(this.gif);
            dest.writeString(this.cover);
            dest.writeInt(this.height);
            dest.writeInt(this.width);
            dest.writeInt(this.isSelect);
        }

        /**
         * Must read the same seven values in the same order as writeToParcel.
         */
        protected FileBean(Parcel in) {
            this.save_name = in.readString();
            this.ext = in.readInt();
            this.gif = in.readString();
            this.cover = in.readString();
            this.height = in.readInt();
            this.width = in.readInt();
            this.isSelect = in.readInt();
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
