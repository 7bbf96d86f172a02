/*
 * Fetches news tags and paged news lists for a user and city, and records news statistics and read
 * history, through the /news/article endpoints. getNewsTypes and getNewsList share one shape:
 * build a form map, post it, copy the server status into a new ResultVO, and on success convert
 * each map under data with a private parser. A parser returns null for an empty or unconvertible
 * entry and the caller skips it, so one bad item does not fail the list. Both record methods
 * return the server status only on success and null otherwise.
 */
package com.bravavex.app.g.a.news;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.news.NewsDetail;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNewsServer extends BaseServer {

	public MainNewsServer(Context context) {
		super(context);
	}
	
	/**
	 * 资讯标签列表
	 * @param userId
	 * @param cityCode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<MainRouteNews>> getNewsTypes(String userId, Long cityCode) {
		try {
			//1.封装请求参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			// A missing city is sent as an empty string rather than left out.
			map.put("cityCode", (cityCode == null ? "" : cityCode.toString()));
			LogUtil.logErrorSimple("MainNewsServer", "新闻标签请求前：" + map);
			//2.发送请求
			ResultVO<?> result = sendPostRequest("/news/article/types", map);
			LogUtil.logErrorSimple("MainNewsServer", "新闻标签请求后：" + result);
			//3.结果处理
			ResultVO<List<MainRouteNews>> resultVO = new ResultVO<List<MainRouteNews>>();
			// A null response still yields a ResultVO, with status ERROR and no result, so callers
			// can test the status; only an exception returns null.
			if(result == null) {
				resultVO.setStatus(ResultCode.ERROR);
			} else {
				resultVO.setStatus(result.getStatus());
				// On a non-success status the status is kept and the result stays unset.
				if(result.isSuccess() && result.getResult() != null) {
					List<MainRouteNews> mainNewsList = new ArrayList<MainRouteNews>();
					List<Map<String, Object>> newsMapList = (List<Map<String, Object>>)((Map<String, Object>)result.getResult()).get("data");
					// A missing or empty data list gives an empty list instead of null, so a
					// successful call carries a list.
					if(CollectionUtils.isEmpty(newsMapList)) {
						resultVO.setResult(mainNewsList);
					} else {
						MainRouteNews mainNews = null;
						for(Map<String, Object> newsMap : newsMapList) {
							mainNews = parseRouteNews(newsMap);
							if(mainNews != null) {
								mainNewsList.add(mainNews);
							}
						}
						resultVO.setResult(mainNewsList);
					}
				}
			}
			return resultVO;
		} catch(Exception e) {
			LogUtil.logError("MainNewsServer", "", e);
		}
		return null;
	}
	/**
	 * Maps one tag entry, taking the tag type from code and the tag name from name; returns null
	 * for an empty map or when conversion throws.
	 */
	private MainRouteNews parseRouteNews(Map<String, Object> map) {
		MainRouteNews routeNews = null;
		try {
			if(!CollectionUtils.isEmpty(map)) {
				MainRouteNews news = new MainRouteNews();
				news.setNewsTagType(getIntegerResultVal(map.get("code")));
				news.setTagName(getStringResultVal(map.get("name")));
				routeNews = news;
			}
		} catch(Exception e) {
			LogUtil.logError("MainNewsServer", "", e);
		}
		return routeNews;
	}
	
	/**
	 * 获取指定标签的新闻列表
	 * @param userId
	 * @param cityCode
	 * @param type
	 * @param maxValue
	 * @param minValue
	 * @param searchType
	 * @param pageSize
	 * @param loadNum
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<NewsDetail>> getNewsList(String userId, Long cityCode, int type, Long maxValue, Long minValue, Integer searchType, int pageSize, int loadNum) {
		try {
			//1.封装请求参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("type", ""+type);
			// Null bounds are sent as 0 and a null searchType as 1; the bounds, pageSize and
			// loadNum travel as decimal text.
			map.put("maxValue", (maxValue == null ? "0" : maxValue.toString()));
			map.put("minValue", (minValue == null ? "0" : minValue.toString()));
			map.put("searchType", (searchType == null ? "1" : searchType.toString()));
			map.put("pageSize", ""+pageSize);
			map.put("loadNum", ""+loadNum);
			map.put("cityCode", (cityCode == null ? "" : cityCode.toString()));
			LogUtil.logErrorSimple("MainNewsServer", "新闻请求前：" + map);
			//2.发送请求
			ResultVO<?> result = sendPostRequest("/news/article/list", map);
			LogUtil.logErrorSimple("MainNewsServer", "新闻请求后：" + result);
			//3.结果处理
			ResultVO<List<NewsDetail>> resultVO = new ResultVO<List<NewsDetail>>();
			if(result == null) {
				resultVO.setStatus(ResultCode.ERROR);
			} else {
				resultVO.setStatus(result.getStatus());
				if(result.isSuccess() && result.getResult() != null) {
					List<NewsDetail> newsDetails = new ArrayList<NewsDetail>();
					// The payload is read as a map whose data key holds a list of maps; any other
					// shape throws ClassCastException, which the catch turns into a null return.
					List<Map<String, Object>> newsMapList = (List<Map<String, Object>>)((Map<String, Object>)result.getResult()).get("data");
					if(CollectionUtils.isEmpty(newsMapList)) {
						resultVO.setResult(newsDetails);
					} else {
						NewsDetail newsDetail = null;
						for(Map<String, Object> newsMap : newsMapList) {
							newsDetail = parseNewsDetail(newsMap);
							if(newsDetail != null) {
								newsDetails.add(newsDetail);
							}
						}
						resultVO.setResult(newsDetails);
					}
				}
			}
			return resultVO;
		} catch(Exception e) {
			LogUtil.logError("MainNewsServer", "", e);
		}
		return null;
	}
	@SuppressWarnings("unchecked")
	private NewsDetail parseNewsDetail(Map<String, Object> map) {
		NewsDetail newsDetail = null;
		try {
			if(!CollectionUtils.isEmpty(map)) {
				newsDetail = new NewsDetail();
				
				newsDetail.setId(getLongResultVal(map.get("id")));
				newsDetail.setType(getIntegerResultVal(map.get("type")));
				newsDetail.setDataType(getIntegerResultVal(map.get("dataType")));
				newsDetail.setShowType(getIntegerResultVal(map.get("showType")));
				newsDetail.setFrom(getStringResultVal(map.get("from")));
				newsDetail.setImageNum(getIntegerResultVal(map.get("imageNum")));
				newsDetail.setTitle(getStringResultVal(map.get("title")));
				newsDetail.setSketch(getStringResultVal(map.get("sketch")));
				newsDetail.setWebUrl(getStringResultVal(map.get("webUrl")));
				newsDetail.setTime(getLongResultVal(map.get("time")));
				/**
				 * 处理rdata列表
				 */
				List<Map<String, Object>> rdatas = (List<Map<String, Object>>)map.get("rdata");
				// rdata stays unset when it is absent or empty, and empty entries inside it are
				// skipped rather than added as blank children.
				if(!CollectionUtils.isEmpty(rdatas)) {
					List<NewsDetail> newsDetailList = new ArrayList<NewsDetail>();
					NewsDetail detail = null;
					for(Map<String, Object> rdata : rdatas) {
						if(!CollectionUtils.isEmpty(rdata)) {
							detail = new NewsDetail();
							detail.setImageUrl(getStringResultVal(rdata.get("imgUrl")));
							detail.setSourceUrl(getStringResultVal(rdata.get("sourceUrl")));
							detail.setWidth(getIntegerResultVal(rdata.get("width")));
							detail.setHeight(getIntegerResultVal(rdata.get("height")));
							
							newsDetailList.add(detail);
						}
					}
					newsDetail.setRdata(newsDetailList);
				}
				
			}
		} catch(Exception e) {
			LogUtil.logError("MainNewsServer", "", e);
			newsDetail = null;
		}
		return newsDetail;
	}
	
	/**
	 * 记录新闻统计
	 * @param userId
	 * @param userType
	 * @param type
	 * @return
	 */
	public Integer recordNewsStat(String userId, int userType, int type, Long cityCode, String address, double lat, double lng) {
		// lat and lng are sent in Java's double text form, so 31.25 becomes 31.25 as text; a null
		// address or city becomes an empty string.
		try {
			//1.封装请求参数
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("userId", userId);
			requestMap.put("userType", ""+userType);
			requestMap.put("type", ""+type);
			requestMap.put("cityCode", (cityCode == null ? "" : ""+cityCode));
			requestMap.put("address", (address == null ? "" : address));
			requestMap.put("lat", ""+lat);
			requestMap.put("lng", ""+lng);
			
			LogUtil.logErrorSimple("MainNewsServer", "新闻统计前："+requestMap);
			//2.发送请求
			ResultVO<?> result = sendPostRequest("/news/article/stat", requestMap);
			LogUtil.logErrorSimple("MainNewsServer", "新闻统计后："+result);
			//3.结果处理
			return (result == null ? null : (result.isSuccess() ? result.getStatus() : null));
		} catch(Exception e) {
			LogUtil.logError("MainNewsServer", "", e);
		}
		return null;
	}
	
	/**
	 * 记录新闻读取历史
	 * @param userId
	 * @param userType
	 * @param id
	 * @param type
	 * @return
	 */
	public Integer recordNewsRead(String userId, int userType, String id, int type, Long cityCode, String address, double lat, double lng) {
		// Sends the same request as recordNewsStat with the item id added and posts it to the read
		// endpoint; a null id is sent as an empty string.
		try {
			//1.封装请求参数
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("userId", userId);
			requestMap.put("userType", ""+userType);
			requestMap.put("type", ""+type);
			requestMap.put("id", (id == null ? "" : id));
			requestMap.put("cityCode", (cityCode == null ? "" : ""+cityCode));
			requestMap.put("address", (address == null ? "" : address));
			requestMap.put("lat", ""+lat);
			requestMap.put("lng", ""+lng);
			
			LogUtil.logErrorSimple("MainNewsServer", "新闻读取历史前："+requestMap);
			//2.发送请求
			ResultVO<?> result = sendPostRequest("/news/article/read", requestMap);
			LogUtil.logErrorSimple("MainNewsServer", "新闻读取历史后："+result);
			//3.结果处理
			return (result == null ? null : (result.isSuccess() ? result.getStatus() : null));
		} catch(Exception e) {
			LogUtil.logError("MainNewsServer", "", e);
		}
		return null;
	}
	
}
