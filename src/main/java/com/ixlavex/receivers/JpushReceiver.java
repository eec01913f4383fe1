/*
 * Receives push broadcasts. For a received custom message, handleMessage parses the JSON payload
 * into a Notify, sets isChecked to false, decides whether its time should be shown, and saves it
 * through NotifyRepository. For an opened notification, it launches NotifyListActivity. The
 * show-time decision compares against whatever notification the repository returns before the new
 * one is saved.
 */
package com.ixlavex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlavex.db.NotifyRepository;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.Notify;
import com.ixlavex.utils.DateUtils;
import com.ixlavex.utils.Logger;
import com.ixlavex.views.activities.NotifyListActivity;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        String action = intent.getAction();
        // Only a received custom message that carries extras is parsed; its payload is the string
        // under the MESSAGE extra.
        if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)){
            if(data != null){
                String message = data.getString("cn.jpush.android.MESSAGE");
                handleMessage(message);
            }
        }
        if("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)){
            Intent listIntent = new Intent(MPApplication.getContext(), NotifyListActivity.class);
            // NEW_TASK is required because the activity is started from a receiver's context
            // rather than from an activity.
            listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(listIntent);
        }
    }

    private void handleMessage(String message) {
        try {
            Logger.debug("通知内容================",message);
            // Gson throws JsonSyntaxException on malformed JSON; the catch below logs it and drops
            // the message instead of letting the receiver crash.
            Notify notify = new Gson().fromJson(message,Notify.class);
            // An empty message carries no notification.
            if (notify == null) return;
            notify.realmSet$isChecked(false);
            // The day comparison uses the latest notification stored for the phone number the
            // notification is for, logged in or not. If there is none, the time is shown.
            Notify latestNotify = NotifyRepository.getInstance().getLatestNotify(notify.realmGet$phoneNum());
            // 与上一条通知不在同一天时显示时间
            if (latestNotify == null){
                notify.realmSet$isShowTime(true);
            }else {
                // Example: a latest notification at 23:50 and this one at 00:10 the next day give
                // different day strings, so the time is shown. The same day leaves isShowTime as
                // it was parsed.
                String latestDay = DateUtils.formatDay(latestNotify.realmGet$createTime());
                String day = DateUtils.formatDay(notify.realmGet$createTime());
                if (!latestDay.equals(day)){
                    notify.realmSet$isShowTime(true);
                }
            }
            // The lookup above runs before this save, so it cannot return this notify itself.
            NotifyRepository.getInstance().saveNotify(notify);
        }catch (JsonSyntaxException e){
            Logger.debug("================","通知出错......");
            e.printStackTrace();
        }
    }
}
