/*
 * Covers follow relations over three POST endpoints: a batch follow/unfollow, the list of followed
 * users, and the paged fan list. Each returns the data entry converted to beans when the reply
 * succeeds. Each returns null when the reply fails or any exception is thrown.
 */
package com.bravavex.app.server.user2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.contact.UserRelationVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户关系服务类：关注、粉丝
 */
public class UserRelationServer extends BaseServer {

	private static final String TAG = "UserRelationServer";

	public UserRelationServer(Context context) {
		super(context);
	}

	/**
	 * 批量关注/取消关注
	 * @param followTypes 被关注用户ID -> 操作类型
	 * @return 每个操作的结果(optType、optStatus)，失败时返回null
	 */
	public List<UserRelationVO> batchQueryRelation(String userId, Map<String, Integer> followTypes) {
		try {
			// Encodes the map as comma-separated id:type pairs, so {a=1, b=2} becomes "a:1,b:2".
			// Pair order follows the given map's entrySet iteration, and an empty map sends an
			// empty string.
			StringBuffer data = new StringBuffer();
			for (Map.Entry<String, Integer> entry : followTypes.entrySet()) {
				// The separator goes before every pair except the first, so there is no trailing
				// comma.
				if (data.length() > 0) {
					data.append(",");
				}
				// A null type in the map is appended as the text null.
				data.append(entry.getKey()).append(":").append(entry.getValue());
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("data", data.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/relation/batch", params);
			if (resultVO.isSuccess()) {
				return getBeanList4Result("data", resultVO, UserRelationVO.class, null);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}

	/**
	 * 我关注的用户列表，失败时返回null
	 */
	public List<UserMainInfoVO> getFollowList(String userId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			ResultVO<?> resultVO = sendPostRequest("/user/relation/follow/list", params);
			if (resultVO.isSuccess()) {
				return getBeanList4Result("data", resultVO, UserMainInfoVO.class, null);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}

	/**
	 * 我的粉丝列表，失败时返回null
	 * @param searchDate 分页的关注时间，null时取最新
	 * @param searchType LoadDirection的值
	 */
	public List<UserMainInfoVO> getFansList(String userId, Date searchDate, int searchType) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// The date is sent as epoch milliseconds, or as "0" when null to request the newest
			// page.
			params.put("searchTime", searchDate == null ? "0" : searchDate.getTime() + "");
			params.put("searchType", searchType + "");
			ResultVO<?> resultVO = sendPostRequest("/user/relation/fans/list", params);
			if (resultVO.isSuccess()) {
				return getBeanList4Result("data", resultVO, UserMainInfoVO.class, null);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}
}
