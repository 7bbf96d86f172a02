/*
 * Drives the form where a user reports a wrong metro route. Tapping the confirm button validates
 * the typed description and builds a FeedbackVO from it, from the application's location, city,
 * current route and device info, and from the station this panel was built with. It then sends the
 * feedback on a background task. The task's boolean outcome comes back through onTaskComplete,
 * which shows a failure or success toast. init must run before any save, since it creates the task
 * manager, and findViewById must run before setListener or resetViewData, which use the views it
 * looks up.
 */
package com.bravavex.app.ui.report.metro;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.feedback.FeedbackServer;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class ReportMetroRouteWrongHelp extends AbstractMetroReportBaselHelp implements View.OnClickListener,
		TaskCompleteListener {

	private static final String TAG = "ReportRouteWrongHelp";
	
	private RelativeLayout closeLayout;
	private EditText tvWrongDetail;
	private RelativeLayout tvOK;
	/**
	 * Station the report refers to; when it is null, no station code is added to the feedback.
	 */
	private BaseStation currStation;
	
	/**
	 * 异步任务类管理器
	 */
	private AsyncTaskManager mAsyncTaskManager;
	
	public ReportMetroRouteWrongHelp(ReportMetroMainHelp controller, Activity activity, BaseApplication baseApplication, 
			View view, BaseStation currStation) {
		super(controller, activity, baseApplication, view);
		this.currStation = currStation;
	}

	@Override
	public void setListener() {
		closeLayout.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		// The detail box is registered too, but onClick has no case for its id, so a tap on it
		// falls to the default branch and does nothing.
		tvWrongDetail.setOnClickListener(this);
	}

	@Override
	public void resetViewData() {
		super.resetViewData();
		// Clears the typed detail so a reopened form starts empty.
		tvWrongDetail.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_layout:
			this.closeOnClick();
			break;
		case R.id.report_rw_ok_layout:
			this.saveOnClick();
			break;
		default:
			break;
		}
	}
	
	/******************************************************************************
	 * 消息事件处理
	 ******************************************************************************/
	/**
	 * 保存点击事件
	 */
	private void saveOnClick() {
		// The trimmed text is what gets sent, while validateParams checks the untrimmed text.
		String wrongDetail = tvWrongDetail.getText().toString().trim();
		
		//验证参数有效性
		boolean vp = this.validateParams();
		if(vp) {
			// Built only after validation passes; getUserInfo() is dereferenced without a check,
			// so a user must be present at this point.
			FeedbackVO feedback = new FeedbackVO(baseApplication.getUserInfo().getUserId(), wrongDetail, null, 1);
			if(baseApplication.userLocation != null) {
				feedback.setAddress(baseApplication.userLocation.getCurrAddress());
			}
			if(baseApplication.currentCity != null)
				feedback.setCityCode(baseApplication.currentCity.getCode());
			// 添加路线相关的信息
			if(baseApplication.currentRouteDetail != null) {
				// Route fields are copied only when a route detail is currently held by the
				// application.
				feedback.setTravelWay(baseApplication.currentRouteDetail.getTrafficWay());
				feedback.setRouteCode(baseApplication.currentRouteDetail.getCode());
				feedback.setGoBackType(baseApplication.currentRouteDetail.getGoBackType());
			}
			feedback.setDeviceInfo(CommonUtil.getDeviceInfoJson(AndroidUtil.getDeviceInfo(activity)));
			if(currStation != null)
				feedback.setStationCode(currStation.getCode());
			
			//执行任务
			mAsyncTaskManager.execute(new SaveTask(activity.getResources(), feedback));
		}
	}
	
	@Override
	public TextView getEditView() {
		return tvWrongDetail;
	}
	
	/******************************************************************************
	 * 操作事件
	 ******************************************************************************/
	/**
	 * 保存任务
	 *
	 */
	class SaveTask extends TaskExecutors {
		
		private FeedbackVO feedbackVO;
		
		/**
		 * 构造函数
		 */
		public SaveTask(Resources resources, FeedbackVO feedbackVO) {
			super(resources);
			this.feedbackVO = feedbackVO;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			try {
				//反馈信息
				if (baseApplication.userLocation != null) {
					this.feedbackVO.setCurrCityCode(baseApplication.userLocation.getCurrCityCode());
					this.feedbackVO.setAddress(baseApplication.userLocation.getCurrAddress());
				}
				if(baseApplication.currentCity != null)
					this.feedbackVO.setCityCode(baseApplication.currentCity.getCode());
				
				//调用后台反馈服务接口
				FeedbackServer fs = new FeedbackServer(activity);
				//调用后台反馈服务接口
				int retCode = fs.sendFeedback(feedbackVO);
				if(retCode == ResultCode.SUCCESS.getValue()) {
					result = true;
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}

			return result;
		}
	}

	@Override
	public void onTaskComplete(TaskExecutors result) {
		try {
			// get() yields the Boolean returned by doInBackground; if it throws, the exception is
			// logged and no toast is shown.
			boolean isSuccess = (Boolean)result.get();
			if(!isSuccess) {
				this.showTopToast(this.getString(R.string.activity_report_rw_save_lf));
			} else {
				this.showTopToast(this.getString(R.string.activity_report_rw_save_ls));
				// The extra success message is shown only on the success branch, after the success
				// toast.
				this.showSuccess("恭喜你,获得20积分 !");
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/******************************************************************************
	 * 其它方法
	 ******************************************************************************/
	/**
	 * 验证参数有效性
	 * @return
	 */
	private boolean validateParams() {
		boolean result = true;
		
		//验证错误详情
		if(StringUtils.isBlank(tvWrongDetail.getText().toString())) {
			this.showTopToast(this.getString(R.string.activity_report_rw_save_vcw));
			return false;
		}
		
		return result;
	}

	@Override
	public void init() {
		//初始化异步任务类管理器
		mAsyncTaskManager = new AsyncTaskManager(activity, this, 
				this.getString(R.string.common_loading_title), false);
	}

	@Override
	public void findViewById() {
		//标题
		closeLayout = (RelativeLayout)view.findViewById(R.id.title_left_layout);
		//错误详情
		tvWrongDetail = (EditText)view.findViewById(R.id.report_rw_wrong_detail_tv);
		//保存
		tvOK = (RelativeLayout)view.findViewById(R.id.report_rw_ok_layout);
	}
}
