/*
 * Checks publishing, praising and deleting posts through PostServer, and praising images through
 * ImagePraiseServer, against one shared test backend. Each test builds its own server on the
 * Robolectric application. Tests that need a post first call publish, which fails the test at once
 * unless the server reports success. The praise tests read getOptStatus of the first returned
 * PraiseDTO: the tests expect 1 where the request changed the praise and 0 where it changed
 * nothing.
 */
package com.bravavex.app.communitytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.post.PraiseDTO;
import com.bravavex.app.g.a.misc.ImagePraiseServer;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.testing.Backend;

import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of PostServer's posts and of praises of posts and images. */
@RunWith(RobolectricTestRunner.class)
public class PostPraiseTest {

	/**
	 * As a class rule the backend outlives single tests, so posts from one test stay stored for
	 * the next; each test uses its own user ids (p1 to p5) to keep apart.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	/**
	 * Fills a post for userId with city code 1, route code 0 and the given text, and asserts a
	 * success code. Callers then read getPostId from the same object, so they rely on publishPost
	 * setting the id on the post it was given.
	 */
	private PostVO publish(PostServer server, String userId, String content) {
		PostVO post = new PostVO();
		post.setUserId(userId);
		post.setCityCode(1L);
		post.setRouteCode(0L);
		post.setContent(content);
		assertEquals(ResultCode.SUCCESS.getValue(), server.publishPost(post));
		return post;
	}

	@Test
	public void postIsPraisedOnce() {
		PostServer server = new PostServer(app);
		PostVO post = publish(server, "p1", "Driver waited for me");
		List<PraiseDTO> first = server.batchPraise("p2", Collections.singletonMap(post.getPostId(), 1));
		// The same praise from the same user a second time reports 0, and the count read back
		// stays 1 rather than 2.
		List<PraiseDTO> again = server.batchPraise("p2", Collections.singletonMap(post.getPostId(), 1));
		assertEquals(1, first.get(0).getOptStatus());
		assertEquals(0, again.get(0).getOptStatus());
		assertEquals(1, server.getPost("p2", post.getPostId()).getPraiseGoodCount());
	}

	@Test
	public void imagePraiseIsCancelledOnlyWhenGiven() {
		ImagePraiseServer server = new ImagePraiseServer(app);
		// Cancelling (0) before any praise reports 0, praising (1) reports 1, and only then does a
		// cancel report 1.
		assertEquals(0, server.submitPraises("p3", Collections.singletonMap("img9", 0)).get(0).getOptStatus());
		assertEquals(1, server.submitPraises("p3", Collections.singletonMap("img9", 1)).get(0).getOptStatus());
		assertEquals(1, server.submitPraises("p3", Collections.singletonMap("img9", 0)).get(0).getOptStatus());
	}

	@Test
	public void onlyThePublisherDeletesAPost() {
		PostServer server = new PostServer(app);
		PostVO post = publish(server, "p4", "Seat broken");
		// A user other than the publisher gets false. The publisher's delete then succeeds, after
		// which getPost returns null.
		assertFalse(server.deletePost("p5", post.getPostId()));
		assertTrue(server.deletePost("p4", post.getPostId()));
		assertNull(server.getPost("p4", post.getPostId()));
	}
}
