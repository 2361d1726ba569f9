/*
 * Plays levels through the real game loop and input handlers and checks the results on static game
 * state. startLevel is the common entry, used by LevelPauseTest too: it picks a world and level,
 * shows screen 502 and waits for state 6, running play. finishLevel, spawnAtPlayer and pressUp are
 * helpers for the tests. They place the player, inject objects into
 * GameObjectManager.foregroundObjects for the game's own collision pass, or read an input's effect
 * before the next frame. All game state is touched inside runner.run or runner.call, and spawned
 * objects get the player's cell as position / 32.
 */
package com.taltavik.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.GameRunner;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;

import org.junit.Test;

/**
 * A level as the player meets it: loading, moving, jumping, the axe, enemies and pickups.
 */
public class LevelPlayTest {

	/** Chooses a level as level select does and enters it through GameController; waits for play. */
	static GameRunner startLevel(int world, int level) {
		GameRunner runner = GameRunner.start();
		runner.waitFor("a screen", 15000, () -> Game.currentCanvas != null);
		runner.run(() -> {
			LevelScreen.world = world;
			LevelScreen.level = level;
		});
		// World and level must be set before screen 502 is shown, since the level screen picks its
		// map from them as it loads (world 1, level 2 gives "maps/world1/Level2.txt").
		runner.show(502);
		runner.waitFor("the level to load", 20000, () -> LevelScreen.state == 6);
		return runner;
	}

	/** Puts the player a few tiles before the level end (tile 257), as respawn() places it, and walks right until the level is complete. */
	static void finishLevel(GameRunner runner) {
		runner.run(() -> {
			// Scans every row of layer 0 and keeps the last column holding tile 257; endColumn
			// stays 0 when no tile matches.
			int endColumn = 0;
			for (int[] row : LevelScreen.tileMap.tileIds[0])
				for (int column = 0; column < row.length; column++)
					if (row[column] == 257)
						endColumn = column;
			Player player = GameObjectManager.player;
			// Example: with the end at column 60 and a tile width of 32, the player goes to x = 56
			// * 32 = 1792. On an 800-pixel screen scrollX becomes 1792 - 200 = 1592, putting the
			// player a quarter of the screen from the left.
			player.position.x = (endColumn - 4) * LevelScreen.tileMap.tileWidth;
			LevelScreen.tileMap.scrollX = (int) player.position.x - Game.screenWidth / 4;
			GameRunner.game.keyDown(Input.Keys.DPAD_RIGHT);
		});
		runner.waitFor("level complete", 20000, () -> {
			// A message on the way (state 5) needs J to dismiss, so J is pressed on each poll
			// until state 3, level complete; the right key stays held the whole time.
			if (LevelScreen.state == 5) {
				GameRunner.game.keyDown(Input.Keys.J);
				GameRunner.game.keyUp(Input.Keys.J);
			}
			return LevelScreen.state == 3;
		});
		runner.run(() -> GameRunner.game.keyUp(Input.Keys.DPAD_RIGHT));
	}

	/** Adds an object where the player stands, as the tile map spawns one, for the game's own collision pass. */
	static void spawnAtPlayer(GameRunner runner, java.util.function.BiFunction<Integer, Integer, GameObject> spawn) {
		runner.run(() -> {
			Player player = GameObjectManager.player;
			// The object gets the player's cell, like a map-made object. Its x is then set to the
			// player's exact x so it overlaps at once.
			GameObject object = spawn.apply((int) player.position.x / 32, (int) player.position.y / 32);
			object.position.x = player.position.x;
			GameObjectManager.foregroundObjects.addElement(object);
		});
		// Twelve frames give the collision pass time to act before the caller checks the result.
		runner.frames(12);
	}

	/** Presses the jump key and reads the player's vertical speed before the next frame. */
	static float pressUp(GameRunner runner) {
		// Reading the speed in the same call as keyDown shows the value the key set, before any
		// frame changes it.
		float speed = runner.call(() -> {
			GameRunner.game.keyDown(Input.Keys.DPAD_UP);
			return GameObjectManager.player.velocity.y;
		});
		runner.run(() -> GameRunner.game.keyUp(Input.Keys.DPAD_UP));
		return speed;
	}

