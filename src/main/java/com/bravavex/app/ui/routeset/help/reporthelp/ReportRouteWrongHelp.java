/*
 * Builds and drives the route-error report panel, where the user picks one of seven error
 * categories, types a description, optionally attaches a photo, and submits it as feedback.
 * Category taps set the explain text, move the single visible checkmark and open the keyboard.
 * Photo handling runs through a preview dialog, CameraActivity and PhotoPrettifyActivity, and the
 * hosting activity's results come back through onActivityResult. The photo bitmap, path and tag
 * data are shared state between these steps and are sent with the FeedbackVO. Submission runs
 * SaveFeedbackTask through AsyncTaskManager, and its callback routes the result code to saveBack.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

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
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.domain.stat.RouteDetail;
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

public class ReportRouteWrongHelp extends AbstractRouteSetBusDetilHelp implements View.OnClickListener, TaskCompleteListener{
	
	private static final String TAG = "ReportRouteWrongHelp";
	
	private RelativeLayout tvOK;
	
	private RouteDetail currRoute;
	private BaseStation currStation;
	
	private AsyncTaskManager mAsyncTaskManager;

	private InputMethodManager imm;
	
	/**
	 * Category text sent as the feedback explain; the default matches the first option, which
	 * resetViewData restores together with setStyle(1).
	 */
	private String explain = "站名不对";
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Created on the first preview and reused afterwards; its content view is set again on every
	 * preview.
	 */
	Dialog photoPreviewDialog;
	
	/**
	 * Static, so it is shared by every instance and can be replaced from outside through
	 * setSourcePhotoBitmap; the constructor, reset, close and route changes all clear it.
	 */
	static Bitmap sourcePhotoBitmap;
	
	private RelativeLayout photoMainLayout;
	ImageView chooseImage;
	/**
	 * These three request codes let onActivityResult tell a plain camera result from a prettify
	 * result and from the prettify step chained after the camera.
	 */
	public static final int REQUEST_CODE_CAMERA = 101;
	public static final int REQUEST_CODE_PRETTIFY = 102;
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 103;
	/**
	 * Null or empty means no photo is attached; otherwise it holds the imagePath extra returned by
	 * the prettify screen and is sent as the feedback image location.
	 */
	String photoLocationPath;
	protected String photoTagsData;
	
	private RelativeLayout layoutOne;
	private RelativeLayout layoutTwo;
	private RelativeLayout layoutThree;
	private RelativeLayout layoutFour;
	private RelativeLayout layoutFive; 
	private RelativeLayout layoutSix;
	private RelativeLayout layoutSeven;
	private RelativeLayout closeLayout;
	
	private TextView wrongTitle;
	
	private TextView sendTxt;
	
	private TextView textOne;
	private TextView textTwo;
	private TextView textSuccess;
	private TextView textOkBtn;
	
	private TextView tvOkOne;
	private TextView tvOkTwo;
	private TextView tvOkThree;
	private TextView tvOkFour;
	private TextView tvOkFive;
	private TextView tvOkSix;
	private TextView tvOkSeven;
	private ImageView imgOkOne;
	private ImageView imgOkTwo;
	private ImageView imgOkThree;
	private ImageView imgOkFour;
	private ImageView imgOkFive;
	private ImageView imgOkSix;
	private ImageView imgOkSeven;

	private EditText tvWrongDetail;
	
	public ReportRouteWrongHelp(ReportMainHelp reportMainHelp, Activity activity, BaseApplication baseApplication, 
			View view, BaseStation currStation) {
		// A new instance clears the static bitmap, so any photo held by an earlier instance is
		// dropped as well.
		super(reportMainHelp, activity, baseApplication , view);
		mAsyncTaskManager = new AsyncTaskManager(activity, this);
		this.currStation = currStation;
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
	}
	
	@Override
	public void findViewById() {
		closeLayout = (RelativeLayout)view.findViewById(R.id.ll_close);
		tvWrongDetail = (EditText)view.findViewById(R.id.input_wrong_detail);
		tvOK = (RelativeLayout)view.findViewById(R.id.tv_ok);
	
		photoMainLayout = (RelativeLayout)view.findViewById(R.id.photo_main_layout);
		chooseImage = (ImageView)view.findViewById(R.id.photo_choose_img);
		
		layoutOne = (RelativeLayout)view.findViewById(R.id.layout_one);
		layoutTwo = (RelativeLayout)view.findViewById(R.id.layout_two);
		layoutThree = (RelativeLayout)view.findViewById(R.id.layout_three);
		layoutFour = (RelativeLayout)view.findViewById(R.id.layout_four);
		layoutFive = (RelativeLayout)view.findViewById(R.id.layout_five);
		layoutSix = (RelativeLayout)view.findViewById(R.id.layout_six);
		layoutSeven = (RelativeLayout)view.findViewById(R.id.layout_seven);
		
		imgOkOne = (ImageView)view.findViewById(R.id.img_ok_one);
		imgOkTwo = (ImageView)view.findViewById(R.id.img_ok_two);
		imgOkThree = (ImageView)view.findViewById(R.id.img_ok_three);
		imgOkFour = (ImageView)view.findViewById(R.id.img_ok_four);
		imgOkFive = (ImageView)view.findViewById(R.id.img_ok_five);
		imgOkSix = (ImageView)view.findViewById(R.id.img_ok_six);
		imgOkSeven = (ImageView)view.findViewById(R.id.img_ok_seven);
		
		wrongTitle = (TextView)view.findViewById(R.id.wrong_title);
		tvOkOne = (TextView)view.findViewById(R.id.tv_ok_one);
		tvOkTwo = (TextView)view.findViewById(R.id.tv_ok_two);
		tvOkThree = (TextView)view.findViewById(R.id.tv_ok_three);
		tvOkFour = (TextView)view.findViewById(R.id.tv_ok_four);
		tvOkFive = (TextView)view.findViewById(R.id.tv_ok_five);
		tvOkSix = (TextView)view.findViewById(R.id.tv_ok_six);
		tvOkSeven = (TextView)view.findViewById(R.id.tv_ok_seven);
		
		sendTxt = (TextView)view.findViewById(R.id.send_txt);
		
		textOne = (TextView)view.findViewById(R.id.text_one);
		textTwo = (TextView)view.findViewById(R.id.text_two);
		textSuccess = (TextView)view.findViewById(R.id.text_success);
		textOkBtn = (TextView)view.findViewById(R.id.text_ok_btn);
		
		// Gives initial focus to the photo area rather than to the text input.
		photoMainLayout.setFocusable(true); 
		photoMainLayout.setFocusableInTouchMode(true); 
		photoMainLayout.requestFocus(); 
		
		// Depends on the text views looked up above, so it must run after them.
		setTextSize();
		
	}

	@Override
	public void init() {
	}

	@Override
	public void setListener() {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_close:
			// Closing drops the attached photo state before the panel is closed.
			this.photoTagsData = null;
			this.photoLocationPath = null;
			sourcePhotoBitmap = null;
			closeOnClick();
			break;
		case R.id.tv_ok:
			saveOnClick();
			break;
		case R.id.photo_main_layout:
			// imm stays null until a category tap has run getFocus, so the keyboard is hidden only
			// when it was obtained there.
			if(imm != null){
				imm.hideSoftInputFromWindow(tvWrongDetail.getWindowToken(), 0);
			}
			photoOnClick();
			break;
		case R.id.layout_one:
			explain = "站名不对";
			setStyle(1);
			getFocus();
			break;
		case R.id.layout_two:
			explain = "少站或多站";
			setStyle(2);
			getFocus();
			break;
		case R.id.layout_three:
			explain = "线路已变更";
			setStyle(3);
			getFocus();
			break;
		case R.id.layout_four:
			explain = "首末班时间有误 ";
			setStyle(4);
			getFocus();
			break;
		case R.id.layout_five:
			explain = "票价有误";
			setStyle(5);
			getFocus();
			break;
		case R.id.layout_six:
			// The sixth option sends an empty explain, so only the typed detail describes the
			// error.
			explain = "";
			setStyle(6);
			getFocus();
			break;
		case R.id.layout_seven:
			explain = "线路已取消或停运";
			setStyle(7);
			getFocus();
			break;
		}
	}
	
	/**
	 * Hides all seven checkmarks and then shows the one for index, which keeps exactly one visible
	 * for 1 to 7. For example, setStyle(3) leaves only imgOkThree shown, and an index outside that
	 * range leaves all of them hidden.
	 */
	private void setStyle(int index){
		imgOkOne.setVisibility(View.INVISIBLE);
		imgOkTwo.setVisibility(View.INVISIBLE);
		imgOkThree.setVisibility(View.INVISIBLE);
		imgOkFour.setVisibility(View.INVISIBLE);
		imgOkFive.setVisibility(View.INVISIBLE);
		imgOkSix.setVisibility(View.INVISIBLE);
		imgOkSeven.setVisibility(View.INVISIBLE);
		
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
		default:
			break;
		}
	}
	
	/**
	 * Moves focus to the detail input and forces the soft keyboard open, caching the
	 * InputMethodManager that the hide calls elsewhere check for null.
	 */
	private void getFocus(){
		tvWrongDetail.requestFocus();
		tvWrongDetail.setFocusable(true);
		imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(tvWrongDetail,InputMethodManager.SHOW_FORCED);
		
	}
	
	@SuppressWarnings("deprecation")
	private void photoPreview(){
		// The same Dialog object is kept, but setContentView below inflates new views each time,
		// so the listeners are bound again to the fresh views.
		if(photoPreviewDialog  == null){
			photoPreviewDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		}
		
		photoPreviewDialog.setContentView(R.layout.dialog_photo_preview);
		
		ImageView tvPhotoPreview = (ImageView)photoPreviewDialog.findViewById(R.id.tv_photo_preview);
		TextView tvPhotoPrettify = (TextView)photoPreviewDialog.findViewById(R.id.tv_photo_prettigy);
		TextView tvPhotoDel = (TextView)photoPreviewDialog.findViewById(R.id.tv_photo_delete);
		TextView tvPhotoCancel = (TextView)photoPreviewDialog.findViewById(R.id.tv_photo_cancel);
		TextView tvPhotoReturn = (TextView)photoPreviewDialog.findViewById(R.id.tv_photo_return);
		View writeLayout = photoPreviewDialog.findViewById(R.id.write_layout);
		View choose_preview_more_layout = photoPreviewDialog.findViewById(R.id.choose_preview_more_layout);
		
		//沉浸式（改变顶部状态栏颜色）
		if(DataCacheUtil.getTitleStyle(activity)>1 && Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT){
			writeLayout.setVisibility(View.GONE);
			choose_preview_more_layout.setVisibility(View.VISIBLE);
			DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
			choose_preview_more_layout.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
			tvPhotoCancel.setBackgroundResource(DataCacheUtil.getIconResA(activity));
			tvPhotoReturn.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		}
		
		// Text show type 1 selects the B3 size for the dialog buttons; every other value selects
		// B2.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvPhotoPrettify, R.dimen.B3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvPhotoReturn, R.dimen.B3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvPhotoDel, R.dimen.B3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvPhotoCancel, R.dimen.B3);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvPhotoPrettify, R.dimen.B2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvPhotoReturn, R.dimen.B2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvPhotoDel, R.dimen.B2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvPhotoCancel, R.dimen.B2);
		}
		
		tvPhotoPreview.setImageBitmap(sourcePhotoBitmap);
		photoPreviewDialog.show();
		
		tvPhotoPreview.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	photoPreviewDialog.dismiss();
            }  
        });
		
		tvPhotoPrettify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Prettify and return behave the same: they hand the current bitmap and tags to
				// PhotoPrettifyActivity and wait for a REQUEST_CODE_PRETTIFY result.
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(activity,PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 6);
				intent.putExtra("FROM_TAGS", photoTagsData);
				activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		
		tvPhotoReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(activity,PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 6);
				intent.putExtra("FROM_TAGS", photoTagsData);
				activity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		
		tvPhotoCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel and delete both drop the photo, using empty strings instead of null, and
				// clear the thumbnail.
				sourcePhotoBitmap = null;
				photoLocationPath = "";
				photoTagsData = "";
				chooseImage.setImageBitmap(null);
				photoPreviewDialog.dismiss();
			}
		});
		
		tvPhotoDel.setOnClickListener(new View.OnClickListener() {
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
	 * With a photo attached, the tap opens the preview dialog; without one, it starts the camera
	 * and handles the photo later in onActivityResult.
	 */
	private void photoOnClick() {
		if(sourcePhotoBitmap != null){
			photoPreview();
		}else {
			Intent intent = new Intent(activity,CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ROUTEWRONG_FORRESULT);
			activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}
	
	/**
	 * Returns the panel to its initial state: first category checked, empty detail, no photo and
	 * the keyboard hidden.
	 */
	@Override
	public void resetViewData() {
		super.resetViewData();
		explain = "站名不对";
		setStyle(1);
		tvWrongDetail.setText("");
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
		hideSoftInputFromWindow(tvWrongDetail);
	}
	
	/**
	 * Must be passed the host activity's results, because every screen here is started with
	 * activity.startActivityForResult. Any exception, such as one caused by a null data intent, is
	 * caught and logged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<<<< onActivityResult");
		try {
			switch(resultCode){
				case Activity.RESULT_OK:
					// After the camera, the current static bitmap goes straight to the prettify
					// screen, and that result returns under REQUEST_CODE_CAMERA_PRETTIFY.
					if(requestCode == REQUEST_CODE_CAMERA){
						PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
						Intent intent = new Intent(activity,PhotoPrettifyActivity.class);
						intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_ROUTEWRONG_FORRESULT);
						intent.putExtra("fromType",1);
						activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
					}else if(requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
						int status = data.getIntExtra("status", 0);
						// Status 1 from the prettify screen discards the photo and starts the
						// camera again, so the camera and prettify pair repeats until another
						// status or a cancel comes back.
						if(1 == status){
							photoTagsData = "";
							photoLocationPath = "";
							sourcePhotoBitmap = null;
							Intent intent = new Intent(activity,CameraActivity.class);
							intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_ROUTEWRONG_FORRESULT);
							activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
						}else{
							// Any other status takes the saved image path and tag data from the
							// extras and reloads the bitmap from that path for the thumbnail.
							photoLocationPath = data.getStringExtra("imagePath");
							photoTagsData = data.getStringExtra("data");
							sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
							chooseImage.setImageBitmap(sourcePhotoBitmap);
						}
					}
					break;
				default:
					// Only a cancelled camera-then-prettify flow clears the photo. A cancelled
					// prettify of an existing photo keeps it, and a cancelled camera changes
					// nothing.
					if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
						photoLocationPath = "";
						photoTagsData = "";
						sourcePhotoBitmap = null;
						chooseImage.setImageBitmap(null);
					}
					break;
			}
		}catch (Exception e) {
			LogUtil.logError(TAG, "",e);
		}	
	} 
	
	/**
	 * Lets other code replace the shared bitmap that the preview and prettify steps read.
	 */
	public static void setSourcePhotoBitmap(Bitmap photo){
		sourcePhotoBitmap = photo;
	}
	
	private void saveOnClick(){
		// The detail is trimmed here for sending, while validateParams checks the untrimmed text.
		String detail = tvWrongDetail.getText().toString().trim();
		// A fresh manager is made for each submit and replaces the one from the constructor, so
		// onTaskComplete sets its error message on this latest manager.
		mAsyncTaskManager = new AsyncTaskManager(activity, this);
		if (validateParams()) {
			if(imm != null){
				imm.hideSoftInputFromWindow(tvWrongDetail.getWindowToken(), 0);
			}
			FeedbackVO feedbackVO = new FeedbackVO(baseApplication.getUserInfo().getUserId(), detail, null, 1);
			feedbackVO.setImageLocation(photoLocationPath);
			feedbackVO.setImageTagsData(photoTagsData);
			// Route fields are filled only when setRouteInfo has supplied a route; otherwise the
			// feedback is sent without them.
			if(currRoute != null){
				feedbackVO.setTravelWay(currRoute.getTrafficWay());
				feedbackVO.setRouteCode(currRoute.getCode());
				feedbackVO.setGoBackType(currRoute.getGoBackType());
			}
			
			if(currStation != null){
				feedbackVO.setStationCode(currStation.getCode());
			}
			feedbackVO.setExplain(explain);
			LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<  explain " + feedbackVO.getExplain());
			// The task reports its result code through this callback, and saveBack then updates
			// the UI, with any exception logged.
			ResultCallback<FeedbackVO> callBackListener = new ResultCallback<FeedbackVO>() {

				@Override
				public void onResult(int requestId, int code, FeedbackVO obj) {
					try {
						LogUtil.logDebug(TAG, "<<<<<<<  callBackListener");
						saveBack(code, obj);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			};
			mAsyncTaskManager.setLoadingMessage(getString(R.string.loading_data));
			mAsyncTaskManager.setErrorMessage(getString(R.string.loading_data_error));
			SaveFeedbackTask submintTask = new SaveFeedbackTask(
					activity.getResources(), activity, activity, baseApplication, feedbackVO, callBackListener);
			mAsyncTaskManager.execute(submintTask);
		}
	}
	
	/**
	 * On SUCCESS, clears the photo, shows a confirmation, switches the main helper to the
	 * route-wrong page and refreshes its unread count. The sensitive-word and dirty-word codes get
	 * their own messages, and every other code shows the generic feedback error.
	 */
	final void saveBack(int code, FeedbackVO feedback){
		try {
			if(code == ResultCode.SUCCESS.getValue()){
				photoTagsData = null;
				photoLocationPath = null;
				sourcePhotoBitmap = null;
				chooseImage.setImageBitmap(null);
				showTopToast(getString(R.string.feedback_ok));
				reportMainHelp.setShowType(ReportMainHelp.ROUTE_WRONG_PAGE);
				
				showSuccess("发送成功 !");
				reportMainHelp.upRouteDetailUnreadCount();
			}else{
				if(code == ResultCode.EXIST_SENSITIVE_WORD.getValue()){
					showTopToast(getString(R.string.has_sens_text));
				}else if(code == ResultCode.DIRTY_WORDS.getValue()){
					showTopToast(getString(R.string.dirty_words));
				}else{
					showTopToast(getString(R.string.feedback_error));
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}	
	}
	
	/**
	 * Submitting requires a non-blank detail; when it is blank, a prompt toast is shown and false
	 * is returned so saveOnClick sends nothing.
	 */
	private boolean validateParams() {
		boolean validate = true;
		
		String detail = tvWrongDetail.getText().toString();
		if (StringUtils.isBlank(detail)) {
			showTopToast("期待您输入更多的错误细节");
			validate = false;
			return validate;
		}

		return validate;
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			if (task != null) {
				if (task instanceof SaveFeedbackTask) {
					Integer retMess = (Integer) task.get();
					if (retMess == ResultCode.SUCCESS.getValue()) {
						LogUtil.logDebug(TAG, "<<<<<  onTaskComplete 成功");
					} else {
						LogUtil.logDebug(TAG, "<<<<<  onTaskComplete 失败");
						mAsyncTaskManager.setErrorMessage(getString(R.string.feedback_error));
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, " ",e);
		}
	}

	@Override
	public TextView getEditView() {
		return tvWrongDetail;
	}
	
	/**
	 * Calls chooseImage, so findViewById must have run first. Switching route or station also
	 * drops any photo attached for the previous one.
	 */
	public void setRouteInfo(RouteDetail currRoute,BaseStation currStation){
		this.currRoute = currRoute;
		this.currStation = currStation;
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
		chooseImage.setImageBitmap(null);
	}

	/**
	 * Creates the loading dialog once on the first show and reuses it afterwards; hiding does
	 * nothing before that first show.
	 */
	private void showHideLoadDialog(boolean show){
		if(!show){
			if(loadingDialog != null){
				loadingDialog.dismissWithMessage(null);
			}
		}else{
			if(null == loadingDialog){
				loadingDialog = new LoadingDialog(activity, true, null);
			}
			loadingDialog.showDialog(getString(R.string.loading_data));
		}
	}
	
	/**
	 * Text show type 1 applies B6 to the title, B8 to the option labels and B5 to the send and
	 * result texts; any other value applies B7, B9 and B4.
	 */
	private void setTextSize() {
		if(DataCacheUtil.getTxtShowType(activity) == 1 ){
			StringUtils.setTextSizeFromDimen(activity.getResources(), wrongTitle, R.dimen.B6);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkOne, R.dimen.B8);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkTwo, R.dimen.B8);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkThree, R.dimen.B8);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFour, R.dimen.B8);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFive, R.dimen.B8);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSix, R.dimen.B8);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSeven, R.dimen.B8);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), sendTxt, R.dimen.B5);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.B5);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.B5);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.B5);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.B5);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), wrongTitle, R.dimen.B7);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkOne, R.dimen.B9);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkTwo, R.dimen.B9);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkThree, R.dimen.B9);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFour, R.dimen.B9);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkFive, R.dimen.B9);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSix, R.dimen.B9);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvOkSeven, R.dimen.B9);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), sendTxt, R.dimen.B4);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOne, R.dimen.B4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textTwo, R.dimen.B4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textSuccess, R.dimen.B4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), textOkBtn, R.dimen.B4);
		}
	}
	

}
