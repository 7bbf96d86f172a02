/*
 * Displays one announcement in detail. onCreate restarts the app when no current city is set;
 * otherwise it inflates the layout, looks up the views and, after a short background delay in
 * MyTask, calls init and setListener. init takes the announcement id from the intent according to
 * fromCode and, when the network is up, runs LoadAnnouncementDetailTask through an
 * AsyncTaskManager that reports back to onTaskComplete. That callback stores the result and, when
 * it is present, has a non-zero status and has content, setValues renders the title, elapsed time
 * and HTML body. The screen has two title bars, and the back and share buttons act the same on
 * both.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.setup.AnnouncementVO;
import com.bravavex.app.service.share.ShareDialogHelper;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.LoadAnnouncementDetailTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.html.TextViewImageGetter;
import com.bravavex.app.widget.html.TextViewTagHandler;

/**
 * 公告详细页面
 *
 */
public class AnnouncementDetailActivity extends BaseActivity implements View.OnClickListener, TaskCompleteListener {
	/** 日志标签 */
	private static final String TAG = "AnnouncementDetailActivity";
	//推送
	public static final int FROM_PUSH_NOTICE_ANN = 1;
	//客服消息
	public static final int FROM_KE_FU_ANN = 2;
	private TextView mTitleName;
	private LinearLayout backLayout;
	private LinearLayout mShareLayout;
	private TextView shapeTxt;
	private TextView mTitleName2;
	private LinearLayout backLayout2;
	private LinearLayout mShareLayout2;
	private TextView shapeTxt2;
	
	private LinearLayout mNewNoticeDetailLayout;
	
	private TextView titleTxt;
	private TextView timeTxt;
	private TextView fromTxt;
	private TextView contentTxt;
	
	private AnnouncementVO announcementVO;//详细信息内容
	/**
	 * Stays 0 when the intent carries no id.
	 */
	private Long announcementId = 0L;//新闻公告ID
	/**
	 * 0 means the list path, 1 a push notice and 2 a support message; any value other than 1 or 2
	 * takes the list path.
	 */
	private int fromCode = 0;//来源
	/**html内容显示宽度*/
	int showWidth = 0;
	/** 引用异步加载大图片工具类 */
	private AsyncBigImageLoader asyncBigImageLoader;
	private AsyncSmallImageLoader asyncSmallImageLoader;

