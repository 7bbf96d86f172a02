/*
 * Binds a bus card through the server off the main thread and, when the server reports SUCCESS,
 * also stores the card in the local database. The result list carries the status code first and
 * the card second. The card is cached through DataCacheUtil whatever code the server returned.
 */
package com.bravavex.app.task.card;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.dao.buscard.BusCardDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.service.buscard.BusCardServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class BindCardTask extends TaskExecutors {

    private static String TAG = "BindBusCardTask";

    private Activity activity;

    private BusCard busCard;

    private BusCardDao cardManager;

    public BindCardTask(Activity activity, BusCard busCard) {
        super(activity.getResources());
        this.activity = activity;
        this.busCard = busCard;
    }

    /**
     * Created lazily on first use, so the database helper is only looked up when a save happens.
     */
    private BusCardDao getCardManager() {
        if (cardManager == null) {
            cardManager = new BusCardDao(
                    AppDatabaseHelper.getInstance(activity));
        }
        return cardManager;
    }

    /**
     * Database errors are logged and swallowed, so a failed local save never changes the code
     * already taken from the server.
     */
    private void saveCard(BusCard card) {

        try {
            getCardManager().saveCard(card);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }

    }

    protected List<Object> bindCard(Object... params) {

        List<Object> result = new ArrayList<Object>();

        try {

            if (busCard == null) {
                result.add(ResultCode.PARAMS_NULL.getValue());
                LogUtil.logInfo(TAG, "绑定数据为空...");
                return result;
            }

            BusCardServer busCardServer = new BusCardServer(activity);

            int code = busCardServer.bindCard(busCard);
            if (code == ResultCode.SUCCESS.getValue()) {
                saveCard(busCard);
            }
            // Added whether or not the bind succeeded; only the local save above depends on
            // SUCCESS.
            result.add(code);
            
            LogUtil.logErrorSimple(TAG, "===============>BusCard  BindBusCardTask  " + busCard);
            DataCacheUtil.saveBusCardCache((BaseApplication)activity.getApplication(), busCard);
            result.add(busCard);

        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            // Inserted at index 0 so that get(0) is the status on every path. For example, if
            // caching throws after the code was added, the list becomes [ERROR, code].
            result.add(0, ResultCode.ERROR.getValue());
        }

        LogUtil.logInfo(TAG, "绑定完成：" + result.get(0));

        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return bindCard(params);
    }

}
