/*
 * Lets the user choose how the home screen background is shown. It offers three modes, and in mode
 * 2 the user also picks one of three bundled pictures or a photo of their own. init turns the
 * user's stored background id into a starting mode and slot, and the click handlers then change
 * currType, currIndex and choseIndex. saveChange maps that state to an upload path and an id, runs
 * BackgroundPhotoUploadTask, stores the id on success and offers a restart. Own photos go through
 * CameraActivity and PhotoPrettifyActivity via onActivityResult, with the bitmap carried in the
 * static sourcePhotoBitmap field.
 */
package com.bravavex.app.ui.setup;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.BackgroundPhotoUploadTask;
import com.bravavex.app.ui.StartUpActivity2;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

import java.util.Arrays;

/**
 * A single onClick handles every tappable view, dispatching on the view id, so each view
 * registered in setListener needs a matching case there.
 */
public class BackgroundShowWayActivity extends BaseActivity implements View.OnClickListener {
	
	private final String TAG = "BackgroundShowWayActivity";
	private View rootView;
	
	private TextView titleName;
	private LinearLayout backLayout;
	private TextView okTxt;
	
	private TextView titleName2;
	private LinearLayout backLayout2;
	private TextView okTxt2;
	
	private RelativeLayout normalLayout;
	private ImageView normalImg;
	
	private RelativeLayout noneLayout;
	private ImageView noneImg;
	
	private RelativeLayout bigLayout;
	private ImageView bigImg;
	
	private RelativeLayout mainLayout;
	
	RelativeLayout choseFlag;
	
	private RelativeLayout photoMainLayout;
	private RelativeLayout photoLayout;
	ImageView photoImg;
	TextView phontoTxt;
	private TextView phontoTxt1;
	
	private RelativeLayout picLayout;
	private ImageView picImg;
	
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	
	private String userId;
	
	/**
	 * imageIds and sourceIds are parallel: entry i of each is the same bundled picture. Slot
	 * sourceIds.length (3) is the own-photo slot and has no entry in either array.
	 */
	private final String[] imageIds = {"bg000000001","bg000000002","bg000000003"};
	private final int[] sourceIds = {R.drawable.setup_bg001,R.drawable.setup_bg002,R.drawable.setup_bg003};
	
	/**
	 * currType is the mode now ticked on screen (1, 2 or 3), while type keeps the mode loaded in
	 * init; back compares the two to detect an unsaved change.
	 */
	int currType;
	private int index;
	private int type;
	/**
	 * currIndex is the slot being viewed, 0..sourceIds.length; choseIndex is the slot picked for
	 * saving. Both start at 3, the own-photo slot, or at the saved bundled picture's slot.
	 */
	private int currIndex = 3;
	private int choseIndex = 3;
	
	Dialog photoPreviewDialog;
	private final static int REQUEST_CODE_CAMERA = 1;	//从照相机取图片
	private final static int REQUEST_CODE_PRETTIFY = 2;	//从照片修饰页面来
	private final static int REQUEST_CODE_CAMERA_PRETTIFY = 3;	//从照相机取图片后修饰
	/**
	 * Static, so it outlives this instance and is shared with the camera and prettify flow;
	 * onDestroy recycles and nulls it.
	 */
	public static Bitmap sourcePhotoBitmap;
	/**
	 * Local path of the own photo to upload; saveChange refuses mode 2 with the photo slot picked
	 * while this is blank.
	 */
	String photoLocationPath;
	String photoTagsData;
	String photoId;
	
	private LoadingDialog dialogUtil;
	private PostListShowUtil postListShowUtil;
	
	/**
	 * Set when the user edits or deletes the photo in the preview, so back asks about saving even
	 * though the mode did not change.
	 */
	boolean isResetBgImg;
	
	MessageDialog mAlertDialog;
	MessageDialog mFinishAlertDialog;
	/**
	 * False while an upload task runs: a second saveChange does nothing and back finishes without
	 * asking; the task callback sets it back to true.
	 */
	boolean canUpLoadImg = true;
	
