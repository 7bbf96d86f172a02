/*
 * Runs the launch screen: it loads the app's startup data on a background task, then decides which
 * screen to open and which sync tasks to start. onCreate sets up stats and the layout, starts
 * InitApplicationData and a location request. InitApplicationData counts starts, imports the
 * common database, loads constants, the dictionary, sensitive words and the login or guest user,
 * then posts VALIDATE_INIT_SUCCESS, or VALIDATE_EXCEPTION_STARTUP on any error, to
 * validateLoginHandler. On success the handler starts ValidateVersionTask and calls startPage,
 * which opens the guide on a first start or goes through startSuccessPage to the route search
 * screen. appStartCount and the application's user are written on the background thread and read
 * later by the UI-thread handlers.
 */
package com.bravavex.app.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.stats.agent.StatsAgent;
import com.stats.agent.StatsConfig;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.CommonConstants;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.data.db.CommonDbImporter;
import com.bravavex.app.data.db.DatabaseHelper;
import com.bravavex.app.data.db.DbInitializer;
import com.bravavex.app.data.system.SystemDAO;
import com.bravavex.app.data.user.UserDAO;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.remote.share.ShareAuthorization;
import com.bravavex.app.remote.share.ShareAuthorizer;
import com.bravavex.app.service.autolocation.AutoLocationStopper;
import com.bravavex.app.service.autolocation.AutoLocator;
import com.bravavex.app.service.common.CommonValueInitializer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.common.CommonInfoTask;
import com.bravavex.app.task.file.DownloadCommonDbTask;
import com.bravavex.app.task.config.ConfigSyncTask;
import com.bravavex.app.task.location.CurrentLocationTask;
import com.bravavex.app.task.sync.DictionaryTask;
import com.bravavex.app.task.sync.UserInfoSyncTask;
import com.bravavex.app.task.user.HzUserBindListTask;
import com.bravavex.app.task.user.UserLoginTask;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PhotoPathUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.ScreenUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.ui.routeset.RouteSetMainActivity;
import com.bravavex.app.ui.routeset.RouteSetMapActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StartUpActivity extends Activity{
	
	/**
	 * Log tag shared by this activity and its inner tasks.
	 */
	String TAG = StartUpActivity.class.getSimpleName();
	
	//拷贝指定文件夹的数据库文件标记
	private static final String DELETE_OLD_DB_FLOAT_FLAG = "DELETE_OLD_DB_FLOAT_FLAG";
	
	/**
	 * DAOs, helpers and the server client are created lazily by their getters; onDestroy drops
	 * some of them.
	 */
	private UserDAO userDAO;
	private SystemDAO systemDAO;
	private LocationHelp locationHelp;
	private AutoLocator dynamicLoationServiceHelp;
	public AutoLocationStopper autoShareLoationServiceHelp;
	private SystemServer systemServer;
	BaseApplication baseApplication;
	TextView loadView;
	
	/**
	 * Written by InitApplicationData.sendShowLoadingMsg on the background thread and read by
	 * startPage on the UI thread; a value of 0 or less means a first launch.
	 */
	int appStartCount = 0;
	/**
	 * Launch time in milliseconds, set in onCreate and used only for the timing log in
	 * startIndexPage.
	 */
	private long stime = 0;
	int MSG_TYPE_SHOW_LOADING = 1;
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and lets the background task update loadView.
	 */
	Handler showLoadingHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{			
			loadView.setText(getString(R.string.start_loading));
			
			int msgType = msg.arg1;
			if(MSG_TYPE_SHOW_LOADING == msgType)
			{
				//显示loading页面
				loadView.setText(getString(R.string.start_loading));
			}
		}
	};	
	
	/**
	 * Internal codes carried in arg1 next to ResultCode values; the handler checks the ResultCode
	 * branches first.
	 */
	private final int VALIDATE_ACCOUNT_AUTH_STATUS = -1000;
	private final int VALIDATE_EXCEPTION_STARTUP = -1001;
	private final int VALIDATE_INIT_SUCCESS = -1002;
	
	/**
	 * Dispatches on arg1. arg2 == 1 asks startSuccessPage to run the single-login check, and obj
	 * carries a platform code for the auth check. For example, arg1 = NETWORK_ERROR shows a toast
	 * and still opens the home screen, but without the login task. Any unknown code ends in
	 * startFailPage(false).
	 */
	Handler validateLoginHandler = new Handler()
	{
		// 消息处理
		@Override
		public void handleMessage(Message msg)
		{
			int msgType = msg.arg1;
			int flag = msg.arg2;
			if(msgType == ResultCode.SUCCESS.getValue())
			{
				startSuccessPage(flag == 1);
			}
			else if(msgType == ResultCode.USER_LOCK.getValue())//帐号锁定
			{
				startFailPage(true);
			}
			else if(msgType == ResultCode.USER_NOT_EXIST.getValue())//帐号不存在
			{
				startFailPage(true);
			}
			else if(msgType == ResultCode.NETWORK_ERROR.getValue())//网络未连接
			{
				showTopToast(getString(R.string.common_network_error));

				startSuccessPage(false);
			}
			else if(msgType == ResultCode.SERVER_CONNECT_TIMOUT.getValue())//服务器连接超时
			{
				showTopToast(getString(R.string.server_timeout));
				
				startSuccessPage(false);
			}
			else if(msgType == VALIDATE_ACCOUNT_AUTH_STATUS)
			{
				// obj must hold an Integer platform code for this branch.
				int platformType = (Integer)msg.obj;
				
				validateAccountAuth(platformType);
			}
			else if(msgType == VALIDATE_EXCEPTION_STARTUP)
			{
				resertAPP();
			}
			else if(msgType == VALIDATE_INIT_SUCCESS)
			{
				// The version check runs in the background while startPage navigates at once, so
				// navigation never waits for the server.
				validateVersion();
				
				startPage();
			}
			else
			{
				startFailPage(false);
			}
		}
	};
	
	/**
	 * Clears the user from memory, preferences and the database. Search history is saved under the
	 * current search type before the user row is removed. Errors are only logged, so the caller's
	 * navigation still goes ahead.
	 */
	private void deleteLoginUser()
	{
		try
		{
			baseApplication.clearUserInfo();
			
			PrefUtil.clearLoginUser();
			
			//保存当前线路历史记录
			LineSearchHisStore.saveSearchHistory(baseApplication,
					LineSearchHisStore.getSearchType(baseApplication),
					true);
			//删除当前登录用户
			getUserDAO().deleteLoginUser();
		}
		catch (Exception e)
		{
			Logger.error(TAG, "", e);
		}
	}
	
	/**
	 * Must run after setContentView; otherwise loadView stays null and showLoadingHandler would
	 * fail.
	 */
	protected void findViewById()
	{
		loadView = (TextView)findViewById(R.id.start_load);	
	}
	
	/**
	 * 获取自动分享定位服务
	 */
	protected AutoLocationStopper getAutoShareLoationServiceHelp()
	{
		if(autoShareLoationServiceHelp == null)
		{
			autoShareLoationServiceHelp = new AutoLocationStopper(getApplicationContext(),baseApplication);
		}
		
		return autoShareLoationServiceHelp;
	}
	
	/**
	 * Builds JSON holding "mac" and "device_id". device_id falls back from the telephony device ID
	 * to the Wi-Fi MAC, then to ANDROID_ID, whenever the previous value is empty. Any exception
	 * from the system services gives null.
	 */
	public static String getDeviceInfo(Context context)
	{
		try
		{
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            json.put("mac", mac);
            
            if(TextUtils.isEmpty(deviceId)){
            	deviceId = mac;
            }
            
            if(TextUtils.isEmpty(deviceId)){
            	deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
            
            json.put("device_id", deviceId);
            
			return json.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps the install state to a start screen. For -1, a stored search type of 2 gives the map
	 * screen and anything else gives the main screen. 1 gives the main screen, while 0 and every
	 * other value give the map screen.
	 */
	protected Class<?> getRouteSearchActivity()
	{
		int type = LineSearchHisStore.getInstallState(StartUpActivity.this);

		switch(type)
		{
			case -1:
			{
				int searchType = LineSearchHisStore.getSearchType(baseApplication);
				
				if(searchType == 2)
				{
					return RouteSetMapActivity.class;
				}
				
				return RouteSetMainActivity.class;
			}
			case 1:
			{
				return RouteSetMainActivity.class;
			}
			case 0:
			{
				return RouteSetMapActivity.class;
			}			
			default:
			{
				return RouteSetMapActivity.class;
			}
		}
	}
	
	/**
	 * 获取动态定位Helper类
	 */
	private AutoLocator getDynamicLoationServiceHelp()
	{
		if(dynamicLoationServiceHelp == null){
			dynamicLoationServiceHelp = new AutoLocator(
					getApplicationContext(),baseApplication);
		}
		return dynamicLoationServiceHelp;
	}
	
	/**
	 * 获取定位Helper类
	 */
	private LocationHelp getLocationHelp() {
		if(locationHelp == null) {
			locationHelp = new LocationHelp(
					getApplicationContext(), baseApplication);
		}
		
		return locationHelp;
	}
	
	/**
	 * 重启APP
	 */
	final void resertAPP()
	{
		StatsAgent.onKillProcess(getApplicationContext());
		
		Intent startupIntent = new Intent(getApplicationContext(), StartUpActivity.class);
		PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0,
				startupIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		// 退出程序
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis()
				+ 200, restartIntent); // 200毫秒后重启应用
		
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * Login data is removed when asked, or when the current user is a guest. The method always
	 * leaves for the route search screen.
	 */
	final void startFailPage(boolean deleteUser)
	{
		//移除用户登录信息
		UserMainInfoVO userInfo = baseApplication.getLoginUser();

		// Guests are always removed, even when deleteUser is false.
		if(deleteUser || UserUtils.isGuest(userInfo))
		{
			deleteLoginUser();
		}
		
		//跳转应用第一Activity
		startActivity(new Intent(getApplicationContext(), getRouteSearchActivity()));
			
		// finish() drops the launch screen from the back stack.
		finish();
	}
	
	/**
	 * 获取系统信息DAO
	 */
	final SystemDAO getSystemDAO()
	{
		if(systemDAO == null)
		{
			systemDAO = new SystemDAO(
					DatabaseHelper.getInstance(getApplicationContext()));
		}
		
		return systemDAO;
	}
	
	/**
	 * 获取系统信息
	 */
	final SystemServer getSystemServer()
	{
		if(systemServer == null)
		{
			systemServer = new SystemServer();
		}
		
		return systemServer;
	}
	
	/**
	 * 获取用户DAO
	 */
	final UserDAO getUserDAO()
	{
		if(userDAO == null)
		{
			userDAO = new UserDAO(
					DatabaseHelper.getInstance(getApplicationContext()));
		}
		
		return userDAO;
	}
	
	private void locationCurr(ResultCallback<Object> callback)
	{
		// The callback may be null, as onCreate passes it.
		this.getLocationHelp().location(ActionType.ROUTE_SET_MAP, 0,
				ConfigCons.ROUTESET_LOCATION_TIME, true, "", true,callback);
	}
	
	/**
	 * 跳转引导页
	 */
	private void startGuidePage()
	{
		startActivity(new Intent(getApplicationContext(), GuideActivity.class));
		
		finish();
	}
	
	/**
	 * 跳转应用首页
	 */
	private void startIndexPage()
	{
		// Guest status is read before initUserInfo. Auto-share location starts only for logged-in
		// users, while dynamic location starts for everyone.
		boolean isNoLogin = UserUtils.isGuest(baseApplication.getLoginUser());
		
		baseApplication.initUserInfo(baseApplication.getLoginUser());
		baseApplication.initApplication(baseApplication);
		
		if(!isNoLogin)
		{
			getAutoShareLoationServiceHelp().start();
		}

		getDynamicLoationServiceHelp().start();
		
		startActivity(new Intent(getApplicationContext(), getRouteSearchActivity()));
		
		finish();
		Logger.debug(TAG,"########### startIndexPage 1 ==> " + (System.currentTimeMillis()-stime));
	}
	
	/**
	 * 跳转页面
	 */
	final void startPage()
	{
		// On a true first launch, sendShowLoadingMsg records the start but leaves appStartCount at
		// 0 or below, so this launch shows the guide and later launches read a positive count.
		if(appStartCount <= 0)
		{
			startGuidePage();
		}
		else 
		{
			UserMainInfoVO userVO = baseApplication.getLoginUser();
			
			if(UserUtils.isGuest(userVO))
			{
				//游客登录
				startSuccessPage(false);
			}
			else
			{
				//帐号登录
				startSuccessPage(true);
			}
		}
	}
	
	/**
	 * 跳转首页
	 */
	final void startSuccessPage(boolean more)
	{
		// Relies on a non-null login user, which InitApplicationData always sets before posting
		// success. The unread status map is cleared on every entry.
		String lastLoginUserId = baseApplication.getLoginUser().getUserId();//最近登录的用户
		boolean notLogin = UserUtils.isGuest(baseApplication.getLoginUser());//当前是否登录用户
		//清空未读消息
		baseApplication.statusCodeMap.clear();
		
		//唯一登录
		if(!notLogin)
		{
			// Login, user-info and bound-user sync tasks run only for non-guests, and the login
			// task only when more is true. A failure while starting them is logged and navigation
			// continues.
			try
			{
				//单点登录验证
				if(more)
				{
					new UserLoginTask(lastLoginUserId,getUserDAO(), StartUpActivity.this,baseApplication).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
				
				//同一用户信息同步
				new UserInfoSyncTask(getApplicationContext(),lastLoginUserId).executeOnExecutor(TaskExecutors.EXECUTOR);
				
				//同步回子用户列表
				new HzUserBindListTask(getApplicationContext(),lastLoginUserId).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			catch(Exception e)
			{
				Logger.error(TAG, "", e);
			}
		}
		
		//同步系统配置信息
		new ConfigSyncTask(StartUpActivity.this,baseApplication,lastLoginUserId,null).executeOnExecutor(TaskExecutors.EXECUTOR);

		//跳转应用第一Activity
		startIndexPage();
	}
	
	/**
	 * 验收用户授权
	 */
	final void validateAccountAuth(int platformType)
	{
		// Looks up the authorization for the platform code. If isAuthorized is true, authorize
		// runs and ValidateAuthCallBack picks the next page; otherwise the user is deleted and the
		// fail page opens. Any exception falls back to startSuccessPage(true).
		try
		{
			boolean flag = true;

			ThirdPartyPlatform platform = ThirdPartyPlatform.getByCode(platformType);
			
			ShareAuthorization userAuth = ShareAuthorizer.getAuthorization(platform.getDescription());
			
			flag = userAuth.isAuthorized(this);

			if(flag)
			{
				//测试账号授权
				userAuth.authorize(StartUpActivity.this,new ValidateAuthCallBack());
			}
			else
			{
				startFailPage(true);
			}
		}
		catch(Exception e)
		{
			Logger.error(TAG, "", e);
			
			startSuccessPage(true);
		}
	}
	
	/**
	 * 数据同步 (公交数据)
	 */
	final void validateCommonDBVersion(VersionInfo newVersionVO,VersionInfo currVersionVO)
	{
		// Downloads only when a local record exists and its current code is older than the
		// server's. For example, currCode 3 against code 5 starts DownloadCommonDbTask. A missing
		// local record (getCurrVersion returned null) does nothing here.
		if(!ListUtil.isEmpty(currVersionVO))
		{
			if(currVersionVO.getCurrCode() < newVersionVO.getCode())
			{
				//更新版本信息
				new DownloadCommonDbTask(StartUpActivity.this, baseApplication).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
	}
	
	/**
	 * 验证字典版本
	 */
	final void validateDicVersion(VersionInfo newVersionVO,VersionInfo currVersionVO)
	{
		// Unlike the common DB, a missing local dictionary record also triggers DictionaryTask, so
		// a first run fetches it. Otherwise it updates only when the local currCode is lower.
		if(ListUtil.isEmpty(currVersionVO))
		{
			new DictionaryTask(StartUpActivity.this,baseApplication,1).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		else
		{
			if(currVersionVO.getCurrCode() < newVersionVO.getCode())
			{
				new DictionaryTask(StartUpActivity.this,baseApplication,1).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
	}
	
	/**
	 * 验证版本
	 */
	final void validateVersion()
	{
		new ValidateVersionTask(StartUpActivity.this,baseApplication).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		
		Logger.log(TAG, "onActivityResult: requestCode = " + requestCode + " , resultCode = " + resultCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Stats are set up and the timer is started before super.onCreate.
		StatsAgent.configure();
		StatsAgent.init(getApplicationContext());
		StatsConfig.apply();
        StatsAgent.enable();
        stime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
	    
	    // 初始化控件
	    findViewById();
		
		//异步加载初始数据
		baseApplication = (BaseApplication)getApplication();

	    ShareSDK.initSDK(getApplicationContext());
		new InitApplicationData(getApplicationContext()).executeOnExecutor(TaskExecutors.EXECUTOR);
	    
		//进行定位
	    this.locationCurr(null);
	}
	
	/**
	 * The duration is fixed at LENGTH_SHORT; gravity and the x/y offsets place the toast.
	 */
	protected void showToast(String msg,int time,int gravity,int x,int y)
	{
		Toast t = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		t.setGravity(gravity, x, y);
		t.show();
	}
	
	public void showTopToast(String msg)
	{
		// Top-centred, 130 px down from the top edge.
		showToast(msg,Toast.LENGTH_SHORT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 130);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// The getters recreate these objects if a task still running after destruction calls them
		// again.
		systemDAO = null;
		userDAO = null;
		locationHelp = null;
		System.gc();
	}

	@Override
	protected void onPause()
	{
		// Push and stats pause hooks, paired with those in onResume.
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
		
		StatsAgent.onPause(getApplicationContext());
	}
	
	@Override
	protected void onResume()
	{
		JPushInterface.onResume(getApplicationContext());
		super.onResume();
		
		StatsAgent.onResume(getApplicationContext());
	}
	
	/**
	 * 保存最新版本信息
	 */
	class SaveNewVersionInfoTask extends AsyncTask<Void,Integer,List<VersionInfo>>
	{				
		/**
		 * Writes the server's version list to the local database. A null or empty list is skipped,
		 * and save errors are only logged.
		 */
		List<VersionInfo> list;
		
		public SaveNewVersionInfoTask(List<VersionInfo> list)
		{
			this.list = list;
		}
		
		@Override
		protected List<VersionInfo> doInBackground(Void... params)
		{		
			
			if(!ListUtil.isEmpty(list))
			{
				try
				{
					//更新本地数据库版本信息
					getSystemDAO().saveVersions(list);
				}
				catch(Exception e)
				{
					Logger.error(TAG, "", e);
				}
			}

			return null;
		}
	}	
	
	/**
	 * 初始化系统数据
	 *
	 */
	class InitApplicationData extends AsyncTask<Void, Integer, Void>
	{
		private Context context;
		
		public InitApplicationData(Context context)
		{
			this.context = context;
		}
		
		/**
		 * Tries the import up to five times and stops at the first success. DbInitializer.init
		 * runs whatever the result, and the last attempt's result is returned. An exception passes
		 * to doInBackground, which then asks for a restart.
		 */
		private boolean importCommonDB() throws IOException
		{
			boolean flag = false;
			
			for(int i = 0; i < 5; i++)
			{
				flag = CommonDbImporter.importDb(context);
				
				if(flag){
					break;
				}
			}
			
			DbInitializer.init(context);
			
			return flag;
		}
		
		/**
		 * 初始化常量
		 */
		private void initCommonValue()
		{
			CommonValueInitializer commonValueInitializer = new CommonValueInitializer(context);
			
			commonValueInitializer.init(baseApplication);
		}
		
		/**
		 * 同步字典信息
		 */
		private void initDictionary()
		{
			new DictionaryTask(context,baseApplication,0).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		
		/**
		 * 加载内容安全控制词汇列表
		 */
		private void loadSensitiveWords()
		{
			try
			{
				// Reads the whole asset in 4096-byte chunks, splits it on commas and drops empty
				// entries. For example, "a,,b" gives [a, b]. AppConfig.sensitiveWords is replaced
				// only when the text is non-empty; on error the old value stays.
				InputStream stream = context.getAssets().open("sensitive_words.txt");
				
				StringBuffer buffer = new StringBuffer();			
				
				byte[] line = new byte[4096];
				
				int len = 0;
				
				while((len = stream.read(line)) != -1)
				{
					buffer.append(new String(line,0,len));
				}
				
				stream.close();
				
				String words = buffer.toString();
				
				if(!StringUtil.isEmpty(words))
				{
					List<String> safeWordList = new ArrayList<String>();
							
					String[] wordArr = words.split(",");
					
					for(int i = 0 ; i < wordArr.length ; i++)
					{
						String word = wordArr[i];
						
						if(!StringUtil.isEmpty(word))
						{
							safeWordList.add(word);
						}
					}
					
					AppConfig.sensitiveWords = safeWordList;
				}
			}						
			catch(Exception e)
			{
				Logger.error(TAG, "", e);
			}
		}
		
		/**
		 * 向UI发送加载Loading消息
		 */
		private void sendShowLoadingMsg()
		{
			// Reads the count from preferences, then from the database. If both are 0 or less, the
			// start is recorded in both stores, but appStartCount keeps its non-positive value for
			// startPage.
			appStartCount = PrefUtil.getStartCount();
			
			Logger.info(TAG, "Start number 1 ："+appStartCount);
			if(appStartCount <= 0)
			{
				appStartCount = getSystemDAO().getStartCount();
				
				Logger.info(TAG, "Start number 2 ："+appStartCount);
				if(appStartCount <= 0)
				{
					PrefUtil.recordStart();
					
					getSystemDAO().recordStart();
				}
			}

			//向UI发送加载Loading消息
			Message msg = new Message();
			
			msg.arg1 = MSG_TYPE_SHOW_LOADING;
			
			showLoadingHandler.sendMessage(msg);
		}
		
		/**
		 * arg1 is the result type, arg2 the "more" flag (1 = true) and obj an optional payload.
		 */
		private void sendValidateLoginMsg(int type,int more,Object obj)
		{
			Message msg = new Message();
            msg.arg1 = type;
            msg.arg2 = more;
            msg.obj = obj;
            
            validateLoginHandler.sendMessage(msg);
		}
		
		@Override
		protected Void doInBackground(Void... arg0)
		{		
			try
			{
				// PrefUtil and ConfigCons are initialised before sendShowLoadingMsg reads the
				// stored start count.
				long ctime = System.currentTimeMillis();
				//网络状态更新
				BaseApplication.isNetworkAvailable = NetworkUtil.isConnected(context);
				PrefUtil.init(baseApplication);
				new ConfigCons().init(context);
				
				//向UI发送加载Loading消息
				sendShowLoadingMsg();
                
				//初始化推送
				JPushInterface.init(context); 
				 
				//拷贝公交数据库
				boolean flag = false;
				
			    //导入公交DB
			    flag = this.importCommonDB();
			    
			    Logger.debug(TAG,"####### 导入公交DB完成："+flag);
			    
			    //设置常量
			    this.initCommonValue();
			    
			    //字典同步
				this.initDictionary();
			    
				//加载敏感词汇
				this.loadSensitiveWords();
				
				//删除指定目录的db文件
				if(PrefUtil.getInt(DELETE_OLD_DB_FLOAT_FLAG,0) == 0){
					// The old db folder sits under external storage at ConfigCons.APP_ROOT_FOLDER
					// + "db". It is marked as deleted only after a successful deletion, so a
					// failure is retried on the next start.
					String dbPath =
							Environment.getExternalStorageDirectory() + ConfigCons.APP_ROOT_FOLDER
							+ "db";
					File dbFolder = new File(dbPath);
					if(PhotoPathUtil.deleteFolder(dbFolder)) {
						PrefUtil.markOldDbDeleted();
					}
				}
				
				//保存用户等级
				UserMainInfoVO userInfo = baseApplication.getLoginUser();
				
				// nearbyRadius takes the user's level whenever a user is found, first in memory
				// and then in the database.
				if(userInfo != null)
				{
					baseApplication.nearbyRadius = userInfo.getLevel();
				}
				
				//加载登录用户信息
				if(userInfo == null || StringUtil.isEmpty(userInfo.getUserId()))
				{
					userInfo = getUserDAO().getLoginUser();
					
					if(userInfo != null)
					{
						baseApplication.nearbyRadius = userInfo.getLevel();
					}
					
					if(userInfo == null || StringUtil.isEmpty(userInfo.getUserId()))
					{
						//查询默认游客帐号
						PrefUtil.init(baseApplication);
						String tempUser = PrefUtil.getString("DEFAULE_USER_ID","");
						String tempUserNickName = PrefUtil.getString("DEFAULE_USER_NICKNAME","");
						
						// The guest ID and nickname are created once and stored in preferences, so
						// later starts reuse the same guest. The nickname suffix comes from
						// StringUtil.randomInt(1000, 9999).
						if(StringUtil.isEmpty(tempUser))
						{
							tempUser = UserUtils.createGuestUserId();
							
							tempUserNickName = "游客" + StringUtil.randomInt(1000, 9999);
							
							PrefUtil.putString("DEFAULE_USER_ID", tempUser);
							PrefUtil.putString("DEFAULE_USER_NICKNAME", tempUserNickName);
						}
						
						userInfo = new UserMainInfoVO();
						userInfo.setUserType(ThirdPartyPlatform.DEFAULT_USER.getValue());
						userInfo.setUserId(tempUser);
						userInfo.setNickName(tempUserNickName);
					}
				}
				
				// userInfo is never null here, since every branch above ends with a user object.
				baseApplication.setUserInfo(userInfo);
				
				//同步常用信息
				new CommonInfoTask(StartUpActivity.this, baseApplication, getSystemDAO(), getSystemServer(), true,null).executeOnExecutor(TaskExecutors.EXECUTOR);
				
				//更新当前位置信息
				new CurrentLocationTask(StartUpActivity.this, baseApplication, getApplicationContext()).executeOnExecutor(TaskExecutors.EXECUTOR);
				
				Logger.debug(TAG, "InitApplicationData 完成 "+(System.currentTimeMillis()-ctime));
				//进行验证登录和版本
				sendValidateLoginMsg(VALIDATE_INIT_SUCCESS, 0, null);
			}
			catch(Exception e)
			{	
				Logger.error(TAG,"", e);
				
				//异常，需要重启
				sendValidateLoginMsg(VALIDATE_EXCEPTION_STARTUP, 0, null);
			}
			
			return null;
		}
	}
	
	/**
	 * 验证用户授权
	 *
	 */
	class ValidateAuthCallBack implements Handler.Callback
	{
		/**
		 * SUCCESS opens the home screen with the single-login check. INVALID_AUTH removes the
		 * platform account and deletes the user. Any other result opens the fail page, which still
		 * removes guests. Returns false.
		 */
		@Override
		public boolean handleMessage(Message msg)
		{
			ShareResult result = (ShareResult)msg.obj;
			
			//获取用户信息
			if(result.getResult().equals(ResultCode2.SUCCESS))
			{
				startSuccessPage(true);
			}
			else if(result.getResult().equals(ResultCode2.INVALID_AUTH))
			{
				//移除用户授权
				result.getPlatform().removeAccount();
				
				//授权失效,重新授权
				startFailPage(true);
			}
			else
			{
				startFailPage(false);
			}
			return false;
		}
	}
	
	/**
	 * 验证版本
	 *
	 */
	class ValidateVersionTask extends AsyncTask<Void,Integer,List<VersionInfo>>
	{					
		/**
		 * Holds its own baseApplication reference, given by the caller, which shadows the
		 * activity's field.
		 */
		private BaseApplication baseApplication;
		private List<VersionInfo> currList = null;
		
		public ValidateVersionTask(Activity activity,BaseApplication baseApplication)
		{
			this.baseApplication = baseApplication;
		}
		
		/**
		 * 获取当前版本
		 */
		private VersionInfo getCurrVersion(int type,int item)
		{
			if(!ListUtil.isEmpty(currList))
			{
				for(VersionInfo version : currList)
				{
					if(version.getType() == type && version.getItem() == item)
					{
						return version;
					}
				}
			}
			
			return null;
		}
		
		@Override
		protected List<VersionInfo> doInBackground(Void... params)
		{
			List<VersionInfo> newList = null;
			try
			{
				VersionInfo vo = UserUtils.getAppVersion(getApplicationContext());
				// The version code stays 0 when the installed version cannot be read.
				int versionCode = 0;
				
				if(vo != null)
				{
					versionCode = vo.getCode();
				}

				// Without a login user, the check is sent as DEFAULT_USER with a null user ID.
				int userType = ThirdPartyPlatform.DEFAULT_USER.getValue();
				String userId = null;
				
				if(baseApplication.getLoginUser() != null)
				{
					userId = baseApplication.getLoginUser().getUserId();
					userType = baseApplication.getLoginUser().getUserType();
				}
				
				/*****************获取当前版本*******************/
				currList = getSystemDAO().getVersions();
				
				if(ListUtil.isEmpty(currList))
				{
					currList = new ArrayList<VersionInfo>();
				}

				// Makes sure currList has an APP record carrying the installed version code. Only
				// the first APP record is updated. If none exists, one is added with item 0.
				boolean appFlag = false;
				//添加本地版本号信息
				for(VersionInfo current : currList)
				{
					if(current.getType() == DownloadType.APP.getValue())
					{
						appFlag = true;
						current.setCurrCode(versionCode);
						break;
					}
				}
				
				if(!appFlag)
				{
					VersionInfo current = new VersionInfo();
					current.setType(DownloadType.APP.getValue());
					current.setItem(0);
					current.setCurrCode(versionCode);
					currList.add(current);
				}
				
				//保存设备信息
				DeviceInfo device = null;
				
				try
				{
					device = ScreenUtil.getDeviceInfo(getApplicationContext());
				}
				catch(Exception e)
				{
					Logger.error(TAG, "", e);
				}
				
				// Asks the server at most twice and stops at the first non-empty answer.
				int count = 0;
				while(count < 2)
				{
					//获取验证版本
					newList = getSystemServer().checkVersion(1, userId, userType, currList, device, baseApplication.userLocation);
				   
					if(!ListUtil.isEmpty(newList))
					{
						break;
					}
					
					count++;
				}
				
				if(ListUtil.isEmpty(newList))
				{
					// A null result tells onPostExecute to try the spare download site.
					return null;
				}
												
				//保存线路设置主页和地图界面跳转配置
				if(baseApplication != null)
				{
					LineSearchHisStore.saveRouteSetConfig(baseApplication, getApplicationContext(), newList);
				}
				
				Logger.debug(TAG, "新版本信息：" + newList.toString());
				
				VersionInfo dicUpdateVersionInfo = null;
				VersionInfo cDbUpdateVersionInfo = null;
				
				// For each of the dictionary and common DB types, the last matching entry wins;
				// APP entries are skipped.
				for(VersionInfo versionVO : newList)
				{
					if(DownloadType.APP.getValue() == versionVO.getType())
					{
						
					}
					else if(DownloadType.DICTIONARY.getValue() == versionVO.getType())//字典
					{
						dicUpdateVersionInfo = versionVO;
					}
					else if(DownloadType.COMMON_DB.getValue() == versionVO.getType())//公交数据
					{
						cDbUpdateVersionInfo = versionVO;
					}
				}

				//保存最新版本信息
				new SaveNewVersionInfoTask(newList).executeOnExecutor(TaskExecutors.EXECUTOR);
				
				//更新字典
				validateDicVersion(dicUpdateVersionInfo,getCurrVersion(DownloadType.DICTIONARY.getValue(),0));
				
				//更新公交数据
				validateCommonDBVersion(cDbUpdateVersionInfo,getCurrVersion(DownloadType.COMMON_DB.getValue(),0));
				
				return newList;
			}
			catch(Exception e)
			{
				Logger.error(TAG, "", e);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(List<VersionInfo> result)
		{
			super.onPostExecute(result);
			
			try
			{
				//是否需要重新下载公交数据库
				Logger.debug(TAG,"######## ValidateVersionTask onPostExecute  newList is null : "+(result == null));
				
				// Null comes from an empty server answer or an exception. The fallback download
				// runs only when the network is connected and AppConfig.spareCommonDownSite is
				// non-empty.
				if(result == null)
				{
					//获取网络是否正常
					boolean nt = NetworkUtil.isConnected(getApplicationContext());
					
					if(nt)
					{
						//下载地址不为空
						String downUrl = AppConfig.spareCommonDownSite;
						
						Logger.debug(TAG,"######## ValidateVersionTask onPostExecute DOWN: "+downUrl);
						
						if(!StringUtil.isEmpty(downUrl))
						{
							//进入下载
							new DownloadCommonDbTask(getApplicationContext(), baseApplication,downUrl).executeOnExecutor(TaskExecutors.EXECUTOR);
						}
					}
				}
			}
			catch(Exception e)
			{
				Logger.error(TAG, "", e);
			}
		}
	}
}
