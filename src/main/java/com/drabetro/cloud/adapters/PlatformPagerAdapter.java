/*
 * Serves the account-home pages from a list of fragments built by the caller. The position in that
 * list is the page index, and the count follows the list's size.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.fragments.PlatformHomeFragment;

import java.util.List;

/**
 * The category pages of an account's home.
 */
public class PlatformPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept as passed, not copied; the pager reads it at each call.
     */
    private List<PlatformHomeFragment> fragments;

    public PlatformPagerAdapter(FragmentManager fm, List<PlatformHomeFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's existing fragment instance for that position rather than creating a
        // new one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
