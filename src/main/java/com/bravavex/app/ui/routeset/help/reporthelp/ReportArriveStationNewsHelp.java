/*
 * Drives a report form in which a rider picks one of nine options, may type text and attach a
 * photo, then sends a VehicleSeat record for the current route and station. report or setRouteInfo
 * stores the route, the station and the station list. The views bound by findViewById and the
 * listeners set by setListener let onClick route each tap. A send runs OKOnClick, then reportSeat,
 * then VehicleSeatResourceUploadTask, then saveBack; option 3 inside operating time can first run
 * reportRTBus and reportRTBusBack, which attach the returned vehicle to the seat report. Photos
 * pass through CameraActivity and PhotoPrettifyActivity, come back in onActivityResult and are
 * held in the static sourcePhotoBitmap plus photoLocationPath and photoTagsData.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.report.task.VehicleSeatResourceUploadTask;
import com.bravavex.app.report.task.VehicleSeatRouteUploadTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告空位辅助类
 */
public class ReportArriveStationNewsHelp extends
        AbstractRouteSetBusDetilHelp implements OnClickListener, TaskCompleteListener {

    /** 日志标识 */
    private static final String TAG = "ReportArriveStationNewsHelp";

    /** 标题 */
    private TextView tvTitle;

    /** 标题 */
    private TextView arriveSendTxt;

    /** 关闭布局 */
    private RelativeLayout closeLayout;

    /** 发送按钮 */
    private RelativeLayout tvOK;

    /** 内容 */
    private EditText tvWuChaTime;

    // -----------------------------------------

    /** 发送对话框 */
    private LoadingDialog sendDialog;

    /** 选项布局 */
    private RelativeLayout layoutOne;
    /**
     * Together with layoutOne, these nine layouts are the option rows, and onClick maps them in
     * order to ckVal 1 to 9.
     */
    private RelativeLayout layoutTwo;
    private RelativeLayout layoutThree;
    private RelativeLayout layoutFour;
    private RelativeLayout layoutFive;
    private RelativeLayout layoutSix;
    private RelativeLayout layoutSeven;
    private RelativeLayout layoutEight;
    private RelativeLayout layoutNine;

    /** 显示文本框TextView */
    private TextView tvOkOne;
    /**
     * Option labels for rows one to nine; only setTextSize touches them.
     */
    private TextView tvOkTwo;
    private TextView tvOkThree;
    private TextView tvOkFour;
    private TextView tvOkFive;
    private TextView tvOkSix;
    private TextView tvOkSeven;
    private TextView tvOkEight;
    private TextView tvOkNine;

    /** 显示ImageView */
    private ImageView imgOkOne;
    /**
     * Tick marks for options 1 to 9; setStyle keeps exactly one of them visible for a ckVal in
     * that range.
     */
    private ImageView imgOkTwo;
    private ImageView imgOkThree;
    private ImageView imgOkFour;
    private ImageView imgOkFive;
    private ImageView imgOkSix;
    private ImageView imgOkSeven;
    private ImageView imgOkEight;
    private ImageView imgOkNine;

    /** 上报图片布局 */
    private RelativeLayout photoMainLayout;

    /** 照片展示 */
    ImageView chooseImage;

    /**
     * Set by report; reportRTBusBack calls it with state 0, result 1 and the returned vehicle, and
     * only when the vehicle report succeeds.
     */
    private ResultListener<RTBusBaseInfo> backListener;

    /** 选中的是哪个 */
    private int ckVal = 1;

    /** 上报视图状态 */
    private ReportType reportType = ReportType.ARRIVE_TIME;

    /** 当前站信息 */
    private BaseStation currStation;

    /** 当前路线信息 */
    private RouteDetail currRoute;

    /** 当前站集合信息 */
    private List<BaseStation> sAllList;

    /**
     * These four text views are only bound in findViewById and sized in setTextSize; nothing else
     * in this class reads them.
     */
    private TextView textOne;

    private TextView textTwo;

    private TextView textSuccess;

    private TextView textOkBtn;

    /** 内容 */
    private String content;

    /** 车牌号 */
    private String busNo;
    /**
     * busNo and busId are rebuilt on every reportSeat call, first from the cached up/down record
     * and then from the vehicle when one is passed.
     */
    private String busId;

    /**
     * Filled only by hintInputMethod, which looks the service up again on every call.
     */
    private InputMethodManager imm;

    /** 实时车辆信息 */
    private ArrayList<RTBusBaseInfo> rtbusList;

    /**
     * Built with this class as its completion listener, so finished tasks it manages reach
     * onTaskComplete; reportSeat replaces it with a new one on every send.
     */
    private AsyncTaskManager mAsyncTaskManager;

    /**
     * Clearing the static bitmap means a new helper starts with no photo, even if another instance
     * left one, because all instances share that field.
     */
    public ReportArriveStationNewsHelp(ReportMainHelp reportMainHelp,
            Activity activity, BaseApplication baseApplication, View view) {
        super(reportMainHelp, activity, baseApplication, view);
        sourcePhotoBitmap = null;
        mAsyncTaskManager = new AsyncTaskManager(activity, this);
    }

    /**
     * 确定按钮事件
     */
    private void OKOnClick() {
        tvWuChaTime.clearFocus();

        // The trimmed text is kept in content so that reportSeat can send it later, including on
        // the asynchronous path through the push dialog.
        content = tvWuChaTime.getText().toString().trim();
        // The inherited isAvailableString check runs for every option and comes before the option
        // 6 rule.
        if (!isAvailableString(content)) {
            showCenterToast(activity.getResources().getString(R.string.illegal_comment));
            return;
        }

        // Option 6 is the only option that requires text: with ckVal 6 and input of only spaces,
        // the trim above leaves an empty string and the send stops here.
        if (ckVal == 6 && StringUtils.isBlank(content)) {
            showCenterToast(activity.getResources().getString(R.string.please_input_content));
            return;
        }

        // Option 3 is the only option that may also push a vehicle; every other option falls
        // through to reportSeat(null) at the end.
        if (ckVal == 3) {
            try {
                // Sequence 0 is passed when no station is held; a null currRoute throws on the
                // next call, and the catch below only logs it, so nothing is sent.
                int endStatSeq = 0;
                if (currStation != null) {
                    endStatSeq = currStation.getSeq();
                }
                // The range check uses the end time from BusUtil.getLastRunTime, built from the
                // route end time and the station sequence, not the route end time itself.
                String endTime = BusUtil.getLastRunTime(currRoute.getEndTime(),
                        endStatSeq);

                LogUtil.logErrorSimple(
                        TAG,
                        "############## AAA " + currRoute.getEndTime() + "   "
                                + endTime + "    " + endStatSeq);

                // 判断上报时间是否在路线运营时间内
                boolean isYYTime = DateUtils.isInTimeRange(
                        currRoute.getStartTime(), endTime);
                // Outside the window from the route start time to that derived end, as judged by
                // DateUtils.isInTimeRange, the push question is skipped and the report goes out
                // without a vehicle.
                if (!isYYTime) {
                    reportSeat(null);
                    return;
                }

                // Both listeners are created once and reused; each dismisses the dialog and sets
                // it to null before acting, so the next OK tap builds a fresh dialog.
                if (okOnClickListener == null) {
                    okOnClickListener = new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (checkBusArriveStationDialog != null) {
                                checkBusArriveStationDialog.dismiss();
                                checkBusArriveStationDialog = null;
                            }

                            // Pushing sends the vehicle report first; the seat report follows only
                            // from reportRTBusBack, and only on success.
                            reportRTBus();
                        }
                    };
                }

                if (cancelOnClickListener == null) {
                    cancelOnClickListener = new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (checkBusArriveStationDialog != null) {
                                checkBusArriveStationDialog.dismiss();
                                checkBusArriveStationDialog = null;
                            }

                            // The feedback-only choice sends the seat report with no vehicle
                            // attached.
                            reportSeat(null);
                        }
                    };
                }

                // The dialog is only created when absent, so a repeated OK tap while it is open
                // reuses the same instance, and the isShowing check stops it from being shown
                // twice.
                if (checkBusArriveStationDialog == null) {
                    checkBusArriveStationDialog = new MessageDialog(activity,
                            "车辆到站信息",
                            "是否将该车辆推送到界面，共享给其他等车用户？", "推送", okOnClickListener,
                            "仅反馈", cancelOnClickListener, true);
                }

                if (!checkBusArriveStationDialog.isShowing()) {
                    checkBusArriveStationDialog.show();
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }

            // This return keeps option 3 from also reaching reportSeat(null) below; the dialog
            // buttons decide what gets sent.
            return;
        }

        reportSeat(null);
    }

    /**
     * Held between taps so a second OK tap finds the open dialog; each button sets it back to null
     * when it dismisses it.
     */
    MessageDialog checkBusArriveStationDialog = null;
    /**
     * The dialog's two button listeners, built on the first option 3 send inside operating time
     * and kept after that.
     */
    private OnClickListener okOnClickListener;
    private OnClickListener cancelOnClickListener;

    /**
     * Returns the stored station when there is one. Otherwise, with a known user location, it
     * returns the first station of sAllList after LocationUtil.sortByDistance, or null when no
     * location is known. The list is copied before sorting, so the caller's order is not changed.
     * An empty sAllList makes get(0) throw; the catch blocks in reportRTBus and reportSeat log it.
     */
    private BaseStation getCurrStation() {
        if (currStation != null) {
            return currStation;
        } else {
            BaseStation station = null;
            if (baseApplication.userLocation != null) {
                double currLng = baseApplication.userLocation.getCurrLng();
                double currLat = baseApplication.userLocation.getCurrLat();

                List<BaseStation> statList = new ArrayList<BaseStation>();
                statList.addAll(sAllList);
                LocationUtil.sortByDistance(currLng, currLat, statList);

                station = statList.get(0);
            }

            return station;
        }
    }

    /**
     * Does nothing when showSendDialog has never run; otherwise it dismisses the dialog with an
     * empty message.
     */
    private void hideSendDialog() {
        if (sendDialog != null) {
            sendDialog.dismissWithMessage("");
        }
    }

    /**
     * 软件盘隐藏
     */
    private void hintInputMethod() {

        imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard between shown and hidden rather than forcing it
        // hidden, and is only called when the manager reports an active input.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /** 拍照返回 */
    static Bitmap sourcePhotoBitmap;

    /** 照片保存地址 */
    String photoLocationPath = null;

    /**
     * Tag data returned by PhotoPrettifyActivity under the "data" extra, sent with the seat report
     * and passed back when the photo is edited again. In this class, both null and empty mean no
     * photo, for this field and for photoLocationPath.
     */
    protected String photoTagsData = null;

    /** 跳转到相机 */
    public static final int REQUEST_CODE_CAMERA = 106;

    /** 跳转到照片加工 */
    public static final int REQUEST_CODE_PRETTIFY = 107;

    /** 跳转到照片加工-照相机 */
    public static final int REQUEST_CODE_CAMERA_PRETTIFY = 108;

    /**
     * ICON点击
     */
    private void photoOnClick() {
        // A held bitmap opens the preview instead of the camera, so tapping the photo area never
        // replaces a photo directly; the rider has to delete or edit it from the preview.
        if (sourcePhotoBitmap != null) {
            this.photoPreview();
        } else {
            LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<  photoOnClick");
            // The result returns to onActivityResult under REQUEST_CODE_CAMERA, which then moves
            // on to PhotoPrettifyActivity.
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ARRIVESTATION_FORRESULT);
            activity.startActivityForResult(intent,
                    REQUEST_CODE_CAMERA);

        }
    }

    /** 预览Dialog */
    Dialog photoPreviewDialog;

    /**
     * 预览
     */
    private void photoPreview() {
        // The Dialog is kept across calls, but setContentView runs every time, so the views and
        // listeners below are bound again on each preview.
        if (photoPreviewDialog == null) {
            photoPreviewDialog = new Dialog(activity,
                    android.R.style.Theme_Translucent_NoTitleBar);
        }

        photoPreviewDialog.setContentView(R.layout.dialog_report_photo_preview);

        ImageView imageView = (ImageView) photoPreviewDialog
                .findViewById(R.id.photo_preview_layout_photo);
        TextView tv_return = (TextView) photoPreviewDialog
                .findViewById(R.id.tv_return);// 返回拍照
        TextView tv_return1 = (TextView) photoPreviewDialog
                .findViewById(R.id.tv_return1);// 编辑
        TextView tv_delete = (TextView) photoPreviewDialog
                .findViewById(R.id.tv_delete);// 删除返回
        TextView tv_delete1 = (TextView) photoPreviewDialog
                .findViewById(R.id.tv_delete1);// 删除

        View viewSpace = photoPreviewDialog
                .findViewById(R.id.top_space_view);
        View viewTopBar = photoPreviewDialog
                .findViewById(R.id.top_bar_view);

        // The top bar with a translucent status bar is used only when the stored title style is
        // above 1 and the platform is KITKAT or newer; in every other case the layout's default
        // visibility stays.
        if (DataCacheUtil.getTitleStyle(activity) > 1
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewSpace.setVisibility(View.GONE);
            viewTopBar.setVisibility(View.VISIBLE);

            DataCacheUtil.setTranslucentStatus(photoPreviewDialog);

            viewTopBar.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
            tv_return1.setBackgroundResource(DataCacheUtil
                    .getIconResA(activity));
            tv_delete1.setBackgroundResource(DataCacheUtil
                    .getIconResA(activity));
        }

        // Text show type 1 selects the _b dimension set, the same rule that setTextSize uses.
        if (DataCacheUtil.getTxtShowType(activity) == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tv_return, R.dimen.text_size_56_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tv_delete1, R.dimen.text_size_56_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tv_delete, R.dimen.text_size_56_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tv_return1, R.dimen.text_size_56_b);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tv_return, R.dimen.text_size_56);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tv_delete1, R.dimen.text_size_56);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tv_delete, R.dimen.text_size_56);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tv_return1, R.dimen.text_size_56);
        }

        imageView.setImageBitmap(sourcePhotoBitmap);
        photoPreviewDialog.show();

        // Tapping the photo itself only closes the preview and keeps the photo.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                photoPreviewDialog.dismiss();
            }
        });

        // Hands the bitmap and the saved tags to PhotoPrettifyActivity and expects the result
        // under REQUEST_CODE_PRETTIFY; if that edit is cancelled, onActivityResult keeps the
        // current photo.
        tv_return.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoPrettifyActivity
                        .setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(activity,
                        PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", 6);
                intent.putExtra("FROM_TAGS",
                        ReportArriveStationNewsHelp.this.photoTagsData);
                activity.startActivityForResult(intent,
                        REQUEST_CODE_PRETTIFY);

                photoPreviewDialog.dismiss();
            }

        });

        // Runs the same steps as tv_return.
        tv_return1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoPrettifyActivity
                        .setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(activity,
                        PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", 6);
                intent.putExtra("FROM_TAGS",
                        ReportArriveStationNewsHelp.this.photoTagsData);
                activity.startActivityForResult(intent,
                        REQUEST_CODE_PRETTIFY);

                photoPreviewDialog.dismiss();
            }

        });

        // Sets the photo fields to empty strings, while resetViewData and saveBack use null;
        // reportSeat passes either value to the seat unchanged.
        tv_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sourcePhotoBitmap = null;
                photoLocationPath = "";
                photoTagsData = "";
                chooseImage.setImageBitmap(null);
                photoPreviewDialog.dismiss();
            }

        });

        // Runs the same steps as tv_delete.
        tv_delete1.setOnClickListener(new OnClickListener() {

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

    /**
     * 上报到公交公司的实时车辆状态
     */
    final void reportRTBus() {
        // Sends a vehicle report built from the current city, route, direction and station; the
        // response arrives in reportRTBusBack, which decides whether reportSeat follows.
        try {
            LogUtil.logErrorSimple(TAG, "######## 上报空位 000-reportRTBus");

            ResultListener<RTBusBaseInfo> reportListener = new ResultListener<RTBusBaseInfo>() {

                @Override
                public void onResult(int state, int result, RTBusBaseInfo data) {
                    reportRTBusBack(result, data);
                }
            };

            RTBusBaseInfo rtbus = new RTBusBaseInfo();
            // If currentCity or currRoute is null, or getCurrStation returns null, this block
            // throws before showSendDialog runs, so the catch only logs and no loading dialog is
            // left open.
            rtbus.setCityCode(baseApplication.currentCity.getCode());
            rtbus.setLineCode(currRoute.getCode());
            rtbus.setGoBackType(currRoute.getGoBackType());
            rtbus.setCurrStationName(getCurrStation().getName());
            // The bus number is a fixed label, not a plate number typed by the rider.
            rtbus.setBusNo("车友上报");

            // 显示发送信息
            showSendDialog();

            ReportRTBusTask rtbusTask = new ReportRTBusTask(baseApplication, rtbus,
                    reportListener);
            // Runs on the shared TaskExecutors.EXECUTOR; the loading dialog stays up until
            // reportRTBusBack or saveBack hides it.
            rtbusTask.executeOnExecutor(TaskExecutors.EXECUTOR);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 上报到公交公司的实时车辆回调
     * 
     * @param result
     * @param rtbus
     */
    final void reportRTBusBack(int result, RTBusBaseInfo rtbus) {
        // On success, the returned bus number, id and data type are written into the cached
        // up/down record before reportSeat runs, and reportSeat then takes them from rtbus anyway,
        // because rtbus overrides the cache. A null rtbus throws in the log line below, and the
        // catch then hides the loading dialog.
        try {
            String errMsg = null;
            LogUtil.logErrorSimple(TAG,
                    "######## 上报空位-车辆 返回：" + result + "  " + rtbus.getBusNo() + "  "
                            + rtbus.getBusId());
            if (result == ResultCode.SUCCESS.getValue()) {

                UserUpDownVO userUpDown = DataCacheUtil
                        .getUserUpDown(baseApplication);
                if (userUpDown != null) {
                    userUpDown.setBusNo(rtbus.getBusNo());
                    userUpDown.setBusId(rtbus.getBusId());
                    userUpDown.setBusDataType(rtbus.getBusDataType());

                    DataCacheUtil.saveUserUpDown(baseApplication, userUpDown);
                }

                // 上报用户坐车信息
                reportSeat(rtbus);

                if (backListener != null) {
                    // The listener is told as soon as the seat upload has started, not after it
                    // ends, so it learns of the vehicle even if the seat report later fails.
                    backListener.onResult(0, 1, rtbus);
                }
            } else {
                // On failure the dialog is hidden here, because no seat upload will follow to hide
                // it.
                hideSendDialog();

                // Network errors map to system_error, connection timeouts map to server_error, and
                // every other code maps to report_fail.
                if (result == ResultCode.NETWORK_ERROR.getValue()) {
                    errMsg = getString(R.string.system_error);
                } else if (result == ResultCode.SERVER_CONNECT_TIMOUT
                        .getValue()) {
                    errMsg = getString(R.string.server_error);
                } else {
                    errMsg = getString(R.string.report_fail);
                }

                // The page switches back to the arrive news page before the error message is
                // shown.
                reportMainHelp.setShowType(ReportMainHelp.ARRIVE_NEWS_PAGE);
                reportMainHelp.showMsg(errMsg);
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            hideSendDialog();
        }
    }

    /**
     * 上报
     */
    final void reportSeat(RTBusBaseInfo rtbus) {
        // Every send replaces the AsyncTaskManager made in the constructor with a new one.
        mAsyncTaskManager = new AsyncTaskManager(activity, this);
        try {

            // busNo, busId and busDataType start as empty strings and 0, then take the cached
            // record's values, then rtbus overrides them when given. For example, cached bus B1
            // with rtbus bus B2 sends B2, while no cache and no rtbus sends empty strings and type
            // 0.
            UserUpDownVO userUpDown = DataCacheUtil
                    .getUserUpDown(baseApplication);
            String upId = ""; // 上车记录ID
            busNo = "";
            busId = "";
            int busDataType = 0;

            if (userUpDown != null) {
                upId = userUpDown.getId();
                busNo = userUpDown.getBusNo();
                busId = userUpDown.getBusId();
                busDataType = userUpDown.getBusDataType();
            }

            if (rtbus != null) {
                busNo = rtbus.getBusNo();
                busId = rtbus.getBusId();
                busDataType = rtbus.getBusDataType();
            }

            LogUtil.logErrorSimple(
                    TAG,
                    "######## 上报空位组装参数000："
                            + currRoute.getCode()
                            + "   " + currRoute.getGoBackType());

            VehicleSeat seat = new VehicleSeat();
            seat.setUpId(upId); // 上车ID
            seat.setUserId(baseApplication.getUserInfo().getUserId());
            seat.setCityCode(baseApplication.currentCity.getCode());
            seat.setTravelWay(currRoute.getTrafficWay());
            seat.setRouteCode(currRoute.getCode());
            seat.setGoBackType(currRoute.getGoBackType());
            // In this class reportType is only ever ARRIVE_TIME, and ckVal carries the chosen
            // option, 1 to 9, as the seat value.
            seat.setReportType(reportType.getCode());
            seat.setSeat(ckVal);
            seat.setBusNo(busNo);
            seat.setBusId(busId);
            seat.setBusDataType(busDataType);
            seat.setContent(content);

            // The explain text is added only when a vehicle came back with a non-blank id.
            if (rtbus != null && !StringUtils.isBlank(rtbus.getBusId())) {
                // 标记已推送车辆
                seat.setExplain("已推送车辆到界面");
            }

            // 传递到公交公司的实时车辆信息
            seat.setReportRTBus(rtbus);

            // Path and tags are null or empty when no photo is attached.
            seat.setImageLocation(photoLocationPath);
            seat.setPhotoTagsData(photoTagsData);

            LogUtil.logErrorSimple(TAG,
                    "<<<<<<<<<<    上报空位组装参数："
                            + seat.getRouteCode()
                            + "   "
                            + seat.getGoBackType()
                            + "  "
                            + seat.getBusId()
                            + "   "
                            + seat.getBusNo()
                            + "   "
                            + seat.getSeat()
                            + "   "
                            + seat.getImageLocation());

            // A null station leaves the seat's station fields unset; it does not stop the send.
            BaseStation station = getCurrStation();
            LogUtil.logErrorSimple(TAG,
                    "<<<<<<<<<<<<<<<<<<<<<   上报空位组装 参数 station.getCode = "
                            + (station != null ? station.getCode() : null));

            if (station != null) {
                seat.setStationSeq(station.getSeq());
                seat.setStationCode(station.getCode());
                seat.setStationName(station.getName());
            }

            // Likewise, without baseApplication.userLocation the coordinates and the address stay
            // unset.
            UserLocation userLocation = baseApplication.userLocation;
            if (userLocation != null) {
                seat.setLng(userLocation.getCurrLng());
                seat.setLat(userLocation.getCurrLat());
                seat.setAddress(userLocation.getCurrAddress());
            }

            // 成功后通知回调
            final UserUpDownVO userUpDownTemp = userUpDown;
            // These final copies hold the values for the listener, which runs after this method
            // has returned.
            final BaseStation stationTemp = station;
            final VehicleSeat seatTemp = seat;
            ResultListener<Integer> saveListener = new ResultListener<Integer>() {

                @Override
                public void onResult(int state, int result, Integer data) {
                    saveBack(seatTemp, userUpDownTemp, stationTemp, data);
                }
            };

            // 显示发送信息
            showSendDialog();

            // 使用AsyncTask上报
            VehicleSeatResourceUploadTask resourceTask = new VehicleSeatResourceUploadTask(
                    activity.getResources(), activity, baseApplication, seat,
                    saveListener);
            // The upload result arrives in saveBack together with the seat, the cached record and
            // the station captured above.
            resourceTask.executeOnExecutor(TaskExecutors.EXECUTOR);

        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 上报回调
     */
    final void saveBack(VehicleSeat seat, UserUpDownVO userUpDown,
            BaseStation station, Integer rtnVal) {
        // The dialog is hidden before anything else, so every outcome leaves it closed, including
        // a null rtnVal that throws on unboxing in the comparison below.
        try {
            LogUtil.logErrorSimple(TAG, "######## 上报服务返回 ："
                + rtnVal + "  " + seat.getBusNo() + "   " + seat.getSeat());

            hideSendDialog();

            // Only success clears the photo fields and the preview image; on failure the text, the
            // option and the photo stay, so the rider can send again.
            if (ResultCode.SUCCESS.getValue() == rtnVal) {
                photoTagsData = null;
                photoLocationPath = null;
                sourcePhotoBitmap = null;
                chooseImage.setImageBitmap(null);
                // 上报成功添加上报记录
                DataCacheUtil.addRouteCount(baseApplication, currRoute,
                        reportType.getCode(), 1);

                // 显示上报成功提示
                reportMainHelp.showMsg("上报成功");

                // 更新路线未读数
                reportMainHelp.upRouteDetailUnreadCount();
                // The route count and the unread count are updated before the page switch and the
                // fixed success text.
                reportMainHelp.setShowType(ReportMainHelp.ARRIVE_NEWS_PAGE);
                this.showSuccess("恭喜你,获得50积分 !");
            } else {
                if (ResultCode.NETWORK_ERROR.getValue() == rtnVal) {
                    reportMainHelp.showMsg(getString(R.string.system_error));
                } else if (ResultCode.SERVER_CONNECT_TIMOUT
                        .getValue() == rtnVal) {
                    reportMainHelp.showMsg(getString(R.string.server_error));
                } else if (rtnVal == ResultCode.EXIST_SENSITIVE_WORD.getValue()) { // 存在敏感词汇
                    showTopToast(getString(R.string.exist_sensitive_word));
                } else if (rtnVal == ResultCode.DIRTY_WORDS.getValue()) { // 存在脏话
                    showTopToast(getString(R.string.dirty_words));
                } else {
                    reportMainHelp.showMsg(getString(R.string.report_fail));
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * Static, so it sets the single bitmap shared by every instance; onActivityResult reads that
     * field after the camera returns.
     */
    public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap1) {
        sourcePhotoBitmap = sourcePhotoBitmap1;
    }

    /**
     * 设置图标样式
     * 
     * @param ckVal
     */
    private void setStyle(int ckVal) {

        // All nine ticks are hidden first, so exactly one shows for ckVal 1 to 9 and none shows
        // for any other value.
        imgOkOne.setVisibility(View.INVISIBLE);
        imgOkTwo.setVisibility(View.INVISIBLE);
        imgOkThree.setVisibility(View.INVISIBLE);
        imgOkFour.setVisibility(View.INVISIBLE);
        imgOkFive.setVisibility(View.INVISIBLE);
        imgOkSix.setVisibility(View.INVISIBLE);
        imgOkSeven.setVisibility(View.INVISIBLE);
        imgOkEight.setVisibility(View.INVISIBLE);
        imgOkNine.setVisibility(View.INVISIBLE);

        switch (ckVal) {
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
     * 设置字体大小
     */
    private void setTextSize() {
        // Text show type 1 picks the _b dimension for every view and any other value picks the
        // plain set; for example, tvTitle gets text_size_96_b or text_size_96.
        if (DataCacheUtil.getTxtShowType(activity) == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle,
                    R.dimen.text_size_96_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkOne,
                    R.dimen.text_size_48_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkTwo,
                    R.dimen.text_size_48_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tvOkThree, R.dimen.text_size_48_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFour,
                    R.dimen.text_size_48_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFive,
                    R.dimen.text_size_48_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSix,
                    R.dimen.text_size_48_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tvOkSeven, R.dimen.text_size_48_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tvOkEight, R.dimen.text_size_48_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkNine,
                    R.dimen.text_size_48_b);

            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    arriveSendTxt, R.dimen.text_size_60_b);

            // 不同风格TextView字体大小设置
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOne,
                    R.dimen.text_size_60_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo,
                    R.dimen.text_size_60_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    textSuccess, R.dimen.text_size_60_b);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    textOkBtn, R.dimen.text_size_60_b);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle,
                    R.dimen.text_size_96);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkOne,
                    R.dimen.text_size_48);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkTwo,
                    R.dimen.text_size_48);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tvOkThree, R.dimen.text_size_48);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFour,
                    R.dimen.text_size_48);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFive,
                    R.dimen.text_size_48);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSix,
                    R.dimen.text_size_48);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tvOkSeven, R.dimen.text_size_48);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    tvOkEight, R.dimen.text_size_48);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkNine,
                    R.dimen.text_size_48);

            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    arriveSendTxt, R.dimen.text_size_60);

            // 不同风格TextView字体大小设置
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOne,
                    R.dimen.text_size_60);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo,
                    R.dimen.text_size_60);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    textSuccess, R.dimen.text_size_60);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    textOkBtn, R.dimen.text_size_60);
        }
    }

    /**
     * 显示正在发送消息对话框
     */
    private void showSendDialog() {
        // 显示发送信息
        if (sendDialog == null) {
            // Created once with the activity and reused for later sends.
            sendDialog = new LoadingDialog(activity, true);
        }

        String message = getString(R.string.send_message);
        LogUtil.logErrorSimple(TAG, "==== 上报到站消息：" + message);

        // Both reportRTBus and reportSeat call this, so on the push path the same dialog is shown
        // twice in a row before saveBack hides it.
        sendDialog.showDialog(message);
    }

    /**
     * setListener, setStyle, setRouteInfo and resetViewData all dereference the views bound here,
     * so this must run before them; it ends by applying setTextSize to the newly bound text views.
     */
    @Override
    public void findViewById() {
        // 标题
        tvTitle = (TextView) this.view.findViewById(R.id.report_bus_exit_time);
        arriveSendTxt = (TextView) this.view.findViewById(R.id.lay_title);

        // 关闭布局
        closeLayout = (RelativeLayout) this.view
                .findViewById(R.id.common_personkeeping_deliver_cancel);

        // 发送
        tvOK = (RelativeLayout) this.view
                .findViewById(R.id.common_personkeeping_deliver);

        // 输入框
        tvWuChaTime = (EditText) this.view
                .findViewById(R.id.input_common_addpersonalcall);
        tvWuChaTime.clearFocus();

        // 上报图片
        photoMainLayout = (RelativeLayout) this.view.findViewById(R.id.photo_main_lay);
        chooseImage = (ImageView) this.view.findViewById(R.id.report_camera_hide);

        // 选项布局
        layoutOne = (RelativeLayout) this.view.findViewById(R.id.report_wu_one_lay);
        layoutTwo = (RelativeLayout) this.view.findViewById(R.id.report_wu_two_lay);
        layoutThree = (RelativeLayout) this.view.findViewById(R.id.report_wu_three_lay);
        layoutFour = (RelativeLayout) this.view.findViewById(R.id.report_wu_four_lay);
        layoutFive = (RelativeLayout) this.view.findViewById(R.id.report_wu_five_lay);
        layoutSix = (RelativeLayout) this.view.findViewById(R.id.report_wu_six_lay);
        layoutSeven = (RelativeLayout) this.view.findViewById(R.id.report_wu_seven_lay);
        layoutEight = (RelativeLayout) this.view.findViewById(R.id.report_wu_eight_lay);
        layoutNine = (RelativeLayout) this.view.findViewById(R.id.report_wu_nine_lay);

        // 打√
        imgOkOne = (ImageView) this.view.findViewById(R.id.report_wu_one_img);
        imgOkTwo = (ImageView) this.view.findViewById(R.id.report_wu_two_img);
        imgOkThree = (ImageView) this.view.findViewById(R.id.report_wu_three_img);
        imgOkFour = (ImageView) this.view.findViewById(R.id.report_wu_four_img);
        imgOkFive = (ImageView) this.view.findViewById(R.id.report_wu_five_img);
        imgOkSix = (ImageView) this.view.findViewById(R.id.report_wu_six_img);
        imgOkSeven = (ImageView) this.view.findViewById(R.id.report_wu_seven_img);
        imgOkEight = (ImageView) this.view.findViewById(R.id.report_wu_eight_img);
        imgOkNine = (ImageView) this.view.findViewById(R.id.report_wu_nine_img);

        // 显示的字
        tvOkOne = (TextView) this.view.findViewById(R.id.report_wuOne);
        tvOkTwo = (TextView) this.view.findViewById(R.id.report_wuTwo);
        tvOkThree = (TextView) this.view.findViewById(R.id.report_wuThree);
        tvOkFour = (TextView) this.view.findViewById(R.id.report_wuFour);
        tvOkFive = (TextView) this.view.findViewById(R.id.report_wuFive);
        tvOkSix = (TextView) this.view.findViewById(R.id.report_wuSix);
        tvOkSeven = (TextView) this.view.findViewById(R.id.report_wuSeven);
        tvOkEight = (TextView) this.view.findViewById(R.id.report_wuEight);
        tvOkNine = (TextView) this.view.findViewById(R.id.report_wuNine);

        // 不同风格TextView字体大小设置
        textOne = (TextView) this.view.findViewById(R.id.text_one);
        textTwo = (TextView) this.view.findViewById(R.id.text_two);
        textSuccess = (TextView) this.view.findViewById(R.id.text_success);
        textOkBtn = (TextView) this.view.findViewById(R.id.text_ok);

        // 动态设置字体大小
        setTextSize();

    }

    @Override
    public TextView getEditView() {
        return tvWuChaTime;
    }

    @Override
    public void init() {

    }

    /**
     * Moves the photo flow on by request code: a camera result opens PhotoPrettifyActivity under
     * REQUEST_CODE_CAMERA_PRETTIFY, and a result from either prettify request either restarts the
     * camera or stores the edited photo.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_CAMERA) {
                    // This hands on the static field, which must already hold the new shot when
                    // the camera result arrives.
                    PhotoPrettifyActivity
                            .setSourcePhotoBitmap(
                                    ReportArriveStationNewsHelp.sourcePhotoBitmap);
                    Intent intent = new Intent(activity,
                            PhotoPrettifyActivity.class);
                    intent.putExtra("FROM_CODE", 6);
                    intent.putExtra("fromType", 1);
                    activity.startActivityForResult(intent,
                            REQUEST_CODE_CAMERA_PRETTIFY);
                } else if (requestCode == REQUEST_CODE_PRETTIFY
                        || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
                    // Status 1 from the prettify screen drops the photo and reopens the camera;
                    // any other status, including a missing extra, which reads as 0, keeps the
                    // returned image.
                    int reportSucc = data.getIntExtra("status", 0);
                    if (reportSucc == 1) {
                        this.photoTagsData = "";
                        this.photoLocationPath = "";
                        sourcePhotoBitmap = null;
                        
                        Intent intent = new Intent(activity, CameraActivity.class);
                        intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ARRIVESTATION_FORRESULT);
                        activity.startActivityForResult(intent,
                                REQUEST_CODE_CAMERA);
                        return;
                    }

                    // The bitmap is loaded again from the returned path, so the preview shows the
                    // edited image rather than the earlier one.
                    this.photoLocationPath = data
                            .getStringExtra("imagePath");
                    this.photoTagsData = data.getStringExtra("data");
                    sourcePhotoBitmap = LocationImageUtil.getBitmap(
                            this.photoLocationPath, baseApplication);
                    chooseImage.setImageBitmap(sourcePhotoBitmap);
                }
            } else {
                // A cancel clears the photo only when it follows a fresh camera shot; cancelling
                // an edit of an existing photo under REQUEST_CODE_PRETTIFY keeps that photo.
                if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
                    this.photoLocationPath = "";
                    this.photoTagsData = "";
                    sourcePhotoBitmap = null;
                    chooseImage.setImageBitmap(null);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the input field are registered by setListener but fall through to default.
        switch (view.getId()) {
            // Closing clears the photo fields but not the preview image or the typed text;
            // resetViewData clears those.
            case R.id.common_personkeeping_deliver_cancel:
                photoTagsData = null;
                photoLocationPath = null;
                sourcePhotoBitmap = null;
                this.tvWuChaTime.clearFocus();
                this.closeOnClick();
                break;
            case R.id.common_personkeeping_deliver:
                this.OKOnClick();
                break;
            case R.id.report_wu_one_lay:
                ckVal = 1;
                this.setStyle(ckVal);
                break;
            case R.id.report_wu_two_lay:
                ckVal = 2;
                this.setStyle(ckVal);
                break;
            case R.id.report_wu_three_lay:
                ckVal = 3;
                this.setStyle(ckVal);
                break;
            case R.id.report_wu_four_lay:
                ckVal = 4;
                this.setStyle(ckVal);
                break;
            case R.id.report_wu_five_lay:
                ckVal = 5;
                this.setStyle(ckVal);
                break;
            case R.id.report_wu_six_lay:
                ckVal = 6;
                this.setStyle(ckVal);
                // Option 6 requires text, so focus moves to the input field.
                tvWuChaTime.requestFocus();
                break;
            case R.id.report_wu_seven_lay:
                ckVal = 7;
                this.setStyle(ckVal);
                break;
            case R.id.report_wu_eight_lay:
                ckVal = 8;
                this.setStyle(ckVal);
                break;
            case R.id.report_wu_nine_lay:
                ckVal = 9;
                this.setStyle(ckVal);
                break;
            case R.id.photo_main_lay:
                this.photoOnClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskComplete(TaskExecutors task) {
        // Only VehicleSeatRouteUploadTask results are checked and other task types are ignored;
        // task.get() returns the finished value, which is cast to Integer, and a non-success code
        // shows the common_delete_busvisitingcard_fail text through the task manager.
        try {
            if (task != null && task instanceof VehicleSeatRouteUploadTask) {
                if (((Integer) task.get()).intValue() == ResultCode.SUCCESS
                        .getValue()) {
                    LogUtil.logErrorSimple(TAG, "<<<<<  onTaskComplete 成功");
                } else {
                    LogUtil.logErrorSimple(TAG, "<<<<<  onTaskComplete 失败");
                    mAsyncTaskManager.showMessage(getString(R.string.common_delete_busvisitingcard_fail));
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, " ", e);
        }

    }

    /**
     * 上报到站信息
     * 
     * @param currRoute
     *            当前路线
     * @param currStation
     *            当前站信息
     * @param rtbusList
     *            实时车辆信息
     */
    public void report(RouteDetail currRoute, BaseStation currStation,
            List<BaseStation> sAllList, List<RTBusBaseInfo> rtbusList,
            ResultListener<RTBusBaseInfo> rListener) {
        // When CollectionUtils.hasNull flags the list, the route or the station, nothing is stored
        // and no page is shown; otherwise the fields later read by OKOnClick, getCurrStation and
        // reportSeat are set before showPage.
        if (!CollectionUtils.hasNull(sAllList, currRoute, currStation)) {
            LogUtil.logErrorSimple(
                    TAG, "######## 上报空位参数AAA：" + currRoute.getCode()
                            + "   " + currRoute.getGoBackType());
            this.currStation = currStation;
            // busNo is cleared for the new report, and reportSeat fills it again.
            busNo = null;
            this.backListener = rListener;
            this.currRoute = currRoute;
            this.sAllList = sAllList;

            // A non-empty vehicle list is copied, so later changes to the caller's list do not
            // reach this field; an empty or null list stores null.
            if (!CollectionUtils.isEmpty(rtbusList)) {
                this.rtbusList = new ArrayList<RTBusBaseInfo>();
                this.rtbusList.addAll(rtbusList);
            } else {
                this.rtbusList = null;
            }

            reportMainHelp.showPage();
        }
    }

    /**
     * 重置数据
     */
    @Override
    public void resetViewData() {
        // After the base class reset, the form returns to option 1 with no text and no photo;
        // chooseImage must already be bound.
        super.resetViewData();
        ckVal = 1;
        this.setStyle(ckVal);
        this.tvWuChaTime.setText("");
        tvWuChaTime.clearFocus();
        photoTagsData = null;
        photoLocationPath = null;
        sourcePhotoBitmap = null;
        chooseImage.setImageBitmap(null);
    }

    @Override
    public void setListener() {
        // Routes close, send, every option row and the photo area to onClick; findViewById must
        // have run first.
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
     * Swaps route and station without touching sAllList or backListener, and drops any photo; a
     * null station here makes getCurrStation fall back to the stored list and the user's location.
     */
    public void setRouteInfo(RouteDetail currRoute2, BaseStation currStation2) {
        currRoute = currRoute2;
        currStation = currStation2;
        photoTagsData = null;
        photoLocationPath = null;
        sourcePhotoBitmap = null;
        chooseImage.setImageBitmap(null);
    }

}
