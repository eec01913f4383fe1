/*
 * Each page is a SportRecordFragment made for its type's id and titled with the type's name; the
 * page count follows the list held by reference.
 */
package com.ixlavex.moudles.sport.record;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixlavex.bean.DeviceType;

import java.util.List;

/**
 * One tab of sport records for each device type.
 */
public class DeviceTypePagerAdapter extends FragmentPagerAdapter {

    private final List<DeviceType.Type> types;

    public DeviceTypePagerAdapter(FragmentManager fm, List<DeviceType.Type> types) {
        super(fm);
        this.types = types;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the type's id is passed to the page, through newInstance.
        return SportRecordFragment.newInstance(types.get(position).id);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).name;
    }
}
