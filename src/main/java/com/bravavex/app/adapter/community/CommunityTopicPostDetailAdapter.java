/*
 * Position 0 of the list shows a comment built from the post itself, and positions 1 to n show the
 * comments LinkedList, so getCount is comments.size() + 1. getView inflates or reuses a row
 * through ViewHolder and sets text sizes for the stored display type. bindComment then fills the
 * level, avatar, gender icon, time, content, quoted target comment, sequence label and up to six
 * image cells. Avatar views are tagged before their load starts so CommentHeadLoadCallback can
 * find them through listView, and clicks go to small listener classes that call back into the
 * activity. The list mutators never call notifyDataSetChanged.
 */
package com.bravavex.app.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 帖子详情页评论适配器
 * </p>
 */
public class CommunityTopicPostDetailAdapter extends BaseAdapter {

    /**
     * Log tag passed to LogUtil.logError by setLevelView and showCenterCropBitmap.
     */
    private final String TAG = "CommunityTopicPostDeatilAdapter1";
    // 上下文对象
    CommunityTopicPostDetailActivity activity;
    private AsyncBigImageLoader dataManager;
    // 图片加载器
    private AsyncSmallImageLoader imageLoader;
    /**
     * Package-visible like activity and listView: UserPageClickListener reads the signed-in user
     * from it, while activity and listView are used by the other listeners and the avatar
     * callback.
     */
    BaseApplication application;
    private Context context;
    private PostListShowUtil photoViewHelper;
    // 屏幕宽度
    private int screenWidth;
    // 小图尺寸
    private int itemSize;
    // 等级动画宽度
    private int avatarSize;
    // 等级动画高度
    private int avatarMargin;

    // 帖子数据
    private CommunityTopicPost topicPost;

    // 列表
    XListView listView;
    // 帖子内容构建成CommunityTopicPostComment,作为列表第一条数据显示
    private CommunityTopicPostComment headerComment;
    // 帖子评论列表
    private LinkedList<CommunityTopicPostComment> comments = new LinkedList<CommunityTopicPostComment>();;
    /**
     * Looked up with level - 1 after setLevelView clamps level to 1..15, so this array, levelIcons
     * and levelBackgrounds must each keep 15 entries in the same order.
     */
    private String[] levelNames = new String[] {"车  丝","车  夫","车  手","车  迷","车  霸","车  妖","车  侠","车  王","车  魔","车  圣",
            "车  帝","车  神","车至尊","车不败","终结者"};
    /**
     * Icons for levels 1 to 5 are set on iconImage; those for levels 6 to 15 go to the GifView
     * through setGifImage.
     */
    private int[] levelIcons = new int[] {
            R.drawable.level_img_res_03b9,
            R.drawable.res_03ba,
            R.drawable.res_03bb,
            R.drawable.res_03bc,
            R.drawable.res_03bd,
            R.drawable.res_03be,
            R.drawable.res_03bf,
            R.drawable.res_03c0,
            R.drawable.res_03c1,
            R.drawable.res_03b3,
            R.drawable.res_03b4,
            R.drawable.res_03b5,
            R.drawable.res_03b6,
            R.drawable.res_03b7,
            R.drawable.res_03b8};
    /**
     * Background of the level-name text; levels 8 to 15 share the same resource.
     */
    private int[] levelBackgrounds = new int[] {
            R.drawable.level_backgrounds_0612,
            R.drawable.level_backgrounds_0613,
            R.drawable.level_backgrounds_0614,
            R.drawable.level_backgrounds_0615,
            R.drawable.level_backgrounds_0616,
            R.drawable.res_0617,
            R.drawable.res_0618,
            R.drawable.res_0619,
            R.drawable.res_0619,
            R.drawable.res_0619,
            R.drawable.res_0619,
            R.drawable.res_0619,
            R.drawable.res_0619,
            R.drawable.res_0619,
            R.drawable.res_0619};

