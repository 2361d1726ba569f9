/*
 * A walking enemy that moves one pixel per update in its facing direction, reverses via turnAtWall
 * and dies from one unspent thrown object. Horizontal motion happens only while the walk animation
 * plays, so it halts during the jump-over reaction and the death fall. The death state applies
 * gravity and widens scaleX.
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

public final class FighterEnemy extends EnemyBase {
	/**
	 * Copied into velocity.x in the constructor.
	 */
	int startVelocity = 1;

	public FighterEnemy(int tileX, int tileY, int layer) {
		this.layer = layer;
		this.tileX = tileX;
		this.tileY = tileY;
		
		category = 8;
		
		scoreValue = 50;
		
		position = new Vector3();
		velocity = new Vector3();

		position.x = tileX * LevelScreen.tileMap.tileWidth;
		position.y = tileY * LevelScreen.tileMap.tileHeight;

		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.creeperAtlas,
				AssetLoader.creeperSkeleton));

		animationListener.play(GameConstants.walkAlt3Hash, false, -1);

		
		bounds = new InsetBounds(this, 0, 0);

		
		velocity.x = startVelocity;

		// Shifts y by 35% of the skeleton height, e.g. +35 for 100 pixels.
		position.y += animationListener.getHeight() * 0.35f;

		// Fixed at 1 rather than initialHits.
		hitsLeft = 1;

		direction = -1;

		player = GameObjectManager.player;
		deathState = GameConstants.dieAlt3Hash;
		
		startPos = new Vector3();
		startPos.x = position.x;
		startPos.y = position.y;
	}

	public void update() {
		Bone rootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		if (animationListener.animIndex == GameConstants.walkAlt3Hash) {
			// direction starts at -1, so it first moves left by 1 per update.
			position.x += velocity.x * direction;
		}

		position.y += velocity.y;

		if (animationListener.animIndex == GameConstants.dieAlt3Hash) {
			applyGravity();
			scaleX += 3.0f;
		}

		
		// Bounds are refreshed after this update's moves and before turnAtWall and patrol run.
		bounds.update();

		turnAtWall();

		
		// Flipped after turnAtWall so facing matches any direction reversed this update.
		rootBone.getSkeleton().setFlipX(direction == 1);

		patrol();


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
				hitsLeft = 0;
				// jumpOverAlt3Hash serves as the hurt state here; animationStateComplete returns
				// from it to walking.
				takeHit(GameConstants.jumpOverAlt3Hash, GameConstants.dieAlt3Hash);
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
		if (animIndex == GameConstants.jumpOverAlt3Hash) {
			animationListener.play(GameConstants.walkAlt3Hash, false, -1);
		}
	} 
}
