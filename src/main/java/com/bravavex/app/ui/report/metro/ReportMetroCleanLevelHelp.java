/*
 * Runs the carriage-cleanliness report panel, where the user picks one of three levels on a strip
 * of circles, dots and connecting lines, must type some extra text, and then confirms. On confirm,
 * if the route check returns 0, the nearest arriving bus is first reported through
 * ReportRTBusTask. On success that bus is cached on the user's up/down record and a VehicleSeat is
 * uploaded. Otherwise the VehicleSeat is uploaded straight away. report() must run before confirm,
 * because it sets the route, station and bus list that later steps read. One loading dialog stays
 * up across both uploads until a final result hides it.
 */
package com.bravavex.app.ui.report.metro;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 报告页面 - 车厢卫生环境 帮助类
 */
public class ReportMetroCleanLevelHelp extends AbstractMetroReportUpBaseHelp implements OnClickListener {

	private final static String TAG = "ReportCleanLevelHelp";
	
    private RelativeLayout closeLayout;         // 关闭
    private RelativeLayout tvOK;                // 确定
    private EditText tvMore;                    // 更多
    /**
     * Level value sent as the VehicleSeat seat field: 3, 2 or 1 from the VAL_ fields. The default
     * of 3 matches highlight position 0.
     */
    private int ckVal = 3;                      // 卫生等级值
    private TextView tvServiceTxt;              // 卫生等级描述
    private ImageView imgCleanLevelOneQ;        // 干净 （圈）
    private ImageView imgCleanLevelTwoQ;        // 一般 （圈）
    private ImageView imgCleanLevelThreeQ;      // 脏 （圈）
    private ImageView imgCleanLevelOneB;        // 干净 （圆点）
    private ImageView imgCleanLevelTwoB;        // 一般 （圆点）
    private ImageView imgCleanLevelThreeB;      // 脏 （圆点）
    private View lineOne;                       // 线1
    private View lineTwo;                       // 线2
    /**
     * Indexed by highlight position 0 to 2. viewLines has two entries, one for each gap between
     * the three dots. All three arrays go together to setStyleAndstartAnimation.
     */
    private ImageView[] viewQs;                 // 圈
    private ImageView[] viewBs;                 // 点
    private View[] viewLines;                   // 线
    /**
     * Values run opposite to positions: position 0 sends 3, position 2 sends 1. getReportMsg
     * decodes the same numbers, so the two must change together.
     */
    private int VAL_ONE = 3;                    // 干净
    private int VAL_TWO = 2;                    // 一般
    private int VAL_Three = 1;                  // 脏
    private LoadingDialog sendDialog;           // 上报提示框
    private RouteService routeService;          // 线路服务类
    /**
     * Fixed to SANITATION. Its code is placed in the upload and used as the key for the route
     * count added on success.
     */
    private ReportType reportType = ReportType.SANITATION;  // 举报类型
    private ResultListener<VehicleSeat> backListener;    // 返回监听
    /**
     * Private copy of the caller's bus list, or null when the caller passed none or an empty list.
     */
    private ArrayList<RTBusBaseInfo> rtbusList; // 公交车列表
    /**
     * Position currently highlighted, used as the start point of the next highlight animation.
     */
    private int lastPosition;                   // 上一次选中的位置
    /**
     * Trimmed extra text captured in okOnClick and later read by reportSeat.
     */
    private String content;                     // 举报内容
    
    public ReportMetroCleanLevelHelp(ReportMetroMainHelp reportMainHelp, Activity activity,
            BaseApplication baseApplication, View view) {
        super(reportMainHelp, activity, baseApplication, view);
    }

    @Override
    public int getReqType() {
        return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_CLEAN;
    }

