// Stand-in for Tencent MTA's StatService (the MTA SDK is not served; see README): it records the
// pages shown and the events tracked in memory instead of reporting them to MTA's servers.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StatService {
    private static final String TAG = "StatService";

    /** Every page start and custom event, in order, as "page:<name>" or "event:<id> <props>". */
    public static final List<String> records = new ArrayList<>();

    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                record("page:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record("event:" + eventId + (properties == null ? "" : " " + properties));
    }

    private static synchronized void record(String entry) {
        records.add(entry);
        if (StatConfig.isDebugEnable()) {
            Log.d(TAG, entry);
        }
    }
}