	/**
	 * The order matters: findViewById must fill the view fields before init uses them, and
	 * setListener attaches handlers to those same fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_show_way);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		rootView = this.findViewById(R.id.rootview);
		
		titleName = (TextView) this.findViewById(R.id.title_name);
		backLayout = (LinearLayout) this.findViewById(R.id.title_back_layout);
		okTxt = (TextView) this.findViewById(R.id.title_ok_txt);
		
		titleName2 = (TextView) this.findViewById(R.id.title_name2);
		backLayout2 = (LinearLayout) this.findViewById(R.id.title_back_layout2);
		okTxt2 = (TextView) this.findViewById(R.id.title_ok_txt2);
		
		okTxt.setVisibility(View.VISIBLE);
		okTxt2.setVisibility(View.VISIBLE);
		
		normalLayout = (RelativeLayout) this.findViewById(R.id.normal_layout);
		normalImg = (ImageView) this.findViewById(R.id.normal_img);
		
		noneLayout = (RelativeLayout) this.findViewById(R.id.none_layout);
		noneImg = (ImageView) this.findViewById(R.id.none_img);
		
		bigLayout = (RelativeLayout) this.findViewById(R.id.big_layout);
		bigImg = (ImageView) this.findViewById(R.id.big_img);
		
		mainLayout = (RelativeLayout) this.findViewById(R.id.main_layout);
		
		choseFlag = (RelativeLayout) this.findViewById(R.id.chose_flag);
		
		photoMainLayout = (RelativeLayout) this.findViewById(R.id.photo_back_layout);
		photoLayout = (RelativeLayout) this.findViewById(R.id.photo_layout);
		photoImg = (ImageView) this.findViewById(R.id.photo_img);
		phontoTxt = (TextView) this.findViewById(R.id.photo_txt);
		phontoTxt1 = (TextView) this.findViewById(R.id.photo_txt1);
		
		picLayout = (RelativeLayout) this.findViewById(R.id.pic_layout);
		picImg = (ImageView) this.findViewById(R.id.pic_img);
		
		leftLayout = (RelativeLayout) this.findViewById(R.id.left_layout);
		rightLayout = (RelativeLayout) this.findViewById(R.id.right_layout);
		
		View navigationBarPlaceholder = findViewById(R.id.navigation_bar_placeholder);
		View navigationBarTintView = findViewById(R.id.navigation_bar_tint_view);
		// tintManager comes from BaseActivity; when it is set, the tint view replaces the
		// placeholder and the second title bar's buttons take the cached icon background.
		if(tintManager != null){
			navigationBarPlaceholder.setVisibility(View.GONE);
			navigationBarTintView.setVisibility(View.VISIBLE);
			navigationBarTintView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			okTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		TextView nmTxt = (TextView) this.findViewById(R.id.normal_txt);
		TextView noTxt = (TextView) this.findViewById(R.id.none_txt);
		TextView bimTxt = (TextView) this.findViewById(R.id.big_txt);
		// Text show type 1 selects the larger "_max" dimensions for the title, the option labels
		// and the OK text; any other value uses the normal sizes.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.title_txt_max);
			StringUtils.setTextSizeFromDimen(getResources(), nmTxt, R.dimen.item_txt_max);
			StringUtils.setTextSizeFromDimen(getResources(), noTxt, R.dimen.item_txt_max);
			StringUtils.setTextSizeFromDimen(getResources(), bimTxt, R.dimen.item_txt_max);
			StringUtils.setTextSizeFromDimen(getResources(), phontoTxt, R.dimen.item_txt_max);
			StringUtils.setTextSizeFromDimen(getResources(), phontoTxt1, R.dimen.item_txt_max);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.title_ok_txt_max);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), nmTxt, R.dimen.item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), noTxt, R.dimen.item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), bimTxt, R.dimen.item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), phontoTxt, R.dimen.item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), phontoTxt1, R.dimen.item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.title_ok_txt);
		}
	}

	@Override
	protected void init() {
		titleName.setText("首页背景设置");
		titleName2.setText("首页背景设置");
		// getCurrentUser must return a user here, since its id and stored background are read
		// directly.
		userId = baseApplication.getCurrentUser().getUserId();
		postListShowUtil = new PostListShowUtil(this, baseApplication);
		String bgImg = baseApplication.getCurrentUser().getBgImage();
		setImageViewLayout();
		// The stored id picks the starting mode. Blank gives mode 1, a bundled id gives mode 2 with
		// that picture shown and picked, "bg000000000" gives mode 3, and any other value is treated
		// as an uploaded photo id, giving mode 2 with that photo loaded. saveChange writes "" for
		// mode 1, the bundled picture's id for mode 2 and "bg000000000" for mode 3, so those values
		// round-trip.
		if(!StringUtils.isBlank(bgImg)){
			if("bg000000001".equals(bgImg) || "bg000000002".equals(bgImg) || "bg000000003".equals(bgImg)){
				// bgImg matched one of the three ids, so indexOf returns 0 to 2. For "bg000000002"
				// this gives 1: setup_bg002 is shown, and both arrows stay visible because slots
				// exist on each side.
				currIndex = Arrays.asList(imageIds).indexOf(bgImg);
				photoMainLayout.setVisibility(View.GONE);
				picLayout.setVisibility(View.VISIBLE);
				choseFlag.setVisibility(View.VISIBLE);
				picImg.setImageResource(sourceIds[currIndex]);
				if(currIndex == 0){
					leftLayout.setVisibility(View.GONE);
				}
				type = 2;
			}else if("bg000000000".equals(bgImg)){
				photoMainLayout.setVisibility(View.VISIBLE);
				picLayout.setVisibility(View.GONE);
				choseFlag.setVisibility(View.GONE);
				photoMainLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.GONE);
				currIndex = 3;
				type = 3;
			}else{
				currIndex = 3;
				type = 2;
				photoMainLayout.setVisibility(View.VISIBLE);
				picLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
				AsyncSmallImageLoader asyncImageLoader = new AsyncSmallImageLoader(baseApplication);
				// The loader's return value goes into sourcePhotoBitmap; the callback fills it
				// only if it is still null, then also sets a fresh photoLocationPath. When a view
				// is passed back, the photo, its label and the picked mark are shown.
				sourcePhotoBitmap = asyncImageLoader.loadBitmap(baseApplication, 0, photoImg, bgImg, ResourceType.IMAGE_BG, SizeType.BIG,new ImageLoadCallback() {
					@Override
					public void imageLoad(ImageView photoView, Bitmap photoBitmap, String imageId, int remark) {
						if (photoView != null){
							photoImg.setVisibility(View.VISIBLE);
							choseFlag.setVisibility(View.VISIBLE);
							phontoTxt.setVisibility(View.VISIBLE);
							photoView.setImageBitmap(photoBitmap);
							photoView.setPadding(0, 0, 0, 0);
						}
						if(sourcePhotoBitmap == null && photoBitmap != null){
							sourcePhotoBitmap = photoBitmap;
							photoLocationPath = FileUtil.newPostImagePath();
						}
					}
				}, true);
			}
		}else{
			// No stored id: mode 1 with the own-photo slot in view; the right arrow is hidden
			// because slot 3 is the last one.
			picLayout.setVisibility(View.GONE);
			choseFlag.setVisibility(View.GONE);
			photoMainLayout.setVisibility(View.VISIBLE);
			picImg.setImageResource(sourceIds[0]);
			rightLayout.setVisibility(View.GONE);
			currIndex = 3;
			type = 1;
		}
		// The starting slot counts as picked, and currType equals type, so back sees no change
		// until the user taps another mode.
		choseIndex = currIndex;
		index = currIndex;
		currType = type;
		setShowStyle();
	}
	
	/**
	 * Sizes the photo view, the bundled-picture view and the picked mark alike, so the mark
	 * exactly overlays whichever image is shown.
	 */
	private void setImageViewLayout(){
		// Half the display width by half the height minus DensityUtil.dipToPx(this, 68). If that
		// call returned 204 on a 1080x1920 display, each view would be 540 by 756 pixels; a
		// non-positive result leaves the layout sizes untouched.
		int width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		int height = getWindowManager().getDefaultDisplay().getHeight() / 2 - DensityUtil.dipToPx(this, 68.0F);
		if(width > 0 && height > 0){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoImg.getLayoutParams();
			params.width = width;
			params.height = height;
			photoImg.setLayoutParams(params);
			
			params = (RelativeLayout.LayoutParams) picImg.getLayoutParams();
			params.width = width;
			params.height = height;
			picImg.setLayoutParams(params);
			
			params = (RelativeLayout.LayoutParams) choseFlag.getLayoutParams();
			params.width = width;
			params.height = height;
			choseFlag.setLayoutParams(params);
		}
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		okTxt.setOnClickListener(this);
		okTxt2.setOnClickListener(this);
		normalLayout.setOnClickListener(this);
		noneLayout.setOnClickListener(this);
		bigLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		picImg.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}
	
