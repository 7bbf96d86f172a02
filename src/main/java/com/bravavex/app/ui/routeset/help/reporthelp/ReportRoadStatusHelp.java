/*
 * Runs the road-condition page of the route report flow: the user picks one of three condition
 * levels, a station from a short window around the current stop, a text description and an
 * optional photo, then uploads them. report(...) fills the station window and opens the page. The
 * send button goes through okOnClick to report(), which builds a VehicleSeat and starts
 * VehicleSeatUploadTask; the task's result code comes back to saveBack, which updates caches,
 * shows messages and calls the caller's listener. Photo state (a static bitmap, its file path and
 * its tag data) is shared by photoOnClick, photoPreview and onActivityResult. Camera and editor
 * results go to the activity, so the host must pass them to onActivityResult.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.post.StationListAdapter;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 上报路况帮助类
 */
public class ReportRoadStatusHelp extends AbstractRouteSetBusDetilReportHelp implements View.OnClickListener {
    /** 请求码：拍照 **/
    public static final int REQUEST_CODE_CAMERA = 216;
    /** 请求码：照片编辑 **/
    public static final int REQUEST_CODE_PRETTIFY = 217;
    /** 请求码：拍照后编辑 **/
    public static final int REQUEST_CODE_CAMERA_PRETTIFY = 218;

    private static final String TAG = "ReportRoadStatusHelp";

    /** 三档状态 **/
    private final int VAL_YD = 3;
    /**
     * These are the level values stored in ckVal and sent as the seat value. Button index 0 maps
     * to VAL_YD (3), index 1 to VAL_HM (2) and index 2 to VAL_CT (1), so the value falls as the
     * index rises.
     */
    private final int VAL_HM = 2;
    private final int VAL_CT = 1;

    /** 选中的路况类型 **/
    private int ckVal = 3;
    /** 上次点击位置 **/
    private int lastPosition = 0;
    private static final int FIRST_ROUTE = 1;
    private static final int SECONE_ROUTE = 2;
    private static final int THIRD_ROUTE = 3;

    /** 路况档位图标 **/
    private ImageView[] viewQs;
    /** 路况档位按钮 **/
    private ImageView[] viewBs;
    /** 档位之间的线 **/
    private View[] viewLines;

    /** 上报类型 **/
    private ReportType reportType = ReportType.CONDITION;
    /** 上报的文字内容输入框 **/
    private EditText tvMore;
    /** 提示布局 **/
    private RelativeLayout hintLayout;
    /**关闭**/
    private RelativeLayout layoutClose;
    /** 上报路段的站点列表 **/
    private ListView listView;
    /** 上报路况的图片 **/
    private ImageView imgCrowLevelOneQ;
    /** 上报路况的图片 **/
    private ImageView imgCrowLevelOneB;
    /** 上报路况的图片 **/
    private ImageView imgCrowLevelTwoQ;
    /** 上报路况的图片 **/
    private ImageView imgCrowLevelTwoB;
    /** 上报路况的图片 **/
    private ImageView imgCrowLevelThreeQ;
    /** 上报路况的图片 **/
    private ImageView imgCrowLevelThreeB;
    /** 路况显示级别 **/
    private TextView tvLevelTxt;
    /** 标题 **/
    private TextView roadTitle;
    /** 选择站点提示 **/
    private TextView selectTxt;
    /** 送出 **/
    private TextView roadSendTxt;
    /** 提交信息成功 **/
    private TextView textOne;
    /** 稍后得到系统审核结果 **/
    private TextView textTwo;
    /** 本次积分 **/
    private TextView textSuccess;
    /** 确定 **/
    private TextView textOkBtn;
    /** 垂直显示的线 **/
    private View lineOne;
    /** 垂直显示的线 **/
    private View lineTwo;
    /** 路况上报确定按钮 **/
    private RelativeLayout tvOK;
    /** 拍照图层 **/
    private RelativeLayout photoMainLayout;
    /** 当前站点 **/
    private BaseStation currStation;
    /** 所有的站点 **/
    private List<BaseStation> sAllList;
    /** 当前要显示的站点 **/
    private List<BaseStation> showList;
    /** 路况上报回调 **/
    private ResultListener<VehicleSeat> backListener;
    /** 当前路线 **/
    private RouteDetail currRoute;
    /** 站点列表适配器 **/
    private StationListAdapter roadConditionAdapter;
    /** 已选图片 **/
    ImageView chooseImage;
    /** 当前路线在集合中的下标 **/
    private int currRoutePosition;
    /** 加载对话框 **/
    private LoadingDialog sendDialog;
    /** 图片预览对话框 **/
    Dialog photoPreviewDialog;
    /** 图片的源文件 **/
    static Bitmap sourcePhotoBitmap;
    /** 图片的路径 **/
    String photoLocationPath;
    /** 图片的编辑信息 **/
    String photoTagsData;
    /** 上报的文字内容 **/
    private String content;

