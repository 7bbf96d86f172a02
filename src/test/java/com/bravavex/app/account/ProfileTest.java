/*
 * Robolectric tests of the profile, head-image and background screens against a local backend
 * whose users, uploads and bgImages tables they seed and check. user inserts a phone user with a
 * known password, and profile logs that user in, then opens the profile screen directly. edit
 * drives a text field's edit screen and passes its result back to the profile, as the system
 * would. The image tests route a generated solid-colour photo through the camera, crop or prettify
 * screens and then check a pixel of the shown bitmap and the saved records. Several tests instead
 * reach the profile from my page, which Screens opens from the main screen.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.setup.BackgroundShowWayActivity;
import com.bravavex.app.ui.setup.OperationSetUpActivity;
import com.bravavex.app.ui.usermain.AboutPersonalActivity;
import com.bravavex.app.ui.usermain.UserHeadEditActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * One Backend serves every test of the class, so each test uses a user id, phone and nickname
	 * of its own.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	private void user(String id, String phone, String nickName) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", id);
		// Type 2 with the phone as user name: a user who signs in with the number. Sex starts at
		// 1, which the editing test expects to see changed.
		user.put("userType", 2);
		user.put("userName", phone);
		user.put("phone", phone);
		user.put("nickName", nickName);
		user.put("headImg", "");
		user.put("sex", 1);
		user.put("passWord", DesUtil.md5("secret6").toUpperCase());
		store.insert("users", user);
	}

	/**
	 * Waits for the login screen to finish so the app holds the signed-in user before the profile
	 * screen reads it.
	 */
	private Activity profile(String phone) throws Exception {
		Activity login = LoginTest.login(phone, "secret6");
		Screens.waitFor("the login", login::isFinishing);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutPersonalActivity.class);
		// The profile is opened with fromtype 1 instead of by a tap from my page.
		intent.putExtra("fromtype", 1);
		return Robolectric.buildActivity(AboutPersonalActivity.class, intent).setup().get();
	}

	/** Edits a text field of the profile through its edit screen, as a tap on the field does. */
	private static void edit(Activity profile, int field, String text) {
		profile.findViewById(field).performClick();
		// Takes the plain start that the tap on the field queued; the edit screen is built from
		// that same intent so its extras reach it.
		Intent started = shadowOf(profile).getNextStartedActivity();
		Activity edit = Robolectric.buildActivity(started.getComponent().getClassName().equals(
				"com.bravavex.app.ui.usermain.AboutPersionalEditActivity") ? com.bravavex.app.ui.usermain.AboutPersionalEditActivity.class
				: null, started).setup().get();
		((EditText) edit.findViewById(R.id.about_edit_content_txt)).setText(text);
		edit.findViewById(R.id.saveLayout).performClick();
		// Hands the edit screen's result back to the profile, which only then updates the field.
		shadowOf(profile).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void editsNicknameGenderAndAgeAndSavesThem() throws Exception {
		user("600000001", "13500000001", "旧名字");
		final Activity profile = profile("13500000001");
		final TextView nickName = (TextView) profile.findViewById(R.id.nickname);
		assertEquals("旧名字", nickName.getText().toString());

		edit(profile, R.id.nickname, "新名字");
		// The new name shows only after the profile's check of it, so the test waits; a name
		// already in use is refused instead, as the last-but-one test shows.
		Screens.waitFor("the nickname check", () -> "新名字".equals(nickName.getText().toString()));
		// One tap on gender turns the stored 1 into the 2 asserted after the save.
		profile.findViewById(R.id.sexlayout).performClick();
		profile.findViewById(R.id.agelayout).performClick();
		Intent age = shadowOf(profile).getNextStartedActivity();
		Activity ageEdit = Robolectric.buildActivity(com.bravavex.app.ui.usermain.AboutPersionalEditAgeActivity.class, age).setup().get();
		// The age screen is left through its back button, and its result is still handed back; the
		// birthday later read from the app is 1990-01-01.
		ageEdit.findViewById(R.id.backLayout).performClick();
		shadowOf(profile).receiveResult(age, shadowOf(ageEdit).getResultCode(), shadowOf(ageEdit).getResultIntent());

		profile.findViewById(R.id.savebtn).performClick();
		Screens.waitFor("the save", profile::isFinishing);
		Map<String, Object> saved = store.select("users", "userId", "600000001").get(0);
		assertEquals("新名字", saved.get("nickName"));
		// Compared as text, so the value matches whether the store keeps the number or a string.
		assertEquals("2", String.valueOf(saved.get("sex")));
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The save also refreshes the user held by the application, and not only the stored row.
		assertEquals("新名字", app.getUserInfo().getNickName());
		assertEquals("1990-01-01", app.getUserInfo().getBirthday());
	}

	@Test
	public void anEducationIsPickedFromItsList() throws Exception {
		user("600000006", "13500000006", "选学历");
		Screens.waitFor("the login", LoginTest.login("13500000006", "secret6")::isFinishing);
		Activity my = Screens.myPageFromTheMainScreen(store).get(); // from the start, through my post on the main screen
		my.findViewById(R.id.rl_me_edit_user_info).performClick();
		// The profile is built from the intent my page started for a result, with whatever extras
		// that path sets.
		Activity profile = Robolectric.buildActivity(AboutPersonalActivity.class, shadowOf(my).getNextStartedActivityForResult().intent).setup().get();
		profile.findViewById(R.id.education_layout).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_about_education_listview);
		// populateItems makes the list create its row views without a real layout pass, so
		// getChildAt can return them.
		shadowOf(list).populateItems();
		View row = list.getChildAt(5);
		assertEquals("大专", ((TextView) row.findViewById(R.id.text)).getText().toString());
		// Row 5 is picked with position and id both 5, just as a tap on it would report.
		list.performItemClick(row, 5, 5);
		assertEquals("大专", ((TextView) profile.findViewById(R.id.education)).getText().toString());
		// Populated again so the rows are rebound after the pick; the radio image of row 5 then
		// shows whether the selection was kept.
		shadowOf(list).populateItems();
		ImageView radio = (ImageView) list.getChildAt(5).findViewById(R.id.radio);
		assertEquals(R.drawable.dialog_radio_click, shadowOf(radio.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Native graphics mode makes bitmaps hold real pixels, which the colour checks below depend
	 * on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aHeadImageChosenFromTheGalleryShowsAndIsUploaded() throws Exception {
		user("600000004", "13500000004", "换头像");
		Activity login = LoginTest.login("13500000004", "secret6");
		Screens.waitFor("the login", login::isFinishing);
		Activity my = Screens.myPageFromTheMainScreen(store).get(); // from the start, through my post on the main screen
		my.findViewById(R.id.rl_me_edit_user_info).performClick();
		Intent started = shadowOf(my).getNextStartedActivityForResult().intent;
		final Activity profile = Robolectric.buildActivity(AboutPersonalActivity.class, started).setup().get();

		profile.findViewById(R.id.headimg).performClick();
		// A 300 by 200 solid blue photo, so any pixel near the centre of the cropped image should
		// still be blue.
		Screens.choosePhoto(profile, 300, 200, Color.BLUE);
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(UserHeadEditActivity.class.getName(), crop.getComponent().getClassName());
		Activity edit = Robolectric.buildActivity(UserHeadEditActivity.class, crop).setup().get();
		// The crop screen builds its state on its first draw, so it is drawn before its next
		// button is tapped.
		Screens.draw(edit);
		Screens.tapShown(edit, R.id.editNextLayout1, R.id.editNextLayout2);
		shadowOf(profile).receiveResult(crop, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.headimg)).getDrawable()).getBitmap();
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		// the path is set before the photo is written; the app marks it 1 (on disk) once written
		Map<String, Integer> kept = ((BaseApplication) RuntimeEnvironment.getApplication()).dictCodeMap;
		// The head photo path is read from the profile's field and looked up in the application's
		// map until it holds 1.
		Screens.waitFor("the photo kept for the upload", () -> Integer.valueOf(1).equals(kept.get(ReflectionHelpers.getField(profile, "headPhotoPath"))));

		profile.findViewById(R.id.savebtn).performClick();
		Screens.waitFor("the save", profile::isFinishing);
		Object headImg = store.select("users", "userId", "600000004").get(0).get("headImg");
		// Exactly one upload whose file id is the saved headImg, belonging to this user, proves
		// the photo was uploaded and linked.
		assertEquals(1, store.select("uploads", "fileId", headImg, "userId", "600000004").size());
		assertEquals(headImg, ((BaseApplication) RuntimeEnvironment.getApplication()).getUserInfo().getHeadImg());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aHeadImageBeingEditedOutlivesARotation() throws Exception {
		user("600000008", "13500000008", "转屏");
		Activity profile = profile("13500000008");
		profile.findViewById(R.id.headimg).performClick();
		Screens.choosePhoto(profile, 300, 200, Color.BLUE);
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		Configuration landscape = new Configuration(profile.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The crop screen is created, then turned to landscape and made visible, so it must keep
		// the chosen photo through the configuration change.
		Activity edit = Robolectric.buildActivity(UserHeadEditActivity.class, crop).setup().configurationChange(landscape).visible().get();
		Screens.draw(edit);
		Screens.tapShown(edit, R.id.editNextLayout1, R.id.editNextLayout2);
		shadowOf(profile).receiveResult(crop, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.headimg)).getDrawable()).getBitmap();
		// The cropped image that comes back is still the blue photo, so the rotation lost nothing.
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aBackgroundPhotoTakenFromTheGalleryShowsAndIsSaved() throws Exception {
		user("600000005", "13500000005", "换背景");
		Activity login = LoginTest.login("13500000005", "secret6");
		Screens.waitFor("the login", login::isFinishing);
		Activity settings = Robolectric.buildActivity(OperationSetUpActivity.class).setup().get();
		settings.findViewById(R.id.backgroundLayout).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		final Activity background = Robolectric.buildActivity(BackgroundShowWayActivity.class, started).setup().get();

		// The large-background option is chosen before the photo option, which then starts the
		// camera screen.
		background.findViewById(R.id.big_layout).performClick();
		background.findViewById(R.id.photo_layout).performClick();
		// A 120 by 200 green photo, which then passes through the prettify screen unchanged.
		Screens.choosePhoto(background, 120, 200, Color.GREEN);
		Screens.prettify(background);
		Bitmap shown = ((BitmapDrawable) ((ImageView) background.findViewById(R.id.photo_img)).getDrawable()).getBitmap();
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2); // kept as a JPEG: near green
		// Channel bounds (green above 240, red and blue below 16) accept the small drift of lossy
		// compression instead of exact equality.
		assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 240 && Color.red(pixel) < 16 && Color.blue(pixel) < 16);

		// The title bar exists in two styles, so whichever OK button is shown is tapped.
		Screens.tapShown(background, R.id.title_ok_txt, R.id.title_ok_txt2);
		// The save runs in the background; the wait ends once a bgImages row exists for this user.
		Screens.waitFor("the saved background", () -> !store.select("bgImages", "userId", "600000005").isEmpty());
		Object imageId = store.select("bgImages", "userId", "600000005").get(0).get("imageId");
		// The saved image id must match exactly one upload by this user.
		assertEquals(1, store.select("uploads", "fileId", imageId, "userId", "600000005").size());
		Screens.waitFor("the restart offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null); // not the upload's loading dialog
		// The application's user now carries the same background image id as the stored row.
		assertEquals(imageId, ((BaseApplication) RuntimeEnvironment.getApplication()).getUserInfo().getBgImage());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoBeingPrettifiedOutlivesARotation() throws Exception {
		user("600000009", "13500000009", "转屏美化");
		Screens.waitFor("the login", LoginTest.login("13500000009", "secret6")::isFinishing);
		Activity settings = Robolectric.buildActivity(OperationSetUpActivity.class).setup().get();
		settings.findViewById(R.id.backgroundLayout).performClick();
		Activity background = Robolectric.buildActivity(BackgroundShowWayActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		background.findViewById(R.id.big_layout).performClick();
		background.findViewById(R.id.photo_layout).performClick();
		Screens.choosePhoto(background, 120, 200, Color.GREEN);
		Intent started = Screens.startedForResult(background, PhotoPrettifyActivity.class).intent;
		Configuration landscape = new Configuration(background.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Built from the prettify start for a result and then turned to landscape; the screen must
		// not close itself on the change.
		Activity prettify = Robolectric.buildActivity(PhotoPrettifyActivity.class, started).setup().configurationChange(landscape).get();
		assertFalse(prettify.isFinishing());
	}

	@Test
	public void aChosenFilterIsMarkedOnItsOwnRowAfterTheListScrolls() throws Exception {
		user("600000010", "13500000010", "选滤镜");
		Screens.waitFor("the login", LoginTest.login("13500000010", "secret6")::isFinishing);
		Activity settings = Robolectric.buildActivity(OperationSetUpActivity.class).setup().get();
		settings.findViewById(R.id.backgroundLayout).performClick();
		Activity background = Robolectric.buildActivity(BackgroundShowWayActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		background.findViewById(R.id.big_layout).performClick();
		background.findViewById(R.id.photo_layout).performClick();
		Screens.choosePhoto(background, 120, 200, Color.GREEN);
		Activity prettify = Robolectric.buildActivity(PhotoPrettifyActivity.class, Screens.startedForResult(background, PhotoPrettifyActivity.class).intent).setup().get();
		prettify.findViewById(R.id.photo_prettify_buttom_tool2).performClick();
		// Runs the work posted by the filter button on the main looper so the filter grid is
		// filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView filters = (GridView) prettify.findViewById(R.id.photo_prettify_lay_filter);
		filters.getChildAt(0).findViewById(R.id.container).performClick(); // 原图
		// Scrolling by a full height pushes row 0 out of view and rebinds the rows that come in,
		// so a selected mark left on a recycled view would show up in another row.
		filters.scrollListBy(filters.getHeight()); // scrolled by a drag: the rows that leave are bound again as they come in
		// Confirms row 0 really left the view; otherwise the loop below would prove nothing.
		assertTrue(filters.getFirstVisiblePosition() > 0);
		for (int i = 0; i < filters.getChildCount(); i++) {
			assertFalse(filters.getChildAt(i).findViewById(R.id.selected).isShown());
		}
	}

	@Test
	public void aNicknameInUseIsRefused() throws Exception {
		// The first user holds the name that the second one then tries to take.
		user("600000002", "13500000002", "占用者");
		user("600000003", "13500000003", "改名者");
		final Activity profile = profile("13500000003");
		edit(profile, R.id.nickname, "占用者");
		final String refused = profile.getString(R.string.invalid_nickname);
		// The refusal toast text is read from the app's resources, so it matches whatever the
		// string holds.
		Screens.waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("改名者", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
		List<Map<String, Object>> users = store.select("users", "nickName", "占用者");
		// Only the original holder has the name, so nothing was saved for the second user.
		assertEquals(1, users.size());
	}

	@Test
	public void changedUsualRoutesAreOfferedForSavingOnLeaving() throws Exception {
		user("600000007", "13500000007", "改路线");
		Activity profile = profile("13500000007");
		// The routes field uses the same edit screen as the nickname.
		edit(profile, R.id.traffic_routes_layout, "2路");
		profile.findViewById(R.id.backbtn).performClick();
		// With unsaved route changes, back does not close the profile; a dialog with a title is
		// shown instead.
		assertFalse(profile.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
	}
}
