/*
 * Loads one page of location records for a share from the server on a background thread and hands
 * them, with the share's main information, to a listener on the UI thread. The constructor fixes
 * every query parameter. loadDetails makes the server call and stores the status code and main
 * info in fields. deliverResult later reads those fields, so it depends on loadDetails having run
 * first on the same instance.
 */
package com.bravavex.app.share.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据分享id加载多个位置信息
 */
public class SearchFriendShareLocDetailTask extends AsyncTask<Object, Object, List<ShareLocationDetail>> {

	// 主activity对象
	private Activity activity;
	// 全局对象
	private BaseApplication app;
	// 结果code
	private int resultCode = ResultCode.ERROR.getValue();
	// 处理结果
	private ResultListener<Map<String, Object>> callback;
	// 分享主键id
	private long shareId;
	// 查询位置信息的用户id
	private String userId;
	// 查询位置信息的条数
	private int pageSize;
	// 页面编号
	private int pageNo;
	// 城市编码
	private Long code;
	// 下拉标示
	private LoadDirection type;
	//返回分享主信息
	private Map<String, Object> mainInfo = null;

	public SearchFriendShareLocDetailTask(Activity activity, BaseApplication app, String userId, long shareId, int pageSize,
			Long code, int pageNo, LoadDirection type, ResultListener<Map<String, Object>> callback) {
		// 主activity对象
		this.activity = activity;
		// 全局对象
		this.app = app;
		// 处理结果
		this.callback = callback;
		// 查询条件用户id
		this.userId = userId;
		// 分享主键id
		this.shareId = shareId;
		// 查询条数
		this.pageSize = pageSize;
		// Page number, passed to listShareDetails unchanged along with pageSize.
		this.pageNo = pageNo;
		// 城市编码
		this.code = code;
		// 下拉标示
		this.type = type;
	}

	@Override
	protected List<ShareLocationDetail> doInBackground(Object... params) {
		return loadDetails(params);
	}

	/**
	 * Calls listShareDetails with the stored parameters and returns its result list. On a null
	 * response or any exception it returns null and resultCode holds the error value, so the
	 * listener can tell a failure from an empty page by the code.
	 */
	protected List<ShareLocationDetail> loadDetails(Object... params) {
	    List<ShareLocationDetail> list = null;
		try {
			ShareLocationServer service = new ShareLocationServer(activity);
            ResultVO<List<ShareLocationDetail>> result = service.listShareDetails(userId, shareId, pageSize, code,
                    pageNo, type);
			// A missing response is treated as an error, not as an empty page.
			if (result == null) {
				resultCode = ResultCode.ERROR.getValue();
				return list;
			}
			// The server status is stored as it comes, so a non-success status still passes its
			// data and list through.
			resultCode = result.getStatus();
			// Keeps the share's main information for deliverResult; it stays null when the call
			// fails before this point.
			mainInfo=(Map<String, Object>)result.getData();
			list = result.getResult();
			return list;
		} catch (Exception e) {
			resultCode = ResultCode.ERROR.getValue();
            LogUtil.logError("SerachFriendShareLocDetailListTask", "", e);
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<ShareLocationDetail> list) {
	    deliverResult(list);
	}
	
	/**
	 * Runs on the UI thread. It puts the main info under "mainInfo" and the list under "data" in a
	 * new map, then calls the listener with 0 and the stored resultCode. Without a callback the
	 * result is dropped.
	 */
	protected void deliverResult(List<ShareLocationDetail> list) {
		super.onPostExecute(list);
		if (callback != null) {
			Map<String,Object> resultData = new HashMap<String,Object>();
			resultData.put("mainInfo",this.mainInfo);
			resultData.put("data",list);
			callback.onResult(0, resultCode, resultData);
		}
	}
}
