/*
 * Runs a foreground Android service for location sharing: once a non-default user is known, it
 * either starts a ShareLocationThread at once or runs a ShareCountTask, chosen by the "type"
 * extra. A tracking start first checks the cached share tracks. It posts an ongoing notification
 * for the first cached one, or searches through SearchShareDynamicTask when none are cached and no
 * route search is under way. A start through toggleTracking broadcasts state 1, each
 * stopSelfAndCleanup broadcasts state 0, and the same value sets BaseApplication.isSessionReset.
 * onDestroy then stops the thread and leaves the foreground.
 */
package com.bravavex.app.service.autolocation;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.SearchShareDynamicTask;
import com.bravavex.app.userstat.CurrentUserTask;
import com.bravavex.app.ui.share.FriendLocationMapActivity;
import com.bravavex.app.ui.share.ShareLocationMainActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class AutoShareLoationService extends Service {

	private final String tag = "AutoShareLoationService";
	BaseApplication application;
	/**
	 * Cleared by onDestroy and by toggleTracking(false), and set again by initFromIntent; while it
	 * is false, any toggleTracking call shuts the service down.
	 */
	boolean running = true;

	/**
	 * Read from the "type" extra: 1 starts tracking at once in checkUserAndStart, and any other
	 * value runs a ShareCountTask.
	 */
	int type;
	String userId;
	private long startTime = 0l;
	private ShareLocationThread locationThread;

	@SuppressLint("HandlerLeak")
	private Handler handler = new ShareLocationHandler(this);

	private NotificationManager notificationManager = null;

	private ShareLocationServer shareServer;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Called with 1 when tracking starts and with 0 when the service stops; isSessionReset becomes
	 * true only for 1, so a stop with type 0 sets it back to false.
	 */
	private void broadcastShareState(int type) {
		try {
			BaseApplication.isSessionReset = type == 1;

			Intent intent = new Intent();
			intent.setAction("com.bravavex.app.broadcast.ACTION_SHARE_LOC");
			intent.putExtra("type", type);
			sendBroadcast(intent);
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}

	/**
	 * Must run before checkUserAndStart, which dereferences the application field set here; with a
	 * null intent, type keeps its current value, which is 0 on a fresh instance.
	 */
	private void initFromIntent(Intent intent) {
		try {
			application = (BaseApplication) getApplication();
			
			if(null != intent) {
				type = intent.getIntExtra("type", 0);
			}
			
			running = true;
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			startBackgroundJob();
			PreferenceManager.init(application);
		} catch (Exception e) {
			LogUtil.logError(tag, "启动轨迹分享服务", e);
		}
	}
	
	@Override
	public void onCreate() {
		logMessage("==> onCreate...");

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		logMessage("onDestroy...");

		super.onDestroy();

		running = false;

		stopLocationThread();

		stopForegroundNotice();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// startTime still holds the value from the previous tracking start here, or 0 before the
		// first start in this instance.
		logMessage("==> onStartCommand...  " + startTime);

		startForegroundNotice();

		initFromIntent(intent);
		
		checkUserAndStart();

		LogUtil.logErrorSimple("service", "=================&&&&&&&&&&&&&&=================");
		return START_STICKY;
	}
	
	/**
	 * Fills the nickname into the ticker string with MessageFormat to build the content text. Any
	 * notification already under the same id is cancelled first, and the new one is posted as
	 * ongoing.
	 */
	void showShareNotification(ShareLocation share) {
		try {
			LogUtil.logErrorSimple(tag, "===> 发送分享轨迹通知......");

			CharSequence contentTitle = this.getString(R.string.ntf_share_track_title);
			CharSequence tickerText = this.getString(R.string.ntf_tip_share_track);
			// A null share or blank nickname falls back to the fixed default name, and names over
			// six characters are cut, so an eight-character name keeps its first six.
			String nickName = null != share ? share.getNickName() : null;
			if (StringUtils.isBlank(nickName)) {
				nickName = "好友";
			}

			if (nickName.length() > 6) {
				nickName = nickName.substring(0, 6);
			}

			CharSequence contentText = MessageFormat.format(tickerText.toString(), nickName);

			notificationManager.cancel(getNotificationId());

			Intent notificationIntent = null;

			// With no share, a tap opens ShareLocationMainActivity1; with a share, it opens
			// FriendLocationMapActivity carrying the share, shareType 2 and openType 1.
			if (null == share) {
				notificationIntent = new Intent(this, ShareLocationMainActivity1.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			} else {
				notificationIntent = new Intent(this, FriendLocationMapActivity.class);
				notificationIntent.putExtra("share", share);
				notificationIntent.putExtra("shareType", 2);
				notificationIntent.putExtra("openType", 1);

				// The formatted creation time is used only in this log line.
				String dateStr = DateUtil.formatDate(Long.valueOf(share.getCreateTime()), "yyyy-MM-dd HH:mm:ss");
				LogUtil.logErrorSimple(tag, "######## 轨迹分享通知数据：" + share.getShareId() + "  " + dateStr);
			}

			PendingIntent appIntent = PendingIntent.getActivity(this, 10000, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentIntent(appIntent);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setTicker(contentText);
			builder.setSmallIcon(R.drawable.logo16);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setAutoCancel(false);
			builder.setOngoing(true);

			notificationManager.notify(getNotificationId(), builder.build());

		} catch (Exception e) {
			LogUtil.logError(tag, "发送定位消息异常.", e);
		}
	}
	
	void logMessage(String msg) {
		try {
			LogUtil.logErrorSimple(tag, msg);
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	/**
	 * A start loads the cached shares, replaces the location thread, stamps it with a fresh start
	 * time and broadcasts state 1. A stop, or any call made after running went false, cancels the
	 * share notification, stops the thread and stops the service.
	 */
	void toggleTracking(boolean flag) {
		try {
			if (!running) {
				stopLocationThread();
				cancelShareNotification();
				logMessage("停止定位");

				stopSelfAndCleanup();

				return;
			}

			if (!flag) {
				running = false;
				cancelShareNotification();
				stopLocationThread();
				logMessage("停止定位");

				stopSelfAndCleanup();
			} else {
				startTime = System.currentTimeMillis();

				LogUtil.logErrorSimple(tag, "线程未启动，启动线程...");
				// loadCachedShares catches its own failures, so the location thread still starts
				// even when the cache lookup throws.
				loadCachedShares();
				startLocationThread();
				locationThread.setServiceReqCode(startTime);

				// 发送广播
				broadcastShareState(1);
			}

		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	private void startForegroundNotice() {
		startForeground(1, new Notification());
	}

	private void stopForegroundNotice() {
		stopForeground(true);
	}
	
	private void startBackgroundJob() {
		try {
			if (CollectionUtils.isEmpty(new Object[] { AppConfig.secureKey, AppConfig.apiSite })) {
				new CommonDataService(this).loadAll(application);
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}

	/**
	 * There are three outcomes. A default user clears userId and starts nothing. Any other user
	 * with a non-blank id starts tracking or a ShareCountTask, according to type. A missing or
	 * blank user starts CurrentUserTask with a ShareUserCallback.
	 */
	private void checkUserAndStart() {
		this.logMessage("==> 启动  验证分享定位条件...");

		UserMainInfoVO userInfo = this.application.getUserInfo();

		if (null != userInfo && !StringUtils.isBlank(userInfo.getUserId())) {
			if (CommonUtil.isDefaultUser(userInfo)) {
				userId = null;
				this.logMessage("默认用户,不进行定位");
			} else {
				userId = userInfo.getUserId();

				if (type == 1) {
					toggleTracking(true);
				} else {
					new ShareCountTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		} else {
			new CurrentUserTask(this, application, new ShareUserCallback(this)).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	final String getUserId2() {
		return userId;
	}

	/**
	 * Sends message 0 to handler first, then the stop broadcast, then the stop request; onDestroy
	 * runs later and stops the thread.
	 */
	private void stopSelfAndCleanup() {
		LogUtil.logErrorSimple(tag, "停止服务...");

		handler.sendEmptyMessage(0);

		broadcastShareState(0);

		stopSelf();
	}
	
	/**
	 * Stopping the previous thread before creating the new one keeps a single location thread per
	 * service.
	 */
	private void startLocationThread() {
		if (null != locationThread) {
			locationThread.stopLocating();
			locationThread = null;
		}

		locationThread = new ShareLocationThread(application, this);
		locationThread.start();
	}

	/**
	 * Nulling the field makes a second call, such as toggleTracking followed by onDestroy, do
	 * nothing.
	 */
	private void stopLocationThread() {
		try {
			if (null != locationThread) {
				locationThread.stopLocating();
				locationThread = null;
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	/**
	 * One fixed id serves both for posting and for cancelling, so a new share notification always
	 * replaces the previous one.
	 */
	private int getNotificationId() {
		return NotificationUtil.getFixedId1();
	}
	
	/**
	 * Also clears BaseApplication.isMapLoaded, before the notification is cancelled.
	 */
	final void cancelShareNotification() {
		try {
			BaseApplication.isMapLoaded = false;

			LogUtil.logErrorSimple(tag, "===> 关闭分享轨迹通知......");
			notificationManager.cancel(getNotificationId());
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	private void loadCachedShares() {
		try {
			fetchShareLocations();
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	/**
	 * Receives the result of the SearchShareDynamicTask started in fetchShareLocations.
	 */
	private ResultListener<Map<String, List<ShareLocation>>> cacheCallback = new ShareTrackCallback(this);

	@SuppressLint("HandlerLeak")
	private Handler shareHandler = new ShareToastHandler(this);
	
	/**
	 * Only the "shareUser" list of the cached map is consulted. With no route search and an empty
	 * list, it starts a server search. With a non-empty list, it notifies for the list's first
	 * entry. With a route search under way and an empty list, it cancels the share notification.
	 */
	private void fetchShareLocations() {
		Map<String, List<ShareLocation>> cachedUserMap = DataCacheUtil.getShareDynamicMap(application);
		List<ShareLocation> shares = null;
		if (!CollectionUtils.isEmpty(cachedUserMap)) {
			shares = cachedUserMap.get("shareUser");
		}
		boolean flag = application.isRouteSearching || !CollectionUtils.isEmpty(shares);

		if (!flag) {
			// 当前用户ID
			String currentUserId = application.getUserInfo().getUserId();
			new SearchShareDynamicTask(this, application, currentUserId, null, this.getShareManager(), cacheCallback).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			if (!CollectionUtils.isEmpty(shares)) {
				LogUtil.logErrorSimple(tag, "###### 分享轨迹 缓存中已存在。。。");
				showShareNotification(shares.get(0));
			} else {
				LogUtil.logErrorSimple(tag, "###### 分享轨迹 缓存中不存在,关闭通知。。。");
				cancelShareNotification();
			}
		}
	}
	
	/**
	 * Clears the cached share data before stopping; onDestroy stops the location thread once
	 * stopSelf takes effect.
	 */
	public void stopTracking() {
		DataCacheUtil.clearUserShareDynamic(application);
		stopSelfAndCleanup();
	}

	/**
	 * Created on first use and then kept for the life of this service instance.
	 */
	protected ShareLocationServer getShareManager() {
		if (null == this.shareServer) {
			this.shareServer = new ShareLocationServer(this);
		}

		return this.shareServer;
	}
}
