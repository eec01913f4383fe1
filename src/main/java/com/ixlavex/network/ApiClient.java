package com.ixlavex.network;

import com.ixlavex.bean.AboutUs;
import com.ixlavex.bean.FeedBackBean;

import java.util.Collections;

/**
 * The app's server calls. Each method sends one request tagged with its endpoint name; the reply
 * is posted on the default EventBus (see ApiCallManager.post).
 */
public class ApiClient extends ApiCallManager {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void requestAboutUs() {
        post("aboutOur", null, AboutUs.class, "aboutOur");
    }

    public void submitFeedback(String content) {
        post("userFeedback", Collections.singletonMap("content", content), FeedBackBean.class, "userFeedback");
    }

    // start and home (issue 4)

    // open a cabin, exercise, sport records (issues 8, 9)

    // login, account, settings, messages, web, repair (issues 5, 6, 7)

    // wallet, deposit, cash (issues 10, 11, 12)

    // orders, appointments, coupons, rankings, bounty (issues 13, 14, 15, 16)

}
