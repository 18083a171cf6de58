/*
 * Shows the about page for reports or, when the isConsult extra is true, for the consult service,
 * using the NewsBrokeSettingItem in the "slideEntity" extra. Each part falls back on its own.
 * Missing about text shows a placeholder, a missing phone hides the hotline and a missing banner
 * hides the image. Tapping the hotline opens the dialer with the number filled in.
 */
package com.drabetro.cloud.activities.broken;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * About the reports (or, with isConsult, the consult): the banner, the about text of the
 * settings and the hotline, which a tap dials.
 */
public class NewsBrokeAboutActivity extends BaseActivity {

    private NewsBrokeSettingItem setting;
    private boolean isConsult;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_about;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setting = (NewsBrokeSettingItem) getIntent().getSerializableExtra("slideEntity");
        isConsult = getIntent().getBooleanExtra("isConsult", false);
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.broke_title_back);
        back.setOnClickListener(this);
        TextView title = findView(R.id.broke_title_text);
        // isConsult only switches strings, here and in the hotline label.
        title.setText(isConsult ? R.string.consult_about_title : R.string.broke_about_title);
        TextView about = findView(R.id.broke_about_text);
        TextView phone = findView(R.id.broke_about_phone);
        ImageView banner = findView(R.id.broke_about_banner);
        if (setting == null || StringUtils.isEmpty(setting.getAbout())) {
            about.setText(R.string.broke_about_none);
        } else {
            about.setText(setting.getAbout());
        }
        if (setting == null || StringUtils.isEmpty(setting.getPhone())) {
            phone.setVisibility(View.GONE);
        } else {
            // The number is inserted into the label's format string; the click listener is
            // attached only here, when both setting and its phone exist.
            phone.setText(getString(isConsult ? R.string.consult_about_phone : R.string.broke_about_phone, setting.getPhone()));
            phone.setOnClickListener(this);
        }
        if (setting == null || StringUtils.isEmpty(setting.getBanner())) {
            banner.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(setting.getBanner(), banner, ImageOptionsUtils.getListOptions(4));
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.broke_title_back) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.broke_about_phone) {
            // setting is non-null here because the phone view gets this listener only when setting
            // and its phone exist; ACTION_DIAL opens the dialer with the number but does not place
            // the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + setting.getPhone())));
        }
    }
}
