/*
 * Background request that tries to grab the red packet named by a chat message's resource id, then
 * reacts on the UI thread to the status that comes back. doInBackground builds a
 * RequestChatRoomParam from the user id, city, address and coordinates held by the adapter's
 * application. It passes that request to the dialog helper's grabRedPacket together with the
 * adapter's receive and send queues. onPostExecute hands the result to handleGrabResult, which
 * hides the loading indicator and then shows the red-packet dialog, opens the packet detail, or
 * closes the dialog and shows a failure toast.
 */
package com.bravavex.app.adapter.chat;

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
 * 抢红包
 * @Title: GrabRedPackTask.java 
 */
class GrabRedPackTask extends AsyncTask<Void, Void, ResultVO<RedPackDetail>> {
    final ChatMsgAdapter adapter;
    /**
     * Resource id of the message, read once in the constructor and passed as the request's redId.
     */
    private String redId;
    private ChatMsg msg;
    
    public GrabRedPackTask(ChatMsgAdapter adapter, ChatMsg msg){
        this.adapter = adapter;
        this.msg = msg;
        this.redId = msg.getResource();  
    }
    
    @Override
    protected ResultVO<RedPackDetail> doInBackground(Void... params) {
        // Stays null when anything below throws, for example when getUserInfo() returns null;
        // handleGrabResult then treats it as a failed grab.
        ResultVO<RedPackDetail> result = null;
        try{
            RequestChatRoomParam param = new RequestChatRoomParam();
            param.setUserId(adapter.application.getUserInfo().getUserId());
            
            // The city code comes from currentCity first. The location's current city is used only
            // when currentCity is missing or gives no code.
            Long cityCode = null;
            if(adapter.application.currentCity != null){
                cityCode = adapter.application.currentCity.getCode();
            }
            String address = null;
            // Coordinates default to 0 and the address to null when no user location is known, so
            // the request is still sent without a position.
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
            
            // The request carries a new ChatMsg whose only set field is the friend name, taken
            // from the adapter's receiveHint.
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.setFriendName(adapter.receiveHint);
            param.setChatMsg(chatMsg);
            
            //调用抢红包接口
            result = adapter.getDialogHelper().grabRedPacket(param, adapter.receiveQueue, adapter.sendQueue, adapter.application); 
        }
        catch(Exception e){
            LogUtil.logError(adapter.TAG, "", e);
        }
        return result;
    }
    
    protected void handleGrabResult(ResultVO<RedPackDetail> result) {
        super.onPostExecute(result);
        
        // The loading indicator is hidden before any branch runs, so it also goes away for a null
        // result.
        adapter.showLoading(false, false);
        
        LogUtil.logErrorSimple(adapter.TAG, "result:" + result);
        
        // A null result and a null detail both fall to the final else: the dialog is closed and
        // the failure toast is shown.
        if(result != null && result.getResult() != null){
            int status = result.getResult().getStatus();
            LogUtil.logErrorSimple(adapter.TAG, "status:" + status + "  img:" + result.getResult().getNickName());
            
            // The finished and expired statuses keep the dialog path and call showRedPackDialog
            // with the message and status, instead of closing the dialog.
            if(status == ResultCode.TALK_RED_FINISH.getValue()){ //红包抢完
                adapter.showRedPackDialog(result.getResult(), msg, status);
            }
            else if(status == ResultCode.SUCCESS.getValue()){ //抢红包成功
                // On success the detail opens with TALK_RED_FRIEND, not the returned status. After
                // that the dialog is closed, the cached coin balance is updated, and the list is
                // redrawn and scrolled to its last row.
                adapter.openRedPackDetail(result.getResult(), ResultCode.TALK_RED_FRIEND.getValue());
                
                if(adapter.redPackDialog != null){
                    adapter.redPackDialog.dismiss();
                }

                //更新车币余额
                if(result.getResult().getCoinBalance() > 0){
                    // Only a positive balance overwrites the cached coin count. A returned balance
                    // of 0 against a cached 50 keeps 50.
                    adapter.application.getUserInfo().setCoin(result.getResult().getCoinBalance());
                }
                //通知更新界面显示
                adapter.notifyDataSetChanged();
                
                ListView view = adapter.listView.getRefreshableView();
                // Selecting getCount() - 1 jumps to the last row, for example position 19 in a
                // list of 20 rows.
                view.setSelection(view.getCount() - 1);
            }
            else if(status == ResultCode.TALK_RED_EXIST.getValue()){ //你已抢过
                if(adapter.redPackDialog != null){
                    adapter.redPackDialog.dismiss();
                }
                
                // An already-grabbed packet opens the detail with the returned TALK_RED_EXIST
                // status itself.
                adapter.openRedPackDetail(result.getResult(), status);
            }
            else if(status == ResultCode.TALK_RED_EXPIRE.getValue()){ //红包已过期
                adapter.showRedPackDialog(result.getResult(), msg, status);
            }
            else{
                if(adapter.redPackDialog != null){
                    adapter.redPackDialog.dismiss();
                }
                
                Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            if(adapter.redPackDialog != null){
                adapter.redPackDialog.dismiss();
            }
            
            Toast.makeText(adapter.activity, "抢红包失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostExecute(ResultVO<RedPackDetail> result) {
        // onPostExecute runs on the UI thread, so the dialog, toast and list calls in
        // handleGrabResult are made there.
        handleGrabResult(result);
    }
}
