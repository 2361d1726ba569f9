package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;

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
		assertEquals("" + R.drawable.ic_launcher, ExtensionManager.settings.get("ic_launcher_id"));
		assertEquals(launcher.getPackageName(), ExtensionManager.settings.get("applicationPackage"));
		assertSame(launcher, GameGDX.instance.platformUtilities);
		assertTrue(ExtensionManager.resumed);
		controller.pause();
		assertTrue(!ExtensionManager.resumed);
		controller.destroy();
		assertTrue(ExtensionManager.exiting);
	}
}
