/*
 * Keeps one process-wide record of the current user. It combines a Realm-backed UserInfoData, read
 * through UserInfoRepository, with small key-value settings in AppConfig such as the token, login
 * flag, location and city. On first access the constructor restores the logged-in state when both
 * the login flag and a stored record exist, and otherwise runs the full logout. Mutators write
 * through the repository and then re-read the record, so the cached copy matches storage.
 * Order-state changes go to OrderStateNotifier for its listeners, and the button handlers pass the
 * registered MainActivity to the current LoggedInState or LoggedOutState.
 */
package com.ixlavex.bean;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixlavex.base.MPApplication;
import com.ixlavex.db.UserInfoRepository;
import com.ixlavex.user.state.LoggedInState;
import com.ixlavex.user.state.LoggedOutState;
import com.ixlavex.user.state.OrderStateNotifier;
import com.ixlavex.user.state.UserState;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.wallet.MyWalletActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.utils.Logger;
import com.ixlavex.utils.MoneyFormatter;

import java.beans.PropertyChangeListener;
import java.util.UUID;

public class UserInfo {
    /**
     * Cached copy of the stored record. It is null after logout and reloaded lazily by
     * getUserInfoData, but several getters read it directly and expect it to be loaded.
     */
    private UserInfoData userInfoData;
    /**
     * Either LoggedInState or LoggedOutState. Each login and each logout replaces it, and the
     * pressed handlers use it to decide what each button does.
     */
    private UserState state;
    /**
     * Numeric id of the stored user, taken from the record at startup and on save. setUserNickName
     * passes it to the repository, and logout does not reset it.
     */
    private int userId;
    private DepositTo depositTo;
    private double myLat;
    private double myLng;
    private boolean isRefreshWebUrl = true; //用户刷新url
    private boolean isRefreshBannerInfo = true; //是否刷新主广告语

    /**
     * Set by setMainActivity and cleared by cancelMainQuote. The pressed handlers and
     * handleOrderState use it without a null check, so it must be registered first.
     */
    private MainActivity activity;

    private AppConfig sp;

    private UserInfo() {
        sp = AppConfig.getInstance();

        // Runs before the login check so that a visitor id exists even for users who never log in.
        // Logout does not clear it.
        initVisiterId(); //初始化访客id

        UserInfoData realUserInfo = UserInfoRepository.getInstance().getUserInfoData();

        if (null != realUserInfo) {
            userId = realUserInfo.realmGet$userId();
        }

        // The flag alone is not enough: if it is set but the repository holds no record, the full
        // logout runs and clears the stored token.
        if (isLogin() && null != realUserInfo) {
            saveLoginState(realUserInfo);
        } else {
            cleanUserInfoAndLogOut();
        }
    }

    private void initVisiterId() {
        // Generates the id only once: a UUID with its dashes removed gives 32 hex characters, and
        // later launches reuse the stored value.
        if (TextUtils.isEmpty(sp.getString("user_visiter_id", ""))) {
            String visitParams = UUID.randomUUID().toString().replace("-", "");
            sp.putString("user_visiter_id", visitParams);
        }

    }

    private void saveLoginState(UserInfoData realUserInfo) {
        changeLoginState(realUserInfo);
    }


    private void changeLoginState(UserInfoData userInfoData) {
        this.userInfoData = userInfoData;
        // Caches the record before delegating, because the public overload reads userInfoData to
        // set the avatar and the push alias.
        changeLoginState(this.userInfoData.realmGet$token(), String.valueOf(this.userInfoData.realmGet$userId()));
    }

