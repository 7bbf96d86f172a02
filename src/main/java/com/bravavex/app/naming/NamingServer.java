/*
 * Builds the client calls for the sponsorship endpoints and turns their map-shaped replies into
 * NamingDetail and NamingCityRoute objects. Each public method fills a string parameter map, logs
 * it, posts it through the inherited sendPostRequest, then reads result.data and copies fields
 * with the inherited getXxxResultVal helpers into a new ResultVO that carries the reply's status.
 * Arg1 on that ResultVO holds a secondary number where the endpoint supplies one, such as a route
 * count or a coin balance. Any exception inside a method's try block is logged and turned into a
 * null return, so callers must treat null as no usable reply.
 */
package com.bravavex.app.naming;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.naming.NamingCityRoute;
import com.bravavex.app.domain.naming.NamingDetail;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own; the Context is only handed up to BaseServer.
 */
public class NamingServer extends BaseServer{

	public NamingServer(Context context) {
		super(context);
	}

	/**
	 * Copies only the list-level fields (id, showType, title, createTime, sortVal) from one list
	 * entry; the audit, content, image and route fields are filled only by getSponsorshipDetail.
	 */
	private NamingDetail parseNamingDetail(Map<String, Object> resMap){
		NamingDetail detail = new NamingDetail();
		detail.setId(getLongResultVal(resMap.get("id")));
		detail.setShowType(getIntegerResultVal(resMap.get("showType")));
		detail.setTitle(getStringResultVal(resMap.get("title")));
		detail.setCreateTime(getLongResultVal(resMap.get("createTime")));
		detail.setSortVal(getLongResultVal(resMap.get("sortVal")));
		return detail;
	}

	/** Renders request parameters for logging with the password value masked. */
	private static String toLogString(Map<String, String> paramMap) {
		// Works on a HashMap copy, so the map actually sent keeps the real password and only the
		// logged text shows the mask.
		Map<String, String> logMap = new HashMap<String, String>(paramMap);
		if (logMap.containsKey("passWord")) {
			logMap.put("passWord", "***");
		}
		return logMap.toString();
	}
	
