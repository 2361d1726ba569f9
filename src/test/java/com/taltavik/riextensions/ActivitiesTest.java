/*
 * Starts the video, web cinematic and server-side ad activities under Robolectric, each from an
 * intent carrying its extras. Each test checks the activity shows its content, then finishes on
 * its skip button, timer or back key. The main looper runs only when the test idles it, so the web
 * view's timer fires only after enough looper time has been idled.
 */
package com.taltavik.riextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltavik.admanager.implementations.AdAssets;
import com.taltavik.admanager.implementations.ServerSideAdActivity;
import com.taltavik.admanager.implementations.ServerSideAdView;
import com.taltavik.platform.ShadowAndroidGraphics;
import com.taltavik.riextensions.ui.Video.CinematicVideoView;
import com.taltavik.riextensions.ui.Video.CinematicWebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ActivitiesTest {

	@Test
	public void fullScreenVideoIsSkipped() {
		// With showButton set, the skip button must be visible, and a click on it must finish the
		// activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinematicVideoView.CinematicFullVideoView.class)
				.putExtra("videoName", "intro").putExtra("showButton", true);
		Activity video = Robolectric.buildActivity(CinematicVideoView.CinematicFullVideoView.class, intent).setup().get();
		View skip = video.findViewById(R.id.skip_btn);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void webViewShowsThePageUntilItsTimer() {
		// The timer extra is in milliseconds: at 3000, idling 2000 ms leaves the page up and 1000
		// more, 3000 in all, must finish the activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinematicWebView.class)
				.putExtra("url", "https://cinematics.example/intro").putExtra("timer", 3000);
		Activity web = Robolectric.buildActivity(CinematicWebView.class, intent).setup().get();
		// The WebView with id cinematicView must have loaded the url extra unchanged.
		assertEquals("https://cinematics.example/intro", shadowOf((WebView) web.findViewById(R.id.cinematicView)).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(web.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(web.isFinishing());
	}

	@Test
	public void webViewIsSkipped() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinematicWebView.class)
				.putExtra("url", "https://cinematics.example/intro").putExtra("timer", 3000);
		Activity web = Robolectric.buildActivity(CinematicWebView.class, intent).setup().get();
		web.findViewById(R.id.skip_btn).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void serverSideAdShowsItsImageAndBackClosesIt() {
		// AdAssets.image is static. The activity shows it in a ServerSideAdView, the first child
		// of its content view, and back must both finish the activity and set the image to null.
		AdAssets.image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerSideAdActivity.class)
				.putExtra("text", "https://ads.example/page").putExtra("clickUrl", "https://ads.example/click");
		Activity ad = Robolectric.buildActivity(ServerSideAdActivity.class, intent).setup().get();
		ServerSideAdView view = (ServerSideAdView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(view.getDrawable());
		ad.onBackPressed();
		assertTrue(ad.isFinishing());
		assertNull(AdAssets.image);
	}
}
