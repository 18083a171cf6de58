/*
 * Picks one of three card layouts for a news item from its app ID and thumbnail ratio, then
 * inflates or reuses a row view and fills it through a view holder. Each holder is cached on its
 * row view under the layout resource ID as the tag key, so a recycled view from another layout has
 * no tag under that key and is inflated again. The gallery holder loads up to three thumbnails and
 * sizes them to 16:9 across the screen width. The card holder passes the item to top, center and
 * bottom subviews and forwards center clicks to the bottom view. A static last-rendered position
 * decides whether a row plays an entry animation.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.NewsItemBottomView;
import com.drabetro.cloud.views.NewsItemCenterView;
import com.drabetro.cloud.views.NewsItemTopView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CardNewsItemUtils {
    /**
     * Last position rendered, shared by every list that uses this class. It starts at -1 so that
     * position 0 animates on the first pass.
     */
    private static int prePosition = -1;

    // Styles: 0 = big picture, 1 = gallery, 2 = left picture
    public static int getNewsItemStyle(NewItem newItem, int listId, SplashStartEntity.Display.Layout.Model model) {
        // App ID 2 gives the gallery. App ID 1 chooses by thumb ratio: 2 gives big picture, 0
        // gives gallery, and any other ratio gives left picture. Any other app ID gives big
        // picture. For example, appId 1 with ratio 1 gives style 2.
        int style = 1;
        int appId = newItem.getAppid();
        if (appId == 2) {
            style = 1;
        } else if (appId == 1) {
            switch (newItem.getThumb_ratio()) {
                case 2:
                    style = 0;
                    break;
                case 0:
                    style = 1;
                    break;
                default:
                    style = 2;
                    break;
            }
        } else {
            style = 0;
        }
        return style;
    }

    public static View getNewsItemView(Context context, LayoutInflater inflater, NewItem newItem, int listId, SplashStartEntity.Display.Layout.Model model, View convertView, ViewGroup parent, final int position, final List<NewItem> mList, ListView listView) {
        int style = getNewsItemStyle(newItem, listId, model);
        // Style 2 and any value not listed fall to the default left-picture layout.
        switch (style) {
            default:
                CardNewsItemViewHolder cardNewsItemViewHolder;
                // The tag is keyed by this layout's ID, so a recycled view inflated for another
                // style has no holder under this key and is replaced rather than bound with the
                // wrong holder.
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style_left_pic) == null) {
                    convertView = inflater.inflate(R.layout.view_news_item_style_left_pic, parent, false);
                    cardNewsItemViewHolder = new CardNewsItemViewHolder(convertView);
                    convertView.setTag(R.layout.view_news_item_style_left_pic, cardNewsItemViewHolder);
                } else {
                    cardNewsItemViewHolder = (CardNewsItemViewHolder) convertView.getTag(R.layout.view_news_item_style_left_pic);
                }
                cardNewsItemViewHolder.setData(newItem, position, mList, listView);
                break;
            case 0:
                CardNewsItemViewHolder cardNewsItemViewHolder1;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style_big_pic) == null) {
                    convertView = inflater.inflate(R.layout.view_news_item_style_big_pic, parent, false);
                    cardNewsItemViewHolder1 = new CardNewsItemViewHolder(convertView);
                    convertView.setTag(R.layout.view_news_item_style_big_pic, cardNewsItemViewHolder1);
                } else {
                    cardNewsItemViewHolder1 = (CardNewsItemViewHolder) convertView.getTag(R.layout.view_news_item_style_big_pic);
                }
                cardNewsItemViewHolder1.setData(newItem, position, mList, listView);

                break;
            case 1:
                GalleryViewHolder galleryViewHolder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style_gallery) == null) {
                    convertView = inflater.inflate(R.layout.view_news_item_style_gallery, parent, false);
                    galleryViewHolder = new GalleryViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style_gallery, galleryViewHolder);
                } else {
                    galleryViewHolder = (GalleryViewHolder) convertView.getTag(R.layout.view_news_item_style_gallery);
                }
                galleryViewHolder.setData(newItem, position);
                break;
        }
        // Animates only when the position moves forward. Going from row 4 to row 5 animates row 5,
        // but going back from 5 to 4 does not. Because prePosition is static, the last position
        // from one list carries over to the next list.
        if (position > prePosition) {
            convertView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.option_entry_from_bottom));
        }
        // Updated on every call, including backward moves, so the next comparison is against the
        // most recently bound row.
        prePosition = position;

        return convertView;
    }

    private static class GalleryViewHolder {
        private Context context;
        private NewsItemTopView topView;
        private NewsItemBottomView bottomView;
        private LinearLayout ll_gallery;
        private ImageView iv_thumb1;
        private ImageView iv_thumb2;
        private ImageView iv_thumb3;

        public GalleryViewHolder(Context context, View convertView) {
            this.context = context;
            topView = (NewsItemTopView) convertView.findViewById(R.id.news_item_top);
            bottomView = (NewsItemBottomView) convertView.findViewById(R.id.news_item_bottom);
            ll_gallery = (LinearLayout) convertView.findViewById(R.id.ll_gallery);
            iv_thumb1 = (ImageView) convertView.findViewById(R.id.news_item_thumb1);
            iv_thumb2 = (ImageView) convertView.findViewById(R.id.news_item_thumb2);
            iv_thumb3 = (ImageView) convertView.findViewById(R.id.news_item_thumb3);
        }

        /**
         * space is one sixteenth of a slot's width, so a slot of 16 by 9 units keeps 16:9. For
         * example, space 20 px gives 320 by 180 px.
         */
        private void setGalleryParams(ImageView v, float space) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.width = (int) (space * 16);
            params.height = (int) (space * 9);
            v.setLayoutParams(params);
        }

        public void setData(NewItem newItem, int position) {
            // Makes all three images visible again, because an earlier bind of this recycled view
            // may have hidden them when that item had no thumbnail.
            iv_thumb1.setVisibility(View.VISIBLE);
            iv_thumb2.setVisibility(View.VISIBLE);
            iv_thumb3.setVisibility(View.VISIBLE);
            topView.setData(newItem);
            bottomView.setData(newItem, position, null);
            setGallery(newItem);
        }

        private void setGallery(NewItem newItem) {
            ll_gallery.setVisibility(View.VISIBLE);
            // Shows the placeholder first, so a recycled row does not show the previous item's
            // images while the new ones load.
            iv_thumb1.setImageResource(R.drawable.card_loading_default_bg);
            iv_thumb2.setImageResource(R.drawable.card_loading_default_bg);
            iv_thumb3.setImageResource(R.drawable.card_loading_default_bg);
            List<String> thumbs = new ArrayList<String>();
            String images = newItem.getImages();
            // A non-empty images string takes precedence over the thumbs list. It is split on a
            // literal '$', escaped because '$' is a regex anchor, so "a$b$c" gives three URLs.
            if (!StringUtils.isEmpty(images)) {
                thumbs.clear();
                for (int i = 0; i < images.split("\\$").length; i++) {
                    thumbs.add(images.split("\\$")[i]);
                }
            } else if (newItem.getThumbs() != null) {
                thumbs.addAll(newItem.getThumbs());
            }
            // Only the first three URLs are loaded, and any slot without a URL keeps the
            // placeholder.
            if (thumbs.size() == 1) {
                ImageLoaderUtils.displayImage(context, (thumbs.get(0)), iv_thumb1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
            } else if (thumbs.size() == 2) {
                ImageLoaderUtils.displayImage(context, (thumbs.get(0)), iv_thumb1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                ImageLoaderUtils.displayImage(context, (thumbs.get(1)), iv_thumb2, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));

            } else if (thumbs.size() >= 3) {
                ImageLoaderUtils.displayImage(context, (thumbs.get(0)), iv_thumb1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                ImageLoaderUtils.displayImage(context, (thumbs.get(1)), iv_thumb2, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                ImageLoaderUtils.displayImage(context, (thumbs.get(2)), iv_thumb3, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
            } else {
                // With no list entries, a single thumb fills the first slot. With no thumb at all,
                // every image view is hidden.
                if (!StringUtils.isEmpty(newItem.getThumb())) {
                    ImageLoaderUtils.displayImage(context, newItem.getThumb(), iv_thumb1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                } else {
                    iv_thumb1.setVisibility(View.GONE);
                    iv_thumb2.setVisibility(View.GONE);
                    iv_thumb3.setVisibility(View.GONE);
                }
            }
            // The count is the list size capped at 3; with an empty list a lone thumb gives 1,
            // and no thumb gives 0, which hides the gallery.
            setImageViewWidthAndHeight(thumbs.isEmpty() ? (StringUtils.isEmpty(newItem.getThumb()) ? 0 : 1) : thumbs.size() >= 3 ? 3 : thumbs.size());
        }

        private void setImageViewWidthAndHeight(int size) {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Subtracts two 10dp edge margins and (size - 1) 5dp gaps from the screen width, then
            // divides by 16 and by the slot count. With width 1080, 10dp = 30 px, 5dp = 15 px and
            // size 3: (1080 - 60 - 30) / 16 / 3 = 20.625, so each slot is 330 by 185 px.
            float space = ((screenWidth - context.getResources().getDimension(R.dimen.DIMEN_10DP) * 2 - (size - 1) * context.getResources().getDimension(R.dimen.DIMEN_5DP) ) / 16) / size;
            switch (size) {
                case 0:
                    // A count of zero hides the whole gallery row.
                    ll_gallery.setVisibility(View.GONE);
                case 1:
                    setGalleryParams(iv_thumb1, space);
                    break;
                case 2:
                    setGalleryParams(iv_thumb1, space);
                    setGalleryParams(iv_thumb2, space);
                    break;
                default:
                    setGalleryParams(iv_thumb1, space);
                    setGalleryParams(iv_thumb2, space);
                    setGalleryParams(iv_thumb3, space);
                    break;
            }
        }
    }

    /**
     * Holder shared by the big-picture and left-picture layouts, which both contain the same top,
     * center and bottom subviews.
     */
    private static class CardNewsItemViewHolder {
        private NewsItemTopView topView;
        private NewsItemCenterView centerView;
        private NewsItemBottomView bottomView;

        public CardNewsItemViewHolder(View convertView) {
            topView = (NewsItemTopView) convertView.findViewById(R.id.news_item_top);
            centerView = (NewsItemCenterView) convertView.findViewById(R.id.news_item_center);
            bottomView = (NewsItemBottomView) convertView.findViewById(R.id.news_item_bottom);
        }

        public void setData(NewItem newItem, final int position, final List<NewItem> mList, ListView listView) {
            topView.setData(newItem);
            centerView.setData(newItem, position, listView);
            bottomView.setData(newItem, position, mList);
            // The listener is set again on every bind, so the captured position and list belong to
            // the current item and not to the item this recycled view showed before.
            centerView.setOnNewsItemCenterViewCenterClickListener(new NewsItemCenterView.NewsItemCenterClickListener() {
                @Override
                public void onNewsItemCenterViewCenterClickListener() {
                    bottomView.handleCenterClick(position, mList);
                }
            });
        }
    }
}
