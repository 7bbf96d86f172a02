/*
 * Claims a red packet in the background and reacts to the returned status on the UI thread.
 * requestGrab builds a RequestChatRoomParam from the user id, city, location and the packet id in
 * the message resource. It sends that with the adapter's file and database helpers to
 * grabRedPacket. onGrabResult hides loading, then either leaves the red-packet dialog showing with
 * a status, or dismisses it and opens the detail screen or shows a failure toast.
 */
package com.bravavex.app.adapter.chat2;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.util.LogUtil;

/**
 * 抢红包请求
 */
class GrabRedPackTask extends AsyncTask<Void, Void, ResultVO<RedPackDetail>> {
	final ChatMsgAdapter chatAdapter;
    private String redId;
    private ChatMsg msg;

    public GrabRedPackTask(ChatMsgAdapter chatAdapter, ChatMsg msg) {
    	this.chatAdapter = chatAdapter;
        this.msg = msg;
        // The message's resource string is the packet id sent to the server.
        this.redId = msg.getResource();
    }

    protected ResultVO<RedPackDetail> requestGrab(Void... params) {
        ResultVO<RedPackDetail> result = null;
        RequestChatRoomParam req;
        try {
            req = new RequestChatRoomParam();
            req.setUserId(this.chatAdapter.app.getUserInfo().getUserId());
            // Uses the current city's code when there is one; if not, and a location exists, the
            // location's city code fills in below.
            Long cityCode = (this.chatAdapter.app.currentCity != null) ? this.chatAdapter.app.currentCity.getCode() : null;
            String address = null;
            // Without a location the address stays null and both coordinates go out as 0.0.
            double lng = 0.0D;
            double lat = 0.0D;
            if (this.chatAdapter.app.userLocation != null) {
                cityCode = cityCode == null ? this.chatAdapter.app.userLocation.getCurrCityCode()
                        : cityCode;
                address = this.chatAdapter.app.userLocation.getCurrAddress();
                lng = this.chatAdapter.app.userLocation.getCurrLng();
                lat = this.chatAdapter.app.userLocation.getCurrLat();
            }
            req.setCityCode(cityCode);
            req.setAddress(address);
            req.setLng(lng);
            req.setLat(lat);
            req.setRedId(this.redId);
            // The attached message carries only the adapter's selfName as friend name.
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.setFriendName(this.chatAdapter.selfName);
            req.setChatMsg(chatMsg);
            result = this.chatAdapter.getOrderDetailHelper().grabRedPacket(req,
            		this.chatAdapter.chatFileHelper, this.chatAdapter.chatDbHelper, this.chatAdapter.app);
        } catch (Exception e) {
            LogUtil.logError(this.chatAdapter.tag, "", e);
        }
        // Null when an exception was logged; onGrabResult treats that as a failed grab.
        return result;
    }
    
    protected void onGrabResult(ResultVO<RedPackDetail> redPackResult) {
    	super.onPostExecute(redPackResult);
        this.chatAdapter.showLoading(false, false);
        LogUtil.logErrorSimple(this.chatAdapter.tag, "result:" + redPackResult);
        // A null response or a missing detail dismisses the dialog, if one exists, and shows the
        // failure toast.
        if ((redPackResult == null) || (redPackResult.getResult() == null)) {
        	if(this.chatAdapter.redPackDialog != null) {
        		this.chatAdapter.redPackDialog.dismiss();
        	}
            Toast.makeText(this.chatAdapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
        } else {
            int redStatus = redPackResult.getResult().getStatus();
            LogUtil.logErrorSimple(this.chatAdapter.tag, "status:" + redStatus
                    + "  img:" + redPackResult.getResult().getNickName());
            // Only the FINISH and EXPIRE branches keep the dialog and pass it the detail, message
            // and status; every other branch dismisses it.
            if (redStatus == ResultCode.TALK_RED_FINISH.getValue()) {
                // 已经领取，红包已被领完，显示红包详细
                this.chatAdapter.showRedPackDialog(redPackResult.getResult(), this.msg, redStatus);
            } else if (redStatus == ResultCode.SUCCESS.getValue()) {
                // 抢到红包，打开红包详细
            	this.chatAdapter.openRedPackDetail(redPackResult.getResult(),
                        ResultCode.TALK_RED_FRIEND.getValue());
            	if(this.chatAdapter.redPackDialog != null) {
            		this.chatAdapter.redPackDialog.dismiss();
            	}
                // The balance is stored only when positive, so a returned 0 leaves the user's coin
                // count unchanged.
                if (redPackResult.getResult().getCoinBalance() > 0) {
                    this.chatAdapter.app.getUserInfo().setCoin(redPackResult.getResult().getCoinBalance());
                }
                // Redraws the chat rows and scrolls the inner ListView to its last row.
                this.chatAdapter.notifyDataSetChanged();
                ListView lv = this.chatAdapter.listView.getRefreshableView();
                lv.setSelection(lv.getCount() - 1);
            } else if (redStatus == ResultCode.TALK_RED_EXIST.getValue()) {
            	if(this.chatAdapter.redPackDialog != null) {
            		this.chatAdapter.redPackDialog.dismiss();
            	}
            	// Unlike SUCCESS, which opens the detail as TALK_RED_FRIEND, EXIST passes the
            	// returned status itself.
            	this.chatAdapter.openRedPackDetail(redPackResult.getResult(), redStatus);
            } else if (redStatus == ResultCode.TALK_RED_EXPIRE.getValue()) {
            	this.chatAdapter.showRedPackDialog(redPackResult.getResult(), this.msg, redStatus);
            } else {
            	if(this.chatAdapter.redPackDialog != null) {
            		this.chatAdapter.redPackDialog.dismiss();
            	}
                Toast.makeText(this.chatAdapter.activity, "抢红包失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

	@Override
	protected ResultVO<RedPackDetail> doInBackground(Void... params) {
		return requestGrab(params);
	}

	@Override
	protected void onPostExecute(ResultVO<RedPackDetail> result) {
		onGrabResult(result);
	}
    
    
}
