/*
 * Shellbee enemy on the walker pattern: its x advances only during walkAlt4, and it chases the
 * player's x position. The constructor builds it from tile coordinates and raises y by 0.3 of the
 * skeleton height before recording startPos. Each update runs patrol before refreshing bounds and
 * checking walls, then picks a direction and mirrors the skeleton. One unspent throw ends it, with
 * the jump-over animation passed as the hit state. When either hurt or jump-over finishes, it
 * returns to walking.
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

public final class PatrollingEnemyC extends EnemyBase {
	
	int speed = 1;

	public PatrollingEnemyC(int x, int y, int layer) {
		this.category = 9;
		position = new Vector3();
		velocity = new Vector3();


		position.x = LevelScreen.tileMap.tileWidth * x;
		position.y = LevelScreen.tileMap.tileHeight * y;
		this.layer = layer;
		this.tileX = x;
		this.tileY = y;
		
		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.shellbeeAtlas, AssetLoader.shellbeeSkeleton));
		animationListener.update();
		animationListener.play(GameConstants.walkAlt4Hash, false, -1);
		// y grows by 0.3 of the skeleton height. With getHeight at 100 that is 30.
		position.y += animationListener.getHeight()* 0.3F;
		bounds = new InsetBounds(this, 0, 0);
		velocity.x= speed;
		velocity.y = 0.0F;
		direction = -1;
		hitsLeft = initialHits;
		player = GameObjectManager.player;
		facingLocked = true;
		deathState = GameConstants.dieAlt4Hash;
		scoreValue = 100;

		// startPos includes the 0.3 height offset, not the raw tile position.
		startPos = new Vector3(); 
		startPos.x = position.x;
		startPos.y = position.y;

	}

	@Override
	public final void update() {

		Bone skeletonRootBone = animationListener.spineSkeleton.skeleton.getRootBone();

		if(animationListener.animIndex == GameConstants.walkAlt4Hash)
		{
			// x changes only while walking: at velocity.x 1 and direction 1, the shellbee gains 1
			// pixel per update.
			position.x += velocity.x * direction;
		}

		position.y += velocity.y;
		// While dying, gravity applies and scaleX grows by 3 each update, but direction keeps its
		// value here.
		if(animationListener.animIndex == GameConstants.dieAlt4Hash)
		{
			applyGravity();
			scaleX += 3;
		}

		patrol();

		bounds.update();
		turnAtWall();

		if(!hitWall)
		{
			// A player at or just right of position.x, up to half the width, leaves direction
			// unchanged. With x at 100 and width 40, a player at 125 gives 1, a player at 110
			// keeps the value, and a player at 90 gives -1.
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
			// A set hitWall clears only once the player enters that dead zone; until then,
			// direction is not retargeted.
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
		// Faces right only when direction is 1.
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
				// hitsLeft is zeroed before takeHit, so the first unspent throw is the last one
				// needed.
				hitsLeft =0;

				takeHit(GameConstants.jumpOverAlt4Hash, GameConstants.dieAlt4Hash);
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
		// Both hurtAlt4 and jumpOverAlt4 resume walking, which covers the jump-over state passed
		// to takeHit.
		if(trackIndex == GameConstants.hurtAlt4Hash  || trackIndex == GameConstants.jumpOverAlt4Hash)
		{
			animationListener.play(GameConstants.walkAlt4Hash, false, -1);
		}
	}

}
