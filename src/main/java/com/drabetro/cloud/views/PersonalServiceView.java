/*
 * Shows a grid measured tall enough for all of its rows, and lets the user reorder services by
 * dragging. A long press, when the adapter is a ServiceManageAdapter, records the position and
 * view, dims the view and switches the adapter into delete mode. From then on onTouchEvent takes
 * every event until the finger lifts. On lift, the item moves from the recorded position to the
 * cell under the finger. dragPosition is the state that marks a drag in progress.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.ServiceManageAdapter;

/**
 * The grid of chosen services at its full height: a long press picks a service up (and puts the
 * adapter in delete mode), lifting the finger over another cell moves it there.
 */
public class PersonalServiceView extends GridView implements AdapterView.OnItemLongClickListener {

    private int dragPosition = INVALID_POSITION;
    private View dragView;

    public PersonalServiceView(Context context) {
        this(context, null);
    }

    public PersonalServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The large AT_MOST height makes every row get measured, so the grid grows to its full
        // height instead of scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private ServiceManageAdapter manageAdapter() {
        // With any other adapter this returns null, long presses return false, and no drag starts.
        return getAdapter() instanceof ServiceManageAdapter ? (ServiceManageAdapter) getAdapter() : null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceManageAdapter adapter = manageAdapter();
        if (adapter == null) {
            return false;
        }
        dragPosition = position;
        dragView = view;
        dragView.setAlpha(0.5f);
        adapter.dispatchDeleteMode(true);
        adapter.setDeleteMode(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a drag is active the grid's own scrolling and click handling never see the events.
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int drop = pointToPosition((int) ev.getX(), (int) ev.getY());
                ServiceManageAdapter adapter = manageAdapter();
                dragView.setAlpha(1f);
                // A cancel, a drop outside every cell, or a drop on the starting cell only
                // restores the alpha and leaves the order as it was.
                if (action == MotionEvent.ACTION_UP && adapter != null && drop != INVALID_POSITION && drop != dragPosition) {
                    adapter.moveItem(dragPosition, drop);
                }
                dragPosition = INVALID_POSITION;
                dragView = null;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
