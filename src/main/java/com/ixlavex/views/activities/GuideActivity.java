/*
 * Shows a first-run guide of four full-screen images in a ViewPager, and only the last image
 * responds to taps. initView must run before initData, because initData puts the adapter on the
 * pager that initView looks up. A tap on the last page opens MainActivity and clears the
 * "first_installation" preference. It then finishes this screen half a second later.
 */
package com.ixlavex.views.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.views.adapters.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private List<View> pageViews;

    //引导页数据
    private int[] guideImages = {
            R.drawable.page1,
            R.drawable.page2,
            R.drawable.page3,
            R.drawable.page4
    };

    /**
     * Set on the first accepted tap and never reset, so repeated taps on the last page open
     * MainActivity only once.
     */
    private boolean navigating = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.view_page);
    }

    @Override
    protected void initData() {
        // adapter
        buildPages();
        GuidePagerAdapter adapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    private void buildPages() {
        // Each call builds a fresh list with one inflated page per entry of guideImages. The
        // resource id is boxed to Integer so that Glide loads it as a resource.
        pageViews = new ArrayList<>();
        for (int index = 0; index < guideImages.length; index++) {
            View pageView = LayoutInflater.from(MPApplication.getContext()).inflate(R.layout.item_guide, null);
            ImageView imageView = (ImageView) pageView.findViewById(R.id.guide_img);
            Glide.with(MPApplication.getContext()).load(Integer.valueOf(guideImages[index])).into(imageView);
            pageViews.add(pageView);
            // only the last page can be clicked to enter the app
            if (index == 3) {
                imageView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.guide_img == v.getId()) {
            if (navigating) {
                return;
            }
            navigating = true;
            openActivity(MainActivity.class);
            preferences.putBoolean("first_installation", false);
            // Finishing is delayed 500 ms after MainActivity is started, rather than done in the
            // same step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void cancelRequest() {

    }
}
