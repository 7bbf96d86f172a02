package com.bravavex.app.release;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.domain.releasehelp.ReleaseHelpTopicPost;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import server.Store;

/** The signed-in user of a test, in the app and in the backend's users table; waiting for the app's tasks. */
final class Tasks {

	static final long CITY = 4299L;

	private Tasks() {
	}

	static void user(Store store, String userId, String nickName, int coin) {
		store.delete("users", "userId", userId);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", nickName);
		user.put("phone", "1390000" + String.format("%04d", Math.abs(userId.hashCode()) % 10000));
		user.put("sex", 1);
		user.put("headImg", "");
		user.put("coin", coin);
		store.insert("users", user);
	}

	static BaseApplication signIn(Store store, String userId, String nickName, int coin) {
		user(store, userId, nickName, coin);
		Map<String, Object> row = store.select("users", "userId", userId).get(0);
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId(userId);
		me.setNickName(nickName);
		me.setPhone((String) row.get("phone"));
		me.setCoin(coin);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.setUserInfo(me);
		City city = new City();
		city.setCode(CITY);
		app.currentCity = city;
		app.userLocation.setCurrCityCode(CITY);
		app.userLocation.setCurrLat(31.2302);
		app.userLocation.setCurrLng(112.5921);
		app.userLocation.setCurrAddress("青溪火车站");
		return app;
	}

	/** A task published by the user through the app's server class; its order number. */
	static String publish(Store store, String userId, int type, int coin, int bail, String content) {
		BaseApplication app = signIn(store, userId, "发布人" + userId, 20);
		ReleaseOrder order = new ReleaseOrder();
		order.setUserId(userId);
		order.setContent(content);
		order.setType(type);
		order.setTypeV(ServiceType.getDescriptionByCode(type));
		order.setCoin(coin);
		order.setBail(bail);
		order.setCityCode(CITY);
		order.setLat(app.userLocation.getCurrLat());
		order.setLng(app.userLocation.getCurrLng());
		order.setAddress(app.userLocation.getCurrAddress());
		return new ReleaseOrderServer(app).publishOrder(order).getOrderNo();
	}

	/** The signed-in user takes the task through the app's server class. */
	static void receive(Store store, String userId, String orderNo) {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		ReleaseHelpTopicPost post = new ReleaseHelpTopicPost();
		post.setUserId(userId);
		post.setOrderNo(orderNo);
		post.setLat(app.userLocation.getCurrLat());
		post.setLng(app.userLocation.getCurrLng());
		post.setCityCode(CITY);
		post.setAddress(app.userLocation.getCurrAddress());
		new ReleaseOrderServer(app).receiveOrder(post);
	}

	static int status(Store store, String orderNo) {
		return ((Number) task(store, orderNo).get("orderStatus")).intValue();
	}

	static Map<String, Object> task(Store store, String orderNo) {
		return store.select("tasks", "orderNo", orderNo).get(0);
	}

	static int coin(Store store, String userId) {
		return ((Number) store.select("users", "userId", userId).get(0).get("coin")).intValue();
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}
}
