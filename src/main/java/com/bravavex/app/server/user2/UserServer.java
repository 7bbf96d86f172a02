/*
 * Wraps the user-profile POST endpoints: one's own or a friend's profile, nickname search, visitor
 * lists, nickname checks and profile updates. Profile replies pass through parseUser, which fills
 * a UserMainInfoVO from the data map. parseUser rejects a profile without a user id and marks an
 * accepted one with a success request status. Failure reporting differs by method. Some return
 * null, and the search returns a ResultVO with status ERROR. The nickname check returns false, and
 * the update returns a ResultVO preset to ERROR.
 */
package com.bravavex.app.server.user2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息服务类：用户资料、好友资料、用户搜索、访客、昵称校验
 */
public class UserServer extends BaseServer {

	private static final String TAG = "UserServer";

	public UserServer(Context context) {
		super(context);
	}

	/**
	 * 获取用户资料，失败时返回null
	 */
	public UserMainInfoVO getUserInfo(String userId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			ResultVO<?> resultVO = sendPostRequest("/user/info", params);
			// Null when the reply fails, has no data map, or has data without a user id, and also
			// on an exception.
			return parseUser(resultVO);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}

	/**
	 * 获取好友资料（含与当前用户的关系），失败时返回null
	 */
	public UserMainInfoVO getFriendInfo(String friendId, String userId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("friendId", friendId);
			ResultVO<?> resultVO = sendPostRequest("/user/friend/info", params);
			return parseUser(resultVO);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}

	/**
	 * 按昵称搜索用户
	 * @param startSeq 分页起始序号
	 * @param searchType LoadDirection的值
	 */
	public ResultVO<List<UserMainInfoVO>> getUserInfo(String userId, String nickName, int startSeq, int pageSize, int searchType) {
		// Created before the try so it can still be returned after an exception, once the catch
		// has overwritten its status with ERROR.
		ResultVO<List<UserMainInfoVO>> result = new ResultVO<List<UserMainInfoVO>>();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("nickName", nickName);
			params.put("startSeq", startSeq + "");
			params.put("pageSize", pageSize + "");
			params.put("searchType", searchType + "");
			ResultVO<?> resultVO = sendPostRequest("/user/search", params);
			result.setStatus(resultVO.getStatus());
			result.setMsg(resultVO.getMsg());
			if (resultVO.isSuccess()) {
				List<UserMainInfoVO> users = getBeanList4Result("data", resultVO, UserMainInfoVO.class, null);
				// A successful reply with no data yields an empty list instead of null, so callers
				// can iterate without a null check. A failed reply leaves the result unset.
				result.setResult(users == null ? new ArrayList<UserMainInfoVO>() : users);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			result.setStatus(ResultCode.ERROR);
		}
		return result;
	}

	/**
	 * 获取用户的访客列表，arg1为访客总数；请求异常时返回null
	 * @param startTime 分页的到访时间，null时取最新
	 */
	public ResultVO<List<VisitorsVO>> getVisitors(String userId, Long startTime, int pageSize, LoadDirection loadDirection) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// A null start time is sent as "0", asking for the newest page.
			params.put("startTime", startTime == null ? "0" : startTime.toString());
			params.put("pageSize", pageSize + "");
			params.put("searchType", loadDirection.getValue() + "");
			ResultVO<?> resultVO = sendPostRequest("/user/visitor/list", params);
			ResultVO<List<VisitorsVO>> result = new ResultVO<List<VisitorsVO>>();
			result.setStatus(resultVO.getStatus());
			result.setMsg(resultVO.getMsg());
			if (resultVO.isSuccess() && resultVO.getResult() != null) {
				Map<String, Object> resultMap = (Map<String, Object>) resultVO.getResult();
				// The total count sits beside the data list in the reply's result map, not inside
				// it.
				result.setArg1(getIntegerResultVal(resultMap.get("count")));
				List<VisitorsVO> visitors = getBeanList4Result("data", resultVO, VisitorsVO.class, null);
				result.setResult(visitors == null ? new ArrayList<VisitorsVO>() : visitors);
			}
			return result;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}

	/**
	 * 检测昵称是否可用：true可用，false已被使用或请求失败
	 */
	public Boolean checkNickName(String nickName) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("nickName", nickName);
			ResultVO<?> resultVO = sendPostRequest("/user/nickName/check", params);
			// A null reply counts as unavailable, the same as a failure status, so false cannot
			// tell a taken name apart from an error.
			return resultVO != null && resultVO.isSuccess();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return false;
	}

	/**
	 * 修改用户资料：成功时result为服务端返回的最新资料，失败时status为服务端的应答码
	 */
	public ResultVO<UserMainInfoVO> updateUserInfo(UserMainInfoVO userInfo) {
		// Starts as ERROR with no result, so an exception or a null reply returns it unchanged.
		ResultVO<UserMainInfoVO> result = new ResultVO<UserMainInfoVO>(ResultCode.ERROR.getValue(), null);
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userInfo.getUserId());
			params.put("nickName", getStringVal(userInfo.getNickName(), ""));
			params.put("headImg", getStringVal(userInfo.getHeadImg(), ""));
			params.put("signature", getStringVal(userInfo.getSignature(), ""));
			// sex, constellation and education are turned into text by concatenation rather than
			// going through getStringVal.
			params.put("sex", userInfo.getSex() + "");
			params.put("birthdayView", getStringVal(userInfo.getBirthday(), ""));
			params.put("constellation", userInfo.getConstellation() + "");
			params.put("profession", getStringVal(userInfo.getProfession(), ""));
			params.put("education", userInfo.getEducation() + "");
			params.put("travelWay", getStringVal(userInfo.getTravelWay(), ""));
			params.put("trafficRoutes", getStringVal(userInfo.getTrafficRoutes(), ""));
			params.put("homeAddress", getStringVal(userInfo.getHomeAddress(), ""));
			params.put("companyAddress", getStringVal(userInfo.getCompanyAddress(), ""));
			ResultVO<?> resultVO = sendPostRequest("/user/info/update", params);
			if (resultVO != null) {
				result.setStatus(resultVO.getStatus());
				if (resultVO.isSuccess()) {
					UserMainInfoVO user = parseUser(resultVO);
					// If the reply succeeds but carries no usable profile, the submitted userInfo
					// is returned, so the caller still has the values it sent.
					result.setResult(user != null ? user : userInfo);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return result;
	}

	/**
	 * 从应答的data中取出用户资料，没有用户ID时返回null
	 */
	private UserMainInfoVO parseUser(ResultVO<?> resultVO) throws Exception {
		if (resultVO == null || !resultVO.isSuccess() || resultVO.getResult() == null) {
			return null;
		}
		Map<String, Object> resultMap = (Map<String, Object>) resultVO.getResult();
		Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
		if (data == null) {
			return null;
		}
		UserMainInfoVO user = new UserMainInfoVO();
		BeanUtil.fillBean(data, user, null);
		// A blank userId is treated as no user, so a data map that did not describe a user is not
		// passed on.
		if (StringUtils.isBlank(user.getUserId())) {
			return null;
		}
		// Marks the profile as coming from a successful reply, which callers can read through
		// requestStatus.
		user.setRequestStatus(ResultCode.SUCCESS.getValue());
		return user;
	}
}
