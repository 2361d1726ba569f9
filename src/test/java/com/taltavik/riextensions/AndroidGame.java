package com.taltavik.riextensions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.taltavik.GameRunner;
import com.taltavik.game.Game;
import com.taltavik.platform.AndroidLauncher;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.ui.a.a.DialogBox;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper for the Android start under Robolectric. The launcher is started as the system
 * starts it; libGDX's GL thread draws nothing there, so the game that the launcher built is
 * created and stepped on the test thread, which is the UI thread, with a mock GL (the GL device's
 * stand-in, as in GameRunner).
 */
final class AndroidGame {
	private AndroidGame() {
	}

	static AndroidLauncher launch() {
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	/** Creates the launcher's game and steps it until the screen with this state id shows. */
	static void createGame(int stateId) {
		GL20 gl = GameRunner.mockGL();
		Gdx.gl = Gdx.gl20 = gl;
		// What the GL surface would have read from the device: no extensions.
		ReflectionHelpers.setField(Gdx.graphics, "extensions", "");
		GameGDX.instance.create();
		GameGDX.instance.resize(800, 480);
		waitFor("screen " + stateId, () -> {
			frame();
			return Game.currentCanvas != null && Game.currentCanvas.stateId == stateId;
		});
	}

	/** One frame, as the GL thread runs it: what was posted to the game, its input, then render. */
	static void frame() {
		AndroidLauncher app = (AndroidLauncher) Gdx.app;
		Array<Runnable> posted;
		synchronized (app.getRunnables()) {
			posted = new Array<Runnable>(app.getRunnables());
			app.getRunnables().clear();
		}
		for (Runnable runnable : posted)
			runnable.run();
		app.getInput().processEvents();
		GameGDX.instance.render();
	}

	/** Runs the UI thread's queue until the condition holds; fails after 20 s. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits for a DialogBox to show with this text in the view with this id (R.id.title or R.id.message). */
	static Dialog dialogBox(int id, String text) {
		Dialog[] found = new Dialog[1];
		waitFor("dialog " + text, () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof DialogBox && dialog.isShowing() && text.equals(text(dialog, id)))
					found[0] = dialog;
			return found[0] != null;
		});
		return found[0];
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The labels of the dialog's buttons, in order. */
	static String buttons(Dialog dialog) {
		ViewGroup panel = dialog.findViewById(R.id.buttonPanel);
		String labels = "";
		for (int i = 0; i < panel.getChildCount(); i++)
			labels += (i > 0 ? "|" : "") + ((Button) panel.getChildAt(i)).getText();
		return labels;
	}

	/** The player's tap on the dialog's button with this label. */
	static void tap(Dialog dialog, String label) {
		ViewGroup panel = dialog.findViewById(R.id.buttonPanel);
		for (int i = 0; i < panel.getChildCount(); i++)
			if (label.contentEquals(((Button) panel.getChildAt(i)).getText()))
				panel.getChildAt(i).performClick();
	}
}
