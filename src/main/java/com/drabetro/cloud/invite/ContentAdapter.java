/*
 * Gives a ViewPager its fragments and titles by position, with the page count taken from the
 * fragment list.
 */
package com.drabetro.cloud.invite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The invite tabs: one fragment per page, titled by the same index of titles.
 */
public class ContentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public ContentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below fragments.size(); getCount limits what the pager asks for.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With fewer titles than fragments, the later pages get an empty title; for example, 3
        // fragments and 2 titles leave page 2 untitled.
        return position < titles.length ? titles[position] : "";
    }
}
