package com.ixlavex.views.customviews.dialog;

/**
 * What CommonDialog's buttons report. A screen implements the callbacks of the dialog it shows:
 * a permission prompt (openAppSettings / onPermissionCancelled) or a conversion
 * (onConvertConfirm).
 */
public interface DialogListener {

    default void openAppSettings() {
    }

    default void onPermissionCancelled() {
    }

    default void onConvertConfirm() {
    }
}
