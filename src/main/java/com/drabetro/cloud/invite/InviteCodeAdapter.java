/*
 * Feeds an expandable list with one fixed header group whose children are the invite code items
 * passed to the constructor. Each child row is inflated once and then reused, with its text views
 * kept in a ViewHolder stored in the row's tag. Each bind sets the row background from the item's
 * color and fills three text views with its time, invite count and accepted invite count. The
 * adapter keeps the caller's list itself rather than a copy, so child count and contents follow
 * that list as it stands when the list view asks.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.InviteCodeEntity.CodeItem;
import com.drabetro.fszx.R;

import java.util.List;

public class InviteCodeAdapter extends BaseExpandableListAdapter {
	private List<CodeItem> items;
	private LayoutInflater inflater;
	private int childCount;
	private Context context;

	public InviteCodeAdapter(Context context, List<CodeItem> objects) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = objects;
	}

	@Override
	public int getGroupCount() {
		// There is exactly one group, so every child position indexes straight into the items
		// list.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		childCount = items.size();
		System.out.println("a--" + childCount);
		return items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions, so an id belongs to a slot in the list, not to a
		// particular item.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invite_list_item_head, null);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView == null) {
			 convertView = inflater.inflate(R.layout.invite_list_item, null);
			 viewHolder = new ViewHolder(convertView);
			 convertView.setTag(viewHolder);
		} else {
			 viewHolder = (ViewHolder) convertView.getTag();
		}
	    CodeItem codeItem = (CodeItem) getChild(groupPosition, childPosition);
		
		convertView.setBackgroundColor(codeItem.getBgcolorD());
		viewHolder.timeView.setText(codeItem.getTime());
		viewHolder.inviteNumView.setText(codeItem.getInvitenum());
		viewHolder.inviteOkNumView.setText(codeItem.getInvitenumok());
		
		
		if(items.size()>0){
			for(int i=0;i<items.size();i++){
				childCount--;
				if(childCount==0){
					System.out.println("aaa--" + childCount);
				}
			}
		}
	
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder {
		public TextView timeView;
		public TextView inviteNumView;
		public TextView inviteOkNumView;
		public ViewHolder(View view) {
			   timeView=(TextView)view.findViewById(R.id.tv_time);
			   inviteNumView=(TextView)view.findViewById(R.id.tv_invitenum);
			   inviteOkNumView=(TextView)view.findViewById(R.id.tv_invitenumok);
		}
	}
}
