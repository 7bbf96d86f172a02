/*
 * Shows the detail of one system message, whose id comes from the "keFuId" intent extra. onCreate
 * binds views only when a current city is set and otherwise restarts the app. Listeners and
 * loading are deferred until the window first gains focus, when contentTxt has a measured width to
 * size inline images. init then shows a loading dialog and runs LoadKeFuDetailTask, which fetches
 * the message through MessageServer off the main thread. On success the task stores the result and
 * setValues renders its HTML content.
 */
package com.bravavex.app.ui.setup;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.setup.SystemKeFuVO;
import com.bravavex.app.message.server.MessageServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.html.TextViewImageGetter;
import com.bravavex.app.widget.html.TextViewTagHandler;

/**
 * 系统消息详情
 */
public class KeFuSystemDetailActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "KeFuSystemDetailActivity";
	/**
	 * Message id read from the intent in init and sent to the server; it stays 0 when the extra is
	 * missing.
	 */
	Long keFuId=0L; 
	SystemKeFuVO keFuVO;
	private LinearLayout backLayout;                 
	private LinearLayout backLayout2;  
	private TextView titleNameTxt;
	private TextView titleNameTxt2;  
	private TextView titleTxt;
	private TextView timeTxt;
	private TextView contentTxt;
	/**
	 * Status-bar view handed to the HTML tag handler in setValues.
	 */
	private View mParentView;
	private LoadingDialog loadDialog;
	private AsyncBigImageLoader asyncBigImageLoader;    // 大图下载
	private AsyncSmallImageLoader asyncSmallImageLoader; // 小图下载
	private MessageServer msgServer;
	/**
	 * Lets onWindowFocusChanged run setListener and init only on the first focus gain.
	 */
	private boolean isFirstShow = true;
	/**
	 * Pixel width available to inline images, computed in setValues from the laid-out content
	 * view.
	 */
	int showWidth = 0;

	/* (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#findViewById()
	 */
	@Override
	protected void findViewById() {
		backLayout 	 		  	= (LinearLayout)findViewById(R.id.kefu_backLayout);
		backLayout2 	 		  	= (LinearLayout)findViewById(R.id.kefu_backLayout2);
		titleNameTxt  			= (TextView)findViewById(R.id.kefu_title_name);   
		titleNameTxt2  			= (TextView)findViewById(R.id.kefu_title_name2);   
		mParentView = findViewById(R.id.status_bar_top);
		titleTxt  			= (TextView)findViewById(R.id.sysMsgTitle); 
		timeTxt  			= (TextView)findViewById(R.id.sysMsgTime); 
		contentTxt  			= (TextView)findViewById(R.id.sysMsgContent); 
		LinearLayout containerLayout = (LinearLayout)findViewById(R.id.containerLayout);
		LayoutAnimationController lac = CommonUtil.createListAnimation();
		containerLayout.setLayoutAnimation(lac); // 设置动画
		View vs = findViewById(R.id.status_bar_top1);
		View vt = findViewById(R.id.title_bar1);
		if(tintManager!=null){
			vs.setVisibility(View.GONE);
			vt.setVisibility(View.VISIBLE);
			vt.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		titleNameTxt.setText("系统消息");
		titleNameTxt2.setText("系统消息");
		
		setTextSize();
	}
	
	private void setTextSize(){
		if (DataCacheUtil.getTxtShowType(this)==1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.set_title_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.set_title_txt_big);
			
			// Message title, time and body also switch between large and normal dimensions on the
			// same setting as the title bars.
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.set_setup_home_item_jt_new_big);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.set_setup_home_item_jt_new_s_big);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.set_setup_home_item_jt_size_big);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.set_title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.set_title_txt);
			
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.set_setup_home_item_jt_new);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.set_setup_home_item_jt_new_s);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.set_setup_home_item_jt_size);
		}
	}
	
	/**
	 * 设置值
	 */
	final void setValues(){
		if(keFuVO!=null){
			titleTxt.setText(keFuVO.getTitle());
			titleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// The time is set only for a positive timestamp; otherwise timeTxt keeps whatever text
			// the layout gives it.
			if(keFuVO.getTime()>0L){
				timeTxt.setText(DateUtils.formatElapsed(keFuVO.getTime()));
			}
			// 5dp is converted to pixels and taken off both sides. For example, a 720px wide view
			// with 10px padding leaves 700px for images.
			int padding=DensityUtil.dip2px(this, 5.0F);
			// getWidth is 0 before layout, which is why loading waits for window focus rather than
			// running in onCreate.
			showWidth = contentTxt.getWidth()-padding*2;
			// The image getter loads embedded images with the two loaders and scales them to
			// showWidth; the tag handler deals with tags that Html does not handle itself.
			Spanned value = Html.fromHtml(keFuVO.getContent(), new TextViewImageGetter(this, contentTxt, asyncBigImageLoader, asyncSmallImageLoader, padding, showWidth), new TextViewTagHandler(this, baseApplication,asyncBigImageLoader,mParentView));
			contentTxt.setText(value);
			// Without LinkMovementMethod, links in the rendered spans would not respond to taps.
			contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * 加载详情数据
	 */
	class LoadKeFuDetailTask extends AsyncTask<Void, Integer, SystemKeFuVO>{
		/**
		 * The owning activity, used for its application, server and UI helpers once the result
		 * arrives.
		 */
		final KeFuSystemDetailActivity activity;

		LoadKeFuDetailTask(KeFuSystemDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected SystemKeFuVO doInBackground(Void... params) {
			SystemKeFuVO keFuVO = null;
			try {
				// The current user's id is sent as the login name; the city code stays null when
				// no current city is set.
				String loginName = activity.baseApplication.getCurrentUser().getUserId();
				Long cityCode = null;
				if(activity.baseApplication.currentCity!=null){
					cityCode = activity.baseApplication.currentCity.getCode();
				}
				keFuVO = activity.getServer().getSystemMsgDetail(loginName, activity.keFuId, cityCode);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return keFuVO;
		}
		
		@Override
		protected void onPostExecute(SystemKeFuVO keFu) {
			super.onPostExecute(keFu);
			// The dialog is dismissed before either branch, so it closes on success and on
			// failure.
			activity.showHideLoadingDialog(false);
			if(keFu==null){
				//提示
				activity.showTopToast(activity.getString(R.string.set_system_msg_error));
			}else{
				// Blank content is reported like a failed load, and keFuVO keeps its previous
				// value.
				if(StringUtils.isBlank(keFu.getContent())){
					//提示
					activity.showTopToast(activity.getString(R.string.set_system_msg_error));
					return;
				}
				activity.keFuVO = keFu;
				//设置值
				activity.setValues();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#init()
	 */
	@Override
	protected void init() {
		this.keFuId = this.getIntent().getLongExtra("keFuId",0L);
		
		// The loaders must exist before the task finishes, because setValues passes them to the
		// image getter.
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		// 检查是否有网络可用
		if (!NetworkUtil.isNetworkAvailable(this)) {
			//提示
			this.showTopToast(getString(R.string.set_network_error));
		}else{
			this.showHideLoadingDialog(true);
			// Runs on the app's shared executor instead of AsyncTask's default serial one.
			new LoadKeFuDetailTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.kefu_backLayout:// 返回
				this.backOnclick();
				break;
			case R.id.kefu_backLayout2://返回
				this.backOnclick();
				break;
		}
	}
	
	/**（non-Javadoc）
	 * 描述：
	 * @see com.bravavex.app.ui.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current city the layout is never set, and control goes to restartApp.
		if(baseApplication.currentCity == null){
			LogUtil.logErrorSimple(TAG, "################ 城市信息为空,重启APP");
			//判断城市信息，为空，重启APP
			restartApp();
		}else{
			setContentView(R.layout.a_ke_fu_system_detail);
			findViewById();     // 初始化控件

		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen through the same path as the title-bar buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.backOnclick();
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 首次获得焦点时设置监听并加载数据
		if(isFirstShow && hasFocus){
			isFirstShow=false;
			this.setListener();
			this.init();
		}
	}
	
	/**
	 * 描述：返回.
	 */
	private void backOnclick(){
		this.finish();
	}
	
	/* (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#setListener()
	 */
	@Override
	protected void setListener() {
		this.backLayout.setOnClickListener(this);
		this.backLayout2.setOnClickListener(this);
	}
	
	 /**
     * 展示加载层
     * @param isShow
     */
    protected void showHideLoadingDialog(boolean isShow){
    	if(isShow){
    		// The dialog is created once and reused on later shows.
    		if(loadDialog==null){
    			loadDialog = new LoadingDialog(this,true);
    		}
    		loadDialog.showDialog("正在加载……");
    	}else{
    		if(loadDialog!=null){
    			// Only a dialog that was ever created is dismissed, so hiding before any show does
    			// nothing.
    			loadDialog.dismissWithMessage("");
    		}
    	}
    }
    
    final MessageServer getServer(){
		// Created once and cached. It is first reached from doInBackground, so creation happens on
		// the worker thread.
		if(msgServer == null){
			msgServer = new MessageServer(this);
		}
		return msgServer;
	}
}
