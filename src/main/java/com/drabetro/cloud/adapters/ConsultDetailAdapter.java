/*
 * Builds each row of a consultation detail list: title, time, view and like counts, the question's
 * content (text, up to three image thumbnails, video views, audio views), a collapsible reply list
 * and a collapsible transfer history. getItemView reuses a holder kept in the row's tag, fills the
 * header fields and builds the transfer text, then calls fillDetail, which calls addContents and
 * addReplies to rebuild the child views. Audio players and audio views are registered in the
 * AppData singleton under the audio URL plus its index, and addContents calls releaseMedia before
 * registering new ones. Reply actions go out through an optional ReplyActionListener, and
 * setStartDataEntity supplies the comment time given to each reply view.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.consult.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity.ConsultContentEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity.ConsultContentEntity.ConsultContent;
import com.drabetro.cloud.entities.ConsultDetailEntity.ConsultContentEntity.ConsultVideoContent;
import com.drabetro.cloud.entities.ConsultDetailEntity.ConsultReply;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.ConsultDetailVideoView;
import com.drabetro.cloud.views.ConsultAudioView;
import com.drabetro.cloud.views.MyQuestionAnswerView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the context and items list that BaseListAdapter provides, so items must be set there before
 * the list asks for rows.
 */
public class ConsultDetailAdapter extends BaseListAdapter<ConsultDetailEntity> {

    /**
     * Singleton that holds the player and audio-view maps, so they outlive a single row bind.
     */
    private AppData appData = AppData.getInstance();

