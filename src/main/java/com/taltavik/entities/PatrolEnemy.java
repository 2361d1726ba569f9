/*
 * A walking enemy using the shellbee skeleton that paces in its facing direction, reverses via
 * turnAtWall and dies from one unspent thrown object. It moves horizontally only while the walk
 * animation plays. The hurt and jump-over states pause it until animationStateComplete restarts
 * walking. Bounds are refreshed last in each update.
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

public final class PatrolEnemy extends EnemyBase {
	/**
	 * One pixel per update, copied into velocity.x by the constructor.
	 */
	int startVelocity = 1;

	public PatrolEnemy(int tileX, int tileY, int layer) {
		category = 9;
		
		position = new Vector3();
		velocity = new Vector3();

		scoreValue = 100;
		
		this.layer = layer;
		this.tileX = tileX;
		this.tileY = tileY;
		
		position.x = tileX * LevelScreen.tileMap.tileWidth;
		position.y = tileY * LevelScreen.tileMap.tileHeight;

		// Set spine data and initial animation state
		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(
				this, AssetLoader.shellbeeAtlas,
				AssetLoader.shellbeeSkeleton));
		animationListener.update();

		animationListener.play(GameConstants.walkAlt4Hash, false, -1);
		
		bounds = new InsetBounds(this, 0, 0);

		// Shifts y by 30% of the skeleton height, e.g. +30 for 100 pixels.
		position.y += animationListener.getHeight() * 0.3f;

		velocity.x = startVelocity;
		velocity.y = 0;
		direction = -1;

		hitsLeft = initialHits;

		player = GameObjectManager.player;
		deathState = GameConstants.dieAlt4Hash;
		
		startPos = new Vector3();
		startPos.x = position.x;
		startPos.y = position.y;
	}

	public void update() {
		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		// The starting direction of -1 moves it left 1 pixel per update.
		if (animationListener.animIndex == GameConstants.walkAlt4Hash) {
			position.x += velocity.x * direction;
		}
		position.y += velocity.y;

		// While dying it falls under applyGravity and scaleX gains 3 per update.
		if (animationListener.animIndex == GameConstants.dieAlt4Hash) {
			applyGravity();
			scaleX += 3.0f;
		}

		// Runs before the flip so the skeleton faces any reversed direction.
		turnAtWall();

		// Flip the skeleton to face the movement direction
		skeletonRootBone.getSkeleton().setFlipX(direction == 1);

		patrol();

		animationListener.update();
		// Refreshed after every move and animation step, so bounds match this update's final
		// position.
		bounds.update();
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
				// Zeroing hitsLeft first makes a single unspent throw fatal, whatever initialHits
				// holds.
				takeHit(GameConstants.hurtAlt4Hash, GameConstants.dieAlt4Hash);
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
		// Die is not listed, so the death animation is left running.
		if (animIndex == GameConstants.hurtAlt4Hash || animIndex == GameConstants.jumpOverAlt4Hash) {
			animationListener.play(GameConstants.walkAlt4Hash, false, -1);
		}
	}
}
