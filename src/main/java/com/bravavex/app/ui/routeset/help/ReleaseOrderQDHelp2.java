/*
 * Presents a confirmation dialog for taking a help-request order, then sends the take request to
 * the server from a background task. show() fills the dialog and animates it in. The OK button
 * checks GPS (order types 1 and 2) and whether the coin balance covers the bail, then either calls
 * qiandan() directly or, for BUS_LOC and BUY_SEAT orders, first runs a camera, prettify and upload
 * chain through onActivityResult and UpLoadPhotoTask, which ends in qiandan(). MyTask posts the
 * user's position, the nearest line station and the photo's imageId, then updates the order, coin
 * balance and UI from the reply. The host must call show() before any click, and must forward its
 * activity results to onActivityResult.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.releasehelp.ReleaseHelpTopicPost;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.service.autolocation.AutoShareServiceHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.ui.routeset.discuss.EvaluateListHelp2;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.DrawLogoUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

/**
 * 订单辅助类
 * 抢单
 */
public class ReleaseOrderQDHelp2 implements OnClickListener{

	/**
	 * 打印日志标识
	 */
	private final static String TAG = "ReleaseOrderQDHelp";
	/**
	 * Host activity. It builds every dialog and starts every screen, and its onActivityResult
	 * calls must be forwarded here for the photo chain to continue.
	 */
	Activity activity;
	BaseApplication baseApplication;
	/**
	 * Set only by show(), and used only when toOrderDetail() passes it to the detail screen; null
	 * after the one-argument show().
	 */
	private RouteDetail route;
	private ReleaseOrderServer orderServer;
	/*资源文件服务*/
	private ImageService fileServer;
	/**
	 * Key of the photo attached to the take request. OKOnClick resets it to "", UpLoadPhotoTask
	 * sets a fresh random key, and a failed upload clears it again; MyTask, sendBroadcast and
	 * openOrderDetailActivity send whatever value it holds then.
	 */
	String imageId;
	
	/**
	 * The order being taken, stored by show(). It stays null until the first show(), and OKOnClick
	 * reads it, so show() must run before any click.
	 */
	ReleaseOrder order;
	
	/**
	 * Supplies the line stations for the nearest-station search and the order list that is reset
	 * after a fromType 1 reply.
	 */
	EvaluateListHelp2 reportHelp;
	
	/**
	 * Chooses what happens after a reply: 1 resets reportHelp's order list and opens the detail
	 * screen, 3 only opens the detail screen, and 2 sends the order broadcast instead.
	 */
	int fromType = 1;
	/**
	 * Loading indicator shown during the network tasks; distinct from qiangDanDialog, which is the
	 * confirmation dialog.
	 */
	private LoadingDialog qianDanDialog;
	/**请求码：发起我要抢单*/
	public static final int REQUEST_CODE_QIANGDAN_CAMERA=1001;  
	
	/**请求码：发起我要拍照美化  */	 
	public static final int REQUEST_CODE_QIANGDAN_PRETTIFY=1002;
	
	/**请求码：发起抢单拍照美化  */	 
	public static final int REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY=1003;
	
	/**
	 * Tag data and local image path returned by PhotoPrettifyActivity; a blank path makes
	 * UpLoadPhotoTask fail without uploading.
	 */
	String photoTagsData;
	String photoLocationPath;
	/**
	 * Static, so it is shared by every instance. It is handed to PhotoPrettifyActivity after the
	 * camera returns, and recycled by UpLoadPhotoTask and onDestory.
	 */
	static Bitmap sourcePhotoBitmap ;//原始相册图片
	
