package com.ixlavex.presenter;

import com.ixlavex.bean.CouponBean;
import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.OrderInfo;
import com.ixlavex.contract.ShareContract;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A finished exercise: its detail, whether its cabin is unlocked, the red packet to share, and the
 * result of a WeChat share.
 */
public class ExercisePresenter {

    private ShareContract.ShareView view;
    private final ApiClient api = ApiClient.getInstance();
    private String orderId;

    public ExercisePresenter(ShareContract.ShareView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void loadOrderDetail(String orderId, String groupCode) {
        this.orderId = orderId;
        view.showLoading();
        api.fetchSportOrderDetail(orderId, groupCode, new ApiCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo response) {
                if (view == null) return;
                view.hideLoading();
                view.onOrderLoaded(response.data);
            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                view.hideLoading();
                view.showHint(message);
            }
        });
    }

    public void checkUnlockState() {
        api.fetchUnlockState(orderId, new ApiCallback<DataStringBean>() {
            @Override
            public void onSuccess(DataStringBean response) {
                if (view != null) view.onUnlockState("1".equals(response.data));
            }

            @Override
            public void onFailure(String message) {
                if (view != null) view.onUnlockState(false);
            }
        });
    }

    /**
     * Asks the server for a red packet of the order to share.
     */
    public void loadShareCoupon(String orderId) {
        view.showLoading();
        api.fetchShareCoupon(orderId, new ApiCallback<CouponBean>() {
            @Override
            public void onSuccess(CouponBean response) {
                if (view == null) return;
                view.hideLoading();
                view.onCouponLoaded(response.data);
            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                view.hideLoading();
                view.showHint(message);
                view.onRedPacketToggle(true);
            }
        });
    }

    /**
     * WeChat's answer to a share, posted by the WeChat entry screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatResult(BaseResp resp) {
        if (view == null) return;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            view.onShareSuccess();
        } else {
            view.onShareFail();
        }
    }

    public void cancelRequest() {
        api.cancelRequest("getSportOrderDetail");
        api.cancelRequest("getUnlockState");
        api.cancelRequest("getShareCoupon");
    }

    public void detachView() {
        EventBus.getDefault().unregister(this);
        view = null;
    }
}
