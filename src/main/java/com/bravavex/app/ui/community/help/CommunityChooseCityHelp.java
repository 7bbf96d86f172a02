/*
 * Shows a full-screen, translucent city-picker dialog over the Activity and returns the picked
 * city through a ResultListener. The constructor inflates the layout and binds the views. show()
 * stores the travel mode and the listener, animates the dialog in, and about 400 ms later MyTask
 * runs init() and then setListener() on the UI thread. init() switches between subway and bus
 * modes, attaches the adapters and starts LoadCityListTask, which gathers the city list, the
 * location city, the locked city, the previous choice and the history in the background and hands
 * them to the adapter. Every exit goes through backResult, which marks whether the city's database
 * was downloaded while the dialog was open; downBack keeps that record in downCityList.
 */
package com.bravavex.app.ui.community.help;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.citylist.SuggestAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.dao.localdata.CityDataDAO;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.database.upgrade.DbDownloadHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the dialog, its bound views and per-showing state. Each show() schedules init(), which
 * clears downCityList and rebuilds the list adapter, so the dialog can be shown more than once.
 */
public class CommunityChooseCityHelp {

    private static final String TAG = "ChooseCityHelp";

    /**
     * 成功
     */
    public static final int RESULT_SUCCESS = 1;

    public static final int RESULT_ONLINE = 2;

    /**
     * 失败
     */
    public static final int RESULT_FALIL = 3;

    /**
     * 取消
     */
    public static final int RESULT_CANCEL = 4;

    /**
     * 结果接口
     */
    private ResultListener<RouteCity> backListener;

    /**
     * Activity
     */
    private Activity activity;

    /**
     * Application-wide state read here: currentCity, route city lists, user info, user location
     * and recent station ids.
     */
    BaseApplication baseApplication;

    /**
     * Created in the constructor; show() rebuilds it only if it is null.
     */
    private Dialog dialog;

    /**
     * Seeded from currentCity in the constructor and replaced by chooseCityOnClick.
     * LoadCityListTask matches its code against the list to find the selection to mark.
     */
    RouteCity chooseCity;

    /**
     * 标题栏
     */
    RelativeLayout titleLayout;

    /**
     * 标题栏 左上角返回
     */
    private RelativeLayout backLayout;

    /**
     * 标题栏 左上角搜索按钮
     */
    private RelativeLayout searchBtnLayout;

    /**
     * 输入框布局
     */
    RelativeLayout searchLayout;

    /**
     * 输入框
     */
    AutoCompleteTextView searchAutoTxt;

    /**
     * 清除 输入框内容
     */
    RelativeLayout delNameLayout;

    /**
     * 输入框 取消按钮
     */
    private RelativeLayout backLayout1;

    /**
     * 标题栏
     */
    RelativeLayout titleLayout2;

    /**
     * 标题栏 左上角返回
     */
    private RelativeLayout backLayout2;

    /**
     * 标题栏 左上角搜索按钮
     */
    private RelativeLayout searchBtnLayout2;

    /**
     * 输入框布局
     */
    RelativeLayout searchLayout2;

    /**
     * 输入框
     */
    AutoCompleteTextView searchAutoTxt2;

    /**
     * 清除 输入框内容
     */
    RelativeLayout delNameLayout2;

    /**
     * 输入框 取消按钮
     */
    private RelativeLayout backLayout12;

    /**
     * Guide overlay views. showGuideHintLayout makes them visible and closeGuideHintLayout hides
     * them.
     */
    private RelativeLayout chooseGuideLayout;
    private RelativeLayout imgGuideLock;
    private ImageView imgGuideKnow;
    private ImageView imgGuideLock1;
    private ImageView imgGuideLock2;

    /**
     * Created lazily by getRouteDataDAO and handed to the search suggestion adapter.
     */
    private CityDataDAO routeDataDAO;

    /**
     * One suggestion adapter is shared by both search fields. It is created only in bus mode.
     */
    private SuggestAdapter inputAdapter;

