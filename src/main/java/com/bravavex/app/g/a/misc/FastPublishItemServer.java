/*
 * Adds, lists and deletes a user's fast publish items by posting form maps to the
 * /setup/fastPublishItem endpoints. addItem copies the server-assigned id back into the item it
 * was given, and deleteItem sends that id along with the user id. The add and delete calls report
 * the server status as a ResultCode and map any exception to ERROR, while listing returns null on
 * any failure.
 */
package com.bravavex.app.g.a.misc;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.post.FastPublishItem;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速发布点操作服务类
 */
public class FastPublishItemServer extends BaseServer {
	public FastPublishItemServer(Context context) {
		super(context);
	}
	
	/**
     * 添加快速发布点.
     * @param fastPublishItem	快速发布点
     * @return 						操作返回码
     */
	public ResultCode addItem(FastPublishItem fastPublishItem) {
		Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userId", fastPublishItem.getUserId());
        requestMap.put("itemType", fastPublishItem.getItemType() + "");
        requestMap.put("name", fastPublishItem.getName());

        try {
            ResultVO<?> result = sendPostRequest("/setup/fastPublishItem", requestMap);
            if(result.isSuccess()){
            	Map<String, Object> fastPublishItemMap = (Map<String, Object>)result.getResult();
            	// The id arrives as a generic map value, so it is parsed through its text: text 42
            	// sets id 42, while text that is not a plain integer throws and the method reports
            	// ERROR.
            	fastPublishItem.setId(Integer.valueOf(fastPublishItemMap.get("id").toString()).intValue());
            }
            // The status is mapped even when the call did not succeed, so a non-success status
            // reaches the caller as its own ResultCode rather than as ERROR.
            return ResultCode.fromValue(result.getStatus());
        } catch (Exception e) {
            LogUtil.logError("FastPublishItemServer", "", e);
            return ResultCode.ERROR;
        }
	}
	
	/**
     * 查询用户快速发布点列表.
     * @param userId				用户ID
     * @return 							快速发布点列表
     */
	public List<FastPublishItem> listItems(String userId) {
		 try {
			 Map<String, String> requestMap = new HashMap<String, String>();
			 requestMap.put("userId", userId);
             ResultVO<?> result = sendPostRequest("/setup/fastPublishItem/list", requestMap);
             if (!result.isSuccess()) {
                 return null;
             }

             // Must run before the cast below, which needs the payload to be a List at that point.
             resultConvertMapList2BeanList("data", result, FastPublishItem.class, null);
			 return (List<FastPublishItem>) result.getResult();
		 } catch (Exception e) {
			 LogUtil.logError("FastPublishItemServer", "", e);
		 }
		 return null;
	}
	
	/**
     * 删除快速发布点.
     * @param fastPublishItem	快速发布点
     * @return 						操作返回码
     */
	public ResultCode deleteItem(FastPublishItem fastPublishItem) {
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("userId", fastPublishItem.getUserId());
		requestMap.put("id", fastPublishItem.getId() + "");

        try {
            ResultVO<?> result = sendPostRequest("/setup/fastPublishItem/delete", requestMap);
            return ResultCode.fromValue(result.getStatus());
        } catch (Exception e) {
            LogUtil.logError("FastPublishItemServer", "", e);
            return ResultCode.ERROR;
        }
	}
}
