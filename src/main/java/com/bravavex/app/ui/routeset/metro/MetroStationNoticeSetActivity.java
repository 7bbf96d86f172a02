/*
 * Lets the user of one metro route choose which stations raise an arrival alert and, when the user
 * counts as up on this route, move the trip's destination. onCreate finds the views, wires the
 * save and back areas, then init builds the adapter and loads the route's stations, either from
 * the search-history cache or from a background task. The loaded list passes through
 * showStationList into setStationNoticeInfo, which marks the current, boarding, alighting and
 * already-alerted stations. save turns the adapter's added and removed rows into alert records for
 * a background save and, if the destination changed, rewrites the stored alighting station and the
 * route's destination.
 */
package com.bravavex.app.ui.routeset.metro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.adapter.route.metro.MetroStationListAdapter;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.HolidayType;
import com.bravavex.app.route.option.BoolFlag;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.OftenRoutePlan;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.stationalert.StationAlertSaveTask;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.route.task.OftenRouteOptTask;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.OftenRouteHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.route.MetroUtils;
import com.bravavex.app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.bravavex.app.R;

public class MetroStationNoticeSetActivity extends StationNoticeBaseActivity
    implements OnClickListener
{
  static String TAG = MetroStationNoticeSetActivity.class.getSimpleName();
  MetroStationListAdapter adapter;
  /**
   * Starts as WEEK15 until init replaces it with the current week type; it is passed to the
   * station detail screen as "weekType".
   */
  private int currWeekType = HolidayType.WEEK15.getCode();
  /**
   * True only when UserUpDownHelp reports the user as up on this route; it gates destination
   * changes and whether boarding and alighting names reach the adapter.
   */
  private boolean isUpStatus = false;
  private LinearLayout backLayout;
  private LoadingDialog loadDialog;
  private ListView listView;
  /**
   * Created lazily by getRouteMetroService for the route's city code.
   */
  private MetroDataSource routeMetroService;
  /**
   * Runs when the alert save task reports back and, whatever the result, starts the dynamic
   * location service.
   */
  ResultCallback<Boolean> saveBackListener = new ResultCallback<Boolean>()
  {
    public void onResult(int resultCode, int positon, Boolean result)
    {
      DynamicLocationHelper autoLocator = new DynamicLocationHelper(MetroStationNoticeSetActivity.this, baseApplication);
      autoLocator.startService();
    }
  };
  private LinearLayout saveLayout;
  private TextView nameTxt;
  private OftenRouteHelp oftenRouteHelp;

  /**
   * Leaves with RESULT_CANCELED, so nothing selected on this screen is saved.
   */
  private void back()
  {
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * Returns the adapter row whose name matches the application's current station, or -1 when there
   * is no current station or no row has that name.
   */
  private int getBeforeLocStationIndex()
  {
    int index = -1;
    if (this.baseApplication.currentStation != null) {
      String stationName = this.baseApplication.currentStation.getName();
      int tmp = this.adapter.findIndexByName(stationName);
      if (tmp >= 0) {
        index = tmp;
      }
    }
    return index;
  }

  /**
   * Removes from the removed rows any row that is also in the added list, so that station stays
   * open. Example: added [2, 5] and removed [5, 7] give [7]. An empty removed list gives null, and
   * an empty added list returns the removed list unchanged.
   */
  private List<Integer> getDelNoticeIndexList(List<Integer> addIndexList, List<Integer> delIndexList)
  {
    if (ListUtil.isEmpty(delIndexList)) {
      delIndexList = null;
    } else if (!ListUtil.isEmpty(addIndexList)) {
      List newDelIndexList = new ArrayList();
      for (Integer delIndex : delIndexList) {
        if (!addIndexList.contains(delIndex)) {
          newDelIndexList.add(delIndex);
        }
      }

      delIndexList = newDelIndexList;
    }
    return delIndexList;
  }

  /**
   * For each stored alert on this route code and direction whose station name matches a removed
   * row, marks that alert CLOSE in place and collects it; the break stops one alert from being
   * added twice. Returns null when either list is empty.
   */
  private List<StationNoticeDetail> getDelStationNoticeList(List<Integer> delNoticeIndexList)
  {
    List delNoticeList = null;
    List<StationNoticeDetail> noticeList = this.baseApplication.stationNotices;
    if (!ListUtil.isEmpty(delNoticeIndexList, noticeList)) {
      List list = new ArrayList();
      for (StationNoticeDetail info : noticeList) {
        for (Integer index : delNoticeIndexList) {
          String stationName = this.adapter.getStation(index.intValue()).getName();
          if ((info.getRouteCode().equals(this.currRoute.getCode())) && (info.getGobackType() == this.currRoute.getGoBackType()) && (info.getStationName().equals(stationName)))
          {
            info.setStatus(OpenState.CLOSE.getCode());
            list.add(info);
            break;
          }
        }
      }
      delNoticeList = list;
    }
    return delNoticeList;
  }

  /**
   * Created on first use and reused after that.
   */
  private OftenRouteHelp getOftenRouteHelp()
  {
    if (this.oftenRouteHelp == null) {
      this.oftenRouteHelp = new OftenRouteHelp(this, this.baseApplication);
    }
    return this.oftenRouteHelp;
  }

  private MetroDataSource getRouteMetroService()
  {
    if (this.routeMetroService == null) {
      this.routeMetroService = RouteServiceFactory.createSubwayService(this, this.baseApplication, this.currRoute.getCityCode());
    }
    return this.routeMetroService;
  }

  /**
   * Stations saved in the search history for this route are used directly, and a background task
   * loads them only when there are none. Either way each station is cast to MetroStation before
   * reaching loadStationListBack.
   */
  private void loadStationList()
  {
    List<BaseStation> hisStationList = LineSearchHisStore.getStationList(this.baseApplication, this.currRoute);
    if (!ListUtil.isEmpty(hisStationList)) {
      List stations = new ArrayList();
      for (BaseStation tmp : hisStationList) {
        stations.add((MetroStation)tmp);
      }
      loadStationListBack(stations);
    } else {
      LoadRouteBaseStationListTask loadStationListTask = new LoadRouteBaseStationListTask(this, this.baseApplication, getRouteMetroService(), this.currRoute, new ResultCallback<List<BaseStation>>() {
        public void onResult(int resultCode, int positon, List<BaseStation> result) {
          if (!ListUtil.isEmpty(result))
            try {
              List stations = new ArrayList();
              for (BaseStation tmp : result)
                stations.add((MetroStation)tmp);
              MetroStationNoticeSetActivity.this.loadStationListBack(stations);
            } catch (Exception e) {
              Logger.info(MetroStationNoticeSetActivity.TAG, "", e);
            }
        }
      });
      loadStationListTask.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
    }
  }

  final void loadStationListBack(List<MetroStation> fullLineStationList)
  {
    if (!ListUtil.isEmpty(fullLineStationList))
      showStationList(fullLineStationList);
  }

  /**
   * Asks the base class for the located station and, when one is found, moves the highlight to it.
   */
  private void location()
  {
    locCurrStation(new ResultCallback<BaseStation>() {
      public void onResult(int resultCode, int positon, BaseStation result) {
        if (result != null)
          MetroStationNoticeSetActivity.this.resetCurrStation(result);
      }
    });
  }

  /**
   * A station name that is not in the list gives index -1 and changes nothing.
   */
  final void resetCurrStation(BaseStation result)
  {
    if (result != null) {
      String selStationName = result.getName();
      int selIndex = this.adapter.findIndexByName(selStationName);
      if ((selIndex >= 0) && (this.adapter != null) && (this.listView != null)) {
        this.adapter.setCurrentStation(selIndex);
        this.adapter.notifyDataSetChanged();
        this.adapter.notifyDataSetInvalidated();
        // Scrolls so the station sits about three rows below the top; for example, index 10 puts
        // row 7 at the top.
        this.listView.setSelection(selIndex - 3);
      }
    }
  }

  /**
   * Needs the station list already in the adapter, because rows are looked up by name.
   */
  private void setStationNoticeInfo()
  {
    String upStationName = "";
    String downStationName = "";
    // Boarding and alighting names come from the stored up/down record only when the user is up on
    // this route; otherwise empty names are passed.
    if (this.isUpStatus) {
      UserUpDownVO userUpdown = LineSearchHisStore.getUserUpDownInfo(this.baseApplication);
      upStationName = userUpdown.getUpStationName();
      downStationName = userUpdown.getDfDownStationName();
    }
    int currStationIndex = getBeforeLocStationIndex();
    if (currStationIndex >= 0) {
      this.adapter.setCurrentStation(currStationIndex);
    }

    // Alert stations from the cache are used first; when there are none, setExistNoticeStation
    // fetches them asynchronously after the list is shown.
    List<String> modes = getExistNoticeStationList4Cache();
    this.adapter.setData(this.currRoute.getTransferFlag(), upStationName, downStationName, modes);
    this.adapter.notifyDataSetChanged();
    this.listView.setSelection(this.adapter.getFirstIndex());
    if (ListUtil.isEmpty(modes))
      setExistNoticeStation();
    // The location lookup runs afterwards and, when it finds a station, moves the current-station
    // highlight.
    location();
  }

  private void showStationList(List<MetroStation> stationList)
  {
    // The loading dialog is dismissed only when there are stations and an adapter to show them.
    if ((!ListUtil.isEmpty(stationList)) && (this.adapter != null)) {
      this.loadDialog.dismiss(null);

      this.adapter.setStations(stationList);
      this.adapter.notifyDataSetInvalidated();
      setStationNoticeInfo();
    }
  }

  private void showTranferInfo(Map<String, List<MetroLine>> transferInfo)
  {
    if ((!ListUtil.isEmpty(transferInfo)) && (this.adapter != null)) {
      this.adapter.setTransferLines(transferInfo);
      this.adapter.notifyDataSetChanged();
    }
  }

  /**
   * Writes the new destination to the route and its cache. When the application's often-used route
   * plan is flagged as default, that plan is also passed to a background OftenRouteOptTask, and
   * the route is then recorded as the last one visited.
   */
  private void updateRouteDestination(String destination)
  {
    this.currRoute.setDestination(destination);
    getOftenRouteHelp().updateCurrRouteInfo2Cache(this.currRoute, "");

    OftenRoutePlan oftenRoute = this.baseApplication.oftenRoutePlan;
    if ((oftenRoute != null) && (oftenRoute.getDefaultFlag() == BoolFlag.YES.getCode())) {
      OftenRouteOptTask saveTask = new OftenRouteOptTask(this, this.baseApplication, 3);
      saveTask.executeOnExecutor(TaskExecutors.EXECUTOR, new OftenRoutePlan[] { this.baseApplication.oftenRoutePlan });
    }

    getOftenRouteHelp().updateLastVisitRoute(this.currRoute);
  }

  /**
   * Nothing is saved when no row was added or removed.
   */
  private void updateUserUpNoticeStation()
  {
    List<Integer> addIndexList = this.adapter.getAddedIndexes();
    List<Integer> delIndexList = this.adapter.getRemovedIndexes();
    if ((!ListUtil.isEmpty(addIndexList)) || (!ListUtil.isEmpty(delIndexList))) {
      List delNoticeIndexList = getDelNoticeIndexList(addIndexList, delIndexList);
      List delStationNoticeList = getDelStationNoticeList(delNoticeIndexList);

      List<StationNoticeDetail> list = new ArrayList<StationNoticeDetail>();
      City city = this.baseApplication.currentCity;
      // The records are built, and the save task run, only when the added list is non-null; closed
      // records for removed rows are appended after the new open ones.
      if (addIndexList != null) {
        for (Integer index : addIndexList) {
          StationNoticeDetail info = new StationNoticeDetail();
          info.setCityCode(city.getCode());
          info.setCityName(city.getCityName());
          info.setCityPinyin(city.getPinyin());
          info.setTrafficWay(this.currRoute.getTrafficWay());
          info.setRouteCode(this.currRoute.getCode());
          info.setRouteName(this.currRoute.getName());
          info.setRouteStartName(this.currRoute.getStartStation());
          info.setRouteEndName(this.currRoute.getEndStation());
          info.setGobackType(this.currRoute.getGoBackType());
          // Sequence numbers are 1-based, so row 0 is stored as station 1.
          info.setStationSeq(index.intValue() + 1);
          info.setStationName(this.adapter.getStation(index.intValue()).getName());
          info.setStatus(OpenState.OPEN.getCode());
          list.add(info);
        }

        if (!ListUtil.isEmpty(delStationNoticeList)) {
          list.addAll(delStationNoticeList);
        }
        for (StationNoticeDetail saveInfo : list) {
          Logger.info(TAG, "所有站点：" + saveInfo.getStationName() + "  " + saveInfo.getStatus());
        }
        // Runs in the background; saveBackListener receives the result.
        StationAlertSaveTask saveTask = new StationAlertSaveTask(this, this.baseApplication, list, this.saveBackListener);
        saveTask.executeOnExecutor(TaskExecutors.EXECUTOR);
      }
    }
  }

  /**
   * A destination must come after the last notice station, when there is one. For NONSTOP it must
   * come after the first index, for TRAN_ONE after the first index, and for TRAN_TWO after the
   * second index.
   */
  protected boolean checkSelectedDesStationIsValid(int selIndex)
  {
    // Example with TRAN_TWO, first index 3, second index 8 and last notice index 10: row 11
    // passes, and row 9 fails because it does not come after the last notice station.
    int firstTransferIndex = this.adapter.getFirstIndex();
    int secondTransferIndex = this.adapter.getSecondIndex();
    int lastNoticeIndex = this.adapter.getLastIndex();
    int transferFlag = this.currRoute.getTransferFlag();

    return ((lastNoticeIndex < 0) || (selIndex > lastNoticeIndex)) && ((transferFlag != TransferCount.NONSTOP.getCode()) || (selIndex > firstTransferIndex)) && ((transferFlag != TransferCount.TRAN_ONE.getCode()) || (selIndex > firstTransferIndex)) && ((transferFlag != TransferCount.TRAN_TWO.getCode()) || (selIndex > secondTransferIndex));
  }

  @Override
  protected void findViewById()
  {
    this.nameTxt = ((TextView)findViewById(R.integer.name_txt_0505));

    this.backLayout = ((LinearLayout)findViewById(R.integer.back_layout_0504));
    this.saveLayout = ((LinearLayout)findViewById(R.integer.save_layout_0531));

    this.listView = ((ListView)findViewById(R.integer.list_view_0170));
  }

  @Override
  protected void init()
  {
    this.loadDialog = new LoadingDialog(this, true);
    this.loadDialog.setMessage("正在加载...");

    // Without a route there is nothing to list, so the screen closes at once.
    if (this.currRoute == null) {
      finish();
    } else {
      this.locationHelp = new LocationHelp(this, this.baseApplication);

      this.currWeekType = MetroUtils.getCurrentWeekType();

      // Must be known before the adapter is built, because the adapter takes it in its
      // constructor.
      this.isUpStatus = (getUserUpDownHelp().checkUpStatus(this.currRoute) == UserUpDownHelp.UP_STATUS_IN_CURR);

      this.adapter = new MetroStationListAdapter(this, this.baseApplication, this.isUpStatus);
      this.listView.setAdapter(this.adapter);

      loadStationList();
    }
  }

  @Override
  public void onClick(View v)
  {
    // Only the save and back areas are registered with this listener.
    switch (v.getId()) {
    case R.integer.save_layout_0531:
      save();
      break;
    case R.integer.back_layout_0504:
      back();
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.mipmap.set_content_view_00ca);

    // Views must be found before the listeners are set and before init, which attaches the adapter
    // to listView.
    findViewById();
    setListener();

    init();
  }

  /**
   * Ignored unless the user is up on this route and the row passes checkSelectedDesStationIsValid;
   * the destination changes only after the confirm page returns true.
   */
  public void resetDesStationOnClick(int destinationIndex)
  {
    if (this.isUpStatus) {
      boolean checkRet = checkSelectedDesStationIsValid(destinationIndex);
      if (checkRet) {
        String currDestinationStationName = this.adapter.getStation(destinationIndex).getName();
        openResetDesConfirmPage(destinationIndex, currDestinationStationName, new ResultCallback<Boolean>() {
          // The confirm page reports the chosen row through the first callback argument, and that
          // value becomes the destination index.
          public void onResult(int index, int positon, Boolean result) {
            if (result.booleanValue()) {
              MetroStationNoticeSetActivity.this.adapter.setDestination(index);
              MetroStationNoticeSetActivity.this.adapter.notifyDataSetChanged();
            }
          }
        });
      }
    }
  }

  /**
   * A destination index below 0 means none is chosen; a chosen one counts as a change only when
   * its name differs from the route's stored destination.
   */
  protected void save()
  {
    int desIndex = this.adapter.getDestinationIndex();
    boolean isUpdate = false;

    String desStationName = null;
    if (desIndex >= 0) {
      desStationName = this.adapter.getStation(desIndex).getName();
      if (!desStationName.equals(this.currRoute.getDestination())) {
        isUpdate = true;
      }
    }

    // Alert changes are saved whether or not the destination changed.
    updateUserUpNoticeStation();

    if (isUpdate) {
      UserUpDownVO userUpdownInfo = LineSearchHisStore.getUserUpDownInfo(this.baseApplication);
      // Without a stored up/down record, the route's destination is also left unchanged.
      if (userUpdownInfo != null) {
        // Stored 1-based, like alert sequences; the station code is cleared and the coordinates
        // zeroed, so only the name and sequence describe the new alighting station.
        userUpdownInfo.setDfDownStationSeq(desIndex + 1);
        userUpdownInfo.setDfDownStationName(desStationName);

        userUpdownInfo.setDfDownStationCode(null);
        userUpdownInfo.setDfDownLat(0.0D);
        userUpdownInfo.setDfDownLng(0.0D);

        updateRouteDestination(desStationName);
      }
    }

    // Finishes with RESULT_OK at once, without waiting for the background save tasks.
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Fetches existing alert stations through the base class and marks them in the adapter; an empty
   * result leaves the adapter untouched.
   */
  public void setExistNoticeStation()
  {
    getExistNoticeStationList(new ResultCallback<List<String>>() {
      public void onResult(int resultCode, int positon, List<String> result) {
        if ((MetroStationNoticeSetActivity.this.adapter != null) && (!ListUtil.isEmpty(result))) {
          MetroStationNoticeSetActivity.this.adapter.setExistNoticeStations(result);
          MetroStationNoticeSetActivity.this.adapter.notifyDataSetChanged();
        }
      }
    });
  }

  @Override
  protected void setListener()
  {
    this.backLayout.setOnClickListener(this);
    this.saveLayout.setOnClickListener(this);
  }

  /**
   * Records the tapped station on the shared route object, then passes the whole route in
   * serialized form to the detail screen with request code 101.
   */
  public void stationNameOnClick(MetroStation station)
  {
    this.currRoute.setCurrStation(station);
    this.currRoute.setCurrStationName(station.getName());

    Intent intent = new Intent(this, MetroStationDetailActivity.class);

    Bundle bundle = new Bundle();
    bundle.putSerializable("route", this.currRoute);
    intent.putExtra("weekType", this.currWeekType);
    intent.putExtras(bundle);
    startActivityForResult(intent, 101);
  }
}
