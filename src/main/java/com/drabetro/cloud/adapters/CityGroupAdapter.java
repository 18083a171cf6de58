/*
 * Supplies an expandable list of named city groups and their cities, and also answers the
 * pinned-header queries of IphoneTreeView through TreeHeaderAdapter. Group rows are plain
 * TextViews built in code and child rows are inflated from a layout. Each lookup checks the list
 * and indices first, so a missing group or city yields 0, null, "#" or empty text instead of an
 * exception. A per-group status map is kept for the tree view to read and write.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.fszx.R;

import java.util.HashMap;
import java.util.List;

public class CityGroupAdapter extends BaseExpandableListAdapter implements IphoneTreeView.TreeHeaderAdapter {

	private List<CityEntity.CityGroup> cityGroups;
	private Context context;
	private IphoneTreeView treeView;
	/**
	 * Holds a status per group index as set by the tree view; groups never set read as 0.
	 */
	private HashMap<Integer, Integer> statusMap;

	@SuppressLint("UseSparseArrays")
	public CityGroupAdapter(Context context, List<CityEntity.CityGroup> cityGroups, IphoneTreeView iphoneTreeView) {
		this.context = context;
		this.cityGroups = cityGroups;
		treeView = iphoneTreeView;
		statusMap = new HashMap<Integer, Integer>();
	}

	/**
	 * A null list is ignored and the current groups stay shown.
	 */
	public void setCityGroups(List<CityEntity.CityGroup> cityGroups) {
		if (cityGroups != null) {
			this.cityGroups = cityGroups;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return cityGroups == null ? 0 : cityGroups.size();
	}

	public int getChildrenCount(int groupIndex) {
		return cityGroups == null || cityGroups.size() <= groupIndex
				|| cityGroups.get(groupIndex) == null
				|| cityGroups.get(groupIndex).getCitys() == null
				? 0 : cityGroups.get(groupIndex).getCitys().size();
	}

	public Object getGroup(int groupIndex) {
		return cityGroups == null || cityGroups.size() <= groupIndex
				? null : cityGroups.get(groupIndex);
	}

	public Object getChild(int groupIndex, int elementIndex) {
		return cityGroups == null || cityGroups.size() <= groupIndex
				|| cityGroups.get(groupIndex).getCitys() == null
				|| cityGroups.get(groupIndex).getCitys().size() <= elementIndex
				? null : cityGroups.get(groupIndex).getCitys().get(elementIndex);
	}

	/**
	 * Ids are the indices themselves, which hasStableIds declares stable.
	 */
	public long getGroupId(int groupIndex) {
		return groupIndex;
	}

	public long getChildId(int groupIndex, int elementIndex) {
		return elementIndex;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public View getGroupView(int groupIndex, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView;

		// Group views always come from createGroupView, so a recycled one is a TextView and the
		// cast holds.
		if (convertView != null) {
			textView = (TextView) convertView;
		} else {
			textView = createGroupView(context);
			convertView = textView;
		}

		textView.setText(cityGroups == null || cityGroups.size() <= groupIndex
		|| cityGroups.get(groupIndex) == null
		|| cityGroups.get(groupIndex).getName() == null
				? "#" : cityGroups.get(groupIndex).getName());

		return convertView;
	}

	/**
	 * Builds a full-width row whose height is the DIMEN_60PX dimension, with left padding from
	 * DIMEN_20PX, 14 sp text in color_666666 and a color_e5e5e5 background.
	 */
	public TextView createGroupView(Context context) {
		TextView textView = new TextView(context);
		AbsListView.LayoutParams groupViewParam = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.DIMEN_60PX));
		textView.setLayoutParams(groupViewParam);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding((int) context.getResources().getDimension(R.dimen.DIMEN_20PX), 0, 0, 0);
		textView.setTextSize(14);
		textView.setTextColor(context.getResources().getColor(R.color.color_666666));
		textView.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));

		return textView;
	}

	public View getChildView(int groupIndex, int elementIndex, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView text;
		String content;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adp_change_city, null);
			text = (TextView) convertView.findViewById(R.id.item_changecity_name);
			// The row's TextView is kept as the tag so recycled rows skip the lookup.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}

		if (cityGroups != null && cityGroups.size() > groupIndex
		&& cityGroups.get(groupIndex).getCitys() != null
		&& cityGroups.get(groupIndex).getCitys().size() > elementIndex
		&& cityGroups.get(groupIndex).getCitys().get(elementIndex) != null
		&& cityGroups.get(groupIndex).getCitys().get(elementIndex).getName() != null) {
			content = cityGroups.get(groupIndex).getCitys().get(elementIndex).getName();
		} else {
			content = "";
		}

		text.setText(content);
		return convertView;
	}

	public boolean isChildSelectable(int groupIndex, int elementIndex) {
		return true;
	}

	@Override
	public int getTreeHeaderState(int groupIndex, int elementIndex) {
		int type;
		int size = getChildrenCount(groupIndex);

		if (elementIndex == (size - 1)) {
			type = 2;
		} else if (elementIndex == -1
				&& !treeView.isGroupExpanded(groupIndex)) {
			type = 0;
		} else {
			type = 1;
		}

		return type;
	}

	@Override
	public void updateHeader(View header, int groupIndex, int elementIndex, int alpha) {
		String title = cityGroups == null || cityGroups.size() <= groupIndex
				|| cityGroups.get(groupIndex) == null
				|| cityGroups.get(groupIndex).getName() == null
				? "#" : cityGroups.get(groupIndex).getName();

		((TextView) header).setText(title);
	}

	@Override
	public void setGroupStatus(int groupIndex, int status) {
		statusMap.put(groupIndex, status);
	}

	@Override
	public int getGroupStatus(int groupIndex) {
		return statusMap.containsKey(groupIndex)
				? statusMap.get(groupIndex) : 0;
	}
}
