package com.ixlavex.network;

import android.content.Intent;

import com.ixlavex.base.BaseResponse;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AboutUs;
import com.ixlavex.bean.AliLoginSignBean;
import com.ixlavex.bean.AppVersion;
import com.ixlavex.bean.AppointmentOrderBean;
import com.ixlavex.bean.AppointmentOrderParam;
import com.ixlavex.bean.AppointmentPayResult;
import com.ixlavex.bean.Banners;
import com.ixlavex.bean.BigCabinOrderBean;
import com.ixlavex.bean.BountyListBean;
import com.ixlavex.bean.CardBannerList;
import com.ixlavex.bean.CardBuyWayBean;
import com.ixlavex.bean.CashBindAliResult;
import com.ixlavex.bean.CashBindWxResult;
import com.ixlavex.bean.CashData;
import com.ixlavex.bean.CheckCashResult;
import com.ixlavex.bean.CheckWaitOrder;
import com.ixlavex.bean.ConsumeDetailBean;
import com.ixlavex.bean.ConsumerBean;
import com.ixlavex.bean.CouponBean;
import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.DepositAmountBean;
import com.ixlavex.bean.DepositRefundReasonList;
import com.ixlavex.bean.DepositRefundResult;
import com.ixlavex.bean.DepositTranCardBean;
import com.ixlavex.bean.DeviceBean2;
import com.ixlavex.bean.DeviceIconZip;
import com.ixlavex.bean.DeviceOwner;
import com.ixlavex.bean.DeviceSimpleInfo;
import com.ixlavex.bean.DeviceType;
import com.ixlavex.bean.Encashment;
import com.ixlavex.bean.ExerciseOnceTicketBean;
import com.ixlavex.bean.FeedBackBean;
import com.ixlavex.bean.GoldRecord;
import com.ixlavex.bean.InviteShareData;
import com.ixlavex.bean.LogoffReason;
import com.ixlavex.bean.MainOrderBean;
import com.ixlavex.bean.MenuIcon;
import com.ixlavex.bean.MyFeedBackListBean;
import com.ixlavex.bean.OrderInfo;
import com.ixlavex.bean.OrderInfoBeanNew;
import com.ixlavex.bean.OrderPayResult;
import com.ixlavex.bean.OrderUnpaidBean;
import com.ixlavex.bean.PrivilegeAndDepositPageInfo;
import com.ixlavex.bean.RankState;
import com.ixlavex.bean.RankingBannerBean;
import com.ixlavex.bean.RankingCityListBean;
import com.ixlavex.bean.RankingList;
import com.ixlavex.bean.RechargeDetailBean;
import com.ixlavex.bean.RechargeRule;
import com.ixlavex.bean.RepairAlert;
import com.ixlavex.bean.RepairResult;
import com.ixlavex.bean.RepairTypeBean;
import com.ixlavex.bean.SelfRankBean;
import com.ixlavex.bean.ShowBountyBean;
import com.ixlavex.bean.SingleDevice;
import com.ixlavex.bean.SmsCode;
import com.ixlavex.bean.SplashBean;
import com.ixlavex.bean.SportOrder;
import com.ixlavex.bean.SportRecordBean;
import com.ixlavex.bean.SportRecordTotal;
import com.ixlavex.bean.StatusOfOpenLock;
import com.ixlavex.bean.StringBean;
import com.ixlavex.bean.StringOnlyBean;
import com.ixlavex.bean.ThirtyAuth;
import com.ixlavex.bean.TicketUselessList;
import com.ixlavex.bean.UnpaidDialogTime;
import com.ixlavex.bean.UpdateNickName;
import com.ixlavex.bean.UploadHeadImg;
import com.ixlavex.bean.UseHelp;
import com.ixlavex.bean.UserCardList;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoFerry;
import com.ixlavex.bean.VipCard;
import com.ixlavex.bean.WXLoginResultBean;
import com.ixlavex.bean.WaitPayOrderDetailBean;
import com.ixlavex.bean.WalletInfo;
import com.ixlavex.bean.WeiboLoginResultBean;
import com.ixlavex.bean.ZhimaCreditBean;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's server calls. Each method sends one request tagged with its endpoint name; the reply
 * is posted on the default EventBus (see ApiCallManager.post).
 */
