/*
 * The player character: movement with gravity, camera scrolling, tile probes for ground, walls and
 * ceiling, stomp and side collisions with enemies, damage, death, respawn, axe throwing and the
 * HUD. Each frame, update() moves the player, scrolls the camera, checks ground and walls, then
 * applies gravity. The animation callbacks turn a finished death animation into a life lost, a
 * respawn or game over. Score, lives, hit points and inventory counts are static, so they are
 * shared by every Player instance and read by other code.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.cache.CacheInitializer;
import com.taltavik.cache.ResourceWaiter;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.MathUtil;
import com.taltavik.game.SpriterSkeletonEntity;
import com.taltavik.game.TextEffect;
import com.taltavik.game.TextEffectManager;
import com.taltavik.game.TileInfo;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.brashmonkey.spriter.Timeline;

public final class Player extends GameObject {
	public static boolean landedOnTile, dying, powered, scripted, invulnerable;
	public static HealthGauge gauge;
	public static int score, startLives = 3, lives, bonusScore = 0, axes, hitPoints, tokens, gems;
	/**
	 * Camera dead-zone lines measured from scrollX. With an 800-pixel screen the narrow line is at
	 * 320 and the wide line at 480, a 160-pixel gap.
	 */
	static final float wideMargin = Game.screenWidth * 0.6f;
	static final float narrowMargin = Game.screenWidth * 0.4f;
	int lastScore, jumps, autoSpeed = 3;
	private boolean hitCeiling;
	boolean landed, blockedAhead, jumping, facingLeft = false;
	final float scrollEase = 0.007f, gravity = 0.5f, jumpSpeed = 10.0f;
	public static PlayerSkin skin;
	/**
	 * facingSign is +1 facing right and -1 facing left, and picks which edge the wall probes test.
	 * blinkTimer counts updates for the invulnerability flicker in draw().
	 */
	int facingSign = 1, blinkTimer = 0;
	private float throwSpeed = 4.0f;
	Timer hurtTimer, respawnTimer, throwCooldown;
	/**
	 * Bone whose position is the spawn point for a thrown axe.
	 */
	Timeline.Key.Bone axeBone;
	private boolean canThrow;

	public enum PlayerSkin {
		skin0, skin1, skin2, skin3, skin4, skin5
	}

	public Player(int x, int y) {
		position = new Vector3();
		animationListener = new SpriterSkeletonEntity(this, "skeletons/Player/Player", 0.5f, "collision");
		animationListener.play(GameConstants.idleHash, false, -1);
		animationListener.update();
		this.velocity = new Vector3();
		position.x = x;
		// Spawns the player one tile above the requested y.
		position.y = y - LevelScreen.tileMap.tileHeight;
		gauge = new HealthGauge(Game.screenWidth * 0.0085f, Game.screenHeight * 0.01f, AssetLoader.playerBackground.getWidth() * 0.87f, AssetLoader.playerBackground, AssetLoader.spareBitmap);
		Player.hitPoints = 5;
		velocity.x = velocity.y = 0;
		this.zOrder = 40;
		this.category = 1;
		this.bounds = new InsetBounds(this, zOrder, health);
		this.hurtTimer = new Timer(2.0f);
		this.respawnTimer = new Timer(4.0f);
		this.throwCooldown = new Timer(1.0f);
		// Caches the skeleton bone used by throwAxe to place new axes.
		this.axeBone = animationListener.spriterSkeleton.getBone("bone_013");
		canThrow = true;
	}

	private void collideWithEnemy(EnemyBase other, int attackAnim, int deathAnim) {
		boolean hitFromTop = true;
		// A stomp counts when the player's feet are within 10 pixels below the enemy top. With the
		// enemy top at 200, feet from 200 to 210 qualify.
		float playerFeet = position.y + bounds.getHeight();
		float enemyTop = other.position.y;
		float topLeewayInPixels = 10.0f;
		if (playerFeet >= enemyTop && playerFeet <= enemyTop + topLeewayInPixels) {
			hitFromTop = true;
			landed = true;
			jumps = 0;
			// Clearing jumps first lets jump() always bounce the player off the enemy, unless the
			// die or attack animation is playing.
			jump();
		} else {
			hitFromTop = false;
		}
		if (hitFromTop) {
			other.takeHit(attackAnim, deathAnim);
			if (GameController.isReady) {
				SoundManager.playSound(614);
			}
		} else {
			// Without a stomp, damage is exchanged only when isHitFromSide agrees. A powered
			// player kills the enemy outright by zeroing its hitsLeft.
			if (isHitFromSide(other)) {
				if (powered) {
					other.hitsLeft = 0;
					other.takeHit(other.deathState, other.deathState);
					if (GameController.isReady) {
						SoundManager.playSound(614);
					}
				} else {
					takeDamage();
				}
			}
		}
	}

	private static boolean isWallTile(int tileId) {
		boolean isElement = false;
		for (int i = 0; i < GameConstants.wallTileIds.length; i++) {
			if (GameConstants.wallTileIds[i] == tileId) {
				isElement = true;
				break;
			}
		}
		return isElement;
	}

	private boolean isHitFromSide(GameObject other) {
		// True when the player's right edge is at or left of the other's horizontal centre, or
		// that centre is at or left of the player's x, or the other's vertical centre is at or
		// below the player's top.
		return (position.x + bounds.getWidth() <= other.position.x + other.bounds.getWidth() / 2 || other.position.x + other.bounds.getWidth() / 2 <= position.x || other.position.y
				+ other.bounds.getHeight() / 2 >= position.y);
	}

	@Override
	public void animationEvent(int hashcode, float trackTime, String eventName) {
		// Any skeleton animation event, such as one from the attack swing, launches an axe.
		throwAxe();
	}

	@Override
	public void animationStateComplete(int hashCode) {
		if (animationListener.animIndex == GameConstants.attackAxeHash || animationListener.animIndex == GameConstants.hurtHash) {
			animationListener.play(GameConstants.idleHash, false, -1);
		} else if (animationListener.animIndex == GameConstants.dieHash) {
			// The death animation has finished, so a life is spent here exactly once.
			lives--;
			if (lives > 0) {
				MusicManager.pauseGamePlayMusic();
				// If the "start" resource is loaded, the game hands off to pending stage 51 and
				// waits for "middle" and "end". Otherwise the player respawns in place after the
				// respawn timer.
				if (ResourceWaiter.isLoaded("start")) {
					GameController.pendingStage = 51;
					ResourceWaiter.waitUntilLoaded("middle");
					ResourceWaiter.waitUntilLoaded("end");
				} else {

					try {
						DictionaryKeyValue<String, Object> map = new DictionaryKeyValue<String, Object>();
						map.put("CurrentWorld-Level  ", LevelScreen.world + "-" + LevelScreen.level);
						// Positions are bucketed downward: x 437 gives 400.0 and y 123 gives
						// 100.0.
						map.put("PlayerPosition ", "(" + (float) ((int) (position.x / 100) * 100) + " , " + (float) ((int) (position.y / 50) * 50) + ")");

						map.put("ScreenPosition  ", (float) (((int) (position.x / Game.screenWidth)) * Game.screenWidth) + "," + (float) (((int) (position.y / Game.screenHeight)) * Game.screenHeight));
						map.put("LaunchCount ", Storage.readData("launchCount", "Unable To read Launch Count"));
						CacheInitializer.init();

					} catch (Exception e) {
						Debug.print("Error While Creating Analytics Die Event", (short) 1);
					}
					// Setting dying makes update() call respawn() every frame until respawnTimer
					// fires.
					dying = true;
					respawnTimer.start();
					respawn();
				}
			} else {
				MusicManager.stopGamePlayMusic();
				if (ResourceWaiter.isLoaded("start")) {
					GameController.pendingStage = 52;
					ResourceWaiter.waitUntilLoaded("middle");
					ResourceWaiter.waitUntilLoaded("end");
				} else if (ResourceWaiter.isLoaded("middle")) {
					GameController.pendingStage = 52;
				} else {

					try {
						DictionaryKeyValue<String, Object> map = new DictionaryKeyValue<String, Object>();
						map.put("CurrentWorld-Level  ", LevelScreen.world + "-" + LevelScreen.level);
						map.put("PlayerPosition ", "(" + (float) ((int) (position.x / 100) * 100) + " , " + (float) ((int) (position.y / 50) * 50) + ")");

						map.put("ScreenPosition  ", (float) (((int) (position.x / Game.screenWidth)) * Game.screenWidth) + "," + (float) (((int) (position.y / Game.screenHeight)) * Game.screenHeight));
						map.put("LaunchCount ", Storage.readData("launchCount", "Unable To read Launch Count"));
						CacheInitializer.init();
					} catch (Exception e) {
						Debug.print("Error While Creating Analytics Game Over Event", (short) 1);
					}

					LevelScreen.state = 2;
					if (MusicManager.musicPlaying) {
						MusicManager.stopGamePlayMusic();
					}
					if (GameController.isReady) {
						SoundManager.playSound(607);
					}
					jumps = 0;
				}
			}
		} else if (hashCode == GameConstants.jumpHash) {
			// Freezes the skeleton on the last jump pose rather than looping the jump.
			animationListener.spriterSkeleton.pauseAnimation();
		}
	}

	@Override
	public final void update() {

		// Stops horizontal motion at the left edge of the level, or when the right edge would pass
		// boundsWidth.
		if (position.x <= 0.0f && facingLeft || position.x >= LevelScreen.tileMap.boundsWidth - animationListener.getWidth() && !facingLeft) {
			velocity.x = 0;
		}
		float changeInX = velocity.x;
		// Horizontal position is frozen while the hurt animation plays, but vertical motion
		// continues.
		if (animationListener.animIndex != GameConstants.hurtHash) {
			position.x += changeInX;
		}

		position.y += velocity.y;
		// Scroll the camera to follow the player
		if (!scripted && !facingLeft && LevelScreen.tileMap.scrollX <= LevelScreen.tileMap.boundsWidth - Game.screenWidth * 1.1f) {
			if (position.x > LevelScreen.tileMap.scrollX + narrowMargin) {

				if (Math.abs(this.velocity.x) > 2.5) {
					int current = LevelScreen.tileMap.scrollX;

					// Eases scrollX a fraction (scrollEase) of the way toward scrollX plus the
					// margin gap. It only does so at speeds above 2.5, and moves the parallax
					// layer by the same amount.
					LevelScreen.tileMap.scrollX = (int) MathUtil.lerp(LevelScreen.tileMap.scrollX, (LevelScreen.tileMap.scrollX + (wideMargin - narrowMargin)), scrollEase);
					int changeInScrollX = current - LevelScreen.tileMap.scrollX;
					LevelScreen.instance.parallaxBackground.scroll(-changeInScrollX);
				}
			} else if (position.x < LevelScreen.tileMap.scrollX + narrowMargin && LevelScreen.tileMap.scrollX >= 0) {
				// If the player is left of the narrow line, the camera jumps so the player sits
				// exactly on it.
				LevelScreen.tileMap.scrollX = (int) (position.x - narrowMargin);
			}
		}
		if (!scripted && facingLeft && LevelScreen.tileMap.scrollX >= 0) {
			if (position.x < LevelScreen.tileMap.scrollX + wideMargin) {
				if (Math.abs(this.velocity.x) > 2.5) {
					int current = LevelScreen.tileMap.scrollX;

					LevelScreen.tileMap.scrollX = (int) MathUtil.lerp(LevelScreen.tileMap.scrollX, (LevelScreen.tileMap.scrollX - (int) (wideMargin - narrowMargin)), scrollEase);
					int changeInScrollX = current - LevelScreen.tileMap.scrollX;
					LevelScreen.instance.parallaxBackground.scroll(-changeInScrollX);
				}
			} else if (position.x > LevelScreen.tileMap.scrollX + wideMargin && LevelScreen.tileMap.scrollX <= LevelScreen.tileMap.boundsWidth - Game.screenWidth * 1.1f) {
				// Facing left, the mirror case: the camera snaps so the player sits on the wide
				// line, if the player has run past it.
				LevelScreen.tileMap.scrollX = (int) (position.x - wideMargin);
			}
		}

		// Ground is checked before the wall and gravity steps, so a landing this frame zeroes
		// vertical speed before gravity is added again.
		checkGroundBelow();

		if (blockedAhead) {
			velocity.x = 0;
		}

		if (animationListener.animIndex == GameConstants.jumpHash && velocity.y == 0) {
			animationListener.play(GameConstants.fallHash, false, -1);
		}

		blinkTimer++;

		if (hurtTimer.tick()) {
			hurtTimer.stop();
			invulnerable = false;
		}

		if (throwCooldown.tick()) {
			canThrow = true;
			throwCooldown.stop();
		}

		gauge.shownHealth = gauge.health;

		// Layer-1 probes at the leading edge, half a tile above and half a tile below the body's
		// vertical centre. The leading edge is the right side when facingSign is 1 and the left
		// side when it is -1.
		TileInfo tile1 = LevelScreen.tileMap.tileAt((int) (position.x + bounds.getWidth() / 2 + bounds.getWidth() / 2 * facingSign), (int) (position.y + (bounds.getHeight() / 2 - LevelScreen.tileMap.tileHeight / 2)), 1);
		TileInfo tile2 = LevelScreen.tileMap.tileAt((int) (position.x + bounds.getWidth() / 2 + bounds.getWidth() / 2 * facingSign), (int) (position.y + (bounds.getHeight() / 2 + LevelScreen.tileMap.tileHeight / 2)), 1);
		// Layer-2 probes at the leading edge shifted by this frame's velocity.x, one near the top
		// of the body and one near the feet.
		TileInfo wall1 = LevelScreen.tileMap.tileAt((int) (position.x + bounds.getWidth() / 2 + bounds.getWidth() / 2 * facingSign + velocity.x), (int) (position.y + LevelScreen.tileMap.tileHeight / 2), 2);
		TileInfo wall2 = LevelScreen.tileMap.tileAt((int) (position.x + bounds.getWidth() / 2 + (bounds.getWidth() / 2 * facingSign + velocity.x)), (int) (position.y + (bounds.getHeight() - LevelScreen.tileMap.tileHeight / 2)), 2);
		// Blocked if either layer-1 tile is in wallTileIds or either layer-2 tile has id 432. The
		// next frame's update zeroes velocity.x while blocked.
		blockedAhead = ((tile1 != null && isWallTile(tile1.tileId)) || (tile2 != null && isWallTile(tile2.tileId)) || (wall1 != null && wall1.tileId == 432)
				|| (wall2 != null && wall2.tileId == 432));
		// Probes layer 2 at the body centre at the height the head reaches next frame. An upward
		// velocity is cancelled on id 432.
		TileInfo ceilingTile = LevelScreen.tileMap.tileAt((int) (position.x + bounds.getWidth() / 2), (int) (position.y + velocity.y), 2);
		hitCeiling = ceilingTile != null && ceilingTile.tileId == 432;
		if (hitCeiling && velocity.y < 0) {
			velocity.y = 0;
		}
		// Gravity adds 0.5 per frame with a terminal speed of 10. A jump's -10 therefore takes 20
		// frames to turn into a fall.
		velocity.y += gravity;
		if (velocity.y > 10) {
			velocity.y = 10;
		}

		// Falling below the screen triggers death. The guard keeps the death sound from restarting
		// while it is already playing, after the level exit or at game over.
		if (position.y >= Game.screenHeight) {
			if (GameController.isReady && !LevelExit.triggered && !SoundManager.isSoundPlaying(605) && LevelScreen.state != 2
					&& animationListener.animIndex != GameConstants.dieHash)
				SoundManager.playSound(605);
			animationListener.play(GameConstants.dieHash, false, 1);
		}

		// While dying, respawn() only acts once respawnTimer ticks.
		if (dying) {
			respawn();
		}
		if (scripted) {
			// A scripted player walks automatically at autoSpeed.
			velocity.x = autoSpeed;
			animationListener.play(GameConstants.walkHash, false, -1);
		}

		// Extra life every 10000 points
		if (bonusScore != 0) {
			// Only active when bonusScore is non-zero. Each time score reaches 10000 it resets to
			// 0 and one life is added, so 10250 points grants one life and discards the 250.
			if (score >= 10000) {
				score = 0;
				lastScore = bonusScore;
				TextEffect text = new TextEffect("One Life For 10000 Score.");
				text.addFrame(Game.screenWidth / 2, Game.screenWidth / 2 + 100,
															Game.screenHeight / 2, Game.screenHeight / 2 - 100,
															0, 0, 2000);
				if (GameController.isReady) {
					SoundManager.playSound(602);
				}
				TextEffectManager.play(text);
				lives++;
			}
		}
		// Bounds and animation are refreshed last so they reflect this frame's final position.
		bounds.update();
		animationListener.update();
	}

	@Override
	public final void draw(PolygonSpriteBatch renderer, float scrollX, float scrollY) {
		if (!LevelExit.levelComplete) {
			// Drawn normally when vulnerable. While invulnerable, the player is painted only when
			// blinkTimer reaches 6 and the timer restarts, giving a flicker of one visible frame
			// in about six updates.
			if (!invulnerable) {

				if (scripted && facingLeft) {
					faceRight();
				}
				animationListener.spriterSkeleton.paint(renderer, position.x - animationListener.getWidth() * 0.15f * 1 - scrollX,
																																														position.y - scrollY, 0);
			} else if (blinkTimer >= 6) {
				animationListener.spriterSkeleton.paint(renderer, position.x - animationListener.getWidth() * 0.15f * 1 - scrollX,
																																														position.y - scrollY, 0);

				blinkTimer = 0;
			}
		}
		if (LevelExit.instance != null && LevelExit.instance.isActive) {
			Bitmap.drawBitmap(renderer, AssetLoader.levelEndFrames[1], (int) LevelExit.instance.targetPosition.x - scrollX + AssetLoader.levelEndFrames[0].getWidth() * 0.27f,
																												(int) LevelExit.instance.targetPosition.y - scrollY);

		}

		// Health bar fill is shownHealth out of 5. At 3 hit points the bar is filled to 60% of
		// barWidth.
		float fillFraction = gauge.shownHealth / 5.0f;
		HealthGauge background = gauge;

		// The HUD, with gauge, lives, score, axes, tokens and gems, is drawn only in LevelScreen
		// state 6.
		if (LevelScreen.state == 6) {
			Bitmap.drawBitmap(renderer, background.image, background.position.x, background.position.y);
			Bitmap.fillColor(renderer, (int) (background.position.x + background.image.getWidth() * 0.22f), (int) (background.position.y + 12.3), (int) (fillFraction * background.barWidth),
																																(int) (background.image.getHeight() * 0.19f), 47, 174, 193, 255);
			LevelScreen.gameplayFont.drawScaled(" x" + lives + " ", renderer, (int) (background.position.x + background.image.getWidth() * 0.2f), (int) (background.position.y) + LevelScreen.gameplayFont.glyphHeight / 2 + 24,
																										255, 255, 0.8f);
			Bitmap.drawBitmap(renderer, AssetLoader.playerHealth, background.position.x, background.position.y);
			LevelScreen.gameplayFont.drawScaled("S:" + bonusScore, renderer, (int) (background.position.x + background.image.getWidth() * 0.09f),
															(int) (background.position.y + LevelScreen.gameplayFont.glyphHeight / 2 + background.image.getHeight() * 0.6f), 255, 255, 0.8f);
		}
		float hudTextMargin = Game.screenHeight * 0.065f;
		if (LevelScreen.state == 6) {
			Bitmap.drawBitmap(renderer, AssetLoader.swordIcon, (int) (Game.screenWidth * 0.34f), (hudTextMargin - AssetLoader.swordIcon.getHeight() / 2));
			LevelScreen.gameplayFont.drawScaled("x" + axes, renderer, (int) (Game.screenWidth * 0.34f) + AssetLoader.swordIcon.getWidth(), (int) hudTextMargin - LevelScreen.gameplayFont.glyphHeight * 0.45f, 255, 255, 0.85f);

			Bitmap.drawBitmap(renderer, AssetLoader.hudCoin, (int) (Game.screenWidth * 0.54f), (hudTextMargin - AssetLoader.hudCoin.getHeight() / 2));
			LevelScreen.gameplayFont.drawScaled("x" + tokens + " ", renderer, (int) (Game.screenWidth * 0.54f) + AssetLoader.hudCoin.getWidth(), (int) hudTextMargin - LevelScreen.gameplayFont.glyphHeight * 0.45f, 255, 255,
																										0.85f);

			Bitmap.drawBitmap(renderer, AssetLoader.blueGem, (int) ((Game.screenWidth * 0.45f) + 200), (hudTextMargin - AssetLoader.blueGem.getHeight() / 2));
			LevelScreen.gameplayFont.drawScaled("x" + gems, renderer, (int) (Game.screenWidth * 0.45f + 200 + AssetLoader.blueGem.getWidth()), (int) hudTextMargin - LevelScreen.gameplayFont.glyphHeight * 0.45f, 255,
																													255, 0.85f);
		}

		// While waiting to respawn, the level-select background and level title cover the scene.
		if (dying) {
			Bitmap.drawBitmap(renderer, GameController.levelSelectBackground, 0, 0);
			LevelScreen.drawLevelTitle(renderer);
		}
	}

	public final void landOnTile(TileInfo tile) {
		if (tile != null) {
			// Tile positions are offset by scrollY. A falling player whose feet have reached the
			// tile top, but whose top is still above it, is snapped so the feet rest on the tile.
			if (position.y + bounds.getHeight() >= LevelScreen.tileMap.scrollY + tile.position.y - bounds.getHeight() && position.y < LevelScreen.tileMap.scrollY + tile.position.y && velocity.y > 0) {
				position.y = LevelScreen.tileMap.scrollY + tile.position.y - bounds.getHeight();
				velocity.y = 0;
				landed = true;
				landedOnTile = false;
				jumps = 0;
			}
		}
		// With no move input and the player on the ground, idle plays unless attack, die or hurt
		// is running or the player is scripted.
		if ((!LevelScreen.instance.moveRight && !LevelScreen.instance.moveLeft) && landed && animationListener.animIndex != GameConstants.attackAxeHash && animationListener.animIndex != GameConstants.dieHash
				&& animationListener.animIndex != GameConstants.hurtHash && !scripted) {
			animationListener.play(GameConstants.idleHash, false, 1);
			jumps = 0;
		}
	}

	@Override
	public final boolean collidesWith(GameObject other) {

		EnemyBase o = null;
		// Collisions are ignored entirely while the die animation plays.
		if (animationListener.animIndex == GameConstants.dieHash) {

		} else {

			if (other.active) {
				o = (EnemyBase) other;
			}

			// Each enemy category is matched with its own hit and death animations. An enemy
			// already playing its death animation is skipped so it cannot be hit twice.
			if ((other.category == 6) && other.animationListener.animIndex != GameConstants.dieAltHash) {
				collideWithEnemy(o, GameConstants.jumpOverHash, GameConstants.dieAltHash);

			} else if (other.category == 7 && other.animationListener.animIndex != GameConstants.dieAlt2Hash) {
				collideWithEnemy(o, GameConstants.jumpOverAlt2Hash, GameConstants.dieAlt2Hash);

			} else if (other.category == 9 && other.animationListener.animIndex != GameConstants.dieAlt4Hash) {
				collideWithEnemy(o, GameConstants.jumpOverAlt4Hash, GameConstants.dieAlt4Hash);
			} else if (other.category == 8 && other.animationListener.animIndex != GameConstants.dieAlt3Hash) {
				collideWithEnemy(o, GameConstants.jumpOverAlt3Hash, GameConstants.dieAlt3Hash);
			} else if (other.category == 10 && other.animationListener.animIndex != GameConstants.dieAlt5Hash) {
				// Category 10 cannot be stomped: a powered player kills it, and otherwise only a
				// side hit hurts the player.
				if (powered) {
					((EnemyBase) other).hitsLeft = 0;
					((EnemyBase) other).takeHit(GameConstants.hurtAlt7Hash, GameConstants.dieAlt7Hash);
				} else if (isHitFromSide(other)) {
					takeDamage();
				}
			} else if (other.category == 11 && other.animationListener.animIndex != GameConstants.dieAlt6Hash) {
				collideWithEnemy(o, GameConstants.hurtAlt6Hash, GameConstants.dieAlt6Hash);
			} else if (other.category == 14 && other.animationListener.animIndex != GameConstants.dieAlt7Hash) {
				collideWithEnemy(o, GameConstants.jumpOverAlt5Hash, GameConstants.dieAlt7Hash);
			}

			// Categories 177 and 15 only deal damage, on a side hit, and only when not powered.
			if (other.category == 177 && !powered) {
				if (isHitFromSide(other)) {
					takeDamage();
				}
				}
			else if (other.category == 15 && !powered) {
				if (isHitFromSide(other)) {
					takeDamage();
				}
			}

		}

		return false;
	}

	private void checkGroundBelow() {
		boolean validSpecialGroundTile = false;
		// Probes layer 1 directly under the centre of the feet.
		TileInfo tile = LevelScreen.tileMap.tileAt((int) (position.x + bounds.getWidth() / 2), (int) (position.y + bounds.getHeight()), 1);
		if (tile != null) {

			for (int i = 0; i < GameConstants.groundTileIds.length; i++) {
				// The tile must be a ground tile and within 20 pixels, plus the current fall
				// speed, of the feet. Faster falls get a wider window so the player does not pass
				// through.
				if (GameConstants.groundTileIds[i] == tile.tileId && Math.abs(position.y + animationListener.getHeight() - tile.position.y - LevelScreen.tileMap.scrollY) < 20 + velocity.y) {
					validSpecialGroundTile = true;
					break;
				}
			}
			if (validSpecialGroundTile) {
				landOnTile(tile);
			}
		}
	}

	private void respawn() {

		// Acts only on the frame respawnTimer fires. It restores 5 hit points, returns the player
		// 10 pixels above the start point facing right, and puts the camera so the start is a
		// quarter screen from the left edge.
		if (respawnTimer.tick()) {
			hitPoints = 5;
			gauge.health = hitPoints;
			invulnerable = false;
			animationListener.play(GameConstants.idleHash, false, -1);
			// Restarts the hurt timer, which clears invulnerable when it next fires.
			hurtTimer.start();
			position.x = LevelScreen.playerStartPosition.x;
			position.y = LevelScreen.playerStartPosition.y - 10;
			faceRight();
			LevelScreen.tileMap.scrollX = (int) LevelScreen.playerStartPosition.x - Game.screenWidth / 4;
			SoundManager.stopSound(605);
			// Checks the ground at once so the player can settle on the start tile.
			checkGroundBelow();
			dying = false;
			respawnTimer.stop();
			if (GameController.isReady) {
				MusicManager.resumeGamePlayMusic();
			}
		}

	}


	private void throwAxe() {
		// Blocks further throws until throwCooldown fires in update().
		canThrow = false;
		throwCooldown.start();
		ThrownObject axe = null;
		// The axe spawns at the bone position converted to world space by adding scroll. It is
		// offset 1.3 body widths back when facing left or 0.3 widths forward when facing right.
		if (facingLeft)
			axe = new ThrownObject(axeBone.position.x + LevelScreen.tileMap.scrollX - animationListener.getWidth()*1.3f, axeBone.position.y + LevelScreen.tileMap.scrollY, facingLeft);
		else if (!facingLeft)
			axe = new ThrownObject(axeBone.position.x + LevelScreen.tileMap.scrollX + animationListener.getWidth()*0.3f, axeBone.position.y + LevelScreen.tileMap.scrollY, facingLeft);

		if (axe != null) {
			axes--;
			GameObjectManager.foregroundObjects.addElement(axe);
		} else {
			Debug.print("Axe is null", (short) 1);
		}
	}

	public final void takeDamage() {

		// A hit costs one point and starts the hurt animation with invulnerability, unless the
		// player is already hurt or invulnerable.
		if (hitPoints > 1 && animationListener.animIndex != GameConstants.hurtHash && !invulnerable) {
			hitPoints--;
			hurtTimer.start();
			gauge.health = hitPoints;
			animationListener.play(GameConstants.hurtHash, false, 1);
			invulnerable = true;
			if (GameController.isReady) {
				SoundManager.playSound(603);
			}
		} else if (hitPoints <= 1 && !invulnerable) {
			if (hitPoints == 1) hitPoints--;
			gauge.health = hitPoints;
			animationListener.play(GameConstants.dieHash, false, 1);
			if (GameController.isReady) {
				SoundManager.playSound(605);
			}
			// Updates the animation at once so the die animation is already active when
			// collidesWith next checks it.
			animationListener.update();
		}

	}

	public final void faceRight() {
		if (facingLeft) {
			// The skeleton is mirrored only on an actual change of direction, so repeated calls do
			// nothing.
			animationListener.spriterSkeleton.flipX();
			facingLeft = false;
			facingSign = 1;
		}
	}


	public final void stopHorizontal() {
		velocity.x = 0;
	}

	public final void jump() {
		// jumps allows two jumps before landing: 0 goes to 1, then 1 goes to 2, and a third press
		// is refused. Landing resets the count.
		if (jumps <= 1 && animationListener.animIndex != GameConstants.dieHash && animationListener.animIndex != GameConstants.attackAxeHash) {
			animationListener.play(GameConstants.jumpHash, true, 1);
			// Jumping re-enables an airborne throw even during the cooldown.
			canThrow = true;
			if (GameController.isReady) {
				SoundManager.playSound(604);
			}
			velocity.y = -jumpSpeed;
			landed = false;
			jumping = true;
			jumps++;
		}

	}


	public final void attack() {
		if (animationListener.animIndex != GameConstants.dieHash && axes > 0 && animationListener.animIndex != GameConstants.hurtHash) {
			// From idle, attack plays the swing animation, whose animation event calls throwAxe.
			// While walking or jumping, an axe is thrown at once if canThrow allows it. Either
			// way, at least one axe must be held.
			if (animationListener.animIndex == GameConstants.idleHash) {
				animationListener.play(GameConstants.attackAxeHash, true, 1);
				if (GameController.isReady)
					SoundManager.playSound(611);
			} else if (animationListener.animIndex == GameConstants.walkHash || animationListener.animIndex == GameConstants.jumpHash || jumping) {
				if (canThrow) {
					throwAxe();
					if (GameController.isReady)
						SoundManager.playSound(611);
				}
			}
		}
	}
}
