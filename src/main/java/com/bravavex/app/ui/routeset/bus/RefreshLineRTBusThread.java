/*
 * Background loop that drives real-time bus refreshes through the activity's handler. Each cycle
 * posts a reload message: what is 1 when refreshing the current station and 3 otherwise, and arg1
 * holds the search type. It then polls every 10 ms until restartRefresh() clears isSleep. After
 * that it posts one countdown message per second (what 10, arg1 = seconds left) for the interval
 * from getRTBusRefreshTime. The thread exits when the activity is destroyed, isRefreshLineBus is
 * false, stopRefresh() has been called, or the interval is zero or less. Each exit sets
 * BaseApplication.refreshIntervalSeconds to 0.
 */
package com.bravavex.app.ui.routeset.bus;

import android.os.Message;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.util.LogUtil;

/**
 * 实时公交刷新线程
 */
class RefreshLineRTBusThread extends Thread{

    private boolean isRefreshCurrStation;
    /**
     * Set true when run starts and cleared by stopRefresh(). The wait loop and the countdown check
     * it at every step.
     */
    private boolean runFlag = false;		//标识是否停止
    /**
     * True from the moment the reload message is posted until restartRefresh() clears it, which
     * lets the countdown start.
     */
    private boolean isSleep = false;
    private int searchType;	

    final AbstractRouteSetBusDetailActivity1 activity;
    
    public RefreshLineRTBusThread(AbstractRouteSetBusDetailActivity1 activity,boolean isRefreshCurrStation,int searchType){
        this.activity = activity;
        this.isRefreshCurrStation = isRefreshCurrStation;
        this.searchType = searchType;
    }
    
    public void restartRefresh(){
        isSleep = false;
    }

    @Override
    public void run(){
        if(activity.isDestroy){
            BaseApplication.refreshIntervalSeconds = 0;
            return ;
        }
        runFlag = true;
        while(activity.isRefreshLineBus && runFlag){
            try {
                if(activity.isDestroy){
                    BaseApplication.refreshIntervalSeconds = 0;
                    return ;
                }
                Message msg = new Message();
                msg.arg1 = searchType;
                if(isRefreshCurrStation){
                    msg.what = 1;
                }else{
                    msg.what=3;
                }
                activity.refreshLineRTBusHandler.sendMessage(msg);
                
                // A zero or negative interval for the current distance ends the thread rather than
                // starting a wait.
                int diss =activity.getRTBusRefreshTime(activity.currDis);
                if(diss<=0){
                    BaseApplication.refreshIntervalSeconds = 0;
                    return ;
                }
                
                // wait until restartRefresh() is called
                isSleep=true;
                while(activity.isRefreshLineBus && runFlag && isSleep){
                    if(activity.isDestroy){
                        BaseApplication.refreshIntervalSeconds = 0;
                        return ;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
                    }
                }
                
                if(activity.isDestroy){
                    BaseApplication.refreshIntervalSeconds = 0;
                    return ;
                }
                
                if(!activity.isRefreshLineBus||!runFlag){
                    BaseApplication.refreshIntervalSeconds = 0;
                    return;
                }
                
                // The interval is read again after the wait, because currDis may have changed in
                // the meantime.
                diss = activity.getRTBusRefreshTime(activity.currDis);
                if(diss<=0){
                    BaseApplication.refreshIntervalSeconds = 0;
                    return ;
                }
                
                // Set to 1 while the countdown runs; every exit path resets it to 0.
                BaseApplication.refreshIntervalSeconds =1;
               // Example: an interval of 5 sends ticks with arg1 5, 4, 3, 2, 1, one second apart.
               // The outer loop then posts the next reload message.
               for(int i=diss;i>0;i--){
                    if(activity.isDestroy){
                        BaseApplication.refreshIntervalSeconds = 0;
                        return ;
                    }
                    if(!activity.isRefreshLineBus||!runFlag){
                        BaseApplication.refreshIntervalSeconds = 0;
                        return;
                    }
                    Message refreshMsg = new Message();
                    refreshMsg.what = 10;
                    refreshMsg.arg1=i;
                    activity.refreshLineRTBusHandler.sendMessage(refreshMsg);
                    sleep(1000);
                }
            } catch (Exception e) {
                LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
            }
        }
        BaseApplication.refreshIntervalSeconds = 0;
        LogUtil.logErrorSimple("AbstractRouteSetBusDetailActivity1", "#### RefreshLineRTBusThread 停止加载实时公交....." + (activity.currCKRoute==null?"":activity.currCKRoute.getName()));
        return ;
    }

    public void stopRefresh() {
        runFlag = false;
        LogUtil.logErrorSimple("AbstractRouteSetBusDetailActivity1", "RefreshLineRTBusThread stopRefresh ...........");
    }
    
}
