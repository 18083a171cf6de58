/*
 * Shows slide news as a horizontal card carousel built on a LoopRecyclerViewPager, with a
 * CardSlideNewsPointsView as the page indicator. initView inflates the layout and connects a
 * SlideNewsAdapter. bindSlideData then hides everything for empty data, or fills the adapter,
 * binds the indicator and wraps item clicks. With two or more items it registers a scroll listener
 * and a layout listener that shrink side cards vertically to scaleFactor and keep the centred card
 * at full height. The entity's qtime sets the auto-play interval.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabetro.cloud.adapters.AdapterBase;
import com.drabetro.cloud.adapters.SlideNewsAdapter;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.fszx.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class CardSlideNewsView extends RelativeLayout {
    protected Context context;

    protected CardSlideNewsPointsView pointsView;
    private LoopRecyclerViewPager viewPager;
    protected SlideNewsAdapter adapter;
    protected SlideNewsEntity slideEntity;
    protected OnSlideItemClickListener itemClickListener;
    /**
     * Vertical scale for cards away from the centre. setScaleY writes it instead of scaling this
     * view, and binding three or more items resets it to 0.8.
     */
    protected float scaleFactor = 0.8f;

    public CardSlideNewsView(Context context) {
        super(context);
        initView(context);
    }

    public CardSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        // The layout has to be inflated before the findViewById calls below can find the pager and
        // the indicator.
        inflate(context, R.layout.card_slide_view, this);
        viewPager = (LoopRecyclerViewPager) findViewById(R.id.loop_recycler_viewpager);
        setupRecyclerView();
        pointsView = (CardSlideNewsPointsView) findViewById(R.id.points_card_slide_view);
    }

    protected void setupRecyclerView() {
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        viewPager.setLayoutManager(layout);
        adapter = new SlideNewsAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.setHasFixedSize(true);
        viewPager.setLongClickable(true);
    }

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int childCount = viewPager.getChildCount();
            // padding is the gap on each side of a centred card, which is also the left edge such
            // a card has. This needs at least one laid-out child.
            int itemWidth = viewPager.getChildAt(0).getWidth();
            int padding = (viewPager.getWidth() - itemWidth) / 2;
            for (int i = 0; i < childCount; i++) {
                View v = recyclerView.getChildAt(i);
                float rate = 0.0f;
                // Example: pager 360 wide, card 320, so padding is 20, scaleFactor 0.8. A card at
                // left -140 is half past centre: rate (20+140)/320 = 0.5, scale 0.9. Cards
                // entirely past centre get rate 1 and scale 0.8.
                if (v.getLeft() <= padding) {
                    if (v.getLeft() >= padding - v.getWidth()) {
                        rate = (padding - v.getLeft()) * 1.0f / v.getWidth();
                    } else {
                        rate = 1;
                    }
                    v.setScaleY(1 - (1 - scaleFactor) * rate);
                } else {
                    // On the right, rate is the share of the card left of the right padding edge.
                    // At left 180, rate is (360-20-180)/320 = 0.5 and the scale is 0.9. At left
                    // 340 or more the rate stays 0 and the scale is 0.8.
                    if (v.getLeft() <= recyclerView.getWidth() - padding) {
                        rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1.0f / v.getWidth();
                    }
                    v.setScaleY(scaleFactor + (1 - scaleFactor) * rate);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };

    /**
     * Called from bindSlideData only when there are two or more items, reusing the same listener
     * instances each time.
     */
    protected void registerListeners() {
        viewPager.a(scrollListener);
        viewPager.addOnLayoutChangeListener(layoutChangeListener);
    }

    protected OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Sets the starting scales after layout, before any scroll happens, treating child 1
            // as the centred card. With three or more children the cards on either side are
            // shrunk.
            if (viewPager.getChildCount() < 3) {
                if (viewPager.getChildAt(1) != null) {
                    viewPager.getChildAt(1).setScaleY(1f);
                }
            } else {
                if (viewPager.getChildAt(0) != null) {
                    View v0 = viewPager.getChildAt(0);
                    v0.setScaleY(scaleFactor);
                }
                if (viewPager.getChildAt(1) != null) {
                    viewPager.getChildAt(1).setScaleY(1f);
                }
                if (viewPager.getChildAt(2) != null) {
                    View v2 = viewPager.getChildAt(2);
                    v2.setScaleY(scaleFactor);
                }
            }
        }
    };

    public void setParentView(RelativeLayout parentView) {
        // Index 0 puts this view beneath the parent's other children in drawing order.
        parentView.addView(this, 0);
    }

    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    /**
     * Set the slide view data,and bind data to controls.
     */
    public void bindSlideData(SlideNewsEntity slideEntity) {
        // Empty data hides the view and returns early, so the previous entity, adapter data and
        // auto-play interval are left as they were.
        if (slideEntity == null || slideEntity.getLists() == null || slideEntity.getLists().size() <= 0) {
            setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            pointsView.setVisibility(View.GONE);
            return;
        }

        this.slideEntity = slideEntity;
        List<SlideNewItem> slideData = slideEntity.getLists();
        setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        pointsView.setVisibility(View.VISIBLE);
        adapter.setData(context, slideData);
        // The adapter has to hold the new data before this call, because the indicator reads its
        // bar count from the pager here.
        pointsView.setRecyclerViewPager(viewPager);
        adapter.setOnItemClickListener(new AdapterBase.OnAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (null != itemClickListener) {
                    // When the actual item count reaches the pager's minimum loop count, the
                    // reported position is one less than the adapter position. For example,
                    // adapter position 3 is reported as 2; below that threshold positions pass
                    // through unchanged.
                    int newPosition = viewPager.getActualItemCount() >= viewPager.getMinLoopStartCount() ? postion - 1 : postion;
                    itemClickListener.onItemClick(view, newPosition);
                }
            }
        });

        // One item gets no side padding and no scale listeners. Two items get no padding but are
        // scaled. Three or more get 18dp padding on each side so neighbouring cards show.
        if (slideData.size() == 1) {
            viewPager.setPadding(0, 0, 0, 0);
        } else if (slideData.size() == 2) {
            viewPager.setPadding(0, 0, 0, 0);
            registerListeners();
            viewPager.i(0, 1);
        } else {
            scaleFactor = 0.8f;
            viewPager.setPadding(getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP), 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP), 0);
            registerListeners();
            viewPager.i(0, 1);
        }

        // Set auto slide next item time interval.
        setAutoPlayInterval((long) (slideEntity.getQtime() * 1000f));
    }

    public void setOnCardSlideNewsViewItemClickListener(OnSlideItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Despite its name this returns whether the adapter holds at least one item, not a count.
     */
    public boolean getSlideCount() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    public void setAutoPlayInterval(long interval) {
        if (null != viewPager) {
            viewPager.setAutoPlayInterval(interval);
        }
    }

    public void startAutoPlay() {
        if (null != viewPager) {
            viewPager.startAutoPlay();
        }
    }

    public void stopAutoPlay() {
        if (null != viewPager) {
            viewPager.stopAutoPlay();
        }
    }

    @Override
    public void setScaleY(float scale) {
        scaleFactor = scale;
    }

    public interface OnSlideItemClickListener {
        void onItemClick(View view, int postion);
    }

}