    /**
     * @desc 构造函数
     * @param reportMainHelp 总帮助类
     * @param activity activity对象
     * @param baseApplication 应用程序上下文
     * @param view 根view
     */
    public ReportRoadStatusHelp(ReportMainHelp reportMainHelp, Activity activity, BaseApplication baseApplication, View view) {
        // The superclass keeps these four arguments; later methods read them as reportMainHelp,
        // activity, baseApplication and view.
        super(reportMainHelp, activity, baseApplication, view);

        rtBusHelp = new RTBusHelp(activity, baseApplication);
        locationHelp = new LocationHelp(activity, baseApplication);

        // sourcePhotoBitmap is static, so it outlives any instance. Clearing it here stops a new
        // page from previewing a photo left by an earlier one, because photoOnClick picks preview
        // or camera only by whether this bitmap is null.
        sourcePhotoBitmap = null;
        photoLocationPath = null;
        photoTagsData = null;
    }
    
    /**
     * Binds the views from the root view. viewQs, viewBs and viewLines are index-aligned with the
     * level buttons (index 0 is level one) and are what setStyleAndstartAnimation walks. This
     * method must therefore run before setListener, resetViewData or any level click.
     */
    @Override
    public void findViewById() {
        imgCrowLevelOneQ = (ImageView) view.findViewById(R.id.img_crow_level_one_q);
        imgCrowLevelOneB = (ImageView) view.findViewById(R.id.img_crow_level_one_b);
        imgCrowLevelTwoQ = (ImageView) view.findViewById(R.id.img_crow_level_two_q);
        imgCrowLevelTwoB = (ImageView) view.findViewById(R.id.img_crow_level_two_b);
        imgCrowLevelThreeQ = (ImageView) view.findViewById(R.id.img_crow_level_three_q);
        imgCrowLevelThreeB = (ImageView) view.findViewById(R.id.img_crow_level_three_b);
        tvMore = (EditText) view.findViewById(R.id.rx2_tva_et);
        tvOK = (RelativeLayout) view.findViewById(R.id.rx2_ir_send_layout);
        tvLevelTxt = (TextView) view.findViewById(R.id.rx2_ir_level_txt);
        roadTitle = (TextView) view.findViewById(R.id.rx2_ir_road_title);
        selectTxt = (TextView) view.findViewById(R.id.rx2_ir_selected_station);
        roadSendTxt = (TextView) view.findViewById(R.id.rx2_ir_send_txt);
        textOne = (TextView) view.findViewById(R.id.et_one);
        textTwo = (TextView) view.findViewById(R.id.et_two);
        textSuccess = (TextView) view.findViewById(R.id.et_success);
        textOkBtn = (TextView) view.findViewById(R.id.et_success_ok);
        layoutClose = (RelativeLayout) view.findViewById(R.id.head_layout);
        listView = (ListView) view.findViewById(R.id.rx2_ir_road_lv);
        lineOne = view.findViewById(R.id.line_one);
        lineTwo = view.findViewById(R.id.line_two);
        viewQs = new ImageView[] { imgCrowLevelOneQ, imgCrowLevelTwoQ, imgCrowLevelThreeQ };
        viewBs = new ImageView[] { imgCrowLevelOneB, imgCrowLevelTwoB, imgCrowLevelThreeB };
        viewLines = new View[] { lineOne, lineTwo };
        photoMainLayout = (RelativeLayout) view.findViewById(R.id.rr_layout_photo);
        chooseImage = (ImageView) view.findViewById(R.id.rx2_photo_image_lv);
        hintLayout = (RelativeLayout) view.findViewById(R.id.rtsbd_report_head_hint_layout);

        // setTextSize reads the views bound just above, so it has to stay after the lookups.
        this.setTextSize();
    }

