/*
 * Fills a ListView with community topic posts, binding each post into a recycled row whose child
 * views are held by PostViewHolder3: avatar, nickname, counts, status icons, relative time, title,
 * up to three preview images, city, level badge and HTML content with smileys. Images come from an
 * asynchronous small-image loader. Each target view is tagged with image id plus position (plus
 * index for post images), and the load callbacks look the view up by that tag, so late results
 * skip rows that now show another post. Click listeners call back into openPhoto, detailHelper and
 * app. The paging methods keep the list free of duplicate topic post ids and capped at
 * ConfigCons.POST_CACHE_SIZE; none of them calls notifyDataSetChanged, so the caller refreshes the
 * list afterwards.
 */
package com.bravavex.app.adapter.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.model.user.ClientPlatform;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.ui.community.CommunityPostGoodHelp;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CommunityPostGoodAdapter extends BaseAdapter {

	/** 日志标识 */
	private final String logTag = "CommunityPostGoodAdapter";

	/** 屏幕宽度 */
	private int screenWidth;

	/** 帖子展示图片的固定宽度和高度 */
	private int imageSize;

	/**
	 * Pixel size the animated level badge is drawn at: 26 by 18 dp, converted in the constructor.
	 */
	private int gifWidth;

	private int gifHeight;

	/**
	 * The three level tables are indexed by level minus one and each holds fifteen entries,
	 * matching the 1 to 15 clamp in setLevel.
	 */
	private int[] levelIcons;

	/**
	 * Levels 8 to 15 all reuse the eighth background.
	 */
	private int[] levelBackgrounds;

	private String[] levelNames;

	/**
	 * Package-private because PublisherClickListener2 reads the current user from it.
	 */
	BaseApplication app;

	/**
	 * A LinkedList so the paging methods can add and remove at both ends. The list passed to the
	 * constructor is stored as the same object, not copied, so the caller and the adapter see each
	 * other's changes.
	 */
	private LinkedList<CommunityTopicPost> posts = new LinkedList<CommunityTopicPost>();

	private Activity activity;

	protected PostListShowUtil appHelper;

	// ---------------查询相关条件---------------
	private long topicId = 0;

	private AsyncSmallImageLoader imageLoader;
	
	/**
	 * Package-private so PostClickListener4 and PublisherClickListener2 can open the detail and
	 * user pages through it.
	 */
	CommunityPostGoodHelp detailHelper;

	/**
	 * Searched by tag in the load callbacks to find the row view that should receive a late
	 * bitmap.
	 */
	XListView listView;

	/**
	 * Builds the level tables, keeps the given post list (null becomes an empty list), initialises
	 * the shared smiley parser and computes the gif and preview sizes from the activity's display.
	 */
	public CommunityPostGoodAdapter(Activity activity, CommunityPostGoodHelp detailHelper, BaseApplication app, AsyncBigImageLoader bigimageloader,
			AsyncSmallImageLoader imageloader, XListView activityListView, LinkedList<CommunityTopicPost> posts, long topicId) {
		levelNames = new String[] { "车  丝", "车  夫", "车  手", "车  迷", "车  霸", "车  妖", "车  侠", "车  王", "车  魔", "车  圣", "车  帝", "车  神", "车至尊", "车不败", "终结者" };
		levelIcons = new int[] { R.drawable.common_lv_chesi, R.drawable.common_lv_chefu, R.drawable.common_lv_chelao, R.drawable.common_lv_chemi, R.drawable.common_lv_cheba,
				R.drawable.common_lv_chegui, R.drawable.common_lv_chexia, R.drawable.common_lv_chewang, R.drawable.common_lv_chemo, R.drawable.common_lv_chesheng,
				R.drawable.common_lv_chedi, R.drawable.common_lv_chegod, R.drawable.common_lv_chezhizun, R.drawable.common_lv_chebaibai, R.drawable.common_lv_hero };
		levelBackgrounds = new int[] { R.drawable.common_lv_bg1, R.drawable.common_lv_bg2, R.drawable.common_lv_bg3, R.drawable.common_lv_bg4, R.drawable.common_lv_bg5,
				R.drawable.common_lv_bg6, R.drawable.common_lv_bg7, R.drawable.common_lv_bg8, R.drawable.common_lv_bg8, R.drawable.common_lv_bg8,
				R.drawable.common_lv_bg8, R.drawable.common_lv_bg8, R.drawable.common_lv_bg8, R.drawable.common_lv_bg8, R.drawable.common_lv_bg8 };

		this.activity = activity;
		this.detailHelper = detailHelper;
		this.topicId = topicId;

		this.imageLoader = imageloader;

		this.listView = activityListView;
		this.app = app;

		if (posts == null) {
			this.posts = new LinkedList<CommunityTopicPost>();
		} else {
			this.posts = posts;
		}

		if (appHelper == null) {
			appHelper = new PostListShowUtil(activity, app);
		}

		SmileyParser.init(activity, app);

		gifWidth = DensityUtil.dpToPx(activity, 26);
		gifHeight = DensityUtil.dpToPx(activity, 18);

		// imageSize is set only here, so it stays fixed for the adapter's lifetime even if the
		// display width changes later.
		initSizes();

	}

	@SuppressWarnings("deprecation")
	private Spanned toSpanned(String txt) {
		return Html.fromHtml(txt);
	}

	/**
	 * Looks up each child view once per inflated row, so getView's recycled path needs no
	 * findViewById. Every id must exist in community_post_item_normal, otherwise the field stays
	 * null and binding fails.
	 */
	private PostViewHolder3 createViewHolder(View view) {
		PostViewHolder3 holder = new PostViewHolder3(CommunityPostGoodAdapter.this);

		holder.contentLayout = (LinearLayout) view.findViewById(R.id.post_content_layout);
		holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.post_bottom_layout);
		holder.separatorLayout = (RelativeLayout) view.findViewById(R.id.post_separator_layout);

		holder.nickNameText = (TextView) view.findViewById(R.id.post_user_nickname_label);
		holder.avatar = (CircularImage) view.findViewById(R.id.post_user_avatar);
		holder.sexIcon = (ImageView) view.findViewById(R.id.post_user_gender_view);

		holder.timeText = (TextView) view.findViewById(R.id.post_showtime_label);
		holder.commentCountText = (TextView) view.findViewById(R.id.post_comment_count_label);
		holder.visitCountText = (TextView) view.findViewById(R.id.post_visit_count_label);
		holder.essenceIcon = (ImageView) view.findViewById(R.id.post_jinghua_icon);

		holder.replyLayout = (RelativeLayout) view.findViewById(R.id.post_content_reply_layout);

		holder.hotIcon = (ImageView) view.findViewById(R.id.post_hot_icon);
		holder.topIcon = (ImageView) view.findViewById(R.id.post_top_icon);
		holder.titleText = (TextView) view.findViewById(R.id.post_title_label);
		holder.cityIcon = (ImageView) view.findViewById(R.id.post_city_icon);
		holder.cityText = (TextView) view.findViewById(R.id.post_city_label);
		holder.systemIcon = (ImageView) view.findViewById(R.id.post_system_icon);

		holder.levelText = (TextView) view.findViewById(R.id.post_level_label);
		holder.levelIcon = (ImageView) view.findViewById(R.id.post_level_icon);
		holder.levelGif = (GifView) view.findViewById(R.id.post_level_gif);
		holder.levelNameText = (TextView) view.findViewById(R.id.post_level_name_label);

		holder.contentText = (TextView) view.findViewById(R.id.post_content_label);
		holder.imageLayout = (LinearLayout) view.findViewById(R.id.post_content_image_layout);
		holder.imageView1 = (ImageView) view.findViewById(R.id.post_big_img1);
		holder.imageView2 = (ImageView) view.findViewById(R.id.post_big_img2);
		holder.imageView3 = (ImageView) view.findViewById(R.id.post_big_img3);

		return holder;
	}

	/**
	 * 设置帖子展示图片的宽高
	 * 
	 * @param imageView
	 */
	private void resetImageSize(ImageView imageView) {
		// The cast assumes the image's parent is a LinearLayout. Forcing a square of imageSize
		// also gives setFittedBitmap a usable size from the layout params before the view is laid
		// out.
		if (imageView != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			params.width = imageSize;
			params.height = imageSize;
			imageView.setLayoutParams(params);
		}
	}

	/**
	 * Sizes the view, tags it, shows a placeholder and asks the loader. A bitmap the loader
	 * returns at once is fitted here; otherwise PostImageLoadCallback fits it later by rebuilding
	 * the same tag.
	 */
	private void loadPostImage(ImageView imageView, ResourceType resourceType, String imageId, int position, int index, final String imageIds) {
		resetImageSize(imageView);

		if (imageView == null || resourceType == null) {
			return;
		}

		if (StringUtils.isBlank(imageId)) {
			return;
		}

		// String concatenation of id, row and index: id "a", row 4, index 1 gives tag "a41".
		// PostImageLoadCallback must build exactly the same string.
		imageView.setTag(imageId + position + index);
		imageView.setImageResource(R.drawable.bg_default_photo);
		Bitmap bitmap = imageLoader.loadBitmap(app, position, imageView, imageId, resourceType, SizeType.SMALL, new PostImageLoadCallback(CommunityPostGoodAdapter.this, index), true);
		if (bitmap != null) {
			setFittedBitmap(imageView, bitmap);
			// After an immediate hit the tag is cleared, so a late callback for this id and
			// position cannot find the view.
			imageView.setTag("");
		}

		final int i = index;
		final ResourceType rt = resourceType;
		// The listener gets the full id string and this image's index, not just this one id.
		imageView.setOnClickListener(new BigImageClickListener(CommunityPostGoodAdapter.this, imageIds, i, rt));
	}

	/**
	 * 文字大小
	 * 
	 * @param holder
	 */
	private void adjustTextSize(PostViewHolder3 holder) {
		// Called on every getView because a recycled row keeps the sizes from its last use. Text
		// type 1 selects the larger dimension set; any other value selects the "_little" set.
		if (holder != null) {
			int txtType = DataCacheUtil.getTxtShowType(activity);
			if (txtType == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleText, R.dimen.common_text_size_second_level);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.common_text_size_four_level);

				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickNameText, R.dimen.common_text_size_third_level);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.levelText, R.dimen.common_text_size_five_level);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.levelNameText, R.dimen.common_text_size_five_level);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityText, R.dimen.common_text_size_six_level);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.visitCountText, R.dimen.common_text_size_six_level);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.commentCountText, R.dimen.common_text_size_six_level);

				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.post_other_item_bottom_timetext_size_big);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleText, R.dimen.common_text_size_second_level_little);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.common_text_size_four_level_little);

				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickNameText, R.dimen.common_text_size_third_level_little);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.levelText, R.dimen.common_text_size_five_level_little);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.levelNameText, R.dimen.common_text_size_five_level_little);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityText, R.dimen.common_text_size_six_level_little);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.visitCountText, R.dimen.common_text_size_six_level_little);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.commentCountText, R.dimen.common_text_size_six_level_little);

				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.post_other_item_bottom_timetext_size_big_little);
			}
		}
	}

	/**
	 * 等级
	 * 
	 * @param holder
	 * @param levelI
	 */
	private void setLevel(PostViewHolder3 holder, int levelI) {
		try {
			// Clamps the level into 1 to 15 so the zero-based table lookups stay in range. For
			// example, 0 or a negative level becomes 1, and 20 becomes 15.
			if (levelI <= 0) {
				levelI = 1;
			} else if (levelI > 15) {
				levelI = 15;
			}

			// Levels 13 to 15 show only their name, with no "LV" text.
			if (levelI < 13) {
				holder.levelText.setText("LV" + levelI);
			} else {
				holder.levelText.setText("");
			}

			holder.levelNameText.setText(levelNames[levelI - 1]);
			holder.levelNameText.setBackgroundResource(levelBackgrounds[levelI - 1]);

			// Levels 1 to 5 show a static drawable. Levels 6 and up play the same resource id as a
			// gif at gifWidth by gifHeight.
			if (levelI < 6) {
				// gif不显示
				holder.levelIcon.setImageResource(levelIcons[levelI - 1]);
				holder.levelIcon.setVisibility(View.VISIBLE);
				holder.levelGif.setVisibility(View.GONE);
			} else {
				holder.levelIcon.setVisibility(View.GONE);
				holder.levelGif.setVisibility(View.VISIBLE);
				holder.levelGif.setShowDimension(gifWidth, gifHeight);
				holder.levelGif.setGifImage(levelIcons[levelI - 1]);
			}
		} catch (Exception e) {
			// A failure is only logged, so the badge may keep values from the row's previous post.
			LogUtil.logError(logTag, "", e);
		}
	}

	/**
	 * 设置城市
	 * 
	 * @param holder
	 * @param post
	 */
	private void setCity(PostViewHolder3 holder, CommunityTopicPost post) {
		/** 系统类型 */
		int systemType = post.getSystemType();
		// Every branch leaves the platform icon hidden; the Android and iOS branches still set its
		// background.
		if (systemType == ClientPlatform.ANDROID.getCode()) {
			holder.systemIcon.setVisibility(View.GONE);
			holder.systemIcon.setBackgroundResource(R.drawable.common_ico_android);
		} else if (systemType == ClientPlatform.IOS.getCode()) {
			holder.systemIcon.setVisibility(View.GONE);
			holder.systemIcon.setBackgroundResource(R.drawable.common_ico_ios);
		} else {
			holder.systemIcon.setVisibility(View.GONE);
		}

		/** 城市 */
		String cityCode = post.getCityName();
		// Both the city icon and label are set on every bind, because a recycled row may still
		// show the previous post's city.
		if (StringUtils.isBlank(cityCode)) {
			holder.cityIcon.setVisibility(View.GONE);
			holder.cityText.setVisibility(View.GONE);
		} else {
			holder.cityIcon.setVisibility(View.VISIBLE);
			holder.cityText.setVisibility(View.VISIBLE);
			holder.cityText.setText(cityCode);
		}
	}

	/**
	 * 绑定列表项数据
	 * 
	 * @param holder
	 * @param post
	 * @param position
	 */
	private void bindPost(PostViewHolder3 holder, CommunityTopicPost post, final int position) {
		// Only the first row hides its top separator.
		if (position == 0) {
			holder.separatorLayout.setVisibility(View.GONE);
		} else {
			holder.separatorLayout.setVisibility(View.VISIBLE);
		}

		/** 跳转到详情 */
		holder.contentLayout.setOnClickListener(new PostClickListener4(CommunityPostGoodAdapter.this, post));

		/** 用户头像 */
		String userId = post.getPostPublisherId();
		String publisherImageId = post.getPostPublisherImageId();
		// For the signed-in user's own posts, the avatar comes from the local user info rather
		// than the post, so the current head image is used even if the post carries an older one.
		if (!StringUtils.isBlank(post.getPostPublisherId()) && app.getUserInfo() != null && post.getPostPublisherId().equals(app.getUserInfo().getUserId())) {
			publisherImageId = app.getUserInfo().getHeadImg();
		}
		// The tag is image id plus position, the same string AvatarLoadCallback looks up.
		holder.avatar.setTag(publisherImageId + position);
		holder.avatar.setImageResource(R.drawable.bg_default_avatar);
		Bitmap bitmap = imageLoader.loadBitmap(activity, position, holder.avatar, publisherImageId, ResourceType.IMAGE_HEAD, SizeType.SMALL, new AvatarLoadCallback(
				CommunityPostGoodAdapter.this), true);
		if (bitmap != null) {
			// Unlike post images, avatars are set as-is without setFittedBitmap.
			holder.avatar.setImageBitmap(bitmap);
			holder.avatar.setTag("");
		}

		final String publisherId = userId;
		holder.avatar.setOnClickListener(new PublisherClickListener2(CommunityPostGoodAdapter.this, publisherId));

		/** 用户昵称 */
		String nickName = post.getPostPublisherNickName();
		holder.nickNameText.setText(nickName);

		int postVisitCount = post.getPostVisitCount();
		int commentCount = post.getPostCommentCount();
		// Appending "" turns the count into text; setText with a bare int would treat it as a
		// resource id.
		holder.visitCountText.setText(postVisitCount + "");
		holder.commentCountText.setText(commentCount + "");

		/** 用户性别 */
		int sex = post.getPostPublisherSex();
		if (sex == Gender.MAN.getCode()) {
			holder.sexIcon.setVisibility(View.VISIBLE);
			holder.sexIcon.setBackgroundResource(R.drawable.common_ico_male);
		} else if (sex == Gender.WOMAN.getCode()) {
			holder.sexIcon.setVisibility(View.VISIBLE);
			holder.sexIcon.setBackgroundResource(R.drawable.common_ico_female);
		} else {
			holder.sexIcon.setVisibility(View.GONE);
		}

		/** 回复层 */
		holder.replyLayout.setVisibility(View.GONE);
		holder.bottomLayout.setVisibility(View.VISIBLE);

		int hotStatus = post.getHotStatus();
		// Any positive status shows its icon, and zero or less hides it. The hot, essence and top
		// flags below follow the same rule.
		if (hotStatus > 0) {
			holder.hotIcon.setVisibility(View.VISIBLE);
		} else {
			holder.hotIcon.setVisibility(View.GONE);
		}

		int jinghuaStatus = post.getJingHuaStatus();
		if (jinghuaStatus > 0) {
			holder.essenceIcon.setVisibility(View.VISIBLE);
		} else {
			holder.essenceIcon.setVisibility(View.GONE);
		}

		int topStatus = post.getZhiDingStatus();
		if (topStatus > 0) {
			holder.topIcon.setVisibility(View.VISIBLE);
		} else {
			holder.topIcon.setVisibility(View.GONE);
		}

		/** 发布时间 */
		String showTime = post.getPostPublishDateTime();
		// The publish time is expected in "yyyy-MM-dd HH:mm:ss" and is shown relative to now by
		// formatTimeAgo.
		Date parseDate = DateUtil.parseDate(showTime, "yyyy-MM-dd HH:mm:ss");
		long nowTime = parseDate.getTime();
		holder.timeText.setText(DateUtil.formatTimeAgo(nowTime));

		/** 帖子标题 */
		StringUtils.setHighlightedText(activity, holder.titleText, post.getTopicPostTitle());

		/** 帖子展示图片 */
		String postImageId = post.getPostImageId();
		// A single preview id decides whether the image strip shows; the images actually loaded
		// come from the colon-joined getPostImageIds.
		if (StringUtils.isBlank(postImageId)) {
			holder.imageLayout.setVisibility(View.GONE);
			holder.imageView1.setVisibility(View.GONE);
		} else {
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView3.setVisibility(View.GONE);

			// Listeners are cleared first so a hidden view in a recycled row does not keep the
			// previous post's handler.
			holder.imageView1.setOnClickListener(null);
			holder.imageView2.setOnClickListener(null);
			holder.imageView3.setOnClickListener(null);

			ResourceType resourceType = ResourceType.IMAGE_POST;
			String imageIds = post.getPostImageIds();
			// Ids are colon-separated and only the first three are shown, each at its own index.
			// For example, "a:b:c:d" splits into 4 parts, so three views show and "d" is skipped.
			String[] split = imageIds.split(":");
			if (split.length > 0) {
				holder.imageView1.setVisibility(View.VISIBLE);
				loadPostImage(holder.imageView1, resourceType, split[0], position, 0, imageIds);
			}

			if (split.length > 1) {
				holder.imageView2.setVisibility(View.VISIBLE);
				loadPostImage(holder.imageView2, resourceType, split[1], position, 1, imageIds);
			}

			if (split.length > 2) {
				holder.imageView3.setVisibility(View.VISIBLE);
				loadPostImage(holder.imageView3, resourceType, split[2], position, 2, imageIds);
			}
		}

		/** 城市 */
		setCity(holder, post);

		/** 等级 */
		int level = post.getLevel();
		setLevel(holder, level);

		/** 帖子内容 */
		CharSequence postContent = toSpanned(post.getPostContext());
		// Smiley spans are added after HTML parsing so they apply to the styled text.
		postContent = SmileyParser.getInstance().addSmileySpans(postContent, app);
		holder.contentText.setText(postContent);
	}

	/**
	 * Opens ViewPhotoActivity1 with the full id string under "imageId", the tapped index under
	 * "count" and both type enums, then plays the custom enter and exit animations.
	 */
	final void openPhoto(String imageIds, int index, ResourceType rType, SizeType sType) {
		Intent intent = new Intent(activity, ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId", imageIds);
		bundle.putInt("count", index);
		bundle.putSerializable("fileTypeEnum", rType);
		bundle.putSerializable("imageTypeEnum", sType);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animotionin, R.anim.animotionout);
	}

	private void initSizes() {
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Three square previews share the width left after 81 dp of margins. On a 1080 px screen
		// at density 3 this is (1080 − 243) / 3 = 279 px each.
		imageSize = (screenWidth - DensityUtil.dpToPx(activity, 81)) / 3;
	}

	/**
	 * 获取集合中第一个帖子ID
	 * 
	 * @return
	 */
	public Long firstTopicPostId() {
		// An empty list gives 0 instead of null or an exception, as do the other first/last
		// accessors.
		if (CollectionUtils.isEmpty(posts)) {
			return 0l;
		}
		CommunityTopicPost post = posts.getFirst();
		return post.getTopicPostId();
	}

	/**
	 * 适配并显示最终图片
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	public void setFittedBitmap(ImageView imageView, Bitmap bitmap) {
		// Scales the bitmap to fill the view and crops the overflowing side around its centre. For
		// a 400x200 bitmap in a 100x100 view: scale is 0.5, the scaled size is 200x100, the crop
		// is 200x200 starting at x=100, and the result is 100x100.
		if (bitmap == null || imageView == null) {
			return;
		}
		try {
			int mW = bitmap.getWidth();
			int mH = bitmap.getHeight();
			// A view not yet laid out reports 0 here, so the size its layout asks for is taken.
			// Any resulting failure, and running out of memory, is only logged, and the view
			// keeps its current image.
			int vW = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getLayoutParams().width;
			int vH = imageView.getHeight() > 0 ? imageView.getHeight() : imageView.getLayoutParams().height;
			LogUtil.logErrorSimple(logTag, "mW:" + mW + "     mH:" + mH + "     vW:" + vW + "     vH:" + vH);
			float scaleW = (float) vW / (float) mW;
			float scaleH = (float) vH / (float) mH;
			float scale = 0f;
			// The larger ratio is used so the scaled bitmap covers the view on both axes; mW and
			// mH become the scaled size.
			if (scaleW > scaleH) {
				mH = (int) (mH * scaleW);
				mW = (int) (mW * scaleW);
				scale = scaleW;
			} else {
				mW = (int) (mW * scaleH);
				mH = (int) (mH * scaleH);
				scale = scaleH;
			}
			int dstWidth = bitmap.getWidth();
			int dstHeight = bitmap.getHeight();
			// Where the scaled size overflows the view, the view's extent is converted back into
			// source pixels to give the crop size.
			if (mH > vH) {
				dstHeight = (int) (((float) bitmap.getHeight() / (float) mH) * vH);
			}
			if (mW > vW) {
				dstWidth = (int) (((float) bitmap.getWidth() / (float) mW) * vW);
			}
			// These offsets centre the crop window inside the source bitmap.
			int hStart = 0;
			int wStart = 0;
			if (bitmap.getHeight() > dstHeight) {
				hStart = (bitmap.getHeight() - dstHeight) / 2;
			}
			if (bitmap.getWidth() > dstWidth) {
				wStart = (bitmap.getWidth() - dstWidth) / 2;
			}
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			try {
				// Crops the source and applies the scale matrix in one call, with filtering on.
				Bitmap transFormBitmap = Bitmap.createBitmap(bitmap, wStart, hStart, dstWidth, dstHeight, m, true);
				imageView.setImageBitmap(transFormBitmap);
			} catch (Exception e) {
				LogUtil.logError(logTag, "showImageBig", e);
			} catch (OutOfMemoryError oe) {
				LogUtil.logError(logTag, "", oe);
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
		}
	}

	/**
	 * 更新帖子评论数
	 * 
	 * @param postId
	 * @param count
	 */
	public void updateCommentCount(Long postId, int count, int isFavoriate) {
		// Adds count to the first post with this id, so a negative count lowers it. An isFavoriate
		// of -1 leaves the favourite type unchanged. The row only changes after the list is
		// redrawn.
		if (postId == null || CollectionUtils.isEmpty(posts)) {
			return;
		}

		for (CommunityTopicPost post : posts) {
			if (post.getTopicPostId().equals(postId)) {
				post.setPostCommentCount(post.getPostCommentCount() + count);
				if (isFavoriate != -1) {
					post.setFavoriteType(isFavoriate);
				}
				break;
			}
		}
	}

	/**
	 * 替换数据
	 * 
	 * @param oldPosts
	 */
	public void replacePosts(List<CommunityTopicPost> oldPosts) {
		// Clears and refills the same list object, so a list shared with the caller through the
		// constructor is emptied too.
		this.posts.clear();
		if (oldPosts != null) {
			this.posts.addAll(oldPosts);
		}
	}

	/**
	 * 获取集合中最后一个帖子ID
	 * 
	 * @return
	 */
	public Long lastTopicPostId() {
		if (CollectionUtils.isEmpty(posts)) {
			return 0l;
		}
		CommunityTopicPost post = posts.getLast();
		return post.getTopicPostId();
	}

	/**
	 * 合并新数据
	 * 
	 * @param newPosts
	 */
	public void mergeNewPosts(List<CommunityTopicPost> newPosts) {
		// Puts newer posts at the head. Existing posts whose id also appears in newPosts are
		// dropped, newPosts go in front in their given order, and the tail is trimmed to the cap.
		// For example, posts [3,2,1] with new [4,3] give [4,3,2,1]; with a cap of 3 this becomes
		// [4,3,2].
		if (CollectionUtils.isEmpty(newPosts))
			return;

		List<CommunityTopicPost> tmpPosts = new ArrayList<CommunityTopicPost>();

		for (CommunityTopicPost post : posts) {
			boolean isOld = false;
			for (CommunityTopicPost tmpPost : newPosts) {
				if (tmpPost.getTopicPostId().equals(post.getTopicPostId())) {
					isOld = true;
					break;
				}
			}
			if (!isOld)
				tmpPosts.add(post);
		}

		posts.clear();
		posts.addAll(tmpPosts);

		// Walking backwards with addFirst keeps newPosts' own order at the front.
		for (int i = newPosts.size() - 1; i >= 0; i--) {
			posts.addFirst(newPosts.get(i));
		}

		// 控制posts集合大小
		if (posts.size() > ConfigCons.POST_CACHE_SIZE) {
			int removeCount = posts.size() - ConfigCons.POST_CACHE_SIZE;
			for (int i = 0; i < removeCount; i++) {
				posts.removeLast();
			}
		}
	}

	/**
	 * 获取记录集中第一条帖子的sortValue
	 * 
	 * @return
	 */
	public Long firstSortValue() {
		if (CollectionUtils.isEmpty(this.posts)) {
			return 0L;
		}

		CommunityTopicPost post = posts.getFirst();
		return post.getSortValue();
	}

	/**
	 * 添加旧的数据到posts结尾
	 * 
	 * @param oldPosts
	 */
	public void appendPosts(List<CommunityTopicPost> oldPosts) {
		// The counterpart for older pages. Duplicates end up at their position among the appended
		// posts, and overflow is trimmed from the front, dropping the newest posts. For example,
		// posts [5,4,3] with old [3,2] give [5,4,3,2]; with a cap of 3 this becomes [4,3,2].
		// Unlike mergeNewPosts, an empty list is still processed.
		if (oldPosts == null) {
			return;
		}

		List<CommunityTopicPost> tmpPosts = new ArrayList<CommunityTopicPost>();
		for (CommunityTopicPost post : posts) {
			boolean isOld = false;
			for (CommunityTopicPost tmpPost : oldPosts) {
				if (tmpPost.getTopicPostId().equals(post.getTopicPostId())) {
					isOld = true;
					break;
				}
			}
			if (!isOld)
				tmpPosts.add(post);
		}

		posts.clear();
		posts.addAll(tmpPosts);

		posts.addAll(oldPosts);

		if (posts.size() > ConfigCons.POST_CACHE_SIZE) {
			int removeCount = posts.size() - ConfigCons.POST_CACHE_SIZE;
			for (int i = 0; i < removeCount; i++) {
				posts.removeFirst();
			}
		}
	}

	/**
	 * 获取记录集中最后一条帖子的sortValue
	 * 
	 * @return
	 */
	public Long lastSortValue() {
		if (CollectionUtils.isEmpty(this.posts)) {
			return 0L;
		}

		CommunityTopicPost post = posts.getLast();
		return post.getSortValue();
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		// LinkedList.get walks the list from the nearer end, so each lookup costs time in
		// proportion to the distance from that end.
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so a post's id changes whenever the list is merged,
		// appended or replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PostViewHolder3 holder = null;
		final CommunityTopicPost post = this.posts.get(position);

		if (convertView == null) {
			// Inflating with a null parent drops the layout_* attributes of the row's root view.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_post_item_normal, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PostViewHolder3) convertView.getTag();
		}

		adjustTextSize(holder);

		bindPost(holder, post, position);

		return convertView;
	}
}
