/*
 * Shows a news list with one optional service bar spliced in at servicePosition. The bar is not
 * part of items, so every list position after it is shifted back by one before the data is
 * indexed. News items without a content id are drawn as a plain title row. All others are drawn by
 * NewsItemUtils using a list style key and a layout model read from the splash configuration.
 * updateData swaps the items, services and bar position together, because getCount, toDataPosition
 * and the bar's content all depend on them.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ServiceItemEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.PersonalView;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalNewsAdapter extends BaseListAdapter<NewItem> {

    private int catListId = 2;
    private LayoutInflater inflater;
    /**
     * A value of -1 means no service bar; a value from 0 to items.size() inserts the bar at that
     * list position.
     */
    private int servicePosition = -1;
    private List<ServiceItemEntity> services;
    private ImageLoader imageLoader2;
    private PersonalView.OnGridItemClickListener listener;
    /**
     * One-based positions of the title-only rows that have been drawn, each recorded once.
     */
    private List<Integer> exposedPositions = new ArrayList<>();
    private SplashStartEntity.Display.Layout.Model layoutModel;

    @Override
    public NewItem getItem(int position) {
        return getNewsItem(position);
    }

    public PersonalNewsAdapter(Context context, List<NewItem> dataList, int catListid,
                               ImageLoader imageLoader2, List<ServiceItemEntity> listservice, int servicePosition, PersonalView.OnGridItemClickListener listener) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        // Any null level in the splash configuration chain leaves layoutModel null.
        layoutModel = entity != null && entity.getDisplay() != null && entity.getDisplay().getLayout() != null ? entity.getDisplay().getLayout().getModel() : null;
        // A catListid of 0 means the configured list key is used, falling back to 2 when any level
        // of that configuration is missing.
        if (catListid == 0) {
            catListid = entity == null ? 2 :
                    entity.getDisplay() == null ? 2 :
                            entity.getDisplay().getLayout() == null ? 2 :
                                    entity.getDisplay().getLayout().getList() == null ? 2 :
                                            entity.getDisplay().getLayout().getList().getKey();
        }
        this.catListId = catListid;
        this.imageLoader2 = imageLoader2;
        this.services = listservice;
        this.servicePosition = servicePosition;
        this.listener = listener;
        this.setItems(context, dataList);
    }

    /**
     * Only the services, the bar position and the items change here; the list style and click
     * listener keep the values the constructor set.
     */
    public void updateData(Context context, List<NewItem> dataList, int catListid,
                           List<ServiceItemEntity> listservice, int servicePosition) {
        this.services = listservice;
        this.servicePosition = servicePosition;
        this.setItems(context, dataList);
    }

    @Override
    public int getCount() {
        // The bar adds a row only when its position lies in 0..items.size(). With 10 items and
        // servicePosition 10 the count is 11 and the bar is the last row; with servicePosition 11
        // the count stays 10 and the bar never appears.
        return this.servicePosition >= 0 && this.servicePosition <= this.items.size() ? this.items.size() + 1 : this.items.size();
    }

    public NewItem getNewsItem(int position) {
        // The bar row gets a new empty NewItem instead of indexing the data.
        return position == servicePosition ? new NewItem() : this.items.get(this.toDataPosition(position));
    }

    @Override
    public boolean isEnabled(int position) {
        // The bar row can't be selected; every other row defers to the base check using its data
        // position.
        return position == servicePosition ? false : super.isEnabled(this.toDataPosition(position));
    }

    private int toDataPosition(int pos) {
        // With servicePosition 3, positions 0 to 2 map to themselves and position 5 maps to item
        // 4; with servicePosition -1 nothing shifts.
        return pos >= servicePosition && servicePosition >= 0 ? pos - 1 : pos;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        View view = null;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        if (position == servicePosition) {
            //插入服务栏
            view = bindFooterView(convertView);
        } else {
            NewItem item = this.items.get(this.toDataPosition(position));
            if (item != null) {
                // A null or empty content id selects the title-only row; getNewsItem returns the
                // same item as above, since this position is not the bar.
                if (getNewsItem(position).getContentid() == null || "".equals(getNewsItem(position).getContentid())) {
                    if (!exposedPositions.contains(position + 1)) {
                        exposedPositions.add(position + 1);
                    }
                    view = bindNewsView(convertView, item);
                } else {
                    view = NewsItemUtils.getNewsItemView(context, inflater, items.get(toDataPosition(position)), catListId, layoutModel, convertView, parent);
                }
            } else {
                // A null entry returns the recycled view unchanged.
                view = convertView;
            }
        }
        return view;
    }

    private View bindNewsView(View view, NewItem newItem) {

        NewsItemHolder cvHolder;
        // The holder is stored under the layout id as the tag key, so a recycled view from another
        // row type lacks that key and a fresh title row is inflated.
        if (view == null || view.getTag(R.layout.personal_lisview_position) == null) {

            cvHolder = new NewsItemHolder();

            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            view = inflater.inflate(R.layout.personal_lisview_position, null);
            cvHolder.title = (TextView) view.findViewById(R.id.news_item_special);
            cvHolder.divider = view.findViewById(R.id.LL_j);
            cvHolder.divider.setBackgroundColor(ActivityUtils.getThemeColor(context));

            view.setTag(R.layout.personal_lisview_position, cvHolder);

        } else {
            cvHolder = (NewsItemHolder) view.getTag(R.layout.personal_lisview_position);
        }
        cvHolder.title.setText(newItem.getTitle());
        ReadedRecords.setReadedTextColor(context, newItem.getIsReaded(), cvHolder.title);
        return view;
    }

    private class NewsItemHolder {
        private TextView title;
        private View divider;
    }

    private View bindFooterView(View layout) {

        FooterHolder holder;
        if (layout == null || layout.getTag(R.layout.personal_listview_footer) == null) {
            holder = new FooterHolder();
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            layout = inflater.inflate(R.layout.personal_listview_footer, null);
            holder.container = (LinearLayout) layout.findViewById(R.id.ll_gallery);
            layout.setTag(R.layout.personal_listview_footer, holder);

        } else {
            holder = (FooterHolder) layout.getTag(R.layout.personal_listview_footer);
        }

        // A new PersonalView is built on each bind and replaces whatever the container held, so
        // the bar always reflects the current services and listener.
        if (this.servicePosition != -1) {

            PersonalView personview = new PersonalView(context, services, imageLoader2);

            personview.setOnGridItemClickListener(listener);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,

                    RelativeLayout.LayoutParams.FILL_PARENT);

            holder.container.removeAllViews();
            holder.container.addView(personview, params);

        }

        return layout;
    }

    private class FooterHolder {
        private LinearLayout container;
    }
}
