/*
 * Runs the camera and prettify screens with native graphics and a Camera shadow that hands back a
 * real JPEG. takePhoto starts CameraActivity as the crowd page does, creates its preview surface
 * and presses the shutter. It then completes the autofocus that DeviceCamera recorded and expects
 * the activity to finish with RESULT_OK. The crowd report test chains the bus report dialog, the
 * camera, PhotoPrettifyActivity and the send, passing each step's result to
 * reportCrowdLevelOnActivityResult itself. It ends by checking that the stored report holds an
 * image id with one upload under it.
 */
package com.bravavex.app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;

import java.io.ByteArrayOutputStream;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.report.ReportShowListActivity;
import com.bravavex.app.ui.report.bus.ReportBusCrowdLevelHelp;
import com.bravavex.app.ui.report.bus.ReportBusMainHelp;
import java.util.Arrays;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import org.junit.ClassRule;
import org.robolectric.shadows.ShadowDialog;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.util.image.DataCacheUtil;
import org.robolectric.annotation.GraphicsMode;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;

/** Photos: a photo taken with the camera, as a report page asks for it, then prettified. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoReportTest.DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoReportTest {

	/** The device's camera: the JPEG it takes is a real one (Robolectric's hands over no bytes). */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * The camera that last asked to focus, kept so the test can fire its autofocus callback.
		 * It is static because takePhoto reaches it without holding the shadow.
		 */
		static Camera focusing;
		@RealObject Camera real;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// Records the camera, then lets ShadowCamera keep the callback so
			// invokeAutoFocusCallback can run it later.
			focusing = real;
			super.autoFocus(callback);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// A small 64x48 frame filled with red (200, 40, 40); the grey check later reads its
			// centre pixel after the filter.
			Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.rgb(200, 40, 40));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			if (shutter != null) shutter.onShutter();
			// Calls the shutter callback and then the JPEG callback with the encoded bytes; the
			// raw callback is never called.
			if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	private BaseApplication app;

	@Before
	public void device() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Camera permission, mounted external storage and one back-facing camera at index 0 are
		// all set up before any screen opens.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
	}

	@ClassRule
	public static Backend backend = new Backend();

	/** The crowd page's camera: a photo taken and kept, the camera done. */
	private void takePhoto() {
		// Started with the crowd page's FROM_KEY value, as that page opens the camera for a
		// result.
		Intent intent = new Intent(app, CameraActivity.class).putExtra(CameraActivity.FROM_KEY, CameraActivity.FROM_REPORT_CROWLEVEL_FORRESULT_UPCAR);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.activity_camera_sfv);
		// Robolectric creates no real surface, so each registered callback's surfaceCreated is
		// called by hand to start the preview.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		camera.findViewById(R.id.activity_camera_take_photo_btn).performClick();
		((ShadowCamera) Shadow.extract(DeviceCamera.focusing)).invokeAutoFocusCallback(true, DeviceCamera.focusing);
		shadowOf(Looper.getMainLooper()).idle();
		// The camera finishes itself with RESULT_OK once the photo is kept.
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
	}

	/** A screen taller than the camera's 4:3 preview with the bar under it: the photo is kept. */
	@Test
	@Config(qualifiers = "h640dp")
	public void aPhotoOnATallScreen() {
		takePhoto();
	}

	@Test
	public void crowdReportWithAPrettifiedPhoto() throws Exception {
		String userId = "photographer-" + System.nanoTime();
		UserMainInfoVO info = new UserMainInfoVO();
		info.setUserType(ThirdPartyPlatform.PHONE.getCode());
		info.setUserId(userId);
		info.setNickName("乘客");
		app.setUserInfo(info);
		City city = new City();
		city.setCode(4299L);
		app.currentCity = city;
		RouteDetail route = new RouteDetail();
		route.setCityCode(4299L);
		route.setTrafficWay(1);
		route.setCode(10001L);
		route.setGoBackType(1);
		route.setName("1路");
		app.currentRouteDetail = route;
		BaseStation station = new BaseStation();
		station.setCode(1L);
		station.setSeq(1);
		station.setName("青溪火车站");

		// on the bus (boarding is the bus screen's: its record kept as it keeps it)
		UserUpDownVO boarded = new UserUpDownVO();
		boarded.setUserId(userId);
		boarded.setCityCode(4299L);
		boarded.setTravelWay(1);
		boarded.setRouteCode(10001L);
		boarded.setGoBackType(1);
		boarded.setUpTime(System.currentTimeMillis());
		// This boarding record has no bus id and is saved through DataCacheUtil as the bus screen
		// saves it, so the crowd page sees the rider as on board.
		DataCacheUtil.saveUserUpDown(app, boarded);

		// the report pages (the crowd page) on a bus screen
		Activity host = Robolectric.buildActivity(ReportShowListActivity.class, new Intent(app, ReportShowListActivity.class).putExtra("currRoute", route)).setup().get();
		// The first argument is null; the pages are shown over the report list screen.
		ReportBusMainHelp reports = new ReportBusMainHelp(null, host, app);
		RTBusBaseInfo bus = new RTBusBaseInfo(); // the bus at the station, as the bus screen lists it
		bus.setLineCode(10001L);
		bus.setGoBackType(1);
		bus.setStationSeq(1);
		bus.setBusId("b1");
		// Shown at the route's first station, with the one station as the line and b1 as the only
		// bus.
		reports.show(route, station, Arrays.asList(station), Arrays.asList(bus), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.layout_crow_level).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// the camera: a photo taken
		takePhoto();

		// back on the crowd page: the photo goes to the prettify screen
		reports.reportCrowdLevelOnActivityResult(ReportBusCrowdLevelHelp.REQUEST_CODE_CAMERA, Activity.RESULT_OK, null);
		Intent prettify = shadowOf(host).getNextStartedActivity();
		assertEquals(PhotoPrettifyActivity.class.getName(), prettify.getComponent().getClassName());
		PhotoPrettifyActivity pretty = Robolectric.buildActivity(PhotoPrettifyActivity.class, prettify).setup().get();
		// the brush's colours (the draw tool's colour button): eleven in a row, red the second, picked
		pretty.findViewById(R.id.photo_prettify_buttom_tool3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = pretty.getWindow().getDecorView(); // drawn as shown: the photo's first draw makes the brush
		// The bitmap has the window's size and is thrown away; only the draw's side effect
		// matters.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		View swatch = pretty.findViewById(R.id.photo_prettify_opt_draw_color);
		swatch.performClick();
		GridView colours = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_prettify_draw_color_grid);
		// Measures the popup's grid at exactly 1080 px wide and at most 1920 tall, then lays it
		// out so its children exist and have positions to compare.
		colours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		colours.layout(0, 0, 1080, colours.getMeasuredHeight());
		assertEquals(11, colours.getChildCount());
		// The first and the eleventh child have the same top, so every colour sits in one row at
		// that width.
		assertEquals(colours.getChildAt(0).getTop(), colours.getChildAt(10).getTop());
		assertEquals(Color.RED, ((ColorDrawable) colours.getChildAt(1).findViewById(R.id.drawColor).getBackground()).getColor());
		colours.getChildAt(1).findViewById(R.id.drawColorContainer).performClick();
		// Picking a colour repaints the colour button's GradientDrawable in it.
		assertEquals(Color.RED, ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());
		pretty.findViewById(R.id.photo_prettify_buttom_tool2).performClick();
		GridView filters = (GridView) pretty.findViewById(R.id.photo_prettify_lay_filter);
		shadowOf(Looper.getMainLooper()).idle();
		// The filter cell is built from the adapter and its container clicked, rather than taken
		// from the grid's laid-out children.
		filters.getAdapter().getView(1, null, filters).findViewById(R.id.container).performClick(); // filter 1: grey
		pretty.findViewById(R.id.photo_prettify_lay_header_sure).performClick(); // applied
		pretty.findViewById(R.id.photo_prettify_lay_header_sure).performClick(); // done
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(pretty).getResultCode());
		Intent prettified = shadowOf(pretty).getResultIntent();
		// the prettified photo is kept on the device for the report to send, greyed by the filter
		String saved = prettified.getStringExtra("imagePath");
		Bitmap photo = android.graphics.BitmapFactory.decodeFile(saved);
		assertNotNull(photo);
		int pixel = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
		// Grey means the three channels lie within 8 of each other. The red source frame (200, 40,
		// 40) differs by 160, so passing shows the filter was applied to the saved file.
		assertTrue("grey: " + Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.green(pixel)) < 8 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 8);
		// The prettified result goes back to the crowd page the same way, now with an intent
		// carrying imagePath.
		reports.reportCrowdLevelOnActivityResult(ReportBusCrowdLevelHelp.REQUEST_CODE_CAMERA_PRETTIFY, Activity.RESULT_OK, prettified);

		// sent: the report holds the photo's id, and the photo is uploaded under it
		dialog.findViewById(R.id.crow_level_two_b).performClick();
		dialog.findViewById(R.id.layout_ok).performClick();
		Wait.until("the report sent", () -> !backend.server().getStore().select("vehicleReports", "userId", userId).isEmpty());
		java.util.List<java.util.Map<String, Object>> sent = backend.server().getStore().select("vehicleReports", "userId", userId);
		assertEquals(1, sent.size());
		Object imageId = sent.get(0).get("imageId");
		assertNotNull(imageId);
		// Exactly one upload row has the report's image id, so the photo was stored under the id
		// the report names.
		assertEquals(1, backend.server().getStore().select("uploads", "fileId", imageId).size());
	}
}
