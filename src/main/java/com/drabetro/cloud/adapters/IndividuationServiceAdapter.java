/*
 * Supplies pages of services to a pager, counting pages from the service list and treating each
 * page's view as its own key object. Some positions get a three-column grid page with equal 13dp
 * side margins. That page's grid is backed by a nested list adapter built from the same context.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.fszx.R;

import java.util.List;

public class IndividuationServiceAdapter extends PagerAdapter {
    private Context context;
    private List<IndividuationService> services;

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return services == null ? 0 : services.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key object returned by instantiateItem is the page view itself, so a page is matched
        // to its view by identity.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned, which the pager hands back here as the
        // key object.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView view = null;
        // Only positions divisible by three build a grid: positions 0 and 3 enter this block,
        // while 1 and 2 skip it and keep view as null.
        if (position % 3 == 0) {
            view = new GridView(context);
            view.setNumColumns(3);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts the same 13dp resource to whole pixels for the left and right margins. Top
            // and bottom margins stay zero.
            layoutParams.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_13DP), 0, context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_13DP), 0);
            view.setLayoutParams(layoutParams);
            ServiceGridAdapter adapter = new ServiceGridAdapter(context);
            view.setAdapter(adapter);
        }
        return view;
    }

    private class ServiceGridAdapter extends BaseListAdapter<IndividuationService> {
        public ServiceGridAdapter(Context mContext) {
            // this.context is the field inherited from BaseListAdapter, not the outer adapter's
            // private context.
            this.context = mContext;
        }

        @Override
        protected View getItemView(final int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}