	private ShareDialogHelper shareCommonHelp;
	/**
	 * Request code passed to startLoginForResult when sharing needs a real login.
	 */
	protected final static int REQ_CODE_LOGIN_SHARE = 5;
	private View mParentView;
	/**
	 * Runs the detail task, shows a loading message and forwards completion to onTaskComplete.
	 */
	private AsyncTaskManager mAsyncTaskManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a current city the layout is never set and MyTask never runs, so init and
		// setListener are skipped.
		if(baseApplication.currentCity == null){
			LogUtil.logDebug(TAG, "################ 城市信息为空,重启APP");
			
			restartApp();
		}else{
			setContentView(R.layout.activity_announ_detail);
			
			findViewById();
			// Waits about 100 ms on a background thread, then runs init and setListener on the UI
			// thread in onPostExecute.
			new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	@Override
	protected void findViewById() {
		mTitleName = (TextView) findViewById(R.id.title_text);
		backLayout = (LinearLayout) findViewById(R.id.linearLayout_posi);
		mShareLayout = (LinearLayout) findViewById(R.id.btn_share);
		shapeTxt = (TextView) findViewById(R.id.txt_shape);
		
		mTitleName2 = (TextView) findViewById(R.id.title_text_2);
		backLayout2 = (LinearLayout) findViewById(R.id.linearLayout_posi_2);
		mShareLayout2 = (LinearLayout) findViewById(R.id.btn_share_2);
		shapeTxt2 = (TextView) findViewById(R.id.txt_shape_2);
		
		mParentView = findViewById(R.id.activity_detail_layout);
		
		titleTxt = (TextView) findViewById(R.id.newnotice_title);
		timeTxt = (TextView) findViewById(R.id.newnotice_time);
		fromTxt = (TextView) findViewById(R.id.newnotice_from);
		contentTxt = (TextView) findViewById(R.id.newnotice_htmlview);
		
		//加载新闻详细
		mNewNoticeDetailLayout = (LinearLayout)findViewById(R.id.newnotice_detail_layout);
		//采用渐入动画效果
		mNewNoticeDetailLayout.setLayoutAnimation(SdCardUtils.createListAnimation());
		
		// 状态栏着色时切换顶部视图
		View blackView = findViewById(R.id.new_notice_top_view_black);
		View colorView = findViewById(R.id.new_notice_top_view_color);
		// When tintManager exists, the coloured top bar replaces the black one and takes its
		// colour and icon backgrounds from DataCacheUtil.
		if (tintManager != null){
			blackView.setVisibility(View.GONE);
			colorView.setVisibility(View.VISIBLE);
			colorView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			mShareLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		//设置文字大小
		setTextSize();
	}
	
	@Override
	protected void init() {
		//固定为0：从新闻公告列表进入，1:收到新消息通知时进入
		fromCode = getIntent().getIntExtra("fromCode", 0);
		// Push and support paths get only an id from the intent; the VO is filled in later by
		// onTaskComplete.
		if(fromCode == FROM_PUSH_NOTICE_ANN){
			announcementId = getIntent().getLongExtra("annId",0L);
		} else if(fromCode == FROM_KE_FU_ANN) {//客服消息
			announcementId = getIntent().getLongExtra("annId",0L);
			mTitleName.setText("系统消息");
			mTitleName2.setText("系统消息");
		} else {
			// The list path requires a serialized AnnouncementVO extra. Its id drives the detail
			// request, and share uses this VO until the task completes.
			announcementVO = (AnnouncementVO)getIntent().getExtras().getSerializable("announcementVO");
			announcementId = announcementVO.getId();
		}
		LogUtil.logDebug(TAG, "==== 新闻详细页："+"  " + announcementId);
		
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		
		mAsyncTaskManager = new AsyncTaskManager(this, this, getString(R.string.tip_loading),true);
		// Reattaches any task kept from the last non-configuration instance.
		mAsyncTaskManager.restoreState(getLastNonConfigurationInstance());
		
		// Offline, only a toast is shown and no task starts, so the content stays empty.
		if(!NetworkUtil.isNetworkAvailable(this)){//当前网络不可用
			showTopToast(getString(R.string.network_unavailable_hint));
			
		}else{
			// The last argument is 1 only for push-opened announcements and 0 otherwise.
			mAsyncTaskManager.execute(new LoadAnnouncementDetailTask(this, getResources(), 
					baseApplication, announcementId, baseApplication.getUserInfo().getUserId(), ContentType.NEWS_NOTICE, fromCode == FROM_PUSH_NOTICE_ANN ? 1 : 0));
		}
		
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		//分享按钮
		mShareLayout.setOnClickListener(this);
		mShareLayout2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linearLayout_posi:
				backOnclick();
				break;
			case R.id.btn_share:
				share();
				break;
			case R.id.linearLayout_posi_2:
				backOnclick();
				break;
			case R.id.btn_share_2:
				share();
				break;
			default:
				break;
		}
	}
	
	/**
	 * <p>Description: 处理返回按钮事件<br></p>
	 * 
	 */
	private void backOnclick(){
		AnnouncementDetailActivity.this.finish();
	}
	
	/**
	 * 设置显示内容信息
	 */
	private void setValues(){
		// Nothing is rendered when no VO is set.
		if(announcementVO != null){
			titleTxt.setText(announcementVO.getTitle());
			titleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL | Typeface.BOLD));
			
			// The elapsed time is shown only for positive timestamps; otherwise the layout's text
			// is left as it is.
			if(announcementVO.getCreateTime() > 0)
				timeTxt.setText(DateUtils.formatElapsed(announcementVO.getCreateTime()));
			
			int imgPadding = DensityUtil.dp2px(this, 5);
			// Width available to inline images is the view width minus 5 dp on each side. For
			// example, a 720 px view at 2 px per dp gives 720 − 20 = 700 px.
			showWidth = contentTxt.getWidth() - imgPadding * 2;
			
			//加载网页形式内容
            Spanned sp = Html.fromHtml(announcementVO.getContent(),
            		new TextViewImageGetter(this, contentTxt, asyncBigImageLoader, asyncSmallImageLoader, imgPadding, showWidth),
            		new TextViewTagHandler(this, baseApplication, asyncBigImageLoader, mParentView));
            
            contentTxt.setText(sp);
            // Lets links inside the rendered HTML respond to taps.
            contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
            
            // Share buttons appear only when the VO has an HTML url that CollectionUtils does not
            // report as empty.
            if(!CollectionUtils.isEmpty(announcementVO.getHtmlUrl())){
            	mShareLayout.setVisibility(View.VISIBLE);
                mShareLayout2.setVisibility(View.VISIBLE);
            }
		}
	}
	
	/**
	 * <p>
	 * Description:处理分享事件 <br>
	 * </p>
	 */
	private void share() {
		// Any exception while building or showing the share dialog is logged and not rethrown.
		try {
			if (isDefaultUser()) {
				// 判断当前用户是否是默认登录用户(如果是) 跳转到登录页面
				startLoginForResult(REQ_CODE_LOGIN_SHARE);
			} else {
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setShareItem(9);
				shareInfo.setText(announcementVO.getTitle());
				shareInfo.setTitle(announcementVO.getTitle());
				shareInfo.setTextPrefix("#示例公交系统公告#");
				shareInfo.setUserId(baseApplication.getUserInfo().getUserId());
				// The source id is set only for a non-zero id and is sent as text.
				if(announcementVO.getId() != 0L){
					shareInfo.setSourceId(announcementVO.getId() + "");
				}
				shareInfo.setWebUrl(announcementVO.getHtmlUrl());
				shareInfo.setNickName(" 来自车友：" + baseApplication.getUserInfo().getNickName());
				getShareCommonHelp().show2(shareInfo, false, null);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private ShareDialogHelper getShareCommonHelp() {
		// Created lazily on the first share and reused afterwards.
		if (shareCommonHelp == null) {
			shareCommonHelp = new ShareDialogHelper(this, baseApplication);
		}
		return shareCommonHelp;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 延迟后初始化数据并设置监听
	 */
	class MyTask extends AsyncTask<Void, Integer, Integer> {
		final AnnouncementDetailActivity activity;
		
		MyTask(AnnouncementDetailActivity activity) {
			this.activity = activity;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Only delays; the task returns null and onPostExecute does not use the result.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread once the delay is over; init starts the detail load and
			// setListener wires the buttons.
			activity.init();
			activity.setListener();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity directly; returning false for every key reports it as
		// not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backOnclick();
		}
		return false;
	}
	
	@Override
	public void onTaskComplete(TaskExecutors task) {
		// Results from a cancelled task are ignored, and the current VO is left unchanged.
		if (task.isCancelled()) {
			return;
		}
		
		AnnouncementVO result;
		try {
			result = (AnnouncementVO) task.get();
			// The VO is replaced before it is checked, so even a rejected result (null, status 0
			// or blank content) becomes what share works on.
			announcementVO = result;
			if(result == null){
				showTopToast(getString(R.string.set_announcement_detail_load_failed_hint));
				return;
			}else{
				// A status of 0 gets its own hint, and nothing is rendered.
				if(result.getStatus() == 0){
					showTopToast(getString(R.string.set_announce_detail_view_failed_hint));
					return;
				}
				if(StringUtils.isBlank(result.getContent())){
					// 异常提示信息
					showTopToast(getString(R.string.set_announcement_detail_load_failed_hint));
					return;
				}
				
				setValues();
			}
		} catch (Exception e) {
			// Exceptions from get or from rendering are logged and not rethrown.
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 设置文字显示大小
	 */
	private void setTextSize(){
		// Must run after findViewById has assigned all eight text views; type 1 selects the big
		// dimension set, and any other value the default set.
		int type = DataCacheUtil.getTxtShowType(this);
		if(type == 1){
			StringUtils.setTextSizeFromDimen(getResources(), mTitleName, R.dimen.font_title_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), mTitleName2, R.dimen.font_title_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_state_big);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.txt_normal_big);
			StringUtils.setTextSizeFromDimen(getResources(), fromTxt, R.dimen.txt_from_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), shapeTxt, R.dimen.font_title_size_middle);
			StringUtils.setTextSizeFromDimen(getResources(), shapeTxt2, R.dimen.font_title_size_middle);
		}else {
			StringUtils.setTextSizeFromDimen(getResources(), mTitleName, R.dimen.font_title_size_default);
			StringUtils.setTextSizeFromDimen(getResources(), mTitleName2, R.dimen.font_title_size_default);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_state_default);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.txt_size_default);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.txt_normal_default);
			StringUtils.setTextSizeFromDimen(getResources(), fromTxt, R.dimen.txt_from_size_default);
			StringUtils.setTextSizeFromDimen(getResources(), shapeTxt, R.dimen.font_title_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), shapeTxt2, R.dimen.font_title_size_small);
		}
	}
}
