/*
 * Sends one chat message in two phases: doInBackground checks it, uploads any photo, calls
 * ChatServer and records the outcome in both DAOs, and onPostExecute adds it to app.chatMessages
 * and calls the listener on the main thread. The request map is what the server receives; chatMsg
 * supplies the local copy and is changed in the background (channel name, status) before the main
 * thread reads it.
 */
package com.bravavex.app.task.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.chat.room.ChatServer;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.Map;

/**
 * 发送单聊消息
 * 参数：请求Map(udid、withUdid、friendName、channelName、message、chatNo、contentType)；
 * 结果：结果代码，经 listener.onResult(0, resultCode, chatMsg) 返回。
 * Text with a reserved word is refused here (EXIST_SENSITIVE_WORD); a photo is uploaded first under
 * the message's key. The chat server keeps the message and pushes it to the friend. A message that
 * was sent or failed on the way is saved with both DAOs, as received ones are, and added to the
 * shared chat list before the listener refreshes it; a refused one is neither saved nor shown.
 */
public class SendChatMsgTask extends AsyncTask<Map<String, Object>, Integer, Integer> {

	private static final String TAG = "SendChatMsgTask";

	private Activity activity;
	private BaseApplication app;
	private ChatMsg chatMsg;
	private ResultListener<ChatMsg> listener;
	private RecentChatDao recentChatDao;
	private RecentChatMessageDao recentChatMessageDao;

	public SendChatMsgTask(Activity activity, BaseApplication app, ChatMsg chatMsg, ResultListener<ChatMsg> listener,
			RecentChatDao recentChatDao, RecentChatMessageDao recentChatMessageDao) {
		this.activity = activity;
		this.app = app;
		this.chatMsg = chatMsg;
		this.listener = listener;
		this.recentChatDao = recentChatDao;
		this.recentChatMessageDao = recentChatMessageDao;
	}

	@Override
	protected Integer doInBackground(Map<String, Object>... params) {
		// ERROR is the default and is kept when the upload fails or the server returns null.
		int resultCode = ResultCode.ERROR.getValue();
		try {
			Map<String, Object> request = params[0];
			String userId = app.getUserInfo().getUserId();
			// A missing channelName becomes an empty string through stringVal.
			chatMsg.setChannelName(stringVal(request.get("channelName")));
			int contentType = chatMsg.getContentType();
			boolean isImage = contentType == MessageType.IMAGE.getValue();

			// 保留字
			if (!isImage && StringUtils.containsKeyword(chatMsg.getContent())) {
				return ResultCode.EXIST_SENSITIVE_WORD.getValue();
			}

			boolean uploaded = true;
			// An image message with no local location skips the upload and is sent as it is.
			if (isImage && !StringUtils.isBlank(chatMsg.getImageLocation())) {
				uploaded = uploadPhoto(userId);
			}

			// A failed upload skips the server call, so the code stays ERROR and the message is
			// saved with FAILURE status.
			if (uploaded) {
				ResultVO<?> result = new ChatServer(activity).sendMessage(activity, request);
				if (result != null) {
					resultCode = result.getStatus();
				}
			}

			// Word refusals from the server return before saving, the same way as the local check
			// above.
			if (resultCode == ResultCode.EXIST_SENSITIVE_WORD.getValue() || resultCode == ResultCode.DIRTY_WORDS.getValue()) {
				return resultCode;
			}

			// Any code but SUCCESS, ERROR included, saves the message as FAILURE.
			chatMsg.setMsgStatus(resultCode == ResultCode.SUCCESS.getValue() ? ChatMsgStatus.SUCCESS.getText() : ChatMsgStatus.FAILURE.getText());
			recentChatMessageDao.saveMessage(chatMsg, userId);
			// The friend's id comes from withUdid in the request, an empty string if missing.
			RecentChat recentChat = new RecentChat(chatMsg.getChatNo(), userId, stringVal(request.get("withUdid")),
					chatMsg.getFriendName(), chatMsg.getContent(), chatMsg.getChannelName(), 0, false,
					chatMsg.getDateTime(), contentType);
			recentChatDao.saveChat(recentChat);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			// An exception can occur before anything was saved; onPostExecute still sees ERROR and
			// adds the message to the list with FAILURE status.
			chatMsg.setMsgStatus(ChatMsgStatus.FAILURE.getText());
			resultCode = ResultCode.ERROR.getValue();
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		super.onPostExecute(resultCode);
		// A null result is treated as ERROR.
		int code = resultCode == null ? ResultCode.ERROR.getValue() : resultCode.intValue();
		// The list is changed on the main thread; the listener then refreshes the adapter.
		if (code != ResultCode.EXIST_SENSITIVE_WORD.getValue() && code != ResultCode.DIRTY_WORDS.getValue()) {
			// Failed messages are added as well, so they show in the list with their FAILURE
			// status.
			app.chatMessages.add(chatMsg);
		}
		if (listener != null) {
			listener.onResult(0, code, chatMsg);
		}
	}

	/**
	 * 上传图片：图片编号为消息内容（随机key），最多三次；成功后保存标签和本地缓存
	 */
	private boolean uploadPhoto(String userId) {
		// The message content is used as the image id for the upload, the tags and the local copy.
		String imageId = chatMsg.getContent();
		Bitmap bitmap = LocationImageUtil.getBitmap(chatMsg.getImageLocation(), app);
		if (bitmap == null) {
			// A bitmap that cannot be loaded counts as a failed upload.
			return false;
		}
		ImageService imageService = new ImageService(activity);
		boolean uploaded = false;
		// Up to three attempts, stopping at the first success.
		for (int i = 0; i < 3 && !uploaded; i++) {
			uploaded = imageService.uploadImage(userId, imageId, bitmap, ResourceType.IMAGE_TALK, null);
		}
		if (uploaded) {
			if (!StringUtils.isBlank(chatMsg.getPhotoTagsData())) {
				Long cityCode = app.currentCity == null ? null : app.currentCity.getCode();
				imageService.saveTags(userId, imageId, chatMsg.getPhotoTagsData(), cityCode);
			}
			// The local copy is written only after the upload succeeded.
			ImageUtil.saveImage(app, activity, imageId, bitmap, ResourceType.IMAGE_TALK, SizeType.BIG);
		}
		// Recycled on success and failure alike, after every use of the bitmap in this method.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return uploaded;
	}

	private static String stringVal(Object value) {
		// Null becomes an empty string; any other value goes through toString.
		return value == null ? "" : value.toString();
	}
}
