/*
 * Realm-persisted wallet block nested in UserInfoData, holding the coupon count, deposit state and
 * amount, and the balances in userBalanceSpec. Its accessors follow the same realmGet$/realmSet$
 * pattern, which Realm's proxy overrides for managed objects.
 */
package com.ixlavex.bean;

import io.realm.RealmObject;
import io.realm.com_ixlavex_bean_UserWalletSpecRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserWalletSpec extends RealmObject implements com_ixlavex_bean_UserWalletSpecRealmProxyInterface {

    /**
     * couponNumber : 0
     * depositAmount : 0
     * userBalanceSpec : {"cashBalance":0,"cashbackBalance":0,"rechargeBalance":0,"totalBalance":0}
     */

    public int couponNumber;//优惠券数量
    public int depositAmount;//押金数额
    /**
     * UserInfo.isDeposit reads this field and treats 1 as having a deposit.
     */
    public int depositStatus;//押金状态
    /**
     * UserInfo.setWalletMoney reads cashBalance and rechargeBalance from here before writing the
     * new balances through the repository.
     */
    public UserBalanceSpec userBalanceSpec;

    public UserWalletSpec() {
        // Realm 代理对象需注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$couponNumber() {
        return couponNumber;
    }

    @Override
    public void realmSet$couponNumber(int couponNumber) {
        this.couponNumber = couponNumber;
    }


    @Override
    public int realmGet$depositAmount() {
        return depositAmount;
    }

    @Override
    public void realmSet$depositAmount(int depositAmount) {
        this.depositAmount = depositAmount;
    }

    @Override
    public UserBalanceSpec realmGet$userBalanceSpec() {
        return userBalanceSpec;
    }

    @Override
    public void realmSet$userBalanceSpec(UserBalanceSpec userBalanceSpec) {
        this.userBalanceSpec = userBalanceSpec;
    }

    @Override
    public int realmGet$depositStatus() {
        return depositStatus;
    }

    @Override
    public void realmSet$depositStatus(int depositStatus) {
        this.depositStatus = depositStatus;
    }
}
