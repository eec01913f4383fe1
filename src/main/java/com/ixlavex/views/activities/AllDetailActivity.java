/*
 * Shows a tabbed detail screen. The title comes from the all_detail_title extra, the ViewPager
 * gets a DetailPagerAdapter, and the TabLayout is linked to the pager. On destroy, entries 0 and 1
 * are removed from DialogTextProvider.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.views.adapter.DetailPagerAdapter;
import com.ixlavex.views.fragments.DialogTextProvider;
import com.ixlavex.views.customviews.MyViewPager;
import com.ixlavex.views.customviews.TextViewTypeFace;

public class AllDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextViewTypeFace flagText;

    private MyViewPager viewPager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_all_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (MyViewPager) findViewById(R.id.view_page);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        flagText = (TextViewTypeFace) findViewById(R.id.flag_tv);

        toolbar.setNavigationOnClickListener(this);
        // The tabs are linked before any adapter exists; the TabLayout builds its tabs once
        // setAdapter runs in initData.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null){
            String text = intent.getStringExtra("all_detail_title");
            flagText.setText(text);
            DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);

        }
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    protected void onDestroy() {
        // Both provider entries are cleared before super.onDestroy runs.
        DialogTextProvider.removeFragment(0);
        DialogTextProvider.removeFragment(1);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
