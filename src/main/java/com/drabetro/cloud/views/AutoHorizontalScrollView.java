/*
 * Scrolls a horizontal strip so a chosen tab sits at its centre; the strip is the scroll view's
 * only child and the tabs are that child's children.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A strip of tabs (the children of its one child) that scrolls a chosen tab to its middle.
 */
public class AutoHorizontalScrollView extends HorizontalScrollView {

    public AutoHorizontalScrollView(Context context) {
        super(context);
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToTab(int position) {
        if (getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (position < 0 || position >= strip.getChildCount()) {
            return;
        }
        View tab = strip.getChildAt(position);
        // The target x is the tab's centre minus half this view's width; e.g. a tab at left 300
        // with width 100, in a 400-wide view, gives 350 - 200 = 150.
        smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
    }
}
