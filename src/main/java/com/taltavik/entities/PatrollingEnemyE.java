/*
 * Enemy built from tempAtlas and turtalSkeleton that walks only during walkAlt5 and turns to chase
 * the player's x position. The constructor converts tile coordinates to pixels, lowers y by 0.4 of
 * the skeleton height and records startPos; it is worth 150 points. Each update moves it, calls
 * patrol, refreshes bounds, checks walls, sets a direction and mirrors the skeleton. One unspent
 * throw ends it with hurtAlt5 and dieAlt5. Only hurtAlt5 finishing resumes the walk.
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

public final class PatrollingEnemyE extends EnemyBase {
	
	int speed = 1;

	public PatrollingEnemyE(int x, int y, int layer) {
		this.category = 10;
		position = new Vector3();
		velocity = new Vector3();


		position.x = LevelScreen.tileMap.tileWidth * x;
		position.y = LevelScreen.tileMap.tileHeight * y;
		// The atlas and skeleton come from two differently named AssetLoader fields, tempAtlas and
		// turtalSkeleton.
		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.tempAtlas, AssetLoader.turtalSkeleton));
		animationListener.play(GameConstants.walkAlt5Hash, false, -1);
		bounds = new InsetBounds(this, 0, 0);
		// y drops by 0.4 of the skeleton height. With getHeight at 100 that is 40.
		position.y -= animationListener.getHeight()* 0.40F;
		velocity.x = speed;
		facingLocked = true;
		deathState = GameConstants.dieAlt5Hash;
		hitsLeft =initialHits;
		direction = -1;

		player = GameObjectManager.player;
		scoreValue = 150;

		this.layer = layer;
		this.tileX = x;
		this.tileY = y;
		// startPos is recorded after the 0.4 height offset.
		startPos = new Vector3(); 
		startPos.x = position.x;
		startPos.y = position.y;
	}

	@Override
	public final void update() {
		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		if(animationListener.animIndex == GameConstants.walkAlt5Hash)
		{
			// Moves 1 pixel per update in the current direction, and only while walkAlt5 plays.
			position.x += velocity.x * direction;
		}

		position.y += velocity.y;
		// While dying, gravity applies and scaleX grows by 3 each update.
		if(animationListener.animIndex == GameConstants.dieAlt5Hash)
		{
			applyGravity();
			scaleX += 3;
		}
		patrol();
		bounds.update();
		turnAtWall();

		if(!hitWall)
		{
			// Direction is retargeted only outside the span from position.x to position.x plus
			// half the width. With x at 100 and width 40, a player at 125 gives 1, a player at 90
			// gives -1, and a player at 110 keeps the old value.
			if(player.position.x > position.x && player.position.x > position.x + bounds.getWidth()/2 )
			{
				direction = 1;
			}
			else if(player.position.x < position.x && player.position.x < position.x + bounds.getWidth()/2)
			{
				direction = -1;
			}
		}
		else{
			// hitWall, once true, clears only when the player is inside that span.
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
		// Mirrored only when facing right.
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
				// hitsLeft is zeroed so takeHit gets no remaining hits; spent then blocks a second
				// hit from the same throw.
				hitsLeft = 0;
				takeHit(GameConstants.hurtAlt5Hash, GameConstants.dieAlt5Hash);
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
		// Only hurtAlt5 resumes walking; other finished animations leave the current one in place.
		if(trackIndex == GameConstants.hurtAlt5Hash )
		{
			animationListener.play(GameConstants.walkAlt5Hash, false, -1);
		}
	}

}
