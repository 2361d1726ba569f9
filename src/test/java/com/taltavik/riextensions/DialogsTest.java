/*
 * Checks on the main menu (state 501) that Back, after one game frame, opens the Exit dialog
 * asking "Do you want to quit?" with Yes and No in that order, and that Yes makes the launcher
 * finish.
 */
package com.taltavik.riextensions;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.taltavik.platform.AndroidLauncher;
import com.taltavik.platform.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class DialogsTest {

	@Test
	public void mainMenusExitDialogAnsweredYesClosesTheGame() {
		AndroidLauncher launcher = AndroidGame.launch();
		AndroidGame.createGame(501);
		launcher.onBackPressed();
		AndroidGame.frame();
		Dialog exit = AndroidGame.dialogBox(R.id.title, "Exit");
		assertEquals("Do you want to quit?", AndroidGame.text(exit, R.id.message));
		// buttons joins the labels with a bar, in their order.
		assertEquals("Yes|No", AndroidGame.buttons(exit));
		AndroidGame.tap(exit, "Yes");
		AndroidGame.waitFor("the launcher to finish", launcher::isFinishing);
	}
}
