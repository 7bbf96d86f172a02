/*
 * Renders a chat room's messages into a ListView, reading them from the list held by
 * RealTimeChatRoomHelp, which addItemToLast fills one page at a time. getView inflates one shared
 * row layout, caches its views in a ChatRowHolder and resizes the text for the current text mode.
 * It then picks a bind method by message type. Each bind method shows one block of the row and
 * hides the rest, because a recycled row keeps whatever the previous message set. Most styled text
 * is built by appending segments to a buffer, recording each segment's start offset in posTag, and
 * styling segments by index. Listener objects are built with this adapter and the message, so they
 * can reach its package-private methods.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.domain.chat.ChatUpDataMessage;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.task.chat.ChatMessageReadTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.RedPackageDetailActivity;
import com.bravavex.app.ui.routeset.discuss.RealTimeChatRoomHelp;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.span.CenterImageSpan;
import com.bravavex.app.widget.PullToRefreshListView;
import com.bravavex.app.widget.ScaleImageView;
import com.bravavex.app.widget.html.TextViewImageGetter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row uses the same layout, chat_list_item_new. Which of its blocks are visible depends only
 * on the message type, so each bind method sets the visibility of every block it touches.
 */
public class ChatRoomAdapter2 extends BaseAdapter {

	/**
	 * Tag passed to LogUtil when a second tap inside the one-second window is ignored by
	 * openRedPack or loadRouteData.
	 */
	String logTag = "ChatRoomAdapter";

	BaseApplication app;

	BaseActivity activity;

	private LayoutInflater inflater;

	protected UserServer chatHelper;

	/**
	 * Supplied by the caller and shared for avatars, chat images, feedback images and inline HTML
	 * images. A non-null return from loadBitmap is used as a ready bitmap; null means the image is
	 * not available yet.
	 */
	private final AsyncSmallImageLoader imageCache;

	protected PostListShowUtil userHelper;

	/**
	 * Holds the message list and the page size this adapter reads, and receives @ requests from
	 * atUser. getCount, getItem, getView and addItemToLast dereference it without a null check;
	 * only atUser checks it.
	 */
	RealTimeChatRoomHelp chatRoomHelp;

	PullToRefreshListView listView;

	/**
	 * Obtained once from SmileyParser. Each match is looked up in app.bitmapCache so emoji codes
	 * can be drawn as inline images.
	 */
	private Pattern emojiPattern;

	/**
	 * The dialog most recently created by showLoading(true, ...). A later showLoading(false, ...)
	 * dismisses only this one, and each new show replaces the reference.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Fifteen level titles, indexed by level minus one. setLevelText clamps the level to 1..15, so
	 * the index stays within 0..14.
	 */
	private String[] levelTitles = new String[] { "车  丝", "车  夫", "车  手", "车  迷",
			"车  霸", "车  妖", "车  侠", "车  王", "车  魔", "车  圣", "车  帝", "车  神",
			"车至尊", "车不败", "终结者" };

	/**
	 * Backgrounds that pair index for index with levelTitles, so both arrays must keep 15 entries.
	 * Levels 8 through 15 all use icon_level8.
	 */
	private int[] levelIcons = new int[] { R.drawable.icon_level1,
			R.drawable.icon_level2, R.drawable.icon_level3,
			R.drawable.icon_level4, R.drawable.icon_level5,
			R.drawable.icon_level6, R.drawable.icon_level7,
			R.drawable.icon_level8, R.drawable.icon_level8,
			R.drawable.icon_level8, R.drawable.icon_level8,
			R.drawable.icon_level8, R.drawable.icon_level8,
			R.drawable.icon_level8, R.drawable.icon_level8 };

	/**
	 * Creates its own UserServer and PostListShowUtil from the activity. The message list itself
	 * stays owned by chatRoomHelp.
	 */
	public ChatRoomAdapter2(BaseApplication app, BaseActivity activity,
			RealTimeChatRoomHelp chatRoomHelp, AsyncSmallImageLoader imageCache,
			PullToRefreshListView pullToRefreshListView) {
		super();
		this.app = app;
		this.activity = activity;
		// The inflater comes from the activity rather than the application, so inflated rows pick
		// up the activity's theme.
		this.inflater = LayoutInflater.from(activity);
		this.chatHelper = new UserServer(activity);
		this.imageCache = imageCache;
		this.userHelper = new PostListShowUtil(activity, app);
		this.chatRoomHelp = chatRoomHelp;
		this.listView = pullToRefreshListView;
		this.emojiPattern = SmileyParser.getInstance().getPattern();
	}

