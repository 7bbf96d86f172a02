/*
 * Writes one prepared SetUpItem through the given SetUpDAO on a background executor thread and
 * reports no result back to the activity. The item and DAO are captured at construction, so the
 * write can still run after the activity has finished.
 */
package com.bravavex.app.ui.setup;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.util.LogUtil;

/**
 * 保存设置任务
 */
class SetRingVibrateActivity$SaveSetTask extends AsyncTask<Void, Integer, Void> {

    private Context context;
    final SetRingVibrateActivity activity;
    private SetUpItem setUpItem;
    private SetUpDAO   setUpDAO;

    public SetRingVibrateActivity$SaveSetTask(SetRingVibrateActivity activity, Context context, SetUpItem setUpItem, SetUpDAO setUpDAO) {
        this.activity = activity;
        this.context = context;
        this.setUpItem = setUpItem;
        this.setUpDAO = setUpDAO;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // A failure is only logged, and the caller is never told whether the save succeeded.
            setUpDAO.saveSetUpItem(setUpItem);
        } catch (Exception e) {
            LogUtil.logError("SetRingVibrateActivity", "", e);
        }
        return null;
    }
}
