/*
 * Binds question-and-answer entries into list rows, each with the asker, the question, the
 * answering platform account, its answer and thumbnail strips for question and answer images.
 * getItemView reuses or inflates a row and hands the entity to DetailViewHolder.bind, which resets
 * every view so recycled rows keep nothing from earlier entries. Tapping the text area opens
 * PlatformQaHomeActivity for the entity's account id. Tapping a thumbnail opens PicPreviewActivity
 * through openPicPreview, with the whole image list and the tapped index. screenWidth, supplied by
 * the caller, sizes the thumbnails so three fit across a row.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.PlatformQaHomeActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情 列表适配器
 */
public class PlatformQaDetailAdapter extends BaseListAdapter<PlatformQAEntity>
{
    /**
     * Width in pixels, used only to size thumbnails in bind.
     */
    private int screenWidth;

    public PlatformQaDetailAdapter(Context mContext, List<PlatformQAEntity> mList, int screenWidth)
    {
        setItems(mContext, mList);
        this.screenWidth = screenWidth;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent)
    {
        DetailViewHolder holder;
        // The holder is tagged under the layout id, so a view without that tag is inflated rather
        // than cast.
        if (convertView != null && convertView.getTag(R.layout.platform_qa_detail_item) != null)
        {
            holder = (DetailViewHolder) convertView.getTag(R.layout.platform_qa_detail_item);
        } else
        {
            convertView = View.inflate(context, R.layout.platform_qa_detail_item, null);
            holder = new DetailViewHolder(convertView);
            convertView.setTag(R.layout.platform_qa_detail_item, holder);
        }
        holder.bind(items.get(position), position);
        return convertView;
    }

    /**
     * Holds one row's views, found once per inflated view and filled again for each entity in
     * bind. As an inner class it reads the adapter's context and items directly.
     */
    class DetailViewHolder
    {
        CircleImageView askImage;
        TextView askNameText;
        TextView questionText;
        TextView askDateText;
        CircleImageView platformImage;
        CircleImageView authenticateImage;
        TextView platformNameText;
        TextView answerText;
        TextView answerTimeText;
        LinearLayout answerImgLayout;
        LinearLayout questionImgLayout;
        LinearLayout answerLayout;
        View detailLine;
        LinearLayout qaLayout;

        public DetailViewHolder(View view)
        {
            this.askImage = (CircleImageView) view.findViewById(R.id.platform_ask_img);
            this.authenticateImage = (CircleImageView) view.findViewById(R.id.authenticate_img);

            this.platformImage = (CircleImageView) view.findViewById(R.id.platform_img);
            this.askNameText = (TextView) view.findViewById(R.id.platform_ask_name);
            this.platformNameText = (TextView) view.findViewById(R.id.platform_name);
            this.questionText = (TextView) view.findViewById(R.id.platform_question);
            this.answerText = (TextView) view.findViewById(R.id.ploatform_answer);
            this.askDateText = (TextView) view.findViewById(R.id.platform_ask_date);
            this.answerTimeText = (TextView) view.findViewById(R.id.paltform_answer_time);
            this.detailLine = view.findViewById(R.id.platform_qa_detail_line);
            this.qaLayout = (LinearLayout) view.findViewById(R.id.platform_qa_ll);
            this.answerImgLayout = (LinearLayout) view.findViewById(R.id.platform_answer_img_ll);
            this.questionImgLayout = (LinearLayout) view.findViewById(R.id.platform_question_img_ll);
            this.answerLayout = (LinearLayout) view.findViewById(R.id.platform_qa_answer_ll);
        }

