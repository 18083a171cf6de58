/*
 * Lists department types with a single selected entry: setSelected stores the index and rebinds,
 * and each row shows its check mark only when its position matches.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.DeptTypeEntitySort;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class ConsultDeptTypeAdapter extends BaseListAdapter<DeptTypeEntitySort> {

	/**
	 * Starts at 0, so the first row is marked before any selection is made.
	 */
	private int selectedIndex = 0;

	public void setSelected(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent) {
		DeptTypeHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adp_consultdepttype, null);
			holder = new DeptTypeHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DeptTypeHolder) convertView.getTag();
		}
		// Recycled rows get their divider, mark and name reset for the new position.
		holder.bindPosition(position);

		return convertView;
	}

	private class DeptTypeHolder {
		private View divider;
		private TextView nameView;
		private TextView selectedMark;

		public DeptTypeHolder(View convertView) {
			this.nameView = (TextView) convertView
					.findViewById(R.id.item_consultdepttype_name);
			this.selectedMark = (TextView) convertView
					.findViewById(R.id.item_consultdepttype_selected);
			this.divider = convertView
					.findViewById(R.id.item_consultdepttype_line);
			// The check icon is set once per holder and tinted with the theme colour from
			// ActivityUtils; later bindings change only its visibility.
			BgTool.setTextBgIconWithColor(context, selectedMark,
					R.string.txicon_sure,
					ActivityUtils.getThemeColor(context));
		}

		public void bindPosition(int position) {

			// The first row hides its divider line; every later row shows it.
			if (position == 0) {
				this.divider.setVisibility(View.GONE);
			} else {
				this.divider.setVisibility(View.VISIBLE);
			}

			if (position == selectedIndex) {
				this.selectedMark.setVisibility(View.VISIBLE);
			} else {
				this.selectedMark.setVisibility(View.GONE);
			}

			this.nameView.setText("" + items.get(position).getName());
		}
	}

}
