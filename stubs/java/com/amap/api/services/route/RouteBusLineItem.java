// Stand-in for the AMap bus ride part of a bus route: the line ridden between two stops.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem implements Parcelable {

    private final String busLineName;
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final int passStationNum;
    private final float distance;
    private final float duration;
    private final List<LatLonPoint> polyline;

    public RouteBusLineItem(String busLineName, BusStationItem departureBusStation, BusStationItem arrivalBusStation,
                            int passStationNum, float distance, float duration, List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStationNum = passStationNum;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    /** Stops passed between departure and arrival. */
    public int getPassStationNum() {
        return passStationNum;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busLineName);
        dest.writeParcelable(departureBusStation, flags);
        dest.writeParcelable(arrivalBusStation, flags);
        dest.writeInt(passStationNum);
        dest.writeFloat(distance);
        dest.writeFloat(duration);
        dest.writeTypedList(polyline);
    }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        @Override
        public RouteBusLineItem createFromParcel(Parcel in) {
            String name = in.readString();
            BusStationItem departure = in.readParcelable(BusStationItem.class.getClassLoader());
            BusStationItem arrival = in.readParcelable(BusStationItem.class.getClassLoader());
            int pass = in.readInt();
            float distance = in.readFloat();
            float duration = in.readFloat();
            List<LatLonPoint> polyline = new ArrayList<>();
            in.readTypedList(polyline, LatLonPoint.CREATOR);
            return new RouteBusLineItem(name, departure, arrival, pass, distance, duration, polyline);
        }

        @Override
        public RouteBusLineItem[] newArray(int size) {
            return new RouteBusLineItem[size];
        }
    };
}
