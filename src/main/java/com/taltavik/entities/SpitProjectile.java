/*
 * A thrown spear that flies straight, then drops and tilts after covering 150 pixels. It sets
 * hitTarget on ground contact, below the screen or on hitting a vulnerable player. Gravity builds
 * velocity.y from the first update, but y only moves once the spear has flown that distance.
 * hitTarget is written to GameObjectManager.initialized each update.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.SpineBounds;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.TileInfo;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public final class SpitProjectile extends GameObject {
	final float maxFallSpeed = 15.0f;
	
	/**
	 * Starts at -1 (left); the constructor makes it +1 when fromRight is true.
	 */
	int direction = -1;
	float speed = 4.5f;
	
	final float gravity = 0.08f;
	
	/**
	 * Horizontal pixels from origin.x before the drop begins, which is why only origin.x is set.
	 */
	final int maxDistance = 150; 
	
	Bone bone;
	Vector3 origin;
	
	private boolean hasFlown;
	private boolean fromRight;
	
	private boolean hitTarget;

	public SpitProjectile(float x, float y, boolean fromRight) { 

		position = new Vector3();
		velocity = new Vector3();

		final Bitmap[] frame1 = { AssetLoader.spearIcon };
		
		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(
				this, AssetLoader.speartleAtlas,
				AssetLoader.speartleSkeleton));

		animationListener.play(GameConstants.spearHash, false, -1);
		bone = animationListener.spineSkeleton.skeleton.getRootBone();

		position.x = x;
		position.y = y;
		
		origin = new Vector3();
		origin.x = position.x;
		
		this.fromRight = fromRight;
		
		velocity.x = speed;
		velocity.y = 0;

		// Reverse the direction and flip the skeleton
		if (fromRight) {
			direction = -direction;
			bone.getSkeleton().setFlipX(true);
		}

		animationListener.update();

		animationListener.update();
		animationListener.update();

		bounds = new SpineBounds(animationListener.spineSkeleton.skeleton);
	}

	public void update() {
		position.x += velocity.x * direction;
		
		// At 4.5 per update, x first reaches 150 pixels out on the 34th update (153).
		if (Math.abs(position.x - origin.x) >= maxDistance) {
			hasFlown = true;
		}
		
		// By then gravity has added 33 steps, so the first drop is 2.64 pixels.
		if (hasFlown) {
			position.y += velocity.y;
			// Horizontal speed falls 0.05 per update after the drop starts, reaching 0 after 90
			// updates.
			velocity.x -= 0.05f;
			
			// Both branches add 2 to scaleX per update until it reaches 90.
			if (scaleX < 90 && !fromRight) { 
				scaleX += -direction * 2.0f;
			} else if (scaleX < 90 && fromRight) {
				scaleX += 2.0f;
			}
		}
		
		// Remove the spear once it falls below the screen
		if (position.y > Game.screenHeight) {
			hitTarget = true;
		}
		
		velocity.y = velocity.y + gravity;
		// The cap of 15 is reached after 188 updates of 0.08 gravity.
		if (velocity.y > maxFallSpeed) {
			velocity.y = maxFallSpeed;
		}

		animationListener.update();

		// Disable spear upon collision with any ground tiles
		final TileInfo collidingTile = LevelScreen.tileMap.tileAt((int)(position.x + ((bounds.getWidth() / 2)) ),
				(int)(position.y + (bounds.getHeight())), 2);
		
		// A null tile is not ground, so the spear keeps going.
		if ( collidingTile != null) {
			boolean isCollidingGround = false;
			
			final int groundTileIdsLength = GameConstants.groundTileIds.length;
			for (int j = 0; j < groundTileIdsLength; j++) { 
				if (GameConstants.groundTileIds[j] == collidingTile.tileId) {
					isCollidingGround = true;
					break;
				}
			}
			
			if (isCollidingGround) {
				hitTarget = true;
			}
		}
		
		GameObjectManager.initialized = hitTarget;
		
		bounds.update();
	}

	public void draw(PolygonSpriteBatch g, float xOffset, float yOffset) {
		// Offsets by half the height to centre the skeleton vertically, unlike the enemies'
		// full-height offset.
		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton, xOffset
				- bounds.getWidth() / 2.0f, yOffset
				- bounds.getHeight() / 2.0f, 0);

	}

	public boolean collidesWith(GameObject otherObject) {
		if (otherObject.category == 1) {
			// Damage applies only to a category 1 object that is not already hurt or dying and is
			// neither invulnerable nor powered; otherwise the spear passes through.
			if (otherObject.animationListener.animIndex != GameConstants.hurtHash && 
					otherObject.animationListener.animIndex != GameConstants.dieHash && 
					Player.invulnerable == false &&
					Player.powered == false) {
				
				((Player) otherObject).takeDamage(); 
				
				hitTarget = true;
			}
		}
		return false;
	}

	public void animationEvent(int event, float trackTime, String eventName) {
	}

	public void animationStateComplete(int animIndex) {
	}
}
