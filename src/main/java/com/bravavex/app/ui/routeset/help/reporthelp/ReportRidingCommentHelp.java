/*
 * Runs a ride rating form that scores a route's service, driving, vehicle condition and
 * cleanliness from one to five, takes a free-text comment and an optional photo, and sends them
 * together as one evaluation. Taps on the rating rows go through onClick to setSimleStyle, which
 * paints the icons and also shows or hides each row's score label. OKOnClick then treats a hidden
 * label as a missing score. A valid form goes to reportSeat, which merges the cached up/down
 * record, route, station and location into a VehicleEvaluate and runs LoadEvaluateTask, whose
 * result arrives in saveBack. A second path, reportRTBus, first reports the matched bus through
 * ReportRTBusTask and on success calls reportSeat with the bus that comes back. Photos come from a
 * camera-then-prettify activity round trip handled in onActivityResult and are held in a static
 * bitmap plus two string fields; findViewById must run before setListener or any other method,
 * because every view field starts null.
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
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.LoadEvaluateTask;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.report.task.VehicleSeatRouteUploadTask;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own rating rows, close, photo and confirm views, and as the
 * TaskCompleteListener of the AsyncTaskManager built in the constructor. onClick and
 * onTaskComplete are therefore both entry points driven by other objects.
 */
public class ReportRidingCommentHelp extends AbstractRouteSetBusDetilReportHelp implements OnClickListener,TaskCompleteListener {
    
    /**
     * 日志标识
     */
    private static final String TAG     = "ReportRidingCommentHelp";
    /**
     * 外部更新
     */
    private ResultListener<VehicleSeat> backListener;
    private int lastPosition = 0;
    /**
     * 上报类型
     */
    private ReportType reportType = ReportType.SERVICE;
    /**
     * 当前站点
     */
    private BaseStation                 currStation;
    /**
     * 公交车辆
     */
    private ArrayList<RTBusBaseInfo>    rtbusList;
    
    /**
     * Fetched by hideSoftInputFromWindow on its first call and reused on later calls.
     */
    private InputMethodManager inputmanger;
    /**
     * Built in the constructor with this object as its listener, so tasks run through it report
     * back to onTaskComplete, which also uses it to show the storage-space message.
     */
    private AsyncTaskManager    mAsyncTaskManager;
    private RouteService routeService;
    private View[]       viewLines;
    
    private ImageView[]  viewQs;
    
    private ImageView[]  viewBs;
    
    private View lineOne;
    private View lineTwo;
    
    /**
     * The title, send, result and OK labels below are sized together with the score labels by
     * setTextSize.
     */
    private TextView ridingTitle;
    private TextView sendTxt;
    private TextView textOne;
    private TextView textTwo;
    private TextView textSuccess;
    private TextView textOkBtn;
    private RelativeLayout layoutClose;
    private RelativeLayout tvOK;
    
    /**
     * Each of the four rating rows has five icons, five tap areas (the RL fields), a second label
     * (ridOneTxt to ridFourTxt) and a score label. The score label's visibility doubles as the
     * row's rated flag that OKOnClick checks.
     */
    private ImageView ridingServiceItem1;
    private ImageView ridingServiceItem2;
    private ImageView ridingServiceItem3;
    private ImageView ridingServiceItem4;
    private ImageView ridingServiceItem5;
    private RelativeLayout ridingServiceItemRL1;
    private RelativeLayout ridingServiceItemRL2;
    private RelativeLayout ridingServiceItemRL3;
    private RelativeLayout ridingServiceItemRL4;
    private RelativeLayout ridingServiceItemRL5;
    private TextView ridOneTxt;
    private TextView ridingServiceTxt;
    
    private ImageView ridingDriveItem1;
    private ImageView ridingDriveItem2;
    private ImageView ridingDriveItem3;
    private ImageView ridingDriveItem4;
    private ImageView ridingDriveItem5;
    private RelativeLayout ridingDriveItemRL1;
    private RelativeLayout ridingDriveItemRL2;
    private RelativeLayout ridingDriveItemRL3;
    private RelativeLayout ridingDriveItemRL4;
    private RelativeLayout ridingDriveItemRL5;
    private TextView ridTwoTxt;
    private TextView ridingDriveTxt;
    
    private ImageView ridingHardWareItem1;
    private ImageView ridingHardWareItem2;
    private ImageView ridingHardWareItem3;
    private ImageView ridingHardWareItem4;
    private ImageView ridingHardWareItem5;
    private RelativeLayout ridingHardWareItemRL1;
    private RelativeLayout ridingHardWareItemRL2;
    private RelativeLayout ridingHardWareItemRL3;
    private RelativeLayout ridingHardWareItemRL4;
    private RelativeLayout ridingHardWareItemRL5;
    private TextView ridThreeTxt;
    private TextView ridingHardWareTxt;
    
    private ImageView ridingCleanItem1;
    private ImageView ridingCleanItem2;
    private ImageView ridingCleanItem3;
    private ImageView ridingCleanItem4;
    private ImageView ridingCleanItem5;
    private RelativeLayout ridingCleanItemRL1;
    private RelativeLayout ridingCleanItemRL2;
    private RelativeLayout ridingCleanItemRL3;
    private RelativeLayout ridingCleanItemRL4;
    private RelativeLayout ridingCleanItemRL5;
    private TextView ridFourTxt;
    private TextView ridingCleanTxt;
    /**
     * Comment input; its trimmed text is copied into content only when the confirm button is
     * pressed.
     */
    private EditText  tvMore;
    private TextView tvServiceTxt;
    /**
     * Tag data returned by the prettify screen under the "data" extra. It is sent as the
     * evaluation's photo tags and passed back to the prettify screen as FROM_TAGS when the photo
     * is edited again.
     */
    protected String photoTagsData = null;
    /**
     * Image path returned by the prettify screen under "imagePath". It is decoded into
     * sourcePhotoBitmap for the thumbnail and sent as the evaluation's image location.
     */
    String photoLocationPath = null;
    /**
     * Created by the first showSendDialog call and reused afterwards; until then hideSendDialog
     * has nothing to hide and does nothing.
     */
    private LoadingDialog sendDialog;
    public RelativeLayout searchHisLayout;
    /**
     * Tap target for adding or previewing a photo. findViewById also gives it focus so the comment
     * box is not focused when the page opens.
     */
    private RelativeLayout photoMainLayout;
    /**
     * Created once; photoPreview sets a fresh layout on it each time it opens.
     */
    Dialog photoPreviewDialog;
    /**
     * Thumbnail of the current photo; it is set to a null bitmap everywhere the photo state is
     * cleared.
     */
    ImageView chooseImage;
    /**
     * Static, so one bitmap is shared by every instance and can be set from outside through
     * setSourcePhotoBitmap. A non-null value is what makes photoOnClick open the preview instead
     * of the camera.
     */
    static Bitmap sourcePhotoBitmap = null;
    