public class ApiClient extends ApiCallManager {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void requestAboutUs() {
        post("aboutOur", null, AboutUs.class, "aboutOur");
    }

    public void submitFeedback(String content) {
        post("userFeedback", Collections.singletonMap("content", content), FeedBackBean.class, "userFeedback");
    }

    // start and home

    public void getAppVersion(int versionNumber, ApiCallback<AppVersion> callback) {
        request("getAppVersion", Collections.singletonMap("versionNumber", versionNumber), AppVersion.class, callback);
    }

    /** Banners of a site: 1 the home screen's top, 2 its popups, 3 the message page, 4 the wallet. */
    public void loadBanners(int site, String cityCode, ApiCallback<Banners> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("site", site);
        params.put("cityCode", cityCode);
        request("getAdvertisingList", params, Banners.class, callback);
    }

    public void getMenuIcon(ApiCallback<MenuIcon> callback) {
        request("getMenuIcon", null, MenuIcon.class, callback);
    }

    public void getVipCard(ApiCallback<VipCard> callback) {
        request("getVipCard", null, VipCard.class, callback);
    }

    public void getNotice(String cityCode, ApiCallback<StringBean> callback) {
        request("getNotice", Collections.singletonMap("cityCode", cityCode), StringBean.class, callback);
    }

    public void getUserInfo(ApiCallback<UserInfoFerry> callback) {
        request("getUserInfo", null, UserInfoFerry.class, callback);
    }

    public void getNearbyDevices(double lat, double lng, ApiCallback<DeviceBean2> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        request("getNearbyDevices", params, DeviceBean2.class, callback);
    }

    public void getWaitPayOrders(ApiCallback<MainOrderBean> callback) {
        request("getWaitPayOrders", null, MainOrderBean.class, callback);
    }

    public void getDeviceOwner(ApiCallback<DeviceOwner> callback) {
        request("getDeviceOwner", null, DeviceOwner.class, callback);
    }

    public void getUnpaidOrder(int orderId, ApiCallback<OrderUnpaidBean> callback) {
        request("getUnpaidOrder", Collections.singletonMap("orderId", orderId), OrderUnpaidBean.class, callback);
    }

    /** How often, in ms, a user with an unpaid order is reminded of it. */
    public void getUnpaidDialogTime(ApiCallback<UnpaidDialogTime> callback) {
        request("getUnpaidDialogTime", null, UnpaidDialogTime.class, callback);
    }

    public void getMessageCount(ApiCallback<StringBean> callback) {
        request("getMessageCount", null, StringBean.class, callback);
    }

    /** The lines the start screen greets the user with: a title, then the user's exercise. */
    public void getQuote(ApiCallback<SplashBean> callback) {
        request("getQuote", null, SplashBean.class, callback);
    }

    // open a cabin, exercise, sport records
    /**
     * Asks the device to open. openType: 0 a cabin charged by time, 1 a prepayment cabin, 2 a big
     * cabin; twoOpen opens the device of the running order orderId again.
     */
    public void openDevice(String deviceNo, int openType, boolean isScan, boolean twoOpen, int orderId,
                           int couponId, ApiCallback<StatusOfOpenLock> callback) {
        request("openDevice", params("deviceNo", deviceNo, "openType", openType, "isScan", isScan,
                "twoOpen", twoOpen, "orderId", orderId, "couponId", couponId), StatusOfOpenLock.class, callback);
    }

    public void queryOpenStatus(String deviceNo, ApiCallback<StatusOfOpenLock> callback) {
        request("getOpenStatus", params("deviceNo", deviceNo), StatusOfOpenLock.class, callback);
    }

    public void fetchExerciseStatus(ApiCallback<SportOrder> callback) {
        request("getExerciseStatus", null, SportOrder.class, callback);
    }

    public void endExercise(int orderId, ApiCallback<SportOrder> callback) {
        request("endExercise", params("orderId", orderId), SportOrder.class, callback);
    }

    public void fetchDeviceIconZip(ApiCallback<DeviceIconZip> callback) {
        request("getDeviceIconZip", null, DeviceIconZip.class, callback);
    }