    /**
     * Assignment order matters: buildHeaderComment reads the topicPost field and computeSize reads
     * the activity's window, so both run after those fields are set. The level GIF is sized 26 by
     * 18 dp through avatarSize and avatarMargin.
     */
    public CommunityTopicPostDetailAdapter(BaseApplication application, Context context, 
            CommunityTopicPostDetailActivity activity,AsyncBigImageLoader dataManager, 
            AsyncSmallImageLoader imageLoader, XListView listView, CommunityTopicPost topicPost, RelativeLayout relativeLayout2) {
        super();
        this.context = context;
        this.activity = activity;
        this.application = application;
        this.dataManager = dataManager;
        this.imageLoader = imageLoader;
        this.listView = listView;

        this.topicPost = topicPost;
        // 构建
        this.headerComment = buildHeaderComment();

        this.photoViewHelper = new PostListShowUtil(activity, application);
        this.avatarSize = DensityUtil.dpToPx(context, 26.0F);
        this.avatarMargin = DensityUtil.dpToPx(context, 18.0F);
        // itemSize becomes (screen width - 81 dp) / 3, e.g. a 1080 px screen at density 3 gives
        // (1080 - 243) / 3 = 279 px for each image cell.
        computeSize();
    }

    /**
     * Holds a row's child views, found once at inflation and reused when the row is recycled. As
     * bound in bindComment, priceText carries the level label, routeText the level name, timeText
     * the comment content, distanceText the post title, dateText the relative time, statusText the
     * sequence label, and starOne to arrowImage the six image cells.
     */
    private class ViewHolder {
        CircularImage avatarImage;
        TextView nameText;
        ImageView photoImage;
        TextView dateText;
        TextView statusText;
        TextView priceText;
        TextView routeText;
        TextView timeText;
        TextView distanceText;
        LinearLayout topLayout;
        LinearLayout bottomLayout;
        ImageView starOne;
        ImageView starTwo;
        ImageView starThree;
        ImageView starFour;
        ImageView starFive;
        ImageView arrowImage;
        ImageView iconImage;
        GifView gifImage;
        /**
         * Quoted target comment block, visible only when the comment has a target.
         */
        RelativeLayout bannerLayout;
        TextView stopText;
        TextView seatText;

        /**
         * Avatar of the quoted target comment, loaded in bindTargetComment.
         */
        CircularImage userAvatar;
        TextView userName;
        TextView userRemark;
        
        ImageView badgeImage;
        TextView badgeText;
        TextView userTime;
        
        /**
         * Clicking it runs ReplyPageClickListener with the row's index, status and comment.
         */
        RelativeLayout userLayout;
        /**
         * Shown only on row 0 together with the post title.
         */
        RelativeLayout contentLayout;
        /**
         * Clicking it runs ReplayClickListener.
         */
        RelativeLayout actionLayout;
    }

    /**
     * 根据下标获取帖子或评论
     * 
     * @param index
     * @return
     */
    private CommunityTopicPostComment getCommentAt(int index) {
        // Row 0 returns headerComment, which is null when no post was given; row i >= 1 returns
        // comments[i - 1], so with three comments rows 1 to 3 map to indexes 0 to 2.
        if (index == 0) {
            return headerComment;
        }
        return comments.get(index - 1);
    }

    private void setSquareSize(ImageView view) {
        // Makes the cell an itemSize square; the cast requires the view's parent to be a
        // LinearLayout.
        if (view != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.width = itemSize;
            lp.height = itemSize;
            view.setLayoutParams(lp);
        }
    }

    /**
     * 布局小图
     * 
     * @param view
     * @param fileType
     * @param images
     * @param index
     * @param index1
     */
    private void loadImageCell(ImageView view, ResourceType fileType, String images, int index, int index1, String image) {
        // Here images holds one id from the split list, while image is the whole colon-separated
        // string passed to the zoom listener.
        setSquareSize(view);
        if (view != null) {
            if (fileType != null && !StringUtils.isBlank(images)) {
                // The tag is id + row + cell, e.g. id "p9" on row 2, cell 1 gives "p921", which
                // identifies this exact cell while the load is pending.
                view.setTag(images + index + index1);
                // The placeholder replaces whatever a recycled cell showed before.
                view.setImageResource(R.drawable.first_image_032f);
                // 图片加载并显示
                Bitmap bitmap = imageLoader.loadBitmap(application, index, view, images, fileType,
                        SizeType.SMALL, new TaggedImageCallback(this, index1), true);
                // A bitmap returned directly is cropped in now and the tag cleared; a null return
                // leaves the placeholder for the callback passed above.
                if (bitmap != null) {
                    showCenterCropBitmap(view, bitmap);
                    view.setTag("");
                }
                // 触发放大事件
                view.setOnClickListener(new ZoomClickListener(this, image, index1, fileType));
            }
        }
    }

