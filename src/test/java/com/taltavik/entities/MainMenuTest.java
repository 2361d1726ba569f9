/*
 * Drives the main menu (screen 501) with taps, keys and dialog answers on a GameRunner. It follows
 * the menu from the logo screen (507) to each screen its buttons open. Each test calls menu()
 * first: it waits out the logo, shows a fresh menu and clears lastDialog. Dialog 3 is the exit
 * dialog, where answer 1 keeps the menu and answer 0 quits.
 */
package com.taltavik.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.taltavik.GameRunner;
import com.taltavik.game.Game;

import org.junit.Test;

public class MainMenuTest {
	private final GameRunner runner = GameRunner.start();

	/** A fresh main menu once the logo is over, its intro done so its buttons are at full size. */
	private void menu() {
		runner.waitFor("logo over", 15000, () -> Game.currentCanvas != null && Game.currentCanvas.stateId != 507);
		runner.show(501);
		runner.waitFor("menu intro", 5000, () -> MainMenuScreen.introFinished);
		// Clearing the last dialog id means a later check for dialog 3 passes only on a dialog
		// opened in this test.
		runner.lastDialog = -1;
	}

	/** Presses a menu button; returns the screen and the menu animation right after the press. */
	private String press(int x, int y) {
		// Down and up go in the same call, so the screen id and animation name returned are those
		// right after the press, before a frame can change screens; the play button gives "501
		// play".
		return runner.call(() -> {
			GameRunner.game.touchDown(x, y, 0, 0);
			GameRunner.game.touchUp(x, y, 0, 0);
			return Game.currentCanvas.stateId + " " + ((MainMenuScreen) Game.currentCanvas).skeleton.getCurrentAnim();
		});
	}

	@Test
	public void logoLeadsToTheMainMenu() {
		// As GameController.initialize ends: the logo is the first screen.
		runner.run(() -> {
			// The current screen is disposed before the logo takes its place, as at the end of
			// start-up.
			Game.currentCanvas.dispose();
			Game.currentCanvas = new LogoScreen();
		});
		assertEquals(507, runner.screen().stateId);
		runner.waitForScreen(501, 15000);
	}

	@Test
	public void eachButtonPlaysItsAnimationThenOpensItsScreen() {
		// Buttons are matched by index: play, help and credits at y 170, 260 and 340 open screens
		// 504, 505 and 506.
		String[] names = {"play", "help", "credits"};
		int[] ys = {170, 260, 340};
		for (int i = 0; i < names.length; i++) {
			menu();
			// The atlas is taken before the press so its texture count can be checked after the
			// menu has been left.
			TextureAtlas atlas = runner.call(() -> ((MainMenuScreen) Game.currentCanvas).menuAtlasLocal);
			assertEquals("501 " + names[i], press(400, ys[i]));
			runner.waitForScreen(504 + i, 5000);
			assertEquals(0, atlas.getTextures().size); // the left menu's atlas is released
		}
	}

	@Test
	public void exitAsksFirstNoStaysYesQuits() {
		menu();
		assertEquals("501 exit", press(400, 420));
		runner.waitFor("exit dialog", 5000, () -> runner.lastDialog == 3);
		MainMenuScreen menu = (MainMenuScreen) runner.screen();
		// Answer 1 is No: 100 ms later the very same menu object is still shown.
		runner.answerDialog(1);
		GameRunner.sleep(100);
		assertSame(menu, runner.screen());
		// Yes: a stand-in Application records the quit, so the shared game keeps running.
		runner.run(() -> {
			Application app = Gdx.app;
			Gdx.app = mock(Application.class);
			try {
				// Answer 0 is Yes and must call exit on Gdx.app. The finally block puts the real
				// Gdx.app back, sets GameController.isReady to true and shows a new main menu, so
				// later tests find a working game.
				GameRunner.game.gameManager.onDialogResult(3, 0, null);
				verify(Gdx.app).exit();
			} finally {
				Gdx.app = app;
				GameController.isReady = true;
				Game.currentCanvas = new MainMenuScreen();
			}
		});
	}

	@Test
	public void backKeyOpensOneExitDialog() {
		menu();
		int before = runner.dialogCount;
		// One back key press must open exactly one dialog, the exit dialog; answering No leaves
		// the menu in place.
		runner.key(Input.Keys.ESCAPE);
		assertEquals(3, runner.lastDialog);
		assertEquals(before + 1, runner.dialogCount);
		runner.answerDialog(1);
	}

	@Test
	public void soundButtonTurnsSoundOffAndOn() {
		menu();
		// (720, 48) is the sound button: the first tap must clear both the ready flag and music
		// playing, and the second must set both again.
		runner.tap(720, 48);
		assertFalse(runner.call(() -> GameController.isReady || MusicManager.musicPlaying));
		runner.tap(720, 48);
		assertTrue(runner.call(() -> GameController.isReady && MusicManager.musicPlaying));
	}

	@Test
	public void shopButtonOpensTheStore() {
		menu();
		// (640, 240) must open the store, screen 511, within 15 s.
		runner.tap(640, 240);
		runner.waitForScreen(511, 15000);
	}
}