        /**
         * Sets both branches of every choice on each call, because the holder belongs to a
         * recycled view. position is used only to hide the divider on the last row.
         */
        public void bind(final PlatformQAEntity entity, int position)
        {
            //最后一条隐藏底部分割线
            if (position == items.size() - 1)
            {
                detailLine.setVisibility(View.GONE);
            } else
            {
                detailLine.setVisibility(View.VISIBLE);
            }
            // Type "0" gets the color_ffbb37 name color and the personal badge; any other type,
            // null included, gets color_3577c7 and the organization badge. In both cases the badge
            // shows only when is_verify is exactly "1".
            if ("0".equals(entity.getType()))
            {
                platformNameText.setTextColor(ContextCompat.getColor(context, R.color.color_ffbb37));
                if ("1".equals(entity.getIs_verify()))
                {
                    authenticateImage.setImageResource(R.drawable.personal_authenticate);
                    authenticateImage.setVisibility(View.VISIBLE);
                } else
                {
                    authenticateImage.setVisibility(View.GONE);
                }
            } else
            {
                platformNameText.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
                if ("1".equals(entity.getIs_verify()))
                {
                    authenticateImage.setImageResource(R.drawable.organization_authenticate);
                    authenticateImage.setVisibility(View.VISIBLE);
                } else
                {
                    authenticateImage.setVisibility(View.GONE);
                }
            }
            // Both avatars get platform_default_img as their background before the image request,
            // which also replaces whatever a recycled row showed there.
            askImage.setBackgroundResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(context, entity.getMemberAvatar(), askImage, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            platformImage.setBackgroundResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(context, entity.getAvatar(), platformImage, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);

            askNameText.setText(entity.getNickname());
            platformNameText.setText(entity.getAccount_name());
            questionText.setText(entity.getQuestion());
            answerText.setText(entity.getAnswer());
            askDateText.setText(entity.getCreatedStr());
            answerTimeText.setText(entity.getAnswertimeStr());
            // The whole answer block is hidden when the answer is null or empty, so an unanswered
            // question shows only the asker part. The answer text and time set just above stay in
            // the hidden views.
            if (entity.getAnswer() == null || "".equals(entity.getAnswer()))
            {
                answerLayout.setVisibility(View.GONE);
            } else
            {
                answerLayout.setVisibility(View.VISIBLE);
            }
            // Opens the platform's home page for the entity's account id. context must be an
            // Activity, since it is cast for the transition animation and a plain Context would
            // throw ClassCastException.
            qaLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", entity.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });
            final ArrayList<String> qImgList = entity.getQuestion_thumbs();
            final ArrayList<String> aImgList = entity.getAnswer_thumbs();
            // Three thumbnails per row, with four DIMEN_20PX gaps taken out first. If that
            // dimension resolves to 20 px and screenWidth is 1080, each width is (1080 - 80) / 3 =
            // 333 px. Each image also gets DIMEN_10PX on both sides, and integer division drops
            // any remainder.
            int imageWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX) * 4) / 3;
            //问题图片
            questionImgLayout.removeAllViews();
            // Both strips are emptied first; otherwise a recycled row would keep the previous
            // entry's thumbnails and append the new ones after them.
            answerImgLayout.removeAllViews();
            // A null list hides the strip; an empty list leaves it visible with no children.
            if (qImgList != null)
            {
                questionImgLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < qImgList.size(); i++)
                {
                    // Copied to a final local so each click listener keeps its own index.
                    final int pos = i;
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX), 0);
                    imageView.setLayoutParams(params);
                    AppImageUtils.setNewsItemImage(context, qImgList.get(i), imageView, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    // Passes the whole list and this index, so the preview can start at the tapped
                    // image.
                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openPicPreview(qImgList, pos);
                        }
                    });
                    questionImgLayout.addView(imageView);
                }
            } else
            {
                questionImgLayout.setVisibility(View.GONE);
            }
            //回答图片预览
            if (aImgList != null)
            {
                // Answer images follow the same steps as question images, and their clicks open
                // the preview with the answer list.
                answerImgLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < aImgList.size(); i++)
                {
                    final int pos = i;
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX), 0);
                    imageView.setLayoutParams(params);
                    AppImageUtils.setNewsItemImage(context, aImgList.get(i), imageView, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openPicPreview(aImgList, pos);
                        }
                    });

                    answerImgLayout.addView(imageView);
                }
            } else
            {
                answerImgLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the image list and the start index to PicPreviewActivity as the extras "photoList" and
     * "index". Like the text-area click, it casts context to Activity for the animation.
     */
    private void openPicPreview(ArrayList<String> photoList, int id)
    {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoList);
        intent.putExtra("index", id);
        context.startActivity(intent);
        AnimationUtil.setAcitiityAnimation((Activity) context, 0);
    }
}
