/*
 * Loads the user's traffic types by checking the in-memory DataCacheUtil store first, then the
 * local database, then the server. Data found in the database refills memory, and server data is
 * written to both the database and memory. doInBackground runs the lookup, and onPostExecute
 * passes the result to deliverResult. deliverResult notifies the listener even when the result is
 * null, then drops the task's activity reference.
 */
package com.bravavex.app.publish.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.TrafficTypeDAO;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.remote.api.TrafficTypeServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

public class LoadTrafficTypeTask extends AsyncTask{

	/**
	 * Built lazily by getCache from the application context.
	 */
	private TrafficTypeDAO cache;
	/**
	 * Server client, built lazily by getService.
	 */
	private TrafficTypeServer service;
	private Activity activity;
	private BaseApplication app;
	private String userId;
	private ResultListener<List<TrafficTypeItem>> listener;
	
	public LoadTrafficTypeTask(Activity activity,BaseApplication app,String userId, ResultListener<List<TrafficTypeItem>> listener){
		this.activity = activity;
		this.app = app;
		this.userId = userId;
		this.listener = listener;
	}
	
	/**
	 * 获取数据库缓存
	 * @return
	 */
	private TrafficTypeDAO getCache(){
		if(cache==null){
			cache = new TrafficTypeDAO(AppDatabaseHelper.getInstance(activity.getApplicationContext()));
		}
		return cache;
	}
	
	/**
	 * 获取服务访问
	 * @return
	 */
	private TrafficTypeServer getService(){
		if(service==null){
			service = new TrafficTypeServer(activity);
		}
		return service;
	}
	
	/**
	 * 缓存数据
	 * @param trafficTypes
	 */
	private void cacheTrafficTypes(List<TrafficTypeItem> trafficTypes){
		// Uses the field directly; loadTrafficTypes calls getCache before it ever reaches this
		// method, so the field is set by then.
		if(!CollectionUtils.isEmpty(trafficTypes)){
			try {
	            cache.replaceByUser(this.userId, trafficTypes);
            } catch (Exception e) {
    			LogUtil.logError("LoadTrafficTypeTask", "", e);
            }
		}
	}
	
	/**
	 * 加载
	 * @param p
	 * @return 行程类型列表
	 */
	@SuppressWarnings("unused")
	protected List<TrafficTypeItem> loadTrafficTypes(Void... p){
		List<TrafficTypeItem> trafficTypes = null;
		try {
			trafficTypes = DataCacheUtil.getTrafficTypes(this.app);
			// Memory is empty, so try the rows stored for this user.
			if(CollectionUtils.isEmpty(trafficTypes)){
				trafficTypes = getCache().queryByUser(this.userId);
				if(!CollectionUtils.isEmpty(trafficTypes)){
					DataCacheUtil.saveTrafficTypes(this.app, trafficTypes,true);
				}else{
					// Both memory and database are empty, so fetch from the server. The result
					// replaces this user's rows and, when not null, fills memory.
					trafficTypes = getService().getTrafficTypeList(this.userId);
					cacheTrafficTypes(trafficTypes);
					if(trafficTypes!=null){
						DataCacheUtil.saveTrafficTypes(this.app, trafficTypes,true);
					}
				}
			}
		} catch (Exception e) {
			// Any failure yields null, which is still passed to the listener.
			trafficTypes = null;
			LogUtil.logError("LoadTrafficTypeTask", "", e);
		}
		return trafficTypes;
	}
	
	/**
	 * 处理完成的结果
	 * @param trafficTypes
	 */
	protected void deliverResult(List<TrafficTypeItem> trafficTypes){
		super.onPostExecute(trafficTypes);
		// The listener is called with fixed 0, 0 arguments and whatever was loaded, including null
		// or an empty list.
		if(this.listener!=null){
			this.listener.onResult(0,0,trafficTypes);
		}
		// Cleared after delivery so the finished task no longer keeps the activity reachable; the
		// DAO and service were already built from it.
		this.activity = null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadTrafficTypes();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((List<TrafficTypeItem>)result);
	}
}
