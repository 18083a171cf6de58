/*
 * Feeds an expandable list of programme rows: each group is a label string from groupData, and its
 * children are the ContentItem list at the same index in childrenData, so the two lists must stay
 * aligned. Each child row shows a start time and a name, and is coloured by whichever play flag
 * the current mode picks: isPlaying for every group when showPlayingState is true, or
 * isCurrentPlaying inside currentGroup when it is false. The adapter also answers the list view's
 * pinned-header queries through getHeaderState, bindHeader and a per-group status map.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.views.ExListViewLoadView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the header adapter so the given ExListViewLoadView can ask for pinned-header state;
 * the same view is also asked whether a group is expanded.
 */
public class ChannelExpandableAdapter extends BaseExpandableListAdapter implements ExListViewLoadView.HeaderAdapter {
    private LinkedList<String> groupData;
    /**
     * Child lists indexed by group position; getChildrenCount and getChildView index into it
     * directly.
     */
    private LinkedList<List<TvLivesDetailEntity.ContentItem>> childrenData;
    private Context context;
    private LayoutInflater inflater;
    private ExListViewLoadView listView;
    private String currentPath;
    /**
     * Group whose items' isCurrentPlaying flags decide the highlight when showPlayingState is
     * false; -1 means no group is set.
     */
    private int currentGroup = -1;
    private boolean showPlayingState = true;
    /**
     * Header status per group position; positions never set read back as 0.
     */
    private SparseIntArray groupStatus = new SparseIntArray();

    public ChannelExpandableAdapter(LinkedList<List<TvLivesDetailEntity.ContentItem>> childrenData,
                                    LinkedList<String> groupData, Context context, ExListViewLoadView listView) {
        this.groupData = groupData;
        this.childrenData = childrenData;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return childrenData.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position inside the group, so the same index in two different groups gives
        // the same id.
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and every field below is set again so nothing from its
        // previous item shows through.
        View v;
        if (convertView != null)
            v = convertView;
        else
            v = newChildView();
        TextView chidText = (TextView) v.findViewById(R.id.childto);
        TextView exCircle = (TextView) v.findViewById(R.id.tx_timecircle);
        // The time prefix ends in a space, so a start whose local time is 9:05 and the name "News"
        // give "09:05 News".
        chidText.setText(formatTime(childrenData.get(groupPosition).get(childPosition).getStarttime()) +
                childrenData.get(groupPosition).get(childPosition).getName());
        TvLivesDetailEntity.ContentItem.TvLiveVideo mVideo = childrenData.get(groupPosition).get(childPosition).getVideo();
        // The marker dot starts from isIsplayed; the branches below can only make it visible,
        // never hide it again.
        if (childrenData.get(groupPosition).get(childPosition).isIsplayed()) {
            exCircle.setVisibility(View.VISIBLE);
        } else {
            exCircle.setVisibility(View.INVISIBLE);
        }

        // Items with no SD video URL ignore the mode: a playing item is drawn in color_00AEFF, any
        // other in color_515151.
        if (StringUtils.isEmpty(mVideo.getSd())) {
            if (childrenData.get(groupPosition).get(childPosition).isPlaying()) {
                chidText.setTextColor(context.getResources().getColor(R.color.color_00AEFF));
                exCircle.setVisibility(View.VISIBLE);
            } else {
                chidText.setTextColor(context.getResources().getColor(R.color.color_515151));
            }
        } else {
            // With an SD URL the mode decides the highlight, and rows that are not highlighted use
            // color_C9C9C9.
            if (showPlayingState) {
                if (childrenData.get(groupPosition).get(childPosition).isPlaying()) {
                    chidText.setTextColor(context.getResources().getColor(R.color.color_00AEFF));
                    exCircle.setVisibility(View.VISIBLE);
                } else {
                    chidText.setTextColor(context.getResources().getColor(R.color.color_C9C9C9));
                }
            } else if (currentGroup == groupPosition) {
                if (childrenData.get(groupPosition).get(childPosition).isCurrentPlaying()) {
                    chidText.setTextColor(context.getResources().getColor(R.color.color_00AEFF));
                    exCircle.setVisibility(View.VISIBLE);
                } else {
                    chidText.setTextColor(context.getResources().getColor(R.color.color_C9C9C9));
                }
            } else {
                chidText.setTextColor(context.getResources().getColor(R.color.color_C9C9C9));
            }
        }

        return v;
    }

    /**
     * Only stores the values; rows show the new group the next time they are bound.
     */
    public void setCurrentPlaying(int current, String url) {
        this.currentPath = url;
        currentGroup = current;
    }

    /**
     * Moves the highlighted group forward by one, so 2 becomes 3, while -1 stays -1 and keeps the
     * "none" state.
     */
    public void advanceCurrentGroup() {
        if (currentGroup != -1) {
            currentGroup += 1;
        }
    }

    /**
     * A -1 position is treated as group 0. With no children data it reports no rows.
     */
    public int getChildrenCount(int groupPosition) {
        if (childrenData.size() != 0) {
            if (groupPosition == -1) {
                groupPosition += 1;
            }
            return childrenData.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    public Object getGroup(int groupPosition) {
        if (groupPosition == -1) {
            groupPosition += 1;
        }
        return groupData.size();
    }

    public int getGroupCount() {
        return groupData.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        if (convertView != null)
            v = convertView;
        else
            v = newGroupView();
        TextView textView = (TextView) v.findViewById(R.id.groupto);
        textView.setText(groupData.get(groupPosition));
        return v;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View newChildView() {
        return inflater.inflate(R.layout.child, null);
    }

    private View newGroupView() {
        return inflater.inflate(R.layout.group, null);
    }

    public void setShowPlayingState(boolean showPlayingState) {
        this.showPlayingState = showPlayingState;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Returns 2 for the last child of a group, 0 for the header row (childPosition -1) of a
        // collapsed group, and 1 otherwise. For a group of 4 children, childPosition 3 gives 2 and
        // 0 gives 1. For an empty group count - 1 is -1, so a header position of -1 gives 2 before
        // the collapse test is reached.
        int count = getChildrenCount(groupPosition);
        if (childPosition == count - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void bindHeader(View headerView, int groupPosition, int childPosition, int alpha) {
        // The pinned header shows the same group label as getGroupView, written into the header's
        // own groupto view.
        String groupData = this.groupData.get(groupPosition);
        TextView tv = (TextView) headerView.findViewById(R.id.groupto);
        tv.setText(groupData);
    }

    @Override
    public void setGroupStatus(int groupPosition, int status) {
        groupStatus.put(groupPosition, status);
    }

    @Override
    public int getGroupStatus(int groupPosition) {
        return (groupStatus.indexOfKey(groupPosition) >= 0) ? groupStatus.get(groupPosition)
                : 0;
    }

    private String formatTime(long time) {
        // The start time is taken as seconds and scaled to milliseconds for Date, so 1000 becomes
        // 1,000,000 ms.
        long i = time * 1000;
        Date date = new Date(i);
        StringBuffer sb = new StringBuffer();

        // The deprecated Date getters read hours and minutes in the device's default time zone,
        // which gives text like "07:30 ".
        sb.append(padTwoDigits(date.getHours())).append(":");
        sb.append(padTwoDigits(date.getMinutes())).append(" ");

        return sb.toString();
    }

    private String padTwoDigits(int num) {
        StringBuffer sb = new StringBuffer();
        // Pads single digits with a leading zero: 7 becomes "07" and 12 stays "12".
        if (num < 10) {
            sb.append("0");
            sb.append(num);
        } else {
            sb.append(num);
        }

        return sb.toString();
    }
}
