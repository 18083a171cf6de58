/*
 * Hosts one fragment chosen by the launching intent: either a web page or a local fragment class
 * named in the intent. When "local" is false, the "from" URL and the "name" title feed a
 * LinkFragment, and the title bar shows back, close and share controls. When it is true, the
 * "classname" extra is instantiated by reflection and gets arguments that depend on its type. The
 * chosen fragment is kept in a field that back handling, sharing and resume/pause forwarding all
 * read. This lets web history be walked back before the screen closes.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.BrokeTabFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.PublicPlatformFragment;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;

/**
 * 新的服务界面
 */

public class NewServiceActivity extends BaseFragmentActivity {
    /**
     * URL of the web page and also the link that share() sends; null in local mode.
     */
    private String from;
    private FragmentManager fragmentManager;
    private RelativeLayout titleLayout;
    private BaseFragment fragment;
    private String className;
    /**
     * Selects the mode: true loads a fragment class by name, false shows a web page.
     */
    private boolean isLocal;
    private TextView closeText;
    private TextView backButton;
    private TextView titleText;
    private ImageView menuButton;
    private String name;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // For a web page, the back icon first steps back through the WebView's history and
                // closes the screen only once there is none left.
                if (fragment != null && fragment instanceof LinkFragment) {
                    if (((LinkFragment) fragment).getWebView().canGoBack()) {
                        ((LinkFragment) fragment).getWebView().goBack();
                    } else {
                        finishActi(this, 1);
                    }
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.iv_indicatorleft:
                share();
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Every key other than BACK is passed on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the back icon: it is consumed while the WebView can go
        // back, and otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment != null && fragment instanceof LinkFragment) {
                if (((LinkFragment) fragment).getWebView().canGoBack()) {
                    ((LinkFragment) fragment).getWebView().goBack();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newservicefragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        isLocal = getIntent().getBooleanExtra("local", false);

        // Only the extras the chosen mode uses are read, so the others stay null.
        if (!isLocal) {
            from = getIntent().getStringExtra("from");
            name = getIntent().getStringExtra("name");
            Log.i("from", from);
        } else {
            className = getIntent().getStringExtra("classname");
        }


    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        closeText = (TextView) findView(R.id.close_text);//点击关闭
        closeText.setOnClickListener(this);
        menuButton = (ImageView) findView(R.id.iv_indicatorleft);
        menuButton.setOnClickListener(this);

        // Close and share start hidden, and only web mode makes them visible again.
        closeText.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);

        //切换fragment
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        if (!isLocal) {
            // An already held fragment is reused; otherwise a new LinkFragment gets the URL under
            // the key "url".
            if (fragment == null) {
                fragment = new LinkFragment();
                bundle.putString("url", from);
                fragment.setArguments(bundle);
            }
            ft.replace(R.id.newservicecontent, fragment);
            ft.commit();
            //设置标题
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(name);
            closeText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            // Local mode builds the fragment from its class name with a no-argument constructor,
            // so that class must extend BaseFragment and allow such construction. A lookup or
            // instantiation failure is only logged, and no fragment is added.
            Class cla;
            try {
                cla = Class.forName(className);
                fragment = (BaseFragment) cla.newInstance();
                // The title bar is hidden by default in local mode. Only the television and
                // platform fragments turn it back on with their own titles.
                titleLayout.setVisibility(View.GONE);

                if (fragment instanceof BrokeTabFragment) {
                    // BrokeTabFragment gets a MenuChildEntity under "entity" that holds only its
                    // display name.
                    MenuChildEntity entity = new MenuChildEntity();
                    entity.setName(getString(R.string.broken_title));
                    bundle.putSerializable("entity", entity);
                } else if (fragment instanceof TelevisionFragment) {
                    // The television fragment receives a true "isReload" flag and no entity.
                    bundle.putSerializable("isReload", true);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleText.setText(getString(R.string.television_live));
                } else if (fragment instanceof PublicPlatformFragment) {
                    MenuChildEntity entity = new MenuChildEntity();
                    entity.setName(getString(R.string.platform_account));
                    // Besides the name, the platform fragment's entity carries app and menu ids.
                    entity.setAppid(308);
                    entity.setMenuid(308);
                    bundle.putSerializable("entity", entity);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleText.setText(getString(R.string.platform_account));
                }

                // Arguments are attached before the transaction commits, so the fragment can read
                // them when it is created.
                fragment.setArguments(bundle);
                ft.replace(R.id.newservicecontent, fragment);
                ft.commit();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void afterViewInit() {

    }

    private void share() {
        // Sharing needs both the URL and the title, which only web mode sets, so in local mode
        // this returns without doing anything.
        if (from == null || name == null)
            return;
        ShareSDKUtils.showShare(this, true, null, "", from, "", name);
    }

    /**
     * Lets a hosted fragment show or hide the title bar; takes a View visibility constant.
     */
    public void setTitleVisibility(int visi) {
        titleLayout.setVisibility(visi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause reach the fragment through its own hooks. They are skipped when
        // reflection produced no fragment.
        if (fragment != null) {
            fragment.onFragmentResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fragment != null) {
            fragment.onFragmentPause();
        }
    }
}
