/*
 * Drives the order-grab flow for a ReleaseOrder from a confirmation dialog whose views are built
 * once in the constructor. show fills one of two layouts for an order and stores it. The OK button
 * checks GPS and coin balance, then either grabs at once through qiandan or, for the bus-locate
 * and buy-seat service types, first opens the camera. The host activity must forward results to
 * onActivityResult, which moves the photo through prettify and UpLoadPhotoTask before qiandan
 * runs. MyTask and UpLoadPhotoTask read and write this object's package-level fields, and the
 * static sourcePhotoBitmap is shared across all instances.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.service.autolocation.AutoShareServiceHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.ui.routeset.discuss.ReportListHelp;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * @filename ReleaseOrderQDHelp.java
 * @description 抢单辅助类
 */
public class ReleaseOrderQDHelp implements OnClickListener {

	private static final String TAG = "ReleaseOrderQDHelp";

	/**
	 * The three request codes route onActivityResult: a camera result opens prettify under 1003,
	 * and results for 1002 and 1003 are both handled as a finished or retaken photo.
	 */
	public static final int REQUEST_CODE_QIANGDAN_CAMERA = 1001;// 抢单拍照

	public static final int REQUEST_CODE_QIANGDAN_PRETTIFY = 1002;// 抢单拍照美化

	public static final int REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY = 1003;// 抢单拍照美化的拍照

	/**
	 * Static, so it is shared across every helper instance and both tasks. It is cleared in
	 * OKOnClick, onActivityResult, onDestory and UpLoadPhotoTask, and set only through
	 * setSourcePhotoBitmap.
	 */
	static Bitmap sourcePhotoBitmap;

	Activity activity;

	BaseApplication baseApplication;

	/**
	 * May be null; MyTask only uses its station list and current station when it is present.
	 */
	ReportListHelp reportHelp;

	String userId;

	/**
	 * Set from the prettify result together with photoTagsData, and read by UpLoadPhotoTask to
	 * load, upload and save the photo.
	 */
	String photoLocationPath;

	String photoTagsData;

	/**
	 * Reset to an empty string on each OK click, given a new random key by UpLoadPhotoTask, then
	 * sent with the grab post and broadcasts. It is cleared again if the upload fails.
	 */
	String imageId;

	/**
	 * Chooses the follow-up in MyTask: 1 refreshes the report list and opens the detail screen. 2
	 * sends the order-number broadcast. 3 and 4 open the detail screen and broadcast the status,
	 * and 4 opens it for a result.
	 */
	int fromType;

	private ImageService fileServer;

	/**
	 * The confirmation dialog; it is a different object from qianDanDialog below, which is the
	 * loading indicator shown during uploads and grabs.
	 */
	private Dialog qiangDanDialog;

	private ReleaseOrderServer orderServer;

	/** 抢单的订单 */
	ReleaseOrder order;
	/** 路线 */
	private RouteDetail route;
	/** 加载 */
	private LoadingDialog qianDanDialog;
	/**自动分享位置*/
	public AutoShareServiceHelper autoReleaseLoationServiceHelp;

	/**
	 * Builds the dialog at once so show can fill its views later. The activity's application must
	 * be a BaseApplication with user info already present, because the user id is read here.
	 */
	public ReleaseOrderQDHelp(Activity activity, ReportListHelp reportHelp, int fromType) {
		this.activity = activity;
		this.reportHelp = reportHelp;
		this.baseApplication = (BaseApplication) activity.getApplication();
		this.fromType = fromType;
		this.userId = baseApplication.getUserInfo().getUserId();
		initDialog();
	}

