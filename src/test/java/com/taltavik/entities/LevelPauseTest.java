/*
 * Drives a running level through its pause panel and the app going to the background.
 * LevelScreen.state tells paused (1) from playing (6). Each test gets a level from
 * LevelPlayTest.startLevel, then opens the panel with the back key or a tap at (750, 50). It calls
 * waitForPauseMenu before tapping any panel button. Game state is read and written only through
 * the runner's run and call.
 */
package com.taltavik.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.GameRunner;
import com.taltavik.game.GameObjectManager;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * The pause menu (resume, sound, restart, quit, control layout) and the app going to the background.
 */
public class LevelPauseTest {

	/** Waits until the pause panel has slid in, so that its buttons are where they are drawn. */
	static void waitForPauseMenu(GameRunner runner) {
		// Both checks are needed: state 1 already holds while the panel is still sliding, so the
		// skeleton hit test at the resume point (400, 160) must also report the resume box before
		// a tap is sent.
		runner.waitFor("the pause menu", 5000, () -> LevelScreen.state == 1 && "boundingBoxResume".equals(LevelScreen.instance.skeletonActor.isHit(400, 160)));
	}

	@Test
	public void pausesResumesTogglesSoundRestartsAndQuits() {
		GameRunner runner = LevelPlayTest.startLevel(1, 1);
		runner.key(Input.Keys.ESCAPE);
		waitForPauseMenu(runner);
		runner.tap(400, 160);
		runner.waitFor("resumed", 5000, () -> LevelScreen.state == 6);

		// While playing, (750, 50) pauses; inside the open panel the same point switches control
		// edit mode, as the layout test uses.
		runner.tap(750, 50);
		waitForPauseMenu(runner);
		// The sound flag is read first so the test holds whatever an earlier test left. Two taps
		// at (190, 220) must flip it and flip it back.
		boolean sound = runner.call(() -> GameController.isReady);
		runner.tap(190, 220);
		assertEquals(!sound, runner.call(() -> GameController.isReady));
		runner.tap(190, 220);
		assertEquals(sound, runner.call(() -> GameController.isReady));

		runner.key(Input.Keys.ESCAPE);
		runner.waitFor("resumed by key", 5000, () -> LevelScreen.state == 6);
		// Walking left for 300 ms moves the player away from the spawn point, so the restart check
		// can tell a fresh player at spawnPosition.x apart from the old one.
		runner.run(() -> GameRunner.game.keyDown(Input.Keys.DPAD_LEFT));
		GameRunner.sleep(300);
		runner.run(() -> GameRunner.game.keyUp(Input.Keys.DPAD_LEFT));
		Player before = runner.call(() -> GameObjectManager.player);
		runner.tap(750, 50);
		waitForPauseMenu(runner);
		runner.tap(400, 235);
		// State 6 already held before the tap, so a restart is recognised by a new Player object
		// replacing the one saved in before.
		runner.waitFor("restarted", 5000, () -> LevelScreen.state == 6 && GameObjectManager.player != before);
		assertEquals(LevelScreen.spawnPosition.x, runner.call(() -> GameObjectManager.player.position.x), 0f);

		runner.tap(750, 50);
		waitForPauseMenu(runner);
		// (400, 310) quits the level to screen 501, the main menu.
		runner.tap(400, 310);
		runner.waitForScreen(501, 5000);
	}

	@Test
	public void theControlLayoutIsMovedSavedAndReset() {
		GameRunner runner = LevelPlayTest.startLevel(1, 1);
		runner.tap(750, 50);
		waitForPauseMenu(runner);
		runner.tap(750, 50);
		assertTrue("edit mode", runner.call(() -> LevelScreen.controlEditMode));
		// Dragging the jump button from its default (725, 400) to (600, 250) saves the new x in
		// Storage as "600.0" at once, while edit mode is still on.
		runner.swipe(725, 400, 600, 250);
		assertEquals("600.0", runner.call(() -> Storage.readData("jumpPositionX")));
		runner.tap(80, 48);
		assertFalse(runner.call(() -> LevelScreen.controlEditMode));
		// Leaving edit mode keeps the level paused; only the resume tap brings back state 6.
		runner.tap(400, 160);
		runner.waitFor("resumed", 5000, () -> LevelScreen.state == 6);
		runner.waitFor("standing", 3000, () -> GameObjectManager.player.landed);
		// The touch at the moved place must start the jump within the same call: a negative
		// vertical speed is read before another frame runs.
		runner.run(() -> GameRunner.game.touchDown(600, 250, 0, 0));
		assertTrue("the moved button jumps", runner.call(() -> GameObjectManager.player.velocity.y) < 0);
		runner.run(() -> GameRunner.game.touchUp(600, 250, 0, 0));

		runner.tap(750, 50);
		waitForPauseMenu(runner);
		runner.tap(750, 50);
		// The first tap enters edit mode and the second, at the same point in edit mode, resets
		// the layout and saves the default x "725.0".
		runner.tap(750, 50);
		assertEquals("reset saves the default layout", "725.0", runner.call(() -> Storage.readData("jumpPositionX")));
		runner.tap(80, 48);
		runner.tap(400, 160);
		runner.waitFor("resumed", 5000, () -> LevelScreen.state == 6);
	}

	@Test
	public void theAppGoingToTheBackgroundPausesTheLevel() {
		GameRunner runner = GameRunner.start();
		runner.waitFor("a screen", 15000, () -> com.taltavik.game.Game.currentCanvas != null);
		runner.run(() -> {
			LevelScreen.world = 1;
			LevelScreen.level = 1;
			// A pause and resume sent while the level is still loading must not stop the load from
			// reaching state 6.
			GameController.changeState(502);
			GameRunner.game.pause();
			GameRunner.game.resume();
		});
		runner.waitFor("the level to load", 20000, () -> LevelScreen.state == 6);
		// Going to the background pauses at once (state 1, checked without waiting a frame); after
		// resume and 300 ms the level is still paused, so play only restarts from the panel.
		runner.run(() -> GameRunner.game.pause());
		assertEquals(1, (int) runner.call(() -> LevelScreen.state));
		runner.run(() -> GameRunner.game.resume());
		GameRunner.sleep(300);
		assertEquals("still paused on return", 1, (int) runner.call(() -> LevelScreen.state));
		waitForPauseMenu(runner);
		runner.tap(400, 160);
		runner.waitFor("resumed", 5000, () -> LevelScreen.state == 6);
	}
}
