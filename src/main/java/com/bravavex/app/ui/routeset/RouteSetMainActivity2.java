package com.bravavex.app.ui.routeset;

import android.os.Bundle;

import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.ui.routeset.main.MainFragment;
import com.bravavex.app.ui.text.SystemStatusManager;

/**
 * 主界面：StartUpActivity2 (splash) goes on to it, notifications and the back-to-main buttons
 * open it. It hosts MainFragment, which builds the route pages (line, destination, nearby, near
 * station, metro, news) and reads the status bar state through getSystemStatusManager.
 */
public class RouteSetMainActivity2 extends BaseFragmentActivity {

	private MainFragment mainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			mainFragment = new MainFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, mainFragment).commit();
		} else {
			mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}

	/**
	 * null below API 19, where the status bar is not translucent.
	 */
	public SystemStatusManager getSystemStatusManager() {
		return tintManager;
	}
}
