/*
 * Looks up a bus card on the server in the background, using the card passed to the constructor as
 * the query, and returns the card the server sends back.
 */
package com.bravavex.app.task.card;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.service.buscard.BusCardServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;

public class BusCardSearchTask extends TaskExecutors {

    private BaseApplication application;
    private BusCard busCard;
    private Context context;

    public BusCardSearchTask(Context context, BaseApplication application, BusCard busCard) {
        super(context.getResources());
        this.context = context;
        this.application = application;
        this.busCard = busCard;
    }

    /**
     * Returns null when no network is available or when the server call throws; the error is
     * logged, not rethrown.
     */
    protected BusCard searchCard(Object... params) {
        BusCard busCard = null;
        try {
            if (NetworkUtil.isNetworkAvailable(context)) {
                BusCardServer busCardServer = new BusCardServer(context);
                // this.busCard is the query; the local variable of the same name holds the reply.
                busCard = busCardServer.searchCard(this.busCard);
            }
        } catch (Exception e) {
            LogUtil.logError("SearchBusCardInfoTask", "", e);
        }
        return busCard;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return searchCard(params);
    }
}
