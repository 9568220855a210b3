// Stand-in for the AMap bus route result: the computed paths from start to target and the taxi fare for the trip.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult implements Parcelable {

    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final float taxiCost;
    private final List<BusPath> paths;

    public BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, float taxiCost, List<BusPath> paths) {
        this.startPos = startPos;
        this.targetPos = targetPos;
        this.taxiCost = taxiCost;
        this.paths = paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    /** Yuan. */
    public float getTaxiCost() {
        return taxiCost;
    }

    public List<BusPath> getPaths() {
        return paths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startPos, flags);
        dest.writeParcelable(targetPos, flags);
        dest.writeFloat(taxiCost);
        dest.writeTypedList(paths);
    }

    public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
        @Override
        public BusRouteResult createFromParcel(Parcel in) {
            LatLonPoint start = in.readParcelable(LatLonPoint.class.getClassLoader());
            LatLonPoint target = in.readParcelable(LatLonPoint.class.getClassLoader());
            float taxiCost = in.readFloat();
            List<BusPath> paths = new ArrayList<>();
            in.readTypedList(paths, BusPath.CREATOR);
            return new BusRouteResult(start, target, taxiCost, paths);
        }

        @Override
        public BusRouteResult[] newArray(int size) {
            return new BusRouteResult[size];
        }
    };
}
