/*
 * Passes every vertical scroll position to a PlatformDetailFragment, which uses it to set the
 * title bar's alpha. Until setFragment is called, scrolling only moves the content.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.drabetro.cloud.fragments.PlatformDetailFragment;

/**
 * The scrolling page of an account's home; tells the page how far it is scrolled, so that the
 * title bar fades in.
 */
public class ScrollLayout extends ScrollView {

    private PlatformDetailFragment fragment;

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(PlatformDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll offset in pixels and is passed on unchanged; with no
        // fragment set, it is dropped.
        if (fragment != null) {
            fragment.updateTitleAlpha(t);
        }
    }
}
