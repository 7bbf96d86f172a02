/*
 * Asks the server, through getBoundCard, for the card of the current user, current city and given
 * card type, and caches a non-null reply. searchBindCard reads the user id and city code from the
 * application into fields before queryBindCard builds its query from those fields, so that order
 * must hold.
 */
package com.bravavex.app.task.card;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.service.buscard.BusCardServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

public class SearchCardTask extends TaskExecutors {

    private Context context;
    private BaseApplication application;
    private boolean flag;

    public SearchCardTask(Context context, BaseApplication application,int cardType, boolean flag) {
        super(context.getResources());
        this.context = context;
        this.application = application;
        this.cardType = cardType;
        this.flag = flag;
    }

    /**
     * Reads userId and cityCode as set by searchBindCard; if it is called before they are set,
     * they are still null. Server errors are logged and give null.
     */
    private BusCard queryBindCard() {

        BusCard result = null;

        try {
            
            BusCard queryCard = new BusCard();
            queryCard.setUserId(userId);
            queryCard.setCityCode(cityCode);
            queryCard.setCardType(cardType);
            
            BusCardServer cardServer = new BusCardServer(context);
            result = cardServer.getBoundCard(queryCard);

        } catch (Exception e) {
            LogUtil.logError("SearchBindBusCardInfoTask", "", e);
        }

        return result;

    }

    protected BusCard searchBindCard(Object... params) {

        BusCard result = null;

        try {
            userId = application.getUserInfo().getUserId();
            cityCode = application.currentCity.getCode();
            
            result = queryBindCard();
            
            LogUtil.logErrorSimple("SearchBindBusCardInfoTask", "===============>BusCard  SearchBindBusCardTask  " + result);
            
            // The card is stamped with the user id and city code used for the query before
            // caching, so the cache entry matches the query and not whatever the server filled in.
            if (result != null) {
                result.setCityCode(cityCode);
                result.setUserId(userId);
                DataCacheUtil.saveBusCardCache(application, result);
            }

        } catch (Exception e) {
            result = null;
            LogUtil.logError("SearchBindBusCardInfoTask", "", e);
        }

        return result;

    }

    private String userId;
    private Long cityCode;
    private int cardType;
    
    @Override
    protected Object doInBackground(Object[] params) {
        return searchBindCard(params);
    }

}
