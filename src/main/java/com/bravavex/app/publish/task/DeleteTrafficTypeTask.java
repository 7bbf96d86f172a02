/*
 * Deletes one traffic type on the server in the background, then updates the local table and the
 * in-memory DataCacheUtil copy to match. deleteTrafficType returns a two-element list: the int
 * result code and the traffic type passed in. On success only that row and that cache entry are
 * removed. When the server says the type does not exist, the list is fetched again and the stored
 * rows are replaced. Exceptions become ResultCode.ERROR.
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

public class DeleteTrafficTypeTask extends TaskExecutors{

	private TrafficTypeItem trafficType;
	private Activity activity;
	private BaseApplication app;
	
	public DeleteTrafficTypeTask(Activity activity,BaseApplication app,TrafficTypeItem trafficType){
		super(activity.getResources());
		this.trafficType = trafficType;
		this.activity = activity;
		this.app = app;
	}

	protected List<Object> deleteTrafficType(Object... p){
		ResultCode resultCode = null;
		try {
			TrafficTypeServer service = new TrafficTypeServer(this.activity);
			resultCode = service.deleteTrafficType(this.trafficType);
			if(ResultCode.SUCCESS.equals(resultCode)){
				// A fresh DAO is built in each branch; no database object is kept on the task.
				new TrafficTypeDAO(AppDatabaseHelper.getInstance(this.activity)).deleteById(trafficType.getId());
				DataCacheUtil.removeTrafficType(this.app, this.trafficType);
			}else if(ResultCode.TRAVELTYPE_NOT_EXIST.equals(resultCode)){
				// The list is fetched for the traffic type's user id, but replaceByUser on the
				// next line stores it under the logged-in user's id taken from the application.
				List<TrafficTypeItem> trafficTypes = service.getTrafficTypeList(this.trafficType.getUserId());
				new TrafficTypeDAO(AppDatabaseHelper.getInstance(this.activity)).replaceByUser(this.app.getUserInfo().getUserId(),trafficTypes);
				// The database replacement runs even for an empty list, but the memory copy is
				// overwritten only when the list has entries.
				if(!CollectionUtils.isEmpty(trafficTypes)){
					DataCacheUtil.saveTrafficTypes(this.app, trafficTypes,true);
				}
			}
		} catch (Exception e) {
			resultCode = ResultCode.ERROR;
			LogUtil.logError("DeleteTrafficTypeTask", "", e);
		}
		// Index 0 is the int value of the result code, index 1 the traffic type this task was
		// given.
		List<Object> result = new ArrayList<Object>();
		result.add(resultCode.getValue());
		result.add(this.trafficType);
		return result;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return deleteTrafficType(params);
	}
}
