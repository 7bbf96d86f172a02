/*
 * Builds, in the background, the station notices for the helper's current route and an up/down
 * choice, then hands them to a station alert save task whose callback restarts the location
 * service. doInBackground reads the user's station-notify setting and may add open notices for the
 * stations between up and down. When no exception occurs, it always adds an open notice for the
 * down station. It then appends cached notices of the same route and direction that lie outside
 * the range, set to closed. The route is read from help.currRoute while the task runs, not passed
 * in.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.stationalert.StationAlertSaveTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

class UserUpDownHelp$SaveUpNoticeStationTask extends AsyncTask<Object, Integer, List<StationNoticeDetail>>
{
  final UserUpDownHelp help;
  private Context mContext;
  private BaseApplication baseApplication;
  private UserUpDownVO up;
  private RouteService routeService;
  private String TAG = "SaveStationAlertListTask";
  /**
   * Built once per task and passed to the save task in onPostExecute.
   */
  ResultListener<Boolean> saveStationAlertBackListener = new UserUpDownHelp$SaveUpNoticeStationTask$1(this);

  /**
   * Stores the collaborators. The route is not a parameter, so a change to help.currRoute before
   * doInBackground runs changes which route is used.
   */
  public UserUpDownHelp$SaveUpNoticeStationTask(UserUpDownHelp help, Context context, BaseApplication baseApplication, RouteService routeService, UserUpDownVO up)
  {
    this.help = help;
    this.mContext = context;
    this.baseApplication = baseApplication;
    this.up = up;
    this.routeService = routeService;
  }

  @Override
  protected List<StationNoticeDetail> doInBackground(Object... params)
  {
    List<StationNoticeDetail> noticeList;
    try
    {
      City city = this.baseApplication.currentCity;
      SetUpItem setUpItem;
      // A failure while reading the setting is logged and treated as no setting. The down-station
      // notice and the closing of out-of-range notices still happen.
      try
      {
        SetUpDAO setUpDAO = new SetUpDAO(AppDatabaseHelper.getInstance(this.mContext));
        setUpItem = setUpDAO.getSetUpItem(this.baseApplication.getUserInfo().getUserId(), PushType.STATION_NOTIFY.getCode());
      }
      catch (Exception e)
      {
        LogUtil.logError(this.TAG, "", e);
        setUpItem = null;
      }
      // The in-between stations are added only when both sequence numbers are positive, and both
      // ends are left out. With up 3 and down 7, stations 4, 5 and 6 get open notices.
      noticeList = new ArrayList<StationNoticeDetail>();
      // Value "2" also notifies every station between the up and the down station
      if ((setUpItem != null) && (setUpItem.getValue().equals("2")) && (this.up.getUpStationSeq() > 0) && (this.up.getDfDownStationSeq() > 0))
      {
        LogUtil.logErrorSimple(this.TAG, " saveUpNoticeStation 获取站点列表..........");
        List<BaseStation> stations = DataCacheUtil.getRouteStations(this.baseApplication, this.help.currRoute);
        // The station cache is tried first; the route service is asked only when the cache gives
        // an empty list.
        if (CollectionUtils.isEmpty(stations))
          stations = this.routeService.getStations(this.help.currRoute.getCode(), this.help.currRoute.getGoBackType());
        if (!CollectionUtils.isEmpty(stations))
          for (BaseStation station : stations)
            if ((station.getSeq() > this.up.getUpStationSeq()) && (station.getSeq() < this.up.getDfDownStationSeq()))
            {
              StationNoticeDetail stationNotice = new StationNoticeDetail();
              stationNotice.setTrafficWay(this.up.getTravelWay());
              stationNotice.setCityCode(city.getCode());
              stationNotice.setCityName(city.getCityName());
              stationNotice.setCityPinyin(city.getPinyin());
              stationNotice.setRouteCode(this.help.currRoute.getCode());
              stationNotice.setGobackType(this.help.currRoute.getGoBackType());
              stationNotice.setRouteName(this.help.currRoute.getName());
              stationNotice.setRouteStartName(this.help.currRoute.getStartStation());
              stationNotice.setRouteEndName(this.help.currRoute.getEndStation());
              stationNotice.setStationSeq(station.getSeq());
              stationNotice.setStationName(station.getName());
              stationNotice.setStatus(OpenState.OPEN.getCode());
              noticeList.add(stationNotice);
            }
      }
      // Added for every setting value, using the up/down value's default down station sequence and
      // name rather than a station from the list.
      StationNoticeDetail downNotice = new StationNoticeDetail();
      downNotice.setTrafficWay(this.up.getTravelWay());
      downNotice.setCityCode(city.getCode());
      downNotice.setCityName(city.getCityName());
      downNotice.setCityPinyin(city.getPinyin());
      downNotice.setRouteCode(this.help.currRoute.getCode());
      downNotice.setGobackType(this.help.currRoute.getGoBackType());
      downNotice.setRouteName(this.help.currRoute.getName());
      downNotice.setRouteStartName(this.help.currRoute.getStartStation());
      downNotice.setRouteEndName(this.help.currRoute.getEndStation());
      downNotice.setStationSeq(this.up.getDfDownStationSeq());
      downNotice.setStationName(this.up.getDfDownStationName());
      downNotice.setStatus(OpenState.OPEN.getCode());
      noticeList.add(downNotice);
      // With up 3 and down 7, a saved notice at sequence 1 or 9 is set to closed and added.
      // Notices at 3 through 7, or on another route or direction, are not added.
      int upStationSeq = this.up.getUpStationSeq();
      int downStationSeq = this.up.getDfDownStationSeq();
      // Close saved notices of this route that lie outside the new up/down range
      List<StationNoticeDetail> savedNotices = DataCacheUtil.getStationNotices(this.baseApplication);
      if (!CollectionUtils.isEmpty(savedNotices))
        for (StationNoticeDetail savedNotice : savedNotices)
          if ((savedNotice.getRouteCode().equals(this.help.currRoute.getCode())) && (savedNotice.getGobackType() == this.help.currRoute.getGoBackType()) && ((savedNotice.getStationSeq() < upStationSeq) || (savedNotice.getStationSeq() > downStationSeq)))
          {
            // The notice taken from the cached list is given closed status before it joins the
            // list sent to the save task.
            savedNotice.setStatus(OpenState.CLOSE.getCode());
            noticeList.add(savedNotice);
          }
    }
    catch (Exception e)
    {
      // Any exception while building the list makes the result null, and onPostExecute passes that
      // null on to the save task.
      LogUtil.logError(this.TAG, "", e);
      noticeList = null;
    }
    return noticeList;
  }

  @Override
  protected void onPostExecute(List<StationNoticeDetail> noticeList)
  {
    super.onPostExecute(noticeList);
    // Runs on the main thread after doInBackground. The save task runs on TaskExecutors.EXECUTOR,
    // and when it reports back the listener restarts the location service.
    new StationAlertSaveTask(this.help.context, this.baseApplication, noticeList, this.saveStationAlertBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
  }
}
