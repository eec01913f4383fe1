/*
 * Parcelable record of five strings (title, label, draw amount, draw type, balance) that Android
 * components can pass in a Parcel. writeToParcel and the Parcel constructor have to keep the same
 * field order, because a Parcel hands values back by position, not by name.
 */
package com.ixlavex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EncashmentData implements Parcelable {

    public String title;
    public String label;
    public String drawMoneyAmount;
    public String drawMoneyType;
    public String balanceAmount;

    /**
     * Reads in exactly the write order; swapping two lines would silently put, for example,
     * label's text into title.
     */
    protected EncashmentData(Parcel in) {
        title = in.readString();
        label = in.readString();
        drawMoneyAmount = in.readString();
        drawMoneyType = in.readString();
        balanceAmount = in.readString();
    }

    public static final Creator<EncashmentData> CREATOR = new Creator<EncashmentData>() {
        @Override
        public EncashmentData createFromParcel(Parcel in) {
            return new EncashmentData(in);
        }

        @Override
        public EncashmentData[] newArray(int size) {
            return new EncashmentData[size];
        }
    };

    public EncashmentData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(label);
        dest.writeString(drawMoneyAmount);
        dest.writeString(drawMoneyType);
        dest.writeString(balanceAmount);
    }
}
