/*
 * Builds news list rows in one of several layouts, chosen by viewType. Type 1 hands ordinary rows
 * to NewsItemUtils with the resolved list style and model. Other types build a three-image gallery
 * row for items with appid 2 and at least one image, and a single-thumbnail "style six" row for
 * everything else. Rows whose title is in tags are disabled, and those without a content id
 * (outside the gallery layout) are drawn as plain section rows. Each holder here is kept under its
 * own layout-id tag, so a recycled view is reused only for a row of the same layout and is
 * re-inflated otherwise.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.fszx.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseListAdapter<NewItem> {

    /**
     * Titles that mark section rows, matched by string equality against item titles.
     */
    private List<String> tags;
    private LayoutInflater inflater;
    /**
     * Style id passed to NewsItemUtils; it becomes 2 when no style is passed and none is
     * configured.
     */
    private int listStyle = 2;
    /**
     * 1 selects NewsItemUtils rows; 2 selects the gallery layout with its time line and 48PX-based
     * thumbnails; any other value selects the gallery layout without a time line and with
     * 55PX-based thumbnails.
     */
    private int viewType = 1;
    /**
     * Layout model from the splash configuration, left null when the configuration lacks a display
     * or a layout.
     */
    private SplashStartEntity.Display.Layout.Model model;

    public NewsListAdapter(Context context, List<NewItem> Items, List<String> tags, int listid) {
        super();
        this.tags = tags;
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(context);
        if (startEntity != null && startEntity.getDisplay() != null
                && startEntity.getDisplay().getLayout() != null) {
            model = startEntity.getDisplay().getLayout().getModel();
        }

        // A listid of 0 means the configured list key is used, and each missing level of the
        // configuration falls back to 2. For example, 0 with a layout that has no list gives 2,
        // while 5 is kept as is.
        if (listid == 0) {
            if (startEntity == null) {
                listid = 2;
            } else if (startEntity.getDisplay() == null) {
                listid = 2;
            } else if (startEntity.getDisplay().getLayout() == null) {
                listid = 2;
            } else if (startEntity.getDisplay().getLayout().getList() == null) {
                listid = 2;
            } else {
                listid = startEntity.getDisplay().getLayout().getList().getKey();
            }
        }
        listStyle = listid;
        setItems(context, Items);
    }


    /**
     * The old tags list is cleared before the new one is stored, so a caller still holding the old
     * list sees it emptied; passing the same list object leaves tags empty.
     */
    public void refreshData(Context ctx, List<NewItem> data, List<String> tags, int type) {
        this.tags.clear();
        this.tags = tags;
        setItems(ctx, data);
        viewType = type;
    }


    @Override
    public boolean isEnabled(int position) {
        // Disabled by title alone, even for rows that have a content id and are therefore drawn
        // with a normal layout.
        if (tags.contains(getItem(position).getTitle())) {
            return false;
        }
        return super.isEnabled(position);
    }


    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A null item gets the recycled view back unchanged, which can itself be null.
        final NewItem item = items.get(position);
        if (item == null)
            return convertView;
        if (viewType == 1) {
            // The inflater is created lazily, on this branch, before the gallery and style-six
            // branches, or in bindSpecialView.
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            // Only titles in tags that also have no content id get the section layout; every other
            // row goes to NewsItemUtils.
            if (tags.contains(getItem(position).getTitle()) && getItem(position).getContentid() == null) {
                return bindSpecialView(convertView, item);
            }
            return NewsItemUtils.getNewsItemView(context,
                    inflater, items.get(position), listStyle, model,convertView, parent);

        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // When thumbs is null or empty, falls back to the '$'-separated images string; if both are
        // missing, thumbs stays null.
        List<String> thumbs = item.getThumbs();
        if (thumbs == null || (thumbs != null && thumbs.size() <= 0)) {
            String images = item.getImages();
            thumbs = splitImages(images);
        }
        int appid = item.getAppid();
        GalleryHolder gvHolder;
        // The gallery layout needs appid 2 and at least one image: appid 2 with images "a$b" gives
        // two thumbs and takes this branch, while appid 2 with no images falls through to style
        // six.
        if (thumbs != null && thumbs.size() > 0 && appid == 2) {
            // A view reused from another layout carries no holder under this key, so a new row is
            // inflated instead.
            if (convertView != null && convertView.getTag(R.layout.view_news_item_style8) != null) {
                gvHolder = (GalleryHolder) convertView
                        .getTag(R.layout.view_news_item_style8);
            } else {
                gvHolder = new GalleryHolder();
                convertView = inflater.inflate(R.layout.view_news_item_style8, null);
                gvHolder.thumb1 = (ImageView) convertView
                         .findViewById(R.id.news_item_thumb1);
                gvHolder.thumb2 = (ImageView) convertView
                        .findViewById(R.id.news_item_thumb2);
                gvHolder.thumb3 = (ImageView) convertView
                        .findViewById(R.id.news_item_thumb3);
                gvHolder.title = (TextView) convertView
                        .findViewById(R.id.news_item_title);
                gvHolder.time = (TextView) convertView
                        .findViewById(R.id.news_item_time);
                gvHolder.timeLine = (LinearLayout) convertView
                        .findViewById(R.id.news_time_line);
                convertView.setTag(R.layout.view_news_item_style8, gvHolder);
                // 将标题控件设置给布局
                CmsRelativeLayout rl = (CmsRelativeLayout) convertView;
                rl.setTextView(gvHolder.title);
            }
            // Both sizes go through setThumbSize, which scales the base dimension to a 4:3 box.
            if (viewType == 2) {
                gvHolder.timeLine.setVisibility(View.VISIBLE);
                gvHolder.time.setText(item.getTimepoint());
                setThumbSize(gvHolder.thumb1, context.getResources()
                        .getDimension(R.dimen.DIMEN_48PX));
                setThumbSize(gvHolder.thumb2, context.getResources()
                        .getDimension(R.dimen.DIMEN_48PX));
                setThumbSize(gvHolder.thumb3, context.getResources()
                        .getDimension(R.dimen.DIMEN_48PX));
            } else {
                gvHolder.timeLine.setVisibility(View.GONE);
                setThumbSize(gvHolder.thumb1, context.getResources()
                        .getDimension(R.dimen.DIMEN_55PX));
                setThumbSize(gvHolder.thumb2, context.getResources()
                        .getDimension(R.dimen.DIMEN_55PX));
                setThumbSize(gvHolder.thumb3, context.getResources()
                        .getDimension(R.dimen.DIMEN_55PX));
            }
                    // All three slots are reset to the loading image first, so slots beyond the
                    // thumb count keep the placeholder rather than a previous row's picture.
                    gvHolder.thumb1
                            .setImageResource(R.drawable.loading_more_default_bg);
                    gvHolder.thumb2
                            .setImageResource(R.drawable.loading_more_default_bg);
                    gvHolder.thumb3
                            .setImageResource(R.drawable.loading_more_default_bg);
                    if (thumbs != null) {
                        // One thumb fills slot 1 and two fill slots 1 and 2; three or more fill
                        // all three, and any beyond the third are not shown.
                        if (thumbs.size() == 1) {
                            AppImageUtils
                                    .setNewsItemImage(
                                            context,
                                            thumbs.get(0),
                                            gvHolder.thumb1,
                                            ImageOptionsUtils.getListOptions(1),
                                            R.drawable.loadfail_more_default_bg);
                        } else if (thumbs.size() == 2) {
                            AppImageUtils
                                    .setNewsItemImage(
                                            context,
                                            thumbs.get(0),
                                            gvHolder.thumb1,
                                            ImageOptionsUtils.getListOptions(1),
                                            R.drawable.loadfail_more_default_bg);
                            AppImageUtils
                                    .setNewsItemImage(
                                            context,
                                            thumbs.get(1),
                                            gvHolder.thumb2,
                                            ImageOptionsUtils.getListOptions(1),
                                            R.drawable.loadfail_more_default_bg);
                        } else if (thumbs.size() >= 3) {
                            AppImageUtils
                                    .setNewsItemImage(
                                            context,
                                            thumbs.get(0),
                                            gvHolder.thumb1,
                                            ImageOptionsUtils.getListOptions(1),
                                            R.drawable.loadfail_more_default_bg);
                            AppImageUtils
                                    .setNewsItemImage(
                                            context,
                                            thumbs.get(1),
                                            gvHolder.thumb2,
                                            ImageOptionsUtils.getListOptions(1),
                                            R.drawable.loadfail_more_default_bg);
                            AppImageUtils
                                    .setNewsItemImage(
                                            context,
                                            thumbs.get(2),
                                            gvHolder.thumb3,
                                            ImageOptionsUtils.getListOptions(1),
                                            R.drawable.loadfail_more_default_bg);
                        }
                    }


            gvHolder.title.setText(item.getTitle());
            // Title colour reflects whether the item has been read, so a recycled view does not
            // keep the previous item's colour.
            ReadedRecords.setReadedTextColor(context, item.getIsReaded(), gvHolder.title);

        } else {
            // Section rows get the same check here as on the viewType 1 path; the gallery branch
            // has no such check.
            if (tags.contains(getItem(position).getTitle()) && getItem(position).getContentid() == null) {
                return bindSpecialView(convertView, item);
            }
            StyleSixHolder viewHolder;
            if (convertView != null && convertView.getTag(R.layout.view_news_item_style6) != null) {
                viewHolder = (StyleSixHolder) convertView.getTag(R.layout.view_news_item_style6);
            } else {
                viewHolder = new StyleSixHolder();
                convertView = inflater.inflate(R.layout.view_news_item_style6, null);
                viewHolder.thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
                viewHolder.title = (TextView) convertView.findViewById(R.id.news_item_title);
                viewHolder.timeLine = (LinearLayout) convertView.findViewById(R.id.news_time_line);
                viewHolder.tagIcon = (LinearLayout) convertView.findViewById(R.id.news_item_tag_icon);
                viewHolder.time = (TextView) convertView.findViewById(R.id.news_item_time);
                viewHolder.tag = (TextView) convertView.findViewById(R.id.news_item_tag);
                viewHolder.icon = (TextView) convertView.findViewById(R.id.news_item_icon);
                convertView.setTag(R.layout.view_news_item_style6, viewHolder);
                CmsRelativeLayout rl = (CmsRelativeLayout) convertView;
                rl.setTextView(viewHolder.title);
            }
                // An empty or null thumb hides the image. A later item that has a thumb makes a
                // recycled view visible again.
                if (item.getThumb() != null && !"".equals(item.getThumb())) {
                    viewHolder.thumb.setVisibility(View.VISIBLE);
                    viewHolder.thumb.setImageResource(R.drawable.loading_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, item.getThumb(),
                            viewHolder.thumb, ImageOptionsUtils.getListOptions(0),
                            R.drawable.loadfail_more_default_bg);
                } else {
                    viewHolder.thumb.setVisibility(View.GONE);
                }
            // Time line, tag and icon are made visible on every bind, then handed to
            // setNewsItemTag together with the appid.
            viewHolder.timeLine.setVisibility(View.VISIBLE);
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.tag.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.time.setText(item.getTimepoint());


            viewHolder.title.setText(item.getTitle());
            ReadedRecords.setReadedTextColor(context, item.getIsReaded(), viewHolder.title);
            ActivityUtils.setNewsItemTag(context, viewHolder.tagIcon, viewHolder.tag, viewHolder.icon,
                    appid);
        }

        return convertView;
    }

    /**
     * Builds the plain title row for section entries, reusing a view only when it already carries
     * a SpecialHolder and inflating the section layout otherwise.
     */
    private View bindSpecialView(View convertView, NewItem item) {
        SpecialHolder cvHolder;
        if (convertView != null && convertView.getTag(R.layout.view_news_item_position) != null) {
            cvHolder = (SpecialHolder) convertView.getTag(R.layout.view_news_item_position);
        } else {
            cvHolder = new SpecialHolder();
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.view_news_item_position, null);
            cvHolder.title = (TextView) convertView.findViewById(R.id.news_item_special);
            convertView.setTag(R.layout.view_news_item_position, cvHolder);
        }
        cvHolder.title.setText(item.getTitle());
        ReadedRecords.setReadedTextColor(context, item.getIsReaded(), cvHolder.title);
        return convertView;
    }

    /**
     * Sizes a thumb to a 4:3 box from one base dimension: a base of 20 px gives 80 by 60 px, and
     * the casts drop any fraction. The thumb's layout params must be LinearLayout params, because
     * they are cast to that type.
     */
    private void setThumbSize(ImageView thumb, float dimen) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thumb.getLayoutParams();
        lp.width = (int) (dimen * 4);
        lp.height = (int) (dimen * 3);
        thumb.setLayoutParams(lp);
    }

    /**
     * Splits on a literal '$', which is escaped because split takes a regex; null input gives
     * null, and "a.jpg$b.jpg" gives two entries. String.split drops trailing empty pieces, so "a$"
     * gives one entry.
     */
    private List<String> splitImages(String images) {
        List<String> thumbs = null;
        if (images != null) {
            thumbs = new ArrayList<String>();
            String[] strs = images.split("\\$");
            for (int i = 0; i < strs.length; i++) {
                thumbs.add(strs[i]);
            }
        }
        return thumbs;
    }

    /**
     * Views of the three-image gallery layout, cached once per inflated row.
     */
    private class GalleryHolder {
        private ImageView thumb1;
        private ImageView thumb2;
        private ImageView thumb3;
        private TextView title;
        private TextView time;
        private LinearLayout timeLine;
    }

    private class SpecialHolder {
        private TextView title;
    }

    /**
     * Views of the single-thumbnail layout, with time line and tag area, cached once per inflated
     * row.
     */
    private class StyleSixHolder {
        private ImageView thumb;
        private TextView title;
        private TextView time;
        private LinearLayout timeLine;
        private TextView tag;
        private TextView icon;
        private LinearLayout tagIcon;
    }
}
