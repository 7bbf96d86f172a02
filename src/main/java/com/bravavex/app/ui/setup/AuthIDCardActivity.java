/*
 * Runs the identity-card verification form. The user types a real name and ID number and supplies
 * two photos: a selfie holding the card (slot 1) and the card's front (slot 2). The form is then
 * submitted with the current location through AuthIdCardSubmitTask. Each photo goes through
 * CameraActivity and PhotoPrettifyActivity, both launched for a result, and onActivityResult puts
 * the outcome into the slot chosen by the static photoType set on the last photo tap. The two
 * photo bitmaps are static, so setCameraBackBitmap and PhotoPrettifyActivity can exchange them
 * without an instance, and onDestroy recycles and clears them. When started with optType 2 and an
 * AuthIdCard extra, init prefills the form and loads both remote photos.
 */
package com.bravavex.app.ui.setup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.AuthIdCard;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.AuthIdCardSubmitTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * 身份证认证
 */
public class AuthIDCardActivity extends BaseActivity implements OnClickListener {

	private LinearLayout backLayout;
	private LinearLayout backLayout2;
	private TextView titleTxt;
	private TextView titleTxt2;
	
	private TextView mNameTxt;
	private EditText mName;
	private TextView mNumTxt;
	private EditText mNum;
	
	private TextView tip1;
	private TextView tip2;
	private TextView tip3;
	private TextView tip4;
	private TextView tip5;
	private TextView tip6;
	private TextView tip7;
	private TextView tip8;
	private TextView tip9;

	private RelativeLayout photoLayout1;
	private RelativeLayout photoLayout2;
	ImageView photoImg1;
	ImageView photoImg2;
	
	private TextView mOKTxt;
	
	private LoadingDialog loadDialog;
	
	private AuthIdCard mAuthIdCard;
	/**
	 * Value 2 means prefill from the "authIdCard" extra; init resets it to 1 whenever that mode
	 * can't be used. The final value is sent as the submission's optType.
	 */
	private int optType = 1;
	/**
	 * Photo slot chosen by the last tap: 1 for the selfie, 2 for the card front. It is static
	 * because the static setCameraBackBitmap reads it, and onActivityResult uses it to decide
	 * which slot a returning result belongs to.
	 */
	private static int photoType;
	
