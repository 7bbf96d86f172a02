/*
 * Deletes one quick-publish item on the server in the background, then brings the local database
 * and the in-memory DataCacheUtil store into line with the server's answer. doInBackground runs
 * deleteItem, which returns a two-element list holding the numeric result code and the item. On
 * success only this item is removed locally. If the server reports the item as missing, the user's
 * whole list is fetched again and both stores are rebuilt from it. Any exception turns the result
 * into ResultCode.ERROR.
 */
package com.bravavex.app.publish.task;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.FastPublishItemDAO;
import com.bravavex.app.domain.post.FastPublishItem;
import com.bravavex.app.g.a.misc.FastPublishItemServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteFastPublishItemTask extends TaskExecutors{

	/**
	 * Database access object, built by getCache on first use and reused for the rest of the task.
	 */
	private FastPublishItemDAO cache;
	private Activity activity;
	private BaseApplication app;
	private FastPublishItem item;
	
	public DeleteFastPublishItemTask(Activity activity, BaseApplication app, FastPublishItem item){
		super(activity.getResources());
		this.activity = activity;
		this.app = app;
		this.item = item;
	}
	
	/**
	 * 获取数据库缓存
	 * @return FastPublishItemDAO
	 */
	private FastPublishItemDAO getCache(){
		if(cache==null){
			cache = new FastPublishItemDAO(AppDatabaseHelper.getInstance(activity));
		}
		return cache;
	}
	
	/**
	 * 删除
	 * @return
	 */
	@SuppressWarnings("unused")
	protected List<Object> deleteItem(Object... p){
		ResultCode resultCode = null;
		try {
			FastPublishItemServer service = new FastPublishItemServer(this.activity);
			resultCode = service.deleteItem(this.item);
			// The server is called first, so local copies change only after it has answered.
			if(ResultCode.SUCCESS.equals(resultCode)){
				getCache().deleteById(this.item.getId());
				DataCacheUtil.removeFastPublishItem(this.app, this.item);
			}else if(ResultCode.FAST_PUBLISH_ITEM_NOT_EXIST.equals(resultCode)){
				// The server says the item is already gone, so the local lists are out of date:
				// reload the user's full list, overwrite the database rows, then rebuild the
				// memory store by type.
				List<FastPublishItem> items = service.listItems(item.getUserId());
				getCache().saveItems(item.getUserId(), items);
				// refreshByType repeats this emptiness check, so an empty server list leaves the
				// memory store as it was.
				if(!CollectionUtils.isEmpty(items)){
					refreshByType(items);
				}
			}
		} catch (Exception e) {
			resultCode = ResultCode.ERROR;
			LogUtil.logError("DeleteFastPublishItemTask", "", e);
		}
		// Layout the caller reads: index 0 is the int value of the result code, index 1 the item
		// this task was asked to delete.
		List<Object> result = new ArrayList<Object>();
		result.add(resultCode.getValue());
		result.add(this.item);
		return result;
	}
	
	/**
	 * 根据item type分类加入缓存
	 * @param items
	 */
	protected void refreshByType(List<FastPublishItem> items){
		// Groups items by item type, keeping input order within each group. For example, types 1,
		// 2, 1 for items a, b, c give {1: [a, c], 2: [b]}, and each group is then put in its own
		// call.
		if(!CollectionUtils.isEmpty(items)){
			Map<Integer,List<FastPublishItem>> itemMap = new HashMap<Integer,List<FastPublishItem>>();
			for(FastPublishItem item : items){
				if(itemMap.get(item.getItemType())==null){
					itemMap.put(item.getItemType(), new ArrayList<FastPublishItem>());
				}
				itemMap.get(item.getItemType()).add(item);
			}
			// The whole store is cleared only after grouping and only when there is at least one
			// item to put back.
			DataCacheUtil.clearFastPublishItems(this.app);
			for(Integer itemType : itemMap.keySet()){
				DataCacheUtil.putFastPublishItems(this.app, itemType, itemMap.get(itemType), true);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteItem(params);
	}
}
