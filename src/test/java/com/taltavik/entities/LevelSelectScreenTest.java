package com.taltavik.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.taltavik.GameRunner;
import com.taltavik.game.Game;
import com.taltavik.platform.Sound;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LevelSelectScreenTest {
	private final GameRunner runner = GameRunner.start();
	private int savedUnlocked;

	/** Two levels unlocked: world 1 only, its levels 1 and 2 playable, 3 to 5 locked. */
	@Before
	public void openLevelSelect() {
		savedUnlocked = runner.call(() -> GameController.unlockedLevels);
		runner.run(() -> GameController.unlockedLevels = 2);
		runner.show(504);
	}

	@After
	public void restoreUnlocked() {
		runner.run(() -> GameController.unlockedLevels = savedUnlocked);
	}

	private static LevelSelectScreen screen() {
		return (LevelSelectScreen) Game.currentCanvas;
	}

	/** The centred world once the carousel has stopped. */
	private int world() {
		runner.waitFor("carousel stop", 5000, () -> screen().scrollSpeed == 0);
		return runner.call(() -> screen().selectedWorld);
	}

	/** Each world button one screen width on from the one before it. */
	private boolean worldsEvenlySpaced() {
		return runner.call(() -> {
			for (int i = 1; i < screen().worldButtons.size(); i++)
				if (((SpriteFrame2) screen().worldButtons.elementAt(i)).position.x - ((SpriteFrame2) screen().worldButtons.elementAt(i - 1)).position.x != Game.screenWidth)
					return false;
			return true;
		});
	}

	private int state() {
		return runner.call(() -> screen().screenState);
	}

	@Test
	public void worldsBrowseByArrowsSwipesAndKeys() {
		assertEquals(1, world());
		runner.tap(740, 450); // forward arrow
		assertEquals(2, world());
		runner.tap(40, 440); // back arrow
		assertEquals(1, world());
		runner.swipe(600, 240, 200, 240); // leftward swipe: next world
		assertEquals(2, world());
		runner.swipe(200, 240, 600, 240);
		assertEquals(1, world());
		runner.key(Input.Keys.DPAD_RIGHT);
		assertEquals(2, world());
		runner.key(Input.Keys.DPAD_LEFT);
		assertEquals(1, world());
		assertTrue(worldsEvenlySpaced());
	}

	/** Worlds open: the carousel slides to the last open one, evenly spaced; past 45 levels all nine are open. */
	@Test
	public void openWorldsSlideToTheLastOne() {
		for (int[] levelsWorld : new int[][] {{25, 5}, {50, 9}}) {
			runner.run(() -> GameController.unlockedLevels = levelsWorld[0]);
			runner.show(504);
			runner.waitFor("auto-scroll", 20000, () -> !screen().autoScrolling);
			assertEquals(levelsWorld[1], world());
			assertTrue(worldsEvenlySpaced());
		}
	}

	@Test
	public void lockedLevelRefusesWithItsSoundUnlockedOneStarts() {
		runner.tap(400, 220); // the centred world
		assertEquals(2002, state());
		Sound locked = mock(Sound.class);
		runner.run(() -> screen().lockedSound = locked);
		runner.tap(555, 147); // level 3
		verify(locked).play();
		assertEquals(2002, state());
		runner.tap(171, 147); // level 1
		runner.waitForScreen(502, 20000);
		assertEquals("1-1", LevelScreen.world + "-" + LevelScreen.level);
	}

	@Test
	public void backLeavesTheLevelsThenTheWorlds() {
		runner.tap(400, 220);
		assertEquals(2002, state());
		runner.tap(40, 440); // back arrow: to the worlds
		assertEquals(2001, state());
		runner.key(Input.Keys.ESCAPE); // back key: to the main menu
		runner.waitForScreen(501, 5000);
	}
}
