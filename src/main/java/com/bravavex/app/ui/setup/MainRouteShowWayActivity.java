/*
 * Screen for choosing how home-page modules are shown, with the list display and saving handed to
 * MainRouteShowWayHelp. onCreate binds both title bars, then a short background task runs init and
 * setListener back on the UI thread. The back and OK buttons in either title bar lead to back()
 * and saveChange(). A save result arrives through backListener. On success, mHandler shows the
 * restart dialog, and restartApp schedules StartUpActivity2 with AlarmManager before it kills the
 * process.
 */
package com.bravavex.app.ui.setup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.StartUpActivity2;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.MainRouteShowWayHelp;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 功能：首页模块展示方式设置
 */
public class MainRouteShowWayActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLayout, backLayout2;
	private TextView titleName, okTxt, titleName2, okTxt2;
	private MainRouteShowWayHelp showWayHelp;
	private ListView showWayListView;
	private LoadingDialog dialogUtil;
	/**
	 * isChange decides whether leaving asks to save first. isSave blocks a second save prompt: it
	 * is set when the prompt opens and cleared when a save result comes back.
	 */
	public boolean isChange, isSave;
	MessageDialog mAlertDialog;
	MessageDialog mFinishAlertDialog;
    /**
     * Callback handed to the helper's saveChange. It first hides the loading dialog and clears
     * isSave, so a later back press can prompt again. On success it sends message 1 to mHandler,
     * which opens the restart dialog; on failure it shows a toast.
     */
    private ResultListener<Boolean> backListener = new ResultListener<Boolean>() {
		
		@Override
		public void onResult(int resultCode, int retcode, Boolean result) {
			showHideLoadingDialog(false);
			isSave = false;
			if (result) {
				mHandler.sendEmptyMessage(1);
			} else {
				showTopToast("保存设置失败");
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_routeset_showway);
		
		findViewById();
		// The task only waits 100 ms off the UI thread. init and setListener then run in
		// onPostExecute, so the buttons have no listeners until the helper exists, and early taps
		// do nothing.
		new MyTask().executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	class MyTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			init();
			setListener();
		}
		
	}
	
	@Override
	protected void findViewById() {
		titleName = (TextView) findViewById(R.id.title_txt);
		backLayout = (LinearLayout) findViewById(R.id.top_back_layout);
		okTxt = (TextView) findViewById(R.id.top_ok_txt);
		
		titleName2 = (TextView) findViewById(R.id.title_txt2);
		backLayout2 = (LinearLayout) findViewById(R.id.top_back_layout2);
		okTxt2 = (TextView) findViewById(R.id.top_ok_txt2);
		showWayListView = (ListView) findViewById(R.id.lv_showway);
		
		titleName.setText("首页模块设置");
		titleName2.setText("首页模块设置");
		okTxt.setVisibility(View.VISIBLE);
		okTxt2.setVisibility(View.VISIBLE);
		
		//设置标题栏颜色
		View mDefaultActionBar = findViewById(R.id.default_head_layout);
    	View mTintActionBar = findViewById(R.id.tint_action_bar);
    	// When BaseActivity's tintManager is present, the default header is hidden and the tinted
    	// bar is shown with the cached nav colour and icon background. Both header sets are bound
    	// either way, which is why onClick accepts the ids from both.
    	if(tintManager != null){
    		mDefaultActionBar.setVisibility(View.GONE);
    		mTintActionBar.setVisibility(View.VISIBLE);
    		mTintActionBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
    		backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
    		okTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
    	}
    	//设置标题字体大小
    	if(DataCacheUtil.getTxtShowType(this) == 1){
    		StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.title_max); 
        	StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.title_max); 
        	StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.okTxt_max); 
        	StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.okTxt_max); 
    	} else {
    		StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.title_middle); 
        	StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.title_middle); 
        	StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.okTxt_middle); 
        	StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.okTxt_middle); 
    	}
	}
	
    @Override
    protected void init() {
    	showWayHelp = new MainRouteShowWayHelp(this, baseApplication, showWayListView);
    	showWayHelp.showList();
    }
    
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		okTxt.setOnClickListener(this);
		okTxt2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids other than the four title-bar buttons are ignored.
		switch (id) {
		case R.id.top_back_layout:
		case R.id.top_back_layout2:
			back();
			break;
		case R.id.top_ok_txt:
		case R.id.top_ok_txt2:
			saveChange();
			break;
		}
	}
	
	/**
	 * msg.what is not checked, so any message shows the restart dialog.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showExitDialog();
		}
	};
	/**
	 * 退出应用dialog
	 */
	protected void showExitDialog() {
		// "Restart now" calls restartApp. "Not now" just finishes, leaving the saved order to
		// apply after the next restart.
		mAlertDialog = new MessageDialog(this,
				"提示", "排序已经修改成功,\n该设置需要重启应用方可生效。", "立即重启", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mAlertDialog != null)
							mAlertDialog.dismiss();
						restartApp();
					}
				}, "暂不重启", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mAlertDialog != null)
							mAlertDialog.dismiss();
						finish();
					}
		});
		mAlertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the back key is consumed. Other keys return false without calling super, so they
		// are reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			flag = true;
		}

		return flag;
	}
	
	/**
	 * Example: with isChange true and isSave false, the first press shows the save prompt and sets
	 * isSave. Later presses do nothing until backListener clears isSave. With isChange false, the
	 * screen closes at once.
	 */
	private void back() {
		if (isChange) {
			if (!isSave) {
				showFinishDialog();
				isSave = true;
			}
		} else {
			finish();
		}
	}
	/**
	 * 退出时提示保存dialog
	 */
	protected void showFinishDialog() {
		mFinishAlertDialog = new MessageDialog(this,
				"提示", "是否保存设置?", "确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mFinishAlertDialog != null)
							mFinishAlertDialog.dismiss();
		    			saveChange();
					}
				}, "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mFinishAlertDialog != null)
							mFinishAlertDialog.dismiss();
						finish();
					}
		});
		mFinishAlertDialog.show();
	}
	
    /**
	 * 隐藏或者显示正在加载的提示框
	 * 
	 * @param isShow
	 */
	protected void showHideLoadingDialog(boolean isShow) {

		// The loading dialog is created on first show and reused afterwards. Hiding it before it
		// was ever created does nothing.
		if (isShow) {
			if (null == dialogUtil) {
				dialogUtil = new LoadingDialog(this, true);
			}
			dialogUtil.showDialog("请稍候...");
		} else {
			if (null != dialogUtil) {
				dialogUtil.dismissWithMessage("");
			}
		}
	}
	
    /**
     * Shows the loading dialog before delegating; backListener hides it again when the helper
     * reports.
     */
    final void saveChange() {
    	showHideLoadingDialog(true);
		showWayHelp.saveChange(backListener);
	}
    
	@Override
	protected void restartApp() {
		Intent intent = new Intent(this, StartUpActivity2.class);
		// FLAG_CANCEL_CURRENT drops any existing PendingIntent with request code 0 for this intent
		// before creating a new one.
		PendingIntent restartIntent = PendingIntent.getActivity(
			getApplicationContext(), 0, intent,
			PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// 退出程序
		baseApplication.exitApp();
		// The alarm is held by the system, so it survives killProcess and launches
		// StartUpActivity2 about 500 ms later. RTC does not wake a sleeping device, so the launch
		// can wait until it wakes.
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500,
					restartIntent); // 500毫秒后重启应用
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
