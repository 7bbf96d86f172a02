/*
 * Shows a full-screen popup where the user picks a day option (no limit, tomorrow or the day
 * after) and a start and end time, checks the range, and passes the result as a ReleaseOrder to
 * the supplied listener. The constructor first inflates the view and looks up its widgets, then
 * creates and shows the popup, highlights the current day option and fills the four time pickers,
 * and finally attaches the click handlers. collectType is shared state: onClick writes it and the
 * confirm handler reads it. Changing the start time moves the end pickers to 30 minutes after it.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.release.ReleaseHelpActivity;
import com.bravavex.app.widget.timepicker.OnSelectListener;
import com.bravavex.app.widget.timepicker.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <strong>功能描述</strong><br>
 * 配置时间<br>
 */
public class ReleaseHelpCollectHelp implements View.OnClickListener {
	//数据区
	private ResultListener<ReleaseOrder> backListener;
	private Activity activity;
	/**
	 * Starts at 1, so tomorrow is highlighted when the popup opens; with 0 the confirm step sends
	 * no times at all.
	 */
	private int collectType = 1;//选择类型0=不限，1=明天，2=后天
	private PopupWindow collectPopupWindow;
	private View collectView;
	private RelativeLayout layoutBuXian;
	private RelativeLayout layoutTomorrow;
	private RelativeLayout layoutAfterTomorrow;
	private RelativeLayout layoutClose;
	private RelativeLayout layoutOk;
	private ImageView imgBuxian, imgTomorrow, imgAfterTomorrow;
	private PickerView pvFromHour,pvFromMin;
	PickerView pvToHour, pvToMin;
	private List<String> fromHours, toHours, fromMinutes, toMinutes;
	/**
	 * When 1 or 2, the no-limit row is hidden and a time range may span at most two hours.
	 */
	private int type;
	/**
	 * Written by the picker listeners, and the start listeners read selectFromHour and
	 * selectFromMinute to work out the suggested end time; the confirm step reads the picker
	 * positions instead. The starting values 7:30 and 8:00 match the first selection made in
	 * setPickerTime.
	 */
	int selectToHour = 8, selectToMinute = 0, selectFromHour = 7,
			selectFromMinute = 30;
	/**
	 * Shortest allowed span between start and end, in minutes.
	 */
	private int lessTime = 10;
	//构造区
	public ReleaseHelpCollectHelp(Activity activity, BaseApplication appContext, ResultListener<ReleaseOrder> backListener, int type) {
		this.activity = activity;
		this.backListener = backListener; 
		this.type = type;

		// Order matters: init and setListener use the widget fields that findViewById fills, and
		// initView builds the popup around collectView.
		findViewById();
		init();
		setListener();
	}
	//私有方法
	/**
	 * 关闭
	 */
	private void closeOnClick(){
		collectPopupWindow.dismiss();
	}
	/**
	 * 确定
	 */
	private void collectOKOnclick(){
		// Both stay null when the no-limit option (0) is chosen, so the order then carries no time
		// range.
		String bespeakSTime = null;//开始时间
		String bespeakETime = null;//结束时间
		//验证数据
		if (collectType == 1 || collectType == 2){
			//定时间
			int fromHour = Integer.parseInt(fromHours.get(pvFromHour.getCurrentSelected()));
			int fromMin = Integer.parseInt(fromMinutes.get(pvFromMin.getCurrentSelected()));
			int toHour = Integer.parseInt(toHours.get(pvToHour.getCurrentSelected()));
			int toMin = Integer.parseInt(toMinutes.get(pvToMin.getCurrentSelected()));
			// Minutes since midnight, e.g. 7:30 gives 450 and 8:00 gives 480, a span of 30.
			int fromMin2hour = fromHour*60 + fromMin;
			int toMin2hour = toHour*60 + toMin;
			//结束时间应大于开始时间
			if (fromMin2hour >= toMin2hour){
				showCenterToast(activity.getResources().getString(R.string.release_helpt_creatorder_fromtime_over_totimes));
				return;
			}
			//type为1或2时时间间隔最多2小时
			if (type==1 || type==2){
				// E.g. 7:30 to 9:45 is 585 - 450 = 135 minutes, over 120, and is rejected; exactly
				// two hours passes.
				if ((toMin2hour-fromMin2hour) > 2*60){
					showCenterToast(activity.getResources().getString(R.string.release_helpt_creatorder_publist_max_zero));
					return;
				}
			}
			//时间间隔至少lesstime分钟
			if ((toMin2hour-fromMin2hour) < lessTime){
				showCenterToast(activity.getResources().getString(R.string.release_helpt_creatorder_publist_at_least));
				return;
			}
			// Builds "HH:mm" with zero padding, e.g. hour 7 and minute 5 give "07:05".
			bespeakSTime = "";
			if (fromHour < 10){
				bespeakSTime = bespeakSTime + "0" + fromHour + ":";
			}else{
				bespeakSTime = bespeakSTime + fromHour + ":";
			}
			if (fromMin < 10){
				bespeakSTime = bespeakSTime + "0" + fromMin;
			}else{
				bespeakSTime = bespeakSTime + fromMin;
			}
			//结束时间
			bespeakETime = "";
			if (toHour < 10){
				bespeakETime = bespeakETime + "0" + toHour + ":";
			}else{
				bespeakETime = bespeakETime + toHour + ":";
			}
			if (toMin < 10){
				bespeakETime = bespeakETime + "0" + toMin;
			}else{
				bespeakETime = bespeakETime + toMin;
			}
		}
		
		//数据处理
		ReleaseOrder releaseOrder = new ReleaseOrder();
		// The day option code (0, 1 or 2) is stored directly as the bespeak date.
		releaseOrder.setBespeakDate(collectType);
		
		//定时间
		releaseOrder.setBespeakSTime(bespeakSTime);
		releaseOrder.setBespeakETime(bespeakETime);
		
		if (backListener != null){
			// The two leading arguments are always 0 here.
			backListener.onResult(0, 0, releaseOrder);
		}
		// Reached only when validation passes; every failed check returns early and leaves the
		// popup open for correction.
		collectPopupWindow.dismiss();
	}
	/**
	 * 查找组件
	 */
	private void findViewById(){
		// Inflated only once, so a later call reuses the same view tree.
		if(collectView == null){
			collectView = View.inflate(activity, R.layout.activity_releasehelp_collect_view, null);
		}
		layoutBuXian = (RelativeLayout)collectView.findViewById(R.id.layout_buxian);
		layoutTomorrow = (RelativeLayout)collectView.findViewById(R.id.layout_tomorrow);
		layoutAfterTomorrow = (RelativeLayout)collectView.findViewById(R.id.layout_after_tomorrow);
		layoutOk = (RelativeLayout)collectView.findViewById(R.id.layout_ok);
		layoutClose = (RelativeLayout)collectView.findViewById(R.id.layout_close);
		
		imgBuxian = (ImageView)collectView.findViewById(R.id.img_ok_buxian);
		imgTomorrow = (ImageView)collectView.findViewById(R.id.img_ok_tomorrow);
		imgAfterTomorrow = (ImageView)collectView.findViewById(R.id.img_ok_after_tomorrow);
		
		pvFromHour = (PickerView)collectView.findViewById(R.id.picker_from_hour);
		pvFromMin = (PickerView)collectView.findViewById(R.id.picker_from_min);
		pvToHour = (PickerView)collectView.findViewById(R.id.picker_to_hour);
		pvToMin = (PickerView)collectView.findViewById(R.id.picker_to_min);
		
		TextView tvTitle = (TextView)collectView.findViewById(R.id.textView_title_ok);
		
		TextView tvWDSJ = (TextView)collectView.findViewById(R.id.tv_ok_wudingshijan);
		TextView tvMT = (TextView)collectView.findViewById(R.id.tv_ok_mintian);
		TextView tvHT = (TextView)collectView.findViewById(R.id.tv_ok_houtian);
		TextView tvTimeTitle = (TextView)collectView.findViewById(R.id.tv_ok_time_choosetime);
		
		TextView tvFromTime = (TextView)collectView.findViewById(R.id.tv_ok_fromtime);
		TextView tvToTime = (TextView)collectView.findViewById(R.id.tv_ok_totime);
		TextView tvShi1 = (TextView)collectView.findViewById(R.id.tv_ok_shi);
		TextView tvShi2 = (TextView)collectView.findViewById(R.id.tv_ok_shi2);
		TextView tvFen1 = (TextView)collectView.findViewById(R.id.tv_ok_fen);
		TextView tvFen2 = (TextView)collectView.findViewById(R.id.tv_ok_fen2);
		
		//修改字体
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle, R.dimen.middle_title_text_size);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvWDSJ, R.dimen.middle_title_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvMT, R.dimen.middle_title_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvHT, R.dimen.middle_title_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTimeTitle, R.dimen.middle_title_text_size);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvFromTime, R.dimen.middle_title_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvToTime, R.dimen.middle_title_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvShi1, R.dimen.middle_title_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvShi2, R.dimen.middle_title_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvFen1, R.dimen.middle_title_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvFen2, R.dimen.middle_title_text_size);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTitle, R.dimen.small_normal_text_size);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvWDSJ, R.dimen.small_normal_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvMT, R.dimen.small_normal_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvHT, R.dimen.small_normal_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvTimeTitle, R.dimen.small_normal_text_size);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvFromTime, R.dimen.small_normal_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvToTime, R.dimen.small_normal_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvShi1, R.dimen.small_normal_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvShi2, R.dimen.small_normal_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvFen1, R.dimen.small_normal_text_size);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tvFen2, R.dimen.small_normal_text_size);
		}
	}
	/**
	 * 初始化数据
	 */
	private void init(){
		// For types 1 and 2 the no-limit row is hidden, so it cannot be clicked to set collectType
		// to 0.
		if(type==1||type==2)
			layoutBuXian.setVisibility(View.GONE);
		initView();
		setCollectTypeStyle(collectType);
		// Start time begins at 07:30; the end pickers are set to 08:00 inside setPickerTime.
		setPickerTime(7, 30);
	}
	/**
	 * 初始化视图
	 */
	private void initView(){
		// Full-screen and focusable; the non-null background lets the window react to touches
		// outside its content.
		collectPopupWindow = new PopupWindow(collectView, LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT ,true);
		collectPopupWindow.setTouchable(true);
		collectPopupWindow.setFocusable(true);
		collectPopupWindow.setOutsideTouchable(true);
		collectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is shown only when the host is a ReleaseHelpActivity, centred on its rootView;
		// for any other activity it is created but not shown here.
		if(activity instanceof ReleaseHelpActivity) {
			collectPopupWindow.showAtLocation(((ReleaseHelpActivity) activity).rootView, Gravity.CENTER, 0, 0);
		}
		// Width stays fixed while height grows from 0 to full, pivoting on the bottom-right
		// corner, so the view appears to rise from the bottom while fading in over 300 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0, 1f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		scaleAnimation.setDuration(300);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
		alphaAnimation.setDuration(300);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		collectView.startAnimation(animationSet);
	}
	/**
	 * 设置选择的类型
	 * @param collectType
	 */
	private void setCollectTypeStyle(int collectType){
		// Any value other than 0 or 1 highlights the day-after-tomorrow option.
		if(collectType == 0){
			imgBuxian.setBackgroundResource(R.drawable.publish_ok2);
			imgTomorrow.setBackgroundResource(R.drawable.publish_ok3_no);
			imgAfterTomorrow.setBackgroundResource(R.drawable.publish_ok3_no);
		}else if(collectType == 1){
			imgBuxian.setBackgroundResource(R.drawable.publish_ok3_no);
			imgTomorrow.setBackgroundResource(R.drawable.publish_ok2);
			imgAfterTomorrow.setBackgroundResource(R.drawable.publish_ok3_no);
		}else{
			imgBuxian.setBackgroundResource(R.drawable.publish_ok3_no);
			imgTomorrow.setBackgroundResource(R.drawable.publish_ok3_no);
			imgAfterTomorrow.setBackgroundResource(R.drawable.publish_ok2);
		}
	}
	/**
	 * 设置事件
	 */
	private void setListener(){
		layoutBuXian.setOnClickListener(this);
		layoutTomorrow.setOnClickListener(this);
		layoutAfterTomorrow.setOnClickListener(this);
		layoutOk.setOnClickListener(this);
		layoutClose.setOnClickListener(this);
	}
	/**
	 * 初始化数据
	 */
	private void setPickerTime(int setHour, int setMinute) {
		// Rebuilt on every call; these are the lists the confirm step indexes into, so they must
		// stay in step with the data given to the pickers.
		fromHours = new ArrayList<String>();
		toHours = new ArrayList<String>();
		fromMinutes = new ArrayList<String>();
		toMinutes = new ArrayList<String>();
		// Index i holds the padded form of i (00 to 23, and 00 to 59 below), so a list position
		// and the number parsed from it are equal.
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				fromHours.add("0" + i);
				toHours.add("0" + i);
			} else {
				fromHours.add("" + i);
				toHours.add("" + i);
			}
		}
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				fromMinutes.add("0" + i);
				toMinutes.add("0" + i);
			} else {
				fromMinutes.add("" + i);
				toMinutes.add("" + i);
			}
		}
		pvToHour.setData(toHours);
		// The end pickers only record the user's choice; they do not change the start pickers.
		pvToHour.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				selectToHour = Integer.valueOf(text);
			}
		});
		
		pvToMin.setData(toMinutes);
		pvToMin.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				selectToMinute = Integer.valueOf(text);
			}
		});
		
		pvFromHour.setData(fromHours);
		// Suggests an end 30 minutes after the start, e.g. 9:45 gives minute 75, which wraps to
		// 10:15; 23:40 would give 24:10, which is clamped to 23:59.
		pvFromHour.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				selectFromHour = Integer.valueOf(text);
				int toH = selectFromHour;
				int toM = selectFromMinute + 30;
				if (toM > 59) {
					toM = toM - 60;
					toH = toH + 1;
				}
				if (toH > 23) {
					toH = 23;
					toM = 59;
				}
				String toHStr = "";
				String toMStr = "";
				if (toH < 10) {
					toHStr = "0" + toH;
				} else {
					toHStr = "" + toH;
				}
				if (toM < 10) {
					toMStr = "0" + toM;
				} else {
					toMStr = "" + toM;
				}
				// Selects by padded text so the value matches the list entries exactly.
				pvToHour.setSelected(toHStr.trim());
				pvToMin.setSelected(toMStr.trim());
			}
		});
		
		pvFromMin.setData(fromMinutes);
		// Same end-time rule as the start-hour listener, using the newly chosen minute with the
		// stored start hour.
		pvFromMin.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				selectFromMinute = Integer.valueOf(text);
				int toH = selectFromHour;
				int toM = selectFromMinute + 30;
				if (toM > 59) {
					toM = toM - 60;
					toH = toH + 1;
				}
				if (toH > 23) {
					toH = 23;
					toM = 59;
				}
				String toHStr = "";
				String toMStr = "";
				if (toH < 10) {
					toHStr = "0" + toH;
				} else {
					toHStr = "" + toH;
				}
				if (toM < 10) {
					toMStr = "0" + toM;
				} else {
					toMStr = "" + toM;
				}

				pvToHour.setSelected(toHStr.trim());
				pvToMin.setSelected(toMStr.trim());
			}
		});

		// End pickers are set to 8 and 0 before the start pickers are set to the requested values.
		pvToHour.setSelected(8);
		pvToMin.setSelected(0);
		pvFromHour.setSelected(setHour);
		pvFromMin.setSelected(setMinute);
	}
	//公有方法
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// Day option clicks only update the state and its highlight; the times are validated only
		// when OK is clicked.
		switch (view.getId()) {
		case R.id.layout_buxian:
			collectType = 0;
			setCollectTypeStyle(collectType);
			break;
		case R.id.layout_tomorrow:
			collectType = 1;
			setCollectTypeStyle(collectType);
			break;
		case R.id.layout_after_tomorrow:
			collectType = 2;
			setCollectTypeStyle(collectType);
			break;
		case R.id.layout_ok:
			collectOKOnclick();
			break;
		case R.id.layout_close:
			closeOnClick();
			break;

		default:
			break;
		}//switch   end
	}
	//系统方法
	/**
	 * 显示中间提示消息
	 * @param msg
	 */
	public void showCenterToast(String msg){
		// Short toast centred on the screen with no offset.
		showToast(msg, Toast.LENGTH_SHORT,Gravity.CENTER,0,0);
	}
	/**
	 * 提示消息
	 * 
	 * @param msg
	 *            提示内容
	 * @param duration
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 */
	protected void showToast(String msg, int duration, int gravity,int xOffset, int yOffset) {
		// The toast belongs to the host activity and is placed using the given gravity and
		// offsets.
		Toast t = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		t.setGravity(gravity, xOffset, yOffset);
		t.show();
	}
}
