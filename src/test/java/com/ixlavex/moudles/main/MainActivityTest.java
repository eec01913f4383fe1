/*
 * Tests the home screen against the fake backend. It covers the device list and server content,
 * back-to-exit, popup banners, version offers, the menu entries for guests and for users, the
 * unpaid-order reminder service, the greeting saved for the next start and the new-user coupon
 * message. Each test sets the store and saved settings and then builds a new MainActivity. The
 * @Before settings place the phone near the test devices and mark the guide as shown, and @After
 * logs out so that no login carries over to the next test.
 */
package com.ixlavex.moudles.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.AppStart;
import com.ixlavex.BackendTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.PictureSpec;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.moudles.main.banner.MainBannerActivity;
import com.ixlavex.moudles.main.mapmode.MapModeActivity;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.moudles.order.unpaid.dialog.UnpaidDialogActivity;
import com.ixlavex.moudles.setting.SettingActivity;
import com.ixlavex.moudles.sport.record.SportRecordActivity;
import com.ixlavex.moudles.wallet.MyWalletActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.services.PromptForUnpaidOrderService;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.views.activities.CertificationActivity;
import com.ixlavex.views.activities.FeedbackActivity;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.ixlavex.views.activities.MessageActivity;
import com.ixlavex.views.activities.PersonalInfoActivity;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.MessageDialog;
import com.ixlavex.views.scan.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.HomeApi;
import backend.Store;

