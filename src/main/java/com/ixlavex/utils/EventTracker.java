package com.ixlavex.utils;

import android.content.Context;

import com.ixlavex.base.MPApplication;
import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * Records the screens' click events through Tencent MTA. The event id is the text of the string
 * resource given, e.g. R.string.click_setup_return.
 */
public class EventTracker {

    public static void track(int eventRes) {
        track(eventRes, null);
    }

    public static void track(int eventRes, Properties properties) {
        Context context = MPApplication.getContext();
        StatService.trackCustomKVEvent(context, context.getString(eventRes), properties);
    }
}
