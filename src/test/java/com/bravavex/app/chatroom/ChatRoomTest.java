/*
 * Exercises ChatRoomServer against the shared Backend's store: messages sent into rooms and paged
 * by sortVal in both directions, room members, delivery confirmation and read stats, red packets
 * handed out and received with coin and trade-password checks, and a line's count of new messages.
 * setUp makes "me" the signed-in user in city 4299. The helpers send, page, allocate and receive
 * each build one RequestChatRoomParam and return the server's answer, while addUser seeds the
 * users table that later checks read back.
 */
package com.bravavex.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.g.a.misc.DiscussEvaluateCountServer;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.util.StringUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A line's chat room and its red packets, through the app's ChatRoomServer. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	/**
	 * One Backend serves the whole class, so rows from earlier tests stay in its store; most tests
	 * therefore use rooms of their own, such as r-page, r-empty and r-red.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private ChatRoomServer chat;

	@Before
	public void setUp() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		app.currentCity = city;
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId("me");
		app.setUserInfo(me);
		chat = new ChatRoomServer(app);
	}

	/**
	 * The trade password is stored exactly as passed, so callers pass an md5 digest and allocate
	 * digests the plain text the same way before comparing; null leaves the user with no trade
	 * password, which the test at 397 relies on.
	 */
	static void addUser(String userId, String nickName, int coin, String tradePassword) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", nickName);
		user.put("coin", coin);
		user.put("payPassWord", tradePassword);
		backend.server().getStore().insert("users", user);
	}

	private ChatMessage send(String userId, String room, String content, String resource, long routeCode) {
		ChatMessage message = new ChatMessage();
		message.setUserId(userId);
		message.setRoomId(room);
		message.setContent(content);
		message.setResource(resource);
		message.setRouteCode(routeCode);
		RequestChatRoomParam param = new RequestChatRoomParam();
		param.setChatMessage(message);
		param.setCityCode(4299L);
		// A refused send fails the calling test right here, so callers only ever get back the
		// message the server kept, with its id and sortVal.
		ResultVO<ChatMessage> result = chat.sendChatMessage(param);
		assertTrue(result.isSuccess());
		return result.getResult();
	}

	/**
	 * maxValue is a sortVal bound: OLD returns messages older than it and NEW returns messages
	 * newer than it, both newest first; with OLD, 0 means no bound and returns the newest page.
	 */
	private List<ChatMessage> page(String room, LoadDirection direction, Long maxValue, int pageSize) {
		RequestChatRoomParam param = new RequestChatRoomParam();
		param.setUserId("me");
		param.setTargetId(room);
		param.setSearchType(direction);
		param.setMaxValue(maxValue);
		param.setPageSize(pageSize);
		param.setCityCode(4299L);
		return chat.fetchChatMessages(param).getResult();
	}

	@Test
	public void membersSendTextAndImagesAndSeeTheRoomsMessagesAndMembers() {
		addUser("rider", "小李", 0, null);
		ChatMessage text = send("rider", "4299001", "车快到了", null, 10001L);
		ChatMessage image = send("me", "4299001", "", "img-7", 10001L);
		// sortVal grows in send order, which is what paging by maxValue depends on.
		assertTrue(image.getSortVal() > text.getSortVal());

		List<ChatMessage> list = page("4299001", LoadDirection.OLD, 0L, 20);
		assertEquals(2, list.size());
		// Newest first: the image, sent second, heads the list.
		assertEquals("img-7", list.get(0).getResource());
		assertEquals("车快到了", list.get(1).getContent());
		// The nickname comes from the users row seeded above, and the route name from route 10001,
		// not from anything the sender set.
		assertEquals("小李", list.get(1).getNickName());
		assertEquals("1路", list.get(1).getRouteName());

		List<ChatMessage> members = chat.fetchRoomUsers("me", "4299001", 4299L, 31.2, 112.6).getResult();
		assertEquals(Arrays.asList("me", "rider"), Arrays.asList(members.get(0).getUserId(), members.get(1).getUserId()));

		// the sender confirms delivery; the room's state of the message follows
		assertTrue(chat.confirmMessageSent(1, "me", image.getId(), 1, 4299L).isSuccess());
		// Only the message's own sender may confirm it; the same call from "rider" is refused.
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), (int) chat.confirmMessageSent(1, "rider", image.getId(), 1, 4299L).getStatus());
		assertEquals(1, chat.updateChatStats("me", "4299001", 4299L, Arrays.asList(String.valueOf(text.getId()))).size());
	}

	@Test
	public void messagesPageNewestFirstBothWays() {
		ChatMessage a = send("me", "r-page", "a", null, 0);
		ChatMessage b = send("me", "r-page", "b", null, 0);
		ChatMessage c = send("me", "r-page", "c", null, 0);
		// Trace with a, b, c sent in that order: OLD from 0 with size 2 gives c, b; OLD below b
		// gives a; NEW above a gives c, b; NEW above c gives nothing.
		assertEquals(Arrays.asList("c", "b"), contents(page("r-page", LoadDirection.OLD, 0L, 2)));
		assertEquals(Arrays.asList("a"), contents(page("r-page", LoadDirection.OLD, b.getSortVal(), 2)));
		assertEquals(Arrays.asList("c", "b"), contents(page("r-page", LoadDirection.NEW, a.getSortVal(), 20)));
		assertTrue(page("r-page", LoadDirection.NEW, c.getSortVal(), 20).isEmpty());
	}

	@Test
	public void anEmptyMessageIsRefused() {
		// Neither content nor resource is set, so the server has nothing to send and answers
		// PARAMS_NULL with no message.
		ChatMessage empty = new ChatMessage();
		empty.setUserId("me");
		empty.setRoomId("r-empty");
		RequestChatRoomParam param = new RequestChatRoomParam();
		param.setChatMessage(empty);
		ResultVO<ChatMessage> result = chat.sendChatMessage(param);
		assertEquals(ResultCode.PARAMS_NULL.getValue(), (int) result.getStatus());
		assertNull(result.getResult());
	}

	private ResultVO<ChatMessage> allocate(String userId, String password, int redType, int total, int money, int num, String ukey) {
		RequestChatRoomParam param = new RequestChatRoomParam();
		param.setUserId(userId);
		param.setPassWord(StringUtils.md5(password));
		param.setRedType(redType);
		param.setRedAllCoin(total);
		param.setRedCoin(money);
		param.setRedCount(num);
		param.setTargetId("r-red");
		param.setUuid(ukey);
		param.setChatMessage(new ChatMessage());
		return chat.sendRedPacketMessage(param);
	}

	private RedPackDetail receive(String userId, String redId) {
		RequestChatRoomParam param = new RequestChatRoomParam();
		param.setUserId(userId);
		param.setRedId(redId);
		return chat.receiveRedPacketById(param).getResult();
	}

	/** The rules of a luck packet's shares (opening one in the room: LineChatRoomScreenTest). */
	@Test
	public void aLuckPacketSplitsItsTotalOnceAMemberUntilNoneIsLeft() {
		addUser("giver", "老板", 100, StringUtils.md5("123456"));
		addUser("g1", "甲", 0, null);
		addUser("g2", "乙", 0, null);
		// Type 2 with a total of 10 in 2 shares and a money of 0: the giver's 100 coins drop to
		// 90, which the server reports in arg1.
		ResultVO<ChatMessage> sent = allocate("giver", "123456", 2, 10, 0, 2, "ukey-1");
		assertEquals(90, (int) sent.getArg1());
		String redId = sent.getResult().getResource();

		RedPackDetail first = receive("g1", redId);
		// A member who already holds a share gets TALK_RED_EXIST instead of a second share.
		assertEquals(ResultCode.TALK_RED_EXIST.getValue(), receive("g1", redId).getStatus());
		RedPackDetail second = receive("g2", redId);
		// The two shares always add up to the total of 10, and the last receiver's detail lists
		// both.
		assertEquals(10, first.getCoin() + second.getCoin());
		assertEquals(2, second.getDetailList().size());
		// With both shares taken, "me" gets TALK_RED_FINISH.
		assertEquals(ResultCode.TALK_RED_FINISH.getValue(), receive("me", redId).getStatus());

		// the same ukey makes no second packet: show/ukey gives the first one back
		assertTrue(allocate("giver", "123456", 2, 10, 0, 2, "ukey-1").isSuccess());
		assertEquals(90, ((Number) backend.server().getStore().select("users", "userId", "giver").get(0).get("coin")).intValue());
	}

	@Test
	public void handingOutNeedsTheTradePasswordAndTheCoins() {
		addUser("poor", "穷", 5, StringUtils.md5("111111"));
		addUser("nopwd", "无密码", 50, null);
		// The wrong password is checked first and refused with USER_PWD_ERROR, before any coin
		// check.
		assertEquals(ResultCode.USER_PWD_ERROR.getValue(), (int) allocate("poor", "222222", 1, 0, 2, 2, "k1").getStatus());
		// A money of 3 with a count of 2 is refused against poor's balance of 5, and the check at
		// 398 shows that neither refusal took any coins.
		assertEquals(ResultCode.USER_COIN_LESS.getValue(), (int) allocate("poor", "111111", 1, 0, 3, 2, "k2").getStatus());
		assertEquals(ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue(), (int) allocate("nopwd", "x", 1, 0, 1, 1, "k3").getStatus());
		assertEquals(5, ((Number) backend.server().getStore().select("users", "userId", "poor").get(0).get("coin")).intValue());
	}

	@Test
	public void aLinesCountsTellWhatIsNewSinceTheLastLook() {
		send("someone", "4299001", "有座", null, 10003L);
		send("me", "4299001", "好的", null, 10003L);
		RouteDetail route = new RouteDetail();
		route.setCode(10003L);
		route.setCityCode(4299L);
		DiscussEvaluateCountServer counts = new DiscussEvaluateCountServer(app);
		// sc is 1 at the first look, counting only someone's message and not me's own; at the
		// second look nothing is new, so it is 0.
		assertEquals(1, ((Map<?, ?>) ((Map<?, ?>) counts.getVehicleCount(app, route).getResult()).get("data")).get("sc"));
		assertEquals(0, ((Map<?, ?>) ((Map<?, ?>) counts.getVehicleCount(app, route).getResult()).get("data")).get("sc"));
	}

	private static List<String> contents(List<ChatMessage> messages) {
		List<String> contents = new java.util.ArrayList<String>();
		for (ChatMessage m : messages) contents.add(m.getContent());
		return contents;
	}
}
