/*
 * Banner record that Android can pass between components as a Parcelable, writing and reading its
 * seven fields in one fixed order.
 */
package com.ixlavex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerData implements Parcelable {

    public int id;
    public int advertisingPoolId;
    public String name;
    public String pictureUrl;
    public String advertisingUrl;
    public String startTime;
    public boolean skip;

    public BannerData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must be
     * added at the same position in both methods.
     */
    protected BannerData(Parcel in) {
        id = in.readInt();
        advertisingPoolId = in.readInt();
        name = in.readString();
        pictureUrl = in.readString();
        advertisingUrl = in.readString();
        startTime = in.readString();
        // The boolean travels as a byte: true is written as 1, and any non-zero byte reads back as
        // true.
        skip = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
        @Override
        public BannerData createFromParcel(Parcel in) {
            return new BannerData(in);
        }

        @Override
        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(advertisingPoolId);
        dest.writeString(name);
        dest.writeString(pictureUrl);
        dest.writeString(advertisingUrl);
        dest.writeString(startTime);
        dest.writeByte((byte) (skip ? 1 : 0));
    }
}
