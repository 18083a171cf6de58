/*
 * Binds a list of PlatformDetailEntity rows into recycled item views, each with an account name,
 * an avatar, a subscribe button and a message line. getItemView reads the item at a position and
 * picks the button label and style from its subscribed flag through setSubscribeState. It picks
 * the message text from the searching flag set by setSearching. Tapping the button flips the
 * item's subscribed flag in place and posts an EBPlatformEntity on the default EventBus carrying
 * an action string and the row position. The theme color is read once, in the constructor.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBPlatformEntity;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PlatformMoreAdapter extends BaseListAdapter<PlatformDetailEntity>
{
    /**
     * Created on the first getItemView call from the adapter's context, then reused for every
     * later row.
     */
    private LayoutInflater inflater;
    // 标识是否正在搜索，当正在搜索时，msgText显示的是描述信息
    private boolean searching;
    /**
     * Holds a resolved color value, not a resource id; setSubscribeState relies on that when its
     * flag is true.
     */
    private int themeColor;

    public PlatformMoreAdapter(Context mContext, List<PlatformDetailEntity> list)
    {
        this.themeColor = ActivityUtils.getThemeColor(mContext);
        setItems(mContext, list);
    }

    /**
     * Only stores the flag; rows already on screen keep their message text until they are bound
     * again.
     */
    public void setSearching(boolean isSearch)
    {
        this.searching = isSearch;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent)
    {
        if (inflater == null)
        {
            inflater = LayoutInflater.from(context);
        }

        PlatformMoreViewHolder holder;
        // Holders are stored under the layout id as the tag key, so a recycled view that lacks
        // that tag is inflated afresh instead of being cast.
        if (convertView != null && convertView.getTag(R.layout.platform_more_item2) != null)
        {
            holder = (PlatformMoreViewHolder) convertView.getTag(R.layout.platform_more_item2);
        } else
        {
            convertView = inflater.inflate(R.layout.platform_more_item2, null);
            holder = new PlatformMoreViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.platform_title);
            holder.iconImage = (CircleImageView) convertView.findViewById(R.id.platform_icon);
            holder.msgText = (TextView) convertView.findViewById(R.id.platform_msg);
            holder.stateText = (TextView) convertView.findViewById(R.id.platform_indicorstate);
            holder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_indicorstate);
            convertView.setTag(R.layout.platform_more_item2, holder);
        }

        // Only a subscribed flag of exactly "0" counts as not subscribed and shows the first label
        // in the theme color; any other value, null included, shows the second label in grey.
        if ("0".equals(items.get(position).getIssubscribed()))
        {
            setSubscribeState(holder.stateText, "\u8ba2\u9605", true, themeColor);
        } else
        {
            setSubscribeState(holder.stateText, "\u5df2\u8ba2", false, R.color.color_9c9c9c);
        }

        holder.titleText.setText(items.get(position).getAccountName());
        if (searching)
        {// 当正在搜索时，msgText显示的是描述信息
            holder.msgText.setText(items.get(position).getDesc());
        } else
        {
            // The subscriber count shows only when getIssubscribeNum is "1" and the count is not
            // "0": a count of "25" is passed to String.format with the platform_subcription_sum
            // pattern, while "0" or any other flag leaves the line empty. Setting "" in those
            // branches clears text left by a recycled row.
            if ("1".equals(items.get(position).getIssubscribeNum()))
            {
                String format = context.getString(R.string.platform_subcription_sum);
                String sumText = items.get(position).getSubscribeNum();
                if ("0".equals(sumText))
                {
                    holder.msgText.setText("");
                } else
                {
                    String num = String.format(format, sumText);
                    holder.msgText.setText(num);
                }

            } else
            {
                holder.msgText.setText("");
            }
        }

        // A new listener is attached on every bind so it captures this row's position. The flag is
        // changed on the shared item object and nothing here redraws the row, so the new label
        // appears when the row is next bound.
        holder.stateLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlatformDetailEntity detailEntity = items.get(position);
                if ("0".equals(items.get(position).getIssubscribed()))
                {
                    detailEntity.setIssubscribed("1");
                    //订阅
                    EventBus.getDefault().post(new EBPlatformEntity("sunbscribe", position));
                } else
                {
                    detailEntity.setIssubscribed("0");
                    //取消订阅
                    EventBus.getDefault().post(new EBPlatformEntity("unsubscribe", position));
                }
                // Writes the same object back at the same index; its flag was already changed
                // above.
                items.set(position, detailEntity);
            }
        });
        // The avatar is requested only when its value is non-null.
        if (items.get(position).getAvatar() != null)
        {
            AppImageUtils.setNewsItemImage(context, items.get(position).getAvatar(), holder.iconImage, ImageOptionsUtils.getListOptions(7), R.drawable.sub_default);
        }
        return convertView;
    }

    /**
     * 设置订阅状态的样式
     */
    private void setSubscribeState(TextView adp_iv_state, String str, boolean flag, int themeColor)
    {
        // flag decides how themeColor is read: when true it is already a color value and is used
        // as is, when false it is a color resource id that the else branch resolves through
        // getResources.
        adp_iv_state.setBackgroundDrawable(ActivityUtils.createDragShape(context, themeColor, flag, 0));
        adp_iv_state.setText(str);
        if (flag)
        {
            adp_iv_state.setTextColor(themeColor);
        } else
        {
            adp_iv_state.setTextColor(context.getResources().getColor(themeColor));
        }
    }

    /**
     * Caches the row's child views so rebinding a recycled view skips findViewById.
     */
    private class PlatformMoreViewHolder
    {
        private TextView titleText;
        private CircleImageView iconImage;
        private TextView msgText;
        private RelativeLayout stateLayout;
        private TextView stateText;
    }
}
