/*
 * Loads the routes of one city off the main thread and writes them into the adapter's caches when
 * done. doInBackground asks the adapter's route helper for the list, using the current user's id
 * and the city code. onPostExecute then marks the currently selected route, stores the list in the
 * app-wide and adapter maps, sets the city's route count, and finally opens or toggles the city
 * according to the query mode. An exception in either step is caught and logged.
 */
package com.bravavex.app.adapter.cityroute;

import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.naming.NamingCityRoute;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.Iterator;
import java.util.List;

class RouteQueryTask extends AsyncTask<Void, Void, ResultVO<List<NamingCityRoute>>> {

    final NamingCityTreeAdapter adapter;

    /**
     * A value of 1 makes the finished task call toggleCityOpen. Any other value, such as the 2
     * used by CityRouteQueryListener, calls toggleCityRoutesStatus.
     */
    private int queryMode;

    /**
     * The city entry whose code is queried and whose route count is updated.
     */
    private NamingCityRoute city;

    public RouteQueryTask(NamingCityTreeAdapter adapter1, int queryMode, NamingCityRoute city) {
        super();
        adapter = adapter1;
        this.queryMode = queryMode;
        this.city = city;
    }

    @Override
    protected ResultVO<List<NamingCityRoute>> doInBackground(Void[] params) {
        return queryRoutes(params);
    }

    @Override
    protected void onPostExecute(ResultVO<List<NamingCityRoute>> result) {
        applyRoutes(result);
    }

    /**
     * Runs on the background thread. An exception from reading the user id or from the request is
     * logged and null is returned, which applyRoutes ignores.
     */
    protected ResultVO<List<NamingCityRoute>> queryRoutes(Void[] voids) {
        ResultVO<List<NamingCityRoute>> result = null;
        try {
            String userId = adapter.app.getUserInfo().getUserId();
            result = adapter.getRouteHelper().getCityRouteList(userId, city.getCityCode());
        } catch (Exception e) {
            LogUtil.logError("BaseAdapter", "查询城市下所有线路的名称", e);
        }
        return result;
    }

    /**
     * Runs on the UI thread through onPostExecute. A null result, or one whose isSuccess is false,
     * changes nothing; an empty list only shows a centered toast.
     */
    protected void applyRoutes(ResultVO<List<NamingCityRoute>> result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                if (result.isSuccess()) {
                    if (CollectionUtils.isEmpty(result.getResult()))
                        adapter.activity.showCenterToast("该城市下暂无线路");
                    else {
                        // The pre-selection needs both routeId and routeDetail set, and routeId
                        // must equal this city's code. Only the first route whose code matches
                        // gets status 1.
                        if (adapter.routeId != null && adapter.routeDetail != null) {
                            if (adapter.routeId.equals(city.getCityCode())) {
                                Iterator<NamingCityRoute> iterator = result.getResult().iterator();
                                while (iterator.hasNext()) {
                                    NamingCityRoute route = iterator.next();
                                    if (route.getRouteCode().equals(adapter.routeDetail.getCode())) {
                                        route.setStatus(1);// 只选中第一条匹配的线路
                                        break;
                                    }
                                }
                            }
                        }
                        // Both maps get the same list under the city code. The entry in
                        // routesByCity is what makes CityRouteQueryListener skip the query on the
                        // next tap.
                        adapter.app.namingCityRoutes.put(city.getCityCode(), result.getResult());
                        adapter.routesByCity.put(city.getCityCode(), result.getResult());
                        // arg1 wins when positive: arg1 = 12 with 5 routes returned gives 12. With
                        // arg1 = 0, the count falls back to the list size, 5.
                        if (result.getArg1() > 0)
                            city.setRouteCount(result.getArg1());
                        else
                            city.setRouteCount(result.getResult().size());
                        if (queryMode == 1)
                            adapter.toggleCityOpen(city);
                        else
                            adapter.toggleCityRoutesStatus(city);
                    }
                }
            } catch (Exception e) {
                LogUtil.logError("BaseAdapter", "查询城市下所有线路的名称", e);
            }
        }
    }
}
