/*
 * Runs a full-screen capture screen: it shows a camera preview on a SurfaceView, lets the user
 * take a photo or pick one from an image chooser, shrinks and rotates the result into a Bitmap,
 * and hands it to the screen that opened it. The int read from FROM_KEY (fromCode) picks the
 * default lens, a few layout changes, the exit animation, and which static setter in showPhoto
 * receives the bitmap before the activity finishes. Control runs from onCreate through
 * findViewById and a camera-permission check to setListener and init, which registers a surface
 * callback listener holding this activity. initCamera() scans the hardware and picks a lens, and
 * initCamera(int) opens, configures and starts the preview. The fields camera, cameraFacing,
 * contentH, imgShowH and optBarH carry state from preview setup into pictureTaken, and the catch
 * blocks there and in choosePhotoBack2 reopen the camera so the user returns to a live preview.
 */
package com.bravavex.app.ui.photo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.community.CommunityTopicPostDetailHelp;
import com.bravavex.app.ui.community.CommunityTopicPostEditActivity;
import com.bravavex.app.ui.feedback.FeedbackActivity;
import com.bravavex.app.ui.feedback.MyFeedbackDetailActivity;
import com.bravavex.app.ui.login.RegisterActivity2;
import com.bravavex.app.ui.naming.NamingActivity;
import com.bravavex.app.ui.realtime.OpenRealTimeRoomActivity;
import com.bravavex.app.ui.release.ReleaseHelpActivity;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.ui.report.bus.ReportBusArriveStationNewsHelp;
import com.bravavex.app.ui.report.bus.ReportBusCrowdLevelHelp;
import com.bravavex.app.ui.report.bus.ReportBusRidingCommentHelp;
import com.bravavex.app.ui.report.bus.ReportBusRoadStatusHelp;
import com.bravavex.app.ui.report.bus.ReportBusRouteWrongHelp;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.discuss.ChatRoomHelp;
import com.bravavex.app.ui.routeset.discuss.EvaluateListHelp2;
import com.bravavex.app.ui.routeset.edit.RouteDetailEditActivity;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp2;
import com.bravavex.app.ui.routeset.help.RouteSetBusDetilButtomHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportArriveStationNewsHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportCrowdLevelHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportRidingCommentHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportRoadStatusHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportRouteWrongHelp;
import com.bravavex.app.ui.setup.AuthIDCardActivity;
import com.bravavex.app.ui.setup.BackgroundShowWayActivity;
import com.bravavex.app.ui.usermain.AboutPersonalActivity;
import com.bravavex.app.util.CameraUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍照窗口
 */
public class CameraActivity extends BaseActivity {
	private String TAG = "CameraActivity";
	
	/**
	 * Intent extra key read in onCreate; a missing extra falls back to FROM_POST_NEW. Codes with
	 * no branch in showPhoto, such as 0, 3 and 10, still finish the activity but set no result.
	 */
	public static final String FROM_KEY = "FROM_CODE";
	public static final int FROM_POST_NEW = 0;
	public static final int FROM_REG_HEADIMG = 1;	//注册或找回密码修改头像
	public static final int FROM_UPDATE_HEADIMG = 2;	//修改用户头像
	public static final int FROM_POST_FORRESULT = 3;
	public static final int FROM_TOPIC_POST_FORRESULT = 4;
	public static final int FROM_FEEDBACK_FORRESULT = 5;
	public static final int FROM_FEEDBACK_REPLY_FORRESULT = 6;
	public static final int FROM_REPORT_ROUTEWRONG_FORRESULT = 7;
	public static final int FROM_REPORT_ARRIVESTATION_FORRESULT = 8;
	public static final int FROM_REPORT_RIDINGCOMMENT_FORRESULT = 9;
	public static final int FROM_POST_RESULT = 10;							//发帖返回再次编辑
	public static final int FROM_REPORT_CROWLEVEL_FORRESULT = 12;
	public static final int FROM_REPORT_ROADSTATUS_FORRESULT = 13;
	
	/**
	 * The UPCAR codes 14 to 18 route the photo to the ReportBus* helpers, while codes 7, 8, 9, 12
	 * and 13 route it to the Report* helpers.
	 */
	public static final int FROM_REPORT_ROUTEWRONG_FORRESULT_UPCAR = 14;
	public static final int FROM_REPORT_ARRIVESTATION_FORRESULT_UPCAR = 15;
	public static final int FROM_REPORT_RIDINGCOMMENT_FORRESULT_UPCAR = 16;
	public static final int FROM_REPORT_CROWLEVEL_FORRESULT_UPCAR = 17;
	public static final int FROM_REPORT_ROADSTATUS_FORRESULT_UPCAR = 18;
	
