/*
 * Runs the service-attitude report panel for a bus route, where the user picks one of three
 * ratings and must type a comment before sending. report() stores the route, current station and
 * real-time bus list, and onClick tracks the chosen rating in ckVal and sends through OKOclick.
 * When reportOnClick picks the real-time path, a bus report goes first and its result feeds the
 * seat upload; otherwise the seat upload runs at once. A shared loading dialog is shown before
 * each background task, and the result handlers hide it. The result handlers map codes to messages
 * and notify the caller-supplied listener on success.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务态度上报
 */

public class ReportBusServiceAttitudeHelp extends AbstractRouteSetBusReportDetilHelp implements View.OnClickListener {

    /**
     * Tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "ReportServiceAttitudeHelp";

    private RelativeLayout          closeLayout;
    private RelativeLayout          tvOK;

    /**
     * Comment box whose trimmed text is required before sending and becomes the uploaded content.
     */
    private EditText                tvMore;
    private TextView                tvServiceTxt;
    private ImageView               imgServiceLevelOneQ;
    private ImageView               imgServiceLevelTwoQ;
    private ImageView               imgServiceLevelThreeQ;

    private ImageView               imgServiceLevelOneB;
    private ImageView               imgServiceLevelTwoB;
    private ImageView               imgServiceLevelThreeB;

    private View                    lineOne;
    private View                    lineTwo;

    /**
     * Three rating views per array, indexed by position 0..2, plus the two connector lines between
     * them; all are built in findViewById and handed to setStyleAndstartAnimation.
     */
    private ImageView[]             viewQs;
    private ImageView[]             viewBs;
    private View[]                  viewLines;

    /**
     * Values written into ckVal by the rating buttons (3 good, 2 average, 1 poor); ckVal starts at
     * 3 so it agrees with the "好" label the panel shows by default.
     */
    private int                     VAL_H          = 3;
    private int                     VAL_Y          = 2;
    private int                     VAL_C          = 1;
    private int                     ckVal          = 3;

    /**
     * Index of the currently highlighted rating, used as the starting point of the next animation.
     */
    private int                     lastPosition   = 0;

    /**
     * Its code selects the label table in getReportMsg, tags the uploaded seat, and keys the route
     * counter after success.
     */
    private ReportType              reportType     = ReportType.SERVICE;

    private BaseStation             currStation;

    private String                  content;
    private ResultListener<VehicleSeat> backListener;

    private RouteService            routeService;
    /**
     * Private copy of the bus list from report(), or null when the caller passed none.
     */
    private ArrayList<RTBusBaseInfo> rtbusList;
    /**
     * Created on first use in showSendDialog and reused for both uploads of one submission.
     */
    private LoadingDialog           sendDialog;

    public ReportBusServiceAttitudeHelp(ReportBusMainHelp home, Activity act, BaseApplication app, View view) {
        super(home, act, app, view);
    }

    /**
     * Stores the trimmed text in the content field before checking it, because reportSeat reads
     * that field later; when the check fails, only a tip toast is shown.
     */
    private void OKOclick() {
        content = tvMore.getText().toString().trim();
        if (!isAvailableString(content)) {
            showCenterToast(activity.getResources().getString(R.string.input_msg_tips));
        } else {
            reportOnClick();
        }
    }

    /**
     * Uses the seat value (the 1..3 rating) to look up entry con in the label table for this
     * report type; for example, choosing average sends 2, so the label is taken from entry 2.
     */
    private String getReportMsg(VehicleSeat ckCon, RouteDetail line) {
        int con = ckCon.getSeat();
        String lname = line.getName();
        String ret = "你评价了 " + lname + " 服务: " + baseApplication.conditionLabels.get(reportType.getCode()).get(con);
        ret += "\n" + "感谢你的分享!";
        return ret;
    }

    /**
     * Null check is needed because the dialog only exists after showSendDialog has run once.
     */
    private void hideSendDialog() {
        if (sendDialog != null) {
            sendDialog.dismissWithMessage("");
        }
    }

    /**
     * A return of 0 from isOpenRouteRTBus takes the real-time path; any other value uploads the
     * rating directly with no bus attached.
     */
    private void reportOnClick() {
        if (rtBusHelp.isOpenRouteRTBus(currRoute) == 0) {
            reportRTBus();
        } else {
            reportSeat(null);
        }
    }

