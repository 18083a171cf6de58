/*
 * Shows a horizontally paged banner of slide news items with a title, a "current / total" counter
 * and a tag, sized to the screen width at 16:9. The layout is inflated into rootView but never
 * added to this view itself, so callers must place it with addHeaderToList or setParentView.
 * bindData builds one ImageView per page, hands them with the items to NewsSliderAdapter and
 * installs a new PageChangeListener. Both bindData and the listener post to handler, which reads
 * the shared currentPosition and pageCount to move the pager and refresh the title, counter and
 * tag. With more than one item the pager holds two extra pages, which the listener maps back into
 * the real range.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.NewsSliderAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SlideNewsView extends RelativeLayout {
    /**
     * Kept from init so bindData can create the page ImageViews.
     */
    private Context context;
    private View rootView;
    private int screenWidth;
    private CustomIndicator indicator;
    private TextView indicatorTitle;
    private TextView indexText;
    private TextView slideIndexText;
    private ChildViewPager viewPager;
    private TextView tagText, tagIcon;
    private LinearLayout tagLayout;
    private LinearLayout pagerBottomLayout;
    private List<ImageView> imageViews;
    /**
     * Number of real items, not counting the two extra pages; the handler shows it as the total in
     * indexText.
     */
    private int pageCount;
    /**
     * Pager index the handler should display: 0 when there is one item, otherwise a value in 1..n
     * for n items, one above the item's list index.
     */
    private int currentPosition;
    private ImageLoader imageLoader;
    private int extraPageCount = 2;//两个临界值处理影响消息处理个数
    private DisplayImageOptions displayOptions;
    private boolean isConsult;
    private TextView consultAboutText;
    private RelativeLayout bgLayout;
    private SlideNewsEntity slideEntity;

    public SlideNewsView(Context context) {
        super(context);
        init(context);
    }

    public SlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public SlideNewsView(Context context, boolean isConsult) {
        super(context);
        this.isConsult = isConsult;
        init(context);
    }

    private void init(Context context) {
        displayOptions = ImageOptionsUtils.getListOptions(4);
        initData(context);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenWidth = display.getWidth();
        // Inflated with a null parent, so rootView stays detached until addHeaderToList or
        // setParentView attaches it; the pager's params are cast to RelativeLayout.LayoutParams
        // because its parent inside the layout is a RelativeLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_indicator, null);
        bgLayout = (RelativeLayout) rootView.findViewById(R.id.mHome_bg);
        viewPager = (ChildViewPager) rootView.findViewById(R.id.mHome_viewpager);
        pagerBottomLayout = (LinearLayout) rootView.findViewById(R.id.pager_bottom);
        tagText = (TextView) rootView.findViewById(R.id.mHome_tag);
        tagIcon = (TextView) rootView.findViewById(R.id.mHome_tag_ic);
        tagLayout = (LinearLayout) rootView.findViewById(R.id.mHome_tag_ll);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = screenWidth;
        // Integer 16:9 height, e.g. a 1080-pixel width gives 1080 * 9 / 16 = 607.
        params.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(params);
        slideIndexText = (TextView) rootView.findViewById(R.id.three_slideindex);
        indexText = (TextView) rootView.findViewById(R.id.three_index);
        indicator = (CustomIndicator) rootView.findViewById(R.id.mHome_indicator);
        indicatorTitle = (TextView) rootView.findViewById(R.id.mHome_indicatortitle);
        consultAboutText = (TextView) rootView.findViewById(R.id.tv_consult_about);
    }

    private void initData(Context context) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        imageViews = new ArrayList<>();
    }

    public void addHeaderToList(ListView listview) {
        listview.addHeaderView(rootView);
    }

    public void setParentView(RelativeLayout view) {
        // Index 0 puts rootView first among the parent's children, so it is drawn beneath the
        // others.
        view.addView(rootView, 0);
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Single-item path: the pager stays on page 0 and the counter reads "1" of
                // pageCount.
                case 0:
                    if (msg.obj != null) {
                        List<SlideNewItem> slideData = (List<SlideNewItem>) msg.obj;
                        viewPager.setCurrentItem(0, false);
                        if (slideData != null) {
                            indicatorTitle.setText(slideData.get(currentPosition).getTitle());
                        }
                        slideIndexText.setText(currentPosition + 1 + "");
                        indexText.setText(pageCount + "");
                        viewPager.setCurrentIt(currentPosition);
                        setTagImage(slideData.get(currentPosition).getAppid());
                    }
                    break;
                // Multi-item path: currentPosition is 1-based, so the item and the index given to
                // setCurrentIt are one less; e.g. with 3 items and currentPosition 2, the second
                // item's title shows and the counter reads "2".
                case 1:
                    if (msg.obj != null) {
                        List<SlideNewItem> slideData = (List<SlideNewItem>) msg.obj;
                        // Jumps without animation, so after onPageSelected remaps an extra page
                        // the pager lands on the remapped index.
                        viewPager.setCurrentItem(currentPosition, false);
                        if (slideData != null) {
                            indicatorTitle.setText(slideData.get(currentPosition - 1).getTitle());
                            slideIndexText.setText(currentPosition + "");
                            indexText.setText(pageCount + "");
                            viewPager.setCurrentIt(currentPosition - 1);
                            setTagImage(slideData.get(currentPosition - 1).getAppid());
                        }

                    }
                    break;
            }
        }
    };

    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    /**
     * A null entity, a null list or an empty list only hides bgLayout; the earlier pages, adapter
     * and listener stay as they were.
     */
    public void bindData(ListView mnews_listview, SlideNewsEntity slideEntity) {
        if (slideEntity != null) {
            this.slideEntity = slideEntity;
            final int length;
            List<SlideNewItem> slideData = slideEntity.getLists();
            if (slideData != null) {
                if (slideData.size() != 0) {
                    setVisibile(true);
                    // imageViews and the indicator dots are reset on every bind, so a rebind does
                    // not pile new pages on the old ones, whether or not the list has a header.
                    if (imageViews != null) {
                        imageViews.clear();
                    }
                    if (indicator != null) {
                        indicator.removeAllViews();
                    }
                    // One item gets one page at index 0; n > 1 items get n + 2 pages and start at
                    // index 1, e.g. 4 items give 6 pages.
                    if (slideData.size() == 1) {
                        length = slideData.size();
                        currentPosition = 0;
                    } else {
                        length = slideData.size() + extraPageCount;
                        currentPosition = 1;
                    }
                    // Each page starts with the placeholder background; the same list goes to the
                    // adapter, which pairs pages with items.
                    for (int i = 0; i < length; i++) {
                        ImageView imageview = new ImageView(context);
                        imageview.setBackgroundResource(R.drawable.loading_top_default_bg);
                        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageViews.add(imageview);
                    }
                    NewsSliderAdapter newsSliderAdapter = new NewsSliderAdapter(imageViews, slideData, imageLoader);
                    LogUtils.debug("count..    ", newsSliderAdapter.getCount() + "");
                    viewPager.setAdapter(newsSliderAdapter);
                    viewPager.setOnPageChangeListener(new PageChangeListener(slideData));
                    // pageCount is derived from imageViews, so in both branches it ends up equal
                    // to the item count, e.g. 6 - 2 = 4.
                    if (slideData.size() == 1) {
                        pageCount = imageViews.size();
                        indicator.setCount(pageCount);
                        viewPager.setTopNum(pageCount);
                        // Posts the first refresh through the single-item branch of the handler,
                        // which reads currentPosition as 0-based; the multi-item branch below uses
                        // the 1-based case.
                        HandlerUtil.sendMessages(handler, 0, 0, slideData);
                    } else {
                        pageCount = imageViews.size() - extraPageCount;
                        indicator.setCount(pageCount);
                        viewPager.setTopNum(pageCount);
                        HandlerUtil.sendMessages(handler, 1, 0, slideData);
                    }
                } else {
                    setVisibile(false);
                }
            } else {
                setVisibile(false);
            }

        } else {
            setVisibile(false);
        }
    }

    public void setSingleTouchListener(ChildViewPager.OnSingleTouchListener listener) {
        if (listener != null) {
            viewPager.setOnSingleTouchListener(listener);
        }
    }

    private void setTagImage(int appId) {
        tagText.setVisibility(View.VISIBLE);
        tagIcon.setVisibility(View.VISIBLE);
        tagLayout.setVisibility(View.VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagText, tagIcon, appId, R.color.color_ffffff);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden bgLayout takes no space, e.g. in the list
     * header when there is nothing to show.
     */
    public void setVisibile(boolean isVisible) {
        if (isVisible) {
            bgLayout.setVisibility(View.VISIBLE);
        } else {
            bgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the boolean overload, this one takes a View visibility constant and applies it to the
     * pager and bottom bar only.
     */
    public void setVisibile(int visibile) {
        viewPager.setVisibility(visibile);
        pagerBottomLayout.setVisibility(visibile);
    }

    /**
     * Reports whether any page views exist, not a count; it stays true after a later empty bind,
     * because that path does not clear imageViews.
     */
    public boolean getSlideCount() {
        if (imageViews != null && imageViews.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void startAutoScroll(long begin) {
        if (viewPager != null) {
            viewPager.startAutoScroll(begin);
        }
    }

    /**
     * A new listener is created on each bind with that bind's list, so the index mapping uses the
     * latest item count.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private List<SlideNewItem> slides;

        private PageChangeListener(List<SlideNewItem> slides) {
            this.slides = slides;
        }

        @Override
        public void onPageSelected(int index) {
            // Remaps the extra pages: with n items, index 0 becomes n and index n + 1 becomes 1;
            // e.g. with n = 3, selecting page 4 sets currentPosition to 1, and the handler then
            // jumps the pager there.
            currentPosition = index;
            if (slides.size() == 1) {
                HandlerUtil.sendMessages(handler, 0, 0, slides);
            } else {
                if (currentPosition == 0) {
                    currentPosition = slides.size();
                } else if (index == slides.size() + 1) {
                    currentPosition = 1;
                }
                HandlerUtil.sendMessages(handler, 1, 0, slides);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
