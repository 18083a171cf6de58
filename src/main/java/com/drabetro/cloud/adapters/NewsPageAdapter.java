/*
 * Builds one page fragment per menu entry, choosing the fragment class from the entry's type and,
 * for "app" entries, from its appid. Changes are staged in pendingFragments: setEntities rebuilds
 * it from a new list, while addEntity and removeEntity seed it from the current pages.
 * commitChanges then removes the old fragments in one transaction, swaps the staged list in and
 * notifies the pager. Because getItemPosition returns POSITION_NONE, every page is recreated.
 * Entries that are null or have an empty type get no page, so page indices can differ from
 * menuEntities indices.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.drabetro.cloud.activities.consult.ConsultTwoTabFragment;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.BrokeTabFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.NewsItemFragment;
import com.drabetro.cloud.fragments.PersonalFragment;
import com.drabetro.cloud.fragments.PublicPlatformFragment;
import com.drabetro.cloud.fragments.ReadmeFragment;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.cloud.fragments.TwoWeiFragment;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 该适配器属性
 * 1.setEntities 根据传入的条目重新生成 pendingFragments
 * 2.commitChanges 用 pendingFragments 替换 fragments
 */
public class NewsPageAdapter extends FragmentStatePagerAdapter {
	/**
	 * Current pages, indexed by pager position.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private List<MenuChildEntity> menuEntities;
	private FragmentManager fragmentManager;
	/**
	 * Staging list that commitChanges empties after each swap.
	 */
	private List<BaseFragment> pendingFragments = new ArrayList<BaseFragment>();
	private LinkFragment.ChangeViewListener changeViewListener;

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	public NewsPageAdapter(FragmentManager fm, List<MenuChildEntity> entities, LinkFragment.ChangeViewListener listener) {
		super(fm);
		this.fragmentManager = fm;
		// A null list becomes empty; otherwise the caller's list is kept by reference, so
		// addEntity and removeEntity change it.
		this.menuEntities = entities == null ? new ArrayList<MenuChildEntity>() : entities;
		this.changeViewListener = listener;
		// The first set of pages is filled directly, without a fragment transaction.
		rebuildFragments();
	}

	private void rebuildFragments() {
		fragments.clear();
		for (MenuChildEntity entity : menuEntities) {
			if ((entity != null) && !StringUtils.isEmpty(entity.getType())) {
				fragments.add(createFragment(entity));
			}
		}
	}

	private BaseFragment createFragment(MenuChildEntity entity) {
		BaseFragment fragment = null;
		Bundle bundle = null;
		if (entity != null) {
			// Callers check for a non-empty type first, so getType() is not null here.
			if (entity.getType().equals("media")) {
				fragment = new ReadmeFragment();
				bundle = new Bundle();
				bundle.putInt("menu_id", entity.getMenuid());
			} else if (entity.getType().equals("link")) {
				// 链接类型
				bundle = new Bundle();
				bundle.putString("url", entity.getUrl());
				fragment = new LinkFragment();
			} else if (entity.getType().equals("stream")) {
				fragment = new TelevisionFragment();
				bundle = new Bundle();
				bundle.putSerializable("entity", entity);
				bundle.putSerializable("isReload", false);
			} else if (entity.getType().equals("app")) {
				// Every appid branch below assigns a fragment. Appids 10002 and 10015 get a
				// ConsultTwoTabFragment with an empty bundle.
				bundle = new Bundle();
				if (entity.getAppid() == 210) {
					fragment = new BrokeTabFragment();
					bundle = new Bundle();
					bundle.putSerializable("entity", entity);
				} else if (entity.getAppid() == 10002) {
					fragment = new ConsultTwoTabFragment();
				} else if (entity.getAppid() == 10015) {
					fragment = new ConsultTwoTabFragment();
				} else if (entity.getAppid() == 10018) {
					fragment = new TwoWeiFragment();
					bundle = new Bundle();
					bundle.putBoolean("hideBack", true);
					// The navigation is hidden when the entry has a non-zero parent id.
					boolean hideNav = (entity.getParentid() != 0);
					bundle.putBoolean("hideNav", hideNav);
				} else if (entity.getAppid() == 212) {
					fragment = new ServiceFragment();
					bundle = new Bundle();
					bundle.putSerializable("entity", entity);
				} else if (entity.getAppid() == 209 || entity.getAppid() == 213) {
					// 视频(频道)
					fragment = new TelevisionFragment();
					bundle = new Bundle();
					bundle.putSerializable("entity", entity);
					bundle.putBoolean("isReload", false);
				} else if (entity.getAppid() == 308) {
					fragment = new PublicPlatformFragment();
					bundle = new Bundle();
					bundle.putSerializable("entity", entity);
				} else {
					//其他应用
					bundle = new Bundle();
					bundle.putSerializable("entity", entity);
					fragment = new NewsItemFragment();
				}
			} else if (entity.getType().equals("lbs")) {
				// 本地圈子
				bundle = new Bundle();
				bundle.putSerializable("entity", entity);
				fragment = new LocalFragment();
			} else if (entity.getType().equals("individualization")) {
				// 个人中心
				fragment = new PersonalFragment();
				bundle = new Bundle();
				bundle.putSerializable("entity", entity);
				fragment.setArguments(bundle);
			} else {
				bundle = new Bundle();
				bundle.putSerializable("entity", entity);
				fragment = new NewsItemFragment();
			}
			// Every created fragment gets its bundle and the shared changeViewListener here.
			if (fragment != null) {
				fragment.setArguments(bundle);
				fragment.setChangeViewByLink(changeViewListener);
			}
		}
		return fragment;
	}

