/*
 * Background task that loads the chat room's member list and hands it to the map helper, which
 * draws the markers. doInBackground reads the user id, room id, city code and last known location
 * from the activity, asks the server up to three times, and makes sure the current user is in a
 * successful result. The current user becomes the only entry when every request returns null or
 * the list is empty, and is appended when absent. onPostExecute draws only when the activity is
 * not destroyed, the map helper exists and a result came back.
 */
package com.bravavex.app.ui.release;

import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类描述：拉取群用户并显示
 */
class ChatRoomUserTask extends AsyncTask<Void, Integer, ResultVO<List<ChatMessage>>>{
	
	final ReleaseDynamicMsgChatRoomActivity activity;
	
	ChatRoomUserTask(ReleaseDynamicMsgChatRoomActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected ResultVO<List<ChatMessage>> doInBackground(Void... params) {
		try {
			//拉取聊天群用户消息
			double lat = 0, lng =0;
			// lat and lng stay 0 when no location is known; getDistanceStr treats 0 as unknown.
			String userId = activity.baseApplication.getUserInfo().getUserId();
			String roomId = activity.targetId;
			Long cityCode = activity.baseApplication.currentCity.getCode();
			if (activity.baseApplication.userLocation != null) {
				lat = activity.baseApplication.userLocation.getCurrLat();
				lng = activity.baseApplication.userLocation.getCurrLng();
			}
			//拉取三次，3次失败则只显示自己
			ResultVO<List<ChatMessage>> resultVO = activity.getChatRoomServer().fetchRoomUsers(userId, roomId, cityCode, lat, lng);
			// A null response counts as a failure, so each null sends one more identical request.
			// Three nulls in a row fall through to the local fallback below.
			if (resultVO == null) {
				resultVO = activity.getChatRoomServer().fetchRoomUsers(userId, roomId, cityCode, lat, lng);
			}
			if (resultVO == null) {
				resultVO = activity.getChatRoomServer().fetchRoomUsers(userId, roomId, cityCode, lat, lng);
			}
			if (resultVO == null) {
				resultVO = new ResultVO<List<ChatMessage>>();
				List<ChatMessage> list = new ArrayList<ChatMessage>();
				list.add(activity.getCurrChatMsg());
				resultVO.setResult(list);
			} else {
				if (CollectionUtils.isEmpty(resultVO.getResult())) {
					List<ChatMessage> list = new ArrayList<ChatMessage>();
					list.add(activity.getCurrChatMsg());
					resultVO.setResult(list);
				} else {
					boolean isHasSelf = false;
					for (ChatMessage chat : resultVO.getResult()) {
						if (userId.equals(chat.getUserId())) {
							isHasSelf = true;
							break;
						}
					}
					// The match is by user id. E.g. if the server returns two users and neither
					// has the local id, a third entry built by getCurrChatMsg is appended.
					if (!isHasSelf) {
						resultVO.getResult().add(activity.getCurrChatMsg());
					}
				}
			}
			return resultVO;
		} catch (Exception e) {
			// Any exception, including one from the user info or city lookups, makes the task
			// return null, which onPostExecute skips.
			LogUtil.logError("ReleaseDynamicMsgChatRoomActivity", "", e);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ResultVO<List<ChatMessage>> result) {
		super.onPostExecute(result);
		// isDestroy is set in onDestroy, so a task that finishes after the screen closes does not
		// draw on a released map.
		if (!activity.isDestroy && activity.baiDuMapHelp != null && result != null) {
			activity.baiDuMapHelp.drawUserListMarker(result.getResult());
		}
	}
}
