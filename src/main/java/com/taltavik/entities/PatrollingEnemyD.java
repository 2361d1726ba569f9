/*
 * Snail enemy that advances only during walkAlt, chases the player's x position and stops moving
 * sideways once dying by setting direction to 0. The constructor converts tile coordinates to
 * pixels and lowers y by a tenth of the skeleton height before recording startPos. Each update
 * moves the snail, calls patrol, refreshes bounds, checks walls, sets a direction and mirrors the
 * skeleton. One unspent throw ends it with hurtAlt and dieAlt. When hurtAlt or jumpOverHash
 * finishes, it goes back to walking.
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

public final class PatrollingEnemyD extends EnemyBase {
	
	int speed = 1;

	public PatrollingEnemyD(int x, int y, int layer) {
		this.category = 6;
		position = new Vector3();
		velocity = new Vector3();


		this.layer = layer;
		this.tileX = x;
		this.tileY = y;
		// Tile 5 with a tileWidth of 32 puts the snail at x 160.
		position.x = LevelScreen.tileMap.tileWidth * x;
		position.y = LevelScreen.tileMap.tileHeight * y;

		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.snailAtlas, AssetLoader.snailSkeleton));
		animationListener.update();
		animationListener.play(GameConstants.walkAltHash, false, -1);
		bounds = new InsetBounds(this, 0, 0);
		velocity.x = speed;
		velocity.y = 0.0F;
		direction = -1;
		hitsLeft = initialHits;
		// y drops by a tenth of the skeleton height. With getHeight at 100 that is 10.
		position.y -= animationListener.getHeight()* 0.1F;
		player = GameObjectManager.player;
		facingLocked = true;
		deathState = GameConstants.dieAltHash;

		scoreValue = 100;

		// startPos keeps the position after the tenth-of-height offset.
		startPos = new Vector3(); 
		startPos.x = position.x;
		startPos.y = position.y;
	}

	@Override
	public final void update() {
		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		if(animationListener.animIndex == GameConstants.walkAltHash)
		{
			// x changes only during walkAlt, at 1 pixel per update in the current direction.
			position.x += velocity.x * direction;
		}

		position.y += velocity.y;
		if(animationListener.animIndex == GameConstants.dieAltHash)
		{
			applyGravity();
			scaleX += 3;
			// Zero direction halts sideways motion while dying, until the player checks below set
			// it again.
			direction = 0;
		}

		patrol();
		bounds.update();
		turnAtWall();

		if(!hitWall)
		{
			// There is a dead zone from position.x to position.x plus half the width. With x at
			// 100 and width 40, a player at 125 gives 1, a player at 90 gives -1, and a player at
			// 110 leaves direction as it was.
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
			// A true hitWall stays set unless the player is inside that dead zone.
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
		// The skeleton is flipped only for direction 1; both 0 and -1 draw it unflipped.
		skeletonRootBone.getSkeleton().setFlipX(direction == 1);

		animationListener.update();
	}

	@Override
	public  final void draw(PolygonSpriteBatch g, float cx, float cy) {

		Bitmap.drawPoint(g, position.x - cx, position.y -cy);
		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton, cx  - bounds.getWidth()/2, cy  - bounds.getHeight(), 0);

	}

	@Override
	public final boolean collidesWith(GameObject collider) 
	{
		if(collider.category == 4)
		{
			ThrownObject thrownObject = (ThrownObject)collider;
			if(!thrownObject.spent)
			{
				// hitsLeft is zeroed before takeHit so a single unspent throw finishes the snail;
				// spent stops the same throw from repeating.
				hitsLeft = 0;

				takeHit(GameConstants.hurtAltHash, GameConstants.dieAltHash);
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
		// Resumes walking after hurtAlt, or after the jumpOverHash animation, finishes.
		if(trackIndex == GameConstants.hurtAltHash || trackIndex == GameConstants.jumpOverHash)
		{
			animationListener.play(GameConstants.walkAltHash, false, -1);
		}
	}

}
