/*
 * Renders a list of service categories, each row holding a title, a strip in the theme colour and
 * a grid of that category's services. Tapping a grid cell routes by the service's local value.
 * Non-local services open PersonalToActivity with their from, local and name values. Local ones
 * are looked up in the host activity's service map and launched by class name. The grid adapter
 * and click listener are rebuilt on every bind, so a recycled row always points at the category
 * for its current position.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.activities.PersonalToActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.PersonalListEntity;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PersonalMoreAdapter extends BaseAdapter {
	private Context context;
	private List<PersonalListEntity> personalList;
	private ImageLoader imageLoader;
	private FragmentManager fragmentManager;
	/**
	 * Host activity supplying the service map, which maps a service's from value to a class name.
	 */
	private PersonalMoreActivity activity;

	public PersonalMoreAdapter(Context context, List<PersonalListEntity> personalList, ImageLoader imageLoader, FragmentManager fragmentManager, PersonalMoreActivity parfment) {
		this.context = context;
		this.personalList = personalList;
		this.imageLoader = imageLoader;
		this.fragmentManager = fragmentManager;
		this.activity = parfment;
	}

	@Override
	public int getCount() {
		return personalList.size();
	}

	@Override
	public Object getItem(int position) {
		return personalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PersonalMoreHolder holder;
		if (convertView == null) {
			holder = new PersonalMoreHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_live);
			holder.grid = (GridView) convertView.findViewById(R.id.personmore_gridview);
			holder.container = (LinearLayout) convertView.findViewById(R.id.LL_j);
			convertView.setTag(holder);
		} else {
			holder = (PersonalMoreHolder) convertView.getTag();
		}
		holder.title.setText(personalList.get(position).getName());
		PersonalGridviewAdapter personalGridviewAdapter = new PersonalGridviewAdapter(context, personalList.get(position).getServices(), imageLoader);
		holder.grid.setAdapter(personalGridviewAdapter);
		holder.container.setBackgroundColor(ActivityUtils.getThemeColor(context));
		// A fully transparent colour drawable removes the grid's default pressed highlight.
		holder.grid.setSelector(new ColorDrawable(0));
		holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// position is the outer row's category and index is the tapped cell within its
				// services, so both lists must still match what was shown when the row was bound.
				String from = personalList.get(position).getServices().get(index).getFrom();
				String local = personalList.get(position).getServices().get(index).getLocal();
				String name = personalList.get(position).getServices().get(index).getName();
				LogUtils.debug("more local ", local + "");
				LogUtils.debug("more from ", from + "");
				// Only the exact string "false" takes this branch; every other value goes through
				// the class-name lookup below.
				if (local.equals("false")) {
					Intent intent = new Intent(context, PersonalToActivity.class);
					intent.putExtra("local",
							local);
					intent.putExtra("from",
							from);
					intent.putExtra("name",
							name);
					context.startActivity(intent);
				} else {
					HashMap<String, String> serviceMap = activity.readServiceMap();
					String classname = serviceMap.get(from);
					// A from value that has no entry in the map leaves the tap without effect.
					if (classname != null) {
						try {
							// Each Class.forName(...).newInstance() call builds an instance just
							// to test its type. A BaseActivity or FragmentActivity subclass is
							// started directly; any other class is passed to PersonalToActivity
							// along with the class name.
							if (Class.forName(
									classname).newInstance() instanceof BaseActivity
									|| Class.forName(classname)
											.newInstance() instanceof FragmentActivity) {
								Intent intent = new Intent(context, Class.forName(
										classname));
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										PersonalToActivity.class);
								intent.putExtra("local",
										local);
								intent.putExtra("classname",
										classname);
								context.startActivity(intent);
							}
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		return convertView;
	}

	class PersonalMoreHolder {
		private TextView title;
		private GridView grid;
		private LinearLayout container;
	}
}
