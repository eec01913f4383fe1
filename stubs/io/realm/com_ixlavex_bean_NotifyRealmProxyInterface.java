// Stand-in for the interface that Realm's annotation processor generates for
// com.ixlavex.bean.Notify (Realm is not runnable on a JVM; see README).
package io.realm;

public interface com_ixlavex_bean_NotifyRealmProxyInterface {
    String realmGet$action();
    void realmSet$action(String action);
    String realmGet$title();
    void realmSet$title(String title);
    String realmGet$description();
    void realmSet$description(String description);
    boolean realmGet$isChecked();
    void realmSet$isChecked(boolean isChecked);
    long realmGet$id();
    void realmSet$id(long id);
    String realmGet$phoneNum();
    void realmSet$phoneNum(String phoneNum);
    String realmGet$para1();
    void realmSet$para1(String para1);
    String realmGet$para2();
    void realmSet$para2(String para2);
    String realmGet$para3();
    void realmSet$para3(String para3);
    boolean realmGet$isShowTime();
    void realmSet$isShowTime(boolean isShowTime);
    Long realmGet$createTime();
    void realmSet$createTime(Long createTime);
}
