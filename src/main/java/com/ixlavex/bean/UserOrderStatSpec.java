/*
 * Realm-persisted order statistics nested in UserInfoData, holding only the total duration as a
 * string, with the same realmGet$/realmSet$ accessors.
 */
package com.ixlavex.bean;

import io.realm.RealmObject;
import io.realm.com_ixlavex_bean_UserOrderStatSpecRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserOrderStatSpec extends RealmObject implements com_ixlavex_bean_UserOrderStatSpecRealmProxyInterface {

    /**
     * totalDuration : 1210
     */

    public String totalDuration;

    /**
     * Only Realm proxy instances get their context injected; plain construction leaves
     * totalDuration null.
     */
    public UserOrderStatSpec() {
        // Realm 代理对象需注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$totalDuration() {
        return totalDuration;
    }

    @Override
    public void realmSet$totalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }
}