    /**
     * Downloads the file at url into target, on the calling thread.
     */
    public void downloadFile(String url, File target) throws IOException {
        try (Response response = ApiCallManager.client.newCall(new Request.Builder().url(url).build()).execute();
             OutputStream out = new FileOutputStream(target)) {
            if (!response.isSuccessful()) throw new IOException("download failed: " + response.code());
            out.write(response.body().bytes());
        }
    }

    public void fetchMapDevices(double lat, double lng, ApiCallback<DeviceBean2> callback) {
        request("getMapDevices", params("lat", lat, "lng", lng), DeviceBean2.class, callback);
    }

    public void fetchDeviceDetail(String deviceNo, double lat, double lng, ApiCallback<SingleDevice> callback) {
        request("getDeviceDetail", params("deviceNo", deviceNo, "lat", lat, "lng", lng), SingleDevice.class, callback);
    }

    public void fetchDeviceSimpleInfo(String deviceNo, double lat, double lng, ApiCallback<DeviceSimpleInfo> callback) {
        request("getDeviceSimpleInfo", params("deviceNo", deviceNo, "lat", lat, "lng", lng),
                DeviceSimpleInfo.class, callback);
    }

    public void fetchDeviceTypes() {
        post("getDeviceTypes", null, DeviceType.class, "getDeviceTypes");
    }

    public void fetchSportRecords(int deviceType, int page, ApiCallback<SportRecordBean> callback) {
        request("getSportRecords", params("deviceType", deviceType, "page", page), SportRecordBean.class, callback);
    }

    public void fetchSportRecordTotal(int deviceType, ApiCallback<SportRecordTotal> callback) {
        request("getSportRecordTotal", params("deviceType", deviceType), SportRecordTotal.class, callback);
    }

    public void fetchSportOrderDetail(String orderId, String groupCode, ApiCallback<OrderInfo> callback) {
        request("getSportOrderDetail", params("orderId", orderId, "groupCode", groupCode), OrderInfo.class, callback);
    }

    /**
     * data is "1" once the cabin's door is unlocked for the user to leave.
     */
    public void fetchUnlockState(String orderId, ApiCallback<DataStringBean> callback) {
        request("getUnlockState", params("orderId", orderId), DataStringBean.class, callback);
    }

    public void fetchShareCoupon(String orderId, ApiCallback<CouponBean> callback) {
        request("getShareCoupon", params("orderId", orderId), CouponBean.class, callback);
    }

    /**
     * Withdraws the red packet slaveId after its share failed, so it can be shared again.
     */
    public void cancelCouponShare(int slaveId) {
        post("cancelShareCoupon", params("slaveId", slaveId), BaseResponse.class, "cancelShareCoupon");
    }

    public void fetchConsumeRecords(int page, ApiCallback<ConsumerBean> callback) {
        request("getConsumeRecords", params("page", page), ConsumerBean.class, callback);
    }

    public void fetchRechargeRecords(int page, ApiCallback<RechargeDetailBean> callback) {
        request("getRechargeRecords", params("page", page), RechargeDetailBean.class, callback);
    }

    public void fetchBalanceDetail(int balanceConsumeType, String orderId, ApiCallback<ConsumeDetailBean> callback) {
        request("getBalanceDetail", params("balanceConsumeType", balanceConsumeType, "orderId", orderId),
                ConsumeDetailBean.class, callback);
    }

    public void fetchDepositDetail(String orderId, int orderType, ApiCallback<ConsumeDetailBean> callback) {
        request("getDepositDetail", params("orderId", orderId, "orderType", orderType), ConsumeDetailBean.class, callback);
    }

    // login, account, settings, messages, web, repair

    public void sendSmsCode(String phone, ApiCallback<SmsCode> callback) {
        request("sendSmsCode", params("phone", phone), SmsCode.class, callback);
    }

    public void loginByCode(String phone, String code, ApiCallback<UserInfoFerry> callback) {
        request("loginByCode", params("phone", phone, "code", code), UserInfoFerry.class, callback);
    }

    /** The WeChat sign-in code WeChat handed back, for the WeChat account's app login. */
    public void wxLogin(String code, ApiCallback<WXLoginResultBean> callback) {
        request("wxLogin", params("code", code), WXLoginResultBean.class, callback);
    }

    public void weiboLogin(String wbUserId, String accessToken, ApiCallback<WeiboLoginResultBean> callback) {
        request("weiboLogin", params("wbUserId", wbUserId, "accessToken", accessToken), WeiboLoginResultBean.class, callback);
    }

