/*
 * Scans a cabin's QR code through Robolectric's shadow camera and follows the app to the opened
 * cabin. The preview surface's callbacks are told the surface exists, and a frame built by
 * frameShowing is fed to the camera's preview callback. The test then checks the
 * OpenProgressActivity, the success toast, the order the backend stored and the exercise screen
 * reached back home.
 */
package com.ixlavex.views.scan;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.main.EsercisingActivity;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.views.activities.OpenProgressActivity;
import com.ixlavex.views.scan.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest extends CabinTestCase {

    @Test
    public void scannedCodeOpensTheCabin() throws Exception {
        Store.User user = loginUser("13800000011");
        MainActivity home = home();
        CaptureActivity capture = scanner(home);
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // Each callback registered on the preview's fake holder is told the surface was created,
        // as a device would report it.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        // The camera (Robolectric's shadow) hands a preview frame showing the cabin's code to the decoder.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // The device number comes from the code's no parameter and reaches OpenProgressActivity as
        // its extra, as checked below.
        shadowOf(camera).invokePreviewCallback(frameShowing("https://app.backend.example/open?no=10000002", capture));
        OpenProgressActivity progress = opened(capture, OpenProgressActivity.class);
        assertEquals("10000002", progress.getIntent().getStringExtra("open_progress_device_no"));
        runUntil(() -> progress.findViewById(R.id.open_lock_hint_fl).getVisibility() == View.VISIBLE);
        progress.findViewById(R.id.open_i_know).performClick();
        assertEquals("开门成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tip_title)).getText());
        Store.Order order = backend.store().orders.get(1);
        assertEquals(user.id, order.userId);
        assertEquals("10000002", order.deviceNumber);
        // Status 0 is the state AccountApi treats as an exercise in progress.
        assertEquals(0, order.status);

        back(progress, capture);
        // Back home, the user's exercise takes over.
        back(capture, home);
        opened(home, EsercisingActivity.class);
    }

    /**
     * A landscape NV21 frame of the camera's size whose portrait view shows the code in the scan box.
     */
    private static byte[] frameShowing(String text, CaptureActivity capture) throws Exception {
        int width = CameraManager.get().getCameraResolution().x, height = CameraManager.get().getCameraResolution().y;
        // The code is a square as wide as the smaller side of the scan box, so it fits inside the
        // box.
        int size = Math.min(capture.getCropWidth(), capture.getCropHeight());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // An NV21 frame holds a width*height luminance plane followed by width*height/2
        // interleaved chroma bytes. Only the luminance plane is set white here, and the code's
        // dark modules are then set to 0.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // For example, with a height of 480, cropLeft 60 and cropTop 80, the module at x
                // 0, y 0 lands in landscape row 419, column 80.
                if (code.get(x, y)) {
                    // The portrait point (left + x, top + y) is the landscape point (top + y, height - 1 - left - x).
                    frame[capture.getCropTop() + y + (height - 1 - capture.getCropLeft() - x) * width] = 0;
                }
            }
        }
        return frame;
    }
}
