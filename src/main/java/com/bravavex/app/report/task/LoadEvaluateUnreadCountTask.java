package com.bravavex.app.report.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.g.a.misc.DiscussEvaluateCountServer;
import com.bravavex.app.util.LogUtil;

import java.util.Map;

/**
 * 获取车辆评价未读数
 */
public class LoadEvaluateUnreadCountTask extends AsyncTask<Void, Integer, ResultVO<?>> {
	
	private BaseApplication app;
	
	private Context context;
	
	private RouteDetail detail;
	
	private ResultListener<Integer> callback;
	
	public LoadEvaluateUnreadCountTask(Resources resources, Context context, BaseApplication app, RouteDetail detail, ResultListener<Integer> callback) {
		this.app = app;
		this.context = context;
		this.callback = callback;
		this.detail = detail;
	}
	
	/**
	 * Returns null if the request throws. The error is only logged.
	 */
	protected ResultVO<?> loadUnreadCount(Void... params) {
		ResultVO<?> resultVO = null;
		
		try {
			DiscussEvaluateCountServer countServer = new DiscussEvaluateCountServer(context);
			
			resultVO = countServer.getVehicleCount(app, detail);
		} catch (Exception e) {
			LogUtil.logError("LoadEvaluateUnreadCountTask", "", e);
		}
		
		return resultVO;
	}

	/**
	 * Reports sc + ec as the unread total, e.g. sc 3 and ec 2 give 5. A null result or a missing
	 * "data" map gives 0.
	 */
	protected void deliverResult(ResultVO<?> result) {
		super.onPostExecute(result);
		
		Integer sc = 0;
		
		Integer ec = 0;
		
		//从服务器返回的数据中查询未读记录数
		if (result != null) {
			// Expects the result to be a map holding a "data" map of Integer counts under the keys
			// "sc" and "ec".
			Map<String, Object> resultMap = (Map<String, Object>) result.getResult();
			
			Map<String, Integer> countMap = (Map<String, Integer>)resultMap.get("data");
			
			//未读数
			if (countMap != null) {
				sc = countMap.get("sc");
				
				ec = countMap.get("ec");
			}
		}
		
		// The callback is called unconditionally here, so it must be non-null.
		callback.onResult(0, 0, sc + ec);
	}
	
	@Override
	protected ResultVO<?> doInBackground(Void[] params) {
		return loadUnreadCount(params);
	}

	@Override
	protected void onPostExecute(ResultVO<?> result) {
		deliverResult(result);
	}
	
}
