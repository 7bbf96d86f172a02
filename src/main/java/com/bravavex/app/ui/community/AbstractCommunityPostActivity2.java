/*
 * Base activity for community post screens that ties the topic, reply and hot list helpers to
 * navigation, sharing and broadcast-driven refreshes. onCreate builds the image loaders, caches
 * the user id and registers four receivers. onDestroy unregisters them, marks the activity
 * destroyed and destroys the helpers, and the receivers check that flag before acting. The type
 * field picks which helper receives the count, praise and state updates that come back through
 * onActivityResult. Navigation methods send a default user to login first and stash the target.
 * When login returns RESULT_OK, loginBack replays the original request.
 */
package com.bravavex.app.ui.community;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.service.share.ShareDialogHelper;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.news.NewsNoticeDetailActivity;
import com.bravavex.app.ui.setup.HelpCenterDetailActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.util.DataLoadMsgUtil;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能概述：社区帖子相关活动类
 */
public abstract class AbstractCommunityPostActivity2 extends BaseActivity {

	private static final String TAG = "AbstractCommunityPostActivity2";

	/**
	 * This class never assigns mSharePost. share() reads all of its content from this field, and
	 * share(post) only null-checks its argument.
	 */
	protected CommunityTopicPost mSharePost;
	protected LinearLayout mBackLayout;
	public RelativeLayout mAddTopicLayout;
	protected RelativeLayout networkErrorLayout; // 网络链接错误提示层
	protected AbstractCommunityPostActivity2$NetworkChangeReceiver networkChangeReceiver;
	/**
	 * Defaults to TOPIC, so topicHelp receives the routed updates unless the value is changed.
	 */
	protected int type = TOPIC; // 1-话题;2-回复;3-热门
	/**
	 * Codes 10 to 13 start target screens directly. Codes 21 to 24 start login and are matched in
	 * onActivityResult so the original navigation can be replayed.
	 */
	public static final int REQ_CODE_COMMENT_REVELATION = 10;
	public static final int REQ_CODE_USER_MAIN = 11;
	public static final int REQ_CODE_FRIEND_MAIN = 12;
	public static final int REQ_CODE_PUBLISH = 13;
	public static final int REQ_CODE_LOGIN_USER_MAIN = 21;
	public static final int REQ_CODE_LOGIN_FRIEND_MAIN = 22;
	public static final int REQ_CODE_LOGIN_PUBLISH = 23;
	public static final int REQ_CODE_LOGIN_DETAIL = 24;

	protected static final int TOPIC = 1;
	protected static final int REPLY = 2;
	protected static final int HOT = 3;
	/**
	 * Set in onDestroy. The broadcast receivers and startDetailPage read it to skip work on a
	 * destroyed activity.
	 */
	protected boolean isDestroy;
	protected String userId;
	protected View mParentView; // 父层
	/**
	 * Sent as the "topic_id" extra by startPublishPage.
	 */
	protected Long topicId = 7L; // 话题id
	/**
	 * friendId and detailTopicPost are written only when login is required. loginBack then repeats
	 * startFriendMainPage or startDetailPage with the same target.
	 */
	private String friendId;
	private CommunityTopicPost detailTopicPost;
	protected DataLoadMsgUtil loadMsgUtil; // 数据加载提示工具
	protected AsyncSmallImageLoader asyncSmallImageLoader;
	protected AsyncBigImageLoader asyncBigImageLoader;
	protected TextView newPublishUnReadTxt; // 最新帖子未读数控件
	protected TextView newReplyUnReadTxt; // 最新回复未读数控件
	/**
	 * Created lazily by getShareCommonHelp on the first share.
	 */
	protected ShareDialogHelper shareCommonHelp;

	/**
	 * Any of the three helpers may be null. Every use in this class and in its receivers
	 * null-checks them first.
	 */
	protected CommunityPostTopicHelp topicHelp;
	protected CommunityPostGoodHelp hotHelp;
	protected CommunityPostReplyHelp1 replyHelp;
	protected AbstractCommunityPostActivity2$PublishReleaseResultReceiver publishReleaseResultReceiver;
	private AbstractCommunityPostActivity2$ReleaseOrderResultReceiver releaseOrderResultReceiver;
	protected AbstractCommunityPostActivity2$PublishResultReceiver publishResultReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 图片
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		// getUserInfo() is dereferenced directly, so the application must already hold a user info
		// object when this activity is created.
		userId = baseApplication.getUserInfo().getUserId();

