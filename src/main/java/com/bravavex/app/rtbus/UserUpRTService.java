/*
 * Posts a user's boarding record together with a current position and search type to the real-time
 * endpoint, then copies the response's "data" object field by field into a UserUpRTInfo. Any
 * failure, including missing or null inputs that throw, is logged and returns null.
 */
package com.bravavex.app.rtbus;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.car.UserUpRTInfo;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 上车实时业务
 *
 */
public class UserUpRTService extends BaseServer {

    /**
     * Tag shared by every log line in this class.
     */
    private String logTag = "UserUpRTServer";

    public UserUpRTService(Context context) {
        super(context);
    }

    /**
     * 获取用户上车实时服务消息
     */
    @SuppressWarnings("unchecked")
    public UserUpRTInfo queryUserUpInfo(UserUpDownVO upVO, Double lat, Double lng, int searchType, String address,
                                        Long maxTaskOrderId) {
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("userId", upVO.getUserId());
            params.put("upId", upVO.getId());
            params.put("busId", upVO.getBusId());
            // A null city or route code on the VO throws here and the method returns null through
            // the catch.
            params.put("cityCode", upVO.getCityCode().toString());
            params.put("routeCode", upVO.getRouteCode().toString());
            params.put("goBackType", upVO.getGoBackType() + "");
            params.put("stationSeq", upVO.getUpStationSeq() + "");
            params.put("downStationSeq", upVO.getDfDownStationSeq() + "");
            // lat and lng are boxed Doubles, so a null coordinate is sent as the text "null".
            params.put("lat", lat + "");
            params.put("lng", lng + "");
            params.put("searchType", searchType + "");
            params.put("upTime", upVO.getUpTime() + "");
            params.put("upSeq", upVO.getUpStationSeq() + "");
            params.put("address", address);
            // A missing maxTaskOrderId is sent as "0".
            params.put("maxTaskOrderId", maxTaskOrderId == null ? "0" : maxTaskOrderId.toString());
            LogUtil.logDebug(logTag, "上车站点：" + upVO.getUpStationSeq() + " " + upVO.getUpStationName() + "下车站点："
                    + upVO.getDfDownStationSeq() + " " + upVO.getDfDownStationName() + " 上车时间：" + upVO.getUpTime());
            ResultVO resultVO = this.sendPostRequest4RT("/rtbus/user/currUpInfo", params);

            if (resultVO == null || !resultVO.isSuccess() || resultVO.getResult() == null) {
                return null;
            }
            LogUtil.logDebug(logTag, resultVO.getResult().toString());
            Map<String, Object> result = (Map<String, Object>) resultVO.getResult();
            // If the result has no "data" object, the first get below throws and the method
            // returns null through the catch.
            Map<String, Object> rtinfo = (Map<String, Object>) result.get("data");
            UserUpRTInfo upRTInfo = new UserUpRTInfo();
            upRTInfo.setRouteCode(this.getLongResultVal(rtinfo.get("routeCode")));
            upRTInfo.setGoBackType(this.getIntegerResultVal(rtinfo.get("goBackType")));
            upRTInfo.setBusId(this.getStringResultVal(rtinfo.get("busId")));
            upRTInfo.setBusNo(this.getStringResultVal(rtinfo.get("busNo")));
            // waittime and distance are read as longs here, whereas the RTBusService parsers read
            // waittime as an integer and distance as a double.
            upRTInfo.setWaittime(this.getLongResultVal(rtinfo.get("waittime")));
            upRTInfo.setDistance(this.getLongResultVal(rtinfo.get("distance")));
            upRTInfo.setSurplusStationCount(this.getDoubleResultVal(rtinfo.get("surplusStationCount")));
            upRTInfo.setSeat(this.getIntegerResultVal(rtinfo.get("seat")));
            upRTInfo.setDataType(this.getIntegerResultVal(rtinfo.get("dataType")));
            upRTInfo.setStationSeq(this.getIntegerResultVal(rtinfo.get("stationSeq")));
            upRTInfo.setStationState(this.getIntegerResultVal(rtinfo.get("stationState")));
            // stationCode is converted to a long here, while RTBusService keeps the same key as a
            // string.
            upRTInfo.setStationCode(this.getLongResultVal(rtinfo.get("stationCode")));
            upRTInfo.setStationName(this.getStringResultVal(rtinfo.get("stationName")));
            upRTInfo.setLng(this.getDoubleResultVal(rtinfo.get("lng")));
            upRTInfo.setLat(this.getDoubleResultVal(rtinfo.get("lat")));
            upRTInfo.setCurrStationName(this.getStringResultVal(rtinfo.get("currStationName")));
            upRTInfo.setCurrStationSeq(this.getIntegerResultVal(rtinfo.get("currStationSeq")));
            upRTInfo.setNextStationName(this.getStringResultVal(rtinfo.get("nextStationName")));
            upRTInfo.setNextStationSeq(this.getIntegerResultVal(rtinfo.get("nextStationSeq")));
            upRTInfo.setUpStatus(this.getIntegerResultVal(rtinfo.get("upStatus")));
            upRTInfo.setTaskFlag(this.getIntegerResultVal(rtinfo.get("taskFlag")));


            return upRTInfo;
        } catch (Exception e) {
            LogUtil.logDebugWithThrowable(logTag, "", e);
        }

        return null;
    }

}
