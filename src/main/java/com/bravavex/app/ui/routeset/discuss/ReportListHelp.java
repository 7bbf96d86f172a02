/*
 * Drives the route seat-report list: it owns the list view, adapter, empty-state layout and the
 * route and station filters, and starts LoadContentTask together with
 * ReportListHelp_LoadOrderContentTask on the shared executor. A load begins in reloadContent or
 * showList, which fill the station list, advance currPage and start both tasks. The tasks call
 * back into the fetch methods, stopLoading and showHideXListView. Server report pages are written
 * through the DAO so later cache reads can serve them. setCurrRoute must run before any load
 * because every query takes its route filters from it.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routeline.ReportListAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.report.ReportShowListDao;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.server.vehicle.VehicleStatServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.LoadVehicleSeatStatusTask;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.report.ReportShowListActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路座位报告列表帮助类
 */
public class ReportListHelp extends AbstactXListViewUIHelp {

    /**
     * The same tag string is written literally in LoadContentTask and ReportListHelp_LoadOrderContentTask, so log
     * lines from all three classes share one tag.
     */
    private static final String TAG = "PostFastPublishShowListHelp";

    BaseActivity baseActivity;
    /**
     * Kept so addItemToContainer can refuse a new load while the previous one is still running.
     */
    private LoadContentTask task;          //加载内容的异步操作类
    private ReportListHelp_LoadOrderContentTask orderTask; //加载订单的异步操作类
    public ReportListAdapter adapter;      //列表适配器
    private String userId;              //用户id
    private Long cityCode;              //城市编码
    private String deviceId;            //用户手机设备号
    private int trafficWay;             //交通方式
    private Long routeCode;      //线路主键
    private int goBackType;             //去程/返程类型
    /**
     * Final so the reference never changes. It is cleared and refilled in place.
     * ReportListHelp_LoadOrderContentTask reads it to pick the station nearest the user.
     */
    public final List<BaseStation> lineStationList = new ArrayList<BaseStation>();
    /**
     * Used only in the order query; report queries use ConfigCons.POST_LOAD_SIZE instead.
     */
    private int pageSize = 20;
    private ContentType pageCode = ContentType.REPORT_LIST;
    /**
     * Switched by getReportList4DB (true) and getReportList4Server (false); LoadContentTask reads
     * it to decide between the cache and the server.
     */
    boolean isDBSearch = true;//从数据中加载
    /**
     * Starts at 0 and is incremented before each task start in reloadContent and showList.
     */
    int currPage = 0; //当前加载的页数
    private AsyncBigImageLoader asyncBigImageLoader;//异步大图加载器
    private AsyncSmallImageLoader asyncSmallImageLoader;//异步小图加载器
    private RelativeLayout notDataLayout;        //无数据界面

    private RouteDetail currRoute;        //当前线路
    public BaseStation currStation;       //当前站点信息
    private ReleaseOrderServer releaseOrderServer;
    private ReportShowListDao reportDAO;

    /**
     * 构造函数
     *
     * @param activity Activity对象
     */
    public ReportListHelp(BaseActivity activity, BaseApplication baseApplication, View view, ResultListener<Object> listener) {
        super(activity.getApplicationContext(), activity, baseApplication, null);
        this.baseActivity = activity;
        asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
        asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);

        // Read once here; the queries keep using these values even if the app's user or city
        // changes later.
        this.userId = baseApplication.getUserInfo().getUserId();
        this.cityCode = baseApplication.currentCity.getCode();
        this.deviceId = AndroidUtil.getDeviceUniqueId(activity);

