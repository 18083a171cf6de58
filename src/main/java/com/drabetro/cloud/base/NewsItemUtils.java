/*
 * Builds the rows of a news list from NewItem data. getNewsItemView asks getNewsItemStyle for a
 * style number, which it works out from the list style, the item's appid and the optional layout
 * model. It then inflates or reuses one of five row layouts and passes the item to the matching
 * private holder. Each holder finds its child views once in its constructor, sizes its images from
 * the default display width where needed, and in setData first resets visibility because rows are
 * recycled. It then fills in the title, thumbnails through AppImageUtils, the tag through
 * ActivityUtils.setNewsItemTag and the read colour through ReadedRecords.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

/**
 * 新闻列表条目显示
 */

public class NewsItemUtils {

    /**
     * Holder for the default row layout, with an optional left thumbnail, a summary line, a tag
     * area and a play-time label. It is used for every style number except -1, 0, 1 and 3.
     */
    private static class LeftImageViewHolder {
        private Context context;
        private LinearLayout ll_tagIcon;
        private RelativeLayout rl_left;
        private ImageView iv_thumb;
        private TextView tv_title, tv_tag, tv_content, tv_time, tv_icon;

        public LeftImageViewHolder(Context context, View convertView) {
            this.context = context;
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_content = (TextView) convertView.findViewById(R.id.news_item_content);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_time = (TextView) convertView.findViewById(R.id.news_item_time);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            ll_tagIcon = (LinearLayout) convertView.findViewById(R.id.news_item_tag_icon);
            rl_left = (RelativeLayout) convertView.findViewById(R.id.news_item_left);
            // Every row layout root must be a CmsRelativeLayout. The cast throws
            // ClassCastException for any other root view.
            CmsRelativeLayout rl = (CmsRelativeLayout) convertView;
            rl.setTextView(tv_title);
        }

        /**
         * isSpecial decides whether the summary is shown, and isLiveStatus whether the time label
         * shows the play time. getNewsItemView passes its showContent and showTime flags in that
         * order.
         */
        public void setData(NewItem item, boolean isSpecial, boolean isLiveStatus) {
            // Everything is made visible again first, because a recycled row may still have views
            // hidden by an earlier item, and the branches below only ever hide views.
            tv_content.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            ll_tagIcon.setVisibility(View.VISIBLE);
            rl_left.setVisibility(View.VISIBLE);
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);

            ReadedRecords.setReadedTextColor(context, item.getIsReaded(), tv_title);

            tv_title.setText(item.getTitle() == null ? "无标题" : item.getTitle());

            // With a non-empty summary the title gets one line and the summary fills the rest.
            // Without one the summary is hidden and the title gets two lines, so row height stays
            // about the same.
            boolean showContent = (isSpecial && !StringUtils.isEmpty(item.getSummary()));
            if (showContent) {
                tv_content.setText("" + item.getSummary());
                tv_title.setLines(1);
            } else {
                tv_content.setVisibility(View.GONE);
                tv_title.setLines(2);
            }

            // An empty thumb hides the whole left block, including the time label. Since the live
            // branch below never makes tv_time visible again, the play time appears only when the
            // item also has a thumbnail.
            if (StringUtils.isEmpty(item.getThumb())) {
                iv_thumb.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                rl_left.setVisibility(View.GONE);
            } else {
                // The loading placeholder is set before the async load so that a reused row does
                // not briefly show the previous item's image.
                iv_thumb.setImageResource(R.drawable.loading_default_bg);
                AppImageUtils.setNewsItemImage(context, item.getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            }
            // In play-time mode the tag area is hidden and the time label shows the item's play
            // time, or "--:--" when that is empty.
            if (isLiveStatus) {
                ll_tagIcon.setVisibility(View.GONE);
                tv_tag.setVisibility(View.GONE);
                tv_icon.setVisibility(View.GONE);
                if (StringUtils.isEmpty(item.getPalytime())) {
                    tv_time.setText("--:--");
                } else {
                    tv_time.setText(item.getPalytime());
                }
            } else {
                tv_time.setVisibility(View.GONE);
            }

            // 机构
            if (item.getPoster_id() != 0) {
                // A non-zero poster id makes the tag use the fixed value -2 in place of the item's
                // appid.
                ActivityUtils.setNewsItemTag(context, ll_tagIcon, tv_tag, tv_icon, -2);
            } else {
                ActivityUtils.setNewsItemTag(context, ll_tagIcon, tv_tag, tv_icon, item.getAppid());
            }
        }
    }