	/** 点击ok按钮 */
	private void OKOnClick() {
		// Service types 1 and 2 need GPS. Without it the GPS prompt opens with flag 0, and the
		// confirmation dialog stays open so the user can retry.
		if ((order.getType()==1||order.getType()==2) && !AndroidUtil.isGpsEnabled(activity)) {
			showGpsDialog(0);
			return;
		}
		// The dialog is dismissed before the balance check, so a rejected grab leaves only the
		// toast on screen.
		if (qiangDanDialog != null) {
			qiangDanDialog.dismiss();
		}
		photoTagsData = null;
		photoLocationPath = null;
		sourcePhotoBitmap = null;
		imageId = "";
		// The bail is compared with the user's coins, so a bail of 10 against a balance of 5 stops
		// the grab with a toast.
		if(order.getBail()>baseApplication.getUserInfo().getCoin()){
			showCenterToast("余额不足,不能抢单");
			return;
		}
		if (order.getType() == ServiceType.BUS_LOC.getCode()	|| order.getType() == ServiceType.BUY_SEAT.getCode()) {
			//如果是公交找车或者代买票
			Intent intent = new Intent(activity, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_ORDER_QIANGDAN_FORRESULT);
			// The grab resumes only in onActivityResult, after the photo has been taken,
			// prettified and uploaded.
			activity.startActivityForResult(intent, REQUEST_CODE_QIANGDAN_CAMERA);
		} else {
			//普通的流程
			qiandan();
		}
	}

	/** 点击取消按钮 */
	private void backOnClick() {
		if (qiangDanDialog != null) {
			qiangDanDialog.dismiss();
		}
	}

	private LinearLayout bailLayout;
	private TextView bailTitleTxt;
	private TextView bailTxt;
	private TextView cancelView;
	private ImageView closeImg;
	private TextView detailView;
	private TextView isSelectTxt;
	private TextView isSelectTxt1;
	private TextView ok1View;
	private TextView okView;
	private LinearLayout oneLayout;
	private TextView phoneExplainTxt;
	private LinearLayout phoneLayout;
	private TextView phoneTxt;
	private RelativeLayout rootLayout;
	private TextView tiShiTxt;
	private TextView tiShiTxt1;
	private TextView tiShiTxt21;
	private TextView tiShiTxt22;
	private TextView titleTxt1;
	private TextView titleTxt3;
	private LinearLayout twoLayout;
	private TextView upContentTxt;

	/**
	 * Needs setContentView to have run first, since each lookup searches the dialog's content.
	 * Text sizes are applied only after every view is found.
	 */
	private void findViewById() {
		this.rootLayout = (RelativeLayout) qiangDanDialog.findViewById(R.id.content_layout);
		this.closeImg = (ImageView) qiangDanDialog.findViewById(R.id.btn_close_tuishou);

		this.oneLayout = (LinearLayout) qiangDanDialog.findViewById(R.id.one_layout);
		this.phoneLayout = (LinearLayout) qiangDanDialog.findViewById(R.id.has_phone_layout);
		this.titleTxt1 = (TextView) qiangDanDialog.findViewById(R.id.txt_title1);
		this.phoneTxt = (TextView) qiangDanDialog.findViewById(R.id.txt_phone);
		this.phoneExplainTxt = (TextView) qiangDanDialog.findViewById(R.id.txt_phone_explain);
		this.tiShiTxt = (TextView) qiangDanDialog.findViewById(R.id.txt_package_type);
		this.bailLayout = (LinearLayout) qiangDanDialog.findViewById(R.id.needs_bail_layout);
		this.bailTitleTxt = (TextView) qiangDanDialog.findViewById(R.id.txt_bail_title);
		this.bailTxt = (TextView) qiangDanDialog.findViewById(R.id.txt_bail);
		this.tiShiTxt21 = (TextView) qiangDanDialog.findViewById(R.id.txt_package_type_21);
		this.tiShiTxt22 = (TextView) qiangDanDialog.findViewById(R.id.txt_package_type_22);
		this.tiShiTxt1 = (TextView) qiangDanDialog.findViewById(R.id.txt_package_type1);
		this.isSelectTxt = (TextView) qiangDanDialog.findViewById(R.id.txt_isselect);
		this.okView = (TextView) qiangDanDialog.findViewById(R.id.ok_view);
		this.cancelView = (TextView) qiangDanDialog.findViewById(R.id.cancel_view);
		
		this.twoLayout = (LinearLayout) qiangDanDialog.findViewById(R.id.two_layout);
		this.titleTxt3 = (TextView) qiangDanDialog.findViewById(R.id.tv_fabut);
		this.upContentTxt = (TextView) qiangDanDialog.findViewById(R.id.txt_upcontent);
		this.isSelectTxt1 = (TextView) qiangDanDialog.findViewById(R.id.txt_isselect_1);
		this.ok1View = (TextView) qiangDanDialog.findViewById(R.id.ok_view_1);
		this.detailView = (TextView) qiangDanDialog.findViewById(R.id.detail_view_1);
		setTextSize();
	}

