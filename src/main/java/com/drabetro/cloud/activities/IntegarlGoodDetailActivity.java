/*
 * Shows one integral-shop item fetched by the goods_id extra and lets the user share it or go on
 * to redeem it. afterViewInit paints the title bar and divider lines in the theme color, tints the
 * confirm button and starts the request. The anonymous callback stores the result in goodDetail,
 * fills the views and swaps the loading layout for the main one, or else shows a failure or
 * no-data state. The confirm tap checks the saved account and goes either to login or to the
 * address page, carrying the member id, goods id, limit flag and the statement passed in by the
 * caller.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.GoodDetailEntityData;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 商品详情
 */
public class IntegarlGoodDetailActivity extends BaseActivity{

    private TextView confirmText, placeText, ruleText, noteText, backText,centerText,priceText;
    private ImageView iconImage,loadImage;
    /**
     * Set by any non-null result; the share and confirm taps read it.
     */
    private GoodDetailEntityData goodDetail;
    private ApiManager dataManager;
    private TextView nameText;
    private TextView stockText;
    private TextView originPriceText;
    private TextView integralIcon;
    /**
     * statement comes from the caller's intent. It is shown in the note text and also forwarded to
     * the address page.
     */
    private String goodsId,statement;
    private LinearLayout mainLayout;
    private RelativeLayout titleLayout, loadLayout;
    private TextView loadText;
    private ProgressBar loadProgress;
    private View themeLine, themeLine1;

