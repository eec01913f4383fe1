/*
 * Casts each banner item to a String path and hands it with the target view to ImageLoader2, so
 * the banner library loads images through the app's own loader.
 */
package com.ixlavex.moudles.ranking;

import android.content.Context;
import android.widget.ImageView;

import com.ixlavex.utils.ImageLoader2;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader2.load((String) path, imageView);
    }
}
