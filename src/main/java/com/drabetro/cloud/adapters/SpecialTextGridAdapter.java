/*
 * Shows a list of strings as grid cells, one TextView per item, and reuses cells through a holder.
 * refreshData replaces the list through setItems with the context saved at construction.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.fszx.R;

import java.util.List;

public class SpecialTextGridAdapter extends BaseListAdapter<String> {
	private Context hostContext;

	public SpecialTextGridAdapter(Context context, List<String> list) {
		this.hostContext = context;
		setItems(hostContext, list);
	}

	public void refreshData(List<String> list) {
		setItems(hostContext, list);
	}

	/**
	 * Inflates with the saved host context, then sets the cell text to the string at this
	 * position.
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {

		TextViewHolder viewHoler;
		if (convertView == null) {
			viewHoler = new TextViewHolder();

			convertView = LayoutInflater.from(hostContext).inflate(
					R.layout.special_gridview_textview, null);
			viewHoler.indexView = (TextView) convertView
					.findViewById(R.id.special_gridview_index);

			convertView.setTag(viewHoler);
		} else {
			viewHoler = (TextViewHolder) convertView.getTag();
		}

		viewHoler.indexView.setText(items.get(position));

		return convertView;
	}

	private class TextViewHolder {
		private TextView indexView;
	}
}
