/*
 * Holds one detected threat as four strings (class, info, name, package) that move between
 * components either as an Android Parcel or as JSON through Gson. The @Expose and @SerializedName
 * annotations make Gson use the JSON keys shown rather than the Java field names. The Parcel
 * constructor and writeToParcel must keep the same field order, because a Parcel is read back by
 * position. toString joins the four fields with separators built at run time by decodeString from
 * the shared byte table.
 */
package com.caldefen.android.internal.vguard.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.ThreatInfoCreator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BasicThreatInfo implements Parcelable {

    /**
     * Read by decodeString for its step values, and indexed directly in toString to supply seeds,
     * so changing any entry changes every separator built from it.
     */
    private static final byte[] lookupTable = new byte[]{39, 22, -13, 68, -11, -1, 22, 13, -10, 58, -32, 20, -9, 9, 66, 35, -66, -11, -1, 22, 13, -10, 47, -10, -3, 17, 52, 35, -66, -11, -1, 22, 13, -10, 52, -28, 17, 0, 62, 35, -66, -11, -1, 22, 13, -10, 45, -8, 7, 1, 19, 3, 11, 37, 14, 19, 35};

    /**
     * Parcelable requires a public static CREATOR field, and unparcelling goes through this
     * instance.
     */
    public static final Creator CREATOR = new ThreatInfoCreator();
    
    @Expose
    @SerializedName("mThreatClass")
    private String threatClass;
    @Expose
    @SerializedName("mThreatInfo")
    private String threatInfo;
    @Expose
    @SerializedName("mThreatName")
    private String threatName;
    @Expose
    @SerializedName("mThreatPackageID")
    private String threatPackage;

    /**
     * Reads in the same order writeToParcel writes (class, info, name, package); swapping either
     * side would silently put values into the wrong fields.
     */
    public BasicThreatInfo(Parcel in) {
        threatClass = in.readString();
        threatInfo = in.readString();
        threatName = in.readString();
        threatPackage = in.readString();
    }

    /**
     * Leaves threatPackage null. Each argument is interned, so a null argument throws
     * NullPointerException here, even though the setters accept null.
     */
    public BasicThreatInfo(String threatClass, String threatName, String threatInfo) {
        this.threatClass = threatClass.intern();
        this.threatName = threatName.intern();
        this.threatInfo = threatInfo.intern();
    }

    /**
     * Same as the three-argument form, but a null threatPackage also throws NullPointerException
     * from intern().
     */
    public BasicThreatInfo(String threatClass, String threatName, String threatInfo, String threatPackage) {
        this.threatClass = threatClass.intern();
        this.threatName = threatName.intern();
        this.threatInfo = threatInfo.intern();
        this.threatPackage = threatPackage.intern();
    }

    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        // Builds lengthSeed*5+13 bytes, so lengthSeed 1 gives 18. The first byte is 84 -
        // valueSeed*75. Each later byte is the previous value minus the table entry at the next
        // index plus 9, starting one past 39 - indexSeed*12. The int is cast to byte, so it wraps.
        // The hibyte-0 String constructor maps each byte to a char from 0 to 255. Seeds that run
        // past the table throw ArrayIndexOutOfBoundsException.
        byte[] out = new byte[lengthSeed * 5 + 13];
        int i = 39 - indexSeed * 12;
        byte[] table = lookupTable;
        int j = 84 - valueSeed * 75;
        int k = -1;
        int l = i;
        while (true) {
            k += 1;
            i = l + 1;
            out[k] = ((byte) j);
            if (k == out.length - 1) {
                break;
            }
            l = i;
            j = j - table[i] + 9;
        }
        return new String(out, 0);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public String getThreatClass() {
        return threatClass;
    }

    public String getThreatInfo() {
        return threatInfo;
    }

    public String getThreatName() {
        return threatName;
    }

    public String getThreatPackage() {
        return threatPackage;
    }

    /**
     * Unlike the constructors, the setters do not intern and accept null.
     */
    public void setThreatClass(String threatClass) {
        this.threatClass = threatClass;
    }

    public void setThreatInfo(String threatInfo) {
        this.threatInfo = threatInfo;
    }

    public void setThreatName(String threatName) {
        this.threatName = threatName;
    }

    public void setThreatPackage(String threatPackage) {
        this.threatPackage = threatPackage;
    }

    @Override
    public String toString() {
        // Each separator comes from decodeString with seeds read from lookupTable, and the whole
        // result is interned. A null field shows up as the text "null".
        return (decodeString(lookupTable[37], lookupTable[51], lookupTable[37]).intern() + this.threatClass + decodeString(lookupTable[37], lookupTable[37] + 2, lookupTable[49]).intern() + this.threatName + decodeString(lookupTable[37], lookupTable[49], lookupTable[49]).intern() + this.threatInfo + decodeString(lookupTable[49], lookupTable[37], lookupTable[49]).intern() + this.threatPackage).intern();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString accepts null, and the Parcel constructor's readString returns it as null, so
        // unset fields such as threatPackage survive the round trip.
        parcel.writeString(this.threatClass);
        parcel.writeString(this.threatInfo);
        parcel.writeString(this.threatName);
        parcel.writeString(this.threatPackage);
    }

}
