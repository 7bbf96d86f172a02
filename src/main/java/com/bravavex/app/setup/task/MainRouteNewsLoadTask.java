/*
 * Fetches the home-page news tag types from the remote news service on a background thread. A
 * successful result is kept in the application's shared list, cached as JSON and passed to a
 * listener on the UI thread. loadInBackground picks a city code and calls the service. On a
 * successful, non-empty result it replaces app.mainRouteNews and saves an array of code/name
 * objects through DataCacheUtil. showResult reports the list with both codes 0, or null when the
 * call fails or returns nothing.
 */
package com.bravavex.app.setup.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao.main.RouteShowWayDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.g.a.news.MainNewsServer;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [读取主页新闻类型]
 *
 */
public class MainRouteNewsLoadTask extends AsyncTask<Void, Void, List<MainRouteNews>>{
	private final String logTag = "LoadMainRouteShowWayTask";
    private Activity activity;
    private BaseApplication app;
    private RouteShowWayDAO newsDao;
    private MainNewsServer mainRouteService;
    private ResultListener<List<MainRouteNews>> callback;
    
    public MainRouteNewsLoadTask(Activity activity,BaseApplication app, ResultListener<List<MainRouteNews>> callback){
        this.activity = activity;
        this.callback = callback;
        this.app = app;
        newsDao = new RouteShowWayDAO(AppDatabaseHelper.getInstance(activity));
    }
    
    /**
     * Creates the service lazily on first use and reuses it for later calls on the same task.
     */
    private MainNewsServer getService(){
    	if(null == mainRouteService){
    		mainRouteService = new MainNewsServer(activity);
    	}
    	return mainRouteService;
    }
    
    protected List<MainRouteNews> loadInBackground(Void... params){
    	try{
    		String userId = app.getUserInfo().getUserId();
    		// The city code prefers the currently selected city and falls back to the city from
    		// the user's location. It stays null when neither is set.
    		Long cityCode = null;
    		if(app.currentCity != null){
    			cityCode = app.currentCity.getCode();
    		}else if(app.userLocation != null){
    			cityCode = app.userLocation.getCurrCityCode();
    		}
    		ResultVO<List<MainRouteNews>> dto = getService().getNewsTypes(userId,cityCode);
    		if(dto != null && dto.isSuccess() && !CollectionUtils.isEmpty(dto.getResult())){
    			List<MainRouteNews> items = dto.getResult();
    			// The shared list is cleared and refilled only on a successful, non-empty
    			// response, so a failed fetch leaves the previous tags in place.
    			app.mainRouteNews.clear();
    			app.mainRouteNews.addAll(items);
    			
    			//保存新闻标签头文件
    			JSONArray newsArry = new JSONArray();
    			// Each tag becomes an object such as {"code": tagType, "name": tagName}, in the
    			// same order as the response.
    			for(MainRouteNews news:items){
    				JSONObject obj = new JSONObject();
    				obj.put("code", news.getNewsTagType());
    				obj.put("name", news.getTagName());
    				newsArry.put(obj);
    			}
    			String temp = newsArry.toString();
    			LogUtil.logErrorSimple(logTag, "=====================  "+temp);
    			DataCacheUtil.saveNewsTypes(activity, temp, app);
    			
    			return items;
    		}
    	}catch(Exception e){
    		// Errors from the network call, JSON building or caching are logged, and the task then
    		// returns null.
    		LogUtil.logError(logTag, "", e);
    	}
        
    	return null;
    }
 
    protected void showResult(List<MainRouteNews> result){
        super.onPostExecute(result);
        if(null != callback){
        	callback.onResult(0, 0, result);
        }
    }
    
    @Override
    protected List<MainRouteNews> doInBackground(Void... params){
    	return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(List<MainRouteNews> result){
    	showResult(result);
    }
    
}
