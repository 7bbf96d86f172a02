/*
 * Performs one of four changes to the user's frequently used route plans in the local database,
 * chosen by the opType given to the constructor. The plan, or for deletion the plan id, is passed
 * as the first execute argument. Type 1 saves a plan, 2 calls updatePlanDestination, 3 calls
 * updateDestination and 4 deletes by id; any other opType does nothing. Exceptions, including a
 * ClassCastException when the argument does not match the operation, are logged, and the task
 * returns null.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao2.OftenRouteDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.OftenRoutePlan;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.route.option.BoolFlag;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 保存常用路线
 * 常用分为默认与非默认状态
 *
 */
public class OftenRouteOptTask extends AsyncTask<Object, Integer, Object> {

	private BaseApplication app;
	private Context context;
	private int opType;

	public OftenRouteOptTask(Context context, BaseApplication app,
                             int opType) {
		this.app = app;
		this.context = context;
		this.opType = opType;
	}


	/**
	 * A default plan with a traffic type name first deletes the active plan with the same user,
	 * city, travel way and traffic type name. A non-default plan deletes the earlier non-default
	 * plan for the same first route and direction. A default plan whose first route and direction
	 * already exist as a default entry is then not saved again. Default and non-default plans both
	 * read getRouteList().get(0), so they need at least one route.
	 */
	private Object saveOftenRoute(OftenRoutePlan routePlan) {
		if (routePlan == null) {
			return null;
		}
		LogUtil.logInfo("OftenRouteOPTTask", "保存路线方案..............");
		OftenRouteDao oftenDao = new OftenRouteDao(AppDatabaseHelper.getInstance(context));
		if (BoolFlag.YES.getCode() == routePlan.getDefaultFlag() && !StringUtils.isBlank(routePlan.getTrafficTypeName())) {
			String oldOftenRoutePlanId = oftenDao.findActiveOftenId(routePlan.getUserId(), routePlan.getCityCode(), routePlan.getTravelWay(), routePlan.getTrafficTypeName() );
			if(!StringUtils.isBlank(oldOftenRoutePlanId)) {
                oftenDao.deleteRoutePlan(oldOftenRoutePlanId);
            }
		} else if (BoolFlag.NO.getCode() == routePlan.getDefaultFlag() ) {
			Long routeCode = routePlan.getRouteList().get(0).getCode();
			int goBackType = routePlan.getRouteList().get(0).getGoBackType();
			String oldOftenRoutePlanId = oftenDao.findOftenId(routePlan.getUserId(), routePlan.getCityCode(), routePlan.getTravelWay(), routeCode, goBackType, BoolFlag.NO.getCode());
			if (!StringUtils.isBlank(oldOftenRoutePlanId)) {
                oftenDao.deleteRoutePlan(oldOftenRoutePlanId);
            }
		}

		//设置为默认路线时，如果已经存在，则直接返回
		if (BoolFlag.YES.getCode() == routePlan.getDefaultFlag()) {
			RouteDetail routeDetail = routePlan.getRouteList().get(0);
			String existsId = oftenDao.findOftenId(routePlan.getUserId(), routePlan.getCityCode(), routePlan.getTravelWay(), routeDetail.getCode(), routeDetail.getGoBackType(), BoolFlag.YES.getCode());
			if (!StringUtils.isBlank(existsId)) {
				LogUtil.logInfo("OftenRouteOPTTask", "此常用线路已存在  "+routeDetail.getName());
				return null;
			}
		}

		LogUtil.logInfo("OftenRouteOPTTask", "保存常用线路............");
		oftenDao.saveRoutePlan(routePlan);
		return null;
	}

	private void deleteOftenRoute(String routePlanId) {
		// A blank id makes the delete a no-op.
		if (StringUtils.isBlank(routePlanId))
			return ;
		OftenRouteDao oftenDao = new OftenRouteDao(AppDatabaseHelper.getInstance(context));
		oftenDao.deleteRoutePlan(routePlanId);
	}

	private void updateOftenRoute(OftenRoutePlan destPlan) {
		OftenRouteDao oftenDao = new OftenRouteDao(AppDatabaseHelper.getInstance(context));
		oftenDao.updateDestination(destPlan);
	}

	private void cancelOftenRoute(OftenRoutePlan destPlan) {
		OftenRouteDao oftenDao = new OftenRouteDao(AppDatabaseHelper.getInstance(context));
		oftenDao.updatePlanDestination(destPlan);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// opType is fixed per instance, so one task instance always performs the same kind of
			// change.
			if (opType == 1) {
				return saveOftenRoute((OftenRoutePlan) params[0]);
			} else if (opType == 2) {//取消
				cancelOftenRoute((OftenRoutePlan) params[0]);
			} else if (opType == 3) {
				updateOftenRoute((OftenRoutePlan) params[0]);
			} else if (opType == 4) {
				deleteOftenRoute((String) params[0]);
			}
		} catch (Exception e) {
			LogUtil.logError("OftenRouteOPTTask", "", e);
		}
		return null;
	}
}
