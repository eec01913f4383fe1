// Stand-in for the interface that Realm's annotation processor generates for
// com.ixlavex.bean.DurationShow (Realm is not runnable on a JVM; see README).
package io.realm;

public interface com_ixlavex_bean_DurationShowRealmProxyInterface {
    int realmGet$isShow();
    int realmGet$type();
    void realmSet$isShow(int isShow);
    void realmSet$type(int type);
}