    /** The signed request Alipay's sign-in is started with. */
    public void getAliAuthInfo(ApiCallback<AliLoginSignBean> callback) {
        request("getAliAuthInfo", null, AliLoginSignBean.class, callback);
    }

    public void aliLogin(String authCode, ApiCallback<WeiboLoginResultBean> callback) {
        request("aliLogin", params("authCode", authCode), WeiboLoginResultBean.class, callback);
    }

    /** Logs in with a phone and its SMS code, binding the third-party account (thirdType "wechat", "weibo" or "alipay"). */
    public void bindPhone(String phone, String code, String thirdType, String thirdId, ApiCallback<UserInfoFerry> callback) {
        request("bindPhone", params("phone", phone, "code", code, "thirdType", thirdType, "thirdId", thirdId),
                UserInfoFerry.class, callback);
    }

    /** Proves the current phone with its SMS code before it is changed. */
    public void checkOldPhone(String phone, String code, ApiCallback<StringBean> callback) {
        request("checkOldPhone", params("phone", phone, "code", code), StringBean.class, callback);
    }

    public void changePhone(String phone, String code, ApiCallback<UserInfoFerry> callback) {
        request("changePhone", params("phone", phone, "code", code), UserInfoFerry.class, callback);
    }

    public void updateNickName(String nickname, ApiCallback<UpdateNickName> callback) {
        request("updateNickName", params("nickname", nickname), UpdateNickName.class, callback);
    }

    public void certification(String name, String idNumber, ApiCallback<StringBean> callback) {
        request("certification", params("name", name, "idNumber", idNumber), StringBean.class, callback);
    }

    /** Uploads the avatar, a JPEG as base64. */
    public void uploadHeadImg(String imageBase64, ApiCallback<UploadHeadImg> callback) {
        request("uploadHeadImg", params("image", imageBase64), UploadHeadImg.class, callback);
    }

    public void getThirdAuthState(ApiCallback<ThirtyAuth> callback) {
        request("getThirdAuthState", null, ThirtyAuth.class, callback);
    }

    /** Binds the third-party account the code was handed back for (a WeChat or Alipay code, a Weibo uid). */
    public void bindThirdAccount(String thirdType, String code, ApiCallback<ThirtyAuth> callback) {
        request("bindThirdAccount", params("thirdType", thirdType, "code", code), ThirtyAuth.class, callback);
    }

    public void unbindThirdAccount(String thirdType, ApiCallback<ThirtyAuth> callback) {
        request("unbindThirdAccount", params("thirdType", thirdType), ThirtyAuth.class, callback);
    }

    /** "0" turns automatic payment on, "1" off; the reply's data is "1" when it is on. */
    public void setAutoPaySetting(String value, String methodFlag) {
        post("userSetting", params("autoPay", value), DataStringBean.class, methodFlag);
    }

    public void getLogoffReasons(ApiCallback<LogoffReason> callback) {
        request("getLogoffReasons", null, LogoffReason.class, callback);
    }

    public void accountLogoff(String code, int reasonId, String reasonDesc, ApiCallback<StringBean> callback) {
        request("accountLogoff", params("code", code, "reasonId", reasonId, "reasonDesc", reasonDesc), StringBean.class, callback);
    }

    public void getUseHelp(ApiCallback<UseHelp> callback) {
        request("getUseHelp", null, UseHelp.class, callback);
    }

    /** Reports an invitation share ("1" WeChat, "2" Weibo); the reply is what to share. */
    public void reportShare(String shareType) {
        post("reportInviteShare", params("shareType", shareType), InviteShareData.class, "reportInviteShare");
    }

    /** Repair types with their tags: category 17 a device fault, 18 a problem during exercise. */
    public void getRepairTypes(int category, ApiCallback<RepairTypeBean> callback) {
        request("getRepairTypes", params("category", category), RepairTypeBean.class, callback);
    }

    public void checkRepairAlert(String deviceNumber, ApiCallback<RepairAlert> callback) {
        request("checkRepairAlert", params("deviceNumber", deviceNumber), RepairAlert.class, callback);
    }

    public void submitRepair(Map<String, Object> report, ApiCallback<RepairResult> callback) {
        request("submitRepair", report, RepairResult.class, callback);
    }

