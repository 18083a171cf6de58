/*
 * Configures a top bar that already exists in the activity's layout, looking each view up through
 * the activity, so setContentView must have run before construction. One click listener receives
 * clicks from the back, close, comment and more views. navType and modelId decide what is visible
 * at construction. Later, setCommentCount reveals or hides the comment counter only for navType 1
 * when commenting is allowed.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class NewsDetailTopBar2 {

    private RelativeLayout topLayout;
    private TextView backView, closeView, commentView, moreView, titleView;
    private Activity activity;
    /**
     * Read once in the constructor, so a later change to the comment permission is not seen by
     * setCommentCount.
     */
    private boolean canComment;
    private int navType;

    public NewsDetailTopBar2(Activity activity, View.OnClickListener onClickListener, int navType, int modelId) {
        this.activity = activity;
        this.navType = navType;
        canComment = ActivityUtils.isCanComment(activity);
        initViews(onClickListener);


        // navType 1 shows the bar, and 2 hides it. 3 shows it with the comment view gone, except
        // that modelId 4 hides the whole bar. Any other value leaves the bar's visibility as the
        // layout set it.
        if (navType == 1) {

                setLayoutVisibility(View.VISIBLE);


        } else if (navType == 2) {
            setLayoutVisibility(View.GONE);
        } else if (navType == 3){

            topLayout.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.GONE);
            if (modelId == 4){

                topLayout.setVisibility(View.GONE);
            }else{
                // Only navType 3 turns on the more button and the centre title, which shows the
                // app name.
                moreView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(activity.getString(R.string.app_name));
            }
        }
    }

    private void initViews(View.OnClickListener onClickListener) {
        topLayout = findView(R.id.newsdetail_top_layout);

        titleView = findView(R.id.three_newsdetail_centre);

        backView = findView(R.id.newsdetail_top_back);
        BgTool.setTextBgIcon(activity, backView, R.string.txicon_top_back_48, R.color.color_999999);
        closeView = findView(R.id.newsdetail_top_close);
        commentView = findView(R.id.newsdetail_top_commentnum);
        // INVISIBLE keeps the counter's space in the layout until setCommentCount makes it
        // visible.
        commentView.setVisibility(View.INVISIBLE);
        backView.setOnClickListener(onClickListener);
        closeView.setOnClickListener(onClickListener);
        commentView.setOnClickListener(onClickListener);
        moreView = findView(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(activity,moreView,R.string.txicon_three_more,R.color.color_999999);
        moreView.setOnClickListener(onClickListener);
    }

    /**
     * The cast is unchecked; if the view has a different type, the ClassCastException appears
     * where the result is assigned, not here.
     */
    protected <T extends View> T findView(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * 部分页面不需要顶部工具条
     */
    public void setLayoutVisibility(int visibility) {
        topLayout.setVisibility(visibility);
    }

    public void setCloseVisibility(boolean visibility) {
        // true maps to VISIBLE, false to GONE, so a hidden close button frees its space.
        if (visibility) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * 评论数量显示
     */
    public void setCommentCount(int count) {
        // Only navType 1 with commenting allowed changes visibility: a count of 0 gives INVISIBLE
        // and 12 gives VISIBLE. The text is updated in every case, even while the view stays
        // hidden.
        if (canComment && navType==1) {
            commentView.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        commentView.setText(count + "");
    }
}
