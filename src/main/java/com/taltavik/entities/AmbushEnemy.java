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

/**
 * Crab enemy that walks without turning towards the player
 *
 */
public final class AmbushEnemy extends EnemyBase {

	/**
	 * Horizontal movement speed
	 */
	int speed = 1;

	/**
	 * The constructor initialises the object
	 * @param x - Tile x location for the enemy
	 * @param y - Tile y location for the enemy
     */
	public AmbushEnemy(int x, int y,int layer)
	{
		// Crab that walks in a straight line. update never sets direction from the player.
		this.category = 7;
		this.scoreValue= 100;
		position = new Vector3();
		velocity = new Vector3();

		this.layer = layer;
		this.tileX = x;
		this.tileY = y;

		position.x = LevelScreen.tileMap.tileWidth * x;
		position.y = LevelScreen.tileMap.tileHeight * y;

		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.crabAtlas, AssetLoader.crabSkeleton));
		animationListener.play(GameConstants.walkAlt2Hash, false, -1);

		bounds = new InsetBounds(this, 0, 0);
		velocity.x = speed;
		// y drops by a fifth of the skeleton height. With getHeight at 100 that is 20.
		position.y -= animationListener.getHeight()* 0.2F;
		hitsLeft = initialHits;
		direction = -1;
		hitWall = false;
		player = GameObjectManager.player;
		deathState = GameConstants.dieAlt2Hash;
		startPos = new Vector3();
		startPos.x = position.x;
		// Copied after the height shift, so startPos is the adjusted spawn point.
		startPos.y = position.y;
	}


	/*
	 * Update the object logic
	 */
	@Override
	public final void update() {

		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		// x advances only in the walk animation, so hurt, jump-over and death stop it.
		if(animationListener.animIndex == GameConstants.walkAlt2Hash)
		{
			position.x += velocity.x * direction;
		}

		position.y += velocity.y;
		if(animationListener.animIndex == GameConstants.dieAlt2Hash)
		{
			applyGravity();
			// While dying, gravity applies and scaleX grows by 3 each frame.
			scaleX += 3;
		}

		bounds.update();
		// Runs after bounds.update so it sees this frame's bounds. Unlike the walkers, there is no
		// player tracking after this call.
		turnAtWall();

		skeletonRootBone.getSkeleton().setFlipX(direction == 1);

		patrol();

		animationListener.update();

	}

	/*
	 * Function to render the object
	 */
	@Override
	public  final void draw(PolygonSpriteBatch g, float scrollX, float scrollY) {
		Bitmap.drawPoint(g, position.x - scrollX, position.y -scrollY);
		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton,scrollX  - bounds.getWidth()/2, scrollY  - bounds.getHeight(), 0);

	}

	/*
	 * Detect collision with other objects
	 */
	@Override
	public final boolean collidesWith(GameObject collider) {
		if(collider.category ==	 4) {
			ThrownObject thrownObject = (ThrownObject) collider;
			if (!thrownObject.spent) {
				// Zeroing hitsLeft makes any single throw lethal. spent then marks the throw as
				// spent.
				hitsLeft = 0;

				takeHit(GameConstants.hurtAlt2Hash, GameConstants.dieAlt2Hash);
				thrownObject.spent = true;
				if (GameController.isReady) {
					SoundManager.playSound(613);
				}
			}
		}
		return false;
	}

	@Override
	public void animationEvent(int trackIndex, float time, String eventName) {
	}

	@Override
	public void animationStateComplete(int trackIndex) {
		if(trackIndex == GameConstants.hurtAlt2Hash || trackIndex == GameConstants.jumpOverAlt2Hash)
		{
			// Going back to walk resumes horizontal movement.
			animationListener.play(GameConstants.walkAlt2Hash, false, -1);
		}
	}
}