    /**
     * 主题改变调整字体大小
     * 
     * @param h
     */
    private void applyThemeToViews(ViewHolder h) {
        if (h != null) {
            // Display type 1 selects one set of dimension resources and any other value the other;
            // both branches size the same twelve views, so a view added to one branch belongs in
            // the other too.
            if (DataCacheUtil.getTxtShowType(activity) == 1) {
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.nameText, R.dimen.name_text_00a3);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.priceText, R.dimen.price_text_00a1);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.routeText, R.dimen.price_text_00a1);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.dateText, R.dimen.time_text_04a9);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.distanceText, R.dimen.distance_text_00ab);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.timeText, R.dimen.time_text_009d);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.badgeText, R.dimen.badge_text_009b);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.statusText, R.dimen.status_text_009f);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.seatText, R.dimen.seat_text_00a7);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.stopText, R.dimen.stop_text_00a5);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.userName, R.dimen.user_name_00a9);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.userRemark, R.dimen.time_text_04a9);
            } else {
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.nameText, R.dimen.name_text_00a2);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.priceText, R.dimen.price_text_00a0);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.routeText, R.dimen.price_text_00a0);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.dateText, R.dimen.time_text_04a8);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.distanceText, R.dimen.distance_text_00aa);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.timeText, R.dimen.time_text_009c);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.badgeText, R.dimen.badge_text_009a);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.statusText, R.dimen.status_text_009e);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.seatText, R.dimen.seat_text_00a6);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.stopText, R.dimen.stop_text_00a4);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.userName, R.dimen.user_name_00a8);
                StringUtils.setTextSizeFromDimen(activity.getResources(), h.userRemark, R.dimen.time_text_04a8);
            }
        }
    }

    /**
     * 设置会员等级
     * 
     * @param holder
     * @param level
     */
    private void setLevelView(ViewHolder holder, int level) {
        // The whole body is guarded so a failure in one row's level display is logged rather than
        // thrown out of getView.
        try {
            //根据等级上限和下限处理
            if(level <= 0){
                level = 1;
            }else if(level > 15){
                level = 15;
            }
            
            //显示等级
            if (level < 13) {
                holder.priceText.setText("LV" + level);
            } else {
                holder.priceText.setText("");
            }
            
            //显示等级名称
            holder.routeText.setText(levelNames[level - 1]);
            holder.routeText.setBackgroundResource(levelBackgrounds[level - 1]);
            //显示等级小图标
            if(level<6){
                holder.iconImage.setImageResource(levelIcons[level - 1]);
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.gifImage.setVisibility(View.GONE);
            }else{
                holder.iconImage.setVisibility(View.GONE);
                holder.gifImage.setVisibility(View.VISIBLE);
                holder.gifImage.setShowDimension(avatarSize, avatarMargin);
                holder.gifImage.setGifImage(levelIcons[level - 1]);
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 设置城市名称
     * 
     * @param holder
     * @param comment
     */
    private void setCityView(ViewHolder holder, CommunityTopicPostComment comment) {
        // A blank city name hides the city text, and any other name is shown in badgeText;
        // badgeImage is hidden in both cases.
        String cityName = comment.getCityName();
        if (StringUtils.isBlank(cityName)) {
            holder.badgeImage.setVisibility(View.GONE);
            holder.badgeText.setVisibility(View.GONE);
        } else {
            holder.badgeImage.setVisibility(View.GONE);
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(cityName);
        }
    }

    /**
     * 布局一条数据
     * 
     * @param holder
     * @param comment
     * @param index
     */
    private void bindComment(ViewHolder holder, CommunityTopicPostComment comment, int index) {
        if (comment != null) {
            // Only row 0, the post, shows the title block; other rows must hide it explicitly
            // because a recycled row may have been row 0.
            if (index == 0) {
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.distanceText.setVisibility(View.VISIBLE);
                String postTitle = comment.getPostTitle();
                StringUtils.setHighlightedText(activity, holder.distanceText, postTitle);
            } else {
                holder.contentLayout.setVisibility(View.GONE);
                holder.distanceText.setVisibility(View.GONE);
            }

            setLevelView(holder, comment.getLevel());
            // 头像显示逻辑处理
            String headId = comment.getCommentUserImageId();
            // For a comment by the signed-in user, the avatar id comes from the current user info
            // instead of the comment's stored id.
            if (!StringUtils.isBlank(comment.getCommentUserId())) {
                if (application.getUserInfo() != null) {
                    if (comment.getCommentUserId().equals(application.getUserInfo().getUserId())) {
                        headId = application.getUserInfo().getHeadImg();
                    }
                }
            }
            // 头像加载先放置默认头像
            holder.avatarImage.setImageBitmap(null);
            holder.avatarImage.setImageResource(R.drawable.head_img_032b);
            holder.avatarImage.setTag(headId + index);
            Bitmap avatarBitmap = imageLoader.loadBitmap(context, index, holder.avatarImage, headId,
                    ResourceType.IMAGE_HEAD, SizeType.SMALL, new CommentHeadLoadCallback(this), true);
            // When the loader returns a bitmap directly it is shown and the tag cleared, so a late
            // callback for this key finds no view.
            if (avatarBitmap != null) {
                holder.avatarImage.setImageBitmap(avatarBitmap);
                holder.avatarImage.setTag("");
            }

            // 跳转到用户主页
            String topicPostPublishId = comment.getCommentUserId();
            // For row 0 this is the post publisher's id, copied in by buildHeaderComment.
            holder.avatarImage.setOnClickListener(new UserPageClickListener(this, topicPostPublishId));

            int status = comment.getCommentStatus();
            String commentUserName = comment.getCommentUserNickName();
            holder.nameText.setText(commentUserName);

            int sex = comment.getCommentUserSex();
            // Gender codes other than MAN and WOMAN hide the icon; the other two branches make it
            // visible again for recycled rows.
            if (sex == Gender.MAN.getCode()) {
                holder.photoImage.setVisibility(View.VISIBLE);
                holder.photoImage.setBackgroundResource(R.drawable.sex1_05c2);
            } else if (sex == Gender.WOMAN.getCode()) {
                holder.photoImage.setVisibility(View.VISIBLE);
                holder.photoImage.setBackgroundResource(R.drawable.sex1_05c3);
            } else{
                holder.photoImage.setVisibility(View.GONE);
            }

            // Both listeners capture index, status and comment: row 0 always calls the activity
            // with null, and other rows do so only when status is 1.
            holder.userLayout.setOnClickListener(new ReplyPageClickListener(this, index, status, comment));
            
            holder.actionLayout.setOnClickListener(new ReplayClickListener(this, index, status, comment));
            //时间显示
            long timeMis = DateUtils.parseDate(comment.getCommentDateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
            holder.dateText.setText(DateUtils.formatTimeAgo(timeMis));
            // 内容显示 将字符串中的表情字符串转换为表情图片
            String commentContent = comment.getCommentContent();
            holder.timeText.setText(SmileyParser.getInstance().addSmileySpans(commentContent, application));
            // 评论状态不正常
            if (index !=0 && status != 1) {
                holder.timeText.setTextColor(ContextCompat.getColor(activity, R.color.gray_b8));
            } else {
                holder.timeText.setTextColor(ContextCompat.getColor(activity, R.color.gray));
            }

            bindTargetComment(holder, comment, index);

            // Sequence 0 marks the header comment and gets a fixed label; any other value shows
            // the number with a suffix, e.g. 5 followed by the suffix character.
            if (comment.getPostCommentSeq()==0) {
                holder.statusText.setText("楼主");
            } else {
                holder.statusText.setText(comment.getPostCommentSeq() + "楼");
            }
            //根据是否含有图片显示控件
            String images = comment.getCommentImageId();
            // Image ids are colon-separated; all six cells and their click listeners are reset
            // first so a recycled row keeps nothing from its previous comment.
            if (!StringUtils.isBlank(images)) {
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.starOne.setVisibility(View.GONE);
                holder.starTwo.setVisibility(View.GONE);
                holder.starThree.setVisibility(View.GONE);
                holder.starFour.setVisibility(View.GONE);
                holder.starFive.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.GONE);
                holder.starOne.setOnClickListener(null);
                holder.starTwo.setOnClickListener(null);
                holder.starThree.setOnClickListener(null);
                holder.starFour.setOnClickListener(null);
                holder.starFive.setOnClickListener(null);
                holder.arrowImage.setOnClickListener(null);
                // 显示图片
                ResourceType fileType = ResourceType.IMAGE_POST;
                // For "a:b:c:d" the split gives four ids, so the second row opens and cells one to
                // four are filled; ids past the sixth get no cell. A blank id, as from ":a",
                // leaves its cell visible but not loaded.
                String[] imgIdStrs = images.split(":");
                // The second layout is needed only from the fourth id on.
                if (imgIdStrs.length > 3) {
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                }
                //显示图片
                if (imgIdStrs.length > 0) {
                    holder.starOne.setVisibility(View.VISIBLE);
                    loadImageCell(holder.starOne, fileType, imgIdStrs[0], index, 0, images);
                }
                if (imgIdStrs.length > 1) {
                    holder.starTwo.setVisibility(View.VISIBLE);
                    loadImageCell(holder.starTwo, fileType, imgIdStrs[1], index, 1, images);
                }
                if (imgIdStrs.length > 2) {
                    holder.starThree.setVisibility(View.VISIBLE);
                    loadImageCell(holder.starThree, fileType, imgIdStrs[2], index, 2, images);
                }
                if (imgIdStrs.length > 3) {
                    holder.starFour.setVisibility(View.VISIBLE);
                    loadImageCell(holder.starFour, fileType, imgIdStrs[3], index, 3, images);
                }
                if (imgIdStrs.length > 4) {
                    holder.starFive.setVisibility(View.VISIBLE);
                    loadImageCell(holder.starFive, fileType, imgIdStrs[4], index, 4, images);
                }
                if (imgIdStrs.length > 5) {
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    loadImageCell(holder.arrowImage, fileType, imgIdStrs[5], index, 5, images);
                }
            } else {
                holder.topLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
            }
            
            setCityView(holder, comment);
        }
    }

    /**
     * 布局被回复的评论
     * 
     * @param holder
     * @param comment
     * @param index
     */
    private void bindTargetComment(ViewHolder holder, CommunityTopicPostComment comment, int index) {
        // 被评论的帖子
        CommunityTopicPostComment topicComment = comment.getTargetComment();
        // Hiding on null is needed because a recycled row may still show the quote of another
        // comment.
        if (topicComment == null) {
            holder.bannerLayout.setVisibility(View.GONE);
        } else {
            
            topicComment = comment.getTargetComment();
            holder.bannerLayout.setVisibility(View.VISIBLE);
            // The quoted text gets the same smiley spans as the main content.
            holder.stopText.setText(SmileyParser.getInstance().addSmileySpans(topicComment.getCommentContent(), application));
            holder.userName.setText(topicComment.getCommentUserNickName());
            
            topicComment.getPostCommentSeq();
            // Same sequence-with-suffix text as the main label, without the special case for 0.
            holder.seatText.setText(topicComment.getPostCommentSeq() + "楼");
            
            // Parsed with the same pattern as the main comment's date.
            long timeMis = DateUtils.parseDate(topicComment.getCommentDateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
            holder.userRemark.setText(DateUtils.formatTimeAgo(timeMis));
            
            String headId = topicComment.getCommentUserImageId();
            // 头像加载先放置默认头像
            holder.userAvatar.setImageBitmap(null);
            holder.userAvatar.setImageResource(R.drawable.head_img_032b);
            // Same default-then-tag-then-load sequence as the main avatar, but the late result
            // goes to CircularImageCallback.
            holder.userAvatar.setTag(headId + index);
            Bitmap avatarBitmap = imageLoader.loadBitmap(context, index, holder.userAvatar, headId,
                    ResourceType.IMAGE_HEAD, SizeType.SMALL, new CircularImageCallback(this), true);
            if (avatarBitmap != null) {
                holder.userAvatar.setImageBitmap(avatarBitmap);
                holder.userAvatar.setTag("");
            }
        }

    }

    /**
     * 计算逻辑尺寸值
     */
    private void computeSize() {
        // 屏幕宽度
        this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 一页显示3个图片 根据屏幕宽度和边距设置大小
        this.itemSize = (screenWidth - DensityUtil.dpToPx(activity, 81.0F)) / 3;
    }

    /**
     * 将帖子的内容初始化为评论
     */
    private CommunityTopicPostComment buildHeaderComment() {
        CommunityTopicPostComment headerPostComment = null;
        // 帖子为空，返回空
        if (topicPost == null) {
            // With no post the header stays null and getView hides row 0, though getCount still
            // counts it.
            return null;
        }
        // The header is a comment with sequence 0, which bindComment uses for its fixed label; it
        // copies the post's content, author, images, level, city and title.
        headerPostComment = new CommunityTopicPostComment();
        headerPostComment.setPostCommentSeq(0);
        headerPostComment.setTopicPostId(topicPost.getTopicPostId());
        headerPostComment.setCommentContent(topicPost.getPostContext());
        headerPostComment.setCommentDateTime(topicPost.getPostPublishDateTime());
        headerPostComment.setCommentUserId(topicPost.getPostPublisherId());
        headerPostComment.setCommentUserImageId(topicPost.getPostPublisherImageId());
        headerPostComment.setCommentImageId(topicPost.getPostImageIds());
        headerPostComment.setCommentUserNickName(topicPost.getPostPublisherNickName());
        headerPostComment.setCommentUserSex(topicPost.getPostPublisherSex());
        headerPostComment.setPraiseGoodCount(topicPost.getPraiseGoodCount());
        headerPostComment.setPraiseType(topicPost.getPraiseType());
        headerPostComment.setLevel(topicPost.getLevel());
        headerPostComment.setSystemType(topicPost.getSystemType());
        headerPostComment.setCityName(topicPost.getCityName());
        headerPostComment.setPostTitle(topicPost.getTopicPostTitle());
        return headerPostComment;
    }

    /**
     * 清空评论
     */
    public void clearComments() {
        // Only comments are cleared; the header row remains, so getCount drops to 1.
        comments.clear();
    }

    /**
     * 显示bitmap(居中裁剪)
     * 
     * @param imageView
     * @param bitmap
     */
    public void showCenterCropBitmap(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null && imageView != null) {
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            int ivWidth = imageView.getWidth();
            int ivHeight = imageView.getHeight();
            float scaleW = (float) ivWidth / (float) bmWidth;
            float scaleH = (float) ivHeight / (float) bmHeight;
            // Uses the larger of the two ratios so the scaled bitmap covers the view, then takes a
            // centred source rectangle that scales to the view size. E.g. a 400x200 bitmap in a
            // 100x100 view: scale 0.5, scaled 200x100, source width 400 / 200 * 100 = 200, height
            // stays 200, x = 100, y = 0, giving a 100x100 result.
            float scale = scaleW;
            if (scaleW > scaleH) {
                bmHeight = (int) ((float) bmHeight * scaleW);
                bmWidth = (int) ((float) bmWidth * scaleW);
            } else {
                bmWidth = (int) ((float) bmWidth * scaleH);
                bmHeight = (int) ((float) bmHeight * scaleH);
                scale = scaleH;
            }
            int resHeight = bitmap.getHeight();
            int resWidth = bitmap.getWidth();
            if (bmHeight > ivHeight) {
                resHeight = (int) ((float) bitmap.getHeight() / (float) bmHeight * (float) ivHeight);
            }
            if (bmWidth > ivWidth) {
                resWidth = (int) ((float) bitmap.getWidth() / (float) bmWidth * (float) ivWidth);
            }
            int y = 0;
            if (bitmap.getHeight() > resHeight) {
                y = (bitmap.getHeight() - resHeight) / 2;
            }
            int x = 0;
            if (bitmap.getWidth() > resWidth) {
                x = (bitmap.getWidth() - resWidth) / 2;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Any exception or OutOfMemoryError from createBitmap is only logged, leaving the
            // view's current image in place.
            try {
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap, x, y, resWidth, resHeight, matrix, true));
            } catch (Exception e) {
                LogUtil.logError(TAG, "showImageBig", e);
            } catch (OutOfMemoryError e) {
                LogUtil.logError(TAG, "", e);
            }
        }
    }

    /**
     * 设置帖子并重新构建第一条数据
     * 
     * @param topicPost
     */
    public void setTopicPost(CommunityTopicPost topicPost) {
        // A null post is ignored; otherwise the header is rebuilt from the new post.
        if (topicPost != null) {
            this.topicPost = topicPost;
            this.headerComment = buildHeaderComment();
        }
    }

    /**
     * 在末尾添加一条评论
     * 
     * @param comment
     */
    public void addComment(CommunityTopicPostComment comment) {
        // Null comments are skipped; the new one becomes the last row.
        if (comment != null) {
            if (comments == null) {
                comments = new LinkedList<CommunityTopicPostComment>();
            }
            comments.addLast(comment);
        }
    }

    /**
     * 查看大图
     * 
     * @param imageId
     * @param id
     * @param filetypeEnum
     * @param imagetypeEnum
     */
    public void openPhotoViewer(String imageId, int id, ResourceType filetypeEnum, SizeType imagetypeEnum) {
        // The image id goes under imageId and id under count, together with both enums as
        // Serializable extras.
        Intent intent = new Intent(activity, ViewPhotoActivity1.class);
        Bundle b = new Bundle();
        b.putString("imageId", imageId);
        b.putInt("count", id);
        b.putSerializable("fileTypeEnum", filetypeEnum);
        b.putSerializable("imageTypeEnum", imagetypeEnum);
        intent.putExtras(b);
        activity.startActivity(intent);
        // Android applies this transition only when it is called right after startActivity.
        activity.overridePendingTransition(R.anim.override_pending_transition_0024, R.anim.override_pending_transition_0014);
    }

    /**
     * 设置评论
     * 
     * @param postAllComments
     */
    public void setComments(List<CommunityTopicPostComment> postAllComments) {
        // Replaces the list contents with the given elements; null leaves the list empty.
        this.comments.clear();
        if (postAllComments != null) {
            comments.addAll(postAllComments);
        }
    }

    /**
     * 获取评论列表第一个ID
     * 
     * @return
     */
    public Long getFirstCommentId() {
        // 0 stands for an empty list; otherwise this is the first held comment's id.
        if (CollectionUtils.isEmpty(comments)) {
            return 0L;
        } else {
            CommunityTopicPostComment topicPostComment = comments.getFirst();
            return topicPostComment.getPostCommentId();
        }
    }

    /**
     * 添加评论（清理缓存列表数据）
     * 
     * @param topicPostComments
     */
    public void prependComments(List<CommunityTopicPostComment> topicPostComments) {
        if (!CollectionUtils.isEmpty(topicPostComments)) {
            // Walking the batch backwards with addFirst keeps its order ahead of the existing
            // items: [c, d] plus [a, b] gives [a, b, c, d]. Excess over POST_CACHE_SIZE is then
            // dropped from the end, the side away from the insert.
            for (int i = topicPostComments.size() - 1; i >= 0; i--) {
                comments.addFirst(topicPostComments.get(i));
            }
            // 缓存
            if (comments.size() > ConfigCons.POST_CACHE_SIZE) {
                int c = comments.size() - ConfigCons.POST_CACHE_SIZE;
                for (int i = 0; i < c; i++) {
                    comments.removeLast();
                }
            }
        }
    }

    /**
     * 获取评论列表最后一个ID
     * 
     * @return
     */
    public Long getLastCommentId() {
        // 0 for an empty list, else the last held comment's id, the counterpart of
        // getFirstCommentId.
        if (CollectionUtils.isEmpty(comments)) {
            return 0L;
        } else {
            CommunityTopicPostComment topicPostComment = comments.getLast();
            return topicPostComment.getPostCommentId();
        }
    }

    /**
     * 添加评论（清理缓存列表数据）
     * 
     * @param postComments
     */
    public void appendComments(List<CommunityTopicPostComment> postComments) {
        if (postComments != null) {
            // Appends in order, then drops items from the front down to COMMENT_CACHE_SIZE, a
            // different limit from prependComments; with a limit of 50, holding 48 and adding 5
            // removes the first 3. A null batch changes nothing.
            comments.addAll(postComments);
            // 缓存
            if (comments.size() > ConfigCons.COMMENT_CACHE_SIZE) {
                int c = comments.size() - ConfigCons.COMMENT_CACHE_SIZE;
                for (int i = 0; i < c; i++) {
                    comments.removeFirst();
                }
            }
        }
    }

    @Override
    public int getCount() {
        // One extra row for the header, counted even when headerComment is null.
        return comments.size() + 1;
    }

    @Override
    public Object getItem(int index) {
        // Same mapping as getCommentAt.
        if (index == 0) {
            return headerComment;
        }
        return comments.get(index - 1);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup arg2) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the view tag; a recycled row reuses that
        // holder, so binding must reset every view it may have changed before.
        if (view == null) {
            view = LayoutInflater.from(arg2.getContext()).inflate(R.layout.community_topic_post_item, null);
            holder = new ViewHolder();
            holder.avatarImage = (CircularImage) view.findViewById(R.id.iv_common_user_poster);
            holder.nameText = (TextView) view.findViewById(R.id.tv_common_user_name);
            holder.photoImage = (ImageView) view.findViewById(R.id.iv_common_user_sex);
            holder.dateText = (TextView) view.findViewById(R.id.tv_common_floor_title);
            holder.statusText = (TextView) view.findViewById(R.id.tv_common_floor_level);
            holder.priceText = (TextView) view.findViewById(R.id.tv_common_user_level);
            holder.iconImage = (ImageView) view.findViewById(R.id.iv_common_user_logo);
            holder.gifImage = (GifView) view.findViewById(R.id.id_four_theme_gif);
            holder.routeText = (TextView) view.findViewById(R.id.tv_common_tag);
            holder.timeText = (TextView) view.findViewById(R.id.tv_common_content);
            holder.distanceText = (TextView) view.findViewById(R.id.tv_common_extend_title);

            holder.topLayout = (LinearLayout) view.findViewById(R.id.ll_common_tab);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.ll_common_extend);
            holder.starOne = (ImageView) view.findViewById(R.id.iv_common_item_pos1);
            holder.starTwo = (ImageView) view.findViewById(R.id.iv_common_item_pos2);
            holder.starThree = (ImageView) view.findViewById(R.id.iv_common_item_pos3);
            holder.starFour = (ImageView) view.findViewById(R.id.iv_common_extend_pos4);
            holder.starFive = (ImageView) view.findViewById(R.id.iv_common_extend_pos5);
            holder.arrowImage = (ImageView) view.findViewById(R.id.iv_common_extend_next);

            holder.bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_common_route_banner);
            holder.stopText = (TextView) view.findViewById(R.id.tv_common_banner_title);
            holder.seatText = (TextView) view.findViewById(R.id.tv_common_banner_tag);
            holder.userAvatar = (CircularImage) view.findViewById(R.id.iv_common_banner_poster);
            holder.userName = (TextView) view.findViewById(R.id.tv_common_banner_username);
            holder.userRemark = (TextView) view.findViewById(R.id.tv_common_banner_remark);
            holder.badgeImage = (ImageView) view.findViewById(R.id.iv_common_route_mask);
            holder.badgeText = (TextView) view.findViewById(R.id.tv_common_item_mask);
            holder.userTime = (TextView) view.findViewById(R.id.tv_common_like);
            
            holder.userLayout = (RelativeLayout) view.findViewById(R.id.rl_common_published_time);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.id_two_theme_titlebar);
            holder.actionLayout= (RelativeLayout) view.findViewById(R.id.rl_common_tab_or_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Text sizes are applied on each bind, since the stored display type may change while rows
        // are reused.
        applyThemeToViews(holder);
        CommunityTopicPostComment topicComment = getCommentAt(index);
        // A null item, possible only for the header, hides the row instead of binding it.
        if (topicComment == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            bindComment(holder, topicComment, index);
        }
        return view;
    }

   
}
