/*
 * Drives the help-task screens against the test backend's store. A task is written into the store
 * as published and received. The receiver then opens it from the task notice, and the publisher
 * opens it from a push. The backend is shared by both tests of the class, so each test clears the
 * tasks table first. After each step on screen, the tests read the task's status and the users'
 * coins back from the store.
 */
package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.chat.room.ChatServer;
import com.bravavex.app.chatpush.PushTagManager;
import com.bravavex.app.service.autolocation.AutoShareServiceHelper;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseDynamicActivity;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/**
 * A task's detail and status, confirmed by its receiver (from the task page that the notice of
 * the task under way opens) and then by its publisher (from the task's push).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmTest {

	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * Fetched again before each test from the class-wide backend; both tests publish, receive and
	 * check tasks through it.
	 */
	private Store store;

	@Before
	public void clear() {
		store = backend.server().getStore();
		// Without this, the other test's task would still be in the store when the task pages load
		// here.
		store.delete("tasks");
	}

	/** A message that the publisher sent about the task shows in the receiver's detail of it. */
	@Test
	public void theDetailShowsThePublishersMessages() throws Exception {
		String orderNo = Tasks.publish(store, "p2", 3, 2, 1, "哪趟车到医院？");
		BaseApplication app = Tasks.signIn(store, "r2", "接单人r2", 5);
		Tasks.receive(store, "r2", orderNo);
		Map<String, Object> sent = new HashMap<String, Object>(); // what the publisher's detail sends
		sent.put("udid", "p2");
		sent.put("withUdid", "r2");
		sent.put("friendName", "接单人r2");
		// The channel is the pair key of the same two ids given as udid and withUdid, publisher
		// first.
		sent.put("channelName", PushTagManager.buildPairKey("p2", "r2"));
		sent.put("message", "我在北门等你");
		sent.put("chatNo", StringUtils.currentTenthsSince2015());
		sent.put("contentType", 1);
		// The request goes out through the app that signIn returned for r2, while the map names p2
		// as the sender.
		new ChatServer(app).sendMessage(app, sent);
		new AutoShareServiceHelper(app, app).startSharing();
		ReleaseDynamicActivity tasks = Tasks.taskNotice();
		tasks.findViewById(R.id.tv_dynamic).performClick();
		Tasks.row((ViewGroup) tasks.findViewById(R.id.one_pager), R.id.adapter_release_order_container)
				.findViewById(R.id.adapter_release_order_container).performClick();
		ReleaseOrderDetailActivity receiver = Tasks.next(ReleaseOrderDetailActivity.class);
		// Takes the chat row that holds chat_bar_icon; the message text is expected in its
		// chat_bar_time view and its content view must be visible.
		View row = Tasks.row((ViewGroup) receiver.findViewById(R.id.rc_talk_detail_listview), R.id.chat_bar_icon);
		assertEquals("我在北门等你", ((TextView) row.findViewById(R.id.chat_bar_time)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_bar_content).getVisibility());
	}

	@Test
	public void receiverAndPublisherConfirmTheTaskDone() throws Exception {
		String orderNo = Tasks.publish(store, "p1", 3, 2, 1, "请问去火车站怎么走？");
		BaseApplication app = Tasks.signIn(store, "r1", "接单人", 5);
		Tasks.receive(store, "r1", orderNo);
		// the start (StartUpActivity2) starts the task sharing of a signed-in user
		new AutoShareServiceHelper(app, app).startSharing();
		ReleaseDynamicActivity tasks = Tasks.taskNotice();
		tasks.findViewById(R.id.tv_dynamic).performClick();
		Tasks.row((ViewGroup) tasks.findViewById(R.id.one_pager), R.id.adapter_release_order_container)
				.findViewById(R.id.adapter_release_order_container).performClick();
		ReleaseOrderDetailActivity receiver = Tasks.next(ReleaseOrderDetailActivity.class);
		// Waits until the loaded detail shows the receiver's confirm button before clicking it.
		Tasks.waitFor("the detail", () -> receiver.findViewById(R.id.okTxt).getVisibility() == View.VISIBLE);
		receiver.findViewById(R.id.okTxt).performClick();
		// The dialog's left button accepts the confirm; the test then polls the store until the
		// order's status is 5.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
		Tasks.waitFor("the receiver's confirm", () -> Tasks.status(store, orderNo) == 5);

		// Switches the signed-in user to the publisher, who starts from the 17 that the last check
		// adds to.
		Tasks.signIn(store, "p1", "发布人p1", 17);
		// the task's push, as the push service hands it on; its notification opens the detail
		JSONObject push = new JSONObject();
		push.put("title", "求助有了回应");
		push.put("content", "接单人已确认完成，请确认");
		push.put("type", 3);
		push.put("orderNo", orderNo);
		push.put("orderStatus", 5);
		push.put("publisher", "p1");
		push.put("time", System.currentTimeMillis());
		// Handed over with the VEHICLE_TASK type; orderStatus 5 matches the state that the
		// receiver's confirm left in the store.
		ReleaseOrderDetailActivity publisher = Tasks.pushed(ReleaseOrderDetailActivity.class, "VEHICLE_TASK", push);
		Tasks.waitFor("the detail", () -> publisher.findViewById(R.id.tongGuoTxt).getVisibility() == View.VISIBLE);
		publisher.findViewById(R.id.tongGuoTxt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
		// The status moves from 5 to 6 only after the publisher accepts the dialog.
		Tasks.waitFor("the publisher's confirm", () -> Tasks.status(store, orderNo) == 6);
		// Worked numbers: r1 signed in with 5 and is expected to end with 5 - 1 + 2 + 1 = 7; p1
		// signed in with 17 and is expected to end with 18.
		assertEquals(5 - 1 + 2 + 1, Tasks.coin(store, "r1"));
		assertEquals(17 + 1, Tasks.coin(store, "p1"));
	}
}
