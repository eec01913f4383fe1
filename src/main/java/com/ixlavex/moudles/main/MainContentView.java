/*
 * Holds every home-screen view and its click handling for MainActivity, which builds it once its
 * layout is in place, feeds it the presenter's results through the setters, and drives its
 * lifecycle through resume, pause and destroy. Clicks go back to the activity: opening pages,
 * checking canOperateDevice, opening the drawer. The device rows read shared state kept here: the
 * devices list, foundDevice and foundChecked. Any change to that state is followed by
 * notifyDataSetChanged so the rows are drawn again. The drawer's own open and close callbacks
 * report to the activity, which keeps its drawer state in step with swipes.
 */
package com.ixlavex.moudles.main;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.DeviceInfo2;
import com.ixlavex.bean.OrderUnpaidBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.WaitPayOrder;
import com.ixlavex.moudles.main.mapmode.MapModeActivity;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.moudles.setting.SettingActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.ixlavex.views.adapters.ListAdapter;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's content: top banners, notice, orders waiting for payment, the devices near
 * the user with their states, the scan and map buttons, and the side menu with the user's
 * entries. Every entry that needs a user goes through UserInfo, which sends a logged-out user to
 * the login.
 */
class MainContentView implements View.OnClickListener, DrawerLayout.DrawerListener {

    private final MainActivity activity;
    private final DrawerLayout drawer;
    private final Banner banner;
    private final TextView noticeView, waitPayView, scanStateView, emptyView, nameView;
    private final ImageView avatarView;
    private final View guideView;
    private final RecyclerView deviceList;
    /**
     * DeviceAdapter is constructed with this same list object, and setDevices clears and refills
     * it rather than assigning a new list.
     */
    private final List<DeviceInfo2> devices = new ArrayList<>();
    private final DeviceAdapter adapter = new DeviceAdapter();
    /**
     * Replaced as a whole by setTopBanners. The banner click listener looks up the clicked
     * position here at click time, so it always uses the latest list.
     */
    private List<BannerData> topBanners = new ArrayList<>();
    /**
     * Only the first order is used: it is named in the bar's text and it is the one the bar's
     * click pays.
     */
    private List<WaitPayOrder> waitPayOrders = new ArrayList<>();
    /** The device found close by, or -1. */
    private int foundDevice = -1;
    /**
     * Reset to false by every setFoundDevice. The found marker on a row needs both this flag and a
     * matching foundDevice.
     */
    private boolean foundChecked;
    /**
     * Kept so that a second request is dropped while a dialog still shows, and so that reset and
     * destroy can dismiss it.
     */
    private AlertDialog unpaidDialog;

    /**
     * The activity's content view must already be set, because each view is looked up here and
     * some are used at once.
     */
    MainContentView(MainActivity activity) {
        this.activity = activity;
        drawer = activity.findViewById(R.id.drawer_layout);
        banner = activity.findViewById(R.id.main_banner);
        noticeView = activity.findViewById(R.id.main_notice);
        waitPayView = activity.findViewById(R.id.main_wait_pay);
        scanStateView = activity.findViewById(R.id.main_scan_state);
        emptyView = activity.findViewById(R.id.main_empty);
        nameView = activity.findViewById(R.id.drawer_name);
        avatarView = activity.findViewById(R.id.drawer_avatar);
        guideView = activity.findViewById(R.id.main_guide);
        deviceList = activity.findViewById(R.id.main_device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(activity));
        deviceList.setAdapter(adapter);
        banner.setImageLoader(new MainTopBannerImageLoader());
        banner.setBannerStyle(1);
        // Opens a page only for a banner whose skip flag is set, passing "1" as the source.
        banner.setOnBannerListener(position -> {
            BannerData data = topBanners.get(position);
            if (data.skip) activity.openWebPage(data.advertisingUrl, data.name, false, "1");
        });
        drawer.addDrawerListener(this);
        // Each of these ids gets this onClick. The avatar and the name have no case of their own,
        // so they fall to the default branch.
        int[] clickable = {R.id.main_menu, R.id.main_scan, R.id.main_map, R.id.main_wait_pay, R.id.main_guide,
                R.id.drawer_avatar, R.id.drawer_name, R.id.drawer_wallet, R.id.drawer_sport, R.id.drawer_message,
                R.id.drawer_identification, R.id.drawer_feedback, R.id.drawer_setting};
        for (int id : clickable) activity.findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UserInfo user = UserInfo.getInstance();
        switch (v.getId()) {
            case R.id.main_menu:
                activity.setDrawerOpen(true);
                break;
            case R.id.main_scan:
                // canOperateDevice sends a logged-out user to the login, or asks them to pay
                // first, and then returns false, so the scanner does not open.
                if (activity.canOperateDevice()) activity.openScanQr();
                break;
            case R.id.main_map:
                activity.openActivity(MapModeActivity.class);
                break;
            case R.id.main_wait_pay:
                Intent intent = new Intent(activity, OrderPayActivity.class);
                // Index 0 cannot be out of range here. setWaitPayOrders shows this bar only for a
                // non-empty list, and a GONE view gets no clicks.
                intent.putExtra("no_pay_order", waitPayOrders.get(0).id);
                activity.openActivity(intent);
                break;
            case R.id.main_guide:
                guideView.setVisibility(View.GONE);
                break;
            case R.id.drawer_wallet:
                // Besides the settings, this is the only entry that checks the login here. The
                // other menu entries leave that to UserInfo.
                if (user.isLogin()) user.walletPressed();
                else activity.openActivity(LoginInputPhoneActivity.class);
                break;
            case R.id.drawer_sport:
                user.sportRecordPressed();
                break;
            case R.id.drawer_message:
                user.myMessagePressed();
                break;
            case R.id.drawer_identification:
                user.identificationPressed();
                break;
            case R.id.drawer_feedback:
                user.feedbackPressed();
                break;
            case R.id.drawer_setting:
                // The settings show the profile's auto-pay state, so they need a logged-in user.
                if (user.isLogin()) activity.openActivityForResult(SettingActivity.class, 22);
                else activity.openActivity(LoginInputPhoneActivity.class);
                break;
            default:
                // Reached by drawer_avatar and drawer_name.
                user.personalPressed();
        }
    }

