/*
 * Turns a list of live-feed entries into list rows that show the author, a like button, the time,
 * the text, images, a video thumbnail, an audio player and a nested replied-to entry. The adapter
 * reuses or creates one LiveItemView per row and calls bind, which goes through bindItem. For the
 * reply, bindItem builds a nested LiveItemView and calls bindItem on it with the reply flag set,
 * and that flag stops any deeper nesting. State that outlives a single bind (like flags, pinned
 * entries and the currently playing audio) lives in adapter fields read by every row, so a change
 * in one row is followed by notifyDataSetChanged to redraw the others. Audio and video taps go out
 * as EventBus posts, and the adapter listens for audio events from construction until
 * unregisterEventBus is called.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.helper.LiveLikeHelper;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播工作室adapter
 */
public class LiveStudioAdapter extends BaseListAdapter<LiveMetaDataEntity> {

	/**
	 * Maps an entry id to whether the current member has liked it. isLiked reads it, markLiked
	 * writes it, and LiveLikeHelper saves it after each new like.
	 */
	private HashMap<Integer, Boolean> likesMap;
	/**
	 * Pinned entries keyed by publish id. bindItem collapses any entry whose publish id is a key
	 * here when it appears in the normal list.
	 */
	private ArrayMap<Integer, LiveMetaDataEntity> topDataMap;
	private int liveId;
	private String title;
	private String contentId, shareSiteId;
	/**
	 * Decides whether the like button shows, whether the ranking badge shows, and which reply type
	 * is sent to the reply screen.
	 */
	private boolean isLiveStudio;// true表示直播工作室

	private String memberId;// 用户的会员id

	private int contentWidth;// 超文本宽度
	private int gridItemWidth;// 九宫格（正方形）图片宽度
	private int gridSpacing;// 方格图片间间距
	private int twoGridWidth;// 两列图片宽度
	private int thumbWidth;// 视频缩略图宽度

	/**
	 * Shared by all rows: bindAudio compares each row's URL with this to pick the one row that
	 * shows the playing state. Null means nothing is playing.
	 */
	private String playingAudioUrl = null;// 正在播放的音频链接
	private boolean audioPlaying = false;// 音频播放状态，true为正在播放
	/**
	 * Duration of the playing entry, kept so that its row still shows it after being rebound.
	 */
	private int audioDuration;// 音频时长（单位：秒）
	private Activity activity;

	/**
	 * Replaces the whole like map and redraws every row so the checkboxes match it.
	 */
	public void setLikesMap(HashMap<Integer, Boolean> likesMap) {
		this.likesMap = likesMap;
		this.notifyDataSetChanged();
	}

	/**
	 * Avatar options: the same icon stands in while loading, for an empty URL and on failure.
	 * Bitmaps are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
	 * pixel.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_comment)
			.showImageForEmptyUri(R.drawable.icon_comment).showImageOnFail(R.drawable.icon_comment).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();

	public LiveStudioAdapter(Activity activity, boolean isLiveStudio, int liveId, String title, String contentId, String shareSiteId) {
		this.activity = activity;
		// Starts the base adapter with a null item list.
		setItems(activity, null);
		this.isLiveStudio = isLiveStudio;
		this.liveId = liveId;
		this.title = title;
		this.contentId = contentId;
		this.shareSiteId = shareSiteId;
		// Sizes depend on the activity's window, so they are computed once here and a later width
		// change is not picked up.
		initDimensions();
		// Subscribes from construction on; the owner must call unregisterEventBus, or the bus
		// keeps holding this adapter and the activity it references.
		registerEventBus();
	}

	private void registerEventBus() {
		// Registers updateAudioState by method name for EBAudioUIEntity events.
		EventBus.getDefault().register(this, "updateAudioState", EBAudioUIEntity.class);
	}

	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	private void initDimensions() {
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Content width is the screen width less 76dp of side space taken by the avatar column and
		// margins.
		contentWidth = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_76DP);// 46+20+10
		gridSpacing = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
		// Three squares share the width with two gaps: for a 1000px content width and 10px
		// spacing, (1000 - 20) / 3 = 326px each.
		gridItemWidth = (contentWidth - gridSpacing * 2) / 3;
		thumbWidth = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
		// Two columns need only one gap: with the same numbers, (1000 - 10) / 2 = 495px each.
		twoGridWidth = (contentWidth - gridSpacing) / 2;
	}

	/**
	 * Only the end-of-playback command clears the shared playing state. The redraw that follows
	 * puts every row back to its idle icon and its own duration.
	 */
	public void updateAudioState(EBAudioUIEntity event) {
		if (event.cmdType == AudioPlayerType.SERVICE_AudioOver) {
			playingAudioUrl = null;
			audioPlaying = false;
			notifyDataSetChanged();
		}
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		LiveItemView itemView = null;
		// Reuses a recycled row only when it is a LiveItemView; anything else gets a newly
		// inflated row.
		if (convertView instanceof LiveItemView) {
			itemView = (LiveItemView) convertView;
		} else {
			itemView = new LiveItemView(context);
		}
		itemView.bind(position);
		return itemView;
	}

