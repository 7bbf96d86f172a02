package com.bravavex.app.wallet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** The signed-in user of the part's tests, in the city, and waiting for the app's background tasks. */
final class Wallet {

	static final long CITY = 4299L;

	private Wallet() {
	}

	/** A user row in the store and the same user signed in on the app (pay password md5 or null). */
	static UserMainInfoVO signIn(Store store, String userId, double money, int coin, String payPassWord) {
		store.delete("users", "userId", userId);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", "钱包用户");
		user.put("money", money);
		user.put("coin", coin);
		if (payPassWord != null) user.put("payPassWord", payPassWord);
		store.insert("users", user);
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId(userId);
		me.setNickName("钱包用户");
		me.setMoney(money);
		me.setCoin(coin);
		me.setPwdFlag(payPassWord == null ? 0 : 1);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.setUserInfo(me);
		City city = new City();
		city.setCode(CITY);
		app.currentCity = city;
		return me;
	}

	static Map<String, Object> user(Store store, String userId) {
		return store.select("users", "userId", userId).get(0);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	static void waitForToast(final String text) throws Exception {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of the view's tree. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
