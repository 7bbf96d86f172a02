/*
 * Wraps the POST endpoints for the user's related dynamics: paging the list, marking one or all as
 * read, and counting the unread ones. The list call turns each data entry into a UserDynamic, then
 * builds the nested postVO map into its own PostVO and attaches it. The status-returning methods
 * hand back the reply's status directly. They return null when the call throws, and a null reply
 * counts as a throw.
 */
package com.bravavex.app.server.user2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.user.UserDynamic;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与我相关的动态服务类
 */
public class UserDynamicServer extends BaseServer {

	public UserDynamicServer(Context context) {
		super(context);
	}

	/**
	 * 获取与用户相关的动态列表，失败时返回null
	 * @param lastCreateId 分页的创建时间，null时取最新
	 */
	public List<UserDynamic> getDynamicList(String userId, Long lastCreateId, LoadDirection loadDirection, int pageSize) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// A null paging value is sent as "0" to ask for the newest page. loadDirection must
			// not be null, or getValue throws and the method returns null.
			params.put("maxValue", lastCreateId == null ? "0" : lastCreateId.toString());
			params.put("searchType", loadDirection.getValue() + "");
			params.put("pageSize", pageSize + "");
			ResultVO<?> resultVO = sendPostRequest("/user/dynamic/list", params);
			// A failed reply or a missing result yields null, while a successful reply with no
			// data entry yields an empty list, so callers can tell failure apart from no results.
			if (!resultVO.isSuccess() || resultVO.getResult() == null) {
				return null;
			}
			List<UserDynamic> dynamics = new ArrayList<UserDynamic>();
			List<Map<String, Object>> data = (List<Map<String, Object>>) ((Map<String, Object>) resultVO.getResult()).get("data");
			if (data != null) {
				for (Map<String, Object> item : data) {
					UserDynamic dynamic = new UserDynamic();
					// postVO is named in the third argument because its value is a nested map,
					// which is turned into a PostVO just below.
					BeanUtil.fillBean(item, dynamic, new String[]{"postVO"});
					// 动态关联的帖子
					Map<String, Object> post = (Map<String, Object>) item.get("postVO");
					if (post != null) {
						PostVO postVO = new PostVO();
						BeanUtil.fillBean(post, postVO, null);
						dynamic.setPostVO(postVO);
					}
					dynamics.add(dynamic);
				}
			}
			return dynamics;
		} catch (Exception e) {
			LogUtil.logError("UserDynamicServer", "", e);
		}
		return null;
	}

	/**
	 * 标记一条动态为已读
	 * @return 结果状态(ResultCode的值)，请求异常时为null
	 */
	public Integer readDynamic(String userId, Long dynamicId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// A null id is sent as an empty string here.
			params.put("dynamicId", dynamicId == null ? "" : dynamicId.toString());
			return sendPostRequest("/user/dynamic/read", params).getStatus();
		} catch (Exception e) {
			LogUtil.logError("UserDynamicServer", "", e);
		}
		return null;
	}

	/**
	 * 清除用户所有与我相关的动态
	 * @return 结果状态(ResultCode的值)，请求异常时为null
	 */
	public Integer clearDynamics(String userId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			return sendPostRequest("/user/dynamic/clear", params).getStatus();
		} catch (Exception e) {
			LogUtil.logError("UserDynamicServer", "", e);
		}
		return null;
	}

	/**
	 * 把一条与我相关的动态设为已读
	 * @return 结果状态(ResultCode的值)，请求异常时为null
	 */
	public Integer setDynamicRead(String userId, Long dynamicId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// String.valueOf turns a null id into the text null, unlike readDynamic, which sends
			// an empty string.
			params.put("id", String.valueOf(dynamicId));
			return sendPostRequest("/user/dynamic/hasread", params).getStatus();
		} catch (Exception e) {
			LogUtil.logError("UserDynamicServer", "", e);
		}
		return null;
	}

	/**
	 * 与我相关的未读动态数，请求失败时为null
	 */
	public Integer getUnreadCount(String userId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			ResultVO<?> resultVO = sendPostRequest("/user/dynamic/unreadCount", params);
			if (resultVO.isSuccess() && resultVO.getResult() != null) {
				// The method returns null when the reply fails, lacks a result or throws, so null
				// means the count is unknown rather than zero.
				return getIntegerResultVal(((Map<String, Object>) resultVO.getResult()).get("count"));
			}
		} catch (Exception e) {
			LogUtil.logError("UserDynamicServer", "", e);
		}
		return null;
	}
}
