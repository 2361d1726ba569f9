/*
 * Creeper enemy that moves only while its walk animation plays, chases the player's x position and
 * mirrors its skeleton to face the way it goes. The constructor places it from tile coordinates
 * and shifts y by 0.35 of the skeleton height before recording startPos. It is worth 50 points. A
 * thrown object ends it at once, with the jump-over animation passed to takeHit as the hit state.
 * When that animation finishes, the creeper resumes walking.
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

public final class PatrollingEnemyB extends EnemyBase {
	
	int speed = 1;

	public PatrollingEnemyB(int x, int y, int layer) {
		this.category = 8;
		position = new Vector3();
		velocity = new Vector3();


		position.x = LevelScreen.tileMap.tileWidth * x;
		position.y = LevelScreen.tileMap.tileHeight * y;
		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.creeperAtlas, AssetLoader.creeperSkeleton));
		animationListener.play(GameConstants.walkAlt3Hash, false, -1);
		bounds = new InsetBounds(this, 0, 0);
		velocity.x =speed;
		facingLocked = true;
		// Starts with one hit rather than initialHits; collidesWith zeroes hitsLeft anyway on the
		// first throw.
		hitsLeft = 1;
		direction = -1;
		// Pushed down the y axis by 0.35 of the skeleton height. With getHeight at 100, y grows
		// by 35.
		position.y += animationListener.getHeight()* 0.35F;
		player = GameObjectManager.player;
		deathState = GameConstants.dieAlt3Hash;
		scoreValue = 50;

		this.layer = layer;
		this.tileX = x;
		this.tileY = y;
		// startPos takes the position after the 0.35 height shift.
		startPos = new Vector3(); 
		startPos.x = position.x;
		startPos.y = position.y;
	}

	@Override
	public final void update() {
		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		if(animationListener.animIndex == GameConstants.walkAlt3Hash)
		{
			// With velocity.x 1 and direction -1, the creeper steps 1 pixel left per update, and
			// only during walkAlt3.
			position.x += velocity.x * direction;
		}

		position.y += velocity.y;
		if(animationListener.animIndex == GameConstants.dieAlt3Hash)
		{
			applyGravity();
			scaleX += 3;
		}
		bounds.update();
		turnAtWall();

		if(!hitWall)
		{
			// Direction changes only outside the dead zone from position.x to position.x plus half
			// the width. With x at 100 and width 40, a player at 125 gives 1, a player at 90 gives
			// -1, and a player at 110 keeps the old value.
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
			// While hitWall is true, it holds until the player stands inside that dead zone, so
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
		// The skeleton is mirrored only when direction is 1.
		skeletonRootBone.getSkeleton().setFlipX(direction == 1);

		animationListener.update();
	}

	@Override
	public final void draw(PolygonSpriteBatch g, float scrollX, float scrollY) {
		Bitmap.drawPoint(g, position.x - scrollX, position.y -scrollY);
		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton,scrollX  - bounds.getWidth()/2, scrollY  - bounds.getHeight(), 0);

	}

	@Override
	public final boolean collidesWith(GameObject collider) 
	{
		if(collider.category == 4)
		{
			ThrownObject thrownObject = (ThrownObject)collider;
			if(!thrownObject.spent)
			{
				// hitsLeft is zeroed so takeHit runs with no hits left; here the jump-over
				// animation stands in the hurt slot.
				hitsLeft = 0;
				takeHit(GameConstants.jumpOverAlt3Hash, GameConstants.dieAlt3Hash);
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
		// Only a finished jump-over animation resumes walking, which matches the state passed to
		// takeHit.
		if(trackIndex == GameConstants.jumpOverAlt3Hash)
		{
			animationListener.play(GameConstants.walkAlt3Hash, false, -1);
		}
	}

}
