/*
 * Wraps the server's shop red packet endpoints: opening a packet, listing received packets,
 * recording a view, looking a packet up by ukey, sending a packet, and listing who received one.
 * Each public method builds a string-to-string parameter map, logs it, posts it through
 * sendPostRequest4Chat inherited from BaseServer, logs the reply, and maps the reply's "data" map
 * into domain objects with the base class's typed value helpers. A null return means no reply or a
 * caught exception. The two list methods also return null on a failed status, while the others
 * return a ResultVO carrying only the copied status.
 */
package com.bravavex.app.redpacket;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.shopred.ShopRedDetail;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家红包相关接口类
 */
public class RedPacketApi extends BaseServer
{
	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public RedPacketApi(Context mContext)
	{
		// The context is passed unchanged to BaseServer, and this class declares no fields, so
		// each request depends only on its arguments and the base class.
		super(mContext);
	}

	/**
	 * 拆商家红包
	 * 
	 * @param detail
	 * @param userId
	 * @param redId
	 * @param cityCode
	 * @param address
	 * @param lat
	 * @param lng
	 * @return
	 */
	public ResultVO<ShopRedDetail> openShopRed(ShopRedDetail detail, String userId, Long redId, Long cityCode, String address, double lat, double lng)
	{
		// The detail argument is read only on the success path with a non-empty "data" map, and a
		// null detail there raises an exception that the catch below turns into a null return.
		try
		{
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("userId", userId);
			// A null Long is sent as an empty string rather than left out, so the key is always
			// present; for example, redId 123 becomes "123" and null becomes "".
			requestParams.put("redId", redId == null ? "" : redId.toString());
			requestParams.put("cityCode", cityCode == null ? "" : cityCode.toString());
			requestParams.put("address", address);
			// String concatenation uses Java's default double text, so 31.5 is sent as "31.5" and
			// 0 as "0.0".
			requestParams.put("lat", lat + "");
			requestParams.put("lng", lng + "");
			LogUtil.logErrorSimple("NamingServer", " 拆商家红包 =====  " + requestParams.toString());
			// The cast is unchecked, so a reply of another shape fails only at a later get call,
			// and that exception is caught and logged below.
			ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) sendPostRequest4Chat("/talk/redenvelope/enterprise/open", requestParams);
			LogUtil.logErrorSimple("NamingServer", " 拆商家红包 ===== " + resultVO);
			if (resultVO == null)
			{
				return null;
			}
			// The status is copied whether or not the call succeeded, and result stays unset on
			// failure or when "data" is empty, so callers must check both isSuccess and the result
			// for null.
			ResultVO<ShopRedDetail> resultVO2 = new ResultVO<ShopRedDetail>();
			resultVO2.setStatus(resultVO.getStatus());
			if (resultVO.isSuccess())
			{
				if (resultVO.getResult() != null)
				{
					Map<String, Object> datamap = (Map<String, Object>) resultVO.getResult().get("data");
					if (!CollectionUtils.isEmpty(datamap))
					{
						// The server supplies only id, redId, time, sortVal and balance; every
						// other field comes from the detail argument, with the opener as
						// fromUserId and the packet's sender as toUserId.
						ShopRedDetail sDetail = new ShopRedDetail();
						sDetail.setId(super.getLongResultVal(datamap.get("id")));
						sDetail.setRedId(super.getLongResultVal(datamap.get("redId")));
						sDetail.setTime(super.getLongResultVal(datamap.get("time")));
						sDetail.setSortVal(super.getLongResultVal(datamap.get("sortVal")));
						sDetail.setFromUserId(userId);
						sDetail.setToUserId(detail.getFromUserId());
						sDetail.setNickName(detail.getNickName());
						sDetail.setHeadImg(detail.getHeadImg());
						sDetail.setCompany(detail.getCompany());
						sDetail.setContent(detail.getContent());
						sDetail.setReceiveMoney(detail.getReceiveMoney());
						sDetail.setUrl(detail.getUrl());
						// msgType 12 and receiveStatus 2 are fixed here and are not read from the
						// reply.
						sDetail.setMsgType(12);
						sDetail.setReceiveStatus(2);
						resultVO2.setResult(sDetail);
						// The balance is stored as a double in the data slot, separate from the
						// ShopRedDetail held in result.
						resultVO2.setData(super.getDoubleResultVal(datamap.get("balance")));
					}
				}
			}
			return resultVO2;
		}
		catch (Exception e)
		{
			// Every exception, including a failed cast or a null map read, ends here and makes the
			// method return null.
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}