    /**
     * Scores from 1 to 5 set by onClick, one per row. They start at 0 and are not cleared by close
     * or resetViewData, so the score label's visibility, not these values, decides whether a row
     * counts as rated.
     */
    private int ServiceComment;
    private int DriveComment;
    private int HardWareComment;
    private int CleanComment;
    
    /**
     * Trimmed comment saved by OKOnClick; reportSeat reads this field rather than the view.
     */
    private String content;
    
    public ReportRidingCommentHelp(ReportMainHelp reportMainHelp, Activity activity,
            BaseApplication baseApplication, View pView) {
        super(reportMainHelp,activity,baseApplication,pView);
        // Clearing the static bitmap here keeps a photo held from an earlier instance from showing
        // up as already chosen.
        sourcePhotoBitmap = null;
        mAsyncTaskManager = new AsyncTaskManager(activity,this);
        
    }

    /**
     * 校验各项评分及评论内容后上报
     * 
     * 评分等级 1:差,2:一般,3:好,4:很好,5:非常好
     */
    private void OKOnClick(){
        // Focus is dropped before the text is read, so the comment box no longer holds focus once
        // submission starts.
        tvMore.clearFocus();
        content = tvMore.getText().toString().trim();
        
        // Checks run in a fixed order: service, driving, condition, cleanliness, blank text, then
        // isAvailableString. The first failure shows its toast and returns, so one tap produces at
        // most one message. A row counts as unrated while its label is GONE, which setSimleStyle
        // sets for any position outside 1 to 5.
        if(isGone(ridingServiceTxt)){
            showCenterToast(getString(R.string.report_servce_null));
            return;
        }else if(isGone(ridingDriveTxt)){
            showCenterToast(getString(R.string.report_dreive_null));
            return;
        }else if(isGone(ridingHardWareTxt)){
            showCenterToast(getString(R.string.report_hardware_null));
            return;
        }else if(isGone(ridingCleanTxt)){
            showCenterToast(getString(R.string.report_clean_null));
            return;
        }else if(StringUtils.isBlank(content)){
            showCenterToast(activity.getResources().getString(R.string.report_content_null));
            return;
        }else if(!isAvailableString(content)){
            showCenterToast(getString(R.string.report_content_not_available_string));   
            return; 
        }
        
        LogUtil.logInfo(TAG,"<<<<<<<<<<<<<<<<<<< OKOnClick ");
        // A null bus makes reportSeat take the bus number, id and type from the cached up/down
        // record, or leave the number and id empty when no record is cached.
        reportSeat(null);
    }
    
    /**
     * Ignores both arguments and returns a fixed thank-you text.
     */
    private String getReportMsg(VehicleEvaluate vehicleEvaluate, RouteDetail vehicleLine) {
        return "感谢您的评价,谢谢亲!";
    }
    
    private void hideSendDialog() {
        if (sendDialog != null) {
            sendDialog.hideDialog("");
        }
    }
    
