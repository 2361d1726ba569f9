/*
 * Crab enemy that walks left or right, advancing only while its walk animation plays, and steers
 * towards the player's x position. The constructor turns tile coordinates into pixels, starts the
 * walk loop and records startPos. Each update then moves the crab, calls patrol, refreshes bounds,
 * checks walls, picks a direction from the player and mirrors the skeleton to match. A category 4
 * collider is cast to ThrownObject and, if not yet spent, ends the crab in one hit. When the hurt
 * or jump-over animation finishes, the crab goes back to walking.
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
 * Crab enemy that walks towards the player.
 * Hit once to kill
 * */
public final class PatrollingEnemyA extends EnemyBase {
	
	/**
	 * Horizontal movement speed
	 */
	int speed = 1;
	
	/**
	 * The constructor initialises the object 
	 * @param x - Tile x location for the enemy
	 * @param y - Tile y location for the enemy
     */
	public PatrollingEnemyA(int x, int y,int layer)
	{
		this.category = 7;
		position = new Vector3();
		velocity = new Vector3();


		// Tile coordinates scale to pixels: tile x 5 with a tileWidth of 32 gives position.x 160.
		position.x = LevelScreen.tileMap.tileWidth * x;
		position.y = LevelScreen.tileMap.tileHeight * y;
		this.layer = layer;
		this.tileX = x;
		this.tileY = y;
		
		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.crabAtlas, AssetLoader.crabSkeleton));
		animationListener.update();
		animationListener.play(GameConstants.walkAlt2Hash, false, -1);
		// Shifted by a fifth of the skeleton height. With getHeight at 100, y drops by 20.
		position.y -= animationListener.getHeight()* 0.2F;
		bounds = new InsetBounds(this, 0, 0);
		velocity.x = speed;
		velocity.y = 0.0F;
		direction = -1;
		hitsLeft = initialHits;
		scoreValue = 100;
		player = GameObjectManager.player;
		facingLocked = true;
		deathState = GameConstants.dieAlt2Hash;

		// startPos is copied after the height offset, so it holds the adjusted spawn point, not
		// the raw tile corner.
		startPos = new Vector3();
		startPos.x = position.x;
		startPos.y = position.y;
	}
	
	
	/* 
	 * Update the object logic
	 */
	@Override
	public final void update() {

		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		if(animationListener.animIndex == GameConstants.walkAlt2Hash)
		{
			// Horizontal motion happens only during the walk animation, so hurt and death frames
			// hold x still; with velocity.x 1 and direction -1 the crab moves 1 pixel left per
			// update.
			position.x += velocity.x * direction;
		}

		position.y += velocity.y;
		if(animationListener.animIndex == GameConstants.dieAlt2Hash)
		{
			applyGravity();
			scaleX += 3;
			// A direction of 0 stops further horizontal steps and leaves the skeleton unflipped
			// while dying.
			direction = 0;
		}

		patrol();
		
		bounds.update();
		turnAtWall();

		if(!hitWall)
		{
			// The two tests leave a dead zone, from position.x to position.x plus half the width,
			// where direction keeps its value. With x at 100 and width 40, a player at 125 turns
			// it right, a player at 110 changes nothing, and a player at 90 turns it left.
			if(player.position.x > position.x && player.position.x > position.x + bounds.getWidth()/2 )
			{
				direction = 1;
			}
			else if(player.position.x < position.x && player.position.x < position.x + bounds.getWidth()/2)
			{
				direction = -1;
			}
		}
		else
		{
			// Once hitWall is true, it stays true while the player is left of position.x or past
			// the half-width mark. It clears only when the player is inside the dead zone, so
			// direction is not retargeted before then.
			if(player.position.x < position.x && player.position.x < position.x + bounds.getWidth()/2 )
			{
				hitWall = true;
			}
			else if(player.position.x > position.x && player.position.x > position.x + bounds.getWidth()/2)
			{
				hitWall = true;
			}
			else
			{
				hitWall = false;
			}
		}

		// The skeleton is mirrored only when heading right; a direction of -1 or 0 draws it
		// unflipped.
		skeletonRootBone.getSkeleton().setFlipX(direction == 1);

		animationListener.update();
	}
	
	/* 
	 * Function to render the object
	 */
	@Override
	public  final void draw(PolygonSpriteBatch g, float cx, float cy) {

		Bitmap.drawPoint(g, position.x - cx, position.y -cy);
		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton, cx  - bounds.getWidth()/2, cy  - bounds.getHeight(), 0);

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
				// hitsLeft goes to 0 before takeHit, so takeHit sees no hits remaining from the
				// first unspent throw; spent is set afterwards so the same throw cannot count
				// again.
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
		// A finished hurt or jump-over animation returns the crab to the walk loop; any other
		// finished track, such as death, is left alone.
		if(trackIndex == GameConstants.hurtAlt2Hash || trackIndex == GameConstants.jumpOverAlt2Hash)
		{
			animationListener.play(GameConstants.walkAlt2Hash, false, -1);
		}
	}
}
