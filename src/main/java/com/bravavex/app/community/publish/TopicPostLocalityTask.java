/*
 * Runs a local follow-up step after publishing, chosen by opType. With opType 1, the target must
 * be a CommunityTopicService and the entity a CommunityTopicPost. The post is passed to loadPosts
 * for the community post list in the NEW direction. The user's post count is then raised by one,
 * both in the local user table and in the in-memory user info. Other opType values leave the
 * database and cached counts untouched.
 */
package com.bravavex.app.community.publish;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.Entity;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.community.CommunityTopicService;
import com.bravavex.app.util.LogUtil;

public class TopicPostLocalityTask extends AsyncTask<Void, Integer, Void> {
	
	private Activity activity;
	
	private BaseApplication app;
	
	private BaseServer target;
	private Entity entity;
	private int opType;
	
	private CommunityTopicService postService;
	private CommunityPostServer commentService;
	private CommunityTopicPost post;
	private CommunityTopicPostComment comment;
	
	public TopicPostLocalityTask(Activity activity, BaseApplication app, 
			BaseServer target, Entity entity,
			int opType){
		this.activity = activity;
		this.app = app;
		this.opType = opType;
		this.target = target;
		this.entity = entity;
	}

	/**
	 * Writes a UserMainInfoVO that carries only the user id and a count of 1 through
	 * UserDAO.updateCounts. It then increments the cached count, so a cached 4 becomes 5.
	 */
	private void recordLocalPost(CommunityTopicPost post){
		try{
			UserMainInfoVO userInfo = new UserMainInfoVO();
			userInfo.setUserId(app.getUserInfo().getUserId());
			userInfo.setCommunityPostCount(1);
			
			UserDAO dbService = new UserDAO(AppDatabaseHelper.getInstance(activity));
			dbService.updateCounts(userInfo);
			// This runs after the DAO call, so if updateCounts throws, the cached count stays
			// unchanged.
			app.getUserInfo().setCommunityPostCount(app.getUserInfo().getCommunityPostCount() + 1);
		}catch(Exception e){
			LogUtil.logError("TopicPostLocalityTask", "", e);
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			if(opType == 1){
				// A target or entity of the wrong class throws ClassCastException, which the outer
				// catch logs.
				postService = (CommunityTopicService) target;
				post = (CommunityTopicPost) entity;
				if(post != null){
					// The post count is updated only if loadPosts returns without throwing.
					postService.loadPosts(ContentType.COMMUNITY_POST_LIST
							.getCode(), LoadDirection.NEW, post);
					
					//更新用户发帖数
					recordLocalPost(post);
				}
			}
			else if(opType == 2){
				commentService = (CommunityPostServer) target;
				comment = (CommunityTopicPostComment) entity;
				if(comment == null){
					
				}
			}
		}catch(Exception e){
			LogUtil.logError("TopicPostLocalityTask", "", e);
		}
		return null;
	}

}