    /**
     * Stores the token and id as strings. When a record is cached, it also saves the record's
     * small header URL, resumes push and binds the phone number as the JPush alias with sequence
     * 1, so the header must not be null. The login state is set even when no record is cached.
     */
    public void changeLoginState(String token, String userId) {
        sp.putString("token", token);
        sp.putString("user_id", userId);
        sp.putBoolean("user_login", true);
        if (null != userInfoData) {
            setHeadImg(userInfoData.realmGet$header().realmGet$sUrl());
            String phoneNum = userInfoData.realmGet$phonenum();
            JPushInterface.resumePush(MPApplication.getContext()); //恢复推送
            JPushInterface.setAlias(MPApplication.getContext(), 1, phoneNum);

        }
        state = new LoggedInState();
    }

    public void cleanUserInfoAndLogOut() {
        // Resets both refresh flags so the next session reloads the web URLs and the banner text.
        setRefreshWebUrl(true);

        setRefreshBannerInfo(true);

        sp.putString("token", "");
        sp.putString("user_id", "");
        sp.putBoolean("user_login", false);
        sp.putInt("pref_ticket_select_id", 0);

        //user退出的时候，将订单状态设置为默认值 (once logged out, so that its listeners reload no user)
        UserInfo userInfo = UserInfo.getInstance();
        // When this runs from the constructor, the holder class is still initializing, so
        // getInstance() yields null and the order state is left alone. Later calls reset it to 0.
        if (userInfo != null) {
            userInfo.setUserOrderState(0);
        }

        //解绑推送别名
        if (null != userInfoData) {
            // Reads the phone number, so it must run before userInfoData is cleared below. It
            // rebinds the alias with sequence 2 to the number plus a "delete" suffix.
            JPushInterface.setAlias(MPApplication.getContext(), 2, userInfoData.realmGet$phonenum() + "delete");
        }

        JPushInterface.stopPush(MPApplication.getContext());//停止推送

        // Removes the stored record so that the next launch does not restore it.
        UserInfoRepository.getInstance().clear();

        userInfoData = null;

        state = new LoggedOutState();
    }


    /**
     * Lazy-holder singleton: JVM class initialization builds the instance once, on the first
     * getInstance() call.
     */
    private static class UserInfoHolder {
        static UserInfo instance = new UserInfo();
    }

    public static UserInfo getInstance() {
        return UserInfoHolder.instance;
    }

    public void setUserOrderState(int state) {
        setUserOrderState(state, -1);
    }

    /**
     * Stores the raw state and the expected clothes count (-1 from the one-argument overload),
     * reloads the record, then notifies listeners. State 2 is stored as 2 but published as 0, so
     * views see state 0 while hasNoPay still reads 2 from the record. The parameter shadows the
     * state field, so reassigning it leaves the UserState untouched.
     */
    public void setUserOrderState(int state, int expectedClothesCount) {
        UserInfoRepository.getInstance().setOrderState(state, expectedClothesCount);
        userInfoData = UserInfoRepository.getInstance().getUserInfoData();
        if (2 == state) {
            state = 0;
        }
        Logger.log("----------------OrderState", "OrderState===="+state);
        OrderStateNotifier.getInstance().setOrderState(state);
    }

    /**
     * 判断是否登录
     */
    public boolean isLogin() {
        // Reads only the persisted flag, so it can be true while userInfoData is still null.
        return sp.getBoolean("user_login", false);
    }

    /**
     * 是否跳转用衣押金页面
     */

    public DepositTo getDepositTo() {
        return depositTo;
    }

    public void setDepositTo(DepositTo depositTo) {
        this.depositTo = depositTo;
    }


    /**
     * 返回用户数据
     */
    public UserInfoData getUserInfoData() {
        // Reloads from the repository on demand and returns null when nothing is stored, as after
        // logout.
        if (userInfoData == null) {
            userInfoData = UserInfoRepository.getInstance().getUserInfoData();
        }
        return userInfoData;
    }

    /**
     * 返回访客id
     */
    public String getVisiterId() {
        return sp.getString("user_visiter_id", "");
    }