	/** 格式化时长 */
	public static String formatDuration(int duration) {
		int minute = duration / 60;
		int second = duration % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * Reads the member id once from the saved account JSON and caches it. If reading or parsing
	 * throws, the field stays null, null is returned, and the next call tries again.
	 */
	private String getMemberId() {
		if (memberId != null) {
			return memberId;
		}
		try {
			String accountStr = XmlUtils.getInstance(activity).getKeyStringValue("account_info", "");
			AccountEntity accountEntity = FastJsonTools.createJsonBean(accountStr, AccountEntity.class);
			memberId = accountEntity.getMemberid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return memberId;
	}

	public void setTopDataMap(ArrayMap<Integer, LiveMetaDataEntity> topDataIndexs) {
		this.topDataMap = topDataIndexs;
	}

	public ArrayMap<Integer, LiveMetaDataEntity> getTopDataMap() {
		return topDataMap;
	}

	private boolean isTopData(LiveMetaDataEntity data) {
		// A null map means nothing is pinned, so every entry shows normally.
		return topDataMap != null ? topDataMap.containsKey(data.getPublishid()) : false;
	}

	/**
	 * One list row. It is also nested inside another row to show the entry being replied to.
	 */
	public class LiveItemView extends LinearLayout {

		private CircleImageView avatarView;
		private TextView userNameView, userTypeView;
		private CheckBox likeBox;
		private TextView likeCountView, publishedView;
		private ImageView markView;// 置顶或排行标识
		private TextView contentView;
		private LinearLayout imageLayout;
		private ImageView videoThumbView, audioImageView;
		private RelativeLayout videoLayout, audioLayout;
		private TextView audioLengthView;
		private FrameLayout replyContainer;
		private View lineView, contentSpaceView;
		private LinearLayout rootLayout;

		public LiveItemView(Context context) {
			super(context);
			// Inflates the row layout into this view itself, so the children found below belong to
			// this row.
			LayoutInflater.from(context).inflate(R.layout.live_studio_layout, this);
			avatarView = (CircleImageView) findViewById(R.id.live_item_avatar);
			userNameView = (TextView) findViewById(R.id.live_item_user_name);
			userTypeView = (TextView) findViewById(R.id.live_item_user_type_name);
			likeBox = (CheckBox) findViewById(R.id.live_item_like);
			likeCountView = (TextView) findViewById(R.id.live_item_like_count);
			publishedView = (TextView) findViewById(R.id.live_item_published);
			markView = (ImageView) findViewById(R.id.live_item_mark);
			contentView = (TextView) findViewById(R.id.live_item_content);
			imageLayout = (LinearLayout) findViewById(R.id.live_item_image_layout);
			videoThumbView = (ImageView) findViewById(R.id.live_item_video_thumb);
			videoLayout = (RelativeLayout) findViewById(R.id.live_item_video_layout);
			audioLayout = (RelativeLayout) findViewById(R.id.live_item_audio_layout);
			audioImageView = (ImageView) findViewById(R.id.live_item_audio_image);
			audioLengthView = (TextView) findViewById(R.id.live_item_audio_length);
			replyContainer = (FrameLayout) findViewById(R.id.live_item_reply);
			lineView = findViewById(R.id.live_item_line);
			rootLayout = (LinearLayout) findViewById(R.id.live_item_root);
			contentSpaceView = findViewById(R.id.live_item_content_space);
		}

		public void bind(int position) {
			// Normal list rows are never drawn as pinned; the pinned form comes only through
			// bindData with isTop true.
			LiveMetaDataEntity data = items.get(position);
			bindData(data, false);
		}

		public void bindData(LiveMetaDataEntity data, boolean isTop) {
			bindItem(data, isTop, false);
		}

		/**
		 * Sets the visibility of every child on each call, since recycled rows may still show a
		 * previous entry. isTop draws the pinned badge, and isReplyItem draws the compact nested
		 * form without avatar, like button, badge or reply.
		 */
		public void bindItem(final LiveMetaDataEntity data, boolean isTop, boolean isReplyItem) {
			if (data == null) {
				return;
			}
			// A pinned entry met in the normal list keeps its slot at zero height rather than
			// being removed, so list positions still match items. -1 and -2 are MATCH_PARENT and
			// WRAP_CONTENT.
			if (isTop || isReplyItem || !isTopData(data)) {// 已置顶的数据在普通列表项中隐藏
				setLayoutParams(new AbsListView.LayoutParams(-1, -2));
				rootLayout.setVisibility(View.VISIBLE);
			} else {
				setLayoutParams(new AbsListView.LayoutParams(-1, 0));
				rootLayout.setVisibility(View.GONE);
			}

			// 设置头像
			if (isReplyItem) {
				avatarView.setVisibility(View.GONE);
				contentSpaceView.setVisibility(View.GONE);
			} else {
				avatarView.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the spacer's room in the layout, while the reply form uses GONE
				// to drop it.
				contentSpaceView.setVisibility(View.INVISIBLE);
				ImageLoader.getInstance().displayImage(data.getAvatar(), avatarView, imageOptions);
			}

			// 显示用户名字
			userNameView.setText(data.getName());

			// 用户类型
			String typeName = TextUtils.isEmpty(data.getType_name()) ? "" : ("｜" + data.getType_name());
			userTypeView.setText(typeName);

			// 显示点赞按钮
			if (isLiveStudio) {
				if (isReplyItem) {
					likeBox.setVisibility(View.GONE);
					likeCountView.setVisibility(View.GONE);
				} else {
					likeBox.setVisibility(View.VISIBLE);
					likeCountView.setVisibility(View.GONE);
				}
			} else {
				likeBox.setVisibility(View.GONE);
				likeCountView.setVisibility(View.GONE);
			}
			// The listener captures this bind's entry, so it is replaced on every bind.
			likeBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A CheckBox toggles itself before its click listener runs, so each branch
					// sets the checked state back to what the like state says.
					if (isLiked(data)) {
						likeBox.setChecked(true);
						ToastUtils.show(activity, getResources().getString(R.string.live_no_more_digg));
						return;
					}
					if (!ActivityUtils.isLogin(activity)) {
						data.setLiked(false);
						likeBox.setChecked(false);
						// When not logged in, the tap is undone and a prompt offers the login
						// screen.
						showLoginDialog();
						return;
					}
					// The like is applied locally first (flag, checkbox, count plus one) before
					// the request is sent. The request's failure callback does nothing, so these
					// changes stay in place whatever the server answers.
					data.setLiked(true);
					likeBox.setChecked(true);
					data.setDigg(data.getDigg() + 1);
					likeCountView.setText("" + data.getDigg());
					// 调用点赞接口
					loadPostDetail(data.getId());
					markLiked(data);
					// Persists the whole map together with the site, member, content and live ids.
					LiveLikeHelper.saveLikes(context, shareSiteId, getMemberId(), contentId, liveId, likesMap);
				}
			});

			// setChecked does not fire the click listener, so this only redraws the stored like
			// state.
			likeBox.setChecked(isLiked(data));
			// 点赞个数
			likeCountView.setText("" + data.getDigg());

			// 发布时间
			publishedView.setText(TextUtils.isEmpty(data.getPublished()) ? "" : data.getPublished());

			// 显示置顶或排行标识
			if (isReplyItem) {
				markView.setVisibility(View.INVISIBLE);
				replyContainer.setVisibility(View.GONE);
			} else {
				// Badge rules: in the studio, an entry with a reply gets the ranking badge, and
				// outside it that entry gets none. A pinned entry then gets the pinned badge
				// instead, and an entry that is neither pinned nor replied keeps an invisible
				// placeholder.
				if (data.getReplied() != null) {
					if (isLiveStudio && !isReplyItem) {// 直播工作室才有达人排行榜标识
						markView.setVisibility(View.VISIBLE);
						markView.setImageResource(R.drawable.all_media_live_ranking);
					} else {
						markView.setVisibility(View.GONE);
					}
					// 显示回复
					if (isReplyItem) {
						replyContainer.setVisibility(View.GONE);
					} else {
						// bindReply shows the container and fills it with a nested row for the
						// replied entry.
						bindReply(replyContainer, data.getReplied());
					}
				} else {
					replyContainer.setVisibility(View.GONE);
				}
				if (isTop) {
					markView.setVisibility(View.VISIBLE);
					markView.setImageResource(R.drawable.all_media_live_top);
				}
				if (!isTop && data.getReplied() == null) {
					markView.setVisibility(View.INVISIBLE);
				}
			}
			contentView.setText(TextUtils.isEmpty(data.getText()) ? "" : data.getText());

			// Only top-level rows set the click handler that opens the copy and reply menu.
			if (!isReplyItem) {
				// 点击弹出复制和回复菜单
				this.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showContextMenu(data, v);
					}
				});
			}

			// Images show only when the media type is image and the list is non-empty. Otherwise
			// the layout is hidden so a recycled row drops old pictures.
			if ("image".equals(data.getMediatype()) && data.getImages() != null && data.getImages().size() != 0) {
				imageLayout.setVisibility(View.VISIBLE);
				bindImages(imageLayout, data.getImages(), isReplyItem);
			} else {
				imageLayout.setVisibility(View.GONE);
			}

			// 显示视频
			if ("video".equals(data.getMediatype()) && data.getMdaddr() != null && !TextUtils.isEmpty(data.getMdaddr().getUrl())) {
				videoLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(data.getMdaddr().getThumb(), videoThumbView, ImageOptionsUtils.getListOptions(2));
				videoLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LiveVideoPalyActivity.class);
						intent.putExtra("url", data.getMdaddr().getUrl());
						intent.putExtra("title", title);
						context.startActivity(intent);
						EventBus.getDefault().post(new EBLiveStateEntity(1));
					}
				});
			} else {
				videoLayout.setVisibility(View.GONE);
			}

			// 显示音频
			if ("audio".equals(data.getMediatype()) && data.getMdaddr() != null && !TextUtils.isEmpty(data.getMdaddr().getUrl())) {
				audioLayout.setVisibility(View.VISIBLE);
				bindAudio(data.getMdaddr());
			} else {
				audioLayout.setVisibility(View.GONE);
			}

			// Nested reply rows get a white background and no divider, which sets them apart from
			// the parent row's color_fafafa background.
			if (isReplyItem) {
				lineView.setVisibility(View.INVISIBLE);
				rootLayout.setBackgroundColor(Color.WHITE);
			} else {
				lineView.setVisibility(View.VISIBLE);
				rootLayout.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
			}
		}

		/**
		 * Shared playing state decides what this row shows. The row whose URL is playing shows the
		 * stored duration, plus the checked icon while playing. Every other row shows its own
		 * duration and the idle icon.
		 */
		private void bindAudio(final LiveCommonEntity entity) {
			if (entity.getUrl().equals(playingAudioUrl)) {
				audioLengthView.setText(formatDuration(audioDuration));
				audioImageView.setImageResource(audioPlaying ? R.drawable.all_media_live_audio_checked : R.drawable.all_media_live_audio);
			} else {
				audioLengthView.setText(formatDuration(entity.getDuration()));
				audioImageView.setImageResource(R.drawable.all_media_live_audio);
			}

			audioLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the playing row toggles between pause and resume. A tap on another
					// row starts that entry and makes it the playing one, so the previous row
					// loses its checked icon at the redraw below.
					if (entity.getUrl().equals(playingAudioUrl)) {
						if (audioPlaying) {
							EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
							audioImageView.setImageResource(R.drawable.all_media_live_audio);
						} else {
							EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
							EventBus.getDefault().post(new EBLiveStateEntity(1));
							audioImageView.setImageResource(R.drawable.all_media_live_audio_checked);
						}
						audioPlaying = !audioPlaying;
					} else {
						// The duration is sent as a string together with the URL.
						EventBus.getDefault().post(
								new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(entity.getUrl(), entity
										.getDuration() + "")));
						EventBus.getDefault().post(new EBLiveStateEntity(1));
						playingAudioUrl = entity.getUrl();
						audioDuration = entity.getDuration();
						audioPlaying = true;
						audioImageView.setImageResource(R.drawable.all_media_live_audio_checked);
					}
					// Redraws all rows so that only the current playing row shows the checked
					// icon.
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * 判断该条数据是否已被自己点过赞
		 * 
		 * @param metaData
		 *            要判断的元数据对象
		 * @return 已点过赞返回true
		 */
		private boolean isLiked(LiveMetaDataEntity metaData) {
			// A null map and a missing key both count as not liked; otherwise the stored Boolean
			// is unboxed.
			if (likesMap != null && likesMap.get(metaData.getId()) != null) {
				return likesMap.get(metaData.getId());
			}
			return false;
		}

		/**
		 * 标记一条数据已经被自己点过赞了
		 * 
		 * @param metaData
		 *            被点赞的元数据对象
		 */
		private void markLiked(LiveMetaDataEntity metaData) {
			// Creates the map on the first like when none was supplied; a later setLikesMap
			// replaces it.
			if (likesMap == null) {
				likesMap = new HashMap<Integer, Boolean>();
			}
			likesMap.put(metaData.getId(), true);
		}

		private void showLoginDialog() {
			// The prompt has no title and no negative text. The positive button opens login, and
			// either button dismisses the dialog.
			DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(R.string.please_login), activity.getString(R.string.login),
					null, new DialogUtils.OnAlertDialogListener() {
						@Override
						public void onPositiveClick(Dialog dialog, View view) {
							dialog.dismiss();
							ActivityUtils.startLoginActivity(activity, LoginType.LOGIN);
						}

						@Override
						public void onNegativeClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}).show();
		}

		private void loadPostDetail(int commentid) {
			ApiManager.getInstance().likeLivePost(activity, shareSiteId, contentId, liveId, getMemberId(), commentid,
					new AccountCallbacks.LiveCommentCallback() {
				@Override
				public void onFailure(String errorStr) {
				}

				@Override
				public void onSuccess(LiveCommonEntity commonEntity) {
					// Nothing further happens when the entity or its staturl is empty.
					if (commonEntity == null || TextUtils.isEmpty(commonEntity.getStaturl()))
						return;
					com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient("http://m.api.news.example/v2/".startsWith("https"), 80, 443);
					// The blackhole handler discards the response; only sending the GET to the
					// staturl matters.
					client.get(activity, commonEntity.getStaturl(), new com.loopj.android.http.BlackholeHttpResponseHandler());
					// Posted only after a successful like that returned a staturl.
					EventBus.getDefault().post(new EBLiveStateEntity(3));
				}
			});
		}

		private void showContextMenu(final LiveMetaDataEntity data, View v) {
			// Builds a small popup with copy and reply actions, placed at the tapped row's
			// position on screen.
			View contentView = LayoutInflater.from(context).inflate(R.layout.live_content_pop, null);
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(contentView);
			dialog.show();
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// The size is fixed at 160dp by 45dp with no dimming. Gravity TOP makes y an offset
			// from the top of the screen, so it takes the row's on-screen y.
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_45DP);
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_160DP);
			layoutParams.dimAmount = 0;
			layoutParams.gravity = Gravity.TOP;
			int[] pareLoc = new int[2];
			v.getLocationOnScreen(pareLoc);
			layoutParams.y = pareLoc[1];
			dialog.getWindow().setAttributes(layoutParams);
			View copy = contentView.findViewById(R.id.content_copy);
			View reply = contentView.findViewById(R.id.content_reply);
			copy.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the entry's plain text through the deprecated clipboard API, which
					// the annotation silences.
					cmb.setText(data.getText());
					ToastUtils.show(context, getResources().getString(R.string.copyto));
					dialog.dismiss();
				}
			});

			reply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(activity, LiveReplyCommentActivity.class);// 回复
					intent.putExtra("liveid", liveId);
					// Studio entries are replied to as posts and others as comments. The result
					// returns to the activity under request code 500.
					intent.putExtra("rtype", isLiveStudio ? "post" : "comment");
					intent.putExtra("rid", data.getId());
					intent.putExtra("reply_nick", data.getName());
					activity.startActivityForResult(intent, 500);
				}
			});

		}

		private void bindReply(FrameLayout replyView, LiveMetaDataEntity data) {
			if (data == null) {
				return;
			}
			replyView.setVisibility(View.VISIBLE);
			// Clears the previous nested row, since the container is reused when the parent row is
			// recycled.
			replyView.removeAllViews();
			LiveItemView view = new LiveItemView(context);
			// With isReplyItem true, the nested row hides its own reply container, so nesting
			// stops at one level.
			view.bindItem(data, false, true);
			replyView.addView(view);
		}

		/** 绑定单图 */
		private void bindSingleImage(final LinearLayout imageLayout, LiveCommonEntity imageMetaData) {
			// The preview gets a one-URL list and opens at index 0.
			final ArrayList<String> photos = new ArrayList<String>();
			photos.add(imageMetaData.getUrl());
			imageLayout.removeAllViews();
			ImageView view = new ImageView(activity);
			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(imageLayoutParams);
			// Max width plus adjustViewBounds keeps the aspect ratio until the loaded size is
			// known.
			view.setMaxWidth(contentWidth);
			view.setAdjustViewBounds(true);
			imageLayout.addView(view);

			final ImageView imageView = view;
			imageLoader.displayImage(imageMetaData.getUrl(), view, ImageOptionsUtils.getListOptions(2), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// After loading, the image is sized at three times its pixel size, capped at
					// the content width. For a content width of 1000 and a 400 by 100 bitmap:
					// 100*3 = 300 is under 750, so the container wraps; 400*3 = 1200 reaches 1000,
					// so the image is 1000 wide and 1000*100/400 = 250 high.
					int height = arg2.getHeight();
					int width = arg2.getWidth();
					ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
					if (height * 3 >= contentWidth * 0.75) {// 单张图片高度超过宽度的3/4
						layoutParams.height = (int) (contentWidth * 0.75);
					} else {
						layoutParams.height = LayoutParams.WRAP_CONTENT;
					}
					imageLayout.setLayoutParams(layoutParams);
					layoutParams = imageView.getLayoutParams();
					if (width * 3 >= contentWidth) {// 单张图片宽度超过显示全界面宽度
						layoutParams.width = contentWidth;
					} else {
						layoutParams.width = width * 3;// 单张图片宽度不足显示全界面宽度，则按图片原宽度的3倍显示
					}
					layoutParams.height = (int) (layoutParams.width * ((float) height / (float) width));// 根据图片原高度占原宽度百分比计算最终显示的高度
					imageView.setLayoutParams(layoutParams);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PicPreviewActivity.class);
					intent.putStringArrayListExtra("photoList", photos);
					intent.putExtra("index", 0);
					AnimationUtil.setAcitiityAnimation(activity, 0);
					context.startActivity(intent);
				}
			});
		}

		private int getDimen(int id) {
			return activity.getResources().getDimensionPixelSize(id);
		}

		private void bindImages(final LinearLayout imageLayout, List<LiveCommonEntity> imagesArray, boolean isReplyItem) {
			// In normal rows the left margin skips the 46dp avatar column; reply rows use zero.
			// The right margin is 20dp or 10dp.
			LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
			marginParams.setMargins(
					isReplyItem ? 0 : getDimen(R.dimen.DIMEN_46DP), getDimen(R.dimen.DIMEN_5DP),
					isReplyItem ? getDimen(R.dimen.DIMEN_10DP) : activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP), 0);
			// Resets the height that bindSingleImage may have fixed for a previous entry in this
			// recycled row.
			marginParams.height = LayoutParams.WRAP_CONTENT;
			imageLayout.setLayoutParams(marginParams);
			// 只有一张图片
			if (imagesArray.size() == 1) {
				LiveCommonEntity info = imagesArray.get(0);
				bindSingleImage(imageLayout, info);
				return;
			}

			// 多张图片
			final ArrayList<String> photos = new ArrayList<String>();// 大图URL数据源
			for (int i = 0; i < imagesArray.size(); i++) {
				photos.add(imagesArray.get(i).getUrl());
			}
			imageLayout.removeAllViews();
			LinearLayout layout = null;
			LinearLayout.LayoutParams layoutParams = null;
			// Two or four images use two columns, and every other count uses three. Five images
			// make rows 0-2 and 3-4; four make rows 0-1 and 2-3.
			boolean isTwoGrid = imagesArray.size() == 2 || imagesArray.size() == 4;
			int width = isTwoGrid ? twoGridWidth : gridItemWidth;
			int divider = isTwoGrid ? 2 : 3;

			// 遍历数组
			for (int i = 0; i < imagesArray.size(); i++) {
				// A new row starts at each multiple of the column count. Each row is one square
				// tall, and every row after the first gets a top gap.
				if (i % divider == 0) {// 每行2或3张图片
					layout = new LinearLayout(activity);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
					if (i == 0) {
						layoutParams.setMargins(0, 0, 0, 0);
					} else {
						layoutParams.setMargins(0, gridSpacing, 0, 0);// 九宫格除开第一排方格外，其它方格都在顶部添加一定高度的空隙
					}
					layout.setLayoutParams(layoutParams);
					imageLayout.addView(layout);
				}
				ImageView imageView = new ImageView(activity);
				layoutParams = new LinearLayout.LayoutParams(width, width);// 方格所占空间是正方形
				// With two columns, the second image of each pair gets a left gap. With three, the
				// middle image of each row gets gaps on both sides.
				if (isTwoGrid && i % 2 == 1) {
					layoutParams.setMargins(gridSpacing, 0, 0, 0);
				} else if (i % 3 == 1) {
					layoutParams.setMargins(gridSpacing, 0, gridSpacing, 0);// 三列时中间的图片左右留出间距
				} else {
					layoutParams.setMargins(0, 0, 0, 0);
				}
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				layout.addView(imageView);

				// Grid cells load thumbnails, while the preview gets the full URLs collected
				// above.
				imageLoader.displayImage(imagesArray.get(i).getThumb(), imageView, ImageOptionsUtils.getListOptions(2));
				// Copies i into a final local so each tap opens the preview at its own image.
				final int index = i;
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PicPreviewActivity.class);
						intent.putStringArrayListExtra("photoList", photos);
						intent.putExtra("index", index);
						AnimationUtil.setAcitiityAnimation(activity, 0);
						context.startActivity(intent);
					}
				});
			}
		}
	}

}