    public void getMyFeedbackList(int page, ApiCallback<MyFeedBackListBean> callback) {
        request("getMyFeedbackList", params("page", page, "pageSize", 10), MyFeedBackListBean.class, callback);
    }

    /** Pairs of name and value. */
    public static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    // wallet, deposit, cash
    public void requestWallet(ApiCallback<WalletInfo> callback) {
        request("getWalletInfo", null, WalletInfo.class, callback);
    }

    public void requestUserCards(ApiCallback<UserCardList> callback) {
        request("getUserCards", null, UserCardList.class, callback);
    }

    /** Cards on sale that the user does not hold. */
    public void requestCardBanners(ApiCallback<CardBannerList> callback) {
        request("getCardBanner", null, CardBannerList.class, callback);
    }

    public void requestBounty(ApiCallback<ShowBountyBean> callback) {
        request("getUserBounty", null, ShowBountyBean.class, callback);
    }

    public void requestRechargeRules(ApiCallback<RechargeRule> callback) {
        request("getRechargeRule", null, RechargeRule.class, callback);
    }

    /** Whether a payment of the user for the card (with no card: a recharge) is still waiting. */
    public void checkWaitOrder(String cardId, ApiCallback<CheckWaitOrder> callback) {
        request("checkWaitOrder", params("cardId", cardId), CheckWaitOrder.class, callback);
    }

    /** Recharges the tier with the bounty alone. */
    public void rechargeByBounty(int ruleId, ApiCallback<StringBean> callback) {
        request("rechargeByBounty", Collections.singletonMap("ruleId", ruleId), StringBean.class, callback);
    }

    public void requestGoldRecords(int pageIndex, ApiCallback<GoldRecord> callback) {
        request("getGoldRecord", Collections.singletonMap("pageIndex", pageIndex), GoldRecord.class, callback);
    }

    public void requestDepositAmount(ApiCallback<DepositAmountBean> callback) {
        request("getDepositAmount", null, DepositAmountBean.class, callback);
    }

    /** Whether the deposit-free authorisation is offered. */
    public void requestDepositFreeInfo(ApiCallback<ZhimaCreditBean> callback) {
        request("getDepositFreeInfo", null, ZhimaCreditBean.class, callback);
    }

    /** The text shown once the deposit-free authorisation is done; refused before. */
    public void confirmDepositFree(ApiCallback<StringOnlyBean> callback) {
        request("confirmDepositFree", null, StringOnlyBean.class, callback);
    }

    /** The card the paid deposit converts into. */
    public void requestDepositTranCard(ApiCallback<DepositTranCardBean> callback) {
        request("getDepositTranCard", null, DepositTranCardBean.class, callback);
    }

    public void convertDepositToCard(int cardId, ApiCallback<StringOnlyBean> callback) {
        request("convertDepositToCard", Collections.singletonMap("id", cardId), StringOnlyBean.class, callback);
    }

    /** data 0 for an exercise order, 1 for a one-off one. */
    public void queryOrderType(int orderId, ApiCallback<DataStringBean> callback) {
        request("queryOrderType", Collections.singletonMap("orderId", orderId), DataStringBean.class, callback);
    }

    public void requestRefundReasons(ApiCallback<DepositRefundReasonList> callback) {
        request("getRefundReasons", null, DepositRefundReasonList.class, callback);
    }

    /** What the user gives up with the refund, asked before it is sent. */
    public void requestRefundHint(ApiCallback<StringOnlyBean> callback) {
        request("getRefundHint", null, StringOnlyBean.class, callback);
    }

    public void refundDeposit(String reason, String text, ApiCallback<DepositRefundResult> callback) {
        request("refundDeposit", params("reason", reason, "text", text), DepositRefundResult.class, callback);
    }

    /** The deposit and the privilege cards on sale. */
    public void requestPrivilegeAndDeposit(ApiCallback<PrivilegeAndDepositPageInfo> callback) {
        request("getPrivilegeAndDeposit", null, PrivilegeAndDepositPageInfo.class, callback);
    }

    /** Buys the card with the recharged cash balance. */
    public void buyCardByBalance(int cardId, ApiCallback<StringOnlyBean> callback) {
        request("buyCardByBalance", Collections.singletonMap("cardId", cardId), StringOnlyBean.class, callback);
    }

