/*
 * Shows a ranking list in which each row has a rank badge, a name, a progress bar with its
 * percentage and, in display mode 1, question and reply counts. Rank badges use drawables for the
 * first three positions and the plain number otherwise.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.fszx.R;

public class ConsultRankAdapter extends BaseListAdapter<NewBrokeItem> {

	/**
	 * A value of 1 shows the question and reply counts; any other value hides them.
	 */
	private int displayMode = 0;

	public ConsultRankAdapter(int type) {
		super();
		displayMode = type;
	}

	/**
	 * Does not rebind rows, so the new mode shows when rows are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setDisplayMode(int mode) {
		this.displayMode = mode;
	}

	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent) {
		RankHolder holder;
		if (convertView == null) {
			holder = new RankHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rank_item_consult_lv, null);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_rank_consult);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.rank_name);
			holder.rankView = (TextView) convertView
					.findViewById(R.id.rank_num_consult);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.progress_rank_consult);
			holder.questionView = (TextView) convertView
					.findViewById(R.id.question_num);
			holder.answerView = (TextView) convertView
					.findViewById(R.id.answer_num);
			holder.statsLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_num);
			convertView.setTag(holder);
		} else {
			holder = (RankHolder) convertView.getTag();
		}
		NewBrokeItem newBrokeItem = items.get(position);

		// Positions 0 to 2 clear the text and use the first, second and third badge drawables when
		// their item is non-null.
		if (position == 0 && items.get(0) != null) {
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.consult_rank_first);
		} else if (position == 1 && items.get(1) != null) {
			holder.rankView.setText("");
			holder.rankView
					.setBackgroundResource(R.drawable.consult_rank_second);
		} else if (position == 2 && items.get(2) != null) {
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.consult_rank_third);
		} else {
			// Other ranks show position + 1 as text, so position 3 shows 4, and background 0
			// removes any badge a recycled row carried.
			holder.rankView.setText("" + (position + 1));
			holder.rankView.setBackgroundResource(0);
		}

		if (displayMode == 1) {
			holder.statsLayout.setVisibility(View.VISIBLE);
            holder.questionView.setText("问题数" + newBrokeItem.getTotal());
            holder.answerView.setText("回复数" + newBrokeItem.getReplynumber());
        } else {
            holder.statsLayout.setVisibility(View.GONE);
        }

		holder.nameView.setText("" + newBrokeItem.getName());
		// getRate feeds both the bar and the label: a rate of 45 sets the bar's progress to 45 and
		// the label to 45%.
		holder.progressBar.setProgress(newBrokeItem.getRate());
		holder.progressText.setText(newBrokeItem.getRate() + "%");

		if (displayMode == 1) {
            holder.statsLayout.setVisibility(View.VISIBLE);
            holder.questionView.setText("问题数" + newBrokeItem.getTotal());
            holder.answerView.setText("回复数" + newBrokeItem.getReplynumber());
        } else {
            holder.statsLayout.setVisibility(View.GONE);
        }

		return convertView;
	}

	private class RankHolder {
		public ProgressBar progressBar;
		public TextView rankView;
		public TextView nameView;
		public TextView progressText;
		public TextView questionView;
		public TextView answerView;
		public LinearLayout statsLayout;
	}

}
