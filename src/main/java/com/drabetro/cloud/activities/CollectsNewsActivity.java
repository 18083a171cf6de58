/*
 * Lists the news items the user has saved, read from the "collects" table in the local database.
 * Each onResume queries the table again, reverses the rows, converts each CollectData into a
 * NewItem marked as read, and refills the newsItems list that newsAdapter was built over. An empty
 * result shows the no-data panel instead of the list. Pull refresh, pull load and scroll load are
 * all disabled, so coming back to the screen is what reloads it. Tapping an item opens the detail
 * screen with the whole current list and the tapped position.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectsNewsActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private NewsAdapter newsAdapter;
    private Context context;
    /**
     * Created in initData before initView builds newsAdapter over it; onResume clears and refills
     * this same list, then calls notifyDataSetChanged.
     */
    private List<NewItem> newsItems;
    private List<CollectData> collects;
    private TextView backButton;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private RelativeLayout contentLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private DatabaseProvider<CollectData> dbProvider = null;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_collect;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        newsItems = new ArrayList<NewItem>();
        dbProvider = new DatabaseProvider<CollectData>(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty where clause with no arguments asks for every row of "collects".
        collects = DatabaseManager.getInstance(getApplicationContext()).queryList(dbProvider, CollectData.class, "collects", "", new String[]{});
        if (newsItems.size() != 0) {
            newsItems.clear();
        }
        if (collects != null) {
            // Reverses the query order, so rows A, B, C are shown as C, B, A.
            Collections.reverse(collects);
            CollectData data = new CollectData();
            NewItem newItem = new NewItem();

            for (int i = 0; i < collects.size(); i++) {
                data = collects.get(i);
                // Copies the stored fields into a NewItem; the argument passed as null is not kept
                // in CollectData.
                newItem = new NewItem(data.getContentid(), data.getTitle(),
                        data.getSummary(), data.getThumb(), data.getAppid(), data.getComments(), data.getMenuID(), data.getImages(), data.getUrl(),
                        data.getPalytime(), null, data.getSiteid());
                newItem.setType(data.getType());
                newItem.setCreated(data.getCreated());
                newItem.setPoster_id(data.getPoster_id());
                // Every saved item is shown as already read.
                newItem.setIsReaded(1);
                newsItems.add(newItem);
            }
            newsAdapter.notifyDataSetChanged();
        }else {
            newsItems.clear();
            newsAdapter.notifyDataSetChanged();
        }

        // The adapter count after the refill decides between the list and the "collectisnull"
        // panel.
        if (newsAdapter.getCount() != 0) {
            contentLayout.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
            showLoadState(R.drawable.comment_nodata, R.string.collectisnull);
        }
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.collect);
        refreshListView = (PullToRefreshListView) findView(R.id.newslistview);
        refreshListView.setOnTouchListener(this);
        // All three refresh modes are off, so the list only changes in onResume.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        listView.setOnTouchListener(this);
        // Replaces the default row selector with an empty drawable.
        listView.setSelector(new BitmapDrawable());
        newsAdapter = new NewsAdapter(context, newsItems);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);
        backButton = (TextView) findViewById(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(context, backButton, R.string.txicon_top_back_48, R.color.color_ffffff);
        backButton.setOnClickListener(this);

        contentLayout = findView(R.id.news_content_BigImageView);
        contentLayout.setOnTouchListener(this);
        loadImage = findView(R.id.add_load_image);
        loadText = findView(R.id.add_load_text);
        loadProgress = findView(R.id.add_load_progress);

    }

    @Override
    protected void afterViewInit() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item's appid is passed as the mode id that startNewsDetailActivity receives.
        NewItem entity = (NewItem) adapterView.getAdapter().getItem(i);
        int modeID = entity.getAppid();
        Bundle bundle = new Bundle();
        // The bundle carries the whole adapter list plus the tapped index, so the detail screen
        // gets the other saved items along with the tapped one.
        bundle.putSerializable("entity", createNewsEntity(i));
        // Recolors the tapped row as read before leaving.
        ReadedRecords.setViewReadedColor(context, view);
        ActivityUtils.startNewsDetailActivity(context, modeID, new Intent(), bundle, entity, true);
    }

    private NewsItemEntity createNewsEntity(int position) {
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> dataList = newsAdapter.getItems();
        entity.setPosition(position);
        entity.setLists(dataList);
        return entity;
    }

    /**
     * The text is always set; only the loading drawable id shows the spinner, and any other id is
     * shown as an image.
     */
    private void showLoadState(int resID, int textID) {
        loadText.setText(textID);
        if (resID == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resID);
        }
    }
}
