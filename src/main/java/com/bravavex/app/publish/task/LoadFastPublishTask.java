/*
 * Loads the user's quick-publish items by looking in three places in turn: the in-memory
 * DataCacheUtil store for the given TimeSlot query, then the local database, then the server. Each
 * source that supplies data refills the ones checked before it. Database rows rebuild the memory
 * store, while server rows are written to both the database and memory. doInBackground runs the
 * lookup off the main thread, and onPostExecute hands the outcome to deliverResult, which notifies
 * the listener. A failure at any step yields null.
 */
package com.bravavex.app.publish.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.post.TimeSlot;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.FastPublishItemDAO;
import com.bravavex.app.domain.post.FastPublishItem;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.g.a.misc.FastPublishItemServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class LoadFastPublishTask extends AsyncTask{

	private FastPublishItemDAO cache;
	private Activity activity;
	private BaseApplication app;
	private String userId;
	private TimeSlot query;
	/**
	 * May be null, in which case the loaded items are simply not reported.
	 */
	private ResultListener<List<FastPublishItem>> listener;
	
	public LoadFastPublishTask(Activity activity, BaseApplication app, String userId, TimeSlot query, ResultListener<List<FastPublishItem>> listener){
		this.activity = activity;
		this.app = app;
		this.userId = userId;
		this.query = query;
		this.listener = listener;
	}
	
	/**
	 * 获取缓存控制
	 * @return FastPublishItemDAO
	 */
	private FastPublishItemDAO getCache(){
		if(cache==null){
			cache = new FastPublishItemDAO(AppDatabaseHelper.getInstance(activity));
		}
		return cache;
	}
	
	/**
	 * 缓存数据
	 * @param items
	 */
	private void cacheItems(List<FastPublishItem> items){
		// Null or empty lists are not written, so an empty server reply leaves existing database
		// rows in place; a database failure is only logged and the load goes on.
		if(!CollectionUtils.isEmpty(items)){
			try {
	            getCache().saveItems(userId,items);
            } catch (Exception e) {
    			LogUtil.logError("LoadFastPublishTask", "", e);
            }
		}
	}
	
	/**
	 * 加载
	 * @param p
	 * @return 快捷发布项列表
	 */
	@SuppressWarnings("unused")
	protected List<FastPublishItem> loadFastPublishItems(Void... p){
		List<FastPublishItem> fpItems = null;
		try {
			fpItems = DataCacheUtil.getFastPublishItems(this.app, this.query);
			// Nothing in memory for this query. The database lookup below is by user only, not by
			// query.
			if(CollectionUtils.isEmpty(fpItems)){
				fpItems = getCache().queryByUser(this.userId);
				if(!CollectionUtils.isEmpty(fpItems)){
					refreshByType(fpItems);
				}else{
					// Both memory and database are empty, so fetch from the server and fill both.
					fpItems = new FastPublishItemServer(this.activity).listItems(this.userId);
					cacheItems(fpItems);
					if(fpItems!=null){
						refreshByType(fpItems);
					}
				}
			}
		} catch (Exception e) {
			// Any failure returns null, which deliverResult treats as nothing to report.
			fpItems = null;
			LogUtil.logError("LoadFastPublishTask", "", e);
		}
		return fpItems;
	}
	
	/**
	 * 根据item type分类加入缓存
	 * @param items
	 */
	protected void refreshByType(List<FastPublishItem> items){
		// Groups by item type, clears the whole memory store, then puts each group back; e.g.
		// types 1, 2, 1 give two groups and two put calls.
		if(!CollectionUtils.isEmpty(items)){
			Map<Integer,List<FastPublishItem>> itemMap = new HashMap<Integer,List<FastPublishItem>>();
			for(FastPublishItem item : items){
				if(itemMap.get(item.getItemType())==null){
					itemMap.put(item.getItemType(), new ArrayList<FastPublishItem>());
				}
				itemMap.get(item.getItemType()).add(item);
			}
			DataCacheUtil.clearFastPublishItems(this.app);
			for(Integer itemType : itemMap.keySet()){
				DataCacheUtil.putFastPublishItems(this.app, itemType, itemMap.get(itemType), true);
			}
		}
	}
	
	/**
	 * 处理完成的结果
	 * @param fpList
	 */
	protected void deliverResult(List<FastPublishItem> fpList){
		// Calls the AsyncTask base method directly rather than the override below, so there is no
		// recursion.
		super.onPostExecute(fpList);
		// fpList only decides whether to notify; the listener receives a fresh read of the memory
		// store for this query. For example, if the database returned items for every time slot,
		// the listener gets only those the store returns for the query. A null or empty load means
		// no callback at all.
		if(this.listener!=null && !CollectionUtils.isEmpty(fpList)){
			this.listener.onResult(0,0,DataCacheUtil.getFastPublishItems(this.app, this.query));
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadFastPublishItems();
	}

	@Override
	protected void onPostExecute(Object result) {
		// doInBackground returns either the list or null, so this cast holds.
		deliverResult((List<FastPublishItem>)result);
	}
}
