package com.bravavex.app.testing;

import java.io.File;
import java.net.URI;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;

import server.BackendServer;

/**
 * The backend replacement for a test class: {@code @ClassRule public static Backend backend = new Backend();}
 * starts it on the port of the setting bravavex.site (the build reserves a free one), so the app's
 * calls reach it, with a fresh store for each test class, on a fresh device.
 */
public class Backend extends ExternalResource {

	private BackendServer server;

	@Override
	protected void before() throws Throwable {
		freshDevice();
		URI site = URI.create(System.getProperty("bravavex.site", "http://127.0.0.1:8080"));
		server = new BackendServer().start(site.getPort());
	}

	@Override
	protected void after() {
		server.stop();
	}

	/**
	 * A device on which the app was just installed: the app's folder, where it keeps its databases,
	 * "/data" + Environment.getDataDirectory() + "/com.bravavex.app", is there and empty. Android
	 * makes that folder at installation and keeps it (the app makes only the folders inside it), so
	 * it is emptied, not removed. Android takes the data directory from ANDROID_DATA ("/data" where
	 * it is unset); the build gives each build folder one of its own.
	 */
	public static void freshDevice() {
		String data = System.getenv("ANDROID_DATA");
		File app = new File("/data" + (data != null ? data : "/data") + "/com.bravavex.app");
		app.mkdirs();
		empty(app);
	}

	private static void empty(File folder) {
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				empty(child);
				child.delete();
			}
		}
	}

	public BackendServer server() {
		return server;
	}

	/** Fixes the server's clock (its "clock" table) at that time of today, whatever the device's hour. */
	public void fixClock(int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		Map<String, Object> clock = new LinkedHashMap<String, Object>();
		clock.put("time", c.getTimeInMillis());
		server.getStore().delete("clock");
		server.getStore().insert("clock", clock);
	}
}
