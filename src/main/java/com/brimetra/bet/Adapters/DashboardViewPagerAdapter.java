/*
 * Backs the dashboard's pager with fragments kept in a list, so page order is the order of
 * addFragment calls; getItem returns the fragment at that index and getCount is the list size, so
 * pages added after the pager has read the count need notifyDataSetChanged to appear.
 */
package com.brimetra.bet.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The dashboard's pages, in the order they are added.
 */
public class DashboardViewPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragmentList = new ArrayList<>();

    public DashboardViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size minus one throws IndexOutOfBoundsException, since the list
        // is read directly.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
