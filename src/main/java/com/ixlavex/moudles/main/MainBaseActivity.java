package com.ixlavex.moudles.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.DeviceInfo2;
import com.ixlavex.bean.UnpaidDialogTime;
import com.ixlavex.bean.UnpaidEmpty;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.moudles.order.unpaid.dialog.UnpaidDialogActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.services.PromptForUnpaidOrderService;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.ixlavex.views.activities.OpenProgressActivity;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Base of the screens that list devices (home and map): opening a listed device, and the reminder
 * of an unpaid order, which PromptForUnpaidOrderService sends at the interval the server sets and
 * which the screen in front turns into UnpaidDialogActivity.
 */
public abstract class MainBaseActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogListener {

    protected boolean drawerOpen;

    private final ServiceConnection unpaidPrompt = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A host that runs no services (tests) connects without a binder.
            if (!(binder instanceof PromptForUnpaidOrderService.LocalBinder) || !UserInfo.getInstance().isLogin()) return;
            final PromptForUnpaidOrderService service = ((PromptForUnpaidOrderService.LocalBinder) binder).getService();
            ApiClient.getInstance().getUnpaidDialogTime(new ApiCallback<UnpaidDialogTime>() {
                @Override
                public void onSuccess(UnpaidDialogTime response) {
                    if (response.data > 0) service.startPrompt(response.data);
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** The devices the screen lists, in list order. */
    protected abstract List<DeviceInfo2> getDevices();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, PromptForUnpaidOrderService.class), unpaidPrompt, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unbindService(unpaidPrompt);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnpaidPrompt(UnpaidEmpty prompt) {
        if (MPApplication.canUnpaidDialog && UserInfo.getInstance().hasNoPay()) {
            openActivity(UnpaidDialogActivity.class);
        }
    }

    /**
     * A device can be opened by a logged-in user without an unpaid order; otherwise the user is
     * sent to log in, or asked to pay first.
     */
    public boolean canOperateDevice() {
        if (!UserInfo.getInstance().isLogin()) {
            openActivity(LoginInputPhoneActivity.class);
            return false;
        }
        if (UserInfo.getInstance().hasNoPay()) {
            showConfirmDialog("您有未支付的订单，请先完成支付", "稍后", "去支付", this);
            return false;
        }
        return true;
    }

    /** Opens the listed device at the position the tag holds. */
    public void onDeviceButtonClick(Object tag) {
        if (!(tag instanceof Integer)) return;
        DeviceInfo2 device = getDevices().get((Integer) tag);
        Intent intent = new Intent(this, OpenProgressActivity.class);
        intent.putExtra("open_progress_device_no", device.mipaoCode);
        intent.putExtra("open_progress_is_scan", false);
        intent.putExtra("open_progress_is_big_cabin", "2".equals(device.deviceCategory));
        openActivityForResult(intent, 10);
    }

    /**
     * Opens the url in WebActivity; bannerFrom names the banner it came from ("0" the banner page,
     * "5" the home popup), so that a login on the page can bring the user back to it.
     */
    public void openWebPage(String url, String title, boolean shopFlag, String bannerFrom) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        intent.putExtra("web_shop_flag", shopFlag);
        intent.putExtra("web_from_banner", bannerFrom);
        openActivity(intent);
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean result) {
        if (!result) return;
        Intent intent = new Intent(this, OrderPayActivity.class);
        intent.putExtra("no_pay_order", UserInfo.getInstance().getUserInfoData().realmGet$notClosedOrderId());
        openActivity(intent);
    }
}
