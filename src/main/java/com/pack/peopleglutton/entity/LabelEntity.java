/*
 * Serves several picker lists with one shape. The outer object holds a list of ListBean items plus
 * four ids, and an add request fills the id that matches the kind of entry it created. ListBean
 * keeps menu, label, material and dish fields side by side in one class, and any field not set
 * stays 0 or null. ListBean is Parcelable and has setters for every field, so items can be built
 * or edited on the client and passed between components; the outer class is not Parcelable.
 */
package com.pack.peopleglutton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 标签 (menus, labels, materials and dishes of the label picker). An add request answers with the new
 * id in menu_id, label_id, m_id or dish_id.
 */
public class LabelEntity {

    private List<ListBean> list;
    /**
     * 0 also means the id was not set, since an int cannot be null.
     */
    private int menu_id;
    private int label_id;
    private int m_id;
    private int dish_id;

    public List<ListBean> getList() {
        return list;
    }

    public int getMenu_id() {
        return menu_id;
    }

    public int getLabel_id() {
        return label_id;
    }

    public int getM_id() {
        return m_id;
    }

    public int getDish_id() {
        return dish_id;
    }

    /**
     * Setters cover every field, so items can be built on the client as well as filled from a
     * response.
     */
    public static class ListBean implements Parcelable {

        private int menu_id;
        private String name;
        private int label_id;
        private String label_name;
        private int m_id;
        private int dish_id;
        private String dish_name;
        /**
         * Client-side selection flag.
         */
        private int select;

        public int getMenu_id() {
            return menu_id;
        }

        public void setMenu_id(int menu_id) {
            this.menu_id = menu_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLabel_id() {
            return label_id;
        }

        public void setLabel_id(int label_id) {
            this.label_id = label_id;
        }

        public String getLabel_name() {
            return label_name;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

        public int getM_id() {
            return m_id;
        }

        public void setM_id(int m_id) {
            this.m_id = m_id;
        }

        public int getDish_id() {
            return dish_id;
        }

        public void setDish_id(int dish_id) {
            this.dish_id = dish_id;
        }

        public String getDish_name() {
            return dish_name;
        }

        public void setDish_name(String dish_name) {
            this.dish_name = dish_name;
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }

        public ListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eight values in field order; the Parcel constructor must read them back in the
         * same order, or later fields receive the wrong values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.menu_id);
            dest.writeString(this.name);
            dest.writeInt(this.label_id);
            dest.writeString(this.label_name);
            dest.writeInt(this.m_id);
            dest.writeInt(this.dish_id);
            dest.writeString(this.dish_name);
            // select is parcelled too, so a checked state survives being passed to another
            // component.
            dest.writeInt(this.select);
        }

        protected ListBean(Parcel in) {
            this.menu_id = in.readInt();
            this.name = in.readString();
            this.label_id = in.readInt();
            this.label_name = in.readString();
            this.m_id = in.readInt();
            this.dish_id = in.readInt();
            this.dish_name = in.readString();
            this.select = in.readInt();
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
