/*
 * Builds one TextView tab per adapter page inside a single horizontal LinearLayout and keeps it in
 * step with the ViewPager. setViewPager must come first: it registers a page listener, rebuilds
 * the tabs and sets the start position. The listener feeds scrollPosition and scrollOffset to
 * onDraw, which slides the indicator between neighbouring tabs, and page selection recolours the
 * tab texts through updateTabColors.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs, one per page of a ViewPager, titled by the adapter's page titles. A tap
 * selects the page; a line in the indicator colour follows the pager under the current tab, and
 * the selected tab's text takes the selected colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds only the TextView tabs; updateTabColors casts every child to TextView, so nothing else
     * may be added.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = Color.RED;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.RED;
    private int indicatorHeight;
    /**
     * Page at the pager's left edge, and how far (0 to 1) the next page has come in, as
     * onPageScrolled reports them; onDraw reads both.
     */
    private int scrollPosition;
    private float scrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to the strip's width, so the weighted tabs share the full width
        // even when their titles are short.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // 2dp in pixels, truncated: at density 3 this is 6px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setTextColors(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        updateTabColors();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors();
                invalidate();
            }
        });
        // Old tabs go first, so a new pager or adapter leaves no stale titles; with no adapter the
        // row stays empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Captured per tab so each click goes to its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Places the indicator under the current page before any scroll event arrives.
        scrollPosition = pager.getCurrentItem();
        updateTabColors();
    }

    private void updateTabColors() {
        int selected = pager == null ? 0 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn with no tabs, or when the stored position is past the last tab.
        if (count == 0 || scrollPosition >= count) {
            return;
        }
        View tab = tabsContainer.getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges toward the next tab: with 100px tabs, position 0 and offset 0.25 give
        // left 25 and right 125. The last tab has no neighbour, so it keeps its own edges.
        if (scrollOffset > 0f && scrollPosition < count - 1) {
            View next = tabsContainer.getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }
}
