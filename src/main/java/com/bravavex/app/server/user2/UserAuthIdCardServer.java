/*
 * Submits and fetches a user's ID-card verification through two POST endpoints, and both pass the
 * reply through toAuthResult. That helper copies the status and message. On success with a data
 * map, it also fills a fresh AuthIdCard from the map's entries. Either public method returns null
 * only when something throws, and a null reply counts as a throw.
 */
package com.bravavex.app.server.user2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.AuthIdCard;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户身份证认证服务类
 */
public class UserAuthIdCardServer extends BaseServer {

	private static final String TAG = "UserAuthIdCardServer";

	public UserAuthIdCardServer(Context context) {
		super(context);
	}

	/**
	 * 提交身份证认证，成功时result为服务端保存的认证信息；请求异常时返回null
	 */
	public ResultVO<AuthIdCard> submitIdCardAuth(AuthIdCard authIdCard) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", authIdCard.getUserId());
			params.put("realName", authIdCard.getRealName());
			params.put("idcardNum", authIdCard.getIdcardNum());
			params.put("idcardPhoto", authIdCard.getIdcardPhoto());
			params.put("idcardPhotoTagsData", authIdCard.getIdcardPhotoTagsData());
			params.put("selfPhoto", authIdCard.getSelfPhoto());
			params.put("selfPhotoTagsData", authIdCard.getSelfPhotoTagsData());
			params.put("address", authIdCard.getAddress());
			// A null city code becomes an empty string, while lng, lat and optType are turned into
			// text by concatenation, so any of them that is null is sent as the text null.
			params.put("cityCode", authIdCard.getCityCode() == null ? "" : authIdCard.getCityCode().toString());
			params.put("lng", authIdCard.getLng() + "");
			params.put("lat", authIdCard.getLat() + "");
			params.put("optType", authIdCard.getOptType() + "");
			return toAuthResult(sendPostRequest("/user/auth/idcard/submit", params));
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}

	/**
	 * 查询用户的身份证认证信息；请求异常时返回null
	 */
	public ResultVO<AuthIdCard> getIdCardAuth(String userId, Long cityCode) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode == null ? "" : cityCode.toString());
			return toAuthResult(sendPostRequest("/user/auth/idcard/detail", params));
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}

	/**
	 * Throws on a result or data entry that is not a map, and the caller's catch then logs it and
	 * returns null. An unsuccessful reply yields a result with a status and message but no
	 * AuthIdCard.
	 */
	private ResultVO<AuthIdCard> toAuthResult(ResultVO<?> resultVO) throws Exception {
		ResultVO<AuthIdCard> result = new ResultVO<AuthIdCard>();
		result.setStatus(resultVO.getStatus());
		result.setMsg(resultVO.getMsg());
		if (resultVO.isSuccess() && resultVO.getResult() != null) {
			Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
			if (data != null) {
				AuthIdCard card = new AuthIdCard();
				BeanUtil.fillBean(data, card, null);
				result.setResult(card);
			}
		}
		return result;
	}
}
