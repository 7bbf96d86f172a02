/*
 * Lets a user whose cached boarding record still exists attach a photo, write an explanation and a
 * coin amount, and open a real-time room from them. A tap on the photo area either previews the
 * current photo or starts CameraActivity, and that result is then passed through
 * PhotoPrettifyActivity, which returns tags, an image path and a status. The confirm tap checks
 * the inputs and runs OpenRoomTask in the background. That task uploads the image, saves its tags,
 * calls the real-time server and, on success, stores the room id in the cached record and finishes
 * with RESULT_OK. The photo bitmap is a static field shared with other screens, so it is cleared
 * on destroy.
 */
package com.bravavex.app.ui.realtime;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.server3.RealTimeServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

/**
 * One click handler serves the two back layouts, the photo layout and the confirm layout, all
 * registered in setListener.
 */
public class OpenRealTimeRoomActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "OpenRealTimeRoomActivity";
	/**
	 * Only a cancelled code 3 (prettify right after a new shot) discards the photo; cancelling
	 * code 1 or 2 keeps the current one.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_PRETTIFY = 2;
	private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;
	private RelativeLayout backLayout;
	private ImageService fileServer;
	private RealTimeServer realTimeServer;
	private LoadingDialog loadingDialog;

	// title
	private RelativeLayout backLayout2;

	private EditText explainEt, coinEt;
	ImageView photoImg;
	private RelativeLayout photoLayout;
	private RelativeLayout okLayout;

	// 相机拍照图片
	static Bitmap sourcePhotoBitmap;
	// 拍照位置路径
	String photoLocationPath;
	// 照片标记
	String photoTagsData;
	/**
	 * Loaded in init and reloaded in okOnClick just before the task starts; the task reads its ids
	 * and sequences and writes the new room id back into it.
	 */
	UserUpDownVO userUpInfo;

	/**
	 * Created once and reused; its content view and listeners are rebuilt on every preview.
	 */
	Dialog photoPreviewDialog;

	/**
	 * Created on first use; OpenRoomTask calls this from its background thread.
	 */
	final ImageService getFileServer() {
		if (fileServer == null) {
			fileServer = new ImageService(this);
		}
		return fileServer;
	}

	final RealTimeServer getRealTimeServer() {
		if (realTimeServer == null) {
			realTimeServer = new RealTimeServer(this);
		}
		return realTimeServer;
	}

	/**
	 * A photo needs both a non-blank path and a bitmap; the path is set only by a prettify result.
	 */
	private void okOnClick() {
		if (StringUtils.isBlank(photoLocationPath)
				|| sourcePhotoBitmap == null) {
			showCenterToast("请先拍张车上的图片");
		} else {
			// Re-read here because the boarding record may have been removed since init ran.
			userUpInfo = DataCacheUtil
					.getUserUpDown(baseApplication);
			if (userUpInfo == null) {
				showCenterToast("您已下车！");
				finish();
			} else {
				String explain = explainEt.getText().toString().trim();
				int coin;
				// The input is trimmed before parsing, so " 12 " gives 12, while an empty field or
				// "abc" throws and shows a toast without starting the task.
				try {
					coin = Integer.valueOf(coinEt.getText().toString()
							.trim());
				} catch (NumberFormatException e) {
					showCenterToast("请输入正确的金币数");
					return;
				}
				// The loading dialog stays up until onPostExecute hides it, whatever the outcome.
				showHindLoadingDialog(true);
				OpenRoomTask openRoomTask = new OpenRoomTask(
						OpenRealTimeRoomActivity.this, explain, coin);
				openRoomTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
	}

	/**
	 * An existing photo opens the preview dialog, and a new shot is taken only when there is no
	 * bitmap.
	 */
	private void photoOnClick() {
		if (sourcePhotoBitmap != null) {
			photoPreview();
		}else{
			Intent intent2 = new Intent(
				OpenRealTimeRoomActivity.this,
				CameraActivity.class);
			// The same FROM_CODE value is sent when a retake is requested in onActivityResult.
			intent2.putExtra("FROM_CODE", 31);
			startActivityForResult(intent2, REQUEST_CODE_CAMERA);
		}
	}
	
	private void photoPreview() {
	    // Translucent status is applied here only when the dialog is first built, not on later
	    // previews.
	    if (photoPreviewDialog == null) {
            photoPreviewDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
            
            if(DataCacheUtil.getTitleStyle(this) > 1){
                DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
            }
        }
        
        // Setting the content view again replaces the views, so each lookup and listener below
        // must be redone on every call.
        photoPreviewDialog.setContentView(R.layout.photo_preview_layout);
        ImageView iv = (ImageView) photoPreviewDialog
                .findViewById(R.id.imageView);
        TextView usePicBtn = (TextView) photoPreviewDialog
                .findViewById(R.id.use_picture);
        TextView cancleBtn = (TextView) photoPreviewDialog
                .findViewById(R.id.cancle);
        TextView pghBtn = (TextView) photoPreviewDialog
                .findViewById(R.id.photograph_btn);
        TextView releasePicBtn = (TextView) photoPreviewDialog
                .findViewById(R.id.release_picture);
        
        View statusView = photoPreviewDialog.findViewById(R.id.statusView);
        View statusA = photoPreviewDialog.findViewById(R.id.statusA);
        
        // When a tint manager is present, the plain status view is swapped for the coloured one,
        // as in findViewById.
        if(tintManager!=null){
        	
        	statusView.setVisibility(View.GONE);
        	
        	statusA.setVisibility(View.VISIBLE);
        	
        	DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
        	
        	statusA.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			
			releasePicBtn.setBackgroundResource(DataCacheUtil.getIconResA(this));
			pghBtn.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
        
        // A text show type of 1 selects the small size for all four buttons, and any other value
        // selects the normal size.
        if(DataCacheUtil.getTxtShowType(this) == 1){
            StringUtils.setTextSizeFromDimen(getResources(), usePicBtn, R.dimen.setting_small_text_size);
            StringUtils.setTextSizeFromDimen(getResources(), pghBtn, R.dimen.setting_small_text_size);
            StringUtils.setTextSizeFromDimen(getResources(), cancleBtn, R.dimen.setting_small_text_size);
            StringUtils.setTextSizeFromDimen(getResources(), releasePicBtn, R.dimen.setting_small_text_size);
        }else{
            StringUtils.setTextSizeFromDimen(getResources(), usePicBtn, R.dimen.setting_text_size);
            StringUtils.setTextSizeFromDimen(getResources(), pghBtn, R.dimen.setting_text_size);
            StringUtils.setTextSizeFromDimen(getResources(), cancleBtn, R.dimen.setting_text_size);
            StringUtils.setTextSizeFromDimen(getResources(), releasePicBtn, R.dimen.setting_text_size);
        }
        
        iv.setImageBitmap(sourcePhotoBitmap);
        photoPreviewDialog.show();

        // 点击图片关闭该画面
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photoPreviewDialog.dismiss();
            }
        });

        // The use button and the photograph button do the same thing: they hand the bitmap and its
        // tags to the prettify screen under REQUEST_CODE_PRETTIFY.
        usePicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(OpenRealTimeRoomActivity.this,
                        PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", 2);
                intent.putExtra("FROM_TAGS", photoTagsData);
                startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
                photoPreviewDialog.dismiss();
            }
        });

        pghBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(OpenRealTimeRoomActivity.this,
                        PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", 2);
                intent.putExtra("FROM_TAGS", photoTagsData);
                startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
                photoPreviewDialog.dismiss();
            }
        });

        // The release button and the cancel button both clear the bitmap, path and tags, so
        // okOnClick rejects the form and the next photo tap opens the camera.
        releasePicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sourcePhotoBitmap = null;
                photoLocationPath = "";
                photoTagsData = "";
                photoImg.setImageBitmap(sourcePhotoBitmap);
                photoPreviewDialog.dismiss();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourcePhotoBitmap = null;
                photoLocationPath = "";
                photoTagsData = "";
                photoImg.setImageBitmap(sourcePhotoBitmap);
                photoPreviewDialog.dismiss();
            }
        });
	}

	/**
	 * Lets other screens hand over the captured bitmap, which the camera branch of
	 * onActivityResult passes on to the prettify screen.
	 */
	public static void setCameraBackBitmap(Bitmap bitmap) {
		sourcePhotoBitmap = bitmap;
	}

	/**
	 * Keeps its own activity reference but, as an inner class, also reads the activity's static
	 * bitmap and tags directly from the background thread.
	 */
	class OpenRoomTask extends AsyncTask<Void, Integer, ResultVO<String>> {

		private String explain;

		private int coin;

		private String imageId;

		private final OpenRealTimeRoomActivity activity;

		public OpenRoomTask(OpenRealTimeRoomActivity activity, String explain,
				int coin) {
			this.activity = activity;
			this.explain = explain;
			this.coin = coin;
		}

		@Override
		protected ResultVO<String> doInBackground(Void... params) {
			// Stays null when the bitmap is missing, the upload fails or an exception is thrown,
			// and onPostExecute reports each of these as a failure.
			ResultVO<String> resultVo = null;
			try {
				if (sourcePhotoBitmap == null) {
					return resultVo;
				}
				// One random key names the uploaded image, its tags and the room, and it is
				// returned in the result intent.
				imageId = FileUtil.createRandomKey();
				boolean uploadFlag = this.activity.getFileServer()
						.uploadImage(
								activity.baseApplication.getCurrentUser().getUserId(),
								imageId, sourcePhotoBitmap,
								ResourceType.IMAGE_TALK, null);
				if (!uploadFlag) {
					return resultVo;
				}

				// 保存图片标签，及照片地理位置
				if (!StringUtils.isBlank(photoTagsData)) {
					Long currCityCode = null;
					if (activity.baseApplication.currentCity != null) {
						currCityCode = activity.baseApplication.currentCity.getCode();
					}
					this.activity
							.getFileServer()
							.saveTags(
									activity.baseApplication.getCurrentUser().getUserId(),
									imageId, photoTagsData, currCityCode);
				}

				// 开启直播间服务器调用
				String userId = activity.baseApplication.getCurrentUser().getUserId();

				Integer userType = activity.baseApplication.getCurrentUser()
						.getUserType();
				// userUpInfo is non-null here because okOnClick starts the task only after
				// checking it.
				String userUpId = activity.userUpInfo.getId();
				Integer upStationSeq = activity.userUpInfo.getUpStationSeq();
				Integer dfDownStationSeq = activity.userUpInfo
						.getDfDownStationSeq();
				Long lineCode = activity.userUpInfo.getRouteCode();
				Integer goBackType = activity.userUpInfo.getGoBackType();

				// 位置参数与城市
				Long cityCode = null;
				Long currCityCode = null;
				String currAddress = "";
				double currLat = 0.00d;
				double currLng = 0.00d;

				if (activity.baseApplication.currentCity != null) {
					cityCode = activity.baseApplication.currentCity.getCode();
				}

				// 发布时的定位信息
				if (activity.baseApplication.currentLocation != null) {
					currCityCode = activity.baseApplication.currentLocation
							.getCurrCityCode();
					currAddress = activity.baseApplication.currentLocation.getCurrAddress();
					currLat = activity.baseApplication.currentLocation.getCurrLat();
					currLng = activity.baseApplication.currentLocation.getCurrLng();
				}

				String photographer = "";

				resultVo = this.activity.getRealTimeServer().openRealTime(
						userId, userType, imageId, coin, userUpId,
						upStationSeq, dfDownStationSeq, cityCode, lineCode,
						goBackType, explain, photographer, currCityCode,
						currAddress, currLat, currLng);
			} catch (Exception e) {
				// Any exception is logged and swallowed, and the task returns null unless
				// openRealTime has already assigned a result.
				LogUtil.logError(TAG, "", e);
			}
			return resultVo;
		}

		@Override
		protected void onPostExecute(ResultVO<String> resultVO) {
			super.onPostExecute(resultVO);
			activity.showHindLoadingDialog(false);
			// Success needs both the success flag and a non-blank room id; an empty id is treated
			// as a failure.
			if (resultVO != null && resultVO.isSuccess()) {
				String roomId = resultVO.getResult();
				if (StringUtils.isBlank(roomId)) {
					activity.showCenterToast("开启直播间失败");
				} else {

					activity.showCenterToast("开启直播间成功");

					Intent intent = new Intent();
					intent.putExtra("roomId", roomId);
					intent.putExtra("imageId", imageId);
					// The room id is written to the cached boarding record so that later reads of
					// it see the open room.
					activity.userUpInfo
							.setRealTimeRoomId(roomId);
					DataCacheUtil
							.saveUserUpDown(
									activity.baseApplication,
									activity.userUpInfo);
					// The caller receives roomId and imageId as extras.
					activity.setResult(RESULT_OK, intent);
					activity.finish();
				}
			} else {
				activity.showCenterToast("开启直播间失败");
			}
		}
	}

	/**
	 * Creates the dialog on first show; hiding before any show does nothing.
	 */
	final void showHindLoadingDialog(boolean isShow) {
		if (isShow) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, true);
			}
			loadingDialog.showDialog("正在开启...");
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismissWithMessage("");
			}
		}
	}

	@Override
	protected void findViewById() {
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout2 = (RelativeLayout) findViewById(R.id.back_layout2);
		explainEt = (EditText) findViewById(R.id.explain_et);
		coinEt = (EditText) findViewById(R.id.coin_et);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		photoImg = (ImageView) findViewById(R.id.photo_img);

		okLayout = (RelativeLayout) findViewById(R.id.ok_layout);

		View statusView = findViewById(R.id.statusView);
		View statusA = findViewById(R.id.statusA);
		
		// When a tint manager is present, the coloured status bar and the themed back icon replace
		// the default status view.
		if(tintManager!=null){
			
			statusView.setVisibility(View.GONE);
			
			statusA.setVisibility(View.VISIBLE);
			
			statusA.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
	}

	@Override
	protected void init() {
		// If there is no boarding record, the screen finishes at once, but onCreate still goes on
		// to setListener.
		userUpInfo = DataCacheUtil.getUserUpDown(baseApplication);
		if (userUpInfo == null) {
			showCenterToast("您已下车！");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancel returns early in every case; only a cancelled prettify after a new shot clears
		// the photo.
		if(resultCode != RESULT_OK){
			if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
				photoTagsData = "";
				photoLocationPath = "";
				sourcePhotoBitmap = null;
			}
			return;
		}
		
		// A successful camera shot goes straight to the prettify screen with fromType 1, and its
		// result comes back as code 3.
		if (requestCode == REQUEST_CODE_CAMERA) {
			PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
			Intent intent2 = new Intent(OpenRealTimeRoomActivity.this,
					PhotoPrettifyActivity.class);
			intent2.putExtra("FROM_CODE", 2);
			intent2.putExtra("fromType", 1);
			startActivityForResult(intent2, REQUEST_CODE_CAMERA_PRETTIFY);

		} else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
			// A missing status reads as 0 and keeps the photo; status 1 clears everything and
			// reopens the camera for a retake.
			if (intent.getIntExtra("status", 0) == 1) {
				// 照片清空
				photoTagsData = "";
				photoLocationPath = "";
				sourcePhotoBitmap = null;
				
				// 重新拍照
				Intent intent2 = new Intent(
						OpenRealTimeRoomActivity.this,
						CameraActivity.class);
				intent2.putExtra("FROM_CODE", 31);
				startActivityForResult(intent2, REQUEST_CODE_CAMERA);
			} else {
				// 设置照片
				photoTagsData = intent.getStringExtra("data");
				photoLocationPath = intent.getStringExtra("imagePath");
				sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
				photoImg.setImageBitmap(sourcePhotoBitmap);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			finish();
			break;
			
		case R.id.back_layout2:
			finish();
			break;

		case R.id.photo_layout:
			photoOnClick();
			break;

		case R.id.ok_layout:
			okOnClick();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById must run before init and setListener, because setListener uses the fields
		// it fills.
		this.setContentView(R.layout.activity_open_real_time_room);

		findViewById();
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Clearing the static fields lets the bitmap be freed, since a static field outlives this
		// activity instance.
		super.onDestroy();
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		okLayout.setOnClickListener(this);
	}

}
