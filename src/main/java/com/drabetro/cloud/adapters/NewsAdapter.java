/*
 * Supplies news rows by handing each row's layout to NewsItemUtils along with a list style key and
 * a layout model. All three constructors read the stored splash start configuration and differ
 * only in how they choose the key. The model is null whenever the display or layout level is
 * missing.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity;

import java.util.List;

/**
 * 新闻列表适配器
 */
public class NewsAdapter extends BaseListAdapter<NewItem> {
    private LayoutInflater inflater;
    /**
     * List style key: 2 whenever the configuration chain is incomplete, and -1 or 3 for the
     * government and non-government cases of the boolean constructor.
     */
    private int listKey = 2;
    private SplashStartEntity.Display.Layout.Model model;

    public NewsAdapter(Context context, List<NewItem> mList) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        model = entity != null && entity.getDisplay() != null && entity.getDisplay().getLayout() != null ? entity.getDisplay().getLayout().getModel() : null;
        listKey = entity == null ? 2 : entity.getDisplay() == null ? 2 : entity.getDisplay().getLayout() == null ? 2 : entity.getDisplay().getLayout().getList() == null ? 2 : entity.getDisplay().getLayout().getList().getKey();
        setItems(context, mList);
    }


    public NewsAdapter(Context context, List<NewItem> mList, int catListid) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        model = entity != null && entity.getDisplay() != null && entity.getDisplay().getLayout() != null ? entity.getDisplay().getLayout().getModel() : null;
        // A nonzero catListid overrides the configuration; for example, catListid 5 gives key 5. A
        // catListid of 0 falls back to the configured key, or to 2 if any link in the chain is
        // null.
        listKey = catListid == 0 ? entity == null ? 2 : entity.getDisplay() == null ? 2 : entity.getDisplay().getLayout() == null ? 2 : entity.getDisplay().getLayout().getList() == null ? 2 : entity.getDisplay().getLayout().getList().getKey() : catListid;
        setItems(context, mList);
    }

    public NewsAdapter(Context context, List<NewItem> mList, boolean isGovermentNews) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        model = entity != null && entity.getDisplay() != null && entity.getDisplay().getLayout() != null ? entity.getDisplay().getLayout().getModel() : null;
        if (isGovermentNews) {
            listKey = -1;
        } else {
            listKey = 3;
        }
        setItems(context, mList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // The inflater is built from the inherited context on the first bind and reused for later
        // rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return NewsItemUtils.getNewsItemView(context, inflater, items.get(position), listKey, model, convertView, parent);
    }
}
