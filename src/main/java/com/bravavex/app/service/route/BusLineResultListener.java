/*
 * Adapts the AMap bus-line search callback to the app's ResultListener, reporting with the
 * requestCode given at construction. For a query by line id the result is converted to RouteDetail
 * models and only the first one is delivered. An AMap code of 0 means success, 27 is reported as
 * NETWORK_ERROR and any other code as ERROR. Conversion exceptions are logged and reported as
 * ERROR, and exceptions thrown by the caller's callback are caught in notifyResult so they do not
 * propagate into the search SDK.
 */
package com.bravavex.app.service.route;

import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.gaode.GaoDeRouteLogger;
import com.bravavex.app.gaode.GaodeMapUtil;

import java.util.List;

class BusLineResultListener implements BusLineSearch.OnBusLineSearchListener {

    private ResultListener<RouteDetail> callback;
    private int requestCode;

    public BusLineResultListener(int requestCode, ResultListener<RouteDetail> callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int resultCode) {
        try {
            // On success with a null result or query, the caller still gets code 0 with a null
            // detail, so callers must null-check the model.
            if (resultCode == 0) {
                if (busLineResult != null && busLineResult.getQuery() != null) {
                    GaoDeRouteLogger.logBusLineResult(busLineResult);
                    // 按关键词搜索
                    if (busLineResult.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {
                    } else if (busLineResult.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
                        // toRouteDetails may give null or an empty list; both are delivered as
                        // code 0 with a null detail.
                        List<RouteDetail> models = GaodeMapUtil.toRouteDetails(busLineResult);
                        LogUtil.logDebug("GaodeMapService", "根据Uid查询路线信息-高德  " + (models != null ? models.size() : 0));
                        if (CollectionUtils.isEmpty(models)) {
                            notifyResult(0, null);
                        } else {
                            // Only the first detail is passed on; further matches are dropped.
                            notifyResult(0, models.get(0));
                        }
                    }
                } else {
                    notifyResult(0, null);
                }
            } else {
                int result = ResultCode.ERROR.getValue();
                // 27 按网络错误处理
                notifyResult(resultCode == 27 ? ResultCode.NETWORK_ERROR.getValue() : result, null);
            }
        } catch (Exception e) {
            LogUtil.logError(GaodeRouteService.logTag, "解析查询线路返回值-高德 ", e);
            notifyResult(ResultCode.ERROR.getValue(), null);
        }
    }

    /**
     * Logs instead of rethrowing an exception from caller code, so it does not escape back into
     * the SDK listener call.
     */
    private void notifyResult(int result, RouteDetail model) {
        try {
            if (callback != null) {
                callback.onResult(requestCode, result, model);
            }
        } catch (Exception e) {
            LogUtil.logError(GaodeRouteService.logTag, "返回公交换乘规划结果-高德", e);
        }
    }

}
