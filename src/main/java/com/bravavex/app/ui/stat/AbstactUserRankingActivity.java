/*
 * Base activity for a paged user-ranking list that reads pages from the local database first and
 * turns to the server when the cache is empty or expired. The shared isDBSearch flag selects the
 * source: it starts true and becomes false at the first server fetch. Server pages are numbered on
 * from the adapter's last sequence, appended to the adapter and saved to the database for later
 * visits. Subclasses must assign rankingAdapter before any load, because the task reads its
 * offsets.
 */
package com.bravavex.app.ui.stat;

import android.os.AsyncTask;
import android.os.Bundle;

import com.bravavex.app.adapter.ranking.UserRankingAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.user.UserTotalDao;
import com.bravavex.app.domain.user.UserRanking;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.server.api.user.UserTotalServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstactUserRankingActivity extends AbstactXListViewBaseActivity{
	
	private static final String TAG = "AbstactUserRankingActivity";
	protected String userId;
	/**
	 * Once false it stays false, since only getRankingList4DB sets it true and that runs only
	 * while it is already true.
	 */
	protected boolean isDBSearch=true;
	protected LoadContentTask task;
	protected UserRankingAdapter rankingAdapter;
	protected UserTotalDao userTotalDAO;
	private UserTotalServer userTotalServer;
	
	final UserTotalServer getUserTotalServer(){
		if(userTotalServer==null){
			userTotalServer = new UserTotalServer();
		}
		return userTotalServer;
	}
	
	/**
	 * Failures are only logged, so a failed cache write never affects the list already shown.
	 */
	final void saveRankingList2DB(List<UserRanking> rankingList){
		try{
			userTotalDAO.saveRankingList(userId, ContentType.USER_REPORT_RANKING, rankingList);
		}catch(Exception e){
			Logger.error(TAG, "", e);
		}
	}
	
	
	@Override
	protected void addItemToContainer(LoadDirection searchType) {
		// Stops a second load from starting while one is still running.
		if (!this.isLoading(task)) {
			task = new LoadContentTask(searchType);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a logged-in current user.
		userId = baseApplication.getCurrentUser().getUserId();
		userTotalDAO = new UserTotalDao(AppDatabaseHelper.getInstance(this));
	}
	
	class LoadContentTask extends AsyncTask<Void, Integer, List<UserRanking>> {
		
		private LoadDirection searchType;

		public LoadContentTask(LoadDirection searchType){
			this.searchType = searchType;
		}
		
		/**
		 * The age of the cache is taken from the first row's cacheTime, with
		 * USER_RANKING_CACHE_TIME in minutes. For example, with a value of 30, rows cached 31
		 * minutes ago cause every cached ranking for this user to be deleted. null is then
		 * returned, so doInBackground falls back to the server.
		 */
		private List<UserRanking> getRankingList4DB() {
			isDBSearch=true;
			int dbOffset = rankingAdapter.getDbOffset();
			List<UserRanking> rankingList = userTotalDAO.getRankingList(userId, ContentType.USER_REPORT_RANKING, dbOffset, ConfigCons.USER_RANKING_LOAD_SIZE);
			if(!ListUtil.isEmpty(rankingList)){
				long cacheTime = rankingList.get(0).getCacheTime();
				if(System.currentTimeMillis()-cacheTime>ConfigCons.USER_RANKING_CACHE_TIME*60*1000){
					userTotalDAO.deleteRankingList(userId, ContentType.USER_REPORT_RANKING);
					return null;
				}
			}
			return rankingList;
		}
		
		private List<UserRanking> getRankingList4Server(){
			System.currentTimeMillis();
			isDBSearch=false;
			int serverOffset = rankingAdapter.getServerOffset();
			Long maxReportRankingSeq = rankingAdapter.getMaxReportRankingSeq();
			List<UserRanking> rankingList = getUserTotalServer().getRankingList(userId, serverOffset, ConfigCons.USER_RANKING_LOAD_SIZE,searchType,maxReportRankingSeq);
			if(!ListUtil.isEmpty(rankingList)){
				// Numbering continues from the adapter: a last seq of 20 and 10 new rows gives 21
				// to 30.
				int seq = rankingAdapter.getLastSeq();
				for (UserRanking userRanking : rankingList) {
					seq+=1;
					userRanking.setSeq(seq);
				}
			}
			return rankingList;
		}
		

		@Override
		protected List<UserRanking> doInBackground(Void... params) {
			List<UserRanking> rankingList = null;
			try {
				if(isDBSearch){
					rankingList = getRankingList4DB();
					//本地为空，从服务端获取数据
					if(ListUtil.isEmpty(rankingList)){
						rankingList = getRankingList4Server();
					}
				}else{
					rankingList = getRankingList4Server();
				}
			} catch (Exception e) {
				rankingList = null;
				Logger.error(TAG, "", e);
			}
			return rankingList;
		}
		
		@Override
		protected void onPostExecute(List<UserRanking> rankingList) {
			super.onPostExecute(rankingList);
			
			// Called even for empty or null results, so the list view always leaves its loading
			// state.
			stopLoading(searchType,isDBSearch,rankingList,ConfigCons.USER_RANKING_LOAD_SIZE);
			
			if(!ListUtil.isEmpty(rankingList)){
				rankingAdapter.addData(rankingList,ConfigCons.USER_RANKING_CACHE_SIZE);
				rankingAdapter.notifyDataSetChanged();
				//是否缓存了足够多的数据
				if(rankingAdapter.getLastSeq()>=ConfigCons.USER_RANKING_CACHE_SIZE){
					// Once numbering reaches USER_RANKING_CACHE_SIZE, for example seq 100 with a
					// size of 100, an empty OLD-direction server result is reported to end further
					// paging.
					stopLoading(LoadDirection.OLD,false,new ArrayList<UserRanking>(),ConfigCons.USER_RANKING_LOAD_SIZE);
				}
				//准备数据入库
				if(!isDBSearch&&!ListUtil.isEmpty(rankingList)){
					saveRankingList2DB(rankingList);
				}
			}
		}
	}

}
