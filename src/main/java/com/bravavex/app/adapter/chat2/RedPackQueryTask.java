/*
 * Asks the server, through the adapter loader's openRedPacket call, for a red pack's state, using
 * the same user, city and location fields as the grab tasks. The reply's status chooses the next
 * screen. Finished, successful and expired packs go to showRedPackDialog, an already-received pack
 * opens details directly, and anything else shows a failure toast. Unlike the grab tasks, it never
 * dismisses redPackDialog.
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

class RedPackQueryTask extends AsyncTask<Void, Void, ResultVO<RedPackDetail>>
{
    private ChatMessage message;
    final ChatRoomAdapter3 adapter;

    public RedPackQueryTask(ChatRoomAdapter3 adp, ChatMessage msg)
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

            // The chosen city's code wins; the location's city code is used only when that is
            // missing or null.
            Long cityCode = null;
            if (adapter.app.currentCity != null)
            {
                cityCode = adapter.app.currentCity.getCode();
            }
            // With no location, the request keeps 0 for both coordinates and a null address.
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
            result = adapter.getLoader().openRedPacket(requestParam);
        }
        catch (Exception e)
        {
            // An exception is logged and leaves the result null, which ends in the toast.
            LogUtil.logError(adapter.logTag, "", e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultVO<RedPackDetail> result)
    {
        super.onPostExecute(result);
        // Progress is hidden before any branch.
        adapter.showProgress(false, false);
        LogUtil.logErrorSimple(adapter.logTag, "result:" + result);
        if (result != null && result.getResult() != null)
        {
            int status = result.getResult().getStatus();
            LogUtil.logErrorSimple(adapter.logTag, "status:" + status + "  img:" + result.getResult().getNickName());
            if (status == ResultCode.TALK_RED_FINISH.getValue())
            {
                adapter.showRedPackDialog(result.getResult(), message, status);
            }
            else if (status == ResultCode.SUCCESS.getValue())
            {
                // Success also goes to the dialog here, with the success status, rather than
                // straight to details.
                adapter.showRedPackDialog(result.getResult(), message, status);
            }
            else if (status == ResultCode.TALK_RED_EXIST.getValue())
            {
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
                // Unmatched statuses and null replies share the same failure toast.
                Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
        }
    }

};
