package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.friends.FriendsTest;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.ui.login.RegisterActivity2;
import com.bravavex.app.ui.release.ReleaseHelpActivity;
import com.bravavex.app.ui.setup.MyActivity2;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.testing.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import server.Store;

/** Waiting for the app's background tasks, the ways in from the start, and the photo screens that the account screens open. */
public final class Screens {

	private Screens() {
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		Wait.until(what, condition);
	}

	/**
	 * The way in from the start: the main screen as the start leaves it (a guest in the located
	 * city, 青溪市), the line 1路 searched and picked, its screen opened, and the line-naming
	 * button of its bottom bar's "more" panel tapped, which needs a user: answers the line's screen, which has
	 * just asked for a login (or, for a user, opened the naming).
	 */
	static Activity namingFromTheMainScreen() throws Exception {
		Activity detail = lineFromTheMainScreen();
		waitFor("the line's more button", () -> detail.findViewById(R.id.more_staion_0195).hasOnClickListeners());
		detail.findViewById(R.id.more_staion_0195).performClick();
		waitFor("the line's naming button", () -> detail.findViewById(R.id.rl_btn_gm) != null);
		detail.findViewById(R.id.rl_btn_gm).performClick();
		return detail;
	}

	/** The way in to the registration: a guest asked to log in (naming a line) taps the login screen's register button. */
	static Activity registerFromTheMainScreen() throws Exception {
		Activity line = namingFromTheMainScreen();
		Intent asked = startedForResult(line, LoginActivity3.class).intent;
		Activity login = Robolectric.buildActivity(LoginActivity3.class, asked).setup().get();
		login.findViewById(R.id.register).performClick();
		Intent register = startedForResult(login, RegisterActivity2.class).intent;
		return Robolectric.buildActivity(RegisterActivity2.class, register).setup().get();
	}

	/** The main screen as the start leaves it (see above), the line 1路 searched and picked: answers the line's screen. */
	static Activity lineFromTheMainScreen() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		if (app.getUserInfo() == null) {
			UserMainInfoVO guest = new UserMainInfoVO();
			guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
			guest.setUserId("guest-" + System.nanoTime());
			guest.setNickName("游客");
			app.setUserInfo(guest);
		}
		Device.started();
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		final AutoCompleteTextView[] box = new AutoCompleteTextView[1];
		waitFor("the line search", () -> (box[0] = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart)) != null
				&& box[0].getAdapter() != null);
		box[0].setText("1路");
		main.findViewById(R.id.btn_searchline).performClick();
		waitFor("the lines found", () -> box[0].getAdapter().getCount() > 0);
		box[0].showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		box[0].setListSelection(0);
		box[0].performCompletion();
		Intent line = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteSetBusDetailActivity1.class.getName(), line.getComponent().getClassName());
		return Robolectric.buildActivity(RouteSetBusDetailActivity1.class, line).setup().windowFocusChanged(true).get();
	}

	/**
	 * The way in to the help-task screen: the line's screen (as above) and its 帮助 button; there the
	 * signed-in user asks where the bus is, offers that many coins and publishes: answers the
	 * help-task screen, which then asks for what is missing (coins or a pay password).
	 */
	public static Activity helpTaskFromTheMainScreen(int coins) throws Exception {
		((BaseApplication) RuntimeEnvironment.getApplication()).userLocation.setCurrCityCode(4299L); // the user is located in 青溪市
		Activity line = lineFromTheMainScreen();
		waitFor("the line's help button", () -> line.findViewById(R.id.help_txt_0f26) != null);
		line.findViewById(R.id.help_txt_0f26).performClick();
		Intent started = shadowOf(line).getNextStartedActivity();
		assertEquals(ReleaseHelpActivity.class.getName(), started.getComponent().getClassName());
		Activity help = Robolectric.buildActivity(ReleaseHelpActivity.class, started).setup().get();
		help.findViewById(R.id.release_help_tag_bus_loc).performClick();
		((EditText) help.findViewById(R.id.release_help_content_et)).setText("车到哪了？");
		((EditText) help.findViewById(R.id.release_help_money_et)).setText(String.valueOf(coins));
		help.findViewById(R.id.release_help_publish_layout).performClick();
		return help;
	}

	/**
	 * The way in to my page for the signed-in user: the main screen's notice of a post of mine
	 * opens the post, and my avatar on it my page; answers my page.
	 */
	static ActivityController<MyActivity2> myPageFromTheMainScreen(Store store) throws Exception {
		String me = ((BaseApplication) RuntimeEnvironment.getApplication()).getUserInfo().getUserId();
		Activity post = FriendsTest.postFromTheMainScreen(store, me, "我的帖子" + System.nanoTime());
		ListView list = (ListView) post.findViewById(R.id.community_topic_xlv);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_common_user_poster).performClick();
		Intent mine = shadowOf(post).getNextStartedActivity();
		assertEquals(MyActivity2.class.getName(), mine.getComponent().getClassName());
		return Robolectric.buildActivity(MyActivity2.class, mine).setup();
	}

	/**
	 * The app's camera screen, which the activity has just started for a result: a photo of the
	 * given size and colour is chosen from the gallery (the device's picker answers with its file), and
	 * the camera screen's result goes back to the activity.
	 */
	static void choosePhoto(Activity from, int width, int height, int color) throws IOException {
		ShadowActivity.IntentForResult camera = startedForResult(from, CameraActivity.class);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device whose storage holds photos
		Activity screen = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
		screen.findViewById(R.id.activity_camera_choose_from_photo_layout).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		File file = File.createTempFile("photo", ".png");
		file.deleteOnExit();
		OutputStream png = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(from).receiveResult(camera.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The photo prettify screen that the activity has just started for a result, saved as it is. */
	static void prettify(Activity from) {
		Intent started = startedForResult(from, PhotoPrettifyActivity.class).intent;
		Activity screen = Robolectric.buildActivity(PhotoPrettifyActivity.class, started).setup().get();
		tapShown(screen, R.id.photo_prettify_lay_header_sure, R.id.photo_prettify_lay_header_sure2);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The next activity of that class that was started for a result (other starts before it are passed over). */
	static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> screen) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		while (started != null && (started.intent.getComponent() == null
				|| !screen.getName().equals(started.intent.getComponent().getClassName()))) {
			started = shadowOf(from).getNextStartedActivityForResult();
		}
		assertNotNull(screen.getName() + " started", started);
		return started;
	}

	/** Draws the activity's window, as the screen shows it (views that build their state on their first draw). */
	static void draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Taps the one of two views (a title bar's two styles) that is shown. */
	static void tapShown(Activity activity, int id, int otherId) {
		(activity.findViewById(id).isShown() ? activity.findViewById(id) : activity.findViewById(otherId)).performClick();
	}
}
