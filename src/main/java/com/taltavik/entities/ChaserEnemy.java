/*
 * A stationary enemy on a tile that turns each update to face the player and dies from a single
 * unspent thrown object. Only velocity.y changes its position. While the death animation plays it
 * falls under applyGravity and its scaleX grows. animationStateComplete returns it to the stand
 * loop after the hurt or jump-over states.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public final class ChaserEnemy extends EnemyBase {

	public ChaserEnemy(int tileX, int tileY, int layer) {
		category = 9;

		position = new Vector3();
		velocity = new Vector3();

		position.x = tileX * LevelScreen.tileMap.tileWidth;
		position.y = tileY * LevelScreen.tileMap.tileHeight;
		
		this.layer = layer;
		this.tileX = tileX;
		this.tileY = tileY;
		
		scoreValue = 100;
		
		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.shellbeeAtlas,
				AssetLoader.shellbeeSkeleton));
		animationListener.update();

		animationListener.play(GameConstants.standAlt4Hash, false, -1);
		
		bounds = new InsetBounds(this, 0, 0);

		// Shifts y by 30% of the skeleton height, e.g. +30 for a 100-pixel skeleton.
		position.y += animationListener.getHeight() * 0.3f;

		direction = -1;
		hitsLeft = initialHits;

		player = GameObjectManager.player; 
		deathState = GameConstants.dieAlt4Hash;
		
		// Copied after the height shift, so startPos holds the adjusted spawn point rather than
		// the raw tile corner.
		startPos = new Vector3();
		startPos.x = position.x;
		startPos.y = position.y;
	}

	public void update() {
		position.y += velocity.y;

		// scaleX gains 3 per update while dying, e.g. 30 more after ten updates.
		if (animationListener.animIndex == GameConstants.dieAlt4Hash) {
			applyGravity();
			scaleX += 3.0f;
		}
		
		// Equal x leaves direction as it was.
		if (GameObjectManager.player.position.x < position.x) {
			direction = -1;
		} else if (GameObjectManager.player.position.x > position.x) {
			direction = 1;
		}

		patrol();
		
		// Flip the skeleton to face the player
		animationListener.spineSkeleton.skeleton.setFlipX(direction == 1);
		bounds.update();

		animationListener.update();
	}

	public void draw(PolygonSpriteBatch g, float xOffset, float yOffset) {
		Bitmap.drawPoint(g, position.x - xOffset, position.y - yOffset);

		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton, xOffset
				- bounds.getWidth() / 2.0f, yOffset - bounds.getHeight(), 0.0f);
	}

	public boolean collidesWith(GameObject otherObject) {
		if (otherObject.category == 4) {
			final ThrownObject collidingBullet = (ThrownObject) otherObject;

			if (!collidingBullet.spent) {
				// Zeroing hitsLeft before takeHit makes one unspent throw enough, whatever
				// initialHits is.
				hitsLeft = 0;
				takeHit(GameConstants.hurtAlt4Hash, GameConstants.dieAlt4Hash);
				// Marked spent so the same throw cannot hit again.
				collidingBullet.spent = true;
				
				if (GameController.isReady) {
					SoundManager.playSound(613);
				}
			}
		}

		return false;
	}

	public void animationEvent(int event, float trackTime, String eventName) {
	}

	public void animationStateComplete(int animIndex) {
		// The die state is not listed, so a dying chaser keeps that animation.
		if (animIndex == GameConstants.hurtAlt4Hash || animIndex == GameConstants.jumpOverAlt4Hash) {
			animationListener.play(GameConstants.standAlt4Hash, false, -1);
		}
	}
}
