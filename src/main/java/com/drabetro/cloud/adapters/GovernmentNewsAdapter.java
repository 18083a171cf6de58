/*
 * Fills list rows for government news entries, reusing row views through a holder. Each row shows
 * the title, a read count prefixed with "阅读" ("read"), the column name and a thumbnail only when
 * the entry has one. The isConsult flag is stored at construction.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GovermentNewsEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

public class GovernmentNewsAdapter extends BaseListAdapter<GovermentNewsEntity> {

	Context hostContext;

	boolean isConsult = false;

	public GovernmentNewsAdapter(Context context,
			List<GovermentNewsEntity> mList, boolean isConsult) {
		this.hostContext = context;
		this.isConsult = isConsult;

		setItems(context, mList);
	}

	/**
	 * Inflates and caches the child views only for a new row; a recycled row reuses the holder
	 * kept in its tag.
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		if (convertView == null) {
			holder = new NewsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adp_hall, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_hall_title);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.item_hall_thumb);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.item_hall_date);
			holder.organizationView = (TextView) convertView
					.findViewById(R.id.item_hall_organization);
			holder.topLineView = (ImageView) convertView
					.findViewById(R.id.item_hall_topline);

			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}

		GovermentNewsEntity entity = items.get(position);
		// Hidden before binding and shown again only for a non-empty thumb, so a recycled row
		// never keeps the previous entry's image visibility. A null entity leaves the old texts in
		// place.
		holder.thumbView.setVisibility(View.GONE);
		if (entity != null) {
			// Appending "" turns a null title into the text "null" rather than throwing.
			holder.titleView.setText(entity.getTitle() + "");
			holder.dateView.setText("阅读" + entity.getPv());
			holder.organizationView.setText(entity.getColumnname() + "");
			if (!StringUtils.isEmpty(entity.getThumb())) {
				holder.thumbView.setVisibility(View.VISIBLE);
				AppImageUtils.setNewsItemImage(context, entity.getThumb(),
						holder.thumbView, ImageOptionsUtils.getListOptions(0),
						R.drawable.loadfail_default_bg);
			}

		}
		holder.topLineView.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private class NewsViewHolder {
		private TextView titleView;
		private TextView dateView;
		private TextView organizationView;
		private ImageView topLineView;
		private ImageView thumbView;
	}
}
