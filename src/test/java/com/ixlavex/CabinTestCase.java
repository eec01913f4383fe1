package com.ixlavex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixlavex.bean.PictureSpec;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.views.scan.CaptureActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of opening a cabin, exercising and the records (issues 8, 9).
 */
public abstract class CabinTestCase extends BackendTestCase {

    private ActivityController<MainActivity> home;

    /** The app keeps its user and order state in singletons, which outlive a test: the user logs out. */
    @After
    public void logOut() {
        UserInfo.getInstance().cleanUserInfoAndLogOut();
    }

    /**
     * The app started from its launcher by a user who used it before, near the Beijing devices:
     * its home screen. No opening ad or popup banner covers it.
     */
    protected MainActivity home() throws Exception {
        AppConfig settings = AppConfig.getInstance();
        settings.putBoolean("splash_use_agree", true);
        settings.putBoolean("first_installation", false);
        settings.putBoolean("main_guide_shown", true);
        settings.putString("dev_lat", "39.99");
        settings.putString("dev_lng", "116.48");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        backend.store().home.ads.clear();
        backend.store().home.banners.clear();
        home = Robolectric.buildActivity(MainActivity.class, started(AppStart.launch(), MainActivity.class)).setup();
        return home.get();
    }

    /** The scanner, opened by home's scan button on a silent phone (Robolectric plays no beep). */
    protected CaptureActivity scanner() throws Exception {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity home = home();
        home.findViewById(R.id.main_scan).performClick();
        return opened(home, CaptureActivity.class);
    }

    /** The screen the entry of home's side menu opens. */
    protected <T extends Activity> T fromMenu(int entry, Class<T> type) throws Exception {
        MainActivity home = home();
        home.findViewById(entry).performClick();
        return opened(home, type);
    }

    /** The user comes back to the home screen. */
    protected MainActivity backHome() {
        return home.pause().resume().get();
    }

    /** The intent of the next screen the activity opens, which must be of this class. */
    protected static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** That screen, created as Android does. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** A user known to the server and logged in in the app, with a profile. */
    protected Store.User signedIn(String phone) {
        Store.User user = loggedInUser(phone);
        PictureSpec header = new PictureSpec();
        header.realmSet$sUrl("");
        UserInfoData data = new UserInfoData();
        data.realmSet$userId(user.id);
        data.realmSet$token(user.token);
        data.realmSet$phonenum(phone);
        data.realmSet$nickname(user.nickname);
        data.realmSet$header(header);
        UserInfo.getInstance().saveUserInfoAndLogin(data);
        return user;
    }

    /** Ten minutes on the device, ended and waiting for payment; each one an hour before the last. */
    protected Store.Order endedOrder(Store.User user, String deviceNo) {
        Store store = backend.store();
        long start = System.currentTimeMillis() - 600000 - store.orders.size() * 3600000L;
        Store.Order order = store.openOrder(user, store.devices.get(deviceNo), start);
        order.endTime = start + 600000;
        order.status = 1;
        order.amount = 10 * store.devices.get(deviceNo).pricePerMinute;
        store.devices.get(deviceNo).status = 0;
        return order;
    }

    /** Such an order, paid from the recharged balance. */
    protected Store.Order paidOrder(Store.User user, String deviceNo) {
        Store.Order order = endedOrder(user, deviceNo);
        order.status = 2;
        order.rechargePaid = order.amount;
        order.paymentWay = "余额支付";
        order.payTime = order.endTime;
        backend.store().addTransaction(user, Store.BALANCE, false, order.amount, "余额", backend.store().devices.get(deviceNo).name, order.id);
        return order;
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; fails after 200 rounds
     * (about 10 s, and 20 s on the looper's clock).
     */
    protected static void runUntil(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int round = 0; round < 200 && !reached; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            reached = done.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    protected static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
