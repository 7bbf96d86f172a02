/*
 * Fetches server statistics for a list of feedback post ids on a background thread, updates the
 * local feedback store, then passes the list and a status code to the listener on the UI thread.
 * doInBackground sets the status field and onPostExecute reads it afterwards. The status is
 * ResultCode.ERROR's value when ids is empty, the server returns null, or an exception escapes;
 * otherwise it is the server's own status. After a successful call, the two store steps run in
 * order, and each logs and swallows its own exceptions so a store failure does not discard the
 * fetched list.
 */
package com.bravavex.app.feedback.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.dao.main.FeedbackDAO;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.feedback.FeedbackServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadFeedbackPostStatTask extends AsyncTask<Void, Void, List<FeedbackVO>>{

	private Context context;
	private ResultListener<List<FeedbackVO>> listener;
	private FeedbackServer feedbackService;
	private BaseApplication app;
	private String userId;
	private List<Long> ids;
	/**
	 * Written only by doInBackground and read by onPostExecute, so its value is the outcome of the
	 * single background run.
	 */
	private int status							=	0;
	private FeedbackDAO feedbackDao;
	
	public LoadFeedbackPostStatTask(Context context, BaseApplication app, FeedbackServer feedbackService, FeedbackDAO feedbackDao, List<Long> ids, ResultListener<List<FeedbackVO>> listener){
		this.context			=	context;
		this.app				=	app;
		this.feedbackService	=	feedbackService;
		this.feedbackDao		=	feedbackDao;
		this.listener			=	listener;
		this.ids				=	ids;
		// The user id is read once, at construction, so both the request and the store update use
		// the user logged in when the task was built.
		this.userId				=	app.getUserInfo().getUserId();
	}
	
	/**
	 * 更新状态为0的数据
	 * @param vos
	 */
	private void updateStatusIds(List<FeedbackVO> vos)
	{
		try
		{
			if(!CollectionUtils.isEmpty(vos))
			{
				List<Long> nIds			=	new ArrayList<Long>();
				for(FeedbackVO f : vos)
				{
					// Ids of entries with status 0 are collected and deleted from the local store
					// in one call; e.g. statuses 0, 1, 0 for ids 5, 6, 7 delete ids 5 and 7.
					if(f.getStatus()==0)
					{
						nIds.add(f.getId());
					}
				}
				if(!CollectionUtils.isEmpty(nIds))
				{
					feedbackDao.deleteByIds(nIds);
				}
			}
		}catch(Exception e)
		{
			LogUtil.logError("LoadFeedbackPostStatTask", "", e);
		}
	}
	
	/**
	 * 缓存新的数据
	 * @param vos
	 */
	private void cacheFeedbacks(List<FeedbackVO> vos)
	{
		try
		{
			if(!CollectionUtils.isEmpty(vos))
			{
				feedbackDao.updateNickNames(userId, vos);
			}
		}catch(Exception e)
		{
			LogUtil.logError("LoadFeedbackPostStatTask", "", e);
		}
	}
	
	@Override
	protected List<FeedbackVO> doInBackground(Void... params){
		List<FeedbackVO> feedbacks					=	null;
		try
		{
			if(CollectionUtils.isEmpty(ids))
			{
				status								=	ResultCode.ERROR.getValue();
				return feedbacks;
			}
			ResultVO<List<FeedbackVO>> result		=	feedbackService.getFeedbackStats(userId, ids);
			if(result==null)
			{
				status							=	ResultCode.ERROR.getValue();
				return feedbacks;
			}
			status								=	result.getStatus();
			// On a non-success result the server's status is kept, but the returned list stays
			// null and the store is left untouched.
			if(!result.isSuccess())
			{
				return feedbacks;
			}
			feedbacks							=	result.getResult();
			updateStatusIds(feedbacks);
			cacheFeedbacks(feedbacks);
		}catch(Exception e)
		{
			status								=	ResultCode.ERROR.getValue();
			LogUtil.logError("LoadFeedbackPostStatTask", "", e);
		}
		
		return feedbacks;
	}

	@Override
	protected void onPostExecute(List<FeedbackVO> feedbacks)
    {
        super.onPostExecute(feedbacks);
        LogUtil.logInfo("LoadFeedbackPostStatTask","加载帖子统计返回。。。");
        if(listener != null)
        {
        	listener.onResult(0, status, feedbacks);
        }
    }
}