    /**
     * Empty. View binding happens in findViewById, and per-report setup happens in report(...).
     */
    @Override
    public void init() {
    }

    @Override
    public void setListener() {
        imgCrowLevelOneB.setOnClickListener(this);
        imgCrowLevelTwoB.setOnClickListener(this);
        imgCrowLevelThreeB.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        layoutClose.setOnClickListener(this);
        photoMainLayout.setOnClickListener(this);
        // hintLayout gets this listener, but onClick has no case for its id, so a tap on it
        // matches no branch there.
        hintLayout.setOnClickListener(this);
    }
    
    /**
     * Routes taps by view id. Each level button stores its level value in ckVal and passes its
     * index to setCarImageStyle; for example, the second button stores 2 and animates to index 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rx2_ir_send_layout:
                okOnClick();
                break;
            case R.id.img_crow_level_one_b:
                ckVal = VAL_YD;
                setCarImageStyle(0);
                break;
            case R.id.img_crow_level_two_b:
                ckVal = VAL_HM;
                setCarImageStyle(1);
                break;
            case R.id.img_crow_level_three_b:
                ckVal = VAL_CT;
                setCarImageStyle(2);
                break;
            case R.id.head_layout:
                // closeOnClick is inherited from the superclass.
                closeOnClick();
                break;
            case R.id.rr_layout_photo:
                photoOnClick();
                break;
        }
    }
    
    /**
     * Handles the photo chain. A successful camera return opens the editor under
     * REQUEST_CODE_CAMERA_PRETTIFY. A successful editor return (under either edit code) either
     * restarts the camera or adopts the edited file. A cancelled camera-then-edit clears the
     * photo. A cancelled edit opened from the preview keeps the earlier photo, and a cancelled
     * camera changes nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_CAMERA) {
                    // The bitmap reaches the editor through a static setter, not the intent. This
                    // passes whatever sourcePhotoBitmap holds right now; nothing in this method
                    // loads the camera picture first.
                    PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                    Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
                    intent.putExtra("FROM_CODE", 6);
                    intent.putExtra("fromType", 1);
                    activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
                } else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
                    // A missing status reads as 0 and takes the adopt branch. Status 1 clears all
                    // photo state and relaunches the camera under REQUEST_CODE_CAMERA, so the
                    // chain starts again.
                    int status = data.getIntExtra("status", 0);
                    if(status==1){
                        photoTagsData="";
                        photoLocationPath="";
                        sourcePhotoBitmap=null;
                        Intent intent=new Intent(activity,CameraActivity.class);
                        intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ROADSTATUS_FORRESULT);       
                        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA); 
                    }else{
                        // The bitmap is reloaded from the returned path, so chooseImage shows the
                        // edited file. photoLocationPath and photoTagsData are the values report()
                        // later uploads.
                        photoTagsData = data.getStringExtra("data");
                        photoLocationPath = data.getStringExtra("imagePath");
                        sourcePhotoBitmap=LocationImageUtil.getBitmap(photoLocationPath,baseApplication);
                        chooseImage.setImageBitmap(sourcePhotoBitmap);
                    }
                }
            } else {
                // Only a cancelled camera-then-edit clears the photo here. The empty strings set
                // here and the nulls set elsewhere both leave sourcePhotoBitmap null, which is the
                // only thing photoOnClick tests.
                if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
                    photoLocationPath = "";
                    photoTagsData = "";
                    sourcePhotoBitmap = null;
                    chooseImage.setImageBitmap(null);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and not rethrown, for example reading extras when data is
            // null. The photo fields keep whatever was assigned before the failure.
            LogUtil.logError(TAG, "", e);
        }
    }
    
    @Override
    public void openPage() {
        // Only shows the page again. Unlike report(...), it sets no route, stations or adapter.
        reportMainHelp.showPage();
    }
    
    @Override
    public int getReqType() {
        return 0;
    }
    
    @Override
    public void resetViewData() {
        // The superclass reset runs first. The level then returns to value 3 at index 0 with green
        // text; this label is hard-coded, not read from conditionLabels as setCarImageStyle does.
        super.resetViewData();
        ckVal = VAL_YD;
        tvLevelTxt.setText("畅通");
        tvLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.green));
        // The old lastPosition must be read as the animation start before it is set to 0; swapping
        // these two lines would animate from 0 to 0. The false flag here differs from the true
        // that level clicks pass.
        setStyleAndstartAnimation(lastPosition, 0, viewQs, viewBs, viewLines, false);
        lastPosition = 0;
        tvMore.setText("");
        // Null photo fields mean no photo, so a later report() sends null path and tags.
        photoTagsData = null;
        photoLocationPath = null;
        sourcePhotoBitmap = null;
        chooseImage.setImageBitmap(null);
    }
    
    @Override
    public TextView getEditView() {
        return tvMore;
    }
    
    /**
     * @desc 打开路况上报页面
     * @param currRoute 当前路线
     * @param currStation 当前站点
     * @param sAllList 所有站点
     * @param backListener 回调
     */
    public void report(RouteDetail currRoute, BaseStation currStation, List<BaseStation> sAllList, ResultListener<VehicleSeat> backListener) {
        // When CollectionUtils.isAnyNull flags the list, route or station, the page is not opened
        // and no message is shown.
        if(CollectionUtils.isAnyNull(sAllList, currRoute, currStation)){
            return;
        }
        
        // For a station that fails isValidReportStation, a toast shows its name in the string's
        // placeholder and the page stays closed. The fields below keep values from any earlier
        // report.
        if (!isValidReportStation(currStation)) {
            this.showTopToast(MessageFormat.format(getString(R.string.rtsbd_not_valid_report_station), currStation.getName()));
            return;
        }
        
        // These fields must be assigned before setCurrStationSeq and getShowStationList, which
        // both read sAllList and currStation.
        this.backListener = backListener;
        this.currRoute = currRoute;
        this.sAllList = sAllList;
        this.currStation = currStation;
        
        //设置当前站点
        this.setCurrStationSeq();
        
        // The window is the station before the current one, the current one and the next two. The
        // adapter's index 0 is therefore the previous station, unless the current station is
        // first.
        List<BaseStation> stationList = getShowStationList();
        
        roadConditionAdapter = new StationListAdapter(activity, stationList);
        // Preselects the first row of the window. report() sends this row as the reported station
        // and the adapter's next station as the end of the segment.
        roadConditionAdapter.setSelectedIndex(0);
        listView.setAdapter(roadConditionAdapter);
        
        //调整listview高度
        int rowCount = CollectionUtils.isEmpty(stationList) ? 1 : stationList.size() - 1;
        // The row count is the window size minus one, with a minimum of one. A four-station window
        // gives 3 × 35dp = 105dp; an empty or single-station window still gets one 35dp row.
        rowCount = rowCount > 0 ? rowCount : 1;
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = rowCount * DensityUtil.dipToPx(activity, 35.0F);
        listView.setLayoutParams(lp);
        
        //显示该页面
        reportMainHelp.showPage();
    }

