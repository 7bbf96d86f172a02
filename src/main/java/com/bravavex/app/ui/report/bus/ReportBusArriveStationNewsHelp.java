/*
 * Runs the bus "arrive at station" report panel. The user picks one of nine options, held in
 * ckVal, can type a note and attach a photo, then presses OK. OKOnClick checks the input. For
 * option 3, when DateUtil.isInTimeRange accepts the route's service window, a dialog offers to
 * push the vehicle first: reportRTBus runs ReportRTBusTask, then reportRTBusBack chains into
 * reportSeat. In every other case reportSeat uploads a VehicleSeat directly, and saveBack shows
 * the outcome. The photo state (the static sourcePhotoBitmap, photoLocationPath and photoTagsData)
 * is filled through onActivityResult's camera-to-prettify round trip and cleared on success,
 * close, reset or a new route. currRoute must be set through report or setRouteInfo before OK,
 * because the upload paths read it directly.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.report.task.VehicleSeatResourceUploadTask;
import com.bravavex.app.report.task.VehicleSeatRouteUploadTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the single click listener for the nine option rows, OK, close and the photo area, all
 * wired in setListener. It also serves as the TaskCompleteListener handed to each AsyncTaskManager
 * it creates.
 */
public class ReportBusArriveStationNewsHelp extends AbstractRouteSetBusReportHelp implements
        View.OnClickListener, TaskCompleteListener {
    
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "ReportArriveStationNewsHelp";
    
    private RelativeLayout closeLayout; // 关闭按钮布局
    /**
     * Container view with id ok_layout; onClick routes its clicks to OKOnClick.
     */
    private RelativeLayout tvOK; // OK按钮
    private TextView textOkBtn; // OK按钮文本
    private TextView textSuccess;
    
    private TextView textOne;
    private TextView textTwo;
    
    private TextView arriveSendTxt;
    
    private TextView tvTitle;
    /**
     * Note field: OKOnClick stores its trimmed text in content, and getEditView exposes it.
     */
    private EditText tvWuChaTime; // 其他描述文本
    
    private RelativeLayout layoutOne;
    
    private RelativeLayout layoutSeven;
    private RelativeLayout layoutTwo;
    private RelativeLayout layoutThree;
    private RelativeLayout layoutFour;
    
    private RelativeLayout layoutFive;
    
    private RelativeLayout layoutNine;
    private RelativeLayout layoutEight;
    
    private RelativeLayout layoutSix;
    
    private RelativeLayout photoMainLayout; // 点击上传照片布局
    /**
     * Thumbnail of the attached photo; it is set to null wherever the photo fields are cleared,
     * except on close.
     */
    ImageView chooseImage; // 上传照片显示区域图标
    
    private ImageView imgOkOne;
    private ImageView imgOkTwo;
    private ImageView imgOkThree;
    private ImageView imgOkFour;
    private ImageView imgOkFive;
    private ImageView imgOkSix;
    private ImageView imgOkSeven;
    private ImageView imgOkEight;
    private ImageView imgOkNine;
    private TextView tvOkOne;
    private TextView tvOkTwo;
    private TextView tvOkThree;
    private TextView tvOkFour;
    private TextView tvOkFive;
    private TextView tvOkSix;
    private TextView tvOkSeven;
    private TextView tvOkEight;
    private TextView tvOkNine;
    
    /**
     * Selected option, 1 through 9, and 1 by default and after resetViewData. It is sent as the
     * seat value. Option 3 can open the push dialog, option 7 requires a non-blank note, and
     * option 6 moves focus to the note field.
     */
    private int ckVal = 1;
    /**
     * Captured in OKOnClick and read later in reportSeat, which may run only after the
     * asynchronous push has returned.
     */
    private String content;
    
    private InputMethodManager imm;
    private RouteDetail currRoute;
    private BaseStation currStation;
    private List<BaseStation> sAllList;
    /**
     * Fixed to ARRIVE_TIME; its code is sent with every VehicleSeat and used as the key when
     * saveBack increments the route count.
     */
    private ReportType reportType = ReportType.ARRIVE_TIME;
    /**
     * Private copy of the vehicle list given to report, or null when that list was empty or null.
     */
    private ArrayList<RTBusBaseInfo> rtbusList;
    
    /**
     * Caller's listener from report. reportRTBusBack notifies it with actionType 0 and resultType
     * 1 after a successful push. It is a different object from the local listener of the same name
     * inside reportRTBus.
     */
    private ResultListener<RTBusBaseInfo> backListener;
    /**
     * Loading dialog, created on first use by showSendDialog and reused after that; hideSendDialog
     * dismisses it.
     */
    private LoadingDialog sendDialog;
    /**
     * Push confirmation dialog. Either of its buttons dismisses it and sets it to null, so the
     * next OK press builds a new one.
     */
    MessageDialog checkBusArriveStationDialog = null;
    /**
     * Filled in reportSeat from the cached up/down record or from the pushed vehicle; report sets
     * it to null.
     */
    private String busNo;
    private String busId;
    /**
     * Both button listeners are created on the first option-3 OK press and then reused.
     */
    private View.OnClickListener okOnClickListener;
    private View.OnClickListener cancelOnClickListener;
    /**
     * Static, so every instance shares it and setSourcePhotoBitmap can set it from outside. The
     * constructor sets it back to null.
     */
    static Bitmap sourcePhotoBitmap = null;
    /**
     * Tag data and file path from the prettify screen's result; both are copied into the
     * VehicleSeat. Different paths reset them to null or to an empty string.
     */
    String photoTagsData = null;
    String photoLocationPath = null;
    
    /**
     * reportSeat replaces this with a fresh instance on every call; onTaskComplete shows its
     * failure message through it.
     */
    private AsyncTaskManager mAsyncTaskManager;
    
    /**
     * onActivityResult tells these apart. 108 marks a prettify screen opened straight after the
     * camera, so cancelling there discards the new photo. Cancelling under 107 keeps the photo
     * that was already attached.
     */
    public static final int REQUEST_CODE_CAMERA = 106; // 打开相机控件
    public static final int REQUEST_CODE_PRETTIFY = 107; // 打开照片PS 美化页面
    public static final int REQUEST_CODE_CAMERA_PRETTIFY = 108; // 打开照片PS 美化页面 FROM
                                                                // 拍照页面
    Dialog photoPreviewDialog;
    
    /**
     * Sets the static bitmap to null so that a photo left by an earlier instance does not appear
     * as attached.
     */
    public ReportBusArriveStationNewsHelp(ReportBusMainHelp reportMainHelp,
            Activity activity, BaseApplication baseApplication, View view) {
        super(reportMainHelp, activity, baseApplication, view);
        sourcePhotoBitmap = null;
        mAsyncTaskManager = new AsyncTaskManager(activity, this);
    }
    
    /**
     * OK 点击事件
     * 
     */
    private void OKOnClick() {
        // Clears focus before the note is read.
        tvWuChaTime.clearFocus();
        
        content = tvWuChaTime.getText().toString().trim();
        
        // If the inherited isAvailableString check fails, a toast is shown and nothing is sent.
        if (!isAvailableString(content)) {
            showCenterToast(activity.getResources().getString(R.string.problem_send_text));
            return;
        }
        
        // Option 7 is the only choice that needs a non-blank note.
        if (ckVal == 7 && StringUtils.isBlank(content)) {
            showCenterToast(activity.getResources().getString(R.string.report_wucha_tv_empty));
            return;
        }
        
        // Only option 3 can lead to pushing a vehicle; every other option goes straight to
        // reportSeat.
        if (ckVal == 3) {
            // 首末班车判断
            try {
                // When no station is set, sequence 0 is passed to BusUtil.getLastRunTime.
                int stationSeq = 0;
                if (currStation != null)
                    stationSeq = currStation.getSeq();
                
                // Works out the last run time at this station from the route's end time and the
                // station's sequence number.
                String lastRunTime = BusUtil.getLastRunTime(currRoute.getEndTime(), stationSeq);
                LogUtil.logDebug(TAG, "############## AAA " + currRoute.getEndTime() + "   "
                        + lastRunTime + "    " + stationSeq);
                
                // If DateUtil.isInTimeRange rejects the span from the route's start time to that
                // last run time, no push is offered and only the seat report is sent.
                if (!DateUtil.isInTimeRange(currRoute.getStartTime(), lastRunTime)) {
                    reportSeat(null);
                    return;
                }
                
                // The "推送" button runs reportRTBus, whose success path later calls reportSeat with
                // the pushed vehicle.
                if (okOnClickListener == null) {
                    okOnClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses the dialog and sets it to null before reporting, so a
                            // later OK press creates a fresh dialog.
                            if (checkBusArriveStationDialog != null) {
                                checkBusArriveStationDialog.dismiss();
                                checkBusArriveStationDialog = null;
                            }
                            // 上报空位
                            reportRTBus();
                        }
                    };
                }
                // The "仅反馈" button skips the push and sends only the seat report, with no vehicle.
                if (cancelOnClickListener == null) {
                    cancelOnClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkBusArriveStationDialog != null) {
                                checkBusArriveStationDialog.dismiss();
                                checkBusArriveStationDialog = null;
                            }
                            // 仅上报空位
                            reportSeat(null);
                        }
                    };
                }
                
                if (checkBusArriveStationDialog == null) {
                    checkBusArriveStationDialog = new MessageDialog(activity, "车辆到站信息",
                            "是否将该车辆推送到界面，共享给其他等车用户？", "推送", okOnClickListener, "仅反馈",
                            cancelOnClickListener, true);
                }
                
                // Does not show the dialog again while it is already on screen, which covers
                // repeated OK taps.
                if (!checkBusArriveStationDialog.isShowing()) {
                    checkBusArriveStationDialog.show();
                }
            }
            catch (Exception e) {
                // Any exception, such as a null currRoute, is only logged; no dialog appears and
                // nothing is sent.
                LogUtil.logError(TAG, "", e);
            }
        }
        else {
            reportSeat(null);
        }
    }
    
    /**
     * Returns the explicitly set station when there is one. Otherwise, when a user location
     * exists, it returns the station in sAllList nearest to that location, and with no location it
     * returns null. The list is sorted as a copy so that sAllList keeps its order. An empty
     * sAllList makes get(0) throw, and the callers' catch blocks absorb that.
     */
    private BaseStation getCurrStation() {
        if (currStation != null) {
            return currStation;
        }
        
        if (baseApplication.userLocation != null) {
            double lng = baseApplication.userLocation.getCurrLng();
            double lat = baseApplication.userLocation.getCurrLat();
            
            List<BaseStation> list = new ArrayList<BaseStation>();
            list.addAll(sAllList);
            // 获取距离当前位置最近的站点
            LocationUtil.sortByDistance(lng, lat, list);
            
            return list.get(0);
        }
        
        return null;
    }
    
    /**
     * Does nothing when no loading dialog has been created yet.
     */
    private void hideSendDialog() {
        if (sendDialog != null) {
            sendDialog.dismissWithMessage("");
        }
    }
    
    /**
     * toggleSoftInput flips the keyboard's current state, so it can either show or hide the
     * keyboard. It runs only while the input method manager reports active.
     */
    private void hintInputMethod() {
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * 点击上传照片布局
     */
    private void photoOnClick() {
        // With a photo already attached, a tap opens the preview; without one, it starts the
        // camera.
        if (sourcePhotoBitmap != null) {
            photoPreview();
        }
        else {
            LogUtil.logDebug(TAG, "<<<<<<<<<<<  photoOnClick");
            
            Intent intent = new Intent(activity, CameraActivity.class);
            // The camera's result comes back to onActivityResult under REQUEST_CODE_CAMERA.
            intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ARRIVESTATION_FORRESULT_UPCAR);
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }
    
    /**
     * 图片预览 方法
     */
    private void photoPreview() {
        // The preview Dialog is created once, but setContentView below rebuilds its views on each
        // call, so the listeners are bound again to the new views.
        if (photoPreviewDialog == null) {
            photoPreviewDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        }
        
        photoPreviewDialog.setContentView(R.layout.operation_photo_preview);
        
        ImageView photo = (ImageView) photoPreviewDialog.findViewById(R.id.photo_preiew);
        
        TextView prettifyLeftText = (TextView) photoPreviewDialog
                .findViewById(R.id.operation_prettify_left_text);
        TextView deleteLeftText = (TextView) photoPreviewDialog
                .findViewById(R.id.operation_deleted_left_text);
        TextView prettifyRightText = (TextView) photoPreviewDialog
                .findViewById(R.id.operation_prettify_right_text);
        TextView deleteRightText = (TextView) photoPreviewDialog
                .findViewById(R.id.operation_deleted_right_text);
        
        int titleStyle = DataCacheUtil.getTitleStyle(activity);
        View topDivision = photoPreviewDialog.findViewById(R.id.division);
        View statusBarView = photoPreviewDialog.findViewById(R.id.status_bar_view);
        
        // With title style above 1 on KitKat or later, the status bar becomes translucent. The
        // divider is hidden, the status-bar spacer is shown and recoloured, and the right-hand
        // buttons take the themed icon background.
        if (titleStyle > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topDivision.setVisibility(View.GONE);
            statusBarView.setVisibility(View.VISIBLE);
            
            DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
            
            statusBarView.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
            deleteRightText.setBackgroundResource(DataCacheUtil.getIconResA(activity));
            prettifyRightText.setBackgroundResource(DataCacheUtil.getIconResA(activity));
        }
        
        // Text-size setting 1 selects the xl font dimension; any other value selects l.
        int txtShowType = DataCacheUtil.getTxtShowType(activity);
        if (txtShowType == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), prettifyLeftText,
                    R.dimen.new_global_font_size_xl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), prettifyRightText,
                    R.dimen.new_global_font_size_xl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), deleteLeftText,
                    R.dimen.new_global_font_size_xl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), deleteRightText,
                    R.dimen.new_global_font_size_xl);
        }
        else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), prettifyLeftText,
                    R.dimen.new_global_font_size_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), prettifyRightText,
                    R.dimen.new_global_font_size_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), deleteLeftText,
                    R.dimen.new_global_font_size_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), deleteRightText,
                    R.dimen.new_global_font_size_l);
        }
        
        photo.setImageBitmap(sourcePhotoBitmap);
        
        photoPreviewDialog.show();
        
        // 点击预览图片，关闭预览
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPreviewDialog.dismiss();
            }
        });
        
        // 编辑图片
        prettifyLeftText.setOnClickListener(new View.OnClickListener() {
            // Passes the current bitmap to the prettify screen through its static setter. The
            // result returns under REQUEST_CODE_PRETTIFY, so cancelling there keeps the existing
            // photo.
            @Override
            public void onClick(View v) {
                PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_ARRIVESTATION_FORRESULT);
                intent.putExtra("FROM_TAGS", photoTagsData);
                activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
                photoPreviewDialog.dismiss();
            }
        });
        
        // 编辑图片
        prettifyRightText.setOnClickListener(new View.OnClickListener() {
            // Does the same as the left edit button.
            @Override
            public void onClick(View v) {
                PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_ARRIVESTATION_FORRESULT);
                intent.putExtra("FROM_TAGS", photoTagsData);
                activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
                photoPreviewDialog.dismiss();
            }
        });
        
        // 删除图片
        deleteLeftText.setOnClickListener(new android.view.View.OnClickListener() {
            // Deleting sets the path and tags to empty strings rather than null, and that is what
            // reportSeat would then send.
            @Override
            public void onClick(View v) {
                sourcePhotoBitmap = null;
                photoLocationPath = "";
                photoTagsData = "";
                chooseImage.setImageBitmap(null);
                photoPreviewDialog.dismiss();
            }
        });
        
        // 删除图片
        deleteRightText.setOnClickListener(new android.view.View.OnClickListener() {
            // Does the same as the left delete button.
            @Override
            public void onClick(View v) {
                sourcePhotoBitmap = null;
                photoLocationPath = "";
                photoTagsData = "";
                chooseImage.setImageBitmap(null);
                photoPreviewDialog.dismiss();
            }
        });
    }
    
    // 上报空位
    final void reportRTBus() {
        try {
            LogUtil.logDebug(TAG, "######## 上报空位 000-reportRTBus");
            
            // 上报实时空位回调
            ResultListener<RTBusBaseInfo> backListener = new ResultListener<RTBusBaseInfo>() {
                @Override
                public void onResult(int actionType, int resultType, RTBusBaseInfo data) {
                    reportRTBusBack(resultType, data);
                }
            };
            
            // The station name comes from getCurrStation(). If that returns null, the call throws
            // and is caught below, so neither the loading dialog nor the task starts. The bus
            // number is set to a fixed label.
            RTBusBaseInfo rtbus = new RTBusBaseInfo();
            // 当前城市
            rtbus.setCityCode(baseApplication.currentCity.getCode());
            // 路线代码
            rtbus.setLineCode(currRoute.getCode());
            // 上下行类型
            rtbus.setGoBackType(currRoute.getGoBackType());
            
            // 站点名称
            rtbus.setCurrStationName(getCurrStation().getName());
            // 默认车牌号
            rtbus.setBusNo("车友上报");
            
            // The loading dialog stays open until reportRTBusBack fails or saveBack finishes the
            // chained seat report.
            showSendDialog();
            
            // 执行异步任务，上报实时车辆
            new ReportRTBusTask(baseApplication, rtbus, backListener)
                    .executeOnExecutor(TaskExecutors.EXECUTOR);
        }
        catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }
    
    // 上报空位
    final void reportRTBusBack(int result, RTBusBaseInfo rtbus) {
        try {
            // The log line reads from rtbus, so a null rtbus throws here; the catch then hides the
            // loading dialog.
            LogUtil.logDebug(TAG, "######## 上报空位-车辆 返回：" + result + "  " + rtbus.getBusNo()
                    + "  " + rtbus.getBusId());
            if (result == ResultCode.SUCCESS.getValue()) {
                // 上报成功后，数据返回，保存到本地
                UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
                // With no cached record nothing is saved, but reportSeat still takes the bus
                // fields from rtbus.
                if (vo != null) {
                    vo.setBusNo(rtbus.getBusNo());
                    vo.setBusId(rtbus.getBusId());
                    vo.setBusDataType(rtbus.getBusDataType());
                    
                    DataCacheUtil.saveUserUpDown(baseApplication, vo);
                }
                
                // 执行座位、空位上报
                reportSeat(rtbus);
                
                if (backListener != null) {
                    backListener.onResult(0, 1, rtbus);
                }
            }
            else {
                hideSendDialog();
                
                String errorMsg = "";
                // A network error and a server timeout each get their own message; every other
                // code gets the generic failure message.
                if (result == ResultCode.NETWORK_ERROR.getValue()) {
                    errorMsg = getString(R.string.bus_report_submit_netword_error);
                }
                else if (result == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
                    errorMsg = getString(R.string.server_connect_timeout);
                }
                else {
                    errorMsg = getString(R.string.bus_report_submit_fail);
                }
                
                // Switches the page before showing the message, so the message appears over the
                // report page.
                reportMainHelp.setShowType(ReportBusMainHelp.ARRIVE_NEWS_PAGE);
                reportMainHelp.showMsg(errorMsg);
            }
        }
        catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            hideSendDialog();
        }
    }
    
    // 上报座位
    final void reportSeat(RTBusBaseInfo rtbus) {
        // A new manager is made on each call, and onTaskComplete uses it for its failure message.
        mAsyncTaskManager = new AsyncTaskManager(activity, this);
        
        try {
            UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
            
            // With no cached record, the up id, bus number and bus id stay empty strings and the
            // data type stays 0.
            String upId = "";
            busNo = "";
            busId = "";
            int busDataType = 0;
            if (vo != null) {
                upId = vo.getId();
                busNo = vo.getBusNo();
                busId = vo.getBusId();
                busDataType = vo.getBusDataType();
            }
            
            // 如果有新的实时车辆返回，则使用实时车辆信息
            if (rtbus != null) {
                busNo = rtbus.getBusNo();
                busId = rtbus.getBusId();
                busDataType = rtbus.getBusDataType();
            }
            
            // currRoute is read here without a null check; a null route throws, the catch logs it,
            // and no upload starts.
            LogUtil.logDebug(TAG, "######## 上报空位组装参数000：" + currRoute.getCode() + "   "
                    + currRoute.getGoBackType());
            VehicleSeat seat = new VehicleSeat();
            seat.setUpId(upId);
            // 用户编号
            seat.setUserId(baseApplication.getUserInfo().getUserId());
            // 当前城市
            seat.setCityCode(baseApplication.currentCity.getCode());
            // 交通方式
            seat.setTravelWay(currRoute.getTrafficWay());
            // 路线代码
            seat.setRouteCode(currRoute.getCode());
            // 上下行类型
            seat.setGoBackType(currRoute.getGoBackType());
            // 上报类型
            seat.setReportType(reportType.getCode());
            // 车辆座位情况
            seat.setSeat(ckVal);
            // 车牌号码
            seat.setBusNo(busNo);
            seat.setBusId(busId);
            seat.setBusDataType(busDataType);
            // 车辆描述
            seat.setContent(content);
            
            // The explain text is set only when the pushed vehicle came back with a non-blank bus
            // id.
            if (rtbus != null && !StringUtils.isBlank(rtbus.getBusId())) {
                seat.setExplain("已推送车辆到界面");
            }
            // Holds the pushed vehicle, or null for the seat-only path.
            seat.setReportRTBus(rtbus);
            
            seat.setImageLocation(photoLocationPath);
            seat.setPhotoTagsData(photoTagsData);
            
            LogUtil.logDebug(TAG, "<<<<<<<<<<    上报空位组装参数：" + seat.getRouteCode() + "   "
                    + seat.getGoBackType() + "  " + seat.getBusId() + "   " + seat.getBusNo()
                    + "   " + seat.getSeat() + "   " + seat.getImageLocation());
            
            // 站点信息
            BaseStation station = getCurrStation();
            // 站点编号
            LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<<<<   上报空位组装 参数 station.getCode = "
                    + (station != null ? station.getCode() : null));
            // With no station found, the station sequence, code and name are left unset.
            if (station != null) {
                seat.setStationSeq(station.getSeq());
                seat.setStationCode(station.getCode());
                seat.setStationName(station.getName());
            }
            
            // 位置信息
            UserLocation userLoc = baseApplication.userLocation;
            // Coordinates and address are added only when the application has a user location.
            if (userLoc != null) {
                seat.setLng(userLoc.getCurrLng());
                seat.setLat(userLoc.getCurrLat());
                seat.setAddress(userLoc.getCurrAddress());
            }
            
            // 上报座位回调
            final VehicleSeat seatVO = seat;
            final UserUpDownVO upVO = vo;
            final BaseStation stationFinal = station;
            
            ResultListener<Integer> backListener = new ResultListener<Integer>() {
                @Override
                public void onResult(int actionType, int resultType, Integer result) {
                    saveBack(seatVO, upVO, stationFinal, result);
                }
            };
            
            // Reuses the same loading dialog; if it is already open from reportRTBus, it is shown
            // again with the report message.
            showSendDialog();
            
            // 执行异步任务，上报实时车辆座位以及空位
            new VehicleSeatResourceUploadTask(activity.getResources(), activity,
                    baseApplication, seat, backListener)
                    .executeOnExecutor(TaskExecutors.EXECUTOR);
        }
        catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }
    
    // 上报方法,回调方法
    final void saveBack(VehicleSeat seatVO, UserUpDownVO vo, BaseStation station, Integer result) {
        try {
            LogUtil.logDebug(TAG, "######## 上报服务返回 ："
                    + result + "  " + seatVO.getBusNo() + "   " + seatVO.getSeat());
            hideSendDialog();
            
            if (ResultCode.SUCCESS.getValue() == result) {
                photoTagsData = null;
                photoLocationPath = null;
                sourcePhotoBitmap = null;
                chooseImage.setImageBitmap(null);
                
                DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);
                reportMainHelp.showMsg("上报成功");
                reportMainHelp.upRouteDetailUnreadCount();
                reportMainHelp.setShowType(ReportBusMainHelp.ARRIVE_NEWS_PAGE);
                showSuccess("恭喜你,获得50积分 !");
            }
            else if (ResultCode.NETWORK_ERROR.getValue() == result) {
                // A network error or server timeout is reported through reportMainHelp.showMsg.
                reportMainHelp.showMsg(getString(R.string.bus_report_submit_netword_error));
            }
            else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == result) {
                reportMainHelp.showMsg(getString(R.string.server_connect_timeout));
            }
            else if (result == ResultCode.EXIST_SENSITIVE_WORD.getValue()) {
                // Sensitive-word and dirty-word rejections use a top toast instead of
                // reportMainHelp.
                showTopToast(getString(R.string.upload_sensitive_word_toast));
            }
            else if (result == ResultCode.DIRTY_WORDS.getValue()) {
                showTopToast(getString(R.string.upload_dirty_word_toast));
            }
            else {
                reportMainHelp.showMsg(getString(R.string.bus_report_submit_fail));
            }
        }
        catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }
    
    /**
     * Static setter for the shared bitmap. The camera branch of onActivityResult does not read the
     * result Intent; it passes on whatever this field holds, so the bitmap has to be set here
     * before that result arrives.
     */
    public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
        ReportBusArriveStationNewsHelp.sourcePhotoBitmap = sourcePhotoBitmap;
    }
    
    /**
     * Hides all nine check marks and then shows only the one for index. An index outside 1 to 9
     * leaves none visible.
     */
    private void setStyle(int index) {
        imgOkOne.setVisibility(View.INVISIBLE);
        imgOkTwo.setVisibility(View.INVISIBLE);
        imgOkThree.setVisibility(View.INVISIBLE);
        imgOkFour.setVisibility(View.INVISIBLE);
        imgOkFive.setVisibility(View.INVISIBLE);
        imgOkSix.setVisibility(View.INVISIBLE);
        imgOkSeven.setVisibility(View.INVISIBLE);
        imgOkEight.setVisibility(View.INVISIBLE);
        imgOkNine.setVisibility(View.INVISIBLE);
        
        switch (index) {
            case 1:
                imgOkOne.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgOkTwo.setVisibility(View.VISIBLE);
                break;
            case 3:
                imgOkThree.setVisibility(View.VISIBLE);
                break;
            case 4:
                imgOkFour.setVisibility(View.VISIBLE);
                break;
            case 5:
                imgOkFive.setVisibility(View.VISIBLE);
                break;
            case 6:
                imgOkSix.setVisibility(View.VISIBLE);
                break;
            case 7:
                imgOkSeven.setVisibility(View.VISIBLE);
                break;
            case 8:
                imgOkEight.setVisibility(View.VISIBLE);
                break;
            case 9:
                imgOkNine.setVisibility(View.VISIBLE);
                break;
        }
    }
    
    /**
     * Text-size setting 1 selects one set of dimensions for the title, options and labels; any
     * other value selects the second set.
     */
    private void setTextSize() {
        int txtShowType = DataCacheUtil.getTxtShowType(activity);
        
        if (txtShowType == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle,
                    R.dimen.new_global_font_size_xxxxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkOne,
                    R.dimen.new_font_size_router_name_il);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkTwo,
                    R.dimen.new_font_size_router_name_il);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkThree,
                    R.dimen.new_font_size_router_name_il);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFour,
                    R.dimen.new_font_size_router_name_il);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFive,
                    R.dimen.new_font_size_router_name_il);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSix,
                    R.dimen.new_font_size_router_name_il);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSeven,
                    R.dimen.new_font_size_router_name_il);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkEight,
                    R.dimen.new_font_size_router_name_il);
            
            StringUtils.setTextSizeFromDimen(activity.getResources(), arriveSendTxt,
                    R.dimen.new_global_font_size_xxxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOne,
                    R.dimen.new_global_font_size_xxxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo,
                    R.dimen.new_global_font_size_xxxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess,
                    R.dimen.new_global_font_size_xxxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn,
                    R.dimen.new_global_font_size_xxxl);
        }
        else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle,
                    R.dimen.new_global_font_size_xxxxxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkOne,
                    R.dimen.new_font_size_router_name_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkTwo,
                    R.dimen.new_font_size_router_name_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkThree,
                    R.dimen.new_font_size_router_name_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFour,
                    R.dimen.new_font_size_router_name_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFive,
                    R.dimen.new_font_size_router_name_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSix,
                    R.dimen.new_font_size_router_name_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSeven,
                    R.dimen.new_font_size_router_name_l);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkEight,
                    R.dimen.new_font_size_router_name_l);
            
            StringUtils.setTextSizeFromDimen(activity.getResources(), arriveSendTxt,
                    R.dimen.new_global_font_size_xxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOne,
                    R.dimen.new_global_font_size_xxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo,
                    R.dimen.new_global_font_size_xxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess,
                    R.dimen.new_global_font_size_xxl);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn,
                    R.dimen.new_global_font_size_xxl);
        }
    }
    
    /**
     * Creates the loading dialog on first use; every call shows it with the report message string.
     */
    private void showSendDialog() {
        if (sendDialog == null) {
            sendDialog = new LoadingDialog(activity, true);
        }
        String message = getString(R.string.report_dialog_msg);
        LogUtil.logDebug(TAG, "==== 上报到站消息：" + message);
        sendDialog.showDialog(message);
    }
    
    /**
     * Binds all views and applies the text sizes. It must run before setListener and before any
     * code that touches the views, such as setStyle, chooseImage or the note field.
     */
    @Override
    public void findViewById() {
        tvTitle = (TextView) view.findViewById(R.id.report_station_top_text);
        arriveSendTxt = (TextView) view.findViewById(R.id.arrive_send_txt);
        
        closeLayout = (RelativeLayout) view.findViewById(R.id.close_layout);
        tvOK = (RelativeLayout) view.findViewById(R.id.ok_layout);
        
        tvWuChaTime = (EditText) view.findViewById(R.id.report_wucha_time_text);
        // Starts with the note field unfocused.
        tvWuChaTime.clearFocus();
        
        // 点击上传照片布局
        photoMainLayout = (RelativeLayout) view.findViewById(R.id.report_choose_photo_main_layout);
        // 上传照片显示区域图标
        chooseImage = (ImageView) view.findViewById(R.id.chooseImage);
        
        layoutOne = (RelativeLayout) view.findViewById(R.id.item_bus_one);
        layoutTwo = (RelativeLayout) view.findViewById(R.id.item_bus_two);
        layoutThree = (RelativeLayout) view.findViewById(R.id.item_bus_three);
        layoutFour = (RelativeLayout) view.findViewById(R.id.item_bus_four);
        layoutFive = (RelativeLayout) view.findViewById(R.id.item_bus_five);
        layoutSix = (RelativeLayout) view.findViewById(R.id.item_bus_six);
        layoutSeven = (RelativeLayout) view.findViewById(R.id.item_bus_seven);
        layoutEight = (RelativeLayout) view.findViewById(R.id.item_bus_eight);
        layoutNine = (RelativeLayout) view.findViewById(R.id.item_bus_nine);
        
        imgOkOne = (ImageView) view.findViewById(R.id.item_bus_one_ok);
        imgOkTwo = (ImageView) view.findViewById(R.id.item_bus_two_ok);
        imgOkThree = (ImageView) view.findViewById(R.id.item_bus_three_ok);
        imgOkFour = (ImageView) view.findViewById(R.id.item_bus_four_ok);
        imgOkFive = (ImageView) view.findViewById(R.id.item_bus_five_ok);
        imgOkSix = (ImageView) view.findViewById(R.id.item_bus_six_ok);
        imgOkSeven = (ImageView) view.findViewById(R.id.item_bus_seven_ok);
        imgOkEight = (ImageView) view.findViewById(R.id.item_bus_eight_ok);
        imgOkNine = (ImageView) view.findViewById(R.id.item_bus_nine_ok);
        
        tvOkOne = (TextView) view.findViewById(R.id.item_bus_one_text);
        tvOkTwo = (TextView) view.findViewById(R.id.item_bus_two_text);
        tvOkThree = (TextView) view.findViewById(R.id.item_bus_three_text);
        tvOkFour = (TextView) view.findViewById(R.id.item_bus_four_text);
        tvOkFive = (TextView) view.findViewById(R.id.item_bus_five_text);
        tvOkSix = (TextView) view.findViewById(R.id.item_bus_seven_text);
        tvOkSeven = (TextView) view.findViewById(R.id.item_bus_six_text);
        tvOkEight = (TextView) view.findViewById(R.id.item_bus_eight_text);
        tvOkNine = (TextView) view.findViewById(R.id.item_bus_nine_text);
        
        textOne = (TextView) view.findViewById(R.id.bus_one_text);
        textTwo = (TextView) view.findViewById(R.id.bus_two_text);
        textSuccess = (TextView) view.findViewById(R.id.exit_near_text);
        textOkBtn = (TextView) view.findViewById(R.id.ok_text);
        
        setTextSize();
    }
    
    /**
     * Exposes the note field to the inherited helper code.
     */
    @Override
    public TextView getEditView() {
        return tvWuChaTime;
    }
    
    /**
     * Left empty; this panel's setup happens in findViewById and setListener.
     */
    @Override
    public void init() {
    }
    
    /**
     * Handles results for the three request codes. A non-OK result clears the photo only for
     * REQUEST_CODE_CAMERA_PRETTIFY. An OK camera result opens the prettify screen under
     * REQUEST_CODE_CAMERA_PRETTIFY, and an OK prettify result either restarts the camera or stores
     * the edited photo. A null data Intent on a prettify result throws, and the exception is only
     * logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<  onActivityResult");
            
            if (resultCode != Activity.RESULT_OK) {
                LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<  resultCode != Activity.RESULT_OK");
                
                // 拍照后的美化页面未确认返回，清除照片
                if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
                    LogUtil.logDebug(TAG,
                            "<<<<<<<<<<<<<<  requestCode == REQUEST_CODE_CAMERA_PRETTIFY");
                    photoTagsData = "";
                    photoLocationPath = "";
                    sourcePhotoBitmap = null;
                    chooseImage.setImageBitmap(null);
                }
                
            }
            else {
                // 相机页面返回，打开美化页面
                if (requestCode == REQUEST_CODE_CAMERA) {
                    // Passes the static bitmap to the prettify screen. fromType 1 is added only on
                    // this camera path, not on the preview's edit buttons.
                    PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                    Intent prettifyIntent = new Intent(activity, PhotoPrettifyActivity.class);
                    prettifyIntent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_ARRIVESTATION_FORRESULT);
                    prettifyIntent.putExtra("fromType", 1);
                    activity.startActivityForResult(prettifyIntent, REQUEST_CODE_CAMERA_PRETTIFY);
                }
                // 美化页面返回值
                else if (requestCode == REQUEST_CODE_PRETTIFY
                        || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
                    // 如果重新拍摄
                    if (data.getIntExtra("status", 0) == 1) {
                        // Status 1 from the prettify screen means retake: the photo state is
                        // cleared and the camera opens again under REQUEST_CODE_CAMERA. The old
                        // thumbnail stays until a new photo is stored.
                        photoTagsData = "";
                        photoLocationPath = "";
                        sourcePhotoBitmap = null;
                        // 拍摄照片，重新拍摄
                        Intent prettifyIntent = new Intent(activity, CameraActivity.class);
                        prettifyIntent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ARRIVESTATION_FORRESULT_UPCAR);
                        activity.startActivityForResult(prettifyIntent, REQUEST_CODE_CAMERA);
                    }
                    else {
                        // 获取单个图片标签数据
                        photoTagsData = data.getStringExtra("data");
                        // 获取图片路径
                        photoLocationPath = data.getStringExtra("imagePath");
                        // 获取图片对象
                        sourcePhotoBitmap = LocationImageUtil
                                .getBitmap(photoLocationPath, baseApplication);
                        
                        // The tags come from the "data" extra and the path from "imagePath"; the
                        // bitmap is loaded from that path and shown as the thumbnail.
                        chooseImage.setImageBitmap(sourcePhotoBitmap);
                    }
                }
            }
        }
        catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }
    
    /**
     * Each option row sets ckVal and its check mark to the same number. The photo area, OK and
     * close have their own branches, and any other view id matches no case and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_bus_one:
                ckVal = 1;
                setStyle(1);
                break;
            case R.id.item_bus_two:
                ckVal = 2;
                setStyle(2);
                break;
            case R.id.item_bus_three:
                ckVal = 3;
                setStyle(3);
                break;
            case R.id.item_bus_four:
                ckVal = 4;
                setStyle(4);
                break;
            case R.id.item_bus_five:
                ckVal = 5;
                setStyle(5);
                break;
            case R.id.item_bus_six:
                ckVal = 6;
                setStyle(6);
                // Option 6 also moves focus to the note field.
                tvWuChaTime.requestFocus();
                break;
            case R.id.item_bus_seven:
                ckVal = 7;
                setStyle(7);
                break;
            case R.id.item_bus_eight:
                ckVal = 8;
                setStyle(8);
                break;
            case R.id.item_bus_nine:
                ckVal = 9;
                setStyle(9);
                break;
            case R.id.report_choose_photo_main_layout:
                photoOnClick();
                break;
            case R.id.ok_layout:
                OKOnClick();
                break;
            case R.id.close_layout:
                // Close clears the photo fields before handing over to the inherited closeOnClick.
                photoTagsData = null;
                photoLocationPath = null;
                sourcePhotoBitmap = null;
                tvWuChaTime.clearFocus();
                closeOnClick();
                break;
        }
    }
    
    /**
     * Acts only on VehicleSeatRouteUploadTask results and casts the task's value to Integer. A
     * non-success result shows a message through mAsyncTaskManager, and any exception is logged.
     */
    @Override
    public void onTaskComplete(TaskExecutors task) {
        try {
            if (task != null && task instanceof VehicleSeatRouteUploadTask) {
                int result = (Integer) task.get();
                
                if (result == ResultCode.SUCCESS.getValue()) {
                    LogUtil.logDebug(TAG, "<<<<<  onTaskComplete 成功");
                }
                else {
                    LogUtil.logDebug(TAG, "<<<<<  onTaskComplete 失败");
                    mAsyncTaskManager.showMessage(getString(R.string.show_message_021e));
                }
            }
        }
        catch (Exception e) {
            LogUtil.logError(TAG, " ", e);
        }
    }
    
    /**
     * Entry point for starting a report. It stores the route, station, station list and caller
     * listener, copies the vehicle list, and shows the page. It returns early, with nothing stored
     * or shown, when CollectionUtils.isAnyNull flags the station list, route or station. It does
     * not reset the selection, note or photo; resetViewData does that.
     */
    public void report(RouteDetail currRoute, BaseStation currStation,
            List<BaseStation> stationList, List<RTBusBaseInfo> rtbusList,
            ResultListener<RTBusBaseInfo> backListener) {
        if (CollectionUtils.isAnyNull(stationList, currRoute, currStation))
            return;
        LogUtil.logDebug(TAG, "######## 上报空位参数AAA：" + currRoute.getCode() + "   "
                + currRoute.getGoBackType());
        this.currStation = currStation;
        this.busNo = null;
        this.backListener = backListener;
        this.currRoute = currRoute;
        this.sAllList = stationList;
        // The vehicle list is copied so that later changes to the caller's list do not reach it
        // here; a null or empty list is stored as null.
        if (!CollectionUtils.isEmpty(rtbusList)) {
            this.rtbusList = new ArrayList<RTBusBaseInfo>();
            this.rtbusList.addAll(rtbusList);
        }
        else {
            this.rtbusList = null;
        }
        
        // Shows the panel only after all the state above has been set.
        reportMainHelp.showPage();
    }
    
    /**
     * Calls the parent reset first, then returns to option 1 with its check mark and clears the
     * note, focus, photo fields and thumbnail.
     */
    @Override
    public void resetViewData() {
        super.resetViewData();
        
        ckVal = 1;
        setStyle(1);
        
        tvWuChaTime.setText("");
        tvWuChaTime.clearFocus();
        photoTagsData = null;
        photoLocationPath = null;
        sourcePhotoBitmap = null;
        
        chooseImage.setImageBitmap(null);
    }
    
    /**
     * Needs findViewById to have run, because every view used here comes from that method.
     */
    @Override
    public void setListener() {
        closeLayout.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        tvWuChaTime.setOnClickListener(this);
        layoutOne.setOnClickListener(this);
        layoutTwo.setOnClickListener(this);
        layoutThree.setOnClickListener(this);
        layoutFour.setOnClickListener(this);
        layoutFive.setOnClickListener(this);
        layoutSix.setOnClickListener(this);
        layoutSeven.setOnClickListener(this);
        layoutEight.setOnClickListener(this);
        layoutNine.setOnClickListener(this);
        photoMainLayout.setOnClickListener(this);
    }
    
    /**
     * Switches to another route and station and discards any attached photo, but keeps the
     * selected option and the note text. A null station makes getCurrStation fall back to the
     * station nearest the user's location.
     */
    public void setRouteInfo(RouteDetail currRoute, BaseStation currStation) {
        this.currRoute = currRoute;
        this.currStation = currStation;
        photoTagsData = null;
        photoLocationPath = null;
        sourcePhotoBitmap = null;
        chooseImage.setImageBitmap(null);
    }
    
}
