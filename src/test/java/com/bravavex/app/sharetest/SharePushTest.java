/*
 * Tests how the app handles a pushed share-location confirm message. push builds the broadcast
 * that the push service would deliver and idles the main looper. For an open request the app then
 * shows an accept dialog and a notification; for a closed one it shows neither. signIn makes the
 * app's screen the device's top task, so these pushes arrive in the foreground; ShareLocationTest
 * reuses push after setting the launcher as the top task.
 */
package com.bravavex.app.sharetest;

import static com.bravavex.app.sharetest.ShareLocationTest.await;
import static com.bravavex.app.sharetest.ShareLocationTest.share;
import static com.bravavex.app.sharetest.ShareLocationTest.status;
import static com.bravavex.app.sharetest.ShareLocationTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.constant.post.PushMessageType;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.share.FriendLocationMapActivity;
import com.bravavex.app.ui.share.ShareLocationMainActivity1;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** A friend's share request pushed to the app: its status is checked with the server before the app asks to accept it. */
@RunWith(RobolectricTestRunner.class)
public class SharePushTest {

	/**
	 * This class has its own Backend, separate from the one in ShareLocationTest.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;
	/**
	 * Both ids are fresh per test, made from one nanoTime value.
	 */
	String me, friend;

	@Before
	public void signIn() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		long run = System.nanoTime();
		me = "u-push-" + run;
		friend = "u-sharer-" + run;
		Store store = backend.server().getStore();
		user(store, me, "小明");
		user(store, friend, "阿花");
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId(me);
		user.setNickName("小明");
		app.setUserInfo(user);
		// the app is on the screen (the device's top task is the app's)
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// The top task is set to ShareLocationMainActivity1, so the app counts as on screen when
		// the push comes.
		top.topActivity = new ComponentName(app, ShareLocationMainActivity1.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	@Test
	public void pushedRequestIsAcceptedAndOpensTheMap() throws Exception {
		final Store store = backend.server().getStore();
		// The request goes from friend to me and is still open, with status SEND_SUCCESS.
		final Map<String, Object> row = share(store, friend, me, ShareStatus.SEND_SUCCESS.getCode());
		push(row, "阿花");
		// The dialog appears only after the status check answers, so the test waits for it instead
		// of reading it at once.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The name in the question comes from the nickName field of the pushed message.
		assertEquals("好友阿花想和你共享出行轨迹，是否接收？", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
		// and a notification that opens the shares sent to me
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// In the foreground, the app posts a notification as well as the dialog; get(0) expects
		// that notification to be first.
		Intent list = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ShareLocationMainActivity1.class.getName(), list.getComponent().getClassName());

		dialog.findViewById(R.id.tv_dialog_ok).performClick();
		await(() -> status(store, row) == ShareStatus.SHARE_ING.getCode());
		// The one-element array lets the lambda keep the intent. getNextStartedActivity removes
		// the intent it returns from the queue, so it must be stored on the poll that sees it.
		Intent[] map = new Intent[1];
		await(() -> (map[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(FriendLocationMapActivity.class.getName(), map[0].getComponent().getClassName());
		// shareType 3 matches the value that ShareLocationTest uses to open a received share's
		// map.
		assertEquals(3, map[0].getIntExtra("shareType", 0));
	}

	/** A share that the friend closed before the push came is not offered. */
	@Test
	public void pushForAClosedShareShowsNothing() throws Exception {
		// The share is already closed by its sender, U_CLOSE, before the push arrives.
		Map<String, Object> row = share(backend.server().getStore(), friend, me, ShareStatus.U_CLOSE.getCode());
		push(row, "阿花");
		// the status check has run and its answer reached the screen's thread
		Wait.settle();
		// A null latest dialog means no dialog was shown during this test at all.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	/** The push service hands the app's push receiver the share request of the sharer so named, as the server sends it. */
	static void push(Map<String, Object> row, String nickName) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		JSONObject message = new JSONObject();
		message.put("shareId", row.get("shareId"));
		message.put("userId", row.get("userId"));
		message.put("nickName", nickName);
		message.put("createTime", row.get("createTime"));
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, PushMessageType.SHARE_LOC_CONFIRM.getName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, message.toString());
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
