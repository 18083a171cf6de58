/*
 * Renders a feed of platform items in one of three row styles, chosen by each item's model value:
 * 1 for a single image on the right, 2 for up to three thumbnails, and any other value for one
 * large image. getItemView reuses a recycled row only if it carries a holder under the tag key of
 * the needed layout; otherwise it inflates that layout and attaches a new holder. Each holder
 * looks up its views once and sizes its images from the screen width in its constructor. On bind
 * it fills in the name, title, time, avatar, images, recommend mark and read count. Tapping the
 * account area in any style opens the account detail screen through openAccountDetail.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PublicPlatformDetailActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformItem;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.List;

public class PlatformItemAdapter extends BaseListAdapter<PlatformItem> {
    /**
     * Created lazily from the inherited context on the first row drawn, then reused for every
     * later row.
     */
    private LayoutInflater inflater;

    /**
     * Stores the context and list through the inherited setItems; nothing else is set up here.
     */
    public PlatformItemAdapter(Context mContext, List<PlatformItem> list) {
        setItems(mContext, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // Any model other than 1 or 2, including 0 or an unknown value, falls through to the
        // large-image style.
        int model = items.get(position).getModel();
        if (model == 1) {
            //单图右
            RightImageViewHolder rightImageViewHolder = null;
            // Holders are tagged with the layout id as the key. A recycled row of a different
            // style has no tag under this key, so a fresh row is inflated instead of a holder
            // being cast to the wrong type.
            if (convertView == null || convertView.getTag(R.layout.platform_item_style1) == null) {
                // Inflating against the parent without attaching keeps the layout's root params
                // for the list.
                convertView = inflater.inflate(R.layout.platform_item_style1, parent, false);
                rightImageViewHolder = new RightImageViewHolder(convertView);
                convertView.setTag(R.layout.platform_item_style1, rightImageViewHolder);
            } else {
                rightImageViewHolder = (RightImageViewHolder) convertView.getTag(R.layout.platform_item_style1);
            }
            rightImageViewHolder.bind(items.get(position));
        } else if (model == 2) {
            //多图显示
            MultiImageViewHolder multiImageViewHolder = null;
            if (convertView == null || convertView.getTag(R.layout.platform_item_style2) == null) {
                convertView = inflater.inflate(R.layout.platform_item_style2, parent, false);
                multiImageViewHolder = new MultiImageViewHolder(convertView);
                convertView.setTag(R.layout.platform_item_style2, multiImageViewHolder);
            } else {
                multiImageViewHolder = (MultiImageViewHolder) convertView.getTag(R.layout.platform_item_style2);
            }
            multiImageViewHolder.bind(items.get(position));

        } else {
            //大图显示
            BigImageViewHolder platformBigImage = null;
            if (convertView == null || convertView.getTag(R.layout.platform_item_style3) == null) {
                convertView = inflater.inflate(R.layout.platform_item_style3, parent, false);
                platformBigImage = new BigImageViewHolder(convertView);
                convertView.setTag(R.layout.platform_item_style3, platformBigImage);
            } else {
                platformBigImage = (BigImageViewHolder) convertView.getTag(R.layout.platform_item_style3);
            }
            platformBigImage.bind(items.get(position));
        }
        return convertView;
    }

    /**
     * Holder for the style with one image beside the text. Its views are resolved once per
     * inflated row.
     */
    class RightImageViewHolder {
        private LinearLayout subscriptionNumber;
        private CircleImageView avatar;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView readNumView;
        private ImageView image;
        private ImageView recommendIcon;
        private ImageView readIcon;

        /**
         * The common views have the same ids in all three layouts, so the holders resolve the same
         * shared fields. Only the image ids differ.
         */
        public RightImageViewHolder(View convertView) {
            subscriptionNumber = (LinearLayout) convertView.findViewById(R.id.subscription_number);
            avatar = (CircleImageView) convertView.findViewById(R.id.platform_img);
            nameView = (TextView) convertView.findViewById(R.id.platform_name);
            contentView = (TextView) convertView.findViewById(R.id.ploatform_item_text);
            timeView = (TextView) convertView.findViewById(R.id.release_time);
            readNumView = (TextView) convertView.findViewById(R.id.read_num);
            image = (ImageView) convertView.findViewById(R.id.ploatform_item_img);
            recommendIcon = (ImageView) convertView.findViewById(R.id.platform_recomment);
            readIcon = (ImageView) convertView.findViewById(R.id.read_num_icon);
        }

        /**
         * Every field is set on each bind because the row may be recycled from another item. The
         * name color depends on type: "0" gets one color, and any other value, null included, gets
         * the other.
         */
        public void bind(final PlatformItem platformItem) {
            nameView.setText(platformItem.getAccount_name());
            if ("0".equals(platformItem.getType())) {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.color_ffbb37));
            } else {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
            }
            // The default avatar is set first so a recycled row does not show the previous item's
            // avatar while the new one loads.
            avatar.setImageResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(context, platformItem.getAvatar(), avatar, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            contentView.setText(platformItem.getTitle());
            timeView.setText(platformItem.getCreatedStr());
            image.setImageResource(R.drawable.loading_more_default_bg);
            // The loading placeholder set just above stays until this load replaces it. The last
            // argument is the drawable used on failure.
            AppImageUtils.setNewsItemImage(context, platformItem.getThumb(), image, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
            if ("1".equals(platformItem.getIsrecomment())) {
                recommendIcon.setVisibility(View.VISIBLE);
            } else {
                recommendIcon.setVisibility(View.GONE);
            }
            // A null or "0" read count hides both the count and its icon. Any other string, even
            // an empty one, is shown as it is.
            if (platformItem.getPv() != null && !"0".equals(platformItem.getPv())) {
                readNumView.setText(platformItem.getPv());
                readNumView.setVisibility(View.VISIBLE);
                readIcon.setVisibility(View.VISIBLE);
            } else {
                readNumView.setVisibility(View.GONE);
                readIcon.setVisibility(View.GONE);
            }
            // platformItem is final, so each listener captures the item bound at that moment.
            // Rebinding a recycled row replaces the listener.
            subscriptionNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAccountDetail(platformItem.getAccountId());
                }
            });
        }
    }
    /**
     * Holder for the style with up to three thumbnails in a row.
     */
    class MultiImageViewHolder {
        private LinearLayout subscriptionNumber;
        private CircleImageView avatar;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView readNumView;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView recommendIcon;
        private ImageView readIcon;

        public MultiImageViewHolder(View convertView) {
            subscriptionNumber = (LinearLayout) convertView.findViewById(R.id.subscription_number);
            avatar = (CircleImageView) convertView.findViewById(R.id.platform_img);
            nameView = (TextView) convertView.findViewById(R.id.platform_name);
            contentView = (TextView) convertView.findViewById(R.id.ploatform_item_text);
            timeView = (TextView) convertView.findViewById(R.id.release_time);
            readNumView = (TextView) convertView.findViewById(R.id.read_num);
            image1 = (ImageView) convertView.findViewById(R.id.ploatform_img1);
            image2 = (ImageView) convertView.findViewById(R.id.ploatform_img2);
            image3 = (ImageView) convertView.findViewById(R.id.ploatform_img3);
            recommendIcon = (ImageView) convertView.findViewById(R.id.platform_recomment);
            readIcon = (ImageView) convertView.findViewById(R.id.read_num_icon);
            // Splits the width, minus twice the sum of the two dimensions, into twelve units, and
            // each image takes 4 by 3 units. With a 1080 px screen and 20 and 10 px dimensions,
            // (1080 - 60) / 12 = 85. Each image is then 340 by 255 px, and the three together span
            // 1020 px.
            int screenWidth = getScreenWidth();
            float width = (screenWidth - 2 * (context.getResources().getDimension(R.dimen.DIMEN_20PX) + context.getResources().getDimension(R.dimen.DIMEN_10PX))) / 12;
            setImageSize(image1, width);
            setImageSize(image2, width);
            setImageSize(image3, width);
        }

        /**
         * The image must sit in a LinearLayout, since its params are cast to that type.
         */
        private void setImageSize(ImageView v, float width) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            layoutParams.width = (int) (4 * width);
            layoutParams.height = (int) (3 * width);
            v.setLayoutParams(layoutParams);
        }

        public void bind(final PlatformItem platformItem) {
            nameView.setText(platformItem.getAccount_name());
            if ("0".equals(platformItem.getType())) {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.color_ffbb37));
            } else {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
            }
            avatar.setImageResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(context, platformItem.getAvatar(), avatar, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            contentView.setText(platformItem.getTitle());
            timeView.setText(platformItem.getCreatedStr());
            // All three slots start on the placeholder, so slots with no thumbnail do not keep
            // images from a recycled row.
            image1.setImageResource(R.drawable.loading_more_default_bg);
            image2.setImageResource(R.drawable.loading_more_default_bg);
            image3.setImageResource(R.drawable.loading_more_default_bg);
            List<String> thumbs = platformItem.getThumbs();
            // A null or empty list leaves all three placeholders. One or two thumbnails fill the
            // leading slots and leave the rest on the placeholder. With more than three, only the
            // first three are used.
            if (thumbs != null) {
                if (thumbs.size() == 1) {
                    AppImageUtils.setNewsItemImage(context, platformItem.getThumbs().get(0), image1, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                } else if (thumbs.size() == 2) {
                    AppImageUtils.setNewsItemImage(context, platformItem.getThumbs().get(0), image1, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                    AppImageUtils.setNewsItemImage(context, platformItem.getThumbs().get(1), image2, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                } else if (thumbs.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context, platformItem.getThumbs().get(0), image1, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                    AppImageUtils.setNewsItemImage(context, platformItem.getThumbs().get(1), image2, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                    AppImageUtils.setNewsItemImage(context, platformItem.getThumbs().get(2), image3, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
                }
            }
            if ("1".equals(platformItem.getIsrecomment())) {
                recommendIcon.setVisibility(View.VISIBLE);
            } else {
                recommendIcon.setVisibility(View.GONE);
            }
            if (platformItem.getPv() != null && !"0".equals(platformItem.getPv())) {
                readNumView.setText(platformItem.getPv());
                readNumView.setVisibility(View.VISIBLE);
                readIcon.setVisibility(View.VISIBLE);
            } else {
                readNumView.setVisibility(View.GONE);
                readIcon.setVisibility(View.GONE);
            }
            subscriptionNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAccountDetail(platformItem.getAccountId());
                }
            });
        }
    }
    /**
     * Holder for the style with one large image.
     */
    class BigImageViewHolder {
        private LinearLayout subscriptionNumber;
        private CircleImageView avatar;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView readNumView;
        private ImageView image;
        private ImageView recommendIcon;
        private ImageView readIcon;

        public BigImageViewHolder(View convertView) {
            subscriptionNumber = (LinearLayout) convertView.findViewById(R.id.subscription_number);
            avatar = (CircleImageView) convertView.findViewById(R.id.platform_img);
            nameView = (TextView) convertView.findViewById(R.id.platform_name);
            contentView = (TextView) convertView.findViewById(R.id.ploatform_item_text);
            timeView = (TextView) convertView.findViewById(R.id.release_time);
            readNumView = (TextView) convertView.findViewById(R.id.read_num);
            image = (ImageView) convertView.findViewById(R.id.ploatform_item_img);
            recommendIcon = (ImageView) convertView.findViewById(R.id.platform_recomment);
            readIcon = (ImageView) convertView.findViewById(R.id.read_num_icon);
            // The width minus two margins is split into fifteen units, and the image is 15 by 7
            // units: the full inner width at a 15:7 ratio. With a 1080 px screen and a 10 px
            // dimension, 1060 / 15 = 70.67, giving 1060 by 494 px.
            int screenWidth = getScreenWidth();
            float width = (screenWidth - 2 * context.getResources().getDimension(R.dimen.DIMEN_10PX)) / 15;
            // Here the image's parent is a RelativeLayout, unlike the thumbnails in the
            // three-image style.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
            lp.width = (int) (15 * width);
            lp.height = (int) (7 * width);
            image.setLayoutParams(lp);
        }

        public void bind(final PlatformItem platformItem) {
            nameView.setText(platformItem.getAccount_name());
            if ("0".equals(platformItem.getType())) {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.color_ffbb37));
            } else {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
            }
            avatar.setImageResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(context, platformItem.getAvatar(), avatar, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            contentView.setText(platformItem.getTitle());
            timeView.setText(platformItem.getCreatedStr());
            image.setImageResource(R.drawable.loading_big_default_bg);
            // A null or empty thumb hides the image instead of showing a placeholder. VISIBLE is
            // set explicitly in the other branch because a recycled row may have been hidden.
            if (platformItem.getThumb() == null || platformItem.getThumb().length() == 0) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                AppImageUtils.setNewsItemImage(context, platformItem.getThumb(), image, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_big_default_bg);
            }
            if ("1".equals(platformItem.getIsrecomment())) {
                recommendIcon.setVisibility(View.VISIBLE);
            } else {
                recommendIcon.setVisibility(View.GONE);
            }

            if (platformItem.getPv() != null && !"0".equals(platformItem.getPv())) {
                readNumView.setText(platformItem.getPv());
                readNumView.setVisibility(View.VISIBLE);
                readIcon.setVisibility(View.VISIBLE);
            } else {
                readNumView.setVisibility(View.GONE);
                readIcon.setVisibility(View.GONE);
            }
            subscriptionNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAccountDetail(platformItem.getAccountId());
                }
            });
        }
    }

    /**
     * Reads the pixel width of the default display through the window manager. Each sizing holder
     * calls it once, from its constructor.
     */
    private int getScreenWidth(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        return screenWidth;
    }

    /**
     * Opens the account detail screen with the id under the "accountid" extra. The context must be
     * an Activity, since it is cast to one to apply the transition animation after startActivity.
     */
    private void openAccountDetail(String accountid) {
        Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", accountid);
        context.startActivity(intent);
        AnimationUtil.setAcitiityAnimation((Activity) context, 0);
    }

}
