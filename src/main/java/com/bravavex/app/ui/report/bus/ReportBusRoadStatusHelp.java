/*
 * Drives the bus route-condition report panel: the user picks one of three condition levels, a
 * nearby station window, optional text and an optional photo, then uploads them as a VehicleSeat.
 * report() must run first because it stores the route, station list, current station and listener
 * that okOnClick(), report() and saveBack() later read. Photos pass through CameraActivity and
 * PhotoPrettifyActivity via activity results routed into onActivityResult, and the chosen bitmap
 * lives in a static field shared with those screens. The upload runs on a background executor and
 * its result code comes back to saveBack(), which updates cached counters, notifies the caller and
 * shows toasts.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路况上报显示和处理Help类 .
 *
 */
public class ReportBusRoadStatusHelp extends AbstractRouteSetBusReportDetilHelp implements View.OnClickListener {

	/** 日志标识 */
	private static final String TAG = "ReportRoadStatusHelp";
	
	/**
	 * Seat value sent for the first level button; its label comes from conditionLabels index 3.
	 */
	private final int VAL_YD = 3;
	
	/**
	 * Seat value for the second level button; label index 2.
	 */
	private final int VAL_HM = 2;
	
	/**
	 * Seat value for the third level button; label index 1.
	 */
	private final int VAL_CT = 1;
	
	/**
	 * Level currently selected and sent as the seat value; starts at VAL_YD and is restored to it
	 * by resetViewData().
	 */
	private int ckVal = VAL_YD;
	
	/**
	 * The Q images of the three levels are gathered into viewQs by index, and the B images, which
	 * receive the clicks, into viewBs.
	 */
	private ImageView imgCrowLevelOneQ;
	
	private ImageView imgCrowLevelOneB;
	
	private ImageView imgCrowLevelTwoQ;
	
	private ImageView imgCrowLevelTwoB;
	
	private ImageView imgCrowLevelThreeQ;
	
	private ImageView imgCrowLevelThreeB;
	
	private TextView tvLevelTxt;
	
	private EditText tvMore;
	
	private RelativeLayout tvOK;
	
	private TextView textOne;
	
	private TextView textTwo;
	
	private TextView textSuccess;
	
	private TextView textOkBtn;
	
	private RelativeLayout layoutClose;
	
	private View lineOne;
	
	private View lineTwo;
	
	/**
	 * Separator views handed to setStyleAndstartAnimation together with viewQs and viewBs.
	 */
	private View[] viewLines;
	
	private TextView roadTitle;
	
	private TextView roadSendTxt;
	
	private TextView selectTxt;
	/** 当前站点 */
	private BaseStation currStation;
	/** 全部站点列表 */
	private List<BaseStation> sAllList;
	
	/**
	 * Station window shown in the list, rebuilt by getShowStationList() on every report() call.
	 */
	private List<BaseStation> showList;
	
	private ListView listView;
	
	/**
	 * Created in report() with index 0 selected; report() reads the selected and next stations
	 * from it.
	 */
	private StationListAdapter roadConditionAdapter;
	
	private RouteDetail currRoute;
	
	/**
	 * Gets the uploaded VehicleSeat with flag 0 and type 1 after a successful upload.
	 */
	private ResultListener<VehicleSeat> backListener;
	
	/**
	 * Trimmed text from tvMore, captured in okOnClick() just before report() reads it.
	 */
	private String content;
	
	private LoadingDialog sendDialog;
	/**
	 * Positions counted from 1; callers subtract 1 to get the index into viewQs and viewBs, so the
	 * three levels map to indices 0, 1 and 2.
	 */
	private final static int FIRST_ROUTE = 1;
	private final static int SECONE_ROUTE = 2;
	private final static int THIRD_ROUTE = 3;
	
	/**
	 * Fixed to CONDITION; its code chooses the label map in getReportMsg() and the counter passed
	 * to addRouteCount().
	 */
	private ReportType reportType = ReportType.CONDITION;
	
	private ImageView[] viewQs;
	
	private ImageView[] viewBs;
	
