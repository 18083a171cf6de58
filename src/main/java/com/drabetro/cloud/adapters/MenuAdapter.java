/*
 * Adapter for the home menu list that also supports drag reordering through ItemSwapAdapter. The
 * constructor stores the items and records each entity's index at that moment in positionMap.
 * getItemView fills the name and icon, shows the divider only on the selected index, and pads the
 * icon container when the entity has an icon color. swapItems exchanges two entries in place and
 * refreshes the list. Selection is index-based, so after a swap it follows whichever item now sits
 * at that index.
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
import com.cmstopcloud.librarys.drag.ItemSwapAdapter;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 首页菜单适配器
 * 
 */
public class MenuAdapter extends BaseListAdapter<MenuEntity> implements ItemSwapAdapter {

	/**
	 * Index of the highlighted row. It defaults to 0, so the first row is highlighted until
	 * setSelectedPosition is called.
	 */
	private int selectedPosition = 0;
	/**
	 * Maps each entity to its index at construction. It relies on MenuEntity's equals and
	 * hashCode, so entities that are equal collapse into one key holding the last index.
	 */
	private HashMap<MenuEntity, Integer> positionMap = new HashMap<MenuEntity, Integer>();

	public MenuAdapter(Context context, List<MenuEntity> menuList) {
		setItems(context, menuList);
		// Must run after setItems because it reads items.
		buildPositionMap(context);
	}

	private void buildPositionMap(@SuppressWarnings("unused") Context context) {
		for (int i = 0; i < items.size(); i++) {
			positionMap.put(items.get(i), i);
		}
	}

	/**
	 * Only stores the index. The highlight moves when rows are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int curPos) {
		this.selectedPosition = curPos;
	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adp_frameleft_listview, null);
			holder.iconText = ((TextView) convertView.findViewById(R.id.ivAppIcon_tv));
			holder.container = (RelativeLayout) convertView.findViewById(R.id.ivAppIcon_laytou);
			holder.iconView = ((ImageView) convertView.findViewById(R.id.ivAppIcon));
			holder.nameText = ((TextView) convertView.findViewById(R.id.text));
			holder.divider = convertView.findViewById(R.id.ivAppIcon_bg);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		MenuEntity appMenu = this.items.get(position);
		if (this.items.size() != 0) {
			holder.nameText.setText(appMenu.getName());
			ActivityUtils.setMenuIcon(context, holder.iconText, holder.iconView, appMenu, R.color.color_ffffff);
			// The divider is set in both branches because recycled rows keep their old visibility.
			if (position == selectedPosition) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		}

		// An empty icon color means no padding. Otherwise every side gets the 10px dimension.
		// Resetting to zero matters for recycled rows that were padded before.
		if (StringUtils.isEmpty(this.items.get(position).getIconcolor())) {
			holder.container.setPadding(0, 0, 0, 0);
		} else {
			holder.container.setPadding(getIconPadding(), getIconPadding(), getIconPadding(), getIconPadding());
		}
		holder.container.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, appMenu.getIconcolor()));
		return convertView;
	}

	/**
	 * getDimension returns pixels as a float; the cast truncates it to int.
	 */
	private int getIconPadding() {
		return (int) context.getResources().getDimension(R.dimen.DIMEN_10PX);
	}

	/**
	 * Swaps two entries of the items list in place. For example, swapItems(0, 2) on [A, B, C]
	 * gives [C, B, A]. It then redraws through notifyDataSetChanged.
	 */
	@Override
	public void swapItems(int position, int newPosition) {
		List<MenuEntity> objects = this.items;
		MenuEntity temp = objects.get(position);
		objects.set(position, objects.get(newPosition));
		objects.set(newPosition, temp);
		notifyDataSetChanged();
	}

	class MenuViewHolder {
		TextView iconText;
		ImageView iconView;
		TextView nameText;
		private RelativeLayout container;
		View divider;
	}
}
