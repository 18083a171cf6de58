/*
 * Builds the service bar once from the list it is given. It makes one GridView per page, each with
 * its own adapter over the same list and that page's number, and holds them in a ViewPager. The
 * pager's height is fixed from the number of rows on a page. Page dots are added only when there
 * is more than one page, and they follow the pager's page changes. A click maps the grid position
 * back into the whole list, and an index past the end means the "more" cell. The page count and
 * height are fixed when the view is built.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmstopcloud.librarys.utils.DensityUtil;
import com.drabetro.cloud.adapters.PersonalPagedGridAdapter;
import com.drabetro.cloud.entities.ServiceItemEntity;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The service bar of a personal channel: pages of PAGE_SIZE services, four a row, and after the
 * last service a "more" cell.
 */
public class PersonalView extends LinearLayout {

    /**
     * Also handed to each page's adapter together with its page number.
     */
    public static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;
    /**
     * Height of one row in dp; the pager is given rows times this.
     */
    private static final int CELL_HEIGHT_DP = 80;

    public interface OnGridItemClickListener {
        void onGridItemClick(ServiceItemEntity item);

        void onMoreClick();
    }

    private final List<ServiceItemEntity> services;
    private final List<ImageView> dots = new ArrayList<ImageView>();
    private OnGridItemClickListener listener;

    public PersonalView(Context context, List<ServiceItemEntity> services, ImageLoader imageLoader) {
        super(context);
        setOrientation(VERTICAL);
        // A null list becomes an empty one, which yields a single page holding only the "more"
        // cell.
        this.services = services == null ? new ArrayList<ServiceItemEntity>() : services;
        // The "more" cell follows the last service, so it may start a page of its own.
        int pages = this.services.size() / PAGE_SIZE + 1;
        List<GridView> grids = new ArrayList<GridView>();
        for (int i = 0; i < pages; i++) {
            grids.add(createGrid(context, i, imageLoader));
        }
        // E.g. 8 services give 8 / 8 + 1 = 2 pages, the second holding only "more", and with
        // several pages each page is sized for a full 8 cells; 5 services give one page of 6
        // cells.
        int cells = pages > 1 ? PAGE_SIZE : this.services.size() + 1;
        // Rounds up to whole rows: 6 cells give (6 + 3) / 4 = 2 rows.
        int rows = (cells + COLUMNS - 1) / COLUMNS;
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new GridPagerAdapter(grids));
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, CELL_HEIGHT_DP * rows)));
        if (pages > 1) {
            addDots(context, pages);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Page index and dot index are the same, so the selected dot always matches
                    // the visible page.
                    selectDot(position);
                }
            });
        }
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    private GridView createGrid(Context context, final int page, ImageLoader imageLoader) {
        final GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new PersonalPagedGridAdapter(context, services, page, PAGE_SIZE, imageLoader));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                // Adds the page offset to the position on the page; e.g. page 1, position 2 gives
                // index 10, which with 10 services is the "more" cell.
                int index = page * PAGE_SIZE + position;
                if (index >= services.size()) {
                    listener.onMoreClick();
                } else {
                    listener.onGridItemClick(services.get(index));
                }
            }
        });
        return grid;
    }

    private void addDots(Context context, int pages) {
        LinearLayout dotLayout = new LinearLayout(context);
        dotLayout.setGravity(Gravity.CENTER);
        int size = DensityUtil.dip2px(context, 6);
        for (int i = 0; i < pages; i++) {
            ImageView dot = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            // With a 6dp dot: 3dp on each side and 6dp above and below.
            params.setMargins(size / 2, size, size / 2, size);
            dotLayout.addView(dot, params);
            dots.add(dot);
        }
        addView(dotLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The pager opens on page 0, so the first dot starts selected.
        selectDot(0);
    }

    private void selectDot(int page) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == page ? R.drawable.personal_dot_select : R.drawable.personal_dot);
        }
    }

    private static class GridPagerAdapter extends PagerAdapter {
        private final List<GridView> grids;

        GridPagerAdapter(List<GridView> grids) {
            this.grids = grids;
        }

        @Override
        public int getCount() {
            return grids.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The GridView itself is the key returned by instantiateItem, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each grid is built once and re-added whenever the pager needs that page again.
            container.addView(grids.get(position));
            return grids.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
