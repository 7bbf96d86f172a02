package com.bravavex.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.naming.MyNamingListActivity;
import com.bravavex.app.ui.naming.NamingActivity;
import com.bravavex.app.ui.naming.NamingDetailActivity;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Line naming: apply for naming a line from its detail, pay with coins, my list. */
@RunWith(RobolectricTestRunner.class)
public class NamingTest {

	/**
	 * The server and its store are started once for the whole class and shared by its tests, so
	 * each test signs in a user id of its own (n1 to n5) and checks only that user's rows.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	/** The cities, as the app's start loads them (the naming screen offers them). */
	@Before
	public void cities() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Runs before every test, so each naming screen finds the city list loaded as the app's
		// start would leave it; listsTheCitysLinesToChooseFrom clicks the first row of that list.
		new CommonDataService(app).loadAll(app);
	}

	/** The naming screen as the bus line's detail opens it, with a title and a text. */
	private static Activity namingOfLine1(String title) {
		// The line is passed as the detail screen passes it, under "routeDetail" with fromType 1;
		// its name is what the naming's detail later shows in its route section.
		RouteDetail line = new RouteDetail();
		line.setCode(10001L);
		line.setName("1路");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NamingActivity.class);
		intent.putExtra("fromType", 1);
		intent.putExtra("routeDetail", line);
		// setup() takes the screen through create, start and resume to visible before its fields
		// are filled.
		Activity activity = Robolectric.buildActivity(NamingActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.naming_title_et)).setText(title);
		((EditText) activity.findViewById(R.id.naming_content_et)).setText("青溪公交欢迎您");
		// Tapping OK sets off the checks and the server's answers later, so callers wait for a
		// toast or a dialog instead of reading the returned screen at once (the blank title is the
		// one case that is read at once).
		activity.findViewById(R.id.ok_txt).performClick();
		return activity;
	}

	/** Types the pay password into the dialog that the naming asks it in, once it shows. */
	private static void payPassword(String password) throws Exception {
		// The latest dialog must be one with a password field; any other dialog shown first does
		// not end the wait. No button is pressed after the text is typed, so the tests rely on the
		// entry alone setting the payment going.
		Wallet.waitFor("the password dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_password) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText(password);
	}

	@Test
	public void namesALineForCoinsAndListsIt() throws Exception {
		Store store = backend.server().getStore();
		// 1000 coins and the md5 of "123456" as the stored pay password, so the password typed
		// next matches.
		Wallet.signIn(store, "n1", 0, 1000, StringUtils.md5("123456"));
		namingOfLine1("一路同行");
		payPassword("123456");
		Wallet.waitFor("the naming", () -> !store.select("sponsorships", "userId", "n1").isEmpty());
		Map<String, Object> naming = store.select("sponsorships", "userId", "n1").get(0);
		assertEquals("一路同行", naming.get("title"));
		// The fee is not fixed by the test: it is read from the row's coin field (0 when absent),
		// and the user's coins must drop by exactly that, e.g. a fee of 100 leaves 900.
		int fee = (int) Store.number(naming.get("coin"), 0);
		assertTrue(fee > 0);
		assertEquals(1000d - fee, Store.number(Wallet.user(store, "n1").get("coin"), 0), 0);

		// My naming list is opened afresh; the wait polls the texts of its whole window until its
		// load has answered with the title.
		Activity list = Robolectric.buildActivity(MyNamingListActivity.class).setup().get();
		Wallet.waitFor("my namings", () -> Wallet.texts(list.getWindow().getDecorView()).contains("一路同行"));

		list.findViewById(R.id.ll_sysinfo).performClick();
		// The detail is built from the very intent that the row's click started, so whatever the
		// list put in it reaches the detail's load; window focus is given by hand, since setup()
		// does not give it.
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(NamingDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(NamingDetailActivity.class, open).setup().windowFocusChanged(true).get();
		Wallet.waitFor("the naming's detail", () -> "一路同行".equals(((TextView) detail.findViewById(R.id.naming_title_txt)).getText().toString()));
		assertEquals("青溪公交欢迎您", ((TextView) detail.findViewById(R.id.naming_content_txt)).getText().toString());
		// "1路" is the name that namingOfLine1 gave the line, so the naming is tied to the line it
		// was applied for.
		assertTrue(Wallet.texts(detail.findViewById(R.id.naming_route_content_layout)).toString().contains("1路"));
	}

	@Test
	public void aWrongPayPasswordIsToldAsTheRefusal() throws Exception {
		Store store = backend.server().getStore();
		Wallet.signIn(store, "n5", 0, 1000, StringUtils.md5("123456"));
		namingOfLine1("密码不对");
		// The stored md5 is of "123456", so this entry must be refused with the password toast and
		// no sponsorship row.
		payPassword("654321");
		Wallet.waitForToast("密码错误");
		assertTrue(store.select("sponsorships", "userId", "n5").isEmpty());
	}

	@Test
	public void tooFewCoinsAskForARecharge() throws Exception {
		Store store = backend.server().getStore();
		// Only 10 coins, which the test expects to fall short of the fee, so the naming stops at
		// the recharge dialog without asking for a password.
		Wallet.signIn(store, "n2", 0, 10, StringUtils.md5("123456"));
		namingOfLine1("车币不够");
		// The recharge dialog is told apart from other dialogs by its view with id context.
		Wallet.waitFor("the recharge dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.context) != null);
		assertTrue(store.select("sponsorships", "userId", "n2").isEmpty());
	}

	@Test
	public void aBlankTitleIsRefused() throws Exception {
		Wallet.signIn(backend.server().getStore(), "n3", 0, 1000, StringUtils.md5("123456"));
		// A title of two spaces; the toast is read without waiting, so the refusal has to come on
		// the click itself, with no answer from the server needed.
		namingOfLine1("  ");
		assertEquals("请输入冠名标题", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsTheCitysLinesToChooseFrom() throws Exception {
		Wallet.signIn(backend.server().getStore(), "n4", 0, 1000, StringUtils.md5("123456"));
		Activity activity = namingOfLine1("选线路");
		activity.findViewById(R.id.choose_route_layout).performClick();
		final ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.naming_choose_route_city_listview);
		// Clicking the first city's row turns the same list to that city's lines.
		cities.getAdapter().getView(0, null, cities).findViewById(R.id.rl_cityroute_item).performClick();
		Wallet.waitFor("the city's lines", () -> {
			List<String> rows = new ArrayList<String>();
			// Rows are made anew from the adapter on each poll (getView with no view to reuse), so
			// the check sees the list as it is after each answer.
			for (int i = 0; i < cities.getAdapter().getCount(); i++) rows.addAll(Wallet.texts(cities.getAdapter().getView(i, null, cities)));
			return rows.containsAll(Arrays.asList("1路", "2路", "5路"));
		});
	}
}