    /**
     * @desc: 确定按钮按钮事件
     */
    private void okOnClick() {
        // Kept in a field because report() reads it when building the upload. Trimming means
        // whitespace-only text reaches isAvailableString as empty.
        content = tvMore.getText().toString().trim();
        if (!isAvailableString(content)) {
            showCenterToast(activity.getResources().getString(R.string.rx2_report_content_error));
            return;
        }
        // Only text that passes the check reaches report(), which then runs its own station and
        // level checks.
        report();
    }

    /**
     * @desc 要显示的站点
     * @return 要显示的站点
     */
    private List<BaseStation> getShowStationList(){
        // Treats seq as 1-based (seq - 1 is the current index), so the window runs from index
        // seq-2 to seq+1, clamped to the list. With 10 stations, seq 5 gives indices 3..6, seq 1
        // gives 0..2 and seq 10 gives 8..9. Returns null when either input is null, and also
        // replaces the showList field.
        List<BaseStation> stationList = null;
        if(!CollectionUtils.isAnyNull(sAllList, currStation)){
            int preStartIndex = currStation.getSeq() - 1 - 1;
            int preEndIndex = currStation.getSeq() + 2 - 1;
            preStartIndex = preStartIndex >= 0 ? preStartIndex : 0;
            // If seq exceeds the list size plus one, the start passes the clamped end and the loop
            // adds nothing. For example, 10 stations with seq 12 gives start 10 and end 9, so the
            // list is empty.
            preEndIndex = preEndIndex > (sAllList.size() - 1) ? (sAllList.size() - 1) : preEndIndex;
            showList = new ArrayList<BaseStation>();
            for(int i = preStartIndex; i <= preEndIndex; i++){
                showList.add(sAllList.get(i));
            }
            stationList = showList;
        }
        return stationList;
    }
    
