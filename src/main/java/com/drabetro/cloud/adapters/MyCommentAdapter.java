/*
 * Shows the user's own comments. Each row gets the poster's nickname in a fixed blue, an avatar
 * loaded with the comment icon options, a friendly relative time followed by the IP location, and
 * the comment text.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;

/**
 * 
 * 我的评论
 * 
 */
public class MyCommentAdapter extends BaseListAdapter<ReplySendComment> {

	@Override
	protected View getItemView(int position, View converView, ViewGroup parent) {
		// Holder pattern: views are looked up once per inflated row and fetched back from the tag
		// on reuse.
		CommentHolder holder;
		if (converView == null) {
			holder = new CommentHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.adp_my_comment, null);
			holder.icon = (CircleImageView) converView
					.findViewById(R.id.my_comment_item_icon);
			holder.nameText = (TextView) converView
					.findViewById(R.id.my_comment_item_name);
			holder.timeText = (TextView) converView
					.findViewById(R.id.my_comment_item_datetime);
			holder.contentText = (TextView) converView
					.findViewById(R.id.my_comment_item_content);
			converView.setTag(holder);
		} else {
			holder = (CommentHolder) converView.getTag();
		}
		ReplySendComment comment = items.get(position);
		// Reads the nickname and avatar from the comment's passport object for every row.
		holder.nameText.setText(comment.passport.nickname);
		holder.nameText.setTextColor(context.getResources().getColor(R.color.color_0a78cd));
		imageLoader.displayImage(comment.passport.img_url, holder.icon,
				ImageOptionsUtils.getCommentIconOptions());
		// create_time is first formatted as a date-time, then turned into friendly relative text.
		// Time and location are joined by a single space.
		String dateTime = TimerUtils.friendly_time(TimerUtils.formatDateTime(comment.create_time));
		String location = comment.ip_location;
		holder.timeText.setText(dateTime + " " + location);
		holder.contentText.setText(comment.content);
		return converView;
	}

	/**
	 * 我的评论
	 */
	private class CommentHolder {
		private CircleImageView icon;
		private TextView nameText;
		private TextView timeText;
		private TextView contentText;
	}
}
