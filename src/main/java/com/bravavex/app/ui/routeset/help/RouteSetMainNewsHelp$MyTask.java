/*
 * Fills help.tagList with news tag categories in the background, then builds the screen on the UI
 * thread. The tags come from the application's mainRouteNews list, else from DataCacheUtil's
 * cache, else from the server. onPostExecute calls init and then setListener, so the adapters
 * exist only once tagList has been filled.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

class RouteSetMainNewsHelp$MyTask extends AsyncTask<Void, Integer, Integer>{

	private final RouteSetMainNewsHelp help;

	RouteSetMainNewsHelp$MyTask(RouteSetMainNewsHelp help) {
		super();
		this.help = help;
	}
		
	@Override
	protected Integer doInBackground(Void... params) {
		try {   
            Thread.sleep(200);  
        } catch (InterruptedException e) {   
            e.printStackTrace();  
        }
		if (CollectionUtils.isEmpty(help.baseApplication.mainRouteNews)) {
			List<MainRouteNews> newsList = DataCacheUtil.getNewsTypes(
					help.activity, help.baseApplication);
			if (!CollectionUtils.isEmpty(newsList)) {
				// The list is cleared only when a source returned items, so an empty cache or
				// server reply leaves the earlier tags in place.
				help.tagList.clear();
				help.tagList.addAll(newsList);
			}else{
				String userId = help.baseApplication.getUserInfo().getUserId();
				Long cityId = null;
				if (help.baseApplication.currentCity != null) {
					cityId = help.baseApplication.currentCity.getCode();
				}
				ResultVO<List<MainRouteNews>> vo = help.getNewsServer().getNewsTypes(
						userId, cityId);
				if(!CollectionUtils.isEmpty(vo.getResult())){
					help.tagList.clear();
					help.tagList.addAll(vo.getResult());
				}
			}
		} else {
			help.tagList.clear();
			help.tagList.addAll(help.baseApplication.mainRouteNews);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// init also runs when no tags were found; its setTagTextColor(0) then returns early,
		// because 0 is not below an empty adapter's count.
		help.init();
		help.setListener();
	}
	
}
