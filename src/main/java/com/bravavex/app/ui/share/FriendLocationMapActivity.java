/*
 * Shows a shared movement track for one location-share record on a map and lets the user stop that
 * share. onCreate binds the views, then init reads the share record and the viewer's role from the
 * launching Intent. The superclass draws the track once the map reports it has loaded. The stop
 * button leads through a network check, a confirm dialog and a background task. Its callback
 * merges the server's returned status, run time, distance and update time into the held share, and
 * back() hands those values to the caller.
 */
package com.bravavex.app.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.ShareLocationCloseTask;
import com.bravavex.app.share.task.ShareLocationConfirmTask;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;

public class FriendLocationMapActivity extends AbstactFriendLocationMapActivity implements View.OnClickListener{
	
	/**
	 * Log tag used for every debug, info and error line in this activity.
	 */
	private static final String TAG = "FriendLocationMapActivity";
	private TextView titleNameTxt,titleNameTxt2;
	private LinearLayout backLayout,backLayout2;
	/**
	 * loadingDialog covers the stop and refuse requests. showDetailDialog covers the local redraws
	 * when markers or details are toggled. Both are created lazily and kept separate.
	 */
	private LoadingDialog loadingDialog,showDetailDialog;
	/**
	 * Built once on first use, so its message is fixed by the shareType at that moment.
	 */
	MessageDialog dialogUtil;
	private LocationHelp locationHelp;
	/**
	 * Read from the "openType" extra, defaulting to 0. A value of 1 makes back() open
	 * ShareLocationMainActivity1 instead of returning a result.
	 */
	private int openType=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current city the activity skips building its views entirely and restarts the
		// app.
		if(baseApplication.currentCity==null){
			LogUtil.logDebug(TAG, "################ 城市信息为空,重启APP");
			//重新启动APP
			restartApp();
		}else{
			// Passed this class and 1, before the layout is inflated.
			baseApplication.finishExcessActivities(FriendLocationMapActivity.class,1);
			// The order matters: views must be bound before init() uses them, and init() must set
			// share before listeners can fire.
			setContentView(R.layout.activity_friend_location_map);
			findViewById();
			init();
			setListener();
		}
	}
	
	@Override
	protected void findViewById() {
		// Fills the map and layout fields inherited from the superclass; later drawing and click
		// handling depend on them being non-null.
		mMapView = (MapView) findViewById(R.id.locFriend_mapView);
		mBaiduMap=mMapView.getMap();
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		
		titleNameTxt = (TextView) findViewById(R.id.title_name_txt);
		backLayout = (LinearLayout)findViewById(R.id.title_back_layout);
		optLayout = (LinearLayout)findViewById(R.id.title_opt_layout);
		titleNameTxt2 = (TextView) findViewById(R.id.title_name_txt2);
		backLayout2 = (LinearLayout)findViewById(R.id.title_back_layout2);
		optLayout2 = (LinearLayout)findViewById(R.id.title_opt_layout2);
		
		showBGMarkLayout = (RelativeLayout)findViewById(R.id.locFriend_showMark_layout);
		showLineMarkImage = (ImageView) findViewById(R.id.locFriend_showMark_img);
		showDetailImgLayout = (RelativeLayout)findViewById(R.id.locFriend_showDetail_img_layout);
		showDetailImage = (ImageView) findViewById(R.id.locFriend_showDetail_img);
		runTimeTotalTxt = (TextView)findViewById(R.id.locFriend_my_runtime_total_txt);
		
		guideLayout = (RelativeLayout)findViewById(R.id.guide_bg_layout);
		guideStopImg = (ImageView)findViewById(R.id.guide_stop_img);
		guideShowMarksImg = (ImageView)findViewById(R.id.guide_show_markers_img);
		guideShowDetailImg = (ImageView)findViewById(R.id.guide_show_detail_img);
		guideKnowBtnImg = (ImageView)findViewById(R.id.guide_know_btn_img);
		guideTalkImg = (ImageView)findViewById(R.id.guide_talk_img);
		guideHeadImge = (CircularImage)findViewById(R.id.guide_head_img);
		guideHeadImageBlank = (ImageView)findViewById(R.id.guide_img_blank);
		
		View titleLayout = findViewById(R.id.title_layout);
		View titleLayout2 = findViewById(R.id.title_layout2);
		View statusTopView = findViewById(R.id.locFriend_top_view);
		// A non-null tint manager switches to the second title bar and the status-bar spacer view.
		// Colours and icon backgrounds then come from DataCacheUtil.
		if(tintManager!=null){
			titleLayout.setVisibility(View.GONE);
			titleLayout2.setVisibility(View.VISIBLE);
			statusTopView.setVisibility(View.VISIBLE);
			titleLayout2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			optLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		// Runs last because it sizes the title and run-time views bound above.
		setTextSize();
	}
	
	@Override
	protected void init() {
		try {
			mBaiduMap.setOnMapClickListener(this);
			mBaiduMap.setOnMapLoadedCallback(this);
			showBGMarkLayout.setVisibility(View.GONE);
			// Missing extras give a null share and a shareType of 3. With a null share no map
			// helper or title is set up, and onMapLoaded draws nothing.
			share=(ShareLocation)getIntent().getSerializableExtra("share");
			shareType=getIntent().getIntExtra("shareType", 3);
			openType=getIntent().getIntExtra("openType", 0);
			LogUtil.logDebug(TAG, "参数："+shareType+"  "+(share==null?"NULL":share.getStatus()));
			if(share!=null)LogUtil.logDebug(TAG, "######## 轨迹分享 init："+share.getShareId()+"  "+DateUtils.formatDate(share.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			if(share!=null){
				// For shareType 1 or 2 the track owner is the logged-in user, so the profile is
				// copied from the current user. Otherwise it is copied from the share record's
				// sender fields.
				shareUser=new UserMainInfoVO();
				if(shareType==1||shareType==2){
					UserMainInfoVO user=baseApplication.getCurrUser();
					shareUser.setUserId(user.getUserId());
					shareUser.setNickName(user.getNickName());
					shareUser.setHeadImg(user.getHeadImg());
					shareUser.setSignature(user.getSignature());
					shareUser.setSex(user.getSex());
					shareUser.setBirthday(user.getBirthday());
					shareUser.setProfession(user.getProfession());
				}else{
					shareUser.setUserId(share.getUserId());
					shareUser.setNickName(share.getNickName());
					shareUser.setHeadImg(share.getHeadImg());
					shareUser.setSignature(share.getSignature());
					shareUser.setSex(share.getSex());
					shareUser.setBirthday(share.getBirthday());
					shareUser.setProfession(share.getProfession());
				}
				// Created only after shareUser is filled, since the map helper receives that
				// profile.
				locationBaiduMapHelp = new FriendLocationBaiduMapHelp(this,baseApplication,mMapView,mBaiduMap,shareUser);
				titleNameTxt.setText(getTitleName());
				titleNameTxt2.setText(getTitleName());
				setOptStyle(share.getStatus());
				showRunTimeVal();
				LogUtil.logDebug(TAG, "用户轨迹地图："+shareUser.getNickName()+"   "+shareType);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得标题名称
	 */
	private String getTitleName(){
		// The title depends on the share status and on shareType. SHARE_ING or SEND_SUCCESS gives
		// a "real-time track" title, and shareType 2 uses "my" instead of the owner's nickname.
		// For example, status SHARE_ING with shareType 3 and nickname Li gives "Li的实时轨迹".
		String title="好友轨迹";
		if(share==null)return title;
		int status=share.getStatus();
		if(status==ShareStatus.SHARE_ING.getCode()||status==ShareStatus.SEND_SUCCESS.getCode()){
			title=(shareType==2?"我的实时轨迹":shareUser.getNickName()+"的实时轨迹");
		}else{
			title=(shareType==2?"我的轨迹":shareUser.getNickName()+"的轨迹");
		}
		return title;
	}
	
	/**
	 * 关闭分享
	 */
	private void closeOnClick(){
		// Network is checked here before the dialog is shown. It is checked again in userClose and
		// recieverRefusal, because the state can change while the dialog is open.
		if(!NetworkUtil.isNetworkAvailable(this)){
			showTopToast(getString(R.string.errcode_network_disable));
		}else
			closeConfirm();
	}
	
	/**
	 * 关闭分享确认
	 */
	private void closeConfirm(){
		// The listeners and message are built only on the first call. Later calls just re-show the
		// same dialog.
		if(dialogUtil==null){
			View.OnClickListener okListener=new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the close request starts, so it cannot
					// trigger a second request.
					if(dialogUtil!=null) dialogUtil.dismiss();
					execClose();
				}
			};
			View.OnClickListener cancelListener=new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(dialogUtil!=null)dialogUtil.dismiss();
				}
			};
			String msg = "你确定要停止此次分享吗?";
			if(shareType==3){
				msg = "你确定要停止接收此次分享吗?";
			}
			dialogUtil = new MessageDialog(this,"确认",msg,"确定",okListener,"取消",cancelListener);
		}
		dialogUtil.show();
	}
	
	/**
	 * 执行关闭分享
	 */
	final void execClose(){
		try {
			// Only shareType 2 (sender stopping) and 3 (receiver refusing) send a request. For any
			// other value the confirm does nothing.
			if(shareType==2)		//关闭分享
					userClose();
			else if(shareType==3)		//拒绝接收分享
					recieverRefusal();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 关闭分享
	 */
	public void userClose(){
		try {
			int status = share.getStatus();
			// A close request is sent only while the share is still SEND_SUCCESS or SHARE_ING. In
			// any other status the confirm does nothing.
			if(status == ShareStatus.SEND_SUCCESS.getCode()||status==ShareStatus.SHARE_ING.getCode()){
				if(!NetworkUtil.isNetworkAvailable(this)){
					showTopToast(getString(R.string.errcode_network_disable));
				}else{
					ResultListener<ShareLocation> resultListener = new ResultListener<ShareLocation>() {
						@Override
						public void onResult(int requestCode, int resultCode, ShareLocation result) {
							// Reads share.getShareId() from the activity's field when the result
							// arrives, not from the task's returned object.
							execCloseShareResult(share.getShareId(),resultCode,result);
						}
					};
					
					try{
						if(loadingDialog==null){
							loadingDialog = new LoadingDialog(this, true, null);
						}
						String userId = baseApplication.getCurrUser().getUserId();
						loadingDialog.showDialog(getString(R.string.noti_server_doing));
						ShareLocationCloseTask closeTask = new ShareLocationCloseTask(this,baseApplication,userId,share.getShareId(),null,resultListener);
						// Runs on the shared TaskExecutors.EXECUTOR. The loading dialog stays up
						// until execCloseShareResult dismisses it.
						closeTask.executeOnExecutor(TaskExecutors.EXECUTOR);
					}catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 执行关闭分享返回结果
	 */
	final void execCloseShareResult(long shareId,int resultCode,ShareLocation share){
		try {
			// The parameter share shadows the field. this.share is the record the screen keeps,
			// and share is the server's copy, which may be null.
			if (loadingDialog != null) loadingDialog.dismissWithMessage("");
			boolean isClose=false;
			String msg="";
			// Each result code maps to a toast. SUCCESS and the receiver-closed or
			// receiver-refused codes set isClose, meaning the share has ended on the server.
			// Network, timeout and unknown codes only show a message and leave local state
			// unchanged.
			if(ResultCode.SUCCESS.getValue()==resultCode){
				isClose=true;
				msg="停止分享成功!";
			}else if(ResultCode.SHARE_LOC_RECIEVER_CLOSE.getValue()==resultCode){
				isClose=true;
				msg="好友已关闭了此分享信息";
			}else if(ResultCode.SHARE_LOC_RECIEVER_REFUSAL.getValue()==resultCode){
				isClose=true;
				msg="好友已拒绝了此分享信息";
			}else if(ResultCode.SHARE_LOC_DELETE.getValue()==resultCode){
				isClose=false;
				msg="此分享信息已删除";
			}else if(ResultCode.NETWORK_ERROR.getValue()==resultCode){
				msg=getString(R.string.errcode_network_disable);
			}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue()==resultCode){
				msg=getString(R.string.errcode_networ_server_timeout);
			}else{
				msg="停止分享失败!";
			}
			showTopToast(msg);
			// A deleted share is marked with status 0 and dropped from the cached dynamics. Then
			// back() passes status 0 to the caller.
			if(ResultCode.SHARE_LOC_DELETE.getValue()==resultCode){
				this.share.setStatus(0);
				DataCacheUtil.deleteNewShareDynamicById(baseApplication,this.share.getShareId());
				back();
			}else{
				// The server copy is merged only when the share has ended and a copy was returned.
				// The new status then drives the run-time text, the stop button style and the
				// detail redraw.
				if(isClose&&share!=null){
					this.share.setStatus(share.getStatus());
					this.share.setRunTime(share.getRunTime());
					this.share.setDistance(share.getDistance());
					this.share.setUpdateTime(share.getUpdateTime());
					showRunTimeVal();
					setOptStyle(share.getStatus());
					showLocDetail(null, share.getStatus());
					DataCacheUtil.deleteNewShareDynamicById(baseApplication,this.share.getShareId());
					// After the sender's share ends, the auto-share service helper is called with
					// startTrackWithType(2).
					getAutoShareLoationServiceHelp().startTrackWithType(2);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 拒绝接收分享
	 */
	private void recieverRefusal(){
		// Unlike userClose, this checks the network before the status, so an offline user sees the
		// network toast even for a share that has already ended.
		LogUtil.logDebug(TAG, "===> 结束："+shareUser.getNickName()+"    "+share.getStatus());
		if(!NetworkUtil.isNetworkAvailable(this)){
			showTopToast(getString(R.string.errcode_network_disable));
		}else{
			int status = share.getStatus();
			if(status == ShareStatus.SEND_SUCCESS.getCode()||status==ShareStatus.SHARE_ING.getCode()){
				ResultListener<ShareLocation> resultListener = new ResultListener<ShareLocation>() {
			        @Override
			        public void onResult(int requestCode, int resultCode, ShareLocation share) {
			        	recieverRefusalBack(resultCode,share);
			        }
			    };
			    	    
			    try{
			    	if(loadingDialog==null){
			    		loadingDialog = new LoadingDialog(this, true, null);
			    	}
			    	String userId = baseApplication.getCurrUser().getUserId();
			    	loadingDialog.showDialog(getString(R.string.noti_server_doing));
			    	// Calls ShareLocationConfirmTask with 0 for both numeric arguments. The result
			    	// is handled in recieverRefusalBack.
			    	ShareLocationConfirmTask confirmTask = new ShareLocationConfirmTask(this,0,userId,share.getShareId(),0,null,resultListener);
			    	confirmTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			    }catch (Exception e) {
			    	LogUtil.logError(TAG, "", e);
			    }
			}
		}
    }
	
	/**
	 * 拒绝接收分享返回
	 * @param resultCode
	 */
	final void recieverRefusalBack(int resultCode,ShareLocation share){
		try {
			if (loadingDialog != null) loadingDialog.dismissWithMessage("");
			boolean isClose=false;
			String msg="";
			// Success, sender-closed, sender-offline and already-closed or already-refused codes
			// all count as ended, since in each case the receiver is no longer following the
			// share.
			if(ResultCode.SUCCESS.getValue()==resultCode){
				isClose=true;
				msg="停止接收成功!";
			}else if(ResultCode.SHARE_LOC_USER_CLOSE.getValue()==resultCode||ResultCode.SHARE_LOC_USER_NOTONLINE.getValue()==resultCode){
				isClose=true;
				msg=getString(R.string.errcode_share_online);
			}else if(ResultCode.SHARE_LOC_RECIEVER_CLOSE.getValue()==resultCode){
				isClose=true;
				msg="你已停止接收了好友的轨迹分享!";
			}else if(ResultCode.SHARE_LOC_RECIEVER_REFUSAL.getValue()==resultCode){
				isClose=true;
				msg="你已拒绝了好友的轨迹分享请求!";
			}else if(ResultCode.NETWORK_ERROR.getValue()==resultCode){
				msg=getString(R.string.errcode_network_disable);
			}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue()==resultCode){
				msg=getString(R.string.errcode_networ_server_timeout);
			}else{
				msg="停止接收失败!";
			}
			showTopToast(msg);
			// SHARE_LOC_DELETE has no message branch above, so it shows the generic failure text.
			// Then it marks the share as status 0 and leaves the screen.
			if(ResultCode.SHARE_LOC_DELETE.getValue()==resultCode){
				this.share.setStatus(0);
				back();
			}else{
				// Same merge as on the sender side, but without clearing the cached dynamic or
				// restarting tracking.
				if(isClose&&share!=null){
					this.share.setStatus(share.getStatus());
					this.share.setRunTime(share.getRunTime());
					this.share.setDistance(share.getDistance());
					this.share.setUpdateTime(share.getUpdateTime());
					showRunTimeVal();
					setOptStyle(share.getStatus());
					showLocDetail(null, share.getStatus());
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override 
    protected void onResume() { 
        // Forwards lifecycle events to the map view, which must be paused and resumed with the
        // activity.
        mMapView.onResume();
        super.onResume();
    } 
	 @Override 
    protected void onPause() { 
        mMapView.onPause();
        super.onPause();
    } 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is routed through back() so the caller receives the updated share values. The
		// method returns false for every key and never calls super.
		if( keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		return false;
	}
	
	@Override 
	protected void setListener() { 
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		optLayout.setOnClickListener(this);
		optLayout2.setOnClickListener(this);
		showBGMarkLayout.setOnClickListener(this);
		showDetailImgLayout.setOnClickListener(this);
		// Marker clicks hand the marker's extra Bundle to the superclass handler, whose boolean
		// decides whether the map's default handling is consumed.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){
			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				return onMarkerClickListener(bundle);
			} 
		});
		// An empty listener makes the guide overlay consume taps, so touches do not reach the map
		// or buttons beneath it while it is shown.
		guideLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}});
		guideKnowBtnImg.setOnClickListener(this);
	}
	
	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}
	
	@Override
	public void onMapClick(LatLng latlng) {
	}
	
	@Override
	public void onMapLoaded() {
		LogUtil.logInfo(TAG, "onMapLoaded.............");
		// Runs only after the map has loaded, because it hides the map's own child views and moves
		// the camera.
		hideMapChildView();
		setCurrLocation();
		if(share!=null){
			showLoadDetailListDialog();
			// Both the loading dialog and the stored track are requested only when a share record
			// was passed in.
			loadFriendLocByDB();
		}
	}
	
	/**
	 * 隐藏地图子控件
	 */
	private void hideMapChildView(){
		// Depends on the map view's internal child order. getChildAt returns null for a missing
		// index, which would throw here.
		mMapView.getChildAt(1).setVisibility(View.GONE);
		mMapView.getChildAt(2).setVisibility(View.GONE);
		mMapView.getChildAt(3).setVisibility(View.GONE);
	}
	
	@Override  
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout://后退 
			back();
			break;
		case R.id.title_back_layout2://后退 
			back();
			break;
		case R.id.title_opt_layout://停止分享 
			closeOnClick();
			break;
		case R.id.title_opt_layout2://停止分享 
			closeOnClick();
			break;
		case R.id.locFriend_showMark_layout://显示隐藏
			showHideBGMarkOnClick();
			break;
		case R.id.locFriend_showDetail_img_layout://显示隐藏
			showDetailOnClick();
			break;
		case R.id.guide_know_btn_img://我知道了
			closeGuideHintLayout();
			break;
		default:
			break;
		}
	} 
	
	/**
	 * 设置字体及大小
	 */
	private void setTextSize(){
		// A text display type of 1 selects the _a dimension set. Every other value selects _b, for
		// both title bars and the run-time text.
		if(DataCacheUtil.getTxtShowType(this)==1){
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt,R.dimen.topbar_txt_size_a);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2,R.dimen.topbar_txt_size_a);
			StringUtils.setTextSizeFromDimen(getResources(), runTimeTotalTxt,R.dimen.min_txt_size_a);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt,R.dimen.topbar_txt_size_b);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2,R.dimen.topbar_txt_size_b);
			StringUtils.setTextSizeFromDimen(getResources(), runTimeTotalTxt,R.dimen.min_txt_size_b);
		}
	}
	
	/**
	 * 后退
	 */
	private void back(){
		// With openType 1 there is no caller waiting for a result, so the share main screen is
		// opened directly. Otherwise RESULT_OK carries shareId, status, updateTime, runTime and
		// distance, or an empty Intent when share is null.
		if(openType==1){
			startActivity(ShareLocationMainActivity1.class);
			finish();
		}else{
			LogUtil.logDebug(TAG, "返回："+(share==null?"NULL":share.getShareId()+" "+share.getStatus()));
			Intent data = new Intent();
			if(share!=null){
				data.putExtra("shareId", share.getShareId());
				data.putExtra("status", share.getStatus());
				data.putExtra("updateTime", share.getUpdateTime());
				data.putExtra("runTime", share.getRunTime());
				data.putExtra("distance", share.getDistance());
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	/**
	 * 设置当前位置
	 */
	private void setCurrLocation(){
		UserLocation currLoc=baseApplication.userLocation;
		// The cached location is used only when both coordinates are above zero. A zero or
		// negative value, or no cache, triggers a fresh lookup that reports to backListener.
		if(currLoc!=null&&currLoc.getCurrLng()>0&&currLoc.getCurrLat()>0){
			LatLng ll = new LatLng(currLoc.getCurrLat(), currLoc.getCurrLng());
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll,17));
		}else{
			//定位我的位置
			getLocationHelp().location(ActionType.SHARE_LOC_MAP_FRIEND,1,ConfigCons.SEARCH_LOC_CACHE_TIME_USER_OUT, true, "", true, backListener);
		}
	}
	
	ResultListener<Object> backListener = new ResultListener<Object>() {
		@Override
		public void onResult(int requestCode, int resultCode, Object result) {
			// Cache, fresh and city-error results all still move the camera. The listener then
			// reads baseApplication.userLocation rather than the result object and zooms to level
			// 17.
			if(resultCode==LocationHelp.RESULT_CACHE||resultCode==LocationHelp.RESULT_OK||resultCode==LocationHelp.RESULT_CITYERROR){
				UserLocation currLoc=baseApplication.userLocation;
				if(currLoc!=null&&currLoc.getCurrLng()>0&&currLoc.getCurrLat()>0){
					LatLng ll = new LatLng(currLoc.getCurrLat(), currLoc.getCurrLng());
					// The map may be gone if the location result arrives after teardown.
					if(mBaiduMap!=null)
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll,17));
				}
			}
		}
	};
	
	/**
	 * 获得定位位置
	 */
	private LocationHelp getLocationHelp(){
		// Created lazily, so a location lookup only builds the helper when the cached position is
		// unusable.
		if(locationHelp==null){
			locationHelp=new LocationHelp(this,baseApplication);
		}
		return locationHelp;
	}
	
	/**
	 * 显示、隐藏标记
	 */
	private void showHideBGMarkOnClick(){
		// The progress dialog brackets a synchronous redraw. Because the catch below swallows
		// errors, hideDetailDialog always runs.
		showDetailDialog();
		try {
			// Flips marker visibility, then restyles the toggle layout before drawALL redraws
			// everything with the new flag.
			isShowBGMark=!isShowBGMark;
			setBGDrawLayoutStyle();
			drawALL();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		hideDetailDialog();
	}
	/**
	 * 获取显示详细弹框工具类
	 */
	private LoadingDialog getShowDetailDialogUtil(){
		if(showDetailDialog == null){
			// Built with the two-argument constructor, unlike loadingDialog, and reused for every
			// toggle.
			showDetailDialog = new LoadingDialog(this, true);
		}
		return showDetailDialog;
	}
	/**
	 * 显示详细弹框
	 */
	private void showDetailDialog(){
		try {
			getShowDetailDialogUtil().showDialog(getString(R.string.noti_server_doing));
			LogUtil.logDebug(TAG, "显示进度框");
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	/**
	 * 隐藏显示详细弹框
	 */
	private void hideDetailDialog(){
		try {
			if(showDetailDialog != null){
				// The null check allows hiding before any dialog was created, for example when
				// creating it failed in showDetailDialog.
				showDetailDialog.dismissWithMessage("");
			}
			LogUtil.logDebug(TAG, "隐藏进度框");
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	/**
	 * 显示、隐藏详情
	 */
	private void showDetailOnClick(){
		showDetailDialog();
		long s = System.currentTimeMillis();
		try {
			// The icon shows the state being switched to. Hiding details sets the _a drawable, and
			// showing them sets _b.
			if(isShowDetail){
				showDetailImage.setBackgroundResource(R.drawable.track_show_detail_btn_find_a);
				isShowDetail=false;
			}else{
				showDetailImage.setBackgroundResource(R.drawable.track_show_detail_btn_find_b);
				isShowDetail=true;
			}
			drawALL();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		// Logs the milliseconds taken by the full redraw, measured from before the toggle.
		LogUtil.logDebug(TAG, "显示详细用时："+(System.currentTimeMillis()-s));
		hideDetailDialog();
	}
	
}
