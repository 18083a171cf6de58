/*
 * Builds the header section of a report detail: the title, a friendly published time and the
 * author. It uses left, top and right margins, like BrokeDealView.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;

public class BrokeTitleView extends LinearLayout {
    Context context;
    private TextView titleText;
    private TextView publishText;
    private TextView authorText;

    public BrokeTitleView(Context context, NewBrokeDetailItem mNewBrokeDetailItem) {
        this(context, null, mNewBrokeDetailItem);
    }

    /**
     * The detail item must be non-null, since its fields are read at once.
     */
    public BrokeTitleView(Context context, AttributeSet attrs, NewBrokeDetailItem mNewBrokeDetailItem) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        View sunVew = LayoutInflater.from(context).inflate(
                R.layout.view_broke_title, null, true);
        titleText = sunVew.findViewById(R.id.broke_title);
        publishText = sunVew.findViewById(R.id.broke_publish);
        authorText = sunVew.findViewById(R.id.broke_author);
        titleText.setText(mNewBrokeDetailItem.getTitle());
        // The published string is converted by TimerUtils.friendly_time_broke, the same formatter
        // BrokeDealView uses for reply time.
        publishText.setText(TimerUtils.friendly_time_broke(mNewBrokeDetailItem.getPublished()));
        // Title and author are set as they are, and no view here is hidden when its value is
        // empty.
        authorText.setText(mNewBrokeDetailItem.getAuthor());

        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same margins as BrokeDealView, with no bottom margin.
        lp.leftMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        lp.topMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        lp.rightMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        sunVew.setLayoutParams(lp);
        addView(sunVew);
    }
}
