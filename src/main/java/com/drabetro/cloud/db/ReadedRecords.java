/*
 * Tracks which content items the user has opened and greys out their titles. Lookups and inserts
 * go through DatabaseManager against newsReadedTable, with a new DatabaseProvider built for each
 * call. Saving also records the id through AppUtil alongside the database row.
 */
package com.drabetro.cloud.db;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.views.CmsLinearLayout;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadedRecords {
    public static boolean isContentRead(Context context, String contenid) {
        return DatabaseManager.getInstance(context).exists(new DatabaseProvider(context), NewReadedItem.class, "newsReadedTable", " where contentid = ?", new String[]{contenid});
    }

    public static List<NewReadedItem> getReadedItems(Context context) {
        List<NewReadedItem> mNewsNewReadedItems = new ArrayList<NewReadedItem>();
        mNewsNewReadedItems = DatabaseManager.getInstance(context).queryList(new DatabaseProvider(context), NewReadedItem.class, "newsReadedTable", "", new String[]{});
        return mNewsNewReadedItems;
    }

    /**
     * Returns whether the item was already read before this call. True leaves the table untouched;
     * false means a new row with readed set to 1 was just saved.
     */
    public static boolean markContentRead(Context context,String contenid){
        boolean isRead = isContentRead(context,contenid);
        if(!isRead){
            NewReadedItem item = new NewReadedItem(contenid,1);
            saveReadedItem(context,item);
        }
        return isRead;
    }

    public static void saveReadedItem(Context context ,NewReadedItem mNewReadedItem){
        //放到内存中
        AppUtil.addStringToReadedString(context,mNewReadedItem.getContentid());
        DatabaseManager.getInstance(context).save(new DatabaseProvider(context), mNewReadedItem);
    }

    /**
     * A readid of 1 gives the read grey color_8c8c8c; any other value gives the unread
     * color_262626.
     */
    public static void setReadedTextColor(Context context, int readid, TextView text){
        if(readid==1){
            text.setTextColor(context.getResources().getColorStateList(R.color.color_8c8c8c));
        }else {
            text.setTextColor(context.getResources().getColorStateList(R.color.color_262626));
        }
    }


    /**
     * Only CmsLinearLayout and CmsRelativeLayout are recolored; any other view is left as it is.
     */
    public static void setViewReadedColor(Context context,View view){
        try{
            if(view instanceof CmsLinearLayout){
                CmsLinearLayout cmsview= (CmsLinearLayout)view;
                cmsview.getTextView().setTextColor(context.getResources().getColorStateList(R.color.color_8c8c8c));
            }else if(view instanceof CmsRelativeLayout){
                CmsRelativeLayout cmsview= (CmsRelativeLayout)view;
                cmsview.getTextView().setTextColor(context.getResources().getColorStateList(R.color.color_8c8c8c));
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }
}
