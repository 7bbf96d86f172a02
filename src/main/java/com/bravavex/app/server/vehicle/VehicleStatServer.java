/*
 * Posts crowding reports for a vehicle and fetches report lists and per-report statuses, turning
 * each map-shaped reply row into a VehicleSeat. reportSeat returns a plain status int, falling
 * back to ERROR when there is no response or an exception is thrown. The two query methods instead
 * return null in those cases, and otherwise a ResultVO that carries the server status plus a list
 * that is non-null on success. Every request adds systemType "1" and the device id, and
 * querySeatReports hands each row to parseVehicleSeat.
 */
package com.bravavex.app.server.vehicle;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拥挤上报Server
 */
public class VehicleStatServer extends BaseServer {

	public VehicleStatServer(Context context) {
		super(context);
	}
	
	/**
	 * 上报拥挤情况
	 * @param vehicleSeat
	 * @return
	 */
	public int reportSeat(VehicleSeat vehicleSeat){
		// Starts as ERROR so that any early exit reports failure.
		int status = ResultCode.ERROR.getValue();
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("reportType",vehicleSeat.getReportType()+""); //上报类型
			paramsMap.put("userId",vehicleSeat.getUserId());  //用户编号
			paramsMap.put("upId",vehicleSeat.getUpId());
			paramsMap.put("busId",vehicleSeat.getBusId()); //车辆id
			paramsMap.put("busNo",vehicleSeat.getBusNo()); //车辆编号
			// A null city code or route code makes toString throw, and the catch below turns that
			// into ERROR.
			paramsMap.put("cityCode", vehicleSeat.getCityCode().toString()); //城市编号
			paramsMap.put("travelWay",vehicleSeat.getTravelWay()+""); //出行方式
			paramsMap.put("routeCode",vehicleSeat.getRouteCode().toString()); //线路编号
			paramsMap.put("goBackType",vehicleSeat.getGoBackType()+""); //上下行
			
			// A null station code is sent as "0", while a null current station code is sent as an
			// empty string.
			paramsMap.put("stationCode",vehicleSeat.getStationCode()==null?"0":vehicleSeat.getStationCode().toString()); //站点编号
			
			paramsMap.put("seat", vehicleSeat.getSeat()+""); //拥挤度等级
			paramsMap.put("count",vehicleSeat.getCount()+""); //人数
			paramsMap.put("currStationCode",vehicleSeat.getCurrStationCode()==null?"":vehicleSeat.getCurrStationCode().toString()); //当前站点编号
			LogUtil.logDebug("VehicleStatServer", "<<<<<<<<<<<<<<<<<<<< StationCode =  " + vehicleSeat.getStationCode() + "  CurrStationCode=   " + vehicleSeat.getCurrStationCode());
			paramsMap.put("lng", vehicleSeat.getLng() + ""); //经度
			paramsMap.put("lat", vehicleSeat.getLat() + ""); //纬度
			paramsMap.put("address", vehicleSeat.getAddress());   //实时信息地点
			paramsMap.put("content", vehicleSeat.getContent()); //实时情况描述
			paramsMap.put("explain", vehicleSeat.getExplain()); //描述信息
			
			// The system type is always sent as "1", the same in all three requests.
			paramsMap.put("systemType", "1");
			paramsMap.put("deviceId", vehicleSeat.getDeviceId());
			
			paramsMap.put("imageId", vehicleSeat.getImageId()); //图片编号
			
			ResultVO<?> resultVO = sendPostRequest("/stat/vehicle/seat", paramsMap);
			// With no response the status stays ERROR; otherwise the server's status is returned
			// unchanged, whether it means success or failure.
			if(resultVO == null){
				status = ResultCode.ERROR.getValue();
			}else{
				status = resultVO.getStatus();
			}
		} catch (Exception e) {
			LogUtil.logInfo("VehicleStatServer", "", e);
			status = ResultCode.ERROR.getValue();
		}
		return status;
	}
	
	/**
	 * 获取拥挤情况上报信息
	 * @param currVehicleSeat 当前上报信息
	 * @param minValue 最大值
	 * @param pageSize 数据行数
	 * @param queryMode 查询类型
	 * @return
	 */
	public ResultVO<List<VehicleSeat>> querySeatReports(VehicleSeat currVehicleSeat,Long minValue,int pageSize,int queryMode)
	{
		// Null signals no response or an exception; a non-null value always carries the server
		// status.
		ResultVO<List<VehicleSeat>> result = null;
		
		try{
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userId", currVehicleSeat.getUserId());                                           //用户编号
			// A null city code or route code throws here, and the catch returns null.
			paramsMap.put("cityCode", currVehicleSeat.getCityCode().toString());                            //城市编号
			paramsMap.put("travelWay", currVehicleSeat.getTravelWay()+"");                                  //出行方式
			paramsMap.put("routeCode", currVehicleSeat.getRouteCode().toString());                          //线路编号
			paramsMap.put("goBackType", currVehicleSeat.getGoBackType()+"");                                //上下行
             
			// The minValue argument is sent under the key "maxValue", and null becomes "0".
			paramsMap.put("maxValue", minValue==null?"0":minValue.toString());                              //最大值
			paramsMap.put("pageSize", pageSize+"");                                                         //数据行数
			// queryMode is sent to the server under the key "searchType".
			paramsMap.put("searchType", queryMode + "");
			
			paramsMap.put("systemType", "1");
			paramsMap.put("deviceId", currVehicleSeat.getDeviceId());
			
			ResultVO<?> resultVO = sendPostRequest("/stat/vehicle/seatReport/list", paramsMap);
			if(resultVO == null){
				result = null;
			}else{
				result = new ResultVO<List<VehicleSeat>>();
				result.setStatus(resultVO.getStatus());
				// Same handling as in queryRouteLines: success with no payload becomes ERROR, and
				// a missing or empty "data" list becomes an empty list.
				if(resultVO.isSuccess()){
					if(resultVO.getResult() == null){
						result.setStatus(ResultCode.ERROR);
					}else{
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>)resultVO.getResult()).get("data");
						if(CollectionUtils.isEmpty(list)){
							result.setResult(new ArrayList<VehicleSeat>());
						}else{
							List<VehicleSeat> vehicleSeatList = new ArrayList<VehicleSeat>();
							for(Map<String, Object> map : list){
								vehicleSeatList.add(parseVehicleSeat(map));
							}
							result.setResult(vehicleSeatList);
						}
				    }
				}
			}
			
		}catch(Exception e)
		{
			LogUtil.logInfo("VehicleStatServer", "", e);
			result = null;
		}
		
		return result;
	}
	
	
	/**
	 * 获取拥挤情况上报状态
	 * @param userId 用户编号
	 * @param cityCode 城市编号
	 * @param idList 上报编号列表
	 * @param deviceId
	 * @return
	 */
	public ResultVO<List<VehicleSeat>> querySeatReportStatus(String userId,Long cityCode,List<Long> idList,String deviceId)
	{
		ResultVO<List<VehicleSeat>> result = null;
		
		try{
			// Joins the ids with a trailing colon, so [5, 9] builds "5:9:".
			StringBuffer codeBuffer = new StringBuffer();
			for(Long st : idList){
				codeBuffer.append(st+":");
			}
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userId", userId);                                           //用户编号
			paramsMap.put("cityCode", cityCode.toString());                            //城市编号
			// Drops the last colon, so "5:9:" becomes "5:9". An empty id list makes the end index
			// -1, which throws, and the catch returns null.
			paramsMap.put("data", codeBuffer.substring(0, codeBuffer.length()-1));
			
			paramsMap.put("systemType", "1");
			paramsMap.put("deviceId", deviceId);
			
			ResultVO<?> resultVO = sendPostRequest("/stat/vehicle/seatReport/status/list", paramsMap);
			if(resultVO == null){
				result = null;
			}else{
				
				result = new ResultVO<List<VehicleSeat>>();
				result.setStatus(resultVO.getStatus());
				if(resultVO.isSuccess()){
					if(resultVO.getResult() == null){
						result.setStatus(ResultCode.ERROR);
					}else{
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>)resultVO.getResult()).get("data");
						if(CollectionUtils.isEmpty(list)){
							result.setResult(new ArrayList<VehicleSeat>());
						}else{
							List<VehicleSeat> vehicleSeatList = new ArrayList<VehicleSeat>();
							// Status rows carry only an id and a status, so all other VehicleSeat
							// fields stay unset.
							for(Map<String, Object> map : list){
								VehicleSeat seat = new VehicleSeat();
								seat.setId(getLongResultVal(map.get("id")));
								seat.setStatus(getIntegerResultVal(map.get("status")));
								vehicleSeatList.add(seat);
							}
							result.setResult(vehicleSeatList);
						}
				    }
				}
			}
			
		}catch(Exception e)
		{
			LogUtil.logInfo("VehicleStatServer", "", e);
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Copies each reply key into the VehicleSeat field of the same meaning; "createTime" is read
	 * as a long, and "seat", "reportType" and "sex" are read as integers.
	 */
	private VehicleSeat parseVehicleSeat(Map<String, Object> map){
		
		VehicleSeat info = new VehicleSeat();
		info.setId(getLongResultVal(map.get("id")));
		info.setStationName(getStringResultVal(map.get("stationName")));
		info.setSeat(getIntegerResultVal(map.get("seat")));
		info.setSeatView(getStringResultVal(map.get("seatView")));
		info.setReportType(getIntegerResultVal(map.get("reportType")));
		info.setReportTypeView(getStringResultVal(map.get("reportTypeView")));
		info.setBusNo(getStringResultVal(map.get("busNo")));
		info.setBusId(getStringResultVal(map.get("busId")));
		info.setContent(getStringResultVal(map.get("content")));
		info.setValidCount(getIntegerResultVal(map.get("validCount")));
		info.setInvalidCount(getIntegerResultVal(map.get("invalidCount")));
		info.setCommentType(getIntegerResultVal(map.get("commentType")));
		info.setCreateTime(getLongResultVal(map.get("createTime")));
		info.setCurrStationName(getStringResultVal(map.get("currStationName")));
		info.setExplain(getStringResultVal(map.get("explain")));
		info.setRemark(getStringResultVal(map.get("remark")));
		info.setUserId(getStringResultVal(map.get("userId")));
		info.setNickName(getStringResultVal(map.get("nickName")));
		info.setHeadImg(getStringResultVal(map.get("headImg")));
		info.setSex(getIntegerResultVal(map.get("sex")));
		info.setProfession(getStringResultVal(map.get("profession")));
		info.setImageId(getStringResultVal(map.get("imageId"))); //图片编号
		
		return info;
	}
	
}
