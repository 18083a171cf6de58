/*
 * Renders report rows, each with a title, a view count, a friendly publish time, an optional
 * thumbnail with media-type and supervision badges, a status tag and a pinned marker. The
 * isConsult flag is fixed at construction and switches rows into consult mode. In that mode the
 * view count is hidden, the group name is shown and the status tag comes from the consult icon
 * set. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.views.CmsLinearLayout;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;

import java.util.List;

/**
 * 爆料条目列表的适配器
 */
public class BrokeItemAdapter extends BaseListAdapter<NewBrokeItem> {

    /**
     * Context handed to the image loader; inflation uses the inherited context field instead.
     */
    Context context5;
    boolean isConsult;

    public BrokeItemAdapter(Context context, List<NewBrokeItem> mList,
                            boolean isConsult) {
        this.context5 = context;
        this.isConsult = isConsult;
        setItems(context, mList);
    }

    // 加载条目View
    @Override
    protected View getItemView(int position, View mconvertView,
                               ViewGroup parent) {
        // The inflated adp_broke_item root, and any recycled view passed in, must be a
        // CmsLinearLayout for this cast; a null convertView casts to null and takes the inflate
        // branch.
        CmsLinearLayout convertView = (CmsLinearLayout) mconvertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = (CmsLinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.adp_broke_item, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.item_news_middle_title);
            holder.leftLayout = convertView
                    .findViewById(R.id.item_news_left_layout);
            holder.pvView = (TextView) convertView.findViewById(R.id.item_pv);
            holder.publishView = (TextView) convertView
                    .findViewById(R.id.item_publish);
            holder.departmentView = (TextView) convertView
                    .findViewById(R.id.item_department);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.item_news_left_image);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.item_news_left_icon);
            holder.tagView = (ImageView) convertView
                    .findViewById(R.id.item_news_right_tag);
            holder.supervisionView = (ImageView) convertView
                    .findViewById(R.id.supervision_item_left);
            holder.toTopView = (ImageView) convertView
                    .findViewById(R.id.iv_totop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 数据绑定
        NewBrokeItem mNewBrokeItem = items.get(position);
        // 文字标题
        holder.titleView.setText(mNewBrokeItem.getTitle());
        // 浏览数
        String pv = mNewBrokeItem.getPv();
        // The count is hidden when it is empty, when it is "0" (since "0".endsWith(pv) is true for
        // both "0" and ""), or in consult mode; for example, pv "12" shows "12 浏览".
        if (StringUtils.isEmpty(pv) || pv == null || "0".endsWith(pv)
                || isConsult) {
            holder.pvView.setVisibility(View.GONE);
        } else {
            holder.pvView.setVisibility(View.VISIBLE);
            holder.pvView.setText(mNewBrokeItem.getPv() + " 浏览");
        }
        // 发布时间
        holder.publishView.setText(TimerUtils.friendly_time_broke(mNewBrokeItem
                .getCreated()));
        // 左边图片
        if (StringUtils.isEmpty(mNewBrokeItem.getThumb()) && mNewBrokeItem.getIsflag() == 0) {// 不显示图片
            // No thumbnail and isflag 0: the whole left area is hidden, including the supervision
            // badge and the type icon.
            holder.supervisionView.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(mNewBrokeItem.getThumb()) && mNewBrokeItem.getIsflag() == 1) {
            // No thumbnail but isflag 1: the left area shows the fixed supervision_iv image in
            // place of a thumbnail, and the separate supervision badge stays hidden.
            holder.supervisionView.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.supervision_iv);
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            // 音频、视频 显示音频、视频图标
            switch (parseType(mNewBrokeItem.getType())) {
                case 1:
                case 2:
                    holder.iconView.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setBackgroundResource(R.drawable.broke_audio_tag);
                    break;
                case 4:
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setBackgroundResource(R.drawable.broke_video_tag);
                    break;
                default:
                    break;
            }
            // The supervision badge overlays a real thumbnail only when isflag is 1.
            if (mNewBrokeItem.getIsflag() == 1) {
                holder.supervisionView.setVisibility(View.VISIBLE);
            } else {
                holder.supervisionView.setVisibility(View.GONE);
            }
            AppImageUtils.setNewsItemImage(context5,
                    mNewBrokeItem.getThumb(), holder.imageView,
                    ImageOptionsUtils.getListOptions(0),
                    R.drawable.loadfail_big_default_bg);
        }
        // The title view is handed to the reused CmsLinearLayout row again on every bind, because
        // the same row object serves different items.
        convertView.setTextView(holder.titleView);
        // Consult rows take their icon from the consult set. Other rows use the report set, and on
        // that branch the isConsult argument is always false.
        if (isConsult) {
            holder.tagView.setImageResource(ActivityUtils
                    .getConsultTwoTagIcon(mNewBrokeItem.getStatus()));
        } else {
            holder.tagView.setImageResource(ActivityUtils.getBaoLiaoTagIcon(
                    mNewBrokeItem.getStatus(), isConsult));
        }
        // Only consult rows show the item's group name.
        if (isConsult) {
            holder.departmentView.setVisibility(View.VISIBLE);
            holder.departmentView.setText(mNewBrokeItem.getGroupname());
        } else {
            holder.departmentView.setVisibility(View.GONE);
        }
        // An istop of 1 shows the pinned marker; any other value hides it.
        if (mNewBrokeItem.getIstop() == 1) {
            holder.toTopView.setVisibility(View.VISIBLE);
        } else {
            holder.toTopView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Converts the type string for the media-icon switch. Null or non-numeric input makes
     * Integer.valueOf throw, and the exception is logged while the default of 2 stands; for
     * example, "4" gives 4 and "abc" gives 2.
     */
    public int parseType(String type) {
        int myType = 2;
        try {
            myType = Integer.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myType;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        private ImageView imageView;

        private ImageView iconView;

        private View leftLayout;

        private TextView titleView;

        private TextView pvView;

        private TextView publishView;

        private ImageView tagView;

        private TextView departmentView;

        private ImageView supervisionView;

        private ImageView toTopView;
    }

}
