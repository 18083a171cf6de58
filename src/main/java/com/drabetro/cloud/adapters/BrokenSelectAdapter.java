/*
 * Builds a list of icon-and-name rows that animate as a group: on ordinary binding rows slide in
 * from the bottom, and after showWithAnimation they slide out toward the bottom and hide. The
 * isShowing flag is shared by three places. showWithAnimation sets it and rebinds every row,
 * getItemView picks the animation from it, and SlideAnimationListener clears it once row 0
 * finishes and then tells the registered OnBrokenItemListener. Touches scale the pressed row, and
 * clicks report the item's indexType rather than its position.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.BrokenSelectEntity;
import com.drabetro.fszx.R;

import java.util.List;

public class BrokenSelectAdapter extends BaseListAdapter<BrokenSelectEntity> {

    /**
     * True only between showWithAnimation and the end of row 0's exit animation; while true, every
     * bound row plays the exit slide instead of the entry slide.
     */
    private boolean isShowing = false;
    /**
     * Each bound row replaces these, so they hold only the animation most recently started in
     * either direction.
     */
    private Animation topToBottomAnimation;
    private Animation bottomToTopAnimation;
    private OnBrokenItemListener onBrokenItemListener;

    /**
     * The base class's setItems supplies the context and items fields that getItemView reads.
     */
    public BrokenSelectAdapter(Context context, List<BrokenSelectEntity> items) {
        setItems(context, items);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        BrokenItemHolder holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_brokenselect, null);
            holder = new BrokenItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BrokenItemHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).strName);
        holder.iconView.setImageResource(items.get(position).ivSourceID);

        // Listeners are rebound on every call because a recycled view would otherwise report the
        // position it was first bound to.
        holder.bindListeners(convertView, onBrokenItemListener, position);
        holder.playEntryAnimation(convertView, isShowing, position, holder.itemLayout);

        return convertView;
    }

    public void setOnBrokenItemListener(OnBrokenItemListener listener) {
        onBrokenItemListener = listener;
    }

    public void showWithAnimation() {
        isShowing = true;
        notifyDataSetChanged();
    }

    private class BrokenItemHolder {
        private LinearLayout itemLayout;
        private TextView nameView;
        private ImageView iconView;

        private BrokenItemHolder(View convertView) {
            itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_adp_broken);
            nameView = (TextView) convertView.findViewById(R.id.tv_nameborkenadp);
            iconView = (ImageView) convertView.findViewById(R.id.iv_brokenadp);
        }

        /**
         * A press scales the row with scale_brokenselect, and both release and any move play
         * scale_brokenselect_back, so dragging off a row restores its size; these scale animations
         * do nothing when they end.
         */
        private void bindListeners(View convertView, final OnBrokenItemListener listener, final int position) {
            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        Animation testAnim = AnimationUtils.loadAnimation(context, R.anim.scale_brokenselect);
                        testAnim.setAnimationListener(new SlideAnimationListener(false));
                        v.startAnimation(testAnim);
                    }
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        Animation testAnim = AnimationUtils.loadAnimation(context, R.anim.scale_brokenselect_back);
                        testAnim.setAnimationListener(new SlideAnimationListener(false));
                        v.startAnimation(testAnim);
                    }
                    if(event.getAction() == MotionEvent.ACTION_MOVE) {
                        Animation testAnim = AnimationUtils.loadAnimation(context, R.anim.scale_brokenselect_back);
                        testAnim.setAnimationListener(new SlideAnimationListener(false));
                        v.startAnimation(testAnim);
                    }
                    // Returning false lets the view's own touch handling run too, so the click
                    // listener below still fires.
                    return false;
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        // The callback receives the entity's indexType, so the reported value does
                        // not depend on row order.
                        listener.onItemClick(items.get(position).indexType);
                    }
                }
            });
        }

        /**
         * The branch is chosen by the adapter's isShowing field; the isTopToBottom argument
         * receives the same value from getItemView.
         */
        private void playEntryAnimation(View convertView, boolean isTopToBottom, int position, LinearLayout itemLayout) {
            if(isShowing) {
                topToBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_top_to_bottom);
                // Only exit animations carry the row's layout and position, so their end hides the
                // row and, for row 0, ends the exit phase.
                topToBottomAnimation.setAnimationListener(new SlideAnimationListener(true, itemLayout, position));
                // Later rows finish sooner: row 0 takes 600 ms and row 3 takes 360 ms. The value
                // stays positive only up to position 7 (600 - 560 = 40 ms); later rows take 0 ms.
                topToBottomAnimation.setDuration(Math.max(0, 600 - 80 * position));
                convertView.startAnimation(topToBottomAnimation);
            } else {
                // A row hidden by an earlier exit animation is made visible again before it slides
                // back in.
                itemLayout.setVisibility(View.VISIBLE);
                bottomToTopAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_to_top);
                // Later rows take longer to arrive: row 0 takes 500 ms and row 3 takes 740 ms (80
                // * 3 + 500).
                bottomToTopAnimation.setDuration(80 * position + 500);
                // isShowing is false in this branch, so this listener does nothing when the
                // animation ends.
                bottomToTopAnimation .setAnimationListener(new SlideAnimationListener(isShowing));
                convertView.startAnimation(bottomToTopAnimation);
            }
        }
    }

    private class SlideAnimationListener implements Animation.AnimationListener {

        private boolean slideTopToBottom = false;
        private LinearLayout itemLayout;
        private int position;

        public SlideAnimationListener(boolean slideTopToBottom) {
            this.slideTopToBottom = slideTopToBottom;
        }

        public SlideAnimationListener(boolean slideTopToBottom, LinearLayout itemLayout, int position) {
            this.slideTopToBottom = slideTopToBottom;
            this.itemLayout = itemLayout;
            this.position = position;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(slideTopToBottom) {
                itemLayout.setVisibility(View.INVISIBLE);
                // Row 0 has the longest exit duration, so its end marks the finish of the rows
                // started in the same pass; the flag is reset only when a listener is registered.
                if(position == 0 && onBrokenItemListener != null) {
                    isShowing = false;
                    onBrokenItemListener.onAnimationFinished();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * onItemClick receives the clicked entity's indexType; onAnimationFinished is called after row
     * 0's exit animation ends.
     */
    public interface OnBrokenItemListener {
        void onItemClick(int index);
        void onAnimationFinished();
    }
}