    /**
     * Prefers the bus in the list for the current station and falls back to
     * getNearbyValidRTBus_UP; the report object always carries city, line, direction and station
     * name.
     */
    private void reportRTBus() {
        try {
            RTBusBaseInfo bus = getArriveStationBus4List(currStation, rtbusList);
            
            if(bus == null){
                bus = getNearbyValidRTBus_UP(rtbusList);
            }
            
            final RTBusBaseInfo rt = new RTBusBaseInfo();
            rt.setCityCode(baseApplication.currentCity.getCode());
            rt.setLineCode(currRoute.getCode());
            rt.setGoBackType(currRoute.getGoBackType());
            rt.setCurrStationName(getCurrStation().getName());

            // Bus identity fields are copied only when a bus was found, so the report may go out
            // with route and station data alone.
            if (bus != null) {
                LogUtil.logDebug(TAG, "====存在的公交信息:  " + bus.getStationSeq() + "   " + bus.getStationstate() + "  "
                        + bus.getBusId() + "  " + bus.getBusNo());
                rt.setStationSeq(bus.getStationSeq());
                rt.setStationstate(bus.getStationstate());
                rt.setBusId(bus.getBusId());
                rt.setBusNo(bus.getBusNo());
                rt.setBusDataType(bus.getBusDataType());
            }
            showSendDialog();
            // 上报服务
            new ReportRTBusTask(baseApplication, rt, new ResultListener<RTBusBaseInfo>() {
                @Override
                public void onResult(int requestCode, int resultCode, RTBusBaseInfo data) {
                    reportRTBusBack(resultCode, data);
                }
            }).executeOnExecutor(TaskExecutors.EXECUTOR);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * On success, writes the returned bus number, id and data type into the cached up/down record
     * so later reports can reuse them, then continues with the seat upload. On failure, hides the
     * dialog and shows a network, timeout or generic message.
     */
    final void reportRTBusBack(int resultCode, RTBusBaseInfo rt) {
        try {
            LogUtil.logDebug(TAG, "######## 上报空位-车辆 返回：" + resultCode + "  " + rt.getBusNo() + "  " + rt.getBusId());
            if (resultCode == ResultCode.SUCCESS.getValue()) {
                UserUpDownVO uvo = DataCacheUtil.getUserUpDown(baseApplication);
                if (uvo != null) {
                    uvo.setBusNo(rt.getBusNo());
                    uvo.setBusId(rt.getBusId());
                    uvo.setBusDataType(rt.getBusDataType());
                    DataCacheUtil.saveUserUpDown(baseApplication, uvo);
                }

                // The dialog stays open here; reportSeat shows it again on the same instance and
                // saveBack hides it.
                reportSeat(rt);
            } else {
                hideSendDialog();
                String msg = "";
                if (resultCode == ResultCode.NETWORK_ERROR.getValue()) {
                    msg = getString(R.string.network_data_error);
                } else if (resultCode == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
                    msg = getString(R.string.network_conn_error);
                } else {
                    msg = getString(R.string.network_back_error);
                }
                reportMainHelp.showMsg(msg);
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            hideSendDialog();
        }
    }

    /**
     * Bus identity comes from rTbus when given, otherwise from the cached up/down record,
     * otherwise from empty strings and type 0; busNo and busId are the inherited fields and are
     * overwritten on every call.
     */
    private void reportSeat(RTBusBaseInfo rTbus) {
        try {
            UserUpDownVO upDownVO = DataCacheUtil.getUserUpDown(baseApplication);
            String upId = "";
            busNo = "";
            busId = "";
            int busDataType = 0;
            if (upDownVO != null) {
                upId = upDownVO.getId();
                busNo = upDownVO.getBusNo();
                busId = upDownVO.getBusId();
                busDataType = upDownVO.getBusDataType();
            }

            // Example: with cached bus number A and a real-time result carrying B, B is sent.
            if (rTbus != null) {
                busNo = rTbus.getBusNo();
                busId = rTbus.getBusId();
                busDataType = rTbus.getBusDataType();
            }
            LogUtil.logDebug(TAG, "######## 上报空位组装参数000：" + currRoute.getCode() + "   " + currRoute.getGoBackType());
            final VehicleSeat seat = new VehicleSeat();
            seat.setUpId(upId);
            seat.setUserId(baseApplication.getUserInfo().getUserId());
            seat.setCityCode(baseApplication.currentCity.getCode());
            seat.setTravelWay(currRoute.getTrafficWay());
            seat.setRouteCode(currRoute.getCode());
            seat.setGoBackType(currRoute.getGoBackType());
            seat.setReportType(reportType.getCode());
            // ckVal holds the last rating tapped, or 3 after a reset.
            seat.setSeat(ckVal);
            seat.setBusNo(busNo);
            seat.setBusId(busId);
            seat.setBusDataType(busDataType);
            seat.setContent(content);
            seat.setReportRTBus(rTbus);

            LogUtil.logDebug(TAG, "######## 上报空位组装参数：" + seat.getRouteCode() + "   " + seat.getGoBackType() + "  "
                    + seat.getBusId() + "   " + seat.getBusNo() + "   " + seat.getSeat());
            // Station sequence, code and name are attached only when a current station exists;
            // location fields follow the same rule below.
            BaseStation startStation = getCurrStation();
            if (startStation != null) {
                seat.setStationSeq(startStation.getSeq());
                seat.setStationCode(startStation.getCode());
                seat.setStationName(startStation.getName());
            }
            UserLocation userLocation = baseApplication.userLocation;
            if (userLocation != null) {
                seat.setLng(userLocation.getCurrLng());
                seat.setLat(userLocation.getCurrLat());
                seat.setAddress(userLocation.getCurrAddress());
            }
            // Final copies so the anonymous listener can hand them to saveBack.
            final UserUpDownVO vo = upDownVO;
            final BaseStation bs = startStation;
            showSendDialog();
            // 上报服务
            new VehicleSeatUploadTask(activity, baseApplication, seat, new ResultListener<Integer>() {
                @Override
                public void onResult(int requestCode, int resultCode, Integer data) {
                    saveBack(seat, vo, bs, data);
                }
            }).executeOnExecutor(TaskExecutors.EXECUTOR);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * Hides the dialog first in every case. On success, returns to the main report page, shows the
     * points toast, adds 1 to this route's count for the report type, shows the summary and calls
     * backListener with result code 1 and the seat. Other codes map to the same three messages as
     * reportRTBusBack.
     */
    final void saveBack(VehicleSeat seat, UserUpDownVO uvo, BaseStation lastStation, Integer data) {
        try {
            LogUtil.logDebug(TAG, "######## 上报服务返回 ：" + data + "  " + seat.getBusNo() + "   " + seat.getSeat());
            hideSendDialog();
            if (ResultCode.SUCCESS.getValue() == data) {
                reportMainHelp.setShowType(ReportBusMainHelp.REPORT_MAIN_PAGE);
                showSuccess("恭喜你,获得20积分 !");

                DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);
                reportMainHelp.showMsg(getReportMsg(seat, currRoute));

                if (backListener != null) {
                    backListener.onResult(0, 1, seat);
                }
            } else if (ResultCode.NETWORK_ERROR.getValue() == data) {
                reportMainHelp.showMsg(getString(R.string.network_data_error));
            } else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == data) {
                reportMainHelp.showMsg(getString(R.string.network_conn_error));
            } else {
                reportMainHelp.showMsg(getString(R.string.network_back_error));
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * Animates from lastPosition to i and then records i, so the next tap animates from this
     * rating; index 0, 1 and 2 set the text "好", "一般" and "差" with their colors.
     */
    private void setStyle(int i) {
        setStyleAndstartAnimation(lastPosition, i, viewQs, viewBs, viewLines, true);
        lastPosition = i;

        if (i == 0) { // 好
            tvServiceTxt.setText("好");
            tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.service_h));
        } else if (i == 1) { // 一般
            tvServiceTxt.setText("一般");
            tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.service_y));
        } else if (i == 2) {
            tvServiceTxt.setText("差");
            tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.service_c));
        }
    }

