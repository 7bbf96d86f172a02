/*
 * Shared base for the metro report screen helpers. It holds the activity, application, root view
 * and main helper, and builds the real-time bus and location helpers. It also provides a success
 * overlay, soft-keyboard hiding, toasts, an auto-alight broadcast and a station progress
 * animation. The constructor stores its arguments and then calls the subclass hooks findViewById,
 * setListener and init, in that order. Subclasses also supply getEditView, the text field that
 * closeOnClick hides the keyboard from before asking the main helper to go back.
 */
package com.bravavex.app.ui.report.metro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;

/**
 * 地铁上报页面辅助基类
 */
abstract class AbstractMetroReportBaselHelp {
	private static final String TAG = "AbstractRouteSetBusDetilHelp";
	public BaseApplication baseApplication;
	public Activity activity;
	
	public View view;
	public ReportMetroMainHelp reportMainHelp;

	/**
	 * Fetched from the activity the first time hideSoftInputFromWindow needs it, then reused.
	 */
	private InputMethodManager inputmanger;
	
	public RTBusHelp rtBusHelp;
	public LocationHelp locationHelp;
	
	public UserUpDownHelp userUpDownHelp;
	
	/**
	 * Both overlay views stay null until showSuccess first runs; resetViewData checks for that,
	 * while hiddenSuccess assumes they are already set.
	 */
	private View layoutSuccess;
	private View layoutPage;

	/**
	 * The hooks run inside the subclass constructor's super call, before the subclass's field
	 * initializers. A value a hook assigns to a subclass field that has an initializer is
	 * overwritten when the subclass constructor continues.
	 */
	public AbstractMetroReportBaselHelp(ReportMetroMainHelp reportMainHelp, 
			Activity activity, 
			BaseApplication baseApplication, View view){
		this.reportMainHelp = reportMainHelp;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.view = view;
		this.rtBusHelp = new RTBusHelp(activity, baseApplication);
		this.locationHelp = new LocationHelp(activity, baseApplication);
		
		findViewById();
		setListener();
		init();
	}

	/**
	 * 关闭按钮
	 */
	public void closeOnClick() {
		LogUtil.logDebug(TAG, "<<<<<<<<   关闭");
		// getEditView may return null, in which case no keyboard call is made.
		hideSoftInputFromWindow(getEditView());
		
  		reportMainHelp.backOnClick();
	}
	
	/**
	 * 初始化对象
	 * @return
	 */
	public UserUpDownHelp getUserUpDownHelp(){
		// Created on the first request and reused, so every caller shares one instance bound to
		// this activity.
		if(userUpDownHelp == null){
			 userUpDownHelp = new UserUpDownHelp(activity, baseApplication);
		}
		return userUpDownHelp;
	}
	
	/**
	 * 发送广播
	 */
	public void sendAutoDownBroadcast(){
		try{
			Intent intent = new Intent();
			// Receivers are asked to alight the user automatically, with the extra type fixed at
			// 0. Any exception from building or sending is logged and swallowed, so callers such
			// as down carry on.
			intent.setAction("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
			intent.putExtra("type", 0);
	    	activity.sendBroadcast(intent);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * @Title: hiddenSuccess 
	 * @Description: 隐藏成功提示层
	 */
	public void hiddenSuccess(){
		layoutSuccess.setVisibility(View.GONE);
		layoutPage.setVisibility(View.VISIBLE);
	}

	/**
	 * @Title: resetViewData 
	 * @Description: 重置控件信息
	 */
	public void resetViewData(){
		// Before showSuccess has run, both views are null and this does nothing; afterwards it
		// swaps back to the normal page.
		if(layoutSuccess != null && layoutPage != null){
			hiddenSuccess();
		}
	}
	
	/**
	 * 签到成功后  弹出层
	 */
	public void showSuccess(String bCoins) {
		// The views are looked up on every call and kept in fields so that hiddenSuccess can later
		// reverse the swap.
		layoutSuccess = view.findViewById(R.id.layout_expage_sign_success);
		layoutPage = view.findViewById(R.id.layout_page);
		
		TextView txtBCoins = (TextView)layoutSuccess.findViewById(R.id.txt_expage_sign_success_bcoins);
		TextView txtMessage = (TextView)layoutSuccess.findViewById(R.id.txt_expage_sign_success_message);
		TextView txtExit = (TextView)layoutSuccess.findViewById(R.id.txt_expage_sign_success_exit);
		
		//如果用户没有登录  就告诉用户 当前未登录,不能查看车币奖励
		boolean isDefaultUser = SdCardUtils.isDefaultUser(baseApplication.getUserInfo());
		// For the default, not logged-in user the message text is replaced; for a logged-in user
		// the layout's existing message is left unchanged.
		if(isDefaultUser){
			LogUtil.logDebug(TAG, "<<<<<<<< 如果是默认用户 没有登录");
			txtMessage.setText("当前未登录,此次未能获取车币奖励!");
		}else{
			LogUtil.logDebug(TAG, "<<<<<<<< 用户已经登录!!");
		}
		
		txtBCoins.setText(bCoins);
		layoutSuccess.setVisibility(View.VISIBLE);   //显示详情
		layoutPage.setVisibility(View.GONE);
		
		// Exit goes through closeOnClick, which hides the keyboard and then goes back via the main
		// helper.
		txtExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOnClick();   //退出
			}
		});
	}
	
