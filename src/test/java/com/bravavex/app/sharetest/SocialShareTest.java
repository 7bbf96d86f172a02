package com.bravavex.app.sharetest;

import static com.bravavex.app.sharetest.ShareLocationTest.await;
import static com.bravavex.app.sharetest.ShareLocationTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.community.CommunityTopicService;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.friends.FriendsTest;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** Share a post to a social app through the share dialog (the share SDK is a stand-in whose shares complete). */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;
	String me;

	@Before
	public void signIn() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		me = "u-social-" + System.nanoTime();
		user(backend.server().getStore(), me, "小明");
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId(me);
		user.setNickName("小明");
		app.setUserInfo(user);
	}

	CommunityTopicPostDetailActivity openPost() {
		CommunityTopicPost post = new CommunityTopicPost();
		post.setPostPublisherId(me);
		post.setTopicId(7L);
		post.setTopicPostTitle("夜班车");
		post.setPostContext("每小时一班");
		post.setOptCityCode(4299L);
		assertTrue(new CommunityTopicService(app, Robolectric.buildActivity(Activity.class).setup().get()).publishPost(post).isSuccess());
		Intent intent = new Intent(app, CommunityTopicPostDetailActivity.class).putExtra("topicPost", post);
		return Robolectric.buildActivity(CommunityTopicPostDetailActivity.class, intent).setup().get();
	}

	/**
	 * From the start: the post that the main screen's notice opens is shared to WeChat from its
	 * forward button (the community's /post/share, the share to a social app).
	 */
	@Test
	public void shareAPostToWechat() throws Exception {
		Activity detail = FriendsTest.postFromTheMainScreen(backend.server().getStore(), me, "每小时一班");
		detail.findViewById(R.id.community_post_forward_txt_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(ShareLocationTest.texts(dialog.getWindow().getDecorView()).contains("每小时一班"));
		// the WeChat item of the share dialog
		dialog.findViewById(R.id.wechat_item_11f7).performClick();
		await(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
		// the share of the post is recorded with the server
		Object postId = backend.server().getStore().select("communityPosts", "title", "每小时一班", "userId", me).get(0).get("postId");
		await(() -> backend.server().getStore().select("postShares", "userId", me, "postId", postId).size() == 1);
	}

	/**
	 * From the start: the main screen's search for 5路 opens the line's screen; its "more" panel's
	 * share captures the screen and opens the share dialog with the line's text, shared to WeChat.
	 */
	@Test
	public void shareALineFromItsScreen() throws Exception {
		// view animations run as Android runs them: Robolectric's own runner asks the drawing
		// thread for a Choreographer, and the capture draws on the task's thread (README)
		ShadowView.setUseRealViewAnimations(true);
		RouteSetBusDetailActivity1 detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class,
				StationAlertTest.lineFromTheMainScreen("5路", null)).setup().windowFocusChanged(true).get();
		await(() -> detail.mapStationAdapter != null && !detail.mapStationAdapter.getStations().isEmpty());
		detail.findViewById(R.id.more_staion_0195).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.rl_btn_fx).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.wechat_item_11f7) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(ShareLocationTest.texts(dialog.getWindow().getDecorView()).toString().contains("【5路】"));
		dialog.findViewById(R.id.wechat_item_11f7).performClick();
		await(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowView.setUseRealViewAnimations(false);
	}

	/** A text emptied in the dialog is not shared. */
	@Test
	public void anEmptyTextIsNotShared() throws Exception {
		CommunityTopicPostDetailActivity detail = openPost();
		detail.findViewById(R.id.community_post_forward_txt_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etxt_share_content)).setText("  ");
		dialog.findViewById(R.id.wechat_item_11f7).performClick();
		assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
		Wait.settle();
		assertTrue(backend.server().getStore().select("postShares", "userId", me).isEmpty());
	}
}
