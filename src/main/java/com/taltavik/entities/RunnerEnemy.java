/*
 * A walking enemy on the snail skeleton that paces in its facing direction, reverses via
 * turnAtWall and dies from one unspent thrown object. It moves only while the walk animation
 * plays, and walking resumes after the hurt or jump-over animation completes. Unlike the other
 * walkers, its y is shifted by a negative fraction of skeleton height, and patrol runs before
 * bounds and turnAtWall.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public final class RunnerEnemy extends EnemyBase {
	/**
	 * Copied into velocity.x, giving one pixel per update.
	 */
	int startVelocity = 1;

	public RunnerEnemy(int tileX, int tileY, int layer) {
		category = 6;

		position = new Vector3();
		velocity = new Vector3();

		position.x = tileX * LevelScreen.tileMap.tileWidth;
		position.y = tileY * LevelScreen.tileMap.tileHeight;
		
		this.layer = layer;
		this.tileX = tileX;
		this.tileY = tileY;
		
		scoreValue = 100;

		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.snailAtlas,
				AssetLoader.snailSkeleton));
		animationListener.update();

		animationListener.play(GameConstants.walkAltHash, false, -1);
		
		bounds = new InsetBounds(this, 0, 0);
		

		velocity.x = startVelocity;
		velocity.y = 0;

		// Subtracts 10% of skeleton height from y, e.g. -10 for 100 pixels.
		position.y -= animationListener.getHeight() * 0.1f; 

		direction = -1;
		hitsLeft = initialHits;

		player = GameObjectManager.player;
		deathState = GameConstants.dieAltHash;
		
		startPos = new Vector3();
		startPos.x = position.x;
		startPos.y = position.y;
	}

	public void update() {
		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		// Without braces, only the next line depends on this check.
		if (animationListener.animIndex == GameConstants.walkAltHash)
			position.x += velocity.x * direction; 
		
		position.y += velocity.y;

		// While dying it falls under applyGravity and scaleX gains 3 per update.
		if (animationListener.animIndex == GameConstants.dieAltHash) {
			applyGravity();
			scaleX += 3.0f;
		}
		
		patrol();

		bounds.update();

		// Runs after bounds are refreshed and before the flip below, so facing matches any
		// reversal.
		turnAtWall();

		skeletonRootBone.getSkeleton().setFlipX(direction == 1);

		animationListener.update();
	}

	public void draw(PolygonSpriteBatch g, float xOffset, float yOffset) {
		Bitmap.drawPoint(g, position.x - xOffset, position.y - yOffset);

		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton, xOffset
				- bounds.getWidth() / 2.0f, yOffset - bounds.getHeight(), 0);
	}

	public boolean collidesWith(GameObject otherObject) {
		if (otherObject.category == 4) {
			final ThrownObject collidingBullet = (ThrownObject) otherObject;

			if (!collidingBullet.spent) {
				hitsLeft = 0;
				// hitsLeft is zeroed first, so one unspent throw kills regardless of initialHits.
				takeHit(GameConstants.hurtAltHash, GameConstants.dieAltHash);
				collidingBullet.spent = true;
				
				if (GameController.isReady) {
					SoundManager.playSound(Integer.valueOf(613));
				}
			}
		}

		return false;
	}

	public void animationEvent(int event, float trackTime, String eventName){}

	public void animationStateComplete(int animIndex) {
		// Uses jumpOverHash, not an Alt variant, alongside hurtAltHash.
		if (animIndex == GameConstants.hurtAltHash || animIndex == GameConstants.jumpOverHash) {
			animationListener.play(GameConstants.walkAltHash, false, -1);
		}
	}
}
