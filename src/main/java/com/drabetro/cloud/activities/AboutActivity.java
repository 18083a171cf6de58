/*
 * Shows the app's account icon, its installed version name and the about text from the stored
 * start configuration, under a title bar in the theme colour whose back icon closes the screen.
 * Everything is filled once in initView, and nothing is fetched from the network here.
 */
package com.drabetro.cloud.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.fszx.R;

/**
 * 关于我们：the app's icon, name and version, and the about text of the start configuration.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_about;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.my_about);
        AppImageUtils.setAccountIcon(this, (ImageView) findView(R.id.about_icon));
        // Stays empty if the package lookup fails, so the version line still renders, with an
        // empty name.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findView(R.id.about_version)).setText(getString(R.string.about_version, version == null ? "" : version));
        // With no stored start configuration the about text is set to null, which leaves the view
        // empty.
        SplashStartEntity splashEntity = AppData.getInstance().getSplashStartEntity(this);
        ((TextView) findView(R.id.about_content)).setText(splashEntity == null ? null : splashEntity.getAbout());
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }
}
