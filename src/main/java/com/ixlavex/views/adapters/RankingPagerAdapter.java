package com.ixlavex.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixlavex.views.fragments.DialogTextProvider;

/**
 * The day, month and total rankings (types 6, 7, 8), kept by DialogTextProvider; each gets its
 * city from the rankings screen.
 */
public class RankingPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"日榜", "月榜", "总榜"};

    public RankingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return DialogTextProvider.getFragment(6 + position, "");
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
