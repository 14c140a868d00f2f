/*
 * Starts PlatformServer and points the SDK at it, creates MainActivity and drains the main looper.
 * It then prints what it finds rather than asserting, so these checks never fail the run.
 */
package com.calroza.dragonRun_test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.mgp.sdk.Session;
import com.sina.mgp.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here: starts the server stand-in, points the SDK
 * at it and brings up MainActivity. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		PlatformServer server = new PlatformServer().pointSdkHere();
		System.out.println("server stand-in at " + server.url());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs whatever creating the activity posted to the main looper, so the printed state and
		// the latest toast reflect it.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("MainActivity started: " + activity.getPackageName());
		System.out.println("Session ready: " + (Session.getInstance() != null));
		System.out.println("Skymobi SDK initialised: " + (SKPayment.GetInstance().mActivity == activity));
		System.out.println("MM SDK: " + ShadowToast.getTextOfLatestToast());
		server.stop();
	}
}
