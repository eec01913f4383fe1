package com.ixlavex.views.scan.decoding;

import android.os.Handler;
import android.os.Message;

import com.ixlavex.R;
import com.ixlavex.views.scan.CaptureActivity;
import com.ixlavex.views.scan.camera.CameraManager;

/**
 * Runs the scanner's loop on the main thread: it starts the preview, hands preview frames to the
 * decode thread one at a time until one holds a QR code, and delivers its text to
 * CaptureActivity.handleDecode. A R.id.restart_preview message starts scanning again.
 */
public final class CaptureHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    /**
     * True while a frame is asked for or being decoded.
     */
    private boolean decoding;
    private boolean quit;

    public CaptureHandler(CaptureActivity activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, this);
        decodeThread.start();
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (quit) return;
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == DECODE_SUCCEEDED) {
            decoding = false;
            activity.handleDecode((String) message.obj);
        } else if (message.what == DECODE_FAILED) {
            decoding = false;
            restartPreviewAndDecode();
        }
    }

    /**
     * Stops the preview and the decode thread; no result is delivered after this.
     */
    public void quitSynchronously() {
        quit = true;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.restart_preview);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (!decoding) {
            decoding = true;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
        }
    }
}
