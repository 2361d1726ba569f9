/*
 * Drives the store through GameRunner, whose game loop runs on its own thread: game state is
 * changed through run and read through call, and input goes in as taps at fixed coordinates. A
 * test opens a tab, then a card, then buys, each helper waiting for the screen state that the next
 * tap needs, so the steps must follow that order. Results are checked in memory, in Storage and in
 * StoreManager's purchase states.
 */
package com.taltavik.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taltavik.GameRunner;
import com.taltavik.entities.GameController;
import com.taltavik.entities.Player;
import com.taltavik.entities.Player.PlayerSkin;
import com.taltavik.entities.StarCounter;
import com.taltavik.game.Game;
import com.taltavik.game.SpineGuiObject;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IapPurchase;
import com.taltavik.store.popup.AnimatedPopup;

import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;

/**
 * The store (state 511) run by the game loop: taps on its categories, cards and the purchase popup
 * at their places on the 800x480 screen. Each test starts with no stars and with none of the items
 * that it buys owned.
 */
public class StoreTest {
	private static final int CARD_Y = 240, BUY_X = 300, CANCEL_X = 466, BUY_Y = 350, BACK_X = 40, BACK_Y = 28;
	// categories, and the cards at the same places in the tabs
	private static final int CHARACTERS = 100, POWER_UPS = 267, UTILITIES = 598, STAR_PACKS = 763;
	/**
	 * TED and ONE_UP are each the first card of their tab, so they share x 100.
	 */
	private static final int TED = 100, ONE_UP = 100, KENNY = 270, CHECKPOINT_STARS = 485, ANTONIO = 610, DOUBLE_JUMP = 655;
	private GameRunner runner;

	@Before
	public void openStore() {
		runner = GameRunner.start();
		runner.waitFor("the logo to pass", 15000, () -> Game.currentCanvas != null && Game.currentCanvas.stateId != 507);
		runner.run(() -> {
			// Forgetting these items' stored ownership and reloading makes StoreManager treat them
			// as unbought; saveStars stores the zero stars too.
			for (int id : new int[]{3, 9, 16, 30, 31, 33})
				Storage.prefs.remove("STORE_ITEM_" + id);
			StoreManager.loadItems();
			StarCounter.starsCollected = 0;
			StarCounter.saveStars();
		});
		// Cleared so that waits on a dialog id match only dialogs shown during the test.
		runner.lastDialog = -1;
		runner.show(511);
		waitUntilShown(() -> StoreCanvas.instance.categoryButtons);
	}

	/** Waits for the entry animations, after which the buttons take taps. */
	private void waitUntilShown(Supplier<SpineGuiObject[]> buttons) {
		runner.waitFor("the buttons", 5000, () -> {
			for (SpineGuiObject button : buttons.get())
				if (button.getState() != 1)
					return false;
			return true;
		});
	}

	private void openTab(int x) {
		runner.tap(x, CARD_Y);
		// A non-null currentState means a tab is open; null is the category view that
		// backToTheCategories waits for.
		runner.waitFor("the tab", 5000, () -> StoreCanvas.currentState != null);
		waitUntilShown(() -> {
			StoreScreen tab = StoreCanvas.currentState;
			if (tab instanceof CharacterSelectScreen)
				return ((CharacterSelectScreen) tab).characterButtons;
			if (tab instanceof PowerUpScreen)
				return ((PowerUpScreen) tab).cards;
			if (tab instanceof UtilitiesStoreScreen)
				return ((UtilitiesStoreScreen) tab).buttons;
			return ((FruitPackScreen) tab).buttons;
		});
	}

	private void backToTheCategories() {
		runner.tap(BACK_X, BACK_Y);
		runner.waitFor("the categories", 5000, () -> StoreCanvas.currentState == null);
		waitUntilShown(() -> StoreCanvas.instance.categoryButtons);
	}

	/** Taps a card and waits for the purchase popup that it opens. */
	private void openCard(int x) {
		runner.tap(x, CARD_Y);
		runner.waitFor("the purchase popup", 5000, () -> StoreCanvas.instance.popUpOverlay != null);
		runner.frames(30);
	}

	private void buy() {
		runner.tap(BUY_X, BUY_Y);
		runner.waitFor("the popup to close", 5000, () -> StoreCanvas.instance.popUpOverlay == null);
	}

	private void setStars(int stars) {
		runner.run(() -> StarCounter.starsCollected = stars);
	}

	private int stars() {
		return runner.call(() -> StarCounter.starsCollected);
	}

	private String stored(String key) {
		return runner.call(() -> Storage.readData(key));
	}

	private int purchaseState(int itemId) {
		return runner.call(() -> StoreManager.getPurchaseState(itemId));
	}

	@Test
	public void buysAndSelectsASkinWithStarsThenBacksOut() {
		setStars(2500);
		openTab(CHARACTERS);
		openCard(ANTONIO);
		buy();
		// Antonio costs 2000: 2500 - 2000 = 500 left, kept both in memory and in storage.
		assertEquals(500, stars());
		assertEquals("500", stored("StarsCollected"));
		assertEquals(StoreManager.PURCHASED, purchaseState(33));
		assertEquals("33", stored("PLAYER_SKIN_STORAGE"));
		assertSame(PlayerSkin.skin4, Player.skin);

		backToTheCategories();
		// From the categories, Back again leaves the store for the main menu, 501.
		runner.tap(BACK_X, BACK_Y);
		runner.waitForScreen(501, 5000);
	}