	public static final int FROM_RELEASE_HELP = 19;			//发布求助
	public static final int FROM_AUTH_IDCARD = 20;			//身份验证时上传身份证正反图片
	public static final int FROM_CHAT_REPLY_FORRESULT = 21;	//聊天框直接返回 编辑
	public static final int FROM_ORDER_CHAT_REPLY_FORRESULT = 22;	//订单详情直接返回 编辑
	public static final int FROM_BUS_DETAIL_CHAT_ROOM = 23;	//乘网详情 发送聊天快照照片等
	public static final int FROM_TOPIC_POST_DETAIL_FORM_RESULT = 24;	//发帖后返回 编辑
	public static final int FROM_REPORT_BUS_DETAIL2= 25;	//乘网评论图片
	public static final int FROM_REPORT_BUS_DETAIL3= 26;	//乘网发帖图片
	public static final int FROM_BUS_DETAIL_TO_TOPIC_FOR_RESULT = 27;	//乘网详情 到论坛
	public static final int FROM_BACKGROUND_IMG = 28;	//背景图
	public static final int FROM_ROUTE_DETAIL_EDIT_IMG = 29;	//线路编辑背景图
	public static final int FROM_ROUTE_DETAIL_EDIT_BUS_IMG = 30;	//线路编辑车内背景图
	public static final int FROM_REAL_TIME_ROOM_IMG = 31;	//实时返回 编辑
	public static final int FROM_ORDER_QIANGDAN_FORRESULT = 32;	//带时间，线路，地点抢单
	public static final int FROM_ORDER_QIANGDAN2_FORRESULT = 33;	//带时间，线路，公交车抢单
	
	public static final int FROM_NAMING_LOGO_IMG = 34;	//取名首页 logo
	public static final int FROM_NAMING_START_IMG = 35;	//取名试用 开始取名背景
	public static final int FROM_NAMING_LOGO2_IMG = 36;	//取名结果页 logo
	
	/**
	 * URI scheme prefix for the application-details settings intent built in startAppSettings.
	 */
	private static final String PACKAGE_URL_SCHEME = "package:";
	/**
	 * Request code compared in onActivityResult; any other code, or a result other than RESULT_OK,
	 * only reopens the preview.
	 */
	private final int REQUEST_CODE_OPENIMAGE = 0;
	
	/**
	 * Holds a Camera.CameraInfo facing constant, or -1 until getDefaultCameraIndex or
	 * cameraFacingOnClick sets it; pictureTaken uses it to pick the rotation and mirroring.
	 */
	int cameraFacing = -1;					//摄像头类型
	/**
	 * Refreshed from Camera.getNumberOfCameras on every initCamera(); 0 stops camera setup, and
	 * fewer than 2 hides the lens-switch button.
	 */
	private int cameraCount=0;
	private RelativeLayout maskTopLayout;
	private RelativeLayout maskBottomLayout;
	private RelativeLayout cameraOptLayout;
	private ImageButton takePhotoBtn;
	private ImageView cameraFacingBtn;
	private RelativeLayout choosePhotoLayout;
	private RelativeLayout tagLayout;
	private RelativeLayout backLayout;
	private ImageButton exitBtn;
	private SurfaceView sView;
	private SurfaceHolder surfaceHolder;
	private AudioManager audioManager;
	/**
	 * Maps CAMERA_FACING_FRONT and CAMERA_FACING_BACK to the first hardware index with that
	 * facing, or -1 when there is none; filled by initCameraData.
	 */
	private Map<Integer,Integer> facingIndexMap = new HashMap<Integer,Integer>();
	
	/**
	 * Preview display size set by setSFViewRealityShowSize; imgShowH is the denominator of the
	 * crop ratio in pictureTaken.
	 */
	private int imgShowW = 0;
	private int imgShowH = 0;
	/**
	 * Height of the SurfaceView at first measurement; 0 means not yet measured, and once set it is
	 * kept across lens switches.
	 */
	private int contentH = 0;
	private int maskH;
	/**
	 * Height of the operation bar, subtracted from contentH in pictureTaken to get the uncovered
	 * preview height.
	 */
	private int optBarH; 
	
	/**
	 * SurfaceView size taken once, before the first resize, so later resizes start from the
	 * original layout and not the shrunk view.
	 */
	private float svW = 0;
	private float svH = 0;
	
	private int fromCode = FROM_POST_NEW;
	
	/** 仅供拍照时使用 */
	Camera camera;
	/**
	 * STREAM_SYSTEM volume saved in init, written back by openCloseMusic(true) in onDestroy after
	 * initCamera(int) has muted it.
	 */
	private int dfStreamVolume = 0;
	
	/**
	 * Reset to true on every initCamera() call.
	 */
	boolean canPhoto = true;

