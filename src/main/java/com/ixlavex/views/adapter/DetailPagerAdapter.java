/*
 * Feeds the wallet detail pager: the position picks the fragment from DialogTextProvider and the
 * tab title from TITLES, whose length is the page count.
 */
package com.ixlavex.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.views.fragments.DialogTextProvider;

/**
 * The wallet detail's two tabs: consumption and recharge records (DialogTextProvider slots 0, 1).
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.all_detail_tab_consume, R.string.all_detail_tab_recharge};

    public DetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return DialogTextProvider.getFragment(position);
    }

    @Override
    public int getCount() {
        // The pager asks getItem and getPageTitle only for positions below this count, so only 0
        // and 1 reach them.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MPApplication.getContext().getString(TITLES[position]);
    }
}
