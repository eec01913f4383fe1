/*
 * Switches the torch of the first listed camera through the camera2 service, with one
 * CameraManager taken from the application context at construction.
 */
package com.ixlavex.views.scan.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.ixlavex.base.MPApplication;

/**
 * The torch of the first camera, switched without opening the camera (API 23 and up).
 */
@TargetApi(Build.VERSION_CODES.M)
public class FlashlightController {

    private final CameraManager cameraManager =
            (CameraManager) MPApplication.getContext().getSystemService(Context.CAMERA_SERVICE);

    public void setFlashOn(boolean on) {
        try {
            String[] ids = cameraManager.getCameraIdList();
            // With no camera listed, nothing changes.
            if (ids.length > 0) {
                cameraManager.setTorchMode(ids[0], on);
            }
        } catch (CameraAccessException e) {
            // Access failures are printed, not passed to the caller.
            e.printStackTrace();
        }
    }
}
