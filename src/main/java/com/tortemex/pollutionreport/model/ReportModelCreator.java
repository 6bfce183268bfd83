/*
 * Creator that Android uses to rebuild ReportModel objects from a Parcel, through ReportModel's
 * Parcel constructor, and to allocate correctly typed ReportModel arrays.
 */
package com.tortemex.pollutionreport.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ReportModelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ReportModel fromParcel(Parcel in) {
        return new ReportModel(in);
    }

    public ReportModel[] createArray(int size) {
        return new ReportModel[size];
    }
}
