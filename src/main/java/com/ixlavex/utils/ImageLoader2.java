package com.ixlavex.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views with Glide; the load is tied to the view's screen.
 */
public class ImageLoader2 {

    public static void load(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public static void loadResource(int imageRes, ImageView view) {
        Glide.with(view).load(imageRes).into(view);
    }

    /**
     * Shows placeholderRes until the image arrives, and instead of it when there is none.
     */
    public static void loadWithPlaceholder(String url, ImageView view, int placeholderRes) {
        Glide.with(view).load(url).apply(RequestOptions.placeholderOf(placeholderRes)).into(view);
    }
}
