// Stand-in for the interface that Realm's annotation processor generates for
// com.ixlavex.bean.NewCouponInfo (Realm is not runnable on a JVM; see README).
package io.realm;

public interface com_ixlavex_bean_NewCouponInfoRealmProxyInterface {
    String realmGet$couponType();
    void realmSet$couponType(String couponType);
    int realmGet$amout();
    void realmSet$amout(int amout);
    long realmGet$startDate();
    void realmSet$startDate(long startDate);
    long realmGet$endDate();
    void realmSet$endDate(long endDate);
    int realmGet$userId();
    void realmSet$userId(int userId);
}
