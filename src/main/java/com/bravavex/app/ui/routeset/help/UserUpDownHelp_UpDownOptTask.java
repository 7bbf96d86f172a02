/*
 * Performs a boarding or leaving action for the current user in the background, chosen by
 * help.confirmReqType. REQ_TYPE_DOWN_CLICK ends the stored ride. Every other type boards
 * currRoute, first cancelling an existing ride when the user is already on another one. Each path
 * builds a UserUpDownVO, submits it through UserUpDownTask on the shared executor, adjusts the
 * cached route's rider counts and the cached ride, and restarts the location service (mode 1 after
 * boarding, 2 after leaving). Every path except the cancellation inside a transfer also sends a
 * success Message. Exceptions are only logged, so a step that throws sends no success message.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;
import android.os.Message;

import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.location.source.LocationSource;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.updown.UserUpDownTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.RandomText;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

class UserUpDownHelp_UpDownOptTask extends AsyncTask<Void, Integer, Object>
{
  final UserUpDownHelp help;
  /**
   * May be null; up copies the bus number and id only when it is present.
   */
  private RTBusBaseInfo currRTBus;

  public UserUpDownHelp_UpDownOptTask(UserUpDownHelp help, RTBusBaseInfo currRTBus)
  {
    this.help = help;
    this.currRTBus = currRTBus;
  }

  /** downType 1: the user gets off; 2: the current ride is cancelled before a new one. */
  private void down(int downType)
  {
    try
    {
      BaseStation station = null;
      int locType = LocationSource.LOCATION.getCode();
      // With no stored ride there is nothing to end. A tapped leave still reports success and
      // restarts location in mode 2; a cancellation only restarts location.
      UserUpDownVO userUpInfo = help.getUserUpInfo();
      if (userUpInfo == null)
      {
        if (downType == 1)
        {
          Message message = new Message();
          message.arg1 = help.confirmReqType;
          message.arg2 = UserUpDownHelp.RESULT_CODE_SUCCESS;
          message.obj = null;
          help.mHandler.sendMessage(message);
        }
        help.startDynamicLocationService(null, 2);
        return;
      }
      if (downType == 1)
      {
        // A tapped leave uses the current station. locType is LOCATION when its name matches
        // oldStation, including when both are missing and compare as "", and CHOOSE otherwise.
        station = help.currStation;
        String currName = help.currStation == null ? "" : help.currStation.getName();
        String oldName = help.oldStation == null ? "" : help.oldStation.getName();
        locType = currName.equals(oldName) ? LocationSource.LOCATION.getCode() : LocationSource.CHOOSE.getCode();
      }
      else
      {
        // A cancellation first looks for the old route's station nearest the user. If one is
        // found, locType keeps its initial LOCATION value.
        UserLocation userLocation = help.baseApplication.userLocation;
        if (userLocation != null)
        {
          RouteDetail nearRouteDetail = new RouteDetail(userUpInfo.getRouteCode(), userUpInfo.getGoBackType());
          nearRouteDetail.setCityCode(userUpInfo.getCityCode());
          nearRouteDetail.setTrafficWay(userUpInfo.getTravelWay());
          LogUtil.logErrorSimple("UserUpDownHelp", " down 获取转乘站点 111 ..........");
          station = help.getRouteService(userUpInfo.getCityCode(), userUpInfo.getTravelWay()).getStationNear(userLocation.getCurrLng(), userLocation.getCurrLat(), nearRouteDetail);
        }
        // With no nearby station, locType becomes SYSTEM. When the old ride shares currRoute's
        // city and travel way, the first station between the old route and currRoute is used as
        // the transfer point.
        if (station == null)
        {
          locType = LocationSource.SYSTEM.getCode();
          if ((userUpInfo.getCityCode() == help.currRoute.getCityCode()) && (userUpInfo.getTravelWay() == help.currRoute.getTrafficWay()))
          {
            RouteDetail transferRouteDetail = new RouteDetail(userUpInfo.getRouteCode(), userUpInfo.getGoBackType());
            LogUtil.logErrorSimple("UserUpDownHelp", " down 获取转乘站点 222 ..........");
            List<BaseStation> stations = help.getRouteService(help.currRoute.getCityCode(), help.currRoute.getTrafficWay()).getStationsBetween(transferRouteDetail, help.currRoute);
            if (!CollectionUtils.isEmpty(stations))
              station = stations.get(0);
          }
        }
      }
      UserUpDownVO downVO = new UserUpDownVO();
      downVO.setId(userUpInfo.getId());
      downVO.setUserId(help.baseApplication.getUserInfo().getUserId());
      downVO.setDownLocType(locType);
      if (station != null)
      {
        downVO.setDownStationSeq(station.getSeq());
        downVO.setDownStationCode(station.getCode());
        downVO.setDownStationName(station.getName());
        downVO.setDownLng(station.getLongitude());
        downVO.setDownLat(station.getLatitude());
      }
      else
      {
        downVO.setDownStationSeq(userUpInfo.getDfDownStationSeq());
        downVO.setDownStationCode(userUpInfo.getDfDownStationCode());
        downVO.setDownStationName(userUpInfo.getDfDownStationName());
        downVO.setDownLng(userUpInfo.getDfDownLng());
        downVO.setDownLat(userUpInfo.getDfDownLat());
      }
      if (downType == 2)
        downVO.setCancelFlag(1);
      // The leave record is submitted with 0 here, while up submits with 1. The task runs on
      // TaskExecutors.EXECUTOR, so this method does not wait for it.
      new UserUpDownTask(help.context, help.baseApplication, 0, downVO).executeOnExecutor(TaskExecutors.EXECUTOR);
      RouteDetail routeDetail = new RouteDetail(userUpInfo.getRouteCode(), userUpInfo.getGoBackType());
      routeDetail.setCityCode(userUpInfo.getCityCode());
      routeDetail.setTrafficWay(userUpInfo.getTravelWay());
      // Only the cached route object is changed: its current rider count drops by one, and then
      // the cached ride is cleared.
      RouteDetail cachedRouteDetail = DataCacheUtil.getRouteDetail(help.baseApplication, routeDetail);
      if ((cachedRouteDetail != null) && (cachedRouteDetail.getRouteStat() != null))
        cachedRouteDetail.getRouteStat().setCurrUserCount(-1 + cachedRouteDetail.getRouteStat().getCurrUserCount());
      DataCacheUtil.clearCurrentUserData(help.baseApplication);
      // Only a tapped leave reports to mHandler; for a cancellation, upOrTransfer reports after
      // boarding.
      if (downType == 1)
      {
        Message message = new Message();
        message.arg1 = help.confirmReqType;
        message.arg2 = UserUpDownHelp.RESULT_CODE_SUCCESS;
        message.obj = null;
        help.mHandler.sendMessage(message);
      }
      help.startDynamicLocationService(null, 2);
    }
    catch (Exception e)
    {
      LogUtil.logError("UserUpDownHelp", "", e);
    }
  }

  private void saveUpNoticeStation(UserUpDownVO upVO, RouteService routeService)
  {
    // Runs as its own task on the shared executor, so boarding does not wait for it.
    new UserUpDownHelp$SaveUpNoticeStationTask(help, help.context, help.baseApplication, routeService, upVO).executeOnExecutor(TaskExecutors.EXECUTOR);
  }

  private UserUpDownVO up(RTBusBaseInfo busInfo)
  {
    String upStationName;
    if (help.currStation == null)
      upStationName = "";
    else
      upStationName = help.currStation.getName();
    String downStationName = help.downStation == null ? "" : help.downStation.getName();
    // This is the same name test as in down. For example, currStation "A" with oldStation null
    // compares "A" with "" and gives CHOOSE.
    int locType = upStationName.equals(help.oldStation == null ? "" : help.oldStation.getName()) ? LocationSource.LOCATION.getCode() : LocationSource.CHOOSE.getCode();
    int trafficWay = help.currRoute.getTrafficWay();
    long cityCode = help.currRoute.getCityCode();
    RouteService routeService = help.getRouteService(cityCode, trafficWay);
    UserUpDownVO upVO = new UserUpDownVO();
    upVO.setUpTime(DateUtils.now().getTime());
    upVO.setId(RandomText.getRandomId());
    upVO.setUserId(help.baseApplication.getUserInfo().getUserId());
    upVO.setUpLocType(locType);
    // The city comes from baseApplication.currentCity, not from currRoute, so currentCity must be
    // set before boarding.
    upVO.setCityCode(help.baseApplication.currentCity.getCode());
    upVO.setTravelWay(help.currRoute.getTrafficWay());
    upVO.setRouteCode(help.currRoute.getCode());
    upVO.setGoBackType(help.currRoute.getGoBackType());
    upVO.setRouteName(help.currRoute.getName());
    upVO.setStartStation(help.currRoute.getStartStation());
    upVO.setEndStation(help.currRoute.getEndStation());
    upVO.setStartTime(help.currRoute.getStartTime());
    upVO.setEndTime(help.currRoute.getEndTime());
    upVO.setTime(help.currRoute.getTime());
    upVO.setFare(help.currRoute.getFare());
    // This later assignment replaces the upTime taken from DateUtils above, so the stored value is
    // System.currentTimeMillis().
    upVO.setUpTime(System.currentTimeMillis());
    if (busInfo != null)
    {
      upVO.setBusNo(busInfo.getBusNo());
      upVO.setBusId(busInfo.getBusId());
      // The bus is also written onto help.currRoute, the same object later passed to
      // startDynamicLocationService.
      help.currRoute.setBusId(busInfo.getBusId());
      help.currRoute.setBusNo(busInfo.getBusNo());
    }
    // A missing station is stored with code 0 and an empty name; its seq and coordinates stay
    // unset.
    if (help.currStation == null)
    {
      upVO.setUpStationCode(0L);
      upVO.setUpStationName(upStationName);
    }
    else
    {
      upVO.setUpStationSeq(help.currStation.getSeq());
      upVO.setUpStationCode(help.currStation.getCode());
      upVO.setUpStationName(help.currStation.getName());
      upVO.setUpLng(help.currStation.getLongitude());
      upVO.setUpLat(help.currStation.getLatitude());
    }
    if (help.downStation == null)
    {
      upVO.setDfDownStationCode(0L);
      upVO.setDfDownStationName(downStationName);
    }
    else
    {
      upVO.setDfDownStationSeq(help.downStation.getSeq());
      upVO.setDfDownStationCode(help.downStation.getCode());
      upVO.setDfDownStationName(help.downStation.getName());
      upVO.setDfDownLng(help.downStation.getLongitude());
      upVO.setDfDownLat(help.downStation.getLatitude());
    }
    // The notice-station task and the upload are started, then the ride is saved to the cache
    // without waiting for either task.
    saveUpNoticeStation(upVO, routeService);
    new UserUpDownTask(help.context, help.baseApplication, 1, upVO).executeOnExecutor(TaskExecutors.EXECUTOR);
    DataCacheUtil.saveUserUpDown(help.baseApplication, upVO);
    LogUtil.logErrorSimple("UserUpDownHelp", "12306    " + help.baseApplication.currentUpDownInfo.getUpStationName() + "  -----  " + help.baseApplication.currentUpDownInfo.getDfDownStationName());
    RouteDetail routeDetail = new RouteDetail(upVO.getRouteCode(), upVO.getGoBackType());
    routeDetail.setCityCode(upVO.getCityCode());
    routeDetail.setTrafficWay(upVO.getTravelWay());
    RouteDetail cachedRouteDetail = DataCacheUtil.getRouteDetail(help.baseApplication, routeDetail);
    if ((cachedRouteDetail != null) && (cachedRouteDetail.getRouteStat() != null))
    {
      // Boarding adds one to both the current and the historical rider count of the cached route,
      // while down subtracts only from the current count.
      cachedRouteDetail.getRouteStat().setCurrUserCount(1 + cachedRouteDetail.getRouteStat().getCurrUserCount());
      cachedRouteDetail.getRouteStat().setHisUserCount(1 + cachedRouteDetail.getRouteStat().getHisUserCount());
    }
    return upVO;
  }

  private void upOrTransfer()
  {
    try
    {
      // Already on a bus: end that ride before starting the new one
      if (help.currUpStatus == UserUpDownHelp.UP_STATUS_IN_OTHER)
        down(2);
      // down(2) runs first, so the old ride is closed and its cache cleared before up saves the
      // new ride.
      UserUpDownVO upVO = up(this.currRTBus);
      // The route-set boarding and the four report types report through routesetUpHandler; all
      // other boarding types go to mHandler. Both messages carry the new upVO in obj.
      if ((help.confirmReqType == UserUpDownHelp.REQ_TYPE_UP_ROUTESET) || (help.confirmReqType == UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_SEAT) || (help.confirmReqType == UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_SERVICE) || (help.confirmReqType == UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_CLEAN) || (help.confirmReqType == UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_CXYJ))
      {
        Message message = new Message();
        message.arg1 = help.confirmReqType;
        message.arg2 = UserUpDownHelp.RESULT_CODE_SUCCESS;
        message.obj = upVO;
        help.routesetUpHandler.sendMessage(message);
      }
      else
      {
        Message message = new Message();
        message.arg1 = help.confirmReqType;
        message.arg2 = UserUpDownHelp.RESULT_CODE_SUCCESS;
        message.obj = upVO;
        help.mHandler.sendMessage(message);
      }
      help.startDynamicLocationService(help.currRoute, 1);
    }
    catch (Exception e)
    {
      LogUtil.logError("UserUpDownHelp", "", e);
    }
  }

  @Override
  protected Object doInBackground(Void... params)
  {
    // Both branches return null; onPostExecute reads the ride back from the cache instead.
    if (help.confirmReqType == UserUpDownHelp.REQ_TYPE_DOWN_CLICK)
    {
      down(1);
      return null;
    }
    upOrTransfer();
    return null;
  }

  @Override
  protected void onPostExecute(Object result)
  {
    super.onPostExecute(result);
    try
    {
      // Only the route-set boarding calls backListener, and only when a listener is set. It
      // receives the ride read from DataCacheUtil, which up stored before this point.
      if ((help.confirmReqType == UserUpDownHelp.REQ_TYPE_UP_ROUTESET) && (help.backListener != null))
      {
        UserUpDownVO upVO = DataCacheUtil.getUserUpDown(help.baseApplication);
        LogUtil.logErrorSimple("UserUpDownHelp", "########### 发送上车成功回调 。。。。。。。 " + DateUtils.nowDateTime());
        int reqType = help.confirmReqType;
        help.backListener.onResult(reqType, UserUpDownHelp.RESULT_CODE_SUCCESS, upVO);
      }
    }
    catch (Exception e)
    {
      LogUtil.logError("UserUpDownHelp", "", e);
    }
  }
}
