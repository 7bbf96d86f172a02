/*
 * Saves a list of settings items to the local database in the background. It then reads back every
 * stored item, writes them to the data cache, and reports success as a Boolean to a listener on
 * the UI thread. The result is false for a null or empty input list, a failed save or any
 * exception, and true otherwise. The callback receives 0, 0 and that flag.
 */
package com.bravavex.app.setup.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * [保存设置项并读取所有设置内容]
 */
public class SetupItemSaveTask extends AsyncTask<Void, Void, Boolean>{
    private Activity activity;
    private BaseApplication app;
    private SetUpDAO setupDao;
    private List<SetUpItem> setupItems;
    
    private ResultListener<Boolean> callback;
    
    public SetupItemSaveTask(Activity activity,BaseApplication app,List<SetUpItem> setupItems,ResultListener<Boolean> callback){
        this.activity = activity;
        this.app = app;
        this.callback = callback;
        this.setupItems = setupItems;
        setupDao = new SetUpDAO(AppDatabaseHelper.getInstance(activity));
    }
    
    protected Boolean loadInBackground(Void... params){
    	Boolean bl = false;
    	try{
    		// Nothing is written when there are no items, so the callback gets false.
    		if(CollectionUtils.isEmpty(setupItems)){
    			return bl;
    		}else{
    			if(!setupDao.saveSetUpItems(setupItems)){
    				return bl;
    			}else{
    				// Reading all items back after the save caches the full stored set, not just
    				// the ones passed in. An empty read-back skips the cache but still counts as
    				// success.
    				List<SetUpItem> items = setupDao.getAllSetUpItems();
    				if(!CollectionUtils.isEmpty(items)){
    					DataCacheUtil.saveSetUpItems(app, items);
    				}
    			}
    		}
    		
    		
    		bl = true;
    	}catch(Exception e){
    		LogUtil.logError("LoadAllSetupItemListTask", "", e);
    	}
        
    	return bl;
    }
 
    protected void showResult(Boolean result){
        super.onPostExecute(result);
        
        // Exceptions thrown by the listener are caught and logged here.
        try{
        	if(null != callback){
            	callback.onResult(0, 0, result);
            }
        }catch(Exception e){
        	LogUtil.logError("LoadAllSetupItemListTask", "", e);
        }
    }
    
    @Override
    protected Boolean doInBackground(Void... params){
    	return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(Boolean result){
    	showResult(result);
    }
    
}
