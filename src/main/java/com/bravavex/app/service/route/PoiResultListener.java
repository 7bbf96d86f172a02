/*
 * Adapts AMap's POI keyword search callback to a ResultListener of PoiInfo lists, always reporting
 * request code 0. AMap code 0 maps to SUCCESS with the converted POIs, 27 to NETWORK_ERROR and any
 * other code to ERROR.
 */
package com.bravavex.app.service.route;

import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.gaode.GaodeMapUtil;

import java.util.ArrayList;
import java.util.List;

class PoiResultListener implements PoiSearch.OnPoiSearchListener {

    ResultListener<List<PoiInfo>> callback;

    public PoiResultListener(ResultListener<List<PoiInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int resultCode) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        try {
            ResultCode.SUCCESS.getValue();
            List<PoiInfo> poiInfos = null;
            int result;
            // Success with a null result or query still reports SUCCESS, with an empty list
            // substituted below.
            if (resultCode == 0) {
                result = ResultCode.SUCCESS.getValue();
                if (poiResult != null && poiResult.getQuery() != null) {
                    poiInfos = GaodeMapUtil.toPoiInfos(poiResult.getPois());
                }
            } else if (resultCode == 27) {
                result = ResultCode.NETWORK_ERROR.getValue();
            } else {
                result = ResultCode.ERROR.getValue();
            }
            if (callback != null) {
                // Outside the exception path callers always get a non-null list, so an empty list
                // can mean no matches as well as a failed search.
                if(poiInfos == null){
                    poiInfos = new ArrayList<PoiInfo>();
                }
                callback.onResult(0, result, poiInfos);
            }
        } catch (Exception e) {
            // An exception delivers a null list, unlike the normal path.
            if (callback != null) {
                callback.onResult(0, ResultCode.ERROR.getValue(), null);
            }
            LogUtil.logError(GaodeRouteService.logTag, "", e);
        }
    }
}
