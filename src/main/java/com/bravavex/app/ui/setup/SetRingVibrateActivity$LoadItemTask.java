/*
 * Loads the current user's saved ring/vibrate setting on a background thread and shows it on the
 * owning activity. doInBackground reads through the activity's setUpDAO, so the activity must
 * create the DAO before it executes this task. onPostExecute then runs on the UI thread and calls
 * chooseItemOnClick, with RING_VIBRATE as the fallback.
 */
package com.bravavex.app.ui.setup;

import android.os.AsyncTask;

import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.notify.ring.RingMode;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

/**
 * 加载配置信息任务
 */
class SetRingVibrateActivity$LoadItemTask extends AsyncTask<Void, Integer, SetUpItem> {
    final SetRingVibrateActivity activity;

    SetRingVibrateActivity$LoadItemTask(SetRingVibrateActivity activity) {
          this.activity = activity;
    }

    @Override
    protected SetUpItem doInBackground(Void... voids) {
        SetUpItem item = null;
        try {
            // An exception here is logged and swallowed, which leaves item null for onPostExecute.
            item = activity.setUpDAO.getSetUpItem(activity.baseApplication.getCurrentUser().getUserId(), PushType.RING_VIBRATE.getCode());
        } catch (Exception e) {
            LogUtil.logError("SetRingVibrateActivity", "", e);
        }
        return item;
    }

    @Override
    protected void onPostExecute(SetUpItem item) {
        super.onPostExecute(item);
        if (CollectionUtils.isEmpty(item)) {
            activity.chooseItemOnClick(RingMode.RING_VIBRATE);
        } else {
            RingMode mode = RingMode.getByValue(item.getValue());
            // getByValue may give null for a stored value it does not recognise. RING_VIBRATE
            // replaces it, so chooseItemOnClick never receives null.
            mode = mode == null ? RingMode.RING_VIBRATE : mode;
            activity.chooseItemOnClick(mode);
        }
    }
}
