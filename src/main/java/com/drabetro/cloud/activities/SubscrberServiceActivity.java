/*
 * Lets the user pick which service entries for one menu appear in the upper list, rows flagged 2
 * in the "personalservice" table, and which stay in the lower pool, rows flagged 3. loadData reads
 * both sets on a short-lived worker thread and hands them to two main-thread handlers that install
 * them in the adapters. Tapping a pool item moves it up, swapping out the last chosen item once
 * the upper list is full; removing from the upper list sends the item back to the pool. The done
 * button runs saveData, which rewrites every row of the menu on a worker thread and then posts an
 * EventBus notice, while the back text closes without saving.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.listview.PersonalMoreGridView;
import com.drabetro.cloud.adapters.AddServiceAdapter;
import com.drabetro.cloud.adapters.ServiceManageAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.entities.PersonallocaSeviceEntity;
import com.drabetro.cloud.entities.ServiceItemEntity;
import com.drabetro.cloud.listener.ServiceItemListener;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PersonalServiceView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅管理
 */
public class SubscrberServiceActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ServiceItemListener {
    private PersonalServiceView indicatorView;
    private ServiceManageAdapter selectedAdapter;
    private AddServiceAdapter moreAdapter;
    private TextView backText;
    private PersonalMoreGridView moreGridView;
    private RelativeLayout rootLayout;
    private ImageLoader moreImageLoader;
    private TextView doneText;
    private List<ServiceItemEntity> remainList = new ArrayList<ServiceItemEntity>();//下面的
    private List<ServiceItemEntity> showList = new ArrayList<ServiceItemEntity>();//上方显示的数据
    private View jLayout;
    private View viewLayout;
    private int maxSize; //上方最多能够显示的的长度
    /**
     * Flag values in string form for the query arguments and in int form for saving; each pair
     * holds the same number.
     */
    private String showFlagText = "2";
    private String remainFlagText = "3";
    private int showFlagValue = 2;
    private int remainFlagValue = 3;
    private DatabaseProvider<ServiceItemEntity> queryDb;
    /**
     * Written as the number field of every saved row; read from the "pagesize" extra.
     */
    private int pageSize = 0;
    /**
     * Compared with maxSize in the pool click handler to pick the capacity rule; read from the
     * "totallist" extra.
     */
    private int totalCount;
    private DatabaseProvider<ServiceItemEntity> saveDb;
    /**
     * Menu id from the "strCatID" extra; used trimmed in the queries and parsed as an int when
     * saving.
     */
    private String menuId;
    public int remoModSize;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // Back closes without writing, so moves made on this screen are dropped.
                finish();
                break;
            case R.id.iv_indicatorleft:
                // Saving runs on its own thread and finish follows at once, so the write completes
                // after the screen has closed.
                saveData(showList, remainList);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.subservice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        moreImageLoader = ImageLoader.getInstance();
        queryDb = new DatabaseProvider<>(this);
        saveDb = new DatabaseProvider<>(this);
        // Missing extras give 0 for every count.
        maxSize = getIntent().getIntExtra("size", 0);
        remoModSize = getIntent().getIntExtra("remomodsize", 0);
        menuId = getIntent().getStringExtra("strCatID");
        pageSize = getIntent().getIntExtra("pagesize", 0);
        totalCount = getIntent().getIntExtra("totallist", 0);

    }

    @Override
    protected void initView() {
        rootLayout = (RelativeLayout) findView(R.id.in);
        jLayout = findViewById(R.id.LL_j);
        viewLayout = findViewById(R.id.LL_view);
        viewLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        jLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        rootLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        indicatorView = (PersonalServiceView) findViewById(R.id.indi_seclect);
        indicatorView.setOnItemClickListener(this);
        selectedAdapter = new ServiceManageAdapter(this, showList, imageLoader);
        indicatorView.setAdapter(selectedAdapter);
        selectedAdapter.setListener(this);

        moreGridView = (PersonalMoreGridView) findView(R.id.gv_add);
        backText = (TextView) findView(R.id.tx_indicatorright);
        // loadingView is declared further down the class; it has to be found here because
        // afterViewInit starts loading right after.
        loadingView = (LoadingView) findView(R.id.loading_view);
        backText.setOnClickListener(this);
        doneText = (TextView) findViewById(R.id.iv_indicatorleft);
        doneText.setText("完成");
        doneText.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backText, R.string.txicon_top_back_48);
        moreAdapter = new AddServiceAdapter(this, remainList, moreImageLoader);
        moreGridView.setAdapter(moreAdapter);
        moreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Current size of the upper list as the adapter reports it.
                int removelisize = selectedAdapter.getCount();
                // When maxSize is not above totalCount the upper list is held to maxSize - 1
                // items: with maxSize 5 and 3 chosen, a tap appends (4 items); with 4 chosen, the
                // last chosen item goes back to the pool and the tapped item takes index 3.
                if (maxSize <= totalCount) { //默认上方固定长度 最后长度和最大容纳的长度一致
                    if (removelisize < maxSize - 1 || removelisize == 0) {   //当显示的长度小于上方能容纳的长度
                        // Flag 2 marks it as chosen; it is appended to the upper list and removed
                        // from the pool by object.
                        remainList.get(position).setFlag(Integer.parseInt(showFlagText));
                        showList.add(remainList.get(position));
                        remainList.remove(remainList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    } else {
                        // Only reached with a non-empty chosen list, so removelisize - 1 is valid.
                        showList.get(removelisize - 1).setFlag(Integer.parseInt(remainFlagText));
                        // The old last item is appended to the end of the pool before the tapped
                        // one is read, so position still points at the tapped item.
                        remainList.add(showList.get(removelisize - 1));//最后一个
                        showList.remove(removelisize - 1);//删除最后一个
                        remainList.get(position).setFlag(Integer.parseInt(showFlagText));
                        // Inserted at the index just freed, which is the end of the upper list, so
                        // the list keeps its length.
                        showList.add(removelisize - 1, remainList.get(position));
                        remainList.remove(remainList.get(position));//删除当前点中的
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Otherwise the cap is maxSize itself: with maxSize 5 and totalCount 3, taps
                    // append until 5 items are chosen, then each tap swaps out the last one as
                    // above.
                    if (removelisize < maxSize) {
                        remainList.get(position).setFlag(Integer.parseInt(showFlagText));
                        showList.add(remainList.get(position));
                        remainList.remove(remainList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    } else {
                        showList.get(removelisize - 1).setFlag(Integer.parseInt(remainFlagText));
                        remainList.add(showList.get(removelisize - 1));//最后一个
                        showList.remove(removelisize - 1);//删除最后一个
                        remainList.get(position).setFlag(Integer.parseInt(showFlagText));
                        showList.add(removelisize - 1, remainList.get(position));
                        remainList.remove(remainList.get(position));//删除当前点中的
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    }
                }
            }


        });


    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    private LoadingView loadingView;

    /**
     * Taps on the upper list are ignored here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDeleteModeChanged(boolean editMode) {
    }

    /**
     * Only the pool side is updated here; the returned item is flagged 3 and appended at the end
     * of the pool.
     */
    @Override
    public void onItemDeleted(ServiceItemEntity entity) {
        entity.setFlag(Integer.parseInt(remainFlagText));
        remainList.add(entity);
        moreAdapter.notifyDataSetChanged();

    }

    /**
     * Created with the thread that builds the activity, so results posted from the worker thread
     * are applied on the main thread.
     */
    private Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                PersonallocaSeviceEntity entity = (PersonallocaSeviceEntity) msg.obj;
                // The field is replaced by the loaded list, so later moves and saveData act on it;
                // the adapter is handed the same list.
                showList = entity.getGetservice();
                LogUtils.debug("toplist..  ", showList.size() + "");
                selectedAdapter.setItems(showList);
                // Both handlers stop the loading view, so it stops on whichever result arrives
                // first.
                loadingView.stopLoading();
            }
        }
    };
    /**
     * Same as showHandler, for the pool list.
     */
    private Handler remainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                PersonallocaSeviceEntity entity = (PersonallocaSeviceEntity) msg.obj;
                remainList = entity.getGetservice();
                moreAdapter.setItems(remainList);
                loadingView.stopLoading();
            }
        }
    };

    /**
     * Reads both lists for menuId in one message on a new HandlerThread, posts each non-null
     * result to its main-thread handler, then quits the thread.
     */
    private void loadData() {
        loadingView.startLoading();
        // A fresh thread on every call; it exits after its single message.
        HandlerThread handlerThread = new HandlerThread("query");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<ServiceItemEntity> getshowlist = DatabaseManager.getInstance(SubscrberServiceActivity.this).queryList(queryDb, ServiceItemEntity.class,
                        "personalservice", " where menuid=? and flag =?", new String[]{menuId.trim(), showFlagText.trim()});
                List<ServiceItemEntity> getremalist = DatabaseManager.getInstance(SubscrberServiceActivity.this).queryList(queryDb, ServiceItemEntity.class,
                        "personalservice", " where menuid=? and flag =?", new String[]{menuId.trim(), remainFlagText.trim()});
                // A null result posts nothing, leaving that list as it was.
                if (getshowlist != null) {
                    PersonallocaSeviceEntity entity = new PersonallocaSeviceEntity(getshowlist);
                    showHandler.obtainMessage(1, entity).sendToTarget();
                }
                if (getremalist != null) {
                    PersonallocaSeviceEntity entity = new PersonallocaSeviceEntity(getremalist);
                    remainHandler.obtainMessage(1, entity).sendToTarget();
                }
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);

    }

    /**
     * 保存数据通知推荐显示列表更新
     */
    private void saveData(final List<ServiceItemEntity> listdata, final List<ServiceItemEntity> rematdata) {
        // Runs on a new thread so the activity can finish without waiting for the database.
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Stored rows for the current menu are cleared before the chosen and pool rows are
                // saved again.
                DatabaseManager.getInstance(SubscrberServiceActivity.this).deleteWhere(saveDb, ServiceItemEntity.class, "menuid=?", new String[]{menuId.trim()});
                // The upper list is written before the pool; each row gets menuid, its flag and
                // pageSize as its number.
                if (listdata != null && listdata.size() > 0) {
                    // A non-numeric menuId throws here on the worker thread.
                    listdata.get(0).setMenuid(Integer.parseInt(menuId));
                    for (int j = 0; j < listdata.size(); j++) {
                        ServiceItemEntity rentity = listdata.get(j);
                        rentity.setMenuid(Integer.parseInt(menuId));
                        // 2 matches the flag loadData queries for the upper list, so these rows
                        // load back as chosen.
                        rentity.setFlag(showFlagValue);   //显示标志
                        rentity.setNumber(pageSize);
                        DatabaseManager.getInstance(SubscrberServiceActivity.this).save(saveDb, rentity);
                    }
                }

                if (rematdata != null && rematdata.size() > 0) {
                    for (int j = 0; j < rematdata.size(); j++) {
                        ServiceItemEntity rentity = rematdata.get(j);
                        rentity.setMenuid(Integer.parseInt(menuId));
                        // 3 matches the flag loadData queries for the pool.
                        rentity.setFlag(remainFlagValue);   //显示标志
                        rentity.setNumber(pageSize);
                        DatabaseManager.getInstance(SubscrberServiceActivity.this).save(saveDb, rentity);
                    }
                }
                // The thread stops after this message; the event is sent from it once every row
                // has been saved.
                handlerThread.quit();
                // Posted only after all saves, so listeners reading the table see the new rows.
                EventBus.getDefault().post("update_personal_service");

            }
        }.sendEmptyMessage(1);
    }

}
