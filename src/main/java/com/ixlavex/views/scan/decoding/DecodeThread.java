package com.ixlavex.views.scan.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlavex.views.scan.CaptureActivity;

/**
 * Decodes preview frames off the main thread with ZXing. A frame comes in landscape, as the camera
 * gives it; it is turned to portrait and cut to the scan box that CaptureActivity computed.
 */
final class DecodeThread extends HandlerThread {

    private final CaptureActivity activity;
    private final Handler resultHandler;
    private final QRCodeReader reader = new QRCodeReader();
    private Handler handler;
    private byte[] rotated = new byte[0];

    DecodeThread(CaptureActivity activity, Handler resultHandler) {
        super("decode");
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper(), message -> {
                if (message.what == CaptureHandler.DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
                return true;
            });
        }
        return handler;
    }

    private void decode(byte[] data, int width, int height) {
        // Turns the luminance plane a quarter clockwise: the portrait frame is height wide. Frames
        // are decoded one at a time, so one buffer serves them all.
        if (rotated.length != width * height) rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int frameWidth = height, frameHeight = width;
        int left = 0, top = 0, cropWidth = frameWidth, cropHeight = frameHeight;
        if (!activity.isCropPending() && activity.getCropWidth() > 0 && activity.getCropHeight() > 0) {
            left = Math.max(0, Math.min(activity.getCropLeft(), frameWidth - 1));
            top = Math.max(0, Math.min(activity.getCropTop(), frameHeight - 1));
            cropWidth = Math.min(activity.getCropWidth(), frameWidth - left);
            cropHeight = Math.min(activity.getCropHeight(), frameHeight - top);
        }
        Message result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, frameWidth, frameHeight,
                    left, top, cropWidth, cropHeight, false);
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            result = Message.obtain(resultHandler, CaptureHandler.DECODE_SUCCEEDED, text);
        } catch (ReaderException e) {
            result = Message.obtain(resultHandler, CaptureHandler.DECODE_FAILED);
        } finally {
            reader.reset();
        }
        result.sendToTarget();
    }
}