	/**
	 * Index of the level shown as selected, passed as the start index for the next animation.
	 */
	private int lastPosition = 0;
	
	private int currRoutePosition;
	
	/**
	 * Request codes for the photo flow; onActivityResult tells the camera step, a prettify reached
	 * from preview, and a prettify that follows a fresh camera shot apart by these codes.
	 */
	public static final int REQUEST_CODE_CAMERA = 216;
	public static final int REQUEST_CODE_PRETTIFY = 217;
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 218;
	
	private RelativeLayout photoMainLayout;
	ImageView chooseImage;
	/**
	 * Static so the camera and prettify screens can share the bitmap through
	 * setSourcePhotoBitmap(); it is cleared by the constructor and by the discard paths.
	 */
	static Bitmap sourcePhotoBitmap;
	Dialog photoPreviewDialog;
	/**
	 * File path and tag data returned by PhotoPrettifyActivity; they are sent with the report and
	 * become "" or null when the photo is discarded.
	 */
	String photoLocationPath;
	String photoTagsData;
	private RelativeLayout hintLayout;
	
	/**
	 * 构造函数
	 * @param reportMainHelp
	 * @param activity
	 */
	public ReportBusRoadStatusHelp(ReportBusMainHelp reportMainHelp, Activity activity, 
			BaseApplication baseApplication, View view) {
		// The helpers are created after super() returns, and the shared photo state is cleared so
		// a bitmap from an earlier panel is not carried over.
		super(reportMainHelp, activity, baseApplication, view);
		rtBusHelp = new RTBusHelp(activity, baseApplication);
		locationHelp = new LocationHelp(activity, baseApplication);
		sourcePhotoBitmap = null;
		photoLocationPath = null;
		photoTagsData = null;
	}
	
	/**
	 * Called by the camera screen to hand over the captured bitmap before it returns RESULT_OK.
	 */
	public static void setSourcePhotoBitmap(Bitmap bitmap){
		sourcePhotoBitmap = bitmap;
	}
	
	
	/**
	 * 获取上报成功后的Toast消息
	 * @param vs
	 * @param route
	 * @return
	 */
	private String getReportMsg(VehicleSeat vs, RouteDetail route) {
		// The seat value indexes the label map of the current report type, so a seat of 3 gives
		// the same label that setCarImageStyle() showed for the first button.
		int volume = vs.getSeat();
		String rname = route.getName();
		StringBuilder msgSb = new StringBuilder();
		msgSb.append("你上报了 ").append(rname).append(" 路况信息: ").append(baseApplication.conditionLabels.get(reportType.getCode()).get(volume));
		msgSb.append("\n感谢你的分享!");
		return msgSb.toString();
	}

	@Override
	public void findViewById() {

		// Each of the three levels has a Q and a B image; only the B images get click listeners in
		// setListener().
		imgCrowLevelOneQ = (ImageView)view.findViewById(R.id.img_crow_level_one_q);
		imgCrowLevelOneB = (ImageView)view.findViewById(R.id.img_crow_level_one_b);
		imgCrowLevelTwoQ = (ImageView)view.findViewById(R.id.img_crow_level_two_q);
		imgCrowLevelTwoB = (ImageView)view.findViewById(R.id.img_crow_level_two_b);
		imgCrowLevelThreeQ = (ImageView)view.findViewById(R.id.img_crow_level_three_q);
		imgCrowLevelThreeB = (ImageView)view.findViewById(R.id.img_crow_level_three_b);
		tvMore = (EditText)view.findViewById(R.id.tvMroe);
		tvOK = (RelativeLayout)view.findViewById(R.id.tvOK);
		tvLevelTxt = (TextView)view.findViewById(R.id.tvLevel);
		roadTitle = (TextView)view.findViewById(R.id.road_title);
		selectTxt = (TextView)view.findViewById(R.id.road_select_str);
		roadSendTxt = (TextView)view.findViewById(R.id.road_send_title);
		
		textOne = (TextView)view.findViewById(R.id.text_one);
		textTwo = (TextView)view.findViewById(R.id.text_two);
		textSuccess = (TextView)view.findViewById(R.id.text_success);
		textOkBtn = (TextView)view.findViewById(R.id.text_ok);
		layoutClose = (RelativeLayout)view.findViewById(R.id.layout_close);
		listView = (ListView)view.findViewById(R.id.lsitview);
		lineOne = view.findViewById(R.id.view_one);
		lineTwo = view.findViewById(R.id.view_two);
			
		// Array order must match the level indices 0 to 2 used by setCarImageStyle() and
		// resetViewData().
		viewQs = new ImageView[] {imgCrowLevelOneQ, imgCrowLevelTwoQ, imgCrowLevelThreeQ};
		
		viewBs = new ImageView[] {imgCrowLevelOneB, imgCrowLevelTwoB, imgCrowLevelThreeB};
		viewLines = new View[] {lineOne, lineTwo};
		
		photoMainLayout = (RelativeLayout)view.findViewById(R.id.road_img_type);
		chooseImage = (ImageView)view.findViewById(R.id.imgChoosePhoto);
		
		hintLayout = (RelativeLayout) view.findViewById(R.id.layout_hint);
		
		// Text sizes are applied once the views are bound, since setTextSize() dereferences them.
		setTextSize();
		
	}
	
