/*
 * Builds the pager's pages from the given type list. Position n makes a BountyListFragment for
 * entry n's awardType and takes its title from the same entry, so the list's order is the tab
 * order.
 */
package com.ixlavex.moudles.bounty.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixlavex.bean.BountyTypeData;

import java.util.List;

/**
 * One page of bounty records per type, titled with the type's name.
 */
public class BountyPagerAdapter extends FragmentPagerAdapter {

    private final List<BountyTypeData> types;

    public BountyPagerAdapter(FragmentManager fm, List<BountyTypeData> types) {
        super(fm);
        // The list is held by reference, so a change to it shows only after notifyDataSetChanged.
        this.types = types;
    }

    @Override
    public Fragment getItem(int position) {
        return BountyListFragment.newInstance(types.get(position).awardType);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).awardTypeName;
    }
}
