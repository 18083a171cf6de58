/*
 * Measures with an unbounded height so that every row is laid out and the grid never scrolls on
 * its own, which lets an enclosing ScrollView show it whole.
 */
package com.drabetro.cloud.activities.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that shows all its cells at their full height, for use inside a ScrollView.
 */
public class PersonalMoreGridView extends GridView {

    public PersonalMoreGridView(Context context) {
        super(context);
    }

    public PersonalMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge height makes the grid measure all its rows. The shift by 2 keeps the
        // size inside the 30 bits a MeasureSpec leaves for the size, since its top two bits hold
        // the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
