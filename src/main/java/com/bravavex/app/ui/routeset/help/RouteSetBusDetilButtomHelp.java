/*
 * Runs the bottom button bar of a bus route detail screen. It finds the bar's views in the owning
 * activity, registers itself as their click handler, and sends each tap to one of several actions:
 * direction switching, a report/help dialog, the discussion panel, station reminders, help
 * publishing or a camera-to-post flow. Discussion work goes to a RouteSetBusDetailDiscussHelp
 * built in the constructor, which reports back through discussHelpBackListener. Report menus go to
 * a ReportMainHelp that is created on first use. Most public methods simply forward tag clicks and
 * activity results to these helpers. The camera flow chains three screens by request code and
 * passes the captured image through a static bitmap. onDestroy drops the activity and application
 * references, and many methods use them without a null check, so those methods must not run after
 * it.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.community.CommunityTopicPostEditActivity;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.release.ReleaseHelpActivity;
import com.bravavex.app.ui.report.ReportRTBusHelp;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.discuss.RouteSetBusDetailDiscussHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportMainHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * Holds no state of its own beyond view references, the return-route flag, the current direction
 * and the lazily built helpers; the owning activity must have its layout inflated before
 * construction.
 */
public class RouteSetBusDetilButtomHelp implements OnClickListener{
	private static final String TAG = "RouteSetBusDetilButtomHelp";
	
	BaseApplication baseApplication;
	/**
	 * Used to find views, read panel layouts and start screens; set to null in onDestroy.
	 */
	RouteSetBusDetailActivity1 activity;
	
	// 传聊底部按钮区
	private LinearLayout chatTitleLayout;
	
	// 传聊底部按钮区----翻乘
	private RelativeLayout chatFCLayout;
	private RelativeLayout chatTLLayout;
	private RelativeLayout chatHDLayout;
	private RelativeLayout chatTXLayout;
	private RelativeLayout chatHBLayout;
	private RelativeLayout chatQZLayout;
	
	//处理吐图
	private RelativeLayout chatPZLayout;
	private ImageView chatFCImg;
	private ImageView chatTPImg;
	private ImageView chatTLImg;
	private ImageView chatHDImg;
	private ImageView chatHBImg;
	private ImageView chatTXImg;
	private ImageView chatQZImg;
	
	private ImageView ivShowHintDanMu;
	private ImageView ivShowHintDanMu2;
	
	// 标识是是否存在返程路线
	private boolean isExistBackRoute = false;
	
	/**
	 * Public so the activity can reach the discussion helper directly; set to null in onDestroy,
	 * which is why every forwarding method checks it first.
	 */
	public RouteSetBusDetailDiscussHelp discussHelp;
	
	//选中选择发表图片
	private static Bitmap sourcePhotoBitmap;
	/**
	 * Request codes for the photo chain, matched in onActivityResult: camera, prettify, and
	 * prettify started straight after the camera.
	 */
	public static final int REQUEST_CODE_CAMERA = 1031;
	public static final int REQUEST_CODE_PRETTIFY = 1032;
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 1033;
	
	private ReportMainHelp reportMainHelp;
	private ReportRTBusHelp reportRTBusHelp;
	
	//默认为正向
	private boolean transDirGo = true;
	
