package com.bravavex.app.communitytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.community.CommunityTopicService;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.community.CommunityPostActivity2;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Community posts: publish, the lists, a post's detail and comments, favourites (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class CommunityPostTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private String userId;

	@Before
	public void signIn() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		userId = "u" + System.nanoTime();
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId(userId);
		user.setNickName("Alice");
		user.setUserType(1);
		app.setUserInfo(user);
	}

	private CommunityTopicPost publish(String title) {
		CommunityTopicPost post = new CommunityTopicPost();
		post.setPostPublisherId(userId);
		post.setTopicId(7L);
		post.setTopicPostTitle(title);
		post.setPostContext(title + " text");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResultVO<Long> result = new CommunityTopicService(app, activity).publishPost(post);
		assertTrue(result.isSuccess());
		return post;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return false;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	@Test
	public void publishedPostShowsInTheTopicAndHotLists() throws Exception {
		publish("Bus 12 is late");
		final Activity activity = Robolectric.buildActivity(CommunityPostActivity2.class, new Intent()).setup().get();
		waitFor(() -> shows(activity.findViewById(R.id.community_topic_listview), "Bus 12 is late"));
		activity.findViewById(R.id.community_hot_tab).performClick();
		waitFor(() -> shows(activity.findViewById(R.id.community_hot_listview), "Bus 12 is late"));
	}
	@Test
	public void commentShowsInThePostsCommentsAndMyCommentsUntilDeleted() {
		CommunityTopicPost post = publish("Crowded metro");
		CommunityPostServer server = new CommunityPostServer(app);
		CommunityTopicPostComment comment = new CommunityTopicPostComment();
		comment.setCommentUserId(userId);
		comment.setTopicPostId(post.getTopicPostId());
		comment.setCommentContent("Take line 2");
		ResultVO<Long> saved = server.saveComment(comment);
		assertTrue(saved.isSuccess());
		assertEquals(1, comment.getPostCommentSeq());
		List<CommunityTopicPostComment> comments = server.getPostComments(userId, post.getTopicPostId(), 0L, 20, LoadDirection.NEW);
		assertEquals("Take line 2", comments.get(0).getCommentContent());
		assertEquals(1, server.getPost(userId, post.getTopicPostId(), null, 1).getPostCommentCount());
		assertEquals(1, server.getMyComments(userId, 0L, 20, LoadDirection.NEW).getResult().size());

		assertTrue(server.deleteComment(userId, saved.getResult()).isSuccess());
		assertTrue(server.getPostComments(userId, post.getTopicPostId(), 0L, 20, LoadDirection.NEW).isEmpty());
		assertNull(server.getMyComments(userId, 0L, 20, LoadDirection.NEW).getResult());
	}

	@Test
	public void emptyCommentOrPostIsRefused() {
		CommunityTopicPost post = publish("Rain");
		CommunityPostServer server = new CommunityPostServer(app);
		CommunityTopicPostComment comment = new CommunityTopicPostComment();
		comment.setCommentUserId(userId);
		comment.setTopicPostId(post.getTopicPostId());
		comment.setCommentContent(" ");
		assertEquals(ResultCode.PARAMS_NULL.getValue(), server.saveComment(comment).getStatus());
		comment.setCommentContent("ok");
		comment.setTopicPostId(post.getTopicPostId() + 1000);
		assertEquals(ResultCode.FILE_NOTEXIT.getValue(), server.saveComment(comment).getStatus());

		CommunityTopicPost empty = new CommunityTopicPost();
		empty.setPostPublisherId(userId);
		empty.setTopicId(7L);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(ResultCode.PARAMS_NULL.getValue(), new CommunityTopicService(app, activity).publishPost(empty).getStatus());
	}

	@Test
	public void favouriteListsThePostUntilUnfavourited() {
		CommunityTopicPost post = publish("Nice driver");
		CommunityPostServer server = new CommunityPostServer(app);
		assertEquals(ResultCode.SUCCESS.getValue(), server.favoritePost(userId, post.getTopicPostId(), 0));
		assertEquals(1, server.getPost(userId, post.getTopicPostId(), null, 1).getFavoriteType());
		List<CommunityTopicPost> favourites = server.getMyPosts(userId, 0L, 20, LoadDirection.NEW, 2);
		assertEquals("Nice driver", favourites.get(0).getTopicPostTitle());

		assertEquals(ResultCode.SUCCESS.getValue(), server.favoritePost(userId, post.getTopicPostId(), 1));
		assertTrue(server.getMyPosts(userId, 0L, 20, LoadDirection.NEW, 2).isEmpty());
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), server.favoritePost(userId, post.getTopicPostId(), 1));
	}

	@Test
	public void onlyThePublisherDeletesAPost() {
		CommunityTopicPost post = publish("Lost umbrella");
		CommunityPostServer server = new CommunityPostServer(app);
		assertEquals(ResultCode.ERROR.getValue(), server.deleteMyPost("someone-else", post.getTopicPostId()));
		assertEquals("Lost umbrella", server.getMyPosts(userId, 0L, 20, LoadDirection.NEW, 1).get(0).getTopicPostTitle());
		assertEquals(ResultCode.SUCCESS.getValue(), server.deleteMyPost(userId, post.getTopicPostId()));
		assertTrue(server.getMyPosts(userId, 0L, 20, LoadDirection.NEW, 1).isEmpty());
		assertNull(server.getPost(userId, post.getTopicPostId(), null, 1));
	}

	@Test
	public void readStatusAndVisitsAreCounted() {
		CommunityTopicPost post = publish("Quiet bus");
		CommunityPostServer server = new CommunityPostServer(app);
		assertEquals(Integer.valueOf(0), server.getReadStatus(userId, post.getTopicPostId(), null).getResult());
		assertEquals(Integer.valueOf(1), server.getReadStatus(userId, post.getTopicPostId(), null).getResult());
		assertEquals(ResultCode.SUCCESS.getValue(), server.recordVisit(userId, post.getTopicPostId(), null, 1));
		assertEquals(1, server.getPost(userId, post.getTopicPostId(), null, 1).getPostVisitCount());
	}
}
