package com.bravavex.app.testing;

import java.net.URI;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;

import server.BackendServer;

/**
 * The backend replacement for a test class: {@code @ClassRule public static Backend backend = new Backend();}
 * starts it on the port of the setting bravavex.site (the build reserves a free one), so the app's
 * calls reach it, with a fresh store for each test class.
 */
public class Backend extends ExternalResource {

	private BackendServer server;

	@Override
	protected void before() throws Throwable {
		URI site = URI.create(System.getProperty("bravavex.site", "http://127.0.0.1:8080"));
		server = new BackendServer().start(site.getPort());
	}

	@Override
	protected void after() {
		server.stop();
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
