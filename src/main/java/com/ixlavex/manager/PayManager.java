package com.ixlavex.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AliPaySignBean;
import com.ixlavex.bean.AliPreLicenseSignData;
import com.ixlavex.bean.Banners;
import com.ixlavex.bean.BountyType;
import com.ixlavex.bean.OpenAdvertisingBean;
import com.ixlavex.bean.ThirdPaySwitch;
import com.ixlavex.bean.WXPayBean;
import com.ixlavex.bean.WaitPayResult;
import com.ixlavex.bean.WxSign;
import com.ixlavex.network.ApiCallManager;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.utils.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.Map;

/**
 * Payments through WeChat and Alipay, and the server calls around them. The order being paid is
 * kept under "local_pay_order" until its payment ends, so a start after an interrupted payment
 * can ask the server how it ended.
 */
public class PayManager extends ApiCallManager {

    /** Result of one third-party payment, delivered on the main thread. */
    public interface PayCallback {
        void onPaySuccess();

        void onPayFailed(String message);
    }

    private static final PayManager INSTANCE = new PayManager();
    private static final String LOCAL_PAY_ORDER = "local_pay_order";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PayCallback wechatCallback;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the server how the payment saved by an interrupted start ended.
     */
    public void checkLocalPayOrder() {
        String orderNumber = AppConfig.getInstance().getString(LOCAL_PAY_ORDER, "");
        if (TextUtils.isEmpty(orderNumber)) return;
        request("getPayResult", Collections.singletonMap("orderNumber", orderNumber), WaitPayResult.class,
                new ApiCallback<WaitPayResult>() {
                    @Override
                    public void onSuccess(WaitPayResult response) {
                        // 0 paid; an unpaid order stays saved for the next start.
                        if (response.data.status == 0) AppConfig.getInstance().putString(LOCAL_PAY_ORDER, "");
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }

    /** The payment result of an order, posted on EventBus as WaitPayResult. */
    public void requestPayResult(String orderNumber) {
        Map<String, String> params = Collections.singletonMap("orderNumber", orderNumber);
        post("getPayResult", params, WaitPayResult.class, "getPayResult");
    }

    /** Pays the server-signed order string with Alipay. */
    public void payByAlipay(final Activity activity, final String orderInfo, String orderNumber,
                            final PayCallback callback) {
        AppConfig.getInstance().putString(LOCAL_PAY_ORDER, orderNumber);
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            mainHandler.post(() -> {
                AppConfig.getInstance().putString(LOCAL_PAY_ORDER, "");
                if ("9000".equals(status)) {
                    callback.onPaySuccess();
                } else {
                    callback.onPayFailed("6001".equals(status) ? "支付已取消" : "支付失败");
                }
            });
        }).start();
    }

    /**
     * Pays with WeChat; the result arrives from WeChat through WXPayEntryActivity.
     */
    public void payByWechat(WxSign sign, String orderNumber, PayCallback callback) {
        if (!MPApplication.getWxapi().isWXAppInstalled()) {
            callback.onPayFailed("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = sign.appid;
        req.partnerId = sign.partnerid;
        req.prepayId = sign.prepayid;
        req.nonceStr = sign.noncestr;
        req.timeStamp = String.valueOf(sign.timestamp);
        req.packageValue = sign.packageValue;
        req.sign = sign.sign;
        AppConfig.getInstance().putString(LOCAL_PAY_ORDER, orderNumber);
        wechatCallback = callback;
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (!MPApplication.getWxapi().sendReq(req)) {
            wechatCallback = null;
            callback.onPayFailed("微信支付启动失败");
        }
    }

    /** The opening ad, posted on EventBus as OpenAdvertisingData when the server has one. */
    public void queryOpeningAdvertising() {
        request("openingAdvertising", Collections.singletonMap("clientType", "android"), OpenAdvertisingBean.class,
                new ApiCallback<OpenAdvertisingBean>() {
                    @Override
                    public void onSuccess(OpenAdvertisingBean response) {
                        if (response.data != null) EventBus.getDefault().post(response.data);
                    }

                    @Override
                    public void onFailure(String message) {
                        EventBus.getDefault().post(message);
                    }
                });
    }

    /** Banners of a site, posted on EventBus as Banners (see ApiClient.loadBanners). */
    public void loadBanners(int site) {
        post("getAdvertisingList", Collections.singletonMap("site", site), Banners.class, "getAdvertisingList");
    }

    /**
     * Has the server make a payment order at the endpoint, pays it with WeChat or Alipay, then asks
     * the server whether the payment service confirmed it: onPaySuccess only then.
     */
    public void payOrder(final Activity activity, String endpoint, Map<String, Object> params, boolean wechat,
                         final PayCallback callback) {
        params.put("channel", wechat ? 2 : 1);
        if (wechat) {
            request(endpoint, params, WXPayBean.class, new OrderCallback<WXPayBean>(callback) {
                @Override
                public void onSuccess(WXPayBean order) {
                    payByWechat(order.data.paymentSign, order.data.orderNumber, confirming(order.data.orderNumber, callback));
                }
            });
        } else {
            request(endpoint, params, AliPaySignBean.class, new OrderCallback<AliPaySignBean>(callback) {
                @Override
                public void onSuccess(AliPaySignBean order) {
                    payByAlipay(activity, order.data.sign, order.data.orderNumber, confirming(order.data.orderNumber, callback));
                }
            });
        }
    }

    /**
     * Has Alipay freeze the deposit's amount in place of a paid deposit; onPaySuccess once Alipay
     * accepted (the server confirms it with ApiClient.confirmDepositFree).
     */
    public void authorizeDepositFree(final Activity activity, final PayCallback callback) {
        request("getDepositFreeSign", null, AliPreLicenseSignData.class, new OrderCallback<AliPreLicenseSignData>(callback) {
            @Override
            public void onSuccess(AliPreLicenseSignData order) {
                payByAlipay(activity, order.data.body, "", callback);
            }
        });
    }

    /** Passes a paid result on only when the server has the payment service's confirmation. */
    private PayCallback confirming(final String orderNumber, final PayCallback callback) {
        return new PayCallback() {
            @Override
            public void onPaySuccess() {
                request("getPayResult", Collections.singletonMap("orderNumber", orderNumber), WaitPayResult.class,
                        new OrderCallback<WaitPayResult>(callback) {
                            @Override
                            public void onSuccess(WaitPayResult result) {
                                if (result.data.status == 0) {
                                    callback.onPaySuccess();
                                } else {
                                    callback.onPayFailed("支付结果确认中，请稍后查看");
                                }
                            }
                        });
            }

            @Override
            public void onPayFailed(String message) {
                callback.onPayFailed(message);
            }
        };
    }

    /** A request on the way to a payment; its failure ends the payment. */
    private abstract static class OrderCallback<T> implements ApiCallback<T> {
        private final PayCallback callback;

        OrderCallback(PayCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(String message) {
            callback.onPayFailed(message);
        }
    }

    /** Whether exercise orders may be paid with WeChat or Alipay; posts ThirdPaySwitch. */
    public void fetchThirdPaySwitch() {
        post("switchThirdPaymentSportOrder", null, ThirdPaySwitch.class, "switchThirdPaymentSportOrder");
    }

    /** The kinds of bounty records; posts BountyType. */
    public void fetchAwardType() {
        post("getAwardType", null, BountyType.class, "getAwardType");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayResult(PayResp resp) {
        PayCallback callback = wechatCallback;
        wechatCallback = null;
        if (callback == null) return;
        AppConfig.getInstance().putString(LOCAL_PAY_ORDER, "");
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onPaySuccess();
        } else {
            callback.onPayFailed(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败");
        }
    }
}
