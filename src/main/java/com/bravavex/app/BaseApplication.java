/*
 * Serves as the app's process-wide state holder: static flags plus many instance caches that
 * screens read and write directly, with setters that mostly swap the whole contents of a final
 * collection. onCreate sets up crash handling, the Baidu map SDK, JPush and, only in the main
 * process or the io.rong.push process, the Rong IM client; it then fills fixed lookup tables.
 * Activities are tracked by hand through pushActivity and popActivity, and finishAllActivities,
 * keepSingleActivity, finishExcessActivities and exitApp act on that stack. The current user sits
 * in userInfo: when there is none, initDefaultUser builds a guest whose id is kept in preferences,
 * and resetUserSession clears session caches and then installs that guest. Most collections are
 * plain HashMap or ArrayList and are not synchronized; only the ConcurrentHashMap bitmap caches
 * are built for access from several threads.
 */
package com.bravavex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.constant.common.DictionaryType;
import com.bravavex.app.crash.CrashHandler;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.database.TrainDBHelper;
import com.bravavex.app.database.TramDBHelper;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.common.ConstellationVO;
import com.bravavex.app.domain.common.Dictionary;
import com.bravavex.app.domain.common.Item;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.common.TrafficWay;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.community.CommunityTopic;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.naming.NamingCityRoute;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.notify.NotifyInfo;
import com.bravavex.app.domain.post.FastPublishItem;
import com.bravavex.app.domain.releasehelp.QuickContent;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.NearbyStationCache;
import com.bravavex.app.domain.route.OftenRoutePlan;
import com.bravavex.app.domain.route.RoutePagerDetail;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.setup.RTBusRefreshTimeVO;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteLine;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.service.chat.ChatRoomReceiver;
import com.bravavex.app.service.chat.TalkReceiver;
import com.bravavex.app.task2.LoadBaseDataTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * 全局变量定义
 */
@SuppressLint("UseSparseArrays")
public class BaseApplication extends MultiDexApplication {

    /**
     * Static fields belong to the class and not to the instance, so they live as long as the
     * process and every caller shares them; resetUserSession resets only some of them (the four
     * session flags, loginStatus, sessionToken and the two cachedBitmap references).
     */
    public static int currentTab = 0;
    public static boolean isNetworkAvailable = true;
    /**
     * Filled once per process by initRouteColors from onCreate; getRouteColors hands out this same
     * list, not a copy, so a caller that changes it changes it for everyone.
     */
    private static final List<Integer> routeColors = new ArrayList<Integer>();
    public static boolean isNightMode = false;
    public static NotifyInfo pendingNotify = null;

    public static int pushRetryCount = 0;
    public static int unreadMessageCount;
    public static boolean isLocationReady = false;
    public static UserLocation currentLocation = null;
    public static boolean isSessionReset = false;
    public static boolean isMapLoaded = false;

    public static final Map<String, Integer> cityCodeIdMap = new HashMap<String, Integer>();
    public static int selectedCityIndex = -1;
    public static int maxTransferTimes = 0;
    public static int walkDistanceLimit = 0;
    public static int searchTimeout = 0;
    public static int busStopRadius = 0;
    public static int metroStopRadius = 0;
    public static int refreshIntervalSeconds = 0;
    public static int retryLimit = 0;
    public static int loginStatus = 0;
    /**
     * Starts as an empty string, but resetUserSession sets it to null, so code that reads it must
     * handle both values.
     */
    public static String sessionToken = "";
    public static int clientVersionCode = 0;
    public static final Map<Long, String> lineNameMap = new HashMap<Long, String>();
    /**
     * Through a SoftReference the collector may drop the bitmap under memory pressure, so get()
     * can return null even while the reference is set; releaseMemory and resetUserSession also set
     * these references themselves to null.
     */
    public static SoftReference<Bitmap> cachedBitmap;
    public static SoftReference<Bitmap> cachedBitmapAlt;
    public static boolean isRtBusEnabled = false;
    public static boolean isMetroEnabled = false;
    public static long lastRefreshTime;
    public static long lastLocateTime;
    public static long lastSyncTime;

    /**
     * 定位信息
     */
    public UserLocation userLocation = new UserLocation();

    public City currentCity;

    /**
     * 当前城市
     */
    public String currentCityName;
    public Long currentCityId;

    public RouteDetail currentRouteDetail;

    /**
     * 当前上下车信息
     */
    public UserUpDownVO currentUpDownInfo;

    public BaseStation currentStation = null;

    public List<StationNoticeDetail> stationNotices;

    /**
     * Cleared by resetUserSession. The field is public and not final, so other code may replace
     * it, and that is why the reset checks it for null first.
     */
    public LinkedList<ChatMsg> chatMessages = new LinkedList<ChatMsg>();

    public int nearbyRadius = 0;

    public int currentIndex;

    public final Map<String, List<?>> cachedLists = new HashMap<String, List<?>>();

    public final Map<String, List<BaseStation>> stationsByKey = new HashMap<String, List<BaseStation>>();

    public final Map<String, List<RouteLine>> routeLinesByKey = new HashMap<String, List<RouteLine>>();

    public List<RouteDetail> routeDetailList = new ArrayList<RouteDetail>();

    public final Map<String, List<RouteDetail>> routeDetailsByKey = new HashMap<String, List<RouteDetail>>();

    /**
     * resetUserSession clears this map and statusCodeMap, but the real-time bus and metro caches
     * below it are left alone.
     */
    public final Map<String, RouteDetail> routeDetailCache = new HashMap<String, RouteDetail>();

    public final Map<String, Map<Long, Map<String, String>>> nestedStringCache = new HashMap<String, Map<Long, Map<String, String>>>();

    public final Map<String, List<RTBusBaseInfo>> rtBusInfoByLine = new HashMap<String, List<RTBusBaseInfo>>();

    public final Map<String, RTBusBaseInfo> rtBusInfoCache = new HashMap<String, RTBusBaseInfo>();

    public final Map<String, RTMetroInfo> rtMetroInfoCache = new HashMap<String, RTMetroInfo>();

    public final Map<String, RTBusBaseInfo> rtBusInfoByStop = new HashMap<String, RTBusBaseInfo>();

    public List<VisitorsVO> visitors = new ArrayList<VisitorsVO>();

    public final Map<String, UserMainInfoVO> userInfoCache = new HashMap<String, UserMainInfoVO>();

    /**
     * 交通方式
     */
    public final List<TrafficTypeItem> trafficTypeItems = new ArrayList<TrafficTypeItem>();

    /**
     * 话题列表缓存
     */
    public final List<CommunityTopic> communityTopics = new ArrayList<CommunityTopic>();