	/*抢单对话框*/
	private Dialog qiangDanDialog;
	/**
	 * Views of the confirmation dialog, bound once by findViewById() in the constructor and filled
	 * anew by each show().
	 */
	private TextView isSelectTxt,tiShiTxt,phoneTxt,phoneExplainTxt,titleTxt1,tiShiTxt21,tiShiTxt22,bailTitleTxt,bailTxt;
	private TextView okView, cancelView;
	private TextView isSelectTxt1,tiShiTxt1, ok1View,detailView, titleTxt3, upContentTxt;
	private ImageView closeImg;
	private RelativeLayout rootLayout;
	private LinearLayout oneLayout;
	private LinearLayout phoneLayout;
	private LinearLayout bailLayout;
	private LinearLayout twoLayout;
	/**
	 * Everything used later is prepared here: the user id is read once, and initDialog() builds
	 * the dialog and binds its views so show() can fill them straight away.
	 */
	public ReleaseOrderQDHelp2(Activity activity,EvaluateListHelp2 reportHelp,int fromType) {
		super();
		this.activity = activity;
		this.reportHelp=reportHelp;
		this.baseApplication = (BaseApplication) activity.getApplication();
		this.fromType = fromType;
		this.userId = baseApplication.getUserInfo().getUserId();
		//初始化对话框
		initDialog();
	}
	
	//点击
	@Override
	public void onClick(View v) {
		// Both OK buttons (one per layout) take the same path; cancel and the close icon only
		// dismiss the dialog.
		switch (v.getId()) {
		case R.id.ok_view:
		case R.id.ok1_view:
			OKOnClick();
			break;
		case R.id.cancel_view:
		case R.id.close_img:
			backOnClick();
			break;
		case R.id.detail_view:
			toOrderDetail();
			break;
		}
	}
	
	/**
	 * 点击确定执行的操作
	 */
	private void OKOnClick() {
		
		// Types 1 and 2 require GPS. Without it the GPS prompt appears and the confirmation dialog
		// stays open, so the user can retry after enabling it.
		if(order.getType()==1||order.getType()==2){
			if(!AndroidUtil.isGpsEnabled(activity)){
				showGpsDialog(0);
				return ;
			}
		}
		if(qiangDanDialog!=null){
			qiangDanDialog.dismiss();
		}
		
		// Clears photo state from any earlier attempt, so a previous imageId is never sent with
		// this request.
		photoTagsData=null;
		photoLocationPath=null;
		sourcePhotoBitmap=null;
		imageId="";
		// The bail must not exceed the cached coin balance: bail 5 with 3 coins stops here with a
		// toast, while bail 5 with 5 coins goes on.
		if (order.getBail() > baseApplication.getUserInfo().getCoin()) {
			showCenterToast("余额不足,不能抢单");
			return;
		}
		
		// These two types need a photo first. The camera result comes back under request code 1001
		// to onActivityResult, which continues the chain.
		if (order.getType() == ServiceType.BUS_LOC.getCode()
				|| order.getType() == ServiceType.BUY_SEAT.getCode()) {  //汽车定位、代买票
			Intent intent = new Intent(activity, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_ORDER_QIANGDAN2_FORRESULT);
			activity.startActivityForResult(intent, REQUEST_CODE_QIANGDAN_CAMERA);
		} else {
			qiandan();
		}
	}
	
	/**
	 * 点击取消执行的操作
	 */
	private void backOnClick() {
		if(qiangDanDialog!=null){
			qiangDanDialog.dismiss();
		}
	}
	