		// 注册广播接收器
		registerMyReceiver();
	}

	/**
	 * Each receiver is created and registered only if its field is null, so calling this again
	 * adds no duplicates. unregisterMyReceiver clears the fields, which allows registration again
	 * later.
	 */
	private void registerMyReceiver() {
		if (networkChangeReceiver == null) {
			networkChangeReceiver = new AbstractCommunityPostActivity2$NetworkChangeReceiver(
					AbstractCommunityPostActivity2.this);
			// CONNECTIVITY_ACTION is a system broadcast. The other three filters use app-specific
			// action strings.
			IntentFilter filter2 = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkChangeReceiver, filter2);
		}
		if (publishResultReceiver == null) {
			publishResultReceiver = new AbstractCommunityPostActivity2$PublishResultReceiver(
					AbstractCommunityPostActivity2.this);
			IntentFilter filter3 = new IntentFilter(
					"com.bravavex.app.broadcast.ACTION_COMMUNITY_PUBLISH_RESULT");
			registerReceiver(publishResultReceiver, filter3);
		}
		if (publishReleaseResultReceiver == null) {
			publishReleaseResultReceiver = new AbstractCommunityPostActivity2$PublishReleaseResultReceiver(
					AbstractCommunityPostActivity2.this);
			IntentFilter filter5 = new IntentFilter(
					"com.bravavex.app.broadcast.ACTION_COMMUNITY_RELEASE_RESULT");
			registerReceiver(publishReleaseResultReceiver, filter5);
		}
		if (releaseOrderResultReceiver == null) {
			releaseOrderResultReceiver = new AbstractCommunityPostActivity2$ReleaseOrderResultReceiver(
					AbstractCommunityPostActivity2.this);
			IntentFilter filter6 = new IntentFilter(
					"com.bravavex.app.ORDER_MESSAGE_QIANG_DAN_ACTION");
			registerReceiver(releaseOrderResultReceiver, filter6);
		}
	}

	// 取消注册广播接收器
	private void unregisterMyReceiver() {
		// Each field is nulled after unregistering, so a second call skips it. This avoids the
		// IllegalArgumentException that unregistering an unknown receiver would raise.
		if (networkChangeReceiver != null) {
			unregisterReceiver(networkChangeReceiver);
			networkChangeReceiver = null;
		}
		if (publishResultReceiver != null) {
			unregisterReceiver(publishResultReceiver);
			publishResultReceiver = null;
		}
		if (publishReleaseResultReceiver != null) {
			unregisterReceiver(publishReleaseResultReceiver);
			publishReleaseResultReceiver = null;
		}
		if (releaseOrderResultReceiver != null) {
			unregisterReceiver(releaseOrderResultReceiver);
			releaseOrderResultReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		unregisterMyReceiver();
		super.onDestroy();
		isDestroy = true;
		if (topicHelp != null) {
			topicHelp.onDestroy();
		}
		if (replyHelp != null) {
			replyHelp.onDestroy();
		}
		if (hotHelp != null) {
			hotHelp.onDestroy();
		}
	}

	/**
	 * 只显示网络异常提示信息,直到网络连接正常，提示信息才消失！
	 */
	protected void showHideNetErrorStyle() {
		// The result is written to the application-wide static flag, so readers of
		// BaseApplication.isNetworkAvailable see the new value even when this activity has no
		// error layout.
		BaseApplication.isNetworkAvailable = NetworkUtil
				.isNetworkAvailable(AbstractCommunityPostActivity2.this);
		// This class never assigns networkErrorLayout. While it is null, only the flag is updated.
		if (this.networkErrorLayout != null) {
			if (BaseApplication.isNetworkAvailable) {
				networkErrorLayout.setVisibility(View.GONE);
			} else {
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 转到个人首页 */
	public void startUserMainPage() {
		// The login request code lets loginBack call this method again after a successful login,
		// and the default-user check runs again at that point.
		if (isDefaultUser()) {
			// 默认用户需先登录
			startLoginForResult(REQ_CODE_LOGIN_USER_MAIN);
		} else {
			startActivityForResult(new Intent(
					AbstractCommunityPostActivity2.this,
					UserMainActivity1.class), REQ_CODE_USER_MAIN);
		}
	}

	/** 转到帖子发布页 */
	public void startPublishPage() {
		if (isDefaultUser()) {
			// 默认用户需先登录
			startLoginForResult(REQ_CODE_LOGIN_PUBLISH);
		} else {
			Intent intent = new Intent(AbstractCommunityPostActivity2.this,
					CommunityTopicPostEditActivity.class);
			intent.putExtra("edit_type", 1);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("fromType", 1);
			// The result comes back under REQ_CODE_PUBLISH, where onActivityResult reads the
			// postId and praiseOptType extras.
			startActivityForResult(intent, REQ_CODE_PUBLISH);
			// The transition must be set straight after starting the editor so it applies to that
			// launch.
			overridePendingTransition(R.anim.community_publish_welcome_show,
					R.anim.community_publish_welcome_hide);
		}
	}

	/**
	 * 更新评论数量
	 * 
	 * @param postId
	 * @param newCommentCount
	 * @param collectType
	 */
	private void updateCommontCount(Long postId, int newCommentCount,
			int collectType) {
		// A null or 0 id means the result carried no post, so nothing is updated. For example, a
		// result intent without "postId" makes getLongExtra return its default 0, and the method
		// returns here.
		if (postId == null || postId.equals(0L)) {
			return;
		}
		// Each of TOPIC, REPLY and HOT has its own branch. Any other type value updates nothing.
		if (this.type == AbstractCommunityPostActivity2.TOPIC) {
			if (topicHelp != null) {
				topicHelp.updateCommontCount(postId, newCommentCount,
						collectType);
			}
		} else if (this.type == AbstractCommunityPostActivity2.REPLY) {
			if (replyHelp != null) {
				replyHelp.updateCommontCount(postId, newCommentCount,
						collectType);
			}
		} else if (this.type == AbstractCommunityPostActivity2.HOT) {
			if (hotHelp != null) {
				hotHelp.updateCommontCount(postId, newCommentCount,
						collectType);
			}
		}
	}

	/**
	 * 更新点赞或取消点赞状态
	 * 
	 * @param postId
	 * @param praiseOptType
	 */
	private void updatePostPraiseVal(Long postId, int praiseOptType) {
		// postId must be non-null, because comparing it with 0 unboxes it. A praiseOptType of -1
		// means no praise change.
		if (praiseOptType == -1 || postId == 0) {
			return;
		}
		// Any type other than TOPIC routes the praise change to replyHelp.
		if (this.type == AbstractCommunityPostActivity2.TOPIC) {
			if (topicHelp != null) {
				topicHelp.updatePostPraiseVal(postId, praiseOptType);
			}
		} else {
			if (replyHelp != null) {
				replyHelp.updatePostPraiseVal(postId, praiseOptType);
			}
		}
	}

	/** 更新帖子状态 */
	private void updatePostStat() {
		// Only TOPIC and REPLY trigger a refresh. With type HOT, this does nothing.
		if (this.type == AbstractCommunityPostActivity2.TOPIC) {
			if (topicHelp != null) {
				topicHelp.updatePostStat(LoadDirection.NEW);
			}
		} else if (this.type == AbstractCommunityPostActivity2.REPLY) {
			if (replyHelp != null) {
				replyHelp.updatePostStat(LoadDirection.NEW);
			}
		}
	}

	/**
	 * 登录返回
	 * 
	 * @param requestCode
	 * @param resultCode
	 */
	private void loginBack(int requestCode, int resultCode) {
		// For any result other than RESULT_OK, such as the user backing out of login, the pending
		// navigation is dropped. The stashed friendId or detailTopicPost stays until it is
		// overwritten.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_LOGIN_PUBLISH) {
				// Each replay re-checks isDefaultUser. If the user is still the default user, the
				// login screen opens again.
				startPublishPage();
			} else if (requestCode == REQ_CODE_LOGIN_USER_MAIN) {
				startUserMainPage();
			} else if (requestCode == REQ_CODE_LOGIN_FRIEND_MAIN) {
				startFriendMainPage(friendId);
			} else if (requestCode == REQ_CODE_LOGIN_DETAIL) {
				startDetailPage(detailTopicPost);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			// The four login codes go to loginBack. Every other request, whatever its resultCode,
			// first refreshes post state.
			if (requestCode == REQ_CODE_LOGIN_USER_MAIN
					|| requestCode == REQ_CODE_LOGIN_FRIEND_MAIN
					|| requestCode == REQ_CODE_LOGIN_PUBLISH
					|| requestCode == REQ_CODE_LOGIN_DETAIL) {
				loginBack(requestCode, resultCode);
			} else {
				updatePostStat();
				// Praise data is read from the REQ_CODE_PUBLISH result regardless of resultCode.
				// The defaults -1 and 0 mean no change, and updatePostPraiseVal repeats the same
				// check.
				if (requestCode == REQ_CODE_PUBLISH && intent != null) {
					Long postId = intent.getLongExtra("postId", 0);
					int praiseOptType = intent.getIntExtra("praiseOptType", -1);
					if ((praiseOptType != -1) && (postId != 0)) {
						updatePostPraiseVal(postId, praiseOptType);
					}
				} else if (requestCode == REQ_CODE_COMMENT_REVELATION
						&& resultCode == RESULT_OK && intent != null) {
					// 收藏或评论
					updateCommontCount(intent.getLongExtra("postId", 0),
							intent.getIntExtra("newCommentCount", 0),
							intent.getIntExtra("collectType", -1));
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/** 转到朋友首页 */
	public void startFriendMainPage(String userId) {
		// Blank ids return before the login check, so they never prompt for login.
		if (StringUtils.isBlank(userId)) {
			return;
		}
		// The login check comes before the self check. A default user is sent to login even for
		// their own id, and the replay after login compares the id again.
		if (isDefaultUser()) {
			// 默认用户需先登录
			this.friendId = userId;
			startLoginForResult(REQ_CODE_LOGIN_FRIEND_MAIN);
		} else if (userId
				.equals(baseApplication.getUserInfo().getUserId())) {
			// 主页
			startUserMainPage();
		} else {
			// Reached only for a logged-in user opening another user's page. The id is passed as
			// the "userId" extra.
			Intent intent = new Intent(AbstractCommunityPostActivity2.this,
					FriendInfoActivity1.class);
			intent.putExtra("userId", userId);
			startActivityForResult(intent, REQ_CODE_FRIEND_MAIN);
		}
	}

	// 转至详情页
	public void startDetailPage(CommunityTopicPost topicPost) {
		// A null post or a destroyed activity returns without doing anything. For a default user,
		// the post is stashed so it can be replayed after login.
		if (topicPost != null && !isDestroy) {
			// 默认用户需先登录
			if (isDefaultUser()) {
				detailTopicPost = topicPost;
				startLoginForResult(REQ_CODE_LOGIN_DETAIL);
				return;
			}
		} else {
			return;
		}

		// 转入最新公告详情
		if (topicPost.getTopicId().longValue() == 1000L) {
			Intent intent1 = new Intent(AbstractCommunityPostActivity2.this,
					NewsNoticeDetailActivity.class);
			intent1.putExtra("newsId", topicPost.getTopicPostId());
			startActivity(intent1);
		} else if (topicPost.getDataType() == 2) { // 跳入web页面
			Intent webIntent = new Intent(AbstractCommunityPostActivity2.this,
					HelpCenterDetailActivity.class);
			webIntent.putExtra("fromType", 7);
			webIntent.putExtra("webUrl", topicPost.getWebUrl());
			webIntent.putExtra("webTitle", topicPost.getWebTitle());
			startActivity(webIntent);
		} else {
			// Only this branch expects a result. REQ_CODE_COMMENT_REVELATION lets onActivityResult
			// apply the new comment count and collect type. The post is serialized into a Bundle
			// under "topicPost".
			Intent intent = new Intent(AbstractCommunityPostActivity2.this,
					CommunityTopicPostDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("topicPost", topicPost);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQ_CODE_COMMENT_REVELATION);
		}
	}

	/**
	 * 分享当前选中的帖子
	 * 
	 * @param post
	 */
	public void share(CommunityTopicPost post) {
		// A null post skips sharing entirely. A non-null post shares mSharePost, not the argument.
		if (post != null) {
			share();
		}
	}

	/**
	 * Builds a ShareInfo from mSharePost and hands it to the lazily created dialog helper. Any
	 * exception, including one caused by a null mSharePost, is logged, and no dialog is shown.
	 */
	private void share() {
		try {
			ShareInfo shareInfo = new ShareInfo();

			// 设置图片
			if (!StringUtils.isBlank(mSharePost.getPostImageId())) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("imageType", "" + SizeType.BIG.getValue());
				String url = FileUtils.getFileUrl(ResourceType.IMAGE_POST,
						mSharePost.getPostImageId(), params);
				shareInfo.setImageType(ResourceType.IMAGE_POST);
				shareInfo.setImageId(mSharePost.getPostImageId());
				shareInfo.setImageURL(url);
			}
			// 指定分享Item
			shareInfo.setShareItem(2);
			// 设置内容
			shareInfo.setText(mSharePost.getPostContext());
			// 标题
			shareInfo.setTitle(mSharePost.getTopicTitle());
			// 前缀
			shareInfo.setTextPrefix("#车到哪社区热议话题#【"
					+ mSharePost.getTopicPostTitle() + "】");
			// 设置用户id
			shareInfo.setUserId(baseApplication.getUserInfo().getUserId());
			if (mSharePost.getTopicPostId() != null) {
				// 设置内容id
				shareInfo.setSourceId(mSharePost.getTopicPostId().toString());
			}
			// Topic 6 shares with an empty nickname, while other topics append the publisher's
			// nickname. getTopicId() must be non-null.
			if (mSharePost.getTopicId().longValue() == 6L) {
				shareInfo.setNickName("");
			} else {
				shareInfo.setNickName(" 来自车友：" + mSharePost.getPostPublisherNickName());
			}
			getShareCommonHelp().show2(shareInfo, false, null);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * One helper is created per activity and reused for later shares.
	 */
	private ShareDialogHelper getShareCommonHelp() {
		if (shareCommonHelp == null) {
			shareCommonHelp = new ShareDialogHelper(
					AbstractCommunityPostActivity2.this, baseApplication);
		}
		return shareCommonHelp;
	}
}
