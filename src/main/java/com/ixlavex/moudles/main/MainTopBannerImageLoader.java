/*
 * Feeds the banner library the picture URL of each BannerData item through ImageLoader2, and
 * ignores paths of any other type.
 */
package com.ixlavex.moudles.main;

import android.content.Context;
import android.widget.ImageView;

import com.ixlavex.bean.BannerData;
import com.ixlavex.utils.ImageLoader2;
import com.youth.banner.loader.ImageLoader;

public class MainTopBannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof BannerData) {
            BannerData data = (BannerData) path;
            ImageLoader2.load(data.pictureUrl, imageView);
        }
    }
}