	/**
	 * @Title: isAvailableString 
	 * @Description: 判断输入的字符串是否合法 
	 * @param value
	 * @return
	 */
	public boolean isAvailableString(String value){
		// Blank input counts as valid; otherwise the limit is 200 characters, so 200 passes and
		// 201 fails.
		if(StringUtils.isBlank(value)){
			// 为空可以提交
			return true;
		}
		
		if(value.length() > 200){
			return false;
		}
		
		return true;
	}
	
	/**
	 * @Title: hideSoftInputFromWindow 
	 * @Description: 隐藏当前输入键盘
	 * @param editText
	 */
	public void hideSoftInputFromWindow(TextView editText) {
		if (null != editText) {
			if(inputmanger == null){
				inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	/**
	 * @Title: setStyleAndstartAnimation 
	 * @Description: 设置改变的箭头样式和动画 
	 * @param oddPartPosition
	 * @param evenPartPosition
	 * @param imgPoints
	 * @param imgContents
	 * @param lineArrays
	 * @param isScale
	 */
	public void setStyleAndstartAnimation(int oddPartPosition, 
			int evenPartPosition, 
			ImageView[] imgPoints,
			ImageView[] imgContents,
			View[] lineArrays,
			boolean isScale){
		// The two indexes pick the point image to shrink (odd) and the one to enlarge (even). If
		// both give the same view, nothing changes, including the line and content styles.
		final ImageView oddImagePoint = imgPoints[oddPartPosition];
		final ImageView evenImagePoint = imgPoints[evenPartPosition]; 
		if(evenImagePoint == oddImagePoint){
			return;
		}
		
		//设置改变的样式
		for (int i=0; i<lineArrays.length; i++) {
			//已经到了的站点间变为绿色
			if(i < evenPartPosition){
				// Segments before evenPartPosition take the reached colour and the rest the other
				// colour. For example, evenPartPosition 2 with four segments marks 0 and 1 as
				// reached and 2 and 3 as not.
				lineArrays[i].setBackgroundColor(0xFF30C35A);
			}else if(i >= evenPartPosition){
				lineArrays[i].setBackgroundColor(0xFFCBCBCB);
			}
		}
		
		// Content images before the even position get one drawable and those after it another; the
		// image at the even position is left as is. imgContents must be at least as long as
		// imgPoints.
		for (int i = 0; i < imgPoints.length; i++) {
			if (i == evenPartPosition) {

			}else{
				if (i < evenPartPosition) {
					imgContents[i].setImageResource(R.drawable.img_bigpoint_style5);
				} else if(i > evenPartPosition){
					imgContents[i].setImageResource(R.drawable.img_bigpoint_style2);
				}
			}
		}
		
		// Without animation, the visibility switch happens at once.
		if(!isScale){
			oddImagePoint.setVisibility(View.INVISIBLE);
			evenImagePoint.setVisibility(View.VISIBLE);
		}else{
			//动画缩小
			ScaleAnimation scalesAnimation = new ScaleAnimation(1f, 0.66f, 1f, 0.66f,
			                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// Both animations run for 150 ms, scaling about the view's centre between full size
			// and 0.66. With fill-after off, each view returns to its normal scale at the end, and
			// the listener then sets its final visibility.
			scalesAnimation.setDuration(150);
			scalesAnimation.setFillAfter(false);
			oddImagePoint.startAnimation(scalesAnimation);
			scalesAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {

					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {

					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						oddImagePoint.setVisibility(View.INVISIBLE);
					}
			});
			
			//动画放大
			ScaleAnimation animation =new ScaleAnimation(0.66f, 1f, 0.66f, 1f,
	                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(150);
			animation.setFillAfter(false);
			evenImagePoint.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {

				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					evenImagePoint.setVisibility(View.VISIBLE);
				}
			});
			
		}
	}
	
	/**
	 * @Description: 获取资源字符串
	 * @param resid
	 * @return
	 */
	public String getString(int resid){
		return activity.getString(resid);
    }
	
	/**
	 * @Title: showCenterToast 
	 * @Description: 屏幕正中间显示短暂提示信息
	 * @param message
	 */
	public void showCenterToast(String message) {
		showToast(message, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * @Description: 屏幕正中间显示短暂提示信息
	 * @param resid
	 */
	protected void showShortToast(int resid){
		// The resource text is shown through showTopToast, which centres it on screen.
		this.showTopToast(this.getString(resid));
    }
	
	/**
	 * @Description: 显示短暂提示信息
	 * @param message
	 */
	protected void showShortToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * @Description: 显示较长时间提示信息
	 * @param resid
	 */
	protected void showLongToast(int resid){
		this.showLongToast(this.getString(resid));
    }
	
	/**
	 * @Title: showLongToast 
	 * @Description: 显示较长时间提示信息
	 * @param message
	 */
	protected void showLongToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
	
	/**
	 * @Title: showTopToast 
	 * @Description: 界面中央显示短暂提示信息
	 * @param message
	 */
	public void showTopToast(String message) {
		showToast(message, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * @Title: showToast 
	 * @Description: 显示提示信息
	 * @param message
	 * @param time
	 * @param gravity
	 * @param x
	 * @param y
	 */
	protected void showToast(String message, int time, int gravity, int x, int y){
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, x, y);
		toast.show();
	}
	
	/**
	 * @Title: findViewById 
	 * @Description: 查找控件
	 */
	public abstract void findViewById();
	
	/**
	 * @Title: init 
	 * @Description: 初始化
	 */
	public abstract void init();

	/**
	 * @Title: setListener 
	 * @Description: 设置监听 
	 */
	public abstract void setListener();
	
	/**
	 * @Title: getEditView
	 * @Description: 获取输入编辑框
	 * @return
	 */
	public abstract TextView getEditView();
}
