/*
 * Base class for the bus-report panels, which handles the keyboard, toasts, the success panel and
 * the step indicator. The constructor stores the shared references, creates RTBusHelp and
 * LocationHelp, then calls the subclass hooks findViewById, setListener and init in that order.
 * Because these hooks run inside the super constructor, subclass fields with initializers are not
 * yet set when they run. showSuccess or showEvaluateSuccess swaps the report layout for a success
 * layout, and hiddenSuccess swaps it back. closeOnClick hides the keyboard for getEditView and
 * then returns through ReportBusMainHelp.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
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
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 描述：车辆上报 帮助类基类
 */
abstract class AbstractRouteSetBusReportHelp {
	
	private static final String TAG = "AbstractRouteSetBusDetilHelp";
	/**
	 * Fetched on the first keyboard hide and reused after that.
	 */
	private InputMethodManager inputmanger;
	
	public	ReportBusMainHelp	reportMainHelp;
	public Activity 				activity;
	public BaseApplication      		baseApplication;
	public View					view;
	/**
	 * Stays null until getUserUpDownHelp creates it.
	 */
	public UserUpDownHelp 		userUpDownHelp; // 记录上下车
	public RTBusHelp 			rtBusHelp;	// 同路车相关
	public LocationHelp 		locationHelp;	//定位帮助类   
	
	/**
	 * Both stay null until a success screen is shown, which is why resetViewData checks them
	 * first.
	 */
	private View layoutSuccess,layoutPage;//提交成功界面 / 上报界面
	
	/** 构造方法 初始化 */
	public AbstractRouteSetBusReportHelp(ReportBusMainHelp reportMainHelp, Activity activity, BaseApplication baseApplication, View view) {
		this.reportMainHelp = reportMainHelp;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.view = view;
		// Built before the hooks run, so subclass findViewById and init can already use rtBusHelp
		// and locationHelp.
		this.rtBusHelp = new RTBusHelp(activity, baseApplication); // 同路车
		this.locationHelp = new LocationHelp(activity, baseApplication);
		findViewById();
		setListener();
		init();
	}
	
	/** 关闭事件 */
	public void closeOnClick(){
		// getEditView may return null; then no keyboard is hidden and the panel still goes back.
		hideSoftInputFromWindow(getEditView());
		reportMainHelp.backOnClick();
	}
	
	/** 根据实际内容布局 重新设置部分数据 */
	public void resetViewData(){
		// hiddenSuccess dereferences both layouts, so it runs only after a success screen has set
		// them.
		if(this.layoutSuccess!=null && this.layoutPage!=null){
			//隐藏 上报完成界面 
			hiddenSuccess();
		}
	}

	/** 查找组件ID */
	public abstract void findViewById();
	/** 设置按钮的监听 */
	public abstract void setListener();
	/** 初始化组件 */
	public abstract void init();
	/** 获取对应的编辑控件 */
	public abstract TextView getEditView();
	
	/** 隐藏软键盘 */
	public void hideSoftInputFromWindow(TextView editContent) {
		if(editContent!=null){
			if(inputmanger==null){
				inputmanger = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			}
			// The window token of the given view picks which window loses the keyboard; flag 0
			// means no extra hide flags.
			inputmanger.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
		}
	}

