package com.taltavik.riextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.taltavik.platform.AndroidLauncher;
import com.taltavik.platform.ShadowAndroidGraphics;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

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
		assertEquals("Yes|No", AndroidGame.buttons(exit));
		AndroidGame.tap(exit, "Yes");
		AndroidGame.waitFor("the launcher to finish", launcher::isFinishing);
	}

	@Test
	public void textInputComesBackAsTypedAndBlankAsNull() throws Exception {
		AndroidLauncher launcher = AndroidGame.launch();
		// The game's Game takes the dialogs' results, as on the device.
		AndroidGame.createGame(501);
		assertEquals("hero", typeInto(launcher, "hero"));
		assertNull(typeInto(launcher, "  "));
	}

	/** Asks for input as the game does, off the UI thread, and types the text into the dialog. */
	private static String typeInto(AndroidLauncher launcher, String text) throws Exception {
		Future<String> input = Executors.newSingleThreadExecutor().submit((Callable<String>) () -> launcher.getUserInput("Name?"));
		AndroidGame.waitFor("the input dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AndroidGame.waitFor("the typed text", input::isDone);
		return input.get();
	}
}
