/*
 * Backs an expandable list in which each group is a section title and its children are
 * important-news items, held in two parallel lists matched by index. Child rows are converted to
 * NewItem and drawn by NewsItemUtils in style 3, using the layout model read from the splash
 * configuration. Group headers are plain TextViews, and the tree view's header callbacks reuse the
 * group titles so the pinned header names the current section. setData applies read state to every
 * child list before swapping in new data.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImportantNewsTreeAdapter extends BaseExpandableListAdapter implements
        IphoneTreeView.TreeHeaderAdapter{
	
	/**
	 * titles.get(i) heads childLists.get(i); the group count comes from titles, so child lookups
	 * check childLists' size separately.
	 */
	private ArrayList<String> titles;
	private ArrayList<List<ImportantNewsEntity.ImportantNews>> childLists;

	private Context context;
    private LayoutInflater inflater;
    private int newsItemStyle=3;
    private IphoneTreeView treeView;
    /**
     * Read by getGroupStatus; no code in this class writes to it, so every group reports 0.
     */
    private HashMap<Integer, Integer> groupStates ;
    private SplashStartEntity.Display.Layout.Model model;
    /**
     * The model stays null when the splash entity, its display or its layout is null, and
     * NewsItemUtils receives that null.
     */
    @SuppressLint("UseSparseArrays") 
	public ImportantNewsTreeAdapter(ArrayList<String> titleName,ArrayList<List<ImportantNewsEntity.ImportantNews>> lists,IphoneTreeView iphoneTreeView, Context context) {  
         this.titles = titleName;
         this.childLists = lists;
    	 this.treeView = iphoneTreeView;
    	 this.context = context;
         SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
 		 model = entity == null || entity.getDisplay() == null || entity.getDisplay().getLayout() == null ? null
 				: entity.getDisplay().getLayout().getModel();
 		 newsItemStyle = 3;

         groupStates = new HashMap<Integer, Integer>();
    } 
    
    /**
     * Does nothing unless both arguments are non-null. Titles are replaced first, then each child
     * list gets its read property set, and only then are the children replaced and a redraw
     * requested.
     */
    public void setData(ArrayList<String> titleName,ArrayList<List<ImportantNewsEntity.ImportantNews>> lists){
    	if(titleName != null && lists != null){

    		this.titles = titleName;
    		int length = lists.size();
        	for(int i=0; i<length;i++){
        		List<ImportantNewsEntity.ImportantNews> mNewItemList = lists.get(i);
        		AppUtil.setReadedProperty1(context,mNewItemList);
        	}
    		this.childLists = lists;

    		this.notifyDataSetChanged();
    	}
   }
     
    @Override  
    public int getGroupCount() {  
   	 return titles == null ? 0 : titles.size();
    }  
  
    @Override
    public int getChildrenCount(int groupPosition) {  
        // Returns 0 for a missing or null child list, so a group with a title but no children
        // shows nothing under it.
        return childLists != null && childLists.size() > groupPosition 
        		       && childLists.get(groupPosition) != null ? childLists.get(groupPosition).size() : 0;  
    }  
  
    /**
     * Returns the group's child list, not its title.
     */
    @Override  
    public Object getGroup(int groupPosition) { 
   	 return childLists != null && childLists.size() > groupPosition ? childLists.get(groupPosition) : null;
    }
  
   
    @Override
    public Object getChild(int groupPosition, int childPosition) {  
        return  childLists != null && childLists.size() > groupPosition 
  		       && childLists.get(groupPosition).size() > childPosition ? 
  				   childLists.get(groupPosition).get(childPosition) : null;
    }
  
  
    /**
     * Ids are plain positions, so a child id is unique only within its own group.
     */
    @Override
    public long getGroupId(int groupPosition) {  
        return groupPosition;  
    }  
  
  
    @Override
    public long getChildId(int groupPosition, int childPosition) {  
        return childPosition;  
    }
  
    @Override
    public boolean hasStableIds() {  
        return true;  
    }  
  
    /**
     * Reuses convertView as a TextView, which holds because every group header comes from
     * createGroupHeaderView.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {  
    	TextView textView;
   	 if (convertView == null) {
            textView = createGroupHeaderView(context);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
   	 
   	 textView.setText(titles.get(groupPosition));
        return convertView;  
    }  
    
     /**
      * Builds a full-width header DIMEN_60PX tall with a DIMEN_20PX left padding and 14sp grey
      * text on a light grey background.
      */
     public TextView createGroupHeaderView(final Context context) {
         TextView textView = new TextView(context);

         textView.setLayoutParams(new AbsListView.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT,
                 (int)context.getResources().getDimension(R.dimen.DIMEN_60PX)));

         textView.setGravity(Gravity.CENTER_VERTICAL);
         textView.setPadding((int)context.getResources().getDimension(R.dimen.DIMEN_20PX), 0, 0, 0);
         textView.setTextSize(14);
         textView.setTextColor(context.getResources().getColor(R.color.color_666666));
         textView.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));

         return textView;
     }
     
    /**
     * The inflater is created on first use. Unlike getChild, this method does not check indexes
     * before converting the item.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {  
        if(inflater == null){
        	inflater = LayoutInflater.from(context);
        }
        
        NewItem  newItem = ActivityUtils.importantNewsToNewItem(childLists.get(groupPosition).get(childPosition));
        
	    return  NewsItemUtils.getNewsItemView(context, inflater, newItem, newsItemStyle, model, convertView, parent);
    }
    
  
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {  
        return true;  
    }

    // header state for the pinned group header of the tree view
    @Override  
    public int getTreeHeaderState(int groupPosition, int childPosition) {  
        // Returns codes that IphoneTreeView interprets. For a group with 3 children, child 2 gives
        // 2, a collapsed group's header row (childPosition -1) gives 0, and other rows give 1. For
        // an empty group, childrenCount - 1 is -1, so the header row returns 2 before the
        // collapsed check is reached.
        int childrenCount = getChildrenCount(groupPosition);  
        if (childPosition == childrenCount - 1) {  
            return 2;  
        } else if(childPosition == -1 &&!treeView.isGroupExpanded(groupPosition)){  
            return 0;  
        }else{  
            return 1;  
  
        }  
    }  
    
	/**
	 * Ignores alpha; the header must be a TextView.
	 */
	@Override
	public void updateHeader(View header, int groupPosition,
			int childPosition, int alpha) {
        ((TextView) header).setText(titles.get(groupPosition));
	}

	@Override
	public void setGroupStatus(int groupPosition, int state) {
	}

	@Override
	public int getGroupStatus(int groupPosition) {
		return groupStates.containsKey(Integer.valueOf(groupPosition)) ? groupStates
				.get(Integer.valueOf(groupPosition)).intValue()
				: 0;
	}


}
