/*
 * Posts the user and city to /system/aboutUs and repackages the reply as a ResultVO whose status
 * and message copy the server's. The explain text and version are filled in only when the reply
 * succeeds and carries a data map.
 */
package com.bravavex.app.server.user2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我们服务类
 */
public class AboutUsServer extends BaseServer {

	public AboutUsServer(Context context) {
		super(context);
	}

	/**
	 * 获取关于我们的说明：result为说明文字，arg1为说明的版本号；请求异常时返回null
	 */
	public ResultVO<Object> getAboutUs(RequestChatRoomParam param) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", param.getUserId());
			// A null city code is sent as an empty string rather than the text null.
			params.put("cityCode", param.getCityCode() == null ? "" : param.getCityCode().toString());
			ResultVO<?> resultVO = sendPostRequest("/system/aboutUs", params);
			ResultVO<Object> result = new ResultVO<Object>();
			result.setStatus(resultVO.getStatus());
			result.setMsg(resultVO.getMsg());
			if (resultVO.isSuccess() && resultVO.getResult() != null) {
				// Expects the data entry to be a map; any other shape throws ClassCastException
				// and ends in the catch.
				Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
				if (data != null) {
					result.setResult(getStringResultVal(data.get("explain")));
					result.setArg1(getIntegerResultVal(data.get("version")));
				}
			}
			return result;
		} catch (Exception e) {
			LogUtil.logError("AboutUsServer", "", e);
		}
		// Reached only after an exception is logged; a null reply also ends here, because reading
		// its status throws.
		return null;
	}
}
