/*
 * Builds the body section of a report detail: the report's text, an optional location row, and an
 * optional reply block with reply time, a status tag and a reply message. Each optional string is
 * shown only when it is non-null and a.i.b returns false for it. Otherwise its view is set to GONE
 * so it takes no space. The reply block depends on the mapped status value from
 * ActivityUtils.getBaoLiaoTagInt, and it is hidden as a whole when there is no reply.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;

public class BrokeDealView extends LinearLayout {
    Context context;
    private TextView contentText;
    private TextView locationText;
    private TextView timeText;
    private TextView tagText;
    private TextView dealContentText;
    private View dealLayout;
    private View locationLayout;

    public BrokeDealView(Context context, NewBrokeDetailItem mNewBrokeDetailItem) {
        this(context, null, mNewBrokeDetailItem);
    }

    /**
     * The item must be non-null and must carry a datainfo object, since both are dereferenced
     * without a check.
     */
    public BrokeDealView(Context context, AttributeSet attrs, NewBrokeDetailItem mNewBrokeDetailItem) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        View sunVew = LayoutInflater.from(context).inflate(
                R.layout.view_broke_deal, null, true);
        contentText = sunVew.findViewById(R.id.broke_detail_content);
        locationText = sunVew.findViewById(R.id.broke_detail_location);
        timeText = sunVew.findViewById(R.id.broke_deal_time);
        tagText = sunVew.findViewById(R.id.broke_deal_tag);
        dealContentText = sunVew.findViewById(R.id.broke_deal_content);
        dealLayout = sunVew.findViewById(R.id.broke_deal_layout);
        locationLayout = sunVew.findViewById(R.id.broke_detail_location_layout);

        String content = mNewBrokeDetailItem.getDatainfo().getText();
        // The null test comes first, so a.i.b is never called with null.
        if (content != null && !com.sohu.cyan.android.sdk.a.i.b(content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        } else {
            contentText.setVisibility(View.GONE);
        }
        String location = mNewBrokeDetailItem.getLocation();
        if (location != null && !com.sohu.cyan.android.sdk.a.i.b(location)) {
            // The whole location row is toggled, not just its text, so no empty row is left
            // behind.
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setText(location);
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        // A missing reply maps to 0, which would pass the state test below. The null check in the
        // condition is what actually hides the block in that case.
        int myType = mNewBrokeDetailItem.getReply() != null
                ? ActivityUtils.getBaoLiaoTagInt(mNewBrokeDetailItem.getReply().getStatus()) : 0;

        // The reply block is hidden for reply states 5 and 2
        if (mNewBrokeDetailItem.getReply() != null
                && myType != 5 && myType != 2) {
            // For example, a reply whose status maps to 5 or 2 skips this branch and falls through
            // to GONE, the same as having no reply.
            dealLayout.setVisibility(View.VISIBLE);
            String dealTime = mNewBrokeDetailItem.getReply().getReplied();
            if (dealTime != null && !com.sohu.cyan.android.sdk.a.i.b(dealTime)) {
                timeText.setVisibility(View.VISIBLE);
                // The raw replied string is turned into display text by
                // TimerUtils.friendly_time_broke. A missing time hides only this line, not the
                // block.
                timeText.setText(TimerUtils.friendly_time_broke(dealTime));
            } else {
                timeText.setVisibility(View.GONE);
            }
            // The tag is always set from the raw status when the block is shown, even when time
            // and message are both hidden.
            tagText.setText(ActivityUtils.getBaoLiaoTagString(mNewBrokeDetailItem.getReply().getStatus()));
            String dealMessage = mNewBrokeDetailItem.getReply().getMessage();
            if (dealMessage != null && !com.sohu.cyan.android.sdk.a.i.b(dealMessage)) {
                dealContentText.setVisibility(View.VISIBLE);
                dealContentText.setText(dealMessage);
            } else {
                dealContentText.setVisibility(View.GONE);
            }
        } else {
            dealLayout.setVisibility(View.GONE);
        }
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left, top and right margins are set, with no bottom margin.
        lp.leftMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        lp.topMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        lp.rightMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        sunVew.setLayoutParams(lp);
        addView(sunVew);
    }
}
