/*
 * Fetches the coin ranking for the coin page and fills an XListView through a CoinRankingAdapter.
 * Fetches run in an AsyncTask on TaskExecutors.EXECUTOR, and addItemToContainer starts a new one
 * only when isLoading reports that no task is running. The first non-empty result is copied into
 * dataList, which turns reloadData into a no-op, and pull-up loading is switched off so the list
 * stays at that single page. initXListView must run before any load, because onPostExecute uses
 * the adapter it creates.
 */
package com.bravavex.app.ui.stat;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.feed.CoinRankingAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.user.UserRanking;
import com.bravavex.app.server.vehicle.UserRankingServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class UserRankingCoinHelp extends AbstactXListViewUIHelp{
	
    private static final String TAG = "UserRankingCoinHelp";
    
	private LoadDataListTask task;
	
	private UserRankingServer userRankingServer;
	
	CoinRankingAdapter userRankingCoinAdapter;//金币排行列表适配器
	
	
	public UserRankingCoinHelp(Context ctx, Activity activity, BaseApplication baseApplication, AsyncSmallImageLoader asyncSmallImageLoader, XListView xListView) {
		super(ctx, activity, baseApplication, asyncSmallImageLoader, xListView);
	}

	/**
	 * 
	* @Title: getUserList4Server
	* @Description: 从服务端获取列表
	* @return List<UserRanking>    返回类型
	 */
	final List<UserRanking> getUserList4Server(Long searchId,LoadDirection searchType) {
		// Any exception, such as a missing login user or city, is logged, and null is returned. A
		// missing location falls back to 0,0 for longitude and latitude.
		List<UserRanking> userRankingList = null;
		try {
			String userId = baseApplication.getLoginUser().getUserId();
			Long ver=baseApplication.currentCity.getCode();
			double lon = 0d;
			double lat = 0d;
			if(baseApplication.currentLocation != null){
				lon = baseApplication.currentLocation.getCurrLng();
				lat = baseApplication.currentLocation.getCurrLat();
			}
			// Asks for 20 rows from searchId in the direction given by searchType.getValue().
			userRankingList = getUserRankingServer().getCoinRanking(userId,ver,lon,lat,searchId,20,searchType.getValue(),"");
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return userRankingList;
	}
	
	/**
	 * Created lazily on first fetch and reused by later tasks.
	 */
	private UserRankingServer getUserRankingServer(){
		if(userRankingServer == null){
			this.userRankingServer = new UserRankingServer(activity);
		}
		return userRankingServer;
	}
	
	@Override
	protected void addItemToContainer(LoadDirection loadDirection) {
		LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<<<<<<<   请求数据前 ");
		// Drops the request when the previous task is still loading, so repeated pulls do not run
		// fetches side by side.
		if(!super.isLoading(task)) {
			task = new LoadDataListTask(loadDirection);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
    }
	
	@Override
	public void initXListView() {
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.setRefreshTime(PreferenceManager.getRawString("_route_community_post_refresh_time"));
		userRankingCoinAdapter = new CoinRankingAdapter(context,activity, baseApplication,
				asyncSmallImageLoader,xListView,null);
		xListView.setAdapter(userRankingCoinAdapter);
	}
	
	@Override
	public void onBack() {
		
	}
	
	/**
	 * Loads only while dataList is null or empty, so a failed or empty fetch is retried on the
	 * next call; the list shows its refresh header before the fetch starts.
	 */
	public void reloadData(){
		if(CollectionUtils.isEmpty(dataList)){
			xListView.startRefresh();
			addItemToContainer(LoadDirection.OLD);
		}
	}
	
	List<UserRanking> dataList;
	class LoadDataListTask extends AsyncTask<Void, Integer, List<UserRanking>> {
    	private LoadDirection searchType;
		
		public LoadDataListTask(LoadDirection searchType){
			super();
			this.searchType = searchType;
		}
		
		@Override
		protected List<UserRanking> doInBackground(Void... params) {
			List<UserRanking> list = null;
		
			try {
				// searchId is always 0, so every load asks for the same first page whatever the
				// direction.
				list = getUserList4Server(0l, searchType);
			} catch (Exception e) {//服务器后台错误
				LogUtil.logError(TAG, "", e);
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<UserRanking> list) {
			super.onPostExecute(list);
			// The loading state is ended first, and then the adapter content is replaced with the
			// result, which may be null or empty.
			stopLoading(searchType,false, list, 1);
			userRankingCoinAdapter.replaceALlItem(list);
			if(!CollectionUtils.isEmpty(list)){
				// Only a non-empty result is kept; this stops further reloads and fixes the list
				// at one page.
				dataList=new ArrayList<UserRanking>();
				dataList.addAll(list);
				//禁止上拉加载更多
				xListView.setPullLoadEnable(false);
				xListView.setLoadMoreMsg("前50位土豪");
			}
		}
	}
}
