/*
 * Loads a page of announcements in the background, merges it into the list adapter and drives the
 * pull-to-refresh list's header, footer and visibility. The load direction decides the cursor: NEW
 * starts from the adapter's latest create time and OLD from its oldest, and each page holds
 * ConfigCons.NEWS_LOAD_SIZE items. After a fetch the refresh time is saved to preferences. On the
 * UI thread, showResult sets the refresh label and updates the list state. It then either adds the
 * items and clears the announcement unread marker, or hides an empty list.
 */
package com.bravavex.app.setup.task;

import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.setup.AnnouncementVO;
import com.bravavex.app.adapter.setup.AnnouncementAdapter;
import com.bravavex.app.news.NewsNoticeDao;
import com.bravavex.app.remote.api.AnnouncementServer;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.ui.usermain.CorrelationWithMeActivity1;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * [加载消息 异步]
 */
public class NewsNoticeLoadTask extends AsyncTask<Void, Void, List<AnnouncementVO>>{
    private CorrelationWithMeActivity1 activity;
    private BaseApplication app;
    private LoadDirection loadMode;
    private XListView listView;
    private String category;
    private String lastRefreshTime;
    private AnnouncementServer newsService;
    private AnnouncementAdapter adapter;
    /**
     * Paging cursor, a create time taken from the adapter; reset to 0 at the start of each load.
     */
    private Long cursor = 0L;
 
    public NewsNoticeLoadTask(CorrelationWithMeActivity1 activity,BaseApplication app, AnnouncementServer newsService, AnnouncementAdapter adapter, NewsNoticeDao newsDao,
							  LoadDirection loadMode,String category, ContentType cursorType, XListView listView){
        this.activity = activity;
        this.app = app;
        this.newsService = newsService;
        this.adapter = adapter;
        this.loadMode = loadMode;
        this.category = category;
        this.listView = listView;
    }
 
    /**
     * Requests one page for the category in the current city, so app.currentCity must be set
     * before the task runs.
     */
    private List<AnnouncementVO> loadNews(Long cursor){
    	return newsService.getAnnouncementList(category, app.currentCity.getCode(), cursor, loadMode, ConfigCons.NEWS_LOAD_SIZE);
    }
    
    /**
     * Removing the code from the shared status map clears the unread marker. The activity then
     * recomputes its unread count.
     */
    private void markAnnouncementRead(MessageCode code) {
		app.statusCodeMap.remove(code.getCode());
		activity.setUnreadCount();
		LogUtil.logErrorSimple("LoadNewsNoticeTask", "888888    announcementUnRead"+CollectionUtils.isEmpty(app.statusCodeMap.get(code.getCode())));
    }
    
    /**
     * Stops whichever indicator matches the direction, even when the load failed and list is null.
     */
    private void updateListState(List<AnnouncementVO> list){
    	// 1. 设置列表头状态
    	if(LoadDirection.NEW.equals(loadMode)){
    		listView.stopRefresh();
    	}else{
    		listView.stopLoadMore();
    	}
    	
    	if(null!=list){
	        // 2. 设置列表尾部状态
	        if(LoadDirection.OLD.equals(loadMode) && list.size() < ConfigCons.NEWS_LOAD_SIZE){
	            listView.setPullLoadEnable(false);
	        }else if(LoadDirection.NEW.equals(loadMode) && list.size() > 0){
	        	listView.setPullLoadEnable(true);
	        }
    	}
    }
 
    protected List<AnnouncementVO> loadInBackground(Void... params){
    	// 1. 加载数据
        cursor = 0L;
        List<AnnouncementVO> list = null;
        
        try{
        	// The cursor comes from items already shown: the newest create time for a refresh, the
        	// oldest for a load-more.
        	if(LoadDirection.NEW.equals(loadMode)){
                cursor = adapter.getLatestCreateTime();
	        }else{
	            cursor = adapter.getOldestCreateTime();
	        }
	        
	        list = loadNews(cursor);
	        // The size is read right after the call, so a null result throws here. The error is
	        // logged and saving the refresh time is skipped.
	        LogUtil.logErrorSimple("LoadNewsNoticeTask", "<<<<<<<<<<<<<<  AnnouncementVO "+list.size());
	        // 2. 设置上次刷新时间
	        lastRefreshTime = DateUtils.nowDateTime();
	        // The refresh time is recorded only after a fetch that returned a list. Otherwise
	        // lastRefreshTime stays null, and showResult leaves the label unchanged.
	        PreferenceManager.saveRawString("_news_notice_refresh_time", lastRefreshTime);
        }catch(Exception e){
        	LogUtil.logError("LoadNewsNoticeTask", "", e);
        }
        
        return list;
    }
 
    protected void showResult(List<AnnouncementVO> list){
    	super.onPostExecute(list);
    	
    	try{
    		// 1. 设置刷新时间
    		if(!StringUtils.isBlank(lastRefreshTime)) listView.setRefreshTime(lastRefreshTime);
    		
    		LogUtil.logErrorSimple("LoadNewsNoticeTask", "############## 2222  "+loadMode);
    		// 2. 设置列表状态
    		updateListState(list);
    		// 3. 显示结果
    		if(CollectionUtils.isEmpty(list)){
    			if(null!=list){
	    			if(null!=adapter&&0!=adapter.getCount()){
	    				listView.setVisibility(View.VISIBLE);
	    			}else{
	    				listView.setVisibility(View.GONE);
	    			}
    			}
    		} else {
    			listView.setVisibility(View.VISIBLE);
    			
    			markAnnouncementRead(MessageCode.NEWS_ANNOUNCEMENT_DEVICE);
    			
    			// A refresh returning at least NEWS_LOAD_SIZE items replaces all adapter contents,
    			// and a shorter refresh is placed in front of the existing items. Older pages are
    			// appended at the end.
    			if(LoadDirection.NEW.equals(loadMode)){
    				if(list.size() >= ConfigCons.NEWS_LOAD_SIZE) {
						adapter.replaceAll(list);
					}else{
						adapter.prependItems(list);
					}
    			}else{
    				adapter.appendItems(list);
    			}
    			adapter.notifyDataSetChanged();
    		}
    	}catch(Exception e){
        	// Any failure while updating the views is logged and goes no further.
        	LogUtil.logError("LoadNewsNoticeTask", "", e);
        }
    }
    
    @Override
    protected List<AnnouncementVO> doInBackground(Void... params){
    	return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(List<AnnouncementVO> result){
    	showResult(result);
    }
}
