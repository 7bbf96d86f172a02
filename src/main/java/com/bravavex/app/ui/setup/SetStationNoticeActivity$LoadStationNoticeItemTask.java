/*
 * Loads the current user's station arrival notice setting on a background thread and shows it on
 * the owning activity. The query goes through the activity's setUpDAO, which init assigns before
 * starting this task. onPostExecute runs on the UI thread and passes the stored ReadState to
 * chooseItemOnClick, or ReadState.END when the item counts as empty.
 */
package com.bravavex.app.ui.setup;

import android.os.AsyncTask;

import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.setting.flag.ReadState;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

/**
 * 加载配置信息任务
 */
class SetStationNoticeActivity$LoadStationNoticeItemTask extends AsyncTask<Void, Integer, SetUpItem> {
    final SetStationNoticeActivity activity;

    SetStationNoticeActivity$LoadStationNoticeItemTask(SetStationNoticeActivity activity) {
       this.activity = activity;
    }
    
    @Override
    protected SetUpItem doInBackground(Void... voids) {
        SetUpItem item = null;
        try {
            // A failed query is logged, and null is returned to onPostExecute.
            item = activity.setUpDAO.getSetUpItem(activity.baseApplication.getCurrentUser().getUserId(), PushType.STATION_NOTIFY.getCode());
        } catch (Exception e) {
            LogUtil.logError("SetStationNoticeActivity", "", e);
        }
        return item;
    }

    @Override
    protected void onPostExecute(SetUpItem item) {
        super.onPostExecute(item);
        if (CollectionUtils.isEmpty(item)) {
            activity.chooseItemOnClick(ReadState.END);
        } else {
            // The stored value string is mapped back to a ReadState with getByValue.
            activity.chooseItemOnClick(ReadState.getByValue(item.getValue()));
        }
    }
}
