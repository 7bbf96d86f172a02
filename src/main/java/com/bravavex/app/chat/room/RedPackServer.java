/*
 * Reads red-pack data from the chat backend through BaseServer.sendPostRequest4Chat and maps the
 * response maps into RedPackDetail objects. getAllocateStat joins red-pack ids with colons, posts
 * them, and returns per-pack receive status inside a ResultVO. getReceivedRedPacks and
 * getSentRedPacks post paging and filter values from a RequestChatRoomParam. Each returns one
 * RedPackDetail whose redCoin and redCount come from the reply's "stat" map and whose detailList
 * holds one entry per "list" item, parsed by the matching private parser. All three public methods
 * return null when the reply is missing, not successful or has no result, or when any step throws;
 * the exception is logged.
 */
package com.bravavex.app.chat.room;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPackServer extends BaseServer {

	public RedPackServer(Context ctx) {
		super(ctx);
	}

	/**
	 * 解析当前用户收到的红包
	 */
	private RedPackDetail parseReceivedRedPack(Map<String, Object> map) {
		// Received entries carry their own id, the amount and profile fields (userId, nickName,
		// headImg, signature), but no pack totals or counts.
		RedPackDetail detail = new RedPackDetail();
		detail.setId(this.getLongResultVal(map.get("id")));
		detail.setRedId(this.getLongResultVal(map.get("redId")));
		detail.setRedType(this.getIntegerResultVal(map.get("redType")));
		detail.setOptType(this.getIntegerResultVal(map.get("optType")));
		detail.setMoney(this.getDoubleResultVal(map.get("money")));
		detail.setUserId(this.getStringResultVal(map.get("userId")));
		detail.setNickName(this.getStringResultVal(map.get("nickName")));
		detail.setHeadImg(this.getStringResultVal(map.get("headImg")));
		detail.setSignature(this.getStringResultVal(map.get("signature")));
		detail.setCompany(this.getStringResultVal(map.get("company")));
		detail.setUrl(this.getStringResultVal(map.get("url")));
		detail.setTime(this.getLongResultVal(map.get("time")));
		detail.setSortVal(this.getLongResultVal(map.get("sortVal")));
		return detail;
	}

	/**
	 *
	 * 把多个字符串用:号拼接串起来
	 */
	private String joinWithColon(List<String> list) {
		// Stays null for a null or empty list. getAllocateStat relies on that null to skip the
		// request.
		String str = null;

		if(CollectionUtils.isEmpty(list)) {

		} else {
			StringBuffer resStr = new StringBuffer();

			for(String item : list) {
				// Each item gets a trailing colon, e.g. ["11","22","3"] builds "11:22:3:". A null
				// item appends "null:".
				resStr.append(item + ":");
			}

			// The list is non-empty here, so the buffer ends with a colon; cutting the last
			// character gives "11:22:3".
			str = resStr.substring(0, resStr.length() - 1).toString();
		}

		return str;
	}

	/**
	 * 解析当前用户发出的红包
	 */
	private RedPackDetail parseSentRedPack(Map<String, Object> map) {
		// Server keys map to differently named fields: total to toAllMoney, num to redCount,
		// receiveNum to robCount and receiveStatus to redStatus.
		RedPackDetail detail = new RedPackDetail();
		detail.setRedId(this.getLongResultVal(map.get("redId")));
		detail.setRedType(this.getIntegerResultVal(map.get("redType")));
		detail.setOptType(this.getIntegerResultVal(map.get("optType")));
		detail.setToAllMoney(this.getDoubleResultVal(map.get("total")));
		detail.setMoney(this.getDoubleResultVal(map.get("money")));
		detail.setRedCount(this.getIntegerResultVal(map.get("num")));
		detail.setRobCount(this.getIntegerResultVal(map.get("receiveNum")));
		detail.setRedStatus(this.getIntegerResultVal(map.get("receiveStatus")));
		detail.setReceiveTotal(this.getDoubleResultVal(map.get("receiveTotal")));
		detail.setTime(this.getLongResultVal(map.get("time")));
		detail.setSortVal(this.getLongResultVal(map.get("sortVal")));
		detail.setCompany(this.getStringResultVal(map.get("company")));
		detail.setUrl(this.getStringResultVal(map.get("url")));
		return detail;
	}

	/**
	 * 解析红包状态
	 */
	private RedPackDetail parseRedPackStatus(Map<String, Object> map) {
		// Only the id, receive progress and two status codes are filled. receiveStatus goes to
		// redStatus and status goes to status, so the two stay separate.
		RedPackDetail detail = new RedPackDetail();
		detail.setRedId(this.getLongResultVal(map.get("redId")));
		detail.setRedStatus(this.getIntegerResultVal(map.get("receiveStatus")));
		detail.setRobCount(this.getIntegerResultVal(map.get("receiveNum")));
		detail.setReceiveTotal(this.getDoubleResultVal(map.get("receiveTotal")));
		detail.setStatus(this.getIntegerResultVal(map.get("status")));
		return detail;
	}

	/**
	 * 查询红包的分配状态
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<RedPackDetail> getAllocateStat(String userId, List<String> redList, Long cityCode) {

		try {
			// Joining happens before the check, so an empty or null redList yields a null
			// requestData and no request is sent.
			String requestData = joinWithColon(redList);
			if(StringUtils.isAnyEmpty(new String[]{userId, requestData})) {
				return null;
			}

			// 发送请求

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("data", requestData);
			// cityCode为null时传递0
			params.put("cityCode", cityCode == null ? "0": cityCode.toString());

			LogUtil.logDebug("RedPackServer"," 更新红包状态 =====  " + params.toString());
			// The path is relative; sendPostRequest4Chat from BaseServer is used to post it and
			// parse the reply.
			ResultVO<Map<String, Object>> result = sendPostRequest4Chat("/talk/redenvelope/list/allocateStat", params);
			LogUtil.logDebug("RedPackServer"," 更新红包状态 ===== " + result);

			// 处理返回结果
			if(result != null && result.isSuccess() && result.getResult() != null) {

				ResultVO<RedPackDetail> bjDetailResult = new ResultVO<RedPackDetail>();
				bjDetailResult.setStatus(result.getStatus());

				RedPackDetail detail = new RedPackDetail();
				// If "data" is missing, the data.get call below throws; that is caught and logged,
				// and the method returns null.
				Map<String, Object> data = (Map<String, Object>)result.getResult().get("data");
				List<RedPackDetail> details = new ArrayList<RedPackDetail>();

				List<Map<String, Object>> list = (List<Map<String, Object>>)data.get("list");
				if(!CollectionUtils.isEmpty(list)) {
					for(Map<String, Object> map : list) {
						details.add(parseRedPackStatus(map));
					}
				}

				// The single detail serves only as a holder. Its list is empty, not null, when the
				// reply has no "list".
				detail.setDetailList(details);
				bjDetailResult.setResult(detail);

				return bjDetailResult;
			}

		} catch (Exception ex) {
			LogUtil.logError("RedPackServer", "", ex);
		}

		return null;
	}

	/**
	 * 获取当前收到的分配列表
	 */
	@SuppressWarnings("unchecked")
	public RedPackDetail getReceivedRedPacks(RequestChatRoomParam param) {

		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// A null user id or maxValue is replaced ("" and "0"), but param itself and
			// getSearchType() must be non-null, or the call throws and returns null.
			params.put("userId", param.getUserId() == null ? "" : param.getUserId());
			params.put("maxValue", param.getMaxValue() == null ? "0" : param.getMaxValue()
					.toString());
			params.put("pageSize", "" + param.getPageSize());
			params.put("searchType", "" + param.getSearchType().getValue());
			params.put("loadStat", "" + param.getLoadStat());
			params.put("cityCode", param.getCityCode() == null ? "0": param.getCityCode().toString());
			// 地址
			params.put("address", param.getAddress());
			// 纬度
			params.put("lat", "" + param.getLat());
			// 经度
			params.put("lng", "" + param.getLng());

			LogUtil.logDebug("RedPackServer"," 收到的红包 =====  " + params.toString());
			ResultVO<Map<String, Object>> result = sendPostRequest4Chat("/talk/redenvelope/list/myReceive", params);
			LogUtil.logDebug("RedPackServer"," 收到的红包 ===== " + result);

			// 处理返回结果
			if(result != null && result.isSuccess() && result.getResult() != null) {

				ResultVO<RedPackDetail> bjDetailResult = new ResultVO<RedPackDetail>();
				bjDetailResult.setStatus(result.getStatus());

				Map<String, Object> data = (Map<String, Object>)result.getResult().get("data");
				RedPackDetail detail = new RedPackDetail();
				// 设置当前用户收到的红包统计
				Map<String, Object> stat = (Map<String, Object>)data.get("stat");
				// A missing or empty stat leaves redCoin and redCount at their RedPackDetail
				// defaults; "total" is read as an integer into redCoin.
				if(!CollectionUtils.isEmpty(stat)) {
					detail.setRedCoin(this.getIntegerResultVal(stat.get("total")));
					detail.setRedCount(this.getIntegerResultVal(stat.get("count")));
				}

				// 设置当前用户收到的红包列表数据
				List<RedPackDetail> details = new ArrayList<RedPackDetail>();
				// Each item becomes one received entry, kept in server order.
				List<Map<String, Object>> list = (List<Map<String, Object>>)data.get("list");
				if(!CollectionUtils.isEmpty(list)) {
					for(Map<String, Object> map : list) {
						details.add(this.parseReceivedRedPack(map));
					}
				}

				detail.setDetailList(details);
				// Returns the detail alone: totals sit on it, and the per-pack entries are in its
				// detailList.
				return detail;
			}
		} catch (Exception ex) {
			LogUtil.logError("RedPackServer", "", ex);
		}

		return null;
	}

	/**
	 * 获取当前发出的分配列表
	 */
	@SuppressWarnings("unchecked")
	public RedPackDetail getSentRedPacks(RequestChatRoomParam param) {

		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Same paging and filter parameters as the received list, but without address, lat or
			// lng.
			params.put("userId", param.getUserId() == null ? "" : param.getUserId());
			params.put("maxValue", param.getMaxValue() == null ? "0" : param.getMaxValue().toString());
			params.put("pageSize", "" + param.getPageSize());
			params.put("searchType", "" + param.getSearchType().getValue());
			params.put("loadStat", "" + param.getLoadStat());
			params.put("cityCode", param.getCityCode() == null ? "0": param.getCityCode().toString());

			LogUtil.logDebug("RedPackServer"," 发出的红包 =====  " + params.toString());
			ResultVO<Map<String, Object>> result = sendPostRequest4Chat("/talk/redenvelope/list/myAllocate", params);
			LogUtil.logDebug("RedPackServer"," 发出的红包 ===== " + result);

			// 处理返回结果
			if (result != null && result.isSuccess() && result.getResult() != null) {
				ResultVO<RedPackDetail> bjDetailResult = new ResultVO<RedPackDetail>();
				bjDetailResult.setStatus(result.getStatus());

				Map<String, Object> data = (Map<String, Object>) result.getResult().get("data");
				RedPackDetail detail = new RedPackDetail();
				// 设置当前用户发出的统计
				Map<String, Object> stat = (Map<String, Object>) data.get("stat");
				if (!CollectionUtils.isEmpty(stat)) {
					// The stat total is read as an integer here, while each item's "total" is read
					// as a double into toAllMoney.
					detail.setRedCoin(this.getIntegerResultVal(stat.get("total")));
					detail.setRedCount(this.getIntegerResultVal(stat.get("count")));
				}

				// 设置当前用户发出的列表
				List<RedPackDetail> details = new ArrayList<RedPackDetail>();
				List<Map<String, Object>> list = (List<Map<String, Object>>) data
						.get("list");

				if (!CollectionUtils.isEmpty(list)) {
					for (Map<String, Object> map : list) {
						// Each item becomes one sent entry with counts and totals, parsed by
						// parseSentRedPack.
						details.add(this.parseSentRedPack(map));
					}
				}

				detail.setDetailList(details);

				return detail;
			}
		} catch (Exception ex) {
			LogUtil.logError("RedPackServer", "", ex);
		}

		// Null also covers a reply without a "data" map, since data.get then throws.
		return null;
	}

}
