/*
 * Exercises the news features under Robolectric, against a Backend shared by the class. The main
 * screen's news page and the news list screen are checked for the titles they render, and
 * NewsListAdapter for reusing a row between articles. MainNewsServer and NewsNoticeServer are
 * called directly for paging, read counting and notices. Each test gets a fresh user in city 4299
 * from newUser, and the notice tests reach NewsNoticeDetailActivity by seeding a community post in
 * the Store and tapping it. Loads are awaited with SettingsTest.waitFor, rows are read with
 * MyFeedbackTest.texts, and clickTag taps the tag bar with synthetic touch events.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesearch.NewsListAdapter;
import com.bravavex.app.dao.main.RouteShowWayDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.news.NewNotice;
import com.bravavex.app.domain.news.NewsDetail;
import com.bravavex.app.domain.route.RoutePagerDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.g.a.news.MainNewsServer;
import com.bravavex.app.g.a.news.NewsNoticeServer;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.ui.community.CommunityPostActivity2;
import com.bravavex.app.ui.news.NewsArticleActivity;
import com.bravavex.app.ui.news.NewsNoticeDetailActivity;
import com.bravavex.app.ui.news.NewsShowActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/**
 * News (资讯): the main screen's news page (a tab the user keeps among the home pages), the news
 * list screen, the articles by type with their reads and statistics, and the news notice.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * These are compared with equals, so the rendered titles must match in order and in count.
	 */
	static final List<String> TRAVEL_NEWS = Arrays.asList("地铁1号线早高峰加开列车", "青溪市公交卡支持扫码乘车", "青溪市开通夜间公交线路");

	BaseApplication app;
	String userId;

	/** A user of his own (the app's database outlives a test), in 青溪市. */
	@Before
	public void newUser() throws Exception {
		Device.started();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// A fresh id per test also keeps apart the reads and statistics recorded under it, which
		// readsAreCountedOnceAUserAndStatisticsKept counts by user.
		userId = "news-" + System.nanoTime();
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserType(ThirdPartyPlatform.PHONE.getCode());
		user.setUserId(userId);
		app.setUserInfo(user);
		City city = new City();
		// The server calls and the seeded post below pass this same code, 4299.
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
	}

	@Test
	public void theNewsPageOfTheMainScreenListsTheArticlesOfEachType() throws Exception {
		// Two pages are saved for this user, with the news page second. app.routePagerDetails is
		// emptied before the screen is built, and the wait below expects exactly these two pages.
		new RouteShowWayDAO(AppDatabaseHelper.getInstance(app)).saveRoutePagers(Arrays.asList(
				new RoutePagerDetail(1, 1, 1, userId, "线路"), new RoutePagerDetail(6, 1, 2, userId, "资讯")), userId);
		app.routePagerDetails.clear();
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.route_set_main_pager);
		SettingsTest.waitFor("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		// Index 1 is the news page, the one saved second.
		pager.setCurrentItem(1);

		final ListView list = (ListView) main.findViewById(R.id.xlv_news);
		SettingsTest.waitFor("the travel news", () -> MyFeedbackTest.texts(list, R.id.tv_title).equals(TRAVEL_NEWS));
		// The source of row 0 is checked apart from the titles.
		assertEquals("青溪公交", MyFeedbackTest.texts(list, R.id.tv_from).get(0));

		View tagBar = main.findViewById(R.id.hlv_news_type);
		// Selecting that tag must replace the list with the single article of that type.
		clickTag(tagBar, "线路调整");
		SettingsTest.waitFor("the line news", () -> MyFeedbackTest.texts(list, R.id.tv_title).equals(Arrays.asList("青溪湖站周边公交站台迁移")));

		// Tapping the first row past any headers must open NewsShowActivity, with the article's
		// address in the "web" extra.
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsShowActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://news.qingxi.example/article/2.html", web.getStringExtra("web"));
	}

	@Test
	public void theNewsListScreenShowsTheTravelNews() throws Exception {
		Activity news = Robolectric.buildActivity(NewsArticleActivity.class).setup().get();
		news.onWindowFocusChanged(true);
		final ListView list = (ListView) news.findViewById(R.id.news_listview);
		SettingsTest.waitFor("the travel news", () -> MyFeedbackTest.texts(list, R.id.tv_title).equals(TRAVEL_NEWS));
	}

	/** On a device without Wi-Fi, the news list screen loads over the mobile network and says so. */
	@Test
	public void theNewsListScreenTellsOfTheMobileNetworkOnADeviceWithoutWiFi() throws Exception {
		// Clearing the Wi-Fi network info leaves the device without Wi-Fi. The list must still
		// load, and news_netView must be visible.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Activity news = Robolectric.buildActivity(NewsArticleActivity.class).setup().get();
		news.onWindowFocusChanged(true);
		final ListView list = (ListView) news.findViewById(R.id.news_listview);
		SettingsTest.waitFor("the travel news", () -> MyFeedbackTest.texts(list, R.id.tv_title).equals(TRAVEL_NEWS));
		assertEquals(View.VISIBLE, news.findViewById(R.id.news_netView).getVisibility());
	}

	/** A scrolled list binds a row of three pictures to the next such article: one of one picture shows no other's pictures. */
	@Test
	public void aReusedRowOfThreePicturesShowsOnlyTheNextArticlesOwn() {
		// The bare Activity only serves as context for the list and the adapter.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		NewsListAdapter adapter = new NewsListAdapter(activity, app, list);
		MainRouteNews tag = new MainRouteNews(1, "出行资讯");
		adapter.setNewsTag(tag);
		// Article 6 has three pictures and article 7 has one, and both have show type 5.
		adapter.addNews(Arrays.asList(pictured(6L, 3), pictured(7L, 1)), LoadDirection.NEW, tag);
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_thumb3).getVisibility());
		// Passing the first row as convertView reuses it for article 7. Thumbs 2 and 3 must then
		// be hidden rather than left holding article 6's pictures.
		adapter.getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_thumb1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_thumb2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_thumb3).getVisibility());
	}

	/** The list pages by the ids that the app shows: newer than the first, older than the last. */
	@Test
	public void articlesArePagedByTheCursorAndKeptApartByType() {
		MainNewsServer server = new MainNewsServer(app);
		// With both cursors at 0, the first page of type 1 holds 5 and 3, newest first. With
		// cursors 5 and 3 and the later arguments changed, the next page holds only 1. With
		// cursors 5 and 1, nothing is newer than 5. Type 3 returns only 4, so the types don't mix.
		assertEquals(Arrays.asList(5L, 3L), ids(server.getNewsList(userId, 4299L, 1, 0L, 0L, 1, 2, 0)));
		assertEquals(Arrays.asList(1L), ids(server.getNewsList(userId, 4299L, 1, 5L, 3L, 2, 2, 1)));
		assertEquals(Arrays.asList(), ids(server.getNewsList(userId, 4299L, 1, 5L, 1L, 1, 2, 0)));
		assertEquals(Arrays.asList(4L), ids(server.getNewsList(userId, 4299L, 3, 0L, 0L, 1, 20, 0)));
		// Asking for one type-1 article older than 4 must return one of show type 2 whose first
		// picture is 640 wide.
		NewsDetail pictured = server.getNewsList(userId, 4299L, 1, 0L, 4L, 2, 1, 0).getResult().get(0);
		assertEquals(2, pictured.getShowType());
		assertEquals(640, pictured.getRdata().get(0).getWidth());
	}

	@Test
	public void readsAreCountedOnceAUserAndStatisticsKept() {
		MainNewsServer server = new MainNewsServer(app);
		Store store = backend.server().getStore();
		// Three calls for article 3 leave two rows: the same user's second read adds none, while
		// another user's read adds one.
		assertNotNull(server.recordNewsRead(userId, 1, "3", 1, 4299L, "青溪", 30.1, 120.1));
		assertNotNull(server.recordNewsRead(userId, 1, "3", 1, 4299L, "青溪", 30.1, 120.1));
		assertNotNull(server.recordNewsRead("another", 1, "3", 1, 4299L, "青溪", 30.1, 120.1));
		assertEquals(2, store.select("newsArticleReads", "articleId", 3L).size());
		// An unknown article id, or a null one, yields null.
		assertNull(server.recordNewsRead(userId, 1, "999", 1, 4299L, "青溪", 30.1, 120.1));
		assertNull(server.recordNewsRead(userId, 1, null, 1, 4299L, "青溪", 30.1, 120.1));

		// Exactly one statistics row is kept for this user and type 2.
		assertNotNull(server.recordNewsStat(userId, 1, 2, 4299L, "青溪", 30.1, 120.1));
		assertEquals(1, store.select("newsArticleStats", "userId", userId, "type", 2).size());
		assertNull(server.recordNewsStat("", 1, 2, 4299L, "青溪", 30.1, 120.1));
	}

	/** The community's hot posts list the notice 2 as a post of the latest-notice topic (1000), which opens the notice whole. */
	@Test
	public void theNewsNoticeIsShownAndItsUpdateTimeKnown() throws Exception {
		Activity detail = noticeFromTheCommunity();
		final TextView content = (TextView) detail.findViewById(R.id.content_txt);
		// The text is compared after trim, so whitespace around it in the view doesn't matter.
		SettingsTest.waitFor("the notice", () -> "春节期间地铁1号线末班车延后至次日零点三十分。".equals(content.getText().toString().trim()));
		assertEquals("春节期间地铁运营时间延长", ((TextView) detail.findViewById(R.id.title_txt)).getText().toString());
		// The expected time is formatted here with the same pattern in the default time zone, so
		// the check doesn't depend on a fixed zone.
		assertEquals(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(1700100000000L)), ((TextView) detail.findViewById(R.id.time_txt)).getText().toString());
		// Opening the notice must record exactly one read for this user and notice 2.
		assertEquals(1, backend.server().getStore().select("announcementReads", "annId", 2L, "userId", userId).size());

		NewsNoticeServer server = new NewsNoticeServer(app);
		// Notice 2's update time is the time shown above. An unknown id gives 0, the history
		// update time of notice 2 is also 0, and notice 1 has no history notice.
		assertEquals(Long.valueOf(1700100000000L), server.getUpdateTime(userId, 2L));
		assertEquals(Long.valueOf(0L), server.getUpdateTime(userId, 99L));
		assertEquals(Long.valueOf(0L), server.getHistoryUpdateTime(userId, 2L));
		NewNotice notice = server.getNewsNotice(userId, 1L);
		assertEquals("青溪市公交线路调整公告", notice.getNewNoticeTitle());
		assertNull(server.getHistoryNotice(userId, 1L));
	}

	/** A share to Weibo binds the account first: its failed sign-in shows on the loading dialog, which then closes. */
	@Test
	public void aFailedBindingIsToldBeforeTheDialogCloses() throws Exception {
		Activity detail = noticeFromTheCommunity();
		detail.findViewById(R.id.news_detail_share_sina_weibo_img).performClick();
		// Runs the work posted by the share tap, after which the loading dialog must show the
		// failed binding.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("绑定失败", ((TextView) loading.findViewById(R.id.message)).getText().toString());
		// After two seconds of main-looper time pass, the same dialog must be closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(loading.isShowing());
	}

	/** The community's hot posts list the notice 2 as a post of the latest-notice topic (1000); a tap opens it. */
	private Activity noticeFromTheCommunity() throws Exception {
		// Post 2 of topic 1000 in city 4299 stands for notice 2, and its title is what both the
		// hot list and the notice screen show.
		Map<String, Object> listed = new LinkedHashMap<String, Object>();
		listed.put("postId", 2L);
		listed.put("topicId", 1000L);
		listed.put("cityCode", 4299L);
		listed.put("title", "春节期间地铁运营时间延长");
		listed.put("createTime", System.currentTimeMillis());
		backend.server().getStore().insert("communityPosts", listed);
		// An empty intent is enough to build the community screen, whose hot tab is then opened.
		Activity community = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		community.findViewById(R.id.community_hot_tab).performClick();
		final ListView hot = (ListView) community.findViewById(R.id.community_hot_listview);
		SettingsTest.waitFor("the notice listed", () -> MyFeedbackTest.texts(hot, R.id.post_title_label).contains("春节期间地铁运营时间延长"));
		// Tapping the content of the first post past any headers must start
		// NewsNoticeDetailActivity, which is built from that intent and returned.
		hot.getChildAt(hot.getHeaderViewsCount()).findViewById(R.id.post_content_layout).performClick();
		Intent intent = shadowOf(community).getNextStartedActivity();
		assertEquals(NewsNoticeDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NewsNoticeDetailActivity.class, intent).setup().get();
	}

	/** An article of show type 5 (a row of three pictures) with that many pictures. */
	private static NewsDetail pictured(long id, int pictures) {
		NewsDetail news = new NewsDetail();
		news.setId(id);
		news.setShowType(5);
		news.setTitle("图片新闻" + id);
		List<NewsDetail> rdata = new ArrayList<NewsDetail>();
		for (int i = 1; i <= pictures; i++) {
			NewsDetail picture = new NewsDetail();
			// Picture addresses are built from the bravavex.site system property plus the article
			// id and picture number, and each picture is 640 by 480.
			picture.setImageUrl(System.getProperty("bravavex.site") + "/images/news/" + id + "-" + i + ".jpg");
			picture.setWidth(640);
			picture.setHeight(480);
			rdata.add(picture);
		}
		news.setRdata(rdata);
		return news;
	}

	private static List<Long> ids(ResultVO<List<NewsDetail>> result) {
		List<Long> ids = new ArrayList<Long>();
		// The result's order is kept, and the paging checks compare lists in order.
		for (NewsDetail news : result.getResult()) ids.add(news.getId());
		return ids;
	}

	/** Taps the tag of that name in the tag bar (a horizontal list that takes taps by its gestures). */
	private static void clickTag(View bar, String name) {
		// The bar must be a ViewGroup whose children each hold a tv_news_tag text.
		ViewGroup tags = (ViewGroup) bar;
		for (int i = 0; i < tags.getChildCount(); i++) {
			View tag = tags.getChildAt(i);
			if (name.equals(((TextView) tag.findViewById(R.id.tv_news_tag)).getText().toString())) {
				// The touch lands one pixel inside the tag's top-left corner, in the bar's
				// coordinates, because getLeft and getTop are relative to the bar.
				float x = tag.getLeft() + 1, y = tag.getTop() + 1;
				long now = SystemClock.uptimeMillis();
				// A down and an up at the same point, 50 ms apart, make a tap for the bar's
				// gesture handling. Idling the main looper for a second then runs any work that
				// handling posted with a delay.
				tags.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				tags.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return;
			}
		}
		// The test fails when no tag has that name.
		throw new AssertionError("no tag " + name);
	}
}
