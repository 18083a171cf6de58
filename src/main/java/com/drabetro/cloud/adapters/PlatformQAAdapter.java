/*
 * Lists question-and-answer entries. Each row shows the asker, the question, and the answering
 * account with its answer. getItemView reuses a row only if it holds a holder under the layout-id
 * tag key; otherwise it inflates the layout and creates one, and the holder then binds all text,
 * avatars and visibility flags from the entity. Taps on the answer, the detail link or the
 * continue-ask link open the entry's detail screen by faq id. A tap on the top area opens the
 * account's home screen by account id.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PlatformQaDetailActivity;
import com.drabetro.cloud.activities.PlatformQaHomeActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.List;

/**
 * 问答 列表适配器
 */
public class PlatformQAAdapter extends BaseListAdapter<PlatformQAEntity> {
    /**
     * Passes the context and list to the inherited setItems; rows are later read back from items.
     */
    public PlatformQAAdapter(Context mContext, List<PlatformQAEntity> mList) {
        setItems(mContext, mList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        QaItemViewHolder holder;
        // Keyed by the layout id, so only a view that carries this holder under that key is
        // reused.
        if (convertView != null && convertView.getTag(R.layout.platform_qa_item) != null) {
            holder = (QaItemViewHolder) convertView.getTag(R.layout.platform_qa_item);
        } else {
            // Inflated without a parent, so layout params declared on the layout's root are not
            // applied.
            convertView = View.inflate(context, R.layout.platform_qa_item, null);
            holder = new QaItemViewHolder(convertView);
            convertView.setTag(R.layout.platform_qa_item, holder);
        }
        holder.bind(items.get(position));
        return convertView;
    }


    /**
     * Views are looked up once per inflated row. Each bind overwrites every value shown, so
     * recycled rows carry nothing over.
     */
    class QaItemViewHolder {
        CircleImageView askImage;
        TextView askNameText;
        TextView questionText;
        TextView askDateText;
        CircleImageView platformImage;
        CircleImageView authenticateImage;
        TextView platformNameText;
        TextView answerText;
        TextView answerTimeText;
        LinearLayout answerLayout;
        TextView answerImgHint;
        TextView questionImgHint;
        TextView answerDetailText;
        TextView continueAskText;
        LinearLayout topLayout;

        public QaItemViewHolder(View view) {
            this.askImage = (CircleImageView) view.findViewById(R.id.platform_ask_img);
            this.platformImage = (CircleImageView) view.findViewById(R.id.platform_img);
            this.authenticateImage = (CircleImageView) view.findViewById(R.id.authenticate_img);
            this.askNameText = (TextView) view.findViewById(R.id.platform_ask_name);
            this.platformNameText = (TextView) view.findViewById(R.id.platform_name);
            this.questionText = (TextView) view.findViewById(R.id.platform_question);
            this.answerText = (TextView) view.findViewById(R.id.ploatform_answer);
            this.askDateText = (TextView) view.findViewById(R.id.platform_ask_date);
            this.answerTimeText = (TextView) view.findViewById(R.id.paltform_answer_time);
            this.answerImgHint = (TextView) view.findViewById(R.id.paltform_answer_img_hint);
            this.questionImgHint = (TextView) view.findViewById(R.id.paltform_question_img_hint);
            this.answerDetailText = (TextView) view.findViewById(R.id.paltform_answer_detail);
            this.continueAskText = (TextView) view.findViewById(R.id.platform_continue_ask);
            this.topLayout = (LinearLayout) view.findViewById(R.id.platform_item_top);
            this.answerLayout = (LinearLayout) view.findViewById(R.id.platform_qa_item_answer_ll);
        }

        public void bind(final PlatformQAEntity entity) {
            // The placeholders are set as backgrounds, not image content. The avatars then load
            // over them, with the same default drawable as the fallback.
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
            // The answer detail link, the continue-ask link and the answer text all open the same
            // detail screen with the faqid extra. Each listener captures the entity bound at that
            // time.
            answerDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });
            // A null or empty answer hides the whole answer block.
            if (entity.getAnswer() == null || entity.getAnswer().length()<=0) {
                answerLayout.setVisibility(View.GONE);
            } else {
                answerLayout.setVisibility(View.VISIBLE);
            }
            // Type "0" gets one name color and the personal verification badge. Any other type,
            // null included, gets the other color and the organization badge. Either badge shows
            // only when is_verify is exactly "1".
            if ("0".equals(entity.getType())) {
                platformNameText.setTextColor(ContextCompat.getColor(context,R.color.color_ffbb37));
                if ("1".equals(entity.getIs_verify())) {
                    authenticateImage.setImageResource(R.drawable.personal_authenticate);
                    authenticateImage.setVisibility(View.VISIBLE);
                } else {
                    authenticateImage.setVisibility(View.GONE);
                }
            } else {
                platformNameText.setTextColor(ContextCompat.getColor(context,R.color.color_3577c7));
                if ("1".equals(entity.getIs_verify())) {
                    authenticateImage.setImageResource(R.drawable.organization_authenticate);
                    authenticateImage.setVisibility(View.VISIBLE);
                } else {
                    authenticateImage.setVisibility(View.GONE);
                }
            }

            // These hints only signal that thumbnails exist; no thumbnails are loaded in this row.
            if (entity.isHasAnswernThumbs()) {
                answerImgHint.setVisibility(View.VISIBLE);
            } else {
                answerImgHint.setVisibility(View.GONE);
            }
            if (entity.isHasQuestionThumbs()) {
                questionImgHint.setVisibility(View.VISIBLE);
            } else {
                questionImgHint.setVisibility(View.GONE);
            }
            // The continue-ask link follows the hasAnswer flag, separately from the answer-text
            // check above.
            if (entity.isHasAnswer()) {
                continueAskText.setVisibility(View.VISIBLE);
            } else {
                continueAskText.setVisibility(View.GONE);
            }
            continueAskText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });
            // The top area opens the account's Q&A home screen, keyed by accountid instead of
            // faqid.
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", entity.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });
            // As in the other handlers, context must be an Activity, since it is cast to one for
            // the transition animation.
            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation((Activity) context, 0);
                }
            });
        }
    }
}
