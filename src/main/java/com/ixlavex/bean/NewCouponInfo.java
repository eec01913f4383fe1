/*
 * Realm-stored coupon record: a type string, an integer amout, start and end times as longs, and a
 * user id. Each field is exposed through its matching realmGet$/realmSet$ pair from the proxy
 * interface; a managed instance is a proxy subclass that overrides these, so its values live in
 * the Realm rather than in the plain fields, which hold data only for an unmanaged copy.
 */
package com.ixlavex.bean;

import io.realm.RealmObject;
import io.realm.com_ixlavex_bean_NewCouponInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class NewCouponInfo extends RealmObject implements com_ixlavex_bean_NewCouponInfoRealmProxyInterface {

    public String couponType;
    public int amout;
    public long startDate;
    public long endDate;
    public int userId;

    /**
     * Only when Realm creates a managed proxy subclass is its object context injected here; a
     * plain new instance skips it.
     */
    public NewCouponInfo(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$couponType() {
        return couponType;
    }

    @Override
    public void realmSet$couponType(String couponType) {
        this.couponType = couponType;
    }

    @Override
    public int realmGet$amout() {
        return amout;
    }

    @Override
    public void realmSet$amout(int amout) {
        this.amout = amout;
    }

    @Override
    public long realmGet$startDate() {
        return startDate;
    }

    @Override
    public void realmSet$startDate(long startDate) {
        this.startDate = startDate;
    }

    @Override
    public long realmGet$endDate() {
        return endDate;
    }

    @Override
    public void realmSet$endDate(long endDate) {
        this.endDate = endDate;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }
}
