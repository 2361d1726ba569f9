/*
 * The same bee enemy as HorizontalEnemy, but bobbing along y between its spawn point and 100 units
 * below it, and turning to face the player each frame instead of its travel direction. One unspent
 * thrown object kills it; once the death animation plays, the bounce and facing stop and it falls
 * under gravity while scaleX grows.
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

public final class VerticalEnemy extends EnemyBase {
	private float initialVelocity = 1.0f;
	private final int range = 100;
	private Vector3 spawnPos;

	public VerticalEnemy(int tileX, int tileY, int layer) {
		category = 11;
		position = new Vector3();
		velocity = new Vector3();
		position.x = LevelScreen.tileMap.tileWidth * tileX;
		position.y = LevelScreen.tileMap.tileHeight * tileY - (LevelScreen.tileMap.tileHeight / 2);
		this.layer = layer;
		this.tileX = tileX;
		this.tileY = tileY;

		animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.honeyBeeAtlas, AssetLoader.honeyBeeSkeleton));
		animationListener.update();
		animationListener.play(GameConstants.fly2Hash, false, -1);
		spawnPos = new Vector3();
		spawnPos.x = position.x;
		spawnPos.y = position.y;
		bounds = new InsetBounds(this, 0, 0);
		velocity.x = 0.0f;
		velocity.y = initialVelocity;
		// Overwritten by faceTarget on the first update unless the player shares this x; with
		// velocity.x at 0, patrol's x adjustment stays 0 whatever direction is.
		direction = -1;
		hitsLeft = initialHits;
		scoreValue = 100;
		player = GameObjectManager.player;
		deathState = GameConstants.dieAlt6Hash;
		startPos = new Vector3();
		startPos.x = position.x;
		startPos.y = position.y;
	}

	@Override
	public final void update() {
		position.y += velocity.y;

		bounds.update();

		// Gravity is applied only here, so the bounce test is skipped while falling and cannot
		// flip the fall.
		if (animationListener.animIndex == GameConstants.dieAlt6Hash) {
			applyGravity();
			scaleX += 3.0f;
		}else {
			// Exact test on the offset: velocity 1 gives 1..100, a turn, then back to 0 and
			// another turn; a step that does not divide 100 evenly would skip past both and never
			// turn.
			if (position.y - spawnPos.y == range) {
				velocity.y = -velocity.y;
			} else if (position.y - spawnPos.y == 0) {
				velocity.y = -velocity.y;
			}
			faceTarget();
		}
		patrol();

		// The skeleton updates after movement and facing, unlike HorizontalEnemy, which updates it
		// first.
		animationListener.update();
	}

	@Override
	public final void draw(PolygonSpriteBatch g, float cameraX, float cameraY) {
		Bitmap.drawPoint(g, position.x - cameraX, position.y - cameraY);
		SpineSkeleton.paint(g, animationListener.spineSkeleton.skeleton, cameraX - bounds.getWidth() / 2.0f, cameraY - bounds.getHeight(), 0.0f);
	}

	@Override
	public final boolean collidesWith(GameObject other) {
		// Category 4 is a thrown object
		if (other.category == 4)
		{
			ThrownObject thrownObject = (ThrownObject)other;

			if (!thrownObject.spent)
			{
			   hitsLeft = 0;
				takeHit( GameConstants.hurtAlt6Hash, GameConstants.dieAlt6Hash);
				// A later collision with the same object is then skipped by the !spent test.
				thrownObject.spent = true;
				if (GameController.isReady)
					SoundManager.playSound(Integer.valueOf(613));
			}
		}
		return false;
	}

	@Override
	public final void animationEvent(int animIndex, float time, String evtName) {

	}

	@Override
	public final void animationStateComplete(int animIndex) {
		if (animationListener.animIndex == GameConstants.hurtAlt6Hash) {
			animationListener.play(GameConstants.fly2Hash, false, -1);
		}
	}
}
