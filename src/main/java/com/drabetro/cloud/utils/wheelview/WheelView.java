/*
 * Draws the adapter's rows around currentItem with two grey lines framing the middle row.
 * onTouchEvent adds drag distance to offset, which shifts every drawn row; each full itemHeight
 * dragged moves currentItem by one and takes that height back out of offset. On release the wheel
 * settles to the nearer item and offset returns to 0, and every change goes through
 * setCurrentItem, which notifies the listeners.
 */
package com.drabetro.cloud.utils.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.drabetro.cloud.utils.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item sits in the middle, a drag turns the wheel one
 * item per row height. Listeners hear of each change of the current item.
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private int currentItem;
    private int visibleItems = 5;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height, 2.2 times the 16sp text size in pixels; rows, drag steps and the measured height
     * all use it.
     */
    private final float itemHeight;
    private float lastY;
    /**
     * Drag distance not yet turned into item steps; positive when dragged down, which moves toward
     * earlier items.
     */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        itemHeight = textSize * 2.2f;
    }

    /**
     * Clears any drag offset; currentItem is not changed.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        offset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height depends on this count, so a new layout pass is needed.
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index and tells the listeners; an index out of the items or the same one does nothing. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Listeners are told from a copy, so one may add or remove listeners while being notified.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is whole rows: with a 48px text size, rows are 105.6px and five rows
        // ask for 528px, which resolveSize fits to the parent's limit.
        int height = resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (viewAdapter == null) {
            return;
        }
        // One extra row beyond each half: with 5 visible this draws current minus 3 to plus 3, so
        // rows being dragged into view already show.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= viewAdapter.getItemsCount()) {
                continue;
            }
            float y = centerY + (i - currentItem) * itemHeight + offset;
            textPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            // Ascent is negative, so subtracting half of descent plus ascent centres the text
            // vertically on y.
            float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(viewAdapter.getItemText(i).toString(), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // A full row dragged turns the wheel by one item.
                while (offset >= itemHeight && currentItem > 0) {
                    // With 100px rows, a 250px drag down from item 5 steps twice to item 3 and
                    // leaves offset 50. At the first or last item the loops stop and offset keeps
                    // growing, only moving the drawn rows.
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (offset <= -itemHeight && currentItem < viewAdapter.getItemsCount() - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles past half a row: offset 60 with 100px rows goes back one more item,
                // offset 50 stays.
                if (offset > itemHeight / 2 && currentItem > 0) {
                    setCurrentItem(currentItem - 1);
                } else if (offset < -itemHeight / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
                    setCurrentItem(currentItem + 1);
                }
                offset = 0;
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming here.
        return true;
    }
}
