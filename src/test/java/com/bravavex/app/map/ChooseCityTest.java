package com.bravavex.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.setup.OtherActivity1;
import com.bravavex.app.util.image.DataCacheUtil;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Choosing the city on the settings screen's "change city" (OtherActivity1 opens
 * citydb/ChooseCityHelp through help/RouteSetMainLocationHelp): the city list of the app's city
 * database, the hot cities and the search by name; the choice becomes the app's current city and
 * is kept in the choice history.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;

	/** A guest, as the start makes one, with no city chosen yet. */
	@Before
	public void guest() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-1");
		app.setUserInfo(guest);
		app.currentCity = null;
	}

	@Test
	public void aHotCityIsChosenAndBecomesTheCurrentCity() throws Exception {
		Activity settings = Robolectric.buildActivity(OtherActivity1.class).setup().get();
		assertEquals("请选择城市", text(settings, R.id.change_city_name_txt));

		Dialog chooser = openChooser(settings);
		View hot = find(chooser.getWindow().getDecorView(), R.id.item_name, "青溪");
		assertNotNull("hot city shown", hot);
		((View) hot.getParent()).findViewById(R.id.item_container).performClick();
		Wait.until("the chooser closed", () -> !chooser.isShowing());

		assertEquals(Long.valueOf(4299L), app.currentCity.getCode());
		assertEquals("青溪", text(settings, R.id.change_city_name_txt));
		// the history is kept by a task of its own (SaveChooseCityListTask), after the chooser closed
		Wait.until("the choice in the history", () -> DataCacheUtil.getChooseCityHistory(app, "guest-1").contains(4299L));
	}

	@Test
	public void theSearchSuggestsCitiesByTheirName() throws Exception {
		Activity settings = Robolectric.buildActivity(OtherActivity1.class).setup().get();
		Dialog chooser = openChooser(settings);

		chooser.findViewById(R.id.searchBtnLayout).performClick();
		AutoCompleteTextView search = (AutoCompleteTextView) chooser.findViewById(R.id.searchAutoTxt);
		search.setText("青溪");
		ListAdapter suggestions = search.getAdapter();
		Wait.until("the suggestions", () -> suggestions.getCount() > 0);
		assertEquals(1, suggestions.getCount());
		assertEquals("青溪", suggestions.getItem(0).toString());

		search.setText("北京");
		Wait.until("no suggestion", () -> suggestions.getCount() == 0);
	}

	// ---------------------------------------------------------------------------------

	private static Dialog openChooser(Activity settings) throws Exception {
		settings.findViewById(R.id.change_city_layout).performClick();
		// (looked for among the shown dialogs: another may show after it, as a late answer's)
		return Wait.forValue("the city chooser", () -> {
			for (Dialog chooser : ShadowDialog.getShownDialogs()) {
				if (chooser.isShowing() && find(chooser.getWindow().getDecorView(), R.id.item_name, "青溪") != null) return chooser;
			}
			return null;
		});
	}

	private static View find(View view, int id, String text) {
		if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
