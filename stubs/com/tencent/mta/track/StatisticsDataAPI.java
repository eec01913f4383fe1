// Stand-in for the entry point of Tencent MTA's visual tracking SDK (not served; see README).
// Visual tracking needs MTA's web console, so the stand-in has nothing to start.
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {
    private static final StatisticsDataAPI INSTANCE = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        return INSTANCE;
    }
}
