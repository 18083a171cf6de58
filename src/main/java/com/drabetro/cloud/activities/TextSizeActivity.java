/*
 * Lets the user pick one of four article text sizes, 0 smallest to 3 largest, and stores the
 * choice under the "textSize" key with XmlUtils. Each option row calls selectTextSize, which hides
 * all four check icons, shows the one for the chosen size and saves the value. On start the stored
 * value, or 2 if none is stored, is shown the same way.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.XmlUtils;

public class TextSizeActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backText;
    private TextView titleText;
    private ImageView biggerIcon;
    private ImageView bigIcon;
    private ImageView middleIcon;
    private ImageView smallIcon;
    private XmlUtils xmlUtils;
    private LinearLayout contentLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            // Row ids map to sizes 3, 2, 1 and 0 in the order listed here.
            case R.id.textsize_biger_layout:
                selectTextSize(3);
                break;
            case R.id.textsize_big_layout:
                selectTextSize(2);
                break;
            case R.id.textsize_middle_layout:
                selectTextSize(1);
                break;
            case R.id.textsize_small_layout:
                selectTextSize(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_textsize;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        xmlUtils = XmlUtils.getInstance(this);
    }

    @Override
    protected void initView() {
        contentLayout = (LinearLayout) findView(R.id.ll_testsize);
        contentLayout.setOnTouchListener(this);
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backText = (TextView) findView(R.id.tx_indicatorright);
        backText.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backText, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.article_textsize);
        biggerIcon = (ImageView) findView(R.id.textsize_biger);
        findView(R.id.textsize_biger_layout).setOnClickListener(this);
        bigIcon = (ImageView) findView(R.id.textsize_big);
        findView(R.id.textsize_big_layout).setOnClickListener(this);
        middleIcon = (ImageView) findView(R.id.textsize_middle);
        findView(R.id.textsize_middle_layout).setOnClickListener(this);
        smallIcon = (ImageView) findView(R.id.textsize_small);
        findView(R.id.textsize_small_layout).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // A missing key yields 2; going through selectTextSize here also writes that value back to
        // storage.
        selectTextSize(xmlUtils.getKeyIntValue("textSize", 2));

    }

    /**
     * Any value outside 0 to 3 leaves every icon hidden but is still saved.
     */
    private void selectTextSize(int textSize) {
        // All icons are hidden first so that exactly one is visible after the switch for sizes 0
        // to 3.
        biggerIcon.setVisibility(View.GONE);
        bigIcon.setVisibility(View.GONE);
        middleIcon.setVisibility(View.GONE);
        smallIcon.setVisibility(View.GONE);
        switch (textSize) {
            case 0:
                smallIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                middleIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                bigIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                biggerIcon.setVisibility(View.VISIBLE);
                break;
        }
        xmlUtils.saveKey("textSize", textSize);
    }
}
