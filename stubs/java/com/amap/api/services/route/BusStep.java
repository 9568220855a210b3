// Stand-in for the AMap bus route step: one part of a bus route (a walk, a bus ride, and in general a railway or taxi part).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class BusStep implements Parcelable {

    private RouteBusLineItem busLine;
    private RouteBusWalkItem walk;
    private RouteRailwayItem railway;
    private TaxiItem taxi;

    public BusStep() {
    }

    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    public void setBusLine(RouteBusLineItem busLine) {
        this.busLine = busLine;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public void setWalk(RouteBusWalkItem walk) {
        this.walk = walk;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }

    public void setRailway(RouteRailwayItem railway) {
        this.railway = railway;
    }

    public TaxiItem getTaxi() {
        return taxi;
    }

    public void setTaxi(TaxiItem taxi) {
        this.taxi = taxi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(busLine, flags);
        dest.writeParcelable(walk, flags);
        dest.writeParcelable(railway, flags);
        dest.writeParcelable(taxi, flags);
    }

    public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
        @Override
        public BusStep createFromParcel(Parcel in) {
            BusStep step = new BusStep();
            step.busLine = in.readParcelable(RouteBusLineItem.class.getClassLoader());
            step.walk = in.readParcelable(RouteBusWalkItem.class.getClassLoader());
            step.railway = in.readParcelable(RouteRailwayItem.class.getClassLoader());
            step.taxi = in.readParcelable(TaxiItem.class.getClassLoader());
            return step;
        }

        @Override
        public BusStep[] newArray(int size) {
            return new BusStep[size];
        }
    };
}
