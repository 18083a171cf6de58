/*
 * Fills grid cells for menu entries, each with a name and an icon set by
 * ActivityUtils.setMenuIcon. The icon background comes from the entry's icon colour, and the icon
 * is padded only when that colour is non-empty.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

public class MenuGridAdapter extends BaseListAdapter<MenuEntity> {

	public MenuGridAdapter(Context context, List<MenuEntity> list) {
		setItems(context, list);
	}

	/**
	 * Reuses convertView through the holder; each binding step sets a value for every item, so
	 * recycled cells carry nothing over.
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adp_gridmenu, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.grid_menu_name);
			holder.iconLayout = (RelativeLayout) convertView
					.findViewById(R.id.grid_menu_imame_layout);
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.grid_menu_imame);
			holder.iconTextView = (TextView) convertView
					.findViewById(R.id.grid_menu_imame_tv);

			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}

		holder.nameView.setText(items.get(position).getName());

		ActivityUtils.setMenuIcon(context,
				holder.iconTextView, holder.iconImageView, items.get(position), R.color.color_999999);
		// Padding is set in both branches so a recycled cell does not keep the previous entry's
		// padding.
		if (StringUtils.isEmpty(items.get(position).getIconcolor())) {
			holder.iconLayout.setPadding(0, 0, 0, 0);
		} else {
			holder.iconLayout.setPadding(getIconPadding(), getIconPadding(),
					getIconPadding(), getIconPadding());
		}
		holder.iconLayout.setBackgroundDrawable(ActivityUtils
				.getMenuColorBg(context, items.get(position).getIconcolor()));
		return convertView;
	}

	private class MenuViewHolder {
		private TextView nameView;
		private ImageView iconImageView;
		private TextView iconTextView;
		private RelativeLayout iconLayout;

	}

	/**
	 * Resolves DIMEN_20PX on every call and truncates it to whole pixels.
	 */
	private int getIconPadding() {
		return (int) context.getResources().getDimension(R.dimen.DIMEN_20PX);
	}
}
