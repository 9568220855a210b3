// Stand-in for the AMap walking part of a bus route: the walk to or from a stop, with its steps.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteBusWalkItem implements Parcelable {

    private final LatLonPoint origin;
    private final LatLonPoint destination;
    private final float distance;
    private final long duration;
    private final List<WalkStep> steps;

    public RouteBusWalkItem(LatLonPoint origin, LatLonPoint destination, float distance, long duration, List<WalkStep> steps) {
        this.origin = origin;
        this.destination = destination;
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(destination, flags);
        dest.writeFloat(distance);
        dest.writeLong(duration);
        dest.writeTypedList(steps);
    }

    public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
        @Override
        public RouteBusWalkItem createFromParcel(Parcel in) {
            LatLonPoint origin = in.readParcelable(LatLonPoint.class.getClassLoader());
            LatLonPoint destination = in.readParcelable(LatLonPoint.class.getClassLoader());
            float distance = in.readFloat();
            long duration = in.readLong();
            List<WalkStep> steps = new ArrayList<>();
            in.readTypedList(steps, WalkStep.CREATOR);
            return new RouteBusWalkItem(origin, destination, distance, duration, steps);
        }

        @Override
        public RouteBusWalkItem[] newArray(int size) {
            return new RouteBusWalkItem[size];
        }
    };
}