	/**
	 * Binds views. onCreate calls it only after reading fromCode, because the two grab-order codes
	 * 32 and 33 hide the tag layout and show the grab-order hint text.
	 */
	@Override
	protected void findViewById() {
		sView  = (SurfaceView) this.findViewById(R.id.activity_camera_sfv);
		maskTopLayout = (RelativeLayout) findViewById(R.id.activity_camera_mask_top_layout);
		maskBottomLayout = (RelativeLayout) findViewById(R.id.activity_camera_mask_bottom_layout);
		cameraOptLayout = (RelativeLayout) findViewById(R.id.activity_camera_operation_layout);
		
		takePhotoBtn = (ImageButton) findViewById(R.id.activity_camera_take_photo_btn);
		choosePhotoLayout = (RelativeLayout) findViewById(R.id.activity_camera_choose_from_photo_layout);
		tagLayout = (RelativeLayout) findViewById(R.id.activity_camera_tag_layout);
		exitBtn = (ImageButton) findViewById(R.id.activity_camera_photo_exit_btn);
		backLayout = (RelativeLayout) findViewById(R.id.activity_camera_photo_exit_layout);
		cameraFacingBtn = (ImageView) findViewById(R.id.activity_camera_photo_facing_btn);
		
		if(fromCode == CameraActivity.FROM_ORDER_QIANGDAN_FORRESULT || fromCode == CameraActivity.FROM_ORDER_QIANGDAN2_FORRESULT){
			tagLayout.setVisibility(View.GONE);
			TextView tipsTv = (TextView) findViewById(R.id.activity_camera_show_take_qiangdan_photo_tv);
			tipsTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Attaches click listeners, each given this activity; it runs only once camera permission is
	 * granted, from onCreate or onRestart.
	 */
	@Override
	protected void setListener() {
		takePhotoBtn.setOnClickListener(new TakePhotoClickListener(this));
		choosePhotoLayout.setOnClickListener(new ChoosePhotoClickListener(this));
		backLayout.setOnClickListener(new BackClickListener(this));
		
		cameraFacingBtn.setOnClickListener(new CameraFacingClickListener(this));
	}

	@Override
	protected void init() {
		// Push-buffer type for the legacy android.hardware.Camera preview surface; the holder is
		// kept for setPreviewDisplay in initCamera(int).
		sView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder = sView.getHolder();
		
		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// Read here, before any initCamera(int) call mutes the stream, so onDestroy restores the
		// user's level rather than 0.
		dfStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);	//记录默认系统音量

		// Registered last, so camera setup is left to the surface callback listener.
		surfaceHolder.addCallback(new SurfaceHolderCallbackListener(this));
	}
	
	@Override
	protected void onActivityResult(int reqCode, int result, Intent data) {
		super.onActivityResult(reqCode, result, data);
		LogUtil.logError(TAG,"选择照片返回　reqCode:" + reqCode + " result:" + result);
		// Only a successful pick with REQUEST_CODE_OPENIMAGE is decoded; a cancelled pick goes
		// back to a fresh preview through initCamera, which first closes any open camera.
		if (reqCode == REQUEST_CODE_OPENIMAGE && result == RESULT_OK) {
			choosePhotoBack2(data);
		}else{
			initCamera();
		}
	}
	
	/**
	 * 选择照片
	 * @param data
	 */
	private void choosePhotoBack2(Intent data){
		// Tries the sources in order: no Intent goes back to the preview; no Uri reads a Bitmap
		// from the "data" extra; a Uri the resolver cannot query is decoded from a stream;
		// otherwise the "_data" path and "orientation" columns of the first row are used. Each
		// source that ends with a null bitmap calls initCamera, so the user never gets a blank
		// screen.
		try {
			this.printMemoryInfo(TAG);
			System.gc();
			Cursor cursor;
			if(data == null){
				initCamera();
			}else{
				Uri uri = data.getData();
				if (uri == null) {// uri为空时从Extras中获取图片
					Bitmap bitmap = this.getBitmap4ExtrasParcelable(data);
					if (bitmap != null) {
						this.showPhoto(bitmap);
					}else
						initCamera();
				}else{
					cursor = getContentResolver().query(uri, null, null, null,null);
					if (cursor == null) {// 查询不到时直接通过ContentResolver读取图片
						Bitmap bitmap = this.getBitmap4ContentResolver(uri);
						if (bitmap != null) {
							this.showPhoto(bitmap);
						}else
							initCamera();
					}else{
						// Only the first row is read, and the cursor is closed before decoding so
						// it is not held while the large bitmap is allocated.
						cursor.moveToFirst();
						String path = cursor.getString(cursor.getColumnIndex("_data"));
						String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
						cursor.close();
						
						if(StringUtils.isBlank(path)){
							initCamera();
						}else{
							BitmapFactory.Options option = new BitmapFactory.Options();
							// Two-pass decode: with inJustDecodeBounds set, the first decodeFile
							// fills only outWidth and outHeight without allocating pixels; the
							// sample size computed from them, with the limit 1638400, is applied
							// in the second, real decode.
							option.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, option);
							option.inSampleSize = CameraUtil.calculateInSampleSize(option,-1, 1638400);
							option.inJustDecodeBounds = false; 
							LogUtil.logErrorSimple(TAG,"option.inSampleSize = " + option.inSampleSize);
							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeFile(path, option);
							this.printMemoryInfo(TAG);
							if(bitmap != null){
								LogUtil.logErrorSimple(TAG,"根据Path读取资源图片    宽：" + bitmap.getWidth() + "      高：" + bitmap.getHeight());
								int angle = 0;
								// The orientation column holds degrees as text; blank means no
								// rotation, and a non-numeric value makes parseInt throw, which
								// the generic catch turns into a reopened preview.
								if (!StringUtils.isBlank(orientation)){
								    angle = Integer.parseInt(orientation);
								}
								
								if(angle != 0){
								    //下面的方法主要作用是把图片转一个角度，也可以放大缩小等
								    Matrix m = new Matrix();
								    
								    // For example, angle 90 on a 1000×750 bitmap yields 750×1000;
								    // filtering is on because the rotation resamples pixels.
								    m.setRotate(angle);
								    bitmap = Bitmap.createBitmap(bitmap, 0, 0, 
								    		bitmap.getWidth(), bitmap.getHeight(), m, true);
								    if(bitmap != null){
								    	LogUtil.logErrorSimple(TAG,"旋转angle度    宽：" + bitmap.getWidth() + "      高：" + bitmap.getHeight());
								    }
								}
								
								this.printMemoryInfo(TAG);
								if(bitmap == null)
									initCamera();
								else{
									showPhoto(bitmap);
								}
							}
							else
								initCamera();
						}
					}
				}
			}
			
		} catch (Exception e) {
			// Any exception on these paths, including a failed parse or query, is logged and the
			// camera is closed and reopened so the preview comes back.
			LogUtil.logError(TAG, "从相册加载图片", e);
			this.closeCamera();
			this.initCamera();
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; the
			// application is asked to release memory before the camera is reopened.
			LogUtil.logError(TAG, "选择照片内存溢出", e);
			this.printMemoryInfo("选择照片异常后");
			baseApplication.releaseMemory();
			this.printMemoryInfo("选择照片清理后");
			
			this.closeCamera();
			this.initCamera();
			
			System.gc();
		}
	}
	
