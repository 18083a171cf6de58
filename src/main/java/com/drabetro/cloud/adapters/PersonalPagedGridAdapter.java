/*
 * Supplies one page of a paged service grid, with an extra "more" cell after the last service on
 * the final page. The constructor copies every service from the page's first index to the end of
 * the list. getCount then limits how many of those cells the grid asks for.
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

import java.util.ArrayList;
import java.util.List;

public class PersonalPagedGridAdapter extends BaseAdapter {

	
	private List<ServiceItemEntity> pageItems;
	private int pageIndex;
	private int pageItemCount;
	private Context context;
	private int itemCount;
	private ImageLoader imageLoader;
	
	public PersonalPagedGridAdapter(Context context,List<ServiceItemEntity> serviceItems,int pageIndex,int pageItemCount,ImageLoader imageLoader){
		this.context = context;
		this.pageIndex = pageIndex;
		this.pageItemCount = pageItemCount;
		this.imageLoader=imageLoader;
		pageItems = new ArrayList<ServiceItemEntity>();
		// itemCount is the size of the whole list, which getCount uses to find the final page;
		// pageItemCount must be non-zero because it divides itemCount.
		itemCount = serviceItems.size();
		int list_index = pageIndex * pageItemCount;
		for(int i=list_index;i<serviceItems.size();i++){
			pageItems.add(serviceItems.get(i));
		}
	}
	
	@Override
	public int getCount() {
		int size = itemCount/pageItemCount;
		// With 10 services and 4 per page, pages 0 and 1 show 4 cells each. Page 2 shows 10 + 1 -
		// 8 = 3 cells: two services plus the "more" cell.
		return pageIndex == size ? (itemCount + 1) - pageItemCount * pageIndex : pageItemCount;
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PagedGridItemHolder holder;
		if(convertView == null){
			holder = new PagedGridItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_gridview_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_gv_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_gv_item_Name);
			convertView.setTag(holder);
		}else{
			holder = (PagedGridItemHolder) convertView.getTag();
		}
		// On the final page the cell just past the copied services is the "more" entry, which gets
		// a fixed drawable and label instead of a loaded icon.
		if(position==pageItems.size()){
			holder.icon.setBackgroundResource(R.drawable.moreserve);
			holder.name.setText("更多");
		}else{
			holder.name.setText(pageItems.get(position).getName());
			imageLoader.displayImage(pageItems.get(position).getIco(),holder.icon, ImageOptionsUtils.getListOptions(7));
		}
		return convertView;
	}
	
	class PagedGridItemHolder{
		ImageView icon;
		TextView name;
	}
}
