/*
 * Loads one page of seat reports off the UI thread for a ReportListHelp, then applies it on the UI
 * thread. doInBackground takes a boundary id from the adapter and reads the local cache only when
 * the helper is still in cache mode and paging older. If the cache returns nothing, it falls back
 * to the server. onPostExecute stops the loading state, toggles the empty view and merges the rows
 * into the adapter. For rows that came from the cache, it may start one automatic NEW refresh and
 * a seat-status check. The task and the helper share the helper's isDBSearch and currPage fields,
 * reading and writing them.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.LoadVehicleSeatStatusTask;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载报告数据的异步操作(先从缓存，再从服务器获取数据)
 */
class LoadContentTask extends
        AsyncTask<Void, Integer, List<VehicleSeat>> {

    final ReportListHelp helper;    //帮助类
    private LoadDirection searchType;//查询类型
    /**
     * Paging cursor passed to the cache or server query: the adapter's first id for NEW, its last
     * id for OLD; the 0L start value is always overwritten before use.
     */
    private Long maxId = 0L; //最小主键ID(旧的数据)，最大主键ID(新的数据)

    /**
     * 构造函数
     * @param helper 帮助类
     * @param searchType 查询类型
     */
    public LoadContentTask(final ReportListHelp helper, LoadDirection searchType) {
        super();
        this.helper = helper;
        this.searchType = searchType;
    }
    
    @Override
    protected List<VehicleSeat> doInBackground(Void... arg0) {
    	List<VehicleSeat> response = null;
        try {
        	  //获取最大值
            if(LoadDirection.NEW.equals(searchType))
            {
                maxId = helper.adapter.getFirstId();
            }else
            {
                maxId = helper.adapter.getLastId();
            }
            
            // getReportList4DB sets isDBSearch to true and getReportList4Server sets it to false,
            // so after the first server fetch every later load skips the cache. Example: first OLD
            // load, cache empty, so the server is queried and isDBSearch becomes false.
            if(helper.isDBSearch && LoadDirection.OLD.equals(searchType)) //如果是从缓存查询，则先查询缓存
        	{
            	response = helper.getReportList4DB(maxId, searchType);
            	if(CollectionUtil.isEmpty(response))
                {
            		response = helper.getReportList4Server(maxId, searchType);
                }
            }else //否则从服务器端查询
            {
            	response = helper.getReportList4Server(maxId, searchType);
            }
            
            if(response != null && response.size() > 0)
            {
                // Only a non-empty result updates the stored refresh time that initXListView shows
                // next time.
                PreferenceUtil.saveRawString("_vehicle_report_refresh_time", DateUtil.nowDateTime());
            }
        } catch (Exception e) {
        	 // Any failure yields null, which onPostExecute handles like an empty result.
        	 response = null;
            LogUtil.logError("PostFastPublishShowListHelp", "", e);
        }
        return response;
    }

    /**
     * reloadContent and showList increment currPage before starting this task, so 1 means the
     * first load. When those rows came from the cache, currPage becomes 2 and reloadContent(NEW)
     * raises it to 3, so this branch cannot fire again.
     */
    private void autoLoadNewList() {
    	//通过缓存展开的列表内容不是最新的，所以需要自动增加一次新刷新
		if(helper.isDBSearch&&helper.currPage==1) {
			LogUtil.logErrorSimple("PostFastPublishShowListHelp", "自动加载新帖子...");
			helper.currPage++;//此次是内部发起的刷新置为第二页
			helper.reloadContent(LoadDirection.NEW);
		}
	}
    
    @Override
    protected void onPostExecute(List<VehicleSeat> response) {
        super.onPostExecute(response);

        //异步加载完毕
        helper.stopLoading(searchType, helper.isDBSearch, response, ConfigCons.POST_LOAD_SIZE);
        //保存操作记录
        helper.savePraiseOperate();
        
        //如果列表没有数据
        if(helper.adapter.getCount() == 0 && CollectionUtil.isEmpty(response))
        {
            // The empty view appears only when the adapter held nothing before this result and the
            // result itself is empty; the count is checked before addOrReplaceData runs.
            helper.showHideXListView(false);
        }else
        {
            helper.showHideXListView(true);
        }
        
        if(!CollectionUtil.isEmpty(response))
        {
            helper.adapter.addOrReplaceData(response, searchType);
            helper.adapter.notifyDataSetChanged();

            //判断如果是初次加载，则自动加载最新数据
            autoLoadNewList();
            
            // Only cached rows get a status check; locdStatCallBackListener then removes rows
            // whose status comes back as 0.
            if(helper.isDBSearch)
        	{
	    		List<Long> statIds = new ArrayList<Long>();
				for (VehicleSeat postVO : response) {
					statIds.add(postVO.getId());
				}
				
				//启动一个任务 - 更新坐位状态
				LoadVehicleSeatStatusTask gisTask = new LoadVehicleSeatStatusTask(helper.baseActivity, helper.baseApplication, helper.getVehicleStatServer(), statIds, helper.locdStatCallBackListener);
		    	gisTask.executeOnExecutor(TaskExecutors.EXECUTOR);
        	}
        }
    }//end onPostExecute...
}
