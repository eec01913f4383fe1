/*
 * Realm-persisted balance record with three integer fields: recharge, cash and total balance. The
 * constructor injects the Realm object context when the instance is a Realm proxy. The realmGet$
 * and realmSet$ accessors implement the proxy interface by reading and writing the plain fields
 * directly.
 */
package com.ixlavex.bean;

import io.realm.RealmObject;
import io.realm.com_ixlavex_bean_UserBalanceSpecRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserBalanceSpec extends RealmObject implements com_ixlavex_bean_UserBalanceSpecRealmProxyInterface {

    public int rechargeBalance;
    public int cashBalance;
    public int totalBalance;

    /**
     * A plain construction skips the context step, so only proxy subclasses receive it.
     */
    public UserBalanceSpec() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Accessors required by the Realm proxy interface: one getter and one setter per persisted
     * field, kept in step with the fields.
     */
    @Override
    public int realmGet$cashBalance() {
        return cashBalance;
    }

    @Override
    public int realmGet$rechargeBalance() {
        return rechargeBalance;
    }

    @Override
    public int realmGet$totalBalance() {
        return totalBalance;
    }

    @Override
    public void realmSet$cashBalance(int cashBalance) {
        this.cashBalance = cashBalance;
    }

    @Override
    public void realmSet$rechargeBalance(int rechargeBalance) {
        this.rechargeBalance = rechargeBalance;
    }

    @Override
    public void realmSet$totalBalance(int totalBalance) {
        this.totalBalance = totalBalance;
    }
}
