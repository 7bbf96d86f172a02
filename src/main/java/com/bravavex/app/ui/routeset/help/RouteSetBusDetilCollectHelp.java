/*
 * Opens a bottom dialog that saves the current route, and the current station when one is given,
 * as a favourite under one of four categories. The constructor builds and shows the dialog, then
 * copies the route into a LineSearchHis record. Tapping a category sets its number on that record,
 * starts the save tasks on TaskExecutors.EXECUTOR and closes the dialog. backListener shows a
 * success toast and calls resetCollectCallback when a task reports true. Tapping the outer layout
 * closes the dialog without saving.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.SaveLineSearchHisAndNotifyTask;
import com.bravavex.app.route.task.SaveLineSearchHisTask;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.ToastHelper;

public class RouteSetBusDetilCollectHelp implements View.OnClickListener {

	/**
	 * Favourite record built once in initData; save only changes its category before handing it to
	 * the tasks.
	 */
	private LineSearchHis route;
	BaseApplication baseApplication;
	Activity activity;
	private RelativeLayout mainLayout;
	private LinearLayout contentMainLayout;
	
	private RouteDetail currRoute;
	private BaseStation currStation;
	
	private String userId;
	
	/**
	 *工作:1 生活:2 学校:3 其他:4
	 */
	int collectType = 0;
	
	Dialog collectDialog;
	private RelativeLayout layoutWork;
	private RelativeLayout layoutHome;
	private RelativeLayout layoutSchool;
	private RelativeLayout layoutOther;
	
	private LineCollectDAO collectDao;
	ResultListener<Object> resetCollectCallback;
	
	public RouteSetBusDetilCollectHelp(BaseApplication baseApplication, RouteDetail currRoute, BaseStation currStation,
			Activity activity, ResultListener<Object> resetCollectCallback){
		this.baseApplication = baseApplication;
		this.activity = activity;
		this.currRoute = currRoute;
		this.currStation = currStation;
		this.resetCollectCallback = resetCollectCallback;
		
		// Builds and shows the dialog first, then reads the user id and builds the record that
		// save will tag.
		initDialog();
		initData();
	}
	
	private LineSearchHis getLineSearchHisRoute(){
		LineSearchHis his = new LineSearchHis();
		his.setCityCode(this.currRoute.getCityCode());
		his.setEndStation(this.currRoute.getEndStation());
		his.setGoBackType(this.currRoute.getGoBackType());
		his.setRouteCode(this.currRoute.getCode());
		his.setRouteName(this.currRoute.getName());
		his.setStartStation(this.currRoute.getStartStation());
		his.setTravelWay(this.currRoute.getTrafficWay());
		his.setType(1);

		// The station fields stay unset when no current station was passed.
		if(currStation != null){
			his.setStationCode(this.currStation.getCode());
			his.setStationSeq(this.currStation.getSeq());
			his.setStationName(this.currStation.getName());			
		}
	
		return his;
	}
	
	private void initData(){
		userId = baseApplication.getUserInfo().getUserId();
		route = getLineSearchHisRoute();
	}
	
	private void initDialog(){
		if (collectDialog == null) {
			collectDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			collectDialog.setContentView(R.layout.dialog_line_collect);
			layoutWork = (RelativeLayout)collectDialog.findViewById(R.id.layout_collect_work);
			layoutHome = (RelativeLayout)collectDialog.findViewById(R.id.layout_collect_home);
			layoutSchool = (RelativeLayout)collectDialog.findViewById(R.id.layout_collect_school);
			layoutOther = (RelativeLayout)collectDialog.findViewById(R.id.layout_collect_other);
			
			mainLayout = (RelativeLayout) collectDialog.findViewById(R.id.layout_dialog_collect_bottom);
			contentMainLayout = (LinearLayout) collectDialog.findViewById(R.id.ll_dialog_collect_content_bottom);
			DisplayMetrics dm = new DisplayMetrics();     
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);              
			//屏幕宽度  
			float screenWidth = dm.widthPixels;
			// Width example: a 1080 px screen gives 1080 / 5.2 * 1.5 ≈ 311.5, truncated to 311. If
			// 66dp is 198 px, the left margin is 113. A zero or negative result keeps the layout's
			// own margin.
			Double wdith = screenWidth / 5.2 * 1.5;
			int margin = wdith.intValue() - DensityUtil.dipToPx(activity, 66f);//所占位置的margin减去每列的宽度
			if(margin > 0){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contentMainLayout.getLayoutParams();
				params.leftMargin = margin;
				contentMainLayout.setLayoutParams(params);
			}
			
			setListener();
		}
		// Runs on every call, even though the layout is built only while collectDialog is null.
		show();
	}
	
	private void save(){
		route.setTravelType(collectType);
			
		//已收藏为登录用户
		if(!CommonUtil.isDefaultUser(baseApplication.getUserInfo())){			
			new SaveLineSearchHisTask(activity, baseApplication, route, backListener).executeOnExecutor(TaskExecutors.EXECUTOR);				
		}
		
		// Every user's record goes through this task as well, and it reports to the same
		// backListener.
		new SaveLineSearchHisAndNotifyTask(activity, baseApplication, route, backListener).executeOnExecutor(TaskExecutors.EXECUTOR);
            
		// Closes right away without waiting for the tasks; their results arrive later through
		// backListener.
		close();
		
	}
	
	ResultListener<Boolean> backListener = new ResultListener<Boolean>() {
		
		@Override
		public void onResult(int requestCode, int resultCode, Boolean data) {
			// Only a true result gives feedback; false stays silent.
			if(data){
				ToastHelper.showToast(activity, "收藏线路成功");
				
				if (resetCollectCallback != null) {
					resetCollectCallback.onResult(0, 0, null);
				}
			}
		}
	};
	
	private void setListener(){
		layoutWork.setOnClickListener(this);
		layoutHome.setOnClickListener(this);
		layoutSchool.setOnClickListener(this);
		layoutOther.setOnClickListener(this);
		// A tap on the outer layout dismisses without saving, while the category rows use this
		// class's own listener.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				close();
			}
		});
	}
	
	public void close(){
		if (collectDialog != null) {
			collectDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_collect_work:
			collectType = 1;
			break;
		case R.id.layout_collect_home:
			collectType = 2;
			break;
		case R.id.layout_collect_school:
			collectType = 3;
			break;
		case R.id.layout_collect_other:
			collectType = 4;
			break;

		default:
			break;
		}
		// This listener is registered only on the four rows, and each of them sets collectType
		// before the save.
		save();
	}
	
	public void show(){
		if (collectDialog != null) {
			collectDialog.show();
			if(mainLayout != null){
				// Scales the height from half to full with the width unchanged, pivoting on the
				// bottom-right corner. The panel therefore grows upward while fading in over 300
				// ms.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, (float)0.5, 1.0f, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F);
				scaleAnimation.setDuration(300);
				
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(300);
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(scaleAnimation);
				animationSet.addAnimation(alphaAnimation);
				mainLayout.startAnimation(animationSet);
			}
		}
	}
	
}
