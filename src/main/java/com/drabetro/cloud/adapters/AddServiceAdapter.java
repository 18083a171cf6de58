/*
 * Backs a list of services, each row showing the service name beside an icon that the shared image
 * loader fetches from the service's icon address. The adapter keeps the caller's list by
 * reference, so setItems is how new data is swapped in and the view refreshed. Each row's child
 * views are looked up once and kept on the row as a holder.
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
import com.drabetro.cloud.entities.ServiceItemEntity;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddServiceAdapter extends BaseAdapter {

	private Context context;
	private List<ServiceItemEntity> items;
	private ImageLoader imageLoader;
	
	public AddServiceAdapter(Context context,List<ServiceItemEntity> lists,ImageLoader imageLoader){
		this.context  = context;
        this.items = lists;
        this.imageLoader=imageLoader;
    }
	
	/**
	 * The list must not be null, because getCount reads its size on the next layout pass.
	 */
	public void setItems(List<ServiceItemEntity> items){
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddServiceHolder holder;
		// A recycled row already carries its holder as tag, so inflation and view lookup happen
		// only for rows that are new.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.add_service, null);
			holder = new AddServiceHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.personaladdimage);
			holder.text = (TextView) convertView.findViewById(R.id.add_text);
			convertView.setTag(holder);
		}else{
			holder = (AddServiceHolder) convertView.getTag();
		}
		holder.text.setText(items.get(position).getName());
		imageLoader.displayImage(items.get(position).getIco(),holder.icon, ImageOptionsUtils.getListOptions(7));
		return convertView;
	}
	
	class AddServiceHolder{
		private ImageView icon;
		private TextView text;
	}

}
