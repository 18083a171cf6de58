/*
 * Runs the consult search screen, which shows saved history terms and recommended terms as
 * tappable tag groups and searches through ApiManager when the search icon or a tag is tapped.
 * History is loaded from local storage under "CONSULT_SEARCH_HISTORY", and recommended terms come
 * from the names in the launching intent's "MenuChildEntityListData" extra. Each search shows a
 * progress dialog, updates historyList, redraws the history group and then sends the request. A
 * successful response fills the result list and hides the history and recommend areas, which come
 * back once the input is emptied. History is written back on the back button and again in
 * onDestroy.
 */
package com.drabetro.cloud.activities.consult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuChildEntityListData;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.views.MultipleTextViewGroup;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchConsultActivity extends BaseActivity implements
		TextWatcher, AdapterView.OnItemClickListener {

	private TextView backButton;
	private EditText searchEditText;
	private TextView deleteHistoryButton;
	private ImageView clearSearchButton;
	private ImageView searchButton;
	private MultipleTextViewGroup historyGroup;
	private MultipleTextViewGroup recommendGroup;
	/**
	 * Term order for the history tag group: a repeated term moves to index 0, and a new term is
	 * appended at the end.
	 */
	private List<String> historyList;
	private ListView resultListView;
	private BrokeItemAdapter resultAdapter;
	private List<NewBrokeItem> results;
	private View dividerLine;
	private RelativeLayout textLayout;
	/**
	 * Replaced on every showLoading call, so the callbacks and onDestroy only dismiss the most
	 * recent dialog.
	 */
	private ProgressDialog progressDialog;
	private LinearLayout searchLayout;
	/**
	 * Indexed by tag position in recommendGroup, because the group is filled from this same list.
	 */
	private List<String> recommendList;

	@Override
	public void onClick(View v) {
		// Read before the switch, but only the search case uses it.
		String content = searchEditText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			// Saves history before finishing; onDestroy saves it a second time.
			FileUtlis.saveDataToLocate(activity, "CONSULT_SEARCH_HISTORY",
					historyList);
			finishActi(this, 1);
			break;
		case R.id.delete_search:
			searchEditText.setText("");
			clearSearchButton.setVisibility(View.INVISIBLE);
			break;

		case R.id.search:
			// Blank input, after trimming, does nothing: no dialog, no history entry and no
			// request.
			if (!StringUtils.isEmpty(content)) {
				// Shown before the request; both the failure and success callbacks dismiss it.
				showLoading();
				saveToHistory(content);
				search(content);
			}
			break;
		case R.id.delete_history:
			// Clears only the in-memory list; the stored copy is overwritten the next time history
			// is saved on back or destroy.
			historyList.clear();
			historyGroup.clearTextViews();
			break;
		}
	}

	@Override
	protected int getLayoutId() {

		return R.layout.search_consult;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Null when nothing has been stored yet, which the check below turns into an empty list.
		historyList = (List<String>) FileUtlis.loadDataFromLocate(activity,
				"CONSULT_SEARCH_HISTORY");
		if (historyList == null) {
			historyList = new ArrayList<String>();
		}
		recommendList = new ArrayList<String>();
		// The extra is optional; if it is missing or its list is empty, recommendList stays empty.
		MenuChildEntityListData mMenuChildEntityListData=(MenuChildEntityListData) getIntent().getSerializableExtra("MenuChildEntityListData");
		if (mMenuChildEntityListData!=null) {
			List<MenuChildEntity> mlist=mMenuChildEntityListData.getList();
			if (mlist!=null&& mlist.size()!=0) {
				for(MenuChildEntity menuChildEntity:mlist){
					// Null entries are skipped, so recommendList positions can differ from
					// positions in the menu list.
					if(menuChildEntity!=null){
						recommendList.add(menuChildEntity.getName());
					}
				}
			}
		}
	}

	@Override
	protected void initView() {
		backButton = (TextView) findView(R.id.back);
		BgTool.setTextBgIcon(activity, backButton, R.string.txicon_top_back_48,
				ActivityUtils.getThemeColor(activity), true);

		searchEditText = (EditText) findView(R.id.search_et);
		clearSearchButton = (ImageView) findView(R.id.delete_search);
		searchButton = (ImageView) findView(R.id.search);
		historyGroup = (MultipleTextViewGroup) findView(R.id.search_history_mtv);
		recommendGroup = (MultipleTextViewGroup) findView(R.id.search_recommend_mtv);
		textLayout = (RelativeLayout) findView(R.id.rl_text);
		dividerLine = findView(R.id.line);
		resultListView = (ListView) findView(R.id.search_listview);
		deleteHistoryButton = (TextView) findView(R.id.delete_history);
		searchLayout = (LinearLayout) findView(R.id.ll_search);
	}

	@SuppressWarnings({ "unchecked", "serial", "rawtypes" })
	@Override
	protected void afterViewInit() {
		// Needs historyList from initData to be set already.
		historyGroup.setTextViews(historyList);
		ActivityUtils.setViewPictureColor(this, searchLayout,
				ActivityUtils.getThemeColor(this));
		ActivityUtils.setViewPictureColor(this, searchButton,
				ActivityUtils.getThemeColor(this));
		ActivityUtils.setViewPictureColor(this, searchLayout,
				ActivityUtils.getThemeColor(this));
		ActivityUtils.setViewPictureColor(this, clearSearchButton,
				ActivityUtils.getThemeColor(this));
		backButton.setOnClickListener(this);
		clearSearchButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEditText.addTextChangedListener(this);
		deleteHistoryButton.setOnClickListener(this);
		deleteHistoryButton.setTextColor(ActivityUtils.getThemeColor(this));
		results = new ArrayList<NewBrokeItem>();
		resultAdapter = new BrokeItemAdapter(activity, results, true);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(this);
		// Hidden until the first successful search.
		resultListView.setVisibility(View.GONE);
		historyGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {

			@Override
			public void onItemClick(View v, int index) {
				TextView tv = (TextView) v;
				String content = tv.getText().toString().trim();
				if (!StringUtils.isEmpty(content)) {
					// Setting the text fires afterTextChanged, which shows the clear button
					// because the text is not empty.
					searchEditText.setText(content);
					showLoading();
					saveToHistory(content);
					search(content);
				}
			}
		});
		recommendGroup.setTextViews(recommendList);
		recommendGroup
				.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
					@Override
					public void onItemClick(View v, int index) {
						if (recommendList != null) {
							// The index from the tag click is used directly, which relies on the
							// group being built from recommendList in afterViewInit.
							searchEditText.setText(recommendList.get(index));
							showLoading();
							saveToHistory(recommendList.get(index));
							search(recommendList.get(index));
						}

					}
				});
	}

	/**
	 * The history group is redrawn before the request, so a moved or newly added term shows while
	 * the response is pending.
	 */
	protected void search(String content) {
		historyGroup.clearTextViews();
		historyGroup.setTextViews(historyList);
		ApiManager.getInstance().searchConsult(activity, content,
				new AccountCallbacks.BrokeListCallback() {

					@Override
					public void onFailure(String arg0) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						ToastUtils.show(activity, arg0);
					}

					@Override
					public void onSuccess(NewsBrokeItemEntity result) {
						// Null data shows a toast and leaves the current views as they are. A
						// non-null empty list still switches to the result list, which then shows
						// no rows.
						if (result.getData() != null) {
							resultAdapter.clearItems();
							List<NewBrokeItem> list = result.getData();
							resultAdapter.addItems(list);
							dividerLine.setVisibility(View.GONE);
							textLayout.setVisibility(View.GONE);
							historyGroup.setVisibility(View.GONE);
							recommendGroup.setVisibility(View.GONE);
							resultListView.setVisibility(View.VISIBLE);
						} else {
							ToastUtils.show(activity, getResources().getString(R.string.load_fail_null));
						}
						// Dismissed after either branch so the dialog never outlives the response.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
                });
	}

	/**
	 * A term already present moves to the front, and a new term goes to the end. For example,
	 * ["a","b","c"] saving "c" gives ["c","a","b"], and saving "d" gives ["a","b","c","d"].
	 */
	private void saveToHistory(String text) {
		if (historyList != null && historyList.size() != 0) {
			for (int i = 0; i < historyList.size(); i++) {
				String data = historyList.get(i);
				if (data.equals(text)) {
					// remove(Object) drops the first equal element, which is index i because no
					// earlier entry matched.
					historyList.remove(data);
					historyList.add(0, data);
					// Returns so that a moved term is not also appended below.
					return;
				}
			}
			historyList.add(text);
		} else {
			historyList.add(text);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only input counts as empty and restores the history and recommend view over
		// the results.
		if (searchEditText.getText().toString().trim().length() == 0) {
			clearSearchButton.setVisibility(View.INVISIBLE);
			resultListView.setVisibility(View.GONE);
			dividerLine.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			historyGroup.setVisibility(View.VISIBLE);
			recommendGroup.setVisibility(View.VISIBLE);
		} else {
			clearSearchButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewBrokeItem mNewBrokeItem;
		// The click position includes header rows, so the header count is subtracted to get the
		// adapter index.
		if (resultListView.getHeaderViewsCount() != 0) {
			mNewBrokeItem = resultAdapter.getItem(position
					- resultListView.getHeaderViewsCount());
		} else {
			mNewBrokeItem = resultAdapter.getItem(position);
		}
		// When offline, only a toast is shown; the row is not marked read and nothing opens.
		if (AppUtil.isNetworkAvailable(activity)) {
			// 设置点击之后文字的颜色
			ReadedRecords.setViewReadedColor(activity, view);

			Intent intent = new Intent(activity, ConsultTwoDetailActivity.class);

			intent.putExtra("contentId", mNewBrokeItem.getCid());
			activity.startActivity(intent);
			AnimationUtil.setAcitiityAnimation(activity, 0);
		} else {
			ToastUtils.show(activity, activity.getString(R.string.nonet));
		}
	}

	private void showLoading() {
		// A new dialog is created on every call, and only this latest one is kept in
		// progressDialog.
		progressDialog = ProgressDialog.show(activity, "",
				getResources().getString(R.string.loading));
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity is torn down so the dialog is not left attached to a
		// finishing window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
		// Saves history even after a back-button save, so later changes in memory are not lost.
		FileUtlis.saveDataToLocate(activity, "CONSULT_SEARCH_HISTORY",
				historyList);
	}
}
