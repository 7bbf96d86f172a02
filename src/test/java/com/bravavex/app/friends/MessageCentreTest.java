/*
 * Drives the message-centre screens under Robolectric against a test backend whose store each test
 * seeds directly. Before each test, signIn empties the tables, seeds users and signs in u1 with
 * the shared city code. Each test then inserts rows through the systemMessage, task and taskEvent
 * helpers, builds a screen and polls with await until the list rows reflect the store. Actions go
 * through the real views: a click or long press on a row or clear button, an idle of the main
 * looper so the confirm dialog shows, then the click helper presses its confirm button. Results
 * are checked in the list's row texts, in toasts and in the store's rows.
 */
package com.bravavex.app.friends;

import static com.bravavex.app.friends.FriendsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseDynamicMsgFeedBackActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgKeFuActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgTaskActivity;
import com.bravavex.app.ui.setup.KeFuSystemDetailActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * The message centre: system, task and feedback messages, deleting and clearing them, a system message's detail.
 * No way in: nothing in this version opens the system, task or feedback message screens, so they are opened directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	/**
	 * Code given both to the seeded tasks and system messages and to the app's current city in
	 * signIn, so the two agree.
	 */
	static final long CITY = 4299L;

	/**
	 * One backend serves the whole class, so its store outlives each test; signIn's deletes keep
	 * one test's rows from reaching the next.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	@Before
	public void signIn() {
		Store store = backend.server().getStore();
		// Empties every table these tests seed or check, msgDeletes included, since two tests
		// count its rows for u1.
		for (String table : new String[] {"systemMessages", "users", "tasks", "taskEvents", "feedbacks", "feedbackReplies", "msgDeletes"}) {
			store.delete(table);
		}
		FriendsTest.user(store, "u1", "小明");
		FriendsTest.user(store, "u2", "阿花");
		// The app's signed-in user is set locally to u1, matching the store row above, so the
		// screens act as u1.
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId("u1");
		me.setNickName("小明");
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.setUserInfo(me);
		// A new City with only its code set, the same code the seeded rows carry.
		app.currentCity = new City();
		app.currentCity.setCode(CITY);
	}

	@Test
	public void systemMessagesAreListedAndCleared() throws Exception {
		final Store store = backend.server().getStore();
		systemMessage("线路调整", "3路改道");
		systemMessage("票价通知", "地铁票价不变");
		// setup() runs the activity through create, start and resume, so its first load starts
		// here; rows arrive later, hence the await.
		ReleaseDynamicMsgKeFuActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgKeFuActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Both titles must be listed before clearing, so the clear is seen to remove rows
				// that were loaded.
				return FriendsTest.rows(list).contains("线路调整") && FriendsTest.rows(list).contains("票价通知");
			}
		});

		activity.findViewById(R.id.clear_layout).performClick();
		// Runs the posted main-thread work so the confirm dialog is showing before getLatestDialog
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Passes only once the store has no system message left for u1 and the list no
				// longer shows the first title.
				return store.select("systemMessages", "userId", "u1").isEmpty() && !FriendsTest.rows(list).contains("线路调整");
			}
		});
	}

	/** A pull to refresh brings the newer system messages and keeps those already listed. */
	@Test
	public void aRefreshKeepsTheListedSystemMessages() throws Exception {
		systemMessage("线路调整", "3路改道");
		ReleaseDynamicMsgKeFuActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgKeFuActivity.class).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return FriendsTest.rows(list).contains("线路调整");
			}
		});
		// Inserted after the first load, so only the refresh can bring it.
		systemMessage("票价通知", "地铁票价不变");
		// The refresh is started on the XListView itself, which is why list is typed XListView
		// here and not ListView.
		list.startRefresh();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return FriendsTest.rows(list).contains("票价通知");
			}
		});
		// Checked after the new title shows: a refresh that replaced the list with only the new
		// rows would fail here.
		assertTrue(FriendsTest.rows(list).contains("线路调整"));
	}

	/** A row of the system messages (no way in: nothing opens ReleaseDynamicMsgKeFuActivity) opens its detail, which marks it read. */
	@Test
	public void systemMessageDetailIsShownAndRead() throws Exception {
		final Store store = backend.server().getStore();
		// Kept to look up the same row's readStatus once the detail has been shown.
		final long id = systemMessage("线路调整", "3路改道");
		ReleaseDynamicMsgKeFuActivity messages = Robolectric.buildActivity(ReleaseDynamicMsgKeFuActivity.class).setup().get();
		final ListView list = (ListView) messages.findViewById(R.id.listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return FriendsTest.rows(list).contains("线路调整");
			}
		});
		// The adapter counts header views as positions, so the first message is at
		// getHeaderViewsCount(); a fresh row view is built for it and its icon_layout clicked,
		// without laying the list out.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.icon_layout).performClick();
		// Robolectric records the started intent instead of starting it; the detail is then built
		// from that same intent so it gets the chosen message's extras.
		Intent intent = shadowOf(messages).getNextStartedActivity();
		assertEquals(KeFuSystemDetailActivity.class.getName(), intent.getComponent().getClassName());
		final KeFuSystemDetailActivity activity = Robolectric.buildActivity(KeFuSystemDetailActivity.class, intent).setup().get();
		activity.onWindowFocusChanged(true);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "线路调整".equals(((TextView) activity.findViewById(R.id.sysMsgTitle)).getText().toString());
			}
		});
		assertEquals("3路改道", ((TextView) activity.findViewById(R.id.sysMsgContent)).getText().toString());
		// systemMessage stored readStatus 0, so 1 here means showing the detail marked it read;
		// the value goes through Number so either an Integer or a Long from the store compares.
		assertEquals(1L, ((Number) store.select("systemMessages", "id", id).get(0).get("readStatus")).longValue());
	}

	/** A long press on a system message asks whether to delete it and opens nothing else. */
	@Test
	public void aLongPressOnASystemMessageOnlyAsksToDeleteIt() throws Exception {
		systemMessage("线路调整", "3路改道");
		ReleaseDynamicMsgKeFuActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgKeFuActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The list is measured and laid out at 1080 by 1920 on each poll, because
				// getChildAt only returns views a layout made and the rows may arrive after an
				// earlier pass.
				list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 1080, 1920);
				return FriendsTest.rows(list).contains("线路调整") && list.getChildCount() > list.getHeaderViewsCount();
			}
		});
		// A laid-out child rather than a view from getView, since the long press is delivered as
		// real touch events to an attached row.
		View row = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.icon_layout);
		long down = SystemClock.uptimeMillis();
		// Down at (1,1) inside the row; the long press is detected by a delayed check posted on
		// this event.
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Advancing the looper by twice the long-press timeout lets that delayed check run before
		// the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		// The up event keeps the down time, so it ends the same gesture; after a long press it
		// must not count as a click.
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FriendsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你确定要删除此条系统消息吗?"));
		// No activity was started, so the release did not also open the detail.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void taskMessagesAreListedAndDeleted() throws Exception {
		final Store store = backend.server().getStore();
		// taskEvent fixes the event's nickname, and the row awaited below is that nickname joined
		// to the event content.
		taskEvent(task("帮我占个座", 6), "u2", "接了单");
		ReleaseDynamicMsgTaskActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgTaskActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return FriendsTest.rows(list).contains("阿花接了单");
			}
		});
		// A long press on the row's relative view, not a click, brings up the delete confirmation.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.relative).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the success toast and the row's removal, as either may come
				// first.
				return "删除成功!".equals(ShadowToast.getTextOfLatestToast()) && !FriendsTest.rows(list).contains("阿花接了单");
			}
		});
		// The deletion is expected as exactly one msgDeletes row for u1 of kind task.
		assertEquals(1, store.select("msgDeletes", "userId", "u1", "kind", "task").size());
	}

	@Test
	public void clearingKeepsTheMessagesOfTasksInProgress() throws Exception {
		// Two tasks in different statuses, each with one event from u2; after clearing, the status
		// 4 task's event must stay and the status 6 one must go.
		taskEvent(task("帮我占个座", 4), "u2", "接了单");
		taskEvent(task("帮我带把伞", 6), "u2", "确认完成");
		ReleaseDynamicMsgTaskActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgTaskActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Only the status 6 row is awaited; the status 4 row is checked after clearing.
				return FriendsTest.rows(list).contains("阿花确认完成");
			}
		});
		activity.findViewById(R.id.chat_clear_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The toast marks the end of the clear; the rows are read only once it has shown.
				return "正在进行中的任务提醒不能清除哦！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		List<String> rows = FriendsTest.rows(list);
		assertTrue(rows.contains("阿花接了单"));
		assertFalse(rows.contains("阿花确认完成"));
	}

	@Test
	public void feedbackRepliesAreListedAndCleared() throws Exception {
		final Store store = backend.server().getStore();
		// A feedback by u1, then a reply linked to it through the id the store assigned on insert.
		Map<String, Object> feedback = new LinkedHashMap<String, Object>();
		feedback.put("userId", "u1");
		feedback.put("content", "3路车站牌错了");
		feedback.put("createTime", System.currentTimeMillis());
		Object feedbackId = store.insert("feedbacks", feedback).get("id");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("feedbackId", feedbackId);
		reply.put("userId", "service");
		reply.put("content", "已改正，谢谢");
		reply.put("createTime", System.currentTimeMillis());
		store.insert("feedbackReplies", reply);

		ReleaseDynamicMsgFeedBackActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgFeedBackActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return FriendsTest.rows(list).contains("已改正，谢谢");
			}
		});
		activity.findViewById(R.id.clear_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !FriendsTest.rows(list).contains("已改正，谢谢");
			}
		});
		// Clearing is expected to leave exactly one msgDeletes row for u1 of kind feedback.
		assertEquals(1, store.select("msgDeletes", "userId", "u1", "kind", "feedback").size());
	}

	/** A help task of the user (published) in the city, in the status. */
	private static Map<String, Object> task(String content, int status) {
		// Seeds one tasks row with u1 as owner and u2 as receiver, in the given status and city.
		Map<String, Object> task = new LinkedHashMap<String, Object>();
		// orderNo ties the task to its events; it comes from the content's hash, so two tasks with
		// equal content would share it, and a negative hash puts a minus sign after T.
		task.put("orderNo", "T" + content.hashCode());
		task.put("userId", "u1");
		task.put("receiveUserId", "u2");
		task.put("content", content);
		task.put("orderStatus", status);
		task.put("cityCode", CITY);
		// Returns the map insert gives back, from which taskEvent reads orderNo.
		return backend.server().getStore().insert("tasks", task);
	}

	private static void taskEvent(Map<String, Object> task, String userId, String content) {
		Map<String, Object> event = new LinkedHashMap<String, Object>();
		event.put("orderNo", task.get("orderNo"));
		event.put("optType", 2);
		event.put("content", content);
		event.put("userId", userId);
		// The nickname is that of u2's user row whatever userId is passed, and the row texts the
		// tests await are built on it.
		event.put("nickName", "阿花");
		event.put("time", System.currentTimeMillis());
		backend.server().getStore().insert("taskEvents", event);
	}

	private static long systemMessage(String title, String content) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("userId", "u1");
		message.put("cityCode", CITY);
		message.put("title", title);
		message.put("content", content);
		message.put("time", System.currentTimeMillis());
		// Starts unread; systemMessageDetailIsShownAndRead checks that it becomes 1.
		message.put("readStatus", 0);
		// The id is cast to Long, so the store must give back a Long id here.
		return (Long) backend.server().getStore().insert("systemMessages", message).get("id");
	}

	/** Clicks the view showing the text. */
	private static boolean click(View view, String text) {
		// Depth-first in child order: the first TextView whose whole text equals the given one is
		// clicked.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// If performClick returns false because nothing handles the click, the search goes on
			// through the remaining views.
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		// False when no view matched or none handled the click; the callers ignore the result.
		return false;
	}
}
