package com.ixlavex.views.fragments;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * Keeps one fragment per slot, created on first use, until the screen that shows it removes it:
 * 0 and 1 the wallet's consume and recharge records, 6, 7 and 8 the day, month and total rankings
 * of a city, 9 and 10 the home screen's booking panels.
 */
public class DialogTextProvider {

    private static final SparseArray<Fragment> fragments = new SparseArray<>();

    public static Fragment getFragment(int type) {
        Fragment fragment = fragments.get(type);
        if (fragment == null) {
            fragment = create(type);
            fragments.put(type, fragment);
        }
        return fragment;
    }

    /** A ranking fragment (6, 7 or 8), created for the city on first use. */
    public static RankingListFragment getFragment(int type, String cityCode) {
        Fragment fragment = fragments.get(type);
        if (fragment == null) {
            fragment = RankingListFragment.newInstance(type, cityCode);
            fragments.put(type, fragment);
        }
        return (RankingListFragment) fragment;
    }

    public static String getTag(int type) {
        switch (type) {
            case 6:
                return "ranking_list_day_fg";
            case 7:
                return "ranking_list_month_fg";
            case 8:
                return "ranking_list_total_fg";
            default:
                return "main_booking_fg_" + type;
        }
    }

    public static void removeFragment(int type) {
        fragments.remove(type);
    }

    public static void clearAll() {
        fragments.clear();
    }

    private static Fragment create(int type) {
        switch (type) {
            case 0:
                return new ConsumeRecordFragment();
            case 1:
                return new RechargeRecordFragment();
            default:
                return BookingStateFragment.newInstance(type);
        }
    }
}