    /**
     * 快速发布列表
     */
    public final Map<Integer, List<FastPublishItem>> fastPublishItemsByType = new HashMap<Integer, List<FastPublishItem>>();

    public final Map<String, List<RouteDetail>> routeDetailsByName = new HashMap<String, List<RouteDetail>>();

    public final Map<String, Long> latestTimestamps = new HashMap<String, Long>();

    public final Map<Integer, Integer> statusCodeMap = new HashMap<Integer, Integer>();

    /**
     * 图片缓存
     */
    public final HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 各会话未读信息数
     */
    public final Map<String, Integer> unreadCountByUser = new HashMap<String, Integer>();

    /**
     * These concurrent maps let image loader threads read and write without outside locking;
     * releaseMemory clears every one of them except pendingBitmapLoads.
     */
    public final ConcurrentHashMap<String, SoftReference<Bitmap>> thumbnailBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    public final ConcurrentHashMap<String, SoftReference<Bitmap>> avatarBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    public final ConcurrentHashMap<String, SoftReference<Bitmap>> iconBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    public final ConcurrentHashMap<String, SoftReference<Bitmap>> photoBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    /**
     * Holds the Future of each bitmap load still running, keyed like the caches; releaseMemory
     * does not touch it.
     */
    public final ConcurrentHashMap<String, Future<SoftReference<Bitmap>>> pendingBitmapLoads = new ConcurrentHashMap<String, Future<SoftReference<Bitmap>>>();

    public final ConcurrentHashMap<String, SoftReference<Bitmap>> pictureBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    public final Map<String, Integer> dictCodeMap = new HashMap<String, Integer>();

    public final NearbyStationCache nearbyStationCache = new NearbyStationCache();

    public final Map<String, List<RouteDetail>> routeDetailsByCity = new HashMap<String, List<RouteDetail>>();

    /**
     * Package-private and read through getUserInfo and its aliases; resetUserSession sets it to
     * null for a moment and then initDefaultUser puts a guest in its place before the reset
     * returns.
     */
    UserMainInfoVO userInfo;

    /**
     * 声音设置
     */
    private boolean isSoundEnabled = true;

    /**
     * 震动设置
     */
    private boolean isVibrateEnabled = true;

    /**
     * Full city list set by setAllRouteCities; mergeCityDetails copies pinyin, parent code and
     * city type from here into the selected cities, so this list has to be filled before
     * setSelectedRouteCities for the merge to take effect.
     */
    private List<RouteCity> allRouteCities = new ArrayList<RouteCity>();
    private List<RouteCity> selectedRouteCities = new ArrayList<RouteCity>();
    private Map<String, String> dictionaryStrings = new HashMap<String, String>();
    /**
     * Keyed by dictionary type code. getDictionaries starts a background load when this map is
     * empty, and addDictionaries merges more types into it.
     */
    private Map<String, List<Dictionary>> dictionaries = new HashMap<String, List<Dictionary>>();
    /**
     * Two-level lookups filled by initConditionConstants: the outer key is a ReportType code, the
     * inner key is an option number starting at 1, and the value is a label or a drawable id.
     */
    public final Map<Integer, Map<Integer, String>> conditionLabels = new HashMap<Integer, Map<Integer, String>>();
    public final Map<Integer, Map<Integer, Integer>> conditionIcons = new HashMap<Integer, Map<Integer, Integer>>();
    public final Map<String, Long> lastUpdateTimes = new HashMap<String, Long>();
    public final Map<String, Integer> stationCodeMap = new HashMap<String, Integer>();
    public final Map<Long, Map<String, List<MetroLine>>> metroLinesByCity = new HashMap<Long, Map<String, List<MetroLine>>>();
    public final Map<Long, String> stationNameMap = new HashMap<Long, String>();
    public final Map<Long, String> stationAliasMap = new HashMap<Long, String>();
    public final Map<Long, Integer> stationPriorityMap = new HashMap<Long, Integer>();
    public final Map<Long, Integer> linePriorityMap = new HashMap<Long, Integer>();
    public final Map<Long, Integer> transferPriorityMap = new HashMap<Long, Integer>();
    public final Map<Long, Integer> metroPriorityMap = new HashMap<Long, Integer>();
    public final Map<Long, Integer> busPriorityMap = new HashMap<Long, Integer>();
    /**
     * Setters of the form setXxx for these id lists and priority maps clear the collection first
     * and then copy in the argument, so passing null or an empty collection leaves it empty.
     */
    public final List<Long> favoriteStationIds = new ArrayList<Long>();
    public final List<Long> recentStationIds = new ArrayList<Long>();
    public final Map<Long, String> lineDescriptionMap = new HashMap<Long, String>();
    private final List<Long> collectedLineIds = new ArrayList<Long>();
    private final List<RTBusRefreshTimeVO> rtBusRefreshTimes = new ArrayList<RTBusRefreshTimeVO>();
    public final List<VersionInfo> versionInfos = new ArrayList<VersionInfo>();
    public final Map<String, Integer> versionCodes = new HashMap<String, Integer>();
    public final List<VersionInfo> pendingVersionInfos = new ArrayList<VersionInfo>();
    public final List<SetUpItem> setUpItems = new ArrayList<SetUpItem>();
    public int unreadTotal = 0;
    public int newNoticeCount = 0;
    public final Map<String, Integer> unreadMapByUser = new HashMap<String, Integer>();

    /**
     * 交通方式
     */
    public List<TrafficWay> trafficWays;

    /**
     * 星座选项
     */
    public List<ConstellationVO> constellations;

    /**
     * 学历项
     */
    public List<Item> educationItems;

    /**
     * 活跃的Activity
     */
    public final LinkedList<Activity> activityStack = new LinkedList<Activity>();

    /**
     * 线路搜索历史
     */
    public Map<String, List<LineSearchHis>> lineSearchHistoryMap, lineSearchHistoryCache;

    /**
     * 换乘搜索历史
     */
    public Map<Long, List<TransferSearchHis>> transferSearchHistoryMap;

    public Map<String, List<BaseStation>> stationListsByName = new HashMap<String, List<BaseStation>>();

    public boolean isRouteSearching = false;

    /**
     * Null until set elsewhere; resetUserSession puts it back to null, so readers must check for
     * null.
     */
    public Map<Long, BusCard> busCardMap = null;

    /**
     * 客户端屏幕宽度
     */
    public int screenWidth;

    /**
     * 客户端屏幕高度
     */
    public int screenHeight;

    /**
     * 客户端DPI
     */
    public int deviceDpi;

    /**
     * 客户端是否运行在前台
     */
    public boolean isAppForeground = true;

