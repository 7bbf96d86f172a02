/*
 * Robolectric tests of the travel type page, which AddTravelTypeHelp shows as a dialog over a
 * settings screen that is built only to host it. Each test signs in a user with a fresh id, opens
 * the page and keeps its dialog in page; shown, add and delete act on that dialog's list and input
 * field. Every test first waits for the three system types to be listed, then checks the list
 * against the rows that the test backend's store holds for the user.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.publishmessage.AddTravelTypeHelp;
import com.bravavex.app.ui.setup.OperationSetUpActivity;
import com.bravavex.app.testing.Backend;

import java.util.ArrayList;
import java.util.List;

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

/**
 * The travel types page (出行类型, AddTravelTypeHelp): listed, added and deleted. No way in: only
 * the post-publish screen (PublishActivity, left out of the build) opens it, so a screen of the
 * app hosts it here.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelTypesTest {

	/**
	 * One backend serves the whole class; the fresh user id of each test keeps its travel type
	 * rows apart from those of other tests.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;
	String userId;
	BaseActivity host;
	AddTravelTypeHelp help;
	Dialog page;

	@Before
	public void openThePage() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		user.setUserId("tt-" + System.nanoTime()); // the device's database is shared by all runs
		app.setUserInfo(user);
		userId = user.getUserId();
		host = Robolectric.buildActivity(OperationSetUpActivity.class).setup().get();
		help = new AddTravelTypeHelp(host, app);
		// openAddPage shows the page as a dialog and does not return it, so the dialog is picked
		// up as the latest one.
		help.openAddPage(null);
		page = ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads each row's title in list order once populateItems has created the row views; the list
	 * reloads asynchronously, so callers poll it through waitFor.
	 */
	List<String> shown() {
		ListView list = (ListView) page.findViewById(R.id.listview_type);
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.add_type_title)).getText().toString());
		}
		return names;
	}

	void add(String name) {
		((EditText) page.findViewById(R.id.input_layout)).setText(name);
		page.findViewById(R.id.addbtn).performClick();
	}

	/**
	 * Row indexes count the three system types first, so index 3 is the first type the user added.
	 */
	void delete(int row) {
		ListView list = (ListView) page.findViewById(R.id.listview_type);
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(R.id.add_delet_container).performClick();
	}

	@Test
	public void aTravelTypeIsAddedAndDeleted() throws Exception {
		SettingsTest.waitFor("the system's types listed", () -> shown().size() == 3);
		Store store = backend.server().getStore();
		// Each pass calls nextId once in the condition, and the loop stops at the first id of 1000
		// or more; the body is empty.
		while (store.nextId() < 1000) {
			// ids as a server gives them, beyond the small numbers that Java keeps one Integer of
		}
		add("上班");
		SettingsTest.waitFor("the type added", () -> shown().contains("上班"));
		// Exactly one server row must exist for this user and name, and the input field must be
		// cleared after the add.
		assertEquals(1, store.select("travelTypes", "userId", userId, "name", "上班").size());
		assertEquals("", ((EditText) page.findViewById(R.id.input_layout)).getText().toString());

		delete(3);
		SettingsTest.waitFor("the type deleted", () -> !shown().contains("上班"));
		assertTrue(store.select("travelTypes", "userId", userId).isEmpty());
		// opened again, the page lists what is kept
		help.openAddPage(null);
		// After the delete, the reopened page is expected to list only the three system types.
		assertEquals(3, shown().size());
	}

	@Test
	public void anEmptyTooLongOrKnownNameIsNotSent() throws Exception {
		SettingsTest.waitFor("the system's types listed", () -> shown().size() == 3);
		// Each refusal shows a toast and sends nothing: input of spaces only, a four-character
		// name, and a name the list already holds; the store check at the end confirms that none
		// of them reached the server.
		add("  ");
		assertEquals(host.getString(R.string.input_content_empty_tips), ShadowToast.getTextOfLatestToast());
		add("上下班路");
		assertEquals(host.getString(R.string.trafficType_len_error), ShadowToast.getTextOfLatestToast());
		add("地铁");
		assertEquals(host.getString(R.string.traveltype_exist), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.server().getStore().select("travelTypes", "userId", userId).isEmpty());
	}

	@Test
	public void theServerRefusesATypeItHasAndOnlyTheUsersTypesOfferDelete() throws Exception {
		SettingsTest.waitFor("the system's types listed", () -> shown().size() == 3);
		// added meanwhile on another device: the page learns it from the refusal
		java.util.Map<String, Object> row = new java.util.LinkedHashMap<String, Object>();
		row.put("name", "买菜");
		row.put("type", 1);
		row.put("userId", userId);
		// The row goes straight into the store, so the page's list does not hold it yet when the
		// add is sent.
		backend.server().getStore().insert("travelTypes", row);
		add("买菜");
		SettingsTest.waitFor("the refusal shown", () -> host.getString(R.string.traveltype_exist).equals(ShadowToast.getTextOfLatestToast()));
		SettingsTest.waitFor("the list reloaded", () -> shown().contains("买菜"));

		ListView list = (ListView) page.findViewById(R.id.listview_type);
		// Row 0 is a system type and row 3 is the user's own, so only row 3 shows the delete
		// control.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.add_delet_container).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.add_delet_container).getVisibility());
	}
}
