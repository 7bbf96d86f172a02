/*
 * Sends add, list and delete requests for traffic-type items through BaseServer's sendPostRequest.
 * Add and delete post the item's fields, write the "id" from a successful reply back into the same
 * item, and map the server status to a ResultCode, or return ERROR on an exception. The list call
 * converts the reply's "data" entries into TrafficTypeItem beans and returns them, or null on
 * failure.
 */
package com.bravavex.app.remote.api;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交通方式服务类
 */
public class TrafficTypeServer extends BaseServer {

	public TrafficTypeServer(Context context) {
		super(context);
	}

	/**
	 * 添加交通方式
	 * @param item
	 * @return
	 */
	public ResultCode addTrafficType(TrafficTypeItem item){
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", item.getUserId());
			params.put("name", item.getName());
			ResultVO<?> resultVO = sendPostRequest("/setup/travelType", params);
			// Callers read the new id from the item they passed in. If a successful reply lacks
			// "id", the parse throws and the method returns ERROR.
			if(resultVO.isSuccess()){
				Map<String, Object> map = (Map<String, Object>)resultVO.getResult();
				item.setId(Integer.valueOf(map.get("id").toString()));
			}
			
			// A failing status is also mapped through fromValue, so the server's own error code
			// reaches the caller.
			return ResultCode.fromValue(resultVO.getStatus());
		}catch(Exception e){
			LogUtil.error("SetupServer", "", e);
		}
		
		return ResultCode.ERROR;
	}
	
	/**
	 * 获取交通方式列表
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<TrafficTypeItem> getTrafficTypeList(String userId){
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			ResultVO<?> resultVO = sendPostRequest("/setup/travelType/list", params);
			// A server failure and an exception both produce null, so callers cannot tell them
			// apart.
			if(!resultVO.isSuccess()) return null;
			// converts the "data" map list into beans inside resultVO
			resultConvertMapList2BeanList("data", resultVO, TrafficTypeItem.class, null);
			// The cast relies on the helper having replaced the result with the bean list. The raw
			// List type suppresses generic checks.
			return (List) resultVO.getResult();
		}catch(Exception e){
			LogUtil.error("SetupServer", "", e);
		}
		
		return null;
	}
	
	/**
	 * 删除交通方式
	 * @param item
	 * @return
	 */
	public ResultCode deleteTrafficType(TrafficTypeItem item){
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", item.getId()+"");
			params.put("userId", item.getUserId());
			ResultVO<?> resultVO = sendPostRequest("/setup/travelType/delete", params);
			if(resultVO.isSuccess()){
				Map<String, Object> map = (Map<String, Object>)resultVO.getResult();
				// After a successful delete, the item's id is overwritten with the "id" the server
				// returns.
				item.setId(Integer.valueOf(map.get("id").toString()));
			}
			
			return ResultCode.fromValue(resultVO.getStatus());
		}catch(Exception e){
			LogUtil.error("SetupServer", "", e);
		}
		
		return ResultCode.ERROR;
	}
}
