// Stand-in for the interface that Realm's annotation processor generates for
// com.ixlavex.bean.UserInfoData (Realm is not runnable on a JVM; see README).
package io.realm;

import com.ixlavex.bean.DurationShow;
import com.ixlavex.bean.NewCouponInfo;
import com.ixlavex.bean.PictureSpec;
import com.ixlavex.bean.UserOrderStatSpec;
import com.ixlavex.bean.UserWalletSpec;

public interface com_ixlavex_bean_UserInfoDataRealmProxyInterface {
    String realmGet$idName();
    void realmSet$idName(String idName);
    int realmGet$authenticationStatus();
    void realmSet$authenticationStatus(int authenticationStatus);
    int realmGet$credits();
    void realmSet$credits(int credits);
    DurationShow realmGet$durationShow();
    void realmSet$durationShow(DurationShow durationShow);
    int realmGet$gender();
    void realmSet$gender(int gender);
    PictureSpec realmGet$header();
    void realmSet$header(PictureSpec header);
    String realmGet$nickname();
    void realmSet$nickname(String nickname);
    int realmGet$orderStatus();
    void realmSet$orderStatus(int orderStatus);
    String realmGet$phonenum();
    void realmSet$phonenum(String phonenum);
    String realmGet$token();
    void realmSet$token(String token);
    int realmGet$userId();
    void realmSet$userId(int userId);
    UserWalletSpec realmGet$userWalletSpec();
    void realmSet$userWalletSpec(UserWalletSpec userWalletSpec);
    UserOrderStatSpec realmGet$userOrderStat();
    void realmSet$userOrderStat(UserOrderStatSpec userOrderStat);
    NewCouponInfo realmGet$couponForNewUserSpec();
    void realmSet$couponForNewUserSpec(NewCouponInfo couponForNewUserSpec);
    boolean realmGet$newUser();
    void realmSet$newUser(boolean newUser);
    /**
     * The list type is raw here, while Realm's generated interface gives the element type; this
     * stub's RealmList is a plain ArrayList, not a managed list.
     */
    RealmList realmGet$dynamicLinkSpecList();
    void realmSet$dynamicLinkSpecList(RealmList dynamicLinkSpecList);
    boolean realmGet$isNewUser();
    void realmSet$isNewUser(boolean newUser);
    boolean realmGet$isAutoPaid();
    void realmSet$isAutoPaid(boolean autoPaid);
    int realmGet$notClosedOrderId();
    void realmSet$notClosedOrderId(int notClosedOrderId);
    String realmGet$birthday();
    void realmSet$birthday(String birthday);
    boolean realmGet$autoPaid();
    void realmSet$autoPaid(boolean autoPaid);
    boolean realmGet$haveNewUserCoupon();
    void realmSet$haveNewUserCoupon(boolean haveNewUserCoupon);
    int realmGet$depositStatus();
    void realmSet$depositStatus(int depositStatus);
}
