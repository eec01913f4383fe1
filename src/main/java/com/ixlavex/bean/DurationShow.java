/*
 * Realm-stored pair of integers, type and isShow, read and written through the proxy-interface
 * accessors below; DurationShow2 carries the same two fields inside a response.
 */
package com.ixlavex.bean;

import io.realm.RealmObject;
import io.realm.com_ixlavex_bean_DurationShowRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class DurationShow extends RealmObject implements com_ixlavex_bean_DurationShowRealmProxyInterface {

    /**
     * type : 1：新用户  2：老用户
     * isShow : 是否显示时长卡
     */


    public int type;
    public int isShow;

    /**
     * Only when Realm creates a managed proxy subclass is its object context injected here; a
     * plain new instance skips the call.
     */
    public DurationShow() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$isShow() {
        return isShow;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$isShow(int isShow) {
        this.isShow = isShow;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
