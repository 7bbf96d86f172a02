/*
 * Start-up screen that obtains runtime permissions, runs InitApplicationData, routes to the guide
 * page or the main flow, shows a launch advert and then opens the route activity.
 * validateLoginHandler receives results from background work and picks startPage, a fail path or a
 * restart; the success and fail paths both end in startAdvert. That method calls next() at once,
 * shows an SDK splash ad, or loads a cached image with a five-second fallback. A four-second
 * countdown then records the viewing time and calls jumpWhenCanClick, which defers the jump while
 * the activity is paused. next() uploads advert statistics and finishes.
 */
package com.bravavex.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.constant.route.RouteType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.advert.Advert;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.share2.ShareChannel;
import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.service.autolocation.AutoShareServiceHelper;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.advert.AdvertImageTask;
import com.bravavex.app.advert.AdvertUploadTask;
import com.bravavex.app.task2.LoadBaseDataTask;
import com.bravavex.app.task2.SyncUploadFailTask;
import com.bravavex.app.task.file.DownloadCommonDbTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.publish.task.LoadTrafficTypeTask;
import com.bravavex.app.userstat.BindListLoadTask;
import com.bravavex.app.userstat.UserInfoSyncTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.permission.PermissionUtil;
import com.bravavex.app.ui.advert.AdvertShowActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.help.LocationHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartUpActivity2 extends Activity {

	String TAG = "StartUpActivity";

	BaseApplication baseApplication;

	private SystemDao systemDAO;

	private UserDAO userDAO;

	/**
	 * Launch count filled in by InitApplicationData; a value below 1 sends startPage to the guide
	 * page.
	 */
	int appStartCount = 0;

	long clickTime;

	long startTime;

	/**
	 * Whole seconds the advert was on screen, forced to at least 1 once computed. While it stays
	 * 0, saveAdvertTime uploads nothing.
	 */
	long advertTime;

	/**
	 * isClick (1 after an advert tap), showStatus and close (1 after the skip tap) are copied into
	 * the advert record by saveAdvertTime.
	 */
	int isClick = 0;

	private int showStatus = 0;

	int close = 0;

	TextView loadView;

	/**
	 * Set in onDestroy; once it is true, next() and the image callback do nothing.
	 */
	boolean isDestroy = false;

	/**
	 * Set when the countdown thread starts, so the splash ad's dismiss callback leaves the jump to
	 * that thread.
	 */
	boolean isStartAdvertThread = false;
	
	/**
	 * False until the first onResume and again after each onPause; jumpWhenCanClick and onResume
	 * use it to replay a jump that was deferred.
	 */
	private boolean canJumpImmediately = false;

	/** 目标跳转页 */
	protected Class<?> getRouteSearchActivity() {
		return RouteSetMainActivity2.class;
	}

	/**
	 * Cached advert loaded in init; null or type 0 means no advert is shown.
	 */
	Advert info;

	private LocationHelp locationHelp;

	private SystemServer systemServer;

	public ShareTrackHelper autoShareLoationServiceHelp;

	public AutoShareServiceHelper autoReleaseLoationServiceHelp;

	private DynamicLocationHelper dynamicLoationServiceHelp;

	/**
	 * These helpers are created lazily on first use and reused afterwards.
	 */
	protected ShareTrackHelper getAutoShareLoationServiceHelp() {
		if (autoShareLoationServiceHelp == null) {
			autoShareLoationServiceHelp = new ShareTrackHelper(getApplicationContext(), baseApplication);
		}
		return autoShareLoationServiceHelp;
	}

	protected AutoShareServiceHelper getAutoReleaseLoationServiceHelp() {
		if (autoReleaseLoationServiceHelp == null) {
			autoReleaseLoationServiceHelp = new AutoShareServiceHelper(this, baseApplication);
		}
		return autoReleaseLoationServiceHelp;
	}

	private DynamicLocationHelper getDynamicLoationServiceHelp() {
		if (dynamicLoationServiceHelp == null) {
			dynamicLoationServiceHelp = new DynamicLocationHelper(getApplicationContext(), baseApplication);
		}

		return dynamicLoationServiceHelp;
	}

	private LocationHelp getLocationHelp() {
		if (locationHelp == null) {
			locationHelp = new LocationHelp(this, baseApplication);
		}
		return locationHelp;
	}

	/**
	 * 功能：初始化操作
	 */
	protected void init() {
		PreferenceManager.init(baseApplication);
		info = DataCacheUtil.getAdvert(this);
		// The empty listeners make these layouts clickable, so taps on them are consumed instead
		// of reaching the views underneath.
		advert1Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		advert2Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		timeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Skipping records the elapsed whole seconds (at least 1) and close = 1 before
				// leaving. If no advert was started, startTime is 0 and advertTime keeps its
				// value.
				if (startTime > 0) {
					advertTime = (System.currentTimeMillis() - startTime) / 1000;
					if (advertTime == 0) {
						advertTime = 1;
					}
				}
				close = 1;
				next();
			}
		});
		// Decides whether the default picture layout is shown this launch. num is the show limit,
		// where 0 means 2 and -1 means always. With num 2 and a stored count starting at 0, the
		// first two launches store 1 and 2 and show the picture. The third resets the count to 1
		// and sets showStatus to 1 without showing it. From then on, showing and skipping
		// alternate.
		if (info != null && info.getType() != 0) { // 显示广告
			int num = info.getNum();
			if (num == 0) {
				num = 2;
			}
			if (num == -1) { // 一直播放
				mAdvert1Img.setBackgroundResource(R.drawable.more_about_pic);
				advert1Layout.setVisibility(View.VISIBLE);
			} else {
				int startCount = DataCacheUtil.getAdvertShowCount(this);
				if (startCount >= num) {
					DataCacheUtil.setAdvertShowCount(this, 1);
					showStatus = 1;

				} else {
					DataCacheUtil.setAdvertShowCount(this, ++startCount);
					mAdvert1Img.setBackgroundResource(R.drawable.more_about_pic);
					advert1Layout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Without a usable advert the default picture is always shown.
			mAdvert1Img.setBackgroundResource(R.drawable.more_about_pic);
			advert1Layout.setVisibility(View.VISIBLE);
		}
	}

	private ImageView mAdvert1Img;

	private RelativeLayout advertLayout;

	private RelativeLayout advert1Layout;

	RelativeLayout advert2Layout;

	RelativeLayout rootLayout;

	ImageView mAdvertImg;

	/**
	 * 广告加载完成监听
	 */
	private ResultListener<Bitmap> loadAdvertCallBackListener = new ResultListener<Bitmap>() {
		// Runs when the advert image task finishes. A null bitmap is ignored, which leaves the
		// five-second fallback timer to move on.
		@Override
		public void onResult(int resultCode, int resultSubCode, Bitmap bitmap) {
			if (isDestroy) {
				return;
			}
			if (bitmap != null) {
				// Cancels the fallback timer so it does not call next() while the image is on
				// screen.
				stopLoadImageThread();

				int bgWidth = rootLayout.getWidth();
				int bgHeight = rootLayout.getHeight();
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// Fits the image inside the root layout, keeping its aspect ratio, using integer
				// division. For a 1080x1920 root, a 2000x1000 bitmap becomes 1080x540 and a
				// 500x2000 bitmap becomes 480x1920.
				if (bgWidth > (bgHeight * width / height)) {
					bgWidth = bgHeight * width / height;
				} else {
					bgHeight = bgWidth * height / width;
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdvertImg.getLayoutParams();
				lp.width = bgWidth;
				lp.height = bgHeight;
				mAdvertImg.setLayoutParams(lp);
				mAdvertImg.setScaleType(ScaleType.FIT_XY);

				mAdvertImg.setVisibility(View.VISIBLE);
				mAdvertImg.setImageBitmap(bitmap);
				// A tap opens the advert page only when the advert has a web address, and it
				// records the click time used for advertTime.
				if (info != null && !StringUtils.isBlank(info.getWeb())) {
					mAdvertImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							isClick = 1;
							clickTime = System.currentTimeMillis();
							startAdvertActivity();
						}
					});
				}
				// Viewing time is measured from when the image is displayed, not from when it was
				// requested.
				startTime = System.currentTimeMillis();
				isStartAdvertThread = true;
				startAdvertThread();
			}
		}
	};

	/**
	 * 功能：启动广告进度,如果用户没有及时点击返回后直接进入主页
	 */
	final void startAdvertThread() {
		// Ticks once a second four times, posting 3, 2, 1 and 0 to mAdvertHandler, then stores the
		// viewing time and asks to leave. Example: with startTime t, a click at t+2500 ms gives 2
		// seconds and a click at t+400 ms gives 0, raised to 1. Without a click, the whole elapsed
		// time counts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int i = 4;
					while (i > 0) {
						i--;
						Thread.sleep(1 * 1000);
						mAdvertHandler.sendEmptyMessage(i);
					}
					if (startTime > 0) {
						if (clickTime > startTime) {
							advertTime = (clickTime - startTime) / 1000;
							if (advertTime == 0) {
								advertTime = 1;
							}
						} else {
							advertTime = (System.currentTimeMillis() - startTime) / 1000;
							if (advertTime == 0) {
								advertTime = 1;
							}
						}
					}
					// Called on this worker thread; the jump happens now or after the next
					// onResume.
					jumpWhenCanClick();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Ignores the message value; every tick just makes the skip control visible with its label.
	 */
	Handler mAdvertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			timeLayout.setVisibility(View.VISIBLE);
			timeTxt.setText("跳过");
		};

	};

	RelativeLayout timeLayout;

	TextView timeTxt;

	/**
	 * 停止广告图片加载计时的标志
	 */
	boolean isStopLoadThread;

	/**
	 * Receives the image fallback timer's message and leaves the screen through next().
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			next();
		}
	};

	MessageDialog mAlertDialog;

	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

	private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

	/**
	 * Set once the system permission dialog has answered, so onResume re-checks permissions when
	 * the user returns, for example from the settings page. It is cleared when all permissions are
	 * granted.
	 */
	private boolean canShowPermissionsDialog;

	/**
	 * Checks storage, phone state and coarse location; needForPermissions is filled only through
	 * the isPermissionGranted calls. If the list is non-empty, the system request is shown and
	 * initialisation waits for onRequestPermissionsResult. Otherwise InitApplicationData starts
	 * right away.
	 */
	private void insertDummyPermissionsWrapper() {

		List<String> needForPermissions = new ArrayList<String>();

		if (!PermissionUtil.isPermissionGranted(this, needForPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			LogUtil.logErrorSimple(TAG, "没有 【存储卡】 权限");
		}

		if (!PermissionUtil.isPermissionGranted(this, needForPermissions, Manifest.permission.READ_PHONE_STATE)) {
			LogUtil.logErrorSimple(TAG, "没有 【设备信息】 权限");
		}

		if (!PermissionUtil.isPermissionGranted(this, needForPermissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			LogUtil.logErrorSimple(TAG, "没有 【位置信息】 权限");
		}

		if (needForPermissions.size() > 0) {
			LogUtil.logErrorSimple(TAG, "== 请求用户授权中 ==");
			ActivityCompat.requestPermissions(this, needForPermissions.toArray(new String[needForPermissions.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		} else {
			new InitApplicationData(StartUpActivity2.this, getApplicationContext()).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

			// The map is only logged; the decision comes from re-checking the permissions in
			// startPermissionsDialog.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			// Fill with actual results from user
			for (int i = 0; i < permissions.length; i++) {
				perms.put(permissions[i], grantResults[i]);
			}

			LogUtil.logErrorSimple(TAG, "授权返回 ："+ perms);
			canShowPermissionsDialog = true;
				
			startPermissionsDialog();
		}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Re-checks the three permissions. While any is missing, it shows a dialog naming them, whose
	 * button opens the app settings and whose cancel finishes the activity. Once all are granted,
	 * it clears the flag and starts InitApplicationData.
	 */
	private void startPermissionsDialog() {
		List<String> needForPermissions = new ArrayList<String>();
		String errorMsg = "当前应用缺少";
		if (!PermissionUtil.isPermissionGranted(this, needForPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			errorMsg += " 读写手机存储";
			LogUtil.logErrorSimple(TAG, "没有 【存储卡】 权限");
		}

		if (!PermissionUtil.isPermissionGranted(this, needForPermissions, Manifest.permission.READ_PHONE_STATE)) {
			errorMsg += " 获取手机信息";
			LogUtil.logErrorSimple(TAG, "没有 【设备信息】 权限");
		}

		if (!PermissionUtil.isPermissionGranted(this, needForPermissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			errorMsg += " 定位";
			LogUtil.logErrorSimple(TAG, "没有 【位置信息】 权限");
		}
		errorMsg += " 权限。\n请点击 “设置”-“权限”-打开所需权限。";

		if (needForPermissions.size() > 0) {
			// 只要发现没有权限即进行告警
			LogUtil.logErrorSimple(TAG, "== 用户授权失败 ==");

			OnClickListener onSureClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAlertDialog != null) {
						mAlertDialog.dismiss();
					}
					startAppSettings();
				}
			};

			DialogInterface.OnCancelListener onCancelClickListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					finish();
				}
			};

			mAlertDialog = new MessageDialog(this, "提示", errorMsg, "去设置", onSureClickListener, null, null, onCancelClickListener);

			mAlertDialog.show();
		} else {
			LogUtil.logErrorSimple(TAG, "用户同意了授权!");
			canShowPermissionsDialog = false;

			new InitApplicationData(StartUpActivity2.this, getApplicationContext()).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	/**
	 * 打开应用详情设置页
	 */
	final void startAppSettings() {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Builds package:<name> so the settings screen opens on this app's details page.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(getApplicationContext());
		
		super.onResume();
		
		if(canShowPermissionsDialog){
			startPermissionsDialog();
		}
		
		// Replays a jump that jumpWhenCanClick deferred while the activity was paused. The first
		// onResume finds the flag false and only sets it.
		if(canJumpImmediately){
			jumpWhenCanClick();
		}
		
		canJumpImmediately = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main_acitvity2);

		// Must run before the permission check and init, because it sets baseApplication (read by
		// InitApplicationData) and the views that init uses.
		findViewById();
		
		// 申请权限后初始化数据
		insertDummyPermissionsWrapper();

		init();

		ShareSDK.initSDK(getApplicationContext());
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(getApplicationContext());
		
		super.onPause();
		
		// While paused, a finished countdown only marks the jump as pending.
		canJumpImmediately = false;
	}

	/**
	 * 功能：本地查找各组建
	 */
	protected void findViewById() {
		baseApplication = (BaseApplication) getApplication();
		
		loadView = (TextView) findViewById(R.id.wait_txt);

		advertLayout = (RelativeLayout) findViewById(R.id.advert_layout);
		advert1Layout = (RelativeLayout) findViewById(R.id.advert1_layout);
		mAdvert1Img = (ImageView) findViewById(R.id.advert1_img);
		advert2Layout = (RelativeLayout) findViewById(R.id.advert2_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.layout);

		mAdvertImg = (ImageView) findViewById(R.id.advert_img);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		timeTxt = (TextView) findViewById(R.id.time_txt);
		bgImg = (ImageView) findViewById(R.id.bg_img);

	}

	/**
	 * 功能：进入目标设置
	 */
	final void next() {
		// Does nothing once onDestroy has run; before that, each call saves statistics and starts
		// the target page.
		if (!isDestroy) {
			saveAdvertTime();
			Intent t_intent = new Intent(getApplicationContext(), getRouteSearchActivity());
			t_intent.putExtra("fromType", 1);

			startActivity(t_intent);

			finish();
		}
	}

	/**
	 * 功能：保存广告时间
	 */
	private void saveAdvertTime() {
		// Uploads only when a viewing time was recorded and an advert is cached; isClick 1 also
		// adds the main-start click tag.
		if (advertTime > 0 && info != null) {
			info.setClick(isClick);
			if (isClick == 1) {
				info.setClickTag(RouteType.START_MAIN.getValue());
			}
			info.setShowType(3);
			info.setClose(close);
			info.setShowStatus(showStatus);
			info.setContentType(2);
			new AdvertUploadTask(this, baseApplication, advertTime, info).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	/**
	 * 功能：可以跳转时进入下一页，否则标记为下次可跳转
	 */
	final void jumpWhenCanClick() {
		// If the activity is resumed, the jump happens now; otherwise the flag is set so the next
		// onResume performs it.
		if (canJumpImmediately) {
			next();
		} else {
			canJumpImmediately = true;
		}
	}

	/**
	 * 定位当前位置
	 * 
	 */
	final void locationCurr(ResultListener<Object> resultListener) {
		getLocationHelp().location(ActionType.ROUTE_SET_MAP, 0, ConfigCons.ROUTESET_LOCATION_TIME, true, "", true, resultListener);
	}

	/**
	 * 功能：停止加载图片
	 */
	final void stopLoadImageThread() {
		isStopLoadThread = true;
	}

	/**
	 * 开始加载图片，5秒内未加载完成则直接进入下一页
	 */
	private void startLoadImageThread() {
		// Waits up to five seconds, checking once a second whether the image callback stopped it.
		// If it was not stopped, it posts to mHandler, which calls next().
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int i = 0;
					while (i < 5) {
						Thread.sleep(1 * 1000);
						if (isStopLoadThread) {
							return;
						}
						i++;
					}
					mHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 打开广告界面
	 */
	final void startAdvertActivity() {
		// Passes the advert's web address, title, data type and id to AdvertShowActivity; without
		// an address nothing happens.
		if (info != null && !StringUtils.isBlank(info.getWeb())) {
			Intent intent = new Intent(this, AdvertShowActivity.class);
			intent.putExtra("fromType", 1);
			intent.putExtra("web", info.getWeb());
			intent.putExtra("webTitle", info.getWebTitle());
			intent.putExtra("dataType", info.getDataType());
			intent.putExtra("id", info.getId());
			startActivity(intent);
		}
	}

	/**
	 * 显示提示信息
	 */
	protected void showToast(String msg, int visibility, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);

		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	public void showTopToast(String msg) {
		 // Top-centre toast, offset 130 pixels down from the top edge.
		 showToast(msg, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 130);
	}

	/** 发送显示 消息的常量 */
	int MSG_TYPE_SHOW_LOADING = 1;

	private ImageView bgImg;

	/** 显示加载提示 */
	Handler showLoadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadView.setText(getString(R.string.text_welcome_loading));
			int what = msg.arg1;
			if (MSG_TYPE_SHOW_LOADING == what) {
				if (appStartCount > 0) {
					loadView.setText(getString(R.string.text_welcome_loading));
				} else {
					loadView.setText(getString(R.string.text_welcome_loading));
				}
			}
		}
	};

	/**
	 * 功能：保存版本信息
	 * 
	 * @param list
	 */
	final void saveNewVersionInfo(List<VersionInfo> list) {
		new SaveNewVersionInfoTask(this, list).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 功能：添加新的广告到缓存中
	 * 
	 * @param versionInfo
	 */
	final void addNewAdvert2Cache(VersionInfo versionInfo) {
		// Stores the advert code together with its detail; the mall and route variants below store
		// only the code.
		DataCacheUtil.saveNewAdvert(this, versionInfo.getCode(), versionInfo.getDetail());
	}

	/**
	 * 功能：添加商城广告到缓存
	 * 
	 * @param versionInfo
	 */
	final void addAdvertMall2Cache(VersionInfo versionInfo) {
		DataCacheUtil.saveAdvertMallCode(this, versionInfo.getCode());
	}

	/**
	 * 功能：添加路线广告到缓存
	 * 
	 * @param versionInfo
	 */
	final void addAdvertRoute2Cache(VersionInfo versionInfo) {
		DataCacheUtil.saveAdvertRouteCode(this, versionInfo.getCode());
	}

	/** 校验账号授权 */
	private final int VALIDATE_ACCOUNT_AUTH_STATUS = -1000;

	/** 启动异常，重启应用 */
	private final int VALIDATE_EXCEPTION_STARTUP = -1001;

	/** 初始化成功 */
	private final int VALIDATE_INIT_SUCCESS = -1002;

	/**
	 * 功能：开始进入主界面
	 */
	final void startSuccessPage(boolean isAuth) {
		// Relies on the user that InitApplicationData stores before it reports success.
		String userIdFinal = baseApplication.getUserInfo().getUserId();

		boolean isDefaultUser = CommonUtil.isDefaultUser(baseApplication.getUserInfo());

		/** 交通工具类型清空 */
		baseApplication.trafficTypeItems.clear();
		
		/// 不处于游客身份下才会执行
		if(!isDefaultUser){
			// Guests skip profile sync, upload retry and bind list loading, and isAuth also gates
			// the profile sync. An exception while starting these tasks is logged and the flow
			// continues.
			try {
				/// 获取用户主信息
				if (isAuth) {
					new UserInfoSyncTask(userIdFinal, getUserDAO(), this, baseApplication).executeOnExecutor(TaskExecutors.EXECUTOR);
				}

				new SyncUploadFailTask(getApplicationContext(), userIdFinal).executeOnExecutor(TaskExecutors.EXECUTOR);

				new BindListLoadTask(getApplicationContext(), userIdFinal, null, true).executeOnExecutor(TaskExecutors.EXECUTOR);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}

		/** 拉取交通工具类型 */
		new LoadTrafficTypeTask(this, baseApplication, userIdFinal, null).executeOnExecutor(TaskExecutors.EXECUTOR);

		// Traffic types are reloaded for every user after the list was cleared above, and the flow
		// continues without waiting for any of these tasks.
		startIndexPage();
	}

	/**
	 * 进入首页
	 */
	private void startIndexPage() {

		// Guest status is read before initUserInfo and saveUserInfo run.
		boolean isDefaultUser = CommonUtil.isDefaultUser(baseApplication.getUserInfo());
		baseApplication.initUserInfo(baseApplication.getUserInfo());
		baseApplication.saveUserInfo(baseApplication.getUserInfo());
		baseApplication.initApplication(baseApplication);

		/// 不处于游客身份下才会执行
		if (!isDefaultUser) {
			getAutoShareLoationServiceHelp().startTrack();

			getAutoReleaseLoationServiceHelp().startSharing();
		}

		// The dynamic location service starts for guests as well.
		getDynamicLoationServiceHelp().startService();
		advertLayout.setVisibility(View.VISIBLE);
		startAdvert();
	}

	/**
	 * 进入引导页
	 */
	private void startGuidePage() {
		baseApplication.saveUserInfo(baseApplication.getUserInfo());
		// The guide page replaces the advert path, so no advert statistics are saved on this
		// route.
		startActivity(new Intent(getApplicationContext(), GuideActivity.class));
		finish();
	}
	
	/**
	 * 功能：根据不同情况进入不同的界面，首先要判断有没有登录
	 */
	final void startPage() {
		// appStartCount below 1 means a first run, as settled by InitApplicationData. Otherwise
		// guests enter unauthenticated and logged-in users enter with isAuth true.
		if (appStartCount < 1) {
			startGuidePage();
		} else {
			if (CommonUtil.isDefaultUser(baseApplication.getUserInfo())) {
				startSuccessPage(false);
			} else {
				startSuccessPage(true);
			}
		}
	}

	/**
	 * 功能：显示启动广告，没有广告时直接进入下一页
	 */
	private void startAdvert() {
		// Without an advert, next() is called at once. The other branches reach it through SDK
		// callbacks, the countdown thread or the image fallback timer.
		if (info == null || info.getType() == 0) {// 没有广告
			next();
		} else {
			if (info.getType() == 2) {// 显示百度开屏广告
				advertLayout.setVisibility(View.VISIBLE);
				RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.gdt);
				// onAdPresent starts the countdown, and onAdDismissed jumps by itself only when no
				// countdown is running. onAdFailed leaves at once without a viewing time.
				SplashAdListener listener = new SplashAdListener() {
					@Override
					public void onAdClick() {
						LogUtil.logErrorSimple(TAG, "onAdClick");
						isClick = 1;
						clickTime = System.currentTimeMillis();
						advert2Layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAdDismissed() {
						LogUtil.logErrorSimple(TAG, "onAdDismissed");
						if (!isStartAdvertThread) {
							jumpWhenCanClick();
						}
					}

					@Override
					public void onAdFailed(String arg0) {
						LogUtil.logErrorSimple(TAG, "onAdFailed");
						next();
					}

					@Override
					public void onAdPresent() {
						LogUtil.logErrorSimple(TAG, "onAdPresent");
						startTime = System.currentTimeMillis();
						isStartAdvertThread = true;
						startAdvertThread();
					}
				};
				new SplashAd(this, adLayout, listener, "YOUR_BAIDU_AD_PLACE_ID", true);
			} else {// 显示本地默认或自定义广告
				// Local adverts are displayed in mAdvertImg once AdvertImageTask returns a bitmap;
				// a blank URL skips the advert.
				advertLayout.setVisibility(View.GONE);
				if (StringUtils.isBlank(info.getUrl())) {
					next();
				} else {
					// The fallback timer starts before the load, so a slow or failed load still
					// leaves after about five seconds.
					startLoadImageThread();
					new AdvertImageTask(this, info.getUrl(), loadAdvertCallBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		}
	}

	/**
	 * 验证第三方账号登录授权
	 */
	final void validateAccountAuth(int platformType) {
		try {
			// platformType is a ThirdPartyPlatform code. Any exception, e.g. an unknown code, still
			// enters the main flow with isAuth true.
			ThirdPartyPlatform thirdPartyPlatform = ThirdPartyPlatform.findByCode(platformType);
			// The platform's description selects the share channel. A valid stored authorisation
			// triggers a user fetch, whose answer goes to ValidateAuthCallBack.
			ShareChannel shareChannel = ShareChannelFactory.getChannel(thirdPartyPlatform.getDescription());
			if (shareChannel.isAuthValid(this)) {
				shareChannel.showUser(this, new ValidateAuthCallBack(this), null);
			} else {
				/** 所有认证信息错误直接判断为无效 */
				startFailPage(true);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			// 获取用户信息失败后依然进入
			startSuccessPage(true);
		}
	}

	/**
	 * 功能：删除登录用户
	 */
	private void deleteLoginUser() {
		// Clears the in-memory user, preferences, user cache and user table in that order; an
		// exception stops the remaining steps and is only logged.
		try {
			baseApplication.clearUserInfo();
			PreferenceManager.resetPreferences();
			DataCacheUtil.setUserCache(baseApplication, DataCacheUtil.getUserCache(baseApplication), true);
			getUserDAO().clearUserTable();

		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 获取系统DAO
	 */
	final SystemDao getSystemDAO() {
		// The DAOs and the server are created lazily and recreated if onDestroy has nulled them.
		if (systemDAO == null) {
			systemDAO = new SystemDao(AppDatabaseHelper.getInstance(getApplicationContext()));
		}
		return systemDAO;
	}

	/**
	 * 获取系统服务
	 */
	final SystemServer getSystemServer() {
		if (systemServer == null) {
			systemServer = new SystemServer(this);
		}
		return systemServer;
	}

	/**
	 * 获取用户DAO
	 */
	final UserDAO getUserDAO() {
		if (userDAO == null) {
			userDAO = new UserDAO(AppDatabaseHelper.getInstance(getApplicationContext()));
		}
		return userDAO;
	}

	/**
	 * 功能：字典版本有更新或本地没有字典版本时重新加载字典
	 */
	final void validateDicVersion(VersionInfo newVersion, VersionInfo currVersion) {
		// Reloads the dictionary in mode 1 when no local entry exists or the local code is older.
		// Example: local 3 and server 5 reloads, while local 5 and server 5 does nothing. Called
		// from ValidateVersionTask's background thread.
		if (CollectionUtils.isEmpty(currVersion)) {
			new LoadBaseDataTask(this, baseApplication, 1).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else if (currVersion.getCurrCode() < newVersion.getCode()) {
			new LoadBaseDataTask(this, baseApplication, 1).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	/**
	 * 功能：公交数据库版本有更新时下载
	 */
	final void validateCommonDBVersion(VersionInfo newVersion, VersionInfo currVersion) {
		// Unlike the dictionary check, a missing local entry never starts a download here; only an
		// older local code does.
		if (!CollectionUtils.isEmpty(currVersion) && currVersion.getCurrCode() < newVersion.getCode()) {
			new DownloadCommonDbTask(this, baseApplication).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	/**
	 * 功能：校验账号授权后处理
	 */
	Handler validateLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.arg1;
			int arg2 = msg.arg2;
			// arg2 equal to 1 marks a success as authenticated.
			if (what == ResultCode.SUCCESS.getValue()) {
				boolean isAuth = false;
				if (arg2 == 1) {
					isAuth = true;
				}
				startSuccessPage(isAuth);
			} else if (what == ResultCode.USER_LOCK.getValue()) {
				startFailPage(true);
			} else if (what == ResultCode.USER_NOT_EXIST.getValue()) {
				startFailPage(true);
			} else if (what == ResultCode.NETWORK_ERROR.getValue()) {
				// Network errors and timeouts still enter the main flow, unauthenticated, after a
				// toast.
				showTopToast(getString(R.string.network_error));
				startSuccessPage(false);
			} else if (what == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
				showTopToast(getString(R.string.connect_timeout));
				startSuccessPage(false);
			} else if (what == VALIDATE_ACCOUNT_AUTH_STATUS) {
				Object object = msg.obj;
				int validateResult = (Integer) object;
				validateAccountAuth(validateResult);
			} else if (what == VALIDATE_EXCEPTION_STARTUP) {
				restartApp();
			} else if (what == VALIDATE_INIT_SUCCESS) {
				// The version check runs in the background while startPage proceeds, so routing
				// does not wait for the server.
				validateVersion();
				startPage();
			} else {
				// Any other code fails without forcing deletion, although startFailPage still
				// deletes a guest user.
				startFailPage(false);
			}

			// 定位当前位置
			locationCurr(null);
		}
	};

	/**
	 * 获取验证系统version
	 */
	final void validateVersion() {
		new ValidateVersionTask(this, this, baseApplication).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 失败后处理（如操作失败，登录状态无效后）
	 */
	final void startFailPage(boolean isDelUser) {
		/** 要求删除或游客身份时删除登录用户 */
		if (isDelUser || CommonUtil.isDefaultUser(baseApplication.getUserInfo())) {
			deleteLoginUser();
		}
		// Even after a failure, the flow continues through the advert to the target page.
		baseApplication.saveUserInfo(baseApplication.getUserInfo());
		
		advertLayout.setVisibility(View.VISIBLE);
		
		startAdvert();
	}

	/**
	 * 功能：重启app
	 */
	final void restartApp() {
		Intent mStartActivity = new Intent(getApplicationContext(), StartUpActivity2.class);
		// Schedules a new start of this activity 200 ms later, then kills the process so the
		// relaunch begins in a fresh process. FLAG_CANCEL_CURRENT replaces any pending intent for
		// it.
		PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Recycles the drawing-cache bitmap, detaches drawable callbacks and removes both drawables;
	 * failures are logged.
	 */
	public void clearImageViewDrawable(ImageView iv) {
		if (iv != null) {
			try {
				Drawable drawable = iv.getDrawable();
				Drawable background = iv.getBackground();
				Bitmap bitmap = iv.getDrawingCache();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}

				if (drawable != null)
					drawable.setCallback(null);

				if (background != null)
					background.setCallback(null);

				iv.setImageDrawable(null);
				iv.setBackgroundDrawable(null);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Window window = getWindow();
		window.setBackgroundDrawable(null);
		clearImageViewDrawable(mAdvertImg);
		clearImageViewDrawable(mAdvert1Img);
		clearImageViewDrawable(bgImg);

		// From here on, next() and the image callback do nothing; the nulled DAOs would be
		// recreated by their getters.
		isDestroy = true;
		systemDAO = null;
		userDAO = null;
		locationHelp = null;
		System.gc();
	}

	/**
	 * 功能：获取设备信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceInfo(Context context) {
		// Builds JSON with the Wi-Fi MAC and a device id, which falls back to the MAC and then to
		// ANDROID_ID when empty; returns null if any call throws.
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			String device_id = tm.getDeviceId();
			String mac = wm.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
