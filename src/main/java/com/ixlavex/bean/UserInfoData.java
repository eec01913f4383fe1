/*
 * Realm-persisted profile of the logged-in user, also used as the data payload of UserInfo2 and
 * UserInfoFerry. Each field has a realmGet$/realmSet$ pair that implements the generated proxy
 * interface. On a plain instance these accessors just read and write the public field, while
 * Realm's proxy subclass overrides them for managed objects. UserInfo reads the record for order
 * state, phone number, wallet and verification status, and changes it only through
 * UserInfoRepository.
 */
package com.ixlavex.bean;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_ixlavex_bean_UserInfoDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserInfoData extends RealmObject implements com_ixlavex_bean_UserInfoDataRealmProxyInterface {

    /**
     * authenticationStatus : 1
     * credits : 100
     * durationShow : {"deviceDoingForever":true,"durationIcon":"","durationShow":false,"title":""}
     * gender : 1
     * header : {"bUrl":"","sUrl":""}
     * orderStatus : 3
     * token : fasfsdf
     * userId : 1
     */
    public int userId;

    /**
     * UserInfo.isIDCardAffirm treats 1 as verified.
     */
    public int authenticationStatus;
    public int credits;
    /**
     * Separate from userWalletSpec.depositStatus, which is the field UserInfo.isDeposit reads.
     */
    public int depositStatus;
    public DurationShow durationShow;
    public int gender;
    /**
     * Its small URL is saved as the avatar on login, so a logged-in record needs a non-null
     * header.
     */
    public PictureSpec header;
    public String idName;
    public String nickname;
    /**
     * UserInfo reads 0 as no order, 1 as the case that shows the device loading screen, 2 as
     * awaiting payment, 3 as booked, 4 as before booking and 6 as after booking.
     */
    public int orderStatus;
    /**
     * Used as the JPush alias and masked for display, where UserInfo expects at least four
     * characters.
     */
    public String phonenum;
    /**
     * Copied to AppConfig at login; logout blanks the copy there.
     */
    public String token;
    public UserWalletSpec userWalletSpec;
    public UserOrderStatSpec userOrderStat;
    public NewCouponInfo couponForNewUserSpec;//是否有新人优惠券的信息
    public RealmList<DynamicLinkSpec> dynamicLinkSpecList;//如果有投衣口,选择投衣口的数据集合
    /**
     * newUser and isNewUser are separate columns with separate accessors, and so are isAutoPaid
     * and autoPaid below.
     */
    public boolean newUser;//是否是新用户

    public boolean isNewUser; //是否是新用户
    public boolean isAutoPaid;//是否自动支付
    /**
     * Passed to MainActivity.showDeviceLoading when orderStatus is 1.
     */
    public int notClosedOrderId; //未关闭预约单的id
    public String birthday;
    public boolean autoPaid;

    public boolean haveNewUserCoupon;

    /**
     * A plain new skips the injection; only a proxy created by Realm gets its object context wired
     * in here.
     */
    public UserInfoData() {
        // Realm 代理对象需注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$idName() {
        return idName;
    }

    @Override
    public void realmSet$idName(String idName) {
        this.idName = idName;
    }

    @Override
    public int realmGet$authenticationStatus() {
        return authenticationStatus;
    }

    @Override
    public void realmSet$authenticationStatus(int authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    @Override
    public int realmGet$credits() {
        return credits;
    }

    @Override
    public void realmSet$credits(int credits) {
        this.credits = credits;
    }

    @Override
    public DurationShow realmGet$durationShow() {
        return durationShow;
    }

    @Override
    public void realmSet$durationShow(DurationShow durationShow) {
        this.durationShow = durationShow;
    }

    @Override
    public int realmGet$gender() {
        return gender;
    }

    @Override
    public void realmSet$gender(int gender) {
        this.gender = gender;
    }

    @Override
    public PictureSpec realmGet$header() {
        return header;
    }

    @Override
    public void realmSet$header(PictureSpec header) {
        this.header = header;
    }

    @Override
    public String realmGet$nickname() {
        return nickname;
    }

    @Override
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int realmGet$orderStatus() {
        return orderStatus;
    }

    @Override
    public void realmSet$orderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String realmGet$phonenum() {
        return phonenum;
    }

    @Override
    public void realmSet$phonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(int userId) {
        this.userId = userId;
    }

    @Override
    public UserWalletSpec realmGet$userWalletSpec() {
        return userWalletSpec;
    }

    @Override
    public void realmSet$userWalletSpec(UserWalletSpec userWalletSpec) {
        this.userWalletSpec = userWalletSpec;
    }

    @Override
    public UserOrderStatSpec realmGet$userOrderStat() {
        return userOrderStat;
    }

    @Override
    public void realmSet$userOrderStat(UserOrderStatSpec userOrderStat) {
        this.userOrderStat = userOrderStat;
    }


    @Override
    public NewCouponInfo realmGet$couponForNewUserSpec() {
        return couponForNewUserSpec;
    }

    @Override
    public void realmSet$couponForNewUserSpec(NewCouponInfo couponForNewUserSpec) {
        this.couponForNewUserSpec = couponForNewUserSpec;
    }

    @Override
    public boolean realmGet$newUser() {
        return newUser;
    }

    @Override
    public void realmSet$newUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * The signature uses a raw RealmList, as the overridden interface method requires, while the
     * field itself is typed to DynamicLinkSpec.
     */
    @Override
    public RealmList realmGet$dynamicLinkSpecList() {
        return dynamicLinkSpecList;
    }

    public void realmSet$dynamicLinkSpecList(RealmList dynamicLinkSpecList) {
        this.dynamicLinkSpecList = dynamicLinkSpecList;
    }

    @Override
    public boolean realmGet$isNewUser() {
        return isNewUser;
    }

    @Override
    public void realmSet$isNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    @Override
    public boolean realmGet$isAutoPaid() {
        return isAutoPaid;
    }

    @Override
    public void realmSet$isAutoPaid(boolean autoPaid) {
        isAutoPaid = autoPaid;
    }

    @Override
    public int realmGet$notClosedOrderId() {
        return notClosedOrderId;
    }

    @Override
    public void realmSet$notClosedOrderId(int notClosedOrderId) {
        this.notClosedOrderId = notClosedOrderId;
    }

    @Override
    public String realmGet$birthday() {
        return birthday;
    }

    @Override
    public void realmSet$birthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public boolean realmGet$autoPaid() {
        return autoPaid;
    }

    @Override
    public void realmSet$autoPaid(boolean autoPaid) {
        this.autoPaid = autoPaid;
    }

    @Override
    public boolean realmGet$haveNewUserCoupon() {
        return haveNewUserCoupon;
    }

    @Override
    public void realmSet$haveNewUserCoupon(boolean haveNewUserCoupon) {
        this.haveNewUserCoupon = haveNewUserCoupon;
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
