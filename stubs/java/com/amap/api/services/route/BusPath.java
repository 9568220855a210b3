// Stand-in for the AMap bus route path: one way from start to target as steps, with its totals.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Every value is fixed by the constructor, with none of the setters the AMap class has.
 */
public class BusPath implements Parcelable {

    private final float distance;
    private final long duration;
    private final float cost;
    private final float walkDistance;
    private final float busDistance;
    private final List<BusStep> steps;

    public BusPath(float distance, long duration, float cost, float walkDistance, float busDistance, List<BusStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.cost = cost;
        this.walkDistance = walkDistance;
        this.busDistance = busDistance;
        this.steps = steps;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    /** Fare in yuan. */
    public float getCost() {
        return cost;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public float getBusDistance() {
        return busDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeLong(duration);
        dest.writeFloat(cost);
        dest.writeFloat(walkDistance);
        dest.writeFloat(busDistance);
        dest.writeTypedList(steps);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            float distance = in.readFloat();
            long duration = in.readLong();
            float cost = in.readFloat();
            float walkDistance = in.readFloat();
            float busDistance = in.readFloat();
            List<BusStep> steps = new ArrayList<>();
            in.readTypedList(steps, BusStep.CREATOR);
            return new BusPath(distance, duration, cost, walkDistance, busDistance, steps);
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
