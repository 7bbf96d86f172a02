/*
 * Runs a foreground Android service that, once a non-default user is known, either starts a
 * ReleaseLocationThread or runs a ReleaseLocationTask, chosen by the "type" extra it was started
 * with. Each start command goes to the foreground, reads the intent, loads common data when
 * needed, and then resolves the user, loading it through CurrentUserTask and UserInfoCallback when
 * the application holds none. Tracking is switched through toggleTracking, which shares the
 * running flag with onDestroy. The stop paths in toggleTracking and stopTracking end in
 * stopSelfAndCleanup, which requests the stop and cancels the service's two notifications. The GPS
 * warning is suppressed by a static BaseApplication flag that this service sets when it shows the
 * warning and clears in cancelNotifications.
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
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.CurrentUserTask;
import com.bravavex.app.ui.release.ReleaseDynamicActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

public class AutoReleaseLoationService extends Service {

	private final String tag = "AutoReleaseLoationService";

	BaseApplication application;
	/**
	 * Cleared by onDestroy and by toggleTracking(false), and set again by initFromIntent; while it
	 * is false, any toggleTracking call shuts the service down whatever flag it receives.
	 */
	private boolean running = true;
	/**
	 * Read from the "type" extra: 1 makes checkUserAndStart start tracking at once, and any other
	 * value runs a ReleaseLocationTask instead.
	 */
	int type;

	/**
	 * Null for the default user or before a user is resolved; other classes read it through
	 * getCurrUserId.
	 */
	String userId;

	/**
	 * Time of the latest tracking start, passed to the new location thread as its request code.
	 */
	private long startTime = 0l;

	private ReleaseLocationThread locationThread;

	@SuppressLint("HandlerLeak")
	private Handler handler = new ReleaseToastHandler(this);

	private NotificationManager notificationManager = null;

	private ReleaseOrderServer releaseOrderServer;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		running = false;
		stopLocationThread();

		stopForegroundNotice();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Going to the foreground comes first, so the service is already in the foreground before
		// any user lookup or thread start runs.
		startForegroundNotice();
		initFromIntent(intent);
		checkUserAndStart();
		// START_STICKY lets the system restart the service with a null intent, which
		// initFromIntent handles.
		return START_STICKY;
	}
	
	/**
	 * Must run before checkUserAndStart, which dereferences the application field assigned here.
	 * notificationManager is also assigned only here, so the notification helpers depend on a
	 * start command having run, and their failures are caught and logged.
	 */
	private void initFromIntent(Intent intent) {
		try {
			application = (BaseApplication) getApplication();
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// With a null intent, type keeps its current value, which is 0 on a freshly created
			// instance.
			if (null != intent) {
				type = intent.getIntExtra("type", 0);
			}
			// Re-arms an instance that an earlier toggleTracking(false) or onDestroy had marked as
			// not running.
			running = true;

			startBackgroundJob();
			PreferenceManager.init(application);
		} catch (Exception e) {
			LogUtil.logError(tag, "启动轨迹分享服务", e);
		}
	}
	
	/**
	 * A start (flag true) replaces any existing location thread and stamps it with a fresh start
	 * time. A stop, or any call made after running went false, stops both the thread and the
	 * service.
	 */
	void toggleTracking(boolean flag) {
		try {
			if (!running) {
				stopLocationThread();
				stopSelfAndCleanup();

				return;
			}
			if (!flag) {
				running = false;
				stopLocationThread();
				stopSelfAndCleanup();
				return;
			}

			// Taken just before the thread starts, so each start gets its own request code; a
			// second start replaces the thread and passes a newer value.
			startTime = System.currentTimeMillis();
			LogUtil.logErrorSimple(tag, "线程未启动，启动线程...");
			startLocationThread();
			locationThread.setServiceReqCode(startTime);

			// The warning appears only when GPS is off and BaseApplication.isRtBusEnabled is still
			// false; setting the flag afterwards suppresses repeats until cancelNotifications
			// resets it.
			if (!AndroidUtil.isGpsEnabled(this) && !BaseApplication.isRtBusEnabled) {
				notifyGpsDisabled();
				BaseApplication.isRtBusEnabled = true;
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
			// Loads common data through CommonDataService only when CollectionUtils.isEmpty
			// reports the pair AppConfig.secureKey and AppConfig.apiSite as empty.
			if (CollectionUtils.isEmpty(new Object[] { AppConfig.secureKey, AppConfig.apiSite })) {
				new CommonDataService(this).loadAll(application);
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	/**
	 * There are three outcomes. A default user clears userId and starts nothing. Any other user
	 * with a non-blank id starts tracking or the task, according to type. A missing or blank user
	 * starts CurrentUserTask, whose UserInfoCallback repeats this same decision.
	 */
	private void checkUserAndStart() {
		UserMainInfoVO userInfo = this.application.getUserInfo();

		if (null != userInfo && !StringUtils.isBlank(userInfo.getUserId())) {
			if (CommonUtil.isDefaultUser(userInfo)) {
				userId = null;
			} else {
				userId = userInfo.getUserId();

				if (type == 1) {
					toggleTracking(true);
				} else {
					new ReleaseLocationTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		} else {
			new CurrentUserTask(this, application, new UserInfoCallback(this)).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	final String getCurrUserId() {
		return userId;
	}
	
	/**
	 * stopSelf only requests the stop, so onDestroy, which stops the thread and leaves the
	 * foreground, runs later; the notifications are cancelled here at once.
	 */
	private void stopSelfAndCleanup() {
		LogUtil.logErrorSimple(tag, "停止服务...");

		stopSelf();

		cancelNotifications();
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

		locationThread = new ReleaseLocationThread(application, this);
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
	 * Resets both static flags so that the GPS warning can show again on a later start, then
	 * cancels the GPS warning and the running-task notification by their fixed ids.
	 */
	private void cancelNotifications() {
		try {
			LogUtil.logErrorSimple(tag, "===> 关闭通知......");

			BaseApplication.isMetroEnabled = false;
			BaseApplication.isRtBusEnabled = false;
			notificationManager.cancel(NotificationUtil.getFixedId4());
			notificationManager.cancel(NotificationUtil.getFixedId5());
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	/**
	 * Tapping this auto-cancelling notice opens the system location settings; it uses the fixed id
	 * that cancelNotifications removes.
	 */
	private void notifyGpsDisabled() {
		try {
			LogUtil.logErrorSimple(tag, "===> 开启GPS通知......");

			CharSequence contentTitle = application.getResources().getString(R.string.ntf_service_name);
			CharSequence tickerText = application.getResources().getString(R.string.ntf_tip_gps_on);
			CharSequence contentText = application.getResources().getString(R.string.ntf_tip_gps_on);
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			PendingIntent contentIntent = PendingIntent.getActivity(application, 10000, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentIntent(contentIntent);
			builder.setContentTitle(contentTitle);
			builder.setTicker(tickerText);
			builder.setContentText(contentText);
			builder.setSmallIcon(R.drawable.logo16);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setAutoCancel(true);

			notificationManager.notify(NotificationUtil.getFixedId4(), builder.build());
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
	
	/**
	 * Posts an ongoing notification that stays until cancelNotifications removes it; tapping it
	 * opens ReleaseDynamicActivity with a "flag" extra of 1.
	 */
	final void notifyTaskRunning() {
		try {
			LogUtil.logErrorSimple(tag, "===> 开启进行中任务通知......");

			CharSequence contentTitle = application.getResources().getString(R.string.ntf_service_name);
			CharSequence tickerText = application.getResources().getString(R.string.tips_task_running);
			CharSequence contentText = application.getResources().getString(R.string.tips_task_running);
			Intent intent = new Intent(application, ReleaseDynamicActivity.class);
			intent.putExtra("flag", 1);
			PendingIntent contentIntent = PendingIntent.getActivity(application, 10000, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentIntent(contentIntent);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setTicker(tickerText);
			builder.setSmallIcon(R.drawable.logo16);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setAutoCancel(false);
			builder.setOngoing(true);

			notificationManager.notify(NotificationUtil.getFixedId5(), builder.build());
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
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
	protected ReleaseOrderServer getGpsManager() {
		if (null == this.releaseOrderServer) {
			this.releaseOrderServer = new ReleaseOrderServer(this);
		}

		return this.releaseOrderServer;
	}
}
