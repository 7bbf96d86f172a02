/*
 * Loads a page of news announcements for the list screen and merges it into the adapter. loadNews
 * picks a paging cursor from the adapter, the newest creation time for new items and the oldest
 * when loading more. It fetches up to NEWS_LOAD_SIZE items for the current city and records the
 * refresh time in preferences. notifyResult runs on the UI thread: it closes the loading dialog,
 * stops the list's indicator, updates paging, clears the news unread flag and replaces, prepends
 * or appends the items. The refreshTime field carries the time from the background step to the UI
 * step.
 */
package com.bravavex.app.setup.task;

import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.setup.AnnouncementAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.news.NewsNoticeDao;
import com.bravavex.app.domain.setup.AnnouncementVO;
import com.bravavex.app.remote.api.AnnouncementServer;
import com.bravavex.app.ui.setup.AnnouncementActivity;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * 
 * [读取新闻通知]任务
 *
 */
public class LoadNewsNoticeTask extends AsyncTask<Void, Object, List<AnnouncementVO>> {
	private AnnouncementActivity activity;
	private Long lastId=0L;
	private BaseApplication app;
	private AnnouncementServer newsService;
	private AnnouncementAdapter adapter;
	private LoadDirection loadMode;
	private String channel;
	private XListView listView;
	private String refreshTime;

	public LoadNewsNoticeTask(AnnouncementActivity activity, BaseApplication app, AnnouncementServer announceService,
			AnnouncementAdapter adapter, NewsNoticeDao newsNoticeDao, LoadDirection loadMode, String channel,
			ContentType category, XListView listView) {
		super();
		this.activity = activity;
		this.app = app;
		this.newsService = announceService;
		this.adapter = adapter;
		this.loadMode = loadMode;
		this.channel = channel;
		this.listView = listView;
	}
	
	/**
	 * [获取新闻通知 ]
	 */
	private List<AnnouncementVO> fetchNews(Long lastId) {
		return newsService.getAnnouncementList(
				channel, app.currentCity.getCode(), lastId, loadMode, ConfigCons.NEWS_LOAD_SIZE);
	}
	
	/**
	 * [从集合中去除未读消息]
	 */
	private void clearUnread(MessageCode messageCode) {
		// Removing this message code's entry from the application's status map clears its unread
		// marker.
		app.statusCodeMap.remove(Integer.valueOf(messageCode.getCode()));
		LogUtil.logErrorSimple("LoadNewsNoticeTask", "888888    announcementUnRead" + CollectionUtil.isEmpty( app.statusCodeMap.get(messageCode.getCode()) ) );
	}	
	
	
	/*
	 * [更新分页显示状态，如没数据不再加载等]
	 */
	private void updateListState(List<AnnouncementVO> newsList) {
		// Each load mode stops only its own indicator: pull-to-refresh for NEW, load-more
		// otherwise.
		if ( LoadDirection.NEW.equals(loadMode) ) {
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
		
		// Null means the fetch failed, so the load-more setting is left unchanged.
		if (newsList != null) {
			// A short older page means no more history: with a page size of 10, an OLD load
			// returning 7 items turns load-more off. A NEW load with at least one item turns it
			// back on, and an empty NEW load leaves it as it was.
			if ( LoadDirection.OLD.equals(loadMode) && newsList.size() < ConfigCons.NEWS_LOAD_SIZE )
				listView.setPullLoadEnable(false);
			else if( LoadDirection.NEW.equals(loadMode) && newsList.size() > 0 )
				listView.setPullLoadEnable(true);
		}
	}

	protected List<AnnouncementVO> loadNews(Void... params) {
		// Reset before choosing the cursor; the creation time taken from the adapter is what gets
		// sent as lastId.
		lastId=0L;
		List<AnnouncementVO> ret = null;
		try {
			if (LoadDirection.NEW.equals(loadMode)) {
				lastId =adapter.getLatestCreateTime();
			} else {
				lastId =adapter.getOldestCreateTime();
			}
			
			ret = fetchNews(lastId);
			
			LogUtil.logErrorSimple("LoadNewsNoticeTask" , "<<<<<<<<<<<<<<  AnnouncementVO " + ret.size());
			
			// Set only when the fetch and its log line succeed, so a failed load leaves
			// refreshTime null and notifyResult keeps the old label.
			refreshTime = DateUtil.nowDateTime();
			PreferenceUtil.saveRawString("_news_notice_refresh_time", refreshTime);
		} catch (Exception e) {
			LogUtil.logError("LoadNewsNoticeTask", "", e);
		}
		return ret;
	}

	protected void notifyResult(List<AnnouncementVO> ret) {
		super.onPostExecute(ret);
		// The dialog is closed before the try so it is dismissed even if updating the list throws.
		activity.closeLoadDialog();
		try {
			if (!StringUtil.isBlank(refreshTime))
				listView.setRefreshTime(refreshTime);

			LogUtil.logErrorSimple("LoadNewsNoticeTask", "############## 2222  " + loadMode);
			
			updateListState(ret);
			
			if (!CollectionUtil.isEmpty(ret)) {
				
				activity.notDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				
				//去除未读消息
				clearUnread(MessageCode.NEWS_ANNOUNCEMENT_DEVICE);

				// With a page size of 10, a NEW load of 10 items replaces the whole list, while a
				// NEW load of 3 puts those 3 in front of the existing ones; OLD loads always
				// append.
				if (LoadDirection.NEW.equals(loadMode)) {
					//返回满一页时替换全部数据，否则插入到前面
					if (ret.size()>=ConfigCons.NEWS_LOAD_SIZE) {
						adapter.replaceAll(ret);
					}else{
						adapter.prependItems(ret);
					}
				} else {
					adapter.appendItems(ret);
				}
				
				// Needed after every change above so the list redraws with the new adapter
				// contents.
				adapter.notifyDataSetChanged();
			} else if (ret != null) {
				// An empty result shows the no-data layout only when the adapter has nothing to
				// show; otherwise the existing items stay visible.
				if (adapter == null || adapter.getCount() == 0) {
					activity.notDataLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					activity.notDataLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("LoadNewsNoticeTask", "", e);
		}
	}

	@Override
	protected List<AnnouncementVO> doInBackground(Void... params) {
		return loadNews(params);
	}

	@Override
	protected void onPostExecute(List<AnnouncementVO> ret) {
		notifyResult(ret);
	}
}
