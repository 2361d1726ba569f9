/*
 * An enemy that walks two pixels per update along ground tiles, turns back at edges and throws
 * when the player is within 200 pixels horizontally. Each update moves it during the idle
 * animation and probes the tile below its leading edge. It then either starts the throw animation
 * or, while facing is still locked, turns toward the player. Every animation event spawns a
 * SpitProjectile from the bone6 position.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.TileInfo;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public final class SpawnerEnemy extends EnemyBase {

	private boolean chasing;
	/**
	 * Horizontal reach in pixels, compared with distanceToPlayer each update.
	 */
	final float attackRange = 200;

	/**
	 * Two-second timer, stopped whenever a throw starts.
	 */
	Timer cooldown;
	
	float distanceToPlayer;
	
	Bone spawnBone;
	
	public SpawnerEnemy(int tileX, int tileY, int layer) {
		this.layer = layer;
		this.tileX = tileX;
		this.tileY = tileY;
		
		scoreValue = 150;
		
		cooldown = new Timer(2.0f);
		category = 14;
		
		
		position = new Vector3();
		velocity = new Vector3();

		position.x = tileX * LevelScreen.tileMap.tileWidth;
		position.y = tileY * LevelScreen.tileMap.tileHeight;

		
		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(
				this, AssetLoader.speartleAtlas,
				AssetLoader.speartleSkeleton));

		animationListener.play(GameConstants.spawnIdleHash, false, -1);
		
		bounds = new InsetBounds(this, 0, 0);

		// Subtracts 40% of skeleton height from y, e.g. -40 for 100 pixels.
		position.y -= animationListener.getHeight() * 0.4f;

		hitsLeft = initialHits;
		direction = -1;

		player = GameObjectManager.player; 
		
		velocity.x = 2.0f;
		// Its world position, taken relative to the skeleton origin, sets where animationEvent
		// spawns projectiles.
		spawnBone = animationListener.spineSkeleton.skeleton.findBone("bone6"); 
		deathState = GameConstants.dieAlt7Hash;

		// Cleared at the first missing ground tile and never set again here, which ends the
		// turning toward the player in the else branch of update.
		facingLocked = true;
		
		startPos = new Vector3();
		startPos.x = position.x;
		startPos.y = position.y;
	}

	public void update() {
		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		if (animationListener.animIndex == GameConstants.spawnIdleHash) {
			position.x += velocity.x * direction;
		}

		position.y += velocity.y;

		if (animationListener.animIndex == GameConstants.dieAlt7Hash) {
			applyGravity();
			scaleX += 3.0f;
			// A zero direction keeps the look-ahead probe at the centre during death.
			direction = 0;
		}

		patrol();

		bounds.update();

		// Probes below the leading edge. At x 400 with width 60 and direction -1, the probe x is
		// 370 and its y is position.y plus the height.
		final TileInfo lookAheadTile = LevelScreen.tileMap.tileAt(
				(int) (position.x + (bounds.getWidth() / 2) * direction),
				(int) (position.y + (bounds.getHeight())), 1);

		boolean groundAhead = false;
		
		if (lookAheadTile != null) {
			final int groundTileIdsLength = GameConstants.groundTileIds.length;

			for (int j = 0; j < groundTileIdsLength; j++) {
				if (GameConstants.groundTileIds[j] == lookAheadTile.tileId) {
					groundAhead = true;
					break;
				}
			}
		}

		// Also true when the probe returns null, so leaving the map turns it around.
		if (groundAhead == false) {
			direction = -direction;
			facingLocked = false; 
		}
		
		// Horizontal gap only; vertical separation is ignored.
		distanceToPlayer = Math.abs(position.x -  player.position.x);
		
		// E.g. at x 500 with the player at 350, the gap is 150 ≤ 200, so it throws unless dying.
		if (attackRange >= distanceToPlayer && animationListener.animIndex != GameConstants.dieAlt7Hash) {
			chasing = true;
			
			faceTarget();
			animationListener.play(GameConstants.spearThrowHash, false, 1);
			cooldown.stop();
		} else if (facingLocked) {
			// Turns right only when the player is past the half-width point; otherwise turns left
			// when the player's x is below its own.
			if (player.position.x > position.x && player.position.x > position.x + bounds.getWidth() / 2) {
				direction = 1;
			} else if (player.position.x < position.x && player.position.x < position.x + bounds.getWidth() / 2 ){
				direction = -1;
			}
		}
		
		skeletonRootBone.getSkeleton().setFlipX(direction == 1);

		animationListener.update();		
	}
	
	public void draw(PolygonSpriteBatch g, float xOffset, float yOffset) {
		Bitmap.drawPoint(g, position.x - xOffset,
				position.y - yOffset);

		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton, xOffset
				- bounds.getWidth() / 2.0f, yOffset - bounds.getHeight(), 0.0f);
	}

	public boolean collidesWith(GameObject otherObject) {
		if (otherObject.category == 4) {
			final ThrownObject collidingBullet = (ThrownObject) otherObject;

			if (!collidingBullet.spent) {
				hitsLeft = 0;
				takeHit(GameConstants.hurtAlt7Hash, GameConstants.dieAlt7Hash);
				collidingBullet.spent = true;
				
				if (GameController.isReady) {
					SoundManager.playSound(Integer.valueOf(613));
				}
			}
		}

		return false;
	}

	public void animationEvent(int event, float trackTime, String eventName) {
		SpitProjectile spitProjectile;
		
		// Adds 0.6 of skeleton width when facingLeft and subtracts it otherwise. Both cases add
		// 0.85 of the height to y, and facingLeft becomes the projectile's fromRight.
		if (facingLeft) {
			spitProjectile = new SpitProjectile((position.x + ((spawnBone.getWorldX() - spawnBone.getSkeleton().getX()) + (animationListener.getWidth()*0.6f))), (position.y + (spawnBone.getWorldY() - spawnBone.getSkeleton().getY()) + animationListener.getHeight() * 0.85f),facingLeft);
		} else {
			spitProjectile = new SpitProjectile((position.x + ((spawnBone.getWorldX() - spawnBone.getSkeleton().getX()) - (animationListener.getWidth()*0.6f))), (position.y + (spawnBone.getWorldY() - spawnBone.getSkeleton().getY()) + animationListener.getHeight() * 0.85f),facingLeft);
		}
		
		GameObjectManager.foregroundObjects.addElement(spitProjectile);
	} 
	
	public void animationStateComplete(int animIndex) { 
		// Returning to spawnIdle is what lets update resume horizontal movement.
		if (animIndex == GameConstants.hurtAlt7Hash || animIndex == GameConstants.jumpOverAlt5Hash || animIndex == GameConstants.spearThrowHash) {
			animationListener.play(GameConstants.spawnIdleHash, false, -1);
		}
	}
}
