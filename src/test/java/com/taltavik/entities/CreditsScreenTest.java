/*
 * Drives the credits screen (state 506) through GameRunner, every check on the loop thread: the
 * text must scroll up by itself, a downward drag must move it back, and the back arrow or Escape
 * must return to the main menu (501).
 */
package com.taltavik.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.GameRunner;
import com.taltavik.game.Game;

import java.lang.reflect.Field;

import org.junit.Test;

public class CreditsScreenTest {
	private final GameRunner runner = GameRunner.start();

	/** The credits' scroll position (private, read on the loop thread). */
	private static float scrollY() {
		try {
			Field f = CreditsScreen.class.getDeclaredField("scrollY");
			f.setAccessible(true);
			// Reads the field off whatever canvas is current, so it only works after the credits
			// are shown; with another screen current, getFloat throws.
			return f.getFloat(Game.currentCanvas);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void creditsScrollUpFollowADragAndGoBack() {
		runner.show(506);
		float start = runner.call(CreditsScreenTest::scrollY);
		// Scrolling up lowers scrollY, so this waits until it is more than 5 below its start, e.g.
		// from 480 to under 475.
		runner.waitFor("scrolling up", 5000, () -> scrollY() < start - 5);
		float scrolled = runner.call(CreditsScreenTest::scrollY);
		runner.run(() -> GameRunner.game.touchDown(400, 200, 0, 0));
		runner.run(() -> GameRunner.game.touchDragged(400, 230, 0));
		GameRunner.sleep(100);
		runner.run(() -> GameRunner.game.touchUp(400, 230, 0, 0));
		// A drag 30 units down, from y 200 to 230, must leave scrollY above its value just before
		// the drag.
		assertTrue(runner.call(CreditsScreenTest::scrollY) > scrolled);
		runner.tap(30, 432); // back arrow
		runner.waitForScreen(501, 5000);
	}

	@Test
	public void backKeyReturnsToTheMenuWithoutItsExitDialog() {
		runner.show(506);
		int before = runner.dialogCount;
		runner.key(Input.Keys.ESCAPE);
		assertEquals(501, runner.screen().stateId);
		// Escape goes straight back without opening a dialog, so the count stays unchanged.
		assertEquals(before, runner.dialogCount);
	}
}