    private RelativeLayout rootLayout;
    /**
     * Set by show() and compared with the TravelWay.SUBWAY code in init and getRouteCityList to
     * choose subway mode.
     */
    private int trafficWay;
    /**
     * Set in init to the METRO_DB or BUS_DB value and passed to the download helper as the
     * download type.
     */
    private int versionType; //版本类型
    /**
     * Key for the cached choose-city history. It keeps its earlier value when the application has
     * no user info.
     */
    String userId; //用户ID

    /**
     * 列表
     */
    private ListView cityListView;

    /**
     * Created anew in each init(). downBack, loadVerBackListener and LoadCityListTask check it for
     * null, since they can run when it has not been created.
     */
    CommunityChooseCityAdapter chooseCityAdapter;

    /**
     * Codes of cities whose download reported success while this dialog was showing. It is null
     * until the first success and is reset in init.
     */
    private List<Long> downCityList = null;
    /**
     * Code of the city whose download was started last. downBack records this code, so a success
     * is attributed to the most recently started download.
     */
    private Long downCityCode = 0L;

    /**
     * Created lazily by getSystemDAO. It is also handed to the download helper.
     */
    private SystemDao systemDAO;

    /**
     * Created lazily by getSystemServer.
     */
    private SystemServer systemServer;

    /**
     * Created once by getDBDownLoadService and then reused for every download.
     */
    private DbDownloadHelper mDBDownLoadService;

    private LoadingDialog loadDialog;

    /**
     * Guide currently on screen, or null. closeGuideHintLayout saves the dismissed flag only when
     * this equals CHOOSE_CITY_LIST.
     */
    protected UiEvent currGuideCode;

    // 构造方法
    public CommunityChooseCityHelp(Activity activity, BaseApplication baseApplication) {
        // The dialog and its views are built here, so view fields are bound before show() or
        // initGuideHintLayout are called.
        this.activity = activity;
        this.baseApplication = baseApplication;
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        if (DataCacheUtil.getTitleStyle(activity) > 1) {
            // 若状态栏透明则 设置dialog为全屏、状态栏沉浸显示
            setTranslucentStatus(dialog);
        }
        dialog.setContentView(R.layout.fragment_city_list_layout);
        // Only the code and name are copied into a new RouteCity. When currentCity is null,
        // chooseCity stays null and LoadCityListTask marks no previous selection.
        if (baseApplication.currentCity != null) {
            chooseCity = new RouteCity();
            chooseCity.setCode(baseApplication.currentCity.getCode());
            chooseCity.setName(baseApplication.currentCity.getCityName());
        }
        findViewById();
    }

    /**
     * Dismisses first, then reports with status 0 and completeSize 0. A null city (from the back
     * buttons) falls back to the adapter's current selection, which may itself be null. For
     * example, after a download for city 101 succeeds, downCityList is [101], so returning city
     * 101 sets downDB true and any other city sets it false.
     */
    final void backResult(RouteCity city) {
        dialog.dismiss();
        if (backListener != null) {
            if (city == null) {
                city = chooseCityAdapter.getCurrSelectCity();
            }
            if (city != null && city.getCode() != null) {
                if (downCityList != null && downCityList.contains(city.getCode())) {
                    city.setDownDB(true);
                } else {
                    city.setDownDB(false);
                }
            }
            backListener.onResult(0, 0, city);
        }
    }