    public void saveUserInfoAndLogin(UserInfoData userInfoData) {
        changeLoginState(userInfoData);
        // Must follow changeLoginState, which sets userInfoData. saveUserInfo persists whatever is
        // cached, so swapping the two calls would save the previous record.
        saveUserInfo();
    }

    private void saveUserInfo() {
        if (null != userInfoData) {
            userId = userInfoData.realmGet$userId();
            UserInfoRepository.getInstance().saveUserInfo(userInfoData);
        }
    }

    public void setMainActivity(MainActivity activity) {
        this.activity = activity;
    }

    public double getMyLat() {
        return myLat;
    }

    public void setMyLat(double myLat) {
        this.myLat = myLat;

        // Kept in memory as a double and persisted as a string. The getter returns only the
        // in-memory value, which is 0 until it is set in this process.
        sp.putString("user_lat", String.valueOf(myLat));


    }

    public double getMyLng() {
        return myLng;
    }

    public void setMyLng(double myLng) {
        this.myLng = myLng;
        sp.putString("user_lng", String.valueOf(myLng));
    }


    public void handleOrderState() {
        if (!isLogin()) {
            return;
        }

        // Shows the device loading screen only when listeners see state 0 but the stored status is
        // 1. It passes the id of the open order.
        if (null != userInfoData && 0 == getUserOrderViewState()) {
            if (1 == userInfoData.realmGet$orderStatus()) {
                activity.showDeviceLoading(userInfoData.realmGet$notClosedOrderId());
                return;
            }

        }
    }

    /**
     * 通过各种逻辑判断后的订单状态
     */
    private int getUserOrderViewState() {
        return OrderStateNotifier.getInstance().getOrderState();
    }

    /**
     * 是否有运动记录
     */
    public boolean hasSportRecord() {
        return sp.getBoolean("user_has_sport_record", false);
    }

    /**
     * 修改有无运动记录的判断状态
     */
    public void changeHasSportRecordState(boolean isSportRecord) {
        sp.putBoolean("user_has_sport_record", isSportRecord);
    }



    /**
     * 设置用户打招呼的信息
     */
    public void setSayHiDesc(String desc) {
        sp.putString("user_say_hi_desc", desc);
    }
    /**
     * 取用户打招呼的信息
     */
    public String getSayHiDesc() {
        return sp.getString("user_say_hi_desc", "");
    }

    /**
     * 设置用户昵称
     */
    public void setUserNickName(String nickName) {
        UserInfoRepository.getInstance().setNickname(userId, nickName);
        userInfoData = UserInfoRepository.getInstance().getUserInfoData();
    }

    /**
     * 获取用户id (String类型)
     */
    public String getUserIdToString() {
        return sp.getString("user_id", "");
    }

    /**
     * 获取用户昵称
     */
    public String getNickName() {
        // Falls back to the masked phone number when no nickname is set. It reads userInfoData
        // directly, so it needs a loaded record.
        if (TextUtils.isEmpty(userInfoData.realmGet$nickname())) {
            return getNickPhoneNum();
        }
        return userInfoData.realmGet$nickname();
    }


    /**
     * 获取已 *** 处理的手机号码
     */
    public String getNickPhoneNum() {
        String phoneNum = userInfoData.realmGet$phonenum();
        if (!TextUtils.isEmpty(phoneNum)) {
            // Keeps the first three and last four characters, e.g. 12345678901 becomes
            // 123****8901. A number shorter than four characters makes substring throw.
            return String.format("%s****%s", phoneNum.substring(0, 3),
                    phoneNum.substring(phoneNum.length() - 4, phoneNum.length()));
        }
        return "";
    }

    /**
     * 获取未 *** 处理的手机号码
     */
    public String getPhoneNum() {
        return userInfoData.realmGet$phonenum();
    }


    /**
     * 获取头像
     */
    public String getHeadImg() {
        return sp.getString("user_head_img", "");
    }


    public void setHeadImg(String headImg) {
        sp.putString("user_head_img", headImg);
    }

