/*
 * Device list record with display strings, coordinates, category data and span arrays; its
 * identity rests on id, mipaoCode and icon.
 */
package com.ixlavex.bean;

import java.util.Objects;

public class DeviceInfo2 {

    public String icon;
    public int index;
    public String name;
    public String mipaoCode;
    public int status;
    public String districtAddress;
    public long startTime;
    public double longitude;
    public int id;
    public String subsidyMark;
    public String pricing;
    public int categoryFlag;
    public double latitude;
    public String deviceCategory;
    /**
     * Starts as an empty string rather than null.
     */
    public String categoryName = "";
    public int useType;
    public String[] images;
    public String statusSpan;
    public String[] leftSpan;
    public String[] rightSpan;

    public boolean showCategory;

    /**
     * equals and hashCode use the same three fields, so equal objects may still differ in status,
     * address or any other field. For example, id 7 with the same code and icon still matches when
     * one copy has status 0 and the other status 1.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, mipaoCode, icon);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DeviceInfo2 that = (DeviceInfo2) obj;
        return id == that.id &&
                Objects.equals(mipaoCode, that.mipaoCode) &&
                Objects.equals(icon, that.icon);
    }
}
