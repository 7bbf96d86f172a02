/*
 * Runs the "route information is wrong" report panel. The user picks one of seven reason rows,
 * types details, optionally attaches a photo, and sends everything as a FeedbackVO through a
 * SaveFeedbackTask run by AsyncTaskManager. The photo goes through a round trip of camera, then
 * PhotoPrettifyActivity, then onActivityResult. That round trip fills three shared fields (the
 * static bitmap, the file path and the tag data), which success, close, reset, route change and
 * the preview's cancel buttons all clear. findViewById must run before setListener, setRouteInfo
 * or any click, and the host activity must forward its results to onActivityResult.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
import android.app.Dialog;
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
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.feedback.task.SaveFeedbackTask;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

/***
 * 路线信息有误
 */
public class ReportBusRouteWrongHelp extends AbstractRouteSetBusReportHelp implements View.OnClickListener, TaskCompleteListener{

	/**
	 * Log tag used by every LogUtil call in this class.
	 */
	private static final String TAG = "ReportRouteWrongHelp";
	/**照相请求码*/
	public static final int REQUEST_CODE_CAMERA = 101;
	/**照片美化请求码*/
	public static final int REQUEST_CODE_PRETTIFY = 102;
	/**拍照后照片美化请求码*/
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 103;
	/**关闭按钮*/
	private RelativeLayout closeLayout;
	/**输入框*/
	private EditText tvWrongDetail;
	/**发送按钮*/
	private RelativeLayout tvOK;
	/**添加照片*/
	private RelativeLayout photoMainLayout;
	/**已添加的照片*/
	ImageView chooseImage;
	/**
	 * Created lazily on the first showHideLoadDialog(true) call and then reused.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Reason label sent as the feedback's explain. This default is the layoutOne label and matches
	 * setStyle(1), and resetViewData restores both together so the text and the checkmark stay in
	 * step.
	 */
	private String explain = "站名不对";
	/**
	 * Built in the constructor and built again on every send, so each SaveFeedbackTask runs under
	 * a fresh manager.
	 */
	private AsyncTaskManager mAsyncTaskManager;
	/**
	 * May be null; when it is, no station code is put in the feedback.
	 */
	private BaseStation currStation;
	/**
	 * Set only by setRouteInfo; until then it is null and the route fields of the feedback stay
	 * unset.
	 */
	private RouteDetail currRoute;
	/**
	 * Seven reason rows; row N pairs with checkmark imgOkN and label tvOkN, and N is the number
	 * passed to setStyle.
	 */
	private RelativeLayout layoutOne;
	private RelativeLayout layoutTwo;
	private RelativeLayout layoutThree;
	private RelativeLayout layoutFour;
	private RelativeLayout layoutFive;
	private RelativeLayout layoutSix;
	private RelativeLayout layoutSeven;
	private ImageView imgOkOne;
	private ImageView imgOkTwo;
	private ImageView imgOkThree;
	private ImageView imgOkFour;
	private ImageView imgOkFive;
	private ImageView imgOkSix;
	private ImageView imgOkSeven;
	/**
	 * Stays null until getFocus first runs, so the keyboard-hiding calls elsewhere are skipped
	 * before then.
	 */
	private InputMethodManager imm;
	private TextView tvOkOne;
	private TextView tvOkTwo;
	private TextView tvOkThree;
	private TextView tvOkFour;
	private TextView tvOkFive;
	private TextView tvOkSix;
	private TextView tvOkSeven;
	private TextView wrongTitle;
	private TextView sendTxt;
	private TextView textOne;
	private TextView textTwo;
	private TextView textSuccess;
	private TextView textOkBtn;
	/**照片文件路径*/
	String photoLocationPath;
	/**照片标签*/
	String photoTagsData;
	/**相机选择相片文件*/
	static Bitmap sourcePhotoBitmap;
	
	/**
	 * Kept across previews; its content view is rebuilt on each photoPreview call.
	 */
	Dialog photoPreviewDialog;
	
