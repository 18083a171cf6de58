/*
 * Shows a list of service types loaded from the server, with a loading panel that doubles as a
 * retry button, and can open the subscription screen. The counts and category id from the
 * launching intent are stored and forwarded as extras to SubscrberServiceActivity. afterViewInit
 * starts the first request. Its success callback hides the loading panel, shows the list and binds
 * a PersonalMoreAdapter built from the response. The loading flag is set while a request is in
 * flight and cleared in both callback paths, so taps on the panel during a request are ignored.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.listview.PersonalMoreListView;
import com.drabetro.cloud.adapters.PersonalMoreAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalListEntity;
import com.drabetro.cloud.entities.PersonalMoreitemEntyty;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class PersonalMoreActivity extends BaseFragmentActivity {
    private PersonalMoreListView listView;//列表
    private Context context;//上下文对象
    private List<PersonalListEntity> serviceTypes;//实体类
    private ImageLoader localImageLoader;//图片加载
    private PersonalMoreAdapter adapter;//adapter
    private int size;//个数
    private TextView backButton;//返回按钮
    private TextView menuButton;//我的订阅
    private RelativeLayout titleLayout;//标题布局
    private RelativeLayout loadingLayout;//加载布局
    /**
     * True from the moment a request is issued until either callback runs; it guards the loading
     * panel against duplicate requests.
     */
    private boolean loading = false;//加载标识
    private RelativeLayout bigImageLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar progressBar;
    private RequestHandle requestHandle;
    private TextView addText;
    private LinearLayout backLayout;
    /**
     * Forwarded unchanged to SubscrberServiceActivity under "remomodsize".
     */
    public int remoModSize;//发送传递数据
    private int pageSize;
    private String catId;
    private int totalList;
    private FragmentManager fragmentManager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finish();
                break;
            case R.id.iv_indicatorleft:
                // The same five extras this activity received are passed under the same keys, so
                // the subscription screen sees identical values.
                Intent intent = new Intent(this, SubscrberServiceActivity.class);
                intent.putExtra("size", size);
                intent.putExtra("remomodsize", remoModSize);
                intent.putExtra("strCatID", catId);
                intent.putExtra("pagesize", pageSize);
                intent.putExtra("totallist", totalList);
                startActivity(intent);
                break;
            case R.id.newslistrela:
                // Taps are ignored while a request is running, because only the callbacks reset
                // the flag.
                if (loading) {
                    return;
                }
                loadData();
                // The panel switches to the spinner right after the request is issued, and a
                // failure switches it back to the retry image.
                showLoadState(R.drawable.loading, R.string.loading);
                loading = true;
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        localImageLoader = ImageLoader.getInstance();
        fragmentManager = getSupportFragmentManager();
        size = getIntent().getIntExtra("size", 0);
        remoModSize = getIntent().getIntExtra("remomodsize", 0);
        catId = getIntent().getStringExtra("strCatID");//栏目id
        pageSize = getIntent().getIntExtra("pagesize", 0);
        totalList = getIntent().getIntExtra("totallist", 0);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.in);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        listView = (PersonalMoreListView) findView(R.id.personal_more_listview);
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        menuButton = (TextView) findViewById(R.id.iv_indicatorleft);
        menuButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        loadingLayout = (RelativeLayout) findView(R.id.newslistrela);
        loadingLayout.setOnClickListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadText = (TextView) findView(R.id.add_load_text);
        progressBar = (ProgressBar) findView(R.id.add_load_progress);
        bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        addText = (TextView) findView(R.id.tv_add);
        backLayout = (LinearLayout) findView(R.id.indicatorbacklinear);
    }

    @Override
    protected void afterViewInit() {
        // The flag is set before the first request, so an early tap on the loading panel cannot
        // start a second one.
        loading = true;
        loadData();
    }

    public void loadData() {
        requestHandle = ApiManager.getInstance().requestServiceList(context, new AccountCallbacks.ServiceListCallback() {
            @Override
            public void onFailure(String errorSr) {
                // On failure the panel stays visible with a failure icon and text, so tapping it
                // runs loadData again.
                loading = false;
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
            }

            @Override
            public void onSuccess(PersonalMoreitemEntyty entity) {
                loading = false;
                //让页面可见
                listView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                //集合映射
                serviceTypes = entity.getService_type();
                // Each success builds a new adapter over the latest service_type list and replaces
                // any previous one, so a retry rebuilds the list.
                adapter = new PersonalMoreAdapter(context, serviceTypes, imageLoader, fragmentManager, PersonalMoreActivity.this);
                listView.setAdapter(adapter);
                serviceTypes.size();
            }
        });
    }

    /**
     * 显示加载状态
     */
    private void showLoadState(int drawableId, int strId) {
        // Passing the loading drawable shows the progress spinner and hides the image. Any other
        // drawable is shown as a static image: showLoadState(R.drawable.loading_cup,
        // R.string.load_fail) shows the cup image with the failure text.
        loadText.setText(strId);
        if (drawableId == R.drawable.loading) {
            progressBar.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
        }
    }


    /**
     * 接口和名称的集合
     *
     * @return HashMap<String, String>
     */
    public HashMap<String, String> readServiceMap() {
        // Walks the XML resource's parser events one by one. For each start tag whose name ends
        // with "service", its first attribute value becomes the key and its second the value, so
        // attribute order in the XML matters. A later tag with the same first attribute replaces
        // the earlier entry. Parse or IO errors are logged, and the map gathered so far is
        // returned.
        HashMap<String, String> map = new HashMap<String, String>();
        XmlResourceParser xrp = getResources().getXml(R.xml.service_list);
        try {
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                    if (xrp.getName().endsWith("service")) {
                        map.put(xrp.getAttributeValue(0), xrp.getAttributeValue(1));
                    }
                } else if (xrp.getEventType() == XmlResourceParser.END_TAG) {

                } else if (xrp.getEventType() == XmlResourceParser.TEXT) {

                }
                // next() runs on every pass, including the ignored end-tag and text events.
                // Without it the loop would never reach END_DOCUMENT.
                xrp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

}
