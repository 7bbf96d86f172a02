/*
 * Handles vehicle evaluations and bus line details through the inherited sendPostRequest. It posts
 * a new evaluation, loads a page of a route's evaluations, checks statuses for a set of bus ids,
 * reports a bus image, loads line details and sends praise operations in bulk. Every request is a
 * text map; where a method checks for null codes, they go out as "" or "0". Responses come back as
 * nested maps under a data key, and the parsers and inline loops copy them field by field into
 * VehicleAll, BusDetail and EvaluatePraiseDTO beans. Most methods return null or an error code on
 * exceptions; getBusDetail lets them reach the caller.
 */
package com.bravavex.app.server.vehicle;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.post.BusDetail;
import com.bravavex.app.domain.post.EvaluatePraiseDTO;
import com.bravavex.app.domain.stat.VehicleAll;
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.domain.stat.VehicleEvaluateDetail;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VehicleEvaluateServer extends BaseServer {
	
	public VehicleEvaluateServer(Context context) {
		super(context);
	}
	/**
	 * Callers must pass a non-null response whose result holds a data map. Otherwise the map
	 * access throws, and since getBusDetail does not catch, the exception goes on to its caller.
	 */
	private BusDetail parseBusDetail(ResultVO<?> resultVO) {
		Map<String, Object> map = (Map<String, Object>)resultVO.getResult();
		LogUtil.logInfo("VehicleEvaluateServer", ">>>>>>>>>>>>>>    getBusDetail4Result   "+map.toString());
		map = (Map<String, Object>)map.get("data");
		BusDetail busDetail = new BusDetail();
		busDetail.setCompany(getStringResultVal(map.get("company")));
		busDetail.setImageId(getStringResultVal(map.get("imageId")));
		busDetail.setUpdateTime(getStringResultVal(map.get("updateTime")));
		busDetail.setRemark(getStringResultVal(map.get("remark")));
		busDetail.setTel(getStringResultVal(map.get("tel")));
		busDetail.setImageStatus(getIntegerResultVal(map.get("imageStatus")));
		busDetail.setEditHis(getStringResultVal(map.get("editHis")));
		LogUtil.logInfo("VehicleEvaluateServer", ">>>>>>>>>>>>>>>>>>   getBusDetail4Result  busDetail  ===    "+""+busDetail);
		return busDetail;
	}
	
	/**
	 * Turns a successful list response into a ResultVO. Its data is a VehicleEvaluate summary of
	 * total count and score, and its result is the page of VehicleAll rows. Returns null when the
	 * result map or its data map is missing, or when any row fails to convert.
	 */
	private ResultVO<List<VehicleAll>> parseEvaluateList(ResultVO<?> result){
		ResultVO<List<VehicleAll>> resultVO = null;
		
		try {
			Map<String, Object> map = (Map<String, Object>)result.getResult();
			
			if(map == null){
				resultVO = null;
			}else{
				Map<String, Object> map2 = (Map<String, Object>)map.get("data");
				
				if(map2 == null){
					resultVO = null;
				}else{
					// The summary sits on the outer data map and the rows sit in that map's own
					// data list, so the key data appears at two levels.
					int count = getIntegerResultVal(map2.get("count"));
					int score = getIntegerResultVal(map2.get("score"));
					LogUtil.logErrorSimple("VehicleEvaluateServer", "score  "+score);
					VehicleEvaluate data = new VehicleEvaluate();
					data.setTotalEvaluateCount(count);
					data.setTotalEvaluateScore(score);
					resultVO = new ResultVO<List<VehicleAll>>();
					resultVO.setStatus(ResultCode.SUCCESS);
					resultVO.setData(data);
					List<Map<String, Object>> data2 = (List<Map<String, Object>>)map2.get("data");
					
					List<VehicleAll> list = new ArrayList<VehicleAll>();
					
					for(Map<String, Object> param : data2){
						VehicleAll evaluate = new VehicleAll();
						evaluate.setId(getLongResultVal(param.get("id")));
						evaluate.setUserId(getStringResultVal(param.get("userId")));
						evaluate.setReportType(getIntegerResultVal(param.get("reportType")));
						evaluate.setHeadImg(getStringResultVal(param.get("headImg")));
						evaluate.setCreateTime(getLongResultVal(param.get("createTime")));
						evaluate.setNickName(getStringResultVal(param.get("nickName")));
						evaluate.setContent(getStringResultVal(param.get("content")));
						evaluate.setScore(getIntegerResultVal(param.get("score")));
						evaluate.setPraiseType(getIntegerResultVal(param.get("praiseType")));
						evaluate.setPraiseGoodCount(getIntegerResultVal(param.get("praiseGoodCount")));
						// The seat value and its view text come from the reportVal and
						// reportValView keys.
						evaluate.setSeat(getIntegerResultVal(param.get("reportVal")));
						evaluate.setSeatView(getStringResultVal(param.get("reportValView")));
						evaluate.setReportTypeView(getStringResultVal(param.get("reportTypeView")));
						evaluate.setExplain(getStringResultVal(param.get("explain")));
						evaluate.setCurrStationName(getStringResultVal(param.get("currStationName")));
						evaluate.setBusNo(getStringResultVal(param.get("busNo")));
						evaluate.setImageId(getStringResultVal(param.get("imageId")));
						evaluate.setStationName(getStringResultVal(param.get("stationName")));
						evaluate.setRemark(getStringResultVal(param.get("remark")));
						evaluate.setAddress(getStringResultVal(param.get("address")));
						evaluate.setCommentType(getIntegerResultVal(param.get("commentType")));
						evaluate.setValidCount(getIntegerResultVal(param.get("validCount")));
						evaluate.setInvalidCount(getIntegerResultVal(param.get("invalidCount")));
						evaluate.setSex(getIntegerResultVal(param.get("sex")));
						evaluate.setBusId(getStringResultVal(param.get("busId")));
						evaluate.setProfession(getStringResultVal(param.get("profession")));
						evaluate.setSortVal(getLongResultVal(param.get("sortVal")));
						evaluate.setCoin(getIntegerResultVal(param.get("coin")));
						evaluate.setIntegral(getIntegerResultVal(param.get("integral")));
						// Each scoreDetail entry becomes a VehicleEvaluateDetail with score and
						// type. When the key is missing or empty, the row still gets an empty list
						// rather than null.
						List<Map<String, Object>> datails = (List<Map<String, Object>>)param.get("scoreDetail");
						List<VehicleEvaluateDetail> evaluateDetailsList = new ArrayList<VehicleEvaluateDetail>();
						if(!CollectionUtils.isEmpty(datails)){
							for(Map<String, Object> detail :datails){
								VehicleEvaluateDetail vehicleEvaluateDetail = new VehicleEvaluateDetail();
								vehicleEvaluateDetail.setScore(getIntegerResultVal(detail.get("score")));
								vehicleEvaluateDetail.setType(getIntegerResultVal(detail.get("type")));
								evaluateDetailsList.add(vehicleEvaluateDetail);
							}
						}
						if(evaluateDetailsList != null){
						evaluate.setEvaluateDetailList(evaluateDetailsList);
						}
						list.add(evaluate);
					}
					
					resultVO.setResult(list);
				}
			}
			
		} catch (Exception e) {
			LogUtil.logError("VehicleEvaluateServer", "", e);
			resultVO = null;
		}
		
		return resultVO;
	}
	
	/**
	 * Posts one evaluation and returns the server's status code. The status starts as
	 * ResultCode.ERROR, so a null response or any exception, such as a null cityCode or routeCode,
	 * reports ERROR.
	 */
	public int saveEvaluate(VehicleEvaluate evaluate){
		int status = ResultCode.ERROR.getValue();
		
		try {
			String uri = "/stat/vehicle/evaluate";
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", evaluate.getUserId());
			map.put("upId", evaluate.getUpId());
			map.put("busId", evaluate.getBusId());
			map.put("busNo", evaluate.getBusNo());
			map.put("cityCode", evaluate.getCityCode().toString());
			map.put("travelWay", evaluate.getTravelWay()+"");
			map.put("routeCode", evaluate.getRouteCode().toString());
			map.put("goBackType", evaluate.getGoBackType()+"");
			// A missing station code is sent as "0", while a missing current station code is sent
			// as empty text.
			map.put("stationCode", evaluate.getStationCode()==null?"0":evaluate.getStationCode().toString());	
			map.put("currStationCode", evaluate.getCurrStationCode()==null?"":evaluate.getCurrStationCode().toString());
			map.put("lng", evaluate.getLng()+"");
			map.put("lat", evaluate.getLat()+"");
			map.put("address", evaluate.getAddress());
			map.put("content", evaluate.getContent());
			map.put("busId", evaluate.getBusId());
			map.put("busNo", evaluate.getBusNo());
			map.put("imageId", evaluate.getImageId());
			map.put("remark", null);
			map.put("data", evaluate.getData());
			LogUtil.logInfo("VehicleEvaluateServer", "<<<<<<<<<<<<<<<<<<<<<<  上报数据   saveVehicleSeat ");
			ResultVO<?> result = sendPostRequest(uri, map);

			if(result == null){
				status = ResultCode.ERROR.getValue();
			}else{
				status = result.getStatus();
			}
		} catch (Exception e) {
			LogUtil.logError("VehicleEvaluateServer", "", e);
		}
		
		return status;
	}
	
	/**
	 * Requests one page of a route's evaluations. maxValue is sent as text ("0" when null), with
	 * pageSize and the direction's value as searchType. Returns null unless the call succeeded and
	 * parseEvaluateList built a result.
	 */
	public ResultVO<List<VehicleAll>> getAllEvaluates(String userId, Long cityCode, int trafficWay,
			Long routeCode, int goBackType, Long maxValue, int pageSize, LoadDirection direction) {
		ResultVO<List<VehicleAll>> resultVO = null;
		
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("cityCode", cityCode==null?"":cityCode.toString());
			map.put("travelWay", trafficWay+"");
			map.put("routeCode", routeCode==null?"":routeCode.toString());
			map.put("goBackType", goBackType+"");
			map.put("maxValue", maxValue==null?"0":maxValue.toString());
			map.put("pageSize", pageSize+"");
			map.put("searchType",direction.getValue()+"");
			LogUtil.logErrorSimple("VehicleEvaluateServer", "所有评论请求："+map);
			ResultVO<?> result = sendPostRequest("/stat/vehicle/report/list", map);
			LogUtil.logErrorSimple("VehicleEvaluateServer", "所有评论返回："+result);
			if(result != null && result.isSuccess()){
				resultVO = parseEvaluateList(result);
			}
		} catch (Exception e) {
			LogUtil.logError("VehicleEvaluateServer", "", e);
		}
		
		return resultVO;
	}
	
	/**
	 * 通过汽车id，查询车辆评论状态
	 */
	public ResultVO<List<VehicleAll>> getEvaluateStatus(String userId,Long cityCode, List<Long> ids){
		ResultVO<List<VehicleAll>> resultVO = null;
		
		try {
			// Joins the bus ids with colons: ids 101 and 102 build "101:102:", and cutting the
			// last character sends "101:102". An empty ids list makes substring(0, -1) throw, so
			// the method returns null.
			StringBuffer sb = new StringBuffer();
			
			for(Long busId : ids){
				sb.append(busId+":");
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("cityCode", cityCode.toString());
			map.put("data", sb.substring(0, sb.length()-1));
			ResultVO<?> result = sendPostRequest("/stat/vehicle/report/status/list", map);
			
			if(result == null){
				resultVO = null;
			}else{
				resultVO = new ResultVO<List<VehicleAll>>();
				// The server's status is copied first; a successful call that carries no result
				// has it replaced by ERROR.
				resultVO.setStatus(result.getStatus());
				
				if(result.isSuccess()){
					if(result.getResult() == null){
						resultVO.setStatus(ResultCode.ERROR);
					}else{
						Map<String, Object> map2 = (Map<String, Object>)result.getResult();
						List<Map<String, Object>> data = (List<Map<String, Object>>)map2.get("data");
						
						// A successful call with no rows gives an empty list, which callers can
						// tell apart from the null returned on failure.
						if(CollectionUtils.isEmpty(data)){
							resultVO.setResult(new ArrayList<VehicleAll>());
						}else{
							List<VehicleAll> list = new ArrayList<VehicleAll>();
							VehicleAll evaluate;
							for(Map<String, Object> d : data){
								evaluate = new VehicleAll();
								evaluate.setId(getLongResultVal(d.get("id")));
								evaluate.setStatus(getIntegerResultVal(d.get("status")));
								evaluate.setUserId(getStringResultVal(d.get("userId")));
								evaluate.setHeadImg(getStringResultVal(d.get("headImg")));
								evaluate.setNickName(getStringResultVal(d.get("nickName")));
								evaluate.setPraiseGoodCount(getIntegerResultVal(d.get("praiseGoodCount")));
								evaluate.setCoin(getIntegerResultVal(d.get("coin")));
								evaluate.setIntegral(getIntegerResultVal(d.get("integral")));
								list.add(evaluate);
							}
							
							resultVO.setResult(list);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("VehicleEvaluateServer", "", e);
			resultVO = null;
		}
		
		return resultVO;
	}
	
	/**
	 * Returns the raw response of the image report, or null if building or sending the request
	 * throws. Null city or route codes go out as empty text.
	 */
	public ResultVO<?> reportBusImage(String userId, String imageId, Long cityCode, Long routeCode, int goBackType) {
		ResultVO<?> result = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("imageId", imageId);
			map.put("cityCode", cityCode == null ? "" : cityCode.toString());
			map.put("routeCode", routeCode == null ? "" : routeCode.toString());
			map.put("goBackType",goBackType + "");
			result = sendPostRequest("/routedata/bus/image/report", map);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Has no catch, so exceptions from sending or from parseBusDetail reach the caller.
	 */
	public BusDetail getBusDetail(String userId,Long cityCode, Long routeCode, int goBackType) {
		BusDetail resultVO = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("cityCode", cityCode==null?"":cityCode.toString());
			map.put("routeCode", routeCode==null?"":routeCode.toString());
			map.put("goBackType", goBackType+"");
			ResultVO<?> result = sendPostRequest("/routedata/bus/line/detail", map);
			LogUtil.logInfo("VehicleEvaluateServer", ">>>>>>>>>>>>>>>>>>   getBusDetail  result  ===    "+""+result);
			resultVO = parseBusDetail(result);
		return resultVO;
	}

	/**
	 * Sends every id:value pair of praiseMap in one request and returns one EvaluatePraiseDTO per
	 * row the server sends back.
	 */
	public List<EvaluatePraiseDTO> batchPraise(String userId,Map<Long, Integer> praiseMap) {
		List<EvaluatePraiseDTO> list = null;
		try {
			LogUtil.logInfo("VehicleEvaluateServer", ">>>>>>>>>>>>>>>>>   batchPraise   9-14  17-06 ");
			
			// Pairs are joined as key:value with commas, in the map's own iteration order; {7=1,
			// 9=0} gives "7:1,9:0". An empty map leaves an empty string whose substring(0, -1)
			// throws, which ends in the catch with null.
			StringBuffer sb = new StringBuffer();
			Set<Long> keyset = praiseMap.keySet();
			Iterator<Long> it = keyset.iterator();
			while(it.hasNext()){
				Long key = it.next();
				sb.append(key+":"+String.valueOf(praiseMap.get(key))+",");
			}
			String data2 = sb.toString();
			data2 = data2.substring(0, data2.length() - 1);
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("data", data2);
			
			ResultVO<?> result = sendPostRequest("/stat/vehicle/evaluate/bathPraise", map);
			LogUtil.logErrorSimple("VehicleEvaluateServer", result.toString());
			// The list stays null when the call is unsuccessful or carries no result, as well as
			// on any exception.
			if(result.isSuccess() && result.getResult() != null){
				LogUtil.logInfo("VehicleEvaluateServer", ">>>>>>>>>>>>>>>>>   batchPraise   9-14  17-06 "+result.toString());
				Map<String, Object> map2 = (Map<String, Object>)result.getResult();
				List<Map<String, Object>> data = (List<Map<String, Object>>)map2.get("data");
				
				list = new ArrayList<EvaluatePraiseDTO>();
				EvaluatePraiseDTO ep;
				// Each row's id, optType and status are read through toString and parsed, so one
				// missing key makes the whole batch return null. userId comes from the argument,
				// not the row.
				for(Map<String, Object> tmp : data){
					ep = new EvaluatePraiseDTO();
					ep.setUserId(userId);
					ep.setId(Long.valueOf(tmp.get("id").toString()));
					ep.setOptType(Integer.valueOf(tmp.get("optType").toString()));
					ep.setOptStatus(Integer.valueOf(tmp.get("status").toString()));
					list.add(ep);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("VehicleEvaluateServer", "", e);
			list = null;
		}
		return list;
	}
	
}