    /**
     * Holder for the big-image row (style 0), with a full-width picture, a title and a tag.
     */
    private static class BigImageViewHolder {
        private Context context;
        private ImageView iv_thumb;
        private TextView tv_title, tv_tag, tv_icon;

        public BigImageViewHolder(Context context, View convertView) {
            this.context = context;
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);

            CmsRelativeLayout rl = (CmsRelativeLayout) convertView;
            rl.setTextView(tv_title);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            // The image width is the screen width minus two DIMEN_10PX margins, split into 16
            // units, and the height is 9 units, giving 16:9. For example, width 1080 and a margin
            // of 10 give a unit of 66.25, so the image is 1060 by 596.
            float width1 = (width - context.getResources().getDimension(R.dimen.DIMEN_10PX) * 2) / 16;
            RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) iv_thumb.getLayoutParams();
            parmas.width = (int) (width1 * 16);
            parmas.height = (int) (width1 * 9);
            iv_thumb.setLayoutParams(parmas);

        }

        /**
         * Unlike the left-image row, no thumb check is made here, so the placeholder is set and a
         * load is requested even when the thumb is empty.
         */
        public void setData(NewItem item) {
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);

            tv_title.setText(item.getTitle() == null ? "无标题" : item.getTitle());
            iv_thumb.setImageResource(R.drawable.loading_big_default_bg);
            AppImageUtils.setNewsItemImage(context, item.getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(2), R.drawable.loadfail_big_default_bg);

            // 机构
            if (item.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, -2);
            } else {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, item.getAppid());
            }

            ReadedRecords.setReadedTextColor(context, item.getIsReaded(), tv_title);
        }
    }

    /**
     * Holder for the multi-image row (style 1). It shows either one wide 3:1 image or a strip of
     * three 4:3 thumbnails, depending on the item's appid.
     */
    private static class MultiImageViewHolder {
        private Context context;
        private ImageView iv_thumbSingle, iv_thumb1, iv_thumb2, iv_thumb3;
        private TextView tv_title, tv_tag, tv_icon, tv_read;


        @SuppressWarnings("deprecation")
        public MultiImageViewHolder(Context context, View convertView) {
            this.context = context;
            iv_thumbSingle = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            iv_thumb1 = (ImageView) convertView.findViewById(R.id.news_item_thumb1);
            iv_thumb2 = (ImageView) convertView.findViewById(R.id.news_item_thumb2);
            iv_thumb3 = (ImageView) convertView.findViewById(R.id.news_item_thumb3);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            tv_read = (TextView) convertView.findViewById(R.id.news_item_read);
            CmsRelativeLayout rl = (CmsRelativeLayout) convertView;
            rl.setTextView(tv_title);

            //动态调整图片大小
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            // The single image has a unit of (screen width minus two DIMEN_20PX margins) / 3. It
            // is 3 units wide and 1 unit high. For example, width 1080 and a margin of 30 give
            // 340, so the image is 1020 by 340.
            float width1 = (width - context.getResources().getDimension(R.dimen.DIMEN_20PX) * 2) / 3;

            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) iv_thumbSingle.getLayoutParams();
            parms.width = (int) (width1 * 3);
            parms.height = (int) width1;
            iv_thumbSingle.setLayoutParams(parms);

            // The three gallery thumbnails share the width left after two DIMEN_20PX and two
            // DIMEN_10PX insets, split into 12 units, so each thumbnail gets 4 units. For example,
            // 1080, 30 and 15 give 82.5, so each thumbnail is 330 by 247.
            float width2 = (width - (context.getResources().getDimension(R.dimen.DIMEN_20PX) + context.getResources().getDimension(R.dimen.DIMEN_10PX)) * 2) / 12;
            setGalleryParams(iv_thumb1, width2);
            setGalleryParams(iv_thumb2, width2);
            setGalleryParams(iv_thumb3, width2);

        }

        /**
         * The width argument is one unit, not the final width. The view becomes 4 units wide and 3
         * units high.
         */
        private void setGalleryParams(ImageView iv, float width) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            params.width = (int) (width * 4);
            params.height = (int) (width * 3);
            iv.setLayoutParams(params);
        }

        /**
         * Unlike the other holders, a null title becomes an empty string here rather than the
         * placeholder text.
         */
        public void setData(NewItem item, SplashStartEntity.Display.Layout.Model model) {
            iv_thumbSingle.setVisibility(View.VISIBLE);
            iv_thumb1.setVisibility(View.VISIBLE);
            iv_thumb2.setVisibility(View.VISIBLE);
            iv_thumb3.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);

            tv_title.setText(item.getTitle() == null ? "" : item.getTitle());

            ReadedRecords.setReadedTextColor(context, item.getIsReaded(), tv_title);

            // 机构
            if (item.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, -2);
            } else {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, item.getAppid());
            }
            // Appid 2 fills the three-thumbnail strip. Every other appid hides the strip and loads
            // item.getThumb() into the single wide image.
            switch (item.getAppid()) {
                case 2:
                    setGallery(item, model);
                    break;
                default:
                    iv_thumb1.setVisibility(View.GONE);
                    iv_thumb2.setVisibility(View.GONE);
                    iv_thumb3.setVisibility(View.GONE);
                    iv_thumbSingle.setImageResource(R.drawable.loading_single_default_bg);
                    AppImageUtils.setNewsItemImage(context, item.getThumb(), iv_thumbSingle, ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);

                    break;
            }
        }

        /**
         * The tag set by setData is hidden again for gallery rows, unless the item has a poster
         * id. The read-count label is shown only when the model has gallery settings with a key
         * other than 1.
         */
        private void setGallery(NewItem item, SplashStartEntity.Display.Layout.Model model) {

            iv_thumb1.setImageResource(R.drawable.loading_more_default_bg);
            iv_thumb2.setImageResource(R.drawable.loading_more_default_bg);
            iv_thumb3.setImageResource(R.drawable.loading_more_default_bg);

            tv_tag.setVisibility(View.GONE);
            tv_icon.setVisibility(View.GONE);
            iv_thumbSingle.setVisibility(View.GONE);
            tv_read.setVisibility(View.VISIBLE);
            if (model == null || model.getGallery() == null || model.getGallery().getKey() == 1) {
                tv_read.setVisibility(View.GONE);
            }
            // When pv is 0 the label's text is left as it was, so only its visibility changes for
            // this item.
            if (item.getPv() != 0) {
                tv_read.setText("阅读 " + item.getPv());
            }

            List<String> thumbs = item.getThumbs();
            String thumbsString = item.getImages();

            if (item.getPoster_id() != 0) {
                tv_tag.setVisibility(View.VISIBLE);
                tv_icon.setVisibility(View.VISIBLE);
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, -2);
            }

            // The "$"-separated images string takes precedence over the thumbs list, and the list
            // is used only when that string is empty. Only the first three entries are loaded:
            // "a$b$c$d" fills the thumbnails with a, b and c.
            if (!StringUtils.isEmpty(thumbsString)) {
                // The dollar sign is escaped because split takes a regular expression. Trailing
                // empty pieces are dropped, so "a$" gives one entry.
                String[] split = thumbsString.split("\\$");
                // With one or two entries the remaining thumbnails stay visible with the loading
                // placeholder set above.
                if (split.length == 1) {
                    AppImageUtils.setNewsItemImage(context, split[0], iv_thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (split.length == 2) {
                    AppImageUtils.setNewsItemImage(context, split[0], iv_thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, split[1], iv_thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (split.length >= 3) {
                    AppImageUtils.setNewsItemImage(context, split[0], iv_thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, split[1], iv_thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, split[2], iv_thumb3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            } else if (thumbs != null) {
                // An empty list matches none of these sizes, so no image is requested and all
                // three thumbnails keep their placeholders.
                if (thumbs.size() == 1) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), iv_thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() == 2) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), iv_thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), iv_thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), iv_thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), iv_thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(2), iv_thumb3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            } else {
                // With neither source present, only the first thumbnail stays visible and shows
                // the single thumb, using the single-image load options and fail image.
                iv_thumb2.setVisibility(View.GONE);
                iv_thumb3.setVisibility(View.GONE);
                AppImageUtils.setNewsItemImage(context, item.getThumb(), iv_thumb1, ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);
            }

        }
    }

    /**
     * Holder for the statistics row (style 3), with a thumbnail, title, tag, read count, comment
     * count and date.
     */
    private static class StatisticsViewHolder {
        private Context context;
        private ImageView iv_thumb;
        private TextView tv_title, tv_date, tv_tag, tv_look, tv_comment, tv_icon;

        public StatisticsViewHolder(Context context, View convertView) {
            this.context = context;
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            tv_look = (TextView) convertView.findViewById(R.id.news_item_look);
            tv_comment = (TextView) convertView.findViewById(R.id.news_item_comment);
            tv_date = (TextView) convertView.findViewById(R.id.news_item_date);

            CmsRelativeLayout rl = (CmsRelativeLayout) convertView;
            rl.setTextView(tv_title);

        }

        public void setData(NewItem item) {
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            tv_title.setText(item.getTitle() == null ? "无标题" : item.getTitle());
            // The read and comment labels are only written when their count is non-zero. Otherwise
            // their text and visibility are left as the layout or a previous item had them.
            if (item.getPv() != 0) {
                tv_look.setText("阅读  " + item.getPv());
            }
            if (item.getComments() != 0) {
                tv_comment.setText("评论  " + item.getComments());
            }
            // The date is made visible only when created is non-null. It is never hidden here, so
            // a recycled row keeps its earlier visibility.
            if (item.getCreated() != null) {
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(item.getCreated());
            }
            tv_date.setText(item.getCreated());

            // An empty thumb hides the image. Otherwise the image is loaded without setting a
            // placeholder first.
            if (StringUtils.isEmpty(item.getThumb())) {
                iv_thumb.setVisibility(View.GONE);
            } else {
                AppImageUtils.setNewsItemImage(context, item.getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);

            }

            // 机构
            if (item.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, -2);
            } else {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon, item.getAppid());
            }
            ReadedRecords.setReadedTextColor(context, item.getIsReaded(), tv_title);
        }
    }

    /**
     * Holder for the plain row (style -1, used when the list style is -1), with a title, a date
     * and an optional thumbnail but no tag.
     */
    private static class GovernmentViewHolder {
        private Context context;
        private ImageView iv_thumb;
        private TextView tv_title, tv_date;

        public GovernmentViewHolder(Context context, View convertView) {
            this.context = context;
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_date = (TextView) convertView.findViewById(R.id.news_item_date);
            CmsRelativeLayout rl = (CmsRelativeLayout) convertView;
            rl.setTextView(tv_title);
        }

        /**
         * The thumbnail starts hidden and is shown again only for a non-empty thumb, so a recycled
         * row never keeps a stale image visible.
         */
        public void setData(NewItem item) {
            iv_thumb.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(item.getTitle() == null ? "无标题" : item.getTitle());
            if (item.getCreated() != null) {
                tv_date.setVisibility(View.VISIBLE);
            }
            tv_date.setText(item.getCreated());
            if (item.getThumb() != null && !StringUtils.isEmpty(item.getThumb())) {
                iv_thumb.setVisibility(View.VISIBLE);
                AppImageUtils.setNewsItemImage(context, item.getThumb(), iv_thumb, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            }

            ReadedRecords.setReadedTextColor(context, item.getIsReaded(), tv_title);
        }

    }

    /**
     * Maps an item to a row style: -1 for plain, 0 for big image, 1 for multi-image, 3 for
     * statistics and 2 for the left-image default. listStyle 5 always gives 0 and listStyle -1
     * always gives -1. Any other listStyle chooses by appid and the model's per-type key.
     */
    public static int getNewsItemStyle(NewItem item, int listStyle, SplashStartEntity.Display.Layout.Model model) {
        int style = -1;
        if (listStyle == 5) {
            style = 0;
        } else if (listStyle != -1) { // 定制样式

            int appId = item.getAppid();
            if (appId == 2) { // 图集
                // Gallery, link, live and special items get the multi-image style when there is no
                // model, no matching entry or key 1, and the statistics style for key 4. Any other
                // key falls through to 2. For example, a gallery with key 2 gets the left-image
                // row.
                if (model == null || model.getGallery() == null || model.getGallery().getKey() == 1) {
                    return 1;
                } else if (model.getGallery().getKey() == 4) {
                    return 3;
                }

            } else if (appId == 3) { // 链接
                if (model == null || model.getLink() == null || model.getLink().getKey() == 1) {
                    return 1;
                } else if (model.getLink().getKey() == 4) {
                    return 3;
                }
            } else if (appId == 11) { // 直播
                if (model == null || model.getLive() == null || model.getLive().getKey() == 1) {
                    return 1;
                } else if (model.getLive().getKey() == 4) {
                    return 3;
                }
            } else if (appId == 10) { // 专题
                if (model == null || model.getSpecial() == null || model.getSpecial().getKey() == 1) {
                    return 1;
                } else if (model.getSpecial().getKey() == 4) {
                    return 3;
                }
            } else if (appId == 1) { // 文章
                // Article, audio, video and vote items switch to statistics only for their
                // specific key (2, 3, 4 and 3). A missing model or any other key falls through to
                // the left-image default.
                if (model != null && model.getArticle() != null && model.getArticle().getKey() == 2) {
                    return 3;
                }
            } else if (appId == 5) { // 音频
                if (model != null && model.getAudio() != null && model.getAudio().getKey() == 3) {
                    return 3;
                }
            } else if (appId == 4) { // 视频
                if (model != null && model.getVideo() != null && model.getVideo().getKey() == 4) {
                    return 3;
                }
            } else if (appId == 8) { // 投票
                if (model != null && model.getVote() != null && model.getVote().getKey() == 3) {
                    return 3;
                }
            } else if (appId == 12) {
                // Appids 12 and 13 always use the multi-image row, whatever the model says.
                return 1;
            } else if (appId == 13) {
                return 1;
            }
            // Every other appid, and every case above that did not return, ends here with the
            // left-image style.
            return 2;
        }

        // This is reached only when listStyle is 5 (giving 0) or -1 (giving -1).
        return style;
    }


    @SuppressWarnings("deprecation")
    public static View getNewsItemView(Context context, LayoutInflater inflater, NewItem item, int listStyle,
                                       SplashStartEntity.Display.Layout.Model model, View convertView, ViewGroup parent) {
        // The style number picks both the layout to inflate and the holder class, and each case
        // keys the tag by its own layout id.
        int style = getNewsItemStyle(item, listStyle, model);

        switch (style) {
            case -1: {
                GovernmentViewHolder holder;
                // A missing tag under this layout's key means the view is new or was built for
                // another layout, so a fresh row is inflated rather than cast to the wrong holder.
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style5) == null) {
                    convertView = inflater.inflate(R.layout.view_news_item_style5, parent, false);
                    holder = new GovernmentViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style5, null);
                } else {
                    holder = (GovernmentViewHolder) convertView.getTag(R.layout.view_news_item_style5);
                }
                holder.setData(item);
            }
            break;
            case 3: {
                StatisticsViewHolder holder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style4) == null) {
                    convertView = inflater.inflate(R.layout.view_news_item_style4, parent, false);
                    holder = new StatisticsViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style4, null);
                } else {
                    holder = (StatisticsViewHolder) convertView.getTag(R.layout.view_news_item_style4);
                }
                holder.setData(item);
            }
            break;
            case 1: {
                MultiImageViewHolder holder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style2) == null) {
                    convertView = inflater.inflate(R.layout.view_news_item_style2, parent, false);
                    holder = new MultiImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style2, holder);
                } else {
                    holder = (MultiImageViewHolder) convertView.getTag(R.layout.view_news_item_style2);
                }
                holder.setData(item, model);
            }
            break;
            case 0: {
                BigImageViewHolder holder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style3) == null) {
                    convertView = inflater.inflate(R.layout.view_news_item_style3, parent, false);
                    holder = new BigImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style3, holder);
                } else {
                    holder = (BigImageViewHolder) convertView.getTag(R.layout.view_news_item_style3);
                }
                holder.setData(item);
            }
            break;
            // Style 2, and any other number not matched above, uses the left-image layout.
            default: {
                LeftImageViewHolder holder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style1) == null) {
                    convertView = inflater.inflate(R.layout.view_news_item_style1, parent, false);
                    holder = new LeftImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style1, holder);
                } else {
                    holder = (LeftImageViewHolder) convertView.getTag(R.layout.view_news_item_style1);
                }
                // The summary is shown only for list styles 2 and 4.
                boolean showContent = (listStyle == 2 || listStyle == 4);
                // 视频条目在视频样式为 3（或未配置）时显示播放时长
                boolean showTime = (item.getAppid() == 4 && (model == null ? 3 : model.getVideo() == null ? 3 : model.getVideo().getKey()) == 3);
                // For example, a video item (appid 4) with no model, or with video key 3, shows
                // its play time. With video key 1 the time is hidden.
                holder.setData(item, showContent, showTime);
                break;
            }
        }
        return convertView;
    }
}
