// Stand-in for the interface that Realm's annotation processor generates for
// com.ixlavex.bean.UserWalletSpec (Realm is not runnable on a JVM; see README).
package io.realm;

import com.ixlavex.bean.UserBalanceSpec;

public interface com_ixlavex_bean_UserWalletSpecRealmProxyInterface {
    int realmGet$couponNumber();
    void realmSet$couponNumber(int couponNumber);
    int realmGet$depositAmount();
    void realmSet$depositAmount(int depositAmount);
    UserBalanceSpec realmGet$userBalanceSpec();
    void realmSet$userBalanceSpec(UserBalanceSpec userBalanceSpec);
    int realmGet$depositStatus();
    void realmSet$depositStatus(int depositStatus);
}
