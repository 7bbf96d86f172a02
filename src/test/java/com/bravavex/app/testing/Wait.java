package com.bravavex.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.bravavex.app.task.progress.TaskExecutors;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Waits for the state that a test needs, running the main looper meanwhile, with room for a
 * loaded machine: a state that has not come after two minutes is a failure.
 */
public final class Wait {

	public static final long TIMEOUT_MILLIS = 120000;

	/** How long the app's tasks stay idle before settle takes them as done. */
	static final long QUIET_MILLIS = 200;

	private Wait() {
	}

	/** Until the condition holds. */
	public static void until(String what, Callable<Boolean> condition) throws Exception {
		forValue(what, () -> Boolean.TRUE.equals(condition.call()) ? Boolean.TRUE : null);
	}

	/** Until the value is there (not null), which is returned. */
	public static <T> T forValue(String what, Callable<T> value) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T got = value.call();
			if (got != null) return got;
			if (System.currentTimeMillis() > end) {
				dumpThreads(what);
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Until the app's tasks (on its executor and AsyncTask's) are done and their results delivered:
	 * both executors idle for QUIET_MILLIS on end, since a task handed to a thread that has not yet
	 * begun it shows in no count.
	 */
	public static void settle() throws Exception {
		final long[] idleSince = {0};
		until("the app's tasks", () -> {
			if (!idle(TaskExecutors.EXECUTOR) || !idle(AsyncTask.THREAD_POOL_EXECUTOR)) {
				idleSince[0] = 0;
				return false;
			}
			if (idleSince[0] == 0) idleSince[0] = System.currentTimeMillis();
			return System.currentTimeMillis() - idleSince[0] >= QUIET_MILLIS;
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What every thread of the JVM is doing, one line a frame, so that a failing run tells why. */
	private static void dumpThreads(String what) {
		StringBuilder dump = new StringBuilder("timed out waiting for " + what + "; the threads:\n");
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			dump.append('"').append(thread.getKey().getName()).append("\" ").append(thread.getKey().getState()).append('\n');
			for (StackTraceElement frame : thread.getValue()) dump.append("    at ").append(frame).append('\n');
		}
		System.err.print(dump);
	}

	private static boolean idle(Executor executor) {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) executor;
		return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
	}
}