    /**
     * True only for GONE; a view that is INVISIBLE counts as not gone here.
     */
    private boolean isGone(View view){
        if(view.getVisibility() == View.GONE){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Builds a bus report from rtbusList and the current route and sends it through
     * ReportRTBusTask; reportRTBusBack continues to reportSeat on success. An exception while
     * building the request is logged and no task starts.
     */
    private void reportRTBus() {
        try {
            ResultListener<RTBusBaseInfo> callback = new ResultListener<RTBusBaseInfo>() {
                @Override
                public void onResult(int requestCode, int resultCode,
                        RTBusBaseInfo result) {
                    reportRTBusBack(resultCode, result);
                }
            };
            
            //查找到达当前站点的车辆
            RTBusBaseInfo busInfo = getArriveStationBus4List(currStation, rtbusList);
            
            // When no bus is matched to currStation, the nearby-bus lookup runs over the same
            // list. busInfo can still be null after both lookups.
            if (busInfo == null) {
                busInfo = getNearbyValidRTBus_UP(rtbusList);
            }
            
            // The request always carries city, line, direction and the current station name. Bus
            // number, id, sequence, state and data type are copied only when a bus was found;
            // otherwise they keep the defaults of a new RTBusBaseInfo.
            RTBusBaseInfo bus = new RTBusBaseInfo();
            bus.setCityCode(baseApplication.currentCity.getCode());
            bus.setLineCode(currRoute.getCode());
            bus.setGoBackType(currRoute.getGoBackType());
            bus.setCurrStationName(getCurrStation().getName());//设置查询公交车的当前站点
            
            if (busInfo != null) {
                LogUtil.logErrorSimple(TAG, "====存在的公交信息:  " + busInfo.getStationSeq() + "   "
                        + busInfo.getStationstate() + "  " + busInfo.getBusId()
                        + "  " + busInfo.getBusNo());
                bus.setStationSeq(busInfo.getStationSeq());
                bus.setStationstate(busInfo.getStationstate());
                bus.setBusId(busInfo.getBusId());
                bus.setBusNo(busInfo.getBusNo());
                bus.setBusDataType(busInfo.getBusDataType());
            }
            
            // The loading dialog is shown only after the request has been built, so an exception
            // above leaves no dialog open.
            showSendDialog();
            new ReportRTBusTask(baseApplication, bus, callback).executeOnExecutor(TaskExecutors.EXECUTOR);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }
    
    /**
     * On success the dialog stays up, because reportSeat shows it again and saveBack hides it. Any
     * other result hides it here and shows one of three messages through reportMainHelp.
     */
    final void reportRTBusBack(int resultCode, RTBusBaseInfo resultMsg) {
        try {
            LogUtil.logErrorSimple(TAG, "######## 上报空位-车辆 返回："
                    + resultCode + "  " + resultMsg.getBusNo() + "  " + ""+ resultMsg.getBusId());
            
            if (resultCode == ResultCode.SUCCESS.getValue()) {
                // The reported bus is written onto the cached up/down record and saved, so a later
                // reportSeat call with a null bus still picks up this bus from the cache.
                UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
                if (vo != null) {
                    vo.setBusNo(resultMsg.getBusNo());
                    vo.setBusId(resultMsg.getBusId());
                    vo.setBusDataType(resultMsg.getBusDataType());
                    DataCacheUtil.saveUserUpDown(baseApplication, vo);
                }
                // Passing resultMsg makes reportSeat prefer these bus values over the cached ones.
                reportSeat(resultMsg);
            } else {
                hideSendDialog();
                String error = "";
                // Network error and server timeout each have their own message; every other code
                // gets the common error text.
                if (resultCode == ResultCode.NETWORK_ERROR.getValue()) {
                    error = getString(R.string.network_error_pro);
                } else if (resultCode == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
                    error = getString(R.string.server_error);
                } else {
                    error = getString(R.string.errcode_common);
                }
                reportMainHelp.showMsg(error);
            }
        } catch (Exception e) {
            // The dialog is hidden on an exception too, so a failure while handling the result
            // does not leave it spinning.
            LogUtil.logError(TAG, "", e);
            hideSendDialog();
        }
    }
    
    
    /*============评分的上报============*/
    /**
     * 上报评分
     * 
     * @param rtBusInfo 车辆信息，可为空
     */
    private void reportSeat(final RTBusBaseInfo rtBusInfo){
        // Collects bus, route, user, station and location data into one VehicleEvaluate and sends
        // it with LoadEvaluateTask. An exception anywhere in the building step is logged by the
        // catch below, and then neither the dialog nor the task starts.
        try {
            
            LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<  上报数据   reportSeat   ");
            
            // The cached up/down record supplies the upload id and a fallback bus. Without a
            // record, upId and the busNo and busId fields stay "". Those two fields are not
            // declared in this class and keep their values after this call.
            UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
            String upId = "";
            busNo = "";
            busId = "";
            int busDataType = 0;
            if(vo!=null){
                upId = vo.getId();
                busNo = vo.getBusNo();
                busId = vo.getBusId();
                busDataType = vo.getBusDataType();
            }
            // rtBusInfo overrides the cache: if the cache holds bus A and rtBusInfo carries bus B,
            // bus B is sent.
            if(rtBusInfo!=null){
                busNo = rtBusInfo.getBusNo();
                busId = rtBusInfo.getBusId();
                busDataType = rtBusInfo.getBusDataType();
            }
            
            // The data string pairs item numbers with scores. For example, service 5, driving 3,
            // condition 4 and cleanliness 2 give "1:5,2:3,3:4,4:2".
            final VehicleEvaluate vehicleEvaluate = new VehicleEvaluate();
            /*
             * 评分项 1:服务,2:驾驶,3:车况,4:整洁
             * 评分等级 1:差,2:一般,3:好,4:很好,5:非常好
             */
            vehicleEvaluate.setData("1:"+ServiceComment+",2:"+DriveComment+",3:"+HardWareComment+",4:"+CleanComment);
            
            LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<<<<< reportSeat   ====   vehicleEvaluate  ====  "
                    + vehicleEvaluate.getData());
            // upId comes from the cache; user, city and route come from application and page
            // state, and currRoute must have been set by report or setRouteInfo before submitting.
            vehicleEvaluate.setUpId(upId);
            vehicleEvaluate.setUserId(baseApplication.getUserInfo().getUserId());
            vehicleEvaluate.setCityCode(baseApplication.currentCity.getCode());
            vehicleEvaluate.setTravelWay(currRoute.getTrafficWay());
            vehicleEvaluate.setRouteCode(currRoute.getCode());
            vehicleEvaluate.setGoBackType(currRoute.getGoBackType());
            vehicleEvaluate.setBusNo(busNo);
            vehicleEvaluate.setBusId(busId);
            
            // Path and tags are null or "" when no photo is attached, depending on which path last
            // cleared them.
            vehicleEvaluate.setContent(content);
            vehicleEvaluate.setImageLocation(photoLocationPath);
            vehicleEvaluate.setPhotoTagsData(photoTagsData);
            
            LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<<<<< reportSeat22   ====   vehicleEvaluate  ====  "
                    + vehicleEvaluate.toString());
            // A local final copy of the station is captured by the callback below. The station
            // fields are left unset when getCurrStation() returns null.
            final BaseStation currStation = getCurrStation();
            if(currStation!=null){
                vehicleEvaluate.setStationCode(currStation.getCode());
                vehicleEvaluate.setCurrStationCode(currStation.getCode());
                vehicleEvaluate.setStationName(currStation.getName());
            }
            
            // Longitude, latitude and address are added only when the application has a user
            // location.
            if(baseApplication.userLocation!=null){
                vehicleEvaluate.setLng(baseApplication.userLocation.getCurrLng());
                vehicleEvaluate.setLat(baseApplication.userLocation.getCurrLat());
                vehicleEvaluate.setAddress(baseApplication.userLocation.getCurrAddress());
            }
            
            // The callback hands the evaluation, the cached record, the station and the Integer
            // result code on to saveBack.
            ResultListener<Integer> callback = new ResultListener<Integer>() {
                @Override
                public void onResult(int requestCode, int resultCode, Integer result) {
                    saveBack(vehicleEvaluate,vo,currStation, result);
                }
            };
            
            showSendDialog();
            // LoadEvaluateTask runs directly on TaskExecutors.EXECUTOR, not through
            // mAsyncTaskManager, so its result reaches saveBack and never onTaskComplete.
            new LoadEvaluateTask(activity.getResources(),activity,baseApplication, vehicleEvaluate, callback).executeOnExecutor(TaskExecutors.EXECUTOR);
        }catch(Exception e){
            LogUtil.logError(TAG, "",e);
        }
    }
    
    /**
     * 评分上报返回
     * 
     * @param vehicleEvaluate
     * @param vo
     * @param currStation
     * @param result
     */
    final void saveBack(VehicleEvaluate vehicleEvaluate, UserUpDownVO vo,BaseStation currStation, Integer result){
        try{
            // The dialog is hidden before anything else, so it closes on every outcome, including
            // an exception further down.
            hideSendDialog();
            if (ResultCode.SUCCESS.getValue() == result) {
                
                // Success drops the photo state so the next evaluation starts without a photo.
                // Scores and comment text are left as they are here.
                photoTagsData = null;
                photoLocationPath = null;
                sourcePhotoBitmap = null;
                chooseImage.setImageBitmap(null);
                
                reportMainHelp.showMsg("评价成功");
                LogUtil.logInfo(TAG,"<<<<<<<<<<<<<<<  评价成功  ");
                // Adds 1 to this route's counter under the code of reportType, which is SERVICE as
                // initialised.
                DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);
                
                // Switches the main help to the riding page, then shows the success view and
                // refreshes the unread count.
                reportMainHelp.setShowType(ReportMainHelp.ROUTE_RIDING_PAGE);
                
                showEvaluateSuccess("感谢你的评价，你将获得经验奖励!");
                
                reportMainHelp.upRouteDetailUnreadCount();
                if(backListener!=null){
                }
            }else if(ResultCode.NETWORK_ERROR.getValue()==result){
                reportMainHelp.showMsg(getString(R.string.network_error_pro));
            }else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue()==result){
                reportMainHelp.showMsg(getString(R.string.server_error));
            }else if(result == ResultCode.EXIST_SENSITIVE_WORD.getValue()){
                showTopToast(getString(R.string.report_not_available_string));
            } else if (result == ResultCode.DIRTY_WORDS.getValue()) {
                showTopToast(getString(R.string.alert_contains_violation));
            }else{
                reportMainHelp.showMsg(getString(R.string.errcode_common));
            }
        }catch(Exception e){
            LogUtil.logError(TAG, "",e);
        }
    }
    
    /**
     * 设置评分星级及评分文字
     * 
     */
    private void setSimleStyle(int position ,ImageView image1,ImageView image2,ImageView image3,ImageView image4,ImageView image5,TextView txt){
        // Positions 2 to 5 fill that many icons with the filled drawable; position 1 uses its own
        // drawable for the first icon. For example, position 3 fills icons 1 to 3, empties 4 and 5
        // and shows the label. Any other value, such as the 0 used by the reset paths, empties all
        // five icons and hides the label, which is how OKOnClick detects an unrated row.
        if(position == 1){
            image1.setImageResource(R.drawable.iconreport_comment_s);
            image2.setImageResource(R.drawable.iconreport_comment_n);
            image3.setImageResource(R.drawable.iconreport_comment_n);
            image4.setImageResource(R.drawable.iconreport_comment_n);
            image5.setImageResource(R.drawable.iconreport_comment_n);
            txt.setText("差");
            txt.setVisibility(View.VISIBLE);
        }else if(position == 2){
            image1.setImageResource(R.drawable.iconreport_comment_sn);
            image2.setImageResource(R.drawable.iconreport_comment_sn);
            image3.setImageResource(R.drawable.iconreport_comment_n);
            image4.setImageResource(R.drawable.iconreport_comment_n);
            image5.setImageResource(R.drawable.iconreport_comment_n);
            txt.setText("一般");
            txt.setVisibility(View.VISIBLE);
        }else if(position == 3){
            image1.setImageResource(R.drawable.iconreport_comment_sn);
            image2.setImageResource(R.drawable.iconreport_comment_sn);
            image3.setImageResource(R.drawable.iconreport_comment_sn);
            image4.setImageResource(R.drawable.iconreport_comment_n);
            image5.setImageResource(R.drawable.iconreport_comment_n);
            txt.setText("好");
            txt.setVisibility(View.VISIBLE);
        }else if(position == 4){
            image1.setImageResource(R.drawable.iconreport_comment_sn);
            image2.setImageResource(R.drawable.iconreport_comment_sn);
            image3.setImageResource(R.drawable.iconreport_comment_sn);
            image4.setImageResource(R.drawable.iconreport_comment_sn);
            image5.setImageResource(R.drawable.iconreport_comment_n);
            txt.setText("很好");
            txt.setVisibility(View.VISIBLE);
        }else if(position == 5){
            image1.setImageResource(R.drawable.iconreport_comment_sn);
            image2.setImageResource(R.drawable.iconreport_comment_sn);
            image3.setImageResource(R.drawable.iconreport_comment_sn);
            image4.setImageResource(R.drawable.iconreport_comment_sn);
            image5.setImageResource(R.drawable.iconreport_comment_sn);
            txt.setText("非常好");
            txt.setVisibility(View.VISIBLE);
        }else{
            image1.setImageResource(R.drawable.iconreport_comment_n);
            image2.setImageResource(R.drawable.iconreport_comment_n);
            image3.setImageResource(R.drawable.iconreport_comment_n);
            image4.setImageResource(R.drawable.iconreport_comment_n);
            image5.setImageResource(R.drawable.iconreport_comment_n);
            txt.setText("");
            txt.setVisibility(View.GONE);
        }
    }
    
    /**
     * Writes the shared static field; the new bitmap is seen by every instance and decides what
     * photoOnClick and the prettify hand-off use next.
     */
    public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
        ReportRidingCommentHelp.sourcePhotoBitmap = sourcePhotoBitmap;
    }
    
    /**
     * When getTxtShowType returns 1, every label gets the first set of dimens; any other value
     * gets the second set. All four score labels and their second labels share one size within
     * each set.
     */
    private void setTextSize() {
        if (DataCacheUtil.getTxtShowType(activity) == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingTitle, R.dimen.riding_title_03fb);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingServiceTxt, R.dimen.riding_service_txt_03e7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingDriveTxt, R.dimen.riding_service_txt_03e7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingHardWareTxt, R.dimen.riding_service_txt_03e7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingCleanTxt, R.dimen.riding_service_txt_03e7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridOneTxt, R.dimen.riding_service_txt_03e7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridFourTxt, R.dimen.riding_service_txt_03e7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridThreeTxt, R.dimen.riding_service_txt_03e7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridTwoTxt, R.dimen.riding_service_txt_03e7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), sendTxt, R.dimen.send_txt_03f7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.send_txt_03f7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.send_txt_03f7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.send_txt_03f7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.send_txt_03f7);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingTitle, R.dimen.riding_title_03fa);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingServiceTxt, R.dimen.riding_service_txt_03e6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingDriveTxt, R.dimen.riding_service_txt_03e6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingHardWareTxt, R.dimen.riding_service_txt_03e6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridingCleanTxt, R.dimen.riding_service_txt_03e6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridOneTxt, R.dimen.riding_service_txt_03e6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridFourTxt, R.dimen.riding_service_txt_03e6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridThreeTxt, R.dimen.riding_service_txt_03e6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), ridTwoTxt, R.dimen.riding_service_txt_03e6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), sendTxt, R.dimen.send_txt_03f6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.send_txt_03f6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.send_txt_03f6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.send_txt_03f6);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.send_txt_03f6);
        }
    }
    
    /**
     * Reuses the single LoadingDialog and sets its text each time it is shown.
     */
    private void showSendDialog() {
        if (sendDialog == null) {
            sendDialog = new LoadingDialog(activity, true);
        }
        String msg = getString(R.string.msg_0296);
        LogUtil.logErrorSimple(TAG, "==== 上报评价消息：" + msg);
        sendDialog.showDialog(msg);
    }
    
    /**
     * Binds every view used by this class from the parent view, so it must run before setListener,
     * setTextSize or any click handling.
     */
    @Override
    public void findViewById() {
        ridingTitle = (TextView)view.findViewById(R.id.ridingTitle);
        sendTxt = (TextView)view.findViewById(R.id.send_txt);
        textOne = (TextView)view.findViewById(R.id.text_one);
        textTwo = (TextView)view.findViewById(R.id.text_two);
        textSuccess = (TextView)view.findViewById(R.id.text_success);
        textOkBtn = (TextView)view.findViewById(R.id.text_ok);
        
        ridingServiceItem1 = (ImageView)view.findViewById(R.id.riding_service_item_1);
        ridingServiceItem2 = (ImageView)view.findViewById(R.id.riding_service_item_2);
        ridingServiceItem3 = (ImageView)view.findViewById(R.id.riding_service_item_3);
        ridingServiceItem4 = (ImageView)view.findViewById(R.id.riding_service_item_4);
        ridingServiceItem5 = (ImageView)view.findViewById(R.id.riding_service_item_5);
        ridingServiceItemRL1 = (RelativeLayout)view.findViewById(R.id.riding_service_item_RL1);
        ridingServiceItemRL2 = (RelativeLayout)view.findViewById(R.id.riding_service_item_RL2);
        ridingServiceItemRL3 = (RelativeLayout)view.findViewById(R.id.riding_service_item_RL3);
        ridingServiceItemRL4 = (RelativeLayout)view.findViewById(R.id.riding_service_item_RL4);
        ridingServiceItemRL5 = (RelativeLayout)view.findViewById(R.id.riding_service_item_RL5);
        
        ridOneTxt = (TextView)view.findViewById(R.id.rid_one_txt);
        ridingServiceTxt = (TextView)view.findViewById(R.id.riding_service_txt);
        
        ridingDriveItem1 = (ImageView)view.findViewById(R.id.riding_drive_item_1);
        ridingDriveItem2 = (ImageView)view.findViewById(R.id.riding_drive_item_2);
        ridingDriveItem3 = (ImageView)view.findViewById(R.id.riding_drive_item_3);
        ridingDriveItem4 = (ImageView)view.findViewById(R.id.riding_drive_item_4);
        ridingDriveItem5 = (ImageView)view.findViewById(R.id.riding_drive_item_5);
        ridingDriveItemRL1 = (RelativeLayout)view.findViewById(R.id.riding_drive_item_RL1);
        ridingDriveItemRL2 = (RelativeLayout)view.findViewById(R.id.riding_drive_item_RL2);
        ridingDriveItemRL3 = (RelativeLayout)view.findViewById(R.id.riding_drive_item_RL3);
        ridingDriveItemRL4 = (RelativeLayout)view.findViewById(R.id.riding_drive_item_RL4);
        ridingDriveItemRL5 = (RelativeLayout)view.findViewById(R.id.riding_drive_item_RL5);
        
        ridTwoTxt = (TextView)view.findViewById(R.id.rid_two_txt);
        ridingDriveTxt = (TextView)view.findViewById(R.id.riding_drive_txt);
        
        ridingHardWareItem1 = (ImageView)view.findViewById(R.id.riding_HardWare_item_1);
        ridingHardWareItem2 = (ImageView)view.findViewById(R.id.riding_HardWare_item_2);
        ridingHardWareItem3 = (ImageView)view.findViewById(R.id.riding_HardWare_item_3);
        ridingHardWareItem4 = (ImageView)view.findViewById(R.id.riding_HardWare_item_4);
        ridingHardWareItem5 = (ImageView)view.findViewById(R.id.riding_HardWare_item_5);
        ridingHardWareItemRL1 = (RelativeLayout)view.findViewById(R.id.riding_HardWare_item_RL1);
        ridingHardWareItemRL2 = (RelativeLayout)view.findViewById(R.id.riding_HardWare_item_RL2);
        ridingHardWareItemRL3 = (RelativeLayout)view.findViewById(R.id.riding_HardWare_item_RL3);
        ridingHardWareItemRL4 = (RelativeLayout)view.findViewById(R.id.riding_HardWare_item_RL4);
        ridingHardWareItemRL5 = (RelativeLayout)view.findViewById(R.id.riding_HardWare_item_RL5);
        
        ridThreeTxt = (TextView)view.findViewById(R.id.rid_three_txt);
        ridingHardWareTxt = (TextView)view.findViewById(R.id.riding_HardWare_txt);
        
        ridingCleanItem1 = (ImageView)view.findViewById(R.id.riding_clean_item_1);
        ridingCleanItem2 = (ImageView)view.findViewById(R.id.riding_clean_item_2);
        ridingCleanItem3 = (ImageView)view.findViewById(R.id.riding_clean_item_3);
        ridingCleanItem4 = (ImageView)view.findViewById(R.id.riding_clean_item_4);
        ridingCleanItem5 = (ImageView)view.findViewById(R.id.riding_clean_item_5);
        ridingCleanItemRL1 = (RelativeLayout)view.findViewById(R.id.riding_clean_item_RL1);
        ridingCleanItemRL2 = (RelativeLayout)view.findViewById(R.id.riding_clean_item_RL2);
        ridingCleanItemRL3 = (RelativeLayout)view.findViewById(R.id.riding_clean_item_RL3);
        ridingCleanItemRL4 = (RelativeLayout)view.findViewById(R.id.riding_clean_item_RL4);
        ridingCleanItemRL5 = (RelativeLayout)view.findViewById(R.id.riding_clean_item_RL5);
        
        ridFourTxt = (TextView)view.findViewById(R.id.rid_four_txt);
        ridingCleanTxt = (TextView)view.findViewById(R.id.riding_clean_txt);
        
        photoMainLayout = (RelativeLayout)view.findViewById(R.id.photo_main_layout);
        chooseImage = ((ImageView)view.findViewById(R.id.photo_choose_image));
        layoutClose = (RelativeLayout)view.findViewById(R.id.per_card_close);
        tvOK = (RelativeLayout)view.findViewById(R.id.tvOk);
        tvMore = (EditText)view.findViewById(R.id.more_comment);
        // Focus moves to the photo layout, which is made focusable in touch mode, so the comment
        // box does not take focus when the page first shows.
        tvMore.clearFocus();
        photoMainLayout.setFocusable(true);
        photoMainLayout.setFocusableInTouchMode(true);
        photoMainLayout.requestFocus();
        
        // Sizes are applied last because setTextSize needs every label bound above.
        setTextSize();
    }
    
    /**
     * Exposes the comment box so shared code elsewhere can work on the same input.
     */
    @Override
    public TextView getEditView(){
        return tvMore;
    }
    
    @Override
    public int getReqType() {
        return 16;
    }

    /**
     * Gets the input method manager on the first call and keeps it. The keyboard is hidden through
     * the given view's window token with no extra flags.
     */
    public void hideSoftInputFromWindow(EditText tvMore) {
        if(inputmanger==null){
            inputmanger = (InputMethodManager)activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        }
        inputmanger.hideSoftInputFromWindow(tvMore.getWindowToken(),0);
    }
    
    /**
     * Nothing to prepare here; views are bound in findViewById and listeners in setListener.
     */
    @Override
    public void init() {
        
    }
    
    /**
     * Receives results for the three request codes declared below. Each branch changes only the
     * photo fields and the thumbnail, and exceptions, for example from a null Intent, are logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        try{
            LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<  onActivityResult");

            // A cancel after the post-camera edit clears the photo entirely. A cancel for any
            // other code returns and keeps the current photo.
            if(resultCode != Activity.RESULT_OK){
                LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<  resultCode != Activity.RESULT_OK");
                if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
                    LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<<  requestCode == REQUEST_CODE_CAMERA_PRETTIFY");
                    photoTagsData = "";
                    photoLocationPath = "";
                    sourcePhotoBitmap = null;
                    chooseImage.setImageBitmap(null);
                    return;
                }
                return;
            }
            
            // The camera result reads nothing from the Intent: it forwards whatever the static
            // bitmap holds at that moment to PhotoPrettifyActivity and waits for its result under
            // REQUEST_CODE_CAMERA_PRETTIFY.
            if (requestCode == REQUEST_CODE_CAMERA){
                PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", 6);
                intent.putExtra("fromType", 1);
                activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
            }else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
                int status = data.getIntExtra("status", 0);
                // Status 1 clears the photo fields and opens the camera again, restarting the same
                // round trip.
                if (status == 1){// 重新拍照
                    photoTagsData = "";
                    photoLocationPath = "";
                    sourcePhotoBitmap = null;
                    Intent intent = new Intent(activity, CameraActivity.class);
                    intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_RIDINGCOMMENT_FORRESULT);
                    activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    return;
                }
                
                // The bitmap is decoded from the returned path. If LocationImageUtil.getBitmap
                // returns null, the thumbnail is cleared and the next photo tap opens the camera
                // instead of the preview.
                photoLocationPath = data
                        .getStringExtra("imagePath");
                photoTagsData = data.getStringExtra("data");
                
                sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
                chooseImage.setImageBitmap(sourcePhotoBitmap);
                return;
            }
        }catch(Exception e){
            LogUtil.logError(TAG, "",e);
        }
    }
    
    /**
     * Three distinct codes let onActivityResult tell apart a camera shot, an edit opened from the
     * preview and the edit that follows a new shot.
     */
    public final static int REQUEST_CODE_CAMERA = 176;
    public final static int REQUEST_CODE_PRETTIFY = 177;
    public final static int REQUEST_CODE_CAMERA_PRETTIFY = 178;
    
    /**
     * With a photo present this opens the preview with edit and delete options; otherwise it
     * starts the camera for a result under REQUEST_CODE_CAMERA.
     */
    private void photoOnClick(){
        if(sourcePhotoBitmap != null){
            photoPreview();
        }else{
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_RIDINGCOMMENT_FORRESULT);
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
        
    }
    
    // 图片预览
    private void photoPreview(){
        // The dialog object is kept between calls and created only on the first one.
        if(photoPreviewDialog == null){
            photoPreviewDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
        }
        // setContentView runs on every call, so the views found below and the listeners set on
        // them are new each time.
        photoPreviewDialog.setContentView(R.layout.report_photo_preview_activity);
        ImageView preivewImage = (ImageView)photoPreviewDialog.findViewById(R.id.pic_preview_image);
        TextView prettifyText1 = (TextView)photoPreviewDialog.findViewById(R.id.photo_prettify_t1);
        TextView deleteText1 = (TextView)photoPreviewDialog.findViewById(R.id.photo_delete_t1);
        TextView prettifyText2 = (TextView)photoPreviewDialog.findViewById(R.id.photo_prettify_t2);
        TextView deleteText2 = (TextView)photoPreviewDialog.findViewById(R.id.photo_delete_t2);
        
        View statusView = photoPreviewDialog.findViewById(R.id.status_bar);
        View navBarView = photoPreviewDialog.findViewById(R.id.nav_bar);
        // Styled bars are applied only when the title style is above 1 and the device runs KitKat
        // or later; otherwise the layout's own bar visibility is left as it is.
        if (DataCacheUtil.getTitleStyle(activity) > 1
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            
            statusView.setVisibility(View.GONE);
            navBarView.setVisibility(View.VISIBLE);
            
            DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
            navBarView.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
            
            deleteText2.setBackgroundResource(DataCacheUtil
                    .getIconResA(activity));
            
            prettifyText2.setBackgroundResource(DataCacheUtil
                    .getIconResA(activity));
        }
        
        // The same getTxtShowType switch as setTextSize chooses between a larger and a smaller
        // size for the four action labels.
        if (DataCacheUtil.getTxtShowType(activity) == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    prettifyText1, R.dimen.txt_large);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    prettifyText2, R.dimen.txt_large);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    deleteText1, R.dimen.txt_large);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    deleteText2, R.dimen.txt_large);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    prettifyText1, R.dimen.txt_big);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    prettifyText2, R.dimen.txt_big);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    deleteText1, R.dimen.txt_big);
            StringUtils.setTextSizeFromDimen(activity.getResources(),
                    deleteText2, R.dimen.txt_big);
        }
        preivewImage.setImageBitmap(sourcePhotoBitmap);
        photoPreviewDialog.show();
        // Tapping the image only closes the preview and keeps the photo.
        preivewImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                photoPreviewDialog.dismiss();
            }
        });
        // Both edit buttons do the same thing: they hand the current bitmap and tags to
        // PhotoPrettifyActivity and expect the result under REQUEST_CODE_PRETTIFY, then close the
        // preview.
        prettifyText1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", 6);
                intent.putExtra("FROM_TAGS", photoTagsData);
                activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
                photoPreviewDialog.dismiss();
            }
        });
        prettifyText2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", 6);
                intent.putExtra("FROM_TAGS", photoTagsData);
                activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
                photoPreviewDialog.dismiss();
            }
        });
        // Both delete buttons clear the bitmap and thumbnail and set path and tags to "", the
        // values reportSeat sends if the user submits without taking a new photo.
        deleteText1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                sourcePhotoBitmap = null;
                photoTagsData = "";
                photoLocationPath = "";
                chooseImage.setImageBitmap(null);
                photoPreviewDialog.dismiss();
            }
        });
        deleteText2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                sourcePhotoBitmap = null;
                photoTagsData = "";
                photoLocationPath = "";
                chooseImage.setImageBitmap(null);
                photoPreviewDialog.dismiss();
            }
        });
        
    }
    
    @Override
    public void onClick(View v) {
        // Close and confirm are handled first; the twenty rating cases each set the row's visuals
        // through setSimleStyle and store the score, and the photo case opens the photo flow.
        switch (v.getId()) {        
        // Close clears the photo, resets all four rows and the text, then hands over to
        // closeOnClick. The stored score values stay, but the hidden labels make every row count
        // as unrated again.
        case R.id.per_card_close:
            photoTagsData = null;
            photoLocationPath = null;
            sourcePhotoBitmap = null;
            setSimleStyle(0, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5, ridingServiceTxt);
            setSimleStyle(0, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5, ridingDriveTxt);
            setSimleStyle(0, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5, ridingHardWareTxt);
            setSimleStyle(0, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5, ridingCleanTxt);
            tvMore.setText("");
            tvMore.clearFocus();
            chooseImage.setImageBitmap(null);
            closeOnClick();
            break;
        case R.id.tvOk:
            OKOnClick();
            break;
            
                /****************服务****************/
            case R.id.riding_service_item_RL1:
                // Each tap area sets the score to its own position, so tapping the same one twice
                // keeps the score. In this class a row returns to unrated only through close or
                // resetViewData.
                setSimleStyle(1, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5, ridingServiceTxt);
                ServiceComment = 1;
                break;
            case R.id.riding_service_item_RL2:
                setSimleStyle(2, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5, ridingServiceTxt);
                ServiceComment = 2;
                break;
            case R.id.riding_service_item_RL3:
                setSimleStyle(3, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5, ridingServiceTxt);
                ServiceComment = 3;
                break;
            case R.id.riding_service_item_RL4:
                setSimleStyle(4, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5, ridingServiceTxt);
                ServiceComment = 4;
                break;
            case R.id.riding_service_item_RL5:
                setSimleStyle(5, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5, ridingServiceTxt);
                ServiceComment = 5;
                break;
                
                /************驾驶****************/
            case R.id.riding_drive_item_RL1:
                setSimleStyle(1, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5, ridingDriveTxt);
                DriveComment = 1;
                break;
            case R.id.riding_drive_item_RL2:
                setSimleStyle(2, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5, ridingDriveTxt);
                DriveComment = 2;
                break;
            case R.id.riding_drive_item_RL3:
                setSimleStyle(3, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5, ridingDriveTxt);
                DriveComment = 3;
                break;
            case R.id.riding_drive_item_RL4:
                setSimleStyle(4, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5, ridingDriveTxt);
                DriveComment = 4;
                break;
            case R.id.riding_drive_item_RL5:
                setSimleStyle(5, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5, ridingDriveTxt);
                DriveComment = 5;
                break;
                
                /*********维修*******************/
            case R.id.riding_HardWare_item_RL1:
                setSimleStyle(1, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5, ridingHardWareTxt);
                HardWareComment = 1;
                break;
            case R.id.riding_HardWare_item_RL2:
                setSimleStyle(2, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5, ridingHardWareTxt);
                HardWareComment = 2;
                break;
            case R.id.riding_HardWare_item_RL3:
                setSimleStyle(3, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5, ridingHardWareTxt);
                HardWareComment = 3;
                break;
            case R.id.riding_HardWare_item_RL4:
                setSimleStyle(4, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5, ridingHardWareTxt);
                HardWareComment = 4;
                break;
            case R.id.riding_HardWare_item_RL5:
                setSimleStyle(5, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5, ridingHardWareTxt);
                HardWareComment = 5;
                break;
                
                /**********整洁**********************/
            case R.id.riding_clean_item_RL1:
                setSimleStyle(1, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5, ridingCleanTxt);
                CleanComment = 1;
                break;
            case R.id.riding_clean_item_RL2:
                setSimleStyle(2, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5, ridingCleanTxt);
                CleanComment = 2;
                break;
            case R.id.riding_clean_item_RL3:
                setSimleStyle(3, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5, ridingCleanTxt);
                CleanComment = 3;
                break;
            case R.id.riding_clean_item_RL4:
                setSimleStyle(4, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5, ridingCleanTxt);
                CleanComment = 4;
                break;
            case R.id.riding_clean_item_RL5:
                setSimleStyle(5, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5, ridingCleanTxt);
                CleanComment = 5;
                break;
            
            // Opens either the camera or the preview, depending on whether a photo bitmap is held.
            case R.id.photo_main_layout:
                photoOnClick();
                break;
            
        default:
            break;
        }
    }
    
    /**
     * 任务返回
     * 
     * @param taskExecutors
     */
    @Override
    public void onTaskComplete(TaskExecutors taskExecutors){
        // Handles only VehicleSeatRouteUploadTask results; other task types and a null argument
        // are ignored. Any exception from get() or the cast is logged by the catch.
        try{
            if(taskExecutors!=null){
                    if(taskExecutors instanceof VehicleSeatRouteUploadTask){
                        Integer resultCode = (Integer)taskExecutors.get();
                        if(ResultCode.SUCCESS.getValue()==resultCode){
                            LogUtil.logErrorSimple(TAG,"<<<<<  onTaskComplete 成功");
                        }else{
                            LogUtil.logErrorSimple(TAG,"<<<<<  onTaskComplete 失败");
                            // A failed upload result is reported to the user as a storage-space
                            // message through mAsyncTaskManager.
                            mAsyncTaskManager.showMsg(getString(
                                    R.string.not_enough_storage_space));
                        }
                }
            }
        }catch(Exception e){
            LogUtil.logError(TAG," ",e);
        }
    }
    
    /**
     * Opening the page is delegated to reportMainHelp.
     */
    @Override
    public void openPage(){
        reportMainHelp.showPage();
    }

    /**
     * Entry point for a new report. It stores route, station, station list, bus list and listener,
     * opens the page, and makes sure the comment box neither has focus nor shows a keyboard.
     */
    public void report(RouteDetail currRoute, BaseStation currStation,
            List<BaseStation> sAllList, List<RTBusBaseInfo> rtBusList,
            ResultListener<VehicleSeat> backListener) {
        // An invalid route, station or list returns before any field changes, so the page does not
        // open and the previous route stays in place.
        if (CollectionUtils.isInvalidRoute(sAllList, currRoute, currStation)) {
            return;
        }
        
        LogUtil.logErrorSimple(TAG, "######## 上报空位参数AAA："
                + currRoute.getCode() + "   " + currRoute.getGoBackType());

        this.currStation = currStation;
        // busNo is cleared on every report call; reportSeat fills it again before sending.
        this.busNo = null;
        this.backListener = backListener;
        this.currRoute = currRoute;
        this.sAllList = sAllList;
        
        // The bus list is copied into a new ArrayList, so later changes to the caller's list do
        // not affect lookups here. An empty or null list is stored as null.
        if (!CollectionUtils.isEmpty(rtBusList)) {
            this.rtbusList = new ArrayList<RTBusBaseInfo>();
            this.rtbusList.addAll(rtBusList);
        } else {
            this.rtbusList = null;
        }
        
        openPage();
        tvMore.clearFocus();
        hideSoftInputFromWindow(tvMore);
    }
    
    /**
     * Clears the base class state first, then the photo, all four rows, the text and the
     * thumbnail, and hides the keyboard. The stored score values are left, but hidden labels mark
     * every row as unrated.
     */
    @Override
    public void resetViewData() {
        super.resetViewData();

        photoTagsData = null;
        photoLocationPath = null;
        sourcePhotoBitmap = null;
        
        setSimleStyle(0, ridingServiceItem1, ridingServiceItem2, ridingServiceItem3, ridingServiceItem4, ridingServiceItem5, ridingServiceTxt);
        setSimleStyle(0, ridingDriveItem1, ridingDriveItem2, ridingDriveItem3, ridingDriveItem4, ridingDriveItem5, ridingDriveTxt);
        setSimleStyle(0, ridingHardWareItem1, ridingHardWareItem2, ridingHardWareItem3, ridingHardWareItem4, ridingHardWareItem5, ridingHardWareTxt);
        setSimleStyle(0, ridingCleanItem1, ridingCleanItem2, ridingCleanItem3, ridingCleanItem4, ridingCleanItem5, ridingCleanTxt);
        tvMore.setText("");
        tvMore.clearFocus();
        chooseImage.setImageBitmap(null);
        
        hideSoftInputFromWindow(tvMore);
    }
    
    /**
     * Registers this object for every tap area that onClick handles. The ids must match its case
     * labels, and findViewById must have run first.
     */
    @Override
    public void setListener() {
        //评分
        ridingServiceItemRL1.setOnClickListener(this);
        ridingServiceItemRL2.setOnClickListener(this);
        ridingServiceItemRL3.setOnClickListener(this);
        ridingServiceItemRL4.setOnClickListener(this);
        ridingServiceItemRL5.setOnClickListener(this);
        
        ridingDriveItemRL1.setOnClickListener(this);
        ridingDriveItemRL2.setOnClickListener(this);
        ridingDriveItemRL3.setOnClickListener(this);
        ridingDriveItemRL4.setOnClickListener(this);
        ridingDriveItemRL5.setOnClickListener(this);
        
        ridingHardWareItemRL1.setOnClickListener(this);
        ridingHardWareItemRL2.setOnClickListener(this);
        ridingHardWareItemRL3.setOnClickListener(this);
        ridingHardWareItemRL4.setOnClickListener(this);
        ridingHardWareItemRL5.setOnClickListener(this);
        
        ridingCleanItemRL1.setOnClickListener(this);
        ridingCleanItemRL2.setOnClickListener(this);
        ridingCleanItemRL3.setOnClickListener(this);
        ridingCleanItemRL4.setOnClickListener(this);
        ridingCleanItemRL5.setOnClickListener(this);
        //关闭  确定
        layoutClose.setOnClickListener(this);
        // The photo layout and confirm button also route through onClick, to photoOnClick and
        // OKOnClick.
        photoMainLayout.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        
    }

    /**
     * Switches route and station without touching scores or text and drops any held photo, so a
     * photo taken for one route is not sent with another.
     */
    public void setRouteInfo(RouteDetail mRoute, BaseStation station) {
        this.currRoute = mRoute;
        this.currStation = station;
        
        photoTagsData = null;
        photoLocationPath = null;
        sourcePhotoBitmap = null;
        chooseImage.setImageBitmap(null);
    }
}
