/*
 * Shows a comment thread as a chain of nested views: each level shows the first comment of the
 * list it gets and passes the rest to a CommentFloorItemFourView inside its own inflated layout.
 * With more than minShowCount comments and the thread folded, the list is cut so that one level
 * shows only a show-all button in place of a comment. A tap with almost no vertical movement
 * toggles the shared CommentOperationPopup for that level's comment. The show-all listener set on
 * a level is copied into each nested level when that level is inflated.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.FaceImage;
import com.drabetro.fszx.R;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/**
 * 评论列表的楼层评论view，每层显示一条评论，其余回复由嵌套的CommentFloorItemFourView显示
 */
@SuppressLint("NewApi")
public class CommentFloorItemFourView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Static, so it is shared by every instance; init keeps it at no less than 5.
     */
    private static int minShowCount = 5; //总评论数量不超过该数量时，不显示全部评论按钮

    /**
     * A no-op default lets onClick call the listener without a null check as long as no null is
     * set.
     */
    private OnShowAllListener showAllListener = new OnShowAllListener() {

        @Override
        public void onShowAllClick() {
        }
    };

    private TextView titleView, sizeView, contentView;
    private LinearLayout showAllLayout, mTitleLayout, mReplyLayout;
    private CommentFloorItemFourView replyView;
    private CommentOperationPopup operationPop;
    private Activity activity;
    private Comment comment;
    private float downY;

    public CommentFloorItemFourView(Context context) {
        super(context);
        init();
    }

    public CommentFloorItemFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentFloorItemFourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 设置点击显示全部评论的回调
     */
    public void setOnShowAllListener(OnShowAllListener sal) {
        showAllListener = sal;
    }

    /**
     * Puts a touch listener, vertical orientation, full-width params and the floor background on
     * the view itself before any comments are set.
     */
    private void init() {
        if(minShowCount < 5) {
            minShowCount = 5;
        }
        setOnTouchListener(this);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_comment_floor_e8e8e8));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    private void inflateReplyView() {
        // Inflated without a parent, so the layout params are set by hand. The layout's ids are
        // all looked up inside this freshly inflated view, and it includes the nested view for the
        // remaining comments.
        View mReplyView = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_floor_item_four, null);
        mReplyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        replyView = findView(mReplyView, R.id.view_comment_floor_item_reply);
        // The listener is copied down only here, so setOnShowAllListener must be called before
        // setComments for nested levels to get it.
        replyView.setOnShowAllListener(showAllListener);
        titleView = findView(mReplyView, R.id.view_comment_floor_item_title);
        sizeView = findView(mReplyView, R.id.view_comment_floor_item_size);
        contentView = findView(mReplyView, R.id.view_comment_floor_item_content);
        showAllLayout = findView(mReplyView, R.id.ll_show_all_hide_comments);
        mReplyLayout = findView(mReplyView, R.id.ll_reply_comment_floor_item);
        mTitleLayout = findView(mReplyView, R.id.ll_title_comment_floor_item);

        showAllLayout.setOnClickListener(this);
        addView(mReplyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_show_all_hide_comments:
                showAllListener.onShowAllClick();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event, so this view takes the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap means the raw Y moved less than 5 pixels between down and up. No popup
                // appears when none was passed in or ActivityUtils.isOpenSysComment returns true
                // for the activity. The popup is placed at the raw Y of the down event.
                if (Math.abs(event.getRawY() - downY) < 5 && operationPop != null && !ActivityUtils.isOpenSysComment(activity)) {
                    if (operationPop.isPopupShowing()) {
                        operationPop.hidePopup();
                    } else {
                        operationPop.showAt(v, (int) downY, comment);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * The comments list is changed in place (entries removed, or replaced by its last three), so a
     * caller that reuses the list will see it shortened. Each level calls this again on its nested
     * view with the shortened list.
     */
    public void setComments(Activity activity, ArrayList<Comment> comments, int total, boolean showtAll, CommentOperationPopup operationPop) {
        this.activity = activity;
        this.operationPop = operationPop;
        // Views from an earlier call are removed first, so each call inflates a new layout for
        // this level.
        removeAllViews();
        if (comments == null || comments.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        inflateReplyView();
        comment = comments.get(0);
        titleView.setText(comment.passport.nickname);
        // The floor count shows how many comments this level received, not the overall total.
        sizeView.setText(String.format(activity.getString(R.string.floor_num), comments.size()));
        FaceImage.setFaceImage(getContext(), contentView, comment.content);

        // Example: total 8 and all 8 passed, not showing all. Level one shows comment 0 and cuts
        // the list to comments 5, 6, 7. Level two then has three items, so it shows only the
        // button and drops comment 5. Levels three and four show comments 6 and 7.
        if (showtAll || (total <= minShowCount) || (comments.size() != 3)) {
            mReplyLayout.setVisibility(VISIBLE);// 全部显示
            showAllLayout.setVisibility(View.GONE);
            // The cut happens only while the whole thread is still passed in (size equals total),
            // so the shortened list does not trigger it again at deeper levels.
            if (!showtAll && total > minShowCount && comments.size() == total) {
                ArrayList<Comment> list = new ArrayList<Comment>();
                list.add(comments.get(comments.size() - 3));
                list.add(comments.get(comments.size() - 2));
                list.add(comments.get(comments.size() - 1));
                comments.clear();
                comments.addAll(list);
            } else {
                comments.remove(0);
            }
        } else {
            mTitleLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            showAllLayout.setVisibility(VISIBLE);// 显示全部评论的按钮
            comments.remove(0);
        }
        // Recursion stops at the first level whose list is empty after removal; that level hides
        // its nested view.
        if (comments.size() > 0) {
            replyView.setVisibility(VISIBLE);
            replyView.setComments(activity, comments, total, showtAll, operationPop);
        } else {
            replyView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击显示全部评论的回调
     */
    public interface OnShowAllListener {
        public void onShowAllClick();
    }
}
