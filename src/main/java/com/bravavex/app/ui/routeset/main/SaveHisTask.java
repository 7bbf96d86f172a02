/*
 * Writes the chosen place into the destination history for the activity's user and city on a
 * background thread. Errors are logged and give a null result, and nothing runs on the UI thread
 * afterwards.
 */
package com.bravavex.app.ui.routeset.main;

import android.os.AsyncTask;

import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.util.LogUtil;

class SaveHisTask extends AsyncTask<Void, Void, Boolean>{
    
    private final RouteSetMainDestinationActivity activity;
    private PoiInfo info;
    
    public SaveHisTask(RouteSetMainDestinationActivity activity , PoiInfo info) {
        this.activity = activity;
        this.info = info;
    }
    
    @Override
    protected Boolean doInBackground(Void... params)
    {
        Boolean b = null;
        
        try
        {
            // userId and cityCode are read when the task runs, from the fields init assigned.
            b = activity.getDestinationDao().saveHistory(activity.userId, activity.cityCode, info);
        }
        catch (Exception e)
        {
            LogUtil.logError("RouteSetMainDestinationActivity", "", e);
        }
        
        return b;
    }
}
