/*
 * Pages the signed-in user's received red packets into an XListView, reading from a local database
 * first and from a server after that. Each load runs as a LoadDataListTask on
 * TaskExecutors.EXECUTOR. Its background step takes a cursor from the adapter, reads OLD pages
 * from the DAO while isDBSearch holds, and otherwise asks RedPackServer, whose non-empty results
 * are written back to the DB on a separate thread. Its UI step passes the page to stopLoading,
 * prepends or appends it to the adapter, and toggles the empty view. The flags isDBSearch and
 * isFistDBSearch are shared by these steps. initXListView must run before any load, because the
 * task reads redReceiveAdapter.
 */
package com.bravavex.app.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.chat.RedReceiveAdapter;
import com.bravavex.app.chat.room.RedPackServer;
import com.bravavex.app.dao.RedPackDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import android.os.AsyncTask;

import java.text.DecimalFormat;
import java.util.List;

public class MyReceiveRedPackHelp extends AbstactXListViewUIHelp
{
	
	private static final String			TAG									= "AbstactXListViewUIHelp";
	
	// 页面适配器
	RedReceiveAdapter			redReceiveAdapter;

	/**
	 * Holds the last result loaded with loadStat 1; resetTag reads it to fill the header totals.
	 */
	RedPackDetail redDetail;
	
	private LoadDataListTask	task;
	
	final RedPackDao redDao ;
	
	/**
	 * Page size for both DB and server queries; saveList2DB also uses it to decide whether a NEW
	 * page replaces the cache.
	 */
	int pageSize							= 20;
	
	/**
	 * While true, OLD pages are read from the local DB; a server request for an OLD page sets it
	 * to false, and every DB read sets it back to true.
	 */
	boolean isDBSearch 						= true ;
	
	/**
	 * Cleared after the first load completes, so the automatic NEW refresh follows only that first
	 * result.
	 */
	boolean isFistDBSearch 					= true ;
	private RedPackServer redPackServer;

	private TextView countText ;
	private TextView coinText ;
	private TextView moneyText ;
	private View noData ;
	
	/**
	 * resetTag writes the header only while this is 0; the caller sets it through setCurrPager.
	 */
	private int currPager = 0 ; 
	
	public MyReceiveRedPackHelp(Context context, Activity activity, BaseApplication baseApplication, AsyncSmallImageLoader asyncSmallImageLoader,
			XListView xListView , TextView countText , TextView coinText , TextView moneyText , View noData )
	{
		super(context, activity, baseApplication, asyncSmallImageLoader, xListView);
		this.countText = countText ;
		this.coinText = coinText ;
		this.moneyText = moneyText ;
		this.noData = noData ;
		redDao = new RedPackDao(AppDatabaseHelper.getInstance(context));
	}

