/*
 * Runs the community features through their screens in Robolectric against a Backend shared by the
 * class, then checks the server's rules by calling CommunityPostServer and PostServer directly.
 * Before each test, signIn gives a fresh user id located in city 4299. Posts are created by
 * publish, and comments are built but not saved by comment. Screens are built from the intents
 * that earlier screens started, so each test follows a user's path. Because lists load on
 * background threads, every check polls the view tree with waitFor. The helpers shows, find and
 * row read rows through a list's adapter rather than its laid-out children. Store rows are checked
 * through backend.server().getStore().
 */
package com.bravavex.app.communitytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.community.CommunityTopicService;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.post.CommentVO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.comment.PublicCommentsActivity;
import com.bravavex.app.ui.community.CommunityPostActivity2;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.ui.community.CommunityTopicPostEditActivity;
import com.bravavex.app.ui.community.MyTopicActivity1;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.setup.MyActivity2;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LocationImageUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import server.CommunityHandler;

/**
 * The community through its screens: the lists (topic, replies, hot, top post), publish
 * with a photo, a post's detail with its comments, favourites, my posts and my comments, the
 * public comments; then the rules the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityPostTest {

	/**
	 * The one city used for posts, the current city and the user's location, so city-filtered
	 * lists find the posts.
	 */
	static final long CITY = 4299L;

	/**
	 * One Backend for all tests of the class. Its server's handlers are changed by one test and
	 * registered again at that test's end.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	/**
	 * A new id per test from System.nanoTime(), so rows left on the shared store by earlier tests
	 * never belong to this test's user.
	 */
	private String userId;

	/** A signed-in user in the city (the start has located them), with no comment sent lately. */
	@Before
	public void signIn() throws Exception {
		Device.started();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		userId = "u" + System.nanoTime();
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId(userId);
		user.setNickName("Alice");
		user.setUserType(1);
		app.setUserInfo(user);
		app.currentCity = new City();
		app.currentCity.setCode(CITY);
		app.userLocation = new UserLocation();
		app.userLocation.setCurrCityCode(CITY);
		BaseApplication.lastSyncTime = 0;
	}

	/**
	 * Posts to topic 7 in city 4299 with content title + " text", which is why detail checks look
	 * for texts such as "Night bus text". A bare Activity serves as the service's screen. Callers
	 * read getTopicPostId() from the returned post after publishing, so they rely on publishPost
	 * filling in the id.
	 */
	private CommunityTopicPost publish(String title, String publisherId) {
		CommunityTopicPost post = new CommunityTopicPost();
		post.setPostPublisherId(publisherId);
		post.setTopicId(7L);
		post.setTopicPostTitle(title);
		post.setPostContext(title + " text");
		post.setOptCityCode(CITY);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResultVO<Long> result = new CommunityTopicService(app, activity).publishPost(post);
		assertTrue(result.isSuccess());
		return post;
	}

	/**
	 * Builds the current user's comment on the post without saving it. The caller decides whether
	 * saveComment, a screen or neither sends it.
	 */
	private CommunityTopicPostComment comment(CommunityTopicPost post, String content) {
		CommunityTopicPostComment comment = new CommunityTopicPostComment();
		comment.setCommentUserId(userId);
		comment.setTopicPostId(post.getTopicPostId());
		comment.setCommentContent(content);
		return comment;
	}

	/**
	 * Wraps Wait.until with a fixed description, so a timeout names the screen's state instead of
	 * the condition.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		Wait.until("the screen's state", condition);
	}

	/** True when the view shows the text; a list shows it when one of its adapter's rows does. */
	private static boolean shows(View view, String text) {
		// An invisible view counts as not showing its text, so a hidden empty-list view or a
		// hidden top post never satisfies a check.
		if (view.getVisibility() != View.VISIBLE) return false;
		if (view instanceof ListView) {
			// Each list row is built fresh by the adapter (null convertView), so rows that are not
			// laid out are still checked. A list with no adapter yet shows nothing.
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, (ViewGroup) view);
				if (row != null && shows(row, text)) return true;
			}
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	private static View find(View view, int id, String text) {
		// With a non-zero id, the view is matched by id; with id 0, it is matched as a TextView
		// whose whole text equals text. For example, find(dialog, 0, "确定") finds that button, but
		// a partial match does not count.
		if (id != 0 ? view.getId() == id : view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The row of a list that shows the text, as its adapter makes it. */
	private static View row(ListView list, String text) {
		// Scans every adapter position, header rows included, and returns null when no row shows
		// the text. Callers either wait for a non-null row or expect it to be found.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && shows(row, text)) return row;
		}
		return null;
	}

	/** The first row of a list, as its adapter makes it. */
	private static View firstRow(ListView list) {
		// Skips the header rows, so position getHeaderViewsCount() is the first data row.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	private static void confirmDialog() {
		// Clicks the button whose text is exactly "确定" in the latest dialog. If the dialog has no
		// such button, find returns null and the click throws.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, "确定").performClick();
	}

	/** The list on page index of my topics (0 my posts, 1 my comments, 2 favourites). */
	private static ListView myTopicsPage(Activity mine, int index) {
		// Reads the page as a direct child of vp_content, so the page must already be attached
		// before its list is read.
		return (ListView) ((ViewGroup) mine.findViewById(R.id.vp_content)).getChildAt(index).findViewById(R.id.lv_list_topic_community);
	}

	// ---------------------------------- the jobs, through the screens ----------------------------------

	/**
	 * The way in from the start: the main screen's notice of a post opens the post; its image is
	 * praised there (no view of this version's detail screen calls addPraiseOperate2Cache, the
	 * screen's own cache of praises) and sent when the screen is left; back opens the community's
	 * lists.
	 */
	@Test
	public void thePostNoticeOnTheMainScreenOpensThePostWhoseImagePraiseIsSentOnLeaving() throws Exception {
		CommunityTopicPost post = publish("Tram photo", "someone-else");
		// The image id is written to both image columns of the stored post, so the detail shows an
		// image whose praise can be cached.
		String imageId = "img-" + post.getTopicPostId();
		Map<String, Object> image = new LinkedHashMap<String, Object>();
		image.put("imageId", imageId);
		image.put("imageIds", imageId);
		backend.server().getStore().update("communityPosts", image, "postId", post.getTopicPostId());
		// The notice points at the post through sourceId. Its title is what the main screen's
		// notice bar must show before the bar is clicked.
		Map<String, Object> notice = new LinkedHashMap<String, Object>();
		notice.put("cityCode", CITY);
		notice.put("type", 2);
		notice.put("title", "Tram photo");
		notice.put("sourceId", String.valueOf(post.getTopicPostId()));
		notice.put("createTime", System.currentTimeMillis());
		backend.server().getStore().insert("notices", notice);
		app.currentCity.setCityName("青溪市");
		app.currentCity.setPinyin("qingxi");

		Device.started();
		final Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		final TextView bar = (TextView) main.findViewById(R.id.route_set_main_notify_advert_txt);
		waitFor(() -> "Tram photo".equals(bar.getText().toString()));
		bar.performClick();
		ActivityController<CommunityTopicPostDetailActivity> controller =
				Robolectric.buildActivity(CommunityTopicPostDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		final CommunityTopicPostDetailActivity detail = controller.get();
		waitFor(() -> shows(detail.findViewById(R.id.community_topic_xlv), "Tram photo text"));

		// The praise is only cached here: no store row exists until the screen is left.
		assertTrue(detail.addPraiseOperate2Cache(imageId, Evaluation.NO.getValue(), PraiseAction.PRAISE.getValue()));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent community = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommunityPostActivity2.class.getName(), community.getComponent().getClassName());
		// Pausing is the leaving that sends the cached praises. The wait then expects exactly one
		// praise row for this user and image.
		controller.pause();
		waitFor(() -> backend.server().getStore().select("imagePraises", "userId", userId, "imageId", imageId).size() == 1);
		final Activity list = Robolectric.buildActivity(CommunityPostActivity2.class, community).setup().get();
		waitFor(() -> shows(list.findViewById(R.id.community_topic_listview), "Tram photo"));
	}

	/** Of the praises cached on the detail, one taken back before leaving is not sent with the others. */
	@Test
	public void anImagePraiseTakenBackOnTheDetailIsNotSent() throws Exception {
		CommunityTopicPost post = publish("Bus photo", "someone-else");
		Intent intent = new Intent(app, CommunityTopicPostDetailActivity.class).putExtra("topicPost", post);
		ActivityController<CommunityTopicPostDetailActivity> controller =
				Robolectric.buildActivity(CommunityTopicPostDetailActivity.class, intent).setup();
		// Both ids include the post id, so their praise rows are this test's alone on the shared
		// store.
		String kept = "img-kept-" + post.getTopicPostId(), takenBack = "img-back-" + post.getTopicPostId();
		controller.get().addPraiseOperate2Cache(kept, Evaluation.NO.getValue(), PraiseAction.PRAISE.getValue());
		controller.get().addPraiseOperate2Cache(takenBack, Evaluation.NO.getValue(), PraiseAction.PRAISE.getValue());
		// Cancelling the second image's praise in the cache before leaving must withdraw it,
		// leaving only the first image's praise to send on pause.
		controller.get().addPraiseOperate2Cache(takenBack, Evaluation.NO.getValue(), PraiseAction.CANCEL.getValue());
		controller.pause();
		waitFor(() -> backend.server().getStore().select("imagePraises", "imageId", kept).size() == 1);
		assertTrue(backend.server().getStore().select("imagePraises", "imageId", takenBack).isEmpty());
	}

	/** My page, which my avatar on a post of mine with that title on the community's list opens. */
	private ActivityController<UserMainActivity1> myPage(String title) throws Exception {
		// The post is published as the current user, so its avatar opens my own page. The
		// controller is returned rather than the screen, so a caller can pause the page and send
		// what was praised there.
		publish(title, userId);
		final CommunityPostActivity2 list = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		final View posts = list.findViewById(R.id.community_topic_listview);
		waitFor(() -> shows(posts, title));
		// Clicks the avatar inside the row that shows the title, not any row, since the shared
		// store may hold other posts.
		find(row((ListView) posts, title), R.id.img_head_photo, null).performClick();
		Intent mine = shadowOf(list).getNextStartedActivity();
		assertEquals(UserMainActivity1.class.getName(), mine.getComponent().getClassName());
		return Robolectric.buildActivity(UserMainActivity1.class, mine).setup();
	}

	/** My avatar on the community's list opens my page; a post praised there is sent when the page is left. */
	@Test
	public void aPostIsPraisedOnMyPageThatTheCommunitysListOpens() throws Exception {
		PostVO post = new PostVO();
		post.setUserId(userId);
		post.setCityCode(CITY);
		post.setRouteCode(0L);
		post.setContent("Driver waited for me");
		// A PostVO goes through PostServer, so it appears on my page's image-text feed rather than
		// in the community lists.
		assertEquals(ResultCode.SUCCESS.getValue(), new PostServer(app).publishPost(post));
		ActivityController<UserMainActivity1> controller = myPage("My tram ride");
		final ListView feed = (ListView) controller.get().findViewById(R.id.user_main_imagetext_listview);
		waitFor(() -> row(feed, "Driver waited for me") != null);
		View praised = row(feed, "Driver waited for me");
		TextView count = (TextView) find(praised, R.id.praise_count_view, null);
		// Before the click, the praise count shows the label "赞"; the click switches it to "1" at
		// once, before the server has heard of the praise.
		assertEquals("赞", count.getText().toString());
		find(praised, R.id.praise_layout, null).performClick();
		assertEquals("1", count.getText().toString());
		controller.pause();
		// the server keeps the praise before it counts it: the count is waited for, the kept praise read after
		waitFor(() -> new PostServer(app).getPost(userId, post.getPostId()).getPraiseGoodCount() == 1);
		assertEquals(1, backend.server().getStore().select("postPraises", "userId", userId, "postId", post.getPostId()).size());
	}

	@Test
	public void publishedPostShowsInTheTopicAndHotLists() throws Exception {
		publish("Bus 12 is late", userId);
		final Activity activity = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		waitFor(() -> shows(activity.findViewById(R.id.community_topic_listview), "Bus 12 is late"));
		activity.findViewById(R.id.community_hot_tab).performClick();
		// The hot tab loads its own list, so the post must appear there too, not just in the topic
		// list.
		waitFor(() -> shows(activity.findViewById(R.id.community_hot_listview), "Bus 12 is late"));
	}

	/** A post favourited on the detail that the hot list opened is handed favourited to the next detail. */
	@Test
	public void aFavouriteFromTheDetailReachesTheHotList() throws Exception {
		publish("Warm bus", "someone-else");
		final CommunityPostActivity2 list = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		list.findViewById(R.id.community_hot_tab).performClick();
		final ListView hot = (ListView) list.findViewById(R.id.community_hot_listview);
		waitFor(() -> shows(hot, "Warm bus"));
		// Clicking the content of the "Warm bus" row starts the detail with that post in the
		// intent.
		find(row(hot, "Warm bus"), R.id.post_content_layout, null).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		// the detail gets the post through a parcel, a copy of the list's
		Parcel parcel = Parcel.obtain();
		opened.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		final Activity detail = Robolectric.buildActivity(CommunityTopicPostDetailActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		detail.findViewById(R.id.community_post_topic_img_layout).performClick();
		// The favourite label changes only after the server accepts the favourite, so the back key
		// below returns a post that is already favourited.
		waitFor(() -> "已收藏".equals(((TextView) detail.findViewById(R.id.community_post_topic_txt)).getText().toString()));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The detail's result intent is handed to the list as if the detail had finished, which is
		// how the list learns of the favourite.
		shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

		find(row(hot, "Warm bus"), R.id.post_content_layout, null).performClick();
		// Opening the same row again sends a post whose favoriteType is 1, so the list updated its
		// own row from the result.
		assertEquals(1, ((CommunityTopicPost) shadowOf(list).getNextStartedActivity().getSerializableExtra("topicPost")).getFavoriteType());
	}

	@Test
	public void replyTabListsTheCommentedPosts() throws Exception {
		publish("Quiet morning", "someone-else");
		CommunityTopicPost post = publish("Missed stop", "someone-else");
		// Only "Missed stop" gets a comment, so the reply tab must show it and leave out "Quiet
		// morning".
		new CommunityPostServer(app).saveComment(comment(post, "Ask the driver"));
		final CommunityPostActivity2 list = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		list.findViewById(R.id.community_reply_tab).performClick();
		final View replies = list.findViewById(R.id.community_reply_listview);
		waitFor(() -> shows(replies, "Missed stop"));
		assertFalse(shows(replies, "Quiet morning"));
	}

	@Test
	public void topPostShowsAboveTheTopicListAndOpensItsDetail() throws Exception {
		CommunityTopicPost post = publish("Timetable change", "someone-else");
		// Setting zhiDingStatus to 1 in the store is what places the post above the topic list.
		backend.server().getStore().update("communityPosts", Collections.singletonMap("zhiDingStatus", 1), "postId", post.getTopicPostId());
		final CommunityPostActivity2 list = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		final TextView topPost = (TextView) list.findViewById(R.id.community_top_post_txt);
		waitFor(() -> topPost.getVisibility() == View.VISIBLE && "Timetable change".equals(topPost.getText().toString()));
		topPost.performClick();
		assertEquals(CommunityTopicPostDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void postWithTextAndPhotoIsPublishedFromTheEditorAndShowsInTheList() throws Exception {
		final CommunityPostActivity2 list = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		list.findViewById(R.id.community_add_topic_layout).performClick();
		final Activity edit = Robolectric.buildActivity(CommunityTopicPostEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// a photo: the camera, then the prettify screen keeps the picture and hands back its path
		edit.findViewById(R.id.comment_image1_layout).performClick();
		// The first started screen is the camera. Its empty result leads the editor to start the
		// prettify screen.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		Intent prettify = shadowOf(edit).getNextStartedActivity();
		// A real bitmap is saved at a new post-image path and handed back as imagePath, standing
		// for what the prettify screen keeps.
		String path = FileUtils.newPostImagePath();
		LocationImageUtil.saveBitmap(path, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), app);
		shadowOf(edit).receiveResult(prettify, Activity.RESULT_OK, new Intent().putExtra("imagePath", path));
		// With the first photo set, the second image slot becomes visible.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.comment_image2_layout).getVisibility());

		((EditText) edit.findViewById(R.id.comment_title_et)).setText("Tram stop moved");
		((EditText) edit.findViewById(R.id.comment_content_et)).setText("Now at the corner");
		edit.findViewById(R.id.comment_ok_layout).performClick();
		waitFor(() -> edit.isFinishing());
		waitFor(() -> shows(list.findViewById(R.id.community_topic_listview), "Tram stop moved"));
		Map<String, Object> post = backend.server().getStore().select("communityPosts", "title", "Tram stop moved").get(0);
		// Exactly one upload belongs to this user and matches the post's imageId, so the photo was
		// uploaded and linked to the stored post.
		assertEquals(1, backend.server().getStore().select("uploads", "fileId", post.get("imageId"), "userId", userId).size());
	}

	@Test
	public void detailOpensFromTheListAndTakesAComment() throws Exception {
		new CommunityPostServer(app).saveComment(comment(publish("Night bus", userId), "Every hour till 2"));
		final CommunityPostActivity2 list = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		final View posts = list.findViewById(R.id.community_topic_listview);
		waitFor(() -> shows(posts, "Night bus"));
		// The row's head layout is what opens the detail.
		find(row((ListView) posts, "Night bus"), R.id.communitylistnews_linear_head, null).performClick();
		Activity detail = Robolectric.buildActivity(CommunityTopicPostDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final View comments = detail.findViewById(R.id.community_topic_xlv);
		waitFor(() -> shows(comments, "Night bus text") && shows(comments, "Every hour till 2"));
		((EditText) detail.findViewById(R.id.anwsertext)).setText("Not on Sundays");
		detail.findViewById(R.id.btnSend).performClick();
		waitFor(() -> shows(comments, "Not on Sundays"));
		// Two comments by this user: the one saved through the server before the screens opened
		// and the one sent from the detail.
		assertEquals(2, backend.server().getStore().select("communityComments", "userId", userId).size());
	}

	@Test
	public void favouriteFromTheDetailShowsInMyTopics() throws Exception {
		CommunityTopicPost post = publish("Clean seats", "someone-else");
		Intent intent = new Intent(app, CommunityTopicPostDetailActivity.class).putExtra("topicPost", post);
		final Activity detail = Robolectric.buildActivity(CommunityTopicPostDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.community_post_topic_img_layout).performClick();
		waitFor(() -> "已收藏".equals(((TextView) detail.findViewById(R.id.community_post_topic_txt)).getText().toString()));

		// my topics, once its first tab has loaded, as a user sees it before tapping another
		final Activity mine = Robolectric.buildActivity(MyTopicActivity1.class).setup().get();
		// Wait.settle runs before the favourites tab is clicked.
		Wait.settle();
		mine.findViewById(R.id.ll_my_collect).performClick();
		waitFor(() -> shows(mine.findViewById(R.id.vp_content), "Clean seats"));
	}

	/** Two favourites whose posts were deleted, dropped one after the other before the first answer: both leave the list. */
	@Test
	public void deletedFavouritesDroppedOneAfterTheOtherBothLeave() throws Exception {
		for (String title : new String[] {"Old timetable", "Old fares"}) {
			CommunityTopicPost post = publish(title, "someone-else");
			// Each post is favourited and then marked postStatus 0 in the store, so the favourites
			// list holds two entries for deleted posts.
			new CommunityPostServer(app).favoritePost(userId, post.getTopicPostId(), 0);
			backend.server().getStore().update("communityPosts", Collections.singletonMap("postStatus", 0), "postId", post.getTopicPostId());
		}
		final Activity mine = Robolectric.buildActivity(MyTopicActivity1.class).setup().get();
		Wait.settle();
		mine.findViewById(R.id.ll_my_collect).performClick();
		final ListView kept = myTopicsPage(mine, 2);
		waitFor(() -> shows(kept, "Old timetable") && shows(kept, "Old fares"));
		// Positions header+0 and header+1 are read from the adapter before any delete answer has
		// come, so the two clicks name both posts. The wait after the loop lets both answers
		// arrive before the store and the list are checked.
		for (int i = 0; i < 2; i++) {
			kept.getAdapter().getView(kept.getHeaderViewsCount() + i, null, kept).findViewById(R.id.community_topic_item_container).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		}
		Wait.settle();
		assertTrue(backend.server().getStore().select("postFavorites", "userId", userId).isEmpty());
		assertFalse(shows(kept, "Old timetable") || shows(kept, "Old fares"));
	}

	/** Favourites opened while my topics' first tab still loads are listed once that load ends. */
	@Test
	public void favouritesOpenedWhileMyPostsLoadAreListed() throws Exception {
		CommunityTopicPost post = publish("Cold bus", "someone-else");
		assertEquals(ResultCode.SUCCESS.getValue(), new CommunityPostServer(app).favoritePost(userId, post.getTopicPostId(), 0));
		CountDownLatch held = new CountDownLatch(1);
		// The my-posts list request blocks on the latch, so the favourites tab is clicked while
		// the first tab's load is still pending.
		backend.server().register("/community/post/list/myPost", request -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return null;
		});
		try {
			final Activity mine = Robolectric.buildActivity(MyTopicActivity1.class).setup().get();
			mine.findViewById(R.id.ll_my_collect).performClick();
			// Releasing the latch ends the held load, after which the favourites page must still
			// list "Cold bus".
			held.countDown();
			waitFor(() -> shows(myTopicsPage(mine, 2), "Cold bus"));
		} finally {
			// Counting down again keeps the held request from waiting forever when an assertion
			// fails before the first release. Registering CommunityHandler again on the shared
			// server means later tests no longer reach the holding route.
			held.countDown();
			new CommunityHandler().register(backend.server());
		}
	}

	/** A favourite's row shows when its post was published. */
	@Test
	public void favouriteRowShowsItsPublishTime() throws Exception {
		CommunityTopicPost post = publish("Late tram", "someone-else");
		new CommunityPostServer(app).favoritePost(userId, post.getTopicPostId(), 0);
		final Activity mine = Robolectric.buildActivity(MyTopicActivity1.class).setup().get();
		Wait.settle();
		mine.findViewById(R.id.ll_my_collect).performClick();
		final ListView kept = myTopicsPage(mine, 2);
		waitFor(() -> shows(kept, "Late tram"));
		TextView time = (TextView) row(kept, "Late tram").findViewById(R.id.community_topic_post_time);
		// The time view of the "Late tram" row is checked to be non-empty.
		assertFalse(time.getText().toString().isEmpty());
	}

	/** The way to my topics: my post on the community's list, its detail, my avatar there, my page, its "my topics". */
	@Test
	public void myPostIsListedAndDeletedFromMyTopics() throws Exception {
		publish("Broken ticket machine", userId);
		final CommunityPostActivity2 list = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		final View listed = list.findViewById(R.id.community_topic_listview);
		waitFor(() -> shows(listed, "Broken ticket machine"));
		find(row((ListView) listed, "Broken ticket machine"), R.id.communitylistnews_linear_head, null).performClick();
		Activity detail = Robolectric.buildActivity(CommunityTopicPostDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final ListView header = (ListView) detail.findViewById(R.id.community_topic_xlv);
		waitFor(() -> shows(header, "Broken ticket machine text"));
		// In the detail, my avatar on the post's header row opens MyActivity2 (asserted below),
		// not the community user page.
		find(row(header, "Broken ticket machine text"), R.id.iv_common_user_poster, null).performClick();
		Intent my = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyActivity2.class.getName(), my.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(MyActivity2.class, my).setup().get();
		page.findViewById(R.id.rl_me_main_my_topic).performClick();
		Intent topics = shadowOf(page).getNextStartedActivity();
		assertEquals(MyTopicActivity1.class.getName(), topics.getComponent().getClassName());
		final Activity mine = Robolectric.buildActivity(MyTopicActivity1.class, topics).setup().get();
		final ListView posts = myTopicsPage(mine, 0);
		waitFor(() -> shows(posts, "Broken ticket machine"));
		// The first data row is the only post published by this fresh user id. A long click on it
		// asks for deletion, which confirmDialog accepts.
		find(firstRow(posts), R.id.mytopic_rl, null).performLongClick();
		confirmDialog();
		waitFor(() -> !shows(posts, "Broken ticket machine"));
		// The deletion reaches the store: no community posts remain for this user.
		assertTrue(backend.server().getStore().select("communityPosts", "userId", userId).isEmpty());
	}

	@Test
	public void myCommentIsListedAndDeletedFromMyTopics() throws Exception {
		CommunityTopicPost post = publish("Late tram", "someone-else");
		new CommunityPostServer(app).saveComment(comment(post, "Ten minutes late"));
		final Activity mine = Robolectric.buildActivity(MyTopicActivity1.class).setup().get();
		mine.findViewById(R.id.ll_my_comment).performClick();
		final ListView comments = myTopicsPage(mine, 1);
		waitFor(() -> shows(comments, "Ten minutes late"));
		// The comments page holds only the one comment this fresh user made, so the first row is
		// that comment.
		firstRow(comments).performLongClick();
		confirmDialog();
		waitFor(() -> !shows(comments, "Ten minutes late"));
		assertTrue(backend.server().getStore().select("communityComments", "userId", userId).isEmpty());
	}

	/** The comment button of my post on my page (the community's list opens it) opens the post above its comments. */
	@Test
	public void publicCommentsShowThePostsCommentsAndTakeOne() throws Exception {
		PostServer server = new PostServer(app);
		PostVO post = new PostVO();
		post.setUserId(userId);
		post.setCityCode(CITY);
		post.setRouteCode(0L);
		post.setContent("Bus 5 detour");
		server.publishPost(post);
		CommentVO first = new CommentVO();
		first.setUserId("someone-else");
		first.setPostId(post.getPostId());
		first.setContent("Via the bridge");
		// The post already has a comment from someone else before any screen opens, so the public
		// comments screen has a row to show.
		server.submitComment(first);

		UserMainActivity1 mine = myPage("Bus 5 notes").get();
		final ListView feed = (ListView) mine.findViewById(R.id.user_main_imagetext_listview);
		waitFor(() -> row(feed, "Bus 5 detour") != null);
		// The post's comment button on my page starts PublicCommentsActivity for that post.
		find(row(feed, "Bus 5 detour"), R.id.comment_layout, null).performClick();
		Activity comments = Robolectric.buildActivity(PublicCommentsActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.xListView);
		waitFor(() -> shows(list, "Via the bridge"));
		((EditText) comments.findViewById(R.id.et_sendmessage)).setText("Thanks");
		comments.findViewById(R.id.send_btn).performClick();
		// the rows that the screen shows: the post above the comment taken
		waitFor(() -> find(list, 0, "Thanks") != null);
		assertNotNull(find(list, 0, "Bus 5 detour"));
		// The post's time view reads "刚刚", since the post was published moments earlier.
		assertEquals("刚刚", ((TextView) find(list, R.id.publiccomment_list_top_info_time, null)).getText().toString());
		// Two dynamic comments for the post: someone else's "Via the bridge" and the "Thanks" just
		// sent.
		assertEquals(2, backend.server().getStore().select("dynamicComments", "postId", post.getPostId()).size());
	}

	/** A reply whose whole text, its "回复" prefix too, is deleted and typed anew is sent as a plain comment. */
	@Test
	public void aReplyRetypedWholeIsSentAsAComment() throws Exception {
		PostServer server = new PostServer(app);
		PostVO post = new PostVO();
		post.setUserId(userId);
		post.setCityCode(CITY);
		post.setRouteCode(0L);
		post.setContent("Tram 3 delay");
		server.publishPost(post);
		CommentVO first = new CommentVO();
		first.setUserId("someone-else");
		first.setPostId(post.getPostId());
		first.setContent("Since noon");
		server.submitComment(first);

		Activity comments = Robolectric.buildActivity(PublicCommentsActivity.class, new Intent().putExtra("post", post)).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.xListView);
		waitFor(() -> row(list, "Since noon") != null);
		// Clicking a comment row starts a reply to it, which fills the message box with a "回复"
		// prefix.
		row(list, "Since noon").performClick();
		EditText box = (EditText) comments.findViewById(R.id.et_sendmessage);
		assertTrue(box.getText().toString(), box.getText().toString().startsWith("回复"));
		// The whole text, prefix included, is cleared before "Thanks" is typed.
		box.getText().delete(0, box.length());
		box.append("Thanks");
		comments.findViewById(R.id.send_btn).performClick();
		waitFor(() -> !backend.server().getStore().select("dynamicComments", "content", "Thanks").isEmpty());
		// The stored comment has no fatherId, so it was saved as a plain comment rather than a
		// reply to "Since noon".
		assertNull(backend.server().getStore().select("dynamicComments", "content", "Thanks").get(0).get("fatherId"));
	}

	// ---------------------------------- the rules ----------------------------------

	@Test
	public void commentCountsAndOrderFollowTheComments() {
		CommunityTopicPost post = publish("Crowded metro", userId);
		CommunityPostServer server = new CommunityPostServer(app);
		CommunityTopicPostComment comment = comment(post, "Take line 2");
		ResultVO<Long> saved = server.saveComment(comment);
		// The first comment on a new post gets sequence 1, and the post's comment count goes to 1.
		// Deleting the comment takes the count back to 0.
		assertEquals(1, comment.getPostCommentSeq());
		assertEquals(1, server.getPost(userId, post.getTopicPostId(), null, 1).getPostCommentCount());
		assertTrue(server.deleteComment(userId, saved.getResult()).isSuccess());
		assertEquals(0, server.getPost(userId, post.getTopicPostId(), null, 1).getPostCommentCount());
		// With its only comment deleted, this user's comment list comes back with a null result
		// rather than an empty list.
		assertNull(server.getMyComments(userId, 0L, 20, LoadDirection.NEW).getResult());
	}

	@Test
	public void emptyCommentOrPostIsRefused() {
		CommunityTopicPost post = publish("Rain", userId);
		CommunityPostServer server = new CommunityPostServer(app);
		CommunityTopicPostComment comment = comment(post, " ");
		// A comment of one space is refused as empty with PARAMS_NULL.
		assertEquals(ResultCode.PARAMS_NULL.getValue(), server.saveComment(comment).getStatus());
		comment.setCommentContent("ok");
		// A comment with content on a post id 1000 past the new post is refused with FILE_NOTEXIT.
		comment.setTopicPostId(post.getTopicPostId() + 1000);
		assertEquals(ResultCode.FILE_NOTEXIT.getValue(), server.saveComment(comment).getStatus());

		// A post with a publisher and topic but no title or content is refused with PARAMS_NULL.
		CommunityTopicPost empty = new CommunityTopicPost();
		empty.setPostPublisherId(userId);
		empty.setTopicId(7L);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(ResultCode.PARAMS_NULL.getValue(), new CommunityTopicService(app, activity).publishPost(empty).getStatus());
	}

	@Test
	public void unfavouritingAPostNotKeptIsRefused() {
		CommunityTopicPost post = publish("Nice driver", userId);
		CommunityPostServer server = new CommunityPostServer(app);
		assertEquals(ResultCode.SUCCESS.getValue(), server.favoritePost(userId, post.getTopicPostId(), 0));
		// The call with 0 favourites the post and the call with 1 removes it; getMyPosts with 2
		// then comes back empty. A second removal finds nothing kept and is refused with
		// PARAMS_ERROR.
		assertEquals(ResultCode.SUCCESS.getValue(), server.favoritePost(userId, post.getTopicPostId(), 1));
		assertTrue(server.getMyPosts(userId, 0L, 20, LoadDirection.NEW, 2).isEmpty());
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), server.favoritePost(userId, post.getTopicPostId(), 1));
	}

	@Test
	public void onlyThePublisherDeletesAPost() {
		CommunityTopicPost post = publish("Lost umbrella", userId);
		CommunityPostServer server = new CommunityPostServer(app);
		// Another user's delete returns ERROR and leaves the post. The publisher's delete
		// succeeds, after which getPost returns null.
		assertEquals(ResultCode.ERROR.getValue(), server.deleteMyPost("someone-else", post.getTopicPostId()));
		assertEquals(ResultCode.SUCCESS.getValue(), server.deleteMyPost(userId, post.getTopicPostId()));
		assertNull(server.getPost(userId, post.getTopicPostId(), null, 1));
	}

	@Test
	public void readStatusAndVisitsAreCounted() {
		CommunityTopicPost post = publish("Quiet bus", userId);
		CommunityPostServer server = new CommunityPostServer(app);
		// The first read-status call returns 0 and the second returns 1, so each call records the
		// read it reports.
		assertEquals(Integer.valueOf(0), server.getReadStatus(userId, post.getTopicPostId(), null).getResult());
		assertEquals(Integer.valueOf(1), server.getReadStatus(userId, post.getTopicPostId(), null).getResult());
		// Recording one visit makes the post's visit count 1.
		assertEquals(ResultCode.SUCCESS.getValue(), server.recordVisit(userId, post.getTopicPostId(), null, 1));
		assertEquals(1, server.getPost(userId, post.getTopicPostId(), null, 1).getPostVisitCount());
	}
}
