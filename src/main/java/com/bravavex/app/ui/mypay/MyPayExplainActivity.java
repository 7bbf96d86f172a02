/*
 * Shows a wallet explanation page as HTML-rendered text. The text is fetched from the pay server
 * once and then kept in BaseApplication.payExplainContent, so later visits skip the network.
 * onCreate only inflates the layout and binds the views. Loading starts in onWindowFocusChanged
 * the first time the window gains focus, which runs init and setListener once. init either renders
 * the cached text or shows the loading dialog and starts MyTask on TaskExecutors.EXECUTOR. MyTask
 * sends the user id and city code, then hides the dialog and caches and renders any non-blank
 * result.
 */
package com.bravavex.app.ui.mypay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.pay.PayServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 功能: 我的钱包-说明
 */
public class MyPayExplainActivity extends BaseActivity {
	
	private final String TAG = MyPayExplainActivity.class.getSimpleName();
    private LinearLayout backLayout;
    private TextView titleTxt;
    
	private LinearLayout backLayout2;
	private TextView titleTxt2;
	TextView contentTxt;
	BaseApplication baseApplication;
	private LoadingDialog loadingDialog;
	private PayServer payServer;
	
	/**
	 * Cleared on the first focus gain so init and setListener run once, not every time the window
	 * regains focus.
	 */
	private boolean isFirst = true;
	
	
	/**
	 * Creates the PayServer on first use and reuses it afterwards; it is first reached from
	 * MyTask's background thread.
	 */
	final PayServer getServer(){
		if(payServer == null){
			payServer = new PayServer(this);
		}
		return payServer;
	}
	
    /**
     * A cached display type of 1 selects the compact dimensions and any other value the regular
     * ones, applied to both titles and the content text.
     */
    private void setTextSize() {
		if(DataCacheUtil.getTxtShowType(this) == 1){ //质朴
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.bar_nav_text_simple_title);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.bar_nav_text_simple_title);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.text_size_info_simple);
		}else{ 
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.bar_nav_text_title);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.bar_nav_text_title);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.text_size_info);
		}
    }

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.bar_nav_title);
		backLayout = (LinearLayout) findViewById(R.id.nav_left_layout);
		titleTxt2 = (TextView) findViewById(R.id.bar_nav_title2);
		backLayout2 = (LinearLayout) findViewById(R.id.nav_left_layout2);
		contentTxt = (TextView) findViewById(R.id.txt_content);	
		
		View barLayout1 = findViewById(R.id.bar_layout_1);
		View barLayout2 = findViewById(R.id.bar_layout_2);
		// With tintManager set, the second bar replaces the first and takes the cached nav colour
		// and back icon; otherwise the first bar keeps its layout defaults.
		if(tintManager != null){
			barLayout1.setVisibility(View.GONE);
			barLayout2.setVisibility(View.VISIBLE);
			barLayout2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}

	@Override
	protected void init() {
		baseApplication = (BaseApplication) getApplication();
		// the explanation text is cached in the application after the first load
		if(StringUtils.isBlank(baseApplication.payExplainContent)){
			showHideLoadingDialog(true);
			new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}else{
			contentTxt.setText(Html.fromHtml(baseApplication.payExplainContent));
		}
	}
	
	class MyTask extends AsyncTask<Void, Integer, ResultVO<String>>{
		
		final MyPayExplainActivity activity;

		public MyTask(MyPayExplainActivity activity) {
			super();
			this.activity = activity;
		}
		
		protected ResultVO<String> doInBackground(Void... params) {
			ResultVO<String> resultVO = null;
			try {
				String userId = activity.baseApplication.getUserInfo().getUserId();
				// Stays 0 when no current city is known, so the request still goes out without a
				// city.
				Long ciyCode = 0l;
				if(activity.baseApplication.currentCity != null){
					ciyCode = activity.baseApplication.currentCity.getCode();
				}
				resultVO = activity.getServer().getWalletExplain(userId, ciyCode);
			} catch (Exception e) {
				// Any failure, such as a failed request or missing user info, is only logged and
				// leaves resultVO null, which onPostExecute treats as no content.
				LogUtil.logError(TAG, "", e);
			}
			return resultVO;
		}
		
		@Override
		protected void onPostExecute(ResultVO<String> resultVO) {
			super.onPostExecute(resultVO);
			// The dialog is hidden on every outcome; a null or blank result leaves both the cache
			// and the text view untouched, so the next visit fetches again.
			showHideLoadingDialog(false);
			if(resultVO != null && !StringUtils.isBlank(resultVO.getResult())){
				baseApplication.payExplainContent = resultVO.getResult();
				contentTxt.setText(Html.fromHtml(resultVO.getResult()));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_explain);
		findViewById();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(isFirst && hasFocus){
			isFirst = false;
			init();
			setListener();
		}
	}
	
	@Override
	protected void setListener() {
		View.OnClickListener listener = new View.OnClickListener() {
     		@Override
			public void onClick(View v) {
 				finish();
			}
		};
		backLayout.setOnClickListener(listener);
		backLayout2.setOnClickListener(listener);
	}
	
	/**
	 * true shows the loading dialog, creating it on first need; false dismisses it only if it was
	 * ever created, so hiding before any show does nothing.
	 */
	protected void showHideLoadingDialog(boolean flag){
		if(flag){
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(this, true);
			}
			loadingDialog.showDialog("正在加载...");
		}else{
			if(loadingDialog != null){
				loadingDialog.dismissWithMessage("");
			}
		}
	}
}