	@Override
	public TextView getEditView() {
		// Exposes the free-text field to the base class.
		return tvMore;
	}

	@Override
	public int getReqType() {
		// Request type 0 for this panel.
		return 0;
	}

	@Override
	public void init() {
	}

	/**
	 * Handles results in two stages: a camera shot goes on to prettify, and prettify either asks
	 * for a retake or returns the final image. Any exception, such as a null data intent, is
	 * logged and the current photo state is kept.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<  onActivityResult");
			if(resultCode!=Activity.RESULT_OK){
				LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<  resultCode != Activity.RESULT_OK");
				// Cancelling the prettify step that follows a new shot discards that shot;
				// cancelling a prettify opened from the preview keeps the existing photo.
				if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
					LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<  requestCode == REQUEST_CODE_CAMERA_PRETTIFY");
					photoLocationPath = photoTagsData = "";
					sourcePhotoBitmap = null;
					chooseImage.setImageBitmap(null);
				}
			}else{
				if(requestCode == REQUEST_CODE_CAMERA){
					// The bitmap set by the camera screen is handed straight on to prettify.
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", 6);
					intent.putExtra("fromType", 1);
					activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
				} else if (requestCode == REQUEST_CODE_PRETTIFY 
						|| requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
					int status = data.getIntExtra("status", 0);
					// Status 1 asks for a retake: the photo state is cleared and the camera
					// reopens under REQUEST_CODE_CAMERA, which leads back into prettify.
					if (status == 1) {
						photoLocationPath = photoTagsData = "";
						sourcePhotoBitmap = null;
						
						Intent intent = new Intent(activity, CameraActivity.class);
						intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ROADSTATUS_FORRESULT_UPCAR);
						activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
					} else {
						// Otherwise the prettified image is reloaded from the returned path, and
						// that bitmap replaces the one held before.
						photoTagsData = data.getStringExtra("data");
						photoLocationPath = data.getStringExtra("imagePath");
						sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
						chooseImage.setImageBitmap(sourcePhotoBitmap);
					}    
				}  
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	public void onClick(View v) {
		// Each level button sets the seat value and the selected index together; for example the
		// second button stores 2 and selects index 1.
		switch (v.getId()) {
		case R.id.tvOK:
			okOnClick();
			break;

		case R.id.img_crow_level_one_b:
			ckVal = VAL_YD;
			setCarImageStyle(FIRST_ROUTE - 1);
			break;
			
		case R.id.img_crow_level_two_b:
			ckVal = VAL_HM;
			setCarImageStyle(SECONE_ROUTE - 1);
			break;
			
		case R.id.img_crow_level_three_b:
			ckVal = VAL_CT;
			setCarImageStyle(THIRD_ROUTE - 1);
			break;


		case R.id.layout_close:
			closeOnClick();
			break;
			
		case R.id.road_img_type:
			photoOnClick();
			break;

		default:
			break;
		}
	}

	@Override
	public void openPage() {
		// Delegates to the main helper to show this page.
		reportMainHelp.showPage();
	}
	
	/**
	 * Nothing happens when any argument is null, and an invalid station only shows a tip naming
	 * it. Otherwise the arguments are stored, the station window is built, and the list is sized
	 * before the page is shown.
	 */
	public void report(RouteDetail route, BaseStation station, List<BaseStation> ss, ResultListener<VehicleSeat> backListener){
		if(CollectionUtils.isAnyNull(ss, route, station))
			return;
		if(!isValidReportStation(station)){
			showTopToast(MessageFormat.format(getString(R.string.report_road_content_tip), station.getName()));
			return; 
		}
		this.backListener = backListener;
		this.currRoute = route;
		this.sAllList = ss;
		this.currStation = station;
		// This step must come before getShowStationList(), which returns null without a current
		// station.
		setCurrStationSeq();
		List<BaseStation> showList = getShowStationList();
		roadConditionAdapter = new StationListAdapter(activity, showList);
		roadConditionAdapter.setSelectedIndex(0);
		listView.setAdapter(roadConditionAdapter);
		
		// The list gets one row fewer than the window size, but never less than one: 4 stations
		// give 3 rows of 35dp, while a null, empty or one-item window gives 1 row.
		int size = CollectionUtils.isEmpty(showList) ? 1 : showList.size() - 1;
		size = size > 0 ? size : 1;
		ViewGroup.LayoutParams param = listView.getLayoutParams();
		param.height = size * DensityUtil.dip2px(activity, 35);
		listView.setLayoutParams(param);
		
		reportMainHelp.showPage();
	}
	
