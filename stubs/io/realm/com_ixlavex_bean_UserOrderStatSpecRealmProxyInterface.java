// Stand-in for the interface that Realm's annotation processor generates for
// com.ixlavex.bean.UserOrderStatSpec (Realm is not runnable on a JVM; see README).
package io.realm;

public interface com_ixlavex_bean_UserOrderStatSpecRealmProxyInterface {
    String realmGet$totalDuration();
    void realmSet$totalDuration(String totalDuration);
}