import static com.ixlavex.AppStart.allowPermissions;
import static com.ixlavex.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MainActivityTest extends BackendTestCase {

    private final AppConfig settings = AppConfig.getInstance();

    @Before
    public void nearTheBeijingDevices() {
        // These are the phone coordinates that home reads, and they bring the three test devices
        // into its nearby list.
        settings.putString("dev_lat", "39.99");
        settings.putString("dev_lng", "116.47");
        settings.putBoolean("main_guide_shown", true);
    }

    @After
    public void logOut() {
        // Clears the saved login so that the next test starts as a guest.
        UserInfo.getInstance().cleanUserInfoAndLogOut();
    }

    @Test
    public void homeShowsTheServersContentAndTheDevicesNearThePhoneWithTheirStates() throws Exception {
        logIn("13800000001");
        Store store = backend.store();
        // Another user's running order on 20000001 makes that device show as in use.
        store.openOrder(store.login("13900000002"), store.devices.get("20000001"), System.currentTimeMillis());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.main_device_list);
        // The wait covers both the three rows and the VIP entry, which appear once the device and
        // user requests have answered.
        waitFor(() -> list.getChildCount() == 3 && home.findViewById(R.id.drawer_vip).getVisibility() == View.VISIBLE);

        assertEquals("望京SOHO健身舱 空闲", row(list, 0));
        assertEquals("三里屯全能舱 使用中", row(list, 1));
        assertEquals("国贸健身舱 空闲", row(list, 2));
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.main_banner)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        // The notice view shows the second field of the server's first notice entry.
        assertEquals(store.home.notices.get(0)[1], text(home.getWindow().getDecorView(), R.id.main_notice));
        assertEquals("积分商城", text(home.getWindow().getDecorView(), R.id.main_menu_name));
        assertEquals("普通会员", text(home.getWindow().getDecorView(), R.id.vip_name));
    }

    @Test
    public void backOnceHintsAndTwiceWithinTwoSecondsLeaves() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first back press only shows the exit hint as a toast. A second press right after it
        // finishes home.
        home.onBackPressed();
        assertEquals(home.getString(R.string.app_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void popupBannersOpenTheBannerPageWhereALinkOpensAndCloseReturns() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda keep the intent it finds, and waitFor retries
        // until home starts the banner page.
        waitFor(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(MainBannerActivity.class.getName(), opened[0].getComponent().getClassName());
        ArrayList<BannerData> banners = opened[0].getParcelableArrayListExtra("banner_main");
        assertEquals(2, banners.size());

        MainBannerActivity page = Robolectric.buildActivity(MainBannerActivity.class, opened[0]).setup().get();
        // The first banner is found by tag 0, and clicking it opens its advertising URL in
        // WebActivity.
        page.findViewById(R.id.banner_page).findViewWithTag(0).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(banners.get(0).advertisingUrl, web.getStringExtra("web_url"));
        // No one is logged in here, so the more-activities entry leads to login.
        assertEquals(LoginInputPhoneActivity.class.getName(), opens(page, R.id.more_activity));

        page.findViewById(R.id.banner_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndAForcedOneCannotBePutOff() throws Exception {
        // A release with version code 20500 that is not forced: the offer keeps its left button
        // for putting the update off.
        backend.store().home.releases.add(new HomeApi.Release(20500, "2.5.0", "新增预约功能", false));
        Dialog offer = updateOffer();
        assertEquals("发现新版本 2.5.0", ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_dialog_left).getVisibility());

        // Adding a forced release removes the left button and makes the dialog non-cancelable, and
        // tapping update still leaves a dialog showing.
        backend.store().home.releases.add(new HomeApi.Release(20600, "2.6.0", "安全更新", true));
        Dialog forced = updateOffer();
        assertEquals(View.GONE, forced.findViewById(R.id.tv_dialog_left).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuEntriesOpenTheUsersScreensOrTheLoginAndALogoutInSettingsClearsHome() throws Exception {
        // Without the pool-2 banners, home starts no banner page of its own, so
        // getNextStartedActivity returns the screen each click opens.
        backend.store().home.banners.removeIf(banner -> banner.advertisingPoolId == 2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.drawer_name, R.id.drawer_wallet, R.id.drawer_sport, R.id.drawer_message,
                R.id.drawer_identification, R.id.drawer_feedback, R.id.main_scan, R.id.drawer_setting};
        // As a guest, every entry, including scan and settings, leads to login.
        for (int entry : entries) assertEquals(LoginInputPhoneActivity.class.getName(), opens(home, entry));

        logIn("13800000003");
        MainActivity user = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] screens = {PersonalInfoActivity.class, MyWalletActivity.class, SportRecordActivity.class,
                MessageActivity.class, CertificationActivity.class, FeedbackActivity.class};
        // Once logged in, the first six entries open their screens in the order of the screens
        // array. Scan and settings are checked separately below.
        for (int i = 0; i < screens.length; i++) assertEquals(screens[i].getName(), opens(user, entries[i]));
        assertEquals(MapModeActivity.class.getName(), opens(user, R.id.main_map));
        user.findViewById(R.id.main_scan).performClick();
        // The scan click asks for permissions first, and granting them lets the scanner start.
        allowPermissions(user);
        assertEquals(CaptureActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        ViewGroup banners = user.findViewById(R.id.main_banner);
        waitFor(() -> ((ViewGroup) banners.getChildAt(0)).getChildCount() > 0);
        assertEquals(WebActivity.class.getName(), opens(((ViewGroup) banners.getChildAt(0)).getChildAt(0), user));
        // The drawer's message label uses the count format with the 3 unread messages from the
        // server.
        waitFor(() -> text(user.getWindow().getDecorView(), R.id.drawer_message).equals(user.getString(R.string.main_message_count, 3)));

        user.findViewById(R.id.drawer_setting).performClick();
        ShadowActivity.IntentForResult toSetting = shadowOf(user).getNextStartedActivityForResult();
        // Settings is started for a result with request code 22, unlike the other entries, which
        // use plain starts.
        assertEquals(22, toSetting.requestCode);
        assertEquals(SettingActivity.class.getName(), toSetting.intent.getComponent().getClassName());
    }

    @Test
    public void anUnpaidOrderIsRemindedAtTheServersIntervalAndOfferedWhenHomeShowsAgain() throws Exception {
        Store store = backend.store();
        // The server sets the reminder interval to 1000 ms so that the test does not wait long.
        store.home.unpaidPromptMs = 1000;
        store.home.banners.removeIf(banner -> banner.advertisingPoolId == 2);
        // The order ran for ten minutes (started 600000 ms ago and ended now) and stays unpaid at
        // status 1.
        Store.Order order = store.openOrder(logIn("13800000004"), store.devices.get("10000001"), System.currentTimeMillis() - 600000);
        order.endTime = System.currentTimeMillis();
        order.status = 1;
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly and registered for bindService, so home's binding
        // reaches this instance.
        PromptForUnpaidOrderService service = Robolectric.setupService(PromptForUnpaidOrderService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PromptForUnpaidOrderService.class),
                new ComponentName(app, PromptForUnpaidOrderService.class), service.onBind(null));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // On start, home opens the unpaid dialog screen. Pausing and resuming then brings the
        // reminder dialog, whose positive button opens payment of the order.
        started(home.get(), UnpaidDialogActivity.class);
        home.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(order.id, started(home.get(), OrderPayActivity.class).getIntExtra("no_pay_order", -1));
    }

    @Test
    public void homeFetchesTheGreetingThatTheNextStartShowsSomeoneWhoHasExercised() throws Exception {
        Store store = backend.store();
        Store.User user = logIn("13800000005");
        Store.Order order = store.openOrder(user, store.devices.get("10000001"), System.currentTimeMillis() - 1200000);
        order.endTime = System.currentTimeMillis();
        order.status = 2;
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        // Home stores that the user has a sport record, and the next launch's splash reads it for
        // the greeting.
        waitFor(() -> UserInfo.getInstance().hasSportRecord());

        View splash = AppStart.launch().getWindow().getDecorView();
        assertTrue(splash.findViewById(R.id.say_hi_ll).isShown());
        assertEquals("Hi，" + user.nickname, text(splash, R.id.title_tv));
        // One finished order of 1200000 ms gives one exercise of 20 minutes, and its device is
        // named as the last one used.
        assertEquals("已运动1次，累计20分钟\n上次在" + store.devices.get("10000001").name, text(splash, R.id.desc_tv));
    }

    @Test
    public void aNewUserIsToldOfTheRegisterCoupon() throws Exception {
        long now = System.currentTimeMillis();
        // A 500 fen coupon with the register-coupon name shows as 5.00 in the welcome message.
        backend.store().addCoupon(logIn("13800000006"), "3", 500, now, now + 86400000L, Store.REGISTER_COUPON);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);

        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("注册成功", ((TextView) welcome.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("注册即送新人券5.00元！", ((TextView) welcome.findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    private Dialog updateOffer() throws Exception {
        // The dialog showing before the build is remembered, so an offer left over from an earlier
        // call is not taken again.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        return offer;
    }

    /** Logged in as the login screens leave it: the user's profile kept in UserInfo. */
    private Store.User logIn(String phone) {
        // loggedInUser prepares the server side. The profile then stores the id, token and phone
        // in UserInfo, with a non-null empty header.
        Store.User user = loggedInUser(phone);
        UserInfoData profile = new UserInfoData();
        profile.userId = user.id;
        profile.token = user.token;
        profile.phonenum = phone;
        profile.header = new PictureSpec();
        UserInfo.getInstance().saveUserInfoAndLogin(profile);
        return user;
    }

    /** Clicks the view and names the screen it opens. */
    private static String opens(Activity from, int id) {
        return opens(from.findViewById(id), from);
    }

    private static String opens(View view, Activity from) {
        // The next started intent is read straight after the click, so a click that starts nothing
        // makes this throw.
        view.performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The intent the activity starts for a screen of this type, the others it starts passed over. */
    private static Intent started(Activity from, Class<?> type) throws InterruptedException {
        // Drains the started intents until one of the wanted type turns up. Intents of other
        // types, such as the banner page, are consumed and dropped, and waitFor repeats the drain
        // until a match is found.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String row(RecyclerView list, int position) {
        // getChildAt counts laid-out children, so the position here is the on-screen position,
        // which matches the adapter position while the list is unscrolled.
        View row = list.getChildAt(position);
        return text(row, R.id.device_name) + " " + text(row, R.id.device_status);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