    /**
     * Shows the shared loading dialog with the in-progress report message, creating it the first
     * time.
     */
    private void showSendDialog() {
        if (sendDialog == null) {
            sendDialog = new LoadingDialog(activity, true);
        }
        String msg = getString(R.string.report_rtbus_ing);
        LogUtil.logDebug(TAG, "==== 上报空位消息："+msg);
        sendDialog.showDialog(msg);
    }

    /**
     * 资源查找
     */
    @Override
    public void findViewById() {
        closeLayout = (RelativeLayout) view.findViewById(R.id.close_layout);
        tvOK = (RelativeLayout) view.findViewById(R.id.tv_ok);
        tvMore = (EditText) view.findViewById(R.id.tv_more);

        tvServiceTxt = (TextView) view.findViewById(R.id.service_txt);
        imgServiceLevelOneQ = (ImageView) view.findViewById(R.id.img_service_level_one_q);
        imgServiceLevelTwoQ = (ImageView) view.findViewById(R.id.img_service_level_two_q);
        imgServiceLevelThreeQ = (ImageView) view.findViewById(R.id.img_service_level_three_q);

        imgServiceLevelOneB = (ImageView) view.findViewById(R.id.img_service_level_one_b);
        imgServiceLevelTwoB = (ImageView) view.findViewById(R.id.img_service_level_two_b);
        imgServiceLevelThreeB = (ImageView) view.findViewById(R.id.img_service_level_three_b);

        lineOne = view.findViewById(R.id.first_line);
        lineTwo = view.findViewById(R.id.second_line);
        
        // Array order must match the positions used by setStyle and onClick; the two lines sit
        // between the three levels.
        viewQs = new ImageView[] { imgServiceLevelOneQ, imgServiceLevelTwoQ, imgServiceLevelThreeQ };
        viewBs = new ImageView[] { imgServiceLevelOneB, imgServiceLevelTwoB, imgServiceLevelThreeB };
        viewLines = new View[] { lineOne, lineTwo };
    }

