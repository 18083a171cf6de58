/*
 * Shows an editable grid of channel tiles that the user can reorder, insert into and delete from,
 * and that highlights the selected channel. Each mutation edits the inherited items list, sets
 * changed and asks for a redraw. getItemView then reads the shared state these calls leave behind:
 * currentEntity picks the highlighted tile, editing shows delete indicators, and dropPosition with
 * pendingDrop draws the slot that was just moved into as an empty highlighted placeholder.
 * setCurrentEntity must be called before any tile is drawn or removed, because both paths read its
 * menu id.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.OnChannelChangeListener;
import com.drabetro.cloud.views.CustomTextView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class ChannelDragAdapter extends BaseListAdapter<MenuChildEntity> {
    /**
     * Selected channel, drawn in the theme colour; it must be non-null before getItemView,
     * getCurrentEntity or removeChannelAt run.
     */
    private MenuChildEntity currentEntity;
    /**
     * Set as a side effect of drawing the tile whose menu id matches currentEntity, so it reflects
     * the most recent draw, not the list itself.
     */
    private int currentPosition;
    private OnChannelChangeListener onChannelChangeListener;
    private boolean showing = false;
    /**
     * Target index of the last moveChannel; it only matters while pendingDrop is true.
     */
    private int dropPosition;
    /**
     * Raised by moveChannel and cleared by the first getItemView call that draws dropPosition
     * while showing is false, so the placeholder look lasts for one draw only.
     */
    private boolean pendingDrop = false;
    /**
     * Set by every successful mutation and never cleared here, so it tells callers whether the
     * order or contents differ from what was loaded.
     */
    public boolean changed = false;
    /**
     * When false, the last tile is drawn as a blank selected slot instead of its channel name.
     */
    boolean showLastItemEmpty = true;
    /**
     * Holds the index while removeChannelAt runs; it goes back to -1 only after a successful
     * removal, so it keeps the index if that call throws.
     */
    public int pendingRemovePosition = -1;
    boolean editing = false;

    private int themeColor;

    private GradientDrawable dragShapeSelected;
    private GradientDrawable dragShapeSecondary;
    private GradientDrawable fixedItemBackground;
    private ColorStateList textColors;

    /**
     * Builds the theme colour, the three backgrounds and the text colour list once, before
     * setItems, so every tile reuses the same instances.
     */
    public ChannelDragAdapter(Context context, List<MenuChildEntity> channelList) {
        this.themeColor = ActivityUtils.getThemeColor(context);
        if (dragShapeSelected == null) {
            dragShapeSelected = ActivityUtils.createDragShape1(context);
        }
        if (dragShapeSecondary == null) {
            dragShapeSecondary = ActivityUtils.createDragShape2(context);
        }
        if (fixedItemBackground == null) {
            fixedItemBackground = ActivityUtils.createDragShape3(context);
        }
        if (textColors == null) {
            textColors = ActivityUtils.createDragColor(context);
        }

        setItems(context, channelList);
    }

    public void setCurrentEntity(MenuChildEntity currentEntity) {
        this.currentEntity = currentEntity;
    }

    public void setOnChannelChangeListener(OnChannelChangeListener onChannelChangeListener) {
        this.onChannelChangeListener = onChannelChangeListener;
    }

    /**
     * Clears the entity's isuse flag to 0, then inserts at position, shifting later tiles one
     * place right.
     */
    public void insertChannel(int position, MenuChildEntity DragItem) {
        DragItem.setIsuse(0);
        items.add(position, DragItem);
        notifyDataSetChanged();
        changed = true;
    }

    /**
     * Matches entries by menu id rather than by object identity, so a different instance that
     * carries the same id is also removed.
     */
    public void removeChannel(MenuChildEntity DragItem) {
        for (int i = 0; i < items.size(); i++) {
            if (DragItem.getMenuid() == items.get(i).getMenuid()) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
        changed = true;
    }

    /**
     * Inserts the item before removing the original, so the second index is offset by one. Forward
     * example on [A,B,C,D,E] with start 1 and finall 3: adding at 4 gives [A,B,C,D,B,E], removing
     * 1 gives [A,C,D,B,E], and B lands at 3. Backward example with start 3 and finall 1: adding at
     * 1 gives [A,D,B,C,D,E], removing 4 gives [A,D,B,C,E]. The redraw that follows shows finall as
     * the drop placeholder.
     */
    public void moveChannel(int start, int finall) {
        dropPosition = finall;
        MenuChildEntity DragItem = getItem(start);
        if (start < finall) {
            DragItem.setIsuse(0);
            items.add(finall + 1, DragItem);
            items.remove(start);
        } else {
            DragItem.setIsuse(0);
            items.add(finall, DragItem);
            items.remove(start + 1);
        }
        notifyDataSetChanged();
        pendingDrop = true;
        changed = true;
    }

    /**
     * Returns a new list without the entry at index getCount() - 1; the adapter's own list is not
     * changed, but the entities in it are shared.
     */
    public List<MenuChildEntity> getChannelList() {
        List<MenuChildEntity> dragList = new ArrayList<>();
        dragList.addAll(items);
        dragList.remove(getCount() - 1);
        return dragList;
    }

    /**
     * Stamps the position recorded during the last draw onto the entity before returning it.
     */
    public MenuChildEntity getCurrentEntity() {
        currentEntity.setPosition(currentPosition);
        return currentEntity;
    }

    /**
     * The listener is told before the removal, while the item is still in the list. Any exception
     * is printed and swallowed, which skips the reset of pendingRemovePosition, the changed flag
     * and the redraw.
     */
    public void removeChannelAt(int moveToPosition) {
        pendingRemovePosition = moveToPosition;
        if (items == null || items.size() == 0) return;
        try {
            if (onChannelChangeListener != null) {
                onChannelChangeListener.onChannelRemoved(items.get(moveToPosition));
            }
            MenuChildEntity removed = items.remove(moveToPosition);
            // fall back to the first channel when the selected one was removed
            if (removed.getMenuid() == currentEntity.getMenuid()) {
                currentEntity = items.get(0);
            }
            pendingRemovePosition = -1;
            changed = true;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isChanged() {
        return changed;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setEditMode(boolean bool) {
        this.editing = bool;
        notifyDataSetChanged();
    }

    /**
     * Forwards the request only when entering edit mode from a non-editing state; it does not
     * change editing itself, which is setEditMode's job.
     */
    public void onEditRequested(boolean bool) {
        if (bool && !editing) {
            if (onChannelChangeListener != null) {
                onChannelChangeListener.onEditRequested(bool);
            }
        }
    }

    /**
     * Inflates a new view on every call and ignores convertView, so no styling from a previously
     * drawn tile carries over. The blocks below run in order and later ones override earlier ones:
     * placeholder, highlight, edit mode, fixed first tile, drop placeholder, blank last tile.
     */
    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        View dragItemView = LayoutInflater.from(context).inflate(R.layout.view_category_item, null);
        RelativeLayout rl_subscribe = (RelativeLayout) dragItemView.findViewById(R.id.rl_subscribe);
        CustomTextView item_text = (CustomTextView) dragItemView.findViewById(R.id.text_item);
        ImageView item_deleteindicator = (ImageView) dragItemView.findViewById(R.id.deleteindicator);

        TextView indicator_submore = (TextView) dragItemView.findViewById(R.id.indicator_submore);
        BgTool.setTextBgIcon(context, indicator_submore, R.string.txicon_heavy_snow, R.color.color_636363);

        // A menu id of -1 marks a placeholder tile: its text is hidden, the more indicator is
        // shown, and in edit mode the whole tile becomes invisible.
        if ((items.get(position)).getMenuid() == -1) {
            dragItemView.setVisibility(View.VISIBLE);
            item_text.setVisibility(View.GONE);
            indicator_submore.setVisibility(View.GONE);

            indicator_submore.setVisibility(View.VISIBLE);
            item_text.setBackgroundDrawable(fixedItemBackground);
        }

        // The listener captures the position at the time the view is drawn, so a click removes
        // whatever item is at that index when it fires.
        item_deleteindicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeChannelAt(position);
            }
        });

        if (currentEntity.getMenuid() == items.get(position).getMenuid()) {
            item_text.setTextColor(themeColor);
            currentPosition = position;
        } else {
            item_text.setTextColor(textColors);
        }

        MenuChildEntity item = getItem(position);
        item_text.setText(item.getName());

        if (editing) {
            item_deleteindicator.setVisibility(View.VISIBLE);
            rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            if ((items.get(position)).getMenuid() == -1) {
                dragItemView.setVisibility(View.INVISIBLE);
            }
        }
        // The first tile is fixed: it is disabled and has no delete indicator, even in edit mode,
        // because this block runs after the edit block.
        if (position == 0) {
            item_text.setEnabled(false);
            item_text.setBackgroundDrawable(fixedItemBackground);
            item_deleteindicator.setVisibility(View.INVISIBLE);
        }

        // Skipped while showing is true, which keeps pendingDrop set for a later draw.
        if (pendingDrop && position == dropPosition && !showing) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            item_text.setBackgroundDrawable(dragShapeSelected);
            pendingDrop = false;
            item_deleteindicator.setVisibility(View.INVISIBLE);
            if (editing)
                rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            else
                rl_subscribe.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }

        if (!showLastItemEmpty && position == items.size() - 1) {
            item_text.setText("");
            item_text.setBackgroundDrawable(dragShapeSelected);
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }
        return dragItemView;
    }
}