	/**
	 * Same two-pass decode as the path branch, but through ContentResolver streams. The stream is
	 * opened twice because the bounds pass consumes the first one. No orientation correction is
	 * applied here. It returns null on any failure, and choosePhotoBack2 then falls back to
	 * initCamera.
	 */
	private Bitmap getBitmap4ContentResolver(Uri uri){
		ContentResolver cr = this.getContentResolver();
		Bitmap bitmap = null;
	    try {
	    	BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(cr.openInputStream(uri), null, option);
			option.inSampleSize = CameraUtil.calculateInSampleSize(option,-1, 1638400);
			option.inJustDecodeBounds = false; 
			LogUtil.logErrorSimple(TAG,"option.inSampleSize = " + option.inSampleSize);
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, option);
			if(bitmap != null){
				LogUtil.logErrorSimple(TAG,"getBitmap4ContentResolver    宽：" + bitmap.getWidth() + "      高：" + bitmap.getHeight());
			}
	    	
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}catch (OutOfMemoryError e) {
			LogUtil.logError(TAG, "", e);
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
			bitmap = null;
			System.gc();
		}
		return bitmap;
	}
	
	/**
	 * Reads a Bitmap stored under the "data" extra and scales it with CameraUtil.scaleBitmap to
	 * the size limit that CameraUtil.getMaxSizeForType gives for fromCode. It returns null when
	 * there is no Intent, no extras or no "data" entry, or when decoding or scaling fails.
	 */
	private Bitmap getBitmap4ExtrasParcelable(Intent data){
		Bitmap bitmap = null;
		if(data!=null){
			try {
				Bundle exras = data.getExtras();
				if(exras!=null){
					// If "data" holds another Parcelable type, the cast throws before bitmap is
					// assigned, so the catch below leaves the result null.
					bitmap = (Bitmap)exras.getParcelable("data");
					if(bitmap == null){
						return bitmap;
					}
					LogUtil.logErrorSimple(TAG,"getBitmap4ExtrasParcelable    宽：" + bitmap.getWidth() + "      高：" + bitmap.getHeight());
					bitmap = CameraUtil.scaleBitmap(bitmap,CameraUtil.getMaxSizeForType(fromCode));
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}catch (OutOfMemoryError e) {
				LogUtil.logError(TAG, "", e);
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
				bitmap = null;
				System.gc();
			}
		}
		return bitmap;
	}
	
	/**
	 * 退出
	 */
	final void exit(){
		// Releases the camera before finishing; RESULT_CANCELED tells the caller no photo was
		// produced.
		this.closeCamera();
		
		this.setResult(RESULT_CANCELED);
		finish();
		// The two bus-detail codes use a slide-out animation, the same pair as in showPhoto;
		// overridePendingTransition takes effect only when called right after finish.
		if(fromCode == CameraActivity.FROM_BUS_DETAIL_CHAT_ROOM ||
				fromCode == CameraActivity.FROM_BUS_DETAIL_TO_TOPIC_FOR_RESULT){
			this.overridePendingTransition(R.anim.push_out_from_bottom, R.anim.push_out_scale_close);
		}
		System.gc();
	}
	
	/**
	 * 关闭摄像头资源
	 */
	final void closeCamera(){
		// The camera is nulled after release, so repeated calls do nothing. stopPreview comes
		// before release, and exceptions are logged and swallowed so callers can go on to reopen
		// the camera.
		try {
			if(camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 开关拍照声音
	 * @param isOpen
	 */
	@SuppressLint("NewApi")
	private void openCloseMusic(boolean isOpen){
		// false sets STREAM_SYSTEM to 0 with FLAG_REMOVE_SOUND_AND_VIBRATE, and true restores
		// dfStreamVolume. If init never ran (permission denied), audioManager is null and the
		// resulting exception is caught and logged here.
		try {
			if(isOpen)
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, dfStreamVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
			else
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	
	
	@SuppressLint("InlinedApi")
	final void cameraFacingOnClick() {
		try {
			// Toggles the lens; from the initial -1 it goes to FRONT. When the new lens is absent,
			// getCameraIndex yields -1 and initCamera(int) only closes the current camera, while
			// cameraFacing has already flipped.
			if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
			}else{
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
			}
			
			int cameraIndex = getCameraIndex(cameraFacing);
			
			this.initCamera(cameraIndex);
		} catch (Exception e) {
			this.closeCamera();
			LogUtil.logError(TAG,"", e);
		}
	}
	
	
	/**
	 * 拍照
	 * @param camera
	 */
	final void takePicture(Camera camera){
		// Passes shutter, raw and JPEG callback objects, each holding this activity; a null camera
		// (closed or failed to open) makes the call a no-op.
		if(camera != null) {
			camera.takePicture(new ShutterCallbackListener(this), new RawPictureCallbackListener(this), new JpegPictureCallbackListener(this));
		}
	}
	
	/**
	 * 拍照完成后，返回图像
	 * @param data
	 */
	final void pictureTaken(byte[] data, Camera camera) {
		// Decodes the JPEG bytes with the same two-pass sampling as the gallery paths, crops to
		// the part of the preview not covered by the operation bar, and rotates to portrait before
		// handing off to showPhoto. A null bitmap from the second decode throws in createBitmap
		// and lands in the catch.
		try {
			//清理一下，提高内存
			System.gc();
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			
			BitmapFactory.decodeByteArray(data, 0, data.length, option);
			LogUtil.logErrorSimple(TAG,"获取原照片大小    宽：" + option.outWidth + "      高：" + option.outHeight);
			
			option.inSampleSize = CameraUtil.calculateInSampleSize(option,-1, 1638400);	//计算默认inSampleSize
			option.inJustDecodeBounds = false; 
			
			LogUtil.logErrorSimple(TAG, "option.inSampleSize = " + option.inSampleSize);
			
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
			
			if(bitmap != null){
				LogUtil.logErrorSimple(TAG,"获取缩放照片大小    宽：" + bitmap.getWidth() + "      高：" + bitmap.getHeight());
			}
			
			//计算相对高度比例
			float scaleSH = Math.min(1f, ((float)(contentH - optBarH))/imgShowH);
			// scaleSH = min(1, (contentH - optBarH) / imgShowH). For example, contentH 1800,
			// optBarH 400 and imgShowH 1920 give 1400/1920 ≈ 0.729; a preview shorter than the
			// uncovered area gives a ratio above 1, capped to 1, so nothing is cropped.
			LogUtil.logErrorSimple(TAG,"根据显示区域进行剪截    hScale = " + scaleSH);
			
			// 设置图片参数
			Matrix matrix = new Matrix();  
			
			// The back lens is rotated 90°, matching the fixed 90° display orientation set on the
			// preview; the front lens is rotated -90° and then flipped horizontally by
			// postScale(-1, 1). When cameraFacing matches neither, the matrix stays identity.
			if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				matrix.postRotate(-90);
				matrix.postScale(-1, 1);
			}else if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				matrix.postRotate(90);
			}
			
			// The crop is taken along the bitmap's width because the sensor image is landscape and
			// its width becomes the displayed height after rotation. For example, a 1600×1200
			// bitmap with scaleSH 0.729 keeps x from 0 to 1166 (truncated from 1166.4), then
			// rotates to 1200×1166. A ratio of 0 or less gives width 0, and createBitmap throws
			// into the catch.
			bitmap = Bitmap.createBitmap(bitmap,0, 0, (int) (scaleSH * bitmap.getWidth()), bitmap.getHeight(), matrix, true);
			
			if(bitmap != null){
				LogUtil.logErrorSimple(TAG,"根据显示区域进行剪截    宽：" + bitmap.getWidth() + "      高：" + bitmap.getHeight());
			}
			this.showPhoto(bitmap);
		} catch (Exception e) {
			// After takePicture the legacy camera has stopped its preview, so each failure closes
			// and reopens the camera to let the user shoot again.
			LogUtil.logError(TAG, "照相处理", e);
			this.closeCamera();
			this.initCamera();
		} catch (OutOfMemoryError e) {
			LogUtil.logError(TAG, "照相内存溢出", e);
			this.printMemoryInfo("照相异常后");
			baseApplication.releaseMemory();
			this.printMemoryInfo("清理后");
			
			this.closeCamera();
			this.initCamera();
		}
	}
	
	private void printMemoryInfo(String tag){
		// Logs max, total and free heap in whole megabytes; integer division rounds down.
		LogUtil.logErrorSimple(tag,tag + "  最大可用内存=" +(int) Runtime.getRuntime().maxMemory()/1024/1024 +
				"M,已获得内存=" +(long) ((int) Runtime.getRuntime().totalMemory()/1024/1024)+
				"M,未使用内存=" + (long) ((int) Runtime.getRuntime().freeMemory()/1024/1024) + "M");
	}
	
	private void setCameraFacingStyle(){
		// Devices with fewer than two cameras get no switch button, so cameraFacingOnClick cannot
		// be reached there.
		if(cameraCount < 2) {
    		cameraFacingBtn.setVisibility(View.GONE);
    	}else{
    		cameraFacingBtn.setVisibility(View.VISIBLE);
    		if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
    			cameraFacingBtn.setImageResource(R.drawable.photo_back_camera_style);
    		}else{
    			cameraFacingBtn.setImageResource(R.drawable.photo_back_camera_style);
    		}
    	}
	}
	
	private int getCameraIndex(int cameraFacing) {
		// A missing key (maps not filled, or zero cameras) and a stored -1 both return -1, which
		// initCamera(int) treats as "do not open".
		Integer cameraIndex = facingIndexMap.get(cameraFacing);
		
		return (cameraIndex == null || cameraIndex == -1) ? -1 : cameraIndex;
	}
	
	// 在启动时调用，用于判断调用哪个摄像头
	@SuppressLint({"InlinedApi", "NewApi"})
	private int getDefaultCameraIndex() {
		
		// Head-image codes 1 and 2 prefer the front lens and fall back to the back one; every
		// other code prefers the back and falls back to the front. It also sets cameraFacing to
		// the chosen lens, which pictureTaken and cameraFacingOnClick rely on, and returns -1 when
		// neither lens is mapped.
		if(cameraCount == 0) {
			return -1;
		}
		
		int cameraIndex = -1;
		
		if(fromCode == FROM_REG_HEADIMG || fromCode == FROM_UPDATE_HEADIMG) {
			Integer cameraIndexObj = facingIndexMap.get(Camera.CameraInfo.CAMERA_FACING_FRONT);
			
			if(cameraIndexObj != null && cameraIndexObj != -1) {
				cameraIndex = cameraIndexObj;
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
			}else{
				cameraIndexObj = facingIndexMap.get(Camera.CameraInfo.CAMERA_FACING_BACK);
				
				if(cameraIndexObj != null && cameraIndexObj != -1) {
					cameraIndex = cameraIndexObj;
					cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
				}
			}
		}else{
			Integer cameraIndexObj = facingIndexMap.get(Camera.CameraInfo.CAMERA_FACING_BACK);
			
			if(cameraIndexObj != null && cameraIndexObj != -1) {
				cameraIndex = cameraIndexObj;
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
			}else{
				cameraIndexObj = facingIndexMap.get(Camera.CameraInfo.CAMERA_FACING_FRONT);
				
				if(cameraIndexObj != null && cameraIndexObj != -1) {
					cameraIndex = cameraIndexObj;
					cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
				}
			}
		}
		
		return cameraIndex;
	}
	
	/** 
	 * 按预览尺寸调整SurfaceView的显示大小
	 * **/
	private void setSFViewRealityShowSize(Camera.Size previewSize){
		// Preview sizes come in landscape while the display is rotated 90°, so picW/picH times the
		// view width gives the portrait height. For example, a 1280×720 preview on a 1080-wide
		// view gives imgShowW 1080 and imgShowH 1280/720×1080 = 1920.
		float picW = previewSize.width;
		float picH = previewSize.height;
		
		//首次记录SurfaceView的尺寸
		if(contentH == 0){
			// Taken only while contentH is 0, before the first resize below changes the view. If
			// the view has not been laid out yet, both values are 0 and the next call measures
			// again.
			svW = sView.getWidth();
			svH = sView.getHeight();
			contentH = (int)(svH);
		}
		
		imgShowW = (int)(svW);
		imgShowH = (int)((picW/picH) * (float)(imgShowW));
		
		sView.setLayoutParams(new RelativeLayout.LayoutParams(imgShowW,imgShowH));
		
		// Read again on each setup so pictureTaken uses the current bar height in its crop.
		optBarH = cameraOptLayout.getHeight();
	}
	
	// 初始化摄像头ID
	@SuppressLint("NewApi")
	private void initCameraData() {
		// Rescanned on every initCamera(). With no cameras it returns early and leaves the map as
		// it was, which is empty on the first run.
		cameraCount = Camera.getNumberOfCameras();
		
		if(cameraCount == 0) {
			return;
		}
		
		facingIndexMap.put(Camera.CameraInfo.CAMERA_FACING_FRONT, findFrontCameraIndex());
		facingIndexMap.put(Camera.CameraInfo.CAMERA_FACING_BACK, findBackCameraIndex());
	}
	
	// 查找前置摄像头
	@SuppressLint("NewApi")
	private int findFrontCameraIndex() {
		// Scans indices in ascending order and returns the first front-facing one, or -1.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		
		int cameraCount = Camera.getNumberOfCameras();
		
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return camIdx;
			}
		}
		
		return -1;
	}
	
	// 查找后置摄像头
	@SuppressLint("NewApi")
	private int findBackCameraIndex() {
		// Same scan as findFrontCameraIndex, for the back-facing lens.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		
		int cameraCount = Camera.getNumberOfCameras();
		
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return camIdx;
			}
		}
		
		return -1;
	}

	/**
	 * 初始化拍照摄像头
	 */
	final void initCamera(){
		// Entry point for first setup and for every recovery path: it resets canPhoto, rescans the
		// hardware and opens the lens chosen for fromCode. With zero cameras it returns and leaves
		// no preview.
		try {
			canPhoto = true;
			
			this.initCameraData();
			
			if(cameraCount == 0) {
				return;
			}
			
			this.initCamera(this.getDefaultCameraIndex());
		} catch (Exception e) {
			LogUtil.logError(TAG, "初始化照相", e);
		}
	}
	
	@SuppressLint("NewApi")
	private void initCamera(int cameraIndex) {
		try {
			// The current camera is closed first, because opening an index that is still held
			// fails. The steps then run in order: mute, open, set parameters, fix orientation,
			// resize the view to the chosen preview size, bind the surface and start the preview.
			// Any failure, such as setPreviewDisplay throwing, is only logged.
			this.closeCamera();
			
			if(cameraIndex == -1 || cameraCount == 0) {
				return;
			}
			
			this.setCameraFacingStyle();
			
			//设置默认为静音
			this.openCloseMusic(false);
			
			camera = Camera.open(cameraIndex);
			
			if (camera != null) {
				CameraUtil.logCameraSizes(this,camera);
				
				this.setCameraParams();
				
				// Fixed 90° rotation rather than a value computed from CameraInfo; pictureTaken
				// applies the matching ±90° to the captured bitmap.
				camera.setDisplayOrientation(90);
				
				this.setSFViewRealityShowSize(camera.getParameters().getPreviewSize());
				
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "初始化照相", e);
		}
	}
	
	// 设置采集的照片参数
	private void setCameraParams() {
		// The picture size comes from CameraUtil.findMatchingPictureSize for the current preview
		// size, and JPEG quality is set to 90. Values the camera rejects make setParameters throw,
		// and initCamera(int) catches it.
		Camera.Parameters cParams = camera.getParameters();
		
		// 设置采集照片和预览的比例一致
		Camera.Size pictureSize = CameraUtil.findMatchingPictureSize(camera, cParams.getPreviewSize());
		cParams.setPictureSize(pictureSize.width, pictureSize.height);
		cParams.setPictureFormat(ImageFormat.JPEG);
		cParams.setJpegQuality(90);
		
		camera.setParameters(cParams);
	}
	
	// 自动对焦
	Camera.AutoFocusCallback mAutoFocusCallBack = new AutoFocusListener(this);
	
	//摄像头权限提示对话框
    MessageDialog mAlertDialog;

    // 启动应用的设置 - 立刻设置
    final void startAppSettings() {
        // Opens the system application-details page for this package, built as "package:" plus the
        // package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
   
    /**
     * Read in onRestart: when true and camera permission is now granted, the flag is cleared and
     * listeners and init run then.
     */
    boolean photoPermissionDialog = false;
    
    // 显示缺少照相权限的提示对话框
    private void startPermissionsDialog(){
    	// The positive and negative button listeners each get this activity.
    	PositiveButtonListener positiveButtonListener = new PositiveButtonListener(this);
		NegativeButtonListener negativeButtonListener = new NegativeButtonListener(this);
        mAlertDialog = new MessageDialog(this, "提示",
        		"当前应用缺少 照相 权限，请点击 “设置”-“权限”-打开所需权限。",
        		"去设置", positiveButtonListener, "取消", negativeButtonListener);
        mAlertDialog.show();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen flags are set before setContentView.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.aty_camera);
		
		//获取来源标识fromCode
		fromCode = getIntent().getIntExtra(FROM_KEY, FROM_POST_NEW);
		// Must follow the fromCode read, since findViewById branches on it.
		this.findViewById();
		
		//如果没有固定权限走向应用设置界面请求权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Without camera permission, setListener and init are skipped, so no surface callback
			// is registered and no camera is opened; only the dialog appears.
			this.startPermissionsDialog();
			return;
		} else {
			this.setListener();
			init();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Runs even when init never ran, so the camera is released and the volume restored on
		// every path out of the screen.
		this.closeCamera();
		
		//恢复默认摄像声音
		this.openCloseMusic(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Back goes through exit, which closes the camera and finishes with RESULT_CANCELED;
		// super.onKeyDown has already run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exit();
		}
		return false;
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		if(photoPermissionDialog){
			//查看是否开启摄像头权限
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
				photoPermissionDialog = false;
				
				this.setListener();
				this.init();
			}
		}
	}
	
	/**
	 * 将图片放入pop对应的显示类中，返回主界面。
	 * @param bitmap
	 */
	private void showPhoto(Bitmap bitmap) {//拍照完成，返回
		// The bitmap is handed over through a static setter on the destination class, not in the
		// result Intent, and RESULT_OK is set without data. Codes without a branch set no result,
		// so the caller sees the default RESULT_CANCELED.
		if(bitmap != null){
			LogUtil.logErrorSimple(TAG,"最终图片    宽：" + bitmap.getWidth() + "      高：" + bitmap.getHeight());
		}
		LogUtil.logErrorSimple(TAG,"<<<<<<<<<<<<<<<<<<<<<<<<<　showPhoto");
		
		try {
			if(fromCode == FROM_REG_HEADIMG){						//注册或找回密码修改头像
				RegisterActivity2.setCameraBackBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_UPDATE_HEADIMG){				//修改用户头像
				AboutPersonalActivity.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_TOPIC_POST_FORRESULT){	//论坛
				CommunityTopicPostEditActivity.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_FEEDBACK_FORRESULT){
				FeedbackActivity.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_FEEDBACK_REPLY_FORRESULT){
				MyFeedbackDetailActivity.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_ROUTEWRONG_FORRESULT){	//乘网
				ReportRouteWrongHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_ARRIVESTATION_FORRESULT){
				ReportArriveStationNewsHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_RIDINGCOMMENT_FORRESULT){
				ReportRidingCommentHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_BUS_DETAIL2){
				EvaluateListHelp2.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_BUS_DETAIL3){
				RouteSetBusDetailActivity1.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_CROWLEVEL_FORRESULT){	//公交车内
				ReportCrowdLevelHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_ROADSTATUS_FORRESULT){
				ReportRoadStatusHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_ROUTEWRONG_FORRESULT_UPCAR){
				ReportBusRouteWrongHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_ARRIVESTATION_FORRESULT_UPCAR){
				ReportBusArriveStationNewsHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_RIDINGCOMMENT_FORRESULT_UPCAR){
				ReportBusRidingCommentHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_CROWLEVEL_FORRESULT_UPCAR){
				ReportBusCrowdLevelHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REPORT_ROADSTATUS_FORRESULT_UPCAR){
				ReportBusRoadStatusHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_RELEASE_HELP){				//发布求助
				ReleaseHelpActivity.setCameraBackBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_AUTH_IDCARD){					//认证页面
				AuthIDCardActivity.setCameraBackBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_CHAT_REPLY_FORRESULT){		//聊天框直接返回
				ChatMsgActivity.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_ORDER_CHAT_REPLY_FORRESULT){	//订单详情直接返回
				ReleaseOrderDetailActivity.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_BUS_DETAIL_CHAT_ROOM){		//乘网详情 发送聊天快照照片等
				ChatRoomHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_TOPIC_POST_DETAIL_FORM_RESULT){	//首页论坛编辑照片(调用帖子详情) 点击行程     回显
				CommunityTopicPostDetailHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_BUS_DETAIL_TO_TOPIC_FOR_RESULT){	//乘网详情 到论坛
				RouteSetBusDetilButtomHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_BACKGROUND_IMG){				//背景图 修改
				BackgroundShowWayActivity.setCameraBackBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_ROUTE_DETAIL_EDIT_IMG){		//线路编辑背景修改
				RouteDetailEditActivity.setCameraBackBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_ROUTE_DETAIL_EDIT_BUS_IMG){	//线路编辑车内背景图
				RouteDetailEditActivity.setCameraBackBusBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_REAL_TIME_ROOM_IMG){			//实时发送聊天快照照片等
				OpenRealTimeRoomActivity.setCameraBackBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_ORDER_QIANGDAN_FORRESULT){	//带时间，线路，地点抢单
				ReleaseOrderQDHelp.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_ORDER_QIANGDAN2_FORRESULT){	//带时间，线路，公交车抢单
				ReleaseOrderQDHelp2.setSourcePhotoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_NAMING_LOGO_IMG){	//取名logo
				NamingActivity.setCameraBackLogoBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_NAMING_START_IMG){	//取名start背景
				NamingActivity.setCameraBackStartBitmap(bitmap);
				this.setResult(RESULT_OK);
			}else if(fromCode == FROM_NAMING_LOGO2_IMG){	//取名logo2 结果页
				NamingActivity.setCameraBackLogo2Bitmap(bitmap);
				this.setResult(RESULT_OK);
			}
			System.gc();
		} catch (Exception e) {
			LogUtil.logError(TAG, "拍照完成，返回", e);
		}
		// finish runs even when a setter threw; the camera itself is released in onDestroy.
		finish();
		if(fromCode == CameraActivity.FROM_BUS_DETAIL_CHAT_ROOM
				|| fromCode == CameraActivity.FROM_BUS_DETAIL_TO_TOPIC_FOR_RESULT){
			this.overridePendingTransition(R.anim.push_out_from_bottom, R.anim.push_out_scale_close);
		}
	}
	
	
}