    /**
     * 客户端是否打开了网络
     */
    public boolean isNetworkConnected;

    /**
     * 客户端是否打开了GPS定位
     */
    public boolean isGpsEnabled;

    public Map<String, List<ShareLocation>> shareLocations;

    public Map<Integer, Integer> dayStatusMap = new HashMap<Integer, Integer>();

    public int sortMode = 0;

    public int routeSearchCount = 0;

    public int stationSearchCount = 0;

    public final List<MainRouteNews> mainRouteNews = new ArrayList<MainRouteNews>();

    public int cityPageIndex = 0;

    public int busPageIndex = 0;

    public int metroPageIndex = 0;

    public Map<String, BusCard> busCardsByName = new HashMap<String, BusCard>();

    public final List<BusStation> nearbyBusStations = new ArrayList<BusStation>();

    public final List<BusStation> favoriteBusStations = new ArrayList<BusStation>();

    /**
     * Line id to an int value set by initLineIconResMap; several line ids share the same value.
     */
    public final HashMap<Long, Integer> lineIconResMap = new HashMap<Long, Integer>();

    /**
     * favoriteLineIds and defaultLineIds are filled once in onCreate with fixed line ids;
     * defaultLineIds holds every id in favoriteLineIds plus 1101 and 1602.
     */
    public final List<Long> favoriteLineIds = new ArrayList<Long>();

    public final List<Long> defaultLineIds = new ArrayList<Long>();


    public final HashMap<String, String> userSettings = new HashMap<String, String>();

    public final List<QuickContent> quickContents = new ArrayList<QuickContent>();

    public final List<RoutePagerDetail> routePagerDetails = new ArrayList<RoutePagerDetail>();

    public final Map<Long, List<NamingCityRoute>> namingCityRoutes = new HashMap<Long, List<NamingCityRoute>>();

    public int unreadChatCount = 0;

    public Long lastOpenedCityId = null;

    public int pendingPushCount = 0;

    public String lastSearchKeyword = null;

    public int mapZoomLevel = 0;

    /**
     * 常用路线
     */
    public OftenRoutePlan oftenRoutePlan;

    /**
     * 用户绑定的第三方帐号
     */
    public final List<HZUser> bindList = new ArrayList<HZUser>();

    /**
     * 支付说明内容
     */
    public String payExplainContent;

    /**
     * 发送短信的PendingIntent请求码，每用一次加一
     */
    public int smsRequestCode = 0;

    /**
     * 聊天室显示方向，0表示未读取
     */
    public int chatRoomOrientation = 0;

    /**
     * 实时公交刷新时间，0表示未设置
     */
    public int rtBusRefreshTime = 0;

    /**
     * 是否已检查过新版本
     */
    public boolean versionChecked = false;

    /**
     * Non-null only while a receiver registered by registerTalkReceiver is active;
     * unregisterTalkReceiver sets it back to null after a successful unregister.
     */
    private TalkReceiver talkReceiver;

    /**
     * Returns the live static list, not a copy.
     */
    public static List<Integer> getRouteColors() {
        return routeColors;
    }

    /**
     * 注册（talk）广播接收器
     */
    final synchronized void registerTalkReceiver() {
        // Unregistering first means a successful call always leaves talkReceiver null, so the
        // branch below registers a fresh receiver on each call; if unregisterReceiver throws,
        // talkReceiver stays set and no new registration happens. The method is synchronized on
        // the application, so two threads cannot both register.
        unregisterTalkReceiver();
        LogUtil.logErrorSimple("BaseApplication", "### 注册JPush广播接收器   mTalkReceiver " + (talkReceiver == null ? "为空,重新注册" : "不为空，不再注册"));
        if (talkReceiver == null) {
            talkReceiver = new TalkReceiver(this);
            IntentFilter filter = new IntentFilter();
            // For ordered broadcasts a higher filter priority is served first; 1000 is the top of
            // the range apps are meant to use.
            filter.setPriority(1000);
            filter.addAction("cn.jpush.android.intent.REGISTRATION");
            filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
            // An intent matches only if each of its categories is listed in the filter, so JPush
            // intents that carry the package name as a category need this line.
            filter.addCategory("com.bravavex.app");
            registerReceiver(talkReceiver, filter);
            LogUtil.logErrorSimple("BaseApplication", "### 开始监听JPush广播信息...");
        }
    }

    /**
     * Loads the current user's recent chats and copies each unread count into unreadCountByUser.
     * If userInfo is null, the NullPointerException lands in the catch and is logged. If the list
     * is null or empty the old counts stay, because the map is cleared only when there is data to
     * replace it.
     */
    final void refreshUnreadCounts() {
        try {
            RecentChatDao recentChatDao = new RecentChatDao(AppDatabaseHelper.getInstance(this));
            List<RecentChat> list = recentChatDao.listByUser(userInfo.getUserId());
            if (!CollectionUtils.isEmpty(list)) {
                unreadCountByUser.clear();
                for (RecentChat recentChat : list) {
                    unreadCountByUser.put(recentChat.getWithUdid(), recentChat.getUnReadNumber());
                }
            }
        } catch (Exception e) {
            LogUtil.logError("BaseApplication", "", e);
        }
    }

