/*
 * Obtains the device's location through the Baidu LocationClient and reports the outcome as one of
 * the RESULT_ codes to a single ResultListener. location() rejects the request when no network is
 * available. It answers from baseApplication.userLocation when that fix is recent enough, and
 * fails when a permission check reports anything missing; only then does it start the client. The
 * fix comes back in MyLocationListener, which stops the client, turns the fix into a City, stores
 * it on baseApplication and in the cache, may register push tags, reports OK or CITYERROR and
 * starts a background save. Each call to location() replaces the listener and request code used by
 * every later report.
 */
package com.bravavex.app.ui.routeset.help;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.service.data.CityService;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task2.SaveLocationInfoTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.gaode.BaiduLocationLogger;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.permission.PermissionUtil;

import java.util.ArrayList;
import com.bravavex.app.R;

/**
 * 处理定位
 * */
public class LocationHelp {

    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 125;
    /**
     * Result codes passed as resultCode to the listener. RESULT_CACHE means the stored fix was
     * reused without a new request; RESULT_CITYERROR means the located city differs from the
     * chosen city.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CACHE = 2;
    public static final int RESULT_CITYERROR = 3;
    public static final int RESULT_CANCEL = 4;
    public static final int RESULT_NETWORK_ERROR = 5;

    /**
     * Kept from the latest location() call and handed to the logger and the save task when the fix
     * arrives.
     */
    ActionType locationType;
    private static final String TAG = "LocationHelp";
    private RouteCityLookup cityHelp;
    LoadingDialog locLoadingDialog;
    private CityService cityService;
    /**
     * Listener and request code come from the latest location() call and locationCallBack reports
     * to them, so a fix from an earlier request is reported to the newest listener.
     */
    private ResultListener<Object> backListener;
    private int reqCode;
    LocationClient mLocationClient = null;
    Activity activity;
    Context context;
    BaseApplication baseApplication;

