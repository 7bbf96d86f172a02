/*
 * Adds one traffic type for the user on the server in the background, then mirrors the outcome in
 * the local database and the app cache. On success the item is inserted locally and appended to
 * the cache. If the server answers that the type already exists, the user's full list is
 * downloaded again and replaces the local rows, and the cache too when the list is non-empty. The
 * result is a two-element list: the status value, then the same item.
 */
package com.bravavex.app.publish.task;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.TrafficTypeDAO;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.remote.api.TrafficTypeServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class SaveTrafficTypeTask extends TaskExecutors {

	private TrafficTypeItem item;
	
	private TrafficTypeServer trafficService;
	
	private Activity activity;

	private BaseApplication app;
	
	public SaveTrafficTypeTask(Activity activity, BaseApplication app, TrafficTypeItem item) {
		super(activity.getResources());
		
		this.item = item;
		this.activity = activity;
		this.app = app;
	}

	protected List<Object> saveTrafficType(Object... objs) {
		ResultCode statusCode;
		
		try {
			// The server object is kept in a field so the already-exists branch can reuse it for
			// the reload call.
			trafficService = new TrafficTypeServer(activity);
				
			statusCode = trafficService.addTrafficType(item);
			
			if (ResultCode.SUCCESS.equals(statusCode)) {
				//保存到本地
				TrafficTypeDAO trafficTypeDAO = new TrafficTypeDAO(AppDatabaseHelper.getInstance(activity));
				
				trafficTypeDAO.insert(item);
				
				// The cache call takes a list, so the single item is wrapped. The flag is false
				// here and true after a full reload.
				List<TrafficTypeItem> itemList = new ArrayList<TrafficTypeItem>();
				
				itemList.add(item);
				
				//保存到缓存
				DataCacheUtil.saveTrafficTypes(app, itemList, false);
			} else if (ResultCode.TRAVELTYPE_EXIST.equals(statusCode)) {
				//重新从服务器下载1次
				TrafficTypeDAO trafficTypeDAO = new TrafficTypeDAO(AppDatabaseHelper.getInstance(activity));
				
				// The whole list for the item's user is fetched again, so the local rows and the
				// cache follow the server after the duplicate answer.
				List<TrafficTypeItem> itemList = trafficService.getTrafficTypeList(item.getUserId());
				
				trafficTypeDAO.replaceByUser(app.getUserInfo().getUserId(), itemList);
				
				//保存到缓存
				if (!CollectionUtils.isEmpty(itemList)) {
					// The cache is only written when the download returned something, so an empty
					// or null list leaves the cached types as they were.
					DataCacheUtil.saveTrafficTypes(app, itemList, true);
				}
			}
		} catch (Exception e) {
			// Any failure in the server, database or cache steps becomes ERROR. The item is still
			// returned at index 1.
			statusCode = ResultCode.ERROR;
			LogUtil.logError("SaveTrafficTypeTask", "", e);
		}
		
		List<Object> result = new ArrayList<Object>();
		
		// Callers read the result by position: index 0 is the integer status and index 1 is the
		// submitted item.
		result.add(statusCode.getValue());
		result.add(item);
		
		return result;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return saveTrafficType(params);
	}

}
