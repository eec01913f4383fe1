package com.ixlavex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixlavex.bean.PictureSpec;
import com.ixlavex.bean.UserBalanceSpec;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.bean.UserWalletSpec;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.wallet.MyWalletActivity;

import org.junit.After;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.MoneyApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the wallet, deposit and cash tests: a logged-in user whose profile the app holds, and
 * the screens opened the way the app opens them.
 */
public abstract class MoneyTestCase extends BackendTestCase {

    /** A logged-in user; the app's stored profile has the server's balances and deposit. */
    protected Store.User walletUser(String phone) {
        Store.User user = loggedInUser(phone);
        UserInfoData profile = new UserInfoData();
        profile.realmSet$userId(user.id);
        profile.realmSet$phonenum(user.phone);
        profile.realmSet$token(user.token);
        profile.realmSet$header(new PictureSpec());
        profile.realmSet$authenticationStatus(user.authStatus);
        UserWalletSpec wallet = new UserWalletSpec();
        wallet.realmSet$userBalanceSpec(new UserBalanceSpec());
        wallet.realmSet$depositStatus(user.depositStatus);
        wallet.realmSet$depositAmount(user.depositAmount);
        profile.realmSet$userWalletSpec(wallet);
        UserInfo.getInstance().saveUserInfoAndLogin(profile);
        UserInfo.getInstance().setPrivielgeWalletMoney(user.cashBalance, user.rechargeBalance);
        return user;
    }

    /**
     * What the Alipay stand-in answers every payment: "6001" (cancelled) unless a test has it pay
     * ("9000"); the payment service's notification to the server is the test's own step.
     */
    protected static void alipayAnswers(String resultStatus) throws Exception {
        Field answer = PayTask.class.getDeclaredField("resultStatus");
        answer.setAccessible(true);
        answer.set(null, resultStatus);
    }

    @After
    public void alipayCancelsAgain() throws Exception {
        alipayAnswers("6001");
    }

    /** The one third-party payment the user has opened. */
    protected MoneyApi.Payment onlyPayment(Store.User user) throws InterruptedException {
        idleUntil(() -> backend.store().payments.size() == 1);
        MoneyApi.Payment payment = backend.store().payments.values().iterator().next();
        assertEquals(user.id, payment.userId);
        return payment;
    }

    /** The wallet, opened from the home screen's wallet entry, once it shows the server's sums. */
    protected MyWalletActivity openWallet() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserInfo.getInstance().setMainActivity(main);
        UserInfo.getInstance().walletPressed();
        MyWalletActivity wallet = opened(main, MyWalletActivity.class);
        idleUntil(() -> !text(wallet, R.id.item_deposit_tv).isEmpty());
        return wallet;
    }

    /** Opens the screen the activity started last, which must be of the class given. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the list's item once the list has laid it out. */
    protected static void clickItem(RecyclerView list, int position) {
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
