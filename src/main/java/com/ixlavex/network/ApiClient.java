package com.ixlavex.network;

import com.ixlavex.bean.AboutUs;
import com.ixlavex.bean.AliLoginSignBean;
import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.FeedBackBean;
import com.ixlavex.bean.InviteShareData;
import com.ixlavex.bean.LogoffReason;
import com.ixlavex.bean.MyFeedBackListBean;
import com.ixlavex.bean.RepairAlert;
import com.ixlavex.bean.RepairResult;
import com.ixlavex.bean.RepairTypeBean;
import com.ixlavex.bean.SmsCode;
import com.ixlavex.bean.StringBean;
import com.ixlavex.bean.ThirtyAuth;
import com.ixlavex.bean.UpdateNickName;
import com.ixlavex.bean.UploadHeadImg;
import com.ixlavex.bean.UseHelp;
import com.ixlavex.bean.UserInfoFerry;
import com.ixlavex.bean.WXLoginResultBean;
import com.ixlavex.bean.WeiboLoginResultBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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

    // start and home (issue 4)

    // open a cabin, exercise, sport records (issues 8, 9)

    // login, account, settings, messages, web, repair (issues 5, 6, 7)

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

    public void getUserInfo(ApiCallback<UserInfoFerry> callback) {
        request("getUserInfo", null, UserInfoFerry.class, callback);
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

    // wallet, deposit, cash (issues 10, 11, 12)

    // orders, appointments, coupons, rankings, bounty (issues 13, 14, 15, 16)

}
