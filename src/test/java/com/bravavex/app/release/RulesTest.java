/*
 * Calls ReleaseOrderServer directly, without screens, against the shared backend and asserts its
 * result codes and the rows in the store. Each test starts with an empty tasks table and a new
 * server object built on the test application. Users come from Tasks: its publish signs the
 * publisher in with 20 coins, so a receiver is signed in only after the publish. The private take
 * helper sends a receive request for any user id and returns the server's answer for checking.
 */
package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.ReleaseLocation;
import com.bravavex.app.domain.releasehelp.ReleaseHelpTopicPost;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.testing.Backend;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** The rules that taking, counting and listing tasks rest on, through the app's server class. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Shared by all tests of the class; only the tasks table is cleared between them, and users
	 * rows are replaced by Tasks.signIn.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private Store store;
	private ReleaseOrderServer server;

	@Before
	public void clear() {
		store = backend.server().getStore();
		store.delete("tasks");
		// Built on the same application object that Tasks.signIn updates.
		server = new ReleaseOrderServer(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aTaskIsTakenOnceAndNotByItsPublisher() {
		String orderNo = Tasks.publish(store, "p1", 3, 0, 0, "问路");
		// p1 is still signed in from the publish, and a publisher taking its own task gets
		// PARAMS_ERROR.
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), take("p1", orderNo).getStatus());
		Tasks.signIn(store, "r1", "接单人", 5);
		assertEquals(ResultCode.SUCCESS.getValue(), take("r1", orderNo).getStatus());
		Tasks.signIn(store, "r2", "晚到的人", 5);
		// A second taker of the same task gets status 7101 instead of success.
		assertEquals(7101, take("r2", orderNo).getStatus());
	}

	@Test
	public void theBailMustBeCoveredByPublisherAndReceiver() {
		// p2 has 2 coins, which cover the reward of 2 but not the reward plus the bail of 1.
		BaseApplication app = Tasks.signIn(store, "p2", "穷人", 2);
		ReleaseOrder order = new ReleaseOrder();
		order.setUserId("p2");
		order.setContent("帮忙");
		order.setType(3);
		order.setCoin(2);
		order.setBail(1);
		order.setCityCode(Tasks.CITY);
		assertEquals(ResultCode.USER_COIN_LESS.getValue(), new ReleaseOrderServer(app).publishOrder(order).getStatue());
		// The refused publish leaves p2's balance at 2.
		assertEquals(2, Tasks.coin(store, "p2"));

		String orderNo = Tasks.publish(store, "p1", 3, 0, 3, "问路");
		Tasks.signIn(store, "r1", "接单人", 2);
		// r1's 2 coins fall short of the task's bail of 3, and the task's status stays as it was
		// after publishing.
		assertEquals(ResultCode.USER_COIN_LESS.getValue(), take("r1", orderNo).getStatus());
		assertEquals(3, Tasks.status(store, orderNo));
	}

	@Test
	public void countsListsAndPositionsFollowTheTasksUnderWay() {
		String taken = Tasks.publish(store, "p1", 3, 0, 0, "问路");
		String open = Tasks.publish(store, "p1", 9, 0, 0, "帮个忙");
		Tasks.signIn(store, "r1", "接单人", 5);
		// Only the first task is taken, so one task is under way for r1 and the other stays open.
		take("r1", taken);

		ResultVO<Integer> publisher = server.countValidOrders("p1", Tasks.CITY);
		// arg1 carries p1's two published tasks, while the result counts 0 for p1.
		assertEquals(2, publisher.getArg1());
		assertEquals(0, publisher.getResult().intValue());
		assertEquals(1, server.countValidOrders("r1", Tasks.CITY).getResult().intValue());

		ReleaseOrder query = new ReleaseOrder();
		query.setUserId("r1");
		query.setDataType(2);
		query.setCityCode(Tasks.CITY);
		// With dataType 2 the list offers r1 only the open task, not the one r1 already took.
		List<ReleaseOrder> valid = server.listValidOrders(query, 0L, 20, LoadDirection.NEW.getValue()).getResult();
		assertEquals(1, valid.size());
		assertEquals(open, valid.get(0).getOrderNo());

		// Type 1 gives the tasks r1 took, marked with order type 1; type 2 for p1 gives both tasks
		// it published.
		List<ReleaseOrder> mine = server.listMyOrders("r1", Tasks.CITY, 1, 0L, 20, LoadDirection.NEW);
		assertEquals(1, mine.size());
		assertEquals(1, mine.get(0).getOrderType());
		assertEquals(2, server.listMyOrders("p1", Tasks.CITY, 2, 0L, 20, LoadDirection.NEW).size());

		// Both sides of the taken task have one location each: the publish and the take both sent
		// the signed-in coordinates.
		Map<String, List<ReleaseLocation>> locations = server.listUserLocations("r1", taken, Tasks.CITY, null, 10, 1).getResult();
		assertEquals(1, locations.get("publisherLoc").size());
		assertEquals(1, locations.get("receiverLoc").size());
		// r2 is neither party to the task, so its location request is refused with PARAMS_ERROR.
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), server.listUserLocations("r2", taken, Tasks.CITY, null, 10, 1).getStatus());
	}

	/**
	 * Builds the receive request from the signed-in user's position and the test city. Unlike
	 * Tasks.receive it sets no address and returns the server's answer so its status can be
	 * asserted.
	 */
	private ResultVO<ReleaseOrder> take(String userId, String orderNo) {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		ReleaseHelpTopicPost post = new ReleaseHelpTopicPost();
		post.setUserId(userId);
		post.setOrderNo(orderNo);
		post.setLat(app.userLocation.getCurrLat());
		post.setLng(app.userLocation.getCurrLng());
		post.setCityCode(Tasks.CITY);
		return server.receiveOrder(post);
	}
}
