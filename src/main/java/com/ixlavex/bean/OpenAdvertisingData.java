/*
 * Parcelable ad record: id, name, picture and link URLs, client type, a skip flag, and display
 * time and count. The Parcel constructor and writeToParcel share one sequence that differs from
 * the field declaration order (clientType and skip come before the two display ints), and a Parcel
 * returns values by position, so both methods must change together.
 */
package com.ixlavex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenAdvertisingData implements Parcelable {

    public int id;
    public String name;
    public String pictureUrl;
    public String advertisingUrl;
    public int displayTime;
    public int displayNumber;
    public String clientType;
    public boolean skip;

    protected OpenAdvertisingData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        pictureUrl = in.readString();
        advertisingUrl = in.readString();
        clientType = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte gives true.
        skip = in.readByte() != 0;
        displayTime = in.readInt();
        displayNumber = in.readInt();
    }

    public static final Creator<OpenAdvertisingData> CREATOR = new Creator<OpenAdvertisingData>() {
        @Override
        public OpenAdvertisingData createFromParcel(Parcel in) {
            return new OpenAdvertisingData(in);
        }

        @Override
        public OpenAdvertisingData[] newArray(int size) {
            return new OpenAdvertisingData[size];
        }
    };

    /**
     * Leaves every field at its Java default: 0 for the ints, null for the strings and false for
     * skip.
     */
    public OpenAdvertisingData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(pictureUrl);
        dest.writeString(advertisingUrl);
        dest.writeString(clientType);
        dest.writeByte((byte) (skip ? 1 : 0));
        dest.writeInt(displayTime);
        dest.writeInt(displayNumber);
    }
}
