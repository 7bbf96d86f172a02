/*
 * Fetches the current user's new promotions from CoinMallServer off the UI thread and delivers the
 * ResultVO to a listener on the main thread. The request uses a RequestChatRoomParam that carries
 * only the user id, with the city code set to null. If getUserInfo() returns null or the request
 * throws, the error is logged and the listener receives null.
 */
package com.bravavex.app.task.mall;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.mall.MallVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.coinmall.CoinMallServer;
import com.bravavex.app.util.LogUtil;

import java.util.List;

public class LoadCoinMallTask extends AsyncTask<Void, Void, ResultVO<List<MallVO>>> {
	private BaseApplication app;
	private Context context;
	private CoinMallServer mallApi;
	private ResultListener<ResultVO<List<MallVO>>> callback;
	
	public LoadCoinMallTask(Context context, BaseApplication app, ResultListener<ResultVO<List<MallVO>>> callback) {
		this.context = context;
		this.app = app;
		this.callback = callback;
	}
	
	/**
	 * The server client is created lazily on the first fetch and kept for this task instance.
	 */
	private CoinMallServer getMallApi(){
		if(mallApi == null){
			mallApi = new CoinMallServer(context);
		}
		return mallApi;
	}

	protected ResultVO<List<MallVO>> fetchMallList(Void... params) {
		ResultVO<List<MallVO>> mallList = null;
		try {
			LogUtil.logErrorSimple("CoinMallTask", "<<<<  获取网络信息 ");
			RequestChatRoomParam param = new RequestChatRoomParam();
			// This dereferences getUserInfo() without a check. A null there is caught below and
			// yields a null result.
			param.setUserId(app.getUserInfo().getUserId());
			param.setCityCode(null);
			mallList = getMallApi().getNewPromotions(param);
		} catch (Exception e) {
			LogUtil.logError("CoinMallTask", "", e);
		}
		return mallList;
	}
	
	/**
	 * The callback always gets the codes 0, 0 along with the possibly null ResultVO.
	 */
	protected void deliverResult(ResultVO<List<MallVO>> result) {
		super.onPostExecute(result);
		LogUtil.logErrorSimple("CoinMallTask", "  <<<  返回数据 >> ");
		if(callback != null) {
			callback.onResult(0, 0, result);
		}
	}

	@Override
	protected ResultVO<List<MallVO>> doInBackground(Void... params) {
		return fetchMallList(params);
	}

	@Override
	protected void onPostExecute(ResultVO<List<MallVO>> result) {
		deliverResult(result);
	}
	
}
