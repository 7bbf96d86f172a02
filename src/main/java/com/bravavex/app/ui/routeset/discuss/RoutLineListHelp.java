/*
 * Shows the route lines serving the current station in a pull-to-refresh list, paged in groups of
 * pageSize, plus a popup dialog for pinning a route to the top or flipping it to its return
 * direction. showList bumps a generation counter and starts LoadContentTask. That task reads the
 * station's lines from an application-wide cache keyed by city, traffic way and station name, asks
 * the server on a miss, and on completion copies every line except the current route into allData
 * and shows the first page. Later pull gestures pass through addItemToContainer, a delayed
 * LoadThread on mHandler and reloadContent, which slices allData into pages of RouteDetail entries
 * for the adapter. upDialogClick fills the dialog and wires its buttons to resetRouteLineList or
 * resetFcRouteLineList, which reorder or mutate allData and redraw the list.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routeline.RouteLineListAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteLine;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.vehicle.VehicleRouteLineServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RoutLineListHelp extends AbstactXListViewUIHelp {
    
    private static final String TAG = "PostFastPublishShowListHelp";
    public RouteLineListAdapter adapter;
    
    private VehicleRouteLineServer routeLineServer;
    private LoadContentTask task;

    private BaseActivity baseActivity;
    BaseApplication baseApplication;
    
    Long cityCode;
    String userId;
    /**
     * Page length used both for the first page built in onPostExecute and for each slice cut by
     * reloadContent.
     */
    int pageSize = 5;
    
    public BaseStation currStation;
    /**
     * Time in milliseconds of the last accepted NEW refresh, compared against flashTime to
     * throttle repeated pulls.
     */
    private long time;
    
    /**
     * Minimum gap in milliseconds between accepted NEW pulls: with time at 10000, a pull at 13000
     * gives 3000 < 5000, so the refresh is only stopped.
     */
    private int flashTime = 5000;
    
    /**
     * Every line for the station minus the current route, in display order; doInBackground clears
     * it on the worker thread, onPostExecute refills it, and paging and the dialog actions all
     * index into it.
     */
    final LinkedList<RouteLine> allData = new LinkedList<RouteLine>();
    private AsyncBigImageLoader asyncBigImageLoader;
    private AsyncSmallImageLoader asyncSmallImageLoader;
    
    private RelativeLayout rootLayout, closeLayout, fcLayout, upLayout, notDataLayout;
    private TextView routeTxt, routeFxTxt, routeUpNoTxt, routeUpTxt, routeFcTxt, routeFcFxTxt;
    private ImageView fcIv, upIv;
    Dialog upDialog;

    /**描述：构造方法*/
    public RoutLineListHelp(BaseActivity baseActivity, BaseApplication baseApplication, View convertView, ResultListener<List<RouteLine>> listener) {
        // The context handed to the base class is the application context, and the last argument
        // is passed as null.
        super(baseActivity.getApplicationContext(), baseActivity, baseApplication, null);
        this.baseActivity = baseActivity;
        this.baseApplication = baseApplication;
        this.asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
        this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
        // userId and cityCode are captured once here, so user info and the current city must
        // already be set; both feed the cache key and every server query.
        this.userId = baseApplication.getUserInfo().getUserId();
        this.cityCode = baseApplication.currentCity.getCode();
        
        // The list and its empty-state layout are looked up in the caller's convertView, so that
        // view must contain both ids.
        xListView = (XListView) convertView.findViewById(R.id.route_data_list);
        notDataLayout = (RelativeLayout) convertView.findViewById(R.id.route_not_data_layout);
        
        initXListView();
        initDialog();
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**描述：初始化*/
    @Override
    public void initXListView() {
        // The adapter receives this helper and both image loaders, and it must exist before the
        // handler, showList or the load tasks touch it.
        adapter = new RouteLineListAdapter(activity, baseApplication, this, xListView, asyncSmallImageLoader, asyncBigImageLoader);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setLayoutAnimation(CommonUtil.createListAnimation());
        xListView.setAdapter(adapter);
        // The refresh-time label reads the same preference key that doInBackground and
        // reloadContent write after a successful load.
        xListView.setRefreshTime(PreferenceManager.getRawString("_vehicle_route_line_refresh_time"));
    }
    
    @Override
    public void addItemToContainer(LoadDirection searchType) {
        // A pull that arrives while LoadContentTask is still running is ignored apart from a debug
        // log.
        if (isLoading(task)) {
            LogUtil.logDebug(TAG, "### 正在加载中，请稍后 ...");
        } else {
            if (LoadDirection.NEW.equals(searchType)) {
                long lastTime = System.currentTimeMillis();
                // NEW pulls closer together than flashTime only end the refresh animation; the
                // accepted pull records its time and clears the real-time bus cache.
                if ((lastTime - time) < flashTime) {
                    xListView.stopRefresh();
                    return;
                }
                time = lastTime;
                clearRtBusList();
            }
            // The 500 ms delay posts LoadThread to mHandler, so it runs on the thread that created
            // this helper rather than inside the gesture callback.
            mHandler.postDelayed(new LoadThread(searchType), 500);
        }
    }
    
    /**
     * 获取服务
     */
    final VehicleRouteLineServer getVehicleStatServer() {
        // Created lazily on first use and reused by both background tasks.
        if(routeLineServer == null) {
            routeLineServer = new VehicleRouteLineServer(activity);
        }
        return routeLineServer;
    }
    
    /**
     * 描述：初始化线路操作提示框
     */
    private void initDialog() {
        // Built once; upDialogClick only refills these views and rewires the click listeners
        // before each show.
        upDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
        // 全屏显示布局文件
        if (DataCacheUtil.getTitleStyle(activity) > 1) {
            DataCacheUtil.setTranslucentStatus(upDialog);
        }
        
        upDialog.setContentView(R.layout.route_seq_popup_view);
        
        rootLayout = (RelativeLayout) upDialog.findViewById(R.id.route_all_layout);
        closeLayout = (RelativeLayout) upDialog.findViewById(R.id.close_layout);
        fcLayout = (RelativeLayout) upDialog.findViewById(R.id.route_fc_layout);
        upLayout = (RelativeLayout) upDialog.findViewById(R.id.route_up_layout);
        
        routeTxt = (TextView) upDialog.findViewById(R.id.route_name_txt);
        routeFxTxt = (TextView) upDialog.findViewById(R.id.route_fx_txt);
        routeFcFxTxt = (TextView) upDialog.findViewById(R.id.route_fc_fx_txt);
        routeFcTxt = (TextView) upDialog.findViewById(R.id.route_fc_txt);
        routeUpTxt = (TextView) upDialog.findViewById(R.id.route_up_txt);
        routeUpNoTxt = (TextView) upDialog.findViewById(R.id.route_up_no_txt);
        fcIv = (ImageView) upDialog.findViewById(R.id.route_fc_iv);
        upIv = (ImageView) upDialog.findViewById(R.id.route_up_iv);
        
        upDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        closeLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                upDialog.dismiss();
            }
        });
        
        // Must follow the findViewById calls above, because it resizes those same views.
        setTextSize();
    }
    
    private void setTextSize() {
        // Text show type 1 selects one set of dimen resources; any other value uses the next dimen
        // resource up for each view.
        if (DataCacheUtil.getTxtShowType(activity) == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeTxt, R.dimen.txt_22);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeFxTxt, R.dimen.txt_20);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeFcTxt,R.dimen.txt_24);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeFcFxTxt,R.dimen.txt_18);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeUpTxt,R.dimen.txt_24);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeUpNoTxt,R.dimen.txt_18);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeTxt, R.dimen.txt_23);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeFxTxt, R.dimen.txt_21);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeFcTxt,R.dimen.txt_25);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeFcFxTxt,R.dimen.txt_19);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeUpTxt,R.dimen.txt_25);
            StringUtils.setTextSizeFromDimen(activity.getResources(), routeUpNoTxt,R.dimen.txt_19);
        } 
    }
    
    /** 清空实时公交缓存数据 */
    private void clearRtBusList() {
        if (adapter != null) {
            adapter.clearRtBusCache();
        }
    }
    
    /**
     * Does nothing if either view is missing; without data the list is made INVISIBLE, which keeps
     * its layout space, while the empty view is shown.
     */
    final void showHideXListView(boolean hasData) {
        if(xListView == null || notDataLayout == null) {
            return;
        }
        if(!hasData) {
            notDataLayout.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.INVISIBLE);
        } else {
            xListView.setVisibility(View.VISIBLE);
            notDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from doInBackground on a worker thread; returns null when the server returns
     * null or throws, and the exception is logged instead of raised.
     */
    final List<RouteLine> getReportList4Server(String currStationName) {
        List<RouteLine> dataList = null;
        try {
            ResultVO<List<RouteLine>> resultVO = getVehicleStatServer().queryRouteLines(userId, cityCode, currStationName);
            if(resultVO != null) {
                dataList = resultVO.getResult();
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
        
        return dataList;
    }
    
    /**
     * Must be set before showList, because LoadContentTask and RouteSeqTask read its name in their
     * constructors.
     */
    public void setCurrStation(BaseStation currStation) {
        this.currStation = currStation;
    }

    class LoadThread implements Runnable {
        
        public LoadThread(LoadDirection searchType) {
            this.searchType = searchType;
        }
        
        private LoadDirection searchType;
        
        @Override
        public void run() {
            // A NEW direction only sends message 1, which ends the refresh and redraws without
            // slicing allData again; any other direction loads the next slice through
            // reloadContent.
            if (LoadDirection.NEW.getValue() == searchType.getValue()) {
                mHandler.sendEmptyMessage(1);
            } else {
                reloadContent(searchType);
            }
        }
    }
    
    /**
     * The message contents are ignored: any message stops the refresh animation and redraws the
     * adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (xListView != null) {
                xListView.stopRefresh();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    
    /**
     * Middle part of the cache key; for example, cityCode 10 and station "A" give the key
     * "10_2_A".
     */
    protected int trafficWay = 2;
    /**
     * Generation counter that showList increments before each LoadContentTask, so a task can tell
     * whether a newer load has replaced it.
     */
    int flag;
    
    class LoadContentTask extends AsyncTask<Void, Integer, List<RouteLine>> {
        
        private int flags;
        private LoadDirection searchType;
        private String currStationName;
        
        public LoadContentTask(LoadDirection searchType) {
            // Snapshot of the generation counter. If showList runs twice, flag becomes 1 and then
            // 2, so the first task's result fails the check in onPostExecute and is dropped.
            this.flags = flag;
            this.searchType = searchType;
            // Read on the constructing thread, so currStation must be non-null when showList is
            // called.
            currStationName = currStation.getName();
        }
        
        @Override
        protected List<RouteLine> doInBackground(Void... params) {
            List<RouteLine> dataList = null;
            try {
                allData.clear();
                String cityStation = cityCode + "_" + trafficWay + "_" + currStationName;
                // A cache hit skips the server; on a miss only a non-empty answer is cached, so an
                // empty station is asked again on the next load.
                dataList = baseApplication.routeLinesByKey.get(cityStation);
                if (CollectionUtils.isEmpty(dataList)) {
                    dataList = getReportList4Server(currStationName);
                    if (dataList != null && dataList.size() > 0) {
                        baseApplication.routeLinesByKey.put(cityStation, dataList);
                    }
                }
                if (dataList != null && dataList.size() > 0) {
                    // The refresh time is recorded only when some lines were found.
                    PreferenceManager.saveRawString("_vehicle_route_line_refresh_time", DateUtils.nowDateTime());
                }
            } catch (Exception e) {
                // Any failure, including one in the cache lookup, yields null, which onPostExecute
                // treats like an empty result.
                dataList = null;
                LogUtil.logError(TAG, "", e);
            }
            
            return dataList;
        }

        @Override
        protected void onPostExecute(List<RouteLine> result) {
            super.onPostExecute(result);
            // Results from an older generation are ignored entirely, leaving the list to the newer
            // task.
            if (flags == flag) {
                // Details are cleared before either branch; the empty branch never sets them back,
                // so the adapter count alone decides the empty view.
                adapter.setRouteDetails(null);
                if (CollectionUtils.isEmpty(result)) {
                    // A null result disables load-more in stopLoading; an empty list leaves it as
                    // it was.
                    stopLoading(searchType, false, result, pageSize);
                    if(adapter.getCount() == 0) {
                        showHideXListView(false);
                    } else {
                        showHideXListView(true);
                    }
                } else {
                        // Without a current route the name is "", so only lines whose name equals
                        // "" are skipped.
                        String currRouteName = "";
                        if(currRoute != null) {
                            currRouteName = currRoute.getName();
                        }
                        for (RouteLine routeLine : result) {
                            if (!currRouteName.equals(routeLine.getName())) {
                                allData.add(routeLine);
                            }
                        }


                    // The first page takes min(allData size, pageSize) lines: 7 lines give 5
                    // details, 3 lines give 3.
                    List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
                    int offset = 0;
                    offset += pageSize;
                    int size = allData.size();
                    size = (size < offset) ? size : offset;
                    for (int i = 0; i < size; i++) {
                        RouteLine routeLine = allData.get(i);
                        // Each line contributes its go direction when present, otherwise its back
                        // direction.
                        if (routeLine.getGo() != null) {
                            routeDetails.add(routeLine.getGo());
                        } else {
                            routeDetails.add(routeLine.getBack());
                        }
                    }
                    // A NEW call with a non-empty page re-enables pull-to-load-more.
                    stopLoading(searchType, false, routeDetails, pageSize);
                    adapter.setRouteDetails(routeDetails);
                    adapter.notifyDataSetChanged();
                    if(adapter.getCount() == 0) {
                        showHideXListView(false);
                    } else {
                        showHideXListView(true);
                    }
                }
            }
        }
    }
    
    public void setAdapterType(int type) {
        if (adapter != null) {
            adapter.setListType(type);
        }
    }

    public void onPause() {

    }

    public void refreshPostList(LoadDirection searchType) {
        
    }

    /**
     * The order matters: clear the real-time bus cache, show the list, start the refresh
     * animation, then bump flag before the task snapshots it.
     */
    public void showList() {
        clearRtBusList();
        xListView.setVisibility(View.VISIBLE);
        notDataLayout.setVisibility(View.GONE);
        xListView.startRefresh();
        flag++;
        task = new LoadContentTask(LoadDirection.NEW);
        task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
    }
    
    @Override
    public void onBack() {

    }
    
    /**
     * 加载一页内容
     */
    public void reloadContent(LoadDirection searchType) {
        // OLD pages start at the adapter's current count. With 5 shown and 12 in allData, offset
        // is 10 and i runs 5..9; next time offset is 15, size caps at 12, and i runs 10..11.
        int offset = 0;
        if (LoadDirection.OLD.equals(searchType)) {
            offset = adapter.getCount();
        }
        
        offset += pageSize;
        int size = allData.size();
        size = (size < offset) ? size : offset;
        List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
        for (int i = offset - pageSize; i < size; i++) {
            RouteLine routeLine = allData.get(i);
            if (routeLine.getGo() != null) {
                routeDetails.add(routeLine.getGo());
            } else {
                routeDetails.add(routeLine.getBack());
            }
        }
        boolean isloading = false;
        // Passing false means a short OLD page, such as the 2 items above, turns off
        // pull-to-load-more.
        stopLoading(searchType, isloading, routeDetails, pageSize);
        
        // NEW replaces the list, records the refresh time and scrolls to the top; OLD appends and
        // redraws only when the slice was non-empty.
        if (LoadDirection.NEW.equals(searchType)) {
            PreferenceManager.saveRawString("_vehicle_route_line_refresh_time", DateUtils.nowDateTime());
            adapter.setRouteDetails(routeDetails);
            adapter.notifyDataSetChanged();
            xListView.setSelection(0);
        } else {
            adapter.addRouteDetails(routeDetails);
            if (!CollectionUtils.isEmpty(routeDetails)) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Redraws and turns both pull gestures back on, undoing a load-more disabled by stopLoading.
     */
    public void resetList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
    }
    
    /**
     * 将线路置顶
     */
    public void resetRouteLineList(RouteDetail route) {
        // Does nothing when allData is empty or route is null.
        if (!CollectionUtils.isEmpty(allData) && route != null) {
            int position = 0;
            // The first line with a matching name is moved to the front; position stays 0 when
            // there is no match or the line is already first, so nothing moves.
            for (int i=0; i<allData.size(); i++) {
                RouteLine routeLine = allData.get(i);
                if (route.getName().equals(routeLine.getName())) {
                    position = i;
                    break;
                }
            }
            if (position > 0) {
                RouteLine routeLine = allData.get(position);
                allData.remove(position);
                allData.add(0, routeLine);
            }
            
            // The same move is applied to the cached list for this station, so a later load that
            // hits the cache keeps the pinned order.
            String cityStation = cityCode + "_" + trafficWay + "_" + currStation.getName();
            List<RouteLine> dataList = baseApplication.routeLinesByKey.get(cityStation);
            int pos = 0;
            if (!CollectionUtils.isEmpty(dataList)) {
                for (int i = 0; i < dataList.size(); i++) {
                    RouteLine routeLine = dataList.get(i);
                    if (route.getName().equals(routeLine.getName())) {
                        pos = i;
                        break;
                    }
                }
            }
            if (pos > 0) {
                RouteLine routeLine = dataList.get(pos);
                dataList.remove(pos);
                dataList.add(0, routeLine);
            }
            // Rebuilds the first page from the reordered allData and scrolls back to the top.
            reloadContent(LoadDirection.NEW);
        }
    }
    
    /**
     * 开回
     */
    public void resetFcRouteLineList(RouteDetail route, int pos) {
        if (!CollectionUtils.isEmpty(allData) && route != null) {
            // -1 marks no match, so a line at index 0 can still be flipped.
            int position = -1;
            for (int i=0; i<allData.size(); i++) {
                RouteLine routeLine = allData.get(i);
                if (route.getName().equals(routeLine.getName())) {
                    position = i;
                    break;
                }
            }
            if (position > -1) {
                RouteLine routeLine = allData.get(position);
                RouteDetail goRoute = routeLine.getGo();
                RouteDetail backRoute = routeLine.getBack();
                // Swaps the line's directions in place, so later paging also shows the former back
                // direction.
                routeLine.setGo(backRoute);
                routeLine.setBack(goRoute);
                
                // Replaces only the entry at pos in the adapter's list, so pos must be a valid
                // index in that list.
                List<RouteDetail> routeDetails = adapter.getRouteDetails();
                routeDetails.remove(pos);
                routeDetails.add(pos, backRoute);
                adapter.setRouteDetails(routeDetails);
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    RouteDetail currRoute;
    
    public void setCurrRoute(RouteDetail currRoute) {
        this.currRoute = currRoute;
    }
    
    @Override
    public void stopLoading(LoadDirection searchType, boolean isLoading, List<?> list, int limit) {
        if (xListView == null) {
            return;
        }
        if (LoadDirection.NEW.equals(searchType)) {
            xListView.stopRefresh();
            xListView.stopLoadMore();
            LogUtil.logDebug(TAG, "#####   stopRefresh ");
        } else {
            xListView.stopRefresh();
            xListView.stopLoadMore();
            LogUtil.logDebug(TAG, "#####   stopLoadMore ");
        }
        // Null disables load-more; an OLD page shorter than limit disables it; a non-empty NEW
        // list enables it; an empty NEW list leaves it unchanged.
        if (list == null) {
            xListView.setPullLoadEnable(false);
        } else if (LoadDirection.OLD.equals(searchType) && !isLoading && list.size() < limit) {
            // 不足一页，没有更多数据
            xListView.setPullLoadEnable(false);
        } else if (LoadDirection.NEW.equals(searchType) && list.size() > 0) {
            xListView.setPullLoadEnable(true);
        }
    }
    
    /**
     * 显示dialog
     */
    public void upDialogClick(final RouteDetail route, final int pos) {
        // A null route leaves the dialog hidden.
        if (route != null) {
            routeTxt.setText(CommonUtil.formatRoadName(route.getName()));
            // The forward label shows the route's end station, and the return label shows its
            // start station.
            routeFxTxt.setText("(开往 " + route.getEndStation() + ")");
            routeFcFxTxt.setText("(开往 " + route.getStartStation() + ")");
            // Position 0 is already the top, so the pin button is greyed, the hint is shown and
            // its click listener is removed.
            if (pos == 0) {
                routeUpTxt.setTextColor(ContextCompat.getColor(context, R.color.black_trans15));
                upLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white_trans15));
                routeUpNoTxt.setVisibility(View.VISIBLE);
                upLayout.setOnClickListener(null);
            } else {
                routeUpNoTxt.setVisibility(View.GONE);
                upLayout.setBackgroundResource(R.drawable.bg_blue_center_selector_changed);
                routeUpTxt.setTextColor(ContextCompat.getColor(context, R.color.route_blue));
                upLayout.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        upDialog.dismiss();
                        resetRouteLineList(route);
                    }
                });
            }

            RouteLine routeLine = null;
            int index = -1;
            // If no name matches, routeLine ends as the last element, but index stays -1, so that
            // line is never inspected.
            for (int i=0; i<allData.size(); i++) {
                routeLine = allData.get(i);
                if (route.getName().equals(routeLine.getName())) {
                    index = i;
                    break;
                }
            }
            // The return button is enabled when the route is not in allData or its line has both
            // go and back directions; otherwise it is shown as single trip.
            boolean isFc = false;
            if (index == -1) {
                isFc = true;
            } else {
                if (routeLine.getGo() != null && routeLine.getBack() != null) {
                    isFc = true;
                }
            }

            if (isFc) {
                routeFcTxt.setTextColor(ContextCompat.getColor(context, R.color.route_blue));
               fcLayout.setBackgroundResource(R.drawable.bg_blue_center_selector_changed);
               routeFcTxt.setText("返程");
                fcLayout.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        upDialog.dismiss();
                        resetFcRouteLineList(route, pos);
                    }
                });
            } else {
                fcLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white_trans15));
                routeFcTxt.setTextColor(ContextCompat.getColor(context, R.color.black_trans15));
                // Only the single-trip branch clears the return label; the return branch keeps the
                // text set above.
                routeFcFxTxt.setText("");
                routeFcTxt.setText("单程");
                fcLayout.setOnClickListener(null);
            }
            // The dialog is shown first so that rootLayout is attached when its animation starts.
            upDialog.show();
            
            if (rootLayout != null) {
                // X stays fixed while Y grows from half to full height, pivoting on the
                // bottom-right corner, combined with a 300 ms fade-in that shares one
                // interpolator.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1,1,0.5f,1f,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,1); 
                scaleAnimation.setDuration(300);  
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);  
                alphaAnimation.setDuration(300);  
                AnimationSet animationSet = new AnimationSet(true);  
                animationSet.addAnimation(scaleAnimation);  
                animationSet.addAnimation(alphaAnimation);  
                rootLayout.startAnimation(animationSet);  
            }
        }
    }
    
    /**
     * Asks the server, on a worker thread, for a sequence number for the given route at the
     * current station, along with the user's location.
     */
    class RouteSeqTask extends AsyncTask<Void, Integer, Integer> {
        
        private String currStationName;
        private RouteDetail route;
        
        public RouteSeqTask(RouteDetail route) {
            this.route = route;
            // Like LoadContentTask, this reads currStation on the constructing thread, so
            // currStation must be set first.
            currStationName = currStation.getName();
        }
        
        @Override
        protected Integer doInBackground(Void... params) {
            Integer seq = null;
            try {
                Long lineId = route.getCode();
                String curAddress = "";
                // Without a user location, the query sends an empty address and coordinates of 0.
                double lat = 0;
                double lng = 0;
                if(baseApplication.userLocation != null) {
                    curAddress = baseApplication.userLocation.getCurrAddress();
                    lat = baseApplication.userLocation.getCurrLat();
                    lng = baseApplication.userLocation.getCurrLng();
                }
                seq = getVehicleStatServer().queryStationSeq(userId, cityCode, currStationName, lineId, 0, curAddress, lat, lng);
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
            
            return seq;
        }
    }


}
