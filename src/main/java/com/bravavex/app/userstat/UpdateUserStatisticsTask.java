/*
 * Adds a set of statistic deltas to the signed-in user's counters on a background thread.
 * doInBackground adds each of the eleven counts from the given object to the matching count of the
 * object held by the application and stores that object back. It then passes the same delta object
 * to UserDAO.updateCounts. Any exception, including a missing current user, is caught and logged,
 * and the task returns null.
 */
package com.bravavex.app.userstat;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.LogUtil;

/**
 * 更新用户统计结果(更新内存数据及数据库数据)
 */
public class UpdateUserStatisticsTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Used only as the context for the database helper.
	 */
	private Activity activity;
	private BaseApplication app;
	private UserMainInfoVO userInfo;
	
	public UpdateUserStatisticsTask(Activity activity, BaseApplication app, UserMainInfoVO userInfo){
		this.activity = activity;
		this.app = app;
		this.userInfo = userInfo;
	}
	@Override
	protected Void doInBackground(Void... params) {
		try{
			// A null delta makes the task do nothing. Example: a stored photo count of 10 and a
			// delta of 2 leave 12 in memory.
			if(userInfo != null){
				// 更新统计内存数据
				UserMainInfoVO curUserInfo = app.getUserInfo();
				curUserInfo.setPhotoCount(curUserInfo.getPhotoCount() + userInfo.getPhotoCount());
				curUserInfo.setVisitorCount(curUserInfo.getVisitorCount() + userInfo.getVisitorCount());
				curUserInfo.setFriendCount(curUserInfo.getFriendCount() + userInfo.getFriendCount());
				curUserInfo.setFollowCount(curUserInfo.getFollowCount() + userInfo.getFollowCount());
				curUserInfo.setFansCount(curUserInfo.getFansCount() + userInfo.getFansCount());
				curUserInfo.setPublishCount(curUserInfo.getPublishCount() + userInfo.getPublishCount());
				curUserInfo.setCommentCount(curUserInfo.getCommentCount() + userInfo.getCommentCount());
				curUserInfo.setPraiseGoodCount(curUserInfo.getPraiseGoodCount() + userInfo.getPraiseGoodCount());
				curUserInfo.setPraiseBadCount(curUserInfo.getPraiseBadCount() + userInfo.getPraiseBadCount());
				curUserInfo.setShareCount(curUserInfo.getShareCount() + userInfo.getShareCount());
				curUserInfo.setCommunityPostPraiseGoodCount(curUserInfo.getCommunityPostPraiseGoodCount() + userInfo.getCommunityPostPraiseGoodCount());
				app.setUserInfo(curUserInfo);
				// 更新统计数据库数据
				UserDAO userDAO = new UserDAO(AppDatabaseHelper.getInstance(activity));
				userDAO.updateCounts(userInfo);
			}
		}catch (Exception e) {
			LogUtil.logError("UpdateUserStatisticsTask", "", e);
		}
		return null;
	}
}