    /**
     * Hides the overlay and, for CHOOSE_CITY_LIST, stores 1. showGuideHintLayout shows the guide
     * only while the stored value is 0, so it will not appear again. Failures are only logged.
     */
    final void closeGuideHintLayout() {
        try {
            chooseGuideLayout.setVisibility(View.GONE);
            imgGuideKnow.setVisibility(View.GONE);

            if (currGuideCode != null) {
                if (UiEvent.CHOOSE_CITY_LIST.equals(currGuideCode)) {
                    imgGuideLock.setVisibility(View.GONE);
                    DataCacheUtil.saveGuideHint(baseApplication, UiEvent.CHOOSE_CITY_LIST, 1);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 下载DB
     */
    final void downBack(int downBack) {
        // Only the value 1 has an effect here: the code of the last started download is appended
        // and the adapter marks that city with version status 1. Any other value is only logged.
        try {
            LogUtil.logDebug(TAG, "下载DB返回=> " + downBack);
            if (downBack == 1) {
                if (downCityList == null) {
                    downCityList = new ArrayList<Long>();
                }
                downCityList.add(downCityCode);

                if (chooseCityAdapter != null) {
                    chooseCityAdapter.updateVersionStatus(downCityCode, 1);
                    chooseCityAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "下载DB返回", e);
        }
    }

    /**
     * Passes this helper, the Activity, the application and the list view to the adapter. The
     * three remaining arguments are null.
     */
    private CommunityChooseCityAdapter getAbstractChooseCityAdapter() {
        return new CommunityChooseCityAdapter(this.activity, this.baseApplication, this,
                cityListView, null, null, null);
    }

    /**
     * The helper is wired to downloadDBBackListener, so progress from every download started
     * through it is reported to that listener.
     */
    private DbDownloadHelper getDBDownLoadService() {
        if (mDBDownLoadService == null) {
            mDBDownLoadService = new DbDownloadHelper(this.baseApplication, this.activity,
                    getSystemDAO(), this.downloadDBBackListener);
        }

        return mDBDownLoadService;
    }

    /**
     * If the application has no cities loaded, they are reloaded through CommonDataService first.
     * Subway mode returns the selected subset and every other mode returns all cities.
     * LoadCityListTask calls this on a background thread; the search item listeners call it on the
     * UI thread.
     */
    final List<RouteCity> getRouteCityList() {
        if (CollectionUtils.isEmpty(baseApplication.getAllRouteCities())) {
            // 重新 加载所有城市
            CommonDataService commonDataService = new CommonDataService(activity);
            commonDataService.loadAll(baseApplication);
        }

        if (trafficWay == TravelWay.SUBWAY.getCode()) {
            return baseApplication.getSelectedRouteCities();
        }

        return baseApplication.getAllRouteCities();

    }

    /**
     * Resolves a string resource through the Activity.
     */
    private String getString(int resourceId) {
        return this.activity.getString(resourceId);
    }

    /**
     * Built over the AppDatabaseHelper singleton, while getRouteDataDAO uses CommonDBHelper.
     */
    private SystemDao getSystemDAO() {
        if (systemDAO == null) {
            systemDAO = new SystemDao(AppDatabaseHelper.getInstance(this.activity));
        }

        return systemDAO;
    }

    private SystemServer getSystemServer() {
        if (systemServer == null) {
            systemServer = new SystemServer(this.activity);
        }

        return systemServer;
    }

    private void loadAllVersionList() {
    }

    /**
     * The task reads data in the background on TaskExecutors.EXECUTOR. Its results reach the
     * adapter on the UI thread in onPostExecute.
     */
    private void loadCityDataList() {
        LoadCityListTask loadCityListTask = new LoadCityListTask(this);
        loadCityListTask.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    /**
     * Moves the adapter's selection to the city picked from the suggestions without closing the
     * dialog. The selection is returned later, when a back button calls backResult(null).
     */
    final void searchCityInfoBack(RouteCity routeCity) {
        chooseCityAdapter.selectByCity(routeCity);
    }

    /**
     * 设置dialog 全屏显示，状态栏沉浸效果
     */
    private void setTranslucentStatus(Dialog dialog) {

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older systems keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            dialog.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 显示 引导图
     *
     */
    private void showGuideHintLayout(UiEvent guideCode) {
        // Only CHOOSE_CITY_LIST is handled, and only when its stored value is 0; that path sets
        // currGuideCode and returns early. Every other non-null code, a nonzero stored value or an
        // exception falls through and clears currGuideCode. A null guideCode leaves currGuideCode
        // unchanged.
        if (guideCode != null) {
            try {
                if (UiEvent.CHOOSE_CITY_LIST.equals(guideCode)) {
                    int showVal = DataCacheUtil.getGuideHint(baseApplication, guideCode);
                    if (showVal == 0) {
                        this.currGuideCode = guideCode;
                        chooseGuideLayout.setVisibility(View.VISIBLE);
                        imgGuideKnow.setVisibility(View.VISIBLE);
                        imgGuideKnow.setImageResource(R.drawable.icon_0_4_know);
                        imgGuideLock.setVisibility(View.VISIBLE);
                        imgGuideLock1.setImageResource(R.drawable.icon_0_4_lock);
                        imgGuideLock2.setImageResource(R.drawable.icon_0_4_arr_left);
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
            this.currGuideCode = null;
        }
    }

    /** ============================ event -start =============================== **/
    /**
     * 下载DB响应事件
     */
    private ResultListener<Integer> downloadDBBackListener = new ResultListener<Integer>() {
        @Override
        public void onResult(int status, int completeSize, Integer fileSize) {
            // The third argument carries a status code, which is mapped onto downBack values.
            // Codes 11 and 21 lead to downBack(1), the only value that records a download. Codes
            // not listed are ignored.
            if (fileSize == 1 || fileSize == 2) {
                downBack(2);
            } else if (fileSize == 11) {
                downBack(1);
            } else if (fileSize == 15 || fileSize == 16 || fileSize == 14 || fileSize == 12) {
                downBack(3);
            } else if (fileSize == 21) {
                downBack(1);
            } else if (fileSize == 23) {
                downBack(4);
            } else if (fileSize == 25//
                    || fileSize == 26//
                    || fileSize == 24//
                    || fileSize == 12//
                    ) {
                downBack(3);
            }
        }
    };

    /**
     * 加载所有版本信息 响应事件
     */
    private ResultListener<List<VersionInfo>> loadVerBackListener = new ResultListener<List<VersionInfo>>() {

        @Override
        public void onResult(int status, int completeSize, List<VersionInfo> versions) {
            // A null or empty list is logged as -1 or 0 and otherwise ignored. Otherwise each
            // version is logged and the adapter's version data is replaced.
            try {
                LogUtil.logDebug(TAG, "查询版本信息返回："
                        + (versions == null ? -1 : versions.size()));
                if (!CollectionUtils.isEmpty(versions)) {
                    for (VersionInfo v : versions) {
                        LogUtil.logDebug(TAG, v.toString());
                    }
                    if (chooseCityAdapter != null) {
                        chooseCityAdapter.resetAllVersion(versions);
                        chooseCityAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "下载DB加载所有版本信息.", e);
            }
        }
    };

    /**
     * 选择 全部
     */
    public void chooseAllCityOnClick() {
        // Reports a null city with status RESULT_SUCCESS and completeSize 1, whereas backResult
        // always sends 0, 0 and a city.
        dialog.dismiss();
        if (backListener != null) {
            backListener.onResult(RESULT_SUCCESS, 1, null);
        }
    }

    /**
     * 选择城市 触发事件
     *
     */
    public void chooseCityOnClick(RouteCity city) {
        // A null city is ignored and the dialog stays open.
        if (city != null) {
            chooseCity = city;
            backResult(city);
        }
    }

    /**
     * Type 1 does nothing. With no network (network type 0) only a toast is shown. Otherwise the
     * city's code is stored in downCityCode before the download starts, so downBack can later
     * attribute the result to it.
     */
    public void downDBOnClick(RouteCity city, int type) {
        if (type != 1) {
            int nwType = NetworkUtil.getNetworkType(activity);
            if (nwType == 0) {
                showTopToast(getString(R.string.network_invalid_msg));
            } else {
                downCityCode = city.getCode();

                // Type 0 becomes 1; any other type becomes 2 on network type 1 and 3 otherwise.
                // For example, type 5 on network type 1 is sent as 2, and on network type 2 it is
                // sent as 3.
                if (type != 0) {
                    type = nwType == 1//
                            ? 2
                            : 3;
                } else {
                    type = 1;
                }
                getDBDownLoadService().start(city.getCode(),
                        city.getName(),
                        city.getPinyin(),
                        versionType, // 下载DB类型
                        type,
                        0
                );
            }
        }
    }

    /**
     * Binds two parallel sets of title and search views; the second set's ids end in _2. Both sets
     * must exist in the layout, because init and setListener use them without null checks.
     */
    protected void findViewById() {
        rootLayout = (RelativeLayout) dialog.findViewById(R.id.root_layout);
        cityListView = (ListView) dialog.findViewById(R.id.city_list);
        // 标题栏
        titleLayout = (RelativeLayout) dialog.findViewById(R.id.title_layout);
        // 标题栏 左上角返回
        backLayout = (RelativeLayout) dialog.findViewById(R.id.back_layout);
        // 标题栏 左上角搜索按钮
        searchBtnLayout = (RelativeLayout) dialog.findViewById(R.id.search_btn_layout);
        // 输入框布局
        searchLayout = (RelativeLayout) dialog.findViewById(R.id.search_layout);
        // 输入框
        searchAutoTxt = (AutoCompleteTextView) dialog.findViewById(R.id.name_auto);
        // 清除 输入框内容
        delNameLayout = (RelativeLayout) dialog.findViewById(R.id.del_name_layout);
        // 输入框 取消按钮
        backLayout1 = (RelativeLayout) dialog.findViewById(R.id.back_layout_1);

        // 标题栏
        titleLayout2 = (RelativeLayout) dialog.findViewById(R.id.title_layout_2);
        // 标题栏 左上角返回
        backLayout2 = (RelativeLayout) dialog.findViewById(R.id.back_layout_2);
        // 标题栏 左上角搜索按钮
        searchBtnLayout2 = (RelativeLayout) dialog.findViewById(R.id.search_btn_layout_2);
        // 输入框布局
        searchLayout2 = (RelativeLayout) dialog.findViewById(R.id.search_layout_2);
        // 输入框
        searchAutoTxt2 = (AutoCompleteTextView) dialog.findViewById(R.id.name_auto_2);
        // 清除 输入框内容
        delNameLayout2 = (RelativeLayout) dialog.findViewById(R.id.del_name_layout_2);
        // 输入框 取消按钮
        backLayout12 = (RelativeLayout) dialog.findViewById(R.id.back_layout_1_2);

        chooseGuideLayout = (RelativeLayout) dialog.findViewById(R.id.choose_guide_layout);
        imgGuideLock = (RelativeLayout) dialog.findViewById(R.id.img_guide_lock);
        imgGuideKnow = (ImageView) dialog.findViewById(R.id.img_guide_know);
        imgGuideLock1 = (ImageView) dialog.findViewById(R.id.img_guide_lock1);
        imgGuideLock2 = (ImageView) dialog.findViewById(R.id.img_guide_lock2);

        View topRootLayout = dialog.findViewById(R.id.rl_top_root);
        View statusGap = dialog.findViewById(R.id.status_gap);
        View gapView = dialog.findViewById(R.id.nav_top_view);
        // In the translucent title style on API 19+, the top root is hidden and the status gap and
        // nav views are shown. The gap is colored from the cached nav color and the second set's
        // buttons get the cached icon background.
        if (DataCacheUtil.getTitleStyle(activity) > 1// 若为控制状态栏透明样式且系统版本允许，则设置号状态栏占位View
                && Build.VERSION.SDK_INT >= 19) {
            topRootLayout.setVisibility(View.GONE);
            statusGap.setVisibility(View.VISIBLE);
            gapView.setVisibility(View.VISIBLE);
            statusGap.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
            backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
            searchBtnLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
            backLayout12.setBackgroundResource(DataCacheUtil.getIconResA(activity));
        }

        TextView v1 = (TextView) dialog.findViewById(R.id.back_layout_text);
        TextView v2 = (TextView) dialog.findViewById(R.id.back_layout_text_2);
        // Text-size type 1 uses the larger max dimensions for the back labels and search fields;
        // any other value uses the min dimensions.
        if (DataCacheUtil.getTxtShowType(activity) == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), v1, R.dimen.font_nav_max2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), v2, R.dimen.font_nav_max2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), searchAutoTxt,
                    R.dimen.font_nav_max);
            StringUtils.setTextSizeFromDimen(activity.getResources(), searchAutoTxt2,
                    R.dimen.font_nav_max);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), v1, R.dimen.font_nav_min2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), v2, R.dimen.font_nav_min2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), searchAutoTxt,
                    R.dimen.font_nav_min);
            StringUtils.setTextSizeFromDimen(activity.getResources(), searchAutoTxt2,
                    R.dimen.font_nav_min);
        }
    }

    /**
     * Created lazily over the CommonDBHelper singleton.
     */
    protected CityDataDAO getRouteDataDAO() {
        if (routeDataDAO == null) {
            routeDataDAO = new CityDataDAO(CommonDBHelper.getInstance(activity));
        }
        return routeDataDAO;
    }

    /**
     * 初始化
     */
    protected void init() {
        // Runs on the UI thread from MyTask.onPostExecute, after the views exist.
        try {
            // Download records from an earlier showing are dropped, so backResult marks only
            // downloads finished in this showing.
            if (downCityList != null) {
                downCityList.clear();
                downCityList = null;
            }

            // 定义当前用户信息
            if (baseApplication.getUserInfo() != null) {
                userId = baseApplication.getUserInfo().getUserId();
            }

            // Subway mode hides both search buttons and search fields and attaches no suggestion
            // adapter. Bus mode shows the search buttons, while the fields stay hidden until a
            // search button is tapped.
            if (trafficWay == TravelWay.SUBWAY.getCode()) {
                this.versionType = DownloadType.METRO_DB.getValue();

                // 标题栏
                titleLayout.setVisibility(View.VISIBLE);
                // 标题栏 左上角搜索按钮
                searchBtnLayout.setVisibility(View.GONE);
                // 输入框布局
                searchLayout.setVisibility(View.GONE);

                // 标题栏
                titleLayout2.setVisibility(View.VISIBLE);
                // 标题栏 左上角搜索按钮
                searchBtnLayout2.setVisibility(View.GONE);
                // 输入框布局
                searchLayout2.setVisibility(View.GONE);
            } else {
                this.versionType = DownloadType.BUS_DB.getValue();
                // 标题栏
                titleLayout.setVisibility(View.VISIBLE);
                // 标题栏 左上角搜索按钮
                searchBtnLayout.setVisibility(View.VISIBLE);
                // 输入框布局
                searchLayout.setVisibility(View.GONE);

                // 标题栏
                titleLayout2.setVisibility(View.VISIBLE);
                // 标题栏 左上角搜索按钮
                searchBtnLayout2.setVisibility(View.VISIBLE);
                // 输入框布局
                searchLayout2.setVisibility(View.GONE);

                // The same suggestion adapter instance is set on both search fields.
                inputAdapter = new SuggestAdapter(activity, getRouteDataDAO(), activity);

                searchAutoTxt.setAdapter(inputAdapter);
                searchAutoTxt2.setAdapter(inputAdapter);
            }

            // The new list adapter replaces the previous one and stays empty until
            // LoadCityListTask's onPostExecute fills it.
            chooseCityAdapter = getAbstractChooseCityAdapter();
            cityListView.setAdapter(this.chooseCityAdapter);
            loadCityDataList();
            loadAllVersionList();

            // A missing network only shows a toast; init has already started loading the list.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                showTopToast(getString(R.string.network_invalid_msg));
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "选择城市页面初始化", e);
        }
    }

    /**
     * 初始化 引导图
     *
     */
    public void initGuideHintLayout() {
        // Views are bound in the constructor, so this can be called any time after construction.
        this.showGuideHintLayout(UiEvent.CHOOSE_CITY_LIST);// 定义当前引导值
    }

    /**
     * Stores the city's code only when islock is true and the city is non-null; in every other
     * case the lock is cleared with null. LoadCityListTask reads the stored lock back to mark
     * currLockCity.
     */
    public void saveCity(RouteCity city, boolean islock) {
        LogUtil.logDebug(TAG, "####### saveCity : " + islock + "   " + (city == null));
        if (islock && city != null) {
            DataCacheUtil.setLockCity(baseApplication, city.getCode());
        } else {
            DataCacheUtil.setLockCity(baseApplication, (Long) null);
        }
    }

    /**
     * Called from MyTask after init, once per show().
     */
    protected void setListener() {
        delNameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchAutoTxt.setText("");
            }
        });

        delNameLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchAutoTxt2.setText("");
            }
        });

        // Either field's watcher toggles both clear buttons together.
        searchAutoTxt.addTextChangedListener(new MyTextWatcher(this));
        searchAutoTxt2.addTextChangedListener(new MyTextWatcher(this));

        // The suggestion text is matched exactly against city names in the current list. The first
        // match wins, and no match does nothing.
        searchAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectName = parent.getItemAtPosition(position).toString();
                for (RouteCity city : getRouteCityList()) {
                    if (city.getName().equals(selectName)) {
                        searchCityInfoBack(city);
                        break;
                    }
                }
            }

        });

        searchAutoTxt2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectName = parent.getItemAtPosition(position).toString();
                for (RouteCity city : getRouteCityList()) {
                    if (city.getName().equals(selectName)) {
                        searchCityInfoBack(city);
                        break;
                    }
                }
            }

        });

        // Back buttons return the adapter's current selection, not chooseCity.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backResult(null);
            }
        });

        backLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backResult(null);
            }
        });

        // Swaps the title bar for the search field. The field's own cancel button closes the whole
        // dialog rather than restoring the title bar.
        searchBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            }
        });

        searchBtnLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleLayout2.setVisibility(View.GONE);
                searchLayout2.setVisibility(View.VISIBLE);
            }
        });

        backLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backResult(null);
            }
        });

        backLayout12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backResult(null);
            }
        });

        imgGuideKnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeGuideHintLayout();
            }
        });

        // Setting a listener makes the overlay clickable, so taps are taken by it instead of
        // reaching the list underneath. Only imgGuideKnow closes it.
        chooseGuideLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 不响应
            }
        });

    }

    /**
     * 显示对话框信息
     */
    public void show(int trafficWay, ResultListener<RouteCity> listener) {
        // Mode and listener are stored first, because init reads trafficWay and backResult reads
        // the listener later.
        this.trafficWay = trafficWay;
        this.backListener = listener;
        if (dialog == null) {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            if (DataCacheUtil.getTitleStyle(activity) > 1) {
                // 若状态栏透明则 设置dialog为全屏、状态栏沉浸显示
                setTranslucentStatus(dialog);
            }
            dialog.setContentView(R.layout.fragment_city_list_layout);
            findViewById();
        }
        dialog.show();

        // X stays at 1 while Y grows from 0.5 to 1, pivoting on the view's right and bottom edges.
        // Together with a 0 to 1 fade, it runs for 300 ms with a shared interpolator.
        ScaleAnimation scale = new ScaleAnimation(1, 1, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 1);
        scale.setDuration(300);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);// 动画持续时间

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        rootLayout.startAnimation(set);

        // The 400 ms delay in MyTask runs init and setListener after the 300 ms entry animation.
        MyTask myTask = new MyTask(this);
        myTask.executeOnExecutor(TaskExecutors.EXECUTOR);

    }

    /**
     * Gravity and offsets come from the caller; showTopToast centers the toast with zero offsets.
     */
    protected void showToast(String msg, int duration, int gravity, int offsetX, int offsetY) {
        Toast t = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        t.setGravity(gravity, offsetX, offsetY);
        t.show();
    }

    public void showTopToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    /**
     * Sleeps 400 ms off the UI thread, then calls init() and setListener() in that order on the UI
     * thread. An interruption is printed and the setup still runs.
     */
    static class MyTask extends AsyncTask<Void, Integer, Integer> {

        final CommunityChooseCityHelp help;

        MyTask(CommunityChooseCityHelp help) {
            this.help = help;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            help.init();
            help.setListener();
        }
    }

    /**
     * Fields are written in doInBackground and read in onPostExecute. doInBackground returns 0 on
     * an empty list or an exception and 1 otherwise. onPostExecute ignores that result and pushes
     * whatever was gathered, so fields may be null.
     */
    static class LoadCityListTask extends AsyncTask<Void, Integer, Integer> {

        final CommunityChooseCityHelp help;

        private List<RouteCity> cityList;
        private List<Long> hotCityCodeList;
        private RouteCity currLocCity;
        private RouteCity currSelectCity;
        private RouteCity currLockCity;

        LoadCityListTask(CommunityChooseCityHelp help) {
            this.help = help;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                UserLocation userLocation = help.baseApplication.userLocation;

                // The preference manager is initialised with the application before the cached
                // lock city and history below are read.
                PreferenceManager.init(help.baseApplication);
                // 加载城市列表
                cityList = help.getRouteCityList();
                if (CollectionUtils.isEmpty(cityList)) {
                    return 0;
                }

                if (userLocation != null) {
                    // 当前城市
                    String currCityName = userLocation.getCurrCityName();
                    // The location name goes through removeRegionSuffix before an exact equals
                    // against list names. With no match, currLocCity stays null.
                    currCityName = StringUtils.removeRegionSuffix(currCityName);
                    for (RouteCity city : cityList) {
                        if (city.getName().equals(currCityName)) {
                            currLocCity = city;
                            break;
                        }
                    }
                }

                // 当前锁定城市
                Long currLockCityCode = DataCacheUtil.getLockCity(help.baseApplication);
                // The locked and previously chosen cities are copied into new RouteCity objects
                // instead of pointing at list entries.
                if (currLockCityCode != null) {
                    for (RouteCity city : cityList) {
                        if (city.getCode().equals(currLockCityCode)) {
                            currLockCity = new RouteCity();
                            BeanUtil.copyProperties(city, currLockCity);
                            break;
                        }
                    }
                }

                // 当前选择城市（之前选择的城市）
                if (help.chooseCity != null) {
                    for (RouteCity city : cityList) {
                        if (city.getCode().equals(help.chooseCity.getCode())) {
                            currSelectCity = new RouteCity();
                            BeanUtil.copyProperties(city, currSelectCity);
                            break;
                        }
                    }
                }

                // 缓存的 选择城市历史
                hotCityCodeList = DataCacheUtil.getChooseCityHistory(help.baseApplication,
                        help.userId);
                if (hotCityCodeList == null)
                    hotCityCodeList = new ArrayList<Long>();

                List<Long> recentStationIds = help.baseApplication.recentStationIds;

                // Pads the history with recent station city codes, skipping duplicates, until it
                // reaches CHOOSE_CITY_HIS_SIZE. For example, with a limit of 3, history [10, 20]
                // and recent [20, 30, 40] give [10, 20, 30].
                if (!CollectionUtils.isEmpty(recentStationIds)
                        && hotCityCodeList.size() < ConfigCons.CHOOSE_CITY_HIS_SIZE) {
                    for (Long stationCityCode : recentStationIds) {
                        if (hotCityCodeList.size() >= ConfigCons.CHOOSE_CITY_HIS_SIZE) {
                            break;
                        }
                        if (!hotCityCodeList.contains(stationCityCode)) {
                            hotCityCodeList.add(stationCityCode);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
                return 0;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                // Selection, lock, history and location are set before the data list, then one
                // notify redraws. Nothing is applied if the adapter is null.
                if (help.chooseCityAdapter != null) {
                    // adapter 赋值
                    help.chooseCityAdapter.setCurrSelectCity(currSelectCity);
                    help.chooseCityAdapter.setCurrLockCity(currLockCity);
                    help.chooseCityAdapter.setHotCityCodeList(hotCityCodeList);
                    help.chooseCityAdapter.setCurrLocCity(currLocCity);
                    help.chooseCityAdapter.setDataList(cityList);
                    help.chooseCityAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
        }
    }

    /**
     * One instance per search field. Only afterTextChanged acts.
     */
    static class MyTextWatcher implements TextWatcher {

        final CommunityChooseCityHelp help;

        MyTextWatcher(CommunityChooseCityHelp help) {
            this.help = help;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String str = s.toString().toString();
                // Any non-empty text shows both clear buttons, and empty text hides both.
                if (str.length() > 0) {
                    help.delNameLayout.setVisibility(View.VISIBLE);
                    help.delNameLayout2.setVisibility(View.VISIBLE);
                } else {
                    help.delNameLayout.setVisibility(View.GONE);
                    help.delNameLayout2.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
