/*
 * Runs the nearby-route search of a metro route-set screen and turns line-search replies into
 * toasts. searchByNearby resets the selected row and requests a location; locationCallBack then
 * starts the nearby-station search. searchNearbyStationBack caches the stations, shows them as
 * tags, logs the first one and passes it to searchNearbyRoute. searchNearbyRoute clears the nearby
 * list and uses routes cached for that station in baseApplication.routeDetailsByCity, querying
 * only when none are cached. The routes arrive in searchNearbyRouteBack. Tapping a station tag
 * repeats the route search for that station.
 */
package com.bravavex.app.ui.routeset.metro;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.metro.LineInputAdapter;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.CommonConstants;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteSetMetroHelp2 extends AbstractRouteSetMetroHelp {
     private static final String TAG = "RouteSetMetroHelp2";
     private OperateLogHelper operateLogHelp;
     private LineInputAdapter lineInputAdapter2;
     /**
      * Message 1 does nothing. Message 2 picks a toast by arg1: net_time_out for -1 and
      * search_line_null for 0; any other arg1 shows nothing.
      */
     public Handler searchLineMsgHandler = new Handler()
     {
         public void handleMessage(Message msg)
         {
             try
             {
                 switch (msg.what)
                 {
                     case 1:
                         break;

                     case 2:
                         if (msg.arg1 == -1)
                         {
                             showTopToast(getString(R.string.net_time_out));
                         }
                         else if (msg.arg1 == 0)
                         {
                             showTopToast(getString(R.string.search_line_null));
                         }
                         break;
                     default:
                         break;
                 }

             }
             catch (Exception e)
             {
                 // A failure while showing a toast is only logged.
                 Logger.info(TAG, "", e);
             }
         }
     };

     public RouteSetMetroHelp2(RouteSetMetroActivity activity,
                               BaseApplication baseApplication, XListView mXListView)
     {
         super(activity, baseApplication, mXListView);
     }

     private void saveOperateHis_SingleStationSearch(String stationName)
     {
         getOperateLogHelp().logStartStation(stationName);
     }

     /**
      * The nearby list is cleared first so old results do not mix with new ones; a non-empty
      * cached route list under the station's cache key skips the query.
      */
     private void searchNearbyRoute(final BaseStation currStation)
     {
         clearListView(REQ_CODE_NEARBY);

         String cacheKey = getNearbyRouteCacheKey(currStation);
         List<RouteDetail> routeList = baseApplication.routeDetailsByCity.get(cacheKey);
         if (ListUtil.isEmpty(routeList))
         {
             searchNearbyRouteByNearbyStation(currStation);
         }
         else
         {
             searchNearbyRouteBack(routeList);
         }

     }

     private void showLineLoading()
     {
         // Sends message 1, which the handler ignores.
         searchLineMsgHandler.sendEmptyMessage(1);
     }

     /**
      * Created on first use and reused after that.
      */
     public OperateLogHelper getOperateLogHelp()
     {
         if (operateLogHelp == null)
         {
             operateLogHelp = new OperateLogHelper(activity, baseApplication);
         }
         return operateLogHelp;
     }

     @Override
     public void init()
     {
         // Mode 1 is set only when the stored line-search type for this city and traffic way is
         // the network type.
         lineInputAdapter2 = new LineInputAdapter(activity, this, routeMetroService);

         if (LineSearchHisStore.getLineSearchType(baseApplication, cityCode, trafficWay) == CommonConstants.LINE_SEARCH_TYPE_NETWORK)
         {
             lineInputAdapter2.setMode(1);
         }

         setListener();
     }

     @Override
     protected void locationCallBack(int liveSearchType, int searchMode)
     {
         searchNearbyStation(liveSearchType, searchMode);
     }

     /**
      * Looks up the current station for the route in the background, then logs the route with
      * whatever station the task returns.
      */
     protected void saveOperateHis_LineSearch(final RouteDetail routeDetail)
     {
         SearchCurrStationByLineLocTask searchCurrStationByLineLocTask = new SearchCurrStationByLineLocTask(routeDetail, new ResultCallback<BaseStation>()
         {
             @Override
             public void onResult(int resultCode, int positon, BaseStation currStation)
             {
                 getOperateLogHelp().logRouteStation(routeDetail, currStation);
             }
         });
         searchCurrStationByLineLocTask.executeOnExecutor(TaskExecutors.EXECUTOR);
     }

     @Override
     public void searchByNearby()
     {
         if (routeSetAdapter != null)
         {
             // Resets the selected row so a new nearby search starts from the top.
             routeSetAdapter.selectedPosition = 0;
         }

         location(REQ_CODE_NEARBY, false, true);
     }

     /**
      * Posts message 2 with searchMode as arg1 only when the stored search type is the network
      * type, so other search types show no toast.
      */
     public void searchLineBack(int searchMode)
     {
         Logger.debug(TAG, "======== 查询返回......" + searchMode);

         if (LineSearchHisStore.getLineSearchType(baseApplication, cityCode, trafficWay) == CommonConstants.LINE_SEARCH_TYPE_NETWORK)
         {
             Message msg = new Message();
             msg.what = 2;
             msg.arg1 = searchMode;
             searchLineMsgHandler.sendMessage(msg);
         }
     }

     public void searchLineOnClick()
     {
         // Without a network only the timeout toast is shown; otherwise message 1 is sent and the
         // adapter is switched to mode 2.
         if (!NetworkUtil.isNetworkAvailable(this.activity))
         {
             showTopToast(getString(R.string.net_time_out));
         }
         else
         {
             if (lineInputAdapter2 != null)
             {
                 showLineLoading();
                 lineInputAdapter2.setMode(2);
             }
         }
     }

     /**
      * Behaves the same as searchLineBack.
      */
     public void searchLineOnClickBack(int searchMode)
     {
         Logger.debug(TAG, "======== 查询返回......" + searchMode);

         if (LineSearchHisStore.getLineSearchType(baseApplication, cityCode, trafficWay) == CommonConstants.LINE_SEARCH_TYPE_NETWORK)
         {
             Message msg = new Message();
             msg.what = 2;
             msg.arg1 = searchMode;
             searchLineMsgHandler.sendMessage(msg);
         }
     }

     @Override
     protected void searchNearbyRouteBack(List<RouteDetail> routeList)
     {
         // Results are ignored unless search type 1 is the current one.
         if (isCurrSearchType(1))
         {
             // Hint 0 is hidden when there are routes, and hint 6 is shown when there are none.
             if (!ListUtil.isEmpty(routeList))
             {
                 activity.showHideNotDataHint(0, false);
             }
             else
             {
                 activity.showHideNotDataHint(6, true);
             }

             // The nearby list receives the full route list before onLoadMore runs for the same
             // request code.
             setAllRouteList(REQ_CODE_NEARBY, routeList, 0, false);
             onLoadMore(REQ_CODE_NEARBY);
         }
     }

     @Override
     @SuppressLint("UseSparseArrays")
     public void searchNearbyStationBack(int searchMode, List<BaseStation> searchResultList)
     {
         if (ListUtil.isEmpty(searchResultList))
         {
             activity.showHideNotDataHint(6, true);
         }
         else
         {
             activity.showHideNotDataHint(0, false);
         }

         // A null result becomes an empty list, so it can still be cached and shown as having no
         // stations.
         if (searchResultList == null)
         {
             searchResultList = new ArrayList<BaseStation>();
         }
         ListUtil.isEmpty(searchResultList);

         // Only search mode 1 caches the result and goes on to the route search.
         if (searchMode == 1)
         {
             // A missing map is created, the list is stored under the nearby-station cache key,
             // and the map is put back on the shared cache.
             Map<String, List<BaseStation>> stationMap = baseApplication.nearbyStationCache.stationMap;
             if (stationMap == null)
             {
                 stationMap = new HashMap<String, List<BaseStation>>();
             }

             String cacheKey = getNearbyStationCacheKey();
             stationMap.put(cacheKey, searchResultList);
             baseApplication.nearbyStationCache.stationMap = stationMap;

             setStationTagList(1, searchResultList);

             BaseStation nearStationInfo = null;
             // The first result is taken as the nearest station and logged; with no results,
             // searchNearbyRoute still runs, with a null station.
             if (searchResultList.size() > 0)
             {
                 nearStationInfo = searchResultList.get(0);
                 saveOperateHis_SingleStationSearch(nearStationInfo.getName());
             }

             searchNearbyRoute(nearStationInfo);
         }
     }

     public void setListener()
     {

     }

     /**
      * Runs the route search for the tapped station, then logs it as a start-station search.
      */
     @Override
     public void stationTagOnClick(BaseStation selStation)
     {
         searchNearbyRoute(selStation);

         saveOperateHis_SingleStationSearch(selStation.getName());
     }
 }