	public BaseFragment getFragment(int index) {
		return fragments.get(index);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	// 返回 POSITION_NONE，使 notifyDataSetChanged 时重建所有页面
	@Override
	public int getItemPosition(Object object) {
		return FragmentStatePagerAdapter.POSITION_NONE;
	}

	public void setEntities(List<MenuChildEntity> menuEntities) {
		// The incoming list is copied, so later additions and removals do not touch the caller's
		// list.
		this.menuEntities = (menuEntities == null) ? new ArrayList<MenuChildEntity>() : new ArrayList<MenuChildEntity>(menuEntities);
		pendingFragments.clear();
		for (MenuChildEntity entity : this.menuEntities) {
			//为空则跳过
			if (entity == null)
				continue;
			if (!StringUtils.isEmpty(entity.getType())) {
				BaseFragment fragment = createFragment(entity);
				if (fragment != null) {
					pendingFragments.add(fragment);
				}
			}
		}
		// The new entries take effect at once; there is no separate commit step for callers.
		commitChanges();
	}

	//To commit all changes
	public void commitChanges() {
		if (fragments != null) {
			// Old fragments are removed from the manager so the state adapter does not reuse them
			// after the swap; commitAllowingStateLoss lets this run even after the host state is
			// saved.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			// A copy, so the clear below does not empty the live page list.
			fragments = new ArrayList<BaseFragment>(pendingFragments);

			pendingFragments.clear();
			notifyDataSetChanged();
		}
	}

	public ArrayList<MenuChildEntity> getEntities() {
		// The cast requires menuEntities to be an ArrayList. setEntities and the null case always
		// create one, but the constructor keeps whatever list was passed in.
		return (ArrayList<MenuChildEntity>) this.menuEntities;
	}

	public void addEntity(MenuChildEntity entity) {
		if ((entity != null) && !StringUtils.isEmpty(entity.getType())) {
			// If nothing is staged, staging starts from the current pages so the new page is
			// appended after them.
			if (pendingFragments.isEmpty()) {
				pendingFragments = new ArrayList<BaseFragment>(fragments);
			}
			pendingFragments.add(createFragment(entity));
			menuEntities.add(entity);
			commitChanges();
		}
	}

	/**
	 * entity must not be null, because its menu id is read for each comparison.
	 */
	public void removeEntity(MenuChildEntity entity) {
		if (pendingFragments.isEmpty()) {
			pendingFragments = new ArrayList<BaseFragment>(fragments);
		}
		if (menuEntities != null) {
			// 查找这个 menuid 对应的位置
			int fragmentIndex = 0;
			// Every entry with the same menu id is removed. For example, with entries [id1 news,
			// id2 empty-type, id3 link], removing id3 reaches i = 2 with fragmentIndex 1, so
			// pendingFragments[1] is removed.
			for (int i = 0; i < menuEntities.size(); i++) {
				// Skipped null or empty-type entities have no page, so fragmentIndex tracks the
				// page position separately. After a removal the item shifted into i is checked too.
				MenuChildEntity current = menuEntities.get(i);
				boolean hasPage = (current != null) && !StringUtils.isEmpty(current.getType());
				if ((current != null) && entity.getMenuid() == current.getMenuid()) {
					//根据下标删除源中对应条目
					menuEntities.remove(i);
					if (hasPage)
						pendingFragments.remove(fragmentIndex);
					i--;
				} else if (hasPage) {
					fragmentIndex++;
				}
			}

			// Commits even when nothing matched, which still recreates all pages.
			commitChanges();
		}

	}

	/**
	 * 刷新 link 类型的 Fragment
	 *
	 * @param oldPosition 切换选项卡前的oldPosition
	 */

	public void reloadLinkPage(int oldPosition) {
		// The position must be in range and the page there must be a link page.
		if ((fragments.size() > oldPosition) && (fragments.get(oldPosition) instanceof LinkFragment)) {
			if (fragments.get(oldPosition) != null)
				(fragments.get(oldPosition)).reloadWebView();
		}
	}

	public boolean isLinkPosition(int index) {
		// Used to tell whether the page at index is a link page; an index past the end gives
		// false.
		return (fragments.size() > index) && (fragments.get(index) instanceof LinkFragment);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		try {
			// Titles come from menuEntities, not from fragments. Any exception falls back to the
			// first entry's name.
			return menuEntities.get(position).getName();
		} catch (Exception e) {
			//位置索引出现错误
			return menuEntities.get(0).getName();
		}
	}

}
