// Stand-in for the interface that Realm's annotation processor generates for
// com.ixlavex.bean.PictureSpec (Realm is not runnable on a JVM; see README).
package io.realm;

public interface com_ixlavex_bean_PictureSpecRealmProxyInterface {
    String realmGet$url();
    void realmSet$url(String url);
    String realmGet$sUrl();
    void realmSet$sUrl(String sUrl);
    String realmGet$mUrl();
    void realmSet$mUrl(String mUrl);
    String realmGet$lUrl();
    void realmSet$lUrl(String lUrl);
}
