/*
 * Shows menu children as rows with a title, an optional description, an icon, a tinted background
 * and a subscribe label, and turns taps on the state button into list changes and EventBus posts.
 * A getIsuse() of -1 means not subscribed; any other value shows as subscribed. Normally a tap
 * flips that state in place. In editable mode it collapses the row over 300 ms, then removes the
 * item, notifies the MenuChildListener and posts a removal event. Collapsed views are flagged
 * stale so getItemView inflates fresh rows instead of reusing them.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.MenuChildListener;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MenuChildAdapter extends BaseListAdapter<MenuChildEntity> {
    private MenuChildListener listener;
    private boolean editable = false;
    private int themeColor;

    public MenuChildAdapter(Context mContext, List<MenuChildEntity> list) {
        this.themeColor = ActivityUtils.getThemeColor(mContext);
        setItems(mContext, list);
    }

    public MenuChildAdapter(Context mContext, List<MenuChildEntity> list, boolean editable) {
        this.themeColor = ActivityUtils.getThemeColor(mContext);
        this.editable = editable;
        setItems(mContext, list);
    }

    public void setListener(MenuChildListener listener) {
        this.listener = listener;
    }

    public void replaceAll(List<MenuChildEntity> list) {
        clearItems();
        addItems(list);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.adp_indicatorseclect, parent, false);
            initHolder(v);
        } else {
            ItemHolder recycledHolder = (ItemHolder) v.getTag();
            //收起动画后的条目不再复用
            if (recycledHolder.stale) {
                // A collapsed row is GONE and collapseView has shrunk its layout height, so
                // binding into it would leave the row hidden. A new view is inflated and given a
                // new holder instead.
                LayoutInflater vi = LayoutInflater.from(context);
                v = vi.inflate(R.layout.adp_indicatorseclect, parent, false);
                initHolder(v);
            }
        }
        final View view = v;
        final ItemHolder holder = (ItemHolder) view.getTag();
        // Not subscribed uses the resolved theme color with the editable shape. Subscribed uses a
        // grey color resource id, which applyStateStyle resolves itself.
        if (items.get(position).getIsuse() == -1) {//订阅
            applyStateStyle(holder.stateView, "订阅", true, themeColor);
        } else {//已订
            applyStateStyle(holder.stateView, "已订", false, R.color.color_9c9c9c);
        }

        holder.titleView.setText(items.get(position).getName());//标题
        if (!StringUtils.isEmpty(items.get(position).getDesc())) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(items.get(position).getDesc());//内容描述
        } else holder.descView.setVisibility(View.GONE);

        // A new listener is attached on every bind so the click acts on this position and this
        // holder, not on whatever row the recycled view showed before.
        holder.subscribeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MenuChildEntity entity = items.get(position);
                if (editable) {
                    removeItemWithAnimation(view, position);
                } else {
                    if (items.get(position).getIsuse() == -1) {
                        //订阅
                        entity.setIsuse(0);
                        applyStateStyle(holder.stateView, "已订", false, R.color.color_9c9c9c);
                        EventBus.getDefault().post(new EBCategoryEntity(0, 0, null, entity));
                    } else {
                        entity.setIsuse(-1);
                        applyStateStyle(holder.stateView, "订阅", true, themeColor);
                        EventBus.getDefault().post(new EBCategoryEntity(1, 0, null, entity));
                    }

                    items.set(position, entity);
                }
            }
        });
        //图标加载
        if (items.get(position).getIcon() != null)
            AppImageUtils.setNewsItemImage(context, items.get(position).getIcon(), holder
                    .iconView, ImageOptionsUtils.getListOptions(7), R.drawable.sub_default);
        holder.itemLayout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, items.get(position).getIconcolor()));
        return v;
    }

    /**
     * The flag also tells what kind of color is passed. With true, color is a ready ARGB value
     * given straight to setTextColor; with false it is a color resource id looked up through
     * getResources(). So themeColor goes with true and R.color.color_9c9c9c with false; swapping
     * them paints the wrong color.
     */
    private void applyStateStyle(TextView stateView, String text, boolean editable, int color) {
        stateView.setBackgroundDrawable(ActivityUtils.createDragShape(context, color, editable, 0));
        stateView.setText(text);
        if (editable) {
            stateView.setTextColor(color);
        } else {
            stateView.setTextColor(context.getResources().getColor(color));
        }
    }

    private void removeItemWithAnimation(final View v, final int position) {
        // The entity is captured now and later removed by object, so the right item goes even if
        // positions shift during the 300 ms collapse.
        final MenuChildEntity entity = items.get(position);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // setListener must have been called first, since the listener is invoked here with
                // null.
                listener.onChildSelected(null);
                ItemHolder holder = (ItemHolder) v.getTag();
                // Marking the holder stale stops getItemView from rebinding this hidden view. The
                // item is removed and the list refreshed before its isuse is reset to 0 and the
                // event with second argument -1 is posted.
                holder.stale = true;
                items.remove(entity);
                notifyDataSetChanged();
                entity.setIsuse(0);
                EventBus.getDefault().post(new EBCategoryEntity(0, -1, null, entity));
            }
        };
        collapseView(v, animationListener);
    }

    private void collapseView(final View v, Animation.AnimationListener animationListener) {
        // Height is taken once at the start, and each frame sets it to initialHeight minus the
        // truncated fraction. For example, 120 px at interpolatedTime 0.25 gives 120 - 30 = 90;
        // the last frame hides the view with GONE.
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (animationListener != null) {
            anim.setAnimationListener(animationListener);
        }
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    public void addItem(MenuChildEntity c) {
        items.add(c);
        notifyDataSetChanged();
    }

    /**
     * Matches on menu id rather than object identity, so an entity built elsewhere for the same
     * menu still matches. The adapter is refreshed once after the scan.
     */
    public void removeByMenuId(MenuChildEntity menu) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMenuid() == menu.getMenuid()) {
                items.remove(items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Used for the first inflate and when replacing a stale view; the new holder always starts
     * with stale false.
     */
    private void initHolder(View v) {
        ItemHolder holder = new ItemHolder();
        holder.titleView = (TextView) v.findViewById(R.id.tv_indicortitle);
        holder.iconView = (ImageView) v.findViewById(R.id.iv_indicoricon);
        holder.descView = (TextView) v.findViewById(R.id.tv_indicormsg);
        holder.stateView = (TextView) v.findViewById(R.id.tv_indicorstate);
        holder.itemLayout = (RelativeLayout) v.findViewById(R.id.rl_test_indicator);
        holder.subscribeButton = (RelativeLayout) v.findViewById(R.id.rl_indicorstate);
        holder.stale = false;
        v.setTag(holder);
    }

    private class ItemHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView descView;
        private TextView stateView;
        private RelativeLayout itemLayout;
        private RelativeLayout subscribeButton;
        private boolean stale;
    }
}