	/**
	 * 界面控件初始化
	 */
	private void findViewById(){
		// Needs qiangDanDialog to already have its content view. setTextSize and setListener below
		// both use the views bound here, so they must run last.
		rootLayout=(RelativeLayout)qiangDanDialog.findViewById(R.id.root_layout);
		
		closeImg = (ImageView) qiangDanDialog.findViewById(R.id.close_img);
		oneLayout =(LinearLayout)qiangDanDialog.findViewById(R.id.layout_show_one_ll);//布局一
		
		phoneLayout =(LinearLayout)qiangDanDialog.findViewById(R.id.layout_phone_ll);
		titleTxt1 = (TextView) qiangDanDialog.findViewById(R.id.title1_txt);
		phoneTxt = (TextView) qiangDanDialog.findViewById(R.id.phone_txt);
		phoneExplainTxt = (TextView) qiangDanDialog.findViewById(R.id.phone_explain_txt);
		tiShiTxt=(TextView)qiangDanDialog.findViewById(R.id.tishi_txt);
		
		bailLayout =(LinearLayout)qiangDanDialog.findViewById(R.id.layout_bail_ll);
		bailTitleTxt = (TextView) qiangDanDialog.findViewById(R.id.bail_title_txt);
		bailTxt = (TextView) qiangDanDialog.findViewById(R.id.bail_txt);
		tiShiTxt21=(TextView)qiangDanDialog.findViewById(R.id.tishi21_txt);
		tiShiTxt22=(TextView)qiangDanDialog.findViewById(R.id.tishi22_txt);
		
		tiShiTxt1=(TextView)qiangDanDialog.findViewById(R.id.tishi1_txt);
		isSelectTxt = (TextView) qiangDanDialog.findViewById(R.id.isshow_txt);
		okView = (TextView) qiangDanDialog.findViewById(R.id.ok_view);
		cancelView = (TextView) qiangDanDialog.findViewById(R.id.cancel_view);
		
		twoLayout =(LinearLayout)qiangDanDialog.findViewById(R.id.layout_showt_two_ll);//布局2
		titleTxt3 = (TextView) qiangDanDialog.findViewById(R.id.title2_txt);
		upContentTxt=(TextView)qiangDanDialog.findViewById(R.id.content21_txt);
		isSelectTxt1 = (TextView) qiangDanDialog.findViewById(R.id.isshow1_txt);
		ok1View = (TextView) qiangDanDialog.findViewById(R.id.ok1_view);
		detailView=(TextView)qiangDanDialog.findViewById(R.id.detail_view);
		setTextSize();
		//设置监听  
		setListener();
	}

	/**
	 * Builds the summary text for the second layout from the poster's nickname, route name and
	 * service description; it is empty when no order is set.
	 */
	private String getContent(){
		String content ="";
		if(order!=null){
			content = "‘"+order.getNickName() + "’ 发布了一条‘"+order.getRouteName()+"’线路，‘" +ServiceType.getDescriptionByCode(order.getType())+ "’的求助任务！";
		}
		return content;
	}
	
	/**
	 * 获取资源文件服务实例
	 * @return ImageService
	 */
	final ImageService getFileServer(){
		// Created on first use and reused afterwards; the upload path and uploadImage share this
		// single instance.
		if(fileServer == null){
			fileServer = new ImageService(activity);
		}
		return fileServer;
	}
		
	/**
	 * 获取发布订单服务对象
	 * @return ReleaseOrderServer
	 */
	final ReleaseOrderServer getOrderServer() {
		// Created lazily, like the file service, and reused for every take request.
		if (orderServer == null) {
			orderServer = new ReleaseOrderServer(activity);
		}
		return orderServer;
	}
	
	/**
	 * 抢单任务
	 */
	class MyTask extends AsyncTask<Void, Integer, ResultVO<ReleaseOrder>> {
		/**
		 * Reference to the outer helper. The task also reads reportHelp and imageId from the outer
		 * instance directly.
		 */
		final ReleaseOrderQDHelp2 helper;

		MyTask(ReleaseOrderQDHelp2 helper) {
			this.helper = helper;
		}