    /** Whether the user holds the ranking privilege card (data.userStatus not 0). */
    public void requestCardState(ApiCallback<RankState> callback) {
        request("getCardState", null, RankState.class, callback);
    }

    /** The withdrawable amount, the hints and the bound accounts. */
    public void requestCashData(ApiCallback<CashData> callback) {
        request("getCashData", null, CashData.class, callback);
    }

    public void checkCash(ApiCallback<CheckCashResult> callback) {
        request("checkCash", null, CheckCashResult.class, callback);
    }

    /** Binds the WeChat account the sign-in code belongs to as the payee. */
    public void bindCashWechat(String code, ApiCallback<CashBindWxResult> callback) {
        request("bindCashPayee", params("channel", "wechat", "code", code), CashBindWxResult.class, callback);
    }

    /** Binds the Alipay account the sign-in code belongs to as the payee. */
    public void bindCashAlipay(String code, ApiCallback<CashBindAliResult> callback) {
        request("bindCashPayee", params("channel", "alipay", "code", code), CashBindAliResult.class, callback);
    }

    /** Sends the SMS code that confirms a withdrawal. */
    public void requestCashSmsCode(String phone, ApiCallback<SmsCode> callback) {
        request("getCashSmsCode", Collections.singletonMap("phone", phone), SmsCode.class, callback);
    }

    /** Withdraws the whole withdrawable amount to the account of the type (1 Alipay, 2 WeChat). */
    public void withdrawCash(String code, int type, ApiCallback<Encashment> callback) {
        request("withdrawCash", params("code", code, "type", type), Encashment.class, callback);
    }

