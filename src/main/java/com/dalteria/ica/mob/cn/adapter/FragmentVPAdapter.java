/*
 * Serves a list of fragments to a ViewPager. getItem returns the instance held in the list at that
 * position.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment, in list order (HotMoreActivity's tab pages).
 */
public class FragmentVPAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, so a change to it shows only after notifyDataSetChanged.
     */
    private final ArrayList<Fragment> fragments;

    public FragmentVPAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
