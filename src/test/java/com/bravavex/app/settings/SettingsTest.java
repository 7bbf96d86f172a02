/*
 * Robolectric tests that drive the preference screens by clicks and then check where each choice
 * ends up: in the app's cached values, in the local settings database, or in the test backend's
 * store. Each test begins in newUser, which calls Device.started, resets the in-memory values
 * through restart and signs the stored user in again. open reaches a sub-screen the way a user
 * does, by clicking a row of the main settings screen and building the activity that the click
 * starts. later dismisses the restart prompt that some saves raise, and tests whose saves finish
 * in the background poll with waitFor before asserting.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.notify.ring.RingMode;
import com.bravavex.app.notify.ring.RingSetting;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.setup.OperationSetUpActivity;
import com.bravavex.app.util.config.ConfigUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The preference screens (偏好设置): each choice is kept and read back by the code that applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * A class rule, so one backend serves every test of the class and rows written by one test
	 * stay visible to the next; aPushSwitchIsKeptForThePushTags resets its row for that reason.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;

	@Before
	public void newUser() throws Exception {
		Device.started();
		// restart must run before initUserInfo because it is what assigns app; on the first test
		// app is still null until then.
		restart();
		app.initUserInfo(app.getUserInfo());
	}

	/** A new process: the choices that the app holds in memory are read again from where they are kept. */
	void restart() {
		// These fields are static, so they outlive the application object; zeroing them, as well
		// as the per-instance fields below, clears what this process held before the test reads
		// the choices back.
		BaseApplication.searchTimeout = 0;
		BaseApplication.busStopRadius = 0;
		BaseApplication.clientVersionCode = 0;
		// Robolectric keeps one application per test, so this is the same object that newUser
		// signs in.
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.routeSearchCount = 0;
		app.stationSearchCount = 0;
		app.rtBusRefreshTime = 0;
	}

	/** Opens the preference screen, taps the row and brings up the screen that the row starts. */
	static Activity open(int row) throws Exception {
		Activity settings = Robolectric.buildActivity(OperationSetUpActivity.class).setup().get();
		settings.findViewById(row).performClick();
		// Under Robolectric the click only records the intent it started, and the screen is then
		// built from that intent so that its extras reach it.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertNotNull(intent);
		// The class is loaded by the name in the intent's component, so open works for whichever
		// screen the row starts; the cast is unchecked because Class.forName returns a Class of
		// unknown type.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Passes the label and the condition straight to Wait.until; TravelTypesTest also calls it.
	 */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		Wait.until(what, condition);
	}

	/** The "restart later" button (the second) of the dialog that a saved choice opens. */
	static void later() {
		// getLatestDialog returns the most recently shown dialog, so this must run right after the
		// save that opened the prompt.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.btn_bottom_middle).performClick();
	}

	/**
	 * Reads a setting row straight from the local database by user id and code, without going
	 * through any screen; the waits below treat a null result as not yet saved.
	 */
	SetUpItem setUpItem(String userId, int code) {
		return new SetUpDAO(AppDatabaseHelper.getInstance(app)).getSetUpItem(userId, code);
	}

	@Test
	public void theTextSizeIsKeptAndAppliedAfterTheRestart() throws Exception {
		// Tapping the large option and confirming raises the restart prompt; choosing later must
		// still finish the screen with the choice saved.
		Activity screen = open(R.id.txtSizeLayout);
		screen.findViewById(R.id.big_layout).performClick();
		screen.findViewById(R.id.ok_txt).performClick();
		later();
		assertEquals(true, screen.isFinishing());

		// After restart the reopened screen's sample text must be drawn at the large dimension,
		// within 0.1 pixels, so the size has been read back from storage.
		restart();
		screen = open(R.id.txtSizeLayout);
		float big = screen.getResources().getDimension(R.dimen.info_txt_big_size);
		assertEquals(big, ((TextView) screen.findViewById(R.id.normal_txt)).getTextSize(), 0.1f);
	}

	@Test
	public void theTextSizeIsAppliedByTheRestartThatTheDialogOffers() throws Exception {
		Activity screen = open(R.id.txtSizeLayout);
		screen.findViewById(R.id.big_layout).performClick();
		screen.findViewById(R.id.ok_txt).performClick();
		// The left button takes the restart path instead, so no restart() call comes before the
		// size is checked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();

		screen = open(R.id.txtSizeLayout);
		float big = screen.getResources().getDimension(R.dimen.info_txt_big_size);
		assertEquals(big, ((TextView) screen.findViewById(R.id.normal_txt)).getTextSize(), 0.1f);
	}

	@Test
	public void theTitleStyleIsKeptAndColoursTheBarAfterTheRestart() throws Exception {
		Activity screen = open(R.id.titleStyleLayout);
		screen.findViewById(R.id.black_layout).performClick();
		screen.findViewById(R.id.ok_txt).performClick();
		later();

		restart();
		// The bar is checked on the main settings screen itself; its background must be a
		// ColorDrawable for the cast below to work, and its colour must equal the black theme
		// colour.
		Activity settings = Robolectric.buildActivity(OperationSetUpActivity.class).setup().get();
		View bar = settings.findViewById(R.id.viewBarB);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(ContextCompat.getColor(settings, R.color.main_color_black),
				((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
	}

	@Test
	public void theShowWaysAreKeptAtOnce() throws Exception {
		// These screens save on the click itself, with no confirm step and no prompt.
		Activity stations = open(R.id.stationListShowWayLayout);
		stations.findViewById(R.id.vertical_layout).performClick();
		// On the interaction screen the vertical option and then the first horizontal option are
		// tapped; the assertions expect 2 for the interaction orientation and 1 for the chat room
		// orientation, and 2 for the station list's vertical choice.
		Activity huDong = open(R.id.huDongSetLayout);
		huDong.findViewById(R.id.vertical_layout).performClick();
		huDong.findViewById(R.id.horizontal_layout1).performClick();

		restart();
		assertEquals(2, DataCacheUtil.getDefaultOrientation(app, app));
		assertEquals(2, DataCacheUtil.getHuDongOrientation(app, app));
		assertEquals(1, DataCacheUtil.getChatRoomOrientation(app, app));
	}

	@Test
	public void theNewsShowWayIsKeptForTheUser() throws Exception {
		Activity screen = open(R.id.newsLayout);
		screen.findViewById(R.id.rl_hint).performClick();
		screen.findViewById(R.id.tv_ok).performClick();
		// The prompt does not appear within the click, so it is polled for; checking isShowing as
		// well rules out an older dialog that getLatestDialog could still return.
		waitFor("the restart prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		later();

		restart();
		assertEquals(1, DataCacheUtil.getNewsOrientation(app, app));
	}

	@Test
	public void theVoiceTypeIsKeptForTheSpeech() throws Exception {
		Activity screen = open(R.id.voiceStyleLayout);
		// The third voice option is expected to read back as voice type 3.
		screen.findViewById(R.id.setup_voice_type_layout3).performClick();

		restart();
		assertEquals(3, DataCacheUtil.getVoiceType(app));
	}

	@Test
	public void theSearchPlanIsKept() throws Exception {
		Activity screen = open(R.id.searchSetLayout);
		// The jinque option is expected to read back as search plan 2.
		screen.findViewById(R.id.jinqueLayout).performClick();

		restart();
		assertEquals(2, DataCacheUtil.getSearchPlan(app));
	}

	@Test
	public void theRefreshTimeIsKeptForTheBusScreens() throws Exception {
		Activity screen = open(R.id.rtbusLoadTimeLayout);
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		// populateItems makes the list create its row views, without which getChildAt returns
		// null; the second row is expected to store a refresh time of 20 for the signed-in user.
		shadowOf(list).populateItems();
		list.getChildAt(1).performClick();

		restart();
		assertEquals(20, ConfigUtil.getRTBusRefreshTime(app, app.getUserInfo().getUserId()));
	}

	@Test
	public void theRingModeIsKeptForTheStationNotice() throws Exception {
		final Activity screen = open(R.id.alertSetLayout);
		final String userId = app.getUserInfo().getUserId();
		screen.findViewById(R.id.rl_05).performClick();
		// The ring setting is written in the background, so the row is polled for before its value
		// is compared with the vibrate mode's.
		waitFor("the ring mode kept", () -> setUpItem(userId, PushType.RING_VIBRATE.getCode()) != null);
		assertEquals(RingMode.VIBRATE.getValue(), setUpItem(userId, PushType.RING_VIBRATE.getCode()).getValue());
	}

	@Test
	public void aPushSwitchIsKeptForThePushTags() throws Exception {
		// Start from the switch on, whatever an earlier test of the class left.
		new SetUpDAO(AppDatabaseHelper.getInstance(app)).saveSetUpItem(new SetUpItem("0000000000000000000000000000000",
				PushType.MSG_PUSH_WEATHER.getCode(), RingSetting.HAS_SET.getCode(), "1", ""));
		final Activity screen = open(R.id.msgPushLayout);
		final View weather = screen.findViewById(R.id.push_weather_layout);
		final View weatherSwitch = screen.findViewById(R.id.push_weather_tv);
		// The wait lets the screen finish loading: the row must have its click listener and the
		// switch must show bg_setup_answer_opt, since a click made earlier could act on a screen
		// whose state is not yet set.
		waitFor("the push settings shown", () -> weather.hasOnClickListeners() && weatherSwitch.getBackground() != null
				&& shadowOf(weatherSwitch.getBackground()).getCreatedFromResId() == R.drawable.bg_setup_answer_opt);
		weather.performClick();
		// One click is expected to turn the stored value from "1" to "2"; the row is polled for
		// because the save is not immediate.
		waitFor("the switch kept off", () -> {
			SetUpItem kept = setUpItem("0000000000000000000000000000000", PushType.MSG_PUSH_WEATHER.getCode());
			return kept != null && "2".equals(kept.getValue());
		});
	}

	@Test
	public void theBackgroundIsKeptOnTheServerAndForTheUser() throws Exception {
		final Activity screen = open(R.id.backgroundLayout);
		// Choosing no background and confirming must set the signed-in user's background id and
		// leave exactly one matching row for that user on the server.
		screen.findViewById(R.id.none_layout).performClick();
		screen.findViewById(R.id.title_ok_txt).performClick();
		waitFor("the background saved", () -> "bg000000000".equals(app.getCurrentUser().getBgImage()));
		assertEquals(1, backend.server().getStore().select("bgImages", "userId", app.getCurrentUser().getUserId(), "imageId", "bg000000000").size());
	}

	@Test
	public void aBundledBackgroundIsShownPickedWhenTheScreenOpensAgain() throws Exception {
		Activity screen = open(R.id.backgroundLayout);
		// big_layout switches to the own-photo choice; the assertion checks that the way back is
		// offered before it is taken.
		screen.findViewById(R.id.big_layout).performClick();
		assertTrue(screen.findViewById(R.id.left_layout).isShown()); // from the own photo back to the bundled pictures
		screen.findViewById(R.id.left_layout).performClick();
		// Picking the bundled picture and confirming must set the background id to bg000000003.
		screen.findViewById(R.id.pic_img).performClick();
		screen.findViewById(R.id.title_ok_txt).performClick();
		waitFor("the picture saved", () -> "bg000000003".equals(app.getCurrentUser().getBgImage()));

		// Reopened, the screen must show the picture panel with the chosen flag, and the picture
		// must come from setup_bg003, the one matching the saved id.
		screen = open(R.id.backgroundLayout);
		assertTrue(screen.findViewById(R.id.main_layout).isShown() && screen.findViewById(R.id.chose_flag).isShown());
		assertEquals(R.drawable.setup_bg003, shadowOf(((ImageView) screen.findViewById(R.id.pic_img)).getDrawable()).getCreatedFromResId());
	}
}