	/**
	 * Callback from the discussion helper. resultType 1 collapses the discussion panel and
	 * restores full station lists. resultType 2 opens the panel and first opens report dialog type
	 * 1. resultType 3 opens report dialog type 3. Any other value is ignored.
	 */
	ResultListener<Object>discussHelpBackListener=new ResultListener<Object>() {
		@Override
		public void onResult(int requestCode, int resultType, Object data) {
			try{
				if(resultType==1){
					activity.setStationHListViewHight(true);
					activity.setStationProtaitListView(true);
					activity.bottomBtnLayout.setVisibility(View.GONE);
					activity.bottomDiscussLayout1.setVisibility(View.GONE);
					setHuDongStyle(false);
					activity.bottomDisCussInputLayout.setVisibility(View.GONE);
				}else if(resultType==2){
					// data must be a ResultListener here; any other type throws
					// ClassCastException, which the catch below only logs. Because the cast and
					// the dialog come before the layout changes, that failure also skips those
					// changes.
					reportListRefreshBackListener = (ResultListener<Object>)data;
					reportOnClick();
					activity.setStationHListViewHight(true);
					activity.setStationProtaitListView(true);
					activity.bottomBtnLayout.setVisibility(View.GONE);
					activity.bottomDiscussLayout1.setVisibility(View.VISIBLE);
					setHuDongStyle(true);
					activity.bottomDisCussInputLayout.setVisibility(View.GONE);
				}else if(resultType == 3){
					showReportNewDialog(3);
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	/** 旅程详细评论列表空状态刷新接口 **/
    public ResultListener<Object> reportListRefreshBackListener=null;
	
	/**
	 * Order matters. discussHelp must exist before any style call, because setHuDongStyle reads
	 * its current page. Views must be found before listeners are attached. initIsExistBackRoute
	 * runs last because it paints chatFCImg.
	 */
	public RouteSetBusDetilButtomHelp(RouteSetBusDetailActivity1 activity,BaseApplication baseApplication){
		this.activity=activity;
		this.baseApplication=baseApplication;
		
		discussHelp=new RouteSetBusDetailDiscussHelp(activity,baseApplication,this.activity.bottomDiscussLayout1,this.activity.bottomDisCussInputLayout,discussHelpBackListener);
		
		transDirGo = true;
		
		initBottomView();
		
		setBottomListener();
		
		initIsExistBackRoute();
	}
	
	/**
	 * true highlights the interaction icon and danmu hints, and shows the chat input rows only
	 * when the discussion helper is on page 0. false restores the plain icons, makes the
	 * activity's chat room input visible and hides the bar's input rows.
	 */
	public void setHuDongStyle(boolean status){
		if(status){
			chatHDImg.setBackgroundResource(R.drawable.chat_icon_hudong2);
			ivShowHintDanMu.setImageResource(R.drawable.show_danmu1_bg);
			ivShowHintDanMu2.setImageResource(R.drawable.show_danmu2_bg);
			if(discussHelp.getCurrPage()==0){
				showChatRoomInPutLayout(true);
			}else{
				showChatRoomInPutLayout(false);
			}
		}else{
			chatHDImg.setBackgroundResource(R.drawable.chat_icon_hudong1);
			ivShowHintDanMu.setImageResource(R.drawable.show_danmu_bg);
			ivShowHintDanMu2.setImageResource(R.drawable.show_danmu_bg2);
			activity.chatRoomInputLayout.setVisibility(View.VISIBLE);
			showChatRoomInPutLayout(false);
		}
	}
	
	/** 显示或隐藏聊天输入区 **/
	public void showChatRoomInPutLayout(boolean show){
		// Hiding the rows also tells the discussion helper to hide its own input area, so the two
		// stay in step.
		if(show){
			chatHBLayout.setVisibility(View.VISIBLE);
			chatTitleLayout.setVisibility(View.VISIBLE);
		}else{
			chatHBLayout.setVisibility(View.GONE);
			chatTitleLayout.setVisibility(View.GONE);
			if(discussHelp!=null){
				discussHelp.hintInPutLayout();
			}
		}
	}
	
	/**
	 * Each lookup depends on the activity's current layout; a missing id leaves the field null,
	 * and setBottomListener would then fail on it.
	 */
	private void initBottomView(){
		
		chatTitleLayout=(LinearLayout)activity.findViewById(R.id.bottom_chattag);
	
		chatFCLayout=(RelativeLayout)activity.findViewById(R.id.layout_bottom_fc);
		
		chatTLLayout=(RelativeLayout)activity.findViewById(R.id.layout_bottom_tl);
		
		chatHDLayout=(RelativeLayout)activity.findViewById(R.id.layout_bottom_hd);
		
		chatTXLayout=(RelativeLayout)activity.findViewById(R.id.layout_bottom_tx);
		
		chatHBLayout=(RelativeLayout)activity.findViewById(R.id.layout_bottom_hb);
		
		chatQZLayout=(RelativeLayout)activity.findViewById(R.id.layout_bottom_qz);
		
		chatPZLayout=(RelativeLayout)activity.findViewById(R.id.layout_bottom_pz);
		
		chatFCImg=(ImageView)activity.findViewById(R.id.bt_bottom_fc);
		
		chatTPImg=(ImageView)activity.findViewById(R.id.bt_bottom_pz);
		
		chatTLImg=(ImageView)activity.findViewById(R.id.bt_bottom_tl);
		
		chatHDImg=(ImageView)activity.findViewById(R.id.bt_bottom_hd);
		
		chatHBImg=(ImageView)activity.findViewById(R.id.bt_bottom_hb);
		
		chatTXImg=(ImageView)activity.findViewById(R.id.bt_bottom_tx);
		
		chatQZImg=(ImageView)activity.findViewById(R.id.bt_bottom_qz);
		
		ivShowHintDanMu = (ImageView)activity.findViewById(R.id.iv_show_hint_danmu);
		ivShowHintDanMu2 = (ImageView)activity.findViewById(R.id.iv_show_hint_danmu2);
		
	}
	
	/**
	 * 显示引导提示层
	 * @param event 引导提示类型
	 */
	private void showGuideHintLayout(UiEvent event) {
		// Null check lets this be called even after onDestroy has cleared the activity.
		if(activity != null){
			activity.showGuideHintLayout(event);
		}
	}
		
	private String getString(int resId){
		return activity.getString(resId);
	}
	
	/**
	 * Registers this object for the six tappable areas that onClick switches on.
	 */
	private void setBottomListener(){
		
		chatFCLayout.setOnClickListener(this);
		
	
		chatTLLayout.setOnClickListener(this);
		
		chatHDLayout.setOnClickListener(this);
		
		chatTXLayout.setOnClickListener(this);
		
		chatQZLayout.setOnClickListener(this);
		
		chatPZLayout.setOnClickListener(this);
		
	}
	
	/**
	 * 显示举报底部菜单
	 */
	final void showReportNewDialog(int type) {
		// Reporting requires a known user location and selected city, and the user's current city
		// code must match the selected city. Otherwise only a top toast is shown. The
		// ReportMainHelp is built once and reused, and type selects which menu it shows (1, 2 or 3
		// from the help/report dialog).
		if(activity == null){
			return;
		}
		if(null==baseApplication.userLocation||null==baseApplication.currentCity){
			activity.showTopToast(getString(R.string.tip_not_locate_step));
			return;
		}
		if(!baseApplication.currentCity.getCode().equals(baseApplication.userLocation.getCurrCityCode())){
			activity.showTopToast(getString(R.string.tip_not_locate_step));
			return;
		}
		if(null==reportMainHelp){
			reportMainHelp = new ReportMainHelp(this,activity,baseApplication);
		}
		reportMainHelp.show(type);
	}
	
	/**
	 * Applies the same city rules as the report menu but shows a center toast. On success it opens
	 * the help publishing screen with the route detail and fromType 12.
	 */
	private void openHelpFabuActivity() {
		if(this.baseApplication.userLocation!=null&&this.baseApplication.currentCity!=null){
			if(!this.baseApplication.userLocation.getCurrCityCode().equals(this.baseApplication.currentCity.getCode())){
				activity.showCenterToast(activity.getResources().getString(R.string.release_help_tip11));
				return;
			}
		}else{
			activity.showCenterToast(activity.getResources().getString(R.string.release_help_tip11));
			return;
		}

		Intent intent=new Intent(activity.getApplicationContext(),ReleaseHelpActivity.class);
		intent.putExtra("routeDetail",activity.getRouteDetail());
		intent.putExtra("fromType", 12);
		activity.startActivity(intent);
		//自定义动画
		activity.overridePendingTransition(R.anim.sroll_up, R.anim.push_down_out);
	}
	
	/**
	 * A return route exists only when the shared routeDetailList holds at least two entries: one
	 * entry gives false, two or more give true. After that it repaints the direction icon without
	 * toggling; it is public so the activity can re-run it when the list changes.
	 */
	public void initIsExistBackRoute(){
		if(!CollectionUtils.isEmpty(baseApplication.routeDetailList)&&baseApplication.routeDetailList.size()>=2){
			this.isExistBackRoute = true;
		}else{
			this.isExistBackRoute = false;
		}
		setFanChengStyle(false);
	}
	
	/**
	 * With isClick false this only repaints. With isClick true and a return route, it first asks
	 * the activity to switch direction and then flips transDirGo. Example: transDirGo true, tap →
	 * activity switches, transDirGo becomes false, back-direction icon shown. Without a return
	 * route the icon is greyed and transDirGo is forced back to true.
	 */
	private void setFanChengStyle(boolean isClick){
		try{
            if(isClick){
		        if(isExistBackRoute){
	                changeDirOnClick();
		        }
		    }
	        if(!isExistBackRoute){
	            chatFCImg.setBackgroundResource(R.drawable.chat_fc_nostyle_icon);
	            transDirGo = true;
	        }else{
	        	if(isClick){
                    transDirGo = !transDirGo;
	        	}
                if(transDirGo){
                    chatFCImg.setBackgroundResource(R.drawable.chat_fc_style);
                }else{
                    chatFCImg.setBackgroundResource(R.drawable.chat_fc_style_back);
                }
	        }
		}catch(Exception e){
		    LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Copies the current route, and its current station when one is set, into a search-history
	 * record of type 1. If any getter throws, the partly filled record is still returned.
	 */
	private LineSearchHis getLineSearchHisRoute(){
			LineSearchHis lineSearchHis = new LineSearchHis();
			try{
				lineSearchHis.setCityCode(activity.getCurrCKRoute().getCityCode());
				lineSearchHis.setTravelWay(activity.getCurrCKRoute().getTrafficWay());
				lineSearchHis.setRouteCode(activity.getCurrCKRoute().getCode());
				lineSearchHis.setRouteName(activity.getCurrCKRoute().getName());
				lineSearchHis.setGoBackType(activity.getCurrCKRoute().getGoBackType());
				lineSearchHis.setEndStation(activity.getCurrCKRoute().getEndStation());
				lineSearchHis.setStartStation(activity.getCurrCKRoute().getStartStation());
				lineSearchHis.setCreateTime(activity.getCurrCKRoute().getCreateTime());
				lineSearchHis.setType(1);
				if(activity.getCurrCKRoute().getCurrStation() != null){
					lineSearchHis.setStationCode(activity.getCurrCKRoute().getCurrStation().getCode());
					lineSearchHis.setStationSeq(activity.getCurrCKRoute().getCurrStation().getSeq());
					lineSearchHis.setStationName(activity.getCurrCKRoute().getCurrStation().getName());
				}
				lineSearchHis.setStartServiceTime(activity.getCurrCKRoute().getStartTime());
				lineSearchHis.setEndServiceTime(activity.getCurrCKRoute().getEndTime());
				lineSearchHis.setIsOpen(activity.getCurrCKRoute().getIsOpen());
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		return lineSearchHis;
	}
	
	/**
	 * Switches the activity's line direction, then refreshes its unread count for the newly shown
	 * direction.
	 */
	private void changeDirOnClick(){
        activity.changeLineDirection();  //改变反向布局。
        activity.setUnreadCount();
	}
	
	@Override
	public void onClick(View v) {
		// Every branch first hides the bottom "more" tag, so it closes whichever action is taken.
		switch (v.getId()) {
		    case R.id.layout_bottom_fc:
		    	hintRouteBottomMoreTag();
		    	setFanChengStyle(true);
				break;
				
			case R.id.layout_bottom_tl:
				hintRouteBottomMoreTag();
				showReportOrHelp();
				break;
			
			case R.id.layout_bottom_hd:
				hintRouteBottomMoreTag();
				discussOnClick();
				break;
				
			case R.id.layout_bottom_tx:
				hintRouteBottomMoreTag();
				openStationNoticeSetPage();
				break;

			case R.id.layout_bottom_qz:
				hintRouteBottomMoreTag();
				openHelpFabuActivity();
				break;
				
			case R.id.layout_bottom_pz:
				hintRouteBottomMoreTag();
				// When the discussion panel is visible on its first page, that helper handles the
				// photo. Otherwise the camera is opened from here and its result returns through
				// onActivityResult.
				if(discussHelp.getCurrPage()==0&&activity.bottomDiscussLayout1
						.getVisibility()==View.VISIBLE){
					discussHelp.showPhotoPager();
				}else{
					showPhotoPager();
				}
				break;
		}
	}
	
	/**
	 * Recycles the view's drawing cache bitmap if it has one, detaches callbacks from the
	 * foreground and background drawables, and then clears both. Any failure is logged and does
	 * not stop the caller.
	 */
	public void clearImageViewDrawable(ImageView iv){
		if(iv!=null){
			try{
				Drawable drawable = iv.getDrawable();
				Drawable drawableBG = iv.getBackground();
				Bitmap bitmap = iv.getDrawingCache();
				if(bitmap!=null&&!bitmap.isRecycled()){
					bitmap.recycle();
				}
				if(drawable!=null){
					drawable.setCallback(null);
				}
				if(drawableBG!=null){
					drawableBG.setCallback(null);
				}
				iv.setImageDrawable(null);
				iv.setBackgroundDrawable(null);
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * Same release step as clearImageViewDrawable, but only for a view's background.
	 */
	public void clearViewBackground(View v){
		if(v!=null){
			try{
				Drawable drawableBG = v.getBackground();
				if(drawableBG!=null){
					drawableBG.setCallback(null);
				}
				v.setBackgroundDrawable(null);
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * Views are cleared first, then the helpers are destroyed and nulled, and only then the
	 * activity and application references are dropped.
	 */
	public void onDestroy(){
		clearImageViewDrawable(chatFCImg);
		clearImageViewDrawable(chatTPImg);
		clearImageViewDrawable(chatTLImg);
		clearImageViewDrawable(chatHDImg);
		clearImageViewDrawable(chatHBImg);
		clearImageViewDrawable(chatTXImg);
		clearImageViewDrawable(chatQZImg);
		
		clearImageViewDrawable(ivShowHintDanMu);
		clearImageViewDrawable(ivShowHintDanMu2);
		
		if(discussHelp!=null){
			discussHelp.onDestroy();
			discussHelp=null;
		}
		if(reportRTBusHelp!=null){
			reportRTBusHelp.onDestory();
			reportRTBusHelp=null;
		}
		reportMainHelp = null;
		this.activity = null;
		this.baseApplication = null;
	}
	
	public void onPause(){
		if(discussHelp!=null){
			discussHelp.onPause();
		}
	}
	
	/**站点提醒设置页面**/
	public void openStationNoticeSetPage(){
		// Creates a fresh StationNoticeSetHelp on each call for the current route and waiting
		// station; completion comes back through setStationNoticeBackListener.
		BaseStation bs=activity.getCurrWaitStation();
		StationNoticeSetHelp stationNoticeSetHelp=new StationNoticeSetHelp(activity,baseApplication);
		stationNoticeSetHelp.openStationNoticeSet(activity.getCurrCKRoute(),bs,true,setStationNoticeBackListener);
	}
	
	/**
	 * Checks activity for null because this callback may arrive after onDestroy has cleared it.
	 */
	ResultListener<Object>setStationNoticeBackListener=new ResultListener<Object>(){

		@Override
		public void onResult(int requestCode, int resultType, Object data) {
			if(activity!=null){
				activity.setStationNotifyBack();
			}
		}
	};
	
	private void showPhotoPager(){
		// Starts the camera for a topic post, with the slide-up transition used by the other
		// screens opened here.
		Intent intent = new Intent(activity, CameraActivity.class);
		intent.putExtra("FROM_CODE", CameraActivity.FROM_BUS_DETAIL_TO_TOPIC_FOR_RESULT);
		activity.startActivityForResult(intent,REQUEST_CODE_CAMERA);
		activity.overridePendingTransition(R.anim.sroll_up, R.anim.push_down_out);
	}
	
	/**
	 * Static, so the captured image outlives this object while the camera and prettify screens
	 * run. onActivityResult hands it on and then clears it.
	 */
	public static void setSourcePhotoBitmap(Bitmap rsourcePhotoBitmap) {
		sourcePhotoBitmap = rsourcePhotoBitmap;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Any cancelled or failed result ends the flow here. Only a failed
			// prettify-after-camera step drops the shared bitmap, since that chain cannot
			// continue.
			if(resultCode != activity.RESULT_OK){
				if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
					sourcePhotoBitmap = null;
				}
				return;
			}
			// A successful camera result passes the shared bitmap to the prettify screen
			// (FROM_CODE 8, fromType 1). Its answer returns as REQUEST_CODE_CAMERA_PRETTIFY.
			if (requestCode == REQUEST_CODE_CAMERA) {
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(activity, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 8);
				intent.putExtra("fromType", 1);
				//快速拍照选择美化
				activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
			} else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
				// status 1 from the prettify screen means retake: the bitmap is dropped and the
				// camera restarts with REQUEST_CODE_CAMERA. Any other status goes to the post
				// editor. A null data Intent throws here, and the catch below only logs it.
				int status = data.getIntExtra("status", 0);
				if(status == 1){//表示要重新拍摄
					sourcePhotoBitmap = null;
					Intent intent = new Intent(activity, CameraActivity.class);
					intent.putExtra("FROM_CODE", CameraActivity.FROM_BUS_DETAIL_TO_TOPIC_FOR_RESULT);
					activity.startActivityForResult(intent,REQUEST_CODE_CAMERA);
					activity.overridePendingTransition(R.anim.sroll_up, R.anim.push_down_out);
				}else{
					// The edited image path and its extra data string go to the post editor. The
					// route code and direction are added only when a current route exists.
					String imagePath = data.getStringExtra("imagePath");
					String brightness  = data.getStringExtra("data");
					sourcePhotoBitmap = null;
					Intent intent = new Intent(activity, CommunityTopicPostEditActivity.class);
					intent.putExtra("FROM_CODE", CommunityTopicPostEditActivity.FROM_TOPIC_POST_CAMEAR);
					intent.putExtra("imagePath", imagePath);
					intent.putExtra("data", brightness);
					if(activity.getCurrCKRoute()!=null){
						intent.putExtra("routeCode", activity.getCurrCKRoute().getCode());
						intent.putExtra("goBackType", activity.getCurrCKRoute().getGoBackType());
					}
					activity.startActivity(intent);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Chat-room results belong to the discussion helper and are forwarded unchanged.
	 */
	public void chatRoomOnActivityResult(int requestCode,int resultCode,Intent data){
		if(discussHelp!=null){
			discussHelp.chatRoomOnActivityResult(requestCode,resultCode,data);
		}
	}
	
	/** 处理抢点成功事件打开日志页面 **/
	public void qiangDangOnActivityResult(int requestCode,int resultCode,Intent data){
		if(discussHelp!=null){
			discussHelp.qiangDangOnActivityResult(requestCode,resultCode,data);
		}
	}
	
	/** 加载吐槽列表的标签状态 **/
	public void chatTagOnClick(){
		if(discussHelp!=null){
			discussHelp.chatTagOnClick();
		}
	}
	
	/** 加载热议列表的标签状态 **/
	public void reportTagOnClick(){
		if(discussHelp!=null){
			discussHelp.reportTagOnClick();
		}
	}
	
	/** 登车 **/
	public void upCar(){
		if(discussHelp!=null){
			discussHelp.upCar();
		}
	}

	/** 下车 **/
	public void downCar(){
		if(discussHelp!=null){
			discussHelp.downCar();
		}
	}

	/** 评价列表 **/
	public void evaluateTagOnClick(){
		if(discussHelp!=null){
			discussHelp.evaluateTagOnClick();
		}
	}
	
	/** 足迹详细列表 **/
	public void footTagOnClick(){
		if(discussHelp!=null){
			discussHelp.footTagOnClick();
		}
	}
	
	/** 发表评论回调事件 **/
	public void postCommentBack(int splitLMobi,long labTime,int lineCode){
		if(discussHelp!=null){
			discussHelp.postCommentBack(splitLMobi,labTime,lineCode);
		}
	}
	
	/** 举报和问答弹出菜单 **/
	Dialog helpOrReportPopupWindow;
	/**
	 * The dialog is created once and reused, but its content view, text sizes, click listeners and
	 * entry animations are set again on every call.
	 */
	protected void showReportOrHelp(){
		if(helpOrReportPopupWindow==null){
			helpOrReportPopupWindow = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			// Title styles above 1 make the dialog's status bar translucent.
			if(DataCacheUtil.getTitleStyle(activity)>1){
				DataCacheUtil.setTranslucentStatus(helpOrReportPopupWindow);   //沉浸式状态栏
			}
		}
		helpOrReportPopupWindow.setContentView(R.layout.dialog_help_report_bottom);
		LinearLayout reportImg=(LinearLayout)helpOrReportPopupWindow.findViewById(R.id.bt_help_report);
		LinearLayout url=(LinearLayout)helpOrReportPopupWindow.findViewById(R.id.bt_report_url);
		LinearLayout helpImg=(LinearLayout)helpOrReportPopupWindow.findViewById(R.id.bt_help_detail);
		ImageView close_image=(ImageView)helpOrReportPopupWindow.findViewById(R.id.bt_close_help);
		TextView report_tv=(TextView)helpOrReportPopupWindow.findViewById(R.id.help_report_tv);
		TextView help_tv=(TextView)helpOrReportPopupWindow.findViewById(R.id.help_detail_tv);
		TextView url_tv=(TextView)helpOrReportPopupWindow.findViewById(R.id.help_url_tv);
		RelativeLayout helpParentLayout=(RelativeLayout)helpOrReportPopupWindow.findViewById(R.id.help_parent_layout);
		
		// Text-size setting 1 uses the height3 dimension; every other value uses height2.
		if(DataCacheUtil.getTxtShowType(activity)==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), report_tv, R.dimen.talk_text_setting_size_height3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), help_tv, R.dimen.talk_text_setting_size_height3);
			StringUtils.setTextSizeFromDimen(activity.getResources(), url_tv, R.dimen.talk_text_setting_size_height3);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), report_tv, R.dimen.talk_text_setting_size_height2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), help_tv, R.dimen.talk_text_setting_size_height2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), url_tv, R.dimen.talk_text_setting_size_height2);
		}
		
		// All three entries share one rule. A default (not logged-in) user is sent to login with
		// login type 1 and the dialog stays open. Others close the dialog and open report menu
		// type 1 (this entry), 2 (the url entry) or 3 (the help entry).
		reportImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
					Intent loginIntent=new Intent(activity,LoginActivity3.class);
					loginIntent.putExtra(AppConfig.EXTRA_LOGIN_TYPE, 1);
					activity.startActivity(loginIntent);
				}else{
					helpOrReportPopupWindow.dismiss();
					showReportNewDialog(1);
				}
			}
		});
		
		url.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
					Intent loginIntent=new Intent(activity,LoginActivity3.class);
					loginIntent.putExtra(AppConfig.EXTRA_LOGIN_TYPE, 1);
					activity.startActivity(loginIntent);
				}else{
					helpOrReportPopupWindow.dismiss();
					showReportNewDialog(2);
				}
			}
		});
		
		helpImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
					Intent loginIntent=new Intent(activity,LoginActivity3.class);
					loginIntent.putExtra(AppConfig.EXTRA_LOGIN_TYPE, 1);
					activity.startActivity(loginIntent);
				}else{
					helpOrReportPopupWindow.dismiss();
					showReportNewDialog(3);
				}
				
			}
		});
		
		close_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				helpOrReportPopupWindow.dismiss();
			}
		});
		
		// After showing, the panel grows vertically from half height, pivoted at its bottom-right
		// corner, while fading in over 300 ms.
		helpOrReportPopupWindow.show();
		Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(300);
		AlphaAnimation alphaAnin = new AlphaAnimation(0.0f, 1.0f);
		alphaAnin.setDuration(300);
		AnimationSet animationset = new AnimationSet(true);
		animationset.addAnimation(animation);
		animationset.addAnimation(alphaAnin);
		helpParentLayout.startAnimation(animationset);
		
		// Each shake moves from -5 to +5 px. With a repeat count of 2 in REVERSE mode it plays
		// three passes, about 900 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(0,0,-5,5);
		translateAnimation.setDuration(300);
		translateAnimation.setRepeatCount(2);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		url.setAnimation(translateAnimation);

		final TranslateAnimation translateAnimation1 = new TranslateAnimation(0,0,-5,5);
		translateAnimation1.setDuration(300);
		translateAnimation1.setRepeatCount(2);
		translateAnimation1.setRepeatMode(Animation.REVERSE);
		reportImg.setAnimation(translateAnimation1);
		
		final TranslateAnimation translateAnimation2 = new TranslateAnimation(0,0,-5,5);
		translateAnimation2.setDuration(300);
		translateAnimation2.setRepeatCount(2);
		translateAnimation2.setRepeatMode(Animation.REVERSE);
		helpImg.setAnimation(translateAnimation2);
		translateAnimation2.start();
		
		// The close icon turns 180 degrees about its center and then reverses once.
		RotateAnimation rotateAnimation = new RotateAnimation(0,180,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setRepeatCount(1);
		rotateAnimation.setRepeatMode(Animation.REVERSE);
		close_image.setAnimation(rotateAnimation);
		rotateAnimation.start();
		
		// 延迟启动举报按钮的抖动动画
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 200 ms off the UI thread, then starts the report entry's shake on the
					// UI thread, so it trails the other entries' shakes.
					Thread.sleep(200);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							translateAnimation1.start();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	/** 发表区间举报 **/
	public void reportRoadConditionSuccess(VehicleSeat vehicleSeat){
		// Builds a station from the seat record's station fields and adds a road condition at that
		// station to the activity. It then refreshes the evaluation list. A null vehicleSeat
		// throws and is only logged.
		try{
			BaseStation s = new BaseStation();
			s.setSeq(vehicleSeat.getStationSeq());
			s.setCode(vehicleSeat.getStationCode());
			s.setName(vehicleSeat.getStationName());
			if(activity != null){
				activity.addReportRoadCondition(s, vehicleSeat.getSeat());   //添加路况。
			}
			if(discussHelp!=null){
				discussHelp.refreshEvaluateData();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/** 发表车上评论 **/
	public void reportRTBusSuccess(RTBusBaseInfo busInfo){
		try{
			// Ignored unless the bus info has a non-blank bus id; valid results are added to the
			// activity, then the evaluation list is refreshed.
			if((busInfo==null)||StringUtils.isBlank(busInfo.getBusId())){
				return;
			}
			activity.addReportRTBusResult(busInfo);     //添加车况。
			if(discussHelp!=null){
				discussHelp.refreshEvaluateData();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}	
	
	/** 发表拥挤度 **/
	public void reportSeatSuccess(VehicleSeat vehicleSeat){
		try{
			// Crowd-level results need a non-blank bus id; the activity records them and the
			// evaluation list is refreshed.
			if((vehicleSeat==null)||StringUtils.isBlank(vehicleSeat.getBusId())){
				return;
			}
			if(activity != null){
				activity.addReportSeatResult(vehicleSeat);      //拥挤度
			}
			if(discussHelp!=null){
				discussHelp.refreshEvaluateData();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/** 旅程足迹初始化调用 **/
	public void showDiscussReport(RouteDetail routeDetail,BaseStation currStation){
		if(discussHelp!=null){
			discussHelp.show(routeDetail,currStation);
		}
	}
	
	/** 从旅程举报页面过来的 **/
	public void reportShow(RouteDetail routeDetail,BaseStation station){
		if(discussHelp!=null){
			discussHelp.reportShow(routeDetail,station);
		}
	}
	
	/** 点击热议加载数据 **/
	public void reportOnClick(){
		// Opens the same report menu type 1 as the first entry of the help/report dialog.
		showReportNewDialog(1);
	}
	
	/**
	 * Toggles the discussion panel and catches and logs any failure.
	 */
	public void discussOnClick() {
		try{
			// Panel open: hide it, reset the activity's flush-height flag 1, restore full-height
			// station lists and remove the highlight.
			if(activity.bottomDiscussLayout1.getVisibility()==View.VISIBLE){
				activity.bottomDiscussLayout1.setVisibility(View.GONE);
				activity.resetFlushHeightFlag(1);
				activity.setStationHListViewHight(true);
				activity.setStationProtaitListView(true);
				setHuDongStyle(false);
			}else{
				// When the map is showing, the panel is not opened directly. The activity's
				// isShowHuDong flag is set and the map is hidden instead.
				if(activity.rtDiscussMapLayout.getVisibility()==View.VISIBLE){
					activity.isShowHuDong=true;
					activity.showHintMap(false);
				}else{
					showGuideHintLayout(UiEvent.DISCUSS_SCROLL);
					activity.setStationHListViewHight(false);
					activity.setStationProtaitListView(false);
					activity.bottomDisCussInputLayout.setVisibility(View.GONE);
					// The panel's top margin is the sum of three header heights plus 190 dp.
					// Example: 96 + 240 + 80 px with 190 dp at density 2 (380 px) gives 796 px.
					// Heights read as 0 if those views have not been laid out yet.
					int margins=activity.titleLayout.getHeight()+activity.topDetailLayout.getHeight()
							+activity.busLineNearbyLayout.getHeight()+DensityUtil.dpToPx(activity, 190);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					params.setMargins(0, margins, 0, 0);
					activity.bottomDiscussLayout1.setLayoutParams(params);
					activity.bottomDiscussLayout1.setVisibility(View.VISIBLE);
					setHuDongStyle(true);
					// The same grow-and-fade entry as the help/report dialog, 300 ms, anchored at
					// the panel's bottom-right.
					Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
					animation.setDuration(300);
					AlphaAnimation alphaAnin = new AlphaAnimation(0.0f, 1.0f);
					alphaAnin.setDuration(300);
					//设置动画执行
					AnimationSet animationset = new AnimationSet(true);
					animationset.addAnimation(animation);
					animationset.addAnimation(alphaAnin);
					activity.bottomDiscussLayout1.startAnimation(animationset);
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public void footShowList(){
		if(discussHelp!=null){
			discussHelp.footShowList();
		}
	}
	
	/**
	 * Each of these result handlers forwards only once the report helper exists, which happens
	 * after the first report menu is opened.
	 */
	public void reportRouteArriveStationOnActivityResult(int requestCode,int resultCode,Intent data){
		if(reportMainHelp!=null){
			reportMainHelp.reportRouteArriveStationOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteRidingCommentOnActivityResult(int requestCode,int resultCode,Intent data){
		if(reportMainHelp!=null){
			reportMainHelp.reportRidingCommentOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteRoadStatusOnActivityResult(int requestCode,int resultCode,Intent data){
		if(reportMainHelp!=null){
			reportMainHelp.reportRoadStatusOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteCrowdLevelOnActivityResult(int requestCode,int resultCode,Intent data){
		if(reportMainHelp!=null){
			reportMainHelp.reportCrowdLevelOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportRouteWrongOnActivityResult(int requestCode,int resultCode,Intent data){
		if(reportMainHelp!=null){
			reportMainHelp.reportRouteWrongOnActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void reportEvaluateListHelpOnActivityResult(int requestCode,int resultCode,Intent data){
		if(discussHelp!=null){
			discussHelp.reportEvaluateListOnActivityResult(requestCode, resultCode, data);
		}
	}
    
    /**
     * Null check because bar taps can still arrive after onDestroy.
     */
    private void hintRouteBottomMoreTag(){
    	if(activity != null){
    		activity.showHintRouteBottomMoreTag(false);
    	}
    }
    
	/**
	 * Opens report menu type 2, the same as the url entry in the help/report dialog.
	 */
	public void reportRidingOnClick(){
		showReportNewDialog(2);
	}
}
