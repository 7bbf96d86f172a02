/*
 * Builds operation-history records for station lookups and saves them through SaveOperateHisTask.
 * The constructor snapshots the city code and travel mode from the application. logRouteStation
 * and logStartStation use that snapshot to pick the operation type and start city, then pass the
 * record to submitLog. submitLog stamps the live city and travel mode and starts the save task.
 * Each public method catches and logs its own exceptions, and after release submitLog fails inside
 * its catch and saves nothing.
 */
package com.bravavex.app.service.log;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.domain.his.OperateLog;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.task.history.SaveOperateHisTask;
import com.bravavex.app.util.LogUtil;

/**
 * 操作日志帮助类
 */
public class OperateLogHelper {
    
    private static String tag = "OperateLogHelp";

    private Activity activity;
    private BaseApplication application;
    /**
     * Read only once in the constructor, so later changes to the application's current city or
     * route do not reach this field.
     */
    private Long cityCode;
    private int trafficWay;

    /**
     * Requires application.currentCity and currentRouteDetail to be set, because both are
     * dereferenced here.
     */
    public OperateLogHelper(Activity activity, BaseApplication application){
        this.activity = activity;
        this.application = application;
        this.cityCode = application.currentCity.getCode();
        this.trafficWay = application.currentRouteDetail.getTrafficWay();
    }
    
    public void start(){
    }

    public void submitLog(OperateLog log) {
        try {
            // Re-read from the application at submit time, so these may differ from the
            // startCityCode taken from the constructor snapshot.
            log.setCityCode(this.application.currentCity.getCode());
            log.setTravelWay(this.application.currentRouteDetail.getTrafficWay());
            // Starts SaveOperateHisTask on the shared TaskExecutors.EXECUTOR with this record.
            new SaveOperateHisTask(activity, application, log).executeOnExecutor(TaskExecutors.EXECUTOR);
        } catch (Exception e) {
            LogUtil.logError(tag, "", e);
        }
    }
    
    public void logRouteStation(RouteDetail routeDetail, BaseStation baseStation){
        try {
            // Stays 0 when the snapshot travel mode is neither bus nor subway, and the record is
            // still submitted with type 0.
            int operationType = 0;
            if(trafficWay == TravelWay.BUS.getCode()) {
                operationType = OperationType.SEARCH_LINE_BUS_LINE_STATION.getValue();
            } else if(trafficWay == TravelWay.SUBWAY.getCode()){
                operationType = OperationType.SEARCH_LINE_METRO_LINE_STATION.getValue();
            }
            OperateLog log = new OperateLog();
            log.setOptType(operationType);
            log.setRouteCode(routeDetail.getCode());
            log.setGoBackType(routeDetail.getGoBackType());
            log.setRouteName(routeDetail.getName());
            log.setStartCityCode(cityCode);
            // A null station still yields a route-only record with no start code, name or
            // coordinates.
            if(baseStation != null){
                log.setStartCode(baseStation.getCode());
                log.setStartName(baseStation.getName());
                log.setStartLng(baseStation.getLongitude());
                log.setStartLat(baseStation.getLatitude());
            }
            submitLog(log);
        } catch (Exception e) {
            LogUtil.logError(tag, "", e);
        }
    }
    
    public void logStartStation(String stationName){
        try {
            OperateLog log = new OperateLog();
            int operationType = 0;
            if(trafficWay == TravelWay.BUS.getCode()) {
                operationType = OperationType.SEARCH_LINE_BUS_STATION_START.getValue();
            } else if(trafficWay == TravelWay.SUBWAY.getCode()){
                operationType = OperationType.SEARCH_LINE_METRO_STATION_START.getValue();
            }
            log.setOptType(operationType);
            log.setStartCityCode(cityCode);
            log.setStartName(stationName);
            submitLog(log);
        } catch (Exception e) {
            LogUtil.logError(tag, "", e);
        }
    }
    
    public void release(){
        activity = null;
        application = null;
    }
}
