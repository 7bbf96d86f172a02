/*
 * Loads one page of system customer messages in the background and applies it to a
 * SystemKeFuAdapter on the UI thread. A refresh asks for the newest page and replaces the
 * adapter's rows, while load-more passes the last row's sort value and appends. After each load it
 * stops the list indicator and adjusts load-more. It also saves the refresh time under the key
 * KeFuHelp reads and syncs the empty layout and both clear buttons with the adapter's row count.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.chat2.SystemKeFuAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.news.NewsNoticeDao;
import com.bravavex.app.domain.setup.SystemKeFuVO;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.message.server.MessageServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

public class LoadKeFuTask extends AsyncTask<Void, Integer, List<SystemKeFuVO>> {
	private static final String TAG = "LoadNewsNoticeTask";
	private MessageServer msgServer;
	private Activity activity;
	private XListView mListView;
	private BaseApplication mBaseApplication;
	private SystemKeFuAdapter keFuAdapter;
	private Long maxId = 0L;
	private LoadDirection searchType;
	private String userId;
	private String refreshTime;
	private RelativeLayout noDataLayout;
	private View clearLayout;
	private View clearLayout2;
	/**
	 * The newsNoticeDao and contentType arguments are accepted but not stored.
	 */
	public LoadKeFuTask(Activity activity, BaseApplication baseApplication,
			SystemKeFuAdapter keFuAdapter,
			NewsNoticeDao newsNoticeDao,LoadDirection searchType,
			String userId,ContentType contentType,XListView mListView,
			RelativeLayout noDataLayout,View clearLayout,View clearLayout2) {
		this.activity = activity;
		this.mBaseApplication = baseApplication;
		this.keFuAdapter = keFuAdapter;
		this.searchType = searchType;
		this.userId = userId;
		this.mListView = mListView;
		this.noDataLayout = noDataLayout;
		this.clearLayout = clearLayout;
		this.clearLayout2 = clearLayout2;
	}
	
	/**
	 * This task builds its own MessageServer instead of using the helper's.
	 */
	private MessageServer getServer(){
		if(msgServer == null){
			msgServer = new MessageServer(activity);
		}
		return msgServer;
	}
	
	private List<SystemKeFuVO> getSystemKeFuVOList4Server(Long time){
		List<SystemKeFuVO> vo = null;
		// A null currentCity, or any error in this call, is caught in doInBackground and yields a
		// null list.
		vo = getServer().getSystemMsgList(userId, mBaseApplication.currentCity.getCode(), time,searchType, 20);
		return vo;
	}
	
	/**
	 * A load-more page shorter than NEWS_LOAD_SIZE turns load-more off, and a non-empty refresh
	 * turns it back on. A null page changes neither.
	 */
	private void setLoadOldStyle(List<SystemKeFuVO> vo){
		if(LoadDirection.NEW.equals(searchType)){
			mListView.stopRefresh();
		}else{
			mListView.stopLoadMore();
		}
		if(vo != null){
			if(LoadDirection.OLD.equals(searchType)){
				if(vo.size() < ConfigCons.NEWS_LOAD_SIZE){
					mListView.setPullLoadEnable(false);
				}
			}else if(LoadDirection.NEW.equals(searchType)){
				if(vo.size() > 0){
					mListView.setPullLoadEnable(true);
				}
			}
		}
	}
	private void showNoData(){
		
		// Applies the same rule as KeFuHelp.showNoData, but to the views passed into this task.
		if(keFuAdapter == null || keFuAdapter.getCount() == 0 ){
			mListView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			clearLayout.setVisibility(View.GONE);
			clearLayout2.setVisibility(View.GONE);
		}else{
			noDataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			clearLayout.setVisibility(View.VISIBLE);
			clearLayout2.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected List<SystemKeFuVO> doInBackground(Void... params) {
		List<SystemKeFuVO> vo = null;
		maxId = 0L;
		try {
			// NEW sends 0 to fetch the newest page, OLD the last row's sort value as the cursor.
			if(LoadDirection.NEW.equals(searchType)){
				maxId = 0L;
			}else{
				maxId = keFuAdapter.getLastSortVal();
			}
			vo = getSystemKeFuVOList4Server(maxId);
			
			refreshTime = DateUtils.nowDateTime();
			// An exception above skips this save, so the stored time changes only after a
			// successful fetch.
			PreferenceManager.saveRawString("_news_system_notice_refresh_time", refreshTime);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return vo;
	}
	@Override
	protected void onPostExecute(List<SystemKeFuVO> vo) {
		super.onPostExecute(vo);
		try {
			if(!StringUtils.isBlank(refreshTime))
				mListView.setRefreshTime(refreshTime);
			
			setLoadOldStyle(vo);
			
			// Null and empty pages both leave the adapter unchanged. A failed refresh therefore
			// keeps the rows already shown, and the list is hidden only when the adapter is empty.
			if(CollectionUtils.isEmpty(vo)){
				showNoData();
				return;
			}else{
				mListView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}
			
			// 向下加载
			if(LoadDirection.NEW.equals(searchType)){
				// setMessages swaps in the new page, while appendMessages adds the older page
				// after the existing rows. The showNoData call below then reshows the clear
				// buttons that ClearTask may have hidden.
				keFuAdapter.setMessages(vo);
			}else{
				keFuAdapter.appendMessages(vo);
			}
			keFuAdapter.notifyDataSetChanged();
			showNoData();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
}
