/*
 * Plays levels through GameRunner and checks what happens when they end: a lost life, game over
 * with restart or quit, and a finished level with its unlocked count. The helpers unlocked, die
 * and dieOnTheLastLife each change game state on the loop thread. The Before and After methods
 * save and then restore the unlocked count in both Storage and GameController, so each test leaves
 * it as it found it.
 */
package com.taltavik.entities;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.taltavik.GameRunner;
import com.taltavik.game.GameObjectManager;
import com.taltavik.platform.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Game over after the last life, and level complete with the next level unlocked and saved.
 */
public class LevelEndTest {
	private int savedUnlocked;

	@Before
	public void keepTheUnlockedCount() {
		// Storage keeps the count as a string, read as "1" when nothing is saved yet.
		savedUnlocked = GameRunner.start().call(() -> Integer.parseInt(Storage.readData("unLockedLevels", "1")));
	}

	@After
	public void restoreTheUnlockedCount() {
		GameRunner.start().run(() -> {
			// Both copies are written, the stored string and the in-memory count, the same way
			// unlocked sets them.
			Storage.saveData("unLockedLevels", "" + savedUnlocked);
			GameController.unlockedLevels = savedUnlocked;
		});
	}

	static void unlocked(GameRunner runner, int count) {
		runner.run(() -> {
			Storage.saveData("unLockedLevels", "" + count);
			GameController.unlockedLevels = count;
		});
	}

	static void die(GameRunner runner) {
		runner.run(() -> {
			// With one hit point left, a single takeDamage call is enough to kill the player.
			Player.hitPoints = 1;
			GameObjectManager.player.takeDamage();
		});
	}

	static void dieOnTheLastLife(GameRunner runner) {
		runner.run(() -> Player.lives = 1);
		die(runner);
		runner.waitFor("game over", 10000, () -> LevelScreen.state == 2);
	}

	@Test
	public void aLostLifeRespawnsThenGameOverAfterTheLastOneRestartsOrQuits() {
		GameRunner runner = LevelPlayTest.startLevel(1, 1);
		runner.run(() -> Player.lives = 2);
		die(runner);
		// A respawn shows as one life gone, dying over and hit points back at 5.
		runner.waitFor("the respawn", 10000, () -> Player.lives == 1 && !Player.dying && Player.hitPoints == 5);
		// The respawned player stands again at the level's starting x.
		assertEquals(LevelScreen.playerStartPosition.x, runner.call(() -> GameObjectManager.player.position.x), 0f);
		die(runner);
		runner.waitFor("game over", 10000, () -> LevelScreen.state == 2);
		assertEquals(0, (int) runner.call(() -> Player.lives));
		// A tap in the middle of the game-over screen restarts: state 6, starting lives and 5 hit
		// points.
		runner.tap(400, 240);
		assertEquals(6, (int) runner.call(() -> LevelScreen.state));
		assertEquals(Player.startLives, (int) runner.call(() -> Player.lives));
		assertEquals(5, (int) runner.call(() -> Player.hitPoints));

		dieOnTheLastLife(runner);
		// A tap lower down, at y 300, quits to the main menu (501).
		runner.tap(400, 300);
		runner.waitForScreen(501, 5000);
	}

	@Test
	public void levelCompleteUnlocksTheNextLevelForGoodAndGoesOn() {
		GameRunner runner = LevelPlayTest.startLevel(1, 3);
		// With 3 unlocked, finishing level 3 must raise the count to 4.
		unlocked(runner, 3);
		LevelPlayTest.finishLevel(runner);
		assertEquals(4, (int) runner.call(() -> GameController.unlockedLevels));
		// read back from the file, as the next start of the app does (GameRunner's preferences folder)
		assertEquals("4", new HeadlessPreferences("com.taltavik.game", ".prefs-tests/").getString("unLockedLevels"));
		// The button at (160, 408) goes on to the next level, here Level4.
		runner.tap(160, 408);
		assertEquals(6, (int) runner.call(() -> LevelScreen.state));
		assertEquals("maps/world1/Level4.txt", runner.call(() -> LevelScreen.instance.levelPath));
	}

	@Test
	public void nextAfterReplayingAnEarlierLevelKeepsTheUnlockedCount() {
		GameRunner runner = LevelPlayTest.startLevel(1, 1);
		// With 10 unlocked, finishing level 1 must leave 10 in memory and in Storage, while next
		// loads Level2.
		unlocked(runner, 10);
		LevelPlayTest.finishLevel(runner);
		runner.tap(160, 408);
		assertEquals("maps/world1/Level2.txt", runner.call(() -> LevelScreen.instance.levelPath));
		assertEquals(10, (int) runner.call(() -> GameController.unlockedLevels));
		assertEquals("10", runner.call(() -> Storage.readData("unLockedLevels")));
	}

	@Test
	public void nextAfterTheLastLevelPlaysItAgain() {
		GameRunner runner = LevelPlayTest.startLevel(5, 5);
		// With all 25 unlocked, next after level 5-5 stays on 5-5.
		unlocked(runner, 25);
		LevelPlayTest.finishLevel(runner);
		runner.tap(160, 408);
		assertEquals("5-5", runner.call(() -> LevelScreen.world + "-" + LevelScreen.level));
	}
}
