/*
 * Honeybee enemy that flies sideways every update, whatever animation is playing, and turns to
 * chase the player's x position with no wall checks. The constructor places it half a tile off its
 * tile row, starts the fly2 loop and records startPos at once. A category 4 collider is cast to
 * ThrownObject, and an unspent one ends the bee with hurtAlt6 and dieAlt6. When hurtAlt6 is
 * current at the end of any track, the bee returns to flying.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public final class SwoopingEnemy extends EnemyBase {

	private float speed = 1.0F;

	public SwoopingEnemy(int x, int y, int layer) {
		this.category = 11;
		this.position = new Vector3();
		velocity = new Vector3();

		position.x = LevelScreen.tileMap.tileWidth * x;
	    // The y position is half a tile less than the tile row: tile y 4 with a tileHeight of 32
	    // gives 128 - 16 = 112.
	    position.y = LevelScreen.tileMap.tileHeight * y - LevelScreen.tileMap.tileHeight / 2;

		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.honeyBeeAtlas, AssetLoader.honeyBeeSkeleton));
		animationListener.update();
		animationListener.play(GameConstants.fly2Hash, false, -1);
		this.layer = layer;
		this.tileX = x;
		this.tileY = y;
		// startPos is taken before any other adjustment, so it equals the spawn pixel position
		// above.
		startPos = new Vector3(); 
		startPos.x = position.x;
		startPos.y = position.y;
		bounds = new InsetBounds(this, 0, 0);
		velocity.y = 0.0F;
		velocity.x = speed;
		direction = -1;
		hitsLeft = initialHits;
		scoreValue = 100;
		player = GameObjectManager.player;
		deathState = GameConstants.dieAlt6Hash;
	}


	@Override
	public void update() {
		animationListener.update();
		// There is no animation gate, so the bee keeps moving sideways while hurt or dying, at 1
		// pixel per update.
		position.x += velocity.x * direction;
        position.y += velocity.y;
		bounds.update();

		if(animationListener.animIndex == GameConstants.dieAlt6Hash)
        {
            applyGravity();
            scaleX += 3;
        }
		patrol();

		// There is a dead zone from position.x to position.x plus half the width. With x at 100
		// and width 40, a player at 125 gives 1, a player at 90 gives -1, and a player at 110
		// keeps the old direction.
		if(player.position.x > position.x && player.position.x > position.x + bounds.getWidth()/2 )
		{
			direction = 1;
		}
		else if(player.position.x < position.x && player.position.x < position.x + bounds.getWidth()/2)
		{
			direction = -1;
		}

		// The flip is set on the skeleton directly and mirrors it only for direction 1.
		animationListener.spineSkeleton.skeleton.setFlipX(direction == 1);
	}

	@Override
	public void draw(PolygonSpriteBatch g, float scrollX, float scrollY) {
		// Using Spine Draw
		Bitmap.drawPoint(g, position.x - scrollX, position.y -scrollY);
		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton,scrollX  - bounds.getWidth()/2, scrollY  - bounds.getHeight(), 0);

	}

	@Override
	public void animationEvent(int trackIndex, float time, String eventName) {

	}

	@Override
	public void animationStateComplete(int trackIndex) {
		// Tests the current animIndex rather than trackIndex, so any finished track while hurtAlt6
		// is current restarts fly2.
		if(animationListener.animIndex == GameConstants.hurtAlt6Hash)
		{
			animationListener.play(GameConstants.fly2Hash, false, -1);
		}
	}

	@Override
	public boolean collidesWith(GameObject collider) {
		if(collider.category == 4)
		{
			ThrownObject thrownObject = (ThrownObject)collider;
			if(!thrownObject.spent)
			{
				// Zeroing hitsLeft makes any single throw lethal whatever initialHits is. Setting
				// spent then keeps the throw from hitting twice.
				hitsLeft = 0;

				// With hitsLeft already 0, takeHit receives no remaining hits from this throw.
				takeHit(GameConstants.hurtAlt6Hash, GameConstants.dieAlt6Hash);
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

}