	/**
	 * A null maxVal or cityCode is sent as an empty string rather than left out. A null reply, a
	 * null result or a non-success flag gives null, while a successful reply with no list gives a
	 * ResultVO holding an empty list.
	 */
	public ResultVO<List<NamingDetail>> getSponsorshipList(String userId, int searchFlag, Long maxVal, int pageSize, Long cityCode){
		try{
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userId", userId);
			paramMap.put("searchType", String.valueOf(searchFlag));
			paramMap.put("maxValue", maxVal==null?"":maxVal.toString());
			paramMap.put("pageSize", String.valueOf(pageSize));
			paramMap.put("cityCode", cityCode==null?"":cityCode.toString());
			LogUtil.logErrorSimple("NamingServer", " 获取冠名列表 =====  " + paramMap.toString());
			ResultVO<?> res = sendPostRequest("/ad/sponsorship/list/my", paramMap);
			LogUtil.logErrorSimple("NamingServer", " 获取冠名列表 =====  " + res);
			if(res == null || res.getResult() == null || !res.isSuccess()){
				return null;
			}
			ResultVO<List<NamingDetail>> resG = new ResultVO<List<NamingDetail>>();
			resG.setStatus(res.getStatus());
			Map resMap = (Map)res.getResult();
			// If the reply has no data map, the next get throws NullPointerException, which the
			// catch below turns into a null return.
			Map dataMap = (Map)resMap.get("data");
			List<Map<String, Object>> listRes = (List<Map<String, Object>>)dataMap.get("list");
			List<NamingDetail> listG = new ArrayList<NamingDetail>();
			Map<String, Object> tResMap = null;
			NamingDetail tDetail = null;
			if(!CollectionUtils.isEmpty(listRes)){
				for(int i=0; i <listRes.size(); i++){
					tResMap = listRes.get(i);
					// Null or empty entries are skipped, so the built list can be shorter than the
					// server's list.
					if(CollectionUtils.isEmpty(tResMap)){
						continue;
					}
					tDetail = parseNamingDetail(tResMap);
					listG.add(tDetail);
				}
			}
			resG.setResult(listG);
			return resG;
		}catch(Exception e){
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}
	
	/**
	 * Lists the routes of one city; every built route takes the requested cityCode and type 2 from
	 * this method, not from the reply.
	 */
	public ResultVO<List<NamingCityRoute>> getCityRouteList(String userId, Long cityCode){
		try{
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userId", userId);
			paramMap.put("cityCode", cityCode==null?"":cityCode.toString());
			LogUtil.logErrorSimple("NamingServer", " 获取城市下的线路列表 =====  " + paramMap.toString());
			ResultVO<?> res = sendPostRequest("/routedata/bus/lnList/city", paramMap);
			LogUtil.logErrorSimple("NamingServer", " 获取城市下的线路列表 =====  " + res);
			if(res == null || res.getResult() == null || !res.isSuccess()){
				return null;
			}
			ResultVO<List<NamingCityRoute>> resG = new ResultVO<List<NamingCityRoute>>();
			resG.setStatus(res.getStatus());
			Map resMap = (Map)res.getResult();
			Map dataMap = (Map)resMap.get("data");
			// Arg1 carries the reply's count, which can differ from the size of the built list
			// because empty entries are dropped.
			resG.setArg1(getIntegerResultVal(dataMap.get("count")));
			List<Map<String, Object>> listRes = (List<Map<String, Object>>)dataMap.get("list");
			List<NamingCityRoute> listG = new ArrayList<NamingCityRoute>();
			Map<String, Object> tResMap = null;
			NamingCityRoute tRoute = null;
			if(!CollectionUtils.isEmpty(listRes)){
				for(int i=0; i <listRes.size(); i++){
					tResMap = listRes.get(i);
					if(CollectionUtils.isEmpty(tResMap)){
						continue;
					}
					tRoute = new NamingCityRoute();
					tRoute.setCityCode(cityCode);
					tRoute.setType(2);
					// Each entry gives its route code under key c and its name under key n.
					tRoute.setRouteCode(getLongResultVal(tResMap.get("c")));
					tRoute.setName(getStringResultVal(tResMap.get("n")));
					listG.add(tRoute);
				}
			}
			resG.setResult(listG);
			return resG;
		}catch(Exception e){
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}
	
	/**
	 * Fetches one sponsorship and fills every detail field, the images and the route names grouped
	 * by city. If data.info is null or empty, the ResultVO comes back with the status but a null
	 * result, which differs from the plain null returned for a failed request.
	 */
	public ResultVO<NamingDetail> getSponsorshipDetail(String userId, Long id, Long cityCode){
		try{
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userId", userId);
			paramMap.put("id", id==null?"":id.toString());
			paramMap.put("cityCode", cityCode==null?"":cityCode.toString());
			LogUtil.logErrorSimple("NamingServer", " 获取冠名详情 =====  " + paramMap.toString());
			ResultVO<?> res = sendPostRequest("/ad/sponsorship/detail", paramMap);
			LogUtil.logErrorSimple("NamingServer", " 获取冠名详情 =====  " + res);
			if(res == null || res.getResult() == null || !res.isSuccess()){
				return null;
			}
			ResultVO<NamingDetail> resG = new ResultVO<NamingDetail>();
			resG.setStatus(res.getStatus());
			Map resMap = (Map)res.getResult();
			Map dataMap = (Map)resMap.get("data");
			Map<String, Object> resInfoMap = (Map<String, Object>)dataMap.get("info");
			if(CollectionUtils.isEmpty(resInfoMap)){
				return resG;
			}
			NamingDetail detail = new NamingDetail();
			detail.setAuditOpinion(getStringResultVal(resInfoMap.get("auditOpinion")));
			detail.setAuditStatus(getIntegerResultVal(resInfoMap.get("auditStatus")));
			detail.setAuditTime(getLongResultVal(resInfoMap.get("auditTime")));
			detail.setCoin(getIntegerResultVal(resInfoMap.get("coin")));
			detail.setContent(getStringResultVal(resInfoMap.get("content")));
			detail.setContentType(getIntegerResultVal(resInfoMap.get("contentType")));
			detail.setCreateTime(getLongResultVal(resInfoMap.get("createTime")));
			detail.setStartTime(getLongResultVal(resInfoMap.get("startTime")));
			detail.setEndTime(getLongResultVal(resInfoMap.get("endTime")));
			detail.setId(getLongResultVal(resInfoMap.get("id")));
			detail.setRouteCount(getIntegerResultVal(resInfoMap.get("routeCount")));
			detail.setShowType(getIntegerResultVal(resInfoMap.get("showType")));
			detail.setTitle(getStringResultVal(resInfoMap.get("title")));
			detail.setUrl(getStringResultVal(resInfoMap.get("url")));
			detail.setUserId(getStringResultVal(resInfoMap.get("userId")));
			List<Map<String, Object>> imageList = (List<Map<String, Object>>)resInfoMap.get("imageList");
			if(!CollectionUtils.isEmpty(imageList)){
				// Images are keyed by the integer under t with the string under m as value; when
				// two entries share a t, the later one wins.
				Map<Integer, String> imageMap = new HashMap<Integer, String>();
				Map<String, Object> imageResMap = null;
				for(int i=0; i < imageList.size(); i++){
					imageResMap = imageList.get(i);
					if(CollectionUtils.isEmpty(imageResMap)){
						continue;
					}
					imageMap.put(getIntegerResultVal(imageResMap.get("t")), getStringResultVal(imageResMap.get("m")));
				}
				detail.setImages(imageMap);
			}
			
			List<Map<String, Object>> lineList = (List<Map<String, Object>>)resInfoMap.get("lineList");
			if(!CollectionUtils.isEmpty(lineList)){
				// Route names are grouped by city name; two cities with the same name share a key,
				// so the later city's list replaces the earlier one.
				Map<String, List<String>> routeMap = new HashMap<String, List<String>>();
				Map<String, Object> lineResMap = null;
				for(int i=0; i<lineList.size(); i++){
					lineResMap = lineList.get(i);
					if(CollectionUtils.isEmpty(lineResMap)){
						continue;
					}
					String key = getStringResultVal(lineResMap.get("cityName"));
					Long cCode = getLongResultVal(lineResMap.get("cityCode"));
					List<String> list = new ArrayList<String>();
					List<Map<String, Object>> routeList = (List<Map<String, Object>>)lineResMap.get("list");
					if(!CollectionUtils.isEmpty(routeList)){
						Map<String, Object> routeResMap = null;
						for(int j=0; j<routeList.size(); j++){
							routeResMap = routeList.get(j);
							// For example, with cityCode 100 and entries c=100 and c=205, the list
							// gets the fixed label first and then the name under n of route 205; a
							// zero code never yields the label.
							Long routeCode = getLongResultVal(routeResMap.get("c" ));
							// a route code equal to the city code stands for all routes of that city
							if(routeCode!=0 && routeCode.equals(cCode)){
								list.add("全部线路");
							}else{
								list.add(getStringResultVal(routeResMap.get("n")));
							}
						}
					}
					
					// A city with no route entries still gets an empty list, so it still appears
					// in the map.
					routeMap.put(key, list);
				}
				
				detail.setRoutes(routeMap);
			}
			resG.setResult(detail);
			return resG;
		}catch(Exception e){
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}
	
	/**
	 * Asks for the coin cost of a planned sponsorship from the same route, time and display inputs
	 * that addSponsorship sends. A reply with a result but a non-success status still yields a
	 * ResultVO, so callers must check its status; result holds data.coin and arg1 holds
	 * data.coinBalance.
	 */
	public ResultVO<Integer> getAdvertisingFee(String userId, String startTime, String endTime, 
			String routes, int showType, int contentType, int routeCount, Long cityCode, Long currCityCode){
		ResultVO<Integer> resG = null;
	    try{
	    	Map<String, String> paramMap = new HashMap<String, String>();
	    	paramMap.put("userId", userId);
	    	paramMap.put("showType", String.valueOf(showType));
	    	paramMap.put("contentType", String.valueOf(contentType));
	    	paramMap.put("startTime", startTime);
	    	paramMap.put("endTime", endTime);
	    	paramMap.put("routes", routes);
	    	paramMap.put("routeCount", String.valueOf(routeCount));
	    	paramMap.put("cityCode", cityCode==null?"":cityCode.toString());
	    	paramMap.put("currCityCode", currCityCode==null?"":currCityCode.toString());
	    	LogUtil.logErrorSimple("NamingServer", " 获取广告费用 =====  " + paramMap.toString());
	    	ResultVO<?> res = sendPostRequest("/ad/sponsorship/fee", paramMap);
	    	LogUtil.logErrorSimple("NamingServer", " 获取广告费用 =====  " + res);
	    	if(res == null || res.getResult() == null){
	    		return null;
	    	}
	    	resG = new ResultVO<Integer>();
	    	resG.setStatus(res.getStatus());
	    	Map resMap = (Map) res.getResult();
	    	Map dataMap = (Map)resMap.get("data");
	    	resG.setArg1(getIntegerResultVal(dataMap.get("coinBalance")));
	    	resG.setResult(getIntegerResultVal(dataMap.get("coin")));
	    }catch(Exception e){
	    	LogUtil.logError("NamingServer", "", e);
	    	// Reset so that a partly built ResultVO is not returned after an exception.
	    	resG = null;
	    }
	    return resG;
	}
	
	/**
	 * Submits a sponsorship: resource is sent as content, picture as images and macAddress as
	 * address. Arg1 holds the coin balance, and result stays null unless the reply lists
	 * existLineList entries, each of which becomes a route carrying only its code (key c) and
	 * resource (key rs).
	 */
	public ResultVO<List<NamingCityRoute>> addSponsorship(String userId, String password, String startTime, String endTime, 
			String title, String resource, String url, String picture, String routes, int showType, int contentType, 
			int routeCount, long coin, Long chooseCityCode, Long currCityCode, double lng, double lat, String macAddress){
		try{
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userId", userId);
			paramMap.put("passWord", password);
			paramMap.put("showType", String.valueOf(showType));
			paramMap.put("contentType", String.valueOf(contentType));
			paramMap.put("coin", String.valueOf(coin));
			paramMap.put("routeCount", String.valueOf(routeCount));
			paramMap.put("startTime", startTime);
			paramMap.put("endTime", endTime);
			paramMap.put("title", title);
			paramMap.put("content", resource);
			paramMap.put("url", url);
			paramMap.put("images", picture);
			paramMap.put("routes", routes);
			paramMap.put("cityCode", chooseCityCode==null?"":chooseCityCode.toString());
			paramMap.put("currCityCode", currCityCode==null?"":currCityCode.toString());
			paramMap.put("lat", String.valueOf(lat));
			paramMap.put("lng", String.valueOf(lng));
			paramMap.put("address", macAddress);
			// toLogString keeps the password value out of this log line.
			LogUtil.logErrorSimple("NamingServer", " 添加广告冠名信息 =====  " + toLogString(paramMap));
			ResultVO<?> res = sendPostRequest("/ad/sponsorship/add", paramMap);
			LogUtil.logErrorSimple("NamingServer", " 添加广告冠名信息 =====  " + res);
			if(res == null || res.getResult() == null){
				return null;
			}
			ResultVO<List<NamingCityRoute>> resG = new ResultVO<List<NamingCityRoute>>();
			resG.setStatus(res.getStatus());
			Map resMap = (Map)res.getResult();
			Map dataMap = (Map)resMap.get("data");
			resG.setArg1(getIntegerResultVal(dataMap.get("coinBalance")));
			List<Map<String, Object>> listR = (List<Map<String, Object>>)dataMap.get("existLineList");
			if(!CollectionUtils.isEmpty(listR)){
				List<NamingCityRoute> listG = new ArrayList<NamingCityRoute>();
				Map<String, Object> tResMap = null;
				NamingCityRoute tRoute = null;
				for(int i=0; i<listR.size(); i++){
					tResMap = listR.get(i);
					if(CollectionUtils.isEmpty(tResMap)){
						continue;
					}
					tRoute = new NamingCityRoute();
					tRoute.setRouteCode(getLongResultVal(tResMap.get("c")));
					tRoute.setResource(getStringResultVal(tResMap.get("rs")));
					listG.add(tRoute);
				}
				resG.setResult(listG);
			}
			return resG;
		}catch(Exception e){
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}
}
