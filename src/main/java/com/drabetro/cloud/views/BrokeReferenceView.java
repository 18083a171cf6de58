/*
 * Builds one row for a related news item, titled from the item at position in the given list.
 * Position 0 also gets a top margin, a top divider line and a header tag, and all other rows hide
 * these. Tapping the row opens a news detail screen for that item. The whole list and the position
 * are wrapped in a NewsItemEntity and passed under the key "entity".
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.List;

public class BrokeReferenceView extends LinearLayout {
    Activity activity;
    private View topLine;
    private TextView nameText;
    private TextView topTagText;

    /**
     * position must be a valid index into list, because list.get is called with it both here and
     * on tap.
     */
    public BrokeReferenceView(Activity context, List<NewItem> list, int position) {
        this(context, null, list, position);
    }

    public BrokeReferenceView(Activity context, AttributeSet attrs, final List<NewItem> list, final int position) {
        super(context, attrs);
        activity = context;
        setOrientation(LinearLayout.VERTICAL);
        View sunVew = LayoutInflater.from(context).inflate(
                R.layout.view_broke_reference, null, true);
        topLine = sunVew.findViewById(R.id.broke_reference_top_line);
        nameText = sunVew.findViewById(R.id.broke_reference_name);
        topTagText = sunVew.findViewById(R.id.broke_reference_top_tag);
        // The listener keeps the same list and position, so a tap always opens the item this row
        // was built for.
        sunVew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(BrokeReferenceView.this.activity, list, position);
            }
        });
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first row carries the section header, so stacked rows show a single header
        // above them.
        if (position == 0) {
            lp.topMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
            topLine.setVisibility(View.VISIBLE);
            topTagText.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
            topTagText.setVisibility(View.GONE);
        }
        NewItem entity = list.get(position);
        nameText.setText(entity.getTitle());
        sunVew.setLayoutParams(lp);
        addView(sunVew);
    }

    /**
     * The item's appid is passed as the mode id to ActivityUtils.startNewsDetailActivity along
     * with the bundle. Offline, only a no-network toast is shown.
     */
    private void openDetail(Activity context, List<NewItem> list, int position) {
        if (AppUtil.isNetworkAvailable(context)) {
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            newsItemEntity.setPosition(position);
            newsItemEntity.setLists(list);
            NewItem entity = list.get(position);
            int modeID = entity.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItemEntity);
            ActivityUtils.startNewsDetailActivity(context, modeID, new Intent(),
                    bundle, entity, true);
        } else {
            ToastUtils.show(context, context.getString(R.string.nonet));
        }
    }
}
