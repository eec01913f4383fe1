/*
 * A bound service that repeatedly posts an UnpaidEmpty event on EventBus while a user is logged in
 * and the screen counts as on. A client binds, gets the service from LocalBinder and calls
 * startPrompt. Binding also registers a screen-state receiver that flips screenOn, and unbinding
 * unregisters it. The runnable reschedules itself every interval; once login or screenOn is false
 * it calls stopPrompt, and only another startPrompt call starts the loop again.
 */
package com.ixlavex.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.UnpaidEmpty;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class PromptForUnpaidOrderService extends Service{

    private LocalBinder binder = new LocalBinder();
    private Handler handler = new Handler();
    private ScreenStateReceiver screenReceiver;
    /**
     * Prevents the runnable from being posted twice. stopPrompt clears it so that a later
     * startPrompt can restart the loop.
     */
    private boolean promptStarted = false;
    private boolean screenOn = true;
    /**
     * Delay in milliseconds between posts. It is read on every reschedule, so a later startPrompt
     * call also changes the period of a loop that is already running.
     */
    private long interval;

    private Runnable promptRunnable = new Runnable() {
        @Override
        public void run() {
            if(UserInfo.getInstance().isLogin() && screenOn){
                Logger.debug("PromptForUnpaidOrderService","post empty message================");
                EventBus.getDefault().post(new UnpaidEmpty());
                // The runnable reschedules itself, so posting continues until a check fails or
                // stopPrompt removes the callback.
                handler.postDelayed(this,interval);
            }else {
                stopPrompt();
            }
        }
    };

    public void startPrompt(long interval){
        this.interval = interval;
        if(!promptStarted){
            Logger.debug("PromptForUnpaidOrderService","startPrompt================");
            handler.postDelayed(promptRunnable, interval);
            promptStarted = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPrompt();
        // With these set to null, a later stopPrompt call skips removeCallbacks and only resets
        // the flag.
        promptRunnable = null;
        handler = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("PromptForUnpaidOrderService", "onBind================");
        registerScreenReceiver();
        return binder;
    }

    private void registerScreenReceiver(){
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        MPApplication.getContext().registerReceiver(screenReceiver, filter);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug("PromptForUnpaidOrderService", "onUnbind================");
        // Removes the receiver that onBind registered on the same application context.
        MPApplication.getContext().unregisterReceiver(screenReceiver);
        return super.onUnbind(intent);
    }

    public void stopPrompt(){
        Logger.debug("PromptForUnpaidOrderService", "stopPrompt================");
        if (handler != null && promptRunnable != null) {
            handler.removeCallbacks(promptRunnable);
        }
        promptStarted = false;
    }

    public class LocalBinder extends Binder {
        public PromptForUnpaidOrderService getService() {
            return PromptForUnpaidOrderService.this;
        }
    }

    public class ScreenStateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:    // 锁屏
                    Logger.debug("PromptForUnpaidOrderService", "锁屏");
                    // Screen off only sets the flag; the loop stops at its next scheduled run, not
                    // immediately.
                    screenOn = false;
                    break;
                case Intent.ACTION_USER_PRESENT:  // 解锁
                    Logger.debug("PromptForUnpaidOrderService", "开屏");
                    // Only USER_PRESENT sets screenOn back to true; SCREEN_ON falls to the default
                    // case. A loop that has already stopped does not resume here.
                    screenOn = true;
                    break;
                default:
                    break;
            }
        }
    }
}
