package com.ixlavex.network;

import com.ixlavex.base.BaseResponse;
import com.ixlavex.bean.AboutUs;
import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.FeedBackBean;
import com.ixlavex.bean.RankingBannerBean;
import com.ixlavex.bean.RankingCityListBean;
import com.ixlavex.bean.UserInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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

    /** The endpoints requested through ApiClient, to cancel them all at once. */
    private final Set<String> sentEndpoints = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public <T extends BaseResponse> void request(String endpoint, Map<String, ?> params, Class<T> type,
                                                 ApiCallback<T> callback) {
        sentEndpoints.add(endpoint);
        super.request(endpoint, params, type, callback);
    }

    /** Cancels every request sent through ApiClient; PayManager's requests go on. */
    public void cancelAllRequests() {
        for (String endpoint : sentEndpoints.toArray(new String[0])) cancelRequest(endpoint);
    }

    /** Redeems a coupon code; posts DataStringBean with the server's message. */
    public void requestCouponByWord(String word) {
        post("getActivityCouponByWord", Collections.singletonMap("word", word), DataStringBean.class,
                "getActivityCouponByWord");
    }

    /** The cities with rankings and the one matching the user's city; posts RankingCityListBean. */
    public void getHotCity() {
        post("getHotCity", Collections.singletonMap("cityCode", UserInfo.getInstance().getCityCode()),
                RankingCityListBean.class, "getHotCity");
    }

    /** The banners of the rankings screen; posts RankingBannerBean. */
    public void getRankingsBanner() {
        post("getRankingsBanner", null, RankingBannerBean.class, "getRankingsBanner");
    }

}