	/**
	 *  创建一个实例
	 * @param reportMainHelp
	 * @param activity
	 * @param baseApplication
	 * @param view
	 * @param currStation
	 */
	public ReportBusRouteWrongHelp(ReportBusMainHelp reportMainHelp ,Activity activity, BaseApplication baseApplication,
			View view,BaseStation currStation) {
		// The view passed here is the root that findViewById searches.
		super(reportMainHelp ,activity, baseApplication, view);
		this.mAsyncTaskManager = new AsyncTaskManager(this.activity, this);
		this.currStation = currStation;
		// Clearing the static bitmap drops any photo left over from an earlier instance.
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
	}
	
	/**
	 * 获取焦点
	 */
	private void getFocus()
	{
		// Focuses the detail box and forces the soft keyboard. It caches the InputMethodManager so
		// later hide calls can use it.
		tvWrongDetail.requestFocus();
		tvWrongDetail.setFocusable(true);
		imm = (InputMethodManager)activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(tvWrongDetail, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 到照相页面或照片预览页面
	 */
	private void photoOnClick(){
		// Once a photo exists, tapping the photo area opens the preview instead of the camera.
		if(sourcePhotoBitmap!=null){
			photoPreview();
		}else{
			Intent cameraIntent = new Intent(activity, CameraActivity.class);
			// FROM_CODE tells CameraActivity which caller it is serving.
			cameraIntent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ROUTEWRONG_FORRESULT_UPCAR);
			activity.startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
		}
	}
	
	/**
	 * 照片预览
	 */
	private void photoPreview(){
		// The dialog is created once with a translucent no-title theme and then reused.
		if(photoPreviewDialog == null){
			photoPreviewDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		}
		// Setting the content view again yields fresh child views, so the listeners below are
		// attached anew on every preview.
		photoPreviewDialog.setContentView(R.layout.dialog_camera_preview);
		ImageView cameraImage = (ImageView)photoPreviewDialog.findViewById(R.id.cameraImage);
		TextView cameraRetake = (TextView)photoPreviewDialog.findViewById(R.id.cameraRetake);
		TextView cameraCancel = (TextView)photoPreviewDialog.findViewById(R.id.cameraCancel);
		TextView cameraSend = (TextView)photoPreviewDialog.findViewById(R.id.cameraSend);
		TextView cameraUse = (TextView)photoPreviewDialog.findViewById(R.id.cameraUse);
		
		View statusView = photoPreviewDialog.findViewById(R.id.statusView);
		View titleNavView = photoPreviewDialog.findViewById(R.id.titleNavView);
		
		// A title style above 1 turns on the custom look, but only on KitKat or later. There the
		// status placeholder is hidden, the title bar is shown and coloured, and the use and send
		// buttons get the themed icon. Otherwise the layout defaults remain.
		int navSkin = DataCacheUtil.getTitleStyle(activity);
		if(navSkin > 1 ){
			//自定义样式
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				statusView.setVisibility(View.GONE);
				titleNavView.setVisibility(View.VISIBLE);
				DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
				titleNavView.setBackgroundColor(DataCacheUtil.getNavColorA(activity));//设置导航标题背景 
				cameraUse.setBackgroundResource(DataCacheUtil.getIconResA(activity));
				cameraSend.setBackgroundResource(DataCacheUtil.getIconResA(activity));
			}
		}
		
		// Text type 1 selects the b1 size and any other value selects a1, which mirrors the rule
		// in setTextSize.
		int txtType = DataCacheUtil.getTxtShowType(activity);
		if(txtType == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), cameraRetake, R.dimen.default_text_size_b1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cameraCancel, R.dimen.default_text_size_b1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cameraSend, R.dimen.default_text_size_b1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cameraUse, R.dimen.default_text_size_b1);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), cameraRetake, R.dimen.default_text_size_a1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cameraCancel, R.dimen.default_text_size_a1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cameraSend, R.dimen.default_text_size_a1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cameraUse, R.dimen.default_text_size_a1);
		}
		
		// The bitmap is set before show, so the dialog opens with the photo already visible.
		cameraImage.setImageBitmap(sourcePhotoBitmap);
		photoPreviewDialog.show();
		// Tapping the image only closes the preview.
		cameraImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
			}
		});
		// Retake and send behave the same way. Each one hands the bitmap to PhotoPrettifyActivity
		// through its static setter, because the bitmap is not in the intent, along with the
		// current tags, and waits for REQUEST_CODE_PRETTIFY.
		cameraRetake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_ROUTEWRONG_FORRESULT);
				intent.putExtra("FROM_TAGS", photoTagsData);
				activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		cameraSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_ROUTEWRONG_FORRESULT);
				intent.putExtra("FROM_TAGS", photoTagsData);
				activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		// Cancel and use both drop the photo. They set path and tags to empty strings rather than
		// null, so a later send passes "" as the image location.
		cameraCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sourcePhotoBitmap = null;
				photoLocationPath = "";
				photoTagsData = "";
				chooseImage.setImageBitmap(null);
				photoPreviewDialog.dismiss();
			}
		});
		
		cameraUse.setOnClickListener(new View.OnClickListener() {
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
	 * 结果
	 */
	final void saveBack(int resultKey,FeedbackVO paramsObj){
		// Maps the server result code to a toast. Success also clears the photo state, switches
		// the main helper to the route-wrong page, shows the success text and refreshes the unread
		// count. Any exception is only logged.
		try {
			if(resultKey == ResultCode.SUCCESS.getValue()){
				photoTagsData = null;
				photoLocationPath = null;
				sourcePhotoBitmap = null;
				chooseImage.setImageBitmap(null);
				
				showTopToast(getString(R.string.error_report_ok));
				
				// The page type is set before showSuccess, so the success view appears on this
				// page.
				reportMainHelp.setShowType(ReportBusMainHelp.ROUTE_WRONG_PAGE);
				showSuccess("发送成功 !");
				reportMainHelp.upRouteDetailUnreadCount();
				
			}else if(resultKey == ResultCode.EXIST_SENSITIVE_WORD.getValue()){
				showTopToast(getString(R.string.error_report_sensitive_words_error));
			}else if(resultKey == ResultCode.DIRTY_WORDS.getValue()){
				showTopToast(getString(R.string.error_report_sensitive_words_error2));
			}else{
				showTopToast(getString(R.string.error_report_fail));
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 点击发送
	 */
	private void saveOnClick(){
		// Validates the text, hides the keyboard, builds the FeedbackVO from the trimmed text plus
		// the photo, route and station data, then starts the save task with a loading title and
		// message.
		FeedbackVO paramsObj = null;
		String desc = tvWrongDetail.getText().toString().trim();
		// A fresh manager per send keeps a finished task's manager from being reused.
		mAsyncTaskManager = new AsyncTaskManager(this.activity, this);
		//验证信息
		if(validateParams()){
			if(imm!=null)
			{
				imm.hideSoftInputFromWindow(tvWrongDetail.getWindowToken(),0);
			}
			// The user id comes from the application's current user info, so a user must already
			// be set before sending.
			paramsObj =  new FeedbackVO(baseApplication.getUserInfo().getUserId(),desc,null,1);

			//照片位置
			paramsObj.setImageLocation(photoLocationPath);
			//照片的信息
			paramsObj.setImageTagsData(photoTagsData);

			// All three route fields come from the same RouteDetail and are set together or not at
			// all.
			if(currRoute!=null){
				paramsObj.setTravelWay(currRoute.getTrafficWay());
				paramsObj.setRouteCode(currRoute.getCode());
				paramsObj.setGoBackType(currRoute.getGoBackType());
			}

			if(currStation!=null){
				paramsObj.setStationCode(currStation.getCode());
			}

			paramsObj.setExplain(explain);
			LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<  explain "+paramsObj.getExplain());
			// The callback passes resultValue, not resultKey, to saveBack as the result code.
			ResultListener<FeedbackVO> callBackListener = new ResultListener<FeedbackVO>() {
				@Override
				public void onResult(int resultKey, int resultValue,
						FeedbackVO paramsObj) {
					try {
						LogUtil.logDebug(TAG, "<<<<<<<  callBackListener");
						saveBack(resultValue, paramsObj);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			};
			
			//调用异步任务
			mAsyncTaskManager.setLoadingTitle(getString(R.string.error_report_add));
			mAsyncTaskManager.setLoadingMessage(getString(R.string.error_report_add_msg));
			mAsyncTaskManager.executeTask(new SaveFeedbackTask(activity.getResources(), activity, activity, baseApplication, paramsObj, callBackListener));
		}
	}

	/**
	 * Lets other classes replace the shared bitmap. Because the field is static, this affects
	 * every instance.
	 */
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		ReportBusRouteWrongHelp.sourcePhotoBitmap = sourcePhotoBitmap;
	}
	
	/**
	 * 样式
	 * @param kType
	 */
	private void setStyle(int kType){

		// Hides all seven checkmarks, then shows only the one matching kType. A value outside 1 to
		// 7 leaves them all hidden.
		imgOkOne.setVisibility(View.INVISIBLE);
		imgOkTwo.setVisibility(View.INVISIBLE);
		imgOkThree.setVisibility(View.INVISIBLE);
		imgOkFour.setVisibility(View.INVISIBLE);
		imgOkFive.setVisibility(View.INVISIBLE);
		imgOkSix.setVisibility(View.INVISIBLE);
		imgOkSeven.setVisibility(View.INVISIBLE);
		switch (kType) {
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
		default:
			break;
		}
	}
	
	/**
	 * 设置控件文字大小
	 */
	private void setTextSize(){
		// Text type 1 uses the D, D1 and C_ sizes; any other value uses the D_, D_1 and C__ sizes.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), wrongTitle, R.dimen.default_text_size_D);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkOne, R.dimen.default_text_size_D1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkTwo, R.dimen.default_text_size_D1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkThree, R.dimen.default_text_size_D1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFour, R.dimen.default_text_size_D1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFive, R.dimen.default_text_size_D1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSix, R.dimen.default_text_size_D1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSeven, R.dimen.default_text_size_D1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), sendTxt, R.dimen.default_text_size_C_);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.default_text_size_C_);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.default_text_size_C_);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.default_text_size_C_);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.default_text_size_C_);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), wrongTitle, R.dimen.default_text_size_D_);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkOne, R.dimen.default_text_size_D_1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkTwo, R.dimen.default_text_size_D_1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkThree, R.dimen.default_text_size_D_1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFour, R.dimen.default_text_size_D_1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFive, R.dimen.default_text_size_D_1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSix, R.dimen.default_text_size_D_1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSeven, R.dimen.default_text_size_D_1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), sendTxt, R.dimen.default_text_size_C__);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.default_text_size_C__);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.default_text_size_C__);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.default_text_size_C__);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.default_text_size_C__);
		}//end if
	}
	
	
	/**
	 * 显示或隐藏等待层
	 * @param flag
	 */
	private void showHideLoadDialog(boolean flag){
		// Passing false dismisses the dialog only if it exists. Passing true creates it on first
		// use and shows it with the "adding" title.
		if(!flag){
			if(loadingDialog != null){
				loadingDialog.dismissWithMessage(null);
			}
		}else{
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(activity, true, null);
			}
			loadingDialog.showDialog(getString(R.string.error_report_add));
		}//endif
	}
	
	/**
	 * 验证参数
	 * @return
	 */
	private boolean validateParams(){
		// The only check is that the detail text is not blank. A blank entry shows a toast and
		// blocks the send.
		boolean flag = true;

		if(StringUtils.isBlank(tvWrongDetail.getText().toString())){
			showTopToast("期待您输入更多的错误细节");
			return false;
		}
		
		return flag;
	}


	/***************************************************************************************
	 ************************************ 父类必须要实现的方法 ************************************ 
	 **************************************************************************************/
	@Override
	public void init() {
		

	}
	
	/**
	 * Looks up every view from the root. This must run before setListener, setTextSize and any
	 * method that touches these fields.
	 */
	@Override
	public void findViewById() {
		closeLayout = (RelativeLayout)view.findViewById(R.id.closeLayout);
		tvWrongDetail = (EditText)view.findViewById(R.id.tvWrongDetail);
		tvOK = (RelativeLayout)view.findViewById(R.id.tvOK);
		photoMainLayout = (RelativeLayout)view.findViewById(R.id.photoMainLayout);
		chooseImage = (ImageView)view.findViewById(R.id.chooseImage);
        layoutOne = (RelativeLayout)view.findViewById(R.id.layoutOne);
        layoutTwo = (RelativeLayout)view.findViewById(R.id.layoutTwo);
        layoutThree = (RelativeLayout)view.findViewById(R.id.layoutThree);
        layoutFour = (RelativeLayout)view.findViewById(R.id.layoutFour);
        layoutFive = (RelativeLayout)view.findViewById(R.id.layoutFive);
        layoutSix = (RelativeLayout)view.findViewById(R.id.layoutSix);
        layoutSeven = (RelativeLayout)view.findViewById(R.id.layoutSeven);
        imgOkOne = (ImageView)view.findViewById(R.id.imgOkOne);
        imgOkTwo = (ImageView)view.findViewById(R.id.imgOkTwo);
        imgOkThree = (ImageView)view.findViewById(R.id.imgOkThree);
        imgOkFour = (ImageView)view.findViewById(R.id.imgOkFour);
        imgOkFive = (ImageView)view.findViewById(R.id.imgOkFive);
        imgOkSix= (ImageView)view.findViewById(R.id.imgOkSix);
        imgOkSeven = (ImageView)view.findViewById(R.id.imgOkSeven);
        
        wrongTitle = (TextView)view.findViewById(R.id.wrongTitle);
        tvOkOne = (TextView)view.findViewById(R.id.tvOkOne);
        tvOkTwo = (TextView)view.findViewById(R.id.tvOkTwo);
        tvOkThree = (TextView)view.findViewById(R.id.tvOkThree);
        tvOkFour = (TextView)view.findViewById(R.id.tvOkFour);
        tvOkFive = (TextView)view.findViewById(R.id.tvOkFive);
        tvOkSix = (TextView)view.findViewById(R.id.tvOkSix);
        tvOkSeven = (TextView)view.findViewById(R.id.tvOkSeven);
        sendTxt = (TextView)view.findViewById(R.id.sendTxt);
        textOne = (TextView)view.findViewById(R.id.textOne);
        textTwo = (TextView)view.findViewById(R.id.textTwo);
        textSuccess = (TextView)view.findViewById(R.id.textSuccess);
        textOkBtn = (TextView)view.findViewById(R.id.textOkBtn);

		// Moving focus to the photo area keeps the detail box from taking focus, and the keyboard,
		// when the panel opens.
		photoMainLayout.setFocusable(true);
		photoMainLayout.setFocusableInTouchMode(true);
		photoMainLayout.requestFocus();
		
		// Called here because it needs the text views found above.
		setTextSize();
	}
	
	@Override
	public void setListener() {
		// Every clickable view routes to this class's onClick, which dispatches on the view id.
		closeLayout.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		tvWrongDetail.setOnClickListener(this);
		photoMainLayout.setOnClickListener(this);
		layoutOne.setOnClickListener(this);
		layoutTwo.setOnClickListener(this);
		layoutThree.setOnClickListener(this);
		layoutFour.setOnClickListener(this);
		layoutFive.setOnClickListener(this);
		layoutSix.setOnClickListener(this);
		layoutSeven.setOnClickListener(this);
	}

	@Override
	public TextView getEditView() {
		// Exposes the detail box to the parent helper.
		return tvWrongDetail;
	}

	@Override
	public void resetViewData() {
		// Returns the panel to its defaults: reason 1 with its label and checkmark, empty text, no
		// photo state and a hidden keyboard.
		super.resetViewData();
		explain = "站名不对";
		setStyle(1);
		tvWrongDetail.setText("");
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
		this.hideSoftInputFromWindow(tvWrongDetail);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id not listed is ignored.
		switch (v.getId()) {
		case R.id.photoMainLayout: //选择照片
			// The keyboard is hidden before the camera or preview opens over it.
			if(imm!=null)
			{
				imm.hideSoftInputFromWindow(tvWrongDetail.getWindowToken(),0);
			}
			photoOnClick();
			break;
		case R.id.tvOK:// 发送
			saveOnClick();
			break;
		case R.id.closeLayout:
			// The photo state is cleared before closing, so reopening starts with no attachment.
			photoTagsData = null;
			photoLocationPath = null;
			sourcePhotoBitmap = null;
			closeOnClick();
			break;
		// Each reason row sets its explain label, shows its own checkmark and focuses the detail
		// box. Row six sends an empty explain, leaving the reason to the typed text.
		case R.id.layoutOne:
			explain = "站名不对";
			setStyle(1);
			getFocus();
			break;
		case R.id.layoutTwo:
			explain = "少站或多站";
			setStyle(2);
			getFocus();
			break;
		case R.id.layoutThree:
			explain = "线路已变更";
			setStyle(3);
			getFocus();
			break;
		case R.id.layoutSeven:
			explain = "线路已取消或停运";
			setStyle(7);
			getFocus();
			break;
		case R.id.layoutFour:
			explain = "首末班时间有误 ";
			setStyle(4);
			getFocus();
			break;
		case R.id.layoutFive:
			explain = "票价有误";
			setStyle(5);
			getFocus();
			break;
		case R.id.layoutSix:
			explain = "";
			setStyle(6);
			getFocus();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onTaskComplete(TaskExecutors task) {
		// Reacts only to SaveFeedbackTask, whose get() is cast to an Integer result code. Failure
		// only changes the loading message, since the UI result is handled in saveBack through the
		// callback.
		try {
			if(task!=null&&task instanceof SaveFeedbackTask){
				int result = (Integer)task.get();
				if(result == ResultCode.SUCCESS.getValue()){//如果获取成功
					LogUtil.logDebug(TAG, "<<<<<  onTaskComplete 成功");
				}else{
					LogUtil.logDebug(TAG, "<<<<<  onTaskComplete 失败");
					mAsyncTaskManager.setLoadingMessage(getString(R.string.error_report_fail));
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, " ", e);
		}
	}

	/**
	 * Example flow: the camera returns OK on 101, which opens prettify with fromType 1 on 103.
	 * Prettify then returns OK: status 1 clears the photo and reopens the camera, while any other
	 * status stores the tags and path, loads the bitmap from that path and shows it. A non-OK
	 * result clears the photo only for 103, so cancelling a prettify opened from the preview (102)
	 * keeps the earlier photo.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<< onActivityResult");
		try {
			if(resultCode == Activity.RESULT_OK){//照相
				if(requestCode == REQUEST_CODE_CAMERA){
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_ROUTEWRONG_FORRESULT);
					intent.putExtra("fromType", 1);
					activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
				}else if(requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
					// If data is null this throws, and the catch below only logs it, leaving the
					// state unchanged.
					int status = data.getIntExtra("status", 0);
					if(status == 1){
						photoTagsData = "";
						photoLocationPath = "";
						sourcePhotoBitmap = null;
						//取消,从新拍摄
						Intent cameraIntent = new Intent(activity, CameraActivity.class);
						cameraIntent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ROUTEWRONG_FORRESULT_UPCAR);
						activity.startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
					}else{
						photoTagsData = data.getStringExtra("data");
						photoLocationPath = data.getStringExtra("imagePath");
						sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
						chooseImage.setImageBitmap(sourcePhotoBitmap);
					}
				}
			}else{
				if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
					photoTagsData = "";
					photoLocationPath = "";
					sourcePhotoBitmap = null;
					chooseImage.setImageBitmap(null);
				}
				
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * Replaces the route and station and clears any attached photo, including the thumbnail, so
	 * findViewById must have run first.
	 */
	public void setRouteInfo(RouteDetail currRoute, BaseStation currStation){
		this.currRoute = currRoute;
		this.currStation = currStation;
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
		chooseImage.setImageBitmap(null);
	}
}
