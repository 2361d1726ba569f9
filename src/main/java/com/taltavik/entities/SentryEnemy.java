/*
 * A stationary enemy on the snail skeleton that faces the player each update and dies from one
 * unspent thrown object. Its position changes only through velocity.y. While the death animation
 * plays it also gets gravity and a growing scaleX. Bounds and animation are updated at the start
 * of update, so bounds reflect the position from before this update's vertical move.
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

public final class SentryEnemy extends EnemyBase {
	public SentryEnemy(int tileX, int tileY, int layer) {
		category = 6;
		
		position = new Vector3();
		velocity = new Vector3();
		
		this.layer = layer;
		this.tileX = tileX;
		this.tileY = tileY;
		
		position.x = tileX * LevelScreen.tileMap.tileWidth;
		position.y = tileY * LevelScreen.tileMap.tileHeight;
		
		scoreValue = 100;
		
		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.snailAtlas,
				AssetLoader.snailSkeleton));

		animationListener.play(GameConstants.standHash, false, -1);
		
		bounds = new InsetBounds(this, 0, 0);

		// Subtracts 10% of skeleton height from y, e.g. -10 for 100 pixels.
		position.y -= animationListener.getHeight() * 0.1f;
		hitsLeft = initialHits;

		direction = -1;
		player = GameObjectManager.player;
		deathState = GameConstants.dieAltHash;
		
		startPos = new Vector3();
		startPos.x = position.x;
		startPos.y = position.y;
	}

	public void update() {
		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		bounds.update();
		animationListener.update();

		// Only vertical motion is applied; x never changes in update.
		position.y += velocity.y;

		// scaleX gains 3 per update while dying, e.g. 30 after ten updates.
		if (animationListener.animIndex == GameConstants.dieAltHash) {
			applyGravity();
			scaleX += 3.0f;
		}

		// Equal x leaves direction unchanged.
		if (GameObjectManager.player.position.x < position.x) {
			direction = -1;
		} else if (GameObjectManager.player.position.x > position.x) {
			direction = 1;
		}

		patrol();

		// The flip is applied after patrol, using the direction chosen above.
		skeletonRootBone.getSkeleton().setFlipX(direction == 1);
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
				// Zeroing hitsLeft before takeHit makes one unspent throw fatal.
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
		// Hurt or jump-over return to standing; die is left to run.
		if (animIndex == GameConstants.hurtAltHash || animIndex == GameConstants.jumpOverHash) {
			animationListener.play(GameConstants.standHash, false, -1);
		}
	}
}
