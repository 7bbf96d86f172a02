/*
 * Requests GPS fixes from the platform LocationManager as soon as it is built and reports them to
 * one ResultListener as UserLocation values in the map library's coordinate system. locate checks
 * whether the GPS provider is on, re-requests updates and passes the last known fix to
 * dispatchLocation. dispatchLocation converts the raw GPS latitude and longitude with
 * CoordinateConverter before calling back. Both listener objects are created with a reference to
 * this locator, and locate reports the package-visible locationStatus as the status. stopUpdates
 * undoes what startUpdates registers; in debug builds each dispatched result is also logged and
 * appended to a daily file.
 */
package com.bravavex.app.service.autolocation;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Environment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;

import java.text.DecimalFormat;

/**
 * Gps 定位
 *
 */
public class GpsLocator {
  /** 应用程序操作对象 */
  private BaseApplication app;
  /** 上下文对象 */
  private Context context;
  /** 位置管理器 */
  LocationManager locationManager;
  /** 定位结果回调 */
  ResultListener<UserLocation> callback;
  /** 定位状态 */
  int locationStatus = 1;
  /** 间隔时间 (毫秒) */
  private static int minTime = 1000 * 18;
  /** 间隔距离 (米) */
  private static int minDistance = 2;
  /** 地理位置条件 */
  private Criteria criteria = null;

  /**
   * 注册位置监听器
   */
  private final LocationListener locationListener = new GpsLocationListener(this);

  /**
   * GPS状态监听器
   */
  GpsStatus.Listener gpsStatusListener = new GpsStatusMonitor(this);

  /**
   * 创建并开始GPS位置更新监听
   *
   * @param context
   * @param app
   * @param callback
   */
  public GpsLocator(Context context, BaseApplication app,
      ResultListener<UserLocation> callback) {
    this.context = context;
    this.app = app;
    this.callback = callback;
    // Registration happens here, so building the locator already starts GPS updates; stopUpdates
    // is what releases the listeners again.
    this.startUpdates();
  }

  private void logGpsResult(Location location, int type, int status) {
    try{
      // Everything below is debug-only, and any exception is caught and logged so a logging
      // failure cannot stop dispatchLocation from calling back.
      if (AppConfig.DEBUG) {
        if(location == null){
          String logStr = DateUtils.nowDateTime() + " GPS 原始返回　结果为空     type:" + type + "  status:" + status;
          LogUtil.logErrorSimple("GPSLocationService", logStr); 
          writeGpsLog(logStr);
        }
        else{
          // Logs the raw GPS values before conversion, with six decimals: 116.4 is printed as
          // 116.400000.
          DecimalFormat df = new DecimalFormat("#.000000");
          StringBuffer strsb = new StringBuffer();
          strsb.append(" GPS 原始返回　type:" + type + "  status:" + status);  
          strsb.append("  " + DateUtils.formatDate(location.getTime(), "yyyy-MM-dd HH:mm:ss"));
          strsb.append(" GPS坐标：");
          strsb.append(df.format(location.getLongitude()));
          strsb.append("   ");
          strsb.append(df.format(location.getLatitude()));
          LogUtil.logErrorSimple("GPSLocationService", strsb.toString()); 
          // The current time is put in front only for the file copy, after the logcat line has
          // been written.
          strsb.insert(0, DateUtils.nowDateTime());
          writeGpsLog(strsb.toString());
        }
      }
    } catch(Exception e){
      LogUtil.logError("GPSLocationService", "", e);
    }
  }
  
