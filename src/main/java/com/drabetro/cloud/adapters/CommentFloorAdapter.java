/*
 * Shows a feed of Cyan comments. Entries whose comment_id is 0 appear as bare title rows, and the
 * rest show author, avatar, time with location, content passed through FaceImage and an optional
 * nested reply floor. A list of expanded flags runs parallel to the comments, one per entry, and
 * drives both the row count and whether each floor shows all replies. A short tap on a comment row
 * opens a shared operation popup, which ensurePopup must create before any row is tapped.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.FaceImage;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.CommentFloorItemFourView;
import com.drabetro.cloud.views.CommentOperationPopup;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 评论楼层适配器
 */
public class CommentFloorAdapter extends BaseAdapter {

	protected List<Comment> comments=new LinkedList<Comment>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;
	private float touchDownY;
	private CommentOperationPopup commentPopup;
	/**
	 * Kept the same length as comments by appendComments and replaceComments; getCount and getItem
	 * read this list, not comments.
	 */
	private List<Boolean> expandedStates = new ArrayList<>();

	public CommentFloorAdapter(Activity activity) {
		this.activity = activity;
	}

	public void appendComments(List<Comment> comments) {
		if(comments!=null) {
			this.comments.addAll(comments);
			for(int i=0; i<comments.size(); i++) {
				expandedStates.add(false);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * The given list object is kept rather than copied, so a later appendComments adds into it.
	 */
	public void replaceComments(List<Comment> comments) {
		if(comments!=null) {
			this.comments=comments;
			expandedStates.clear();
			for(int i=0; i<comments.size(); i++) {
				expandedStates.add(false);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Creates the popup once; later calls with another article id or SDK keep the first popup.
	 */
	public void ensurePopup(long articleId, CyanSdk cy) {
		if(commentPopup==null) {
			commentPopup = new CommentOperationPopup(activity, articleId, cy);
		}
	}

	@Override
	public int getCount() {
		return expandedStates.size();
	}

	@Override
	public Object getItem(int position) {
		return expandedStates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentHolder commentHolder;

		if(convertView == null) {
			commentHolder = new CommentHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.adp_comment_floor, null);
			commentHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.comment_floor_item_icon);
			commentHolder.nameView = (TextView) convertView.findViewById(R.id.comment_floor_item_name);
			commentHolder.timeView = (TextView) convertView.findViewById(R.id.comment_floor_item_datetime);
			commentHolder.contentView = (TextView) convertView.findViewById(R.id.comment_floor_item_content);
			commentHolder.floorView = (CommentFloorItemFourView) convertView.findViewById(R.id.comment_floor_item_floor);
			commentHolder.titleView = (TextView) convertView.findViewById(R.id.comment_floor_item_title);
			commentHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_floor_item_content_layout);

			convertView.setTag(commentHolder);
		} else {
			commentHolder = (CommentHolder) convertView.getTag();
		}

		final Comment comment = comments.get(position);
		// A comment_id of 0 marks a title row: only its content text is shown and no touch
		// listener is set.
		if (comment.comment_id == 0)
		{
			commentHolder.titleView.setVisibility(View.VISIBLE);
			commentHolder.contentLayout.setVisibility(View.GONE);
			commentHolder.titleView.setText(comment.content);
		}
		else
		{
			commentHolder.titleView.setVisibility(View.GONE);
			commentHolder.contentLayout.setVisibility(View.VISIBLE);
			final int index = position;
			if(comment.comments !=null && comment.comments.size() !=0) {
				commentHolder.floorView.setVisibility(View.VISIBLE);
				// Show all marks this entry expanded and rebinds, so the floor view is rebuilt
				// with the expanded flag true.
				commentHolder.floorView.setOnShowAllListener(new CommentFloorItemFourView.OnShowAllListener() {
					@Override
					public void onShowAllClick() {
						expandedStates.set(index, true);
						notifyDataSetChanged();
					}
				});
				// The floor view gets its own copy of the replies, their count, the expanded flag
				// and the shared popup.
				commentHolder.floorView.setComments(activity, new ArrayList<Comment>(comment.comments), comment.comments.size(), expandedStates.get(position), commentPopup);
			}
			else {
				commentHolder.floorView.setVisibility(View.GONE);
			}

			commentHolder.nameView.setTextColor(activity.getResources().getColor(R.color.color_0a78cd));
			commentHolder.nameView.setText(comment.passport.nickname);

			imageLoader.displayImage(comment.passport.img_url, commentHolder.avatarView, ImageOptionsUtils.getCommentIconOptions());
			String time = TimerUtils.friendly_time(TimerUtils.formatDateTime(comment.create_time));
			String location = comment.ip_location;
			commentHolder.timeView.setText(time + " " + location);

			FaceImage.setFaceImage(activity, commentHolder.contentView, comment.content);

			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							// The press height is stored in the adapter-wide touchDownY and read
							// back on release.
							touchDownY = event.getRawY();
							break;
						// A release within 5 pixels of the press height counts as a tap: pressing
						// at 300 and releasing at 303 opens the popup at y 300, while releasing at
						// 320 is treated as a scroll.
						case MotionEvent.ACTION_UP:
							//判断条件，防止与快速滑动重合
							if (Math.abs(event.getRawY() - touchDownY) < 5)
								commentPopup.showAt(v, (int)touchDownY, comment);
							break;
					}

					// Returning true consumes every event of the gesture on this row.
					return true;
				}
			});
		}

		return convertView;
	}

	private class CommentHolder {
		private CircleImageView avatarView;
		private TextView timeView;
		private TextView nameView;
		private TextView contentView;
		private TextView titleView;
		private CommentFloorItemFourView floorView;
		private RelativeLayout contentLayout;
	}
}