	/**
	 * 获取收到的商家红包
	 * 
	 * @param userId
	 * @param searchType
	 * @param maxValue
	 * @param pageSize
	 * @param cityCode
	 * @return
	 */
	public ResultVO<List<ShopRedDetail>> listMyShopRed(String userId, int searchType, Long maxValue, int pageSize, Long cityCode)
	{
		try
		{
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("userId", userId);
			requestParams.put("searchType", String.valueOf(searchType));
			requestParams.put("maxValue", maxValue == null ? "" : maxValue.toString());
			requestParams.put("pageSize", String.valueOf(pageSize));
			requestParams.put("cityCode", cityCode == null ? "" : cityCode.toString());

			LogUtil.logErrorSimple("NamingServer", " 获取商家红包列表 =====  " + requestParams.toString());
			ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) sendPostRequest4Chat("/talk/redenvelope/list/my", requestParams);
			LogUtil.logErrorSimple("NamingServer", " 获取商家红包列表 =====  " + resultVO);
			// Unlike openShopRed, a reply with a failure status or no result map gives null rather
			// than a status-only ResultVO.
			if (resultVO != null && resultVO.getResult() != null)
			{
				if (resultVO.isSuccess())
				{
					ResultVO<List<ShopRedDetail>> resultVO2 = new ResultVO<List<ShopRedDetail>>();
					resultVO2.setStatus(resultVO.getStatus());
					// If the reply has no "data" map, data.get throws, and the catch turns that
					// into a null return.
					Map<String, Object> data = (Map<String, Object>) resultVO.getResult().get("data");
					List<Map<String, Object>> datalist = (List<Map<String, Object>>) data.get("list");
					List<ShopRedDetail> details = new ArrayList<ShopRedDetail>();
					// A missing or empty "list" still yields a successful ResultVO with an empty
					// list, not null.
					if (!CollectionUtils.isEmpty(datalist))
					{
						for (Map<String, Object> datamap : datalist)
						{
							// Empty entries are skipped, so the returned list can be shorter than
							// the server's list.
							if (!CollectionUtils.isEmpty(datamap))
							{
								// Each entry is mapped by parseShopRedDetail, which reads every
								// field from the entry instead of from a caller-supplied detail.
								ShopRedDetail detail = this.parseShopRedDetail(datamap);
								details.add(detail);
							}
						}
					}
					resultVO2.setResult(details);
					return resultVO2;
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}

	/**
	 * 保存红包详细查看记录
	 * 
	 * @param userId
	 * @param redId
	 * @param redType
	 * @param redStatus
	 * @param visitType
	 * @param remark
	 * @param cityCode
	 * @param currCityCode
	 * @param address
	 * @param lat
	 * @param lng
	 * @return
	 */
	public ResultVO<Integer> saveRedVisit(String userId, Long redId, int redType, int redStatus, int visitType, String remark, Long cityCode, Long currCityCode, String address, double lat, double lng)
	{
		try
		{
			// HashMap accepts null values, so a null remark or address stays a null entry instead
			// of becoming an empty string like the Long arguments.
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("userId", userId);
			requestParams.put("redId", redId == null ? "" : redId.toString());
			requestParams.put("redType", redType + "");
			requestParams.put("redStatus", redStatus + "");
			requestParams.put("visitType", visitType + "");
			requestParams.put("remark", remark);
			requestParams.put("cityCode", cityCode == null ? "" : cityCode.toString());
			requestParams.put("currCityCode", currCityCode == null ? "" : currCityCode.toString());
			requestParams.put("address", address);
			requestParams.put("lat", lat + "");
			requestParams.put("lng", lng + "");
			LogUtil.logErrorSimple("NamingServer", " 保存红包详细查看记录(链接) =====  " + requestParams.toString());
			ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) sendPostRequest4Chat("/talk/redenvelope/visit", requestParams);
			LogUtil.logErrorSimple("NamingServer", " 保存红包详细查看记录(链接) ===== " + resultVO);
			if (resultVO == null)
			{
				return null;
			}
			// Only the status is returned, because the reply body of this call is not read.
			ResultVO<Integer> resultVO2 = new ResultVO<Integer>();
			resultVO2.setStatus(resultVO.getStatus());
			return resultVO2;
		}
		catch (Exception e)
		{
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}

	/**
	 * 解析商户红包列表对象
	 * 
	 * @param datamap
	 * @return
	 */
	private ShopRedDetail parseShopRedDetail(Map<String, Object> datamap)
	{
		// Each field is converted by the BaseServer helper for its type, so the raw JSON value
		// types do not leak into ShopRedDetail.
		ShopRedDetail detail = new ShopRedDetail();
		detail.setId(super.getLongResultVal(datamap.get("id")));
		detail.setMsgType(super.getIntegerResultVal(datamap.get("msgType")));
		detail.setFromUserId(super.getStringResultVal(datamap.get("fromUserId")));
		detail.setToUserId(super.getStringResultVal(datamap.get("fromUserId")));
		detail.setRedId(super.getLongResultVal(datamap.get("redId")));
		detail.setRedType(super.getIntegerResultVal(datamap.get("redType")));
		detail.setReceiveStatus(super.getIntegerResultVal(datamap.get("receiveStatus")));
		detail.setReceiveMoney(super.getDoubleResultVal(datamap.get("receiveMoney")));
		detail.setNickName(super.getStringResultVal(datamap.get("nickName")));
		detail.setHeadImg(super.getStringResultVal(datamap.get("headImg")));
		detail.setCompany(super.getStringResultVal(datamap.get("company")));
		detail.setContent(super.getStringResultVal(datamap.get("content")));
		detail.setTime(super.getLongResultVal(datamap.get("time")));
		detail.setUrl(super.getStringResultVal(datamap.get("url")));
		detail.setSortVal(super.getLongResultVal(datamap.get("sortVal")));
		return detail;
	}

	/**
	 * 根据ukey查询红包
	 * 
	 * @param userId
	 * @param ukey
	 * @param cityCode
	 * @return
	 */
	public ResultVO<Long> queryRedByUkey(String userId, String ukey, Long cityCode)
	{
		try
		{
			// The ukey is sent as given and the reply, when it succeeds, yields the packet id for
			// later calls such as openShopRed.
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("userId", userId);
			requestParams.put("ukey", ukey);
			requestParams.put("cityCode", cityCode == null ? "" : cityCode.toString());
			LogUtil.logErrorSimple("NamingServer", " uuid查询红包 =====  " + requestParams.toString());
			ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) sendPostRequest4Chat("/talk/redenvelope/enterprise/show/ukey", requestParams);
			LogUtil.logErrorSimple("NamingServer", " uuid查询红包 ===== " + resultVO);
			if (resultVO == null)
			{
				return null;
			}
			// result carries the packet's redId as a Long and data carries the balance as a
			// double, matching the shape of allocateShopRed's return.
			ResultVO<Long> resultVO2 = new ResultVO<Long>();
			resultVO2.setStatus(resultVO.getStatus());
			if (resultVO.getResult() != null && resultVO.isSuccess())
			{
				Map<String, Object> datamap = (Map<String, Object>) resultVO.getResult().get("data");
				if (!CollectionUtils.isEmpty(datamap))
				{
					resultVO2.setData(super.getDoubleResultVal(datamap.get("balance")));
					resultVO2.setResult(super.getLongResultVal(datamap.get("redId")));
				}
			}
			return resultVO2;
		}
		catch (Exception e)
		{
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}

	/**
	 * 发商家红包
	 * 
	 * @param userId
	 * @param ukey
	 * @param passWord
	 * @param optType
	 * @param redType
	 * @param roomId
	 * @param total
	 * @param money
	 * @param num
	 * @param company
	 * @param content
	 * @param url
	 * @param cityCode
	 * @param currCityCode
	 * @param address
	 * @param lat
	 * @param lng
	 * @return
	 */
	public ResultVO<Long> allocateShopRed(String userId, String ukey, String passWord, int optType, int redType, String roomId, double total, double money, int num, String company, String content, String url, Long cityCode, Long currCityCode, String address, double lat, double lng)
	{
		try
		{
			// Numeric amounts are sent as Java text, so total 10.0, money 2.0 and num 5 become
			// "10.0", "2.0" and "5".
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("userId", userId);
			requestParams.put("ukey", ukey);
			requestParams.put("passWord", passWord);
			requestParams.put("optType", optType + "");
			requestParams.put("redType", redType + "");
			requestParams.put("roomId", roomId);
			requestParams.put("total", total + "");
			requestParams.put("money", money + "");
			requestParams.put("num", num + "");
			requestParams.put("company", company);
			requestParams.put("content", content);
			requestParams.put("url", url);
			requestParams.put("cityCode", cityCode == null ? "" : cityCode.toString());
			requestParams.put("currCityCode", currCityCode == null ? "" : currCityCode.toString());
			requestParams.put("address", address);
			requestParams.put("lat", lat + "");
			requestParams.put("lng", lng + "");
			// the password is masked before the parameters are logged
			Map<String, String> logParams = new HashMap<String, String>(requestParams);
			logParams.put("passWord", "***");
			LogUtil.logErrorSimple("NamingServer", " 发商家红包 =====  " + logParams.toString());
			ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) sendPostRequest4Chat("/talk/redenvelope/enterprise/allocate", requestParams);
			LogUtil.logErrorSimple("NamingServer", " 发商家红包 ===== " + resultVO);
			if (resultVO == null)
			{
				return null;
			}
			// On success with a non-empty "data" map, result holds the new packet's redId and data
			// the balance. Otherwise only the status is set.
			ResultVO<Long> resultVO2 = new ResultVO<Long>();
			resultVO2.setStatus(resultVO.getStatus());
			if (resultVO.getResult() != null && resultVO.isSuccess())
			{
				Map<String, Object> datamap = (Map<String, Object>) resultVO.getResult().get("data");
				if (!CollectionUtils.isEmpty(datamap))
				{
					resultVO2.setData(super.getDoubleResultVal(datamap.get("balance")));
					resultVO2.setResult(super.getLongResultVal(datamap.get("redId")));
				}
			}
			return resultVO2;
		}
		catch (Exception e)
		{
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}

	/**
	 * 获取商家红包领取记录
	 * 
	 * @param userId
	 * @param redId
	 * @param maxValue
	 * @param pageSize
	 * @param searchType
	 * @param loadStat
	 * @param cityCode
	 * @param address
	 * @param lat
	 * @param lng
	 * @return
	 */
	public RedPackDetail listRedReceiveRecords(String userId, Long redId, Long maxValue, int pageSize, int searchType, int loadStat, Long cityCode, String address, double lat, double lng)
	{
		try
		{
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("userId", userId);
			requestParams.put("redId", redId == null ? "" : redId.toString());
			requestParams.put("maxValue", maxValue == null ? "" : maxValue.toString());
			requestParams.put("pageSize", pageSize + "");
			requestParams.put("searchType", searchType + "");
			requestParams.put("loadStat", loadStat + "");
			requestParams.put("cityCode", cityCode == null ? "" : cityCode.toString());
			requestParams.put("address", address);
			requestParams.put("lat", lat + "");
			requestParams.put("lng", lng + "");
			LogUtil.logErrorSimple("NamingServer", "商家获取红包领取记录 =====  " + requestParams.toString());
			ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) sendPostRequest4Chat("/talk/redenvelope/enterprise/list/open", requestParams);
			LogUtil.logErrorSimple("NamingServer", "商家获取红包领取记录 ===== " + resultVO);
			// Any failed status, missing result, or null reply falls through to a null return, so
			// callers cannot tell a server refusal from a network failure.
			if (resultVO != null && resultVO.isSuccess() && resultVO.getResult() != null)
			{
				ResultVO<Map<String, Object>> resultVOnew = new ResultVO<Map<String, Object>>();
				resultVOnew.setStatus(resultVO.getStatus());
				Map<String, Object> data = (Map<String, Object>) resultVO.getResult().get("data");
				// One RedPackDetail holds both the summary read from "stat" and, through
				// setDetailList, one RedPackDetail per receiver read from "list".
				RedPackDetail detail = new RedPackDetail();
				Map<String, Object> stat = (Map<String, Object>) data.get("stat");
				// When "stat" is missing or empty the summary fields keep their defaults, but the
				// receiver list is still filled.
				if (!CollectionUtils.isEmpty(stat))
				{
					detail.setRedCount(super.getIntegerResultVal(stat.get("num")));
					detail.setMoney(super.getDoubleResultVal(stat.get("total")));
					detail.setRobCount(super.getIntegerResultVal(stat.get("receiveNum")));
					detail.setToAllMoney(super.getDoubleResultVal(stat.get("total")));
					detail.setRedStatus(super.getIntegerResultVal(stat.get("receiveStatus")));
					detail.setRedTime(super.getIntegerResultVal(stat.get("receiveTime")));
				}
				List<RedPackDetail> details = new ArrayList<RedPackDetail>();
				// A "data" map without "list" gives a null here, which the empty check treats the
				// same as an empty list.
				List<Map<String, Object>> datalist = (List<Map<String, Object>>) data.get("list");
				if (!CollectionUtils.isEmpty(datalist))
				{
					for (Map<String, Object> datamap : datalist)
					{
						if (!CollectionUtils.isEmpty(datamap))
						{
							RedPackDetail detailnew = this.parseRedPackDetail(datamap);
							details.add(detailnew);
						}
					}
				}
				// The list is set even when empty, so callers get an empty list rather than null
				// once the call succeeds.
				detail.setDetailList(details);
				return detail;
			}
		}
		catch (Exception e)
		{
			LogUtil.logError("NamingServer", "", e);
		}
		return null;
	}

	/**
	 * 解析商家获取红包领取记录对象
	 * 
	 * @param datamap
	 * @return
	 */
	private RedPackDetail parseRedPackDetail(Map<String, Object> datamap)
	{
		// Each receiver row maps its own money, status and user fields, and sortVal is read so
		// callers can use it as the next maxValue when paging.
		RedPackDetail detail = new RedPackDetail();
		detail.setId(super.getLongResultVal(datamap.get("id")));
		detail.setMoney(super.getDoubleResultVal(datamap.get("money")));
		detail.setStatus(super.getIntegerResultVal(datamap.get("status")));
		detail.setUserId(super.getStringResultVal(datamap.get("userId")));
		detail.setNickName(super.getStringResultVal(datamap.get("nickName")));
		detail.setHeadImg(super.getStringResultVal(datamap.get("headImg")));
		detail.setTime(super.getLongResultVal(datamap.get("time")));
		detail.setSortVal(super.getLongResultVal(datamap.get("sortVal")));
		return detail;
	}
}
