/*
 * Binds rule entries into rows of a name and a count for the points page, recycling rows through a
 * ViewHolder tag. It has no constructor of its own, so its list and context are whatever the base
 * class fields hold.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.RuleEntity;
import com.drabetro.fszx.R;

/**
 * 我的积分页面列表的适配器
 */
public class RuleAdapter extends BaseListAdapter<RuleEntity> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.myintegarl_item_lv, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_myintegarl_item_lv_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_myintegarl_item_lv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RuleEntity ruleEntity = items.get(position);
        // A null entry skips binding and leaves the row's text unchanged.
        if (null != ruleEntity) {
            holder.nameView.setText(ruleEntity.getName());
            holder.countView.setText(ruleEntity.getCount());
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView nameView;
        public TextView countView;
    }

}
