/*
 * Starts AndroidLauncher under Robolectric, with ShadowAndroidGraphics reporting GLES 2.0, and
 * checks how it wires the extension layer and the game. setup runs the activity through create,
 * start and resume. The settings, listeners, billing and resumed flag are checked after that, then
 * pause must clear resumed and destroy must set exiting, in that order.
 */
package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.utilities.GameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	@Test
	public void launcherSetsUpTheLayerAndTheGame() {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		AndroidLauncher launcher = controller.get();
		assertSame(launcher, ExtensionManager.activity);
		// The icon's resource id is kept in the settings as its decimal string.
		assertEquals("" + R.drawable.ic_launcher, ExtensionManager.settings.get("ic_launcher_id"));
		assertEquals(launcher.getPackageName(), ExtensionManager.settings.get("applicationPackage"));
		assertSame(launcher, GameGDX.instance.platformUtilities);
		// The layer's parts registered for the lifecycle; billing was set up with the key.
		assertTrue(names(ExtensionManager.listeners).containsAll(Arrays.asList("IapManager", "GooglePlayGamesManager", "CloudSyncManager")));
		assertTrue(IapManager.isReady);
		// An activity result reaches them: the saved-games picker left without a choice.
		shadowOf(launcher).callOnActivityResult(111, Activity.RESULT_CANCELED, null);
		assertEquals("gameKVStorage", GameUtils.getPreference("preferredSnapshot", null));
		assertTrue(ExtensionManager.resumed);
		controller.pause();
		assertTrue(!ExtensionManager.resumed);
		controller.destroy();
		assertTrue(ExtensionManager.exiting);
	}

	/**
	 * Maps each object to its class's simple name, keeping order and duplicates.
	 */
	private static List<String> names(List<?> objects) {
		List<String> names = new ArrayList<String>();
		for (Object o : objects)
			names.add(o.getClass().getSimpleName());
		return names;
	}
}
