/*
 * Rebuilds BasicThreatInfo objects from a Parcel and makes arrays of them, as the Parcelable
 * creator Android calls when unparcelling.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

public class ThreatInfoCreator implements Parcelable.Creator<BasicThreatInfo> {

    @Override
    public BasicThreatInfo createFromParcel(final Parcel in) {
        // The BasicThreatInfo constructor reads the fields, so it must read them in the order they
        // were written.
        return new BasicThreatInfo(in);
    }

    @Override
    public BasicThreatInfo[] newArray(final int size) {
        return new BasicThreatInfo[size];
    }
}