	public String getString(int resId) {
		return this.activity.getString(resId);
	}
	protected void showLongToast(int resId) {
		this.showLongToast(this.getString(resId));
	}
	protected void showLongToast(String sequence) {
		Toast.makeText(this.activity, sequence, Toast.LENGTH_LONG).show();
	}
	protected void showShortToast(String sequence) {
		Toast.makeText(this.activity, sequence, Toast.LENGTH_SHORT).show();
	}
	protected void showShortToast(int resId) {
		// Unlike the String overload, this goes through showTopToast, so the text appears
		// centered.
		this.showTopToast(this.getString(resId));
	}
	/** 显示短提示，duration 不生效 */
	protected void showToast(String sequence, int duration, int gravity, int xOffset, int yOffset) {
		// The duration argument is ignored: the toast is always LENGTH_SHORT, and only gravity and
		// offsets apply.
		Toast toast =
				Toast.makeText(this.activity, sequence, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	public void showTopToast(String msg){
		// Uses Gravity.CENTER with zero offsets, exactly like showCenterToast.
		showToast(msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	public void showCenterToast(String msg){
		showToast(msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	
	/** 上报完成  */
	public void showSuccess(String msg) {
		// The layouts are looked up again on each call and kept, so that hiddenSuccess and
		// resetViewData can swap them back later.
		this.layoutSuccess = view.findViewById(R.id.fl_routeset_success);
		this.layoutPage = view.findViewById(R.id.layout_home_report);
		
		TextView succText = (TextView) this.layoutSuccess.findViewById(R.id.txt_success_remark);
		TextView succText2 = (TextView) this.layoutSuccess.findViewById(R.id.txt_success_remark2);
		TextView btnSuccClose = (TextView)this.layoutSuccess.findViewById(R.id.txt_home_success_close);
		// 初始化 设置 界面显示
		if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
			LogUtil.logErrorSimple(TAG, "<<<<<<<< 如果是默认用户 没有登录");
			if(reportMainHelp.showType==ReportBusMainHelp.ARRIVE_NEWS_PAGE){
				succText2.setVisibility(View.GONE);
			}else{
				succText2.setVisibility(View.VISIBLE);
				succText2.setText("当前未登录,此次未能获取经验奖励!");
			}
		}else{
			LogUtil.logErrorSimple(TAG, "<<<<<<<< 用户已经登录!!  " +reportMainHelp.showType);
			
			// For a logged-in user this branch only ever hides the second line and never shows it,
			// so a line hidden by an earlier call stays hidden.
			if(reportMainHelp.showType==ReportBusMainHelp.ARRIVE_NEWS_PAGE){
				succText2.setVisibility(View.GONE);
			}
			
			// Each of the three page types writes its own reward text; any other showType leaves
			// whatever text the line already had.
			if(reportMainHelp.showType == ReportBusMainHelp.ROUTE_WRONG_PAGE){
				succText2.setText("如上报信息属实，你将获得经验和车币奖励!");
			}
			
			if(reportMainHelp.showType ==ReportBusMainHelp.CROW_LEVEL_PAGE){
				succText2.setText("如上报信息属实，你将获得50经验和车币奖励!");
			}
			
			if(reportMainHelp.showType==ReportBusMainHelp.ROUTE_STATUS_PAGE){
				succText2.setText("如上报信息属实，你将获得50经验奖励!");
			}
			
		}
		succText.setText(msg);
		this.layoutSuccess.setVisibility(View.VISIBLE);
		this.layoutPage.setVisibility(View.GONE);
		// A new listener replaces the old one on each call, so the close button always calls
		// closeOnClick once.
		btnSuccClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOnClick();
			}
		});
	}
	
	public void showEvaluateSuccess(String msg) {
		this.layoutSuccess = view.findViewById(R.id.fl_routeset_success);
		this.layoutPage = view.findViewById(R.id.layout_home_report);
		
		TextView succText = (TextView) this.layoutSuccess.findViewById(R.id.txt_success_remark);
		TextView succText3 = (TextView) this.layoutSuccess.findViewById(R.id.txt_success_remark3);
		TextView succText2 = (TextView) this.layoutSuccess.findViewById(R.id.txt_success_remark2);
		TextView btnSuccClose = (TextView)this.layoutSuccess.findViewById(R.id.txt_home_success_close);
		// msg is written into the second line below for a logged-in user. A user who is not
		// logged in keeps the not-logged-in hint there.
		succText3.setVisibility(View.GONE);
		// 初始化 设置 界面显示
		if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
			LogUtil.logErrorSimple(TAG, "<<<<<<<< 如果是默认用户 没有登录");
			succText2.setText("当前未登录,此次未能获取经验奖励!");
		}else{
			LogUtil.logErrorSimple(TAG, "<<<<<<<< 用户已经登录!!  " +reportMainHelp.showType);
			// On the arrive-news page the line is hidden but still receives msg below.
			if(reportMainHelp.showType==ReportBusMainHelp.ARRIVE_NEWS_PAGE){
				succText2.setVisibility(View.GONE);
			}
			succText2.setText(msg);
		}
		this.layoutSuccess.setVisibility(View.VISIBLE);
		this.layoutPage.setVisibility(View.GONE);
		btnSuccClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOnClick();
			}
		});
	}
	/** 	隐藏 上报完成界面 */
	public void hiddenSuccess(){
		// Also hides the whole panel view, so it closes the panel as well as resetting it for the
		// next report.
		this.layoutSuccess.setVisibility(View.GONE);
		this.layoutPage.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);
	}
	
	/** 设置滑动列表页样式 */
	public void setStyleAndstartAnimation(int backType,int tabIndex,ImageView[] mImageButtons,ImageView[] mImageViews,View[] mViews,boolean isClick){
        // 除去实际选中数据外 其他无选中样式
        final ImageView mImageButtonCurrPageItem = mImageButtons[backType];
        
        // backType indexes the item shown now and tabIndex the target; both must be valid indices
        // of mImageButtons.
        ImageView mImageButton = mImageButtons[tabIndex];
        // Selecting the tab already shown changes nothing, not even the divider colors.
        if (mImageButton==mImageButtonCurrPageItem) return;
        // 设置 divider 颜色
        for (int i = 0; i < mViews.length; i++) { 
        	View leftImgView = mViews[i];
        	// Dividers before tabIndex turn green and the rest grey; with four dividers and
        	// tabIndex 2, dividers 0 and 1 are green and 2 and 3 are grey.
        	if(i<tabIndex){
        		//= #30c35a
        		leftImgView.setBackgroundColor(0xff30c35a);
        	}else if(i>=tabIndex){
    			//= #cbcbcb
            	leftImgView.setBackgroundColor(0xffcbcbcb);
        	}
		}
        // 设置图片显示
		for (int i = 0; i < mImageButtons.length; i++) {
			// The icon at tabIndex is left as it is, and mImageViews must be at least as long as
			// mImageButtons.
			if(i != tabIndex){
				if(i<tabIndex){
					mImageViews[i].setImageResource(R.drawable.home_rs_report_s_gou_read);
				}else if(i>tabIndex){
					mImageViews[i].setImageResource(R.drawable.home_rs_report_s_gou_waite);
				}
			}
		}
        // 处理实际 显示
        ImageView mImageButtonCurrPageItemOld = mImageButtonCurrPageItem;
        ImageView mImageButtonCurrPageItemNew = mImageButton;
        // Without a click, visibility is swapped at once with no animation.
        if (!isClick) {
        	mImageButtonCurrPageItemOld.setVisibility(ImageView.INVISIBLE);
        	mImageButtonCurrPageItemNew.setVisibility(ImageView.VISIBLE);
            return;
        }
        
        // 渐变动画 缩小
        ScaleAnimation scaleSmall = new ScaleAnimation(1, 0.66f, 1, 0.66f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleSmall.setDuration(150);
        scaleSmall.setFillAfter(false);
        mImageButtonCurrPageItemOld.startAnimation(scaleSmall);
        final ImageView finalmImageButtonCurrPageItemOld = mImageButtonCurrPageItemOld;
        scaleSmall.setAnimationListener(new Animation.AnimationListener() {
        	
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                finalmImageButtonCurrPageItemOld.setVisibility(ImageView.INVISIBLE);
            }
        });
        
        // 渐变动画 增长
        ScaleAnimation scaleBig = new ScaleAnimation(0.66f, 1, 0.66f, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleBig.setDuration(150);
        scaleBig.setFillAfter(false);
        mImageButtonCurrPageItemNew.startAnimation(scaleBig);
        final ImageView finalImageButtonNew = mImageButtonCurrPageItemNew;
        scaleBig.setAnimationListener(new Animation.AnimationListener() {
        	
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                finalImageButtonNew.setVisibility(ImageView.VISIBLE);
            }
        });

    }
	
	/** 判断 文本是否为空或不超过200字 */
	public boolean isAvailableString(String text){
		// Blank text counts as available; otherwise length counts UTF-16 chars, so 200 passes and
		// 201 fails.
		if(StringUtils.isBlank(text)||text.length()<=200){
			return true;
		}
		return false;
	}
	
    /** 发送 自动下车广播 */
    public void sendAutoDownBroadcast() {
        try {
            // Sends a broadcast with this action and extra type 0; any exception is logged and not
            // rethrown, so the caller continues.
            Intent intent = new Intent();
            intent.setAction("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
            intent.putExtra("type", 0);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    
    public UserUpDownHelp getUserUpDownHelp(){
        // The first call creates the helper and later calls return the same instance.
        if(userUpDownHelp==null){
            userUpDownHelp = new UserUpDownHelp(activity, baseApplication);
        }
        return userUpDownHelp;
    }
}
