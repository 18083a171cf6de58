/*
 * Shows a list of SectionItem names and implements SectionIndexer on the first character of each
 * item's sort letters. getSectionForPosition returns that character's code, and
 * getPositionForSection scans for the first item whose uppercased first sort character equals the
 * given code.
 */
package com.drabetro.cloud.activities.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drabetro.fszx.R;

import java.util.List;

public class SectionListAdapter extends BaseAdapter implements SectionIndexer{
	
    private List<SectionItem> items = null;
	private Context context;

	public SectionListAdapter(Context mContext, List<SectionItem> list) {
        this.context = mContext;
        this.items = list;
    }

	
	/**
	 * Replaces the list reference, then refreshes the bound list view.
	 */
	public void setItems(List<SectionItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }
	
	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		SectionItem item = items.get(position);
		ViewHolder holder = null;
		// Inflates and tags a holder only for new rows; recycled rows reuse the TextView stored in
		// their tag.
		if (view == null) {
			holder=new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		int section = getSectionForPosition(position);
		
		holder.title.setText(this.items.get(position).getName());
		return view;
	}

	

	static final class ViewHolder {
		TextView title;
	}

	@SuppressWarnings("unused")
	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code, so sort letters starting with 'A' give 65. Sort letters must
		// not be empty.
		return items.get(position).getSortLetters().charAt(0);
	}

	@SuppressWarnings("unused")
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan that returns the first match or -1 if none match. For example, section 66
		// matches the first item whose sort letters begin with "b" or "B".
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}


	@Override
	public Object[] getSections() {
		return null;
	}
}