	/**
	 * Decides whether leaving needs a save prompt before finish.
	 */
	private void back(){
		// With the mode unchanged, only mode 2 with an edited or deleted photo asks. With the mode
		// changed, it asks unless an upload is already running.
		if(currType == type){
			if(type == 2){
				if(isResetBgImg){
					showFinishDialog();
				}else{
					finish();
				}
			}else{
				finish();
			}
		}else{
			if(canUpLoadImg){
				showFinishDialog();
			}else{
				finish();
			}
		}
	}
	
	private void setShowStyle(){
		// All three marks are reset first so only one shows. normalImg stands for mode 1, bigImg
		// for mode 2 and noneImg for mode 3; the slot picker mainLayout is visible only in mode 2.
		normalImg.setBackgroundResource(R.drawable.select_cancel_icon);
		noneImg.setBackgroundResource(R.drawable.select_cancel_icon);
		bigImg.setBackgroundResource(R.drawable.select_cancel_icon);
		if(currType == 1){
			normalImg.setBackgroundResource(R.drawable.select_ok_icon);
			mainLayout.setVisibility(View.GONE);
		}else if(currType == 2){
			bigImg.setBackgroundResource(R.drawable.select_ok_icon);
			mainLayout.setVisibility(View.VISIBLE);
		}else if(currType == 3){
			noneImg.setBackgroundResource(R.drawable.select_ok_icon);
			mainLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both title bars' back and OK views map to the same actions, so either bar variant behaves
	 * alike.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			back();
			break;
		case R.id.title_back_layout2:
			back();
			break;
		case R.id.title_ok_txt:
			saveChange();
			break;
		case R.id.title_ok_txt2:
			saveChange();
			break;
		case R.id.normal_layout:
			currType = 1;
			setShowStyle();
			break;
		case R.id.none_layout:
			currType = 3;
			setShowStyle();
			break;
		case R.id.big_layout:
			currType = 2;
			setShowStyle();
			break;
		case R.id.photo_layout:
			photoOnClick();
			break;
		case R.id.pic_img:
			chosePicClick();
			break;
		case R.id.left_layout:
			leftOnClick();
			break;
		case R.id.right_layout:
			rightOnClick();
			break;
		}
	}
	
