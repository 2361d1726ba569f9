/*
 * Crab enemy whose update never changes position.x. It stands in its idle animation, turns to face
 * the player and falls under gravity only while dying. Bounds and animation are refreshed at the
 * start of each update. Then vertical velocity applies, facing is chosen from the player's x and
 * patrol runs last. One unspent throw ends the crab, and a finished hurt or jump-over animation
 * returns it to the stand loop rather than a walk.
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

/**
 * Stationary enemy - Crab will not move and hit once to kill
 * */
public final class StationaryEnemy extends EnemyBase {
	
	
	/**
	 * Constructor will initialise all variables to default
	 * @param x - horizontal tile position
	 * @param y - vertical tile position.
     */
	public StationaryEnemy(int x, int y, int layer)
	{
		this.category = 7;
		position = new Vector3();
		velocity = new Vector3();

		this.layer = layer;
		this.tileX = x;
		this.tileY = y;

		// Tile coordinates scale to pixels: tile y 3 with a tileHeight of 32 gives 96, before the
		// height offset below.
		position.x = LevelScreen.tileMap.tileWidth * x;
		position.y = LevelScreen.tileMap.tileHeight * y;

		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.crabAtlas, AssetLoader.crabSkeleton));
		animationListener.play(GameConstants.standAlt2Hash, false, -1);
		bounds = new InsetBounds(this, 0, 0);
		hitsLeft = initialHits;
		direction = -1;
		scoreValue = 100;
		// y drops by a fifth of the skeleton height. With getHeight at 100 that is 20.
		position.y -= animationListener.getHeight()* 0.2F;
		player = GameObjectManager.player;
		deathState = GameConstants.dieAlt2Hash;

		// startPos records the offset position, which update never moves sideways.
		startPos = new Vector3(); 
		startPos.x = position.x;
		startPos.y = position.y;
	}
	
	
	/* 
	 * Update the object logic
	 */
	@Override
	public final void update() {

		// Bounds and animation refresh before y moves, so they match the position from the
		// previous update.
		bounds.update();
		animationListener.update();

		// Only y moves here; no velocity.x step exists in this update.
		position.y += velocity.y;
		if(animationListener.animIndex == GameConstants.dieAlt2Hash)
		{
			applyGravity();
			scaleX += 3;
		}

        // Facing follows the player with no dead zone; a player at exactly position.x keeps the
        // last direction.
        if(GameObjectManager.player.position.x < position.x)
        {
            direction = -1;
        }
        else if(GameObjectManager.player.position.x > position.x)
        {
            direction = 1;
        }

		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();
		// The skeleton is flipped only when the player is to the right.
		skeletonRootBone.getSkeleton().setFlipX(direction == 1);

		patrol();
	}
	
	/* 
	 * Function to render the object
	 */
	@Override
	public final void draw(PolygonSpriteBatch g, float scrollX, float scrollY) {
		Bitmap.drawPoint(g, position.x - scrollX, position.y -scrollY);
		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton,scrollX  - bounds.getWidth()/2, scrollY  - bounds.getHeight(), 0);

	}

	/* 
	 * Detect collision with other objects
	 */
	@Override
	public final boolean collidesWith(GameObject collider) 
	{
		if(collider.category == 4)
		{
			ThrownObject thrownObject = (ThrownObject)collider;
			if(!thrownObject.spent)
			{
				// hitsLeft is zeroed before takeHit, so the first unspent throw is the last one
				// needed.
				hitsLeft = 0;

				takeHit(GameConstants.hurtAlt2Hash, GameConstants.dieAlt2Hash);
				thrownObject.spent = true;
				if(GameController.isReady)
				{
					SoundManager.playSound(Integer.valueOf(613));
				}
			}
		}
		// Returns false whether or not a throw landed.
		return false;
	}

	@Override
	public void animationEvent(int trackIndex, float time, String eventName) {

	}

	@Override
	public void animationStateComplete(int trackIndex) {
		if(trackIndex == GameConstants.hurtAlt2Hash  || trackIndex == GameConstants.jumpOverAlt2Hash)
		{
			// Returns to standAlt2, not a walk, so the crab keeps standing after a hit.
			animationListener.play(GameConstants.standAlt2Hash, false, -1);
		}

	}
}
