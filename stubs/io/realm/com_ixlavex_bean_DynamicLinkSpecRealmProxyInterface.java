// Stand-in for the interface that Realm's annotation processor generates for
// com.ixlavex.bean.DynamicLinkSpec (Realm is not runnable on a JVM; see README).
package io.realm;

public interface com_ixlavex_bean_DynamicLinkSpecRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int id);
    String realmGet$title();
    void realmSet$title(String title);
    String realmGet$description();
    void realmSet$description(String description);
    String realmGet$picUrl();
    void realmSet$picUrl(String picUrl);
    int realmGet$advertisingType();
    void realmSet$advertisingType(int advertisingType);
    String realmGet$target();
    void realmSet$target(String target);
    int realmGet$isShow();
    void realmSet$isShow(int isShow);
    int realmGet$logicState();
    void realmSet$logicState(int logicState);
    String realmGet$startTime();
    void realmSet$startTime(String startTime);
    String realmGet$endTime();
    void realmSet$endTime(String endTime);
    int realmGet$activityState();
    void realmSet$activityState(int activityState);
    int realmGet$ejectNum();
    void realmSet$ejectNum(int ejectNum);
    int realmGet$isEject();
    void realmSet$isEject(int isEject);
    long realmGet$createTime();
    void realmSet$createTime(long createTime);
    long realmGet$lastUpdateTime();
    void realmSet$lastUpdateTime(long lastUpdateTime);
    int realmGet$lastUpdateBy();
    void realmSet$lastUpdateBy(int lastUpdateBy);
    String realmGet$citycode();
    void realmSet$citycode(String citycode);
    String realmGet$targetNew();
    void realmSet$targetNew(String targetNew);
}
