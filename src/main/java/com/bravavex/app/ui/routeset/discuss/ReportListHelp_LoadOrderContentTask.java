/*
 * Loads one page of orders from the server in the background and hands it to the list adapter.
 * Before loading, when the user's location is in the current city, it measures each line station's
 * distance from the user and stores the nearest in helper.currStation. When the cities differ or
 * any step throws, the page is null.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 加载订单数据的异步操作(从服务器获取数据)
 */
class ReportListHelp_LoadOrderContentTask extends AsyncTask<Void, Integer, List<ReleaseOrder>> {

    final ReportListHelp helper;    //帮助类
    private LoadDirection searchType;//查询类型
    private Long maxId = 0L; //最小主键ID(旧的数据)，最大主键ID(新的数据)

    /**
     * 构造函数
     * @param helper 帮助类
     * @param searchType 查询类型
     */
    public ReportListHelp_LoadOrderContentTask(final ReportListHelp helper, LoadDirection searchType) {
        super();
        this.helper = helper;
        this.searchType = searchType;
    }
    
    @Override
    protected List<ReleaseOrder> doInBackground(Void... arg0) {
    	List<ReleaseOrder> response = null;
    	try
		{
			//如果定位成功，并且城市编码一致，则计算最近站点并加载订单
			if(helper.baseApplication.userLocation != null && helper.baseApplication.currentCity != null
					&& helper.baseApplication.currentCity.getCode().equals(helper.baseApplication.userLocation.getCurrCityCode()))
			{
				if(helper.baseApplication.userLocation != null)
	    		{
					double nowLng = helper.baseApplication.userLocation.getCurrLng();
					double nowLat = helper.baseApplication.userLocation.getCurrLat();
					for (BaseStation station : helper.lineStationList) {
						// Distances are written onto the shared station objects, so
						// helper.lineStationList keeps them after this task.
						station.setDistance(LocationUtil.calculateDistance(nowLng, nowLat, station.getLongitude(), station.getLatitude()));
					}
	    			
					// mindis 0 means no station has been picked yet. A later station replaces the
					// pick only if it is closer and at a positive distance. For example, distances
					// 500, 200, 0, 300 pick the 200 station: 0 fails the positive test and 300 is
					// farther.
					double mindis = 0L;
	    			for (BaseStation station: helper.lineStationList) {
	    				if(mindis == 0L || (mindis > station.getDistance() && station.getDistance() > 0L))
	    				{
	    					mindis = station.getDistance();
	    					helper.currStation = station;
	    				}
					}
	    		}
			
				//获取最大值
	            if(searchType.getValue() == 1) {
	                maxId = helper.adapter.getFirstId();
	            }else {
	                maxId = helper.adapter.getLastId();
	            }
	            
	            response = helper.getOrderList4Server(maxId, searchType);        	
			}
		} 
		catch (Exception e)
		{
			response = null;
			LogUtil.logError("PostFastPublishShowListHelp", "", e);
		}
		return response;
    }
    
    @Override
    protected void onPostExecute(List<ReleaseOrder> response) {
        super.onPostExecute(response);
        
        //如果列表没有数据
        if(helper.adapter.getCount() == 0 && CollectionUtil.isEmpty(response))
        {
            helper.showHideXListView(false);
        }else
        {
            helper.showHideXListView(true);
        }
        
        helper.adapter.setOrderList(response, searchType);
        helper.adapter.notifyDataSetChanged();
    }
}
