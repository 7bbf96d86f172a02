/*
 * Unbinds a bus card on the server and, only when the server returns SUCCESS, removes the card and
 * its consumption records from the local database. The returned Integer is the server's code,
 * PARAMS_NULL when no card was given, or ERROR when the call throws.
 */
package com.bravavex.app.task.card;

import android.app.Activity;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.dao.buscard.BusCardDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.service.buscard.BusCardServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

public class UnBindBusCardTask extends TaskExecutors {

    private static String TAG = "UnBindBusCardTask";

    private BusCard busCard;
    private Activity activity;

    private BusCardDao cardManager;

    public UnBindBusCardTask(Activity activity, BusCard busCard) {
        super(activity.getResources());
        this.busCard = busCard;
        this.activity = activity;
    }

    private BusCardDao getCardManager() {
        if (cardManager == null) {
            cardManager = new BusCardDao(
                    AppDatabaseHelper.getInstance(activity));
        }
        return cardManager;
    }

    /**
     * Deletes the card row before its consumption records. If the first delete throws, the second
     * is skipped, and either failure is only logged, so the server's code stays the result.
     */
    private void unbindCard(Long cardId) {

        try {
            getCardManager().deleteByCardId(cardId);
            getCardManager().deleteConsumptionsByCardId(cardId);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }

    }

    protected Integer unbindBusCard(Object... params) {

        Integer result = null;

        try {

            if (busCard == null) {
                result = ResultCode.PARAMS_NULL.getValue();
            } else {
                BusCardServer busCardServer = new BusCardServer(activity);
                // Only the card's user id, city code and card id are passed to the server.
                result = busCardServer.unbindCard(busCard.getUserId(),
                        busCard.getCityCode(), busCard.getCardId());

                if (result == ResultCode.SUCCESS.getValue()) {
                    unbindCard(busCard.getCardId());
                }
            }

        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            result = ResultCode.ERROR.getValue();
        }

        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return unbindBusCard(params);
    }

}
