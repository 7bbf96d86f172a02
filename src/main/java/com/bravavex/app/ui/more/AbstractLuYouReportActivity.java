/*
 * Abstract base Activity for a paged list of route reports, which loads pages from the local
 * database or from a remote server and keeps server pages in the database. reloadContent
 * increments currPage and starts LoadReportListTask on a shared executor. The task anchors its
 * query at the adapter's newest or oldest time, fetches in the background, then prepends or
 * appends on the UI thread. The flag isDBSearch is shared state: getReportList4DB sets it true and
 * getReportList4Server sets it false. So whichever source ran last decides whether the page is
 * saved and whether a NEW load follows. A connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, toggles the network error layout.
 */
package com.bravavex.app.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.post.list.RouteReportAdapter;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.report.route.RouteReportDAO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.stat.RouteReport;
import com.bravavex.app.service.remote.report.RouteReportServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LoadMessageHelper;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.image.BigImageLoader;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.widget.waterfalllistview.internal.OnScrollListener;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> 路友消息列表基类Activity</p>
 *
 */
public abstract class AbstractLuYouReportActivity extends AbstactXListViewBaseActivity 
{
	
	/**
	 * Log tag used by every Logger call in this class.
	 */
	private static final String TAG = "AbstractLuYouReportActivity" ; 
	
	/**
	 * Re-checks connectivity on each broadcast, which updates the global flag and the error
	 * layout.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver 
	{

		@Override
		public void onReceive (Context context, Intent intent) 
		{
			showHideNetErrorStyle ( ) ;
		}

	}
	
	/**
	 * Writes one fetched page to the database off the UI thread; exceptions are logged and
	 * swallowed so a failed save never disturbs the shown list.
	 */
	class SaveReport2DBTask extends AsyncTask<Void, Integer, Void> 
	{
		
		private List<RouteReport> list ;
		private LoadDirection searchType ;
		
		public SaveReport2DBTask ( List<RouteReport> list, LoadDirection searchType ) 
		{
			this.list = list ;
			this.searchType = searchType ;
		}

		@Override
		protected Void doInBackground (Void... params) 
		{
			try 
			{
				// A null or empty page is not saved.
				if ( ! ListUtil.isEmpty ( list )) 
				{
					Logger.info(TAG, "保存上报列表") ;
					reportDAO.save( list, searchType, userId, ContentType.USER_REPORT_LIST) ;
				}
			} 
			catch (Exception e) 
			{
				Logger.info(TAG, "", e) ;
			}
			return null;
		}
		
	}
	
	
	class LoadReportListTask extends AsyncTask<Void, Integer, List<RouteReport>> 
	{
		
		private LoadDirection searchType ;
	    
	    /**
	     * Anchor timestamp for the query, taken from the adapter on each run.
	     */
	    private Long maxTime = 0L ;
	    
		public LoadReportListTask ( LoadDirection searchType ) 
		{
			this.searchType = searchType ;
		}
		
		@Override
		protected List<RouteReport> doInBackground (Void... params) 
		{
			List<RouteReport> result = null ;
			try 
			{
				// NEW loads anchor at the newest shown item, OLD loads at the oldest.
				if ( LoadDirection.NEW.equals ( searchType )) 
				{
					maxTime = reportAdapter.getMaxTime () ;
				}
				else 
				{
					maxTime = reportAdapter.getMinTime( );
				}
				
				// The database is read only for OLD loads while still in database mode. An empty
				// database page falls back to the server, which sets isDBSearch false, so later
				// OLD loads go straight to the server.
				if ( isDBSearch && LoadDirection.OLD.equals(searchType)) 
				{
					result = getReportList4DB(maxTime, searchType) ;
					if ( ListUtil.isEmpty(result)) 
					{
						result = getReportList4Server(maxTime, searchType) ;
					}
				}
				else 
				{
					result = getReportList4Server(maxTime, searchType) ;
				}
				
				// The refresh time is stored only when something was actually loaded.
				if ( ! ListUtil.isEmpty(result) ) 
				{
					PrefUtil.put( "_route_report_refresh_time", DateUtil.getNowTime( ) ) ;
				}
			} 
			catch (Exception e) 
			{
				// Any failure yields null, which onPostExecute treats like an empty page.
				result = null ;
				Logger.info(TAG,"", e ) ;
			}
			return result;
		}
		 
		
		@Override
		protected void onPostExecute (List<RouteReport> result) 
		{
			super.onPostExecute (result );
			// isDBSearch here reflects the source that ran last inside doInBackground.
			stopLoading( searchType,  isDBSearch, result, ConfigCons.POST_LOAD_SIZE ) ;
			showLoadSize( result == null ? 0 : result.size ( ), isDBSearch, searchType ) ;
			if ( ListUtil.isEmpty ( result )) 
			{
				autoLoadNewList( ) ;
			}
			else 
			{
				if ( LoadDirection.NEW.equals ( searchType )) 
				{
					// A full page of POST_LOAD_SIZE items uses plain prepend; a shorter one passes
					// POST_LOAD_SIZE as well.
					if ( result.size( ) == ConfigCons.POST_LOAD_SIZE ) 
					{
						reportAdapter.prepend ( result ) ;
					}
					else 
					{
						reportAdapter.prepend ( result ,ConfigCons.POST_LOAD_SIZE) ;
					}
				}
				else 
				{
					reportAdapter.append( result, ConfigCons.POST_LOAD_SIZE ) ;
				}
				
				reportAdapter.notifyDataSetChanged ( ) ;
				// After a database page, this may chain a NEW load to pick up newer server items.
				autoLoadNewList( ) ;
				
				// Only server pages are saved, so pages read from the database are not written
				// back.
				if ( ! isDBSearch ) 
				{
					new SaveReport2DBTask(result, searchType ).executeOnExecutor(TaskExecutors.EXECUTOR) ;
				}
			}
				
		}
		
	}

