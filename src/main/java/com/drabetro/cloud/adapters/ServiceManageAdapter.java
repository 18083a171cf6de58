/*
 * Backs an editable grid of services, where each cell shows an icon, a name and a delete
 * indicator. The list can be reordered with moveItem or shortened with removeItem. Both edits
 * change the list in place, set the public dataChanged flag and redraw the grid; the flag is never
 * reset here. A listener, when set, is told of each deletion before the item leaves the list, and
 * of a request to enter delete mode from dispatchDeleteMode.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceItemEntity;
import com.drabetro.cloud.listener.ServiceItemListener;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceManageAdapter extends BaseAdapter {
    private Context context;

    /**
     * The caller's list is kept by reference, so moves and removals change that list as well.
     */
    private List<ServiceItemEntity> items;
    private boolean showDelete = false;
    private boolean moved = false;
    public boolean dataChanged = false;
    boolean enabled = true;
    /**
     * Set to the tapped position while a removal runs and back to -1 once it succeeds; it keeps
     * the position if the removal throws.
     */
    public int clickedPosition = -1;
    boolean deleteMode = false;
    private ServiceItemListener listener;
    private ImageLoader imageLoader;
    private int dropIndex;

    public ServiceManageAdapter(Context context,
                                List<ServiceItemEntity> lists, ImageLoader imageLoader) {
        this.context = context;
        this.items = lists;
        this.imageLoader = imageLoader;
    }

    public void setItems(List<ServiceItemEntity> lists) {
        items = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, which the ViewHolder
        // lint suppression allows; each cell therefore gets fresh listeners.
        View view = LayoutInflater.from(context).inflate(R.layout.service_manger, null);
        ImageView image = (ImageView) view.findViewById(R.id.im_gridimage);
        ImageView imadele = (ImageView) view.findViewById(R.id.deleteindicators);
        TextView tv = (TextView) view.findViewById(R.id.tv_text);

        imageLoader.displayImage(items.get(position).getIco(), image, ImageOptionsUtils.getListOptions(7));

        tv.setText(items.get(position).getName());
        items.get(position).getRecommend();

        // Entries with recommend 1 never show the delete indicator; others show it unless only one
        // item is left, so the last service cannot be removed from the grid.
        if (items.get(position).getRecommend() == 1) {
            imadele.setVisibility(View.GONE);
        } else {
            if (items.size() == 1) {
                imadele.setVisibility(View.GONE);
            } else {
                imadele.setVisibility(View.VISIBLE);
            }
        }

        // The captured position stays valid because each removal redraws the grid and rebinds
        // every cell.
        imadele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(position);
            }
        });
        return view;
    }

    /**
     * The dragged item ends up after the target when moving forward and at the target when moving
     * back, e.g. [a, b, c, d] with drag 1 and drop 3 gives [a, c, d, b], and drag 3 and drop 1
     * gives [a, d, b, c]. It is marked recommend 2, so it shows a delete indicator afterwards.
     */
    public void moveItem(int dragPostion, int dropPostion) {
        dropIndex = dropPostion;
        ServiceItemEntity dragItem = (ServiceItemEntity) getItem(dragPostion);
        if (dragPostion < dropPostion) {
            dragItem.setRecommend(2);
            items.add(dropPostion + 1, dragItem);
            items.remove(dragPostion);
        } else {
            dragItem.setRecommend(2);
            // Inserting first shifts the old copy up one place, so it is removed at dragPostion +
            // 1.
            items.add(dropPostion, dragItem);
            items.remove(dragPostion + 1);
        }

        notifyDataSetChanged();
        moved = true;
        dataChanged = true;
    }

    public void setShowDelete(boolean show) {
        showDelete = show;
    }

    public void setDeleteMode(boolean bool) {
        deleteMode = bool;
        notifyDataSetChanged();
    }

    /**
     * Only a switch into delete mode from outside it is reported; a false argument does nothing,
     * and deleteMode itself is not changed here.
     */
    public void dispatchDeleteMode(boolean bool) {
        if (bool && !deleteMode) {
            if (listener != null) {
                listener.onDeleteModeChanged(bool);
            }
        }
    }

    public void setListener(ServiceItemListener l) {
        listener = l;
    }


    /**
     * A null or empty list skips removal; an out-of-range position makes items.get throw before
     * anything is removed, and the exception is caught and printed.
     */
    public void removeItem(int position) {
        clickedPosition = position;
        if (items != null && items.size() != 0) {
            try {
                if (listener != null) {
                    // The listener sees the item before it is removed from the list.
                    listener.onItemDeleted(items.get(position));
                }
                items.remove(position);
                LogUtils.log("adapterlist ", items.size() + "");
                clickedPosition = -1;
                dataChanged = true;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