    /**
     * @desc: 点击拍照按钮的事件
     */
    private void photoOnClick() {
        // The bitmap alone decides preview versus camera. A leftover path or tags without a bitmap
        // still leads to the camera.
        if (sourcePhotoBitmap != null) {//预览照片
            photoPreview();
        } else {//拍照
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ROADSTATUS_FORRESULT);
            // The camera result goes to the activity under REQUEST_CODE_CAMERA and continues in
            // onActivityResult.
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * @desc: 图片预览
     */
    private void photoPreview() {
        // The dialog is created once and reused, but setContentView runs on every call. The views
        // looked up below are fresh each time, so all listeners are attached again on each call.
        if (photoPreviewDialog == null) {
            photoPreviewDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        }
        photoPreviewDialog.setContentView(R.layout.camera_dialog_live_photo_preview);
        ImageView photoView = (ImageView) photoPreviewDialog.findViewById(R.id.camera2_live_content);
        TextView editButton_no_title = (TextView) photoPreviewDialog.findViewById(R.id.camera2_common_edit);
        TextView deleteButton_no_title = (TextView) photoPreviewDialog.findViewById(R.id.camera2_common_del_img);
        TextView editButton_title = (TextView) photoPreviewDialog.findViewById(R.id.camera2_common_edit_with_title);
        TextView deleteButton_title = (TextView) photoPreviewDialog.findViewById(R.id.camera2_common_del_img_with_title);

        View no_title_layout = photoPreviewDialog.findViewById(R.id.camera2_no_title_layout);
        View title_layout = photoPreviewDialog.findViewById(R.id.camera2_title_layout);
        // The titled layout is used only when the cached title style is above 1 and the system is
        // KitKat or newer; otherwise the visibility from the layout file stands.
        if (DataCacheUtil.getTitleStyle(activity) > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            no_title_layout.setVisibility(View.GONE);
            title_layout.setVisibility(View.VISIBLE);
            DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
            title_layout.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
            deleteButton_title.setBackgroundResource(DataCacheUtil.getIconResA(activity));
            editButton_title.setBackgroundResource(DataCacheUtil.getIconResA(activity));
        }

        // Text mode 1 gets the 17dp dimension and any other value the 16dp one. All four buttons
        // are sized, whichever pair is visible.
        if (DataCacheUtil.getTxtShowType(activity) == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), editButton_no_title, R.dimen.text_size_17dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), deleteButton_no_title, R.dimen.text_size_17dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), editButton_title, R.dimen.text_size_17dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), deleteButton_title, R.dimen.text_size_17dp_l8);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), editButton_no_title, R.dimen.text_size_16dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), deleteButton_no_title, R.dimen.text_size_16dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), editButton_title, R.dimen.text_size_16dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), deleteButton_title, R.dimen.text_size_16dp_l8);
        }

        // photoOnClick calls this only when sourcePhotoBitmap is set, so the preview shows the
        // current photo.
        photoView.setImageBitmap(sourcePhotoBitmap);
        photoPreviewDialog.show();

        // Tapping the picture just closes the preview and keeps the photo.
        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoPreviewDialog.dismiss();
            }
        });

        // 不带标题栏时点击
        editButton_no_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the bitmap through the static setter and the stored tag data as
                // FROM_TAGS. The result returns under REQUEST_CODE_PRETTIFY, where a cancel keeps
                // the current photo.
                PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", 6);
                intent.putExtra("FROM_TAGS", photoTagsData);
                activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
                photoPreviewDialog.dismiss();
            }
        });

        // 带标题栏时点击
        editButton_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as the untitled edit handler; the layout visibility chosen above decides
                // which button the user can reach.
                PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", 6);
                intent.putExtra("FROM_TAGS", photoTagsData);
                activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
                photoPreviewDialog.dismiss();
            }
        });

        // 不带标题栏时点击
        deleteButton_no_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the bitmap, path and tags and empties chooseImage, so the next photo tap
                // opens the camera.
                sourcePhotoBitmap = null;
                photoLocationPath = "";
                photoTagsData = "";
                chooseImage.setImageBitmap(null);
                photoPreviewDialog.dismiss();
            }
        });

        // 带标题栏时点击
        deleteButton_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as the untitled delete handler.
                sourcePhotoBitmap = null;
                photoLocationPath = "";
                photoTagsData = "";
                chooseImage.setImageBitmap(null);
                photoPreviewDialog.dismiss();
            }
        });
    }

    /**
     * @desc: 上报路况提交
     */
    private void report() {
        try {
            // A null adapter means report(...) never got past its checks in this instance. Without
            // a selected row nothing is uploaded.
            if (roadConditionAdapter == null || roadConditionAdapter.getSelectedStation() == null) {
                this.showTopToast(this.getString(R.string.rtsbd_report_road_condition_select_station));
                return;
            }
            
            // onClick and resetViewData assign only 3, 2 or 1 here; a level of 0 is refused with a
            // prompt.
            if (ckVal == 0) {
                this.showTopToast(this.getString(R.string.rtsbd_report_road_condition_select));
                return;
            }

            // The boarding record is optional. Without a cached record, the up id, bus number and
            // bus id are sent as empty strings.
            UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication); //当前车辆的上车信息
            String upId = "";
            String busNo = "";
            String busId = "";
            if (vo != null) {
                upId = vo.getId();
                busNo = vo.getBusNo();
                busId = vo.getBusId();
            }
            // vo, seat and the station are held in final locals because the anonymous listener
            // below captures them.
            final UserUpDownVO userUpDown = vo;
            final VehicleSeat seat = new VehicleSeat();
            seat.setUpId(upId);
            // getUserInfo() and currentCity are dereferenced directly. If either is null, the
            // exception reaches the catch below and nothing is uploaded.
            seat.setUserId(baseApplication.getUserInfo().getUserId());
            seat.setCityCode(baseApplication.currentCity.getCode());
            seat.setTravelWay(currRoute.getTrafficWay());
            seat.setRouteCode(currRoute.getCode());
            seat.setGoBackType(currRoute.getGoBackType());
            seat.setReportType(reportType.getCode());
            seat.setSeat(ckVal);
            seat.setBusNo(busNo);
            seat.setBusId(busId);
            BaseStation selectedStation = roadConditionAdapter.getSelectedStation();
            BaseStation nextStation = roadConditionAdapter.getNextStation();
            // The explain text is "selected-next": selected station A with next station B gives
            // "A-B", and with no next station it is just "A".
            StringBuilder sb = new StringBuilder();
            sb.append(selectedStation.getName());
            if(nextStation != null){
                sb.append("-").append(nextStation.getName());
            }
            
            // currStationCode comes from the station the page was opened with (or the nearest
            // one). stationSeq, code and name below come from the selected row, so the two can
            // differ.
            seat.setCurrStationCode(currStation.getCode());
            seat.setExplain(sb.toString());//区间明细信息
            seat.setContent(content);
            seat.setImageLocation(photoLocationPath);
            seat.setPhotoTagsData(photoTagsData);
            
            seat.setStationSeq(selectedStation.getSeq());
            seat.setStationCode(selectedStation.getCode());
            seat.setStationName(selectedStation.getName());
            
            // Coordinates and address are added only when a user location exists; otherwise they
            // stay unset on the seat.
            UserLocation userLoc = baseApplication.userLocation;
            if (userLoc != null) {
                seat.setLng(userLoc.getCurrLng());
                seat.setLat(userLoc.getCurrLat());
                seat.setAddress(userLoc.getCurrAddress());
            }
            final BaseStation station = selectedStation;
            
            ResultListener<Integer> listener = new ResultListener<Integer>(){

                @Override
                public void onResult(int requestType, int errCode, Integer result) {
                    // Only the Integer result is forwarded to saveBack; requestType and errCode
                    // are not used.
                    saveBack(seat, userUpDown, station, result);
                }
                
            };
            // The loading dialog is shown before the task starts, and saveBack hides it as its
            // first step on every result.
            this.showSendDialog();
            // Started with executeOnExecutor on TaskExecutors.EXECUTOR. The listener above is the
            // only path back for the result.
            new VehicleSeatUploadTask(activity, baseApplication, seat, listener).executeOnExecutor(TaskExecutors.EXECUTOR);
        } catch (Exception e) {
            // A failure while building the seat is logged at info level with the throwable. No
            // toast is shown, and a failure before showSendDialog shows no dialog.
            LogUtil.logInfoWithThrowable(TAG, "", e);
        }
    }
    
    /**
     * @desc 上报路况处理结果
     * @param seat 路况实体
     * @param vo 用户乘车信息
     * @param station 上报的站点
     * @param resultCode 结果码
     */
    final void saveBack(VehicleSeat seat, UserUpDownVO vo, BaseStation station, Integer resultCode) {
        try {
            // Runs first, so the dialog closes for every result code.
            this.hideSendDialog();
            
            // Any code other than the ones listed below falls to the generic failure toast at the
            // end.
            if (ResultCode.SUCCESS.getValue() == resultCode){
                // Increments the condition report count on the cached RouteDetail object. This
                // method does not save it back, unlike the boarding record below.
                RouteDetail currRouteDetail = DataCacheUtil.getRouteDetail(baseApplication, currRoute);
                if (currRouteDetail!=null && currRouteDetail.getRouteStat()!=null) {
                    currRouteDetail.getRouteStat().setConditionReportCount(currRouteDetail.getRouteStat().getConditionReportCount()+1);
                }
                
                // Records the reported station's seq as true in the boarding record and saves the
                // record. The map is created on first use, and a repeated seq only overwrites
                // true.
                if(vo != null && station != null){
                    if(vo.getReportConditionsList() == null){
                        vo.setReportConditionsList(new HashMap<Integer, Boolean>());
                    }
                    vo.getReportConditionsList().put(station.getSeq(), true);
                    DataCacheUtil.saveUserUpDown(baseApplication, vo);//重新保存用户上车信息
                }
                
                //更新路线上报次数
                DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);

                // getReportMsg runs inside this call. If its label lookup throws, the catch below
                // logs it and the page switch, points message and callback that follow do not run.
                this.showTopToast(this.getReportMsg(seat, currRoute));
                // Switches the report host to the route status page before the success message is
                // shown.
                reportMainHelp.setShowType(ReportMainHelp.ROUTE_STATUS_PAGE);
                // The 20-point text is fixed here and does not come from the result.
                showSuccess("恭喜你,获得20积分 !");
                // The caller's listener is called only on success, with request type 0, code 1 and
                // the uploaded seat.
                if (backListener != null) {
                    backListener.onResult(0, 1, seat);
                }
            }else if (ResultCode.NETWORK_ERROR.getValue() == resultCode) {
                // Network errors and server timeouts each get their own toast. The sensitive-word
                // and dirty-word codes below show their own messages instead of the generic
                // failure.
                showTopToast(getString(R.string.network_error));
            }else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode) {
                showTopToast(getString(R.string.server_timeout));
            } else if(resultCode == ResultCode.EXIST_SENSITIVE_WORD.getValue()){//存在敏感词
                showTopToast(getString(R.string.sensitive_word_layout));
            } else if(resultCode == ResultCode.DIRTY_WORDS.getValue()){//存在脏词
                showTopToast(getString(R.string.dirty_words_layout));
            } else {
                showTopToast(getString(R.string.rtsbd_report_road_condition_failure_fail));
            }
        } catch (Exception e) {
            // Logged without a toast; the dialog has already been hidden unless hideSendDialog
            // itself threw.
            LogUtil.logError(TAG, "", e);
        }
    }
    
    /**
     * @desc 获取上报完成消息文本
     * @param seat 路况对象
     * @param currRoute 当前路线
     * @return 消息文本
     */
    private String getReportMsg(final VehicleSeat seat, RouteDetail currRoute) {
        //消息文本
        String msgStr = "你上报了 "
                + currRoute.getName() + " 路况信息: "
                +  baseApplication.conditionLabels.get(reportType.getCode()).get(seat.getSeat());
        // The label is looked up first by report type code, then by the seat level. For example,
        // seat 3 under the CONDITION code gives the same label that setCarImageStyle shows for
        // index 0.
        return msgStr + "\n感谢你的分享!";
    }

    /**
     * @desc: 设置路况背景显示
     * @param lastClick int 选中时索引
     */
    private void setCarImageStyle(final int lastClick) {
        // The old lastPosition is the animation start, so lastPosition is updated only after this
        // call.
        setStyleAndstartAnimation(lastPosition, lastClick, viewQs, viewBs, viewLines, true);
        lastPosition = lastClick;
        // Index to level: 0 gives value 3 in green, 1 gives 2 in yellow, 2 gives 1 in red. Labels
        // come from conditionLabels under the CONDITION code, keyed by that value. Any other index
        // only moves the animation.
        if (lastClick == 0) {
            String conditionName = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(VAL_YD);
            tvLevelTxt.setText(conditionName);
            tvLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.green));
        } else if (lastClick == 1) {
            String conditionName = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(VAL_HM);
            tvLevelTxt.setText(conditionName);
            //文字颜色
            tvLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.yellow));
        } else if (lastClick == 2) {
            String conditionName = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(VAL_CT);
            tvLevelTxt.setText(conditionName);
            //文字颜色
            tvLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.red));
        }
    }

    /**
     * @desc 设置图片的源文件
     * @param bitmap 图片源文件
     */
    public static void setSourcePhotoBitmap(Bitmap bitmap) {
        // The field is static, so this replaces the photo for every instance; the next
        // photoOnClick on any of them will preview it.
        sourcePhotoBitmap = bitmap;
    }

    /**
     * @Description: 设置文字大小
     */
    private void setTextSize() {
        // Mode 1 uses the larger dimension set, one step up for each view (17/15/13 against
        // 16/14/12).
        if (DataCacheUtil.getTxtShowType(activity) == 1) { // 大字模式
            StringUtils.setTextSizeFromDimen(activity.getResources(), roadTitle, R.dimen.text_size_17dp_l7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), selectTxt, R.dimen.text_size_15dp_l7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvLevelTxt, R.dimen.text_size_15dp_l7_level);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvMore, R.dimen.text_size_13dp_l7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), roadSendTxt, R.dimen.text_size_15dp_l7_send);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.text_size_15dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.text_size_15dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.text_size_15dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.text_size_15dp_l8);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), roadTitle, R.dimen.text_size_16dp_l7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), selectTxt, R.dimen.text_size_14dp_l7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvLevelTxt, R.dimen.text_size_14dp_l7_level);
            StringUtils.setTextSizeFromDimen(activity.getResources(), tvMore, R.dimen.text_size_12dp_l7);
            StringUtils.setTextSizeFromDimen(activity.getResources(), roadSendTxt, R.dimen.text_size_14dp_l7_send);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.text_size_14dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.text_size_14dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.text_size_14dp_l8);
            StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.text_size_14dp_l8);
        }
    }
    
    /**
     * @desc 显示发送对话框
     */
    private void showSendDialog() {
        // Created once and reused for later sends.
        if (sendDialog == null) {
            sendDialog = new LoadingDialog(activity, true);
        }
        
        String msg = getString(R.string.report_waiting);
        // The waiting message is logged at error level through logErrorSimple each time the dialog
        // opens.
        LogUtil.logErrorSimple(TAG, "==== 上报路况消息：" + msg);
        sendDialog.showDialog(msg);
    }
    
    /**
     * @desc: 隐藏发送对话框
     */
    private void hideSendDialog() {
        // Does nothing when no send has created the dialog yet.
        if (sendDialog != null) {
            sendDialog.dismissWithMessage("");
        }
    }
    
    /**
     * @desc 未指定当前站点时取距离当前位置最近的站点
     */
    private void setCurrStationSeq(){
        //设置当前站点为距离当前位置最近的站点
        if (currStation == null) {
            // Acts only when no station is set. It reads baseApplication.userLocation directly, so
            // that must be non-null here and sAllList must be non-empty for get(0).
            double currLng = baseApplication.userLocation.getCurrLng();
            double currLat = baseApplication.userLocation.getCurrLat();
            // Sorting a copy keeps sAllList in its original order, which getShowStationList
            // indexes by seq.
            List<BaseStation> stationListCopy = new ArrayList<BaseStation>();
            stationListCopy.addAll(sAllList);
            LocationUtil.sortByDistance(currLng, currLat, stationListCopy);
            // The station nearest the current coordinates becomes currStation.
            currStation = stationListCopy.get(0);
        }
    }

}