	/**
	 * 自动加载新动态
	 */
	final void autoLoadNewList () 
	{
		// With currPage starting at 0, the first load makes it 1. If that page came from the
		// database, this starts a NEW load. That load raises currPage to 2 and goes to the server,
		// so the chain stops there.
		if ( isDBSearch && currPage == 1) 
		{
			Logger.info( TAG, "自动加载新帖子..." ) ;
			reloadContent ( LoadDirection.NEW ) ;
		}

    }
	
	/**
	 * 清除未读数
	 */
	private void clearNotReadCount () 
	{
		// Drops the unread entry keyed by the route-report message code from the application-wide
		// map.
		baseApplication.statusCodeMap.remove( Integer.valueOf( MessageCode.ROUTE_REPORT.getValue( ))) ;
	}

	/**
	 * 本地数据库获取
	 * @param time
	 * @param searchType
	 * @return 上报列表
	 */
	final List<RouteReport> getReportList4DB ( Long time, LoadDirection searchType ) 
	{
		// Side effect read by LoadReportListTask to choose stopping, saving and chaining behavior.
		isDBSearch = true ;
		List<RouteReport> result = reportDAO.queryList( userId, pageCode , searchType, time,  ConfigCons.POST_LOAD_SIZE ) ;
		Logger.info(TAG, "getReportList4DB=> " + ( result == null ? 0 : result.size())) ;
		return result ;
	}
	
	/**
	 * 服务端获取
	 * @param time
	 * @param searchType
	 * @return 上报列表
	 */
	final List<RouteReport> getReportList4Server ( Long time, LoadDirection searchType ) 
	{
		isDBSearch = false ;
		// Filters by the route fields set on this instance and asks for at most POST_LOAD_SIZE
		// items.
		List<RouteReport> result = getRouteReportServer().fetchList(userId, cityCode, trafficWay, routeCode, goBackType, time, ConfigCons.POST_LOAD_SIZE, searchType) ;
		if(!ListUtil.isEmpty(result)) {
			// Since && binds tighter than ||, unread count is cleared for any non-empty NEW load,
			// or for an OLD load with a null or 0 anchor time.
			if(LoadDirection.NEW.equals(searchType) || LoadDirection.OLD.equals(searchType) && (time == null || time.equals(0L))) {
				clearNotReadCount();
			}
		}
		Logger.info(TAG, "getReportList4DB=> " + ( result == null ? 0 : result.size())) ;
		return result ;
	}
	
	
	

	private RouteReportServer reportServer ;
	
	/**
	 * Created on first use and then reused for the life of this activity.
	 */
	private RouteReportServer getRouteReportServer () 
	{
		if (  reportServer == null ) 
		{
			reportServer = new RouteReportServer ( ) ;
		}
		return reportServer ;
	}

	/**
     * 	注册广播
     */
    private void registerMyReceiver () 
    {
    	// The null check keeps the receiver from being registered twice.
    	if ( networkChangeReceiver == null ) 
    	{
	    	networkChangeReceiver = new NetworkChangeReceiver ( ) ;
			IntentFilter filter = new IntentFilter () ;
			filter.addAction ( "android.net.conn.CONNECTIVITY_CHANGE" ) ;
			registerReceiver ( networkChangeReceiver, filter ) ;
    	}
    }
    
    /**
     * 注销广播
     */
    private void unregisterMyReceiver () 
    {
    	unregisterReceiver ( networkChangeReceiver ) ;
    	// Nulling the field lets registerMyReceiver register again later.
    	networkChangeReceiver = null ;
    }
    
    private void reloadContent ( LoadDirection searchType ) 
    {
    	Logger.info(TAG, "刷新 ...") ;
		showHideNetErrorStyle( ) ;
		// currPage counts loads started and is raised before the task runs; autoLoadNewList relies
		// on this.
		currPage ++ ;
		// Replaces the previous task reference, which addItemToContainer checks to avoid
		// overlapping loads.
		task = new LoadReportListTask ( searchType ) ;
		task.executeOnExecutor( TaskExecutors.EXECUTOR ) ;
	}
    