    /**
     * Finds this process's name by matching the current pid against the running app processes, and
     * returns null when no entry matches; onCreate uses it to tell the main process from the
     * others.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }

        return null;
    }

    /**
     * For each given city it scans the full list for the first entry with an equal code and copies
     * three fields into it, changing the caller's objects in place. Cities with no match are left
     * as they are, and nothing happens when the full list is empty. With 3 given cities and 100
     * known ones, it makes at most 300 code comparisons.
     */
    private void mergeCityDetails(List<RouteCity> cities) {
        List<RouteCity> allRouteCities = getAllRouteCities();
        if (!CollectionUtils.isEmpty(allRouteCities)) {
            for (RouteCity rc : cities) {
                for (RouteCity rci : allRouteCities) {
                    if (rc.getCode().equals(rci.getCode())) {
                        rc.setPinyin(rci.getPinyin());
                        rc.setFatherCode(rci.getFatherCode());
                        rc.setCityType(rci.getCityType());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fixed line id table; ids not listed here give null from get.
     */
    private void initLineIconResMap() {
        lineIconResMap.put(1101L, 309);
        lineIconResMap.put(1102L, 309);
        lineIconResMap.put(1103L, 309);
        lineIconResMap.put(1301L, 309);
        lineIconResMap.put(1303L, 504);
        lineIconResMap.put(1306L, 508);
        lineIconResMap.put(1601L, 309);
        lineIconResMap.put(1602L, 309);
        lineIconResMap.put(1604L, 309);
        lineIconResMap.put(1605L, 216);
        lineIconResMap.put(1606L, 103);
        lineIconResMap.put(1702L, 112);
        lineIconResMap.put(1712L, 126);
        lineIconResMap.put(1801L, 309);
        lineIconResMap.put(1901L, 309);
        lineIconResMap.put(1906L, 158);
        lineIconResMap.put(2101L, 511);
        lineIconResMap.put(2603L, 112);
        lineIconResMap.put(3013L, 115);
    }

    /**
     * 线路地图默认颜色
     */
    private void initRouteColors() {
        // Each value is a 32-bit ARGB int, as Android colour ints are, and the leading FF byte
        // makes it fully opaque; ten entries in a fixed order.
        routeColors.add(0xFF00BFFF);
        routeColors.add(0xFFFF0000);
        routeColors.add(0xFF4169E1);
        routeColors.add(0xFF7B68EE);
        routeColors.add(0xFF006400);
        routeColors.add(0xFFBB3D00);
        routeColors.add(0xFF87CEFA);
        routeColors.add(0xFFDA70D6);
        routeColors.add(0xFF96BEFC);
        routeColors.add(0xFFF187B8);
    }

    /**
     * 初始化路况标签和图标
     */
    private void initConditionConstants() {
        // Each report type gets a label map built from a numbered option set; conditionIcons below
        // uses the same option numbers for its drawables.
        Map<Integer, String> conditionMap = new HashMap<Integer, String>();
        conditionMap.put(1, "拥堵");
        conditionMap.put(2, "缓行");
        conditionMap.put(3, "畅通");
        conditionLabels.put(ReportType.CONDITION.getCode(), conditionMap);

        Map<Integer, String> seatMap = new HashMap<Integer, String>();
        seatMap.put(1, "拥挤");
        seatMap.put(2, "无座");
        seatMap.put(3, "有座");
        seatMap.put(4, "挤都挤不上");
        conditionLabels.put(ReportType.SEAT.getCode(), seatMap);

        Map<Integer, String> sanitationMap = new HashMap<Integer, String>();
        sanitationMap.put(1, "脏");
        sanitationMap.put(2, "一般");
        sanitationMap.put(3, "干净");
        conditionLabels.put(ReportType.SANITATION.getCode(), sanitationMap);

        Map<Integer, String> serviceMap = new HashMap<Integer, String>();
        serviceMap.put(1, "差");
        serviceMap.put(2, "一般");
        serviceMap.put(3, "好");
        conditionLabels.put(ReportType.SERVICE.getCode(), serviceMap);

        Map<Integer, String> arriveTimeMap = new HashMap<Integer, String>();
        arriveTimeMap.put(1, "准点到站");
        arriveTimeMap.put(2, "延迟到站");
        arriveTimeMap.put(3, "实际有车,界面无车");
        arriveTimeMap.put(4, "界面有车,实际无车");
        arriveTimeMap.put(5, "一直显示未发车");
        arriveTimeMap.put(6, "其它问题");
        arriveTimeMap.put(7, "提前到站");
        conditionLabels.put(ReportType.ARRIVE_TIME.getCode(), arriveTimeMap);

        Map<Integer, Integer> conditionIconMap = new HashMap<Integer, Integer>();
        conditionIconMap.put(1, R.drawable.congest_icon_bad);
        conditionIconMap.put(2, R.drawable.congest_icon_normal);
        conditionIconMap.put(3, R.drawable.congest_icon_good);
        conditionIcons.put(ReportType.CONDITION.getCode(), conditionIconMap);

        Map<Integer, Integer> seatIconMap = new HashMap<Integer, Integer>();
        seatIconMap.put(1, R.drawable.seat_icon_bad);
        seatIconMap.put(2, R.drawable.seat_icon_normal);
        seatIconMap.put(3, R.drawable.seat_icon_good);
        seatIconMap.put(4, R.drawable.seat_icon_never);
        conditionIcons.put(ReportType.SEAT.getCode(), seatIconMap);

        Map<Integer, Integer> sanitationIconMap = new HashMap<Integer, Integer>();
        sanitationIconMap.put(1, R.drawable.sanitation_icon_bad);
        sanitationIconMap.put(2, R.drawable.sanitation_icon_normal);
        sanitationIconMap.put(3, R.drawable.sanitation_icon_good);
        conditionIcons.put(ReportType.SANITATION.getCode(), sanitationIconMap);

        Map<Integer, Integer> serviceIconMap = new HashMap<Integer, Integer>();
        serviceIconMap.put(1, R.drawable.service_icon_bad);
        serviceIconMap.put(2, R.drawable.service_icon_normal);
        serviceIconMap.put(3, R.drawable.service_icon_good);
        conditionIcons.put(ReportType.SERVICE.getCode(), serviceIconMap);

        // Every arrival-time option maps to the same drawable.
        Map<Integer, Integer> arriveTimeIconMap = new HashMap<Integer, Integer>();
        arriveTimeIconMap.put(1, R.drawable.arrival_time_normal);
        arriveTimeIconMap.put(2, R.drawable.arrival_time_normal);
        arriveTimeIconMap.put(3, R.drawable.arrival_time_normal);
        arriveTimeIconMap.put(4, R.drawable.arrival_time_normal);
        arriveTimeIconMap.put(5, R.drawable.arrival_time_normal);
        arriveTimeIconMap.put(6, R.drawable.arrival_time_normal);
        arriveTimeIconMap.put(7, R.drawable.arrival_time_normal);
        arriveTimeIconMap.put(8, R.drawable.arrival_time_normal);
        arriveTimeIconMap.put(9, R.drawable.arrival_time_normal);
        conditionIcons.put(ReportType.ARRIVE_TIME.getCode(), arriveTimeIconMap);

        // ROUTE_ERROR and REPORT_POLICE get an icon map only, so conditionLabels.get with their
        // codes returns null.
        Map<Integer, Integer> routeError = new HashMap<Integer, Integer>();
        routeError.put(1, R.drawable.route_error_toggle);
        conditionIcons.put(ReportType.ROUTE_ERROR.getCode(), routeError);

        Map<Integer, Integer> reportPolice = new HashMap<Integer, Integer>();
        reportPolice.put(1, R.drawable.report_police_toggle);
        conditionIcons.put(ReportType.REPORT_POLICE.getCode(), reportPolice);
    }

    /**
     * Builds a new list of twelve entries, each holding an id from 1 to 12, a name and two ints.
     * In the tenth entry the first int (1222) is larger than the second (119), so code that
     * compares a value against an entry cannot assume the first bound is the smaller one.
     */
    private void initConstellations() {
        constellations = new ArrayList<ConstellationVO>();

        constellations.add(new ConstellationVO(1, "白羊座", 321, 419));
        constellations.add(new ConstellationVO(2, "金牛座", 420, 520));
        constellations.add(new ConstellationVO(3, "双子座", 521, 621));
        constellations.add(new ConstellationVO(4, "巨蟹座", 622, 722));
        constellations.add(new ConstellationVO(5, "狮子座", 723, 822));
        constellations.add(new ConstellationVO(6, "处女座", 823, 922));
        constellations.add(new ConstellationVO(7, "天秤座", 923, 1023));
        constellations.add(new ConstellationVO(8, "天蝎座", 1024, 1121));
        constellations.add(new ConstellationVO(9, "射手座", 1122, 1221));
        constellations.add(new ConstellationVO(10, "摩羯座", 1222, 119));
        constellations.add(new ConstellationVO(11, "水瓶座", 120, 218));
        constellations.add(new ConstellationVO(12, "双鱼座", 219, 320));
    }

    /**
     * Builds a new list of ten items with codes 1 to 10 in list order.
     */
    private void initEducationItems() {
        educationItems = new ArrayList<Item>();

        educationItems.add(new Item(1, "小学"));
        educationItems.add(new Item(2, "初中"));
        educationItems.add(new Item(3, "高中"));
        educationItems.add(new Item(4, "技校"));
        educationItems.add(new Item(5, "中专"));
        educationItems.add(new Item(6, "大专"));
        educationItems.add(new Item(7, "本科"));
        educationItems.add(new Item(8, "硕士"));
        educationItems.add(new Item(9, "博士"));
        educationItems.add(new Item(10, "博士后"));
    }

    /**
     * 初始化交通方式
     */
    @SuppressLint("UseSparseArrays")
    private void initTrafficWays() {
        // Builds a new list in a fixed order: subway, bus, train, tram, long distance. Each entry
        // pairs a TravelWay code with a label read from string resources, and all five share the
        // same background drawable.
        trafficWays = new ArrayList<TrafficWay>();

        TrafficWay ttw1 = new TrafficWay(TravelWay.SUBWAY.getCode(), getString(R.string.traffic_way_metro), R.drawable.selector_travel_item_subway, R.drawable.bg_traffic_way_normal, R.drawable.selector_travel_item_subway);
        trafficWays.add(ttw1);

        TrafficWay ttw2 = new TrafficWay(TravelWay.BUS.getCode(), getString(R.string.traffic_way_bus), R.drawable.selector_travel_item_bus, R.drawable.bg_traffic_way_normal, R.drawable.selector_travel_item_bus);
        trafficWays.add(ttw2);

        TrafficWay ttw3 = new TrafficWay(TravelWay.TRAIN.getCode(), getString(R.string.traffic_way_train), R.drawable.selector_travel_item_train, R.drawable.bg_traffic_way_normal, R.drawable.selector_travel_item_train);
        trafficWays.add(ttw3);

        TrafficWay ttw4 = new TrafficWay(TravelWay.TRAM.getCode(), getString(R.string.traffic_way_tram), R.drawable.selector_travel_item_tram, R.drawable.bg_traffic_way_normal, R.drawable.selector_travel_item_tram);
        trafficWays.add(ttw4);

        TrafficWay ttw5 = new TrafficWay(TravelWay.LONG_DISTANCE.getCode(), getString(R.string.traffic_way_haul), R.drawable.selector_travel_item_haul, R.drawable.bg_traffic_way_normal, R.drawable.selector_travel_item_haul);
        trafficWays.add(ttw5);
    }

    /**
     * finish所有activity
     */
    public void finishAllActivities() {
        // Skips null and already-finishing entries and catches errors one activity at a time, so
        // one failure does not stop the rest. finish() only schedules destruction, so popActivity
        // calls made later from those activities find the stack already cleared and change
        // nothing.
        if (!CollectionUtils.isEmpty(activityStack)) {
            for (Activity activity : activityStack) {
                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        LogUtil.logError("BaseApplication", "", e);
                    }
                }
            }
            activityStack.clear();
        }
    }

    public void setDeviceDpi(int deviceDpi) {
        this.deviceDpi = deviceDpi;
    }

    /**
     * 将activity压入栈
     */
    public void pushActivity(Activity activity) {
        // No duplicate check: pushing the same activity twice keeps two entries, and popActivity
        // removes only the first of them.
        activityStack.add(activity);
    }

    /**
     * 注册推送标签
     */
    public void registerPushTag(BaseApplication application) {
        // Goes ahead only when the given application, its user and a non-blank user id are all
        // present; each accepted call starts a new PushTagThread.
        if (application == null || application.getUserInfo() == null || StringUtils.isBlank(application.getUserInfo().getUserId()))
            LogUtil.logErrorSimple("BaseApplication", "用户ID为空，不能注册推送标签...");
        else
            new PushTagThread(this, application).start();
    }

    public void setUserInfo(UserMainInfoVO userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 只保留一个指定类型的activity，其余的activity全部finish
     */
    public void keepSingleActivity(Class<? extends Activity> cls) {
        // Walks from the newest entry down. The first live instance of cls it meets is kept, every
        // other live instance of cls and every live activity of another type is finished, and the
        // stack is then rebuilt with the kept activity alone. Example with cls A and stack [A1, B,
        // A2, C]: C is finished, A2 is kept, B is finished, A1 is the second A and is finished, so
        // the result is [A2]. Entries already finishing are dropped without being counted.
        if (!CollectionUtils.isEmpty(activityStack)) {
            int count = 0;
            Activity activity;
            Activity sa = null;
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                activity = activityStack.get(i);
                if (activity != null && !activity.isFinishing()) {
                    if (cls.isInstance(activity)) {
                        if (++count > 1) {
                            activity.finish();
                        } else {
                            sa = activity;
                        }
                    } else {
                        activity.finish();
                    }
                }
            }
            activityStack.clear();
            activityStack.add(sa);
        }
    }

    /**
     * 将多个相同类型的activity收敛到一定的数量(从栈顶开始保留)
     */
    public void finishExcessActivities(Class<? extends Activity> cls, int keepCount) {
        // Keeps the keepCount newest live instances of cls and finishes older ones, leaving them
        // in the stack until popActivity removes them. Example with keepCount 2 and stack [A1, B,
        // A2, A3]: A3 counts 1, A2 counts 2, A1 counts 3 and is finished. A keepCount of 0
        // finishes every instance.
        if (!CollectionUtils.isEmpty(activityStack)) {
            int count = 0;
            Activity activity;
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                activity = activityStack.get(i);
                if (activity != null && !activity.isFinishing() && cls.isInstance(activity)) {
                    if (++count > keepCount) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Ignores null or empty input and keeps the old selection. Otherwise it fills the given cities
     * with details from the full list and then replaces the stored list with them.
     */
    public void setSelectedRouteCities(List<RouteCity> routeCities) {
        if (!CollectionUtils.isEmpty(routeCities)) {
            mergeCityDetails(routeCities);
            this.selectedRouteCities.clear();
            this.selectedRouteCities.addAll(routeCities);
        }
    }

    /**
     * putAll replaces a type already present and adds new ones; null or empty input changes
     * nothing.
     */
    public void addDictionaries(Map<String, List<Dictionary>> subDictionaries) {
        if (!CollectionUtils.isEmpty(subDictionaries)) {
            this.dictionaries.putAll(subDictionaries);
        }
    }

    public void setSoundEnabled(boolean isSound) {
        this.isSoundEnabled = isSound;
    }

    /**
     * PreferenceManager.init has to run before the static get and save calls. When no guest id is
     * stored, a new UUID and a nickname made of the guest prefix and a four-digit number are
     * created and saved, so later launches reuse the same guest. The keys are used exactly as
     * written here.
     */
    public void initDefaultUser() {
        PreferenceManager.init(this);
        String defaultUserId = PreferenceManager.getString("DEFAULE_USER_ID", ""),
                defaultUserNickName = PreferenceManager.getString("DEFAULE_USER_NICKNAME", "");

        if (StringUtils.isBlank(defaultUserId)) {
            defaultUserId = CommonUtil.generateUuid();
            defaultUserNickName = "游客" + StringUtils.randomInt(1000, 9999);
            PreferenceManager.saveString("DEFAULE_USER_ID", defaultUserId);
            PreferenceManager.saveString("DEFAULE_USER_NICKNAME", defaultUserNickName);
        }

        UserMainInfoVO userMainInfoVO = new UserMainInfoVO();
        userMainInfoVO.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
        userMainInfoVO.setUserId(defaultUserId);
        userMainInfoVO.setNickName(defaultUserNickName);

        setUserInfo(userMainInfoVO);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * 从栈中退出activity
     */
    public void popActivity(Activity activity) {
        // LinkedList.remove drops only the first equal entry, and does nothing when the activity
        // is absent.
        activityStack.remove(activity);
    }

    /**
     * 注册用户别名
     */
    public void registerUserAlias(UserMainInfoVO userMainInfo) {
        // A null user or a blank id only logs; otherwise each call starts a new
        // AliasRegisterThread with the id.
        if (userMainInfo == null) {
            LogUtil.logErrorSimple("BaseApplication", "用户ID为空，不能注册用户别名...");
        } else {
            String userId = userMainInfo.getUserId();
            if (StringUtils.isBlank(userId))
                LogUtil.logErrorSimple("BaseApplication", "用户ID为空，不能注册用户别名...");
            else
                new AliasRegisterThread(this, userId).start();
        }
    }

    /**
     * Null or empty input keeps the current list; otherwise the contents are replaced.
     */
    public void setAllRouteCities(List<RouteCity> routeCities) {
        if (!CollectionUtils.isEmpty(routeCities)) {
            allRouteCities.clear();
            allRouteCities.addAll(routeCities);
        }
    }

    /**
     * Same rule: null or empty input keeps the previous strings.
     */
    public void setDictionaryStrings(Map<String, String> dictionaryStrings) {
        if (!CollectionUtils.isEmpty(dictionaryStrings)) {
            this.dictionaryStrings.clear();
            this.dictionaryStrings.putAll(dictionaryStrings);
        }
    }

    public void setVibrateEnabled(boolean isVibrate) {
        this.isVibrateEnabled = isVibrate;
    }

    public UserMainInfoVO getUserInfo() {
        return userInfo;
    }

    /** 当前用户（同 getUserInfo） */
    public UserMainInfoVO getCurrentUser() {
        return getUserInfo();
    }

    public UserMainInfoVO getCurrUser() {
        return getUserInfo();
    }

    public UserMainInfoVO getLoginUser() {
        return getUserInfo();
    }

    public UserMainInfoVO getUserMainInfo() {
        return getUserInfo();
    }

    public void setCurrUser(UserMainInfoVO userInfo) {
        setUserInfo(userInfo);
    }

    /**
     * 初始化用户：没有用户时使用游客
     */
    public void initUserInfo(UserMainInfoVO userInfo) {
        // A null user or one with a blank id falls back to the stored or newly created guest.
        if (userInfo == null || StringUtils.isBlank(userInfo.getUserId())) {
            initDefaultUser();
        } else {
            setUserInfo(userInfo);
        }
    }

    /**
     * 保存用户信息到内存和本地数据库
     */
    public void saveUserInfo(UserMainInfoVO userInfo) {
        // The user is stored in memory before the null check, so saveUserInfo(null) clears the
        // in-memory user without touching the database. A database failure is only logged, and the
        // in-memory value stays set.
        setUserInfo(userInfo);
        if (userInfo == null) {
            return;
        }
        try {
            new UserDAO(AppDatabaseHelper.getInstance(this)).saveUserInfo(userInfo);
        } catch (Exception e) {
            LogUtil.logError("BaseApplication", "", e);
        }
    }

    /**
     * 清除登录用户，回到游客
     */
    public void clearUserInfo() {
        resetUserSession();
    }

    /**
     * 用户就绪后注册推送别名和标签
     */
    public void initApplication(BaseApplication application) {
        // Alias first, then tag; both read the user from the given application, not from this one.
        registerUserAlias(application.getUserInfo());
        registerPushTag(application);
    }

    public void registerAlias(UserMainInfoVO userMainInfo) {
        registerUserAlias(userMainInfo);
    }

    /**
     * 内存不足时释放图片缓存
     */
    public void releaseMemory() {
        // Clears the six bitmap caches and the two static references but not pendingBitmapLoads,
        // so loads already running still finish. System.gc only asks the runtime to collect.
        bitmapCache.clear();
        thumbnailBitmapCache.clear();
        avatarBitmapCache.clear();
        iconBitmapCache.clear();
        photoBitmapCache.clear();
        pictureBitmapCache.clear();
        cachedBitmap = null;
        cachedBitmapAlt = null;
        System.gc();
    }

    /**
     * 退出应用：关闭所有界面和数据库，然后结束进程
     */
    public void exitApp() {
        // Order matters: activities are finished, then databases are closed, then the process is
        // killed; killProcess ends the process, so no code after it and no lifecycle callback such
        // as onTerminate runs.
        finishAllActivities();
        closeDatabases();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * 连接RONG CLOUD服务器
     */
    public void connectRongCloud(UserMainInfoVO userMainInfo) {
        // A null user or a blank id only logs; each accepted call starts a new RongConnectThread.
        if (userMainInfo == null)
            LogUtil.logErrorSimple("BaseApplication", "用户ID为空，不能连接融云...");
        else if (StringUtils.isBlank(userMainInfo.getUserId()))
            LogUtil.logErrorSimple("BaseApplication", "用户ID为空，不能连接融云...");
        else
            new RongConnectThread(this, userMainInfo).start();
    }

    /**
     * Unlike setAllRouteCities, these clear-first setters empty the collection when given null or
     * an empty one.
     */
    public void setRecentStationIds(List<Long> recentStationIds) {
        this.recentStationIds.clear();
        if (!CollectionUtils.isEmpty(recentStationIds)) {
            this.recentStationIds.addAll(recentStationIds);
        }
    }

    public void setBusPriorityMap(Map<Long, Integer> busPriorityMap) {
        this.busPriorityMap.clear();
        if (!CollectionUtils.isEmpty(busPriorityMap)) {
            this.busPriorityMap.putAll(busPriorityMap);
        }
    }

    /**
     * When the map is empty, this starts a LoadBaseDataTask on the shared executor and returns at
     * once with the still-empty map. Because addDictionaries merges into this same map object, a
     * caller holding the returned reference sees entries added later.
     */
    public Map<String, List<Dictionary>> getDictionaries() {
        if (CollectionUtils.isEmpty(dictionaries)) {
            LoadBaseDataTask loadBaseDataTask = new LoadBaseDataTask(this, this, 0);
            loadBaseDataTask.executeOnExecutor(TaskExecutors.EXECUTOR);
        }
        return dictionaries;
    }

    /**
     * 按类型取字典项；字典未加载时返回null，同时在后台开始加载
     */
    public List<Dictionary> getDictionaryList(DictionaryType type) {
        // Looks up by the type's code in the live map; see getDictionaries for the background
        // load.
        return getDictionaries().get(type.getCode());
    }

    public void setFavoriteStationIds(List<Long> favoriteStationIds) {
        this.favoriteStationIds.clear();
        if (!CollectionUtils.isEmpty(favoriteStationIds)) {
            this.favoriteStationIds.addAll(favoriteStationIds);
        }
    }

    public void setMetroPriorityMap(Map<Long, Integer> metroPriorityMap) {
        this.metroPriorityMap.clear();
        if (!CollectionUtils.isEmpty(metroPriorityMap)) {
            this.metroPriorityMap.putAll(metroPriorityMap);
        }
    }

    public List<RouteCity> getSelectedRouteCities() {
        return selectedRouteCities;
    }

    /**
     * The field is final and private; callers get the same list from getRtBusRefreshTimes.
     */
    public void setRtBusRefreshTimes(List<RTBusRefreshTimeVO> rtBusRefreshTimes) {
        this.rtBusRefreshTimes.clear();
        if (!CollectionUtils.isEmpty(rtBusRefreshTimes)) {
            this.rtBusRefreshTimes.addAll(rtBusRefreshTimes);
        }
    }

    public void setStationPriorityMap(Map<Long, Integer> stationPriorityMap) {
        this.stationPriorityMap.clear();
        if (!CollectionUtils.isEmpty(stationPriorityMap)) {
            this.stationPriorityMap.putAll(stationPriorityMap);
        }
    }

    public List<RouteCity> getAllRouteCities() {
        return allRouteCities;
    }

    public void setCollectedLineIds(List<Long> collectedLineIds) {
        this.collectedLineIds.clear();
        if (!CollectionUtils.isEmpty(collectedLineIds)) {
            this.collectedLineIds.addAll(collectedLineIds);
        }
    }

    public void setLinePriorityMap(Map<Long, Integer> linePriorityMap) {
        this.linePriorityMap.clear();
        if (!CollectionUtils.isEmpty(linePriorityMap)) {
            this.linePriorityMap.putAll(linePriorityMap);
        }
    }

    public Map<String, String> getDictionaryStrings() {
        return dictionaryStrings;
    }

    /**
     * Null input is ignored, but an empty list clears the stored contents.
     */
    public void setQuickContents(List<QuickContent> quickContents) {
        if (quickContents == null) {
            return;
        }
        this.quickContents.clear();
        this.quickContents.addAll(quickContents);
    }

    public void setTransferPriorityMap(Map<Long, Integer> transferPriorityMap) {
        this.transferPriorityMap.clear();
        if (!CollectionUtils.isEmpty(transferPriorityMap)) {
            this.transferPriorityMap.putAll(transferPriorityMap);
        }
    }

    /**
     * Clears versionCodes and versionInfos only; pendingVersionInfos and versionChecked stay as
     * they are.
     */
    public void clearVersionCache() {
        versionCodes.clear();
        versionInfos.clear();
    }

    public void setStationNameMap(Map<Long, String> stationNameMap) {
        this.stationNameMap.clear();
        if (!CollectionUtils.isEmpty(stationNameMap)) {
            this.stationNameMap.putAll(stationNameMap);
        }
    }

    /**
     * Ends a login: it removes the stored up/down record for the current user id while userInfo is
     * still set, resets session flags and counters, clears session caches and finally installs the
     * guest user, so userInfo is never null once this returns. Real-time bus and metro caches,
     * dictionaries, route cities and the instance bitmap caches are kept.
     */
    public void resetUserSession() {

        if (userInfo != null) {
            PreferenceManager.removeUserUpDown(userInfo.getUserId());
        }

        isSessionReset = false;
        isLocationReady = false;
        isRtBusEnabled = false;
        isMetroEnabled = false;

        currentUpDownInfo = null;
        userInfo = null;
        // Replaced with an empty RouteDetail rather than null, so readers get a non-null object
        // after a reset.
        currentRouteDetail = new RouteDetail();
        routeDetailCache.clear();
        statusCodeMap.clear();
        unreadCountByUser.clear();
        trafficTypeItems.clear();
        fastPublishItemsByType.clear();
        lastUpdateTimes.clear();
        stationCodeMap.clear();
        unreadMapByUser.clear();
        busCardsByName.clear();
        shareLocations = null;
        isRouteSearching = false;
        busCardMap = null;
        cityPageIndex = 0;
        unreadChatCount = 0;
        loginStatus = 0;
        sessionToken = null;
        routePagerDetails.clear();
        cachedBitmap = null;
        cachedBitmapAlt = null;

        if (chatMessages != null)
            chatMessages.clear();
        if (visitors != null)
            visitors.clear();
        if (userInfoCache != null)
            userInfoCache.clear();
        routePagerDetails.clear();

        // Runs last so the guest takes the place of the user nulled above.
        initDefaultUser();
    }

    public void setStationAliasMap(Map<Long, String> stationAliasMap) {
        this.stationAliasMap.clear();
        if (!CollectionUtils.isEmpty(stationAliasMap)) {
            this.stationAliasMap.putAll(stationAliasMap);
        }
    }

    public List<RTBusRefreshTimeVO> getRtBusRefreshTimes() {
        return rtBusRefreshTimes;
    }

    public void setLineDescriptionMap(Map<Long, String> lineDescriptionMap) {
        this.lineDescriptionMap.clear();
        if (!CollectionUtils.isEmpty(lineDescriptionMap)) {
            this.lineDescriptionMap.putAll(lineDescriptionMap);
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; the catch logs it, and
     * talkReceiver then keeps its old value.
     */
    public void unregisterTalkReceiver() {
        try {
            LogUtil.logErrorSimple("BaseApplication", "取消JPush广播接收器  mTalkReceiver " + (talkReceiver == null ? "空" : "不为空"));
            if (talkReceiver != null) {
                unregisterReceiver(talkReceiver);
                talkReceiver = null;
            }
        } catch (Exception e) {
            LogUtil.logError("BaseApplication", "", e);
        }
    }

    public boolean isSoundEnabled() {
        return this.isSoundEnabled;
    }

    public boolean isVibrateEnabled() {
        return this.isVibrateEnabled;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * All six closes share one try, so an exception from one skips every close after it.
     */
    public void closeDatabases() {
        LogUtil.logInfo("BaseApplication", "关闭DB连接");
        try {
            AppDatabaseHelper.closeInstance();
            CommonDBHelper.closeDb();
            MetroDBHelper.closeAll();
            BusDBHelper.closeAll();
            TramDBHelper.closeDb();
            TrainDBHelper.closeDb();
        } catch (Exception e) {
            LogUtil.logError("BaseApplication", "", e);
        }
    }

    /**
     * Empty hook; a subclass can override it.
     */
    public void onAppReady() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logInfo("BaseApplication", "onCreate...");
        // Start time, used only for the duration logged at the end of onCreate.
        long time = System.currentTimeMillis();
        // Installed first, before the SDK setup below.
        CrashHandler carshHandler = CrashHandler.getInstance();
        carshHandler.init(getApplicationContext(), this);

        // Stores the package version code in AppConfig for other code to read.
        AppConfig.version = CommonUtil.getVersionInfo(this).getCode();
        // Called in every process of the app, since onCreate runs once in each process.
        SDKInitializer.initialize(this);
        JPushInterface.resumePush(this);
        // Android runs Application.onCreate in each of the app's processes, so the IM client is
        // set up only in the main process and in io.rong.push. If the process name is not found,
        // getCurrentProcessName returns null and both comparisons are false.
        if (getApplicationInfo().packageName.equals(getCurrentProcessName(getApplicationContext())) || "io.rong.push".equals(getCurrentProcessName(getApplicationContext()))) {
            RongIMClient.init(this);
            if (getApplicationInfo().packageName.equals(getCurrentProcessName(getApplicationContext()))) {
                try {
                    // If registering the message type throws AnnotationNotFoundException, the two
                    // listeners after it in the same try are not set; the exception is only
                    // printed.
                    RongIMClient.registerMessageType(ChatMessage.class);
                    RongIMClient.setOnReceiveMessageListener(new ChatRoomReceiver(BaseApplication.this.getApplicationContext()));
                    RongIMClient.setConnectionStatusListener(new ConnectionStatusHandler(this));
                } catch (AnnotationNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // These tables are filled in every process. routeColors is static, and onCreate runs once
        // per process, so it is not filled twice.
        initTrafficWays();
        initConstellations();
        initEducationItems();
        initConditionConstants();
        initRouteColors();
        initLineIconResMap();
        initFavoriteLineIds();
        initDefaultLineIds();
        LogUtil.logInfo("BaseApplication", "onCreate End 耗时：" + (System.currentTimeMillis() - time));
    }

    /**
     * Twenty fixed line ids, appended in this order with no duplicate check.
     */
    private void initFavoriteLineIds() {
        favoriteLineIds.add(1601L);
        favoriteLineIds.add(1603L);
        favoriteLineIds.add(1604L);
        favoriteLineIds.add(1605L);
        favoriteLineIds.add(1606L);
        favoriteLineIds.add(1607L);
        favoriteLineIds.add(1608L);
        favoriteLineIds.add(1609L);
        favoriteLineIds.add(1610L);
        favoriteLineIds.add(1611L);
        favoriteLineIds.add(1612L);
        favoriteLineIds.add(1613L);
        favoriteLineIds.add(1614L);
        favoriteLineIds.add(1615L);
        favoriteLineIds.add(1616L);
        favoriteLineIds.add(1618L);
        favoriteLineIds.add(1619L);
        favoriteLineIds.add(1625L);
        favoriteLineIds.add(1628L);
        favoriteLineIds.add(1633L);
    }

    private void initDefaultLineIds() {
        // Twenty-two ids: those in favoriteLineIds plus 1101 and 1602.
        defaultLineIds.add(1101L);
        defaultLineIds.add(1601L);
        defaultLineIds.add(1602L);
        defaultLineIds.add(1603L);
        defaultLineIds.add(1604L);
        defaultLineIds.add(1605L);
        defaultLineIds.add(1606L);
        defaultLineIds.add(1607L);
        defaultLineIds.add(1608L);
        defaultLineIds.add(1609L);
        defaultLineIds.add(1610L);
        defaultLineIds.add(1611L);
        defaultLineIds.add(1612L);
        defaultLineIds.add(1613L);
        defaultLineIds.add(1614L);
        defaultLineIds.add(1615L);
        defaultLineIds.add(1616L);
        defaultLineIds.add(1618L);
        defaultLineIds.add(1619L);
        defaultLineIds.add(1625L);
        defaultLineIds.add(1628L);
        defaultLineIds.add(1633L);
    }

    @Override
    public void onLowMemory() {
        // Closes the database helpers but does not call releaseMemory, so the bitmap caches are
        // kept.
        LogUtil.logInfo("BaseApplication", "onLowMemory 释放 已经没有后台进程");
        closeDatabases();
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // The platform does not call onTerminate on real devices, so this close cannot be counted
        // on; exitApp and onLowMemory close the databases as well.
        LogUtil.logInfo("BaseApplication", "onTerminate 终止应用程序");
        closeDatabases();
        super.onTerminate();
    }

}