	/**
	 * Unlike addItemToContainer, this does not check isLoading before replacing task.
	 */
	final void autoLoadNews()
	{
		task = new LoadDataListTask(this , LoadDirection.NEW);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	private String getMoney( double money ){
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(money );
	}

	/**
	 * Only detailList is filled in; maxValue is the adapter cursor passed through to the DAO page
	 * query.
	 */
	final RedPackDetail getRedPackDetail4DB( Long maxValue ){
		isDBSearch = true ;
		RedPackDetail detail = new RedPackDetail();
		detail.setDetailList( redDao.listPage(baseApplication.getUserInfo().getUserId(),maxValue , pageSize )) ;
		return detail ;
	}

	/**
	 * Any exception is logged and yields null, which the task treats the same as an empty server
	 * answer.
	 */
	final RedPackDetail getRedPackDetail4Server(Long maxValue, LoadDirection searchType , int loadStat )
	{
		Long currCityCode;
		String currAddress ;
		double currLng = 0.0;
		double currLat = 0.0;
		RedPackDetail redPackDetail;
		try
		{
			// After one OLD server request, later OLD pages skip the DB, because isDBSearch now
			// stays false.
			if (LoadDirection.OLD.equals(searchType))
			{
				isDBSearch = false;
			}
			RequestChatRoomParam param = new RequestChatRoomParam();
			String userId = baseApplication.getUserInfo().getUserId();
			param.setUserId(userId);
			currCityCode = null;
			currAddress = null ;
			if (baseApplication.currentCity != null)
			{
				currCityCode = baseApplication.currentCity.getCode();
			}
			if( baseApplication.userLocation != null ){
				// If currentCity gave a code, that code is kept; only when it is absent is
				// userLocation's city code used, while address and coordinates always come from
				// userLocation.
				currCityCode = (currCityCode == null) ? baseApplication.userLocation.getCurrCityCode():currCityCode ;
				currAddress = baseApplication.userLocation.getCurrAddress() ;
				currLng = baseApplication.userLocation.getCurrLng();
				currLat = baseApplication.userLocation.getCurrLat();
			}

			param.setCityCode(currCityCode);
			param.setAddress( currAddress );
			param.setLng(currLng);
			param.setLat(currLat);
			param.setSearchType(searchType);
			param.setPageSize(pageSize);
			param.setMaxValue(maxValue);
			param.setLoadStat(loadStat);

			redPackDetail = getRedPackServer().getReceivedRedPacks(param);
			if( redPackDetail != null && !CollectionUtils.isEmpty(redPackDetail.getDetailList())){
				saveList2DB(redPackDetail.getDetailList(), userId, searchType, pageSize);
			}
		}
		catch (Exception e)
		{
			LogUtil.logError(TAG,"",e);
			redPackDetail = null;
		}
		return redPackDetail;
	}
	
	/**
	 * Created on first use, which happens on the task's background thread.
	 */
	private RedPackServer getRedPackServer(){
		if( redPackServer == null ){
			redPackServer = new RedPackServer(context);
		}
		return redPackServer ;
	}

	/**
	 * The DB write runs on its own thread, so the server result reaches the UI without waiting;
	 * failures are only logged.
	 */
	private void saveList2DB(final List<RedPackDetail> detailList, final String userId, final LoadDirection searchType, final int pageSize ){
		new Thread(){
			@Override
			public void run() {
				try {
					// For example, a NEW page of 20 with pageSize 20 deletes the user's cached
					// rows and stores just these 20, while a NEW page of 5, or any OLD page, is
					// appended without deleting.
					if( LoadDirection.NEW.equals(searchType)&& !CollectionUtils.isEmpty(detailList) && detailList.size() >= pageSize ){
						redDao.deleteByUser(userId);
					}
					LogUtil.logErrorMessage(TAG, "保存数据到DB:" + redDao.saveAll(detailList, userId));
				}catch( Exception e ){
					LogUtil.logError(TAG , "保存数据到DB" , e ) ;
				}
			}
		}.start();
	}

	final void showNoData(){
		if( noData != null ){
			// The empty view shows when the adapter is missing or holds no items.
			if( redReceiveAdapter != null && redReceiveAdapter.getCount() != 0 ){
				noData.setVisibility( View.GONE );
			}else{
				noData.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void addItemToContainer(LoadDirection searchType)
	{
		LogUtil.logErrorSimple(TAG,"<<<<<<<<<<<<<<<<<<<<   请求数据前 ");
		// At most one task runs at a time through this path; a request made while one is loading
		// is dropped.
		if ( !super.isLoading(task) )
		{
			task = new LoadDataListTask(this ,searchType);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	@Override
	public void initXListView()
	{
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setLayoutAnimation(SdCardUtils.createListAnimation());
		// The label shows the time stored by the previous NEW load.
		xListView.setRefreshTime(PreferenceManager.getRawString("_red_pack_my_pack_receiver_refresh_time"));
		// Tasks read this adapter for cursors and results, so it must exist before the first load.
		redReceiveAdapter = new RedReceiveAdapter( context , activity , baseApplication , asyncSmallImageLoader , xListView ,null );
		xListView.setAdapter(redReceiveAdapter);
	}
	
	@Override
	public void onBack()
	{
	}
	
	/**
	 * Requests an OLD page, which comes from the DB first while isDBSearch is true.
	 */
	public void reloadData()
	{
		xListView.resetState();
		addItemToContainer(LoadDirection.OLD);
	}
	
	static class LoadDataListTask extends AsyncTask<Void, Integer, RedPackDetail>
	{
		private LoadDirection searchType;
		/**
		 * 1 for NEW loads and for OLD loads that fell back to the server, 0 otherwise; it is sent
		 * to the server and decides in onPostExecute whether the header totals update.
		 */
		private int loadStat ;
		final MyReceiveRedPackHelp help;
		
		public LoadDataListTask(MyReceiveRedPackHelp help, LoadDirection searchType)
		{
			super();
			this.help = help;
			this.searchType = searchType;
		}
		
		@Override
		protected RedPackDetail doInBackground(Void... params)
		{
			RedPackDetail redPackDetail;
			try
			{
				Long maxVal = 0l ;
				// A NEW load uses the adapter's first sort value as its cursor, and an OLD load
				// uses the last one.
				if (LoadDirection.NEW.getValue() == searchType.getValue())
				{
					loadStat = 1 ;
					maxVal = help.redReceiveAdapter.getFirstSortVal();
				}
				else
				{
					loadStat = 0 ;
					maxVal = help.redReceiveAdapter.getLastSortVal();
				}
				//从DB加载数据
				if(help.isDBSearch && LoadDirection.OLD.getValue()== searchType.getValue()){
					redPackDetail = help.getRedPackDetail4DB(maxVal);
					if( redPackDetail == null || CollectionUtils.isEmpty(redPackDetail.getDetailList())){
						loadStat = 1 ;
						redPackDetail = help.getRedPackDetail4Server(maxVal,searchType,loadStat);
					}
				}else{
					redPackDetail = help.getRedPackDetail4Server(maxVal, searchType ,loadStat);
				}
			}catch (Exception e)
			{
				LogUtil.logError(TAG,"",e);
				redPackDetail = null;
			}
			return redPackDetail;
		}
		
		@Override
		protected void onPostExecute(RedPackDetail redPackDetail)
		{
			super.onPostExecute(redPackDetail);
			// A null result comes from an exception or an empty server answer; stopLoading still
			// runs so the list leaves its loading state.
			if (redPackDetail == null)
			{
				help.stopLoading(searchType, false, null , help.pageSize);
				help.showNoData();
				// Even a failed first load triggers one automatic NEW request.
				if( help.isDBSearch && help.isFistDBSearch){
					help.autoLoadNews();
					help.isFistDBSearch = false ;
				}
			}
			else
			{
				// DB pages carry only the list, so only loadStat 1 results replace redDetail and
				// the header.
				if( loadStat == 1 ){
					help.redDetail = redPackDetail ;
					help.resetTag();
				}

				help.stopLoading(searchType, false, redPackDetail.getDetailList() , help.pageSize );
				if( LoadDirection.NEW.getValue() == searchType.getValue() ){
					redPackDetail.getDetailList() ;
					help.redReceiveAdapter.prependItems(redPackDetail.getDetailList()); ;
					// The label shows the previous refresh time, and then the current time is
					// stored for the next refresh.
					help.xListView.setRefreshTime(PreferenceManager.getRawString("_red_pack_my_pack_receiver_refresh_time"));
					PreferenceManager.saveRawString("_red_pack_my_pack_receiver_refresh_time",DateUtils.nowDateTime());
				}else{
					help.redReceiveAdapter.addItemLast(redPackDetail.getDetailList() , 100);
				}
				help.redReceiveAdapter.notifyDataSetChanged();
				help.showNoData();
				if( help.isDBSearch && help.isFistDBSearch){
					help.autoLoadNews();
				}
				// Cleared after any successful load, so the automatic NEW refresh follows only the
				// first result.
				help.isFistDBSearch = false ;
			}
		}
	}

	public void resetTag() {
		if( currPager == 0 ) {
			// With no loaded totals, the header reads zero packets and zero coins.
			if( redDetail == null){
				countText.setText("收到0个红包，共");
				coinText.setText("0");
			}else {
				String text = "收到"+redDetail.getRedCount() + "个红包，共";
				countText.setText(text);
				coinText.setText(String.valueOf(redDetail.getRedCoin()));
			}
		}
	}

	public void setCurrPager(int currPager) {
		this.currPager = currPager;
	}
}
