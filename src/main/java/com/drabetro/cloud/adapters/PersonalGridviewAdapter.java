/*
 * Feeds one category's services into a grid, each cell showing the service name and an icon loaded
 * through the image loader passed in. PersonalMoreAdapter creates one of these for each category
 * row and passes in that category's service list. A position here therefore indexes the services
 * of a single category. Cells keep their child views in a holder tag, so a recycled cell skips
 * repeated lookups.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PersonalServiceMoreListEntity;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalGridviewAdapter extends BaseAdapter {

	private Context context;
	private List<PersonalServiceMoreListEntity> personalServices;
	private ImageLoader imageLoader;

	public PersonalGridviewAdapter(Context context, List<PersonalServiceMoreListEntity> personalServices,ImageLoader imageLoader) {
		this.context = context;
		this.personalServices = personalServices;
		this.imageLoader=imageLoader;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so the caller's later edits show only after the grid
		// is refreshed.
		return personalServices.size();
	}

	@Override
	public Object getItem(int position) {
		return personalServices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		// Only a missing convertView triggers inflation; otherwise the holder stored on the
		// recycled cell is reused.
		if (convertView == null) {
			holder = new GridItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.personalmore_gridview_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.im_gridimage);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		holder.text.setText(personalServices.get(position).getName());
		imageLoader.displayImage(personalServices.get(position).getIco(),holder.icon, ImageOptionsUtils.getListOptions(0));
		return convertView;
	}

	class GridItemHolder {
		private ImageView icon;
		private TextView text;
	}
}
