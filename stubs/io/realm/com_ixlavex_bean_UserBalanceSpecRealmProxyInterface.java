// Stand-in for the interface that Realm's annotation processor generates for
// com.ixlavex.bean.UserBalanceSpec (Realm is not runnable on a JVM; see README).
package io.realm;

public interface com_ixlavex_bean_UserBalanceSpecRealmProxyInterface {
    int realmGet$cashBalance();
    int realmGet$rechargeBalance();
    int realmGet$totalBalance();
    void realmSet$cashBalance(int cashBalance);
    void realmSet$rechargeBalance(int rechargeBalance);
    void realmSet$totalBalance(int totalBalance);
}
