// Stands in for AMap's location client (a device and a remote service that can't run here; see
// README): it reports the position set in the developer settings (dev_lat / dev_lng), or a failed
// fix when none is set, to its listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixlavex.utils.AppConfig;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(() -> {
            if (listener != null) listener.onLocationChanged(locate());
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        String lat = AppConfig.getInstance().getString("dev_lat", "");
        String lng = AppConfig.getInstance().getString("dev_lng", "");
        try {
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                String cityCode = AppConfig.getInstance().getString("dev_city_code", "");
                return new AMapLocation(Double.parseDouble(lat), Double.parseDouble(lng), cityCode,
                        cityName(cityCode), 0, "success");
            }
        } catch (NumberFormatException e) {
            // reported as a failed fix below
        }
        return new AMapLocation(0, 0, "", "", 12, "定位失败，请检查定位设置");
    }

    /** The city of the developer settings' preset city codes; empty for custom coordinates. */
    private static String cityName(String cityCode) {
        String prefix = cityCode.length() >= 2 ? cityCode.substring(0, 2) : "";
        switch (prefix) {
            case "11": return "北京市";
            case "12": return "天津市";
            case "31": return "上海市";
            case "33": return "杭州市";
            case "44": return "深圳市";
            default: return "";
        }
    }
}
