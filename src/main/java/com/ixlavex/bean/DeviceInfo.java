/*
 * Device record with position, distance, status and use fields; equality rests on only a subset of
 * them.
 */
package com.ixlavex.bean;

import java.util.Objects;

public class DeviceInfo{

    public int type;
    public String icon;
    public String name;
    public String miPaoCode;
    public boolean auth;
    public boolean deposit;
    public double distance;
    public double latitude;
    public double longitude;
    public int status;
    public int useType;
    public String description;
    public boolean nearest;
    public long usedOrderStartTime;//已使用订单开始时间
    public int ridingPosition;//当前骑行状态

    /**
     * hashCode and equals both use only type, status, nearest, miPaoCode and icon, which keeps
     * their contract. Two records that differ only in distance or coordinates compare equal, e.g.
     * the same device reported at distances 120.0 and 80.0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, status, miPaoCode, icon, nearest);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DeviceInfo that = (DeviceInfo) obj;
        return type == that.type &&
                status == that.status &&
                nearest == that.nearest &&
                Objects.equals(miPaoCode, that.miPaoCode) &&
                Objects.equals(icon, that.icon);
    }
}
