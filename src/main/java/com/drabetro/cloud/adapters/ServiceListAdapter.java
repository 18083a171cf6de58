/*
 * Lists named service groups; each row shows a group name above a grid that a new
 * ServiceGridAdapter builds over that group's services. A grid tap on a real service, not the
 * padding cell, opens NewServiceActivity with the service's from and name when the service is not
 * local. For a local service the from value is looked up in the map returned by the fragment's
 * readServiceMap. The matching class is started directly when an instance of it is a BaseActivity
 * or FragmentActivity; otherwise its name goes to NewServiceActivity. A missing map entry or a
 * class that fails to load or instantiate leaves the tap with no effect.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ServiceListAdapter extends BaseAdapter {
    /**
     * One group per row, in list order.
     */
    private List<ServiceNameEntity> serviceNames;
    private Activity activity;
    private ImageLoader imageLoader;
    private FragmentManager fragmentManager;
    private ServiceFragment fragment;
    private int condId;
    private MenuChildEntity menuChild;

    public ServiceListAdapter(List<ServiceNameEntity> namelist, Activity activity, ImageLoader imageloder, FragmentManager fragment_manager, ServiceFragment parent1, int condid, MenuChildEntity menuChild) {
        serviceNames = namelist;
        this.activity = activity;
        imageLoader = imageloder;
        fragmentManager = fragment_manager;
        fragment = parent1;
        condId = condid;
        this.menuChild = menuChild;
    }

    @Override
    public int getCount() {
        return serviceNames.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View cview, ViewGroup parent) {
        ServiceListViewHolder holder;
        // Any non-null recycled row is assumed to carry a ServiceListViewHolder tag.
        if (cview == null) {
            holder = new ServiceListViewHolder();
            cview = LayoutInflater.from(activity).inflate(R.layout.service_listview_item, null);
            holder.nameView = (TextView) cview.findViewById(R.id.tv_live);
            holder.gridView = (GridView) cview.findViewById(R.id.gv);
            cview.setTag(holder);
        } else {
            holder = (ServiceListViewHolder) cview.getTag();
        }
        holder.nameView.setText(serviceNames.get(position).getName());
        // A new grid adapter is made on each bind, so a recycled row always shows the current
        // group's services.
        ServiceGridAdapter gridviewAdapter = new ServiceGridAdapter(activity, serviceNames.get(position)
                .getServices(), imageLoader);
        holder.gridView.setAdapter(gridviewAdapter);
        // 设置选中的时候为透明
        holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The listener is replaced on each bind and captures this row's position, so taps look up
        // the group now shown.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int posin, long id) {
                // Cells at or past the real count are the padding cell ServiceGridAdapter adds,
                // e.g. 3 services make 4 cells and a tap on cell 3 is ignored.
                int size = serviceNames.get(position).getServices().size();
                if (posin < size) {
                    String from = serviceNames.get(position).getServices().get(posin).getFrom();
                    boolean local = serviceNames.get(position).getServices().get(posin).isLocal();
                    String name = serviceNames.get(position).getServices().get(posin).getName();
                    // Non-local services all go through NewServiceActivity, identified by their
                    // from and name.
                    if (!local) {
                        Intent intent = new Intent(activity, NewServiceActivity.class);
                        intent.putExtra("local", local);
                        intent.putExtra("from", from);
                        intent.putExtra("name", name);
                        activity.startActivity(intent);
                    } else {
                        HashMap<String, String> map = fragment.readServiceMap();
                        // A from value with no entry in the map gives null, and the tap then does
                        // nothing.
                        String classname = map.get(from);

                        if (classname != null) {
                            Class java;
                            try {
                                java = Class.forName(classname);
                                // The type test builds instances through the class's no-argument
                                // constructor, and builds a second one when the first is not a
                                // BaseActivity.
                                if (java.newInstance() instanceof BaseActivity
                                        || java.newInstance() instanceof FragmentActivity) {
                                    // The resolved class itself becomes the Intent's target.
                                    Intent intent = new Intent(activity,
                                            Class.forName(classname));
                                    activity.startActivity(intent);
                                } else {
                                    // Other classes are not started directly; their name goes to
                                    // NewServiceActivity with the local flag.
                                    Intent intent = new Intent(activity, NewServiceActivity.class);
                                    intent.putExtra("local", local);
                                    intent.putExtra("classname", classname);
                                    activity.startActivity(intent);
                                }

                            } catch (InstantiationException e) {
                                // Load and instantiation failures are only printed, so the tap has
                                // no visible effect.
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        return cview;
    }

    /**
     * 相关控件的绑定
     */
    class ServiceListViewHolder {
        private TextView nameView;
        private GridView gridView;
    }
}