    void setTopBanners(List<BannerData> banners) {
        // A null list becomes an empty one, so the banner hides but start still runs with no
        // images.
        topBanners = banners == null ? new ArrayList<BannerData>() : banners;
        banner.setVisibility(topBanners.isEmpty() ? View.GONE : View.VISIBLE);
        banner.setImages(topBanners);
        banner.start();
    }

    void setNotice(String notice) {
        noticeView.setText(notice);
        noticeView.setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
    }

    void setDevices(List<DeviceInfo2> list) {
        devices.clear();
        if (list != null) devices.addAll(list);
        // Positions from the earlier list mean nothing in the new one, so the highlight is
        // cleared.
        foundDevice = -1;
        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    List<DeviceInfo2> getDevices() {
        return devices;
    }

    void refreshDevices() {
        adapter.notifyDataSetChanged();
    }

    void setFoundDevice(int position) {
        // For example, setFoundDevice(3) selects row 3 and scrolls to it with the marker hidden. A
        // later setChecked(true) shows the marker on that row.
        foundDevice = position;
        foundChecked = false;
        adapter.notifyDataSetChanged();
        deviceList.scrollToPosition(position);
    }

    /** Whether the device found close by is confirmed by the server as the user's to open. */
    void setChecked(boolean checked) {
        foundChecked = checked;
        adapter.notifyDataSetChanged();
    }

    void setScanState(boolean scanning) {
        scanStateView.setVisibility(scanning ? View.VISIBLE : View.GONE);
    }

    void showPage(int position) {
        deviceList.scrollToPosition(position);
    }

    void setWaitPayOrders(List<WaitPayOrder> orders) {
        waitPayOrders = orders == null ? new ArrayList<WaitPayOrder>() : orders;
        waitPayView.setVisibility(waitPayOrders.isEmpty() ? View.GONE : View.VISIBLE);
        if (!waitPayOrders.isEmpty()) {
            // For example, with two orders the text gets 2 and the first order's title.
            waitPayView.setText(activity.getString(R.string.main_wait_pay, waitPayOrders.size(), waitPayOrders.get(0).title));
        }
    }

    /**
     * Asks the user to pay an order that is waiting for payment; a forced one cannot be put away
     * without choosing. The buttons reach MainActivity.onClick.
     */
    void showUnpaidOrder(OrderUnpaidBean.DataBean order, boolean force) {
        // Nothing happens for a null order, for any state code but 1, or while an earlier dialog
        // is still showing.
        if (order == null || order.stateCode != 1 || (unpaidDialog != null && unpaidDialog.isShowing())) return;
        unpaidDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.main_unpaid_title)
                .setMessage(activity.getString(R.string.main_unpaid_message, order.deviceName,
                        MoneyFormatter.format(order.needPayAmount)))
                .setPositiveButton(R.string.main_unpaid_pay, activity)
                .setNegativeButton(R.string.main_unpaid_later, activity)
                .setCancelable(!force)
                .show();
    }

