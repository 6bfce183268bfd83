/*
 * Creator that Android uses to rebuild ExposureModel objects from a Parcel, through
 * ExposureModel's Parcel constructor, and to allocate correctly typed ExposureModel arrays.
 */
package com.tortemex.pollutionreport.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ExposureModelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ExposureModel fromParcel(Parcel in) {
        return new ExposureModel(in);
    }

    public ExposureModel[] createArray(int size) {
        return new ExposureModel[size];
    }
}