    @Override
    public void onClick(View view) {
        // Login state is read again on every click: the account_info preference is parsed into an
        // AccountEntity. Any parse exception leaves it null, and the confirm branch treats null as
        // logged out.
        AccountEntity accountEntity = null;
        try {
            String mmeberInfo = XmlUtils.getInstance(activity).getKeyStringValue("account_info", "");
            accountEntity = FastJsonTools.createJsonBean(mmeberInfo, AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.iv_indicatorleft:
                // Share content comes from the loaded detail: the setting description plus the
                // share link, image and title.
                ShareSDKUtils.showShare(this, false,
                        null, goodDetail.getSetting().getDescription(), goodDetail.getShare().getLink(), goodDetail.getShare().getImg_url(),
                        goodDetail.getShare().getTitle());//调用自定义分享入口
                break;
            case R.id.add_load_image:
                showLoadState(R.drawable.loading, R.string.loading);
                loadGoodDetail();
                break;
            case R.id.gooddetail_tv_confirm:
                // Without a parsed account, the user is sent to login with the GOODDETAIL type.
                // Otherwise the address page opens for that member.
                if (accountEntity == null) {
                    ActivityUtils.startLoginActivity(activity, LoginType.GOODDETAIL);
                } else {
                    openAddressPage(accountEntity.getMemberid(), goodDetail.getGoods_detail().getGoods_id(), goodDetail.getGoods_detail().getIslimit());
                }
                break;
        }
    }
    /**
     * Opens GoodDetailAdressActivity with an explicit intent. islimit travels as an int extra and
     * the other three values as strings.
     */
    private void openAddressPage(String bind_id, String good_id,int islimit) {
        Intent intent = new Intent(this, GoodDetailAdressActivity.class);
        intent.putExtra("bind_id", bind_id);
        intent.putExtra("good_id", good_id);
        intent.putExtra("islimit", islimit);
        intent.putExtra("statement", statement);//提示语
        startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.goodsdetails_fragment;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        dataManager = ApiManager.getInstance();
        goodsId = getIntent().getStringExtra("goods_id");//从上一页面传递过来商品ID
        statement = getIntent().getStringExtra("statement");//提示语
    }
    @Override
    protected void initView() {
        loadLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadText = (TextView) findView(R.id.add_load_text);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        backText = (TextView) findView(R.id.tx_indicatorright);
        backText.setOnClickListener(this);
        centerText = (TextView) findView(R.id.tx_indicatorcentra);
        centerText.setText("商品详情");
        iconImage = (ImageView) findView(R.id.icon);
        nameText = (TextView) findView(R.id.tv_name);
        stockText = (TextView) findView(R.id.tv_num_onsold);
        priceText = (TextView) findView(R.id.tv_price);
        originPriceText = (TextView) findView(R.id.tv_price_origin);
        placeText = (TextView) findView(R.id.gooddetail_tv_place);
        ruleText = (TextView) findView(R.id.gooddetail_tv_rule);
        noteText = (TextView) findView(R.id.gooddetail_tv);
        confirmText = (TextView) findView(R.id.gooddetail_tv_confirm);
        themeLine1 = findView(R.id.line_theme1);
        themeLine = findView(R.id.line_theme);
        integralIcon = (TextView) findView(R.id.icon_integarl);
        mainLayout = (LinearLayout) findView(R.id.main);
    }
    @Override
    protected void afterViewInit() {
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        themeLine.setBackgroundColor(ActivityUtils.getThemeColor(this));
        themeLine1.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backText.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backText, R.string.txicon_top_back_48);
        // The cast requires the confirm view's background to be a GradientDrawable. setColor then
        // changes only its fill color.
        GradientDrawable myGrad = (GradientDrawable) confirmText.getBackground();
        myGrad.setColor(getResources().getColor(R.color.color_f5a623));
        confirmText.setOnClickListener(this);
        loadImage.setOnClickListener(this);
        // Runs after every listener is set, so the retry image is already clickable if the request
        // fails.
        loadGoodDetail();
    }
    private void loadGoodDetail() {
        // On failure the user sees two toasts: first the generic dataisfail text from
        // showLoadError, then the server's error string.
        dataManager.getGoodDetail(activity, goodsId, new AccountCallbacks.GoodDetailCallback() {
            @Override
            public void onFailure(String errorSr) {
                showLoadError(R.string.dataisfail);
                ToastUtils.show(activity, errorSr);
            }
            @Override
            public void onSuccess(GoodDetailEntityData entity) {
                if (entity != null) {
                    goodDetail = entity;
                    if (entity.getGoods_detail() != null) {
                        AppImageUtils.setNewsItemImage(activity, entity.getGoods_detail().getThumb_url(), iconImage, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
                        nameText.setText(entity.getGoods_detail().getName());
                        stockText.setText("库存：" + entity.getGoods_detail().getInventory());
                        // The price shown follows islimit. 1 shows the limited integral price, 0
                        // shows the normal integral price, and any other value leaves the price
                        // text as it was.
                        if (entity.getGoods_detail().getIslimit() == 1) {//限价
                            priceText.setText(entity.getGoods_detail().getLimit_integral());
                        } else if (entity.getGoods_detail().getIslimit() == 0) {//不限价
                            priceText.setText(entity.getGoods_detail().getIntegral());
                        }
                        originPriceText.setText("￥" + entity.getGoods_detail().getMarket_price());
                        ruleText.setText(entity.getGoods_detail().getRules());
                        placeText.setText(entity.getGoods_detail().getNote());
                        noteText.setText(statement);
                        // Only a result that carries goods_detail reveals the main layout and
                        // hides the loading layout.
                        mainLayout.setVisibility(View.VISIBLE);
                        loadLayout.setVisibility(View.GONE);
                    } else {//没有返回数据
                        // Both no-data branches show the same state. In this branch the result has
                        // still been kept in goodDetail.
                        loadLayout.setVisibility(View.VISIBLE);
                        showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                    }
                } else {//没有返回数据
                    loadLayout.setVisibility(View.VISIBLE);
                    showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                }
            }
        });
    }
    /**
     * Toasts the given text, then switches the loading layout to the failure image, whose tap
     * retries the load.
     */
    private void showLoadError(int showTxtID) {
        ToastUtils.show(activity, activity.getString(showTxtID));
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }
    /**
     * Always makes the loading layout visible first. The loading drawable shows the spinner
     * instead of an image; any other drawable replaces the image and hides the spinner.
     */
    private void showLoadState(int drawableId, int strId) {
        loadLayout.setVisibility(View.VISIBLE);
        loadText.setText(strId);
        if (drawableId == R.drawable.loading) {
            loadImage.setVisibility(View.GONE);
            loadProgress.setVisibility(View.VISIBLE);
        } else {
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
            loadImage.setVisibility(View.VISIBLE);
        }

    }
}
