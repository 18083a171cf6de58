/*
 * A GridView that measures to its full content height and supports a simple drag. A long press
 * records the pressed position if the listener's canDrag allows it. The next lift or cancel then
 * either reports a drop to the listener or just clears that position.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid that shows all its rows (for use in a scroll view) and lets an item be dragged: a long
 * press picks it up when the listener allows, and lifting the finger over another item drops it
 * there.
 */
public class DragGridView extends GridView {

    public interface OnItemDragListener {
        boolean canDrag(int position);

        void onItemDropped(int from, int to);
    }

    private OnItemDragListener dragListener;
    /**
     * INVALID_POSITION means no drag is pending; any other value is the position picked up by the
     * long press.
     */
    private int dragFrom = INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dragListener != null && dragListener.canDrag(position)) {
                    dragFrom = position;
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnItemDragListener(OnItemDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom != INVALID_POSITION && (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            int from = dragFrom;
            // The position is cleared before anything else, so each pick-up ends with at most one
            // drop report.
            dragFrom = INVALID_POSITION;
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            // A cancel, a lift outside any item, or a lift over the same item ends the drag
            // silently.
            if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
                dragListener.onItemDropped(from, to);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
