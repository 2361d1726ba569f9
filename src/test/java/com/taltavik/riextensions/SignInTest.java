/*
 * Robolectric tests of Play Games sign-in. connect() runs GooglePlayGamesManager.connect on its
 * own thread, waits for the launcher to start the sign-in screen with request code 9001, builds
 * that screen from the intent, optionally clicks a button on it and hands its result code back to
 * the launcher. The int that connect yields is the evidence: 1 after button1, 3 after button2, and
 * 2 when there is no network.
 */
package com.taltavik.riextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.common.api.SignInActivity;
import com.taltavik.platform.AndroidLauncher;
import com.taltavik.platform.ShadowAndroidGraphics;
import com.taltavik.riextensions.gpgs.GooglePlayGamesManager;
import com.taltavik.riextensions.playerstats.PlayerStatsLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SignInTest {

	@Test
	public void signingInLoadsThePlayersStatsAndResult10001SignsOut() throws Exception {
		AndroidLauncher launcher = AndroidGame.launch();
		// Cleared so the check below proves this sign-in loaded the stats.
		PlayerStatsLoader.lastPlayerStats = null;
		assertEquals(1, connect(launcher, android.R.id.button1));
		assertTrue(GooglePlayGamesManager.isConnected());
		assertEquals(1, PlayerStatsLoader.lastPlayerStats.getNumberOfSessions());
		// A result of 10001 for request code 5001 is enough to drop the connection.
		shadowOf(launcher).callOnActivityResult(5001, 10001, null);
		assertFalse(GooglePlayGamesManager.isConnected());
	}

	@Test
	public void cancelledAndFailedSignInsAreReported() throws Exception {
		AndroidLauncher launcher = AndroidGame.launch();
		assertEquals(3, connect(launcher, android.R.id.button2));
		// With no active network the next attempt fails; with button 0 nothing is clicked and the
		// screen's own result code is passed on unchanged.
		shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(2, connect(launcher, 0));
		assertEquals("Failed to sign in. Please check your network connection and try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(GooglePlayGamesManager.isConnected());
		// The sign-in screen answers OK, but the connect retried after it fails again.
		Future<Integer> retried = Executors.newSingleThreadExecutor().submit((Callable<Integer>) GooglePlayGamesManager::connect);
		// getNext in the condition also consumes the intent; this retry builds no screen and
		// answers RESULT_OK directly.
		AndroidGame.waitFor("the sign-in screen", () -> shadowOf(launcher).getNextStartedActivityForResult() != null);
		shadowOf(launcher).callOnActivityResult(9001, Activity.RESULT_OK, null);
		AndroidGame.waitFor("the sign-in result", retried::isDone);
		assertEquals(2, (int) retried.get());
	}

	/**
	 * Connects as the layer does, off the UI thread; the player answers the sign-in screen with
	 * the button with this id (none when the screen closes by itself), and its result comes back
	 * to the launcher.
	 */
	static int connect(AndroidLauncher launcher, int button) throws Exception {
		// connect only completes after the result is handed back below, so it cannot run on the
		// test thread.
		Future<Integer> result = Executors.newSingleThreadExecutor().submit((Callable<Integer>) GooglePlayGamesManager::connect);
		AndroidGame.waitFor("the sign-in screen", () -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult signIn = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(9001, signIn.requestCode);
		// setup() creates, starts and resumes the screen with the launcher's intent.
		Activity screen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
		if (button != 0)
			screen.findViewById(button).performClick();
		shadowOf(launcher).callOnActivityResult(9001, shadowOf(screen).getResultCode(), null);
		AndroidGame.waitFor("the sign-in result", result::isDone);
		return result.get();
	}
}
