/*
 * Shows a 16:9 paged banner of special slide entities with a title, a "current / total" counter
 * and a tag, inflating its layout and adding it as its own child. setData copies the entities into
 * the slides field, rebuilds the page ImageViews and SpecialPicAdapter, starts auto scroll and
 * posts to handler. The PageChangeListener, installed once in init, posts the same kinds of
 * message on every selection. Both paths share currentPosition and pageCount, which the handler
 * reads to move the pager and refresh the text and tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.SpecialPicAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.SpecialSlideEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SpecialTopView extends RelativeLayout {
    private Context context;
    private ChildViewPager viewPager;
    private int currentPosition;
    private int pageCount;
    private ImageLoader imageLoader;
    private SpecialPicAdapter adapter;
    private List<ImageView> imageViews;
    /**
     * This view's own copy of the last non-empty data; the listener and the handler read it, so
     * both follow each setData.
     */
    private List<SpecialSlideEntity> slides = null;
    private int extraPageCount = 2;
    private TextView slideIndexText;
    private TextView indexText;
    private int screenWidth;
    private String viewType;
    private TextView tagText, tagIcon;
    private LinearLayout tagLayout;
    private TextView titleText;

    public SpecialTopView(Context context) {
        super(context);
        init(context);
    }

    public SpecialTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpecialTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * viewType is assigned before init because init reads it; the other constructors leave it
     * null, so only this one can apply the "personal" title colour.
     */
    public SpecialTopView(Context context, String viewType) {
        super(context);
        this.viewType = viewType;
        init(context);
    }

    private void init(Context context) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        imageViews = new ArrayList<ImageView>();
        slides = new ArrayList<SpecialSlideEntity>();
        View view = LayoutInflater.from(context).inflate(R.layout.view_news_item_style7, null);
        viewPager = (ChildViewPager) view.findViewById(R.id.header_viewpager);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenWidth = display.getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(params);
        titleText = (TextView) view.findViewById(R.id.special_news_item_title);
        // Calling equals on the literal also handles a null viewType.
        if ("personal".equals(viewType)) {
            titleText.setTextColor(this.context.getResources().getColor(R.color.color_fFFFF));
        }
        slideIndexText = (TextView) view.findViewById(R.id.three_slideindex);
        indexText = (TextView) view.findViewById(R.id.three_index);
        tagText = (TextView) view.findViewById(R.id.mHome_tag);
        tagIcon = (TextView) view.findViewById(R.id.mHome_tag_ic);
        tagLayout = (LinearLayout) view.findViewById(R.id.mHome_tag_ll);
        // Registered once; since it reads the slides field, later setData calls need not register
        // it again.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        addView(view);
    }

    // Update data
    public void setData(List<SpecialSlideEntity> sliderData, long duration) {
        // Null or empty data is ignored, and the previous pages stay shown.
        if (sliderData != null && !sliderData.isEmpty()) {
            imageViews.clear();
            slides.clear();
            slides.addAll(sliderData);
            int size = slides.size();
            int length;
            // One entity gives one page at index 0; n > 1 entities give n + 2 pages starting at
            // index 1, e.g. 3 entities give 5 pages and pageCount 3.
            if (size == 1) {
                length = size;
                currentPosition = 0;
            } else {
                length = size + extraPageCount;
                currentPosition = 1;
            }
            viewPager.startAutoScroll(duration);
            for (int i = 0; i < length; i++) {
                ImageView imageview = new ImageView(context);
                imageview.setBackgroundResource(R.drawable.loading_top_default_bg);
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViews.add(imageview);
            }
            // Shows the first title at once; the handler then rewrites it for currentPosition.
            titleText.setText(slides.get(0).getTitle());
            adapter = new SpecialPicAdapter(imageViews, slides, imageLoader);
            viewPager.setAdapter(adapter);
            if (slides.size() == 1) {
                pageCount = imageViews.size();
                HandlerUtil.sendMessages(handler, 0, 0, slides);
            } else {
                pageCount = imageViews.size() - extraPageCount;
                HandlerUtil.sendMessages(handler, 1, 0, slides);
            }
            // setTopNum receives the real entity count, which excludes the two extra pages.
            viewPager.setTopNum(pageCount);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // With n entities, index 0 maps to n and index n + 1 maps to 1; e.g. with n = 3, page
            // 0 sets currentPosition to 3, the last entity.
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
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Single-entity path: the pager stays on page 0 and the counter reads "1".
                case 0:
                    if (msg.obj != null) {
                        List<SpecialSlideEntity> slideData = (List<SpecialSlideEntity>) msg.obj;
                        viewPager.setCurrentItem(0, false);
                        if (slideData != null) {
                            slideIndexText.setText(currentPosition + 1 + "");
                        }
                        indexText.setText(pageCount + "");
                        // The title comes from the slides field and the tag from the message's
                        // list; both are the same list at send time.
                        titleText.setText(slides.get(currentPosition).getTitle());
                        viewPager.setCurrentIt(currentPosition);
                        setTagImage(slideData.get(currentPosition).getAppid());
                    }
                    break;
                // Multi-entity path: currentPosition is 1-based, so the entity and the index given
                // to setCurrentIt are one less.
                case 1:
                    if (msg.obj != null) {
                        List<SpecialSlideEntity> slideData = (List<SpecialSlideEntity>) msg.obj;
                        viewPager.setCurrentItem(currentPosition, false);
                        if (slideData != null) {
                            slideIndexText.setText(currentPosition + "");
                            indexText.setText(pageCount + "");
                            titleText.setText(slides.get(currentPosition - 1).getTitle());
                            viewPager.setCurrentIt(currentPosition - 1);
                            setTagImage(slideData.get(currentPosition - 1).getAppid());
                        }

                    }
                    break;
            }
        }
    };
    /**
     * Makes the tag views visible, then lets ActivityUtils.setNewsItemTag fill them for appId
     * using R.color.color_ffffff.
     */
    private void setTagImage(int appId) {
        tagText.setVisibility(View.VISIBLE);
        tagIcon.setVisibility(View.VISIBLE);
        tagLayout.setVisibility(View.VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagText, tagIcon, appId, R.color.color_ffffff);

    }
    public void setSingleTouchListener(ChildViewPager.OnSingleTouchListener listener) {
        if (listener != null) {
            viewPager.setOnSingleTouchListener(listener);
        }
    }
}
