/*
 * Shows a list of image addresses as swipeable full-screen pages with an "n/total" counter, and
 * closes the screen on a tap on any page. initData reads the extras and gives them defaults.
 * initView builds a pager whose pages are created on demand, and its page-change listener keeps
 * the counter in step with the page on screen.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.fszx.R;

import java.util.ArrayList;

/**
 * Pictures shown full screen, one a page: extras "photoList" (urls or paths) and "index" (the
 * page to open at); a tap closes it.
 */
public class PicPreviewActivity extends BaseActivity {

    /**
     * Never null after initData, because a missing extra becomes an empty list; the adapter and
     * showIndex can therefore call size() and isEmpty() without checks.
     */
    private ArrayList<String> photos;
    private int index;
    private TextView indexText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_pic_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photos = getIntent().getStringArrayListExtra("photoList");
        if (photos == null) {
            photos = new ArrayList<String>();
        }
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initView() {
        indexText = findView(R.id.pic_preview_index);
        ViewPager pager = findView(R.id.pic_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new ImageView that is both added to the container and returned as
                // the page's key object, which is why isViewFromObject can compare by identity.
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String photo = photos.get(position);
                imageLoader.displayImage(photo.startsWith("/") ? "file://" + photo : photo, image,
                        ImageOptionsUtils.getListOptions(2));
                // Every page uses the activity's onClick, so a tap anywhere on a picture finishes
                // the screen.
                image.setOnClickListener(PicPreviewActivity.this);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(index);
        // The counter is set here with the index clamped to the last page. For example, index 5
        // with 3 photos gives min(5, 2) = 2 and shows "3/3". With no photos the clamp gives 0 and
        // showIndex writes an empty text.
        showIndex(Math.min(index, Math.max(photos.size() - 1, 0)));
    }

    private void showIndex(int position) {
        // position is zero-based, so page 0 of 4 pictures reads "1/4".
        indexText.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        finishActi(this, 1);
    }
}
