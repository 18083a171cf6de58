/*
 * Spinner adapter over a list of strings that styles both the closed view and the drop-down rows
 * with the color_2589ff colour and the DIMEN_6PX size.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabetro.fszx.R;

import java.util.List;

public class StringSpinnerAdapter extends ArrayAdapter<String> {

	private List<String> items;
	private Context context;

	public StringSpinnerAdapter(Context context, int resourceId,
			List<String> objects) {
		super(context, resourceId, objects);
		this.items = objects;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating with the parent and false takes the parent's layout parameters without
			// attaching the view, which the framework adds itself.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_item, parent, false);
		}
		// Text, colour and size are set on every call, so recycled views are fully restyled.
		TextView txtvwDropdown = (TextView) convertView
				.findViewById(android.R.id.text1);
		txtvwDropdown.setTextColor(context.getResources().getColor(
				R.color.color_2589ff));
		txtvwDropdown.setTextSize(context.getResources().getDimension(
				R.dimen.DIMEN_6PX));
		txtvwDropdown.setText(items.get(position));

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The drop-down layout must contain a TextView with id android.R.id.text1, which is
			// looked up below.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rank_sp_item_consult, parent, false);
		}
		TextView txtvwDropdown = (TextView) convertView
				.findViewById(android.R.id.text1);
		txtvwDropdown.setTextColor(context.getResources().getColor(
				R.color.color_2589ff));
		txtvwDropdown.setTextSize(context.getResources().getDimension(
				R.dimen.DIMEN_6PX));
		// Unlike the closed view, drop-down text is centred horizontally.
		txtvwDropdown.setGravity(Gravity.CENTER_HORIZONTAL);
		txtvwDropdown.setText(items.get(position));
		return convertView;
	}

}
