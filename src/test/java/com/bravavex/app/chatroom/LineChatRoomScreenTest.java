package com.bravavex.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.widget.PullToRefreshListView;

import io.rong.imlib.RongIMServer;
import io.rong.imlib.model.Conversation.ConversationType;

import java.io.File;
import java.io.FileOutputStream;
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

/**
 * A line's chat room, entered from the line's detail screen through its bottom bar: the room's
 * messages, a text and an image sent from the input bar, another rider's message carried by the IM.
 */
@RunWith(RobolectricTestRunner.class)
public class LineChatRoomScreenTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private UserMainInfoVO me;

	@Before
	public void setUp() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		me = new UserMainInfoVO();
		me.setUserId("lcr-me");
		me.setNickName("阿青");
		me.setUserType(ThirdPartyPlatform.PHONE.getCode());
		app.setUserInfo(me);
		ChatRoomTest.addUser("lcr-me", "阿青", 0, null);
		ChatRoomTest.addUser("lcr-rider", "小李", 0, null);
	}

	/** What another rider's app does: the server keeps the message, the IM carries it to the room. */
	private ChatMessage riderSays(String content) {
		ChatMessage message = new ChatMessage();
		message.setUserId("lcr-rider");
		message.setRoomId("4299001");
		message.setContent(content);
		message.setRouteCode(10001L);
		message.setMsgType(1);
		RequestChatRoomParam param = new RequestChatRoomParam();
		param.setChatMessage(message);
		param.setCityCode(4299L);
		return new ChatRoomServer(app).sendChatMessage(param).getResult();
	}

	@Test
	public void theLinesRoomShowsItsMessagesAndSendsTextAndImages() throws Exception {
		riderSays("车快到了");
		app.connectRongCloud(me);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.unreadChatCount == 1;
			}
		});

		RouteDetail his = new RouteDetail();
		his.setCityCode(4299L);
		his.setTrafficWay(1);
		his.setCode(10001L);
		his.setGoBackType(1);
		his.setName("1路");
		his.setLoadType(1);
		Intent intent = new Intent(app, RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 16);
		intent.putExtra("routeDetail", his);
		RouteSetBusDetailActivity1 activity = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, intent)
				.setup().windowFocusChanged(true).get();
		final TextView destination = (TextView) activity.findViewById(R.id.des_name_txt_0f1c);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return destination.getText().length() > 0;
			}
		});

		activity.findViewById(R.id.layout_bottom_hd).performClick();
		View discussion = activity.findViewById(R.id.bottom_discuss_layout1_0f38);
		assertEquals(View.VISIBLE, discussion.getVisibility());
		ListView list = ((PullToRefreshListView) discussion.findViewById(R.id.chat_room_list)).getRefreshableView();
		RealTimeRoomTest.waitForText(list, "车快到了");

		EditText input = (EditText) activity.findViewById(R.id.et_sendmessage);
		input.setText("我在站台等");
		activity.findViewById(R.id.btn_send).performClick();
		RealTimeRoomTest.waitForText(list, "我在站台等");

		RongIMServer.publish("lcr-rider", ConversationType.CHATROOM, "4299001", riderSays("后面有座位"));
		RealTimeRoomTest.waitForText(list, "后面有座位");

		// a photo: the camera, then the prettify screen hands back the picture's path
		activity.findViewById(R.id.chat_room_photo_layout).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent prettify = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoPrettifyActivity.class.getName(), prettify.getComponent().getClassName());
		File photo = File.createTempFile("chatroom", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(prettify, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo.getAbsolutePath()));
		final ListView shown = list;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int last = shown.getAdapter().getCount() - 1;
				return last >= 0 && !isBlank(((ChatMessage) shown.getAdapter().getItem(last)).getResource());
			}
		});
		ChatMessage image = (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertEquals("lcr-me", image.getUserId());
		List<Map<String, Object>> uploads = backend.server().getStore().select("uploads", "fileId", image.getResource());
		assertEquals(1, uploads.size());
		assertNotNull(backend.server().getStore().select("roomMessages", "resource", image.getResource()).get(0));
		activity.finish();
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Idles the main looper until the condition holds (the app's tasks run on real threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}
}