	/**
	 * Counts ThrownObject instances among the foreground objects. It must run where game state is
	 * touched, inside runner.run or runner.call.
	 */
	static int thrownAxes() {
		int count = 0;
		for (int i = 0; i < GameObjectManager.foregroundObjects.size(); i++)
			if (GameObjectManager.foregroundObjects.elementAt(i) instanceof ThrownObject)
				count++;
		return count;
	}

	@Test
	public void loadsThenMovesJumpsTwiceAndThrowsTheAxeOnItsEvent() {
		GameRunner runner = GameRunner.start();
		runner.waitFor("a screen", 15000, () -> Game.currentCanvas != null);
		runner.run(() -> {
			LevelScreen.world = 1;
			LevelScreen.level = 2;
			// changeState is called directly so the first state can be checked in the same step:
			// the level screen starts in state 4, loading, before it reaches 6.
			GameController.changeState(502);
			assertEquals("the loading screen comes first", 4, LevelScreen.state);
		});
		runner.waitFor("the level to load", 20000, () -> LevelScreen.state == 6);
		assertEquals("maps/world1/Level2.txt", runner.call(() -> LevelScreen.instance.levelPath));
		runner.frames(18);

		float startX = runner.call(() -> GameObjectManager.player.position.x);
		runner.run(() -> GameRunner.game.keyDown(Input.Keys.DPAD_RIGHT));
		runner.frames(18);
		runner.run(() -> GameRunner.game.keyUp(Input.Keys.DPAD_RIGHT));
		assertTrue("walks right", runner.call(() -> GameObjectManager.player.position.x) > startX + 20);

		runner.key(Input.Keys.DPAD_UP);
		runner.frames(9);
		assertTrue("jumps", runner.call(() -> GameObjectManager.player.velocity.y) < 0);
		// Pressed in the air nine frames after the first jump, the second jump sets the vertical
		// speed to exactly -10. A third press nine frames later must not, so its speed stays above
		// -9.
		assertEquals("a second jump in the air", -10f, pressUp(runner), 0f);
		runner.frames(9);
		assertTrue("no third jump", pressUp(runner) > -9f);
		runner.waitFor("landing", 5000, () -> GameObjectManager.player.landed && GameObjectManager.player.velocity.x == 0);

		// This pickup leaves Player.axes at 5 once the collision pass has run.
		spawnAtPlayer(runner, (column, row) -> new BobbingCollectible(column, row, 0));
		assertEquals("the axe pickup gives five axes", 5, (int) runner.call(() -> Player.axes));
		// Waiting for the idle animation means the down key starts the axe attack from a known
		// animation.
		runner.waitFor("idle", 3000, () -> GameObjectManager.player.animationListener.animIndex == GameConstants.idleHash);
		int before = runner.call(LevelPlayTest::thrownAxes);
		runner.run(() -> {
			// In one call, the down key switches to the axe attack animation but adds no
			// ThrownObject yet. The axe appears only when the animation fires its event on a later
			// frame, and Player.axes then drops from 5 to 4.
			GameRunner.game.keyDown(Input.Keys.DPAD_DOWN);
			assertEquals(GameConstants.attackAxeHash, GameObjectManager.player.animationListener.animIndex);
			assertEquals("the axe waits for the animation's event", before, thrownAxes());
		});
		runner.run(() -> GameRunner.game.keyUp(Input.Keys.DPAD_DOWN));
		runner.waitFor("the thrown axe", 3000, () -> thrownAxes() == before + 1);
		assertEquals(4, (int) runner.call(() -> Player.axes));
	}

	@Test
	public void theDpadTakesTheFirstTouchAndAnotherFingerLeavesTheHeldArrow() {
		GameRunner runner = startLevel(1, 1);
		runner.waitFor("landing", 5000, () -> GameObjectManager.player.landed);
		float speed = runner.call(() -> {
			// (725, 400) is the jump button's default place; the first touch down starts the jump
			// within the same call.
			GameRunner.game.touchDown(725, 400, 0, 0);
			return GameObjectManager.player.velocity.y;
		});
		runner.run(() -> GameRunner.game.touchUp(725, 400, 0, 0));
		assertTrue("the first touch on jump jumps", speed < 0);
		runner.waitFor("landing", 5000, () -> GameObjectManager.player.landed);

		runner.run(() -> {
			// Finger 0 holds the left arrow at (100, 400). A second finger pressing and lifting
			// elsewhere must not release it, so velocity.x is still negative six frames later.
			GameRunner.game.touchDown(100, 400, 0, 0);
			GameRunner.game.touchDown(400, 200, 1, 0);
			GameRunner.game.touchUp(400, 200, 1, 0);
		});
		runner.frames(6);
		assertTrue("still walks left", runner.call(() -> GameObjectManager.player.velocity.x) < 0);
		runner.run(() -> GameRunner.game.touchUp(100, 400, 0, 0));
	}

