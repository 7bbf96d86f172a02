/*
 * Loads one page of waiting orders for the user's current city off the UI thread and feeds it into
 * the list owned by a ReleaseTaskWaitHelp. doInBackground first checks that the user's location
 * and the current city are both known and that their city codes match, setting the empty-state
 * text on the UI thread and returning null otherwise. It then builds a ReleaseOrder query and asks
 * the help's ReleaseOrderServer for a page. onPostExecute, back on the UI thread, ends the list
 * indicators, replaces or appends the adapter's orders and shows or hides the empty layout. Paging
 * state lives in the help's fields (maxValue, userId, pageSize), which this task both reads and
 * writes.
 */
package com.bravavex.app.ui.release.help;

import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.List;

/**
 * 加载等待中任务列表
 */
class LoadPostListTask extends AsyncTask<Void, Integer, List<ReleaseOrder>> {
    
    /**
     * Keeps the help so both threads of the task can reach its views, adapter and paging fields.
     */
    public LoadPostListTask(ReleaseTaskWaitHelp help, LoadDirection searchType){
        this.help = help;
        this.searchType = searchType;
    }
    
    final ReleaseTaskWaitHelp help;
    /**
     * NEW restarts paging from zero and replaces the list; any other direction continues from the
     * last loaded order and appends.
     */
    private LoadDirection searchType;
    
    @Override
    protected List<ReleaseOrder> doInBackground(Void... params) {
        try {
            List<ReleaseOrder> releaseOrders = null;
                
            // On each early return, onPostExecute still runs with null, so the indicators are
            // stopped but the adapter keeps its items.
            if(help.baseApplication.userLocation == null){
                help.postActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        help.notDataTv.setText(help.context.getResources().getString(R.string.not_city_data));
                    }
                });
                return null;
            }
            if(help.baseApplication.currentCity == null){
                help.postActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        help.notDataTv.setText(help.context.getResources().getString(R.string.not_city_data));
                    }
                });
                return null;
            }
            // Orders are loaded only when the selected city is the user's own city; otherwise the
            // city message is shown instead.
            if(!help.baseApplication.currentCity.getCode().equals(help.baseApplication.userLocation.getCurrCityCode())){
                help.postActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        help.notDataTv.setText(help.context.getResources().getString(R.string.not_city_data));
                    }
                });
                return null;
            }else{
                // Restores the normal empty text, since an earlier run may have left the city
                // message in place.
                help.postActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        help.notDataTv.setText(help.context.getResources().getString(R.string.not_complete_data));
                    }
                });
            }
            
            //获取城市编码
            Long cityCode = help.baseApplication.currentCity.getCode();
            
            // Cursor for the server: 0 for a fresh load, otherwise the sort value of the last
            // order already shown, so successive OLD loads chain page after page.
            if (LoadDirection.NEW.equals(searchType)) {
                help.maxValue = 0l;
            } else {
                help.maxValue = help.mWaitAdapter.getLastSortVal();
            }
            // userId is re-read on every run and stored back on the help.
            help.userId = help.baseApplication.getUserInfo().getUserId();
            ReleaseOrder paramOrder = new ReleaseOrder();
            paramOrder.setDataType(2);
            paramOrder.setCityCode(cityCode);
            paramOrder.setTravelWay(2);
            paramOrder.setUserId(help.userId);
            // Sends the cursor, the page size (20 unless changed) and the direction's value; a
            // null response leaves releaseOrders null.
            ResultVO<List<ReleaseOrder>> resultVO = help.getReleaseOrderServer().listValidOrders(paramOrder, help.maxValue, help.pageSize, searchType.getValue());
            if (resultVO != null) {
                releaseOrders = resultVO.getResult();
            }
            
            return releaseOrders;
        } catch (Exception e) {
            // Any failure is logged and falls through to return null, which onPostExecute treats
            // like an empty load.
            LogUtil.logError("CommunityPostReplyHelp1", "", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<ReleaseOrder> releaseOrders) {
        super.onPostExecute(releaseOrders);

        //保存刷新时间
        if (releaseOrders != null && releaseOrders.size() > 0) {
            // The refresh time is stored only when at least one order came back.
            PreferenceManager.saveRawString("release_task_wait_help_refresh_time", DateUtils.nowDateTime());
        }

        // Runs before the adapter update so the indicators stop even when the load failed.
        help.stopLoading(searchType, help.isDBSearch, releaseOrders, help.pageSize);

        if (LoadDirection.NEW.equals(searchType)) {
            help.mWaitAdapter.replaceOrders(releaseOrders);
        } else {
            help.mWaitAdapter.appendOrders(releaseOrders);
        }
        
        // Uses the adapter count after the update, so a failed OLD load still leaves the existing
        // items visible.
        if(help.mWaitAdapter.getCount()==0){
            help.notDataLayout.setVisibility(View.VISIBLE);
        }else{
            help.notDataLayout.setVisibility(View.GONE);
        }
    }
}