    /**
     * @return 是否有押金
     */
    public boolean isDeposit() {
        // Reads the deposit status inside the wallet, not the record's top-level depositStatus.
        return 1 == userInfoData.realmGet$userWalletSpec().realmGet$depositStatus();
    }

    /**
     * 设置押金
     *
     * @param depositStatus 押金状态
     * @param depositNumber 押金额度
     */
    public void setDepositState(int depositStatus, int depositNumber) {
        UserInfoRepository.getInstance().setDepositState(depositStatus, depositNumber);
        userInfoData = UserInfoRepository.getInstance().getUserInfoData();
    }


    /**
     * 设置钱包信息
     */
    public void setWalletMoney(int cashbackDelta, int cashDelta) {

        // Adds the first delta to cashBalance and the second to rechargeBalance, both via
        // MoneyFormatter.add. The total is recomputed from the two new values, and all three are
        // written together.
        int oldCashbackMoney = userInfoData.realmGet$userWalletSpec().realmGet$userBalanceSpec().realmGet$cashBalance();
        int oldCashMoney = userInfoData.realmGet$userWalletSpec().realmGet$userBalanceSpec().realmGet$rechargeBalance();

        int cashbackMoney = MoneyFormatter.add(oldCashbackMoney, cashbackDelta);
        int cashMoney = MoneyFormatter.add(oldCashMoney, cashDelta);

        int totalMoney = MoneyFormatter.add(cashbackMoney, cashMoney);

        UserInfoRepository.getInstance().setWalletBalances(cashbackMoney, cashMoney, totalMoney);
        userInfoData = UserInfoRepository.getInstance().getUserInfoData();
    }

    /**
     * 设置特权钱包信息
     */
    public void setPrivilegeWalletMoney(int cashback, int cash) {
        // Unlike setWalletMoney, these arguments are absolute values, not deltas; only the total
        // is derived.
        int totalMoney = MoneyFormatter.add(cashback, cash);
        UserInfoRepository.getInstance().setWalletBalances(cashback, cash, totalMoney);
        userInfoData = UserInfoRepository.getInstance().getUserInfoData();
    }

    /**
     * 设置身份证信息
     */
    public void setIdCardStateAndInfo(String idName, int gender, String birthday) {
        // Passes a fixed status of 1, the value isIDCardAffirm checks for.
        UserInfoRepository.getInstance().setIdCardInfo(1, idName, gender, birthday);
        userInfoData = UserInfoRepository.getInstance().getUserInfoData();
    }


    /**
     * 是否有待支付的合单
     */
    public boolean hasNoPay() {
        if ( null == userInfoData ) {
            return false;
        }
        return 2 == userInfoData.realmGet$orderStatus();
    }

    /**
     * 订单状态监听器
     */
    public void addUserOrderStateListener(PropertyChangeListener listener) {
        OrderStateNotifier.getInstance().addListener(listener);
    }

    public void removeUserOrderStateListener(PropertyChangeListener listener) {
        OrderStateNotifier.getInstance().removeListener(listener);
    }

    /**
     * 城市编码
     */
    public String getCityCode() {
        return sp.getString("city_code", "");
    }

    public void setCityCode(String cityCode) {
        sp.putString("city_code", cityCode);
    }

    public String getCityName() {
        return sp.getString("city_name", "");
    }

    public void setCityName(String cityName) {
        sp.putString("city_name", cityName);
    }

    public void setAutoPayState(boolean isPay) {
        UserInfoRepository.getInstance().setAutoPaid(isPay);
        userInfoData = UserInfoRepository.getInstance().getUserInfoData();
    }

    /**
     * 分享链接
     */
    public void saveInviteShareUrl(String url) {
        sp.putString("invite_url", url);
    }

    public String getInviteShareUrl() {
        return sp.getString("invite_url", "");
    }