	/**
	 * REQUEST_CODE_CAMERA is a fresh capture, REQUEST_CODE_PRETTIFY edits an existing photo from
	 * the preview dialog, and REQUEST_CODE_CAMERA_PRETTIFY edits a photo just captured. Only the
	 * last one clears the slot when the user cancels.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_PRETTIFY = 2;
	private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;
	
	/**
	 * A non-null bitmap means the slot has a photo, so a tap on it opens the preview instead of
	 * the camera. okClick also requires the matching location path to be non-blank.
	 */
	public static Bitmap sourcePhoto1Bitmap;
	public static Bitmap sourcePhoto2Bitmap;
	/**
	 * The tags data and local file path of each photo come back from the prettify screen as the
	 * "data" and "imagePath" extras. They are copied into the submitted AuthIdCard.
	 */
	String photo1TagsData;
	String photo1LocationPath;
	String photo2TagsData;
	String photo2LocationPath;
	
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		// finish() only marks the activity to close, so the rest of onCreate still runs after it.
 		if(isDefaultUser()){
 			finish();
		}
 		setContentView(R.layout.auth_id_card_layout);	//加载指定的布局
 		// The views must be bound before init prefills them and before setListener attaches the
 		// click handlers.
 		findViewById(); //绑定控件
 		init();
 		setListener();
 	}

	/**
	 * Stores the bitmap in the slot chosen by photoType, so onClick must set photoType before this
	 * is called. Any photoType other than 1 or 2 leaves both slots unchanged.
	 */
	public static void setCameraBackBitmap(Bitmap bitmap) {
		if(photoType == 1){
			sourcePhoto1Bitmap = bitmap;
		}else if(photoType == 2){
			sourcePhoto2Bitmap = bitmap;
		}
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) this.findViewById(R.id.header_back_layout); 
		titleTxt = (TextView) this.findViewById(R.id.header_back_title_txt);
		backLayout2 = (LinearLayout) this.findViewById(R.id.header_back_layout2); 
		titleTxt2 = (TextView) this.findViewById(R.id.header_back_title_txt2);
		
		mNameTxt = (TextView) findViewById(R.id.auth_realname_txt);
		mName = (EditText) findViewById(R.id.auth_realname_edit);
		
		mNumTxt = (TextView) findViewById(R.id.auth_id_txt);
		mNum = (EditText) findViewById(R.id.auth_id_edit);
		
		mOKTxt = (TextView) findViewById(R.id.ok_txt);
		
		photoLayout1 = (RelativeLayout) findViewById(R.id.photo1_layout);
		photoLayout2 = (RelativeLayout) findViewById(R.id.photo2_layout);
		photoImg1 = (ImageView) findViewById(R.id.photo_img1);
		photoImg2 = (ImageView) findViewById(R.id.photo_img2);

		tip1 = (TextView)findViewById(R.id.auth_id_title_txt);
		tip2 = (TextView)findViewById(R.id.auth_id_tip_txt);
		tip3 = (TextView)findViewById(R.id.auth_photo1_txt);
		tip4 = (TextView)findViewById(R.id.auth_photo2_txt);
		tip5 = (TextView)findViewById(R.id.photo1_txt1);
		tip6 = (TextView)findViewById(R.id.photo1_txt2);
		tip7 = (TextView)findViewById(R.id.photo1_txt3);
		tip8 = (TextView)findViewById(R.id.photo2_txt1);
		tip9 = (TextView)findViewById(R.id.photo2_txt2);
		
		View headerLayout = this.findViewById(R.id.header_layout);
		View headerLayout2 = this.findViewById(R.id.header_layout2);
		// With a tint manager present, the alternate header is shown and coloured from the cached
		// nav colour and icon; otherwise the default header stays visible.
		if(tintManager != null){
			headerLayout.setVisibility(View.GONE);
			headerLayout2.setVisibility(View.VISIBLE);
			headerLayout2.setBackgroundColor(DataCacheUtil.getNavColorA(AuthIDCardActivity.this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(AuthIDCardActivity.this));
		}
		setTextSize();
	}
	
	private void setTextSize(){
		// Text-size mode 1 picks the "big" dimensions for every label, input and tip; any other
		// value picks the "normal" ones.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.default_txt_size_h2_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.default_txt_size_h2_big);
			StringUtils.setTextSizeFromDimen(getResources(), mNameTxt, R.dimen.default_txt_size_h3_big);
			StringUtils.setTextSizeFromDimen(getResources(), mNumTxt, R.dimen.default_txt_size_h3_big);
			StringUtils.setTextSizeFromDimen(getResources(), mName, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), mNum, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), mOKTxt, R.dimen.auth_ok_txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), tip1, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), tip2, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), tip3, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), tip4, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), tip5, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), tip6, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), tip7, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), tip8, R.dimen.default_txt_size_h5_big);
			StringUtils.setTextSizeFromDimen(getResources(), tip9, R.dimen.default_txt_size_h5_big);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.default_txt_size_h2_normal);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.default_txt_size_h2_normal);
			StringUtils.setTextSizeFromDimen(getResources(), mNameTxt, R.dimen.default_txt_size_h3_normal);
			StringUtils.setTextSizeFromDimen(getResources(), mNumTxt, R.dimen.default_txt_size_h3_normal);
			StringUtils.setTextSizeFromDimen(getResources(), mName, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), mNum, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), mOKTxt, R.dimen.auth_ok_txt_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tip1, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tip2, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tip3, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tip4, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tip5, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tip6, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tip7, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tip8, R.dimen.default_txt_size_h5_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tip9, R.dimen.default_txt_size_h5_normal);
		}
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		// Falls back to 1 when the extra is absent.
		optType = intent.getIntExtra("optType", 1);
		mAuthIdCard = (AuthIdCard)intent.getSerializableExtra("authIdCard");
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		// Prefill happens only when both the edit mode and the record are present. For example,
		// optType 2 without an "authIdCard" extra takes the else branch and becomes 1.
		if(optType == 2 && mAuthIdCard != null){
			mName.setText(mAuthIdCard.getRealName());
			mNum.setText(mAuthIdCard.getIdcardNum());
			String selfPhotoRemotePath = mAuthIdCard.getSelfPhoto();
			String idCardPhotoRemotePath = mAuthIdCard.getIdcardPhoto();
			
			if(!StringUtils.isBlank(selfPhotoRemotePath)){
				// loadBitmap's return value is stored straight away, and it can be null while
				// loading is still under way. The callback fills the slot later only if it is
				// still empty, so it never overwrites a photo the user has already set.
				sourcePhoto1Bitmap = asyncSmallImageLoader.loadBitmap(baseApplication, 0, photoImg1, selfPhotoRemotePath, ResourceType.IMAGE_AUTH, SizeType.BIG, new ImageLoadCallback(){
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap, String path, int type) {
						if(imageView != null){
							imageView.setImageBitmap(bitmap);
							imageView.setPadding(0, 0, 0, 0);
						}
						if(sourcePhoto1Bitmap == null && bitmap != null){
							sourcePhoto1Bitmap = bitmap;
							// A fresh local path and empty tags give the loaded photo the
							// non-blank path that okClick requires before it will submit.
							photo1LocationPath = FileUtil.newPostImagePath();
							photo1TagsData = "";
						}
					}
	        	}, true);
			}
			
			if(!StringUtils.isBlank(idCardPhotoRemotePath)){
				// The card-front photo is handled the same way, in slot 2.
				sourcePhoto2Bitmap = asyncSmallImageLoader.loadBitmap(baseApplication, 0, photoImg2, idCardPhotoRemotePath, ResourceType.IMAGE_AUTH, SizeType.BIG, new ImageLoadCallback(){
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap, String path, int type) {
						if(imageView != null){
							imageView.setImageBitmap(bitmap);
							imageView.setPadding(0, 0, 0, 0);
						}
						if(sourcePhoto2Bitmap == null && bitmap != null){
							sourcePhoto2Bitmap = bitmap;
							photo2LocationPath = FileUtil.newPostImagePath();
							photo2TagsData = "";
						}
					}
	        	}, true);
			}
		}else{
			optType = 1;
		}
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		photoLayout1.setOnClickListener(this);
		photoLayout2.setOnClickListener(this);
		mOKTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both header variants have a back button that simply closes the screen.
		case R.id.header_back_layout:
			finish();
			break;
			
		case R.id.header_back_layout2:
			finish();
			break;
		case R.id.photo1_layout:
			// photoType is set before photoOnClick so that setCameraBackBitmap and
			// onActivityResult later write into this slot.
			photoType = 1;
			photoOnClick(1);
			break;
			
		case R.id.photo2_layout:
			photoType = 2;
			photoOnClick(2);
			break;
			
		case R.id.ok_txt:
			okClick();
			break;
			
		default:
			break;
		}
	}

	/**
	 * An existing photo opens the preview dialog. An empty slot, or a type other than 1 or 2,
	 * launches CameraActivity with the ID-card origin code instead.
	 */
	private void photoOnClick(int type) {
		boolean isNext = false;
		if(type == 1){
			if(sourcePhoto1Bitmap != null){
				photoPreview(type);
			}else{
				isNext = true;
			}
		}else if(type == 2){
			if(sourcePhoto2Bitmap != null){
				photoPreview(type);
			}else{
				isNext = true;
			}
		}else{
			isNext = true;
		}
		if(isNext){
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_AUTH_IDCARD);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}
	
	private void okClick() {
		// Checks run in this order and stop at the first failure with a toast: name blank, name
		// invalid, number blank, number invalid, selfie missing, card photo missing. Inputs are
		// trimmed first, so "  " counts as blank.
		String realName = mName.getText().toString().trim();
		if(StringUtils.isBlank(realName)){
			showCenterToast("请输入真实姓名！");
			return;
		}
		if(!CollectionUtils.isValidRealName(realName)){
			showCenterToast("请输入正确的真实姓名！");
			return;
		}
		String idCardNum = mNum.getText().toString().trim();
		if(StringUtils.isBlank(idCardNum)){
			showCenterToast("请输入身份证号码！");
			return;
		}
		if(!CollectionUtils.isValidIdCardNum(idCardNum)){
			showCenterToast("请输入正确的身份证号码！");
			return;
		}
		if(sourcePhoto1Bitmap == null || StringUtils.isBlank(photo1LocationPath)){
			showCenterToast("请上传手持身份证的自拍照！");
			return;
		}
		if(sourcePhoto2Bitmap == null || StringUtils.isBlank(photo2LocationPath)){
			showCenterToast("请上传身份证正面照！");
			return;
		}
		// Location falls back in steps. The full current location is used if known; otherwise only
		// the current city's code is used. With neither, lat and lng stay 0, the address stays ""
		// and cityCode stays null.
		double lat = 0;
		double lng = 0;
		String address = "";
		Long cityCode = null;
		if(baseApplication.currentLocation != null){
			lat = baseApplication.currentLocation.getCurrLat();
			lng = baseApplication.currentLocation.getCurrLng();
			address = baseApplication.currentLocation.getCurrAddress();
			cityCode = baseApplication.currentLocation.getCurrCityCode();
		}else if(baseApplication.currentCity != null){
			cityCode = baseApplication.currentCity.getCode();
		}
		AuthIdCard authIdCard = new AuthIdCard();
		authIdCard.setUserId(baseApplication.getCurrentUser().getUserId());
		authIdCard.setRealName(realName);
		authIdCard.setIdcardNum(idCardNum);
		// Each photo gets a new random key as its name, with its local path and tags carried
		// alongside.
		authIdCard.setSelfPhoto(FileUtil.createRandomKey());
		authIdCard.setSelfPhotoPath(photo1LocationPath);
		authIdCard.setSelfPhotoTagsData(photo1TagsData);
		authIdCard.setIdcardPhoto(FileUtil.createRandomKey());
		authIdCard.setIdcardPhotoPath(photo2LocationPath);
		authIdCard.setIdcardPhotoTagsData(photo2TagsData);
		authIdCard.setLat(lat);
		authIdCard.setLng(lng);
		authIdCard.setAddress(address);
		authIdCard.setCityCode(cityCode);
		authIdCard.setOptType(optType);
		// The loading dialog stays up until AuthIdCardTaskCallBack hides it. The task runs on
		// TaskExecutors.EXECUTOR, and its result is passed on whatever the status or subStatus.
		showHideSerachLineStationLoadingDialog(true);
		new AuthIdCardSubmitTask(baseApplication, this, authIdCard, new ResultListener<ResultVO<AuthIdCard>>(){
			@Override
			public void onResult(int status, int subStatus, ResultVO<AuthIdCard> result) {
				AuthIdCardTaskCallBack(result);
			}
    	}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/***
	 * 认证信息上传返回结果
	 * @param result
	 */
	protected void AuthIdCardTaskCallBack(ResultVO<AuthIdCard> result) {
		// Hides the loading dialog first for every outcome. A null result shows a failure toast,
		// and status 2010 reports that the account is already verified. Success sets the user's
		// ID-card auth status to 4 and closes the screen. Any other result only closes the dialog
		// and leaves the form open for another attempt.
		showHideSerachLineStationLoadingDialog(false);
		if(result == null){
			showCenterToast("上传验证信息失败！");
		}else if(result.getStatus() == 2010){
			showCenterToast("该账号已认证！");
		}else if(result.isSuccess()){
			showCenterToast("上传验证信息成功，等待审核！");
			baseApplication.getCurrentUser().setIdcardAuthStatus(4);
			finish();
		}
	}

	/**
	 * 照片预览
	 */
	Dialog photoPreviewDialog;
	/**
	 * The dialog is created once and reused. setContentView is called on every show, so the views
	 * and listeners are rebound each time and the handlers capture the current index.
	 */
	private void photoPreview(final int index) {
		if(photoPreviewDialog == null){
			photoPreviewDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			// A title style above 1 makes the status bar translucent for this dialog.
			if(DataCacheUtil.getTitleStyle(this) > 1){
				setTranslucentStatus(photoPreviewDialog);
			}
		}
		photoPreviewDialog.setContentView(R.layout.dialog_photo_preview);
		
		ImageView photoImg = (ImageView) photoPreviewDialog.findViewById(R.id.photo_img);
		TextView cameraTxt = (TextView) photoPreviewDialog.findViewById(R.id.photo_camera_txt);
		TextView delTxt = (TextView) photoPreviewDialog.findViewById(R.id.photo_del_txt);
		TextView galleryTxt = (TextView) photoPreviewDialog.findViewById(R.id.photo_gallery_txt);
		TextView cancelTxt = (TextView) photoPreviewDialog.findViewById(R.id.photo_cancel_txt);
		View headerLayout = photoPreviewDialog.findViewById(R.id.header_layout);
		View headerLayout2 = photoPreviewDialog.findViewById(R.id.header_layout2);
		if(tintManager != null){
			headerLayout.setVisibility(View.GONE);
			headerLayout2.setVisibility(View.VISIBLE);
			headerLayout2.setBackgroundColor(DataCacheUtil.getNavColorA(AuthIDCardActivity.this));
			cancelTxt.setBackgroundResource(DataCacheUtil.getIconResA(AuthIDCardActivity.this));
			galleryTxt.setBackgroundResource(DataCacheUtil.getIconResA(AuthIDCardActivity.this));
		}
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), delTxt, R.dimen.photo_preview_txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), cameraTxt, R.dimen.photo_preview_txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), galleryTxt, R.dimen.photo_preview_txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), cancelTxt, R.dimen.photo_preview_txt_size_big);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), delTxt, R.dimen.photo_preview_txt_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), cameraTxt, R.dimen.photo_preview_txt_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), galleryTxt, R.dimen.photo_preview_txt_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), cancelTxt, R.dimen.photo_preview_txt_size_normal);
		}
		// Index 1 shows the selfie; any other index shows the card front.
		if(index == 1){
			photoImg.setImageBitmap(sourcePhoto1Bitmap);
		}else{
			photoImg.setImageBitmap(sourcePhoto2Bitmap);
		}
		photoPreviewDialog.show();
		// Tapping the image only closes the preview and keeps the photo.
		photoImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
			}
		});
		// Sends the current slot's bitmap to PhotoPrettifyActivity as REQUEST_CODE_PRETTIFY.
		// onActivityResult then either stores the edited image or, on status 1, clears the slot
		// and reopens the camera.
		cameraTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(index == 1){
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhoto1Bitmap);
				}else{
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhoto2Bitmap);
				}
				Intent intent = new Intent(AuthIDCardActivity.this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		// Behaves exactly like the camera button: it opens the prettify screen on the current
		// slot's bitmap.
		galleryTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(index == 1){
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhoto1Bitmap);
				}else{
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhoto2Bitmap);
				}
				Intent intent = new Intent(AuthIDCardActivity.this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		// Clears the slot's bitmap, path and tags and blanks the thumbnail. The next tap on this
		// slot then goes straight to the camera, and okClick won't submit until a new photo is
		// set.
		delTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(index == 1){
					sourcePhoto1Bitmap = null;
					photo1LocationPath = "";
					photo1TagsData = "";
					photoImg1.setImageBitmap(null);
				}else if(index == 2){
					sourcePhoto2Bitmap = null;
					photo2LocationPath = "";
					photo2TagsData = "";
					photoImg2.setImageBitmap(null);
				}
				photoPreviewDialog.dismiss();
			}
		});
		// Cancel clears the slot in the same way as delete.
		cancelTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(index == 1){
					sourcePhoto1Bitmap = null;
					photo1LocationPath = "";
					photo1TagsData = "";
					photoImg1.setImageBitmap(null);
				}else if(index == 2){
					sourcePhoto2Bitmap = null;
					photo2LocationPath = "";
					photo2TagsData = "";
					photoImg2.setImageBitmap(null);
				}
				photoPreviewDialog.dismiss();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(final Dialog dialog) {
    	// The runtime check keeps older releases from using the flag; @TargetApi only informs
    	// lint.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
    		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
    	}
   	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result for REQUEST_CODE_CAMERA or REQUEST_CODE_PRETTIFY changes nothing, so any
		// photo already in the slot is kept.
		if (resultCode == Activity.RESULT_OK) {
			// After a capture, the slot's bitmap, as setCameraBackBitmap left it, goes to
			// PhotoPrettifyActivity with fromType 1. Its answer returns as
			// REQUEST_CODE_CAMERA_PRETTIFY.
			if(requestCode == REQUEST_CODE_CAMERA){
				if(photoType == 1){
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhoto1Bitmap);
				}else if(photoType == 2){
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhoto2Bitmap);
				}
				Intent intent = new Intent(AuthIDCardActivity.this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				intent.putExtra("fromType", 1);
				startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
			}else if(requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
				// Status 1 asks for a retake: the slot is cleared and the camera reopens with
				// REQUEST_CODE_CAMERA. This can loop until the user keeps a photo or cancels. Any
				// other status, including 0 when the extra is absent, keeps the edited image.
				int status = data.getIntExtra("status", 0);
				if(status == 1){
					if(photoType == 1){
						sourcePhoto1Bitmap = null;
						photo1LocationPath = "";
						photo1TagsData = "";
					}else if(photoType == 2){
						sourcePhoto2Bitmap = null;
						photo2LocationPath = "";
						photo2TagsData = "";
					}
					Intent intent = new Intent(this, CameraActivity.class);
					intent.putExtra("FROM_CODE", CameraActivity.FROM_AUTH_IDCARD);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}else{
					if(photoType == 1){
						photo1TagsData = data.getStringExtra("data");
						photo1LocationPath = data.getStringExtra("imagePath");
						// The bitmap is decoded from the returned local path, so the thumbnail,
						// the preview and the submission all use the saved file's image.
						sourcePhoto1Bitmap = LocationImageUtil.getBitmap(photo1LocationPath, baseApplication);
						photoImg1.setImageBitmap(sourcePhoto1Bitmap);
					}else if(photoType == 2){
						photo2TagsData = data.getStringExtra("data");
						photo2LocationPath = data.getStringExtra("imagePath");
						sourcePhoto2Bitmap = LocationImageUtil.getBitmap(photo2LocationPath, baseApplication);
						photoImg2.setImageBitmap(sourcePhoto2Bitmap);
					}
				}
			}
		}else if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
			if(photoType == 1){
				sourcePhoto1Bitmap = null;
				photo1LocationPath = "";
				photo1TagsData = "";
			}else if(photoType == 2){
				sourcePhoto2Bitmap = null;
				photo2LocationPath = "";
				photo2TagsData = "";
			}
		}
	}
	
	/**
	 * 显示或隐藏上传中对话框
	 * @param isShow
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean isShow){
		// The dialog is created lazily, once, and reused for later uploads.
		if(isShow){
			if(loadDialog == null){
				loadDialog = new LoadingDialog(this,false);
			}
			loadDialog.showDialog("正在上传……");
		}else{
			if(loadDialog != null){
				loadDialog.dismissWithMessage("");	// 只关闭，不显示提示消息
			}
		}
	}

	/**
	 * The bitmaps are static, so they outlive this instance. Recycling and nulling them here frees
	 * their pixel memory, and the next opening of the screen starts with empty slots.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(sourcePhoto1Bitmap != null){
			sourcePhoto1Bitmap.recycle();
			sourcePhoto1Bitmap = null;
		}
		if(sourcePhoto2Bitmap != null){
			sourcePhoto2Bitmap.recycle();
			sourcePhoto2Bitmap = null;
		}
	}
}