	/**
	 * When there is no current station, the station nearest the user's position is used. Sorting a
	 * copy keeps sAllList in its order, and an empty list would fail at get(0).
	 */
	private void setCurrStationSeq(){
		if(currStation == null){
			double lng = baseApplication.userLocation.getCurrLng();
			double lat = baseApplication.userLocation.getCurrLat();
			List<BaseStation> allStationList = new ArrayList<BaseStation>();
			allStationList.addAll(sAllList);
			LocationUtil.sortByDistance(lng, lat, allStationList);
			currStation = allStationList.get(0);
		}
	}
	
	
	/**
	 * Takes list indices seq-2 through seq+1, clamped to the list bounds. With seq 5 and 10
	 * stations this gives indices 3 to 6; with seq 1 it gives 0 to 2; with seq 3 and 3 stations it
	 * gives 1 to 2.
	 */
	private List<BaseStation> getShowStationList(){
		if(CollectionUtils.isAnyNull(sAllList, currStation))
			return null;
		int from = currStation.getSeq() - 1 - 1;
		int to = currStation.getSeq() + 2 - 1;
		from = from >= 0 ? from : 0;
		to = to > sAllList.size() - 1 ? sAllList.size() - 1 : to;
		showList = new ArrayList<BaseStation>();
		for(int i = from; i <= to; i++){
			showList.add(sAllList.get(i));
		}
		return showList;
	}

