/*
 * openCamera and openAlbum both go through start, which finds or adds a view-less ResultFragment
 * under one tag, points it at this picker and launches the intent from it, so the activity result
 * and the permission answer both arrive in that fragment. An OK result goes to onResult, which
 * decodes a sampled bitmap from the returned uri or takes the camera's thumbnail extra, writes it
 * through saveScaled and hands the file path to the listener with the caller's request code. A
 * camera launch without the CAMERA permission waits in the fragment's waiting field until the
 * permission answer comes. toBase64 reads such a file back for upload.
 */
package com.ixlavex.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.ixlavex.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the album and hands on the path of a JPEG copy
 * in the app's cache, at most MAX_SIDE pixels on its longer side. The result comes back to a
 * fragment the picker adds to the screen, so the screen has nothing to pass on.
 */
public class PhotoPicker {

    public interface Listener {
        void onPhotoPicked(String path, int requestCode);
    }

    public static final int MAX_SIDE = 1080;
    private static final String TAG = "photo_picker";
    /**
     * Only the last listener set is called; with none set the photo is still saved, but nobody is
     * told its path.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void openCamera(Activity activity, int requestCode) {
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    public void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(activity, intent, requestCode);
    }

    private void start(Activity activity, Intent intent, int requestCode) {
        // The activity must be a FragmentActivity; any other kind throws ClassCastException here.
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // Looking the fragment up by tag keeps one per activity, so repeated picks reuse it.
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitNow attaches the fragment synchronously, so it can request permissions or
            // start an activity in the lines below.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        // Reassigned on every start, so the picker that launched last receives the result.
        fragment.picker = this;
        // Only the camera checks a permission; the album intent is launched straight away.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Held until onRequestPermissionsResult, which launches it with the same request code
            // if the permission is granted.
            fragment.waiting = intent;
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    void onResult(Context context, int requestCode, Intent data) {
        try {
            // A returned uri is decoded with sampling; otherwise the camera's small thumbnail in
            // the data extra is used, and missing extras throw and end in the toast below.
            Bitmap photo = data.getData() != null ? decode(context, data.getData()) : (Bitmap) data.getExtras().get("data");
            if (photo == null) throw new IOException("no image");
            String path = saveScaled(context, photo, MAX_SIDE);
            if (listener != null) listener.onPhotoPicked(path, requestCode);
        } catch (IOException | RuntimeException e) {
            // Every read, decode or write failure, checked or runtime, ends here; the listener is
            // not called.
            ToastUtils.show("图片读取失败，请重新选择");
        }
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Example: a 4000x3000 image gives 4000 / 1080 = 3, which BitmapFactory rounds down to the
        // power of two 2, so it decodes 2000x1500; images up to 2159 pixels get 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
        options.inJustDecodeBounds = false;
        // The first stream was used up reading the bounds, so the uri is opened again for the real
        // decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Saves the image, scaled down to maxSide pixels on its longer side, as a JPEG in the cache.
     */
    public static String saveScaled(Context context, Bitmap image, int maxSide) throws IOException {
        // The factor is capped at 1, so images never grow; 4000x3000 with 1080 gives 0.27 and
        // becomes 1080x810.
        float scale = Math.min(1f, (float) maxSide / Math.max(image.getWidth(), image.getHeight()));
        // Math.max keeps a very thin image at least one pixel each way, as createScaledBitmap
        // rejects zero sizes.
        Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
        // The nanoTime suffix gives each call its own file; earlier files stay in the cache.
        File file = new File(context.getCacheDir(), "photo_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getAbsolutePath();
    }

    /** The file's bytes as base64, the form the server takes images in. */
    public static String toBase64(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            // A read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends.
            for (int read = 0, n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                read += n;
            }
        }
        // NO_WRAP leaves out line breaks, giving one unbroken string.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Receives the camera's and the album's results for the picker. */
    public static class ResultFragment extends Fragment {
        PhotoPicker picker;
        Intent waiting;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled pick or a result without data is dropped without a message.
            if (resultCode == Activity.RESULT_OK && data != null && picker != null) {
                picker.onResult(getContext(), requestCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Requiring waiting means only a camera launch parked by start is resumed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && waiting != null) {
                startActivityForResult(waiting, requestCode);
            } else {
                ToastUtils.show("需要相机权限才能拍照");
            }
            // Cleared in both cases so a later permission answer cannot relaunch an old intent.
            waiting = null;
        }
    }
}
