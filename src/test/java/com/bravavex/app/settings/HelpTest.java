/*
 * Robolectric tests of the help screens. One path goes from the more screen through the help
 * centre to the FAQ and guide web pages. Another goes from a FAQ list item to its answer, and a
 * third from registration to the user agreement read from the app's assets. The follow helper taps
 * a view, takes the intent that tap started, and builds and sets up the activity class the intent
 * names, so each step starts from the screen the previous step opened.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.IndexMoreActivity2;
import com.bravavex.app.ui.login.RegisterActivity2;
import com.bravavex.app.ui.setup.FAQActivity;
import com.bravavex.app.ui.setup.FAQDetailActivity;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help centre (帮助中心), the FAQ and its answers, and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;

	@Before
	public void newUser() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The same user set-up as the other settings tests, run before each test.
		app.initUserInfo(app.getUserInfo());
	}

	/** Taps the view and brings up the screen that it starts. */
	static Activity follow(Activity from, int view) {
		from.findViewById(view).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so a second follow
		// from the same screen sees only the intent of its own tap.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The test fails here when the tap starts no screen.
		assertNotNull(intent);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes an AssertionError, failing the test without making callers
			// declare a checked exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void theHelpCentreOpensTheFaqAndTheGuidePages() {
		Activity more = Robolectric.buildActivity(IndexMoreActivity2.class).setup().get();
		Activity help = follow(more, R.id.tv_more_new_user_help);

		// Both pages are opened from the same help screen; each follow call takes only the intent
		// its own tap started.
		Activity faq = follow(help, R.id.faq_layout_05d9);
		assertEquals("常见问题", ((TextView) faq.findViewById(R.id.tv_helpcenter_title)).getText().toString());
		// The web view loads AppConfig.downHtmlSite followed by the page's html path; the guide
		// page below follows the same pattern.
		assertEquals(AppConfig.downHtmlSite + "/html/help/faq.html",
				shadowOf((WebView) faq.findViewById(R.id.didi_webview)).getLastLoadedUrl());

		Activity guide = follow(help, R.id.help_layout_05db);
		assertEquals("新手帮助", ((TextView) guide.findViewById(R.id.tv_helpcenter_title)).getText().toString());
		assertEquals(AppConfig.downHtmlSite + "/html/help/guide.html",
				shadowOf((WebView) guide.findViewById(R.id.didi_webview)).getLastLoadedUrl());
	}

	@Test
	public void aQuestionOpensItsAnswer() {
		Activity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
		ListView list = (ListView) faq.findViewById(R.id.listView);
		// populateItems makes the ListView create its rows, so getChildAt(8) returns the ninth
		// item, whose text starts with "9、".
		shadowOf(list).populateItems();
		assertEquals("9、如何设置下站提醒？", ((TextView) list.getChildAt(8).findViewById(R.id.faqText)).getText().toString());
		shadowOf(list).performItemClick(8);
		Intent intent = shadowOf(faq).getNextStartedActivity();
		assertEquals(FAQDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity answer = Robolectric.buildActivity(FAQDetailActivity.class, intent).setup().get();
		// The detail title drops the "9、" numbering and gains leading spaces.
		assertEquals("      如何设置下站提醒？", ((TextView) answer.findViewById(R.id.detail_title_tv_05d2)).getText().toString());
		String text = ((TextView) answer.findViewById(R.id.detail_content_tv_05d3)).getText().toString();
		// Besides the expected opening, literal <br> markup must not appear in the shown answer.
		assertTrue(text, text.startsWith("1）如果正常点击上车按钮") && !text.contains("<br>"));
	}

	@Test
	public void theUserAgreementIsShownFromTheRegistration() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
		final Activity agreement = follow(register, R.id.reg_user_agreement_txt);
		String expected;
		try (InputStream in = agreement.getAssets().open("user_agreement.txt"); Scanner scanner = new Scanner(in, "UTF-8")) {
			// With the "\A" delimiter (start of input), next() returns the whole stream as one
			// token.
			expected = scanner.useDelimiter("\\A").next();
		}
		final TextView content = (TextView) agreement.findViewById(R.id.agreement_context);
		// The agreement text is filled asynchronously, so the test waits for any text before
		// comparing.
		SettingsTest.waitFor("the agreement shown", () -> content.getText().length() > 0);
		// CRLF line ends are turned into LF and both sides are trimmed, so only line-ending and
		// edge-whitespace differences are tolerated.
		assertEquals(expected.trim(), content.getText().toString().replace("\r\n", "\n").trim());
	}
}
