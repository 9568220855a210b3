// Stand-in for the AMap railway part of a bus route (the computed routes use no railway; the type is carried by BusStep).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteRailwayItem implements Parcelable {

    private final String name;
    private final float distance;

    public RouteRailwayItem(String name, float distance) {
        this.name = name;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public float getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeFloat(distance);
    }

    public static final Creator<RouteRailwayItem> CREATOR = new Creator<RouteRailwayItem>() {
        @Override
        public RouteRailwayItem createFromParcel(Parcel in) {
            return new RouteRailwayItem(in.readString(), in.readFloat());
        }

        @Override
        public RouteRailwayItem[] newArray(int size) {
            return new RouteRailwayItem[size];
        }
    };
}
