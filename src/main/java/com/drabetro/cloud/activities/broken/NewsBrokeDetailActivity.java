/*
 * Shows one report's full detail. loadDetail fetches it by the list item's cid and shows progress
 * or failure in stateText, which a tap retries while nothing is bound. bindDetail then rebuilds
 * contentLayout from scratch with the title and reply views, one tappable image per picture,
 * optional video and audio, related news and the comment bar. Audio MediaPlayers live in AppData's
 * shared maps and are released before each rebuild and in onDestroy. Likes are remembered per
 * device through XmlUtils, and comments go through the CyanSdk topic keyed "broke_" plus the cid.
 */
package com.drabetro.cloud.activities.broken;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.BrokeCommentBar;
import com.drabetro.cloud.views.BrokeDealView;
import com.drabetro.cloud.views.BrokeDetailAudioView;
import com.drabetro.cloud.views.BrokeReferenceView;
import com.drabetro.cloud.views.BrokeTitleView;
import com.drabetro.cloud.views.ConsultDetailVideoView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

/**
 * A report's detail (extra "entity", the list's NewBrokeItem): title, text and location, the
 * handling reply, pictures, video, audio, related news, and the like / share / comment bar.
 */
public class NewsBrokeDetailActivity extends BaseActivity {

    /**
     * Comes from the list screen; null when the "entity" extra is missing, which loadDetail
     * reports as a load failure.
     */
    private NewBrokeItem brokeItem;
    /**
     * Null until the first successful load; digg, share, comment and the stateText retry all
     * depend on it.
     */
    private NewBrokeDetailItem detail;
    private LinearLayout contentLayout;
    private TextView stateText;
    /**
     * Cyan topic id set by each successful loadTopic; sendComment reloads the topic before
     * submitting so the id is current.
     */
    private long topicId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        brokeItem = (NewBrokeItem) getIntent().getSerializableExtra("entity");
    }

    @Override
    protected void initView() {
        findView(R.id.broke_title_back).setOnClickListener(this);
        ((TextView) findView(R.id.broke_title_text)).setText(R.string.broke_detail_title);
        contentLayout = findView(R.id.broke_detail_layout);
        stateText = findView(R.id.broke_detail_state);
        stateText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    private void loadDetail() {
        // Without the item there is no cid to request, so the failure text shows and no request is
        // made; a tap on stateText repeats this same check.
        if (brokeItem == null) {
            stateText.setText(R.string.load_fail_null);
            return;
        }
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.loading);
        ApiManager.getInstance().getNewsBrokeDetail(this, brokeItem.getCid(), new AccountCallbacks.NewBrokeDetailCallback() {
            @Override
            public void onSuccess(NewBrokeDetailItem item) {
                // A response without datainfo cannot be bound, so it counts as a failure and
                // detail stays null, which keeps tap-to-retry available.
                if (item == null || item.getDatainfo() == null) {
                    stateText.setText(R.string.load_fail_null);
                    return;
                }
                stateText.setVisibility(View.GONE);
                bindDetail(item);
            }

            @Override
            public void onFailure(String message) {
                stateText.setText(R.string.load_fail);
                showToast(message);
            }
        });
    }

    private void bindDetail(NewBrokeDetailItem item) {
        detail = item;
        // Releases players from any earlier bind before their views are removed, so a rebind does
        // not leave MediaPlayers open.
        releasePlayers();
        contentLayout.removeAllViews();
        contentLayout.addView(new BrokeTitleView(this, item));
        contentLayout.addView(new BrokeDealView(this, item));
        NewBrokeDetailItem.DataInfo info = item.getDatainfo();
        if (info.getImages() != null) {
            // Copied into an ArrayList because putStringArrayListExtra needs one; declared final
            // so every click listener can share it.
            final ArrayList<String> photos = new ArrayList<String>(info.getImages());
            for (int i = 0; i < photos.size(); i++) {
                // Captured for each picture so a tap opens the preview at that picture; for
                // example, the second of three images sends index 1.
                final int index = i;
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image fills the width at DIMEN_300PX height, with an 8dp margin on the top
                // and sides and none below.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.DIMEN_300PX));
                lp.setMargins(DensityUtil.dip2px(this, DensityUtil.DEFAULT_MARGIN_8), DensityUtil.dip2px(this, DensityUtil.DEFAULT_MARGIN_8),
                        DensityUtil.dip2px(this, DensityUtil.DEFAULT_MARGIN_8), 0);
                image.setLayoutParams(lp);
                imageLoader.displayImage(photos.get(i), image, ImageOptionsUtils.getListOptions(2));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", photos);
                        intent.putExtra("index", index);
                        startActivity(intent);
                        AnimationUtil.setAcitiityAnimation(activity, 0);
                    }
                });
                contentLayout.addView(image);
            }
        }
        if (!StringUtils.isEmpty(info.getVideo())) {
            ConsultDetailVideoView video = new ConsultDetailVideoView(this, false, 0, 0, true, info.getVideo());
            video.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.DIMEN_300PX)));
            video.setThumbnail(item.getThumb(), 0);
            contentLayout.addView(video);
        }
        if (!StringUtils.isEmpty(info.getAudio())) {
            String url = info.getAudio();
            // The view receives whether audiostate equals "success", plus the play time.
            BrokeDetailAudioView audio = new BrokeDetailAudioView(this, "success".equals(info.getAudiostate()), 0, info.getPlaytime());
            MediaPlayer player = new MediaPlayer();
            // Both maps use the key url + 0; for example, url "a.mp3" gives "a.mp30".
            // releasePlayers later releases every player in the map.
            AppData.getInstance().addPlayerMap(url + 0, player);
            AppData.getInstance().addBrokeDetailAudioViewMap(url + 0, audio);
            audio.setPlayer(player, url);
            contentLayout.addView(audio);
        }
        if (item.getRelated() != null) {
            for (int i = 0; i < item.getRelated().size(); i++) {
                // Each reference view gets the whole related list and its own index.
                contentLayout.addView(new BrokeReferenceView(this, item.getRelated(), i));
            }
        }
        // The comment bar must be added before showDigg and loadTopic, which look up its like and
        // comment buttons through findView.
        contentLayout.addView(new BrokeCommentBar(this, item, new CommentClickListener()));
        showDigg(isDigged());
        loadTopic(null);
    }

    private boolean isDigged() {
        // The key is "BROKE_DIGG_" plus the cid, so cid 15 gives "BROKE_DIGG_15"; the value
        // defaults to false when nothing has been saved.
        return XmlUtils.getInstance(this).getKeyBooleanValue("BROKE_DIGG_" + detail.getCid(), false);
    }

    private void showDigg(boolean digged) {
        TextView zan = findView(R.id.broke_zan_bottom);
        // The label is the txicon_zan string, a space, then the count held in detail.
        zan.setText(getString(R.string.txicon_zan) + " " + detail.getDigg());
        // The selected state marks a like already made from this device.
        zan.setSelected(digged);
    }

    /** Likes the report once from this device. */
    private void digg() {
        // Checked locally first, so a second tap only shows a toast and sends nothing.
        if (isDigged()) {
            showToast(R.string.broke_digg_done);
            return;
        }
        ApiManager.getInstance().diggBroke(this, detail.getCid(), new AccountCallbacks.NewBrokeDetailCallback() {
            @Override
            public void onSuccess(NewBrokeDetailItem item) {
                // Saved only after the server accepts the like, so a failed like can be tried
                // again.
                XmlUtils.getInstance(activity).saveKey("BROKE_DIGG_" + detail.getCid(), true);
                // The response's count replaces the local one; a null item keeps the old count but
                // still marks the like.
                if (item != null) {
                    detail.setDigg(item.getDigg());
                }
                showDigg(true);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    private void releasePlayers() {
        // Releases every player in AppData's shared map, then empties that map and the audio view
        // map together so neither keeps a released player.
        for (MediaPlayer player : AppData.getInstance().getPlayerMap().values()) {
            player.release();
        }
        AppData.getInstance().clearPlayerMap();
        AppData.getInstance().clearBrokeDetailAudioViewMap();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.broke_title_back) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.broke_detail_state && detail == null) {
            loadDetail();
        }
    }

    @Override
    protected void onDestroy() {
        // Players are released before super.onDestroy runs.
        releasePlayers();
        super.onDestroy();
    }

    /** The like, share and comment buttons of BrokeCommentBar. */
    public class CommentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps before the detail loads are ignored, because every action needs its cid, share
            // URL or counts.
            if (detail == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.broke_zan_bottom:
                    digg();
                    break;
                case R.id.broke_share_bottom:
                    share();
                    break;
                case R.id.broke_comment_bottom:
                    comment();
                    break;
                default:
                    break;
            }
        }
    }

    private void share() {
        // Shares the report text, the share URL, the thumbnail and the title.
        ShareSDKUtils.showShare(this, false, null, detail.getDatainfo().getText(), detail.getShareurl(),
                detail.getThumb(), detail.getTitle());
    }

    /** The report's comment topic; the comment button shows its count. */
    private void loadTopic(final CyanRequestListener<TopicLoadResp> then) {
        // The topic is keyed "broke_" plus the cid and carries the share URL and title; its
        // cmt_sum sets the count on the comment button.
        CyanSdk.getInstance(this).loadTopic("broke_" + detail.getCid(), detail.getShareurl(), detail.getTitle(), null,
                1, 0, null, null, 0, 1, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp topic) {
                        topicId = topic.topic_id;
                        TextView comment = findView(R.id.broke_comment_bottom);
                        comment.setText(getString(R.string.txicon_comment_btn_44) + " " + topic.cmt_sum);
                        // then is the continuation sendComment uses; when it is null only the
                        // count is refreshed, and a failure is silent.
                        if (then != null) {
                            then.onRequestSucceeded(topic);
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        if (then != null) {
                            then.onRequestFailed(e);
                        }
                    }
                });
    }

    /** Writing a comment, as the logged-in member. */
    private void comment() {
        // Without a login, the login screen opens with REPLYCOMMENT and this call returns without
        // showing the dialog.
        if (!AccountUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(this, LoginType.REPLYCOMMENT);
            return;
        }
        final EditText input = new EditText(this);
        input.setHint(R.string.broke_comment_hint);
        new AlertDialog.Builder(this).setTitle(R.string.broke_comment_title).setView(input)
                .setNegativeButton(R.string.consult_rate_cancel, null)
                .setPositiveButton(R.string.broke_comment_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed, so empty or whitespace-only text shows a toast and
                        // sends nothing.
                        String content = input.getText().toString().trim();
                        if (StringUtils.isEmpty(content)) {
                            showToast(R.string.broke_comment_empty);
                        } else {
                            sendComment(content);
                        }
                    }
                }).show();
    }

    private void sendComment(final String content) {
        // The chain logs in to Cyan, reloads the topic so topicId is set, submits, then reloads
        // the topic again to show the new count; any failure ends the chain with a toast of
        // error_msg.
        ActivityUtils.loginCyanSDK(this, new CallBack() {
            @Override
            public void success() {
                loadTopic(new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp topic) {
                        try {
                            // submitComment can throw CyanException before any callback runs,
                            // which is why it is wrapped in a catch.
                            CyanSdk.getInstance(activity).submitComment(topicId, content, 0, null, 0, 0, null,
                                    new CyanRequestListener<SubmitResp>() {
                                        @Override
                                        public void onRequestSucceeded(SubmitResp resp) {
                                            showToast(R.string.broke_comment_done);
                                            loadTopic(null);
                                        }

                                        @Override
                                        public void onRequestFailed(CyanException e) {
                                            showToast(e.error_msg);
                                        }
                                    });
                        } catch (CyanException e) {
                            showToast(e.error_msg);
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        showToast(e.error_msg);
                    }
                });
            }

            @Override
            public void error(CyanException e) {
                showToast(e.error_msg);
            }
        });
    }
}
