package com.ixlavex.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ixlavex.views.customviews.dialog.ConfirmDialog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The runtime permissions the screens need. A request is answered through the activity's
 * EasyPermissions callbacks, with the request code: 1 the start permissions, 2 the camera for
 * scanning, 0 location for finding cabins nearby; 16061 comes back from the system settings.
 */
public class PermissionPresenter {

    private static final int SETTINGS_REQUEST_CODE = 16061;

    private static final String[] START_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private final Activity activity;

    public PermissionPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the start permissions are granted; otherwise asks for them and returns false.
     */
    public boolean checkPermissions() {
        return grantedOrRequest(1, START_PERMISSIONS);
    }

    public boolean isScanGranted() {
        return EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA);
    }

    public boolean isBluetoothGranted() {
        return EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * True when the camera may be used; otherwise asks for it and returns false.
     */
    public boolean requestScanPermissions() {
        return grantedOrRequest(2, Manifest.permission.CAMERA);
    }

    public void requestPermissions() {
        grantedOrRequest(0, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Permissions refused for good can only be granted in the system settings: offers to go there.
     */
    public void showSettingsDialog(List<String> perms) {
        if (!EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) return;
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("需要权限");
        dialog.setContentText("您已拒绝了必要的权限，请在设置-权限中开启后再试");
        dialog.setCancelText("取消");
        dialog.setConfirmText("去设置");
        dialog.setListener((d, toSettings) -> {
            if (!toSettings) return;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        });
        dialog.show();
    }

    private boolean grantedOrRequest(int requestCode, String... perms) {
        if (EasyPermissions.hasPermissions(activity, perms)) return true;
        EasyPermissions.requestPermissions(activity, requestCode, perms);
        return false;
    }
}
