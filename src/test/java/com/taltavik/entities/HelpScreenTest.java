package com.taltavik.entities;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Input;
import com.taltavik.GameRunner;
import com.taltavik.game.Game;

import org.junit.Test;

public class HelpScreenTest {
	private final GameRunner runner = GameRunner.start();

	/** The current page once a slide has had time to end (a slide is 25 updates; input during it is dropped). */
	private int page() {
		int start = runner.call(() -> ((HelpScreen) Game.currentCanvas).frameCounter);
		runner.waitFor("slide", 5000, () -> ((HelpScreen) Game.currentCanvas).frameCounter > start + 30);
		return runner.call(() -> ((HelpScreen) Game.currentCanvas).currentPage);
	}

	@Test
	public void pagesTurnByTapSwipeAndKeyThenBackToTheMenu() {
		runner.show(505);
		runner.run(() -> { // five fingers at once: the gestures track four
			for (int p = 0; p < 5; p++)
				GameRunner.game.touchDown(400, 240, p, 0);
			for (int p = 4; p >= 0; p--)
				GameRunner.game.touchUp(400, 240, p, 0);
		});
		assertEquals(1, page());
		runner.tap(760, 452); // forward arrow
		assertEquals(2, page());
		runner.swipe(200, 240, 600, 240); // rightward swipe: previous page
		assertEquals(1, page());
		runner.swipe(600, 240, 200, 240); // leftward swipe: next page
		assertEquals(2, page());
		runner.key(Input.Keys.DPAD_RIGHT); // selects the forward arrow
		runner.key(Input.Keys.ENTER); // and presses it
		assertEquals(3, page());
		runner.key(Input.Keys.ESCAPE); // back key: previous page
		assertEquals(2, page());
		runner.tap(40, 452); // back arrow
		assertEquals(1, page());
		runner.tap(40, 452); // back from the first page leaves
		runner.waitForScreen(501, 5000);
	}
}
