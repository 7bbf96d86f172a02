/*
 * Sends one operation-log entry to the server and reports back only a status code. It flattens an
 * OperateLog into form parameters, posts them to the add endpoint, and maps a missing response or
 * any exception to the ERROR code.
 */
package com.bravavex.app.server.operatelog;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.his.OperateLog;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class OperateLogServer extends BaseServer {

    public OperateLogServer(Context context) {
        super(context);
    }

    /**
     * Most fields are passed to getStringVal together with a default: "0" for codes, types and
     * most coordinates, and "" for names, addresses and text. The latitudes differ: currLat and
     * startLat default to "" while endLat defaults to "0". userId, upId, busNo and busId are put
     * without a default, so null values stay null in the map.
     */
    private Map<String, String> buildParams(OperateLog operateLog) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("optType", "" + operateLog.getOptType());
        params.put("userId", operateLog.getUserId());
        params.put("currCityCode", this.getStringVal(operateLog.getCurrCityCode(), "0"));
        params.put("currAddress", this.getStringVal(operateLog.getCurrAddress(), ""));
        params.put("currLng", this.getStringVal(operateLog.getCurrLng(), "0"));
        params.put("currLat", this.getStringVal(operateLog.getCurrLat(), ""));

        params.put("cityCode", this.getStringVal(operateLog.getCityCode(), "0"));
        params.put("travelWay", this.getStringVal(operateLog.getTravelWay(), "0"));
        params.put("routeCode", this.getStringVal(operateLog.getRouteCode(), "0"));
        params.put("routeName", this.getStringVal(operateLog.getRouteName(), ""));
        params.put("goBackType", this.getStringVal(operateLog.getGoBackType(), "0"));

        params.put("startCityCode", this.getStringVal(operateLog.getStartCityCode(), "0"));
        params.put("startCode", this.getStringVal(operateLog.getStartCode(), "0"));
        params.put("startName", this.getStringVal(operateLog.getStartName(), ""));
        params.put("startAddress", this.getStringVal(operateLog.getStartAddress(), ""));
        params.put("startLng", this.getStringVal(operateLog.getStartLng(), "0"));
        params.put("startLat", this.getStringVal(operateLog.getStartLat(), ""));

        params.put("endCityCode", this.getStringVal(operateLog.getEndCityCode(), "0"));
        params.put("endCode", this.getStringVal(operateLog.getEndCode(), "0"));
        params.put("endName", this.getStringVal(operateLog.getEndName(), ""));
        params.put("endAddress", this.getStringVal(operateLog.getEndAddress(), ""));
        params.put("endLng", this.getStringVal(operateLog.getEndLng(), "0"));
        params.put("endLat", this.getStringVal(operateLog.getEndLat(), "0"));

        params.put("targetUserId", this.getStringVal(operateLog.getTargetUserId(), ""));
        params.put("sourceId", this.getStringVal(operateLog.getSourceId(), ""));

        params.put("content", this.getStringVal(operateLog.getContent(), ""));
        params.put("remark", this.getStringVal(operateLog.getRemark(), ""));

        params.put("upId", operateLog.getUpId());
        params.put("busNo", operateLog.getBusNo());
        params.put("busId", operateLog.getBusId());

        return params;
    }

    /**
     * Returns the server's status, or ResultCode.ERROR's value when no response arrives or when
     * building or sending throws, for example on a null operateLog. The initial 0 is always
     * overwritten on both paths.
     */
    public int addOperateLog(OperateLog operateLog) {
        int status = 0;

        try {
            Map<String, String> params = this.buildParams(operateLog);

            ResultVO<String> resultVO = this.sendPostRequest("/operateLog/add", params);

            if (resultVO == null) {
                status = ResultCode.ERROR.getValue();
            } else {
                status = resultVO.getStatus();
            }
        } catch (Exception e) {
            LogUtil.error("OperateLogServer", "", e);
            status = ResultCode.ERROR.getValue();
        }

        return status;
    }

}
