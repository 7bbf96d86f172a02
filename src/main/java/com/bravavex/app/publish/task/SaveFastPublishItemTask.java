/*
 * Adds one quick-publish item on the server in the background, then updates the local database and
 * the in-memory DataCacheUtil store. On success the item is saved to the database and added to the
 * memory store under its type with the last argument false, without clearing. If the server says
 * the item already exists, the user's list is fetched again, the database rows are overwritten and
 * memory is rebuilt by type, with true passed for each group. saveItem returns a two-element list
 * holding the int result code and the item; exceptions become ResultCode.ERROR.
 */
package com.bravavex.app.publish.task;

import android.annotation.SuppressLint;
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

@SuppressLint("UseSparseArrays")
public class SaveFastPublishItemTask extends TaskExecutors{

	/**
	 * Database access object, built by getCache on first use.
	 */
	private FastPublishItemDAO cache;
	private Activity activity;
	private BaseApplication app;
	private FastPublishItem item;
	
	public SaveFastPublishItemTask(Activity activity, BaseApplication app, FastPublishItem item){
		super(activity.getResources());
		this.item = item;
		this.activity = activity;
		this.app = app;
	}
	
	/**
	 * 获取数据库缓存
	 * @return FastPublishItemDAO
	 */
	private FastPublishItemDAO getCache(){
		if(cache==null){
			this.cache = new FastPublishItemDAO(AppDatabaseHelper.getInstance(activity));
		}
		return this.cache;
	}
	
	/**
	 * 保存
	 * @return
	 */
	@SuppressWarnings("unused")
	protected List<Object> saveItem(Object... p){
		ResultCode resultCode = null;
		try {
			FastPublishItemServer service = new FastPublishItemServer(this.activity);
			resultCode = service.addItem(this.item);
			if(ResultCode.SUCCESS.equals(resultCode)){
				getCache().saveItem(this.item);
				// A one-element list, because putFastPublishItems takes a list for a single type.
				List<FastPublishItem> items = new ArrayList<FastPublishItem>();
				items.add(this.item);
				DataCacheUtil.putFastPublishItems(this.app, this.item.getItemType(), items, false);
			}else if(ResultCode.FAST_PUBLISH_ITEM_EXIST.equals(resultCode)){
				// The server already holds this item, so the local copy is stale: reload the
				// user's whole list and rebuild both stores.
				List<FastPublishItem> items = service.listItems(this.item.getUserId());
				getCache().saveItems(this.item.getUserId(), items);
				// refreshByType repeats this check, so an empty list leaves the memory store
				// untouched.
				if(!CollectionUtils.isEmpty(items)){
					refreshByType(items);
				}
			}
		} catch (Exception e) {
			resultCode = ResultCode.ERROR;
			LogUtil.logError("SaveFastPublishItemTask", "", e);
		}
		// Index 0 is the int value of the result code, index 1 the item this task was asked to
		// save.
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
		// Groups by item type, e.g. types 3, 3, 5 give {3: [a, b], 5: [c]}. The store is cleared
		// only after grouping, then each group is put back.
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

	@Override
	protected Object doInBackground(Object[] params) {
		return saveItem(params);
	}
}
