/*
 * Renders a list of modules, each a title followed by a grid of goods. Each bind tints the divider
 * with the theme color and gives the grid a new IntegralGoodsAdapter over the module's goods. It
 * also attaches a click listener that opens the good detail screen, passing the goods id and the
 * statement set through setStatement.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.activities.IntegarlGoodDetailActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.Good;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.views.LineGridView;
import com.drabetro.fszx.R;

import java.util.List;

/**
 * 
 * 模块
 * 
 */
@SuppressLint("InflateParams")
public class ModuleLoopAdapter extends BaseListAdapter<ModuleLoopEntity> {

	/**
	 * Forwarded to the detail screen. It is read when a click happens, so a value set after
	 * binding still applies.
	 */
	private String statement;

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		IntegarlModuleHolder holder = null;
		if (convertView == null) {
			holder = new IntegarlModuleHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.integarl_module, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.module_name);
			holder.gridView = (LineGridView) convertView.findViewById(R.id.gv);
			holder.divider = convertView.findViewById(R.id.line_theme);
			convertView.setTag(holder);
		} else {
			holder = (IntegarlModuleHolder) convertView.getTag();
		}

		// Applied on every bind, so a recycled row always picks up the current theme color.
		holder.divider.setBackgroundColor(ActivityUtils.getThemeColor(context));
		final ModuleLoopEntity moduleLoopEntity = items.get(position);
		// For a null entity the row keeps whatever title, grid and listener a recycled view
		// already had.
		if (moduleLoopEntity != null) {

			final List<Good> module_data = moduleLoopEntity.getModule_data();

			//GV的OnClickLinstener
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position is the grid position and indexes module_data directly, which relies
					// on the grid adapter showing the goods in list order.
					if (module_data != null && module_data.get(position) != null) {
						String goods_id = module_data.get(position).getGoods_id();
						openGoodDetail(goods_id);

					}
				}
				private void openGoodDetail(String goods_id) {
					Intent intent = new Intent(context, IntegarlGoodDetailActivity.class);
					intent.putExtra("goods_id", goods_id);
					intent.putExtra("statement", statement);
					context.startActivity(intent);
				}
			});

			// A new goods adapter is created on every bind instead of being reused from the
			// holder.
			IntegralGoodsAdapter goodsAdapter = new IntegralGoodsAdapter();
			holder.gridView.setAdapter(goodsAdapter);
			goodsAdapter.setItems(context, module_data);

			holder.titleView.setText(moduleLoopEntity.getModule_name());
		}
		return convertView;
	}

	private class IntegarlModuleHolder {
		public TextView titleView;
		public LineGridView gridView;
		public View divider;
	}

	/**
	 * Should be called before the user taps a good so the detail screen receives the value.
	 */
	public void setStatement(String statement) {
		this.statement = statement;
	}

}