    private ReplyActionListener replyListener;
    /**
     * A single flag for the whole adapter, not one per row: a click on any row's group bar reads
     * the value left by the last click, whichever row that was.
     */
    private boolean expanded;
    /**
     * May be null; addReplies then gives each reply view a comment time of 0.
     */
    private ConsultStartDataEntity startDataEntity;

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        final ConsultViewHolder holder;
        // A holder is made only when a row is first inflated; a recycled row gets its holder back
        // from the view tag set below.
        if (convertView == null) {
            holder = new ConsultViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_question_parentlistview_item,
                    null);
            holder.askText = (TextView) convertView.findViewById(R.id.tv_ask);
            holder.titleText = (TextView) convertView.findViewById(R.id.consultdetail_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.consultdetail_time);
            holder.browseText = (TextView) convertView.findViewById(R.id.browse_num);
            holder.diggIcon = (TextView) convertView.findViewById(R.id.digg_tv);
            holder.diggText = (TextView) convertView.findViewById(R.id.digg_num);
            holder.contentText = (TextView) convertView.findViewById(R.id.consultdetail_content);
            holder.groupNameText = (TextView) convertView.findViewById(R.id.group_name);
            holder.expandIcon = (TextView) convertView.findViewById(R.id.expansion_icon_tv);
            holder.expandText = (TextView) convertView.findViewById(R.id.expansion_tv);
            holder.suggestStateIcon = (ImageView) convertView.findViewById(R.id.consultdetail_suggest_state);
            holder.superviseIcon = (ImageView) convertView.findViewById(R.id.supervision_consult);
            holder.groupIcon = (ImageView) convertView.findViewById(R.id.iv_group_name);
            holder.browseDiggLayout = (LinearLayout) convertView.findViewById(R.id.ll_browse_digg);
            holder.fileLayout = (LinearLayout) convertView.findViewById(R.id.consultdetail_file);
            holder.suggestLayout = (LinearLayout) convertView
                    .findViewById(R.id.consultdetail_suggest_content);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_group_name);
            holder.openLayout = (RelativeLayout) convertView.findViewById(R.id.rl_open);
            holder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.message_4);
            holder.messageText = (TextView) convertView.findViewById(R.id.message);
            holder.processText = (TextView) convertView.findViewById(R.id.process_government);
            convertView.setTag(holder);
        } else {
            holder = (ConsultViewHolder) convertView.getTag();
        }
        // Replies start hidden on every bind, and nothing in the bind shows them again; only a
        // click on openLayout does.
        holder.suggestLayout.setVisibility(View.GONE);
        ConsultDetailEntity consultDetailEntity = items.get(position);
        holder.titleText.setText(consultDetailEntity.getTitle());
        holder.timeText.setText(consultDetailEntity.getCreated());
        // Appending "" makes the count a CharSequence, so setText shows the number instead of
        // reading it as a resource id.
        holder.browseText.setText(consultDetailEntity.getPv() + "");
        holder.diggText.setText(consultDetailEntity.getDigg() + "");
        BgTool.setTextBgIcon(context, holder.diggIcon, R.string.txicon_zan, R.color.color_2589ff);
        BgTool.setTextBgIcon(context, holder.expandIcon, R.string.txicon_open_dark, R.color.color_2589ff);
        // The expand bar appears only when replies exist and the status is not 4; with status 4
        // the first reply's message is shown instead, further down.
        if (consultDetailEntity != null && consultDetailEntity.getReply() != null
                && consultDetailEntity.getReply().size() != 0 && consultDetailEntity.getStatus() != 4) {
            holder.openLayout.setVisibility(View.VISIBLE);
        } else {
            holder.openLayout.setVisibility(View.GONE);
        }
        // isflag 1 shows the supervise icon; any other value makes it INVISIBLE, which keeps its
        // space in the layout.
        if (consultDetailEntity.getIsflag() == 1) {
            holder.superviseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.superviseIcon.setVisibility(View.INVISIBLE);
        }

        // Reset on each bind, because a recycled row may have had these changed.
        holder.expandText.setText("展开");
        holder.expandIcon.setVisibility(View.VISIBLE);
        holder.expandText.setVisibility(View.VISIBLE);
        // One line per transfer, each starting with a newline. Example: status 1, group "A",
        // createdstr "t" gives "\n已受理 · A t"; an empty group name gives "\n已受理 t".
        final StringBuffer transferString = new StringBuffer();
        List<ConsultDetailEntity.Transfer> transfers = consultDetailEntity.getTransfer();
        if (transfers != null) {
            for (ConsultDetailEntity.Transfer transfer : transfers) {
                String statusString = getStatusLabel(transfer.getStatus());
                transferString.append("\n" + statusString + (StringUtils.isEmpty(transfer.getGroupname())
                        ? "" : " · " + transfer.getGroupname()) + " " + transfer.getCreatedstr());
            }
        }
        // Text is set only when there is history. processText is hidden again in fillDetail, and
        // its click handler shows it only for non-empty history, so old text in a recycled row
        // stays hidden.
        if (!StringUtils.isEmpty(transferString.toString())) {
            holder.processText.setText(transferString);
        }
        // Status 4 with a non-empty first reply message shows that message in its own panel; in
        // every other case the panel is hidden.
        if (consultDetailEntity.getStatus() == 4 && consultDetailEntity.getReply() != null
                && consultDetailEntity.getReply().size() != 0
                && !StringUtils.isEmpty(consultDetailEntity.getReply().get(0).getMessage())) {
            holder.messageText.setVisibility(View.VISIBLE);
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.messageText.setText(consultDetailEntity.getReply().get(0).getMessage());
        } else {
            holder.messageText.setVisibility(View.GONE);
            holder.messageLayout.setVisibility(View.GONE);
        }
        // rated_open is passed through to each reply view, and the history text is handed on for
        // the group bar's click handler to capture.
        fillDetail(consultDetailEntity, holder, consultDetailEntity.getRated_open(), transferString.toString());
        return convertView;
    }

    /**
     * Fills the parts of the row that depend on status: content views, replies, the status icon
     * and the group bar with its transfer history.
     */
    private void fillDetail(ConsultDetailEntity detailEntity, final ConsultViewHolder holder,
                            int isOpenAsset, final String transferString) {
        holder.titleText.setText(detailEntity.getTitle() + "");
        // 添加内容包括文本和文件
        if (detailEntity.getContents() != null) {
            addContents(detailEntity.getContents(), holder);
        }
        // 添加回复
        if (detailEntity.getReply() != null && !detailEntity.getReply().isEmpty() &&
                detailEntity.getStatus() != 4) {
            // Reply views are built here but stay hidden until openLayout is clicked.
            addReplies(detailEntity.getReply(), holder, isOpenAsset);
        } else {
            holder.suggestLayout.setVisibility(View.GONE);
        }
        // The status number is turned into a string for the icon lookup.
        holder.suggestStateIcon
                .setImageResource(ActivityUtils.getConsultTwoTagIcon(detailEntity.getStatus() + ""));
        // 已评价，分数不为0
        if (detailEntity.getStatus() == 3 && detailEntity.getScore() != 0) {
        }
        // The transfer history always starts hidden on bind; the group bar's click handler shows
        // it.
        holder.processText.setVisibility(View.GONE);
        // The group bar appears only with a non-null group name and a status other than 0 and 4.
        if (detailEntity.getGroupname() != null && detailEntity.getStatus() != 4 && detailEntity.getStatus() != 0) {
            holder.groupLayout.setVisibility(View.VISIBLE);
            // The listener is set again on each bind so that it captures this row's holder and
            // history text, not those of the row the view was last bound to.
            holder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // It shows the history only when the shared flag is clear and there is text;
                    // any other click hides it and clears the flag. With empty history, every
                    // click hides it.
                    if (!expanded && !StringUtils.isEmpty(transferString)) {
                        expanded = true;
                        holder.processText.setVisibility(View.VISIBLE);
                    } else {
                        expanded = false;
                        holder.processText.setVisibility(View.GONE);
                    }
                }
            });
            // This takes the last transfer as the current one. It gives "label · group", or the
            // label alone when the group name is empty.
            if (!(detailEntity.getStatus() == 0) && detailEntity.getTransfer() != null && !detailEntity.getTransfer().isEmpty()) {
                holder.groupNameText.setText(StringUtils.isEmpty(detailEntity.getTransfer()
                        .get(detailEntity.getTransfer().size() - 1).getGroupname()) ? getStatusLabel(detailEntity.getTransfer().get(detailEntity.getTransfer()
                        .size() - 1).getStatus()) : getStatusLabel(detailEntity.getTransfer().get(detailEntity.getTransfer()
                        .size() - 1).getStatus()) + " · " + detailEntity.getTransfer()
                        .get(detailEntity.getTransfer().size() - 1).getGroupname());
            }
        } else {
            holder.groupLayout.setVisibility(View.GONE);
        }
        holder.timeText.setText(detailEntity.getCreated());
    }

    /**
     * Rebuilds the reply list as one full-width MyQuestionAnswerView per reply, in list order, and
     * wires the open bar that reveals them.
     */
    private void addReplies(List<ConsultReply> mEntity, final ConsultViewHolder holder, int isOpenAsset) {
        // Cleared first so a recycled row does not keep the previous entity's replies.
        holder.suggestLayout.removeAllViews();
        // 添加回复
        for (int i = 0; i < mEntity.size(); i++) {
            MyQuestionAnswerView suggestView = new MyQuestionAnswerView(context);
            final ConsultReply reply = mEntity.get(i);
            // The comment time comes from the start data, or 0 when setStartDataEntity has not
            // been called.
            suggestView.bindReply(reply, isOpenAsset, (startDataEntity == null ? 0 : startDataEntity.getComment_time()));
            suggestView.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // One id collapses the list in place and brings back the open bar; every other id goes
            // to replyListener, and is dropped when no listener is set.
            suggestView.setOnAssetmentViewClickListener(new MyQuestionAnswerView.OnAssetmentViewClickListener() {
                @Override
                public void onReplyClick(String id) {
                    // 该 id 表示收起回复列表
                    if ("2131493028".equals(id)) {
                        holder.suggestLayout.setVisibility(View.GONE);
                        holder.openLayout.setVisibility(View.VISIBLE);
                    } else if (replyListener != null) {
                        // The row is not known here, so the listener gets a null view and position
                        // -1.
                        replyListener.onAction(null, -1, id);
                    }
                }
            });
            // Tapping a reply opens the department screen for that reply's group; reply is final
            // so each listener keeps its own reply.
            suggestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ConsultTwoDepartmentActivity.class);
                    intent.putExtra("groupid", reply.getGroup().getGroupid());
                    context.startActivity(intent);
                }
            });
            holder.suggestLayout.addView(suggestView);
        }

        // Reveals the replies and hides the bar itself; the collapse id handled above reverses
        // this.
        holder.openLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.suggestLayout.setVisibility(View.VISIBLE);
                holder.openLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each image cell is a third of the screen width minus the width of "问" in the ask label's
     * paint and DIMEN_140PX. Example: width 1080, glyph 40, space 140 gives 900, so cells are 300
     * by 300 px with a 5 px margin on each side.
     */
    private void addContents(ConsultContentEntity cEntity, final ConsultViewHolder holder) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int desWidth = (int) holder.askText.getPaint().measureText("问");
        int space = (int) context.getResources().getDimension(R.dimen.DIMEN_140PX);
        width -= desWidth + space;

        // Cleared so a recycled row does not keep the previous entity's attachments.
        holder.fileLayout.removeAllViews();
        // 添加内容文本
        if (StringUtils.isEmpty(cEntity.getText())) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText("" + cEntity.getText());
        }
        // 添加附件
        if (cEntity.getImage() != null) {
            if (!cEntity.getImage().isEmpty()) {
                // The holder's list is emptied and refilled on each bind, and the click handlers
                // pass this same list, so a preview opened later gets the URLs from this holder's
                // latest bind.
                holder.imageUrls.clear();
                for (ConsultContentEntity.ConsultContent iEntity : cEntity.getImage()) {
                    holder.imageUrls.add(iEntity.getContent());
                }
                if (holder.imageUrls != null && holder.imageUrls.size() > 0) {
                    LinearLayout mPicBrokeDetailVideoView_ll = new LinearLayout(context);
                    mPicBrokeDetailVideoView_ll.setOrientation(LinearLayout.HORIZONTAL);
                    mPicBrokeDetailVideoView_ll
                            .setLayoutParams(
                                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                    // At most three thumbnails are shown, but the preview gets every URL. Example:
                    // 5 images give 3 cells, and tapping the third opens the preview at index 2
                    // with all 5 URLs.
                    int cellCount = 0;
                    if (holder.imageUrls.size() > 3) {
                        cellCount = 3;
                    } else {
                        cellCount = holder.imageUrls.size();
                    }
                    for (int c = 0; c < cellCount; c++) {
                        ImageView imageView = new ImageView(context);
                        ImageLoader.getInstance().displayImage(holder.imageUrls.get(c), imageView,
                                ImageOptionsUtils.getListOptions(0));
                        imageView.setScaleType(ScaleType.CENTER_CROP);
                        LayoutParams params = new LayoutParams(width / 3, width / 3);
                        params.setMargins(5, 5, 5, 5);
                        imageView.setLayoutParams(params);
                        mPicBrokeDetailVideoView_ll.addView(imageView);
                        final int position = c;
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PicPreviewActivity.class);
                                intent.putStringArrayListExtra("photoList", holder.imageUrls);
                                intent.putExtra("index", position);
                                context.startActivity(intent);
                                // The cast needs the adapter's context to be an Activity, or it
                                // throws ClassCastException.
                                AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                            }
                        });
                    }
                    holder.fileLayout.setVisibility(View.VISIBLE);
                    holder.fileLayout.addView(mPicBrokeDetailVideoView_ll);
                }
            }
        }
        if (cEntity.getVideo() != null) {
            if (!cEntity.getVideo().isEmpty()) {
                int videoitemCount = cEntity.getVideo().size();
                for (int v = 0; v < videoitemCount; v++) {
                    ConsultVideoContent vContent = cEntity.getVideo().get(v);
                    // Only the sd URL is used, so each video item needs a non-null content.
                    String videoUrl = vContent.getContent().getSd();
                    String videoThumb = vContent.getThumb();
                    ConsultDetailVideoView mVideoBrokeDetailVideoView = null;
                    // The fifth constructor argument is true only when the state equals "success";
                    // any other state, null included, gives false.
                    if ("success".equals(vContent.getState())) {
                        mVideoBrokeDetailVideoView = new ConsultDetailVideoView((Activity) context, false, 0,
                                0, true, videoUrl);
                    } else {
                        mVideoBrokeDetailVideoView = new ConsultDetailVideoView((Activity) context, false, 0,
                                0, false, videoUrl);
                    }
                    mVideoBrokeDetailVideoView.setBackgroundColor(Color.WHITE);
                    mVideoBrokeDetailVideoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                            (int) context.getResources().getDimension(R.dimen.DIMEN_300PX)));
                    // The thumbnail is set with the item's index within the video list.
                    mVideoBrokeDetailVideoView.setThumbnail(videoThumb, v);
                    holder.fileLayout.setVisibility(View.VISIBLE);
                    holder.fileLayout.addView(mVideoBrokeDetailVideoView);
                }
            }
        }
        // Pauses every player already registered and clears both maps, so only this bind's audio
        // is registered afterwards.
        releaseMedia();
        if (cEntity.getAudio() != null) {
            if (!cEntity.getAudio().isEmpty()) {
                int audioItemCount = cEntity.getAudio().size();
                for (int a = 0; a < audioItemCount; a++) {
                    ConsultContent aContent = cEntity.getAudio().get(a);
                    String audioUrl = aContent.getContent();
                    // Each audio item gets its own player, registered under the URL plus its
                    // index, so the same URL at index 0 and at index 1 gives the keys "url0" and
                    // "url1".
                    final MediaPlayer mMediaPlayer = new MediaPlayer();
                    ConsultAudioView mConsultTwoDetailAudioView = null;// 此为自定义的音频视图
                    // The play time is passed only for a "success" item; any other state gets 0.
                    if ("success".equals(aContent.getState())) {
                        mConsultTwoDetailAudioView = new ConsultAudioView(context, true, a,
                                aContent.getPlaytime());
                    } else {
                        mConsultTwoDetailAudioView = new ConsultAudioView(context, false, a, 0);
                    }
                    appData.addPlayerMap(audioUrl + a, mMediaPlayer);
                    mConsultTwoDetailAudioView.bindPlayer(mMediaPlayer, audioUrl);
                    appData.addConsultTwoDetailAudioViewMap(audioUrl + a, mConsultTwoDetailAudioView);
                    holder.fileLayout.setVisibility(View.VISIBLE);
                    holder.fileLayout.addView(mConsultTwoDetailAudioView);
                }
            }
        }
    }

    /**
     * Maps -1 to 3 to their labels; any other value, 4 included, gets the same label as 0.
     */
    protected String getStatusLabel(int status) {
        String statusString;
        switch (status) {
            case -1:
                statusString = "已审核";
                break;
            case 0:
                statusString = "已转交";
                break;
            case 1:
                statusString = "已受理";
                break;
            case 2:
                statusString = "已退回";
                break;
            case 3:
                statusString = "已回复";
                break;
            default:
                statusString = "已转交";
                break;
        }
        return statusString;
    }

    /**
     * If pausing throws IllegalStateException, the exception is printed and both clear calls are
     * skipped, so the maps keep their entries.
     */
    public void releaseMedia() {
        try {
            pauseMedia();
            appData.clearBrokeDetailAudioViewMap();
            appData.clearPlayerMap();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses every registered player, then resets the play icon on every view in the audio-view
     * map.
     */
    public void pauseMedia() {
        for (String key : appData.getPlayerMap().keySet()) {
            appData.getPlayerMap().get(key).pause();
        }
        for (String key : appData.getBrokeDetailAudioViewMap().keySet()) {
            appData.getBrokeDetailAudioViewMap().get(key).resetPlayIcon();
        }
    }

    /**
     * One per inflated row, kept in the row's tag and reused across binds.
     */
    private class ConsultViewHolder {
        /**
         * 问政标题
         */
        TextView titleText;
        /**
         * 问政时间
         */
        TextView timeText;
        /**
         * 浏览
         */
        TextView browseText;
        /**
         * 点赞
         */
        TextView diggText;
        /**
         * 点赞icon
         */
        TextView diggIcon;
        /**
         * 问政文本
         */
        TextView contentText;
        /**
         * 展开
         */
        TextView expandText;
        /**
         * 展开icon
         */
        TextView expandIcon;
        /**
         * 转交的请求，回复列表
         */
        LinearLayout suggestLayout;
        /**
         * 评论状态
         */
        ImageView suggestStateIcon;
        /**
         * 停止回复
         */
        TextView messageText;
        /**
         * 展开的停止回复文字
         */
        RelativeLayout messageLayout;
        /**
         * 文件列表
         */
        LinearLayout fileLayout;
        /**
         * 问 图标
         */
        TextView askText;
        /**
         * 浏览&点赞
         */
        LinearLayout browseDiggLayout;
        /**
         * 是否监督
         */
        ImageView superviseIcon;
        /**
         * 所属组名称
         */
        TextView groupNameText;
        /**
         * 所属组布局
         */
        LinearLayout groupLayout;
        /**
         * 所属组icon
         */
        ImageView groupIcon;
        /**
         * 转办过程
         */
        TextView processText;
        /**
         * 点击展开
         */
        RelativeLayout openLayout;
        /**
         * Must stay an ArrayList, since putStringArrayListExtra takes only that type.
         */
        ArrayList<String> imageUrls = new ArrayList<>();
    }

    /**
     * Replaces any earlier listener; null stops non-collapse reply ids from going anywhere.
     */
    public void setOnReplyActionListener(ReplyActionListener listener) {
        this.replyListener = listener;
    }

    public void setStartDataEntity(ConsultStartDataEntity startDataEntity) {
        this.startDataEntity = startDataEntity;
    }

    /**
     * From addReplies the view is always null and the position -1, so the id is the only data the
     * listener can use.
     */
    public static interface ReplyActionListener {
        public void onAction(View view, int position, String id);
    }
}
