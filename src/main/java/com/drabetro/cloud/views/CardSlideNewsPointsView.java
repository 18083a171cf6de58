/*
 * Draws a row of small bar indicators for a LoopRecyclerViewPager, one bar per actual item, and
 * marks the current page by making its bar wider and tinting it with the theme colour. The pager
 * comes either from the id in the view's XML attribute, looked up in the hosting Activity while
 * the view is built, or from setRecyclerViewPager. refreshPoints rebuilds the bars and registers
 * this view as the pager's page-change listener. onPageChanged then swaps the selected look from
 * the old bar to the new one. With fewer than two items the whole view is hidden.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;
import com.wondertek.cj_yun.R;

public class CardSlideNewsPointsView extends RelativeLayout implements LoopRecyclerViewPager.OnPageChangedListener {
    private Context context;
    /**
     * Resource id taken from index 0 of the styleable attributes; 0 means no pager was named in
     * XML.
     */
    private int pagerViewId;
    /**
     * Number of bars to draw, copied from the pager's actual item count, or 0 when no pager is
     * set.
     */
    private int pointCount;
    private LinearLayout pointContainer;
    private LoopRecyclerViewPager pager;

    public CardSlideNewsPointsView(Context context) {
        super(context);
        initView(context, null);
    }

    public CardSlideNewsPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CardSlideNewsPointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        pointContainer = new LinearLayout(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pointContainer.setLayoutParams(params);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container is added before the attributes are read because binding a pager at that
        // point immediately fills it with bars.
        this.addView(pointContainer);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CardSlideNewsPointsView);
        pagerViewId = a.getResourceId(0, 0);
        // The lookup only succeeds if the pager is already reachable through the Activity's
        // findViewById while this view is being built; otherwise setRecyclerViewPager has to be
        // called later.
        bindPagerFromId();
    }

    /**
     * Set the recycler viewpager to this control.
     */
    public void setRecyclerViewPager(LoopRecyclerViewPager recyclerViewPager) {
        pager = recyclerViewPager;
        // A null pager yields a count of 0, which hides the view without touching the pager.
        pointCount = recyclerViewPager == null ? 0 : recyclerViewPager.getActualItemCount();
        refreshPoints();
    }

    /**
     * Refresh points count.
     */
    private void refreshPoints() {
        // With 0 or 1 items the old bars are kept but hidden, and no page-change listener is
        // registered.
        if (pointCount < 2) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from piling up bars; every new bar starts
            // unselected until the first page change.
            pointContainer.removeAllViews();
            for (int i = 0; i < pointCount; i++) {
                View view = new View(context);
                setUnSelectorView(view);
                pointContainer.addView(view);
            }
            pager.setOnPageChangedListener(this);
        }
    }

    /**
     * Selected point when slide to related position.
     */
    private void setSelectorView(View view) {

        // This expects the view to already carry the GradientDrawable and LinearLayout params set
        // by setUnSelectorView. mutate() keeps the tint from spreading to other views that share
        // the drawable's state. The selected bar is 15dp wide, against 8dp for an unselected one;
        // both are 3dp high with a 5dp right gap.
        GradientDrawable myGrad = (GradientDrawable) view.getBackground().mutate();
        myGrad.setColor(ActivityUtils.getThemeColor(context));

        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) view.getLayoutParams();
        ll.width = getResources().getDimensionPixelOffset(com.drabetro.fszx.R.dimen.DIMEN_15DP);
        ll.height = getResources().getDimensionPixelOffset(com.drabetro.fszx.R.dimen.DIMEN_3DP);
        ll.setMargins(0, 0, getResources().getDimensionPixelOffset(com.drabetro.fszx.R.dimen.DIMEN_5DP), 0);
        view.setLayoutParams(ll);
    }

    /**
     * unselected point when slide to related position.
     */
    private void setUnSelectorView(View view) {
        // A fresh background drawable is set each time, so any selected tint is dropped before the
        // grey colour is applied.
        view.setBackgroundDrawable(getResources()
                .getDrawable(com.drabetro.fszx.R.drawable.shape_card_slide_view_point_unselector_bg));
        GradientDrawable myGrad = (GradientDrawable) view.getBackground().mutate();
        myGrad.setColor(getResources().getColor(com.drabetro.fszx.R.color.color_bebebe));

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(getResources()
                .getDimensionPixelOffset(com.drabetro.fszx.R.dimen.DIMEN_8DP), getResources()
                .getDimensionPixelOffset(com.drabetro.fszx.R.dimen.DIMEN_3DP));
        ll.setMargins(0, 0, getResources().getDimensionPixelOffset(com.drabetro.fszx.R.dimen.DIMEN_5DP), 0);
        view.setLayoutParams(ll);
    }

    /**
     * override paged changed method, when page be changed,it will be called.
     */
    @Override
    public void onPageChanged(int olddPosition, int newPosition) {
        // Positions are used as child indices and must lie in 0..pointCount-1. The new bar is
        // selected before the old one is cleared, so if both positions are equal the bar ends up
        // unselected.
        setSelectorView(pointContainer.getChildAt(newPosition));
        setUnSelectorView(pointContainer.getChildAt(olddPosition));
    }

    /**
     * Get the recycler viewpager by id.
     */
    private void bindPagerFromId() {
        // The pager can only be looked up when the view was created with an Activity as its
        // context.
        if (pagerViewId != 0 && context instanceof Activity) {
            Activity act = (Activity) getContext();
            View pagerView = act.findViewById(pagerViewId);
            if (pagerView != null && pagerView instanceof LoopRecyclerViewPager) {
                setRecyclerViewPager((LoopRecyclerViewPager) pagerView);
            }
        }
    }

}
