/*
 * Carries a single name through an Intent. writeToParcel and the Parcel constructor write and read
 * that one string in the same order.
 */
package com.pack.peopleglutton.widget.cityselector;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The city picked in CityListSelectActivity, returned under the extra "city_info".
 */
public class CityInfoBean implements Parcelable {

    private String name;

    public CityInfoBean(String name) {
        this.name = name;
    }

    /**
     * Must read fields in the order writeToParcel writes them.
     */
    protected CityInfoBean(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this public static field named CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<CityInfoBean> CREATOR = new Creator<CityInfoBean>() {
        @Override
        public CityInfoBean createFromParcel(Parcel in) {
            return new CityInfoBean(in);
        }

        @Override
        public CityInfoBean[] newArray(int size) {
            return new CityInfoBean[size];
        }
    };
}
