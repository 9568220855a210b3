package com.pack.peopleglutton.entity;

import android.os.Parcel;

/**
 * 活动详情 on the diner's side (/api/activity/detail); the same detail as SellerExerciseDetailEntity.
 */
public class GluExerciseDetailEntity extends SellerExerciseDetailEntity {

    public GluExerciseDetailEntity() {
    }

    protected GluExerciseDetailEntity(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR, so a parcelled GluExerciseDetailEntity comes back as a GluExerciseDetailEntity.
     */
    public static final Creator<GluExerciseDetailEntity> CREATOR = new Creator<GluExerciseDetailEntity>() {
        @Override
        public GluExerciseDetailEntity createFromParcel(Parcel source) {
            return new GluExerciseDetailEntity(source);
        }

        @Override
        public GluExerciseDetailEntity[] newArray(int size) {
            return new GluExerciseDetailEntity[size];
        }
    };
}