	@Test
	public void enemiesHurtOnContactAndTakeStompsAndAxes() {
		GameRunner runner = startLevel(1, 1);
		PatrollingEnemyD enemy = runner.call(() -> {
			Player player = GameObjectManager.player;
			// The enemy is made at cell (22, 12), and the player is put 10 pixels to its left with
			// both bottoms level. This side contact must take hit points to 4 and make the player
			// invulnerable.
			PatrollingEnemyD e = new PatrollingEnemyD(22, 12, 0);
			GameObjectManager.foregroundObjects.addElement(e);
			player.position.x = e.position.x - 10;
			player.position.y = e.position.y + e.bounds.getHeight() - player.bounds.getHeight();
			return e;
		});
		runner.waitFor("the side hit", 2000, () -> Player.hitPoints == 4);
		assertTrue(runner.call(() -> Player.invulnerable));

		runner.run(() -> {
			Player player = GameObjectManager.player;
			// For the stomp the player is set 4 pixels into the enemy's top with a downward speed
			// of 1. This takes one of the enemy's hits and must bounce the player upward.
			player.position.x = enemy.position.x + 5;
			player.position.y = enemy.position.y - player.bounds.getHeight() + 4;
			player.velocity.y = 1;
		});
		runner.waitFor("the stomp", 2000, () -> enemy.hitsLeft == enemy.initialHits - 1);
		assertTrue("the stomp bounces", runner.call(() -> GameObjectManager.player.velocity.y) < 0);

		int score = runner.call(() -> Player.bonusScore);
		PatrollingEnemyD other = runner.call(() -> {
			PatrollingEnemyD e = new PatrollingEnemyD(30, 12, 0);
			GameObjectManager.foregroundObjects.addElement(e);
			// An axe placed on a second enemy kills it, and bonusScore must rise by exactly that
			// enemy's scoreValue.
			GameObjectManager.foregroundObjects.addElement(new ThrownObject(e.position.x, e.position.y, false));
			return e;
		});
		runner.waitFor("the axe kills", 2000, () -> other.dead);
		assertEquals(score + other.scoreValue, (int) runner.call(() -> Player.bonusScore));

		SpitProjectile spit = runner.call(() -> {
			// A spit made 10 pixels past the bottom of the screen must be removed from the
			// foreground list within 2 s.
			SpitProjectile s = new SpitProjectile(enemy.position.x + 200, Game.screenHeight + 10, false);
			GameObjectManager.foregroundObjects.addElement(s);
			return s;
		});
		runner.waitFor("the spit below the screen to go", 2000, () -> !GameObjectManager.foregroundObjects.contains(spit));
	}

