/*
 * Shows five push-notification switches (weather, posts, announcements, me, red packet) and keeps
 * each one's state in setupMap, where 1 means on and any other value means off. onCreate finds the
 * views, then MyTask pauses briefly off the UI thread before calling init and setListener; init
 * loads saved items through LoadAllSetupItemsTask. loadSetupListBack turns those items into
 * setupMap, defaults missing switches to 1 and paints each switch. Each click toggles one entry,
 * repaints it and saves all five entries. Leaving the screen hands setupMap to
 * TalkReceiver.pushSwitches and re-registers the push tag.
 */
package com.bravavex.app.ui.setup;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.LoadAllSetupItemsTask;
import com.bravavex.app.setup.task.SetupItemSaveTask;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.notify.ring.RingSetting;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.config.ConfigUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.service.chat.TalkReceiver;
import com.bravavex.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统推送消息设置界面
 */
@SuppressLint("UseSparseArrays")
public class SetMsgPushActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SetMsgPushActivity";
	//天气推送消息编号
	private static int KEY_WEATHER = PushType.MSG_PUSH_WEATHER.getCode();
	//朋友圈推送消息编号
	private static int KEY_POST = PushType.MSG_PUSH_POST.getCode();
	//公告推送消息编号
	private static int KEY_ANNOUNCEMENT = PushType.MSG_PUSH_ANNOUNCEMENT.getCode();
	//我的推送消息编号
	private static int KEY_ME = PushType.MSG_PUSH_ME.getCode();
	//红包推送通知编号
	private static int KEY_RED_PACK = PushType.MSG_PUSH_RED_PACK.getCode();
	
	/**
	 * Passed to LoadAllSetupItemsTask when loading; saved items carry the fixed user-id literal
	 * instead of this value.
	 */
	private String userId;
	private List<SetUpItem> itemList;
	/**
	 * Switch state per push code: 1 means on, and any other value (2 after a toggle) means off. It
	 * stays null until loadSetupListBack runs; once that method finishes without error, all five
	 * keys have an entry, which the unboxing in the toggle and style methods relies on.
	 */
	private Map<Integer, Integer> setupMap = null;
	// "返回"按钮
	private LinearLayout backLayout;
	/**
	 * Second back bar, themed with the title bar background when tintManager exists.
	 */
	private LinearLayout backLayout2;
	
	private RelativeLayout weatherOptLayout;//天气
	private RelativeLayout postOptLayout;//朋友圈
	private RelativeLayout announcementOptLayout;//公告
	private RelativeLayout meOptLayout;//我的
	private RelativeLayout redOptLayout;//红包
	
	private TextView weatherOptTxt;//天气
	private TextView postOptTxt;//朋友圈
	private TextView announcementOptTxt;//公告
	private TextView meOptTxt;//我的
	private TextView redOptTxt;//红包
	/**
	 * Created lazily by showHideLoadingDialog and then reused for later calls.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setup_pushmsg);
		
		findViewById();
		// init and setListener are deferred to MyTask, so taps before it finishes land on rows
		// with no listener and do nothing.
		MyTask task = new MyTask(this);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout)findViewById(R.id.back);
		backLayout2 = (LinearLayout)findViewById(R.id.back2);
		weatherOptLayout = (RelativeLayout)findViewById(R.id.push_weather_layout);//天气
		postOptLayout = (RelativeLayout)findViewById(R.id.push_post_layout);//朋友圈
		announcementOptLayout = (RelativeLayout)findViewById(R.id.push_announcement_layout);//公告
		meOptLayout = (RelativeLayout)findViewById(R.id.push_me_layout);//我的
		redOptLayout = (RelativeLayout)findViewById(R.id.push_red_pack_layout);//红包
		
		weatherOptTxt = (TextView)findViewById(R.id.push_weather_tv);//天气
		postOptTxt = (TextView)findViewById(R.id.push_post_tv);//朋友圈
		announcementOptTxt = (TextView)findViewById(R.id.push_announcement_tv);//公告
		meOptTxt = (TextView)findViewById(R.id.push_me_tv);//我的
		redOptTxt = (TextView)findViewById(R.id.push_red_tv);//红包
		
		TextView title1Txt = (TextView)findViewById(R.id.activity_title);
		TextView title2Txt = (TextView)findViewById(R.id.activity_title2);
		TextView push_weather_title_tv = (TextView)findViewById(R.id.push_weather_title_tv);
		TextView push_post_title_tv = (TextView)findViewById(R.id.push_post_title_tv);
		TextView push_announcement_title_tv = (TextView)findViewById(R.id.push_announcement_title_tv);
		TextView push_me_title_tv = (TextView)findViewById(R.id.push_me_title_tv);
		TextView push_red_title_tv = (TextView)findViewById(R.id.push_red_title_tv);
		
		View statusBar = findViewById(R.id.statusbar_view);
		View statusBar2 = findViewById(R.id.statusbar_view2);
		//如果可以创建状态栏，则使用自定义状态栏
		if(tintManager != null){
			statusBar.setVisibility(View.GONE);
			statusBar2.setVisibility(View.VISIBLE);
			statusBar2.setBackgroundColor(ConfigUtil.getThemeColor(this));
			backLayout2.setBackgroundResource(ConfigUtil.getTitleBarBackground(this));
		}
		int fontSize = ConfigUtil.getFontSize(this);
		//调节字体大小
		if (fontSize == 1) {
			CommonUtil.setTextSize(getResources(), title1Txt, R.dimen.font_content_large);
			CommonUtil.setTextSize(getResources(), title2Txt, R.dimen.font_content_large);
			CommonUtil.setTextSize(getResources(), push_weather_title_tv, R.dimen.font_content_medium);
			CommonUtil.setTextSize(getResources(), push_post_title_tv, R.dimen.font_content_medium);
			CommonUtil.setTextSize(getResources(), push_announcement_title_tv, R.dimen.font_content_medium);
			CommonUtil.setTextSize(getResources(), push_me_title_tv, R.dimen.font_content_medium);
			CommonUtil.setTextSize(getResources(), push_red_title_tv, R.dimen.font_content_medium);
		} else {
			CommonUtil.setTextSize(getResources(), title1Txt, R.dimen.font_content_normal);
			CommonUtil.setTextSize(getResources(), title2Txt, R.dimen.font_content_normal);
			CommonUtil.setTextSize(getResources(), push_weather_title_tv, R.dimen.font_content_small);
			CommonUtil.setTextSize(getResources(), push_post_title_tv, R.dimen.font_content_small);
			CommonUtil.setTextSize(getResources(), push_announcement_title_tv, R.dimen.font_content_small);
			CommonUtil.setTextSize(getResources(), push_me_title_tv, R.dimen.font_content_small);
			CommonUtil.setTextSize(getResources(), push_red_title_tv, R.dimen.font_content_small);
		}
	}

	@Override
	protected void init() {
		// Runs on the UI thread from MyTask.onPostExecute, after findViewById, so the dialog can
		// be shown and the views exist.
		userId = baseApplication.getCurrentUser().getUserId();
		// 加载数据
		loadSetUpList();
	}
	
	/**
	 * 加载公共消息设置列表
	 */
	private void loadSetUpList() {
		showHideLoadingDialog(true, getString(R.string.prompt_info_loading));
		ResultListener<List<SetUpItem>> listener = new ResultListener<List<SetUpItem>>(){
			@Override
			public void onResult(int resultType, int method,
					List<SetUpItem> resultObj) {
				loadSetupListBack(resultObj);
			}
		};
		// The listener ignores resultType and method. The item list may be empty or null, and
		// loadSetupListBack treats that as all switches on.
		new LoadAllSetupItemsTask(this, baseApplication, userId, true, listener).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Rebuilds setupMap from scratch on each call. An item counts only if its user id equals the
	 * fixed literal and its code is one of the five keys; a later item with the same code
	 * overwrites an earlier one. Example: items weather=2 and post=1 give {weather:2, post:1}, and
	 * the null checks below then add announcement, me and red packet as 1.
	 */
	final void loadSetupListBack(List<SetUpItem> resultObj) {
		try {
			showHideLoadingDialog(false, "");
			itemList = resultObj;

			setupMap = new HashMap<Integer, Integer>();
			if(CollectionUtil.isEmpty(itemList)){//如果itemList为空，则默认为（1：开启）
				setupMap.put(KEY_WEATHER, 1);
				setupMap.put(KEY_POST, 1);
				setupMap.put(KEY_ANNOUNCEMENT, 1);
				setupMap.put(KEY_ME, 1);
				setupMap.put(KEY_RED_PACK, 1);
			}else{
				//包装数据
				for(SetUpItem bean : itemList){
					// Integer.valueOf throws on a non-numeric value; the outer catch then logs it,
					// and the switches below are not painted.
					if(bean.getUserId().equals("0000000000000000000000000000000") && bean.getCode() == KEY_WEATHER){
						setupMap.put(KEY_WEATHER, Integer.valueOf(bean.getValue()));
					}else if(bean.getUserId().equals("0000000000000000000000000000000") && bean.getCode() == KEY_POST){
						setupMap.put(KEY_POST, Integer.valueOf(bean.getValue()));
					}else if(bean.getUserId().equals("0000000000000000000000000000000") && bean.getCode() == KEY_ANNOUNCEMENT){
						setupMap.put(KEY_ANNOUNCEMENT, Integer.valueOf(bean.getValue()));
					}else if(bean.getUserId().equals("0000000000000000000000000000000") && bean.getCode() == KEY_ME){
						setupMap.put(KEY_ME, Integer.valueOf(bean.getValue()));
					}else if(bean.getUserId().equals("0000000000000000000000000000000") && bean.getCode() == KEY_RED_PACK){
						setupMap.put(KEY_RED_PACK, Integer.valueOf(bean.getValue()));
					}
				}
			}
			
			//如果信息为空，则默认为（1：开启）
			if(setupMap.get(KEY_WEATHER) == null) {
				setupMap.put(KEY_WEATHER, 1);
			}
			if(setupMap.get(KEY_POST) == null) {
				setupMap.put(KEY_POST, 1);
			}
			if(setupMap.get(KEY_ANNOUNCEMENT) == null) {
				setupMap.put(KEY_ANNOUNCEMENT, 1);
			}
			if(setupMap.get(KEY_ME) == null) {
				setupMap.put(KEY_ME, 1);
			}
			if(setupMap.get(KEY_RED_PACK) == null) {
				setupMap.put(KEY_RED_PACK, 1);
			}

			//设置开关按钮的样式
			setBtnStyle_weather();//天气
			setBtnStyle_post();//朋友圈
			setBtnStyle_announcement();//公告
			setBtnStyle_me();//我的
			setBtnStyle_red();//红包
		}catch(Exception e) {
			// Any failure in this method, including a number parse error, is only logged.
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		weatherOptLayout.setOnClickListener(this);//天气
		postOptLayout.setOnClickListener(this);//朋友圈
		announcementOptLayout.setOnClickListener(this);//公告
		meOptLayout.setOnClickListener(this);//我的
		redOptLayout.setOnClickListener(this);//红包
	}

	@Override
	public void onClick(View v) {
		// Each switch row toggles its entry and then saves all five values; the two back bars
		// behave the same as each other.
		switch (v.getId()) {
		case R.id.push_weather_layout:
			this.btnOnClick_weather();
			this.save();
			break;
		case R.id.push_post_layout:
			this.btnOnClick_post();
			this.save();
			break;
		case R.id.push_red_pack_layout:
			this.btnOnClick_red();
			this.save();
			break;
		case R.id.push_announcement_layout:
			this.btnOnClick_announcement();
			this.save();
			break;
		case R.id.push_me_layout:
			this.btnOnClick_me();
			this.save();
			break;
		case R.id.back:
			back();
			break;
		case R.id.back2:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		
		// The back key is consumed after back(); any other key returns false without reaching the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			flag = true;
		}
		
		return flag;
	}

	private void back() {
		// Hands this map reference to TalkReceiver's static field, then re-registers the push tag
		// before closing.
		TalkReceiver.pushSwitches = setupMap;
		baseApplication.registerPushTag(baseApplication);
		this.finish();
	}
	
	/**
	 * 天气按钮事件
	 */
	private void btnOnClick_weather() {
		// Toggle rule: 1 becomes 2 and anything else becomes 1. For example, 2 becomes 1, and an
		// unexpected stored 0 also becomes 1 (on).
		int key_weather_val = setupMap.get(KEY_WEATHER);
		if(key_weather_val == 1) {
			setupMap.put(KEY_WEATHER, 2);
		} else {
			setupMap.put(KEY_WEATHER, 1);
		}
		setBtnStyle_weather();//设置开关按钮的样式
	}
	
	/**
	 * 朋友圈按钮事件
	 */
	private void btnOnClick_post() {
		// Same toggle as the weather switch, applied to the post entry; the next three methods
		// repeat it for their own keys.
		int key_post_val = setupMap.get(KEY_POST);
		if(key_post_val == 1) {
			setupMap.put(KEY_POST, 2);
		} else {
			setupMap.put(KEY_POST, 1);
		}
		setBtnStyle_post();//设置开关按钮的样式
	}
	
	/**
	 * 公告按钮事件
	 */
	private void btnOnClick_announcement() {
		int key_announcement_val = setupMap.get(KEY_ANNOUNCEMENT);
		if(key_announcement_val == 1) {
			setupMap.put(KEY_ANNOUNCEMENT, 2);
		} else {
			setupMap.put(KEY_ANNOUNCEMENT, 1);
		}
		setBtnStyle_announcement();//设置开关按钮的样式
	}
	
	/**
	 * 我的按钮事件
	 */
	private void btnOnClick_me() {
		int key_me_val = setupMap.get(KEY_ME);
		if(key_me_val == 1) {
			setupMap.put(KEY_ME, 2);
		} else {
			setupMap.put(KEY_ME, 1);
		}
		setBtnStyle_me();//设置开关按钮的样式
	}
	
	/**
	 * 红包按钮事件
	 */
	private void btnOnClick_red() {
		int key_red_val = setupMap.get(KEY_RED_PACK);
		if(key_red_val == 1) {
			setupMap.put(KEY_RED_PACK, 2);
		} else {
			setupMap.put(KEY_RED_PACK, 1);
		}
		setBtnStyle_red();//设置开关按钮的样式
	}
	
	/**
	 * 保存系统推送消息设置
	 */
	private void save() {
		// Sends all five entries, not just the changed one, each under the fixed user-id literal
		// with RingSetting.HAS_SET's code; a missing map value is written as 1.
		List<SetUpItem> saveList = new ArrayList<SetUpItem>();
		ResultListener<Boolean> listener = new ResultListener<Boolean>(){
			@Override
			public void onResult(int resultType, int method, Boolean resultObj) {
				try {
					//保存成功
					if(resultObj) {
						baseApplication.registerPushTag(baseApplication);
					}
				} catch(Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		};
		
		//天气
		Integer key_weather_val = setupMap.get(KEY_WEATHER);
		if(key_weather_val == null) key_weather_val = 1;
		saveList.add(new SetUpItem("0000000000000000000000000000000", KEY_WEATHER, RingSetting.HAS_SET.getCode(),
				String.valueOf(key_weather_val), ""));
		
		//朋友圈
		Integer key_post_val = setupMap.get(KEY_POST);
		if(key_post_val == null) key_post_val = 1;
		saveList.add(new SetUpItem("0000000000000000000000000000000", KEY_POST, RingSetting.HAS_SET.getCode(),
				String.valueOf(key_post_val), ""));
		
		//公告
		Integer key_announcement_val = setupMap.get(KEY_ANNOUNCEMENT);
		if(key_announcement_val == null) key_announcement_val = 1;
		saveList.add(new SetUpItem("0000000000000000000000000000000", KEY_ANNOUNCEMENT, RingSetting.HAS_SET.getCode(),
				String.valueOf(key_announcement_val), ""));
		
		//我的
		Integer key_me_val = setupMap.get(KEY_ME);
		if(key_me_val == null) key_me_val = 1;
		saveList.add(new SetUpItem("0000000000000000000000000000000", KEY_ME, RingSetting.HAS_SET.getCode(),
				String.valueOf(key_me_val), ""));

		//红包
		Integer key_red_val = setupMap.get(KEY_RED_PACK);
		if(key_red_val == null) key_red_val = 1;
		saveList.add(new SetUpItem("0000000000000000000000000000000", KEY_RED_PACK, RingSetting.HAS_SET.getCode(),
				String.valueOf(key_red_val), ""));

		// Runs on the shared TaskExecutors executor. saveList is built before execution, so each
		// tap's save carries the values from the moment of that tap.
		new SetupItemSaveTask(this, baseApplication, saveList, listener).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 设置开关的样式
	 */
	private void setBtnStyle_weather() {
		//天气
		int key_weather_val = setupMap.get(KEY_WEATHER);
		// Value 1 shows the selected drawable; any other value shows the common one.
		if (key_weather_val == 1) {
			weatherOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_opt);
		} else {
			weatherOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_common);
		}
	}
	
	private void setBtnStyle_post() {
		//朋友圈
		int key_post_val = setupMap.get(KEY_POST);
		if (key_post_val == 1) {
			postOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_opt);
		} else {
			postOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_common);
		}
	}
	
	private void setBtnStyle_announcement() {
		//公告
		int key_announcement_val = setupMap.get(KEY_ANNOUNCEMENT);
		if (key_announcement_val == 1) {
			announcementOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_opt);
		} else {
			announcementOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_common);
		}
	}
	
	private void setBtnStyle_me() {
		//我的
		int key_me_val = setupMap.get(KEY_ME);
		if (key_me_val == 1) {
			meOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_opt);
		} else {
			meOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_common);
		}
	}

	private void setBtnStyle_red() {
		//红包
		int key_red_val = setupMap.get(KEY_RED_PACK);
		if (key_red_val == 1) {
			redOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_opt);
		} else {
			redOptTxt.setBackgroundResource(R.drawable.bg_setup_answer_common);
		}
	}
	
	/**
	 * When bool is true, shows msg in the dialog, creating the dialog on first use; when false,
	 * dismisses it only if it was ever created.
	 */
	private void showHideLoadingDialog(boolean bool, String msg) {
		if (bool) {
			if(loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, true);
			}
			loadingDialog.showDialog(msg);
		} else {
			if(loadingDialog != null) loadingDialog.dismissWithMessage(msg);
		}
	}
	
	/**
	 * Its only job is to delay init and setListener until after onCreate returns; it keeps a
	 * strong reference to the activity while it runs.
	 */
	class MyTask extends AsyncTask<Void, Integer, Integer> {
		private final SetMsgPushActivity activity;

		public MyTask(SetMsgPushActivity mainActivity){
			activity = mainActivity;
		}

		@Override
		protected  Integer doInBackground(Void... params) {
			// 睡100毫秒
			try {
				// The 100 ms pause is the only background work, and the null result is ignored.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so these calls may touch views; init starts the
			// asynchronous load, and setListener attaches click handling right after it.
			activity.init();
			activity.setListener();
		}
	}
}
