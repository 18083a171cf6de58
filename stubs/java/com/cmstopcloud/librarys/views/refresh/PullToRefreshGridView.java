// Stand-in for the vendor library's pull-to-refresh grid (the real library can't be had here).
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.views.GridViewWithHeaderAndFooter;

public class PullToRefreshGridView extends PullToRefreshBases<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new GridViewWithHeaderAndFooter(context);
    }
}
