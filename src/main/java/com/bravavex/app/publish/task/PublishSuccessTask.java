/*
 * Runs the follow-up work for a post that has just been published: it starts sharing to the chosen
 * platforms, stores the post in the local post cache under its route, and adds the new counts to
 * the logged-in user's statistics. handleSuccess runs these steps in that order, with sharing
 * first because the number of platforms feeds the statistics update. Each step catches its own
 * exceptions, so a failure in one does not stop the next. Nothing runs when the post is null. The
 * DAOs are supplied by the caller.
 */
package com.bravavex.app.publish.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.post.MediaType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.service.share2.ShareManager;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishSuccessTask extends AsyncTask{

	private Activity activity;
	private BaseApplication app;
	/**
	 * User store passed in by the caller; only updateCounts is called on it.
	 */
	private UserDAO userInfoStore;
	private PostDAO postCache;
	private PostVO post;
	/**
	 * Platforms to share to; null or empty means no sharing and a share count of 0.
	 */
	private List<String> sharePlatforms;
	private ContentType pageCode;
	
	public PublishSuccessTask(Activity activity, BaseApplication app, UserDAO userInfoStore, PostDAO postCache, PostVO post, List<String> sharePlatforms, ContentType pageCode){
		super();
		this.activity = activity;
		this.app = app;
		this.userInfoStore = userInfoStore;
		this.postCache = postCache;
		this.post = post;
		this.sharePlatforms = sharePlatforms;
		this.pageCode = pageCode;
	}

	/**
	 * 分享帖子
	 * @return 分享数
	 */
	private int sharePost(){
		int shareCount = 0;
		if(sharePlatforms!=null && sharePlatforms.size()!=0){
			// The count is taken from the list before prepareShare runs, so it still counts if
			// preparation throws. For example, 3 platforms give 3.
			shareCount = sharePlatforms.size();
			try {
				ShareManager shareManager = new ShareManager(activity, app);
				shareManager.prepareShare(0, post, sharePlatforms);
			} catch (Exception e) {
				LogUtil.logError("PublishSuccessTask", "", e);
			}
		}
		return shareCount;
	}
	
	/**
	 * 设置用户信息中的一些统计信息：分享数、发帖数、图片数
	 */
	private void updateUserInfo(int shareCount){
		try {
			//增量
			UserMainInfoVO delta = new UserMainInfoVO();
			// The delta holds only the user id, a publish count of 1, the share count and, for
			// image posts, a photo count of 1; its other counters keep the object's defaults.
			delta.setUserId(app.getUserInfo().getUserId());
			delta.setPublishCount(1);
			delta.setShareCount(shareCount);
			if(post.getPostType()==MediaType.IMAGE.getCode()){
				delta.setPhotoCount(1);
			}
			
			//更新统计值
			UserMainInfoVO userInfo = app.getUserInfo();
			// Each in-memory counter grows by the matching delta field. For example, a publish
			// count of 10 becomes 11, and a share count of 4 with 2 platforms becomes 6.
			userInfo.setPhotoCount(userInfo.getPhotoCount() + delta.getPhotoCount());
			userInfo.setVisitorCount(userInfo.getVisitorCount() + delta.getVisitorCount());
			userInfo.setFriendCount(userInfo.getFriendCount() + delta.getFriendCount());
			userInfo.setFollowCount(userInfo.getFollowCount() + delta.getFollowCount());
			userInfo.setFansCount(userInfo.getFansCount() + delta.getFansCount());
			userInfo.setPublishCount(userInfo.getPublishCount() + delta.getPublishCount());
			userInfo.setCommentCount(userInfo.getCommentCount() + delta.getCommentCount());
			userInfo.setPraiseGoodCount(userInfo.getPraiseGoodCount() + delta.getPraiseGoodCount());
			userInfo.setPraiseBadCount(userInfo.getPraiseBadCount() + delta.getPraiseBadCount());
			userInfo.setShareCount(userInfo.getShareCount() + delta.getShareCount());
			// The updated object is written back to the application, and the delta itself, not the
			// new totals, is then passed to updateCounts.
			app.setUserInfo(userInfo);
			
			//保存到数据库
			userInfoStore.updateCounts(delta);
		} catch (Exception e) {
			LogUtil.logError("PublishSuccessTask", "", e);
		}
	}
	
	/**
	 * 将post加入缓存
	 */
	private void recordPost(){
		List<PostVO> posts = new ArrayList<PostVO>();
		posts.add(post);
		try {
			// Police-report posts are left out of the route cache. Other posts are saved as the
			// newest entries (LoadDirection.NEW), keyed by page code, user, city, travel way,
			// route and go/back type.
			if(post.getContentType()!=PostCategory.REPORT_POLICE.getValue()){
				this.postCache.savePostsByRoute(pageCode.getCode(), post.getUserId(), post.getCityCode(), post.getTravelWay(), post.getRouteCode(), post.getGoBackType(), LoadDirection.NEW, posts);
			}
        } catch (Exception e) {
    		LogUtil.logError("PublishSuccessTask", "", e);
        }
	}
	
	/**
	 * 处理发帖成功之后的一系列任务：分享帖子、缓存帖子、更新用户统计信息
	 */
	protected Void handleSuccess(Void... p){
		try {
			if(post!=null ){
				// Sharing comes first because its count is needed by updateUserInfo.
				int shareCount = sharePost();
				recordPost();
				updateUserInfo(shareCount);
			}	
		} catch (Exception e) {
			LogUtil.logError("PublishSuccessTask", "", e);
		}
		return null;
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return handleSuccess();
	}
}