		/**
		 * Runs off the UI thread. Any exception is logged and the method returns null, which
		 * onPostExecute reports as a failed take.
		 */
		@Override
		protected ResultVO<ReleaseOrder> doInBackground(Void... arg0) {
			ResultVO<ReleaseOrder> resultVO = null;
			try {
				String currAddress = "";
				// With no known user location the request carries lng 0, lat 0 and an empty
				// address, and the station falls back to reportHelp.currStation.
				double lng = 0,lat=0;
				BaseStation currBaseStation = null;
				if(helper.baseApplication.userLocation!=null){
					lng=helper.baseApplication.userLocation.getCurrLng();
					lat=helper.baseApplication.userLocation.getCurrLat();
					currAddress = helper.baseApplication.userLocation.getCurrAddress();
					if(reportHelp!=null){
						// Stores each station's distance from the user on the station object
						// itself, for the search below.
						for (BaseStation baseStation2 : reportHelp.lineStationList) {// 所有经过站点
							baseStation2.setDistance(LocationUtil.calculateDistance(lng, lat,baseStation2.getLongitude(), baseStation2.getLatitude()));	// 计算到当前站点距离
						}
						double dd=0;
						for (BaseStation baseStation2 : reportHelp.lineStationList) {// 所有经过站点
							// Keeps the smallest positive distance. For distances 0, 120 and 80:
							// the first sets dd to 0, the second is taken because dd is still 0,
							// and the third wins with 80 < 120.
							if(dd==0||(dd>baseStation2.getDistance()&&baseStation2.getDistance()>0)){
								dd=baseStation2.getDistance();
								currBaseStation = baseStation2;
							}
						}
					}
				}
				// Used when there is no location, or when no station was chosen.
				if(currBaseStation == null&&reportHelp!=null){
					currBaseStation = reportHelp.currStation;
				}
				
				ReleaseHelpTopicPost post = new ReleaseHelpTopicPost();
				post.setUserId(helper.userId);
				post.setOrderNo(helper.order.getOrderNo());
				
				if (currBaseStation != null) {
					post.setCurrStationCode(currBaseStation.getCode());
				}
				
				post.setAddress(currAddress);
				post.setLng(lng);
				post.setLat(lat);
				// The city code is read without a null check; an exception here is caught above,
				// and the take is reported as failed.
				post.setCityCode(helper.baseApplication.currentCity.getCode());
				post.setImageId(imageId);
				resultVO = helper.getOrderServer().receiveOrder(post);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return resultVO;
		}

		/**
		 * UI线程
		 */
		@Override
		protected void onPostExecute(ResultVO<ReleaseOrder> resultVo) {
			super.onPostExecute(resultVo);
			// The loading indicator is hidden before any branch, so every exit leaves it closed.
			helper.showHideQiangDanDialog(false);
			// A null reply or an ERROR status shows the generic failure toast and returns before
			// the broadcast is sent.
			if (resultVo == null || resultVo.getStatus() == ResultCode.ERROR.getValue()) {
				helper.showCenterToast("抢单失败 ");
				return;
			}

			int type=31;
			// The order status is copied from any reply that carries a result, even an
			// unsuccessful one, so the local order matches the server's.
			if(resultVo.getResult() != null){
				ReleaseOrder resultVO = resultVo.getResult(); 
				LogUtil.logErrorSimple(TAG, "resultOrderStatus : " + resultVO.getOrderStatus());
				helper.order.setOrderStatus(resultVO.getOrderStatus());
				
				if(helper.fromType == 1){  
					helper.reportHelp.resetOrderList();
				}else if(helper.fromType == 2){  
				}
			}
			
			if (resultVo.isSuccess()) {
				// The server's coin balance replaces the cached one, which the bail check in
				// OKOnClick reads next time.
				helper.baseApplication.getUserInfo().setCoin(resultVo.getResult().getCoinBalance());
				if(helper.fromType == 1 || helper.fromType == 3){  //抢单成功
					helper.openOrderDetailActivity(helper.order); //打开订单详情页 
					type=31;
					
				}else if(helper.fromType == 2){
					type=32;
				}
				
				/**启动自动分享服务**/
				helper.getAutoReleaseLoationServiceHelp().startSharing();
				
			}
			
			// fromType 2 always broadcasts here: type 32 after a successful take, and the initial
			// 31 after an unsuccessful one.
			if(helper.fromType == 2){
				helper.sendBroadcast(helper.order.getOrderNo(),type);
			}

			if (!resultVo.isSuccess()) {
				// Status 7101 gets its own message; every other unsuccessful status gets the
				// generic one.
				if (resultVo.getStatus() == 7101) {
					helper.showCenterToast("订单已经被抢完 ");
				} else {
					helper.showCenterToast("抢单失败 ");
				}
			}
		}
	}
	
