/*
 * Loads the list of route pager tabs for the current user from the local database on a background
 * thread. It then hands the list to a listener on the UI thread. doInBackground delegates to
 * loadInBackground, which seeds and saves five default tabs when nothing is stored yet.
 * onPostExecute delegates to showResult, which passes the list to the callback with both codes set
 * to 0, or passes null after any failure.
 */
package com.bravavex.app.setup.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao.main.RouteShowWayDAO;
import com.bravavex.app.domain.route.RoutePagerDetail;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.listener.ResultListener;

import java.util.List;

/**
 * [读取路线详情]
 */
public class MainRouteDetailLoadTask extends AsyncTask<Void, Void, List<RoutePagerDetail>>{
	/**
	 * Tag passed to the error log when loading fails.
	 */
	private final String logTag = "LoadMainRouteShowWayTask";
    private Activity activity;
    private BaseApplication app;
    private RouteShowWayDAO routeDao;
    private ResultListener<List<RoutePagerDetail>> callback;
    
    public MainRouteDetailLoadTask(Activity activity,BaseApplication app, ResultListener<List<RoutePagerDetail>> callback){
        this.activity = activity;
        this.callback = callback;
        this.app = app;
        // The DAO is built once per task from the shared database helper, using the activity as
        // context.
        routeDao = new RouteShowWayDAO(AppDatabaseHelper.getInstance(activity));
    }
    
    protected List<RoutePagerDetail> loadInBackground(Void... params){
    	try{
    		// Every user whose type code equals the default-user platform code shares the fixed
    		// all-zero id, so their tabs are read and saved under one key. Other users use their
    		// own id.
    		String userId = app.getUserInfo().getUserType() == ThirdPartyPlatform.DEFAULT_USER.getCode() ? "0000000000" : app.getUserInfo().getUserId();
    		
    		List<RoutePagerDetail> items =routeDao.getRoutePagers(userId);
    		// When the stored list is empty, five default tabs with ids and positions 1 to 5 are
    		// added in order. They are then saved, so later loads read them back instead of
    		// seeding again.
    		if(CollectionUtils.isEmpty(items)){
    			RoutePagerDetail routePagerDetail1 = new RoutePagerDetail(1, 0, 1, userId,"线路");
    			RoutePagerDetail routePagerDetail2 = new RoutePagerDetail(2, 0, 2, userId,"去哪儿");
    			RoutePagerDetail routePagerDetail3 = new RoutePagerDetail(3, 0, 3, userId,"附近");
    			RoutePagerDetail routePagerDetail4 = new RoutePagerDetail(4, 0, 4, userId, "站台");
    			RoutePagerDetail routePagerDetail5 = new RoutePagerDetail(5, 0, 5, userId, "地铁");
    			items.add(routePagerDetail1);
    			items.add(routePagerDetail2);
    			items.add(routePagerDetail3);
    			items.add(routePagerDetail4);
    			items.add(routePagerDetail5);
    			routeDao.saveRoutePagers(items,userId);
    		}
    		return items;
    	}catch(Exception e){
    		LogUtil.logError(logTag, "", e);
    	}
        
    	return null;
    }
 
    protected void showResult(List<RoutePagerDetail> result){
        super.onPostExecute(result);
        if(null != callback){
        	callback.onResult(0, 0, result);
        }
    }
    
    @Override
    protected List<RoutePagerDetail> doInBackground(Void... params){
    	return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(List<RoutePagerDetail> result){
    	showResult(result);
    }
    
}