	/** 获取抢单内容 */
	private String getContent() {
		if (order == null) {
			return "";
		}
		// Builds the notice shown in the second layout from the order's nick name, route name and
		// the description of its service type.
		return "‘" + order.getNickName() + "’ 发布了一条‘" + order.getRouteName() + "’线路，" 
				+ "‘" + ServiceType.getDescriptionByCode(order.getType()) + "’的求助任务！";
	}

	/** 获取文件服务类 */
	final ImageService getFileServer() {
		// Created on first use and reused, so uploads and tag saving share one ImageService.
		if (fileServer == null) {
			fileServer = new ImageService(activity);
		}
		return fileServer;
	}

	/** 获取服务类 */
	final ReleaseOrderServer getOrderServer() {
		if (orderServer == null) {
			orderServer = new ReleaseOrderServer(activity);
		}
		return orderServer;
	}

	/** 初始化弹框 */
	private void initDialog() {
		// The order matters: the content view must be set before the views are looked up, and the
		// views must exist before listeners are attached.
		this.qiangDanDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		// A title style above 1 makes the dialog's status bar translucent.
		if (DataCacheUtil.getTitleStyle(activity) > 1) {
			setTranslucentStatus(qiangDanDialog);
		}
		qiangDanDialog.setContentView(R.layout.dialog_qiangdan);
		findViewById();
		setListener();
		qiangDanDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/** 发送广播 */
	final void sendBroadcast(int status) {
		// Carries only the new order status, and is used for fromType 3 and 4.
		Intent intent = new Intent("com.bravavex.app.ORDER_MESSAGE_QIANG_DAN_ACTION");
		intent.putExtra("status", status);
		activity.sendBroadcast(intent);
	}

	/** 发送广播 */
	final void sendBroadcast(String orderNo, int type) {
		// Also carries the current imageId, which is empty when no photo was uploaded for this
		// grab.
		Intent intent = new Intent("com.bravavex.app.ORDER_MESSAGE_RECEIVED_ACTION");
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("type", type);
		intent.putExtra("imageId", imageId);
		activity.sendBroadcast(intent);
	}

	/** 设置监听 */
	private void setListener() {
		// All five click targets go to this object's onClick, which dispatches by view id.
		okView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		ok1View.setOnClickListener(this);
		detailView.setOnClickListener(this);
		closeImg.setOnClickListener(this);
	}

	/** 设置字体大小 */
	private void setTextSize() {
		// A text show type of 1 uses one set of dimensions; any other value uses the second set,
		// applied to the same views in the same order.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.titleTxt1, R.dimen.title_txt1_02eb);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.phoneTxt, R.dimen.phone_txt_02e7);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.phoneExplainTxt, R.dimen.phone_explain_txt_02e3);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.tiShiTxt, R.dimen.phone_explain_txt_02e3);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.okView, R.dimen.ok_view_02e5);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.cancelView, R.dimen.ok_view_02e5);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.bailTitleTxt, R.dimen.title_txt1_02eb);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.bailTxt, R.dimen.title_txt1_02eb);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.tiShiTxt21, R.dimen.phone_explain_txt_02e3);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.tiShiTxt22, R.dimen.phone_explain_txt_02e3);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.tiShiTxt1, R.dimen.phone_explain_txt_02e3);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.isSelectTxt, R.dimen.is_select_txt_02e9);
			
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.titleTxt3, R.dimen.title_txt1_02eb);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.upContentTxt, R.dimen.up_content_txt_02ed);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.isSelectTxt1, R.dimen.title_txt1_02eb);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.ok1View, R.dimen.ok_view_02e5);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.detailView, R.dimen.ok_view_02e5);
		} else {
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.titleTxt1, R.dimen.title_txt1_02ea);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.phoneTxt, R.dimen.phone_txt_02e6);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.phoneExplainTxt, R.dimen.phone_explain_txt_02e2);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.tiShiTxt, R.dimen.phone_explain_txt_02e2);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.okView, R.dimen.ok_view_02e4);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.cancelView, R.dimen.ok_view_02e4);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.bailTitleTxt, R.dimen.title_txt1_02ea);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.bailTxt, R.dimen.title_txt1_02ea);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.tiShiTxt21, R.dimen.phone_explain_txt_02e2);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.tiShiTxt22, R.dimen.phone_explain_txt_02e2);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.tiShiTxt1, R.dimen.phone_explain_txt_02e2);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.isSelectTxt, R.dimen.is_select_txt_02e8);
			
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.titleTxt3, R.dimen.title_txt1_02ea);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.upContentTxt, R.dimen.up_content_txt_02ec);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.isSelectTxt1, R.dimen.title_txt1_02ea);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.ok1View, R.dimen.ok_view_02e4);
			StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.detailView, R.dimen.ok_view_02e4);
		}
	}

	/** 透明状态栏  */
	private void setTranslucentStatus(Dialog dialog) {		
       // Translucent status bars exist only from KitKat on, so older devices keep the default
       // window.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           dialog.getWindow().addFlags(
                   WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
       }
	}

	/** 打开GPS设置 */
	final void shareGPS() {
		// Opens the system location settings; the result comes back to the activity under request
		// code 0.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(intent, 0);// 此为设置完成后返回到获取界面
	}

	/** 显示隐藏抢单弹框 */
	final void showHideQiangDanDialog(boolean show) {
		// The loading dialog is created on the first show and reused, and hiding does nothing if
		// it was never shown.
		if (show) {
			if (qianDanDialog == null) {
				qianDanDialog = new LoadingDialog(activity, true);
			}
			qianDanDialog.showDialog(activity.getResources().getString(R.string.loading_data_str_4));
		} else {
			if (qianDanDialog != null) {
				qianDanDialog.dismissWithMessage("");
			}
		}
	}

	/** 进入订单详情页面 */
	private void toOrderDetail() {
		if (qiangDanDialog != null) {
			qiangDanDialog.dismiss();
		}
		Intent intent = new Intent(activity, ReleaseOrderDetailActivity.class);
		// Passes the route stored by the last show call, which is null when the one-argument show
		// was used.
		intent.putExtra("order", order);
		intent.putExtra("routeDetail", route);
		activity.startActivity(intent);
	}

	/** 上传图片 */
	final boolean uploadImage(Bitmap photoBitmap) {
		// Runs on UpLoadPhotoTask's background thread. It returns false when the upload throws, so
		// the caller's retry loop treats an exception like a failed upload.
		boolean result = false;
		try {
			result = getFileServer().uploadImage(userId, imageId, photoBitmap, ResourceType.IMAGE_TALK, null);
			LogUtil.logInfo("ReleaseOrderQDHelp", "上传图片完成 " + result);
		} catch (Exception e) {
			LogUtil.logError("ReleaseOrderQDHelp","", e);
		}
		return result;
	}

	/**
	 * Created on first use with the application passed for both arguments, then reused for every
	 * later successful grab.
	 */
	protected AutoShareServiceHelper getAutoReleaseLoationServiceHelp() {
		if (autoReleaseLoationServiceHelp == null) {
			autoReleaseLoationServiceHelp =  new AutoShareServiceHelper(baseApplication,baseApplication);
		}
		return autoReleaseLoationServiceHelp;
	}

	/**
	 * Must be called from the host activity's onActivityResult. Exceptions are logged, so a
	 * missing intent extra never reaches the activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A cancelled result clears the photo state only for the camera opened from prettify;
			// other cancelled requests leave the fields as they were.
			if (resultCode != Activity.RESULT_OK) {
				if (requestCode == REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY) {
					photoTagsData = "";
					photoLocationPath = "";
					sourcePhotoBitmap = null;
				}
				return;
			}
			
			if (requestCode == REQUEST_CODE_QIANGDAN_CAMERA) {
				//在抢单中弹出的拍照页面
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent it = new Intent(activity, PhotoPrettifyActivity.class);
				it.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_QIANGDAN_DETAIL);
				it.putExtra("fromType", 1);
				activity.startActivityForResult(it, REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY);
			} else if (requestCode == REQUEST_CODE_QIANGDAN_PRETTIFY || requestCode == REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY) {
				// A status of 1 means retake: the photo state is cleared and the camera reopens
				// under 1001, which leads back to prettify.
				int retakePhoto = data.getIntExtra("status",0); // 是否重拍照
				if (retakePhoto == 1) {
					photoTagsData = "";
					photoLocationPath = "";
					sourcePhotoBitmap = null;
					Intent it = new Intent(activity, CameraActivity.class);
					it.putExtra("FROM_CODE", CameraActivity.FROM_ORDER_QIANGDAN_FORRESULT);
					activity.startActivityForResult(it, REQUEST_CODE_QIANGDAN_CAMERA);
				} else {
					photoLocationPath = data.getStringExtra("imagePath");
					photoTagsData = data.getStringExtra("data");
					sourcePhotoBitmap = null;
					// The loading dialog stays up while the photo is uploaded; UpLoadPhotoTask
					// hides it and calls qiandan only if the upload succeeded.
					showHideQiangDanDialog(true);
					new UpLoadPhotoTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("ReleaseOrderQDHelp","", e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both OK buttons, one in each layout, run the same grab path.
		case R.id.ok_view_1:
		case R.id.ok_view:
			OKOnClick();
			break;
		case R.id.cancel_view:
			backOnClick();
			break;
		case R.id.btn_close_tuishou:
			backOnClick();
			break;	
		case R.id.detail_view_1:
			toOrderDetail();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Recycles the shared static bitmap. Because it is static, this also frees it for any other
	 * helper instance still holding it.
	 */
	public void onDestory() {
		photoLocationPath = null;
		photoTagsData = null;
		if (sourcePhotoBitmap != null) {
			sourcePhotoBitmap.recycle();
			sourcePhotoBitmap = null;
		}
	}

	public void openOrderDetailActivity(ReleaseOrder order) {
		// Nothing opens when the order was posted by the current user or the order is null.
		if (order != null && !baseApplication.getUserInfo().getUserId().equals(order.getUserId())) {
			Intent intent = new Intent(activity, ReleaseOrderDetailActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("imageId", imageId);
			// fromType 4 starts the detail screen for a result under request code 0; the other
			// types start it plainly. Both use the zoom transition.
			if(fromType==4){
				activity.startActivityForResult(intent,0);
			}else{
				activity.startActivity(intent);
			}
			activity.overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
		}
	}

	/** 抢单 */
	public void qiandan() {
		// Shows the loading dialog first, since MyTask's onPostExecute is what hides it again.
		showHideQiangDanDialog(true);
		new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/** 显示抢单 */
	public void show(ReleaseOrder order) {
		// Uses the first layout with no route.
		show(order, 1, null);
	}

	/** 显示抢单
	 * @param type 1.显示第一种布局 2.显示第二种布局
	 * */
	public void show(ReleaseOrder order, int type, RouteDetail route) {
		// Returns without showing anything if the order is null. Otherwise it stores the order and
		// route that the OK and detail buttons use later.
		if (qiangDanDialog == null || order == null) {
			return;
		}
		this.route = route;
		this.order = order;
		int orderType = order.getType();
		// Types 3 and 9 hide the phone rows and types 1 and 2 show them; any other type keeps
		// whatever visibility the previous call left.
		if (orderType == 3 || orderType == 9) {
			this.phoneExplainTxt.setVisibility(View.GONE);
			this.phoneTxt.setVisibility(View.GONE);
		} else if (orderType == 1 || orderType == 2) {
			this.phoneExplainTxt.setVisibility(View.VISIBLE);
			this.phoneTxt.setVisibility(View.VISIBLE);
		}
		
		if(type==1){
			this.oneLayout.setVisibility(View.VISIBLE);
			this.twoLayout.setVisibility(View.GONE);
			// A bail of 0 shows the user's phone; any other value hides the phone row and shows
			// the bail amount instead.
			if (order.getBail() == 0) {
				this.phoneLayout.setVisibility(View.VISIBLE);
				this.bailLayout.setVisibility(View.GONE);
				this.phoneTxt.setText(baseApplication.getUserInfo().getPhone());
			} else {
				this.phoneLayout.setVisibility(View.GONE);
				this.bailLayout.setVisibility(View.VISIBLE);
				this.bailTxt.setText(order.getBail() + "");
			}
			if (order.getType() == 1 || order.getType() == 2) {
				this.tiShiTxt.setVisibility(View.VISIBLE);
				this.tiShiTxt1.setVisibility(View.VISIBLE);
			} else {
				this.tiShiTxt.setVisibility(View.GONE);
				this.tiShiTxt1.setVisibility(View.GONE);
			}
		}else if(type==2){
			this.oneLayout.setVisibility(View.GONE);
			this.twoLayout.setVisibility(View.VISIBLE);
			this.upContentTxt.setText(getContent());
		}
	
		qiangDanDialog.show();
		
		if(this.rootLayout!=null){
			//弹出动画
			ScaleAnimation busAnimation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, 
					Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 1.0f);
			busAnimation.setDuration(300);
			
			AlphaAnimation busAlphaAnimation = new AlphaAnimation(0, 1);
			busAlphaAnimation.setDuration(300);
			
			AnimationSet allAnimationSet = new AnimationSet(true);
			allAnimationSet.addAnimation(busAnimation);
			allAnimationSet.addAnimation(busAlphaAnimation);
			this.rootLayout.startAnimation(allAnimationSet);
		}
	}
	
	/** 显示中间Toast */
	public void showCenterToast(String text) {
		showToast(text, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * @Description: 显示GPS设置对话框
	 */
	public void showGpsDialog(int flag){
		// Builds a fresh dialog on each call. A flag of 1 selects the wording for a task in
		// progress, and any other value selects the wording for taking orders.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.gofocus_alert_dialog);
		TextView tiaozhuanView = (TextView) dialog.findViewById(R.id.tiaozhuan);
		TextView titleView = (TextView) dialog.findViewById(R.id.alert_title);
		if(flag==1){
			titleView.setText("您有正在进行的任务，请打开GPS!");
		}else{
			titleView.setText("必须开启GPS才能进行接单哦!");
		}
		RelativeLayout tempLayout = (RelativeLayout) dialog
				.findViewById(R.id.temp1);
		dialog.show();
		// The jump button opens location settings, and tapping the temp1 layout only closes the
		// dialog.
		tiaozhuanView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareGPS();
			}
		});
		tempLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/** 显示Toast */
	protected void showToast(String text, int duration, int gravity, int x, int y) {
		// Builds a short toast and places it with the given gravity and offsets.
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, x, y);
		toast.show();
	}

	/**
	 * Writes the static field, so the bitmap is visible to every helper instance and to
	 * UpLoadPhotoTask.
	 */
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		ReleaseOrderQDHelp.sourcePhotoBitmap = sourcePhotoBitmap;
	}
}
