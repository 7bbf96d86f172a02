/*
 * Runs the bus-mode searches of the route-setting screen's station panel and drives the loading
 * spinners of its two station input boxes. A search starts in searchSingleStation or
 * searchPassDesLine and runs either a single-name task or SearchRouteByStartEndStationNameTask on
 * TaskExecutors.EXECUTOR. That task's onPostExecute passes its rows to searchNearbyRouteBack or
 * searchRouteBySingleStationNameBack, chosen by nearbyHelp.searchType. Both callbacks refill the
 * shared allData list, then call setAllRouteList and onLoadMore. The shared reqCode counter keeps
 * results from older tasks off the list. The input adapters report suggestion counts through
 * searchSingleStationNameBack and searchBottomDesStationNameBack, which post message 2 to stop a
 * spinner that message 1 started.
 */
package com.bravavex.app.ui.routeset.bus;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesetbus.RouteSetBusBottomDesStationInputAdapter1;
import com.bravavex.app.adapter.routesetbus.RouteSetBusSingleStationInputAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteLine;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.ui.routeset.help.RouteSetMainNearStationHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RouteSetMainNearStationBusHelp extends AbstractRouteSetMainNearStationBusHelp{
    private static final String TAG = "RouteSetBusHelp2";
    public boolean depStationIsExist = false;
    /**
     * Counter raised by each SearchRouteByStartEndStationNameTask as it begins work; a task
     * applies its result only if its own snapshot still equals it. For example, task A sets 1 and
     * task B sets 2, so when A finishes, 1 != 2 and A's rows are dropped.
     */
    int reqCode = 0;
    
    public RouteSetMainNearStationBusHelp(Activity activity, BaseApplication baseApplication,
            RouteSetMainNearStationHelp nearbyHelp, XListView mListView, View noTransitDesView) {
        super(activity, baseApplication, nearbyHelp, mListView, noTransitDesView);
    }
    
    /************************************* 2.显示搜索加载中图片 start ***********************************/
    
    //显示一体化终点站加载中动画
    private void showBottomDesStationNameLoading(){
        // Posts message 1 rather than touching views directly, so the spinner starts on the thread
        // whose looper the handler was bound to when this helper was built.
        searchBottomDesStationNameMsgHandler.sendEmptyMessage(1);
    }
    
    //显示一体化单站加载中动画
    private void showSingleStationNameLoading(){
        searchSingleStationNameMsgHandler.sendEmptyMessage(1);
    }
    
    /************************************* 2.显示搜索加载中图片 end ***********************************/
    
    
    
    /************************************* 3.服务查询返回、处理返回逻辑 start ***********************************/
    
    //一体化查询返回
    @Override
    protected void searchNearbyRouteBack(List<RouteLine> searchRouteList) {
        LogUtil.logDebug(TAG, searchRouteList == null ? "null" : "获取到的站点数" + searchRouteList.size());
        // Only the nearby-station search (type 1) accepts this result; for any other active type
        // the list is left as it is.
        if(isCurrSearchType(1)){
            if(!CollectionUtils.isEmpty(searchRouteList)){
                nearbyHelp.showHideNotDataHint(0, false);
            }else{
                //显示未获取到数据图
                nearbyHelp.showHideNotDataHint(7, true);
            }
            // goList gets exactly one entry per RouteLine, in the same order: the go direction
            // when present, otherwise the back direction.
            List<RouteDetail> goList = new ArrayList<RouteDetail>();
            // allData is replaced, not appended to, and keeps the whole RouteLine objects, while
            // the list itself is fed only the single directions in goList.
            allData.clear();
            if(searchRouteList != null){
                allData.addAll(searchRouteList);
            }
            if(!CollectionUtils.isEmpty(searchRouteList)){
                for (RouteLine searchRouteLine : searchRouteList) {
                    if(searchRouteLine.getGo() != null){
                        goList.add(searchRouteLine.getGo());
                    }else{
                        goList.add(searchRouteLine.getBack());
                    }
                }
            }
            // The dialog closes before the rows are set, whether the result was empty or not.
            closeLoadDialog("");
            //如果查询UI不显示返程，则只取去程数据
            setAllRouteList(1, goList, 0.0, false);
            // Runs after setAllRouteList with the same type so that the freshly set list is shown.
            onLoadMore(1);
        }
    }
    
  //一体化查询byName返回
    @Override
    protected void searchRouteBySingleStationNameBack(List<RouteDetail> routeList) {
        // Only type 7 applies this result. Unlike the nearby callback, an empty list shows no
        // no-data hint, and allData is not touched here because the caller fills it first.
        if(isCurrSearchType(7)){
            if(!CollectionUtils.isEmpty(routeList)){
                nearbyHelp.showHideNotDataHint(0, false);
            }
            setAllRouteList(7, routeList, 0.0, false);
            onLoadMore(7);
        }
    }
    
    /**
     * Finds routes that pass from startName to endName on a background thread, then on the UI
     * thread wraps each one as a RouteLine and hands it to the callback for the current search
     * type.
     */
    public class SearchRouteByStartEndStationNameTask extends AsyncTask<Void, Integer, List<RouteDetail>>{
        private String startName;
        private String endName;
        private int currReqCode = 0;
        public SearchRouteByStartEndStationNameTask(String startName, String endName) {
            this.startName = startName;
            this.endName = endName;
        }
        @Override
        protected List<RouteDetail> doInBackground(Void... params) {
            // The counter is raised when background work begins, not when the task is created, so
            // the newest task is the one that started running last.
            reqCode++;
            currReqCode = reqCode;
            List<RouteDetail> routeList = new ArrayList<RouteDetail>();
            try{
                long startTick = System.currentTimeMillis();
                // Returns an empty, non-null list early, so onPostExecute shows no rows without
                // going through the error path.
                if(CollectionUtils.isEmpty(new Object[]{startName, endName})){
                    return routeList;
                }
                // Sets the shared currStationName field to the departure name, even though this
                // runs off the UI thread.
                currStationName = startName;
                LogUtil.logInfo(TAG, "根据始 = " + startName + "  终站点 = " + endName + "查询路线 ");
                routeList = routeBusService.searchRouteDetails(startName, endName);
                long searchTime = System.currentTimeMillis() - startTick;
                LogUtil.logInfo(TAG, "根据始终站点查询路线 Times:" + searchTime + "  Size:" + (routeList == null ? 0 : routeList.size()));
                if(!CollectionUtils.isEmpty(routeList)){
                    for (RouteDetail route : routeList) {
                        // Copies the matched station's sequence and coordinates onto the route;
                        // routes with no current station keep whatever values they already had.
                        if(route.getCurrStation() != null){
                            BaseStation currStation = route.getCurrStation();
                            route.setCurrStationSeq(currStation.getSeq());
                            route.setCurrStationLng(currStation.getLongitude());
                            route.setCurrStationLat(currStation.getLatitude());
                        }
                        // Every route is stamped with the departure name, search type 1 and the
                        // nonstop transfer code, whichever panel started the task.
                        route.setRefreshCurrStation(false);
                        route.setDeparture(startName);
                        route.setCurrStationName(startName);
                        //设置一些路线的信息
                        route.setCityCode(cityCode);
                        route.setTrafficWay(trafficWay);
                        route.setSearchType(1);
                        route.setTransferFlag(TransferCount.NONSTOP.getCode());
                    }
                }
            }catch(Exception e){
                // Any failure becomes null, which onPostExecute turns into an empty list, so an
                // error looks the same as finding no routes.
                routeList = null;
                LogUtil.logError(TAG, "", e);
            }
            return routeList;
        }
        
        @Override
        protected void onPostExecute(List<RouteDetail> routeList) {
            super.onPostExecute(routeList);
            // A stale task returns here without closing the load dialog; the newer task that is
            // still running closes it.
            if(currReqCode == reqCode){
                if(routeList == null){
                    routeList = new ArrayList<RouteDetail>();
                }
                closeLoadDialog("");
                List<RouteLine> searchRouteList = new ArrayList<RouteLine>();
                // Each RouteDetail becomes the go side of a new RouteLine with no back side, which
                // is why searchNearbyRouteBack reads getGo first.
                for (RouteDetail route : routeList) {
                    RouteLine rl = new RouteLine();
                    rl.setGo(route);
                    rl.setName(route.getName());
                    searchRouteList.add(rl);
                }
                // The list is only filled while the single-station search (type 7) or the nearby
                // station search (type 1) is active. For any other type the dialog is closed and
                // the result is discarded.
                if(nearbyHelp.searchType == RouteSetMainNearStationHelp.SEARCH_TYPE_SINGLE_STATION){
                    allData.clear();
                    allData.addAll(searchRouteList);
                    // The adapter cache is cleared before the type 7 callback resets the rows.
                    if(routeSetAdapter != null) routeSetAdapter.clearCache();
                    searchRouteBySingleStationNameBack(routeList);
                }else if(nearbyHelp.searchType == 1){
                    // The wrapped lines are passed on, and searchNearbyRouteBack rebuilds allData
                    // from them itself.
                    searchNearbyRouteBack(searchRouteList);
                }
            }
        }
    }
    
    /**
	 * 搜索经过途径点路线
	 */
    @Override
    public void searchPassDesLine(String bottomDesName) {
        try{
            showHideBottomToTransLayout();
            if(this.bottomDesStation!=null){
            	LogUtil.logDebug(TAG, "#### searchPassDesLine => " + bottomDesStation.getName() + "   "+ bottomDesStation.getLongitude()+"  "+bottomDesStation.getLatitude());
            }else{
            	LogUtil.logDebug(TAG, "#### searchPassDesLine => null ");
            }
            // In nearby mode the departure is the station currently checked. If none is checked,
            // the method returns before clearing the list or showing the dialog.
            if(nearbyHelp.searchType == 1){
                BaseStation depStation = getCurrCheckStation();
                if(depStation==null){
                    return;
                } else {
                    this.clearListView(nearbyHelp.searchType);
                    // Only this nearby branch sets the station-tag search type to true;
                    // delBottomDesNameOnClick sets it back to false.
                    this.setStationTagSearchType(true);
                    showLoadDialog(getString(R.string.loading_route_tip));
                    String depStationName = depStation.getName();
                    //根据始终站点查询途径该站点的线路
                    SearchRouteByStartEndStationNameTask task = new SearchRouteByStartEndStationNameTask(depStationName, bottomDesName);
                    task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
                }
            } else if(nearbyHelp.searchType == RouteSetMainNearStationHelp.SEARCH_TYPE_SINGLE_STATION){
                // In single-station mode the departure is the trimmed text of the single-station
                // box, not a station object; blank text ends the search with nothing changed.
                String depStationName = nearbyHelp.singleStationAutoTxt.getText().toString().trim();
                if(StringUtils.isBlank(depStationName)){
                    return;
                }else {
                    this.clearListView(nearbyHelp.searchType);
                    //根据始终站点查询途径该站点的线路
                    showLoadDialog(getString(R.string.loading_route_tip));
                    SearchRouteByStartEndStationNameTask task = new SearchRouteByStartEndStationNameTask(depStationName, bottomDesName);
                    task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
                }
            } 
        } catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
  //一体化单站查询
    @Override
    public void searchSingleStation(String stationName) {
        // Clears the list and adapter cache before either kind of search, so old rows never show
        // while a new search is loading.
        this.clearListView(RouteSetMainNearStationHelp.SEARCH_TYPE_SINGLE_STATION);
        if(routeSetAdapter != null){
            routeSetAdapter.clearCache();
        }
        showHideBottomToTransLayout();
            String bottomDesName = nearbyHelp.bottomDesAutoTxt.getText().toString().trim();
            // With a blank destination box, only the single name is searched. Otherwise
            // searchPassDesLine runs, and it reads the departure from singleStationAutoTxt, not
            // from the stationName argument.
            if(StringUtils.isBlank(bottomDesName)){
                showLoadDialog(getString(R.string.loading_route_tip2));
                SearchRouteBySingleStationNameTask task = new SearchRouteBySingleStationNameTask(stationName);
                task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
            }else{
                searchPassDesLine(bottomDesName);
            }
    }
    
    /************************************* 3.服务查询返回、处理返回逻辑 end ***********************************/
    
    
    /************************************* 4.数据获取Adapter数据处理 start ***********************************/
    
    public int getItemCount(){
        // Returns 0 while no adapter is set.
        return routeSetAdapter != null ? routeSetAdapter.getCount() : 0;
    }
    
    //刷新列表UI
    public void notifyDataSetChanged(){
        if(routeSetAdapter != null){
            routeSetAdapter.notifyDataSetChanged();
        }
    }
    
    /************************************* 4.数据获取Adapter数据处理 end ***********************************/
    
    /************************************* 7.监听器实现、绑定 start ***********************************/

    @Override
    public void init() {
        // Both input adapters are attached to their text boxes before setListener binds the text
        // listeners.
        singleStationInputAdapter = new RouteSetBusSingleStationInputAdapter(activity, 4, this, routeBusService);
        nearbyHelp.singleStationAutoTxt.setAdapter(singleStationInputAdapter);
        bottomDesStationInputAdapter = new RouteSetBusBottomDesStationInputAdapter1(activity, 4, this, routeBusService);
        nearbyHelp.bottomDesAutoTxt.setAdapter(bottomDesStationInputAdapter);
        //如果是站点切换正常显示
        if(DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_MODE_STATION){
            singleStationInputAdapter.setSearchState(1);
            bottomDesStationInputAdapter.setSearchState(1);
        }
        
        setListener();
    }
    
    @Override
    public void lineDirectionChange() {
        super.lineDirectionChange();
        // At least two route details are needed to swap direction; with none or one, only the
        // parent's handling runs.
        if(CollectionUtils.isEmpty(baseApplication.routeDetailList) || baseApplication.routeDetailList.size() == 1){
            return;
        }
        RouteDetail firstRouteDetail = baseApplication.routeDetailList.get(0);
        RouteDetail secondRouteDetail = baseApplication.routeDetailList.get(1);
        secondRouteDetail.setCityCode(cityCode);
        secondRouteDetail.setTrafficWay(trafficWay);
        // The second detail becomes the one searched, tagged as type 4 with the nonstop transfer
        // code.
        secondRouteDetail.setSearchType(4);
        secondRouteDetail.setTransferFlag(TransferCount.NONSTOP.getCode());
        //方向切换，顺序相反
        baseApplication.routeDetailList.remove(0);
        baseApplication.routeDetailList.add(firstRouteDetail);
        searchLineByRoute(secondRouteDetail);
    }
    
    public void setListener(){
        this.bindSearchTxtListener();
    }
    
    //一体化终点站搜索按钮点击
    @Override
    public void bottomDesSearchBtnOnClick() {
        // Without a network connection this only shows a toast; neither spinner nor query starts.
        if(!NetworkUtil.isNetworkConnected(activity)){
            //显示没有网络提示
            showTopToast(getString(R.string.no_network_tip));
        }else if(bottomDesStationInputAdapter != null){
            nearbyHelp.bottomDesAutoTxt.requestFocus();
            nearbyHelp.bottomDesAutoTxt.findFocus();
            showBottomDesStationNameLoading();
            //重新设置文字以触发联想查询
            String bottomDesName = nearbyHelp.bottomDesAutoTxt.getText().toString();
            // The text really changes twice, first with a trailing space and then back to the
            // original, so the restore counts as a new edit made after the adapter has switched to
            // search state 2.
            nearbyHelp.bottomDesAutoTxt.setText(bottomDesName + " ");
            bottomDesStationInputAdapter.setSearchState(2);
            nearbyHelp.bottomDesAutoTxt.setText(bottomDesName);
            // Puts the cursor back at the end, because setText leaves it elsewhere.
            nearbyHelp.bottomDesAutoTxt.setSelection(bottomDesName.length());
        }
    }
    
    //一体化单站搜索按钮点击
    @Override
    public void singleStationSearchBtnOnClick() {
        if(!NetworkUtil.isNetworkConnected(activity)){
            //显示没有网络提示
            showTopToast(getString(R.string.no_network_tip));
        }else if(singleStationInputAdapter != null){
            nearbyHelp.singleStationAutoTxt.requestFocus();
            nearbyHelp.singleStationAutoTxt.findFocus();
            showSingleStationNameLoading();
            //重新设置文字以触发联想查询
            String stationName = nearbyHelp.singleStationAutoTxt.getText().toString();
            nearbyHelp.singleStationAutoTxt.setText(stationName + " ");
            singleStationInputAdapter.setSearchState(2);
            nearbyHelp.singleStationAutoTxt.setText(stationName);
            nearbyHelp.singleStationAutoTxt.setSelection(stationName.length());
        }
    }
    
    //清除一体化终点站
    @Override
    public void delBottomDesNameOnClick() {
        try {
            // Steps run in order: drop the destination, clear its text and buttons, stop its
            // spinner, reset the tag search type, then empty the list and its size label.
            bottomDesStation = null;
            nearbyHelp.bottomDesAutoTxt.setText("");
            nearbyHelp.showHideBottomDesOptLayout(false);
            showHideBottomDesSearchBtnStyle(false);
            showHideBottomToTransLayout();
            stopSearchBottomDesStation();
            setStationTagSearchType(false);
            clearListView(nearbyHelp.searchType);
            nearbyHelp.showDataSizeInfo(0);
            // In single-station mode with a non-blank station, the search reruns; because the
            // destination box is now empty, searchSingleStation takes its single-name branch.
            if(nearbyHelp.searchType == RouteSetMainNearStationHelp.SEARCH_TYPE_SINGLE_STATION){
                String stationName = nearbyHelp.singleStationAutoTxt.getText().toString().trim();
                if(StringUtils.isBlank(stationName)){
                    // Returning here skips the focus, soft-keyboard and blank-label steps below.
                    return;
                }
                searchSingleStation(stationName);
            }
            nearbyHelp.bottomDesAutoTxt.setFocusable(false);
            nearbyHelp.hideSoftInputFromWindow(nearbyHelp.bottomDesAutoTxt);
            nearbyHelp.bottomDesBlankLeftTxt.setVisibility(View.VISIBLE);
            nearbyHelp.bottomDesBlankRightTxt.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }
    
    /**
     * searchBottomDesStationNameMsgHandler
     * 一体化终点站名查询监听handler
     */
    public Handler searchBottomDesStationNameMsgHandler = new Handler() {
        // Message 1 shows the spinner and message 2 hides it and reports the count in arg1; other
        // values are ignored and errors are only logged.
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                switch (what) {
                case 1:
                    //显示查询旋转动画
                    if(nearbyHelp.bottomDesNameframeAnimation != null){
                        // Stops the animation first so that start restarts it when it is already
                        // running; the button and spinner layouts are swapped only if the
                        // animation exists.
                        if(nearbyHelp.bottomDesNameframeAnimation.isRunning()){
                            nearbyHelp.bottomDesNameframeAnimation.stop();
                        }
                        nearbyHelp.bottomDesNameframeAnimation.start();
                        nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
                        nearbyHelp.bottomDesNameLoadingRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    stopSearchBottomDesStation();
                    // An arg1 of -1 means no network and 0 means no match, and each shows its
                    // toast; any positive count only stops the spinner.
                    int nearbyStationCount = msg.arg1;
                    if(nearbyStationCount == -1){
                        //显示没有网络提示
                        showTopToast(getString(R.string.no_network_tip));
                    }else if(nearbyStationCount == 0){
                        //显示没有搜到数据提示
                        showTopToast(getString(R.string.no_all_route));
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
        }
    };
    /**
     * searchSingleStationNameMsgHandler
     * 单站查询站点名查询监听handler
     */
    public Handler searchSingleStationNameMsgHandler = new Handler() {
        
        // Same protocol as the destination handler, but it drives the single-station box's
        // animation and layouts.
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                switch (what) {
                case 1:
                    //显示查询旋转动画
                    if(nearbyHelp.frameAnimation != null){
                        if(nearbyHelp.frameAnimation.isRunning()){
                            nearbyHelp.frameAnimation.stop();
                        }
                        nearbyHelp.frameAnimation.start();
                        nearbyHelp.singleStationSearchBtnLayout.setVisibility(View.GONE);
                        nearbyHelp.mLoadingRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    stopSearchSingleStation();
                    int nearbyStationCount = msg.arg1;
                    // An arg1 of -1 shows the no-network toast and 0 shows the no-result toast;
                    // other counts only stop the spinner.
                    if(nearbyStationCount == -1){
                        //显示没有网络提示
                        showTopToast(getString(R.string.no_network_tip));
                    }else if(nearbyStationCount == 0){
                        //显示没有搜到数据提示
                        showTopToast(getString(R.string.no_all_route));
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
        }
    };
    
    /**
     * Called with the single-station suggestion count. It posts message 2 only in station route
     * mode, so in any other mode this method does not stop the spinner.
     */
    public void searchSingleStationNameBack(int nearbyStationCount){
        LogUtil.logDebug(TAG, "======== 查询返回......" + nearbyStationCount);
        //如果是站点切换正常显示
        if(DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_MODE_STATION){
            // For example, a count of 0 posts what 2 and arg1 0, and the handler then stops the
            // spinner and shows the no-result toast.
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = nearbyStationCount;
            this.searchSingleStationNameMsgHandler.sendMessage(msg);
        }
    }
    
    /**
     * searchBottomDesStationNameBack
     * @param nearbyStationCount    一体化终点站查询返回
     */
    public void searchBottomDesStationNameBack(int nearbyStationCount){
        // Destination counterpart of searchSingleStationNameBack: in station route mode it posts
        // message 2 with the count to the destination handler.
        LogUtil.logDebug(TAG, "======== 查询返回......" + nearbyStationCount);
        //如果是站点切换正常显示
        if(DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_MODE_STATION){
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = nearbyStationCount;
            this.searchBottomDesStationNameMsgHandler.sendMessage(msg);
        }
    }
    
    
    public void onDestroy() {
    }
}
