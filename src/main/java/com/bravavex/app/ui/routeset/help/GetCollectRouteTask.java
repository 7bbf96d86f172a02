/*
 * Loads the collected lines for the helper's city from the database, writes them into the local
 * cache under the helper's city and travel way, and then, on the UI thread, appends them to the
 * helper's collectList and continues with loadLineHistory. It reads and writes the helper's
 * package-level fields directly, so the helper must already have baseApplication and cityCode set.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;

import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.UserUtil;
import com.bravavex.app.util.cache.LocalCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询线路集合
 *
 */

class GetCollectRouteTask extends AsyncTask<Void, Void, List<LineSearchHis>> {
	/**
	 * Owning helper; this task reads its city, travel way and DAO and updates its collect list.
	 */
	final RouteSetMainLineSearchHisHelp help;
	/**
	 * 构造函数
	 * @param help 搜索历史辅助类
	 */
	GetCollectRouteTask(RouteSetMainLineSearchHisHelp help) {
		this.help = help;
	}

	@Override
	protected List<LineSearchHis> doInBackground(Void... arg0) {
		
		String userId = help.baseApplication.getCurrUser().getUserId();
		if(UserUtil.isNotLogin(help.baseApplication.getCurrUser())){
			// A user who is not logged in queries with this fixed constant id instead of their
			// own.
			userId = "0000000000000000000000000000000";
		}
		List<LineSearchHis> result = help.getOftenRouteDAO().getCollects(userId,help.cityCode);

		// A null from the DAO becomes an empty list, so the cache save and the size() log in
		// onPostExecute always get a list.
		if(result == null){
			result = new ArrayList<LineSearchHis>();
		}
		//更新到本地
		LocalCacheUtil.saveCollectRouteList(help.baseApplication, help.cityCode, help.travelWay, result);
		
		return result;
	}

	@Override
	protected void onPostExecute(List<LineSearchHis> result) {
		super.onPostExecute(result);
		LogUtil.debug("RouteSetMainLineSearchHisHelp", "66666    GetCollectRouteTask  " + result.size());
		if (!CollectionUtil.isEmpty(result)) {
			if (help.collectList == null) {
				help.collectList = new ArrayList<LineSearchHis>();
			}
			// Results are appended to any list the helper already holds, not swapped in.
			help.collectList.addAll(result);
		}
		// History loading continues even when nothing was found, so the merged list is still
		// rebuilt and shown.
		help.loadLineHistory();
		
	}

}