        // xListView and notDataLayout must exist before initXListView and showHideXListView use
        // them.
        xListView = (XListView) view.findViewById(R.id.postCollectShowXlist);
        notDataLayout = (RelativeLayout) view.findViewById(R.id.discuss_not_data_layout);
        reportDAO = new ReportShowListDao(AppDatabaseHelper.getInstance(activity));
        // Creates the adapter, so setCurrRoute, which calls adapter.setRouteDetail, can only be
        // called after construction.
        initXListView();
    }

    /**
     * 功能：拉取订单信息
     */
    final List<ReleaseOrder> getOrderList4Server(Long currMaxId,
                                                 LoadDirection searchType) {
        // Requires currStation and the route fields to be set; a null station makes getCode throw,
        // which the catch turns into a null return. Order pages are not written to the cache.
        try {
            ReleaseOrder query = new ReleaseOrder();
            query.setDataType(1);
            query.setUserId(userId);
            query.setCityCode(cityCode);
            query.setTravelWay(this.trafficWay);
            query.setRouteCode(this.routeCode);
            query.setGoBackType(this.goBackType);
            query.setStationCode(currStation.getCode());
            query.setMaxValue(currMaxId);
            query.setPageSize(this.pageSize);
            query.setSearchType(searchType.getValue());

            ResultVO<List<ReleaseOrder>> resultVO = getReleaseOrderServer().listValidOrders(query,
                    currMaxId, ConfigCons.POST_LOAD_SIZE, searchType.getValue());
            List<ReleaseOrder> response = null;
            if (resultVO == null) {
                return response;
            }
            response = resultVO.getResult();
            if (!CollectionUtil.isEmpty(response)) {
            }
            LogUtil.logErrorSimple(TAG, "====> 加载列表 - server " + (response != null ? response.size() : 0));
            return response;
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
        return null;
    }

    /**
     * Created lazily on first use and reused by later calls.
     */
    private ReleaseOrderServer getReleaseOrderServer() {
        if (releaseOrderServer == null) {
            releaseOrderServer = new ReleaseOrderServer(activity);
        }
        return releaseOrderServer;
    }

    /**
     * 功能：从缓存中加载报告数据
     */
    final List<VehicleSeat> getReportList4DB(
            Long currMaxId, LoadDirection searchType) {
        try {
            // Marked before the query, so cache mode stays on even if the read fails.
            isDBSearch = true;
            LogUtil.logDebug(TAG, "从缓存中获取数据...");
            //从缓存中获取数据
            List<VehicleSeat> dbList = reportDAO.queryReports(pageCode, userId, cityCode, trafficWay,
                    routeCode, goBackType, currMaxId, searchType);
            // A null list from the DAO would throw here and end in the catch, returning null.
            LogUtil.logDebug(TAG, "从缓存中获取数据的大小: " + dbList.size());
            return dbList;
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
        return null;
    }

    final List<VehicleSeat> getReportList4Server(Long currMaxId, LoadDirection searchType) {
        try {
            // Cleared before the network call, so even a failed server request leaves later loads
            // in server mode.
            isDBSearch = false;
            VehicleSeat query = new VehicleSeat();
            query.setUserId(userId);
            query.setCityCode(cityCode);
            query.setTravelWay(this.trafficWay);
            query.setRouteCode(this.routeCode);
            query.setGoBackType(this.goBackType);
            query.setDeviceId(deviceId);

            // Pages from currMaxId in the direction given, asking for POST_LOAD_SIZE rows.
            ResultVO<List<VehicleSeat>> resultVO = getVehicleStatServer().querySeatReports(query, currMaxId, ConfigCons.POST_LOAD_SIZE, searchType.getValue());
            List<VehicleSeat> response = null;
            if (resultVO == null) {
                return response;
            }
            response = resultVO.getResult();
            if (!CollectionUtil.isEmpty(response)) {
                // Only non-empty pages are cached, stored with their direction so queryReports can
                // page through them.
                savePostList2DB(searchType, response);
            }
            LogUtil.logErrorSimple(TAG, "====> 加载列表 - server " + (response != null ? response.size() : 0));
            return response;
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
        return null;
    }

    private VehicleStatServer vehicleStatServer;

    final VehicleStatServer getVehicleStatServer() {
        if (vehicleStatServer == null) {
            vehicleStatServer = new VehicleStatServer(activity);
        }
        return vehicleStatServer;
    }

    protected Map<Long, Map<String, Integer>> praiseOptMap = new HashMap<Long, Map<String, Integer>>(); //操作缓存

    /**
     * 打开报告列表页面
     */
    private void openReportShowPage() {
        // Opens the full report list for the current route; addItemToContainer uses it when
        // load-more hits the size limit.
        Intent intent = new Intent(activity, ReportShowListActivity.class);
        intent.putExtra("currRoute", this.currRoute);
        activity.startActivity(intent);
    }

    /**
     * 功能：保存列表数据到缓存中
     */
    private void savePostList2DB(LoadDirection searchType, List<VehicleSeat> response) {
        // Save failures are logged and swallowed, so a fetched page is still returned and shown.
        try {
            if (!CollectionUtil.isEmpty(response)) {
                reportDAO.saveReports(pageCode, userId, cityCode, trafficWay,
                        routeCode, goBackType, searchType, response);
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 显示或隐藏列表
     *
     * @param isShowXListView 是否显示列表
     */
    final void showHideXListView(boolean isShowXListView) {
        // The hidden list is INVISIBLE and keeps its layout space, while the empty layout is GONE
        // when the list shows.
        if (!isShowXListView) {
            notDataLayout.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.INVISIBLE);
        } else {
            xListView.setVisibility(View.VISIBLE);
            notDataLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Receives results from LoadVehicleSeatStatusTask started by LoadContentTask or
     * updatePostStat; returns early when the adapter or result is empty.
     */
    ResultListener<List<VehicleSeat>> locdStatCallBackListener = new ResultListener<List<VehicleSeat>>() {

        @Override
        public void onResult(int requestCode, int resultCode, List<VehicleSeat> result) {
            try {
                if (CollectionUtil.isAdapterEmpty(adapter, result)) {
                    return;
                }
                List<Long> resultIds = new ArrayList<Long>();
                for (VehicleSeat stat : result) {
                    // Only rows whose status is 0 are collected for removal by id.
                    if (stat.getStatus() == 0) {
                        resultIds.add(stat.getId());
                    }
                }
                // The adapter is refreshed only when at least one row was removed.
                if (!CollectionUtil.isEmpty(resultIds)) {
                    adapter.removeDataByIds(resultIds);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
        }

    };

    /**
     * 更新坐位报告状态
     */
    private void updatePostStat(LoadDirection searchType) {
        // Only NEW refreshes recheck status, covering every row currently in the adapter, not the
        // rows the new load will bring; null rows and null ids are skipped.
        if (LoadDirection.NEW.equals(searchType)) {
            if (adapter != null) {
                List<VehicleSeat> postList = adapter.getDataList();
                if (!CollectionUtil.isEmpty(postList)) {
                    List<Long> statIds = new ArrayList<Long>();
                    for (VehicleSeat stat : postList) {
                        if (stat != null && stat.getId() != null) {
                            statIds.add(stat.getId());
                        }
                    }

                    //启动一个任务 - 更新坐位状态，并重新更新图标
                    LoadVehicleSeatStatusTask gisTask = new LoadVehicleSeatStatusTask(baseActivity, baseApplication, getVehicleStatServer(), statIds, locdStatCallBackListener);
                    gisTask.executeOnExecutor(TaskExecutors.EXECUTOR);
                }
            }
        }
    }

    @Override
    public void addItemToContainer(LoadDirection searchType) {
        if (LoadDirection.OLD.equals(searchType)) {
            // Once the list holds at least POST_LOAD_SIZE rows, load-more stops and the full
            // report page opens instead of loading another page.
            if (adapter.getCount() >= ConfigCons.POST_LOAD_SIZE) {
                //加载更多时，数量达到上限则打开报告列表页面
                xListView.stopLoadMore();
                openReportShowPage();
                return;
            }
        }

        //如果当前任务已经在执行中
        if (isLoading(task)) {
            LogUtil.logErrorSimple(TAG, "### 正在加载中，请稍后 ...");
            return;
        }

        if (isLoading(orderTask)) {
            LogUtil.logErrorSimple(TAG, "### 正在加载中，请稍后 ...");
            return;
        }

        //加载数据
        reloadContent(searchType);

        //更新坐位报告状态
        updatePostStat(searchType);
    }

    public void addNewPost2List(PostVO post) {

    }

    public boolean addPraiseOperate2Cache(Long postId, int fabulousCount, int operatorType) {
        return true;
    }

    /**
     * 功能：头像点击事件
     *
     * @param userId 被点击的用户id
     */
    public void headImageOnClick(String userId) {
        //如果是默认用户，则需要登录
        if (baseActivity.isDefaultUser()) {
            baseActivity.startLoginForResult(2004);
        } else {
            //如果是当前用户，则跳转到个人主页
            if (baseApplication.getUserInfo().getUserId().equals(userId)) {
                Intent userMain = new Intent(baseActivity, UserMainActivity1.class);
                baseActivity.startActivityForResult(userMain, 2005);
            } else {
                Intent friend = new Intent(baseActivity, FriendInfoActivity1.class);
                friend.putExtra("userId", userId);
                baseActivity.startActivityForResult(friend, 2006);
            }
        }
    }

    @Override
    public void initXListView() {
        // The adapter receives this helper, so its callbacks can reach this class.
        adapter = new ReportListAdapter(activity, baseApplication, this, xListView, asyncSmallImageLoader, asyncBigImageLoader);

        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setLayoutAnimation(CommonUtil.createListAnimation());
        xListView.setAdapter(adapter);

        // Restores the last time a non-empty page was loaded, as saved by LoadContentTask.
        String refreshTime = PreferenceUtil.getRawString("_vehicle_report_refresh_time");
        xListView.setRefreshTime(refreshTime);
    }

    /**
     * 通过异步刷新适配器
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onDestroy() {
        //先保存操作信息
        savePraiseOperate();
        super.onDestroy();
        try {
            this.baseActivity = null;

            if (adapter != null) {
                adapter.onDestroy();
            }
            asyncBigImageLoader = null;
            asyncSmallImageLoader = null;
        } catch (Exception e) {
        }
    }

    public void onPause() {
        //停止时，保存操作信息
        savePraiseOperate();
    }

    public void qiangDangOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.adapter != null) {
            this.adapter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same load as addItemToContainer but without the size limit and the running-task checks.
     */
    public void refreshPostList(LoadDirection searchType) {
        reloadContent(searchType);

        //更新帖子的状态
        updatePostStat(searchType);
    }

    /**
     * 功能：加载内容数据
     */
    public void reloadContent(LoadDirection searchType) {
        LogUtil.logErrorSimple(TAG, "### 刷新 ...");

        //加载站点数据
        if (lineStationList.size() == 0) {
            List<BaseStation> stations = DataCacheUtil.getRouteStations(baseApplication, currRoute);
            lineStationList.addAll(stations);
        }
        // Incremented before the task starts; LoadContentTask's autoLoadNewList relies on this
        // order.
        currPage++;
        //加载列表
        task = new LoadContentTask(this, searchType);
        task.executeOnExecutor(TaskExecutors.EXECUTOR);

        //加载订单信息
        orderTask = new ReportListHelp_LoadOrderContentTask(this, searchType);
        orderTask.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    /**
     * 功能：加载订单数据
     */
    public void reloadOrderContent(LoadDirection searchType) {
        // Starts only the order task and leaves currPage and the report list untouched.
        orderTask = new ReportListHelp_LoadOrderContentTask(this, searchType);
        orderTask.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    /**
     * 重置线路站点列表
     */
    public void resetLineList() {
        // Cleared and refilled in place because lineStationList is final.
        lineStationList.clear();
        List<BaseStation> stations = DataCacheUtil.getRouteStations(baseApplication, currRoute);
        lineStationList.addAll(stations);
    }

    /**
     * 重置列表
     */
    public void resetList() {
        // Empties the adapter; the next LoadContentTask will then see a zero count and may show
        // the empty view.
        if (adapter != null) {
            adapter.clearAllData();
            adapter.notifyDataSetChanged();
        }
    }

    protected void savePraiseOperate() {

    }

    /**
     * 设置当前线路信息
     */
    public void setCurrRoute(RouteDetail route) {
        // Copies the route's travel way, code and direction type into the query fields used by
        // every later fetch; route must not be null.
        this.currRoute = route;
        trafficWay = this.currRoute.getTrafficWay();
        routeCode = currRoute.getCode();
        goBackType = currRoute.getGoBackType();

        adapter.setRouteDetail(this.currRoute);
    }

    public void setCurrStation(BaseStation currStation) {
        this.currStation = currStation;
    }

    /**
     * 显示列表
     */
    public void showList() {
        // Starts the pull-to-refresh animation that stopLoading ends when LoadContentTask
        // finishes.
        xListView.startRefresh();
        // Always reloads stations from the cache for currRoute, unlike reloadContent.
        lineStationList.clear();
        if (lineStationList.size() == 0) {
            List<BaseStation> stations = DataCacheUtil.getRouteStations(baseApplication, currRoute);
            lineStationList.addAll(stations);
        }
        currPage++;
        //加载列表
        task = new LoadContentTask(this, LoadDirection.OLD);
        task.executeOnExecutor(TaskExecutors.EXECUTOR);


        //加载订单信息
        orderTask = new ReportListHelp_LoadOrderContentTask(this, LoadDirection.NEW);
        orderTask.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

}