	@Test
	public void pickupsGiveLivesHealthGemsThePowerAndTheCheckpoint() {
		GameRunner runner = startLevel(1, 1);
		// Each later lives check counts up from this value: one more after this pickup, two after
		// five gems, three after the hundredth token.
		int lives = runner.call(() -> Player.lives);
		spawnAtPlayer(runner, (column, row) -> new BobbingPickup(column, row, 0));
		assertEquals(lives + 1, (int) runner.call(() -> Player.lives));

		runner.run(() -> {
			// Both counters are lowered to 2 so they agree before the FloatingCoin, which must
			// bring hitPoints back to 5.
			Player.hitPoints = 2;
			Player.gauge.health = 2;
		});
		spawnAtPlayer(runner, (column, row) -> new FloatingCoin(column, row, 0));
		assertEquals(5, (int) runner.call(() -> Player.hitPoints));

		runner.run(() -> Player.gems = 0);
		// Four gems in a row, one type repeated, must each add one at once even while the previous
		// gem's burst still shows. The fifth gem turns the five into a life and sets gems back to
		// 0.
		for (int type : new int[] { 343, 344, 345, 343 }) {
			int gems = runner.call(() -> Player.gems);
			spawnAtPlayer(runner, (column, row) -> new ColoredGem(column, row, type, 0));
			assertEquals("each gem at once, beside the last one's burst", gems + 1, (int) runner.call(() -> Player.gems));
		}
		spawnAtPlayer(runner, (column, row) -> new ColoredGem(column, row, 344, 0));
		assertEquals("five gems make a life", lives + 2, (int) runner.call(() -> Player.lives));
		assertEquals(0, (int) runner.call(() -> Player.gems));

		// With tokens at 99, two OneUpCoins overlap the player in the same pass, one added inside
		// the lambda and one by spawnAtPlayer, and together they must give exactly one extra life.
		runner.run(() -> Player.tokens = 99);
		spawnAtPlayer(runner, (column, row) -> {
			OneUpCoin first = new OneUpCoin(column, row, 0);
			first.position.x = GameObjectManager.player.position.x;
			GameObjectManager.foregroundObjects.addElement(first);
			return new OneUpCoin(column, row, 0);
		});
		assertEquals("two coins at once still make the hundredth", lives + 3, (int) runner.call(() -> Player.lives));

		// This pickup sets Player.powered and puts SpineActor.instance into the foreground
		// objects.
		spawnAtPlayer(runner, (column, row) -> new FloatingPickup(column, row, 0));
		assertTrue("the genie powers the player", runner.call(() -> Player.powered));
		assertTrue(runner.call(() -> GameObjectManager.foregroundObjects.contains(SpineActor.instance)));

		Checkpoint checkpoint = runner.call(() -> {
			Player player = GameObjectManager.player;
			// The checkpoint is made at the player's cell. Touching it must move
			// LevelScreen.playerStartPosition to the checkpoint's y within 2 s.
			Checkpoint c = new Checkpoint((int) player.position.x / 32, (int) player.position.y / 32, 0);
			GameObjectManager.foregroundObjects.addElement(c);
			return c;
		});
		runner.waitFor("the checkpoint", 2000, () -> LevelScreen.playerStartPosition.y == checkpoint.position.y);
	}

	@Test
	public void aTutorialSignPausesPlayUntilAKeyAfterItHasShown() {
		GameRunner runner = startLevel(1, 1);
		// The sign sets state 5 within spawnAtPlayer's twelve frames. A J press 18 frames later is
		// ignored, while one after 150 more frames brings back state 6.
		spawnAtPlayer(runner, (column, row) -> new MessagePopup(427, column, row, 0));
		assertEquals(5, (int) runner.call(() -> LevelScreen.state));
		runner.key(Input.Keys.J);
		runner.frames(18);
		assertEquals("too early to dismiss", 5, (int) runner.call(() -> LevelScreen.state));
		runner.frames(150);
		runner.key(Input.Keys.J);
		runner.waitFor("play again", 3000, () -> LevelScreen.state == 6);
	}

	@Test
	public void theLevelEndWorksWithoutAGenie() {
		GameRunner runner = startLevel(1, 1);
		// The flip value while facing right at spawn is kept to compare with the walk off after
		// the level end.
		int right = runner.call(() -> GameObjectManager.player.animationListener.spriterSkeleton.player.flippedX());
		runner.run(() -> GameRunner.game.keyDown(Input.Keys.DPAD_LEFT));
		runner.frames(3);
		runner.run(() -> {
			GameRunner.game.keyUp(Input.Keys.DPAD_LEFT);
			// Clearing SpineActor.instance runs the level end with no genie. LevelExit must still
			// set triggered, and the BushTrigger at column 61 is then touched as well.
			SpineActor.instance = null;
			LevelExit end = new LevelExit(61, 12);
			end.collidesWith(GameObjectManager.player);
			assertTrue(LevelExit.triggered);
			new BushTrigger(61).collidesWith(GameObjectManager.player);
		});
		runner.frames(5);
		// The expression gives 0 while facingLeft holds, so after the short left press the player
		// must have turned right and show the same flip value as at spawn.
		assertEquals("the walk off faces right", right, (int) runner.call(() -> GameObjectManager.player.facingLeft ? 0 : GameObjectManager.player.animationListener.spriterSkeleton.player.flippedX()));
	}
}
