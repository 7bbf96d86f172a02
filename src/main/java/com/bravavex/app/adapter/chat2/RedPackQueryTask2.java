/*
 * Background task that asks the server to open the red packet in one chat message, then reacts to
 * the reply on the UI thread. doInBackground builds a request from the current user, city and
 * location. onPostExecute hides the loading state and picks a dialog or the detail screen by the
 * returned status. An exception, an empty reply or an unknown status all end in the failure toast.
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

class RedPackQueryTask2 extends AsyncTask {

    final ChatRoomAdapter2 adapter;
    private ChatMessage message;

    public RedPackQueryTask2(ChatRoomAdapter2 adapter, ChatMessage chatMessage) {
        this.adapter = adapter;
        this.message = chatMessage;
    }

    /**
     * Any exception while building or sending the request, including a null user info, is logged
     * and turns into a null result.
     */
    protected ResultVO<RedPackDetail> queryRedPack(Void... params) {
        ResultVO<RedPackDetail> resultFromServer = null;
        try {
            RequestChatRoomParam requestParam = new RequestChatRoomParam();
            requestParam.setUserId(adapter.app.getUserInfo().getUserId());

            // The city code prefers the selected city and falls back to the located city when no
            // city is selected or it has no code.
            Long cityCode = null;
            if (adapter.app.currentCity != null) {
                cityCode = adapter.app.currentCity.getCode();
            }

            String address = null;
            // Without a location, the address stays null and both coordinates are sent as 0.0.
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

            // Runs on the background thread, and the helper's reply is returned unchanged.
            resultFromServer = adapter.getRedPackHelper().openRedPacket(requestParam);
        } catch (Exception ex) {
            LogUtil.logError(adapter.logTag, "", ex);
        }
        return resultFromServer;
    }

    protected void handleRedPackQuery(ResultVO<RedPackDetail> response) {
        super.onPostExecute(response);
        // Hides the loading indicator before any branch, so it clears on every outcome, failures
        // included.
        adapter.showLoading(false, false);

        LogUtil.logErrorSimple(adapter.logTag, "result:" + response);

        boolean needResetState = false;

        // A null reply, or a reply without a result, counts as a failure.
        if (response == null || response.getResult() == null) {
            needResetState = true;
        } else {
            int status = response.getResult().getStatus();
            LogUtil.logErrorSimple(adapter.logTag,
                "status:" + status + "  img:" + response.getResult().getNickName());

            // The finished, success and expired statuses all show the packet dialog with that
            // status, while an already received packet goes straight to the detail screen.
            if (status == ResultCode.TALK_RED_FINISH.getValue()) {
                // 已领完
                adapter.showRedPackDialog(response.getResult(), message, status);
            } else if (status == ResultCode.SUCCESS.getValue()) {
                // 成功
                adapter.showRedPackDialog(response.getResult(), message, status);
            } else if (status == ResultCode.TALK_RED_EXIST.getValue()) {
                // 已领过此红包
                adapter.openRedPackDetail(response.getResult(), status);
            } else if (status == ResultCode.TALK_RED_EXPIRE.getValue()) {
                // 红包已过期
                adapter.showRedPackDialog(response.getResult(), message, status);
            } else {
                // Any other status code is treated as a failure.
                needResetState = true;
            }
        }

        if (needResetState) {
            Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Calls the request with no arguments, so any params passed to execute are ignored.
        return queryRedPack();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns the helper's reply or null.
        handleRedPackQuery((ResultVO<RedPackDetail>) result);
    }
}
