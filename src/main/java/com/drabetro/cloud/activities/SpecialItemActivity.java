/*
 * Shows one topic item, passed in the launching intent under "entity", inside a
 * NewsSpecialFragment, with a header holding back and share buttons. The fragment reports share
 * details through onShareDataLoaded, which builds the share entity and reads from the collects
 * table whether the item is already stored. The share button does nothing until that has happened.
 * The share sheet calls back into the NewsDetailActionListener methods here to collect, copy the
 * link, refresh or adjust brightness, and toggleCollect keeps the collected flag, the database row
 * and both popups in step. Resume, pause and destroy are passed on to the fragment.
 */
package com.drabetro.cloud.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.fragments.NewsSpecialFragment;
import com.drabetro.cloud.listener.NewsDetailActionListener;
import com.drabetro.cloud.views.NewsDetailBottomBar;
import com.drabetro.cloud.views.SharePopupWindow;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.db.DbExecutor;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * 专题
 */
public class SpecialItemActivity extends BaseFragmentActivity implements NewsSpecialFragment.ShareDataListener, NewsDetailActionListener {

    /**
     * Share sheet; it is given the share entity and the collected flag each time the share button
     * is pressed.
     */
    private SharePopupWindow sharePopup;
    /**
     * Bottom action bar, kept hidden here; it receives the collected state and panel switches from
     * the share sheet callbacks.
     */
    private NewsDetailBottomBar actionPopup;
    /**
     * Null until the fragment has delivered share data; the share button and copy link both check
     * it.
     */
    private NewsDetailEntity shareEntity;

    private String title;
    private TextView titleRightText;
    private ImageView shareButton;
    private TextView titleText;
    private RelativeLayout titleLayout;
    /**
     * Whether the item is in the collects table; set when share data loads and flipped only after
     * a save or delete that did not throw.
     */
    private boolean collected = false;
    private NewItem newItem;
    private DbExecutor<CollectData> collectDb;
    private NewsSpecialFragment specialFragment;
    private TextView closeText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_special;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        newItem = (NewItem) getIntent().getSerializableExtra("entity");
        // The header uses the entity's own title, replacing the "title" extra read just above;
        // when StringUtils reports it empty it becomes the empty string.
        title = newItem.getTitle();
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        /**初始化分享**/
        ActivityUtils.initShareSDKData(this);
        sharePopup = new SharePopupWindow(this, 10);
        actionPopup = new NewsDetailBottomBar(this, this, 3);
        // The bar starts hidden; the share button and the light-back control hide it again.
        actionPopup.hideBottomBars();
        // One collect store, used by both the existence check and toggleCollect.
        collectDb = new DatabaseProvider<>(this);

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleRightText = (TextView) findView(R.id.tx_indicatorright);
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        // Both header texts route to onClick; the close text stays hidden.
        closeText.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(title);
        // This text view gets the back icon, and onClick finishes the activity when it is tapped.
        BgTool.setTextBgIcon(this, titleRightText, R.string.txicon_top_back_48);
        shareButton = (ImageView) findView(R.id.iv_indicatorleft);
        shareButton.setImageResource(R.drawable.ic_share);
        shareButton.setOnClickListener(this);

    }

    @Override
    protected void afterViewInit() {
        // The fragment is built here, after the views exist, so the lifecycle forwards below must
        // null-check it.
        specialFragment = new NewsSpecialFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the same NewItem under the same "entity" key.
        bundle.putSerializable("entity", newItem);
        specialFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops any fragment already in special_frame.
        fragmentTransaction.replace(R.id.special_frame, specialFragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.iv_indicatorleft:
                // Before the fragment reports share data, a tap shows nothing and only hides the
                // bottom bar.
                if (shareEntity != null) {
                    // The sheet is given the current collected state on every opening so its
                    // collect item matches the database.
                    sharePopup.setDetail(shareEntity, collected);
                    sharePopup.setListener(this);
                    sharePopup.initView();
                    sharePopup.showAtLocation((View) findViewById(R.id.ll_special), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // falls through: the bottom bar is hidden as well
            case R.id.newsdetail_bottom_light_back:
                actionPopup.hideBottomBars();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (specialFragment != null) {
            specialFragment.onParentResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (specialFragment != null) {
            specialFragment.onParentPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (specialFragment != null) {
            specialFragment.onParentDestroy();
        }
    }

    @Override
    public void onShareDataLoaded(String shareContentId, String shareUrl, String shareSummary, String shareImageUrl, String shareTitle) {
        try {
            // Runs when the fragment has loaded the topic; the collected check after these setters
            // queries the collects table by the NewItem's content id, not by shareContentId.
            shareEntity = new NewsDetailEntity();
            shareEntity.setTitle(shareTitle);
            // A non-numeric id throws here; the empty catch then leaves shareEntity holding only
            // the title and leaves collected unchanged.
            shareEntity.setContentid(Integer.parseInt(shareContentId));
            shareEntity.setShare_url(shareUrl);
            shareEntity.setSummary(shareSummary);
            shareEntity.setShare_image(shareImageUrl);
            shareEntity.setThumb(shareImageUrl);
            /**为分享和收藏赋值**/
            collected = DatabaseManager.getInstance(this).exists(collectDb, CollectData.class, "collects", " where contentid = ?", new String[]{"" + newItem.getContentid()});
        } catch (Exception e) {
        }
    }

    @Override
    public void onCollect() {
        toggleCollect();

    }

    @Override
    public void onCopyLink() {
        ClipboardManager cmb = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        if (shareEntity != null) {
            // Only the share URL is copied; the toast below is shown whether or not share data
            // exists.
            cmb.setText(shareEntity.getShare_url());
        }
        ToastUtils.show(this, getString(R.string.copyto));

    }

    @Override
    public void onAdjustBrightness() {
        actionPopup.switchPanel(1);

    }

    @Override
    public void onRefresh() {
        // Re-runs the fragment's load; specialFragment exists once afterViewInit has run.
        specialFragment.refresh();

    }

    @Override
    public void onAdjustFontSize() {
        // The topic's sheet has no font item.

    }

    /**
     * Deletes the collect row when collected is set and saves one otherwise, then flips the flag
     * and pushes it to both popups.
     */
    private void toggleCollect() {
        DbExecutor<CollectData> collectDb = this.collectDb;
        try {
            if (collectDb != null) {
                // The row is rebuilt from NewItem on every toggle, so delete is handed a fresh
                // object carrying the item's content id rather than a stored instance.
                CollectData collectData = new CollectData(newItem.getContentid(), newItem.getTitle(), newItem.getSummary(), newItem.getThumb(), 10, newItem.getComments(), newItem.getMenuID(), newItem.getImages(), newItem.getThumb(), newItem.getPalytime(), newItem.getSiteid());
                collectData.setType(1);
                collectData.setCreated(newItem.getCreated());
                if (collected) {
                    if (collectData != null) {
                        DatabaseManager.getInstance(this).delete(collectDb, collectData);
                    }
                    showToast(R.string.uncollectsuccess);
                } else {
                    if (collectData != null) {
                        DatabaseManager.getInstance(this).save(collectDb, collectData);
                    }
                    // Only a new collect triggers the "SYS_COLLECT" integral call.
                    ActivityUtils.getIntegarl(this, "SYS_COLLECT");
                    showToast(R.string.collectsuccess);
                }
                // Reached only if the save or delete did not throw, so a failure leaves the flag
                // and both popups as they were.
                collected = !collected;
                actionPopup.setCollected(collected);
                sharePopup.setCollected(collected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
