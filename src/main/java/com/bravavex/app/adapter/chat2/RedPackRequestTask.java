/*
 * Background task that claims the red packet in one chat message, then updates the dialogs, the
 * chat and the user's coin balance from the reply on the UI thread. The request is built from the
 * user, city and location as for opening a packet, but it goes to the helper's receive call. The
 * status decides whether the packet dialog is shown again, closed, or replaced by the detail
 * screen. Failures close the dialog and show a toast.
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

class RedPackRequestTask extends AsyncTask {

    final ChatRoomAdapter2 adapter;
    private ChatMessage message;

    public RedPackRequestTask(ChatRoomAdapter2 adapter, ChatMessage chatMessage) {
        this.adapter = adapter;
        this.message = chatMessage;
    }

    /**
     * Any exception, including a null user info, is logged and yields a null result, which the UI
     * step treats as failure.
     */
    protected ResultVO<RedPackDetail> requestRedPack(Void... params) {
        ResultVO<RedPackDetail> resultFromServer = null;
        try {
            RequestChatRoomParam requestParam = new RequestChatRoomParam();
            requestParam.setUserId(adapter.app.getUserInfo().getUserId());

            // The city code prefers the selected city and falls back to the located city when no
            // city is selected or its code is null.
            Long cityCode = null;
            if (adapter.app.currentCity != null) {
                cityCode = adapter.app.currentCity.getCode();
            }

            String address = null;
            // Without a location, the address stays null and the coordinates are sent as 0.0.
            double lat = 0.0D;
            double lng = 0.0D;

            if (adapter.app.userLocation != null) {
                if (cityCode == null) {
                    cityCode = adapter.app.userLocation.getCurrCityCode();
                }
                address = adapter.app.userLocation.getCurrAddress();
                lng = adapter.app.userLocation.getCurrLng();
                lat = adapter.app.userLocation.getCurrLat();
            }

            requestParam.setCityCode(cityCode);
            requestParam.setAddress(address);
            requestParam.setLng(lng);
            requestParam.setLat(lat);
            requestParam.setChatMessage(message);

            // Runs on the background thread, and the helper's reply is returned as is.
            resultFromServer = adapter.getRedPackHelper().receiveRedPacket(requestParam);
        } catch (Exception ex) {
            LogUtil.logError(adapter.logTag, "", ex);
        }
        return resultFromServer;
    }

    protected void handleRedPackResult(ResultVO<RedPackDetail> response) {
        super.onPostExecute(response);
        // Hides the loading indicator first, so it clears on every outcome.
        adapter.showLoading(false, false);

        LogUtil.logErrorSimple(adapter.logTag, "result:" + response);

        boolean needResetState = false;

        // A null reply, or a reply without a result, is a failure.
        if (response == null || response.getResult() == null) {
            needResetState = true;
        } else {
            int status = response.getResult().getStatus();
            LogUtil.logErrorSimple(adapter.logTag,
                "status:" + status + "  img:" + response.getResult().getNickName());

            // The finished and expired statuses show the packet dialog again with that status
            // instead of closing it.
            if (status == ResultCode.TALK_RED_FINISH.getValue()) {
                // 已领完
                adapter.showRedPackDialog(response.getResult(), message, status);
            } else if (status == ResultCode.SUCCESS.getValue()) {
                // 成功
                adapter.openRedPackDetail(response.getResult(), status);

                // On success the detail screen opens first and the packet dialog closes after it.
                // The null check covers claims made without an open dialog.
                if (adapter.redPackDialog != null) {
                    adapter.redPackDialog.dismiss();
                }

                // 刷新红包标识
                if (response.getData() != null && (response.getData() instanceof ChatMessage)) {
                    // Only a ChatMessage payload is passed on to mark the packet as claimed in the
                    // chat. Any other payload is ignored.
                    ChatMessage msg = (ChatMessage) response.getData();
                    adapter.chatRoomHelp.sendHasRedpack(msg);
                }

                // 更新金币余额
                if (response.getResult().getCoinBalance() > 0) {
                    // The balance is copied only when it is positive, so a zero or negative value
                    // leaves the stored coin count unchanged.
                    adapter.app.getUserInfo().setCoin(
                        response.getResult().getCoinBalance());
                }
            } else if (status == ResultCode.TALK_RED_EXIST.getValue()) {
                // 已领过此红包
                if (adapter.redPackDialog != null) {
                    // For an already claimed packet the dialog closes before the detail screen
                    // opens.
                    adapter.redPackDialog.dismiss();
                }
                adapter.openRedPackDetail(response.getResult(), status);
            } else if (status == ResultCode.TALK_RED_EXPIRE.getValue()) {
                // 红包已过期
                adapter.showRedPackDialog(response.getResult(), message, status);
            } else {
                // Unknown statuses fall through to the same failure handling as a null reply.
                needResetState = true;
            }
        }

        if (needResetState) {
            // The dialog is closed before the toast so no stale packet dialog stays on screen.
            if (adapter.redPackDialog != null) {
                adapter.redPackDialog.dismiss();
            }
            Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestRedPack();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleRedPackResult((ResultVO<RedPackDetail>) result);
    }
}
