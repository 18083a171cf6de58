/*
 * Loads one special topic in a single request and lays it out as one list. A header holds the
 * slide view and a grid indexing the topic's parts; below it, each part has a name row followed by
 * its items. bindData flattens the parts into three lists that must stay in step: rows for the
 * adapter, items for opening details and groupRows for the index jumps. Each successful load
 * replaces all three, then reports the share data to a host that implements ShareDataListener. The
 * host also drives onParentDestroy, the only place the request is released.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.SpecialTextGridAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.entities.SpecialSlideEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.GridLayoutUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SpecialTopView;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * A special topic: its slides, an index of its parts and the parts' items, each part under its
 * name. A tap on an index entry goes to that part; a tap on an item or slide opens it. The share
 * data go to the host through ShareDataListener. Arg: "entity" (NewItem).
 */
public class NewsSpecialFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ChildViewPager.OnSingleTouchListener {

    /**
     * Implemented by the host activity to receive the topic's share data after every successful
     * load; a host without it gets nothing.
     */
    public interface ShareDataListener {
        void onShareDataLoaded(String contentId, String url, String summary, String image, String title);
    }

    private NewItem newItem;
    private LoadingView loadingView;
    private ListView listView;
    private View headerView;
    private SpecialTopView topView;
    private GridView indexGrid;
    private SpecialTextGridAdapter indexAdapter;
    /**
     * Mixed rows: a String is a part's name and a NewItem is an item; the adapter tells them apart
     * by type.
     */
    private final List<Object> rows = new ArrayList<Object>();
    /**
     * Only the NewItems of all parts, in list order; this is the list a detail screen receives.
     */
    private final List<NewItem> items = new ArrayList<NewItem>();
    /**
     * For each part, the index in rows of its name row, in the same order as the index grid.
     */
    private final List<Integer> groupRows = new ArrayList<Integer>();
    private List<SpecialSlideEntity> slides;
    private SpecialAdapter adapter;
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            newItem = (NewItem) getArguments().getSerializable("entity");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                refresh();
            }
        });
        listView = findView(R.id.special_list);
        headerView = LayoutInflater.from(currentActivity).inflate(R.layout.special_header, listView, false);
        topView = (SpecialTopView) headerView.findViewById(R.id.special_top);
        topView.setSingleTouchListener(this);
        indexGrid = (GridView) headerView.findViewById(R.id.special_index_grid);
        indexAdapter = new SpecialTextGridAdapter(currentActivity, new ArrayList<String>());
        indexGrid.setAdapter(indexAdapter);
        indexGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header rows come before rows in the list, so their count is added: with one
                // header and parts of 3 and 2 items, groupRows is [0, 4] and tapping the second
                // name selects list position 5.
                listView.setSelection(listView.getHeaderViewsCount() + groupRows.get(position));
            }
        });
        // Added before setAdapter, which older Android versions require of header views.
        listView.addHeaderView(headerView);
        adapter = new SpecialAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        refresh();
    }

    /** Loads the topic again. */
    public void refresh() {
        // Without a topic in the arguments no request is sent and the no-data view is shown.
        if (newItem == null) {
            loadingView.loadNoData();
            return;
        }
        loadingView.startLoading();
        request = ApiManager.getInstance().getSpecialDetail(currentActivity, newItem.getContentid(), newItem.getSiteid(),
                new AccountCallbacks.SpecialItemListCallback() {
                    @Override
                    public void onSuccess(SpecialItemListEntity entity) {
                        // A null answer shows no data and leaves the previous rows and share data
                        // as they were.
                        if (entity == null) {
                            loadingView.loadNoData();
                            return;
                        }
                        loadingView.loadSuccess();
                        bindData(entity);
                        // Checked on every success, so the host gets the share data again after
                        // each refresh.
                        if (getActivity() instanceof ShareDataListener) {
                            ((ShareDataListener) getActivity()).onShareDataLoaded(entity.getContentid(),
                                    entity.getShare_url(), entity.getSummary(), entity.getShare_image(), entity.getTitle());
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.loadFailed();
                    }
                });
    }

    private void bindData(SpecialItemListEntity entity) {
        slides = entity.getSlides();
        // The slide view is hidden when the topic has none, and onSingleTouch then finds slides
        // empty or null and does nothing.
        if (slides != null && !slides.isEmpty()) {
            topView.setVisibility(View.VISIBLE);
            topView.setData(slides, 5000);
        } else {
            topView.setVisibility(View.GONE);
        }
        // All three lists are cleared together so groupRows never points into the rows of an older
        // load.
        rows.clear();
        items.clear();
        groupRows.clear();
        List<String> names = new ArrayList<String>();
        if (entity.getGroups() != null) {
            for (SpecialItemListEntity.Group group : entity.getGroups()) {
                // Recorded before the name is added, so it is the name row's own index.
                groupRows.add(rows.size());
                names.add(group.getName());
                rows.add(group.getName());
                // A part with no items still gets its name row and its index entry.
                if (group.getLists() != null) {
                    rows.addAll(group.getLists());
                    items.addAll(group.getLists());
                }
            }
        }
        indexAdapter.refreshData(names);
        // One part needs no index, so the grid shows only for two or more parts.
        indexGrid.setVisibility(names.size() > 1 ? View.VISIBLE : View.GONE);
        new GridLayoutUtils().layoutGridView(indexGrid, 3, getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = parent.getAdapter().getItem(position);
        if (row instanceof NewItem) {
            // items holds the same NewItem objects as rows, so indexOf gives the tapped item's
            // place among items alone, with name rows not counted.
            ActivityUtils.startNewsDetailActivity(currentActivity, items.indexOf(row), items);
        }
    }

    @Override
    public void onSingleTouch(int position) {
        // A position outside the current slides, or no slides yet, does nothing.
        if (slides == null || position < 0 || position >= slides.size()) {
            return;
        }
        List<NewItem> slideItems = new ArrayList<NewItem>();
        for (SpecialSlideEntity slide : slides) {
            // Each slide becomes a NewItem carrying its ids, title, thumb and url, so the detail
            // screen gets the same kind of list as an item tap.
            NewItem item = new NewItem(slide.getContentid(), slide.getAppid(), slide.getSiteid());
            item.setTitle(slide.getTitle());
            item.setThumb(slide.getThumb());
            item.setUrl(slide.getUrl());
            slideItems.add(item);
        }
        ActivityUtils.startNewsDetailActivity(currentActivity, position, slideItems);
    }

    /** The slides scroll by themselves while the page shows; nothing else waits for the host. */
    public void onParentResume() {
    }

    public void onParentPause() {
    }

    public void onParentDestroy() {
        // This fragment has no destroy override of its own, so the request is handed to
        // cancleApiRequest only when the host calls here.
        cancleApiRequest(currentActivity, request);
    }

    /** Rows of a part's name and of items. */
    private class SpecialAdapter extends BaseAdapter {

        /**
         * Read once when the adapter is built; a null entity or any null step gives a null model
         * to every item row.
         */
        private final SplashStartEntity start = AppData.getInstance().getSplashStartEntity(currentActivity);

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep recycled item views and name views apart, so a convertView is
            // always of the row's own kind.
            return rows.get(position) instanceof NewItem ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Name rows take no taps; only item rows reach onItemClick.
            return getItemViewType(position) == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof NewItem) {
                SplashStartEntity.Display.Layout.Model model = start != null && start.getDisplay() != null
                        && start.getDisplay().getLayout() != null ? start.getDisplay().getLayout().getModel() : null;
                return NewsItemUtils.getNewsItemView(currentActivity, LayoutInflater.from(currentActivity), (NewItem) row,
                        2, model, convertView, parent);
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(currentActivity).inflate(R.layout.special_group_title, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.special_group_name)).setText((String) row);
            return convertView;
        }
    }
}