	/**
	 * Broadcasts the order number, the result type and the current imageId under the app's
	 * order-message action.
	 */
	final void sendBroadcast(String orderNo,int type) {
		Intent serviceIntent = new Intent("com.bravavex.app.ORDER_MESSAGE_RECEIVED_ACTION");
		serviceIntent.putExtra("orderNo",orderNo);
		serviceIntent.putExtra("type", type);
		serviceIntent.putExtra("imageId", imageId);
		activity.sendBroadcast(serviceIntent);
	}
	
	/**
	 * 设置监听
	 */
    private void setListener(){
    	// All five clickable views route to this helper's onClick.
    	okView.setOnClickListener(this);
    	cancelView.setOnClickListener(this);
    	ok1View.setOnClickListener(this);
    	detailView.setOnClickListener(this);
    	closeImg.setOnClickListener(this);
    }
    
	/**当前用户ID*/
	String userId;
	
	/**打开订单详情（非本人发布的订单）*/
    public void openOrderDetailActivity(ReleaseOrder order) {
    	// Does nothing for a null order, and opens nothing when the current user posted the order.
    	if(order==null){
    		return;
    	}
		// The detail page opens only for orders posted by someone else. It carries the order
		// passed in.
		if (!baseApplication.getUserInfo().getUserId().equals(order.getUserId())) { 			
			Intent intent = new Intent(activity, ReleaseOrderDetailActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("imageId", imageId);
			activity.startActivity(intent);
			// Applies a fade transition to the detail screen just started.
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}
    
    /**
     * Writes the static bitmap shared by all instances; onActivityResult passes it on to
     * PhotoPrettifyActivity after the camera returns.
     */
    public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		ReleaseOrderQDHelp2.sourcePhotoBitmap = sourcePhotoBitmap;
	}

    /**
	 * 初始化对话框
	 */
	private void initDialog(){
		// Translucent, title-less dialog; a cached title style above 1 also makes the status bar
		// translucent.
		qiangDanDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		int status=DataCacheUtil.getTitleStyle(activity);
		if(status>1){
			setTranslucentStatus(qiangDanDialog);
		}
		// The content view must be set before findViewById(), which reads views from this layout.
		qiangDanDialog.setContentView(R.layout.dialog_show_layout);
		findViewById();
		
		//输入模式
        qiangDanDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/** 显示或隐藏抢单加载框 */
	final void showHideQiangDanDialog(boolean isShow) {
		// The loading dialog is created on the first show and reused; hiding does nothing if it
		// was never created.
		if (isShow) {
			if (qianDanDialog == null) {
				qianDanDialog = new LoadingDialog(activity, true);
			}
			qianDanDialog.showDialog(activity.getResources().getString(R.string.loading));
		} else {
			if (qianDanDialog != null) {
				qianDanDialog.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * 跳转到订单详情
	 */
	private void toOrderDetail() {
		// Closes the confirmation dialog, then opens the detail screen with the order and the
		// route (null when the one-argument show() was used).
		if(qiangDanDialog!=null){
			qiangDanDialog.dismiss();
		}
		
		Intent intent = new Intent(activity, ReleaseOrderDetailActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("routeDetail", route);
		activity.startActivity(intent);
	}

	/**
	 * 设置文字大小
	 */
	private void setTextSize(){
		// The cached text display type picks one of two sets of dimension resources, applied to
		// every text view in both layouts.
		if(DataCacheUtil.getTxtShowType(activity)==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt1, R.dimen.f4); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), phoneTxt, R.dimen.f0);
			StringUtils.setTextSizeFromDimen(activity.getResources(), phoneExplainTxt, R.dimen.f_2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tiShiTxt, R.dimen.f_2); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), okView, R.dimen.f_1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cancelView, R.dimen.f_1);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), bailTitleTxt, R.dimen.f4); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), bailTxt, R.dimen.f4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tiShiTxt21, R.dimen.f_2); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), tiShiTxt22, R.dimen.f_2);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), tiShiTxt1, R.dimen.f_2); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), isSelectTxt, R.dimen.f2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt3, R.dimen.f4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), upContentTxt, R.dimen.f6);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), isSelectTxt1, R.dimen.f4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ok1View, R.dimen.f_1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), detailView, R.dimen.f_1);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt1, R.dimen.f5); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), phoneTxt, R.dimen.f1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), phoneExplainTxt, R.dimen.f__2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tiShiTxt, R.dimen.f__2); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), okView, R.dimen.f__1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cancelView, R.dimen.f__1);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), bailTitleTxt, R.dimen.f5); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), bailTxt, R.dimen.f5);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tiShiTxt21, R.dimen.f__2); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), tiShiTxt22, R.dimen.f__2);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), tiShiTxt1, R.dimen.f__2); 
			StringUtils.setTextSizeFromDimen(activity.getResources(), isSelectTxt, R.dimen.f3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt3, R.dimen.f5);
			StringUtils.setTextSizeFromDimen(activity.getResources(), upContentTxt, R.dimen.f7);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), isSelectTxt1, R.dimen.f5);
			StringUtils.setTextSizeFromDimen(activity.getResources(), ok1View, R.dimen.f__1);
			StringUtils.setTextSizeFromDimen(activity.getResources(), detailView, R.dimen.f__1);
		}
	}
	
	/**
     * 设置透明状态
     * */
    private void setTranslucentStatus(Dialog dialog) {
        // The translucent status flag is only applied on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    
	/**
	 * 跳转到系统GPS开启设置界面
	 */
	final void shareGPS() {
		// Request code 0 matches none of the codes in onActivityResult, so returning from the
		// settings screen changes nothing here.
		Intent serviceIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(serviceIntent, 0);
	}
	
	/**
	 * 提示GPS
	 */
	public void showGpsDialog(int shareType) {
		// shareType 1 shows the ongoing-task wording and any other value shows the take-order
		// wording. OK closes the dialog and opens location settings; tapping the background only
		// closes it.
		final Dialog dialog=new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_show_layout_gps);
		TextView okTxt = (TextView) dialog.findViewById(R.id.gps_ok_view);
		TextView contentTxt = (TextView) dialog.findViewById(R.id.content_txt);
		if(shareType==1){
			contentTxt.setText("您有正在进行的任务，请打开GPS!");
		}else{
			contentTxt.setText("必须开启GPS才能进行接单哦!");
		}
		RelativeLayout rootLayout = (RelativeLayout) dialog.findViewById(R.id.gps_root_layout);
		dialog.show();
		okTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareGPS();
			}
		});
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/*获取自动分享服务辅助对象*/
	protected AutoShareServiceHelper getAutoReleaseLoationServiceHelp() {
		// Built on first use from the application object and kept for later calls.
		if(autoReleaseLoationServiceHelp == null){
			autoReleaseLoationServiceHelp = new AutoShareServiceHelper(baseApplication, baseApplication);
		}
		return autoReleaseLoationServiceHelp;
	}
	
	/**自动分享服务*/
	public AutoShareServiceHelper autoReleaseLoationServiceHelp;
	
	/**
	 * Drives the photo chain: camera (1001) leads to prettify (1003), and a prettify reply leads
	 * to a retake or an upload. Any exception is logged and the chain stops.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)  {
		try {
			// Only a cancelled prettify clears the photo state; a cancelled camera leaves
			// everything as it was.
			if (resultCode != Activity.RESULT_OK) { // 取消操作，清空原始图片。
				if (requestCode == REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY) { // 美化取消
					photoTagsData = "";
					photoLocationPath = "";
					sourcePhotoBitmap = null;
				}
			} else if (requestCode == REQUEST_CODE_QIANGDAN_CAMERA) { // 拍照返回， 进行美化处理
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent serviceIntent = new Intent(activity, PhotoPrettifyActivity.class);
				serviceIntent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_QIANGDAN_DETAIL);
				serviceIntent.putExtra("fromType", 1);
				activity.startActivityForResult(serviceIntent, REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY);
			} else if (requestCode == REQUEST_CODE_QIANGDAN_PRETTIFY  || requestCode==REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY) { // 美化返回
				// A status of 1 means retake: the state is cleared and the camera is started again
				// under the same request code.
				int status = data.getIntExtra("status", 0); // 1 标识重拍
				if (status == 1) { // 重拍
					photoTagsData = "";
					photoLocationPath = "";
					sourcePhotoBitmap = null;
					
					Intent intent = new Intent(activity, CameraActivity.class);
					intent.putExtra("FROM_CODE", CameraActivity.FROM_ORDER_QIANGDAN2_FORRESULT);
					activity.startActivityForResult(intent, REQUEST_CODE_QIANGDAN_CAMERA);
				} else {
					// Keeps the prettified result and starts the upload behind the loading
					// indicator; a successful upload calls qiandan().
					photoTagsData = data.getStringExtra("data");
					photoLocationPath = data.getStringExtra("imagePath");
					sourcePhotoBitmap = null;
					
					showHideQiangDanDialog(true);
					
					UpLoadPhotoTask releaseOrderTask = new UpLoadPhotoTask(this);
					releaseOrderTask.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Returns false both when the service reports failure and when it throws, so the caller's
	 * retry loop treats the two alike.
	 */
	final boolean uploadImage(Bitmap uploadPhotoBitmap){
		boolean isSuccess = false;
		try {
			isSuccess = getFileServer().uploadImage(userId, imageId, uploadPhotoBitmap, ResourceType.IMAGE_TALK, null);
			LogUtil.logInfo(TAG, "上传图片完成 " + isSuccess);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return isSuccess;
	}
	
	class UpLoadPhotoTask extends AsyncTask<Void, Integer, Boolean> {
		final ReleaseOrderQDHelp2 helper;

		UpLoadPhotoTask(ReleaseOrderQDHelp2 helper) {
			this.helper = helper;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// A blank path fails the upload at once, so onPostExecute shows the upload-failure
			// toast.
			if(StringUtils.isBlank(photoLocationPath)){
				return false;
			}
			
			// Each run makes a new random key, which is used for the upload, the tags and the
			// local cache.
			imageId = FileUtil.createRandomKey();
			Bitmap sourceBitmap = LocationImageUtil.getBitmap(photoLocationPath, helper.baseApplication);
			
			String photo_location = "";
			// Only non-default users get their nickname drawn onto the photo; default users pass
			// null.
			String nickName = baseApplication.getUserInfo().getUserType() != ThirdPartyPlatform.DEFAULT_USER.getCode() ? baseApplication.getUserInfo().getNickName() : null;
			Bitmap uploadPhotoBitmap  = DrawLogoUtil.drawLogo(sourceBitmap, null, nickName, "车到哪", photo_location);
			
			// The source bitmap is recycled once the logo copy exists, since only the copy is
			// uploaded.
			if (sourceBitmap != null && sourceBitmap.isRecycled() == false) {
				sourceBitmap.recycle();
			}
			
			boolean isSuccess = false;
			// Retries reuse the same imageId and bitmap; after three failures the task returns
			// false.
			for (int index = 0; index < 3; index++) { // 最多上传3次
				isSuccess = uploadImage(uploadPhotoBitmap);
				if (isSuccess) {
					break;
				}
			}

			// Tags are saved only after a successful upload, and only when the prettify step
			// returned some.
			if (isSuccess) {
				if (StringUtils.isBlank(photoTagsData) == false) { // 有标签数据
					Long cityCode = null;
					if (baseApplication.currentCity != null) {
						cityCode = baseApplication.currentCity.getCode();
					}
					helper.getFileServer().saveTags(baseApplication.getUserInfo().getUserId(), imageId, photoTagsData, cityCode);
				}

				LocationImageUtil.saveBitmap(photoLocationPath, uploadPhotoBitmap, baseApplication);
				ImageUtil.saveImage(baseApplication, activity, imageId, uploadPhotoBitmap, ResourceType.IMAGE_TALK, SizeType.BIG);
			}
			// The uploaded bitmap is recycled after the upload and the local saves, whatever the
			// outcome.
			if (uploadPhotoBitmap != null &&  uploadPhotoBitmap.isRecycled() == false) {
				uploadPhotoBitmap.recycle();
			}
			return isSuccess;
		}
		/**
		 * ui线程
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			helper.showHideQiangDanDialog(false);
			
			// A successful upload goes straight on to the take request; a failure clears imageId
			// so no key is sent.
			if (result) {
				helper.qiandan();
			} else {
				imageId="";
				helper.showCenterToast("图片上传失败！");
			}
			
			// The shared static bitmap is released here after either outcome.
			if (sourcePhotoBitmap != null) {
				sourcePhotoBitmap.recycle();
				sourcePhotoBitmap = null;
			}
		}
	}
	
	/**
	 * 资源销毁
	 */
	public void onDestory() {
		// Releases the shared static bitmap; the host should call this when it is destroyed.
		if (sourcePhotoBitmap != null) {
			sourcePhotoBitmap.recycle();
			sourcePhotoBitmap = null;
		}
	}
	
	/**
	 * Shows the loading indicator, which MyTask.onPostExecute hides again.
	 */
	public void qiandan() {
		//显示加载框并执行抢单任务
		showHideQiangDanDialog(true);
		MyTask task = new MyTask(this);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}
	
	/**
	 * Shortcut for the first layout with no route.
	 */
	public void show(ReleaseOrder order){
		show(order,1,null);
	}

	public void show(ReleaseOrder order, int showTye,RouteDetail route) {
		if(qiangDanDialog==null||order==null){
			return ;
		}
		
		this.route=route;
		this.order=order;
		
		// Types 1 and 2 show the phone line and types 3 and 9 hide it; any other type keeps the
		// visibility left by the previous show().
		if(order.getType()==1||order.getType()==2){
			phoneExplainTxt.setVisibility(View.VISIBLE);
			phoneTxt.setVisibility(View.VISIBLE);
		}else if(order.getType()==3||order.getType()==9){
			phoneExplainTxt.setVisibility(View.GONE);
			phoneTxt.setVisibility(View.GONE);
		}
		
		// A showTye of 1 shows the phone or bail layout and 2 the summary layout; any other value
		// leaves both layouts as they were.
		if(showTye==1){
			oneLayout.setVisibility(View.VISIBLE);
			twoLayout.setVisibility(View.GONE);
			// A bail of 0 shows the user's phone; any other bail shows its amount instead.
			if(order.getBail()==0){//0无需保证金
				phoneLayout.setVisibility(View.VISIBLE);
				bailLayout.setVisibility(View.GONE);
				
				phoneTxt.setText(baseApplication.getUserInfo().getPhone());
			}else{
				phoneLayout.setVisibility(View.GONE);
				bailLayout.setVisibility(View.VISIBLE);
				
				bailTxt.setText(order.getBail()+"");
			}
			
			if(order.getType()==1||order.getType()==2){
				tiShiTxt.setVisibility(View.VISIBLE);
				tiShiTxt1.setVisibility(View.VISIBLE);
			}else{
				tiShiTxt.setVisibility(View.GONE);
				tiShiTxt1.setVisibility(View.GONE);
			}
		}else if(showTye==2){
			oneLayout.setVisibility(View.GONE);
			twoLayout.setVisibility(View.VISIBLE);
			
			upContentTxt.setText(getContent());
		}
		
		qiangDanDialog.show();
		
		if (rootLayout != null) {
			// Grows the dialog vertically from half height with the pivot at its bottom-right
			// corner, while fading it in over the same 300 ms.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f,Animation.RELATIVE_TO_SELF, 1f,Animation.RELATIVE_TO_SELF, 1f);
			scaleAnimation.setDuration(300);
			
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(300);

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(alphaAnimation);

			rootLayout.startAnimation(animationSet);
		}
	}
	
	/**
	 * 居中显示文本信息
	 * @param message 需要显示的文本
	 */
	public void showCenterToast(String message){
		// Short toast centred on screen with no offset.
		showToast(message, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 按指定位置显示文本信息
	 * @param message 需要显示的文本
	 */
	protected void showToast(String message,int size, int Gravity, int x, int y){
		// Gravity here is the int parameter, which shadows the Gravity class inside this method.
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity, x, y);
		toast.show();
	}
}