  /**
   * 返回定位结果
   * 
   * @param location
   * @param type
   * @param status
   * @param listener
   */
  final void dispatchLocation(Location location, int type, int status,
      ResultListener<UserLocation> listener) {
    // With no listener nothing is logged or converted.
    if (null != listener) {
      try {
        int index = 0;
        while (location == null && index < 10) {
          locationManager.requestLocationUpdates(
              LocationManager.GPS_PROVIDER, minTime, minDistance,
              locationListener);
          index++;
        }
        // The map library works in its own coordinate system, so the raw GPS fix is converted
        // first; the fix time is still taken from the original Location.
        if (location != null) {
          logGpsResult(location, type, status);
          CoordinateConverter converter  = new CoordinateConverter();
          converter.from(CoordinateConverter.CoordType.GPS);
          converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
          LatLng lll = converter.convert();
          
          UserLocation lu = new UserLocation();
          lu.setCurrLat(lll.latitude);
          lu.setCurrLng(lll.longitude);
          lu.setCurrLocTime(location.getTime());
          listener.onResult(type, status, lu);
        } else {
          // A missing fix is still reported, as a null UserLocation with the caller's type and
          // status.
          logGpsResult(location, type, status);
          listener.onResult(type, status, null);
        }
      } catch (Exception ex) {
        // A failure anywhere, conversion included, ends in a null result so the caller still hears
        // back.
        LogUtil.logError("GPSLocationService", "", ex);
        listener.onResult(type, status, null);
      }
    }
  }
  
  /**
   * 写位置日志到SD卡
   *
   * @param logInfo
   */
  public static void writeGpsLog(String logInfo) {
    try {
      if (AppConfig.DEBUG) {

        // Appends to one text file per day, named from yyyyMMdd, in a location folder on external
        // storage; failures are only printed.
        FileUtils.appendLine(Environment.getExternalStorageDirectory() + "/bravavex/location/",
            "Loc_GPS_" + DateUtils.getNowFormatted("yyyyMMdd") + ".txt", true, logInfo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 开始GPS位置更新监听
   */
  private void startUpdates() {
    this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // GpsStatus listeners are refused from Android 12 (S) on for this target SDK.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) this.locationManager.addGpsStatusListener(gpsStatusListener);
    // Listens to the GPS provider directly, with a minimum of 18 seconds and 2 metres between
    // updates.
    this.locationManager.requestLocationUpdates(
        LocationManager.GPS_PROVIDER, minTime, minDistance,
        locationListener);
  }

  /**
   * 创建地理位置条件
   * 
   * @return
   */
  private Criteria createCriteria() {
    // Built once and kept in the field, so later locate calls reuse the same Criteria.
    if (criteria == null) {
      criteria = new Criteria();
      // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
      criteria.setAccuracy(android.location.Criteria.ACCURACY_FINE);
      // 设置是否要求速度
      criteria.setSpeedRequired(false);
      // 设置是否允许运营商收费
      criteria.setCostAllowed(false);
      // 设置是否需要方位信息
      criteria.setBearingRequired(false);
      // 设置是否需要海拔信息
      criteria.setAltitudeRequired(false);
      // 设置对电源的需求
      criteria.setPowerRequirement(Criteria.POWER_LOW);
    }
    return criteria;
  }

  /**
   * 停止地位信息刷新
   */
  public void stopUpdates() {
    // 关闭位置更新
    if (locationManager != null) {
      locationManager.removeUpdates(locationListener);
      // Removed under the same version check that startUpdates uses when adding it.
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) locationManager.removeGpsStatusListener(gpsStatusListener);
    }
  }

  /**
   * 判断GPS是否可用
   * 
   * @return
   */
  public boolean isGpsEnabled() {
    boolean isOpen = false;
    // Relies on locationManager having been set during construction; the answer is only logged and
    // returned, not stored.
    final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    if (!gpsEnabled) {
      LogUtil.logErrorSimple("GPSLocationService", "GPS 未开启。。。。。。");
    } else {
      LogUtil.logErrorSimple("GPSLocationService", "GPS 已开启。。。。。。");
      isOpen = true;
    }
    return isOpen;
  }

  /**
   * 定位
   */
  public void locate() {
    final boolean gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    if (!gpsEnabled) {
      LogUtil.logErrorSimple("GPSLocationService", "GPS未开启。。。。。。");
      // GPS switched off is reported at once as a null location with type 1 and status 0, and
      // status 0 is kept in locationStatus.
      locationStatus = 0;
      dispatchLocation(null, 1, 0,
          callback);
    } else {
      // Re-registers the GPS listener, then reads the cached fix of the best enabled provider
      // matching createCriteria, which need not be GPS; a null fix is reported as a null location.
      this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance,
          locationListener);
      final String bestProvider = this.locationManager.getBestProvider(createCriteria(), true);
      Location location = this.locationManager.getLastKnownLocation(bestProvider);
      dispatchLocation(location, 1, this.locationStatus, callback);
    }
  }
}
