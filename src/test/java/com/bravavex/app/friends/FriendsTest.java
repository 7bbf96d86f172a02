package com.bravavex.app.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.community.CommunityTopicService;
import com.bravavex.app.constant.post.MediaType;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.setup.MyActivity2;
import com.bravavex.app.ui.friend.SearchUserActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgFriendActivity;
import com.bravavex.app.ui.usermain.FriendDongTaiActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;

import cn.jpush.android.api.JPushInterface;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Search users, follow and unfollow, my followed friends and my visitors. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Before
	public void signIn() {
		Store store = backend.server().getStore();
		store.delete("users");
		store.delete("relations");
		store.delete("visits");
		user(store, "u1", "小明");
		user(store, "u2", "阿花");
		user(store, "u3", "花花");
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId("u1");
		me.setNickName("小明");
		((BaseApplication) RuntimeEnvironment.getApplication()).setUserInfo(me);
	}

	/**
	 * From a push: a stranger's message is notified, the notification opens the friend messages,
	 * whose add button opens the search; a row found opens that user's info page.
	 */
	@Test
	public void searchFindsUsersByNickname() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the list's ring
		Notification notification = push(backend.server().getStore(), "u3", "u1", "花花", "你好");
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		ReleaseDynamicMsgFriendActivity messages = Robolectric.buildActivity(ReleaseDynamicMsgFriendActivity.class, opened).setup().get();
		messages.findViewById(R.id.contact_add_tv).performClick();
		Intent search = shadowOf(messages).getNextStartedActivity();
		SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class, search).setup().get();
		((EditText) activity.findViewById(R.id.nameTxt)).setText("花");
		activity.findViewById(R.id.searchBtnLayout).performClick();
		final android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.listView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("阿花") && rows(list).contains("花花");
			}
		});
		// A row opens that user's info page.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendInfoActivity1.class.getName(), info.getComponent().getClassName());
		assertEquals("u2", info.getStringExtra("userId"));
	}

	@Test
	public void blankSearchAsksForANickname() {
		SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.nameTxt)).setText("  ");
		activity.findViewById(R.id.searchBtnLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.please_input_search_user_nickname), ShadowToast.getTextOfLatestToast());
	}

	/** From the start: the avatar on a post of the friend (the main screen's notice opens it) opens the friend's info page. */
	@Test
	public void friendInfoPageShowsTheFriendAndFollows() throws Exception {
		final Store store = backend.server().getStore();
		Intent intent = avatarOnThePost(postFromTheMainScreen(store, "u2", "末班车"));
		assertEquals("u2", intent.getStringExtra("userId"));
		final FriendInfoActivity1 activity = Robolectric.buildActivity(FriendInfoActivity1.class, intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "阿花".equals(((TextView) activity.findViewById(R.id.user_nickname)).getText().toString());
			}
		});
		assertEquals(1, store.select("visits", "userId", "u2", "visitorId", "u1").size());
		activity.findViewById(R.id.friend_info_attention_button).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.select("relations", "userId", "u1", "followId", "u2").size() == 1;
			}
		});
	}

	/**
	 * From the start: the friend's info page (a post's avatar opens it) opens the friend's posts; a
	 * photo that the friend posted on a ride shows under that ride, and a tap shows it large.
	 */
	@Test
	public void friendsPostsShowAPhotoPostedOnARideWhichATapShowsLarge() throws Exception {
		Store store = backend.server().getStore();
		photoOnARide(store, "u2", "ride-u2", 64, 48);
		FriendInfoActivity1 info = friendInfo(avatarOnThePost(postFromTheMainScreen(store, "u2", "午班车")), "阿花");
		info.findViewById(R.id.friend_info_dongtai).performClick();
		Activity page = Robolectric.buildActivity(FriendDongTaiActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		final ListView posts = (ListView) page.findViewById(R.id.friend_dynamic_listview);
		await(() -> shownPhoto(posts, R.id.friendinfo_img_content, 64) != null);
		assertTrue(texts(posts.getAdapter().getView(headers(posts), null, posts)).get(0).endsWith("在中山路口上车"));
		shownPhoto(posts, R.id.friendinfo_img_content, 64).performClick();
		ImageView large = (ImageView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imgShow);
		Bitmap shown = ((BitmapDrawable) large.getDrawable()).getBitmap();
		assertEquals(64 * shown.getHeight(), 48 * shown.getWidth());
	}

	/**
	 * From the start: the main screen's notice of my post opens the post, my avatar there my page,
	 * and its friends row my visitors; the followed tab lists the friend, who is unfollowed there.
	 */
	@Test
	public void followedFriendsUnfollowAndVisitors() throws Exception {
		final Store store = backend.server().getStore();
		follow(store, "u1", "u2");
		visit(store, "u1", "u3");
		Activity detail = postFromTheMainScreen(store, "u1", "早班车");
		Intent mine = avatarOnThePost(detail);
		assertEquals(MyActivity2.class.getName(), mine.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(MyActivity2.class, mine).setup().get();
		page.findViewById(R.id.rl_me_main_friends_community).performClick();
		Intent friends = shadowOf(page).getNextStartedActivity();
		final FriendMainActivity1 activity = Robolectric.buildActivity(FriendMainActivity1.class, friends).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows((ListView) activity.findViewById(R.id.friend_listview)).contains("花花");
			}
		});

		activity.findViewById(R.id.friend_attention_tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView followed = (ListView) activity.findViewById(R.id.friend_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(followed).contains("阿花");
			}
		});
		followed.getAdapter().getView(headers(followed), null, followed).findViewById(R.id.follow_action_btn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.select("relations", "userId", "u1").isEmpty();
			}
		});
	}

	/**
	 * The way in from the start (a signed-in user in 青溪市): a post of the publisher, of which the
	 * city's notice tells, is opened from the main screen's notice bar; answers the post's screen
	 * once it shows the post.
	 */
	public static Activity postFromTheMainScreen(Store store, String publisherId, String title) throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		CommunityTopicPost post = new CommunityTopicPost();
		post.setPostPublisherId(publisherId);
		post.setTopicId(7L);
		post.setTopicPostTitle(title);
		post.setPostContext(title);
		post.setOptCityCode(4299L);
		new CommunityTopicService(app, Robolectric.buildActivity(Activity.class).setup().get()).publishPost(post);
		Map<String, Object> notice = new LinkedHashMap<String, Object>();
		notice.put("cityCode", 4299L);
		notice.put("type", 2);
		notice.put("title", title);
		notice.put("sourceId", String.valueOf(post.getTopicPostId()));
		notice.put("createTime", System.currentTimeMillis());
		store.insert("notices", notice);

		Device.started();
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		final TextView bar = (TextView) main.findViewById(R.id.route_set_main_notify_advert_txt);
		await(() -> title.equals(bar.getText().toString()));
		bar.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CommunityTopicPostDetailActivity.class.getName(), intent.getComponent().getClassName());
		final Activity detail = Robolectric.buildActivity(CommunityTopicPostDetailActivity.class, intent).setup().get();
		await(() -> rows((ListView) detail.findViewById(R.id.community_topic_xlv)).contains(title));
		return detail;
	}

	/**
	 * A photo of that size that the user posted on a ride from 中山路口, as the app publishes it
	 * (the ride and the uploaded photo kept on the server).
	 */
	public static void photoOnARide(Store store, String userId, String upId, int width, int height) throws Exception {
		Map<String, Object> ride = new LinkedHashMap<String, Object>();
		ride.put("upId", upId);
		ride.put("userId", userId);
		ride.put("upStationName", "中山路口");
		ride.put("upTime", System.currentTimeMillis());
		store.insert("rides", ride);
		Map<String, Object> photo = new LinkedHashMap<String, Object>();
		photo.put("fileId", upId + "-photo");
		photo.put("type", String.valueOf(ResourceType.IMAGE_POST.getValue()));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		photo.put("bytes", jpeg.toByteArray());
		store.insert("uploads", photo);
		PostVO post = new PostVO();
		post.setUserId(userId);
		post.setUpId(upId);
		post.setCityCode(4299L);
		post.setRouteCode(0L);
		post.setPostType(MediaType.IMAGE.getCode());
		post.setImagePath(upId + "-photo");
		post.setContent("车上拍的");
		assertEquals(ResultCode.SUCCESS.getValue(), new PostServer(RuntimeEnvironment.getApplication()).publishPost(post));
	}

	/** The view of that id on a row that the list shows, once it shows the photo of that width. */
	public static ImageView shownPhoto(ListView list, int id, int width) {
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView photo = (ImageView) list.getChildAt(i).findViewById(id);
			if (photo != null && photo.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == width) return photo;
		}
		return null;
	}

	/** The publisher's avatar on the post's screen is tapped: answers the screen that it starts. */
	static Intent avatarOnThePost(Activity detail) {
		ListView list = (ListView) detail.findViewById(R.id.community_topic_xlv);
		list.getAdapter().getView(headers(list), null, list).findViewById(R.id.iv_common_user_poster).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	// ---------------------------------------------------------------------------------

	static int chatNo = (int) (System.currentTimeMillis() / 100 % 1000000000);

	/**
	 * A user's chat message: kept by the chat site, and pushed to the app as the push service
	 * hands it on; answers the notification that the app posts last.
	 */
	public static Notification push(Store store, String from, String to, String fromName, String text) throws Exception {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("chatNo", ++chatNo);
		message.put("fromUdid", from);
		message.put("toUdid", to);
		message.put("content", text);
		message.put("contentType", 0);
		message.put("dateTime", System.currentTimeMillis());
		store.insert("chatMessages", message);
		JSONObject extras = new JSONObject();
		extras.put("udid", from);
		extras.put("withUdid", to);
		extras.put("sendNo", chatNo);
		extras.put("contentType", 0);
		extras.put("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, fromName).putExtra(JPushInterface.EXTRA_MESSAGE, text)
				.putExtra(JPushInterface.EXTRA_EXTRA, extras.toString());
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return posted.get(posted.size() - 1);
	}

	static void follow(Store store, String userId, String followId) {
		Map<String, Object> relation = new LinkedHashMap<String, Object>();
		relation.put("userId", userId);
		relation.put("followId", followId);
		relation.put("createTime", System.currentTimeMillis());
		store.insert("relations", relation);
	}

	static void visit(Store store, String userId, String visitorId) {
		Map<String, Object> visit = new LinkedHashMap<String, Object>();
		visit.put("userId", userId);
		visit.put("visitorId", visitorId);
		visit.put("visTime", System.currentTimeMillis());
		store.insert("visits", visit);
	}

	static int headers(ListView list) {
		return list.getHeaderViewsCount();
	}

	static void user(Store store, String userId, String nickName) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", nickName);
		user.put("sex", 1);
		store.insert("users", user);
	}

	/** The texts of the list's rows as its adapter makes them. */
	static List<String> rows(android.widget.ListView list) {
		List<String> texts = new ArrayList<String>();
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null) texts.addAll(texts(row));
		}
		return texts;
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** The friend's info page that a post's avatar opens, once it shows the friend (its chat button then passes the friend's name). */
	static FriendInfoActivity1 friendInfo(Intent page, String nickName) throws Exception {
		FriendInfoActivity1 info = Robolectric.buildActivity(FriendInfoActivity1.class, page).setup().get();
		await(() -> nickName.equals(((TextView) info.findViewById(R.id.user_nickname)).getText().toString()));
		return info;
	}

	/** Idles the main looper until the condition holds (the app's tasks run on real threads). */
	static void await(Callable<Boolean> condition) throws Exception {
		Wait.until("the screen's state", condition);
	}
}