    /**
     * Creates the client on the application context, registers one listener for fixes and applies
     * the option built from the string resource; the activity is kept for the dialog and city
     * lookups.
     */
    public LocationHelp (Activity activity, BaseApplication baseApplication) {
        this.activity = activity;
        this.baseApplication = baseApplication;
        LogUtil.logErrorSimple(TAG,"Activity 初始化..."+Thread.currentThread().getId()+"   "+Thread.currentThread().getName());
        mLocationClient = new LocationClient(activity.getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(new MyLocationListener());   //注册监听函数
        mLocationClient.setLocOption(LocationUtil.createLocationOption(R.string.create_location_option_011a));
    }

    /**
     * Variant for callers without an Activity: activity stays null, so every place that needs a
     * Context falls back to this context. The flag argument is not read.
     */
    public LocationHelp (Context context, BaseApplication baseApplication, int flag) {
        this.context = context;
        this.baseApplication = baseApplication;
        LogUtil.logErrorSimple(TAG,"Context 初始化..."+Thread.currentThread().getId()+"   "+Thread.currentThread().getName());
        mLocationClient = new LocationClient(context.getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(new MyLocationListener());   //注册监听函数
        mLocationClient.setLocOption(LocationUtil.createLocationOption(R.string.create_location_option_011a));
    }

    /**
     * True when the located city matches the chosen one by name, and also when userLocation or
     * currentCity is absent. A mismatch is therefore reported only when both exist and the names
     * differ; currentCity needs a non-null name in that case.
     */
    final boolean checkCurrCityIsChooseCity () {
        if(baseApplication.userLocation == null || baseApplication.currentCity == null || baseApplication.currentCity.getCityName().equals(baseApplication.userLocation.getCurrCityName())) {
            return true;
        }
        return false;
    }

    /**
     * Built on first use, on the activity if there is one, else on the context; onDestory releases
     * it.
     */
    private RouteCityLookup getCityHelp() {
        if(cityHelp == null) {
            Context useContext = activity;
            if(activity == null) {
                useContext = context;
            }
            cityHelp = new RouteCityLookup(useContext, baseApplication);
        }
        return cityHelp;
    }

    private CityService getCityService() {
        if(cityService == null) {
            cityService = new CityService(baseApplication);
        }
        return cityService;
    }

    /**
     * Reports only the code, with data null, and does nothing when no listener is set.
     */
    final void locationCallBack (int result) {
        if(backListener != null) {
            backListener.onResult(reqCode, result, null);
        }
    }

    /**
     * 检测上一次的定位信息是否在 inSecs 秒内
     * */
    public boolean checkBfLocationValid (int inSecs) {
        // A fix with longitude or latitude equal to 0 counts as none. Example: inSecs 60 and a fix
        // taken 30000 ms ago gives 30000 < 60000, so true; at 60000 ms or later it is false.
        UserLocation bfLoc = baseApplication.userLocation;
        if(bfLoc != null && bfLoc.getCurrLng() != 0 && bfLoc.getCurrLat() != 0) {
            if(System.currentTimeMillis() - bfLoc.getCurrLocTime() < (inSecs * 1000)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取上一次定位的城市信息
     * */
    public City getLastLocationCity () {
        // Returns null unless three lookups succeed: the stored city name is known to the route
        // city lookup, CityService finds a City for it, and the name without its region suffix
        // matches a RouteCity. That RouteCity's code and pinyin are then copied onto the returned
        // City. Exceptions are logged and also give null.
        City city = null;
        try {
            UserLocation bfLoc = baseApplication.userLocation;
            if(bfLoc != null && getCityHelp().hasCityNamed(bfLoc.getCurrCityName())) {
                City cacheCity = getCityService().findCity(bfLoc.getCurrCityName());
                if(cacheCity != null) {
                    RouteCity rCity = getCityHelp().findCityByName(StringUtils.removeRegionSuffix(cacheCity.getCityName()));
                    if(rCity != null) {
                        cacheCity.setCode(rCity.getCode());
                        cacheCity.setPinyin(rCity.getPinyin());
                        city = cacheCity;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
        return city;
    }

    /**
     * checkBfInSec is the age limit for reusing the stored fix, reqUpdate true skips the loading
     * dialog, and loadingMsg and canCancel configure that dialog. Every early exit reports before
     * returning; otherwise the result arrives later through MyLocationListener.
     */
    public void location (final ActionType actionType, int reqCode, int checkBfInSec, boolean reqUpdate, String loadingMsg, boolean canCancel, ResultListener<Object> listener) {
        this.backListener = listener;
        this.reqCode = reqCode;
        this.locationType = actionType;
        LogUtil.logErrorSimple(TAG,"===============================================           定位中          ================================================");

        // 1.检查网络
        Context useContext = activity;
        if(activity == null) {
            useContext = context;
        }
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(useContext);
        if (!isNetworkAvailable) {
            LogUtil.logErrorSimple(TAG,"没有可用的网络，定位失败...");
            locationCallBack(RESULT_NETWORK_ERROR);
            return;
        }

        // 2.如果在规定时间内，返回上一次定位的城市信息
        boolean isValidBfLoc = checkBfLocationValid(checkBfInSec);
        // A recent fix ends the request without starting the client: CACHE when it matches the
        // chosen city, CITYERROR when it does not.
        if(isValidBfLoc) {
            boolean isChangeCity = true;
            if(checkCurrCityIsChooseCity()) {
                isChangeCity = false;
            }
            if(isChangeCity) {
                locationCallBack(RESULT_CITYERROR);
            } else {
                locationCallBack(RESULT_CACHE);
            }
            return;
        }

        // 3.检查权限
        ArrayList<String> permissions = new ArrayList<String>();
        LogUtil.logErrorSimple(TAG, "==================  检查权限信息  ====================");
        if(!PermissionUtil.isPermissionGranted(useContext, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtil.logErrorSimple(TAG, "==================  没有 【储存卡】 权限  ====================");
        }
        if(!PermissionUtil.isPermissionGranted(useContext, permissions, Manifest.permission.READ_PHONE_STATE)) {
            LogUtil.logErrorSimple(TAG, "==================  没有 【读取设备信息】 权限  ====================");
        }
        if(!PermissionUtil.isPermissionGranted(useContext, permissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LogUtil.logErrorSimple(TAG, "==================  没有 【位置信息】 权限  ====================");
        }
        if(!PermissionUtil.isPermissionGranted(useContext, permissions, Manifest.permission.INTERNET)) {
            LogUtil.logErrorSimple(TAG, "==================  没有 【网络】 权限  ====================");
        }

        if(!CollectionUtils.isEmpty(permissions)) {
            LogUtil.logErrorSimple(TAG, "==================  没有权限  ====================");
            locationCallBack(RESULT_FAIL);
            return;
        }

        // Stops a client left running by an earlier request before starting again.
        if(mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

        if(!reqUpdate) {
            // The dialog is built only once and reused, so canCancel from the first call with
            // reqUpdate false stays in force for later calls. Cancelling stops the client and
            // reports RESULT_CANCEL to the current listener.
            if(locLoadingDialog == null) {
                locLoadingDialog = new LoadingDialog(useContext, canCancel, new ActionCallback() {
                    @Override
                    public void onComplete(int resultCode,Object data) {
                    }
                    public void onCancel(){
                        if (mLocationClient != null && mLocationClient.isStarted()){
                            mLocationClient.stop();
                        }
                        locationCallBack(RESULT_CANCEL);
                    }
                });
            }
            locLoadingDialog.showDialog(loadingMsg);
        }
        // The answer to this request comes back through MyLocationListener.onReceiveLocation.
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * Drops references so the Activity and application can be released; location() must not be
     * called afterwards, since the client is gone. A fix arriving later skips stop() because the
     * client is null, and nothing is reported because backListener is null.
     */
    public void onDestory () {
        try {
            activity = null;
            baseApplication = null;
            if(cityHelp != null) {
                cityHelp.release();
                cityHelp = null;
            }
            if(locLoadingDialog != null) {
                locLoadingDialog.destroy();
                locLoadingDialog = null;
            }
            backListener = null;
            cityService = null;
            mLocationClient = null;
            locationType = null;
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * Receives each fix requested by location() and runs the whole result path.
     */
    class MyLocationListener implements BDLocationListener {

        public void onReceivePoi(BDLocation loc) {}

        @Override
        public void onReceiveLocation(BDLocation loc) {
            try {
                // Each fix stops the client and closes the loading dialog before it is handled.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
                if(locLoadingDialog != null) {
                    locLoadingDialog.dismissWithMessage(null);
                }
                LogUtil.logInfo(TAG, "MyLocationListener 定位返回...");

                BaiduLocationLogger.logLocation(loc, locationType);

                // A missing fix, a fix with an empty city, or a City that cannot be built all
                // report RESULT_FAIL.
                if (loc != null && !TextUtils.isEmpty(loc.getCity())) {
                    City currCity = LocationUtil.buildCityFromLocation (loc, baseApplication);
                    if(currCity == null) {
                        locationCallBack(RESULT_FAIL);
                    } else {
                        Context useContext = activity;
                        if(activity == null) {
                            useContext = context;
                        }
                        LocationUtil.updateUserLocation(baseApplication, currCity);
                        try {
                            UserLocation userLocation = baseApplication.userLocation;
                            // A new lookup is built here rather than using the kept cityHelp. The
                            // code found for the suffix-stripped name, or null when no RouteCity
                            // matches, becomes the current code after the previous current code is
                            // moved into bfCityCode. The same code is set on the City that is
                            // cached and saved.
                            RouteCityLookup cHelp = new RouteCityLookup(useContext, baseApplication);
                            RouteCity rCity = cHelp.findCityByName(StringUtils.removeRegionSuffix(currCity.getCityName()));
                            Long cityCode = null;
                            if(rCity != null){
                                cityCode = rCity.getCode();
                            }
                            LogUtil.logInfo(TAG, "定位返回城市信息：" + currCity.getCityName() + "  " + cityCode + "  注册城市信息：" + baseApplication.lastOpenedCityId + "  " + baseApplication.pendingPushCount);
                            userLocation.setBfCityCode(userLocation.getCurrCityCode());
                            userLocation.setCurrCityCode(cityCode);
                            currCity.setCode(cityCode);
                            LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<< 定位返回的信息    " + currCity.toString() + " 定位时间  "+currCity.getLocationTime());
                            DataCacheUtil.saveCurrentCity(baseApplication, currCity);
                            // Push tags and alias are registered only for a known city code. That
                            // happens when no city id is recorded yet, or when the code differs
                            // from lastOpenedCityId and pendingPushCount is 0, since && binds
                            // tighter than ||.
                            if(cityCode != null && (baseApplication.lastOpenedCityId == null || !cityCode.equals(baseApplication.lastOpenedCityId) && baseApplication.pendingPushCount == 0)) {
                                baseApplication.registerPushTag(baseApplication);

                                baseApplication.registerAlias(baseApplication.getUserInfo());
                            }
                        } catch (Exception e) {
                            // Failures in this block are only logged; the result is still reported
                            // and the save task still runs.
                            LogUtil.logError(TAG, "", e);
                        }
                        // OK unless userLocation and currentCity both exist with different names,
                        // which gives CITYERROR; the same result is passed to the save task.
                        int result = RESULT_OK;
                        if(!checkCurrCityIsChooseCity()) {
                            result = RESULT_CITYERROR;
                        }
                        locationCallBack(result);
                        new SaveLocationInfoTask(useContext, baseApplication, currCity, locationType, result).executeOnExecutor(TaskExecutors.EXECUTOR);
                    }
                } else {
                    locationCallBack(RESULT_FAIL);
                }
            } catch (Exception e) {
                // Any exception outside the inner block reports RESULT_FAIL.
                LogUtil.logError(TAG, "", e);
                locationCallBack(RESULT_FAIL);
            }
        }

    }


}