	/**
	 * With canclelable true, a new LoadingDialog is created and shown and replaces the stored one.
	 * With false, the stored dialog, if any, is dismissed and the loading flag is not used.
	 * openRedPack calls false and then true, so a dialog left open by an earlier tap closes before
	 * the next one appears.
	 */
	protected void showLoading(boolean canclelable, boolean loading) {
		if (canclelable) {
			loadingDialog = new LoadingDialog(activity, loading);
			loadingDialog.showDialog("请稍候...");
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismissWithMessage("");
			}
		}
	}

	/**
	 * Maps a report status to a route colour, but only for the two report types that carry one:
	 * REPORT_CROW knows statuses 1 to 4 and REPORT_RODE knows 1 to 3. A null message, a null type,
	 * status 0, any other type or an unknown status leaves the result at 0, which as an ARGB int
	 * is fully transparent. Example: REPORT_RODE with status 4 returns 0, while REPORT_CROW with
	 * status 4 returns route_broken_down.
	 */
	private int getStatusColor(ChatMessage msg, int status) {
		int color = 0;
		if (msg != null && msg.getMsgType() != null && status != 0) {
			if (msg.getMsgType().intValue() == MessageType.REPORT_CROW
					.getValue()) {
				if (status == 1) {
					color = ContextCompat.getColor(activity, R.color.route_comfort);
				} else if (status == 2) {
					color = ContextCompat.getColor(activity, R.color.route_crowded);
				} else if (status == 3) {
					color = ContextCompat.getColor(activity, R.color.route_hot);
				} else if (status == 4) {
					color = ContextCompat.getColor(activity, R.color.route_broken_down);
				}
			} else if (msg.getMsgType().intValue() == MessageType.REPORT_RODE
					.getValue()) {
				if (status == 1) {
					color = ContextCompat.getColor(activity, R.color.route_comfort);
				} else if (status == 2) {
					color = ContextCompat.getColor(activity, R.color.route_crowded);
				} else if (status == 3) {
					color = ContextCompat.getColor(activity, R.color.route_hot);
				}
			}
		}
		return color;
	}

	private ChatRoomServer redPackHelper;

	/**
	 * Creates the ChatRoomServer on first use and returns that same instance on every later call.
	 */
	final ChatRoomServer getRedPackHelper() {
		if (null == redPackHelper)
			redPackHelper = new ChatRoomServer(activity);
		return redPackHelper;
	}

	private List<String> parseAtNames(String remark) {
		List<String> names = new ArrayList<String>();
		if (!StringUtils.isBlank(remark)) {
			String[] barr = remark.split(",");
			if (barr.length > 0) {
				for (int i = 0; i < barr.length; i++) {
					String k = barr[i];
					if (!StringUtils.isBlank(k)) {
						String[] arr = k.split(":");
						if (arr.length == 2) {
							String name = arr[1];
							if (!StringUtils.isBlank(name))
								try {
									names.add(("@" + URLDecoder.decode(name,
											"UTF-8")));
								} catch (Exception e) {
									e.printStackTrace();
								}
						}
					}
				}
			}
		}
		return names;
	}

	/**
	 * FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older devices keep the normal
	 * status bar.
	 */
	private void setTransparentStatusBar(Dialog albumDialog) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = albumDialog.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Tags the view with the head URL plus position before the lookup. On a cache hit the bitmap
	 * is set at once and the tag is cleared to an empty string. Otherwise head_default shows and
	 * the tag stays, for the ChatAvatarLoadCallback handed to the loader. Callers may pass any int
	 * as position; showRedPackDialog passes fromType. The value only goes into the tag and the
	 * loader call.
	 */
	private void loadHeadImage(ImageView headImage, int position, String head) {
		headImage.setTag(head + position);
		// The view is cleared first so that a reused view does not show the previous avatar while
		// this one is looked up.
		headImage.setImageBitmap(null);
		Bitmap cacheHead = imageCache.loadBitmap(activity, position, headImage,
				head, ResourceType.IMAGE_HEAD, SizeType.SMALL,
				new ChatAvatarLoadCallback(this), true);
		if (cacheHead == null) {
			headImage.setImageResource(R.drawable.head_default);
		} else {
			headImage.setImageBitmap(cacheHead);
			headImage.setTag("");
		}
	}

	/**
	 * Fixes the height at 40dp and scales the width to keep the bitmap's aspect ratio, using
	 * integer arithmetic. Example: a 300x200 bitmap on a density-2 screen gives height 80px and
	 * width 300 * 80 / 200 = 120px. The view's layout params must be LinearLayout.LayoutParams, or
	 * the cast throws ClassCastException.
	 */
	void setScaledBitmap(ImageView imageView, Bitmap cache) {
		if (imageView != null && cache != null) {
			int height = DensityUtil.dpToPx(activity, 40);
			int width = cache.getWidth() * height / cache.getHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = width;
			lp.height = height;
			imageView.setLayoutParams(lp);
			imageView.setImageBitmap(cache);
		}
	}

	/**
	 * A redType of 2 selects the lucky-draw label; every other value keeps the plain label.
	 * getRedType is unboxed, so it must not be null.
	 */
	private void setRedTypeText(TextView redPackMidText, ChatMessage chatMessage) {
		String text = "普通红包";
		if (chatMessage.getRedType().intValue() == 2)
			text = "拼手气红包";
		redPackMidText.setText(text);
	}

	/**
	 * Builds the speaker line shown above an image or red-pack message: the name, an optional
	 * route or riding block in brackets, then a suffix. Spans are then placed by segment index.
	 */
	private void setSpeakerText(TextView textView, ChatMessage msg, int type) {
		if (textView == null)
			return;
		int linePos = 0;
		StringBuffer start = new StringBuffer();
		// start offset of every appended segment, used to place the spans
		List<Integer> posTag = new ArrayList<Integer>();
		String nickName = msg.getNickName();
		String name = "";
		// For the signed-in user's own messages, the fixed self label replaces the nickname. That
		// name segment is later coloured red instead of made tappable.
		if (app.getUserInfo().getUserId().equals(msg.getUserId())) {
			name = "我";
		} else {
			name = nickName;
		}
		// Each segment records its start before it is appended, so segment n covers posTag[n] up
		// to posTag[n+1].
		posTag.add(start.toString().length());
		start.append(name);
		// upStatus 1 with both a line name and an end station adds five segments. They are ( at 1,
		// the short line name at 2, the direction at 3, the riding text at 4 and ) at 5, and
		// linePos becomes 2.
		if (msg.getUpStatus() != null && msg.getUpStatus().intValue() == 1) {
			String upLineName = msg.getUpLineName();
			String endStation = msg.getUpLineEndStation();
			if (!StringUtils.isAnyEmpty(new String[] { upLineName, endStation })) {
				linePos = 2;
				String shortName = CommonUtil.formatRoadName(msg
						.getUpLineName());
				posTag.add(start.toString().length());
				start.append("(");
				posTag.add(start.toString().length());
				start.append(shortName);
				posTag.add(start.toString().length());
				start.append("  " + endStation + " 方向");
				posTag.add(start.toString().length());
				start.append(" 乘车中");
				posTag.add(start.toString().length());
				start.append(")");
			}
		}else {
			// Without riding data, a route and an end station add three segments: ( at 1, the
			// route name at 2, and the direction with the closing bracket together at 3. The route
			// name therefore sits at index 2, the same as in the riding case, and gets the same
			// blue.
			String routeName = msg.getRouteName();
			String endStation = msg.getEndStation();
			if (!StringUtils.isAnyEmpty(new String[] { routeName, endStation })) {
				linePos = 1;
				String shortName = CommonUtil.formatRoadName(routeName);
				posTag.add(start.toString().length());
				start.append("(");
				posTag.add(start.toString().length());
				start.append(shortName);
				posTag.add(start.toString().length());
				start.append("  " + endStation + " 方向"+")");

			}
		}
		// bindChatItem passes type 1 for images, and bindRouteItem passes 2, which selects the
		// red-pack suffix.
		String f = type==1?"发布了一张图片 :":"发了一个红包 : ";
		posTag.add(start.toString().length());
		start.append(f);
		// The closing offset gives the last segment an end, so the loop up to len - 1 can always
		// read posTag.get(i + 1).
		posTag.add(start.toString().length());
		String retValue = start.toString();
		SpannableString s = new SpannableString(retValue);
		int len = posTag.size();
		// Index 0 is the name. Index 2 is blue in both bracket layouts, and index 4 gets
		// clickable_text only when riding. Example: another user "Tom" with no route data gives
		// posTag [0, 3, end], so only 0..3 is spanned.
		for (int i = 0; i < len - 1; i++) {
			int startPos = posTag.get(i);
			if (i == 0) {
				if (app.getUserInfo().getUserId().equals(msg.getUserId())) {
					s.setSpan(new ForegroundColorSpan(
							ContextCompat.getColor(activity, R.color.route_red)), startPos,
							posTag.get(i + 1),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// Another sender's name carries a ChatAvatarClickListener span built with this
					// adapter and the message. The LinkMovementMethod set below is what delivers
					// taps to clickable spans in a TextView.
					s.setSpan(new ChatAvatarClickListener(this, msg), startPos,
							posTag.get(i + 1),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				if (linePos == 1) {
					if (i == 2) {
						s.setSpan(
								new ForegroundColorSpan(
										ContextCompat.getColor(activity, R.color.route_blue)),
								startPos, posTag.get(i + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}else if (linePos == 2) {
					if (i == 2) {
						s.setSpan(
								new ForegroundColorSpan(
										ContextCompat.getColor(activity, R.color.route_blue)),
								startPos, posTag.get(i + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (i == 4) {
						s.setSpan(
								new ForegroundColorSpan(
										ContextCompat.getColor(activity, R.color.clickable_text)),
								startPos, posTag.get(i + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		textView.setText(s);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight stops the tapped range from being tinted while it is pressed.
		textView.setHighlightColor(Color.TRANSPARENT);
	}

	/**
	 * A null level becomes 0, and any level up to 0 is raised to 1. Anything above 15 is lowered
	 * to 15. Example: level 20 shows the 15th title and background, and level 0 shows the same as
	 * level 1.
	 */
	private void setLevelText(TextView textView, Integer leve) {
		if (leve == null)
			leve = 0;
		int lev = leve.intValue();
		if (lev <= 0) {
			lev = 1;
		} else if (lev > 15) {
			lev = 15;
		}
		textView.setText(levelTitles[lev - 1]);
		textView.setBackgroundResource(levelIcons[lev - 1]);
	}

	/**
	 * A null or zero timestamp clears the text, so a recycled row does not keep a stale time.
	 */
	private void setTimeText(TextView textView, Long time) {
		if (time == null || time.longValue() == 0) {
			textView.setText("");
		} else {
			textView.setText(DateUtil.formatRelativeDayTime(time));
		}
	}

	/**
	 * Fallback for unknown message types. It hides the seven top-level parts so that the recycled
	 * row shows nothing from its previous message.
	 */
	private void hideAllViews(ChatRowHolder row) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.GONE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.GONE);
		row.divider.setVisibility(View.GONE);
	}

	/**
	 * A blank resource hides the image container. Otherwise the image is tagged with the resource
	 * plus position and shown on a dim background until a bitmap arrives. A cache hit is scaled at
	 * once and clears the tag; a miss leaves the tag for ImageLoadCallback. Tapping the container
	 * goes to a ChatImageClickListener2 that carries the resource.
	 */
	private void bindTalkImage(ChatRowHolder row, int position, String resource) {
		if (StringUtils.isBlank(resource)) {
			row.leftContainer.setVisibility(View.GONE);
		} else {
			row.leftContainer.setVisibility(View.VISIBLE);
			row.leftImage.setTag(resource + position);
			row.leftImage.setBackgroundResource(R.drawable.bg_dim);
			Bitmap cache = imageCache.loadBitmap(app, position, row.leftImage,
					resource, ResourceType.IMAGE_TALK, SizeType.SMALL,
					new ImageLoadCallback(this), true);
			if (cache != null) {
				setScaledBitmap(row.leftImage, cache);
				row.leftImage.setTag("");
			}
			row.leftContainer.setOnClickListener(new ChatImageClickListener2(
					this, resource));
		}
	}

	/**
	 * Builds the text line of a TXT or AT message: the name, an optional bracket block, then the
	 * say-prefix and the content. Emoji images and @ highlights are applied inside the content.
	 */
	private void bindTextMessage(ChatRowHolder row, ChatMessage chatMessage) {
		int linePos = 0;
		StringBuffer start = new StringBuffer();
		List<Integer> posTag = new ArrayList<Integer>();
		String nickName = chatMessage.getNickName();
		String name = "";
		if (app.getUserInfo().getUserId().equals(chatMessage.getUserId())) {
			name = "我";
		} else {
			name = nickName;
		}
		posTag.add(start.toString().length());
		start.append(name);
		if (chatMessage.getUpStatus() != null
				&& chatMessage.getUpStatus().intValue() == 1) {
			String upLineName = chatMessage.getUpLineName();
			String endStation = chatMessage.getUpLineEndStation();
			if (!StringUtils.isAnyEmpty(new String[] { upLineName, endStation })) {
				linePos = 2;
				String shortName = CommonUtil.formatRoadName(upLineName);
				posTag.add(start.toString().length());
				start.append("(");
				posTag.add(start.toString().length());
				start.append(shortName);
				posTag.add(start.toString().length());
				start.append(" " + endStation + " 方向");
				posTag.add(start.toString().length());
				start.append(" 乘车中");
				posTag.add(start.toString().length());
				start.append(")");
			}
		} else {
			String routeName = chatMessage.getRouteName();
			String endStation = chatMessage.getEndStation();
			// The plain route case is split into five segments as well: ( 1, route 2, end station
			// 3, direction word 4 and ) 5. The content is then at index 6 here too, and the i == 6
			// branch below serves both layouts.
			if (!StringUtils.isAnyEmpty(new String[] { routeName, endStation })) {
				linePos = 1;
				String shortName = CommonUtil.formatRoadName(routeName);
				posTag.add(start.toString().length());
				start.append("(");
				posTag.add(start.toString().length());
				start.append(shortName);
				posTag.add(start.toString().length());
				start.append(" " + endStation);
				posTag.add(start.toString().length());
				start.append(" 方向");
				posTag.add(start.toString().length());
				start.append(")");

			}
		}
		// Offsets for emoji and @ names are found inside k, which starts with the say-prefix. They
		// are then shifted by k's start in the whole string.
		String k = "说 : " + chatMessage.getContent();
		posTag.add(start.toString().length());
		start.append(k);
		posTag.add(start.toString().length());
		String retValue = start.toString();
		SpannableString s = new SpannableString(retValue);
		int len = posTag.size();
		// When linePos is 0 there is no bracket block, so the content is index 1 and reaches the
		// final else branch.
		for (int i = 0; i < len - 1; i++) {
			int startPos = posTag.get(i);
			if (i == 0) {
				if (app.getUserInfo().getUserId()
						.equals(chatMessage.getUserId())) {
					s.setSpan(new ForegroundColorSpan(
							ContextCompat.getColor(activity, R.color.route_red)), startPos,
							posTag.get(i + 1),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					s.setSpan(
							new ChatNicknameClickListener(this, chatMessage),
							startPos, posTag.get(i + 1),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				// In both bracket layouts, index 2 is the route or line name in blue. Index 4 is
				// coloured only when riding. Index 6 is the content.
				if (linePos == 1 || linePos == 2) {
					if (i == 2) {
						s.setSpan(
								new ForegroundColorSpan(
										ContextCompat.getColor(activity, R.color.route_blue)),
								startPos, posTag.get(i + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (linePos == 2 && i == 4) {
						s.setSpan(
								new ForegroundColorSpan(
										ContextCompat.getColor(activity, R.color.clickable_text)),
								startPos, posTag.get(i + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (i == 6) {
						// Every emoji match in k that has an entry in app.bitmapCache becomes a
						// 16dp CenterImageSpan over the code's characters; matches without a
						// cached bitmap stay as text. Example: a match at 5..9 in k with k
						// starting at 20 is spanned 25..29. The flag 33 equals
						// Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
						Matcher matcher = emojiPattern
								.matcher(k);
						while (matcher.find()) {
							if (!app.bitmapCache.containsKey(matcher.group())) continue;
							Bitmap emojiBitmap = app.bitmapCache
									.get(matcher.group()).get();
							BitmapDrawable emojiDrawable = new BitmapDrawable(
									activity.getResources(), emojiBitmap);
							emojiDrawable.setBounds(0, 0, DensityUtil
									.dpToPx(activity, 16),
									DensityUtil.dpToPx(activity, 16));
							s.setSpan(new CenterImageSpan(emojiDrawable),
									matcher.start() + startPos,
									matcher.end() + startPos,
									33);
						}
						// For AT messages, each parsed name is coloured red at its first
						// occurrence in k only; a name not found in k is skipped. Example: k of "说
						// : @Ann hi" puts @Ann at 4, so the span runs from startPos + 4 to
						// startPos + 8.
						if (chatMessage.getMsgType().intValue() == MessageType.AT.getValue()) {
							List<String> atNames = parseAtNames(chatMessage.getRemark());
							if (!CollectionUtils.isEmpty(atNames)) {
								for (String atName : atNames) {
									if(!StringUtils.isBlank(atName)){
										int namePos = k.indexOf(atName);
										if(namePos>-1){
											s.setSpan(
													new ForegroundColorSpan(
															ContextCompat.getColor(activity, R.color.route_red)),
															startPos+namePos, namePos+startPos+atName.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}
								}
							}
						}
					}
				} else {
					// This is the content with no bracket block (index 1). It gets the same emoji
					// and @ handling as index 6 above.
					Matcher matcher = emojiPattern
							.matcher(k);
					while (matcher.find()) {
						if (!app.bitmapCache.containsKey(matcher.group())) continue;
						Bitmap emojiBitmap = app.bitmapCache
								.get(matcher.group()).get();
						BitmapDrawable emojiDrawable = new BitmapDrawable(
								activity.getResources(), emojiBitmap);
						emojiDrawable.setBounds(0, 0, DensityUtil
								.dpToPx(activity, 16), DensityUtil.dpToPx(
								activity, 16));
						s.setSpan(new CenterImageSpan(emojiDrawable),
								matcher.start() + startPos,
								matcher.end() + startPos,
								33);
					}
					if (chatMessage.getMsgType().intValue() == MessageType.AT.getValue()) {
						List<String> atNames = parseAtNames(chatMessage.getRemark());
						if (!CollectionUtils.isEmpty(atNames)) {
							for (String atName : atNames) {
								if(!StringUtils.isBlank(atName)){
									int namePos = k.indexOf(atName);
									if(namePos>-1){
										s.setSpan(
												new ForegroundColorSpan(
														ContextCompat.getColor(activity, R.color.route_red)),
														startPos+namePos, namePos+startPos+atName.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								}
							}
						}
					}
				}
			}
		}
		// LinkMovementMethod lets the nickname span receive taps, and the transparent highlight
		// hides the pressed tint.
		row.rightStatusText.setText(s);
		row.rightStatusText.setMovementMethod(LinkMovementMethod.getInstance());
		row.rightStatusText.setHighlightColor(Color.TRANSPARENT);
	}

	/**
	 * Shows the bubble block and the time header for chat messages. Images go through the image
	 * container with a speaker line; text and @ messages go through bindTextMessage.
	 */
	private void bindChatItem(final ChatRowHolder row,
			final ChatMessage chatMessage, int position) {
		row.rightBubble.setVisibility(View.VISIBLE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.GONE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.VISIBLE);
		row.divider.setVisibility(View.VISIBLE);
		setTimeText(row.nameText, chatMessage.getCreateTime());
		if (chatMessage.getMsgType().intValue() == MessageType.IMAGE.getValue()) {
			row.rightStatusText.setVisibility(View.GONE);
			row.leftContainer.setVisibility(View.VISIBLE);
			row.leftBubble.setVisibility(View.VISIBLE);
			setLevelText(row.rightExtraText, chatMessage.getLevel());
			setSpeakerText(row.rightTimeText, chatMessage, 1);
			bindTalkImage(row, position, chatMessage.getResource());
			// A recycled row may carry a listener from an earlier message, so own messages set it
			// to null explicitly. Other senders get a long-click listener built with this message.
			if (app.getUserInfo().getUserId().equals(chatMessage.getUserId())) {
				row.rightTimeText.setOnLongClickListener(null);
			} else {
				row.rightTimeText
						.setOnLongClickListener(new ChatMessageLongClickListener(
								this, chatMessage));
			}
		} else {
			row.rightStatusText.setVisibility(View.VISIBLE);
			row.leftContainer.setVisibility(View.GONE);
			row.leftBubble.setVisibility(View.GONE);
			bindTextMessage(row, chatMessage);
			// The same reset applies to the text view. It uses a separate listener class,
			// ChatMessageLongClickListener2.
			if (app.getUserInfo().getUserId().equals(chatMessage.getUserId())) {
				row.rightStatusText.setOnLongClickListener(null);
			} else {
				row.rightStatusText
						.setOnLongClickListener(new ChatMessageLongClickListener2(
								this, chatMessage));
			}
		}
	}

	/**
	 * Hands the message to chatRoomHelp.setUserAt. It does nothing when no helper was supplied.
	 */
	void atUser(ChatMessage chatMessage) {
		if (chatRoomHelp != null) {
			chatRoomHelp.setUserAt(chatMessage);
		}
	}

	/**
	 * Builds an HTML line of grey time, purple name and then the content. Only the name passes
	 * through htmlEncode; the content is inserted as it is, so tags inside it are parsed by
	 * Html.fromHtml. String.valueOf turns a null name into the text "null".
	 */
	private void setHtmlContent(ChatMessage msg, final TextView textView) {
		if (textView != null) {
			String start = msg.getCreateTime() != null ? DateUtil
					.formatRelativeDayTime(msg.getCreateTime()) + " " : "";
			String nickName = msg.getNickName();
			String name = "";
			if (app.getUserInfo().getUserId().equals(msg.getUserId())) {
				name = "我";
			} else {
				name = nickName;
			}
			String end = "<font color=\"#8e8e8e\">" + start
					+ " </font><font color=\"#771B72\">"
					+ TextUtils.htmlEncode(String.valueOf(name))
					+ " </font>" + msg.getContent();
			// Images in the HTML go through TextViewImageGetter with the shared imageCache and a
			// 16dp size.
			Html.ImageGetter imgGetter = new TextViewImageGetter(activity, textView,
					null, imageCache, 0, DensityUtil.dpToPx(activity, 16));
			textView.setText(Html.fromHtml(end, imgGetter, null));
		}
	}

	/**
	 * Starts RedPackageDetailActivity with the detail object and fromType as the extras
	 * redPackDetail and fromType.
	 */
	void openRedPackDetail(RedPackDetail red, int fromType) {
		Intent intent = new Intent(activity, RedPackageDetailActivity.class);
		intent.putExtra("redPackDetail", red);
		intent.putExtra("fromType", fromType);
		activity.startActivity(intent);
	}

	/**
	 * The red-pack dialog and its views are built on the first showRedPackDialog call and kept for
	 * the adapter's lifetime, so later calls only refresh them.
	 */
	Dialog redPackDialog;
	private RelativeLayout redPackLayout;
	private TextView redPackOpenButton;
	private ImageView redPackHeadImage;
	private TextView redPackNickName;
	private TextView redPackContent;
	private TextView redPackStatus;
	RelativeLayout redPackBottomLayout;
	private TextView redPackActionButton;
	/**
	 * Time in milliseconds of the last tap accepted by openRedPack. It starts at 0, so the first
	 * tap always passes.
	 */
	private long lastRedPackClickTime;

	/**
	 * Shows the red-pack dialog for one message and one result code. The first call inflates
	 * dialog_red_pack, looks up its views, sets the text sizes and installs the listeners. Later
	 * calls reuse those views and replace only the contents and the two button listeners. fromType
	 * then decides whether the open button or the status block is visible.
	 */
	void showRedPackDialog(RedPackDetail red,
			final ChatMessage chatMessage, int fromType) {
		if (null == redPackDialog) {
			redPackDialog = new Dialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			// The status bar is made translucent unless the stored title style is 1.
			if (DataCacheUtil.getTitleStyle(activity) != 1) {
				setTransparentStatusBar(redPackDialog);
			}
			redPackDialog.setContentView(R.layout.dialog_red_pack);
			RelativeLayout redPackRootLayout = (RelativeLayout) redPackDialog
					.findViewById(R.id.red_pack_root);
			redPackLayout = (RelativeLayout) redPackDialog
					.findViewById(R.id.red_package_container);
			redPackBottomLayout = (RelativeLayout) redPackDialog
					.findViewById(R.id.chat_red_package);
			redPackActionButton = (TextView) redPackDialog
					.findViewById(R.id.red_btn_opendetail);
			redPackOpenButton = (TextView) redPackDialog
					.findViewById(R.id.red_btn_open);
			redPackContent = (TextView) redPackDialog
					.findViewById(R.id.redpacket_sent_msg);
			redPackStatus = (TextView) redPackDialog
					.findViewById(R.id.redpacket_status_info);
			redPackNickName = (TextView) redPackDialog
					.findViewById(R.id.redpacket_sent_name);
			redPackHeadImage = (ImageView) redPackDialog
					.findViewById(R.id.red_packet_head);

			// Text sizes are chosen once, when the dialog is built. A later change in the text
			// mode does not resize this dialog.
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackNickName, R.dimen.font_size_super_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackContent, R.dimen.font_size_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackStatus, R.dimen.font_size_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackActionButton, R.dimen.font_size_medium);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackOpenButton, R.dimen.font_size_huge);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackNickName, R.dimen.font_size_biggest);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackContent, R.dimen.font_size_middle);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackStatus, R.dimen.font_size_large_alt);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackActionButton, R.dimen.font_size_small);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						redPackOpenButton, R.dimen.font_size_bigger);
			}

			loadHeadImage(redPackHeadImage, fromType, red.getHeadImg());
			redPackNickName.setText(red.getNickName());
			redPackContent.setText(red.getContent());

			// The root's dismiss listener and the soft-input mode are set only here, at build
			// time.
			redPackRootLayout
					.setOnClickListener(new RedPackDismissListener(this));
			redPackActionButton.setOnClickListener(new RedPackDialogOpenListener(this,red, fromType));
			redPackOpenButton.setOnClickListener(new ChatResendListener(this, chatMessage));
			redPackDialog.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			// On reuse, the action and open buttons get different listener classes
			// (RedPackDetailOpenListener and ChatRecallListener) from the ones installed at build
			// time.
			loadHeadImage(redPackHeadImage, fromType, red.getHeadImg());
			redPackNickName.setText(red.getNickName());
			redPackContent.setText(red.getContent());
			redPackActionButton
					.setOnClickListener(new RedPackDetailOpenListener(this,red, fromType));
			redPackOpenButton
					.setOnClickListener(new ChatRecallListener(this, chatMessage));
		}
		// TALK_RED_FINISH and TALK_RED_EXPIRE hide the open button and show the status block with
		// their own message. SUCCESS shows the open button. Any other code leaves both views as
		// the previous call set them.
		if (fromType == ResultCode.TALK_RED_FINISH.getValue()) {
			redPackOpenButton.setVisibility(View.GONE);
			redPackLayout.setVisibility(View.VISIBLE);
			redPackStatus.setText("手慢了，红包派完了");
		} else if (fromType == ResultCode.SUCCESS.getValue()) {
			redPackOpenButton.setVisibility(View.VISIBLE);
			redPackLayout.setVisibility(View.GONE);
		} else if (fromType == ResultCode.TALK_RED_EXPIRE.getValue()) {
			redPackOpenButton.setVisibility(View.GONE);
			redPackLayout.setVisibility(View.VISIBLE);
			redPackStatus.setText("红包已经失效");
		}
		// Calling this again while the dialog is visible only updates its contents.
		if (!redPackDialog.isShowing()) {
			redPackDialog.show();
		}
	}

	/**
	 * The sender of the red pack sees the view label, and everyone else sees the receive label.
	 */
	private void setRedPackActionText(TextView redPackActionText,
			final ChatMessage chatMessage) {
		String text = "领取红包";
		if (app.getUserInfo().getUserId().equals(chatMessage.getUserId())) {
			text = "查看红包";
		}
		redPackActionText.setText(text);
	}

	/**
	 * Runs on every getView, so recycled rows follow the current text mode. Mode 1 uses the
	 * t1/t2/t3 dimension set, and every other mode uses the t0/t2b1/t2o1 set.
	 */
	private void applyTheme(ChatRowHolder row) {
		if (row != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.nameText, R.dimen.t2o8);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.rightExtraText, R.dimen.t2);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.middleSubText, R.dimen.t2);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.footerMidText, R.dimen.t2);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.rightTimeText, R.dimen.t3);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.middleTitleText, R.dimen.t3);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.footerLeftText, R.dimen.t3);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.rightStatusText, R.dimen.t1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.footerRightText, R.dimen.t1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.redPackText, R.dimen.t1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.transferText, R.dimen.t1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.middleDetailText, R.dimen.t1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), row.middleTimeText,
						R.dimen.t35);
				StringUtils.setTextSizeFromDimen(activity.getResources(), row.middleStatusText,
						R.dimen.t37);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.nameText, R.dimen.t2o9);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.rightExtraText, R.dimen.t2b1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.middleSubText, R.dimen.t2b1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.footerMidText, R.dimen.t2b1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.rightTimeText, R.dimen.t2o1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.middleTitleText, R.dimen.t2o1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.footerLeftText, R.dimen.t2o1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.rightStatusText, R.dimen.t0);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.footerRightText, R.dimen.t0);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.redPackText, R.dimen.t0);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.transferText, R.dimen.t0);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						row.middleDetailText, R.dimen.t0);
				StringUtils.setTextSizeFromDimen(activity.getResources(), row.middleTimeText,
						R.dimen.t36);
				StringUtils.setTextSizeFromDimen(activity.getResources(), row.middleStatusText,
						R.dimen.t38);
			}
		}
	}

	/**
	 * Mirrors bindTalkImage for the feedback image. It uses mapContainer and mapImage,
	 * IMAGE_FEEDBACK, ImageLoadCallbackAlt and a ChatImageClickListener, and a blank resource
	 * hides the container.
	 */
	private void bindFeedbackImage(ChatRowHolder row, int position,
			String resource) {
		if (StringUtils.isBlank(resource)) {
			row.mapContainer.setVisibility(View.GONE);
		} else {
			row.mapContainer.setVisibility(View.VISIBLE);
			row.mapImage.setTag(resource + position);
			row.mapImage.setBackgroundResource(R.drawable.bg_dim);
			Bitmap cache = imageCache.loadBitmap(app, position, row.mapImage,
					resource, ResourceType.IMAGE_FEEDBACK, SizeType.SMALL,
					new ImageLoadCallbackAlt(this), true);
			if (cache != null) {
				setScaledBitmap(row.mapImage, cache);
				row.mapImage.setTag("");
			}
			row.mapContainer
					.setOnClickListener(new ChatImageClickListener(this,resource));
		}
	}

	/**
	 * Builds the line for report messages: time, name, an optional route, the content, an optional
	 * explanation, then optional icon and reward segments. Because optional segments shift the
	 * indices, the span loop below branches on which of them exist.
	 */
	private void bindRouteMessage(ChatRowHolder row, final ChatMessage chatMessage) {
		// hasRoute becomes 1 when a route name adds two segments (" 在 " at 2 and the route at 3).
		// This moves the content from index 2 to index 4.
		int hasRoute = 0;
		StringBuffer start = new StringBuffer();
		List<Integer> posTag = new ArrayList<Integer>();
		String nickName = chatMessage.getCreateTime() != null ? DateUtil.formatRelativeDayTime(chatMessage.getCreateTime()) + " " : "";
		posTag.add(start.toString().length());
		start.append(nickName);
		String sender = chatMessage.getNickName();
		String name = "";
		if (app.getUserInfo().getUserId().equals(chatMessage.getUserId())) {
			name = "我";
		} else {
			name = sender;
		}
		posTag.add(start.toString().length());
		start.append(name);
		if (!StringUtils.isBlank(chatMessage.getRouteName())) {
			posTag.add(start.toString().length());
			start.append(" 在 ");
			String shortName = CommonUtil.formatRoadName(chatMessage.getRouteName());
			posTag.add(start.toString().length());
			start.append(shortName);
			hasRoute = 1;
		}
		String var = " " + chatMessage.getContent();
		String remark = "";
		int coin = 0,integral = 0,val = 0;
		// The remark is JSON carrying coin, integral, val and valExplain. Missing keys read as 0
		// or an empty string, and an unparsable remark is printed and leaves everything at 0.
		if (!StringUtils.isBlank(chatMessage.getRemark())) {
			try {
				JSONObject json = new JSONObject(chatMessage.getRemark());
				coin = json.optInt("coin");
				integral = json.optInt("integral");
				val = json.optInt("val");
				remark = json.optString("valExplain");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// the explanation is appended as its own segment, so drop it from the end of the content
		if(val>0&&!StringUtils.isBlank(remark)){
			// Example: content "seat full" with valExplain "full" gives var " seat full" (10
			// chars). start1 is 6, the tail matches, and var becomes " seat ". The explanation is
			// then appended as " full".
			int end = var.length();
			int start1 = var.length()-remark.length();
			if(start1>=0){
				String subRemak =	var.substring(start1, end);
				if(remark.equals(subRemak)){
					var = var.substring(0, start1);
				}
			}
		}
		posTag.add(start.toString().length());
		start.append(var);
		if(val>0&&!StringUtils.isBlank(remark)){
			posTag.add(start.toString().length());
			start.append(" " + remark);
		}
		// "imgs" is a four-character placeholder that the loop covers with a 16dp image span from
		// startPos to startPos + 4. The police icon is placed this way.
		if (chatMessage.getMsgType().intValue() == MessageType.REPORT_POLICE
				.getValue()) {
			posTag.add(start.toString().length());
			start.append("imgs");
		}
		// Each reward adds two segments, its text and then an imgs placeholder for its icon.
		// Integral comes first and coin second.
		if (integral > 0) {
			String k = "，获得了" + integral + "经验值";
			posTag.add(start.toString().length());
			start.append(k);
			posTag.add(start.toString().length());
			start.append("imgs");
		}
		if (coin > 0) {
			String k = "，获得了" + coin + "车币";
			posTag.add(start.toString().length());
			start.append(k);
			posTag.add(start.toString().length());
			start.append("imgs");
		}
		// The closing offset lets every segment read its end as posTag.get(i + 1).
		posTag.add(start.toString().length());
		String retValue = start.toString();
		SpannableString s = new SpannableString(retValue);
		boolean isPolice = chatMessage.getMsgType() != null
				&& chatMessage.getMsgType().intValue() == MessageType.REPORT_POLICE.getValue();
		int len = posTag.size();
		// Without a route, segments are time 0, name 1 and content 2. After those come, in order
		// and only when present: explanation, police imgs, integral text and imgs, coin text and
		// imgs. Example: no remark, not police, integral 5, coin 0 puts the icon placeholder at 4.
		// With only coin 3 it is also at 4, which is why index 4 checks integral to pick the icon.
		for (int i = 0; i < len - 1; i++) {
			int startPos = posTag.get(i);
			// Time (0) is never styled. Index 2 is also skipped, so without a route the content
			// stays plain and emoji become images only when a route is present.
			if (i == 0 || i == 2) {
			} else if (i == 1) {
				s.setSpan(
						new ForegroundColorSpan(
								ContextCompat.getColor(activity, R.color.route_red)), startPos,
						posTag.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (hasRoute == 0) {
				// With an explanation, index 3 is coloured by getStatusColor(val). For police
				// messages the icons follow at 4, 6 and 8; otherwise the reward icons are at 5 and
				// 7.
				if (val > 0 && !StringUtils.isBlank(remark)) {
					if (i == 3) {
						s.setSpan(
								new ForegroundColorSpan(
										getStatusColor(chatMessage, val)),
								startPos, posTag.get(i + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (isPolice) {
						if (i == 4) {
							Drawable drawable = activity.getResources()
									.getDrawable(R.drawable.policeman_icon);
							drawable.setBounds(0, 0,
									DensityUtil.dpToPx(activity, 16),
									DensityUtil.dpToPx(activity, 16));
							s.setSpan(new CenterImageSpan(drawable), startPos,
									startPos + 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else if (i == 6) {
							if (integral > 0) {
								Drawable drawable = activity.getResources()
										.getDrawable(R.drawable.jingyan_icon_violate);
								drawable.setBounds(0, 0,
										DensityUtil.dpToPx(activity, 16),
										DensityUtil.dpToPx(activity, 16));
								s.setSpan(new CenterImageSpan(drawable), startPos,
										startPos + 4,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								Drawable drawable = activity.getResources()
										.getDrawable(R.drawable.cardynamic_coin_icon_1);
								drawable.setBounds(0, 0,
										DensityUtil.dpToPx(activity, 16),
										DensityUtil.dpToPx(activity, 16));
								s.setSpan(new CenterImageSpan(drawable), startPos,
										startPos + 4,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						} else if (i == 8) {
							Drawable drawable = activity.getResources()
									.getDrawable(R.drawable.cardynamic_coin_icon_1);
							drawable.setBounds(0, 0,
									DensityUtil.dpToPx(activity, 16),
									DensityUtil.dpToPx(activity, 16));
							s.setSpan(new CenterImageSpan(drawable), startPos,
									startPos + 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else if (i == 5) {
						if (integral > 0) {
							Drawable drawable = activity.getResources()
									.getDrawable(R.drawable.jingyan_icon_violate);
							drawable.setBounds(0, 0,
									DensityUtil.dpToPx(activity, 16),
									DensityUtil.dpToPx(activity, 16));
							s.setSpan(new CenterImageSpan(drawable), startPos,
									startPos + 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							Drawable drawable = activity.getResources()
									.getDrawable(R.drawable.cardynamic_coin_icon_1);
							drawable.setBounds(0, 0,
									DensityUtil.dpToPx(activity, 16),
									DensityUtil.dpToPx(activity, 16));
							s.setSpan(new CenterImageSpan(drawable), startPos,
									startPos + 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else if (i == 7) {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.cardynamic_coin_icon_1);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (isPolice) {
					// Police without an explanation puts the police icon at 3 and the reward icons
					// at 5 and 7.
					if (i == 3) {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.policeman_icon);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (i == 5) {
						if (integral > 0) {
							Drawable drawable = activity.getResources()
									.getDrawable(R.drawable.jingyan_icon_violate);
							drawable.setBounds(0, 0,
									DensityUtil.dpToPx(activity, 16),
									DensityUtil.dpToPx(activity, 16));
							s.setSpan(new CenterImageSpan(drawable), startPos,
									startPos + 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							Drawable drawable = activity.getResources()
									.getDrawable(R.drawable.cardynamic_coin_icon_1);
							drawable.setBounds(0, 0,
									DensityUtil.dpToPx(activity, 16),
									DensityUtil.dpToPx(activity, 16));
							s.setSpan(new CenterImageSpan(drawable), startPos,
									startPos + 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else if (i == 7) {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.cardynamic_coin_icon_1);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (i == 4) {
					// With neither an explanation nor police, the reward icons are at 4 and 6. The
					// first one is the integral icon when integral is above 0, otherwise the coin
					// icon.
					if (integral > 0) {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.jingyan_icon_violate);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.cardynamic_coin_icon_1);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (i == 6) {
					Drawable drawable = activity.getResources()
							.getDrawable(R.drawable.cardynamic_coin_icon_1);
					drawable.setBounds(0, 0,
							DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if (i == 3) {
				// From here on a route is present: index 3 is the route name in blue and index 4
				// is the content, with emoji images.
				s.setSpan(
						new ForegroundColorSpan(
								ContextCompat.getColor(activity, R.color.route_blue)),
						startPos, posTag.get(i + 1),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (i == 4) {
				Matcher matcher = emojiPattern
						.matcher(var);
				while (matcher.find()) {
					if (!app.bitmapCache.containsKey(matcher.group())) continue;
					Bitmap emojiBitmap = app.bitmapCache
							.get(matcher.group()).get();
					BitmapDrawable emojiDrawable = new BitmapDrawable(
							activity.getResources(), emojiBitmap);
					emojiDrawable.setBounds(0, 0, DensityUtil
							.dpToPx(activity, 16), DensityUtil.dpToPx(
									activity, 16));
					s.setSpan(new CenterImageSpan(emojiDrawable),
							matcher.start() + startPos,
							matcher.end() + startPos,
							33);
				}
			} else if (val > 0 && !StringUtils.isBlank(remark)) {
				// With a route and an explanation, the explanation is index 5. Police then uses 6,
				// 8 and 10, and other types use 7 and 9.
				if (i == 5) {
					s.setSpan(
							new ForegroundColorSpan(
									getStatusColor(chatMessage, val)),
							startPos, posTag.get(i + 1),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (isPolice) {
					if (i == 6) {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.policeman_icon);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (i == 8) {
						if (integral > 0) {
							Drawable drawable = activity.getResources()
									.getDrawable(R.drawable.jingyan_icon_violate);
							drawable.setBounds(0, 0,
									DensityUtil.dpToPx(activity, 16),
									DensityUtil.dpToPx(activity, 16));
							s.setSpan(new CenterImageSpan(drawable), startPos,
									startPos + 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							Drawable drawable = activity.getResources()
									.getDrawable(R.drawable.cardynamic_coin_icon_1);
							drawable.setBounds(0, 0,
									DensityUtil.dpToPx(activity, 16),
									DensityUtil.dpToPx(activity, 16));
							s.setSpan(new CenterImageSpan(drawable), startPos,
									startPos + 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else if (i == 10) {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.cardynamic_coin_icon_1);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (i == 7) {
					if (integral > 0) {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.jingyan_icon_violate);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.cardynamic_coin_icon_1);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (i == 9) {
					Drawable drawable = activity.getResources()
							.getDrawable(R.drawable.cardynamic_coin_icon_1);
					drawable.setBounds(0, 0,
							DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if (isPolice) {
				// With a route, police and no explanation, the icons are at 5, 7 and 9. Without
				// police, they are at 6 and 8.
				if (i == 5) {
					Drawable drawable = activity.getResources()
							.getDrawable(R.drawable.policeman_icon);
					drawable.setBounds(0, 0,
							DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (i == 7) {
					if (integral > 0) {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.jingyan_icon_violate);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						Drawable drawable = activity.getResources()
								.getDrawable(R.drawable.cardynamic_coin_icon_1);
						drawable.setBounds(0, 0,
								DensityUtil.dpToPx(activity, 16),
								DensityUtil.dpToPx(activity, 16));
						s.setSpan(new CenterImageSpan(drawable), startPos,
								startPos + 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else if (i == 9) {
					Drawable drawable = activity.getResources()
							.getDrawable(R.drawable.cardynamic_coin_icon_1);
					drawable.setBounds(0, 0,
							DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if (i == 6) {
				if (integral > 0) {
					Drawable drawable = activity.getResources()
							.getDrawable(R.drawable.jingyan_icon_violate);
					drawable.setBounds(0, 0,
							DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					Drawable drawable = activity.getResources()
							.getDrawable(R.drawable.cardynamic_coin_icon_1);
					drawable.setBounds(0, 0,
							DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if (i == 8) {
				Drawable drawable = activity.getResources()
						.getDrawable(R.drawable.cardynamic_coin_icon_1);
				drawable.setBounds(0, 0,
						DensityUtil.dpToPx(activity, 16),
						DensityUtil.dpToPx(activity, 16));
				s.setSpan(new CenterImageSpan(drawable), startPos,
						startPos + 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// The row's redPackText shows the finished line. This method sets no movement method, so
		// spans here are display only.
		row.redPackText.setText(s);
	}

	/**
	 * Shows the right-hand block for RED_ALLOCATE messages: time header, level badge, action
	 * label, red-pack type and speaker line with the red-pack suffix, plus the content in
	 * middleDetailText.
	 */
	private void bindRouteItem(ChatRowHolder row, ChatMessage chatMessage,
			int position) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.VISIBLE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.GONE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.VISIBLE);
		row.divider.setVisibility(View.VISIBLE);
		setTimeText(row.nameText, chatMessage.getCreateTime());
		setLevelText(row.middleSubText, chatMessage.getLevel());
		setRedPackActionText(row.middleTimeText, chatMessage);
		setRedTypeText(row.middleStatusText, chatMessage);
		setSpeakerText(row.middleTitleText, chatMessage, 2);
		row.middleDetailText.setText(chatMessage.getContent());
		// Own messages clear the long-click listener left by a recycled row.
		if (app.getUserInfo().getUserId().equals(chatMessage.getUserId())) {
			row.middleTitleText.setOnLongClickListener(null);
		} else {
			row.middleTitleText
					.setOnLongClickListener(new ChatMessageLongClickListenerAlt(
							this, chatMessage));
		}
		// Every message of this type gets a ChatMessageActionClickListener on the whole middle
		// block, including the user's own.
		row.middleRow
				.setOnClickListener(new ChatMessageActionClickListener(
						this, chatMessage));

	}

	/**
	 * Ignores a tap that comes less than 1000 ms after the last accepted one. Example: taps at
	 * 10,000 and 10,600 ms keep only the first, and a tap at 11,100 is accepted. Only accepted
	 * taps update the timestamp. An accepted tap closes any open loading dialog, shows a new one
	 * and runs RedPackQueryTask2 on TaskExecutors.EXECUTOR.
	 */
	void openRedPack(ChatMessage redMessage) {
		if (System.currentTimeMillis() - lastRedPackClickTime < 1 * 1000) {
			LogUtil.logErrorSimple(logTag, "1秒内连点两次，第二次无效");
		} else {
			lastRedPackClickTime = System.currentTimeMillis();
			showLoading(false, true);
			showLoading(true, true);
			new RedPackQueryTask2(this,
					redMessage).executeOnExecutor(
					TaskExecutors.EXECUTOR, new Void[] {});
		}
	}

	/**
	 * Uses its own timestamp, lastRouteClickTime, so it does not share a window with openRedPack;
	 * the window is also 1000 ms. Unlike openRedPack, it shows a new loading dialog without
	 * dismissing the previous one, then runs RedPackRequestTask.
	 */
	final void loadRouteData(ChatMessage redMessage) {
		long now = System.currentTimeMillis();
		if (now - lastRouteClickTime < 1 * 1000) {
			LogUtil.logErrorSimple(logTag, "0.5秒内连点两次，第二次无效");
		} else {
			lastRouteClickTime = now;
			showLoading(true, true);
			new RedPackRequestTask(this,
					redMessage).executeOnExecutor(
					TaskExecutors.EXECUTOR, new Void[] {});
		}
	}

	private long lastRouteClickTime;

	/**
	 * Opens FriendInfoActivity1 with the id under the extra key userId.
	 */
	void openUserInfo(String userId) {
		Intent intent = new Intent(activity, FriendInfoActivity1.class);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}

	/**
	 * Sets either the self label or the nickname, with the same choice as the styled lines but
	 * without spans.
	 */
	private void setNickNameText(TextView sourceTextView, ChatMessage chatMessage) {
		String nickName = chatMessage.getNickName();
		String name = "";
		if (app.getUserInfo().getUserId().equals(chatMessage.getUserId())) {
			name = "我";
		} else {
			name = nickName;
		}
		sourceTextView.setText(name);
	}

	/**
	 * Builds the line for coin, integral and boarding messages: time, name, an optional route, the
	 * content, and for three report types an imgs placeholder. Unlike the other builders, no
	 * closing offset is recorded.
	 */
	private void bindRouteText(ChatRowHolder row, ChatMessage msg) {
		StringBuffer start = new StringBuffer();
		List<Integer> posTag = new ArrayList<Integer>();
		String nickName = msg.getCreateTime() != null ? DateUtil
				.formatRelativeDayTime(msg.getCreateTime()) + "" : "";
		posTag.add(start.toString().length());
		start.append(nickName);
		String sender = msg.getNickName();
		String name = "";
		if (app.getUserInfo().getUserId().equals(msg.getUserId())) {
			name = "我";
		} else {
			name = sender;
		}
		posTag.add(start.toString().length());
		start.append(name);
		if (!StringUtils.isBlank(msg.getRouteName())) {
			posTag.add(start.toString().length());
			start.append(" 在 ");
			String shortName = CommonUtil.formatRoadName(msg.getRouteName());
			posTag.add(start.toString().length());
			start.append(shortName);
		}
		String var = " " + msg.getContent();
		posTag.add(start.toString().length());
		start.append(var);
		// Unboxes the type, so getMsgType must not be null.
		int type = msg.getMsgType();
		if (type == MessageType.REPORT_POLICE.getValue()
				|| type == MessageType.REPORT_COIN.getValue()
				|| type == MessageType.REPORT_INTEGRAL.getValue()) {
			posTag.add(start.toString().length());
			start.append("imgs");
		}
		String retValue = start.toString();
		SpannableString s = new SpannableString(retValue);
		int len = posTag.size();
		// The loop runs over every entry because there is no closing offset. Icon segments need no
		// end entry since they use startPos + 4. Index 1 reads posTag.get(2), which exists because
		// the content offset is always recorded.
		for (int i = 0; i < len; i++) {
			int startPos = posTag.get(i);
			if (i == 0) {
			} else if (i == 1) {
				s.setSpan(
						new ForegroundColorSpan(
								ContextCompat.getColor(activity, R.color.route_red)), startPos,
						posTag.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (i == 2) {
				Matcher matcher = emojiPattern
						.matcher(var);
				while (matcher.find()) {
					if (!app.bitmapCache.containsKey(matcher.group())) continue;
					Bitmap emojiBitmap = app.bitmapCache
							.get(matcher.group()).get();
					BitmapDrawable emojiDrawable = new BitmapDrawable(
							activity.getResources(), emojiBitmap);
					emojiDrawable.setBounds(0, 0, DensityUtil
							.dpToPx(activity, 16), DensityUtil.dpToPx(
							activity, 16));
					s.setSpan(new CenterImageSpan(emojiDrawable),
							matcher.start() + startPos,
							matcher.end() + startPos,
							33);
				}
			} else if (posTag.size() == 4) {
				if (type == MessageType.REPORT_POLICE.getValue()) {
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.policeman_icon);
					drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (type == MessageType.REPORT_COIN.getValue()) {
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.cardynamic_coin_icon_1);
					drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					Drawable drawable = activity
							.getResources()
							.getDrawable(R.drawable.jingyan_icon_violate);
					drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if (i == 3) {
				// With a route, index 3 is the route name in blue, index 4 is the content with
				// emoji images, and any icon is at index 5.
				s.setSpan(
						new ForegroundColorSpan(
								ContextCompat.getColor(activity, R.color.route_blue)),
								startPos, posTag.get(i + 1),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if (i == 4) {
				Matcher matcher = emojiPattern
						.matcher(var);
				while (matcher.find()) {
					if (!app.bitmapCache.containsKey(matcher.group())) continue;
					Bitmap emojiBitmap = app.bitmapCache
							.get(matcher.group()).get();
					BitmapDrawable emojiDrawable = new BitmapDrawable(
							activity.getResources(), emojiBitmap);
					emojiDrawable.setBounds(0, 0, DensityUtil
							.dpToPx(activity, 16), DensityUtil.dpToPx(
									activity, 16));
					s.setSpan(new CenterImageSpan(emojiDrawable),
							matcher.start() + startPos,
							matcher.end() + startPos,
							33);
				}
			} 
			else {
				if (type == MessageType.REPORT_POLICE.getValue()) {
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.policeman_icon);
					drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (type == MessageType.REPORT_COIN.getValue()) {
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.cardynamic_coin_icon_1);
					drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					Drawable drawable = activity
							.getResources()
							.getDrawable(R.drawable.jingyan_icon_violate);
					drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		row.redPackText.setText(s);
	}

	/**
	 * Shows the footer block for RED_RECEIVE messages with name, time and level. Another sender's
	 * name gets both a click and a long-click listener; own messages have both cleared for
	 * recycled rows.
	 */
	private void bindRedReceive(final ChatRowHolder row,
			final ChatMessage chatMessage, int position) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.VISIBLE);
		row.redPackRow.setVisibility(View.GONE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.VISIBLE);
		row.divider.setVisibility(View.VISIBLE);
		setNickNameText(row.footerLeftText, chatMessage);
		setTimeText(row.nameText, chatMessage.getCreateTime());
		setLevelText(row.footerMidText, chatMessage.getLevel());
		if (app.getUserInfo().getUserId().equals(chatMessage.getUserId())) {
			row.footerLeftText.setOnClickListener(null);
			row.footerLeftText.setOnLongClickListener(null);
		} else {
			row.footerLeftText.setOnClickListener(new UserAvatarClickListener2(
					this, chatMessage));
			row.footerLeftText.setOnLongClickListener(new ChatMessageLongClickListenerCopy(
					this, chatMessage));
		}
	}

	/**
	 * Builds time, the name in red and a muted or unmuted notice chosen by SILENCED_RELEASE. Index
	 * 1 reads its end from index 2, which is always present.
	 */
	private void bindSilenceText(ChatRowHolder row, ChatMessage msg) {
		StringBuffer start = new StringBuffer();
		List<Integer> posTag = new ArrayList<Integer>();
		String nickName = msg.getCreateTime() != null ? DateUtil
				.formatRelativeDayTime(msg.getCreateTime()) + " " : "";
		posTag.add(start.toString().length());
		start.append(nickName);
		String sender = msg.getNickName();
		String name = "";
		if (app.getUserInfo().getUserId().equals(msg.getUserId())) {
			name = "我";
		} else {
			name = sender;
		}
		posTag.add(start.toString().length());
		start.append(name);
		String k = msg.getMsgType().intValue() == MessageType.SILENCED_RELEASE
				.getValue() ? " 已被群管理员解除禁言" : " 已被群管理员禁言";
		posTag.add(start.toString().length());
		start.append(k);
		String retValue = start.toString();
		SpannableString s = new SpannableString(retValue);
		int len = posTag.size();
		for (int i = 0; i < len; i++) {
			int startPos = posTag.get(i);
			if (i == 1) {
				s.setSpan(
						new ForegroundColorSpan(
								ContextCompat.getColor(activity, R.color.route_red)), startPos,
						posTag.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		row.redPackText.setText(s);
	}

	/**
	 * Used for the REPORT_* types that getView groups here. The time header is hidden because
	 * bindRouteMessage puts the time at the start of the line.
	 */
	private void bindRedAllocate(final ChatRowHolder row,
			final ChatMessage chatMessage, int position) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.VISIBLE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.GONE);
		row.divider.setVisibility(View.VISIBLE);

		bindRouteMessage(row, chatMessage);
	}

	/**
	 * Builds time, name, an optional route, the content and, when the remark's coin is above 0, a
	 * tip text plus a coin icon placeholder. A remark that is not JSON is printed and treated as
	 * coin 0.
	 */
	private void bindDonateText(ChatRowHolder row, ChatMessage msg) {
		StringBuffer start = new StringBuffer();
		List<Integer> posTag = new ArrayList<Integer>();
		String nickName = msg.getCreateTime() != null ? DateUtil
				.formatRelativeDayTime(msg.getCreateTime()) + " " : "";
		posTag.add(start.toString().length());
		start.append(nickName);
		String sender = msg.getNickName();
		String name = "";
		if (app.getUserInfo().getUserId().equals(msg.getUserId())) {
			name = "我";
		} else {
			name = sender;
		}
		posTag.add(start.toString().length());
		start.append(name);
		int hasRoute = 0;
		if (!StringUtils.isBlank(msg.getRouteName())) {
			posTag.add(start.toString().length());
			start.append(" 在 ");
			String shortName = CommonUtil.formatRoadName(msg.getRouteName());
			posTag.add(start.toString().length());
			start.append(shortName);
			hasRoute = 1;
		}
		String var = " " + msg.getContent();
		posTag.add(start.toString().length());
		start.append(var);
		int coin = 0;
		if (!StringUtils.isBlank(msg.getRemark())) {
			try {
				JSONObject json = new JSONObject(msg.getRemark());
				coin = json.optInt("coin");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (coin > 0) {
			String k = "，悬赏小费" + coin + "车币";
			posTag.add(start.toString().length());
			start.append(k);
			posTag.add(start.toString().length());
			start.append("imgs");
		}
		posTag.add(start.toString().length());
		String retValue = start.toString();
		SpannableString s = new SpannableString(retValue);
		int len = posTag.size();
		// With a route, the route name is 3 in blue and the coin icon is at 6. Without one, the
		// icon is at 4. Index 2 is " 在 " or the content and stays plain.
		for (int i = 0; i < len - 1; i++) {
			int startPos = posTag.get(i);
			if (i == 0) {
			} else if (i == 1) {
				s.setSpan(
						new ForegroundColorSpan(
								ContextCompat.getColor(activity, R.color.route_red)), startPos,
						posTag.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (i == 2) {
			} else if (hasRoute == 1) {
				if (i == 3) {
					s.setSpan(
							new ForegroundColorSpan(
									ContextCompat.getColor(activity, R.color.route_blue)),
							startPos, posTag.get(i + 1),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (i == 6) {
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.cardynamic_coin_icon_1);
					drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				if (i == 4) {
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.cardynamic_coin_icon_1);
					drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16),
							DensityUtil.dpToPx(activity, 16));
					s.setSpan(new CenterImageSpan(drawable), startPos,
							startPos + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		row.redPackText.setText(s);
	}

	/**
	 * Shows HTML content in redPackText for the *_NEW report types and ROUTE_EDIT, with the time
	 * inside the HTML and the header hidden.
	 */
	private void bindHtmlItem(final ChatRowHolder row,
			final ChatMessage chatMessage, int position) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.VISIBLE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.GONE);
		row.divider.setVisibility(View.VISIBLE);
		setHtmlContent(chatMessage, row.redPackText);
	}

	/**
	 * Shows the HTML line in transferText, then the image named by the remark's "img" key. A blank
	 * or unparsable remark leaves img empty, and bindFeedbackImage then hides the image container.
	 */
	private void bindImageReport(ChatRowHolder row, ChatMessage msg,
			int position) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.GONE);
		row.transferRow.setVisibility(View.VISIBLE);
		row.nameText.setVisibility(View.GONE);
		row.divider.setVisibility(View.VISIBLE);
		setHtmlContent(msg, row.transferText);
		String img = "";
		if (!StringUtils.isBlank(msg.getRemark())) {
			try {
				img = new JSONObject(msg.getRemark()).optString("img");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		bindFeedbackImage(row, position, img);
	}

	/**
	 * Shows redPackText and fills it through bindRouteText.
	 */
	private void bindRouteInfo(final ChatRowHolder row,
			final ChatMessage chatMessage, int position) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.VISIBLE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.GONE);
		row.divider.setVisibility(View.VISIBLE);

		bindRouteText(row, chatMessage);
	}

	/**
	 * Shows redPackText and fills it with the mute notice.
	 */
	private void bindSilencedItem(ChatRowHolder row, ChatMessage chatMessage,
			int position) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.VISIBLE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.GONE);
		row.divider.setVisibility(View.VISIBLE);

		bindSilenceText(row, chatMessage);
	}

	/**
	 * Shows redPackText and fills it with the tip line from bindDonateText.
	 */
	private void bindVehicleHelp(ChatRowHolder row, ChatMessage chatMessage,
			int position) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.VISIBLE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.GONE);
		row.divider.setVisibility(View.VISIBLE);

		bindDonateText(row, chatMessage);
	}

	/**
	 * Same layout as bindHtmlItem: HTML content in redPackText with the header hidden.
	 */
	private void bindRouteEdit(ChatRowHolder row, ChatMessage chatMessage,
			int position) {
		row.rightBubble.setVisibility(View.GONE);
		row.rightRow.setVisibility(View.GONE);
		row.footerRow.setVisibility(View.GONE);
		row.redPackRow.setVisibility(View.VISIBLE);
		row.transferRow.setVisibility(View.GONE);
		row.nameText.setVisibility(View.GONE);
		row.divider.setVisibility(View.VISIBLE);

		setHtmlContent(chatMessage, row.redPackText);
	}

	/** The messages shown, which the chat room helper holds. */
	public List<ChatMessage> getList() {
		// Returns the helper's list itself rather than a copy. Changes made through it appear
		// after the next notifyDataSetChanged.
		return chatRoomHelp.list;
	}

	/**
	 * Adds one loaded page. A full NEW page replaces the list, a shorter one is appended; an OLD
	 * page goes in front. Pages come newest first, so each is walked into list order. With
	 * loadStat the senders' current state is then asked for, and statListener gets it.
	 */
	public void addItemToLast(List<ChatMessage> items, String respMsg, LoadDirection direction, boolean loadStat,
			ResultListener<List<ChatUpDataMessage>> statListener) {
		// A null or empty page changes nothing and starts no read task.
		if (items == null || items.isEmpty()) {
			return;
		}
		if (LoadDirection.NEW.equals(direction)) {
			// Example: with pageSize 20, a NEW page of 20 items clears the list before adding,
			// while a page of 5 is appended after the existing messages.
			if (items.size() >= chatRoomHelp.pageSize) {
				chatRoomHelp.list.clear();
			}
			// Walking the page from its end appends oldest first. Example: page [c, b, a] with c
			// newest appends a, b, c.
			for (int i = items.size() - 1; i >= 0; i--) {
				chatRoomHelp.list.add(items.get(i));
			}
		} else {
			// Calling addFirst for each item in page order leaves the oldest item at the front.
			// Example: page [c, b, a] gives [a, b, c, ...existing].
			for (ChatMessage chat : items) {
				chatRoomHelp.list.addFirst(chat);
			}
		}
		notifyDataSetChanged();
		if (loadStat && statListener != null) {
			// Ids come from the whole list, not just this page, and messages with a null id are
			// skipped. The room id is taken from the first item of the page.
			List<String> ids = new ArrayList<String>();
			for (ChatMessage chat : chatRoomHelp.list) {
				if (chat.getId() != null) {
					ids.add(chat.getId().toString());
				}
			}
			new ChatMessageReadTask(activity, app, items.get(0).getRoomId(), ids, statListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	@Override
	public int getCount() {
		return chatRoomHelp.list.size();
	}

	@Override
	public Object getItem(int position) {
		return chatRoomHelp.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever messages are inserted at the
		// front.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types are declared, but getItemViewType reports 1 for every position, so any row can
		// be recycled for any message. This is why each bind method resets visibility and
		// listeners.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	/**
	 * Binds one row: it reuses or builds the holder, applies text sizes, then dispatches on the
	 * message type. getMsgType is unboxed, so it must not be null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatRowHolder row;
		ChatMessage chatMessage = chatRoomHelp.list.get(position);
		if (convertView == null) {
			row = new ChatRowHolder();
			 // Inflated with a null parent, so the root's layout params from the XML are not
			 // applied.
			 convertView = inflater.inflate(R.layout.chat_list_item_new,
					null, false);
			row.nameText = (TextView) convertView
					.findViewById(R.id.chat_list_refresh_time_text);
			row.divider = convertView.findViewById(R.id.divder);
			row.rightBubble = (RelativeLayout) convertView
					.findViewById(R.id.chat_list_right_bubble_container);
			row.leftBubble = (RelativeLayout) convertView
					.findViewById(R.id.chat_list_left_bubble_container);
			row.rightTimeText = (TextView) convertView
					.findViewById(R.id.chat_list_right_bubble_user_location_branch);
			row.rightExtraText = (TextView) convertView
					.findViewById(R.id.chat_list_right_bubble_user_location_start);
			row.rightStatusText = (TextView) convertView
					.findViewById(R.id.chat_list_speaker_right_box_detail_text);
			row.leftContainer = (LinearLayout) convertView
					.findViewById(R.id.chat_list_show_box_container);
			row.leftImage = (ScaleImageView) convertView
					.findViewById(R.id.chat_list_show_box_image);
			row.rightRow = (RelativeLayout) convertView
					.findViewById(R.id.chat_list_speaker_right_box);
			row.middleRow = (RelativeLayout) convertView
					.findViewById(R.id.chat_list_speaker_middle_box);
			row.middleTitleText = (TextView) convertView
					.findViewById(R.id.speaker_middle_info_text);
			row.middleDetailText = (TextView) convertView
					.findViewById(R.id.chat_list_speaker_middle_box_detail_text);
			row.middleTimeText = (TextView) convertView
					.findViewById(R.id.chat_list_speaker_middle_alarm_text);
			row.middleStatusText = (TextView) convertView
					.findViewById(R.id.chat_list_speaker_middle_alarm_money_text);
			row.middleSubText = (TextView) convertView
					.findViewById(R.id.chat_list_speaker_middle_box_detail_text_alt);
			row.footerRow = (RelativeLayout) convertView
					.findViewById(R.id.chat_list_footer_box);
			row.footerMidText = (TextView) convertView
					.findViewById(R.id.chat_list_footer_box_left_button);
			row.footerRightText = (TextView) convertView
					.findViewById(R.id.chat_list_footer_box_middle_button);
			row.footerLeftText = (TextView) convertView
					.findViewById(R.id.chat_list_footer_box_right_button);
			row.redPackRow = (RelativeLayout) convertView
					.findViewById(R.id.chat_list_speaker_left_box);
			row.redPackText = (TextView) convertView
					.findViewById(R.id.chat_list_speaker_left_box_detail_text);
			row.transferRow = (RelativeLayout) convertView
					.findViewById(R.id.chat_list_speaker_middle_text);
			row.transferText = (TextView) convertView
					.findViewById(R.id.chat_list_speaker_middle_text_detail);
			row.mapContainer = (LinearLayout) convertView
					.findViewById(R.id.chat_list_middle_container);
			row.mapImage = (ScaleImageView) convertView
					.findViewById(R.id.chat_list_middle_text_feed_image);
			// The holder is stored as the view's tag, so a recycled convertView skips the
			// findViewById lookups.
			convertView.setTag(row);
		} else {
			row = (ChatRowHolder) convertView.getTag();
		}
		applyTheme(row);
		// TXT, IMAGE and AT messages share the bubble layout, and bindChatItem branches on IMAGE
		// inside.
		if (chatMessage.getMsgType().intValue() == MessageType.TXT.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.IMAGE
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.AT
						.getValue()) {
			bindChatItem(row, chatMessage, position);
		} else if (chatMessage.getMsgType().intValue() == MessageType.RED_ALLOCATE
				.getValue()) {
			bindRouteItem(row, chatMessage, position);
		} else if (chatMessage.getMsgType().intValue() == MessageType.RED_RECEIVE
				.getValue()) {
			bindRedReceive(row, chatMessage, position);
		} else if (chatMessage.getMsgType().intValue() == MessageType.REPORT_CROW
				.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_RODE
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_ARRIVE
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_WRONG
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_RIDING
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_POLICE
						.getValue()) {
			// These six report types go through bindRouteMessage, which reads rewards and status
			// from the remark JSON.
			bindRedAllocate(row, chatMessage, position);
		} else if (chatMessage.getMsgType().intValue() == MessageType.REPORT_SEAT_NEW
				.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_CONDITION_NEW
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_ARRIVE_TIME_NEW
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_ROUTE_ERROR_NEW
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_SERVICE_NEW
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_POLICE_NEW
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.ROUTE_EDIT
						.getValue()) {
			// ROUTE_EDIT is matched in this group, before its own branch further down.
			bindHtmlItem(row, chatMessage, position);
		} else if (chatMessage.getMsgType().intValue() == MessageType.REPORT_IMAGE
				.getValue()) {
			bindImageReport(row, chatMessage, position);
		} else if (chatMessage.getMsgType().intValue() == MessageType.REPORT_COIN
				.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.REPORT_INTEGRAL
						.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.USER_UP_BUS
						.getValue()) {
			bindRouteInfo(row, chatMessage, position);
		} else if (chatMessage.getMsgType().intValue() == MessageType.SILENCED
				.getValue()
				|| chatMessage.getMsgType().intValue() == MessageType.SILENCED_RELEASE
						.getValue()) {
			bindSilencedItem(row, chatMessage, position);
		} else if (chatMessage.getMsgType().intValue() == MessageType.VEHICLE_TASK_HELP
				.getValue()) {
			bindVehicleHelp(row, chatMessage, position);
		} else if (chatMessage.getMsgType().intValue() == MessageType.ROUTE_EDIT
				.getValue()) {
			bindRouteEdit(row, chatMessage, position);
		} else {
			// Any type not listed above shows an empty row.
			hideAllViews(row);
		}
		return convertView;
	}
}
