package com.ixlavex.core;

import android.text.TextUtils;

import com.ixlavex.bean.SplashBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

/**
 * Fetches the greeting the start screen shows a user with exercise records ("title=line=line",
 * see SplashActivity) and keeps it in UserInfo for the next start.
 */
public class QuoteManager {

    private static final QuoteManager INSTANCE = new QuoteManager();

    public static QuoteManager getInstance() {
        return INSTANCE;
    }

    /** Runs done once the request has ended, whatever its result. */
    public void request(final Runnable done) {
        ApiClient.getInstance().getQuote(new ApiCallback<SplashBean>() {
            @Override
            public void onSuccess(SplashBean response) {
                boolean hasRecord = response.data != null && !response.data.isEmpty();
                UserInfo.getInstance().changeHasSportRecordState(hasRecord);
                if (hasRecord) {
                    String[] lines = new String[response.data.size()];
                    for (int i = 0; i < lines.length; i++) lines[i] = response.data.get(i).textStr;
                    UserInfo.getInstance().setSayHiDesc(TextUtils.join("=", lines));
                }
                done.run();
            }

            @Override
            public void onFailure(String message) {
                done.run();
            }
        });
    }

    public void cancel() {
        ApiClient.getInstance().cancelRequest("getQuote");
    }
}