	@Test
	public void withoutEnoughStarsTheDialogOffersTheStarPacks() {
		// 1999 is one star short of Antonio's 2000, so dialog 2 opens and nothing is charged or
		// stored.
		setStars(1999);
		openTab(CHARACTERS);
		openCard(ANTONIO);
		runner.tap(BUY_X, BUY_Y);
		runner.waitFor("the dialog", 5000, () -> runner.lastDialog == 2);
		assertEquals(1999, stars());
		assertEquals(StoreManager.INSUFFICIENT_FUNDS, purchaseState(33));
		assertNull(stored("STORE_ITEM_33"));

		// Answer 0 of that dialog opens the star packs tab.
		runner.answerDialog(0);
		assertSame(StoreCanvas.fruitPacksState, runner.call(() -> StoreCanvas.currentState));
	}

	@Test
	public void ownedItemsCostNothingMore() {
		runner.run(() -> {
			// Stored and reloaded, item 33 counts as owned, so its card selects the skin without a
			// popup or a charge.
			Storage.saveData("STORE_ITEM_33", "0");
			StoreManager.loadItems();
			Player.skin = PlayerSkin.skin5;
		});
		setStars(1500);
		openTab(CHARACTERS);
		// an owned skin is selected as soon as its card is tapped
		runner.tap(TED, CARD_Y);
		runner.waitFor("TED selected", 5000, () -> Player.skin == PlayerSkin.skin0);
		runner.tap(ANTONIO, CARD_Y);
		runner.waitFor("Antonio selected", 5000, () -> Player.skin == PlayerSkin.skin4);
		assertEquals(1500, stars());

		backToTheCategories();
		openTab(POWER_UPS);
		openCard(DOUBLE_JUMP);
		buy();
		// Double jump cost all 1500 stars; once the stars are refilled, its card only gives dialog
		// 1 and charges nothing.
		assertEquals(0, stars());
		setStars(1500);
		runner.tap(DOUBLE_JUMP, CARD_Y);
		runner.waitFor("the maximum level dialog", 5000, () -> runner.lastDialog == 1);
		assertEquals(1500, stars());
	}

	@Test
	public void livesAreBoughtAgainAndAgain() {
		runner.run(() -> Storage.saveData("life_of_player", "3"));
		setStars(250);
		openTab(UTILITIES);
		openCard(ONE_UP);
		buy();
		openCard(ONE_UP);
		buy();
		// Each 1-up costs 100: 250 - 2 x 100 = 50, and lives go from 3 to 5; with 50 left, item 17
		// reads INSUFFICIENT_FUNDS.
		assertEquals(50, stars());
		assertEquals("5", stored("life_of_player"));
		assertEquals(StoreManager.INSUFFICIENT_FUNDS, purchaseState(17));
	}

	@Test
	public void levelsStarsAndLivesOutlastARestart() {
		runner.run(() -> Storage.saveData("life_of_player", "3"));
		setStars(449);
		openTab(POWER_UPS);
		openCard(CHECKPOINT_STARS);
		buy();
		assertEquals("250", runner.call(() -> StoreManager.getItemLabel(9)));
		backToTheCategories();
		openTab(UTILITIES);
		openCard(ONE_UP);
		buy();
		// 449 - 100 for the checkpoint stars - 100 for the 1-up leaves 249.
		assertEquals(249, stars());

		backToTheCategories();
		runner.tap(BACK_X, BACK_Y);
		runner.waitForScreen(501, 5000);
		// the game's start again, with the stars and lives forgotten
		runner.run(() -> {
			StarCounter.starsCollected = 0;
			Player.startLives = 3;
			GameController.initialize();
		});
		assertEquals(249, stars());
		assertEquals(4, (int) runner.call(() -> Player.startLives));
		assertEquals("250", runner.call(() -> StoreManager.getItemLabel(9)));
		assertEquals(StoreManager.INSUFFICIENT_FUNDS, purchaseState(9));
		runner.waitForScreen(501, 15000);
	}

	@Test
	public void aPaidItemIsGrantedAndTheVideoCardNeedsAVideo() {
		setStars(5000);
		openTab(CHARACTERS);
		openCard(KENNY);
		// Kept before Cancel so the closed popup can be made the purchase listener below.
		AnimatedPopup popup = runner.call(() -> StoreCanvas.instance.popUpOverlay);
		runner.tap(CANCEL_X, BUY_Y);
		runner.waitFor("the popup to close", 5000, () -> StoreCanvas.instance.popUpOverlay == null);
		// Only here, in the tests, does billing answer paid, to the popup that asked for it.
		runner.run(() -> {
			StoreManager.purchaseListener = popup;
			// Granting skin_3 marks item 3 purchased and stores it as the skin, with no stars
			// spent.
			StoreManager.onPurchaseSuccess("skin_3", new IapPurchase("test", "skin_3", 0, 0, "", "1", "t", null), false);
		});
		assertEquals(StoreManager.PURCHASED, purchaseState(3));
		assertEquals("3", stored("PLAYER_SKIN_STORAGE"));
		assertEquals(5000, stars());

		backToTheCategories();
		openTab(STAR_PACKS);
		// the video card
		runner.tap(TED, CARD_Y);
		runner.waitFor("the no-video message", 5000, () -> runner.lastDialog == 509);
		// The short sleep gives a late star grant time to show before the stars are checked.
		GameRunner.sleep(500);
		assertEquals(5000, stars());
	}
}
