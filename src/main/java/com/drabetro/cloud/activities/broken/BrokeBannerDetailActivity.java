/*
 * Shows a report category from the "menuItem" extra: its name in the title, its description and
 * its banner image. Without the extra the views keep their layout defaults. The back button
 * finishes the screen.
 */
package com.drabetro.cloud.activities.broken;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.fszx.R;

/** A report category's banner with its name and description. */
public class BrokeBannerDetailActivity extends BaseActivity {

    private BrokeMenuEntity.BrokeMenuItem menuItem;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_banner_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
    }

    @Override
    protected void initView() {
        findView(R.id.broke_title_back).setOnClickListener(this);
        TextView title = findView(R.id.broke_title_text);
        TextView desc = findView(R.id.broke_banner_desc);
        ImageView banner = findView(R.id.broke_banner_image);
        // Name, description and banner are bound only when the serialized extra is present.
        if (menuItem != null) {
            title.setText(menuItem.getName());
            desc.setText(menuItem.getDesc());
            // getListOptions(4) is the same image option set NewsBrokeAboutActivity uses for its
            // banner.
            imageLoader.displayImage(menuItem.getBanner(), banner, ImageOptionsUtils.getListOptions(4));
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.broke_title_back) {
            finishActi(this, 1);
        }
    }
}
