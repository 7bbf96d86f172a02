/*
 * Loads one page of announcements in the background and merges it into an AnnouncementAdapter on
 * the UI thread. The server cursor is the adapter's newest create time for a refresh, or its
 * oldest for load-more. onPostExecute stops the matching list indicator, updates load-more
 * availability, then replaces, prepends or appends rows. The load time is saved as the refresh
 * label, and the announcement unread entry is cleared once rows arrive.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.setup.AnnouncementAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.news.NewsNoticeDao;
import com.bravavex.app.domain.setup.AnnouncementVO;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.remote.api.AnnouncementServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

public class LoadAnnouncementTask1 extends AsyncTask<Void, Integer, List<AnnouncementVO>> {
	private static final String TAG = "LoadNewsNoticeTask";
	private BaseApplication mBaseApplication;
	private XListView mListView;
	private AnnouncementAdapter announcementAdapter;
	private Long maxId = 0L;
	private LoadDirection searchType;
	private String userId;
	private String refreshTime;
	private AnnouncementServer mAnnouncementServer;
	/**
	 * The activity, newsNoticeDao and contentType arguments are accepted but not stored.
	 */
	public LoadAnnouncementTask1(Activity activity, BaseApplication baseApplication,AnnouncementServer mAnnouncementServer,AnnouncementAdapter mAnnoucementAdapter,
			NewsNoticeDao newsNoticeDao,LoadDirection searchType,String userId,ContentType contentType,XListView mListView) {
		this.mBaseApplication = baseApplication;
		this.mAnnouncementServer = mAnnouncementServer;
		this.announcementAdapter = mAnnoucementAdapter;
		this.searchType = searchType;
		this.userId = userId;
		this.mListView = mListView;
	}
	private void clearNotReadCount(MessageCode mc){
		// Removes this code's entry from the shared status map rather than setting it to zero.
		mBaseApplication.statusCodeMap.remove(mc.getCode());
	}
	private List<AnnouncementVO> getAnnouncementList4Server(Long time){
		List<AnnouncementVO> announcementList = null;
		announcementList = mAnnouncementServer.getAnnouncementList(userId, mBaseApplication.currentCity.getCode(), time,searchType, ConfigCons.NEWS_LOAD_SIZE);
		return announcementList;
	}
	
	/**
	 * Ends whichever indicator this load started; a null list leaves load-more as it was. For
	 * example, with NEWS_LOAD_SIZE of 10, an older page of 7 rows turns load-more off. Any later
	 * refresh that returns rows turns it back on.
	 */
	private void setLoadOldStyle(List<AnnouncementVO> announcementList){
		if(LoadDirection.NEW.equals(searchType)){
			mListView.stopRefresh();
		}else{
			mListView.stopLoadMore();
		}
		if(announcementList != null){
			if(LoadDirection.OLD.equals(searchType)){
				if(announcementList.size() < ConfigCons.NEWS_LOAD_SIZE){
					mListView.setPullLoadEnable(false);
				}
			}else if(LoadDirection.NEW.equals(searchType)){
				if(announcementList.size() > 0){
					mListView.setPullLoadEnable(true);
				}
			}
		}
	}
	
	@Override
	protected List<AnnouncementVO> doInBackground(Void... params) {
		List<AnnouncementVO> announcementList = null;
		maxId = 0L;
		// Any failure in this block is logged and leaves the result null, including in the server
		// call.
		try {
			if(LoadDirection.NEW.equals(searchType)){
				maxId = announcementAdapter.getLatestCreateTime();
			}else{
				maxId = announcementAdapter.getOldestCreateTime();
			}
			announcementList = getAnnouncementList4Server(maxId);
			
			LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<  AnnouncementVO " + announcementList.size());
			refreshTime = DateUtils.nowDateTime();
			PreferenceManager.saveRawString("_news_notice_refresh_time", refreshTime);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return announcementList;
	}
	@Override
	protected void onPostExecute(List<AnnouncementVO> announcementList) {
		super.onPostExecute(announcementList);
		try {
			if(!StringUtils.isBlank(refreshTime))
				mListView.setRefreshTime(refreshTime);
			
			setLoadOldStyle(announcementList);
			
			// An empty non-null page hides the list only when the adapter holds nothing. A null
			// page returns with the views untouched.
			if(CollectionUtils.isEmpty(announcementList)){
				if(announcementList != null){
					if(announcementAdapter == null || announcementAdapter.getCount() == 0){
						mListView.setVisibility(View.GONE);
					} else{
						mListView.setVisibility(View.VISIBLE);
					}
				}
				return;
			}else{
				mListView.setVisibility(View.VISIBLE);
			}
			
			// 清除未阅读数量缓存
			clearNotReadCount(MessageCode.NEWS_ANNOUNCEMENT_DEVICE);
		
			// 向下加载
			if(LoadDirection.NEW.equals(searchType)){
				// A full refresh page replaces the whole list, while a shorter one goes in front
				// of the existing rows. For example, with NEWS_LOAD_SIZE of 10, 10 new rows
				// replace everything but 3 are prepended.
				if(announcementList.size() >= ConfigCons.NEWS_LOAD_SIZE){
					announcementAdapter.replaceAll(announcementList);
				}else{
					announcementAdapter.prependItems(announcementList);
				}
			}else{
				announcementAdapter.appendItems(announcementList);
			}
			announcementAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
}