    @Override
    public void resetViewData() {
        // Restores the default level 3 and its green label. The move from lastPosition to 0 is
        // drawn without animation, and lastPosition is updated only afterwards because the call
        // needs the old position as its start.
        super.resetViewData();
        ckVal = 3;
        tvServiceTxt.setText("干净");
        tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.green));
        setStyleAndstartAnimation(lastPosition,0,viewQs, viewBs, viewLines, false);
        lastPosition = 0;
        tvMore.setText("");
    }
    
    @Override
    public void findViewById() {
        // Must run before setListener and resetViewData, which dereference these fields.
        closeLayout = (RelativeLayout) view.findViewById(R.id.retReport_close_layout);
        
        tvOK = (RelativeLayout) view.findViewById(R.id.retReport_ok);
        tvMore = (EditText) view.findViewById(R.id.ret_report_more_content);
        tvServiceTxt = (TextView) view.findViewById(R.id.ret_report_service_content);
        
        imgCleanLevelOneQ = (ImageView) view.findViewById(R.id.ret_report_clean_one_q);
        imgCleanLevelTwoQ = (ImageView) view.findViewById(R.id.ret_report_clean_two_q);
        imgCleanLevelThreeQ = (ImageView) view.findViewById(R.id.ret_report_clean_three_q);
        
        
        imgCleanLevelOneB = (ImageView) view.findViewById(R.id.ret_report_clean_one_b);
        imgCleanLevelTwoB = (ImageView) view.findViewById(R.id.ret_report_clean_two_b);
        imgCleanLevelThreeB = (ImageView) view.findViewById(R.id.ret_report_clean_three_b);
        
        
        lineOne = view.findViewById(R.id.ret_report_clean_line_one);
        lineTwo = view.findViewById(R.id.ret_report_clean_line_two);
        
        // Array order fixes the position index: 0 is clean, 1 average, 2 dirty. onClick passes the
        // same indices.
        viewQs = new ImageView[]{imgCleanLevelOneQ, imgCleanLevelTwoQ,imgCleanLevelThreeQ};
        viewBs = new ImageView[]{imgCleanLevelOneB, imgCleanLevelTwoB,imgCleanLevelThreeB};
        viewLines = new View[]{lineOne, lineTwo};
    }
    
    @Override
    public void setListener() {
        // Listeners go on close, confirm and the three dots; the circles and lines only change
        // appearance.
        closeLayout.setOnClickListener(this);
        
        tvOK.setOnClickListener(this);
        imgCleanLevelOneB.setOnClickListener(this);
        imgCleanLevelTwoB.setOnClickListener(this);
        imgCleanLevelThreeB.setOnClickListener(this);
    }
    
    @Override
    public void init() {
    }
    
    @Override
    public void onClick(View v) {
        // Each dot sets ckVal to its VAL_ value and moves the highlight to its index. For example,
        // the second dot sets ckVal to 2 and position 1.
        switch (v.getId()) {
            case R.id.retReport_close_layout:       //关闭
                closeOnClick();
                break;
            case R.id.retReport_ok:  
                okOnClick();
                break;
            case R.id.ret_report_more_content:  
                moreOnClick();
                break;
            
            case R.id.ret_report_clean_one_b:
                ckVal = VAL_ONE;
                setServiceImageStyle(0);
                break;

            case R.id.ret_report_clean_two_b:
                ckVal = VAL_TWO;
                setServiceImageStyle(1);
                break;

            case R.id.ret_report_clean_three_b:
                ckVal = VAL_Three;
                setServiceImageStyle(2);
                break;
            
        }
    }

    /** 
     * @Description: 单击确定按钮
     */
    private void okOnClick(){
        // Extra text is required. If isAvailableString rejects the trimmed text, a centred toast
        // is shown and nothing is sent.
        content = tvMore.getText().toString().trim();
      if(!isAvailableString(content)){
          String errorMore = activity.getResources().getString(R.string.more_input_null_msg);
          
          showCenterToast(errorMore);
          return;
      }
      
      reportOnClick();
  }
    
    /** 
     * 描述: 单击更多输入框.
     */
    private void moreOnClick(){
    }
    
    /** 
     * @Description: 开通实时公交的线路先上报公交车，否则直接上报
     */
    private void reportOnClick(){
        // The result of isOpenRouteRTBus picks the path: 0 means the bus is reported first; any
        // other value uploads the seat with no bus.
        if(rtBusHelp.isOpenRouteRTBus(currRoute) == 0){
            reportRTBus();
        }else{
            reportSeat(null);
        }
    }
    
    /** 
     * @Description: 上报公交车
     */
    private void reportRTBus(){
        try{
            // The task's result code arrives as the second callback argument, so page is what
            // reportRTBusBack compares against ResultCode values.
            ResultListener<RTBusBaseInfo> o = new ResultListener<RTBusBaseInfo>() {
                @Override
                public void onResult(int flag, int page, RTBusBaseInfo data) {
                    reportRTBusBack(page, data);
                }
            };

            // Bus taken from the cached list for the current station. It can be null, in which
            // case bus2 carries only city, line, direction and station name.
            RTBusBaseInfo bus = getArriveStationBus4List(currStation, rtbusList);
            
            // Built fresh each time, so fields from the found bus are copied in rather than
            // sending the list entry itself.
            RTBusBaseInfo bus2 = new RTBusBaseInfo();
            bus2.setCityCode(baseApplication.currentCity.getCode());
            bus2.setLineCode(currRoute.getCode());
            bus2.setGoBackType(currRoute.getGoBackType());
            bus2.setCurrStationName(getCurrStation().getName());
            if(bus != null){
                LogUtil.logDebug(TAG ,"====存在的公交信息:  " + bus.getStationSeq() + "   " + bus.getStationstate()
                        + "  " + bus.getBusId() + "  " + bus.getBusNo());
                bus2.setStationSeq(bus.getStationSeq());
                bus2.setStationstate(bus.getStationstate());
                bus2.setBusId(bus.getBusId());
                bus2.setBusNo(bus.getBusNo());
                
                bus2.setBusDataType(bus.getBusDataType());
            }
            
            // Shown before the task starts. It is hidden on a failed bus report, or kept open
            // while reportSeat shows it again and saveBack hides it.
            showSendDialog();
            new ReportRTBusTask(baseApplication, bus2, o).executeOnExecutor(TaskExecutors.EXECUTOR);
        }catch(Exception e){
            // An exception while building the request is only logged, and no task is started.
            LogUtil.logError(TAG, "", e);
        }
    }
    
    
    /** 
     * @Description: 上报公交车返回
     * @param flag
     * @param data
     */
    final void reportRTBusBack(int flag, RTBusBaseInfo data){
        try{
            LogUtil.logDebug(TAG,"######## 上报空位-车辆 返回：" + flag + "  " + data.getBusNo() + "  " + data.getBusId());
            
            if(flag == ResultCode.SUCCESS.getValue()){
                //缓存返回的车辆信息
                UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
                if (vo != null) {
                    vo.setBusNo(data.getBusNo());
                    vo.setBusId(data.getBusId());
                    vo.setBusDataType(data.getBusDataType());
                    DataCacheUtil.saveUserUpDown(baseApplication, vo);
                }
                
                // Success continues straight to the seat upload with the dialog still open. The
                // returned bus takes precedence over cached bus fields.
                reportSeat(data);
            }else{
                hideSendDialog();
                
                // Failure codes map to messages: a network error, a server timeout, and a generic
                // submit failure for any other code.
                String errorTxt = null;
                if(flag == ResultCode.NETWORK_ERROR.getValue()){
                    errorTxt = getString(R.string.network_err);
                }else if(flag == ResultCode.SERVER_CONNECT_TIMOUT.getValue()){
                    errorTxt = getString(R.string.network_err_verifyCode);
                }else{
                    errorTxt = getString(R.string.submit_fail);
                }
                reportMainHelp.showMsg(errorTxt);
            }
        }catch(Exception e){
            // Any exception while handling the result also hides the dialog, so it does not stay
            // on screen.
            LogUtil.logError(TAG, "", e);
            hideSendDialog();
        }
    }
    
    /** 
     * @Description: 上报车厢卫生
     * @param rtBus
     */
    private void reportSeat(RTBusBaseInfo rtBus){
        try{
            //先读取用户上下车缓存
            final UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
            String upId = "";
            busNo = "";
            busId = "";
            int busDataType = 0;
            if(vo != null){
                upId = vo.getId();
                busNo = vo.getBusNo();
                busId = vo.getBusId();
                busDataType = vo.getBusDataType();
            }
            
            // A reported bus overrides the cached bus fields. For example, cached busNo A and
            // reported busNo B sends B.
            if(rtBus != null){
                busNo = rtBus.getBusNo();
                busId = rtBus.getBusId();
                busDataType = rtBus.getBusDataType();
            }
            
            LogUtil.logDebug(TAG,"######## 上报空位组装参数000："  + currRoute.getCode() + "   " 
                 + currRoute.getGoBackType() );
            
            // Combines the chosen level, the extra text from okOnClick, route and direction, and
            // the bus identity resolved above.
            final VehicleSeat seat = new VehicleSeat();
            seat.setUpId(upId);
            seat.setUserId(baseApplication.getUserInfo().getUserId());
            seat.setCityCode(baseApplication.currentCity.getCode());
            seat.setTravelWay(currRoute.getTrafficWay());
            seat.setRouteCode(currRoute.getCode());
            seat.setGoBackType(currRoute.getGoBackType());
            seat.setReportType(reportType.getCode());
            seat.setSeat(ckVal);
            seat.setBusNo(busNo);
            seat.setBusId(busId);
            seat.setBusDataType(busDataType);
            seat.setContent(content);
            seat.setReportRTBus(rtBus);
            
            LogUtil.logDebug(TAG,"######## 上报空位组装参数："  + seat.getRouteCode() + "   " 
                    + seat.getGoBackType() + "  " + seat.getBusId() + "   " + seat.getBusNo() + "   " 
                    + seat.getSeat());
            
            // Station sequence, code and name are added only when a current station is available.
            final BaseStation currStation = getCurrStation();
            
            if(currStation != null){
                seat.setStationSeq(currStation.getSeq());
                seat.setStationCode(currStation.getCode());
                seat.setStationName(currStation.getName());
            }
            
            //经纬度
            UserLocation loc = baseApplication.userLocation;
            
            // Coordinates and address are optional; without a location they stay unset.
            if(loc != null){
                seat.setLng(loc.getCurrLng());
                seat.setLat(loc.getCurrLat());
                seat.setAddress(loc.getCurrAddress());
            }
            
            // The upload's result code arrives as the third argument. It is passed with the
            // captured seat, record and station to saveBack.
            ResultListener<Integer> o = new ResultListener<Integer>() {
                @Override
                public void onResult(int flag, int page, Integer flag2) {
                    saveBack(seat, vo, currStation, flag2);
                }
            };
            
            showSendDialog();
            new VehicleSeatUploadTask(activity, baseApplication, seat, o).executeOnExecutor(TaskExecutors.EXECUTOR);
        }catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
    /** 
     * @Description: 上报车厢卫生返回
     * @param seat
     * @param vo
     * @param currStation
     * @param flag
     */
    final void saveBack(final VehicleSeat seat, UserUpDownVO vo, final BaseStation currStation, final Integer flag){
        // The dialog is hidden before any branch, so each outcome ends the loading state.
        try{
            LogUtil.logDebug(TAG,"######## 上报空位返回 ：" + flag + "  " + seat.getBusNo() + "   " + seat.getSeat());
            
            hideSendDialog();
            
            // On success the user sees the points message, the route count for this report type
            // rises by 1, a summary is shown, and the caller's listener (if any) receives the
            // seat.
            if(ResultCode.SUCCESS.getValue() == flag){
                showSuccess("恭喜你,获得20积分 !");
                DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);
                reportMainHelp.showMsg(getReportMsg(seat, currRoute));
                if(backListener != null){
                    backListener.onResult(0, 1, seat);
                }
            }else if(ResultCode.NETWORK_ERROR.getValue() == flag){
                reportMainHelp.showMsg(getString(R.string.network_err));
            }else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == flag){
                reportMainHelp.showMsg(getString(R.string.network_err_verifyCode));
            }else{
                reportMainHelp.showMsg(getString(R.string.submit_fail));
            }
        }catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }

    /** 
     * @Description: 组装上报成功提示消息
     * @param seat
     * @param currRoute
     * @return String
     */
    private String getReportMsg(VehicleSeat seat, RouteDetail currRoute){
        // Maps the seat value back to a label: 3, 2 and 1 give clean, average and dirty, and any
        // other value leaves the label empty. With seat 2, the message reads the route name
        // followed by the average label and the thanks line.
        int val = seat.getSeat();
        String routeName = currRoute.getName();
        String value = "";
        LogUtil.logDebug(TAG, "8888888888  reportType.getValue()=" + reportType.getCode() + "   val=" + val);
        if (val == 3) 
        {
            value = "干净";
        } else if (val == 2) 
        {
            value = "一般";
        } else if (val == 1) 
        {
            value = "脏";
        }
        String msg = "你评价了 " + routeName + " 车厢卫生: " + value;

        return msg + "\n感谢你的分享!";
    }
    
    /** 
     * @Description: 设置服务样式
     * @param position
     */
    private void setServiceImageStyle(int position){
        // Animates from the previous position to the new one, then records the new position for
        // the next call. Positions outside 0 to 2 change only the highlight, not the label.
        setStyleAndstartAnimation(lastPosition,position ,viewQs, viewBs, viewLines, true);
        lastPosition = position;
        
        //提示文字
        if(position == 0){
            tvServiceTxt.setText("干净");
            tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.green));
        }else if(position == 1){
            tvServiceTxt.setText("一般");
            tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.gps_sign_red));
        }else if(position == 2){
            tvServiceTxt.setText("脏");
            tvServiceTxt.setTextColor(ContextCompat.getColor(activity, R.color.content_txt_color));
        }
    }
    
    private void showSendDialog(){
        // Created on first use and reused for later uploads.
        if(sendDialog == null){
            sendDialog = new LoadingDialog(activity, true);
        }
        String sendMsg = getString(R.string.submit_verify_msg);
        LogUtil.logDebug(TAG, "==== 上报空位消息：" + sendMsg);
        sendDialog.showDialog(sendMsg);
    }
    private void hideSendDialog(){
        // Does nothing if no dialog was ever shown.
        if(sendDialog != null){
            sendDialog.dismissWithMessage("");
        }
    }

    @Override
    public void openPage() {
        reportMainHelp.showPage();
    }

    @Override
    public TextView getEditView() {
        return tvMore;
    }

    /**
     * 描述:举报
     * 
     * @param currRoute
     * @param currStation
     * @param sAllList
     * @param rtbusList
     * @param backListener
     */
    public void report(RouteDetail currRoute, BaseStation currStation, List<BaseStation> sAllList, List<RTBusBaseInfo> rtbusList, ResultListener<VehicleSeat> backListener){
        // Returns silently if the station list, route or station is null. The bus list may be
        // null.
        if(CollectionUtils.isAnyNull(sAllList, currRoute, currStation)) return;
        
        LogUtil.logDebug(TAG,"######## 上报空位参数AAA："  + currRoute.getCode() + "   " + currRoute.getGoBackType());
        
        this.currStation = currStation;
        // Cleared so a bus number from a previous report does not carry into this one.
        busNo = null;
        this.backListener = backListener;
        this.currRoute = currRoute;
        this.sAllList = sAllList;
        
        // Non-empty lists are copied so later changes by the caller do not affect the lookup.
        // Empty or null lists are stored as null.
        if(!CollectionUtils.isEmpty(rtbusList)){
            this.rtbusList = new ArrayList<RTBusBaseInfo>();
            this.rtbusList.addAll(rtbusList);
        }else{
            this.rtbusList = null;
        }
        // Receives the caller's original list, not the copy.
        reportCheck(currRoute, currStation, rtbusList);
    }
    
}
