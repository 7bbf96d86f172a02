/*
 * Sends one grab request for the red packet in a chat message and routes the answer back to
 * ChatRoomAdapter. doInBackground builds a RequestChatRoomParam from the app's user, city and
 * location plus the message, then calls receiveRedPacket through the picture helper. onPostExecute
 * hides the progress view. By the returned status it then shows the red-pack dialog, opens the
 * detail or shows a failure toast.
 */
package com.bravavex.app.adapter.chat2;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.util.LogUtil;

/**
 * 抢红包任务
 *
 */

class RedPackGrabTask2 extends AsyncTask<Void, Void, ResultVO<RedPackDetail>> {
	
	final ChatRoomAdapter fragment;
	
	private ChatMessage chatMessage;

	public RedPackGrabTask2(ChatRoomAdapter fragment, ChatMessage notice) {
		this.fragment = fragment;
		this.chatMessage = notice;
	}

	/*
	 * 异步调用抢红包接口
	 */
	@Override
	protected ResultVO<RedPackDetail> doInBackground(Void... params) {
		ResultVO<RedPackDetail> vo = null;
		try {
			RequestChatRoomParam parma = new RequestChatRoomParam();
			parma.setUserId(fragment.app.getUserInfo().getUserId());
			// The city comes from currentCity first; only when that yields none does the
			// location's current city code fill it. With no currentCity but a location, the
			// location's city is sent.
			Long cityCode = null;
			if (fragment.app.currentCity != null) {
				cityCode = fragment.app.currentCity.getCode();
			}
			String address = null;
			// Without a user location, the address stays null and both coordinates are sent as 0.
			double lng = 0, lat = 0;
			if (fragment.app.userLocation != null) {
				if (cityCode == null) {
					cityCode = fragment.app.userLocation.getCurrCityCode();
				}
				address = fragment.app.userLocation.getCurrAddress();
				lng = fragment.app.userLocation.getCurrLng();
				lat = fragment.app.userLocation.getCurrLat();
			}
			parma.setCityCode(cityCode);
			parma.setAddress(address);
			parma.setLng(lng);
			parma.setLat(lat);
			parma.setChatMessage(chatMessage);
			vo = fragment.getPictureHelper().receiveRedPacket(parma);
		} catch (Exception e) {
			// Any failure leaves vo null, which onPostExecute turns into the failure toast.
			LogUtil.logError(fragment.logTag, "", e);
		}
		return vo;
	}

	/*
	 * 抢红包result处理
	 */
	@Override
	protected void onPostExecute(ResultVO<RedPackDetail> result) {
		super.onPostExecute(result);
		// Progress is hidden on every outcome, including failure, before any dialog or toast
		// appears.
		fragment.showProgress(false, false);
		LogUtil.logErrorSimple(fragment.logTag, "result:" + result);
		// A null response and a response without a result both end in the failure toast.
		if (result != null && result.getResult() != null) {
			int status = result.getResult().getStatus();
			LogUtil.logErrorSimple(fragment.logTag, "status:" + status + "  img:" + result.getResult().getNickName()); 
			// The finished, success and expired statuses all show the dialog and pass the status
			// on. An already-existing grab skips the dialog and opens the detail directly.
			if (status == ResultCode.TALK_RED_FINISH.getValue()) {
				fragment.showRedPackDialog(result.getResult(), chatMessage, status);
			} else if (status == ResultCode.SUCCESS.getValue()) {
				fragment.showRedPackDialog(result.getResult(), chatMessage, status);
			} else if (status == ResultCode.TALK_RED_EXIST.getValue()) {
				fragment.openRedPackDetail(result.getResult(), status);
			} else if (status == ResultCode.TALK_RED_EXPIRE.getValue()) {
				fragment.showRedPackDialog(result.getResult(), chatMessage, status);
			} else {
				Toast.makeText(fragment.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(fragment.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
		}
	}
}
