/*
 * Drives the metro route screen: a pull-to-refresh list shows either a nearby search or the full
 * line list, and a chosen ride opens a boarding or route page. Start-up runs onCreate, which
 * queues a message; the handler then calls setListener and init, and init calls setInitVal(true).
 * setInitVal(true) rebuilds the helpers, starts a nearby search and checks the city's offline
 * metro database. The check's result may switch the stored online/offline mode and call
 * setInitVal(false), which rebuilds the screen without checking again. Shared state sits on
 * baseApplication (current city, current route detail, user location) and in LineSearchHisStore.
 * Two broadcast receivers refresh the network banner and the boarding bar.
 */
package com.bravavex.app.ui.routeset.metro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.CommonConstants;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.VersionStatus;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.service.data.DbVersionChecker;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.SearchRouteListTask;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.map.GaodeNavigatorHelp;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.ui.routeset.help.RouteHelp;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.route.MetroUtils;
import com.bravavex.app.util.route.UpCarMapChecker;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * 线路设置页面
 *
 */
public class RouteSetMetroActivity extends AbstactXListViewBaseActivity implements
                OnClickListener {
    private static final int REQ_CODE_LOGIN_IN = 10;
    private static final String TAG = "RouteSetMetroActivity";
    /**
     * The SEARCH_TYPE values go to the helper's clearListView and onLoadMore and are stamped on
     * route details. This class only ever assigns NEARBY or LINE to searchType.
     */
    public static final int SEARCH_TYPE_NEARBY = 1;// 附近
    public static final int SEARCH_TYPE_OFTEN = 2;// 常用

    public static final int SEARCH_TYPE_HOT = 3;// 热门

    public static final int SEARCH_TYPE_LINE = 4;// 线路

    public static final int SEARCH_TYPE_STATION = 5;// 站台

    public static final int SEARCH_TYPE_ADDRESS = 6;// 地址

    private RelativeLayout rootLayout; // 页面根布局

    private RelativeLayout backLayout; // 返回按钮

    public RelativeLayout listViewMainLayout;// 列表布局

    public HorizontalListView nearbyStationTagListView;// 周边站台选择

    public LinearLayout nearbyStationTagMainLayout;// 周边站台选择

    public ImageView guideStationImg;// 引导图片

    public ImageView guideLineItemImg;// 引导图片

    public ImageView guideKnowBtnImg;// 我知道了

    public RelativeLayout guideLayout;// 引导提示

    /**
     * Picks the highlighted tab, decides whether showDataSizeInfo updates the count badge, and
     * tells the helper which list to page on load-more.
     */
    public int searchType = SEARCH_TYPE_NEARBY;// 查询类型

    public boolean isCheckDefault = false;

    private RelativeLayout networkErrorLayout; // 网络错误样式

    public RelativeLayout notDataMainLayout;// 没有数据布局

    public RelativeLayout notDataLayout1;// 没有数据布局1

    public ImageView notDataImageView1; // 没有数据图片

    public TextView notDataTxt1;;// 没有数据提示

    public TextView notDataHitTxt; // 没有数据提示

    private RelativeLayout upInfoLayout; // 顶部上车信息

    private TextView upInfoTxt; // 顶部上车提示

    private LinearLayout nearbyTagLayout;// 附近标签

    private LinearLayout lineTagLayout;// 线路标签

    private TextView nearbyTagNameTxt; // 附近标签名称

    private TextView lineTagNameTxt; // 线路标签名称

    private TextView nearbyTagCountTxt; // 附近标签记录数

    public RelativeLayout navigatorLayout2;// 导航提示

    private TextView navigatorContentTxt2;// 导航文本内容

    private InputMethodManager inputmanger;

    /**
     * Starts as the subway code and is reassigned in setInitVal from a route detail that is also
     * built with the subway code. It keys the data mode and route cache lookups.
     */
    int trafficWay = TravelWay.SUBWAY.getCode();

    private GaodeNavigatorHelp gaodeNavigatorHelp;// 导航相关

    private RelativeLayout metroPriceKnowLayout;// 票价查询入口

    private ImageView mBgImage;

    private RouteHelp routeHelp;// 线路工具类

    private AbstractRouteSetMetroHelp routeSetHelp;// 线路搜索工具类

    private UserDownReceiver userDownReceiver;// 用户下车

    /**
     * Guide now on screen, or null when none. This way closeGuideHintLayout only records and
     * chains a guide that showGuideHintLayout actually opened.
     */
    private UiEvent currGuideCode;// 当前引导

    /**
     * Copied from the current city in setInitVal and null before that. It stamps route details and
     * is compared with the location city in showHideNavigatorLayout.
     */
    private Long cityCode; // 城市信息

    private int fromType = 0;// 来源类型

    protected NetworkChangeReceiver networkChangeReceiver; // 网络状态切换广播

    /**
     * Created lazily by getCheckDownDBServcie and reused for both the version check and the
     * download.
     */
    private DbVersionChecker checkDownDBServcie = null;// 检测DB下载更新

    /**
     * Built during construction, so it is bound to the activity's main thread. handleMessage runs
     * setListener and then init there. An exception from either is logged and swallowed, which can
     * leave the screen partly set up.
     */
    public Handler setInitValHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                setListener();
                init();
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
    };

    /**
     * Time in milliseconds of the last accepted pull refresh. It stays 0 until one happens, so the
     * first pull passes the throttle check.
     */
    long bfRefeshTime = 0;

    /**
     * RefreshListThread posts here after its one-second sleep, so stopRefresh runs on the thread
     * that owns the list view.
     */
    public Handler stopRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                xListView.stopRefresh();
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        };
    };

    /*
     * 返回
     */
    private void back() {
        // The route cache is cleared before leaving. The search activity is then started, the
        // slide-out transition applied, and this activity finished.
        LineSearchHisStore.clearRouteCache(baseApplication);
        startActivity(getRouteSearchActivity());
        this.overridePendingTransition(R.anim.in_form_left, R.anim.out_to_right);
        finish();
    }

    /*
     * 检查当前城市DB状态
     */
    private void checkCurrCityDBStatus() {
        try {
            Logger.debug(TAG, "检查DB版本 线程。。。。。。。。。。。。。。");
            // Asks the checker about the metro DB for the current city's code and pinyin. The
            // callback passes requestId and the result list straight to checkCurrCityDBStatusBack.
            getCheckDownDBServcie().checkDb(baseApplication.currentCity.getCode(),
                            baseApplication.currentCity.getPinyin(), DownloadType.METRO_DB,
                            new ResultCallback<List<Object>>() {
                                @Override
                                public void onResult(int resultCode, int requestId, List<Object> dataList) {
                                    checkCurrCityDBStatusBack(requestId, dataList);
                                }
                            });
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    /**
     * 验证完DB的状态
     *
     * @param requestId
     * @param dataList
     */
    final void checkCurrCityDBStatusBack(int requestId, List<Object> dataList) {
        try {
            // Result list as read here: index 0 is the city code and index 2 the version status as
            // an Integer. A shorter list or a wrong type throws, and the outer catch logs it.
            Long cityCode = (Long) dataList.get(0);
            dataList.get(1);
            int verStatus = (Integer) dataList.get(2);
            // Replies for any city other than the current one are dropped, so a late reply for a
            // previous city changes nothing.
            if (this.baseApplication.currentCity.getCode().equals(cityCode)) {
                // Mode stored before this check. It is compared below so the screen is rebuilt
                // only when the mode actually changes.
                int oldMode = LineSearchHisStore.getDataMode(
                                this.baseApplication, cityCode, trafficWay);
                City city = baseApplication.currentCity;
                if (requestId == 1) {
                    // With an up-to-date DB, online mode is switched to offline and the screen
                    // rebuilt. An existing offline mode is left as is and nothing is downloaded.
                    if (verStatus == VersionStatus.LATEST.getValue()) {// 当前为最新版本
                        if (oldMode == CommonConstants.MODE_ONLINE) {// 在线模式
                            LineSearchHisStore.setDataMode(this.baseApplication,
                                            cityCode, trafficWay,
                                            CommonConstants.MODE_OFFLINE);
                            setInitVal(false);
                        }
                    } else {// 需要提示更新
                        // Maps version status to a download type: UPDATE gives 3, FORCE_UPDATE
                        // gives 2, and any other status gives 1. For example, a FORCE_UPDATE
                        // status leads to downloadDb with 2.
                        int dataType;
                        if (verStatus == VersionStatus.UPDATE.getValue()) {
                            dataType = 3;
                        } else if (verStatus == VersionStatus.FORCE_UPDATE.getValue()) {
                            dataType = 2;// 修复
                        } else {
                            dataType = 1;// 新增
                        }

                        // Type 1 never downloads here. It only moves offline mode to online and
                        // rebuilds; an online mode stays untouched.
                        if (dataType == 1) {// 缺失
                            if (oldMode == CommonConstants.MODE_OFFLINE) {// 离线模式
                                LineSearchHisStore.setDataMode(
                                                this.baseApplication, cityCode,
                                                trafficWay, CommonConstants.MODE_ONLINE);
                                setInitVal(false);
                            }
                        } else {// 其他状态
                            // When the raw status is 2 or 3, the download is skipped without a
                            // toast if the city's choose type is 1. It is also skipped if the
                            // stored download type for this city and traffic way is 1.
                            if ((verStatus == 2 || verStatus == 3)) {
                                if (this.baseApplication.currentCity
                                                .getChooseType() == 1) {
                                    return;
                                }
                                BaseApplication baseApplication = this.baseApplication;
                                if (LineSearchHisStore.getDbDownloadType(
                                                this.baseApplication.currentCity.getCode(),
                                                trafficWay) == 1) {
                                    return;
                                }
                            }

                            // Network type 0 shows the loading-error toast and leaves the mode
                            // unchanged. Any other value starts the download with the city name,
                            // pinyin and the type chosen above.
                            int networkStatus = NetworkUtil.getNetworkType(this);
                            if (networkStatus == 0) {
                                showTopToast(getString(R.string.loading_error));
                            } else {
                                // 开始下载
                                getCheckDownDBServcie().downloadDb(cityCode,
                                                city.getCityName(), city.getPinyin(),
                                                DownloadType.METRO_DB.getValue(), dataType,
                                                new ResultCallback<Integer>() {
                                                    @Override
                                                    public void onResult(int resultCode, int requestId, Integer dataId) {
                                                        try {
                                                            // Download result to mode: null, 2, 3 and any
                                                            // unlisted value give online, and 1 gives offline. A
                                                            // result of 4 gives online only when the version
                                                            // status was NOT_EXIST, and offline otherwise.
                                                            int currMode = CommonConstants.MODE_ONLINE;
                                                            if (dataId == null) {
                                                                currMode = CommonConstants.MODE_ONLINE;
                                                            } else if (dataId == 1) {
                                                                currMode = CommonConstants.MODE_OFFLINE;
                                                            } else if (dataId == 2) {
                                                                currMode = CommonConstants.MODE_ONLINE;
                                                            } else if (dataId == 3) {
                                                                currMode = CommonConstants.MODE_ONLINE;
                                                            } else if (dataId == 4) {
                                                                if (verStatus == VersionStatus.NOT_EXIST.getValue()) {
                                                                    currMode = CommonConstants.MODE_ONLINE;
                                                                } else {
                                                                    currMode = CommonConstants.MODE_OFFLINE;
                                                                }
                                                            }

                                                            // The new mode is stored and the screen rebuilt with
                                                            // false. Passing false keeps checkCurrCityDBStatus
                                                            // from running again from its own result.
                                                            if (oldMode != currMode) {// 模式变更
                                                                LineSearchHisStore.setDataMode(baseApplication,
                                                                                cityCode, trafficWay,
                                                                                currMode);
                                                                setInitVal(false);
                                                            }

                                                            // Shown after every download result that does not
                                                            // end in offline mode, even when the mode did not
                                                            // change.
                                                            if (currMode != CommonConstants.MODE_OFFLINE) {// 当前为在线模式
                                                                showTopToast("当前为在线模式! 建议下载离线包到本地以节省你的流量!");
                                                            }
                                                        } catch (Exception e) {
                                                            Logger.error(TAG, "下载DB返回", e);
                                                        }
                                                    }
                                                });
                            }
                        }
                    }
                } else if (requestId == 10) {// sd卡不存在,默认在线模式
                    // Request id 10 forces online mode and rebuilds whatever the stored mode was.
                    // Request ids other than 1 and 10 leave everything unchanged.
                    showTopToast("SD卡不存在,默认使用在线模式!");
                    LineSearchHisStore.setDataMode(this.baseApplication, cityCode, trafficWay,
                                    CommonConstants.MODE_ONLINE);
                    setInitVal(false);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "验证DB版本返回", e);
        }
    }

    /*
     * 验证当前用户的上车状态
     */
    final void checkUserUpStatus() {
        try {
            // Called from setInitVal, onResume and UserDownReceiver, so the boarding bar follows
            // the latest ride state.
            setUpInfoVal();
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    /**
     * 关闭引导提示
     */
    private void closeGuideHintLayout() {
        try {
            // The shared container is hidden first. showGuideHintLayout returns early while it is
            // visible, so this must happen before the next guide is chained.
            guideLayout.setVisibility(View.GONE);
            guideKnowBtnImg.setVisibility(View.GONE);

            // Only the guide recorded in currGuideCode is saved as shown. Closing with no current
            // guide just hides the views.
            if (currGuideCode != null) {// 关闭指定的引导
                if (UiEvent.METRO_LIST_SWITCH_STATION.equals(currGuideCode)) {
                    // Once the station guide is hidden and marked shown, the line-item guide is
                    // requested. It appears only if it was never shown and the route list has
                    // entries.
                    guideStationImg.setVisibility(View.GONE);

                    // 记录不再显示引导
                    LineSearchHisStore.saveGuideShown(baseApplication,
                                    UiEvent.METRO_LIST_SWITCH_STATION);

                    // 显示下一个提示
                    showGuideHintLayout(UiEvent.METRO_LIST_LINE_ITEM);
                } else if (UiEvent.METRO_LIST_LINE_ITEM.equals(currGuideCode)) {
                    // Closing the line-item guide ends the sequence; nothing is chained after it.
                    guideLineItemImg.setVisibility(View.GONE);

                    // 记录不再显示引导
                    LineSearchHisStore.saveGuideShown(baseApplication,
                                    UiEvent.METRO_LIST_LINE_ITEM);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    private DbVersionChecker getCheckDownDBServcie() {
        // Created once per activity and kept; setInitVal rebuilds do not reset it.
        if (checkDownDBServcie == null) {
            checkDownDBServcie = new DbVersionChecker(this, baseApplication);
        }
        return checkDownDBServcie;
    }

    /*
     * 初始化引导提示
     */
    private void initGuideHintLayout() {
        // Always starts from the station guide. showGuideHintLayout falls through to the line-item
        // guide when the station guide was already seen.
        showGuideHintLayout(UiEvent.METRO_LIST_SWITCH_STATION);
    }

    private void initXListView() {
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setLayoutAnimation(UserUtils.getListAnimationController());
        // Restores the last refresh time label from the same preference key that refeshDataOnClick
        // writes.
        xListView.setRefreshTime(PrefUtil.getString("_route_set_data_refresh_time"));
    }

    /*
     * 刷新数据
     */
    private void refeshDataOnClick() {
        long crTime = System.currentTimeMillis();
        // A pull within RT_BUS_INFO_REFRESH_CACHE_TIME, scaled by 1000 to milliseconds, of the
        // last accepted refresh just stops the spinner. For example, if that constant were 30, a
        // pull 20,000 ms after the last one is ignored and one at 31,000 ms refreshes.
        if (crTime != 0
                        && crTime - bfRefeshTime <= ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME
                                        * 1000) {
            xListView.stopRefresh();
        } else if (routeSetHelp.getDataListSize() > 0) {
            bfRefeshTime = crTime;
            routeSetHelp.refreshData();
            String refreshTime = DateUtil.getCurrentTimeStr();
            xListView.setRefreshTime(refreshTime);
            // The same time string is shown on the list and saved for initXListView.
            // RefreshListThread then stops the spinner after about one second.
            PrefUtil.putString("_route_set_data_refresh_time", refreshTime);
            // 1秒后停止刷新
            new RefreshListThread(this).start();
        } else {
            xListView.stopRefresh();
        }
    }

    /*
     * 注册广播
     */
    private void registerMyReceiver() {
        try {
            // Each receiver is registered only while its field is null, so repeated calls never
            // register twice. unregisterMyReceiver nulls the fields, so the next call creates
            // fresh receivers.
            if (networkChangeReceiver == null) {
                // 初始化网络监听
                networkChangeReceiver = new NetworkChangeReceiver(this);
                // Connectivity broadcasts refresh the network error banner through
                // showHideNetErrorStyle.
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                this.registerReceiver(networkChangeReceiver, intentFilter);
            }

            if (userDownReceiver == null) {
                userDownReceiver = new UserDownReceiver(this);
                // The app's auto-down action makes UserDownReceiver re-run the boarding bar check.
                IntentFilter intentFilter = new IntentFilter(
                                "com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
                this.registerReceiver(userDownReceiver, intentFilter);
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    /*
     * 按全部线路进行搜索
     */
    private void searchByAllLine() {
        setPriceKnowLayout(2);
        // Set before setSearchBtnLayoutStyle, which reads it to choose the highlighted tab. The
        // route cache, navigator bar, empty hint and station tags are reset before the helper's
        // list is cleared and the full line search starts.
        searchType = SEARCH_TYPE_LINE;
        LineSearchHisStore.clearRouteCache(baseApplication);

        // 局部更新
        navigatorLayout2.setVisibility(View.GONE);
        showHideNotDataHint(0, false);
        setStationTagStyle(false);

        xListView.setPullLoadEnable(true);
        // 变更标签的背景
        setSearchBtnLayoutStyle();

        // 清空数据
        routeSetHelp.clearListView(SEARCH_TYPE_LINE);

        // 启动搜索
        routeSetHelp.searchAllLine();
    }

    /*
     * 按附近进行搜索
     */
    private void searchByNearby() {
        setPriceKnowLayout(1);
        searchType = SEARCH_TYPE_NEARBY;
        // showHideNavigatorLayout decides from the type, the search type, tag row visibility and
        // the location city whether the bar really shows.
        showHideNavigatorLayout(View.VISIBLE);

        xListView.setPullLoadEnable(true);

        // 清空数据
        routeSetHelp.clearListView(SEARCH_TYPE_NEARBY);

        // Hides any empty-data hint left from the previous mode before the helper's nearby search
        // fills the list.
        showHideNotDataHint(0, false);// 局部更新
        // 变更标签的背景
        setSearchBtnLayoutStyle();

        // 局部更新
        setStationTagStyle(false);

        // 获取附近数据
        routeSetHelp.searchByNearby();
    }

    /**
     * Handles the route details for the line being ridden, either from the cache or from the
     * SearchRouteListTask callback. A null list shows the loading error and an empty list the
     * second loading error; both stop there.
     */
    final void searchUpRoute_routeDetailListBack(RouteDetail upRoute,
                    List<RouteDetail> detailList) {
        try {
            if (detailList == null) {
                showTopToast(getString(R.string.loading_error));
            } else if (detailList.size() == 0) {
                showTopToast(getString(R.string.loading_error2));
            }

            // Each detail is stamped with this city, the ridden route's traffic way, the line
            // search type and the nonstop transfer flag. The last detail whose go/back type
            // matches the ridden route becomes dobleRt1, and the last one that differs becomes
            // dobleRt2.
            if (!ListUtil.isEmpty(detailList)) {
                RouteDetail dobleRt1 = null;
                RouteDetail dobleRt2 = null;
                for (RouteDetail routeDetail : detailList) {
                    routeDetail.setCityCode(cityCode);
                    routeDetail.setTrafficWay(upRoute.getTrafficWay());
                    routeDetail.setSearchType(SEARCH_TYPE_LINE);
                    routeDetail.setTransferFlag(TransferCount.NONSTOP.getValue());
                    if (routeDetail.getGoBackType() == upRoute.getGoBackType()) {
                        dobleRt1 = routeDetail;
                    } else {
                        dobleRt2 = routeDetail;
                    }
                }

                // The list is rebuilt only when a matching direction exists, with the matching one
                // first. For [A(goBack 0), B(goBack 1)] and a ridden route with goBack 1, the
                // result is [B, A]. With no match, nothing is cached and no page opens.
                if (dobleRt1 != null) {
                    detailList.clear();
                    detailList.add(dobleRt1);

                    if (dobleRt2 != null) {
                        detailList.add(dobleRt2);
                    }

                    // The route cache is cleared before the rebuilt list is stored on
                    // baseApplication.routeDetailList for the next page.
                    LineSearchHisStore.clearRouteCache(baseApplication);

                    // 缓存线路数据
                    baseApplication.routeDetailList = detailList;

                    // 公交跳转到上车页面
                    if (upRoute.getTrafficWay() == TravelWay.BUS.getCode()) {
                        // Bus rides open the boarding page, which finishes this activity. Other
                        // traffic ways make the matching direction the current route, stamp it
                        // with this city and open RouteSetMainActivity2.
                        startBusUpCarPage();
                    } else {
                        // 跳转到主页面
                        baseApplication.currentRouteDetail = dobleRt1;
                        baseApplication.currentRouteDetail.setCityCode(cityCode);
                        Intent intent = new Intent(getApplicationContext(),
                                        RouteSetMainActivity2.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    /**
     * Rebuilds the whole screen for the current city. A fresh subway RouteDetail replaces
     * baseApplication.currentRouteDetail, so trafficWay always ends as the subway code. isRefresh
     * true also runs the DB version check, while that check's own callbacks pass false.
     */
    final void setInitVal(boolean isRefresh) {
        // 设置站点信息
        RouteDetail routeStation = new RouteDetail();
        routeStation.setTrafficWay(TravelWay.SUBWAY.getCode());
        routeStation.setCityCode(baseApplication.currentCity.getCode());
        baseApplication.currentRouteDetail = routeStation;

        LineSearchHisStore.clearRouteCache(baseApplication);

        cityCode = baseApplication.currentCity.getCode();

        trafficWay = baseApplication.currentRouteDetail.getTrafficWay();

        // 注册网络广播
        unregisterMyReceiver();
        // Unregistering first drops receivers bound by an earlier call, so each rebuild leaves
        // exactly one of each registered.
        registerMyReceiver();

        // 初始化 xListView
        initXListView();
        showHideNetErrorStyle();

        // 实例化辅助类
        routeHelp = new RouteHelp(this, baseApplication);
        // Both helpers must exist before searchByNearby and checkUserUpStatus below, which use
        // routeSetHelp and routeHelp.
        routeSetHelp = new RouteSetMetroHelp2(this, baseApplication, xListView);

        // 切换搜索类型
        searchType = SEARCH_TYPE_NEARBY;

        // 设置初始值
        routeSetHelp.init();

        searchByNearby();

        // setUpInfoVal hides the boarding bar while routeHelp is null, so this call comes after
        // routeHelp is created.
        checkUserUpStatus();

        navigatorContentTxt2.setText(getString(R.string.g_location_go));

        if (isRefresh) {
            Logger.debug(TAG, "检查DB版本");
            checkCurrCityDBStatus();
        }
    }

    /*
     * 设置票价查询入口
     */
    private void setPriceKnowLayout(int type) {
        // The price entry is shown only when the current city code equals 1602, and hidden for
        // every other city.
        if (baseApplication.currentCity.getCode().equals(1602L)) {
            metroPriceKnowLayout.setVisibility(View.VISIBLE);
        } else {
            metroPriceKnowLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 改变按扭背景
     */
    private void setSearchBtnLayoutStyle() {
        // The helper is told about the mode change first. Both tabs are then reset to the normal
        // style and only the tab matching searchType is highlighted, so any other search type
        // leaves neither tab selected.
        routeSetHelp.searchTypeChange();

        int blackColor = getColor(R.color.txt_color25);
        int whiteColor = Color.WHITE;

        nearbyTagNameTxt.setTextColor(blackColor);
        lineTagNameTxt.setTextColor(blackColor);

        nearbyTagLayout.setBackgroundResource(R.drawable.base_tabbtn_normal);
        lineTagLayout.setBackgroundResource(R.drawable.base_tabbtn_normal2);

        if (searchType == SEARCH_TYPE_NEARBY) {
            nearbyTagNameTxt.setTextColor(whiteColor);
            nearbyTagLayout.setBackgroundResource(R.drawable.base_tabbtn_selected);
        } else if (searchType == SEARCH_TYPE_LINE) {
            lineTagNameTxt.setTextColor(whiteColor);
            lineTagLayout.setBackgroundResource(R.drawable.base_tabbtn_selected2);
        }
    }

    /*
     * 设置顶部上车信息
     */
    private void setUpInfoVal() {
        try {
            // The bar stays hidden unless routeHelp exists, the current city has a boarding state,
            // and the boarding text is non-empty.
            if (routeHelp == null) {
                upInfoLayout.setVisibility(View.GONE);
            } else if (!routeHelp.isCurrCityUpStatus()) {
                upInfoLayout.setVisibility(View.GONE);
            } else {
                String txt = routeHelp.getCurrUpInfo(0);
                if (StringUtil.isEmpty(txt)) {
                    upInfoLayout.setVisibility(View.GONE);
                } else {
                    upInfoLayout.setVisibility(View.VISIBLE);
                    upInfoTxt.setText(txt);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    private void startBusUpCarPage() {
        Intent toIntent = null;
        // Opens the map-based boarding page when UpCarMapChecker allows it, and the bus detail
        // page otherwise. Both get fromType 6, and this activity finishes.
        if (UpCarMapChecker.isUpCarMapEnabled(baseApplication)) {
            toIntent = new Intent(getApplicationContext(), RouteSetBusUpCarMapActivity.class);
        } else {
            toIntent = new Intent(getApplicationContext(), RouteSetBusDetailActivity1.class);
        }
        toIntent.putExtra("fromType", 6);
        startActivity(toIntent);
        this.finish();
    }

    /*
     * 启动导航
     */
    private void startNavigator() {
        // Without a selected station nothing happens. The start location stays null when no user
        // location is known and is passed to the navigator as null.
        BaseStation checkStation = routeSetHelp.getCurrCheckStation();
        Logger.debug(TAG, "进行导航..... " + (checkStation == null));
        if (checkStation != null) {
            UserLocation userLocation = baseApplication.userLocation;
            Location startLocation = null;
            if (userLocation != null) {
                startLocation = new Location(userLocation.getCurrLng(),
                                userLocation.getCurrLat(),
                                userLocation.getCurrAddress());
            }

            // 初始化结束站信息
            String address = StringUtil.replace(checkStation.getName(), "站", "站台");
            // The destination address swaps 站 for 站台 through StringUtil.replace, while
            // setStationName keeps the raw station name. The end point is tagged as subway travel.
            Location endLocation = new Location(checkStation.getLongitude(),
                            checkStation.getLatitude(), address);
            endLocation.setTravelWay(TravelWay.SUBWAY.getCode());
            endLocation.setStationName(checkStation.getName());

            gaodeNavigatorHelp.startNavigator(startLocation, endLocation,
                            true, true);
        }
    }

    /*
     * 取消注册广播
     */
    private void unregisterMyReceiver() {
        try {
            // Fields are nulled after unregistering, so registerMyReceiver creates new receivers
            // and a second unregister skips them.
            if (networkChangeReceiver != null) {
                this.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }

            if (userDownReceiver != null) {
                this.unregisterReceiver(userDownReceiver);
                userDownReceiver = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    private void upInfoOnClick() {
        try {
            Logger.debug(TAG, "点击了顶部上车信息.......");
            // With no route helper the click is ignored. If the helper has no current ride, the
            // stale bar is hidden; otherwise the ride's details are loaded through searchUpRoute.
            if (routeHelp != null) {
                RouteDetail routeDetail = routeHelp.getCurrUpRoute();
                if (routeDetail == null) {
                    upInfoLayout.setVisibility(View.GONE);
                } else {
                    searchUpRoute(routeDetail);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }


    @Override
    protected void addItemToContainer(LoadDirection loadMode) {
        // OLD loads the next page for the current search type. Any other direction goes through
        // the throttled pull refresh.
        if (loadMode.equals(LoadDirection.OLD)) {
            routeSetHelp.onLoadMore(searchType);
        } else {
            refeshDataOnClick();
        }
    }

    @Override
    protected void findViewById() {
        rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);

        backLayout = (RelativeLayout) this.findViewById(R.id.root_navigator_back);

        listViewMainLayout = (RelativeLayout) this
                        .findViewById(R.id.route_set_result_layout);
        xListView = (XListView) this.findViewById(R.id.route_set_xlistview);

        nearbyStationTagMainLayout = (LinearLayout) findViewById(R.id.route_set_nearby_hint_layout);
        nearbyStationTagListView = (HorizontalListView) this
                        .findViewById(R.id.route_set_nearby_hint_listview);

        nearbyTagLayout = (LinearLayout) findViewById(R.id.route_set_nearby_layout);

        // This layout id serves as the line tab; onClick maps it to searchByAllLine.
        lineTagLayout = (LinearLayout) findViewById(R.id.route_set_often_layout);

        nearbyTagNameTxt = (TextView) this
                        .findViewById(R.id.route_set_nearby_name_txt);

        lineTagNameTxt = (TextView) this
                        .findViewById(R.id.route_set_often_name_txt);

        nearbyTagCountTxt = (TextView) this
                        .findViewById(R.id.route_set_nearby_cnt_txt);

        notDataHitTxt = (TextView) findViewById(R.id.route_set_not_data_txt);

        networkErrorLayout = (RelativeLayout) this
                        .findViewById(R.id.net_error_layout);

        notDataMainLayout = (RelativeLayout) this
                        .findViewById(R.id.route_set_not_data_main_layout);
        notDataLayout1 = (RelativeLayout) this
                        .findViewById(R.id.route_set_not_data_layout1);
        notDataImageView1 = (ImageView) this
                        .findViewById(R.id.route_set_not_data_iv1);
        notDataTxt1 = (TextView) this
                        .findViewById(R.id.route_set_not_data_txt1);

        upInfoLayout = (RelativeLayout) this
                        .findViewById(R.id.route_set_metro_up_layout);
        upInfoTxt = (TextView) this.findViewById(R.id.route_set_metro_up_info_txt);

        navigatorLayout2 = (RelativeLayout) this.findViewById(R.id.route_set_navigator_layout);
        navigatorContentTxt2 = (TextView) findViewById(R.id.route_set_navigator_content_txt);

        guideLayout = (RelativeLayout) findViewById(R.id.route_set_guide_layout);
        guideStationImg = (ImageView) findViewById(R.id.route_set_guide_station_img);
        guideLineItemImg = (ImageView) findViewById(R.id.route_set_guide_line_item_img);
        guideKnowBtnImg = (ImageView) findViewById(R.id.route_set_guide_know_btn_img);

        metroPriceKnowLayout = (RelativeLayout) findViewById(R.id.metro_price_know_layout);
        mBgImage = (ImageView) findViewById(R.id.xlistview_bg_img);

    }

    /**
     * 隐藏键盘
     *
     * @param autotext
     */
    public void hideSoftInputFromWindow(AutoCompleteTextView autotext) {
        // The InputMethodManager is fetched on first use and kept for later calls.
        if (inputmanger == null) {
            inputmanger = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputmanger.hideSoftInputFromWindow(
                        autotext.getWindowToken(), 0);
    }

    @Override
    protected void init() {
        // With no current city, the price entry is hidden and the app restarted instead of setting
        // up the page.
        if (baseApplication.currentCity != null) {
            // 判断显示背景
            if (DateUtil.isNight()) {
                mBgImage.setImageResource(R.drawable.base_bg_1);
            } else {
                mBgImage.setImageResource(R.drawable.base_bg);
            }

            Intent intent = this.getIntent();
            fromType = intent.getIntExtra("fromType", 0);
            // For fromType 9, the page finishes when the city code, the routeDetail extra or its
            // city code is missing. When the route belongs to another city, the page forwards to
            // the route search activity with fromType 9 and the route, then finishes.
            if (fromType == 9) {
                if (baseApplication.currentCity == null
                                || baseApplication.currentCity.getCode() == null) {
                    this.finish();
                    return;
                }

                RouteDetail route = (RouteDetail) intent
                                .getSerializableExtra("routeDetail");
                if (route == null || route.getCityCode() == null) {
                    this.finish();
                    return;
                }

                if (!baseApplication.currentCity.getCode().equals(route.getCityCode())) {
                    Intent toIntent = new Intent(this,
                                    getRouteSearchActivity());
                    toIntent.putExtra("fromType", 9);
                    toIntent.putExtra("route", route);
                    this.startActivity(toIntent);
                    this.finish();
                    return;
                }
            }

            baseApplication.keepSingleActivity(RouteSetMetroActivity.class);

            // 设置线路设置页签
            setPriceKnowLayout(1);

            // 设置初始值
            setInitVal(true);
        } else {
            metroPriceKnowLayout.setVisibility(View.GONE);
            Logger.debug(TAG, "################ 城市信息为空,重启APP");
            this.restartApp();
        }
    }

    protected void metroPriceKnow() {
        Intent intent = new Intent(this, MetroPriceKnowActivity.class);
        startActivity(intent);
    }

    /**
     * 查询信息点击事件
     */
    public void notDataHintOnClick() {
        // Relocation runs only when indexOf finds 重新定位 at an index above 0 in the hint text. Type
        // 1 fills that text from a string resource; other texts ignore the click.
        if (notDataHitTxt.getText().toString().indexOf("重新定位") > 0) {
            // 重新定位
            routeSetHelp.location();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the views registered in setListener; unknown ids fall to default
        // and are ignored.
        switch (view.getId()) {
        case R.id.root_navigator_back:// 返回按扭
            back();
            break;
        case R.id.route_set_nearby_layout:
            searchByNearby();
            break;
        case R.id.route_set_often_layout:
            searchByAllLine();
            break;
        case R.id.route_set_not_data_txt:
            notDataHintOnClick();
            break;
        case R.id.route_set_metro_up_info_txt:
            upInfoOnClick();
            break;
        case R.id.route_set_navigator_layout:// 开启导航
            startNavigator();
            break;
        case R.id.route_set_guide_know_btn_img:// 关闭引导
            closeGuideHintLayout();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current city, the app is restarted before any layout or view is set up.
        if (baseApplication.currentCity == null) {
            Logger.debug(TAG, "################ 城市信息为空,重启APP");
            this.restartApp();
        } else {
            this.setContentView(R.layout.route_set_activity2);
            // Views are bound before the init message is queued, since setListener and init use
            // them.
            findViewById();

            // 实例化高德辅助类
            gaodeNavigatorHelp = new GaodeNavigatorHelp(this, baseApplication);

            // 设置界面的初始值
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // run() is called directly, so the message is sent on the current thread.
                    // setInitValHandler handles it on a later pass of the main loop, after
                    // onCreate returns.
                    Message msg = new Message();
                    msg.what = 0;
                    setInitValHandler.sendMessage(msg);
                }
            }).run();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Receivers are unregistered and helpers destroyed before super.onDestroy, and
            // drawables are released afterwards. Any exception along the way is logged rather than
            // thrown.
            unregisterMyReceiver();
            if (routeSetHelp != null) {
                routeSetHelp.onDestroy();
            }

            if (gaodeNavigatorHelp != null) {
                gaodeNavigatorHelp.onDestroy();
            }

            super.onDestroy();
            clearViewBackground(rootLayout);
            this.clearImageViewDrawable(guideStationImg);
            this.clearImageViewDrawable(mBgImage);
            this.clearImageViewDrawable(guideKnowBtnImg);
            this.clearImageViewDrawable(guideLineItemImg);
            mBgImage = null;
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // back() starts the search screen and finishes this one. The method returns false for
            // every key, including back.
            back();
            break;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (gaodeNavigatorHelp != null) {
            gaodeNavigatorHelp.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 判断显示背景
        if (DateUtil.isNight()) {
            mBgImage.setImageResource(R.drawable.base_bg_1);
        } else {
            mBgImage.setImageResource(R.drawable.base_bg);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检查上车状态
        checkUserUpStatus();

        if (gaodeNavigatorHelp != null) {
            gaodeNavigatorHelp.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 打开站台列表界面
     *
     * @param currRoute
     */
    public void openStationListPage(RouteDetail currRoute, int position) {
        // Subway cities with a station list open MetroStationListActivity for request code 101,
        // passing the route. All other cases use the helper's own station list with the clicked
        // position.
        if (trafficWay == TravelWay.SUBWAY.getCode()
                        && MetroUtils.hasStationList(baseApplication, cityCode)) {
            Intent intent = new Intent(this, MetroStationListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("route", currRoute);
            intent.putExtras(bundle);
            startActivityForResult(intent, 101);

            routeSetHelp.getCurrCheckStation();
        } else {
            routeSetHelp.openStationListPage(currRoute, position);
        }
    }

    public void searchUpRoute(final RouteDetail routeDetail) {
        // The cache lookup uses this page's trafficWay and the route code, and a hit is handled at
        // once. A miss runs SearchRouteListTask on TaskExecutors.EXECUTOR with the route's own
        // traffic way and reports to the same handler.
        List<RouteDetail> detailList = LineSearchHisStore.getRouteDetailList(baseApplication, cityCode, trafficWay, routeDetail.getCode());
        if (!ListUtil.isEmpty(detailList)) {
            searchUpRoute_routeDetailListBack(routeDetail, detailList);
        } else {
            ResultCallback<List<RouteDetail>> callback = new ResultCallback<List<RouteDetail>>() {
                @Override
                public void onResult(int resultCode, int requestId, List<RouteDetail> result) {
                    searchUpRoute_routeDetailListBack(routeDetail, result);
                }
            };
            RouteService routeService = RouteServiceFactory.createService(getApplicationContext(), baseApplication, cityCode, routeDetail.getTrafficWay());
            new SearchRouteListTask(baseApplication, routeDetail.getCode(), callback, cityCode, routeDetail.getTrafficWay(), routeService)
                            .executeOnExecutor(TaskExecutors.EXECUTOR);
        }
    }

    @Override
    protected void setListener() {
        backLayout.setOnClickListener(this);
        navigatorLayout2.setOnClickListener(this);
        nearbyTagLayout.setOnClickListener(this);
        lineTagLayout.setOnClickListener(this);
        notDataHitTxt.setOnClickListener(this);
        upInfoTxt.setOnClickListener(this);
        guideKnowBtnImg.setOnClickListener(this);
        // An empty listener makes the guide overlay clickable, so taps on it are consumed instead
        // of reaching the list beneath.
        guideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        metroPriceKnowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                metroPriceKnow();
            }
        });
    }

    /**
     * 设置站台标签样式
     */
    public void setStationTagStyle(boolean isShow) {
        // Showing the tag row also tries the guide sequence and re-evaluates the navigator bar.
        // Hiding it leaves the navigator bar as it is.
        if (isShow) {// 显示
            nearbyStationTagMainLayout.setVisibility(View.VISIBLE);
            initGuideHintLayout();
            showHideNavigatorLayout(View.VISIBLE);
        } else {// 不显示
            nearbyStationTagMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示数据大小
     *
     * @param size
     */
    public void showDataSizeInfo(int size) {
        // The count badge changes only in nearby mode. A size of 3 shows "3"; 0 or less makes the
        // badge INVISIBLE, so its space is kept.
        if (searchType == SEARCH_TYPE_NEARBY) {
            if (size > 0) {
                nearbyTagCountTxt.setVisibility(View.VISIBLE);
                nearbyTagCountTxt.setText(String.valueOf(size));
            } else {
                nearbyTagCountTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示引导提示
     */
    public void showGuideHintLayout(UiEvent guideCode) {
        // Guides chain from the station guide to the line-item guide. A null code or a guide
        // already visible returns without touching currGuideCode. Every other path that shows
        // nothing, including an exception, ends by setting currGuideCode to null.
        try {
            if (guideCode == null) {
                return;
            }

            if (guideLayout.getVisibility() == View.VISIBLE) {// 已经在显示引导
                return;
            }

            if (UiEvent.METRO_LIST_SWITCH_STATION.equals(guideCode)) {
                int state = LineSearchHisStore.getGuideState(baseApplication,
                                UiEvent.METRO_LIST_SWITCH_STATION);
                // A station guide that was already seen falls through to the line-item guide check
                // below instead of returning.
                if (state == 0) {// 未显示过,显示提示
                    currGuideCode = guideCode;
                    guideLayout.setVisibility(View.VISIBLE);
                    guideKnowBtnImg.setVisibility(View.VISIBLE);
                    guideKnowBtnImg
                                    .setImageResource(R.drawable.bus_main_guide_close_img);
                    guideStationImg.setVisibility(View.VISIBLE);
                    guideStationImg
                                    .setImageResource(R.drawable.metro_guide_station_img);
                    return;
                } else {// 已经显示过
                    guideCode = UiEvent.METRO_LIST_LINE_ITEM;
                }
            }

            if (UiEvent.METRO_LIST_LINE_ITEM.equals(guideCode)) {
                int state = LineSearchHisStore.getGuideState(baseApplication,
                                UiEvent.METRO_LIST_LINE_ITEM);
                // The line-item guide also needs a non-empty route list from the helper; with an
                // empty list nothing is shown this time.
                if (state == 0 && routeSetHelp.getRouteDataListSize() > 0) {// 未显示过且线路列表不为空,显示提示
                    currGuideCode = guideCode;
                    guideLayout.setVisibility(View.VISIBLE);
                    guideKnowBtnImg.setVisibility(View.VISIBLE);
                    guideKnowBtnImg
                                    .setImageResource(R.drawable.bus_main_guide_close_img);
                    guideLineItemImg.setVisibility(View.VISIBLE);
                    guideLineItemImg
                                    .setImageResource(R.drawable.metro_guide_line_item_img);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }

        currGuideCode = null;
    }

    /**
     * 显示隐藏导航布局
     *
     * @param type
     */
    public void showHideNavigatorLayout(int type) {
        // The bar is considered when type is positive in nearby mode, or while the station tag row
        // is visible. isSame stays true unless the user location has a non-zero city code that
        // differs from this page's city. On a mismatch the bar still shows while the tag row is
        // visible, and is hidden otherwise.
        if ((type > 0 && searchType == RouteSetMetroActivity.SEARCH_TYPE_NEARBY)
                        || nearbyStationTagMainLayout.getVisibility() == View.VISIBLE) {
            boolean isSame = true;
            if (baseApplication.userLocation != null) {
                Long loCityCode = baseApplication.userLocation.getCurrCityCode();
                if (loCityCode != null && !loCityCode.equals(0L)) {
                    if (!loCityCode.equals(cityCode)) {
                        isSame = false;
                    }
                }
            }

            if (isSame) {
                navigatorLayout2.setVisibility(View.VISIBLE);
            } else if (nearbyStationTagMainLayout.getVisibility() == View.VISIBLE) {
                navigatorLayout2.setVisibility(View.VISIBLE);
            } else {
                navigatorLayout2.setVisibility(View.GONE);
            }
        } else {
            navigatorLayout2.setVisibility(View.GONE);
        }
    }

    /*
     * 显示隐藏网络异常的样式
     */
    protected void showHideNetErrorStyle() {
        // Updates the shared static network flag on BaseApplication before using it. The banner is
        // touched only once its view has been found.
        BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
        if (networkErrorLayout != null) {
            if (BaseApplication.isNetworkAvailable) {
                networkErrorLayout.setVisibility(View.GONE);
            } else {
                // When offline with the station tag row visible, the navigator bar is forced
                // visible and the guide sequence tried.
                if (nearbyStationTagMainLayout.getVisibility() == View.VISIBLE) {
                    navigatorLayout2.setVisibility(View.VISIBLE);
                    initGuideHintLayout();
                }
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示或隐藏 没有数据提示图片
     *
     * @param isShow
     * @param hintType 提示类型
     */
    public void showHideNotDataHint(int hintType, boolean isShow) {
        // Hint type comes first in the arguments. Type 1 shows the clickable HTML hint text, and
        // types 5 to 8 show the image and message layout. Any other type hides the whole hint even
        // when isShow is true.
        if (!isShow) {
            notDataMainLayout.setVisibility(View.GONE);
        } else {
            notDataMainLayout.setVisibility(View.VISIBLE);
            if (hintType == 1) {
                notDataLayout1.setVisibility(View.GONE);
                notDataHitTxt.setVisibility(View.VISIBLE);
                notDataHitTxt.setText(Html.fromHtml(getString(R.string.route_set_not_data_txt2)));
            } else if (hintType == 5) {// 无法定位到当前城市
                notDataHitTxt.setVisibility(View.GONE);
                notDataLayout1.setVisibility(View.VISIBLE);
                notDataTxt1.setText("城市不一致,无法定位到附近站台");
                notDataImageView1.setBackgroundResource(R.drawable.base_route_subway);
            } else if (hintType == 6) {// 未搜索到站台
                notDataHitTxt.setVisibility(View.GONE);
                notDataLayout1.setVisibility(View.VISIBLE);
                notDataTxt1.setText("未搜索到附近站台");
                notDataImageView1.setBackgroundResource(R.drawable.base_route_subway);
            } else if (hintType == 7) {// 未搜索到经过站台的线路
                notDataHitTxt.setVisibility(View.GONE);
                notDataLayout1.setVisibility(View.VISIBLE);
                notDataTxt1.setText("未搜索经过该站台的线路");
                notDataImageView1.setBackgroundResource(R.drawable.metro_search_line_nodata);
            } else if (hintType == 8) {// 未加载到地铁线路
                notDataHitTxt.setVisibility(View.GONE);
                notDataLayout1.setVisibility(View.VISIBLE);
                notDataTxt1.setText("未加载到地铁线路");
                notDataImageView1.setBackgroundResource(R.drawable.metro_search_line_nodata);
            } else {// 不显示
                notDataMainLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showTopToastMsg(String msg) {
        showTopToast(msg);
    }

    /**
     * 好友聊天
     *
     * @param objectUdid 对方的UDID
     */
    public void startChatOnClick(String objectUdid) {
        // Returns without opening chat for an empty id or the current user's own id.
        if (StringUtil.isEmpty(objectUdid)) {
            return;
        }

        if (objectUdid.equals(baseApplication.getCurrUser().getUserId())) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // The friend name is added only when the user cache has an entry; the channel name is
        // always put as null.
        UserMainInfoVO userMainInfoVO = baseApplication.userInfoCache.get(String.valueOf(objectUdid));
        if (userMainInfoVO != null) {
            bundle.putString("friendName", userMainInfoVO.getNickName());
        }

        bundle.putString("channelName", null);
        bundle.putInt("fromActivity", 2);
        bundle.putString("withUdid", objectUdid);
        intent.putExtras(bundle);
        intent.setClass(this, ChatMsgActivity.class);
        startActivity(intent);
    }

    /**
     * 网络状态切换广播
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * Holds the activity for as long as the receiver lives; unregisterMyReceiver drops the
         * receiver in setInitVal and onDestroy.
         */
        final RouteSetMetroActivity routeSetActivity;

        public NetworkChangeReceiver(RouteSetMetroActivity routeSetActivity) {
            this.routeSetActivity = routeSetActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast re-evaluates the network banner and, when offline, the
            // navigator bar.
            routeSetActivity.showHideNetErrorStyle();
        }
    }

    /**
     * 用户下车广播
     */
    public static class UserDownReceiver extends BroadcastReceiver {

        final RouteSetMetroActivity routeSetActivity;

        public UserDownReceiver(RouteSetMetroActivity routeSetActivity) {
            this.routeSetActivity = routeSetActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The auto-down broadcast refreshes the boarding bar from routeHelp's current state.
            routeSetActivity.checkUserUpStatus();
        }
    }

    /**
     * Sleeps about one second off the main thread, then posts to stopRefreshHandler. An
     * interrupted sleep is logged, and the stop message is still sent.
     */
    static class RefreshListThread extends Thread {

        final RouteSetMetroActivity routeSetActivity;

        RefreshListThread(RouteSetMetroActivity routeSetActivity) {
            this.routeSetActivity = routeSetActivity;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
            routeSetActivity.stopRefreshHandler.sendEmptyMessage(0);
        }

    }
}
