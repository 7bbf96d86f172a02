/*
 * Reads and updates a user's frequently used route plan, matched on the current user id and a
 * route detail's city code, traffic way, route code and go/back type. getLastVisitRoute and
 * updateLastVisitRoute look the plan up in the database through OftenRouteDao.
 * updateLastVisitRoute then hands the edited plan to an OftenRouteOptTask on the shared executor.
 * updateCurrRouteInfo2Cache touches only the plan and current route detail kept on
 * BaseApplication. The user id is read once in the constructor, so an existing instance keeps
 * using the user who was current when it was built.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao2.OftenRouteDao;
import com.bravavex.app.route.option.BoolFlag;
import com.bravavex.app.domain.route.OftenRoutePlan;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.OftenRouteOptTask;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;

public class OftenRouteHelp {

    private static final String TAG = "OftenRouteHelp";

    private BaseApplication baseApplication;
    private Context context;

    private String userId;

    public OftenRouteHelp(final Context context, final BaseApplication baseApplication) {
        this.context = context;
        this.baseApplication = baseApplication;
        // Requires a current user at construction; later user switches are not picked up by this
        // instance.
        this.userId = baseApplication.getCurrUser().getUserId();
    }

    /**
     * 得到最后一次访问的路线
     */
    public RouteDetail getLastVisitRoute(final RouteDetail curr) {
        RouteDetail lastDetail = null;
        // The plan is looked up by user, city, traffic way, route code and go/back type, with the
        // BoolFlag.NO flag.
        OftenRoutePlan selfRoute = getOftenRouteDao().findOftenRoute(userId, curr.getCityCode(), curr.getTrafficWay(), curr.getCode(), curr.getGoBackType(), BoolFlag.NO);
        if (selfRoute != null) {
            // The first entry of the plan's route list is taken as the last visited route, so a
            // matching plan is expected to hold at least one route; with no matching plan the
            // method returns null.
            lastDetail = selfRoute.getRouteList().get(0);
        }
        return lastDetail;
    }

    /**
     * 更新最后一次搜索到缓存中
     */
    public void updateCurrRouteInfo2Cache(final RouteDetail currRouteDetail, final String cityCode) {
        try {

            // The timestamp is taken once, before the cached plan is changed, and becomes its
            // update time.
            long updateTime = DateUtil.getCurrentDate().getTime();

            // Works only on the in-memory plan held by the application; when none is cached
            // nothing changes and nothing is written to the database.
            OftenRoutePlan selfRoute = baseApplication.oftenRoutePlan;
            // 如果有数据则更新
            if (selfRoute != null) {
                selfRoute.setDestination(currRouteDetail.getDestination());
                selfRoute.setDesCityCode(baseApplication.currentCity.getCode());
                // 同一线路只读取往返类型，不做修改
                for (RouteDetail item : selfRoute.getRouteList()) {
                    if (item.getCode().equals(currRouteDetail.getCode())) {
                        item.getGoBackType();
                        item.getGoBackType();
                    }
                }
                selfRoute.setUpdateTime(updateTime);
                baseApplication.oftenRoutePlan = selfRoute;
                baseApplication.currentRouteDetail = currRouteDetail;
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers never see a failure from this
            // update.
            LogUtil.error(TAG, "", e);
        }
    }

    /**
     * 更新缓存中的常用路线中最后一次的访问路线明细。
     */
    public void updateLastVisitRoute(final RouteDetail currRouteDetail) {
        // 更新缓存中的常用路线中最后一次的访问路线明细。
        OftenRoutePlan selfRoute = new OftenRouteDao(AppDatabaseHelper.getInstance(context)).findOftenRoute(userId, currRouteDetail.getCityCode(), currRouteDetail.getTrafficWay(), currRouteDetail.getCode(), currRouteDetail.getGoBackType(), BoolFlag.NO);
        if (selfRoute != null) {
            // The destination is copied both onto the first route detail and onto the plan itself,
            // and the destination city is always the application's current city.
            selfRoute.getRouteList().get(0).setDestination(currRouteDetail.getDestination());
            selfRoute.setDestination(currRouteDetail.getDestination());
            selfRoute.setDesCityCode(baseApplication.currentCity.getCode());
            // The plan is passed to OftenRouteOptTask with argument 2 on TaskExecutors.EXECUTOR;
            // this method returns before that task runs.
            new OftenRouteOptTask(context, baseApplication, 2).executeOnExecutor(TaskExecutors.EXECUTOR, selfRoute);
        }
    }

    /**
     * Creates the DAO on first use and reuses it afterwards; the check is not synchronized.
     */
    protected OftenRouteDao getOftenRouteDao() {
        if (oftenRouteDAO == null) {
            oftenRouteDAO = new OftenRouteDao(AppDatabaseHelper.getInstance(context));
        }
        return oftenRouteDAO;
    }

    /** 常用线路DAO. */
    private OftenRouteDao oftenRouteDAO;
}