	@Override
	public void resetViewData() {
		// Returns the panel to the first level with no animation and clears the text and photo.
		// The photo fields become null here, whereas the discard paths set "".
		super.resetViewData();
		ckVal = VAL_YD;
		tvLevelTxt.setText("畅通");
		tvLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.first_class_color));
		setStyleAndstartAnimation(lastPosition, FIRST_ROUTE - 1, viewQs, viewBs, viewLines, false);
		lastPosition = FIRST_ROUTE - 1;
		tvMore.setText("");
		photoLocationPath = photoTagsData = null;
		sourcePhotoBitmap = null;
		chooseImage.setImageBitmap(null);
	}

	@Override
	public void setListener() {

		// The hint layout is given this listener too, but onClick has no case for its id and falls
		// to default.
		imgCrowLevelOneB.setOnClickListener(this);
		imgCrowLevelTwoB.setOnClickListener(this);
		imgCrowLevelThreeB.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		layoutClose.setOnClickListener(this);
		photoMainLayout.setOnClickListener(this);
		
		hintLayout.setOnClickListener(this);
	}
	
	/**
	 * 确定按钮
	 */
	private void okOnClick(){
		// Empty or unavailable text stops the submission with a toast, so text is required while a
		// photo is optional.
		content = tvMore.getText().toString().trim();
		if(!isAvailableString(content)){
			showCenterToast(activity.getResources().getString(R.string.report_road_text_toast));
			return;
		}
		report();
	}
	
	private void photoOnClick() {
		// With a photo already chosen, tapping the photo area opens the preview; without one it
		// starts the camera flow.
		if(sourcePhotoBitmap != null){
			photoPreview();
		} else {
			LogUtil.logDebug(TAG, "<<<<<<<<<<<  photoOnClick");
			Intent intent = new Intent(activity, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ROADSTATUS_FORRESULT_UPCAR);
			activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}
	
    /**
     * The dialog object is reused, but its content view is set again on every call, so the views
     * and listeners below are bound afresh each time.
     */
    private void photoPreview() {
    	if (photoPreviewDialog == null)
    		photoPreviewDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		photoPreviewDialog.setContentView(R.layout.insurance_reset_code_fail_popup_view);
		ImageView photoView = (ImageView) photoPreviewDialog.findViewById(R.id.photo_view_0cb0);
		TextView text1 = (TextView)photoPreviewDialog.findViewById(R.id.text1);
		TextView text2 = (TextView)photoPreviewDialog.findViewById(R.id.text2);
		TextView text3 = (TextView)photoPreviewDialog.findViewById(R.id.text3);
		TextView text4 = (TextView)photoPreviewDialog.findViewById(R.id.text4);
		View commonBarTop = photoPreviewDialog.findViewById(R.id.top);
		View statusBar_bottomline = photoPreviewDialog.findViewById(R.id.status_bar_bottomline);
		//设置标题样式
		if(DataCacheUtil.getTitleStyle(activity) > 1 && android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			commonBarTop.setVisibility(View.GONE);
			statusBar_bottomline.setVisibility(View.VISIBLE);
			DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
		    statusBar_bottomline.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
		    text4.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		    text3.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		}
		
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), text1, R.dimen.prettify_text_one_0335);
			StringUtils.setTextSizeFromDimen(activity.getResources(), text3, R.dimen.prettify_text_one_0335);
			StringUtils.setTextSizeFromDimen(activity.getResources(), text2, R.dimen.prettify_text_one_0335);
			StringUtils.setTextSizeFromDimen(activity.getResources(), text4, R.dimen.prettify_text_one_0335);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), text1, R.dimen.prettify_text_one_0334);
			StringUtils.setTextSizeFromDimen(activity.getResources(), text3, R.dimen.prettify_text_one_0334);
			StringUtils.setTextSizeFromDimen(activity.getResources(), text2, R.dimen.prettify_text_one_0334);
			StringUtils.setTextSizeFromDimen(activity.getResources(), text4, R.dimen.prettify_text_one_0334);
		}
		// Tapping the image just closes the preview.
		photoView.setImageBitmap(sourcePhotoBitmap);
		photoPreviewDialog.show();
		photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
			}
		});
		// text1 and text3 both reopen prettify with the current bitmap and tags under
		// REQUEST_CODE_PRETTIFY, so cancelling it keeps the photo.
		text1.setOnClickListener(new View.OnClickListener() {
			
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
		
		text3.setOnClickListener(new View.OnClickListener() {
			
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
		
		// text2 and text4 both discard the photo and clear the thumbnail.
		text2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sourcePhotoBitmap = null;
				photoLocationPath = photoTagsData = "";
				chooseImage.setImageBitmap(null);
				photoPreviewDialog.dismiss();
			}
		});
		
		text4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sourcePhotoBitmap = null;
				photoLocationPath = photoTagsData = "";
				chooseImage.setImageBitmap(null);
				photoPreviewDialog.dismiss();
			}
		});
	}
	
	/**
	 * Builds the VehicleSeat from the selected level, route, stations, text, photo and location,
	 * then uploads it in the background. Exceptions are logged without a toast, so a failure
	 * before showSendDialog() leaves the panel unchanged.
	 */
	private void report() {
		try {
			if(roadConditionAdapter == null || roadConditionAdapter.getSelectedStation() == null){
				showTopToast(getString(R.string.report_busstop_null_tip));
				return ;
			}
			
			if (ckVal == 0) {
				showTopToast(getString(R.string.report_car_level_no));
				return;
			}
			
			// Ride fields come from the cached up/down record and default to "" when none is
			// cached.
			UserUpDownVO userUpDown = DataCacheUtil.getUserUpDown(baseApplication);
			String upId = "";
			String busNo = "";
			String busId = "";
			if(userUpDown != null) {
				upId = userUpDown.getId();
				busNo = userUpDown.getBusNo();
				busId = userUpDown.getBusId();
			}
			
			VehicleSeat vs = new VehicleSeat();
			vs.setUpId(upId);
			vs.setUserId(baseApplication.getUserInfo().getUserId());
			vs.setCityCode(baseApplication.currentCity.getCode());
			vs.setTravelWay(currRoute.getTrafficWay());
			vs.setRouteCode(currRoute.getCode());
			vs.setGoBackType(currRoute.getGoBackType());
			vs.setReportType(reportType.getCode());
			vs.setSeat(ckVal);
			vs.setBusNo(busNo);
			vs.setBusId(busId);
			BaseStation st = roadConditionAdapter.getSelectedStation();
			
			// The explain text is "selected" or "selected-next", for example "A-B" when the
			// adapter has a station after A.
			BaseStation next = roadConditionAdapter.getNextStation();
			String explain = st.getName();
			if(next != null){
				explain += "-" + next.getName();
			}
			// The current station code and the code of the selected station are sent as separate
			// fields.
			vs.setCurrStationCode(currStation.getCode());
			vs.setExplain(explain);
			vs.setContent(content);
			vs.setImageLocation(photoLocationPath);
			vs.setPhotoTagsData(photoTagsData);
			vs.setStationSeq(st.getSeq());
			vs.setStationCode(st.getCode());
			vs.setStationName(st.getName());
			
			UserLocation ul = baseApplication.userLocation;
			// Position fields are set only when a user location exists.
			if(ul != null) {
				vs.setLng(ul.getCurrLng());
				vs.setLat(ul.getCurrLat());
				vs.setAddress(ul.getCurrAddress());
			}
			
			ResultListener<Integer> callback = new ResultListener<Integer>(){
				@Override
				public void onResult(int flag, int type, Integer result) {
					saveBack(vs, userUpDown, st, result);
				}
				
			};
			
			// The dialog is shown before the task starts, and saveBack() hides it whatever the
			// result.
			showSendDialog();
			new VehicleSeatUploadTask(activity, baseApplication, vs, callback).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}
	
	/**
	 * Runs from the upload callback. On success it bumps the cached route statistics, records the
	 * station's seq in the up/down record, counts the report, switches to the route status page
	 * and notifies backListener. Each known error code maps to its own toast.
	 */
	final void saveBack(VehicleSeat vs, UserUpDownVO userUpDown, BaseStation st, Integer result){
		try {
            hideSendDialog();
			if (ResultCode.SUCCESS.getValue() == result) {//成功
				RouteDetail rd = DataCacheUtil.getRouteDetail(baseApplication, currRoute);
				// Only the cached route detail's counter is changed, and only when it has stats.
				if(rd != null && rd.getRouteStat() != null){
					rd.getRouteStat().setConditionReportCount(rd.getRouteStat().getConditionReportCount() + 1);
				}
				
				if(userUpDown != null && st != null){
					if(userUpDown.getReportConditionsList() == null){
						// The map is keyed by station seq; a repeat report of the same seq just
						// overwrites true.
						userUpDown.setReportConditionsList(new HashMap<>());
					}
					userUpDown.getReportConditionsList().put(st.getSeq(), true);
					DataCacheUtil.saveUserUpDown(baseApplication, userUpDown);
				}
				
				DataCacheUtil.addRouteCount(baseApplication, currRoute, reportType.getCode(), 1);
				showTopToast(getReportMsg(vs, currRoute));
				reportMainHelp.setShowType(ReportBusMainHelp.ROUTE_STATUS_PAGE);
				showSuccess("恭喜你,获得20积分 !");
				if(backListener != null){
					backListener.onResult(0, 1, vs);
				}
			} else if (ResultCode.NETWORK_ERROR.getValue() == result) {
				showTopToast(getString(R.string.common_net_err));
			} else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == result) {
				showTopToast(getString(R.string.common_net_timout));
			} else if(result == ResultCode.EXIST_SENSITIVE_WORD.getValue()){
				showTopToast(getString(R.string.exist_sensitive_word));
			} else if(result == ResultCode.DIRTY_WORDS.getValue()){
				showTopToast(getString(R.string.exist_sensitive_word_existmacth));
			} else {
				showTopToast(getString(R.string.report_car_level_fail));
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * The index picks the animation target and the label. Index 0 shows label 3, matching VAL_YD,
	 * so the label always agrees with the seat value onClick stored.
	 */
	private void setCarImageStyle(int tag){
		setStyleAndstartAnimation(lastPosition, tag, viewQs, viewBs, viewLines, true);
		lastPosition = tag;
		String levelTips = null;
		if (tag == FIRST_ROUTE -1) {
			levelTips = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(3);
			tvLevelTxt.setText(levelTips);
			tvLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.first_class_color));
		} else if (tag == SECONE_ROUTE -1) {
			levelTips = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(2);
			tvLevelTxt.setText(levelTips);
			tvLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.second_class_color));
		} else if (tag == THIRD_ROUTE -1) {
			levelTips = baseApplication.conditionLabels.get(ReportType.CONDITION.getCode()).get(1);
			tvLevelTxt.setText(levelTips);
			tvLevelTxt.setTextColor(ContextCompat.getColor(activity, R.color.third_class_color));
		}
		
	}
	
	/**
	 * Does nothing if no send dialog was created yet.
	 */
	private void hideSendDialog(){
		if(sendDialog != null){
			sendDialog.dismissWithMessage("");
		}
	}
	
	private void showSendDialog(){
		// Created lazily once and reused for later uploads.
		if(sendDialog == null){
			sendDialog = new LoadingDialog(activity, true);
		}
		String message = getString(R.string.report_car_level_ing);
		LogUtil.logDebug(TAG, "==== 上报路况消息：" + message);
		sendDialog.showDialog(message);
	}
	
	private void setTextSize() {
		// Display type 1 selects one set of dimension resources, and any other value selects the
		// second set.
		int type = DataCacheUtil.getTxtShowType(activity);
		if(type == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), roadTitle, R.dimen.riding_title_03fb);
			StringUtils.setTextSizeFromDimen(activity.getResources(), selectTxt, R.dimen.select_txt_03f1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvLevelTxt, R.dimen.tv_level_txt_03f3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvMore, R.dimen.text_size_max_infos);
			StringUtils.setTextSizeFromDimen(activity.getResources(), roadSendTxt, R.dimen.crow_send_txt_03f5);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.send_txt_03f7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.send_txt_03f7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.send_txt_03f7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.send_txt_03f7);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), roadTitle, R.dimen.riding_title_03fa);
			StringUtils.setTextSizeFromDimen(activity.getResources(), selectTxt, R.dimen.select_txt_03f0);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvLevelTxt, R.dimen.tv_level_txt_03f2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvMore, R.dimen.text_size_infos);
			StringUtils.setTextSizeFromDimen(activity.getResources(), roadSendTxt, R.dimen.crow_send_txt_03f4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.text_size_micro);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.text_size_micro);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.text_size_micro);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.text_size_micro);
		}
	}
}