    /**
     * 优惠券数量
     */
    public void setCouponNum(int couponNum) {
        UserInfoRepository.getInstance().setCouponNum(couponNum);
        userInfoData = UserInfoRepository.getInstance().getUserInfoData();
    }

    /**
     * 是否是预约状态
     */
    public boolean isBooking() {
        return 3 == getUserOrderRealState();
    }

    /**
     * 得到用户合单的真实状况
     */
    public int getUserOrderRealState() {
        // Returns 0 when no record is cached, so isNormal and isNormalOrNoPay are true after
        // logout.
        if (userInfoData == null) {
            return 0;
        }
        return userInfoData.realmGet$orderStatus();
    }

    public boolean isRefreshWebUrl() {
        return isRefreshWebUrl;
    }

    public void setRefreshWebUrl(boolean refreshWebUrl) {
        isRefreshWebUrl = refreshWebUrl;
    }

    public boolean isRefreshBannerInfo() {
        return isRefreshBannerInfo;
    }

    public void setRefreshBannerInfo(boolean refreshBannerInfo) {
        isRefreshBannerInfo = refreshBannerInfo;
    }

    /**
     * 是否是预约前状态
     */
    public boolean isBookingBefore() {
        return 4 == getUserOrderRealState();
    }

    /**
     * 是否是预约后状态
     */
    public boolean isPayBooking() {
        return 6 == getUserOrderRealState();
    }

    /**
     * 是待支付和正常的状态
     */
    public boolean isNormalOrNoPay() {
        return isNormal() || 2 == getUserOrderRealState();
    }

    /**
     * 是否没有合单
     */
    public boolean isNormal() {
        return getUserOrderRealState() == 0;
    }


    /**
     * 清除对MainActivity的引用
     */
    public void cancelMainQuote() {
        activity = null;
    }

    /**
     * 个人页面
     */
    public void personalPressed() {
        state.onPersonalPressed(activity);
    }

    /**
     * 钱包
     */
    public void walletPressed() {
        activity.openActivity(MyWalletActivity.class);
    }

    public boolean isGoToOldDepositPage() {
        if (depositTo != null) {
            // A value of -1 selects the old deposit page. With no DepositTo set, the result is
            // false.
            return depositTo.whichDepositToGoTo == -1;
        }
        return false;
    }


    public void identificationPressed() {
        state.onIdentificationPressed(activity);
    }


    public void sportRecordPressed() {
        state.onSportRecordPressed(activity);
    }

    /**
     * 意见反馈
     */
    public void feedbackPressed() {
        state.onFeedbackPressed(activity);
    }

    /**
     * 我的消息
     */
    public void myMessagePressed() {
        state.onMyMessagePressed(activity);
    }


    /**
     * 扫码
     */
    public void scanQrPressed() {
        // The only handler guarded by the login flag; the others delegate to whatever state object
        // is current.
        if (isLogin()) {
            state.onScanQrPressed(activity);
        }
    }


    /**
     * 是否通过实名认证
     */
    public boolean isIDCardAffirm() {
        return 1 == userInfoData.realmGet$authenticationStatus();
    }

    /**
     * 获取用户token
     */
    public String getUserToken() {
        return sp.getString("token", "");
    }

    public void saveCreateSportTime(long time) {
        sp.putLong("user_create_sport_time", time);
    }


    public void resetCreateSportTime() {
        // -1 marks that no time is recorded, and the getter also returns -1 when nothing was
        // saved.
        sp.putLong("user_create_sport_time", -1L);
    }

    public long getCreateSportTime() {
        return sp.getLong("user_create_sport_time", -1L);

    }

    public void saveCreateBookingTime(long time) {
        sp.putLong("user_create_booking_time", time);

    }


    public void resetCreateBookingTime() {
        sp.putLong("user_create_booking_time", -1L);
    }

    public long getCreateBookingTime() {
        return sp.getLong("user_create_booking_time", -1L);
    }

}