	private void leftOnClick(){
		// Moving left always lands on a bundled picture, so the photo panel is hidden and the
		// right arrow shown. The old drawable is cleared before the next resource is set, and the
		// left arrow hides at slot 0.
		if(currIndex > 0){
			currIndex--;
			rightLayout.setVisibility(View.VISIBLE);
			photoMainLayout.setVisibility(View.GONE);
			picLayout.setVisibility(View.VISIBLE);
			clearImageViewDrawable(picImg);
			picImg.setImageResource(sourceIds[currIndex]);
			if(currIndex == 0){
				leftLayout.setVisibility(View.GONE);
			}else{
				leftLayout.setVisibility(View.VISIBLE);
			}
			// The picked mark shows only when the slot in view is the picked one. For example,
			// picking slot 1 and moving to slot 0 hides it.
			if(choseIndex == currIndex){
				choseFlag.setVisibility(View.VISIBLE);
			}else{
				choseFlag.setVisibility(View.GONE);
			}
		}
	}
	
	private void rightOnClick(){
		// Stops at sourceIds.length. Stepping from 2 to 3 swaps in the photo panel and hides the
		// right arrow; lower slots show the bundled picture.
		if(currIndex != sourceIds.length){
			currIndex++;
			clearImageViewDrawable(picImg);
			leftLayout.setVisibility(View.VISIBLE);
			if(currIndex == sourceIds.length){
				photoMainLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.GONE);
				picLayout.setVisibility(View.GONE);
			}else{
				photoMainLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.VISIBLE);
				picLayout.setVisibility(View.VISIBLE);
				picImg.setImageResource(sourceIds[currIndex]);
			}
			if(choseIndex == currIndex){
				choseFlag.setVisibility(View.VISIBLE);
			}else{
				choseFlag.setVisibility(View.GONE);
			}
		}
	}
	
	private void chosePicClick(){
		// The first tap on a slot that is not picked only picks it. Tapping the picked bundled
		// slot decodes its resource and opens a full-screen view; tapping the picked photo slot
		// does nothing here.
		if(choseIndex == currIndex){
			if(choseIndex < sourceIds.length){
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), sourceIds[choseIndex]);
				postListShowUtil.showImagePopupFull(bitmap, rootView);
			}
		}else{
			choseIndex = currIndex;
			choseFlag.setVisibility(View.VISIBLE);
		}
	}
	
	private void photoOnClick(){
		// The photo panel is visible only at slot 3, so chosePicClick picks the photo slot before
		// the preview opens. With no photo yet, the camera is opened instead.
		if(sourcePhotoBitmap != null){
			chosePicClick();
			photoPreview();
		}else{//启动照相机
			//跳转到照相机
			Intent takePhotoIntent = new Intent(BackgroundShowWayActivity.this, CameraActivity.class);
			takePhotoIntent.putExtra("FROM_CODE", CameraActivity.FROM_BACKGROUND_IMG);
			startActivityForResult(takePhotoIntent, REQUEST_CODE_CAMERA);
		}
	}
	
	private void photoPreview(){
		// The dialog is created once and reused; setContentView runs on every call, so the views
		// are looked up again and their listeners rebound to the current bitmap.
		if(photoPreviewDialog == null){
			photoPreviewDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar); 
		}
		// text1/text3 and text2/text4 are paired buttons for the two title bar variants; each pair
		// runs the same edit or delete action.
		photoPreviewDialog.setContentView(R.layout.picture_show);
		ImageView show = (ImageView) photoPreviewDialog.findViewById(R.id.show);
		TextView text1 = (TextView) photoPreviewDialog.findViewById(R.id.pzxg);
		TextView text2 = (TextView) photoPreviewDialog.findViewById(R.id.sc);
		TextView text3 = (TextView) photoPreviewDialog.findViewById(R.id.pzxg2);
		TextView text4 = (TextView) photoPreviewDialog.findViewById(R.id.sc2);
		View navigationBarPlaceholder = photoPreviewDialog.findViewById(R.id.navigation_bar_placeholder);
		View navigationBarTintView = photoPreviewDialog.findViewById(R.id.navigation_bar_tint_view);
		if(tintManager != null){
			navigationBarPlaceholder.setVisibility(View.GONE);
			navigationBarTintView.setVisibility(View.VISIBLE);
			navigationBarTintView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			text4.setBackgroundResource(DataCacheUtil.getIconResA(this));
			text3.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), text1, R.dimen.photo_preview_txt_max);
			StringUtils.setTextSizeFromDimen(getResources(), text3, R.dimen.photo_preview_txt_max);
			StringUtils.setTextSizeFromDimen(getResources(), text2, R.dimen.photo_preview_txt_max);
			StringUtils.setTextSizeFromDimen(getResources(), text4, R.dimen.photo_preview_txt_max);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), text1, R.dimen.photo_preview_txt);
			StringUtils.setTextSizeFromDimen(getResources(), text3, R.dimen.photo_preview_txt);
			StringUtils.setTextSizeFromDimen(getResources(), text2, R.dimen.photo_preview_txt);
			StringUtils.setTextSizeFromDimen(getResources(), text4, R.dimen.photo_preview_txt);
		}
		show.setImageBitmap(sourcePhotoBitmap);
		photoPreviewDialog.show();
		show.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
			}
		});
		// Edit hands the current bitmap and tags to PhotoPrettifyActivity under
		// REQUEST_CODE_PRETTIFY. If that screen is cancelled, the existing photo is kept.
		text1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isResetBgImg = true;
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(BackgroundShowWayActivity.this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				intent.putExtra("FROM_TAGS", photoTagsData);
				startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isResetBgImg = true;
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(BackgroundShowWayActivity.this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				intent.putExtra("FROM_TAGS", photoTagsData);
				startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				photoPreviewDialog.dismiss();
			}
		});
		// Delete clears the bitmap, path and tags, so saving mode 2 with the photo slot will
		// prompt for a picture. choseIndex stays at the photo slot, though its mark is hidden.
		text2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sourcePhotoBitmap = null;
				photoLocationPath = "";
				photoTagsData = "";
				isResetBgImg = true;
				photoImg.setImageBitmap(null);
				photoImg.setVisibility(View.GONE);
				phontoTxt.setVisibility(View.GONE);
				choseFlag.setVisibility(View.GONE);
				photoPreviewDialog.dismiss();
			}
		});
		text4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sourcePhotoBitmap = null;
				photoLocationPath = "";
				photoTagsData = "";
				isResetBgImg = true;
				photoImg.setImageBitmap(null);
				photoImg.setVisibility(View.GONE);
				phontoTxt.setVisibility(View.GONE);
				choseFlag.setVisibility(View.GONE);
				photoPreviewDialog.dismiss();
			}
		});
	}
	
	/**
	 * The loading text depends on currType: mode 2 reads as uploading a picture, and other modes
	 * as saving settings.
	 */
	final void showHideLoadingDialog(boolean isShow){
		if(isShow){
			if(dialogUtil == null){
				dialogUtil = new LoadingDialog(this, false);
			}
			if(currType == 2){
				dialogUtil.showDialog("正在上传图片,请稍候...");
			}else{
				dialogUtil.showDialog("正在保存设置,请稍候...");
			}
		}else{
			if(dialogUtil != null){
				dialogUtil.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * Maps the screen state to an upload path and an id: mode 2 with a bundled slot sends "" and
	 * that picture's id, mode 3 sends "" and "bg000000000", and mode 1 sends "" twice.
	 */
	final void saveChange(){
		if(canUpLoadImg){
			String upPath = photoLocationPath;
			if(currType == 2){
				// The photo slot needs both a path and a bitmap; it then gets a random key as its
				// id, and its path is the one uploaded. For example, choseIndex 1 instead sends
				// "bg000000002" with no path.
				if(choseIndex == imageIds.length){
					if(StringUtils.isBlank(photoLocationPath) || sourcePhotoBitmap == null){
						ToastUtil.showToast(BackgroundShowWayActivity.this, "请上传背景图片！");
						return;
					}
					photoId = FileUtil.createRandomKey();
				}else{
					upPath = "";
					photoId = imageIds[choseIndex];
				}
			}else if(currType == 3){
				upPath = "";
				photoId = "bg000000000";
			}else{
				upPath = "";
				photoId = "";
			}
			showHideLoadingDialog(true);
			// Cleared before the task starts so repeated taps are ignored until the callback
			// resets it on either outcome.
			canUpLoadImg = false;
			new BackgroundPhotoUploadTask(baseApplication, this, upPath, photoId, new ResultListener<Integer>() {
				@Override
				public void onResult(int failCount, int successCount, Integer code) {
					canUpLoadImg = true;
					showHideLoadingDialog(false);
					// On success the id is stored on the current user, which is what init reads
					// next time, and a restart is offered. On failure, currType at callback time
					// picks the toast text.
					if(code != null && code == ResultCode.SUCCESS.getValue()){
						baseApplication.getCurrentUser().setBgImage(photoId);
						showExitDialog();
					}else{
						if(currType == 2){
							ToastUtil.showToast(BackgroundShowWayActivity.this, "上传图片失败，请重新上传！");
						}else{
							ToastUtil.showToast(BackgroundShowWayActivity.this, "保存设置失败，请重新设置！");
						}
					}
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}
	}
	
	/**
	 * Static, so it can be called without an instance; it replaces the shared bitmap that the
	 * REQUEST_CODE_CAMERA result forwards to PhotoPrettifyActivity.
	 */
	public static void setCameraBackBitmap(Bitmap bitmap){
		sourcePhotoBitmap = bitmap;
	}
	
	/**
	 * A successful camera result always leads on to PhotoPrettifyActivity with request code 3;
	 * only results from code 2 or 3 change the photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) { //照相机
				//跳转到照片修饰页面
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(BackgroundShowWayActivity.this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_SETTING_BACKGROUND_IMG);
				intent.putExtra("fromType", 1);
				startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
			}else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {//照片修饰页面
				//获取成功还是失败，失败重新拍照
				int status = data.getIntExtra("status", 0);
				if(status==1){
					photoLocationPath = "";
					sourcePhotoBitmap = null;
					//启动照相机
					Intent camera = new Intent(BackgroundShowWayActivity.this, CameraActivity.class);
					camera.putExtra("FROM_CODE", CameraActivity.FROM_BACKGROUND_IMG);
					startActivityForResult(camera, REQUEST_CODE_CAMERA);
				}else{
					// chosePicClick runs while the photo slot is in view, so the new photo is
					// marked as picked.
					chosePicClick();
					photoLocationPath = data.getStringExtra("imagePath");
					sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
					phontoTxt.setVisibility(View.VISIBLE);
					photoImg.setVisibility(View.VISIBLE);
					photoImg.setImageBitmap(sourcePhotoBitmap);
				}
			}
		}else{
			// Only a cancelled edit of a fresh camera shot (code 3) discards the photo; cancelling
			// code 1 or 2 leaves the current state as it is.
			if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {//照片修饰页面取消修饰时，清空已拍的照片
				photoLocationPath = "";
				sourcePhotoBitmap = null;
				phontoTxt.setVisibility(View.GONE);
				choseFlag.setVisibility(View.GONE);
				photoImg.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The shared bitmap is recycled here because it is static and would otherwise stay alive after
	 * this screen; isRecycled prevents a second recycle. Any exception is logged and not rethrown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (sourcePhotoBitmap != null && !sourcePhotoBitmap.isRecycled()) {
				sourcePhotoBitmap.recycle();
			}
			sourcePhotoBitmap = null;
			photoLocationPath = null;
			clearImageViewDrawable(picImg);
			clearImageViewDrawable(photoImg);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * The back key goes through the same save check as the title back buttons and is consumed;
	 * other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean flag = false;
		switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	back();
            	flag = true;
                break;
		}
		return flag; 
	}
	
	/**
	 * The PendingIntent and alarm must exist before the process is killed, since the alarm is what
	 * starts StartUpActivity2 again about 500 ms later. FLAG_IMMUTABLE is required for
	 * PendingIntents on newer Android releases.
	 */
	@Override
	protected void restartApp(){
		Intent intent = new Intent(BackgroundShowWayActivity.this, StartUpActivity2.class);
		PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		baseApplication.exitApp();
		// 退出程序
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent); // 500毫秒后重启  
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	 /**
	 * 显示重启应用提示框
	 */
	 protected void showExitDialog() {
		// Shown only after a successful save: restart applies the new background at once, while
		// the other choice just closes this screen.
		mAlertDialog = new MessageDialog(this, "提示", "设置已经修改成功,\n该设置需要重启应用方可生效。", "立即重启", new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if(mAlertDialog != null){
					mAlertDialog.dismiss(); 
				}
				restartApp();
			}
		}, "暂不重启", new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if(mAlertDialog != null){
					mAlertDialog.dismiss(); 
				}
				finish();
			}
		});
		mAlertDialog.show();
	}
	/**
	 * 显示是否保存设置提示框
	 */
	protected void showFinishDialog() {
		// Confirm runs saveChange, which can return early when the own photo is missing and so
		// leave the screen open; cancel closes without saving.
		mFinishAlertDialog = new MessageDialog(this, "提示", "是否保存设置?", "确定", new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if(mFinishAlertDialog != null){
					mFinishAlertDialog.dismiss(); 
				}
				saveChange();
			}
		}, "取消", new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if(mFinishAlertDialog != null){
					mFinishAlertDialog.dismiss(); 
				}
				finish();
			}
		});
		mFinishAlertDialog.show();
	}
}
