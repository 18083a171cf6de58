/*
 * Shows a two-pane subscription picker for one menu: the left list holds indicator types that
 * AppData returns for the menuID extra, and the right list shows the child entries that the map
 * keeps under the chosen type's id. After layout, a posted click on position 0 runs onItemClick,
 * which recolors the type rows and swaps the child list. A category event from EventBus reloads
 * the map, and the text at the top right finishes the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.MenuChildAdapter;
import com.drabetro.cloud.adapters.IndicatorTypeAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.fszx.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndicatorSubAty extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView typeListView,childListView;
	private List<IndicatorEntity.Indicator> indicatorList;
	private List<MenuChildEntity> menuChildList;
	/**
	 * Keyed by indicator id. Lists taken from this map are edited in place by the removals below,
	 * so each removal lasts for as long as this map is held.
	 */
	private HashMap<Integer,List<MenuChildEntity>> childMenuMap;
	private IndicatorTypeAdapter typeAdapter;
	private MenuChildAdapter childAdapter;
	private Context context;
	private int menuId;
	private TextView rightText,centerText;
	/**
	 * Position that is clicked automatically after the first layout. The shown code never changes
	 * it from 0.
	 */
	private int selectedPosition = 0;
	private int themeColor;
	@Override
	protected int getLayoutId() {
		return R.layout.aty_indicatorsub;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		context = this;
		// -1 is used when the extra is absent, and it is passed on to AppData unchanged.
		menuId = getIntent().getIntExtra("menuID", -1);
		menuChildList = new ArrayList<MenuChildEntity>();
		indicatorList = AppData.getInstance().getMenus(context,menuId);
		childMenuMap = AppData.getInstance().getMenusHashMap(context,menuId);
	}

	@Override
	protected void initView() {
		themeColor = ActivityUtils.getThemeColor(context);
		typeListView = (ListView) findView(R.id.lv_indicatype);
		childListView = (ListView) findView(R.id.lv_indicachild);
		childAdapter = new MenuChildAdapter(context,menuChildList);
		childListView.setAdapter(childAdapter);
		typeAdapter = new IndicatorTypeAdapter(activity,indicatorList);
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(this);
		rightText = (TextView) findView(R.id.tx_indicatorright);
		rightText.setTextColor(themeColor);
		rightText.setText(getString(R.string.subscribe_over));
		rightText.setOnClickListener(this);
		centerText = (TextView) findView(R.id.tx_indicatorcentra);
		centerText.setText(getString(R.string.subscribe_reco));
		// When the first type's name equals the subscribe_default string, the first child of that
		// type is dropped. Item 0 must exist, and the map must hold a non-empty list for its id.
		if(getString(R.string.subscribe_default).equals((((IndicatorEntity.Indicator)typeListView.getAdapter().getItem(0))).getName())){
			List<MenuChildEntity> list = childMenuMap.get((((IndicatorEntity.Indicator)typeListView.getAdapter().getItem(0))).getId());
			list.remove(0);
		}
	}

	@Override
	protected void afterViewInit() {
		EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
		typeListView.post(new Runnable() {
			
			@Override
			public void run() {
				// Posted so that it runs after the list has laid out its rows; before that,
				// getChildAt returns null. performItemClick sends the click to onItemClick through
				// the listener set in initView.
				typeListView.performItemClick(typeListView.getChildAt(selectedPosition), selectedPosition, typeListView.getItemIdAtPosition(selectedPosition));// 模拟第一次加载后，选中第一项item
			}
		});
	}
	@Override
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.tx_indicatorright:
				finishActi(this, 1);
				break;
			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	
		int size = 0;
		switch (parent.getId()) {
	    case R.id.lv_indicatype:
			// Walks only the rows currently attached to the list and compares each child index
			// with the clicked position. The match gets the theme color on its title and left bar
			// and a white background; the other rows get grey tones and a transparent background.
			for ( size = 0; size < parent.getChildCount(); size++) {
				TextView tx = (TextView) typeListView.getChildAt(size).findViewById(R.id.tv_typetitle);
				if (size==position){
					typeListView.getChildAt(size).findViewById(R.id.leftbgline).setBackgroundColor(themeColor);
					tx.setTextColor(themeColor);
					typeListView.getChildAt(size).setBackgroundColor(Color.rgb(255, 255, 255));
				}else {
					typeListView.getChildAt(size).findViewById(R.id.leftbgline).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
					tx.setTextColor(getResources().getColor(R.color.color_9c9c9c));
					typeListView.getChildAt(size).setBackgroundColor(Color.TRANSPARENT);
				}
			}
			IndicatorEntity.Indicator entity = ((IndicatorEntity.Indicator)parent.getAdapter().getItem(position));
			// With no list under this id, the child pane keeps whatever it showed before.
			if(childMenuMap.get(entity.getId())!=null){
				List<MenuChildEntity> list = childMenuMap.get(entity.getId());
				if (list == null || list.size() == 0) {
				}else{
					// A leading entry whose name is the subscribe_headline string is dropped
					// before display. The list stays in the map, so a later click on the same type
					// checks the new first entry.
					if(getString(R.string.subscribe_headline).equals(list.get(0).getName())){
						list.remove(0);
					}
					childListView.setSelection(0);
				}
				// Empty lists reach this call as well, so the child pane is handed the empty list
				// rather than keeping the old rows.
				childAdapter.replaceAll(list);
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Called by EventBus under the name registered in afterViewInit. Only the map is replaced; the
	 * child pane changes on the next type click.
	 */
	public void EBCategoryUpdate(EBCategoryEntity item) {
		childMenuMap = AppData.getInstance().getMenusHashMap(context,menuId);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the register call in afterViewInit, so no category updates are received once
		// the screen has stopped.
		EventBus.getDefault().unregister(this);
	}
}
