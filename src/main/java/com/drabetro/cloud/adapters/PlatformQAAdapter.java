package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;

import java.util.List;

/**
 * List of questions showing asker avatar, name, question text, date and an image hint.
 */
public class PlatformQAAdapter extends BaseListAdapter<PlatformQAEntity> {

    public PlatformQAAdapter(Context context,List<PlatformQAEntity> mList) {
        setItems(context, mList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        QAViewHolder holder = null;
        // The holder is stored under the layout id as key, matching the keyed tags used by the
        // other adapters here.
        if (convertView == null || convertView.getTag(R.layout.platform_no_answer_item) == null) {
            convertView = View.inflate(context, R.layout.platform_no_answer_item, null);
            holder = new QAViewHolder(convertView);
            convertView.setTag(R.layout.platform_no_answer_item, holder);
        } else {
            holder = (QAViewHolder) convertView.getTag(R.layout.platform_no_answer_item);
        }
        holder.bind(items.get(position));

        return convertView;
    }

    class QAViewHolder {

        CircleImageView avatar;
        TextView nameView;
        TextView questionView;
        TextView dateView;
        TextView hintView;


        public QAViewHolder(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.platform_ask_img);
            nameView = (TextView) view.findViewById(R.id.platform_ask_name);
            questionView = (TextView) view.findViewById(R.id.platform_question);
            dateView = (TextView) view.findViewById(R.id.platform_ask_date);
            hintView = (TextView) view.findViewById(R.id.paltform_question_img_hint);
        }

        public void bind(PlatformQAEntity entity) {
            // Uses the background rather than the image source as placeholder, so it stays behind
            // the loaded avatar.
            avatar.setBackgroundResource(R.drawable.platform_default_img);
            AppImageUtils.setNewsItemImage(context, entity.getMemberAvatar(), avatar, ImageOptionsUtils.getListOptions(1),R.drawable.platform_default_img);
            nameView.setText(entity.getNickname());
            questionView.setText(entity.getQuestion());
            dateView.setText(entity.getCreatedStr());
            // The hint row is shown only when the question carries images.
            if (entity.isHasQuestionThumbs()) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }

    }

}
