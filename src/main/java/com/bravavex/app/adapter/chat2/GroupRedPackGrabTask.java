/*
 * Grabs a red pack for a chat message off the main thread, then updates the chat screen from the
 * server's reply. doInBackground builds a request from the current user, city and location and
 * sends it through the adapter's picture helper. onPostExecute then clears the progress indicator
 * and branches on the returned status. Both steps read and change state held by the adapter: its
 * app object, redPackDialog and chatRoomHelper. A null result, whether from a thrown exception or
 * a null reply, takes the same failure path as an unknown status.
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

class GroupRedPackGrabTask extends AsyncTask<Void, Void, ResultVO<RedPackDetail>>
{
    private ChatMessage message;
    final ChatRoomAdapter adapter;

    public GroupRedPackGrabTask(ChatRoomAdapter adp, ChatMessage msg)
    {
        super();
        this.adapter = adp;
        this.message = msg;
    }

    @Override
    protected ResultVO<RedPackDetail> doInBackground(Void... params)
    {
        ResultVO<RedPackDetail> result = null;
        try
        {
            RequestChatRoomParam requestParam = new RequestChatRoomParam();
            requestParam.setUserId(adapter.app.getCurrentUser().getUserId());

            // The city code comes from the chosen city first; the location's city code is used
            // only when no city is set or its code is null.
            Long cityCode = null;
            if (adapter.app.currentCity != null)
            {
                cityCode = adapter.app.currentCity.getCode();
            }
            // Without a current location, the request carries longitude and latitude of 0 and a
            // null address.
            double currLng = 0d;
            double currLat = 0d;
            String currAddress = null;
            if (adapter.app.currentLocation != null)
            {
                if (cityCode == null)
                {
                    cityCode = adapter.app.currentLocation.getCurrCityCode();
                }
                currAddress = adapter.app.currentLocation.getCurrAddress();
                currLng = adapter.app.currentLocation.getCurrLng();
                currLat = adapter.app.currentLocation.getCurrLat();
            }
            requestParam.setCityCode(cityCode);
            requestParam.setAddress(currAddress);
            requestParam.setLng(currLng);
            requestParam.setLat(currLat);
            requestParam.setChatMessage(message);
            result = adapter.getPictureHelper().receiveRedPacket(requestParam);
        }
        catch (Exception e)
        {
            // The exception is logged and null is returned, which onPostExecute reports as a
            // failed grab.
            LogUtil.logError(adapter.logTag, "", e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultVO<RedPackDetail> result)
    {
        super.onPostExecute(result);
        // Progress is cleared before any branch, so every outcome hides it.
        adapter.showProgress(false, false);
        LogUtil.logErrorSimple(adapter.logTag, "result:" + result);
        if (result != null && result.getResult() != null)
        {
            int status = result.getResult().getStatus();
            LogUtil.logErrorSimple(adapter.logTag, "status:" + status + "  img:" + result.getResult().getNickName());
            // Finished and expired packs both go to showRedPackDialog with their status; success
            // and already-received go to the detail screen.
            if (status == ResultCode.TALK_RED_FINISH.getValue())
            {
                adapter.showRedPackDialog(result.getResult(), message, status);
            }
            else if (status == ResultCode.SUCCESS.getValue())
            {
                adapter.openRedPackDetail(result.getResult(), status);
                // redPackDialog can be null here, so each dismiss is guarded.
                if (adapter.redPackDialog != null)
                {
                    adapter.redPackDialog.dismiss();
                }
                if (result.getData() != null && result.getData() instanceof ChatMessage)
                {
                    ChatMessage msg = (ChatMessage) result.getData();
                    adapter.chatRoomHelper.sendHasRedPack(msg);// 抢红包后发送抢红包完成MSG
                }
                // Coins are written only for a positive balance, so a reply of 0 leaves the stored
                // value unchanged.
                if (result.getResult().getCoinBalance() > 0)
                {
                    adapter.app.getCurrentUser().setCoin(result.getResult().getCoinBalance());
                }

            }
            else if (status == ResultCode.TALK_RED_EXIST.getValue())
            {
                if (adapter.redPackDialog != null)
                {
                    adapter.redPackDialog.dismiss();
                }
                // 已领取该红包-直接查询详情
                adapter.openRedPackDetail(result.getResult(), status);
            }
            else if (status == ResultCode.TALK_RED_EXPIRE.getValue())
            {
                // 红包已过期-显示红包弹窗
                adapter.showRedPackDialog(result.getResult(), message, status);
            }
            else
            {
                if (adapter.redPackDialog != null)
                {
                    adapter.redPackDialog.dismiss();
                }
                Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            if (adapter.redPackDialog != null)
            {
                adapter.redPackDialog.dismiss();
            }
            Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
        }
    }

};
