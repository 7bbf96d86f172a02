/*
 * Asks the server for the state of the red packet in a chat message. On the UI thread the result
 * picks a red-packet dialog, the detail screen or a toast. The request carries the same user,
 * city, location and packet fields GrabRedPackTask sends, without a chat message, and goes through
 * receiveRedPacketById. Which status leads where depends on isSelfMsg.
 */
package com.bravavex.app.adapter.chat2;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.util.LogUtil;

/**
 * 查看红包请求
 */
class ViewRedPackTask extends AsyncTask<Void, Void, ResultVO<RedPackDetail>> {

	final ChatMsgAdapter chatAdapter;
    private String redId;
    private boolean isSelfMsg;
    private ChatMsg msg;
    
    public ViewRedPackTask(ChatMsgAdapter chatAdapter, ChatMsg msg) {
    	this.chatAdapter = chatAdapter;
        this.msg = msg;
        this.redId = msg.getResource();
        // getMsgType yields a boolean here, and onViewResult uses it to choose between its two
        // status tables.
        this.isSelfMsg = msg.getMsgType();
    }

    protected ResultVO<RedPackDetail> requestView(Void... params) {
        ResultVO<RedPackDetail> result = null;
        RequestChatRoomParam req;
        try {
            req = new RequestChatRoomParam();
            req.setUserId(this.chatAdapter.app.getUserInfo().getUserId());
            // Uses the current city's code when there is one, else the location's city code;
            // without a location the address stays null and the coordinates stay 0.0.
            Long cityCode = this.chatAdapter.app.currentCity != null ? this.chatAdapter.app.currentCity
                    .getCode() : null;
            String address = null;
            double lng = 0.0D;
            double lat = 0.0D;
            if (this.chatAdapter.app.userLocation != null) {
                cityCode = cityCode == null ? this.chatAdapter.app.userLocation
                        .getCurrCityCode() : cityCode;
                address = this.chatAdapter.app.userLocation.getCurrAddress();
                lng = this.chatAdapter.app.userLocation.getCurrLng();
                lat = this.chatAdapter.app.userLocation.getCurrLat();
            }
            req.setCityCode(cityCode);
            req.setAddress(address);
            req.setLng(lng);
            req.setLat(lat);
            req.setRedId(this.redId);

            result = this.chatAdapter.getOrderDetailHelper().receiveRedPacketById(req);

        } catch (Exception e) {
            LogUtil.logError(this.chatAdapter.tag, "", e);
        }
        // Null when an exception was logged; onViewResult handles it like a missing result.
        return result;
    }
    
    protected void onViewResult(ResultVO<RedPackDetail> redPackResult) {
    	super.onPostExecute(redPackResult);
        // Loading is hidden before any branch runs, so every outcome clears it; no branch here
        // dismisses redPackDialog.
        this.chatAdapter.showLoading(false, false);
        LogUtil.logErrorSimple(this.chatAdapter.tag, "result:" + redPackResult);
        // A null response or missing detail shows a toast and returns early.
        if ((redPackResult == null) || (redPackResult.getResult() == null)) {
            Toast.makeText(this.chatAdapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
            return;
        }
        int redStatus = redPackResult.getResult().getStatus();
        LogUtil.logErrorSimple(this.chatAdapter.tag, "status:" + redStatus + "  img:" + redPackResult.getResult().getNickName());
        
        // With isSelfMsg true, FINISH, SUCCESS and EXPIRE show the dialog with that status, EXIST
        // opens the detail as TALK_RED_FRIEND, and any other status toasts.
        if (this.isSelfMsg) {
            if (redStatus == ResultCode.TALK_RED_FINISH.getValue()) {
                // 已经领取，红包已被领完，显示红包详细
                this.chatAdapter.showRedPackDialog(redPackResult.getResult(), this.msg, redStatus);
            } else if (redStatus == ResultCode.SUCCESS.getValue()) {
            	this.chatAdapter.showRedPackDialog(redPackResult.getResult(), this.msg, redStatus);
            } else if (redStatus == ResultCode.TALK_RED_EXIST.getValue()) {
            	this.chatAdapter.openRedPackDetail(redPackResult.getResult(), ResultCode.TALK_RED_FRIEND.getValue());
            } else if (redStatus == ResultCode.TALK_RED_EXPIRE.getValue()) {
            	this.chatAdapter.showRedPackDialog(redPackResult.getResult(), this.msg, redStatus);
            } else {
                Toast.makeText(this.chatAdapter.activity, "抢红包失败",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // With isSelfMsg false, EXIST, FINISH and SUCCESS open the detail as TALK_RED_ME,
            // EXPIRE shows the dialog, and any other status shows the view-failure toast.
            if (redStatus != ResultCode.TALK_RED_EXIST.getValue()
                    && redStatus != ResultCode.TALK_RED_FINISH.getValue()
                    && redStatus != ResultCode.SUCCESS.getValue()) {
                if (redStatus == ResultCode.TALK_RED_EXPIRE.getValue()) {
                	this.chatAdapter.showRedPackDialog(redPackResult.getResult(), this.msg, redStatus);
                } else {
                    Toast.makeText(this.chatAdapter.activity, "查看红包失败",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
            	this.chatAdapter.openRedPackDetail(redPackResult.getResult(),
                        ResultCode.TALK_RED_ME.getValue());
            }
        }
    }

	@Override
	protected ResultVO<RedPackDetail> doInBackground(Void... params) {
		return requestView(params);
	}

	@Override
	protected void onPostExecute(ResultVO<RedPackDetail> result) {
		onViewResult(result);
	}
}
