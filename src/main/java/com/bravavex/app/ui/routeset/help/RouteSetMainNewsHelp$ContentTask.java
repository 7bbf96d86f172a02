/*
 * Loads one batch of news items for a chosen tag off the UI thread and applies it to the owning
 * help object. doInBackground takes the id range from what the adapter already shows. It then uses
 * the tag's list in help.listMap, or the local database, or the server, and drops to the server
 * when the database has nothing. onPostExecute ignores the result if another tag is now selected.
 * Otherwise it stops the pull indicators, merges server items into listMap, may show a timed count
 * banner and passes the items to the adapter.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.news.NewsDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.List;

class RouteSetMainNewsHelp$ContentTask extends
		AsyncTask<Void, Integer, ResultVO<List<NewsDetail>>> {

	private final RouteSetMainNewsHelp help;
	private LoadDirection         searchType;
	private MainRouteNews         selectTag;
	/**
	 * Overwritten in doInBackground with the adapter's first and last ids, so the server request
	 * carries the range already on screen.
	 */
	private Long                  maxValue=0l;
	private Long                  minValue=0l;
	/**
	 * True only for loads started by picking a tag; cleared in doInBackground when both the cache
	 * and the database are empty, so onPostExecute then treats the result as fresh server data.
	 */
	private boolean				  isDBsearch;
	
	
	public RouteSetMainNewsHelp$ContentTask(RouteSetMainNewsHelp help, LoadDirection searchType, MainRouteNews selectTag, boolean isDBsearch) {
		super();
		this.help = help;
		this.searchType = searchType;
		this.selectTag=selectTag;
		this.isDBsearch=isDBsearch;
	}

	@Override
	protected ResultVO<List<NewsDetail>> doInBackground(Void... params) {
		try {
			String userId = help.baseApplication.getUserInfo().getUserId();
			int tagType = selectTag.getNewsTagType();
			maxValue = help.newsAdapter.getFirstId();
			minValue = help.newsAdapter.getLastId();
			// Stays null when no current city is set, and is passed on as null.
			Long cityId = null;
			if (help.baseApplication.currentCity != null) {
				cityId = help.baseApplication.currentCity.getCode();
			}
			ResultVO<List<NewsDetail>> vo = null;
			if(isDBsearch){
				// Sources are tried in order: the in-memory list for this tag type, then the
				// database, and the server only when both are null or empty.
				List<NewsDetail> dbList = help.listMap.get(selectTag.getNewsTagType());
				if (CollectionUtils.isEmpty(dbList)) {
					vo = help.getNewsDetailList4DB(selectTag.getNewsTagType());
					if(vo == null || CollectionUtils.isEmpty(vo.getResult())){
						isDBsearch = false;
						// The post-increment sends the current count and then bumps it. After a
						// tag change resets allCount to 0, the first request sends 0 and the next
						// sends 1.
						vo = help.getNewsDetailListServer(userId, cityId, tagType, maxValue, minValue, searchType.getValue(), help.pagerSize, help.allCount++);
					}
				} else {
					// A cached list is wrapped as-is and isDBsearch stays true, so onPostExecute
					// does not add it to listMap a second time.
					vo = new ResultVO<List<NewsDetail>>();
					vo.setResult(dbList);
				}
			}else{
				vo = help.getNewsDetailListServer(userId, cityId, tagType, maxValue, minValue, searchType.getValue(), help.pagerSize, help.allCount++);
			}
			// The refresh time is stored only when a NEW load returned items; onPostExecute reads
			// it back for the list.
			if(vo != null && !CollectionUtils.isEmpty(vo.getResult()) && LoadDirection.NEW.equals(searchType)){
				PreferenceManager.saveRawString(RouteSetMainNewsHelp.NEWS_REFRESH_TIME_KEY, DateUtil.nowDateTime());
			}
			return vo;
		} catch (Exception e) {
			// On any exception the task yields null, and onPostExecute then only stops the
			// indicators and updates the empty view.
			LogUtil.logError("RouteSetMainNewsHelp", "", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(ResultVO<List<NewsDetail>> result) {
		super.onPostExecute(result);
		// Compares tag types, so a late result for a tag the user has left is dropped; it does not
		// even stop the indicators.
		if(selectTag.getNewsTagType() == help.mSelectTag.getNewsTagType()){
			if(result != null &&!CollectionUtils.isEmpty(result.getResult()) 
					&& LoadDirection.NEW.equals(searchType)){
				help.xListView.setRefreshTime(PreferenceManager.getRawString(RouteSetMainNewsHelp.NEWS_REFRESH_TIME_KEY));
			}
			if (result != null && result.getResult() != null) {
				List<NewsDetail> newsDetailVOList = result.getResult();
				help.stopLoading(searchType, false, newsDetailVOList, help.pagerSize);
				if(!isDBsearch&&!CollectionUtils.isEmpty(newsDetailVOList)){
					List<NewsDetail> dbList = help.listMap.get(selectTag.getNewsTagType());
					// A NEW load, or a tag with no cached list, replaces the cached list; an OLD
					// page is appended to the existing one.
					if(CollectionUtils.isEmpty(dbList)||LoadDirection.NEW.equals(searchType)){
						help.listMap.put(selectTag.getNewsTagType(), newsDetailVOList);
					}else{
						dbList.addAll(newsDetailVOList);
					}
				}
				
				if(!CollectionUtils.isEmpty(newsDetailVOList)&&!isDBsearch && LoadDirection.NEW.equals(searchType)){
					help.infoText.setText("为您推荐了" + newsDetailVOList.size() + "条最新微博头条");
					help.infoText.setVisibility(View.VISIBLE);
					// The banner countdown is three ShowThread ticks of one second each. If a
					// ShowThread is already running it picks up the new value, so no second thread
					// is started.
					help.time = 3;
					if(help.isStopShowThread){
						help.isStopShowThread = false;
						new ShowThread(help).start();
					}
				}

				if (help.newsAdapter != null) {
					help.newsAdapter.addNews(newsDetailVOList,searchType,selectTag);
					help.newsAdapter.notifyDataSetChanged();
					help.showHideXListView();
				}
				
			}else{
				// A null result or null list changes no data; it only stops the indicators and
				// refreshes the no-data layout.
				help.stopLoading(searchType, false, null, help.pagerSize);
				help.showHideXListView();
			}
		}
	}

}
