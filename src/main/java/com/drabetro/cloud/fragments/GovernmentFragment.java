/*
 * A scrolling page that fetches three things independently in afterViewInit: the column menu, the
 * interaction entries and page 1 of the hall's news. Results apply in whatever order they arrive.
 * Tapping a column narrows the news to it, and tapping it again returns to all. Interaction and
 * news taps open their url in LinkActivity. The two grids are sized to their row count by fitRows
 * so that the outer page scrolls.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.adapters.GovernmentInteractAdapter;
import com.drabetro.cloud.adapters.GovernmentMenuAdapter;
import com.drabetro.cloud.adapters.GovernmentNewsAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.GovermentHallEntity;
import com.drabetro.cloud.entities.GovermentInteractEntityData;
import com.drabetro.cloud.entities.GovermentMenuEntity;
import com.drabetro.cloud.entities.GovermentMenuEntityList;
import com.drabetro.cloud.entities.GovermentNewsEntity;
import com.drabetro.fszx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The government hall (a local service): its columns, the interactions (pages to ask or report)
 * and the hall's news, of the chosen column or of all.
 */
public class GovernmentFragment extends BaseFragment {

    /**
     * fitRows assumes four cells per row; this must equal the grids' column count, or their
     * heights come out wrong.
     */
    private static final int COLUMNS = 4;

    private GridView menuGrid;
    private GridView interactGrid;
    private TextView newsLabel;
    private GovernmentMenuAdapter menuAdapter;
    private GovernmentInteractAdapter interactAdapter;
    private GovernmentNewsAdapter newsAdapter;
    /**
     * An empty string stands for all columns and is sent to requestGovernmentHall exactly as is.
     */
    private String columnId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_government;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(currentActivity, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.government_title);
        menuGrid = findView(R.id.gov_menu_grid);
        interactGrid = findView(R.id.gov_interact_grid);
        newsLabel = findView(R.id.gov_news_label);
        ListView newsList = findView(R.id.gov_news_list);
        menuAdapter = new GovernmentMenuAdapter(currentActivity);
        interactAdapter = new GovernmentInteractAdapter(currentActivity);
        newsAdapter = new GovernmentNewsAdapter(currentActivity, new ArrayList<GovermentNewsEntity>(), false);
        menuGrid.setAdapter(menuAdapter);
        interactGrid.setAdapter(interactAdapter);
        newsList.setAdapter(newsAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GovermentMenuEntity column = menuAdapter.getItem(position);
                // A toggle on the selected column. Tapping column A sets columnId to A's id and
                // the label to A's name; tapping A again resets columnId to "" and the label to
                // the default title.
                boolean all = column.getColumnid().equals(columnId);
                columnId = all ? "" : column.getColumnid();
                newsLabel.setText(all ? getString(R.string.government_news) : column.getColumnname());
                // Always reloads page 1 with the new columnId.
                loadNews();
            }
        });
        interactGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openLink(interactAdapter.getItem(position).getUrl());
            }
        });
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openLink(newsAdapter.getItem(position).getUrl());
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Menu and interaction failures are ignored, leaving those grids empty; only news failures
        // show a toast.
        ApiManager.getInstance().requestGovernmentMenu(currentActivity, new AccountCallbacks.GovernmentMenuCallback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(GovermentMenuEntityList entity) {
                // The callback can arrive after the fragment is detached, and fitRows calls
                // getResources, which throws on a detached fragment.
                if (isAdded() && entity != null) {
                    menuAdapter.setItems(currentActivity, entity.getList());
                    fitRows(menuGrid, entity.getList());
                }
            }
        });
        ApiManager.getInstance().requestGovernmentInteract(currentActivity, new AccountCallbacks.GovernmentInteractCallback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(GovermentInteractEntityData entity) {
                if (isAdded() && entity != null) {
                    interactAdapter.setItems(currentActivity, entity.getList());
                    fitRows(interactGrid, entity.getList());
                }
            }
        });
        loadNews();
    }

    private void loadNews() {
        // Always requests page 1; there is no paging on this page.
        ApiManager.getInstance().requestGovernmentHall(currentActivity, columnId, 1, new AccountCallbacks.GovernmentHallCallback() {
            @Override
            public void onFailure(String message) {
                if (isAdded()) {
                    showToast(message);
                }
            }

            @Override
            public void onSuccess(GovermentHallEntity entity) {
                if (isAdded() && entity != null) {
                    // Clearing first replaces the list, so a column switch never mixes results
                    // from two columns.
                    newsAdapter.clearItems();
                    newsAdapter.addItems(entity.getList());
                }
            }
        });
    }

    /** A grid as tall as its rows, so that the page scrolls as one. */
    private void fitRows(GridView grid, List<?> items) {
        // Ceiling division: for example, 5 items give (5 + 3) / 4 = 2 rows, and null or empty
        // gives 0 rows and a zero height.
        int rows = items == null ? 0 : (items.size() + COLUMNS - 1) / COLUMNS;
        ViewGroup.LayoutParams lp = grid.getLayoutParams();
        lp.height = rows * getResources().getDimensionPixelSize(R.dimen.government_cell_height);
        grid.setLayoutParams(lp);
    }

    private void openLink(String url) {
        Intent intent = new Intent(currentActivity, LinkActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        // Applies the transition animation after the new activity is started.
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            // The back icon closes the whole host activity, not just this fragment.
            currentActivity.finish();
        }
    }
}
