/*
 * Fills a pull-to-refresh list with the red packs the current user has sent. It reads the local
 * database first and then the server. Older pages come from the database until a database page
 * comes back empty. At that point the request falls back to the server, isDBSearch becomes false,
 * and every later older-page load goes to the server. Server pages are written back to the
 * database on a background thread. The first database-backed load starts one automatic refresh of
 * the newest items. Each older page read from the database starts a status check, which drops
 * invalid packs from both the adapter and the database.
 */
package com.bravavex.app.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.chat.RedPackAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.dao.RedPackDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.chat.room.RedPackServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyPushRedPackHelp extends AbstactXListViewUIHelp{
	
	private static final String TAG = "MyPushRedPackHelp";
	
	/**
	 * Page size sent to the database query and the server. saveList2DB also compares against it to
	 * decide whether a NEW page is full.
	 */
	int pageSize = 20;
	
	RedPackAdapter pushAdapter;
	private LoadDataListTask task;
	
	private RedPackServer redPackServer;
	/**
	 * resetTag writes the count and coin labels only while this equals 1.
	 */
	private int currPager = 0; //对应发出的位置
	
	private TextView countText;
	private TextView coinText;
	private TextView moneyText;
	private final View noData;	//没有数据的时候显示
	
	/**
	 * Stays true while older pages are still served from the database. getRedPackDetail4Server
	 * clears it on its first OLD request, and the shown code never sets it back.
	 */
	boolean isDBSearch = true;
	/**
	 * Guards the automatic autoLoadNews call. A successful load always clears it, but a failed
	 * load clears it only when it actually fires the refresh.
	 */
	boolean isFistDBSearch = true;
	
	/**
	 * Holds the last result loaded with loadStat 1; resetTag reads its count and coin totals.
	 */
	RedPackDetail redDetail;
	
	final RedPackDAO redDao;
	
	public MyPushRedPackHelp(Context context, Activity activity, BaseApplication baseApplication,
			AsyncSmallImageLoader asyncSmallImageLoader, XListView xListView,
			TextView countText, TextView coinText, TextView moneyText, View noData) {
		super(context, activity, baseApplication, asyncSmallImageLoader, xListView);
		this.countText = countText;
		this.coinText = coinText;
		this.moneyText = moneyText;
		this.noData = noData;
		
		redDao = new RedPackDAO(AppDatabaseHelper.getInstance(context));
	}
	
	/**
	 * 自动加载最新数据
	 */
	final void autoLoadNews(){
		// Unlike addItemToContainer, this replaces task without checking whether a load is still
		// running.
		task = new LoadDataListTask(LoadDirection.NEW);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 删除DB中失效的红包
	 * @param list
	 */
	final void deleteInvalidPost(List<RedPackDetail> list){
		// Collects the ids whose status equals Validity.INVALID and deletes them in one DAO call.
		// Empty input, or no invalid ids, returns without touching the database, and exceptions
		// are only logged.
		try{
			if(CollectionUtils.isEmpty(list)){
				return;
			}
			
			List<Long> redIds = new ArrayList<Long>();
			for(RedPackDetail r : list){
				if(Validity.INVALID.getValue() == r.getStatus()){
					redIds.add(r.getRedId());
				}
			}
			
			if(CollectionUtils.isEmpty(redIds)){
				return;
			}
			
			redDao.deleteByIds(redIds);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	//格式保留两位小数
	private String getMoney(double d){
		// For example, 3.5 formats as "3.50".
		return new DecimalFormat("0.00").format(d);
	}
	
	/**
	 * 从DB查找数据
	 */
	final RedPackDetail getRedPackDetail4DB(Long sortVal){
		// Loads up to pageSize cached rows for the user, with sortVal as the paging anchor. The
		// list is wrapped in a fresh RedPackDetail whose count and coin fields are left unset.
		isDBSearch = true;
		
		RedPackDetail redDetail = new RedPackDetail();
		redDetail.setDetailList(redDao.queryRedPacks(baseApplication.getUserInfo().getUserId(), sortVal, pageSize));
		return redDetail;
	}
	
	/**
	 * 获取服务器列表
	 * @param sortVal	排序值
	 * @param searchType	查询方向
	 * @param loadStat	加载的方式 0，根据方向加载；1，刷新
	 * @return
	 */
	final RedPackDetail getRedPackDetail4Server(Long sortVal, final LoadDirection searchType, final int loadStat){
		RedPackDetail redDetail = null;
		try{
			// An older-page server request ends database paging for the life of this helper.
			if(LoadDirection.OLD.equals(searchType)){
				isDBSearch = false;
			}
			
			RequestChatRoomParam rparam = new RequestChatRoomParam();
			String userId = baseApplication.getUserInfo().getUserId();
			rparam.setUserId(userId);

			
			double lng = 0D;
			double lat = 0D;
			String address = null;
			Long cityCode = null;
			// currentCity's code takes priority, and userLocation's city code is used only when
			// that is missing. Without a location, lng and lat stay 0 and address stays null.
			if(baseApplication.currentCity != null
					&& baseApplication.currentCity.getCode() != null){
				cityCode = baseApplication.currentCity.getCode();
			}
			
			if(baseApplication.userLocation != null){
				if(cityCode == null){
					cityCode = baseApplication.userLocation.getCurrCityCode();
				}
				address = baseApplication.userLocation.getCurrAddress();
				lng = baseApplication.userLocation.getCurrLng();
				lat = baseApplication.userLocation.getCurrLat();
			}
			
			rparam.setCityCode(cityCode);
			rparam.setAddress(address);
			rparam.setLng(lng);
			rparam.setLat(lat);
			rparam.setSearchType(searchType);
			rparam.setPageSize(pageSize);
			rparam.setMaxValue(sortVal);	//sortVal 为排序字段的值
			rparam.setLoadStat(loadStat);
		
			redDetail = getRedPackServer().getSentRedPacks(rparam);
			
			if(redDetail != null && !CollectionUtils.isEmpty(redDetail.getDetailList())){
				saveList2DB(redDetail.getDetailList(), userId, searchType, pageSize);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
			// Any exception yields null, which onPostExecute handles as a failed load.
			redDetail = null;
		}
		return redDetail;
	}
	
	final RedPackServer getRedPackServer(){
		// Created lazily on first use and reused afterwards.
		if(redPackServer == null){
			redPackServer = new RedPackServer(context);
		}
		return redPackServer;
	}

	private void saveList2DB(final List<RedPackDetail> list, final String userId, final LoadDirection searchType, final int pageSize){
		new Thread(){
			public void run() {
				try{
					// A full NEW page (for example 20 rows with pageSize 20) first deletes all of
					// the user's cached rows, so the cache restarts from this page. A shorter page
					// is saved without deleting anything.
					if(LoadDirection.NEW.equals(searchType)){
						if(!CollectionUtils.isEmpty(list) && list.size() >= pageSize){
							redDao.deleteByUser(userId);
						}
					}
					
					boolean result = redDao.saveAll(list, userId);
					
					LogUtil.logInfo(TAG, "保存数据到DB:" + result);
				}catch(Exception e){
					LogUtil.logError(TAG, "保存数据到DB", e);
				}
			};
		}.start();
	}
	
	/**
	 * 是否显示没有数据
	 */
	final void showNoData(){
		if(noData != null){
			// Shown when the adapter is missing or empty, hidden otherwise.
			if(pushAdapter == null || pushAdapter.getCount() == 0){
				noData.setVisibility(View.VISIBLE);
			}else{
				noData.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 更新DB数据
	 * @param list
	 */
	final void updateList2DB(final List<RedPackDetail> list, final String userId){
		new Thread(){
			public void run() {
				try{
					// Invalid packs are deleted before the status update runs on the same list.
					deleteInvalidPost(list);
					boolean result = redDao.updateStatus(list, userId);
					LogUtil.logInfo(TAG, "保存数据到DB:" + result);
				}catch(Exception e){
					LogUtil.logError(TAG, "保存数据到DB", e);
				}
			};
		}.start();
	}
	
	class LoadDataListTask extends AsyncTask<Void, Integer, RedPackDetail> {

		// NEW 只查找最新的
		// OLD 翻页
		private LoadDirection searchType;
		
		/**
		 * 1 marks a refresh-style load: every NEW load, and any OLD load that fell back to the
		 * server. onPostExecute uses it to replace redDetail and the labels. 0 marks a plain older
		 * page.
		 */
		private int loadStat;

		public LoadDataListTask(LoadDirection searchType) {
			this.searchType = searchType;
		}

		@Override
		protected RedPackDetail doInBackground(Void... params) {
			RedPackDetail RedPackDetail = null;
			try {
				Long sortVal = 0L;
				
				// NEW anchors on the adapter's first sort value, OLD on its last.
				if (LoadDirection.NEW.getValue() == searchType.getValue()) {
					loadStat = 1;
					sortVal = pushAdapter.getFirstSortVal();
				} else {
					loadStat = 0;
					sortVal = pushAdapter.getLastSortVal();
				}
				
				// While in database mode, an older page comes from the database. If that page is
				// empty, the request goes to the server with loadStat forced to 1.
				if(isDBSearch && LoadDirection.OLD.getValue() == searchType.getValue()){
					RedPackDetail = getRedPackDetail4DB(sortVal);
					if(RedPackDetail == null || CollectionUtils.isEmpty(RedPackDetail.getDetailList())){
						loadStat = 1;
						RedPackDetail = getRedPackDetail4Server(sortVal, searchType, loadStat);
					}
				}else{
					RedPackDetail = getRedPackDetail4Server(sortVal, searchType, loadStat);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
				RedPackDetail = null;
			}
			return RedPackDetail;
		}

		@Override
		protected void onPostExecute(RedPackDetail result) {
			super.onPostExecute(result);
			
			// A failed load still stops the loading state and updates the empty view. If this was
			// the first database-backed pass, it also starts the automatic refresh.
			if(result == null){
				stopLoading(searchType, false, null, pageSize);
				showNoData();
				if(isDBSearch && isFistDBSearch){
					autoLoadNews();
					isFistDBSearch = false;
				}
				return;
			}
			
			if(loadStat == 1){
				redDetail = result;
				resetTag();
			}
			
			stopLoading(searchType, false, result.getDetailList(), pageSize); // 结束刷新状态
			if (LoadDirection.OLD.equals(searchType)) {
				// Older pages are appended at the end, while newest items are prepended.
				pushAdapter.addItemLast(result.getDetailList(), 100);
			} else {
				pushAdapter.prependData(result.getDetailList());
				// The list shows the previous refresh time before the current time is stored for
				// next time.
				xListView.setRefreshTime(PreferenceManager.getRawString("_red_pack_my_pack_push_refresh_time"));
				PreferenceManager.saveRawString("_red_pack_my_pack_push_refresh_time", DateUtils.nowDateTime());
			}
			
			// isDBSearch is still true here only if this older page really came from the database.
			// In that case, every adapter item gets a server status check.
			if(isDBSearch && LoadDirection.OLD.equals(searchType)){
				updatePostStat(LoadDirection.NEW);
			}
			
			showNoData();
			
			if(isDBSearch && isFistDBSearch){
				autoLoadNews();
			}
			isFistDBSearch = false;
		}
	}
	
	class LoadRedPackDetailStatTask extends AsyncTask<Void, Integer, ResultVO<RedPackDetail>> {
		private List<String> ids;
		private String userId;
		
		public LoadRedPackDetailStatTask(List<String> ids) {
			this.ids = ids;
		}
		
		@Override
		protected ResultVO<RedPackDetail> doInBackground(Void... params) {
			ResultVO<RedPackDetail> result = null;
			try {
				// No ids gives a null result, which onPostExecute ignores.
				if(CollectionUtils.isEmpty(ids)){
					return result;
				}
				
				userId = baseApplication.getUserInfo().getUserId();
				// Falls back to 0 when there is no current city.
				Long cityCode = 0L;
				if(baseApplication.currentCity != null){
					cityCode = baseApplication.currentCity.getCode();
				}
				result = getRedPackServer().getAllocateStat(userId, ids, cityCode);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultVO<RedPackDetail> result) {
			super.onPostExecute(result);
			if(result == null || result.getResult() == null
					|| CollectionUtils.isEmpty(result.getResult().getDetailList())){
				return;
			}
			//删除数据
			List<Long> dedRedIds = new ArrayList<Long>();
			for(RedPackDetail r : result.getResult().getDetailList()){
				if(Validity.INVALID.getValue() == r.getStatus()){
					dedRedIds.add(r.getRedId());
				}
			}
			//更新状态
			updateList2DB(result.getResult().getDetailList(), userId);
			
			if(!CollectionUtils.isEmpty(dedRedIds)){
				pushAdapter.removeRedPacks(dedRedIds);
			}
			
			pushAdapter.updateRedPacks(result.getResult().getDetailList());
			
			pushAdapter.notifyDataSetChanged();			
		}
	}
	
	
	@Override
	protected void addItemToContainer(LoadDirection loadDirection) {
		// A new request is ignored while the current load task is still running.
		if (super.isLoading(task)) {
			return;
		}
		
		task = new LoadDataListTask(loadDirection);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	@Override
	public void initXListView() {
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.setRefreshTime(PreferenceManager.getRawString("_red_pack_my_pack_push_refresh_time"));
		//初始化发出列表
		pushAdapter = new RedPackAdapter(context, activity, baseApplication, asyncSmallImageLoader, xListView, null);
		xListView.setAdapter(pushAdapter);
	}

	@Override
	public void onBack() {
	}
	
	public void reloadData(){
		// Resets the list, then loads an older page, which reads the database first while
		// isDBSearch is still true.
		xListView.reset();
		addItemToContainer(LoadDirection.OLD);
	}
	
	public void resetTag(){
		// With redCount 3 and redCoin 50, countText becomes "发出3个红包，共" and coinText becomes "50".
		// moneyText is never written here.
		String textName = "个红包，共";
		
		if(currPager == 1){
			if(redDetail == null){
				textName = "发出0" + textName;
				countText.setText(textName);
				coinText.setText("0");
			}else{
				textName = "发出" + redDetail.getRedCount() + textName;
				countText.setText(textName);
				coinText.setText(String.valueOf(redDetail.getRedCoin()));
			}
		}
	}

	/**
	 * @param currPager the currPager to set
	 */
	public void setCurrPager(int currPager) {
		this.currPager = currPager;
	}
	
	/**
	 * 更新红包状态
	 */
	public void updatePostStat(LoadDirection loadDirection) {
		try{
			// Runs only for NEW and only after the adapter exists. It sends every non-null red id
			// as a string, and sends nothing if none remain.
			if(!LoadDirection.NEW.equals(loadDirection) || pushAdapter == null){
				return;
			}
			
			List<RedPackDetail> list = pushAdapter.getDataList();
			if(CollectionUtils.isEmpty(list)){
				return;
			}
			
			List<String> ids = new ArrayList<String>();
			for(RedPackDetail r : list){
				if(r == null || r.getRedId() == null){
					continue;
				}
				
				ids.add(r.getRedId().toString());
			}
			
			if(CollectionUtils.isEmpty(ids)){
				return;
			}
			
			new LoadRedPackDetailStatTask(ids).executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
}
