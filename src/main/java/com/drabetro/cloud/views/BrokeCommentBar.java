/*
 * Builds a vertical bar of three tappable text buttons (like, share, comment) from an inflated
 * layout. All three report to the one click listener the caller passes in. Each button gets an
 * icon glyph from a string resource, drawn in the same grey color.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.broken.NewsBrokeDetailActivity;
import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DensityUtil;

public class BrokeCommentBar extends LinearLayout {
    Activity activity;
    private TextView zanText;
    private TextView shareText;
    private TextView commentText;

    /**
     * Constructor for creating the bar in code, with no XML attributes.
     */
    public BrokeCommentBar(Activity context, NewBrokeDetailItem mNewBrokeDetailItem, NewsBrokeDetailActivity.CommentClickListener mMyCommentClick) {
        this(context, null, mNewBrokeDetailItem, mMyCommentClick);
    }

    public BrokeCommentBar(Activity context, AttributeSet attrs, NewBrokeDetailItem mNewBrokeDetailItem, NewsBrokeDetailActivity.CommentClickListener mMyCommentClick) {
        super(context, attrs);
        activity = context;
        setOrientation(LinearLayout.VERTICAL);
        // With no parent given, the inflated root carries no layout params from XML. That is why
        // params are built and set below, before addView.
        View sunVew = LayoutInflater.from(context).inflate(
                R.layout.view_broke_comment, null, true);
        zanText = sunVew.findViewById(R.id.broke_zan_bottom);
        shareText = sunVew.findViewById(R.id.broke_share_bottom);
        commentText = sunVew.findViewById(R.id.broke_comment_bottom);
        // All three buttons share this listener, so it has to tell them apart by the clicked view,
        // for example by its id.
        zanText.setOnClickListener(mMyCommentClick);
        shareText.setOnClickListener(mMyCommentClick);
        commentText.setOnClickListener(mMyCommentClick);

        BgTool.setTextBgIcon(context, zanText, R.string.txicon_zan, R.color.color_666666);
        BgTool.setTextBgIcon(context, shareText, R.string.txicon_share_44, R.color.color_666666);
        BgTool.setTextBgIcon(context, commentText, R.string.txicon_comment_btn_44, R.color.color_666666);

        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and bottom margins come from the library's default margin constant, converted from
        // dp to pixels for this screen's density.
        lp.topMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        lp.bottomMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        sunVew.setLayoutParams(lp);
        addView(sunVew);
    }

}
