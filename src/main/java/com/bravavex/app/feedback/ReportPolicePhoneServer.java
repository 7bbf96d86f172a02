/*
 * Posts a report of a phone call, with calling and called numbers, vehicle, route, stop and
 * position, to /report/police/phone and returns an int status code. sendPolicePhone flattens the
 * ReportPolicePhone into string parameters and sends them through the inherited sendPostRequest.
 * On success it stores the id from the response map back into the caller's object. An empty map, a
 * missing id or any exception gives the ERROR value.
 */
package com.bravavex.app.feedback;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.report.ReportPolicePhone;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ReportPolicePhoneServer extends BaseServer
{
    public ReportPolicePhoneServer(Context context)
    {
        super(context);
    }

    /**
     * 提交报警电话信息
     * @param reportPhone
     */
    public int sendPolicePhone(ReportPolicePhone reportPhone)
    {
        // Holds the returned code: the server status on non-success, the SUCCESS value once an id
        // is stored, and the ERROR value otherwise.
        int status;
        try
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", reportPhone.getType() + "");

            params.put("userId", reportPhone.getUserId());
            params.put("upId", reportPhone.getUpId());

            params.put("busNo", reportPhone.getBusNo());

            params.put("callingPhone", reportPhone.getCallingPhone());
            params.put("calledPhone", reportPhone.getCalledPhone());

            // cityCode and routeCode must be set, since toString on null throws and the catch
            // turns that into ERROR; a null stationCode is instead sent as an empty string.
            params.put("cityCode", reportPhone.getCityCode().toString());
            params.put("travelWay", reportPhone.getTravelWay() + "");
            params.put("routeCode", reportPhone.getRouteCode().toString());
            params.put("goBackType", reportPhone.getGoBackType() + "");

            params.put("stationSeq", reportPhone.getStationSeq() + "");
            params.put("stationCode", reportPhone.getStationCode() == null ? "" : reportPhone.getStationCode().toString());
            params.put("stationName", reportPhone.getStationName());
            params.put("lng", reportPhone.getLng() + "");
            params.put("lat", reportPhone.getLat() + "");
            params.put("address", reportPhone.getAddress());

            ResultVO<?> res = sendPostRequest("/report/police/phone", params);

            // A non-success response returns the server's status unchanged.
            if(!res.isSuccess())
            {
                status = res.getStatus();
            }
            else
            {
                Map<String, Object> resultMap = (Map<String, Object>) res.getResult();
                if(CollectionUtils.isEmpty(resultMap))
                {
                    status = ResultCode.ERROR.getValue();
                }
                else
                {
                    // The id must already be a Long in the map; any other type throws
                    // ClassCastException, which the catch turns into ERROR.
                    Long preCalledId = (Long) resultMap.get("id");
                    if(preCalledId == null)
                    {
                        status = ResultCode.ERROR.getValue();
                    }
                    else
                    {
                        reportPhone.setId(preCalledId);
                        // Success returns the SUCCESS value rather than the server's status.
                        status = ResultCode.SUCCESS.getValue();
                    }
                }
            }}
        catch (Exception e)
        {
            LogUtil.logError("ReportPolicePhoneServer", "", e);
            status = ResultCode.ERROR.getValue();
        }

        return status;
    }
}
