// Stand-in for the Alipay SDK's AuthTask (the Alipay SDK is not served; see README). Alipay
// sign-in is a sign-in service: with no Alipay app to ask, the stand-in hands back an
// authorisation for the tap at once, for the one Alipay account of this device. Its auth code is
// "<user id>.<nonce>", which the backend stand-in, playing Alipay's code exchange, reads back.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    static final String DEVICE_USER_ID = "2088" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000000L);

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String code = DEVICE_USER_ID + "." + UUID.randomUUID().toString().replace("-", "");
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=" + code + "&user_id=" + DEVICE_USER_ID);
        result.put("memo", "");
        return result;
    }
}
