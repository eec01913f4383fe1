package com.ixlavex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ixlavex.base.MPApplication;

/**
 * Unit conversion and small helpers for texts, web urls, ID numbers, the phone and the network.
 * Without a Context argument the application context is used.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return dp2px(MPApplication.getContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * MPApplication.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String formatString(int resId, Object... args) {
        return MPApplication.getContext().getString(resId, args);
    }

    /**
     * Fills the url's %s placeholders in order with the url-encoded params. Params without a
     * placeholder are left out, so a url without any stays as it is.
     */
    public static String formatUrl(String url, String... params) {
        StringBuilder builder = new StringBuilder();
        int from = 0;
        for (String param : params) {
            int at = url.indexOf("%s", from);
            if (at < 0) {
                break;
            }
            builder.append(url, from, at).append(Uri.encode(param));
            from = at + 2;
        }
        return builder.append(url.substring(from)).toString();
    }

    public static String formatOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Birth date of a mainland ID number (18 digits, or 15 for the old form) as yyyy-MM-dd.
     */
    public static String getBirthday(String idNo) {
        String date = idNo.length() == 15 ? "19" + idNo.substring(6, 12) : idNo.substring(6, 14);
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /**
     * 1 for a man, 0 for a woman: the last digit of the sequence number is odd for men.
     */
    public static int getGender(String idNo) {
        char digit = idNo.charAt(idNo.length() == 15 ? 14 : 16);
        return (digit - '0') % 2;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MPApplication.getContext().startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
