/*
 * Background request that fetches the state of the red packet named by a chat message's resource
 * id. Then, on the UI thread, it opens the packet detail, shows the red-packet dialog or shows a
 * failure toast. doInBackground builds the same location-bearing RequestChatRoomParam as
 * GrabRedPackTask, but without a ChatMsg, and calls the dialog helper's receiveRedPacketById.
 * handleViewResult picks the outcome from the returned status and from isMine, which the
 * constructor reads once from the message's getMsgType().
 */
package com.bravavex.app.adapter.chat;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.util.LogUtil;

/**
 * 查看红包详情
 */
class ViewRedPackTask extends AsyncTask<Void, Void, ResultVO<RedPackDetail>> {
    final ChatMsgAdapter adapter;
    private String redId;
    private ChatMsg msg;
    private boolean isMine;//是否我发的红包
    
    public ViewRedPackTask(ChatMsgAdapter adapter, ChatMsg msg){
        this.adapter = adapter;
        this.msg = msg;
        this.redId = msg.getResource();
        // getMsgType() is true for a received message (isComMeg): isMine holds for a friend's
        // packet, which the user may take.
        this.isMine = msg.getMsgType();
    }
    
    @Override
    protected ResultVO<RedPackDetail> doInBackground(Void... params) {
        // Stays null when building the request or the call itself throws; handleViewResult then
        // shows the failure toast.
        ResultVO<RedPackDetail> result = null;
        
        try{
            RequestChatRoomParam param = new RequestChatRoomParam();
            param.setUserId(adapter.application.getUserInfo().getUserId());
            
            // The city code prefers currentCity and falls back to the location's city only when
            // that gave no code. Without a location, the coordinates stay 0 and the address null.
            Long cityCode = null;
            if(adapter.application.currentCity != null){
                cityCode = adapter.application.currentCity.getCode();
            }
            String address = null;
            double currLng = 0;
            double currLat = 0;
            if(adapter.application.userLocation != null){
                if(cityCode == null){
                    cityCode = adapter.application.userLocation.getCurrCityCode();
                }
                address = adapter.application.userLocation.getCurrAddress();
                currLng = adapter.application.userLocation.getCurrLng();
                currLat = adapter.application.userLocation.getCurrLat();
            }
            param.setCityCode(cityCode);
            param.setAddress(address);
            param.setLng(currLng);
            param.setLat(currLat);
            param.setRedId(this.redId);
            
            //查看红包的详情内容
            result = adapter.getDialogHelper().receiveRedPacketById(param); 
        }
        catch(Exception e){
            LogUtil.logError(adapter.TAG, "", e);
        }
        
        return result;
    }
    
    protected void handleViewResult(ResultVO<RedPackDetail> result) {
        super.onPostExecute(result);
        
        // The loading indicator is hidden first, for every outcome including a null result.
        adapter.showLoading(false, false);
        
        LogUtil.logErrorSimple(adapter.TAG, "result:" + result);
        
        // Unlike GrabRedPackTask, no branch here dismisses redPackDialog, changes the coin balance
        // or redraws the list.
        if(result != null && result.getResult() != null){
            int status = result.getResult().getStatus();
            LogUtil.logErrorSimple(adapter.TAG, "status:" + status + "  img:" + result.getResult().getNickName());
            
            // For a friend's packet, finished, success and expired open the dialog. Exist opens
            // the detail with TALK_RED_FRIEND.
            if(isMine){ //我发的红包
                // Worked case: with isMine true, TALK_RED_FINISH shows the dialog; with isMine
                // false, the same status opens the detail with TALK_RED_ME.
                if(status == ResultCode.TALK_RED_FINISH.getValue()){ //红包已领完，查看红包详情
                    adapter.showRedPackDialog(result.getResult(), msg, status);
                }else if(status == ResultCode.SUCCESS.getValue()){ //查看红包详情
                    adapter.showRedPackDialog(result.getResult(), msg, status);
                }else if(status == ResultCode.TALK_RED_EXIST.getValue()){ //你已抢过红包，查看红包详情
                    // TALK_RED_EXIST here opens the detail with TALK_RED_FRIEND rather than with
                    // the returned status.
                    adapter.openRedPackDetail(result.getResult(), ResultCode.TALK_RED_FRIEND.getValue());
                }else if(status == ResultCode.TALK_RED_EXPIRE.getValue()){ //红包已过期，查看红包详情
                    adapter.showRedPackDialog(result.getResult(), msg, status);
                }else{
                    // An unknown status in this branch shows the 抢红包失败 toast, while the other
                    // branch shows 查看红包失败.
                    Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
                }
            }else{ //朋友发的红包
                // For the user's own packet, exist, finished and success all open the detail with
                // TALK_RED_ME. Expired opens the dialog.
                if(status == ResultCode.TALK_RED_EXIST.getValue() || status == ResultCode.TALK_RED_FINISH.getValue()
                        || status == ResultCode.SUCCESS.getValue()){ //你已抢过，查看红包详情
                    adapter.openRedPackDetail(result.getResult(), ResultCode.TALK_RED_ME.getValue());
                }else if(status == ResultCode.TALK_RED_EXPIRE.getValue()){ //红包已过期
                    adapter.showRedPackDialog(result.getResult(), msg, status);
                }else{ //其他状态
                    Toast.makeText(adapter.activity, "查看红包失败", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // A null result or a null detail shows the same 抢红包失败 toast as an unknown status with
            // isMine true.
            Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostExecute(ResultVO<RedPackDetail> result) {
        // Runs on the UI thread after doInBackground, so the dialog and toast calls are made
        // there.
        handleViewResult(result);
    }
}