    /** Opens the gold mall, signed in as the user by the server, in the web page screen. */
    public void openShop() {
        request("openShop", null, DataStringBean.class, new ApiCallback<DataStringBean>() {
            @Override
            public void onSuccess(DataStringBean response) {
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                intent.putExtra("web_url", response.data);
                intent.putExtra("web_shop_flag", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MPApplication.getContext().startActivity(intent);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(message);
            }
        });
    }

    // orders, appointments, coupons, rankings, bounty

    /** The endpoints requested through ApiClient, to cancel them all at once. */
    private final Set<String> sentEndpoints = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public <T extends BaseResponse> void request(String endpoint, Map<String, ?> params, Class<T> type,
                                                 ApiCallback<T> callback) {
        sentEndpoints.add(endpoint);
        super.request(endpoint, params, type, callback);
    }

    /** Cancels every request sent through ApiClient; PayManager's requests go on. */
    public void cancelAllRequests() {
        cancelRequest(sentEndpoints.toArray(new String[0]));
    }

    /** Redeems a coupon code; posts DataStringBean with the server's message. */
    public void requestCouponByWord(String word) {
        post("getActivityCouponByWord", Collections.singletonMap("word", word), DataStringBean.class,
                "getActivityCouponByWord");
    }

    /** The cities with rankings and the one matching the user's city; posts RankingCityListBean. */
    public void getHotCity() {
        post("getHotCity", Collections.singletonMap("cityCode", UserInfo.getInstance().getCityCode()),
                RankingCityListBean.class, "getHotCity");
    }

    /** The banners of the rankings screen; posts RankingBannerBean. */
    public void getRankingsBanner() {
        post("getRankingsBanner", null, RankingBannerBean.class, "getRankingsBanner");
    }

    public void getCouponList(int pageNum, ApiCallback<TicketUselessList> callback) {
        request("getCouponList", params("pageNum", pageNum), TicketUselessList.class, callback);
    }

    /** The user's coupons usable on the device mipaoCode; data.usableNumber counts them. */
    public void getUsableCouponList(int pageNum, String fromPage, String mipaoCode, ApiCallback<TicketUselessList> callback) {
        request("getUsableCouponList", params("pageNum", pageNum, "fromPage", fromPage, "mipaoCode", mipaoCode),
                TicketUselessList.class, callback);
    }

    /** The user's used and expired coupons. */
    public void getUselessCouponList(int pageNum, ApiCallback<TicketUselessList> callback) {
        request("getUselessCouponList", params("pageNum", pageNum), TicketUselessList.class, callback);
    }

    public void getOnceOrder(String orderId, ApiCallback<OrderInfoBeanNew> callback) {
        request("getOnceOrder", params("orderId", orderId), OrderInfoBeanNew.class, callback);
    }

    /** Pays the rest of a single session from the balance. */
    public void payOnceOrder(String orderId, ApiCallback<DataStringBean> callback) {
        request("payOnceOrder", params("orderId", orderId), DataStringBean.class, callback);
    }

    /** The single session's price, rules and the coupon the server picks. */
    public void getOnceTicket(String deviceNo, ApiCallback<ExerciseOnceTicketBean> callback) {
        request("getOnceTicket", params("deviceNo", deviceNo), ExerciseOnceTicketBean.class, callback);
    }

    public void getWaitPayOrderDetail(int cashId, ApiCallback<WaitPayOrderDetailBean> callback) {
        request("getWaitPayOrderDetail", params("cashId", cashId), WaitPayOrderDetailBean.class, callback);
    }

    public void cancelWaitPayOrder(String unPaidOrderNo, ApiCallback<DataStringBean> callback) {
        request("cancelWaitPayOrder", params("unPaidOrderNo", unPaidOrderNo), DataStringBean.class, callback);
    }

    /** The ended exercise order's amount; order holds orderId, couponId and useAward. */
    public void getOrderPayInfo(Map<String, Object> order, ApiCallback<OrderUnpaidBean> callback) {
        request("getOrderPayInfo", order, OrderUnpaidBean.class, callback);
    }

    public void payOrderByBalance(Map<String, Object> order, ApiCallback<OrderPayResult> callback) {
        request("payOrderByBalance", order, OrderPayResult.class, callback);
    }

    public void getCardBuyWay(String cardId, ApiCallback<CardBuyWayBean> callback) {
        request("getCardBuyWay", params("cardId", cardId), CardBuyWayBean.class, callback);
    }

    /** Buys a card or a session from the balance (payWay 3) or the bounty (payWay 4). */
    public void buyCard(Map<String, Object> order, ApiCallback<DataStringBean> callback) {
        request("buyCard", order, DataStringBean.class, callback);
    }

    /** The all-round cabin session's price, the card on offer and the coupon the server picks. */
    public void getBigCabinOrder(String deviceNo, ApiCallback<BigCabinOrderBean> callback) {
        request("getBigCabinOrder", params("deviceNo", deviceNo), BigCabinOrderBean.class, callback);
    }

    /** The price of the chosen slots, with the coupon the server picks or the one in the param. */
    public void getAppointmentOrderInfo(AppointmentOrderParam param, ApiCallback<AppointmentOrderBean> callback) {
        request("getAppointmentOrderInfo", appointment(param), AppointmentOrderBean.class, callback);
    }

    /** Books the slots and pays them from the balance. */
    public void payAppointmentOrder(AppointmentOrderParam param, ApiCallback<AppointmentPayResult> callback) {
        request("payAppointmentOrder", appointment(param), AppointmentPayResult.class, callback);
    }

    private static Map<String, Object> appointment(AppointmentOrderParam param) {
        return params("mipaoCode", param.mipaoCode, "chooseTimeList", param.chooseTimeList, "couponId", param.couponId);
    }

    /** The user's own row of a ranking (type 6 day, 7 month, 8 total) of the city. */
    public void getSelfRank(int type, String cityCode, ApiCallback<SelfRankBean> callback) {
        request("getSelfRank", params("type", type, "cityCode", cityCode), SelfRankBean.class, callback);
    }

    public void getRankingList(int type, String cityCode, int pageNum, int pageSize, ApiCallback<RankingList> callback) {
        request("getRankingList", params("type", type, "cityCode", cityCode, "pageNum", pageNum, "pageSize", pageSize),
                RankingList.class, callback);
    }

    public void rankingLike(int type, String cityCode, int likeUserId, ApiCallback<DataStringBean> callback) {
        request("rankingLike", params("type", type, "cityCode", cityCode, "likeUserId", likeUserId), DataStringBean.class,
                callback);
    }

    public void getAwardList(int awardType, int pageNum, ApiCallback<BountyListBean> callback) {
        request("getAwardList", params("awardType", awardType, "pageNum", pageNum), BountyListBean.class, callback);
    }

}