    /**
     * 显示加载条数
     * @param size 条数
     * @param type true:本地，false:网络
     * @param searchType 加载类型
     */
	final void showLoadSize(int size, boolean type, LoadDirection searchType) 
 	{
		// Created lazily and bound to loadSizeMsgTxt, which must be set before the first call.
		if(loadMsgUtil == null) {
			loadMsgUtil = new LoadMessageHelper(this, loadSizeMsgTxt);
		}
		loadMsgUtil.show(size, type, searchType, ContentType.POST_REALTIME_TRAFFIC);
	}
	
	
	@Override
	protected void addItemToContainer ( LoadDirection searchType) 
	{
		// Does nothing while the current task is still loading.
		if ( ! super.isLoading ( task ) ) 
		{ 
			reloadContent ( searchType ) ;
		}
	}

	/**
	 * reportAdapter below is not assigned in this class; it must be set before any load runs,
	 * since the task reads times from it and fills it.
	 */
	protected RouteReportDAO reportDAO ;
	protected BigImageLoader asyncBigImageLoader ;
	protected SmallImageLoader asyncSmallImageLoader ;
	
	protected RouteReportAdapter reportAdapter ;
	
	protected View mParentView ;
	protected LinearLayout mBackLayout ;
	protected RelativeLayout networkErrorLayout ;
	protected TextView loadSizeMsgTxt;
	protected LoadMessageHelper loadMsgUtil;
	
	protected NetworkChangeReceiver networkChangeReceiver ;
	
	protected int currPage ;
	protected int scrolledX = 0  ; 
	protected int scrolledY = 0  ; 
	
	/**
	 * Starts true so the first OLD load reads the database before the server.
	 */
	protected boolean isDBSearch = true ;
	
	/**
	 * Content type used for database queries; saves use USER_REPORT_LIST directly.
	 */
	private ContentType pageCode = ContentType.USER_REPORT_LIST ;
	
	protected String userId ;
	
	protected Long cityCode ;
	protected int trafficWay ;
	protected Long routeCode ;
	protected int goBackType ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The DAO and userId must exist before any task runs, since both are used in background
		// loads and saves.
		reportDAO= new RouteReportDAO( AppDatabaseHelper.getInstance ( this ) ) ;
		asyncSmallImageLoader = new SmallImageLoader ( baseApplication ) ;
		asyncBigImageLoader = new BigImageLoader ( baseApplication ) ;
		userId = baseApplication.getCurrentUser().getUserId( ) ;
    	registerMyReceiver () ;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		unregisterMyReceiver();
	}
	
	@Override
	public void onPause() {
		super.onPause() ;
	}

	public void refreshFriendInfo () 
    {	
    	// The list is emptied, then an OLD load starts and the saved scroll position is reapplied.
    	reportAdapter.clear();
    	addItemToContainer(LoadDirection.OLD); 
    	xListView.scrollTo(scrolledX, scrolledY);
    }
	
	
	@Override
	protected void setListener() {
		xListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
				// The position is recorded only once scrolling settles, so refreshFriendInfo
				// restores a resting position.
				if(scrollState == SCROLL_STATE_IDLE) {
					scrolledX = xListView.getScrollX();
					scrolledY = xListView.getScrollY();
				}
			}
			
			@Override
			public void onScroll(WF_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
	}

	
	/**
	 * 显示隐藏网络
	 */
	protected void showHideNetErrorStyle()
	{
		 // Writes the static flag, so other code reading BaseApplication.isNetworkAvailable sees
		 // the latest state.
		 BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this) ;
		 if(networkErrorLayout != null) 
		 {
			 if(BaseApplication.isNetworkAvailable) 
			 {
				 networkErrorLayout.setVisibility(View.GONE) ;
			 } 
			 else 
			 {
				 networkErrorLayout.setVisibility(View.VISIBLE) ;
			 }
		 }
	}
	
    private LoadReportListTask task ;

    
    /**
     * 	启动好友界面
     */
    public void startFriendMainPage ( String userId ) 
    {
    	Intent intent = new Intent ( this, FriendInfoActivity1.class ) ;
    	intent.putExtra ( "userId", userId ) ;
    	// Request code 2 marks the friend screen; the user main page below uses 1.
    	this.startActivityForResult( intent, 2 ) ;
    }
    
    
    /**
     * 	启动用户主界面
     */
    public void startUserMainPage () 
    {
    	Intent intent = new Intent ( this, UserMainActivity1.class ) ;
    	this.startActivityForResult( intent, 1 ) ;
    }
    

    protected Map<Long, Map<String, Integer>> praiseOptMap = new HashMap<Long, Map<String, Integer>>();
}
