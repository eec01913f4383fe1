package com.ixlavex.moudles.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.BackendTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.PictureSpec;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.moudles.main.banner.MainBannerActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.HomeApi;
import backend.Store;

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
        settings.putString("dev_lat", "39.99");
        settings.putString("dev_lng", "116.47");
        settings.putBoolean("main_guide_shown", true);
    }

    @After
    public void logOut() {
        UserInfo.getInstance().cleanUserInfoAndLogOut();
    }

    @Test
    public void homeShowsTheServersContentAndTheDevicesNearThePhoneWithTheirStates() throws Exception {
        logIn("13800000001");
        Store store = backend.store();
        store.openOrder(store.login("13900000002"), store.devices.get("20000001"), System.currentTimeMillis());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.main_device_list);
        waitFor(() -> list.getChildCount() == 3 && home.findViewById(R.id.drawer_vip).getVisibility() == View.VISIBLE);

        assertEquals("望京SOHO健身舱 空闲", row(list, 0));
        assertEquals("三里屯全能舱 使用中", row(list, 1));
        assertEquals("国贸健身舱 空闲", row(list, 2));
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.main_banner)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(store.home.notices.get(0)[1], text(home.getWindow().getDecorView(), R.id.main_notice));
        assertEquals("积分商城", text(home.getWindow().getDecorView(), R.id.main_menu_name));
        assertEquals("普通会员", text(home.getWindow().getDecorView(), R.id.vip_name));
    }

    @Test
    public void backOnceHintsAndTwiceWithinTwoSecondsLeaves() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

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
        waitFor(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(MainBannerActivity.class.getName(), opened[0].getComponent().getClassName());
        ArrayList<BannerData> banners = opened[0].getParcelableArrayListExtra("banner_main");
        assertEquals(2, banners.size());

        MainBannerActivity page = Robolectric.buildActivity(MainBannerActivity.class, opened[0]).setup().get();
        page.findViewById(R.id.banner_page).findViewWithTag(0).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(banners.get(0).advertisingUrl, web.getStringExtra("web_url"));

        page.findViewById(R.id.banner_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndAForcedOneCannotBePutOff() throws Exception {
        backend.store().home.releases.add(new HomeApi.Release(20500, "2.5.0", "新增预约功能", false));
        Dialog offer = updateOffer();
        assertEquals("发现新版本 2.5.0", ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_dialog_left).getVisibility());

        backend.store().home.releases.add(new HomeApi.Release(20600, "2.6.0", "安全更新", true));
        Dialog forced = updateOffer();
        assertEquals(View.GONE, forced.findViewById(R.id.tv_dialog_left).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private Dialog updateOffer() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        return offer;
    }

    /** Logged in as the login screens leave it: the user's profile kept in UserInfo. */
    private void logIn(String phone) {
        Store.User user = loggedInUser(phone);
        UserInfoData profile = new UserInfoData();
        profile.userId = user.id;
        profile.token = user.token;
        profile.phonenum = phone;
        profile.header = new PictureSpec();
        UserInfo.getInstance().saveUserInfoAndLogin(profile);
    }

    private static String row(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        return text(row, R.id.device_name) + " " + text(row, R.id.device_status);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
