package com.ixlavex.utils;

import android.widget.Toast;

import com.ixlavex.base.MPApplication;

/**
 * Shows a short toast over whatever screen is open.
 */
public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(MPApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int messageRes) {
        show(MPApplication.getContext().getString(messageRes));
    }
}
