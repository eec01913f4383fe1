package com.ixlavex.views.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for the scanning screens: preview, preview frames for the decoder, and the torch.
 * init once, then get().
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera and shows its preview on the holder's surface. The preview size is the
     * supported one closest to the screen's (landscape) size.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            Camera.Size preview = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(preview.width, preview.height);
            // The screens are portrait, the sensor landscape.
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) return null;
        Point screen = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
        int width = Math.max(screen.x, screen.y), height = Math.min(screen.x, screen.y);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * The preview size in the camera's own (landscape) orientation.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Opens the camera on the holder (if it is not open) and starts its preview; an old device
     * lights its torch only while previewing.
     */
    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        openDriver(holder);
        startPreview();
    }

    /**
     * Sends the next preview frame to the handler as message what, with the frame's width and
     * height as arg1 and arg2 and its bytes (NV21) as obj.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Torch on.
     */
    public void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Torch off.
     */
    public void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
