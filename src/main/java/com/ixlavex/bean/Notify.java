/*
 * Realm-stored notification: id, title, description, an action string with three parameter
 * strings, isChecked and isShowTime flags, a phone number and a nullable creation time. Every
 * field has a realmGet$/realmSet$ pair for the proxy interface, and a managed proxy subclass
 * overrides that pair to work on stored values instead of these fields.
 */
package com.ixlavex.bean;

import io.realm.RealmObject;
import io.realm.com_ixlavex_bean_NotifyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Notify extends RealmObject implements com_ixlavex_bean_NotifyRealmProxyInterface {

    /**
     * A primitive long that stays 0 until something sets it; this class assigns no id of its own.
     */
    public long id;
    public String title;
    public String description;
    public String action;
    public String para1;//差url
    public String para2;//差缺省
    public String para3;

    public boolean isChecked;

    public  boolean isShowTime;

    public String phoneNum;
    /**
     * createTime is a boxed Long, so unlike the other fields it can be null; unboxing a missing
     * value, as in long t = n.createTime, throws NullPointerException.
     */
    public Long createTime;

    /**
     * Only when Realm creates a managed proxy subclass is its object context injected here; a
     * plain new instance skips it.
     */
    public Notify(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$action() {
        return action;
    }

    @Override
    public void realmSet$action(String action) {
        this.action = action;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public boolean realmGet$isChecked() {
        return isChecked;
    }

    @Override
    public void realmSet$isChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public String realmGet$phoneNum() {
        return phoneNum;
    }

    @Override
    public void realmSet$phoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public String realmGet$para1() {
        return para1;
    }

    @Override
    public void realmSet$para1(String para1) {
        this.para1 = para1;
    }

    @Override
    public String realmGet$para2() {
        return para2;
    }

    @Override
    public void realmSet$para2(String para2) {
        this.para2 = para2;
    }

    @Override
    public String realmGet$para3() {
        return para3;
    }

    @Override
    public void realmSet$para3(String para3) {
        this.para3 = para3;
    }

    @Override
    public boolean realmGet$isShowTime() {
        return isShowTime;
    }

    @Override
    public void realmSet$isShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    /**
     * Returns the boxed value as it is, so callers get null when no time was set and must check
     * before unboxing.
     */
    @Override
    public Long realmGet$createTime() {
        return createTime;
    }

    @Override
    public void realmSet$createTime(Long createTime) {
        this.createTime = createTime;
    }
}
