/*
 * A Robolectric test of the user ranking screen's level and coin tabs against a local backend.
 * user inserts a row whose phone, and so login name, is built from the last four digits of its id,
 * with the given coin, level and integral, registered in city 4299. The test seeds four users,
 * logs in the first, sets the current city, and reads rows out of each tab's list through text,
 * which lays out the list and returns the first non-empty text view with a given id.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.stat.UserRankingActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	private void user(String id, String nickName, int coin, int level, int integral) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", id);
		user.put("userType", 2);
		// For id "500000001" the last four digits are "0001", giving "13700000001", the name the
		// login below uses.
		user.put("userName", "1370000" + id.substring(id.length() - 4));
		user.put("phone", user.get("userName"));
		user.put("nickName", nickName);
		user.put("headImg", "");
		user.put("coin", coin);
		user.put("level", level);
		user.put("integral", integral);
		user.put("regCity", 4299L);
		user.put("passWord", DesUtil.md5("secret5").toUpperCase());
		store.insert("users", user);
	}

	@Test
	public void showsTheLevelAndCoinRankingsOfTheCity() throws Exception {
		user("500000001", "一号", 10, 3, 70);
		user("500000002", "二号", 90, 2, 30);
		user("500000003", "三号", 40, 4, 160);
		user("500000004", "四号", 20, 1, 5);
		Activity login = LoginTest.login("13700000001", "secret5");
		Screens.waitFor("the login", login::isFinishing);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;

		Activity ranking = Robolectric.buildActivity(UserRankingActivity.class).setup().get();
		final ViewGroup pager = (ViewGroup) ranking.findViewById(R.id.viewpager);
		final ListView levels = (ListView) pager.getChildAt(0).findViewById(R.id.xlistview);
		// text answers null until the list has a filled row, so the wait ends once the level
		// ranking has loaded.
		Screens.waitFor("the level ranking", () -> text(levels, R.id.nike_one) != null);
		// By level (三号 4, 一号 3, 二号 2, 四号 1) the top three fill the _one, _two and _three fields,
		// and the fourth lands in the ordinary nike field; integral gives the same order.
		assertEquals("三号", text(levels, R.id.nike_one));
		assertEquals("一号", text(levels, R.id.nike_two));
		assertEquals("二号", text(levels, R.id.nike_three));
		assertEquals("四号", text(levels, R.id.nike));

		ranking.findViewById(R.id.coin_ranking_txt).performClick();
		final ListView coins = (ListView) pager.getChildAt(1).findViewById(R.id.xlistview);
		Screens.waitFor("the coin ranking", () -> text(coins, R.id.nike_one) != null);
		// By coins (90, 40, 20, 10), 二号 leads with 90 and 一号, with the fewest, is the first
		// ordinary row.
		assertEquals("二号", text(coins, R.id.nike_one));
		assertEquals("90", text(coins, R.id.grade_one));
		assertEquals("一号", text(coins, R.id.nike));
	}

	private static String text(ListView list, int id) {
		// Measuring and laying the list out at 1080 by 1920 makes it create row views, which a
		// list that was never drawn lacks.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			// Rows whose field is missing or empty are skipped, so the first row that actually
			// carries the id decides the answer.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) return ((TextView) view).getText().toString();
		}
		return null;
	}
}