    /** The first time home shows with nothing to finish, it explains how to open a device. */
    void showGuide() {
        // The flag is written before the guide appears, so it is not shown again even if the
        // screen closes with the guide still up.
        if (AppConfig.getInstance().getBoolean("main_guide_shown", false)) return;
        AppConfig.getInstance().putBoolean("main_guide_shown", true);
        guideView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when the back press was used to hide the guide. Otherwise it returns false and
     * leaves the press to the caller.
     */
    boolean handleBack() {
        if (guideView.getVisibility() != View.VISIBLE) return false;
        guideView.setVisibility(View.GONE);
        return true;
    }

    void setDrawerOpen(boolean open) {
        // The second argument turns the drawer's animation off, so it opens or closes at once.
        if (open) drawer.openDrawer(GravityCompat.START, false);
        else drawer.closeDrawer(GravityCompat.START, false);
    }

    /** Shows who is logged in and counts their new messages; isRefresh also redraws the device list. */
    void refresh(boolean isRefresh) {
        UserInfo user = UserInfo.getInstance();
        // A login whose profile is not loaded yet counts as logged out here: the login text and
        // the default avatar show.
        boolean login = user.isLogin() && user.getUserInfoData() != null;
        nameView.setText(login ? user.getNickName() : activity.getString(R.string.main_login));
        if (login) activity.refreshMessageCount();
        if (login) ImageLoader2.load(user.getHeadImg(), avatarView);
        else avatarView.setImageResource(R.drawable.icon_avatar);
        if (isRefresh) adapter.notifyDataSetChanged();
    }

    /** After a logout: nothing of the user's stays on screen. */
    void reset() {
        // A null list hides the wait-pay bar. refresh(false) then restores the name and avatar
        // without redrawing the device list.
        setWaitPayOrders(null);
        if (unpaidDialog != null) unpaidDialog.dismiss();
        activity.setDrawerOpen(false);
        refresh(false);
    }

    void resume() {
        // Auto-play resumes only when there are banners to cycle.
        if (!topBanners.isEmpty()) banner.startAutoPlay();
    }

    void pause() {
        banner.stopAutoPlay();
    }

    void destroy() {
        banner.stopAutoPlay();
        drawer.removeDrawerListener(this);
        // Dismissing here keeps the unpaid dialog from outliving the activity.
        if (unpaidDialog != null) unpaidDialog.dismiss();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Keeps the activity's drawer state right when the user opens the drawer by swiping, not
        // only through the menu button.
        activity.setDrawerOpen(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.setDrawerOpen(false);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /** One row a device: its name, state, distance and price, and a button to open it. */
    private class DeviceAdapter extends ListAdapter<DeviceInfo2> implements View.OnClickListener {

        DeviceAdapter() {
            // One row per entry of the shared devices list, each inflated from item_main_device.
            super(devices, R.layout.item_main_device);
        }

        @Override
        protected void bind(View row, DeviceInfo2 device, int position) {
            ((TextView) row.findViewById(R.id.device_name)).setText(device.name);
            ((TextView) row.findViewById(R.id.device_status)).setText(device.statusSpan);
            ((TextView) row.findViewById(R.id.device_distance)).setText(TextUtils.join(" ", device.leftSpan));
            ((TextView) row.findViewById(R.id.device_price)).setText(device.pricing);
            // The found device's row is drawn as selected, whether or not it has been checked.
            row.setSelected(position == foundDevice);
            row.findViewById(R.id.device_found).setVisibility(position == foundDevice && foundChecked ? View.VISIBLE : View.GONE);
            TextView button = row.findViewById(R.id.item_btn);
            // categoryFlag 2 gets the book label, and any other value gets the open label. Only 0
            // disables the button.
            button.setText(device.categoryFlag == 2 ? R.string.main_device_book : R.string.main_device_open);
            button.setEnabled(device.categoryFlag != 0);
            // The position goes as an Integer tag. MainBaseActivity.onDeviceButtonClick reads such
            // a tag as a list position and ignores any other tag.
            button.setTag(position);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The same gate as the scan button: a logged-out user is sent to log in, and a user
            // with an unpaid order is asked to pay, before any device opens.
            if (activity.canOperateDevice()) activity.onDeviceButtonClick(v.getTag());
        }
    }
}
