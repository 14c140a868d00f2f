/*
 * Base class for SDK tests. Before each test it inits Session on the Robolectric application and
 * starts a PlatformServer the SDK is pointed at, and it stops the server afterwards. The static
 * helpers work without the base class: signIn stores an account, and call and waitUntil pump the
 * main looper until a WeiboListener has heard an outcome.
 */
package com.sina.mgp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mgp.android.account.AccountManager;
import com.mgp.android.account.AccountParameter;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.server.PlatformServer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the SDK's Session, the server stand-in the SDK points at (for the tests
 * built on this class), a signed-in account, and waiting for answers that come back on the main
 * thread.
 */
public abstract class SdkTesting {
	protected Context context;
	protected PlatformServer server;

	@Before
	public void startServer() throws Exception {
		context = init();
		server = new PlatformServer().pointSdkHere();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static Context init() {
		Context context = RuntimeEnvironment.getApplication();
		Session.init(context);
		return context;
	}

	public static void signIn(Context context, String uid) {
		// Saves an account with a fixed appkey and secret; only the uid varies between callers.
		AccountManager.getInstance().saveAccountParameter(context, new AccountParameter("appkey1", uid, "secret1"));
	}

	/**
	 * Runs the main looper until done holds; fails after ten seconds.
	 */
	public static void waitUntil(Callable<Boolean> done) throws Exception {
		// A wall-clock deadline; each round drains the main looper first, so answers posted there
		// are handled before done is checked.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// A short pause lets answers from other threads arrive without busy spinning.
			Thread.sleep(10);
		}
	}

	/**
	 * Makes the call with a new Recorder and waits for its answer.
	 */
	public static Recorder call(Consumer<Recorder> call) throws Exception {
		Recorder recorder = new Recorder();
		call.accept(recorder);
		return recorder.await();
	}

	/**
	 * A listener that keeps what it heard: "start", then "complete" or "error", with the text.
	 */
	public static class Recorder implements WeiboListener {
		/**
		 * A thread-safe list and a volatile field, so callbacks from any thread are seen by the
		 * polling test thread.
		 */
		public final List<String> events = new CopyOnWriteArrayList<String>();
		public volatile String response;

		@Override
		public void onStart() {
			events.add("start");
		}

		@Override
		public void onComplete(String response) {
			this.response = response;
			events.add("complete");
		}

		@Override
		public void onError(String response) {
			this.response = response;
			events.add("error");
		}

		public Recorder await() throws Exception {
			// Waits for two events, the start and one outcome; a listener that never gets onStart
			// makes this time out.
			waitUntil(() -> events.size() > 1);
			return this;
		}
	}
}
