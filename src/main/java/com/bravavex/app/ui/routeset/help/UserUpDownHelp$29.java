/*
 * Handles the choice of a down station in the boarding chooser. A selectable row becomes the
 * helper's tempStation and downStation, and its seq, code, name and coordinates are written into
 * the cached UserUpDownVO. The dialog is then closed, open alerts for this route that match
 * downStationName are switched off, and the boarding record is saved in the background. Location
 * tracking is started, the alert changes are saved, and the activity resets its boarding info. The
 * alert task's callback restarts location tracking again once the alerts are stored.
 */
package com.bravavex.app.ui.routeset.help;

import android.view.View;
import android.widget.AdapterView;

import com.bravavex.app.adapter.upstation.UpChooseStationAdapter;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.stationalert.StationAlertSaveTask;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.setting.flag.OpenState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class UserUpDownHelp$29 implements AdapterView.OnItemClickListener
{
  final UserUpDownHelp helper;
  final UpChooseStationAdapter chooseStationAdapter;
  final RouteDetail currRoute;
  final String downStationName;
  final RouteSetBusUpCarMapActivity activity;

  UserUpDownHelp$29(UserUpDownHelp helper, UpChooseStationAdapter chooseStationAdapter, RouteDetail currRoute, String downStationName, RouteSetBusUpCarMapActivity activity)
  {
    this.helper = helper;
    this.chooseStationAdapter = chooseStationAdapter;
    this.currRoute = currRoute;
    this.downStationName = downStationName;
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
  {
    try
    {
      // Rows that are not selectable are ignored, and nothing is saved or closed for them.
      if (this.chooseStationAdapter.isSelectable(position))
      {
        BaseStation s = this.chooseStationAdapter.getStation(position);
        this.helper.tempStation = s;
        this.helper.downStation = s;
        // The cached record is updated and saved again before the background tasks start, so later
        // reads of the cache see the new down station.
        UserUpDownVO userUpDownVO = DataCacheUtil.getUserUpDown(this.helper.baseApplication);
        userUpDownVO.setDfDownStationSeq(s.getSeq());
        Long downStationCode = null;
        try
        {
          downStationCode = Long.valueOf(s.getStationCode());
        }
        catch (NumberFormatException ex)
        {
          // a missing or non-numeric station code leaves the code unset
        }
        userUpDownVO.setDfDownStationCode(downStationCode);
        userUpDownVO.setDfDownStationName(s.getName());
        userUpDownVO.setDfDownLat(s.getLatitude());
        userUpDownVO.setDfDownLng(s.getLongitude());
        DataCacheUtil.saveUserUpDown(this.helper.baseApplication, userUpDownVO);
        this.helper.chooseStationDialog.dismiss();
        List<StationNoticeDetail> closeSNList = new ArrayList<>();
        List<StationNoticeDetail> closeSNListCache = DataCacheUtil.getStationNotices(this.helper.baseApplication);
        // Only notices for the same route code and direction that are currently open are
        // candidates for closing.
        if (!CollectionUtils.isEmpty(closeSNListCache))
        {
          LogUtil.d("UserUpDownHelp", "删除缓存信息");
          Iterator<StationNoticeDetail> it = closeSNListCache.iterator();
          while (it.hasNext())
          {
            // A notice with a null route code or station name throws here, and the outer catch
            // then skips every step after the dialog was dismissed.
            StationNoticeDetail sn = it.next();
            if ((sn.getRouteCode().equals(this.currRoute.getCode())) && (sn.getGobackType() == this.currRoute.getGoBackType()) && (sn.getStatus() == OpenState.OPEN.getCode()))
            {
              LogUtil.d("UserUpDownHelp", " 当前路线提醒站点 " + sn.getStationName());
              // downStationName is the name given when this listener was built, not the
              // station just picked.
              if (sn.getStationName().equals(this.downStationName))
              {
                LogUtil.d("UserUpDownHelp", " 当前路线提醒站点 " + sn.getStationName());
                sn.setStatus(OpenState.CLOSE.getCode());
                closeSNList.add(sn);
              }
            }
          }
        }
        // The route service is chosen by the record's city code and travel way, and it is passed
        // to the task that saves the boarding record.
        RouteService routeService = this.helper.getRouteService(userUpDownVO.getCityCode(), userUpDownVO.getTravelWay());
        new UserUpDownHelp$SaveUpNoticeStationTask(this.helper, this.helper.context, this.helper.baseApplication, routeService, userUpDownVO).executeOnExecutor(TaskExecutors.EXECUTOR);
        // Tracking is started for the helper's current up route with mode 3.
        this.helper.startDynamicLocationService(this.helper.getRouteHelp().getCurrUpRoute(), 3);
        // The alert task runs even when no notices matched, with an empty list, so its callback
        // still restarts location tracking.
        new StationAlertSaveTask(this.helper.context, this.helper.baseApplication, closeSNList, new UserUpDownHelp$29$1(this)).executeOnExecutor(TaskExecutors.EXECUTOR);
        // The activity is reset last, after the save and alert tasks have been queued, not after
        // they finish.
        this.activity.resetUpInfo();
      }
    }
    catch (Exception e)
    {
      LogUtil.e("UserUpDownHelp", "", e);
    }
  }
}
