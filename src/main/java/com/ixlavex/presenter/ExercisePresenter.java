package com.ixlavex.presenter;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.DataStringBean;
import com.ixlavex.contract.ShareContract;
import com.ixlavex.network.ApiClient;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A finished exercise: its detail, whether its cabin is unlocked, the red packet to share, and the
 * result of a WeChat share.
 */
public class ExercisePresenter extends BasePresenter<ShareContract.ShareView> {

    private final ApiClient api = ApiClient.getInstance();
    private String orderId;

    public ExercisePresenter(ShareContract.ShareView view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    public void loadOrderDetail(String orderId, String groupCode) {
        this.orderId = orderId;
        api.fetchSportOrderDetail(orderId, groupCode, reply(response -> view.onOrderLoaded(response.data)));
    }

    public void checkUnlockState() {
        api.fetchUnlockState(orderId, quietly((DataStringBean response) -> view.onUnlockState("1".equals(response.data)),
                message -> view.onUnlockState(false)));
    }

    /**
     * Asks the server for a red packet of the order to share.
     */
    public void loadShareCoupon(String orderId) {
        api.fetchShareCoupon(orderId, reply(response -> view.onCouponLoaded(response.data),
                message -> view.onRedPacketToggle(true)));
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
        cancel("getSportOrderDetail", "getUnlockState", "getShareCoupon");
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }
}