    /**
     * 对应的输入框
     */
    @Override
    public TextView getEditView() {
        return tvMore;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        // Each rating button sets ckVal and its position together; for example, tapping the third
        // button gives ckVal 1 and setStyle(2), which shows "差". Clicks on the comment box reach
        // here too but match no case.
        switch (v.getId()) {
            case R.id.close_layout:
                closeOnClick();
                break;
            case R.id.tv_ok:
                OKOclick();
                break;
            case R.id.img_service_level_one_b: // 好
                ckVal = VAL_H;
                setStyle(0);
                break;
            case R.id.img_service_level_two_b: // 一般
                ckVal = VAL_Y;
                setStyle(1);
                break;
            case R.id.img_service_level_three_b: // 差
                ckVal = VAL_C;
                setStyle(2);
                break;
        }
    }

    @Override
    public void openPage() {
        reportMainHelp.showPage();
    }

    /**
     * 上报准备
     */
    public void report(RouteDetail line, BaseStation currStation, List<BaseStation> sAllList,
            List<RTBusBaseInfo> rtbusList, ResultListener<VehicleSeat> backListener) {
        // Returns before storing anything if the station list, route or station is empty, so
        // earlier state stays in place.
        if (CollectionUtils.isAnyEmpty(sAllList, line, currStation)) {
            return;
        }
        LogUtil.logDebug(TAG, "######## 上报空位参数AAA："+line.getCode()+"   "+line.getGoBackType());
        this.currStation = currStation;
        busNo = null;
        this.backListener = backListener;
        this.currRoute = line;
        this.sAllList = sAllList;

        // Copying into a new list keeps later changes to the caller's list out of reportRTBus; an
        // empty input is stored as null.
        if (CollectionUtils.isEmpty(rtbusList)) {
            this.rtbusList = null;
        } else {
            this.rtbusList = new ArrayList<RTBusBaseInfo>();
            this.rtbusList.addAll(rtbusList);
        }

        // reportCheck receives the caller's original list, not the copy.
        reportCheck(line, currStation, rtbusList);
    }

    @Override
    public void resetViewData() {
        // Restores the default good rating without animation (last argument false), moving the
        // highlight from lastPosition back to 0 and clearing the comment.
        super.resetViewData();
        // 坐位初始化
        ckVal = 3;
        tvServiceTxt.setText("好");
        tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.service_h));

        setStyleAndstartAnimation(lastPosition, 0, viewQs, viewBs, viewLines, false);
        lastPosition = 0;
        tvMore.setText("");
    }

    @Override
    public void setListener() {
        // Must run after findViewById, which assigns these views.
        closeLayout.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        imgServiceLevelOneB.setOnClickListener(this);
        imgServiceLevelTwoB.setOnClickListener(this);
        imgServiceLevelThreeB.setOnClickListener(this);
    }

    @Override
    public int getReqType() {
        // Identifies this panel's request type to the base class.
        return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_SERVICE;
    }
}
