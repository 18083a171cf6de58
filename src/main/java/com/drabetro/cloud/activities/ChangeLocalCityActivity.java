/*
 * Lets the user pick a city from a list of area names. When the intent carries both coordinates,
 * the server supplies the current area and its names; otherwise names saved earlier under the same
 * menu id are read from the local database. Both paths turn the names into SectionItems through
 * buildSortList, hand them to the SectionListAdapter and show the local-city layout. Server
 * results are saved on a short-lived HandlerThread, and database reads run on another
 * HandlerThread and come back through the handler field. Text filtering and the letter side bar
 * work on sectionItems; tapping an item returns its name with result code 100.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.listview.CharacterParser;
import com.drabetro.cloud.activities.listview.ClearEditText;
import com.drabetro.cloud.activities.listview.PinyinComparator;
import com.drabetro.cloud.activities.listview.SectionItem;
import com.drabetro.cloud.activities.listview.SectionListAdapter;
import com.drabetro.cloud.activities.listview.SideBar;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.entities.CitynameList;
import com.drabetro.cloud.entities.LocaCityEntity;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 更换城市
 */
public class ChangeLocalCityActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private TextView localCityText;
    private TextView currentCityText;
    private RelativeLayout localCityLayout;
    private RelativeLayout listLayout;
    private RelativeLayout contentLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private SideBar sideBar;
    private ListView listView;
    private SectionListAdapter adapter;
    /**
     * Names as sent by the server; buildSortList turns them into sectionItems.
     */
    private String[] areaNames;
    /**
     * The server's current area, written into both city text views.
     */
    private String nowArea;
    /**
     * Read from the intent extra "longitue" (spelled that way), so callers must use that exact
     * key.
     */
    private String longitude;
    private String latitude;
    /**
     * Taken from the "strCatID" extra; buildSortList parses it as an int and the database query
     * uses it trimmed, so it must hold a numeric string.
     */
    private String menuId;
    private DatabaseProvider<SectionItem> dbProvider;
    private ClearEditText filterEdit;
    private CharacterParser characterParser;
    /**
     * The full, unfiltered list; filterCities builds its output from it, and the save thread reads
     * it when it runs.
     */
    private List<SectionItem> sectionItems;
    private PinyinComparator pinyinComparator;
    private boolean dataLoaded;
    private com.loopj.android.http.RequestHandle cityRequest;
    private boolean isLoading = false;


    @Override
    protected int getLayoutId() {
        return R.layout.chagelocal_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created before afterViewInit, which may use it right away on the database path.
        dbProvider = new DatabaseProvider<>(this);

    }

    @Override
    protected void initView() {
        localCityLayout = findView(R.id.changcity_local);
        listLayout = findView(R.id.newslistrela);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        currentCityText = findView(R.id.tv_city);
        localCityText = findView(R.id.localcity);
        listView = findView(R.id.country_lvcountry);
        listView.setOnItemClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(this);
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(this);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.city_local);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        contentLayout = findView(R.id.news_content_BigImageView);
        contentLayout.setOnClickListener(this);
        loadImage = findView(R.id.add_load_image);
        loadText = findView(R.id.add_load_text);
        loadProgress = findView(R.id.add_load_progress);

    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void afterViewInit() {
        Intent intent = getIntent();
        longitude = intent.getStringExtra("longitue");
        latitude = intent.getStringExtra("latitude");
        menuId = intent.getStringExtra("strCatID");

        contentLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading, R.string.loading);
        isLoading = true;
        // Both coordinates are needed for the server request; if either is missing, a toast is
        // shown and the list is read from the database.
        if (longitude != null && latitude != null) {
            requestLocalCity();
        } else {
            //数据库加载
            ToastUtils.show(this, "无法定位");
            loadCitiesFromDb();
        }
        // The adapter is assigned after the request or database read has started; both result
        // paths call adapter.setItems, so they rely on results arriving after this method returns.
        adapter = new SectionListAdapter(this, new ArrayList<SectionItem>());
        listView.setAdapter(adapter);

    }

    private void requestLocalCity() {
        cityRequest = ApiManager.getInstance().requestLocalCity(this, new AccountCallbacks.CitynameListCallback() {
            @Override
            public void onFailure(String errorSr) {
                showToast(R.string.dataisfail);
                isLoading = false;
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
            }

            @Override
            public void onSuccess(CitynameList entity) {
                // Clears isLoading, builds and shows the sorted list, switches to the local-city
                // layout and then saves the items. A null entity leaves the loading panel
                // unchanged.
                isLoading = false;
                if (entity != null) {
                    LogUtils.log("city..   ", "" + entity.getAreaname().toString());
                    nowArea = entity.getNowarea();
                    areaNames = entity.getAreaname();
                    LogUtils.log("locacity..   ", nowArea);
                    sectionItems = buildSortList(areaNames);
                    adapter.setItems(sectionItems);
                    currentCityText.setText(nowArea);
                    localCityText.setText(nowArea);
                    listLayout.setVisibility(View.GONE);
                    localCityLayout.setVisibility(View.VISIBLE);
                    //保存到数据库
                    saveCities();
                }
            }
        }, longitude, latitude);
    }


    /**
     * 保存到数据库
     */
    private void saveCities() {
        // Each call makes its own thread; one empty message runs the save on it, and the thread
        // quits once the work is done.
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Reads sectionItems when the message runs, so it saves whatever list is current
                // then; an empty or null list saves nothing.
                if (sectionItems != null && sectionItems.size() > 0) {
                    // The first item is inserted and then every item, the first included, is
                    // passed to save; three items give one insert and three saves.
                    DatabaseManager.getInstance(ChangeLocalCityActivity.this).insert(dbProvider, sectionItems.get(0));
                    for (int i = 0; i < sectionItems.size(); i++) {
                        DatabaseManager.getInstance(ChangeLocalCityActivity.this).save(dbProvider, sectionItems.get(i));
                        LogUtils.log("save..", "" + sectionItems.get(i).getName());
                    }

                }
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    private void loadCitiesFromDb() {
        // Same single-message pattern as saveCities, but for reading; the result goes back through
        // the handler field instead of being used on this thread.
        HandlerThread handlerThread = new HandlerThread("query");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Reads table "citylist" rows whose menuid equals the trimmed menuId; a null
                // menuId would fail at trim.
                List<SectionItem> citynameList = DatabaseManager.getInstance(ChangeLocalCityActivity.this).queryList(dbProvider, SectionItem.class, "citylist", " where menuid=?", new String[]{menuId.trim()});
                LocaCityEntity entity = new LocaCityEntity(citynameList);
                // Wrapped in LocaCityEntity and sent as what 1 to the handler field, which runs on
                // the thread that created the activity.
                handler.obtainMessage(1, entity).sendToTarget();
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * Copies the list into a String array of exactly the list's size.
     */
    public String[] toStringArray(List<String> strList) {
        String[] strArray = new String[strList.size()];
        strList.toArray(strArray);
        return strArray;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.news_content_BigImageView:
                if (!isLoading) {
                    showLoadState(R.drawable.loading, R.string.loading);
                    isLoading = true;
                    // A retry always uses the server request, even when the first load came from
                    // the database.
                    requestLocalCity();
                }
                break;
            default:
                break;

        }
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, cityRequest);
    }

    /**
     * For each name, the first letter of its pinyin from characterParser becomes the section
     * letter if it is A to Z, and "#" otherwise; a name whose pinyin starts with "b" gets "B".
     * Input order is kept; sorting happens only in filterCities. A non-numeric menuId throws
     * NumberFormatException at parseInt.
     */
    public List<SectionItem> buildSortList(String[] date) {
        List<SectionItem> mSortList = new ArrayList<SectionItem>();
        for (int i = 0; i < date.length; i++) {
            SectionItem sortModel = new SectionItem();
            sortModel.setName(date[i]);
            String pinyin = characterParser.getSelling(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetter(sortString.toUpperCase());
            } else {
                sortModel.setSortLetter("#");
            }
            sortModel.setMenuId(Integer.parseInt(menuId));
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterCities(String filterStr) {
        List<SectionItem> filterDateList = new ArrayList<SectionItem>();
        // Before any data has loaded, typing does nothing.
        if (sectionItems == null) {
            return;
        }

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses sectionItems itself, so the sort below also reorders the
            // master list in place.
            filterDateList = sectionItems;
        } else {
            filterDateList.clear();
            // Keeps names that contain the text or whose pinyin starts with it.
            for (SectionItem sortModel : sectionItems) {
                String name = sortModel.getName();
                // Both tests are case-sensitive because they use plain indexOf and startsWith.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // Results are always ordered by pinyinComparator before display, whatever order they
        // matched in.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.setItems(filterDateList);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // Each keystroke filters the full list again rather than narrowing the last result.
        filterCities(s.toString());
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used; the adapter returns -1 when no
        // section starts with it, and the list then stays where it is.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the adapter's current, possibly filtered, items, not to
        // sectionItems.
        String name = ((SectionItem) adapter.getItem(position)).getName();
        Intent intent = new Intent();
        intent.putExtra("name", name);
        // Code 100 is used instead of RESULT_OK, so callers must check for 100.
        setResult(100, intent);
        // The chosen name is also stored under the key "name" through XmlUtils before the activity
        // closes.
        XmlUtils.getInstance(this).saveKey("name", name);
        finish();
    }

    /**
     * Receives database results from loadCitiesFromDb. Names are pulled out of the stored rows and
     * rebuilt through buildSortList, so sort letters and menu ids are recomputed instead of taken
     * from the rows. A null object or null list only clears isLoading and leaves the panel as it
     * was.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isLoading = false;
            if (msg.obj != null) {
                LocaCityEntity entity = (LocaCityEntity) msg.obj;
                if (entity.getClist() != null) {
                    String[] storestr;
                    List<SectionItem> citynames = entity.getClist();
                    List<String> storelist = new ArrayList<>();
                    LogUtils.log("citynamesize.. ", "" + citynames.size());
                    for (int i = 0; i < citynames.size(); i++) {
                        String cityname = citynames.get(i).getName();
                        storelist.add(cityname);
                        LogUtils.log("cityname.. ", "" + cityname);

                    }
                    storestr = toStringArray(storelist);
                    sectionItems = buildSortList(storestr);
                    adapter.setItems(sectionItems);
                    listLayout.setVisibility(View.GONE);
                    localCityLayout.setVisibility(View.VISIBLE);
                    dataLoaded = true;
                }
            }
        }
    };
}
