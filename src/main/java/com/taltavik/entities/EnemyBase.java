/*
 * Shared state and helpers for enemies; a subclass sets player, velocity, bounds,
 * animationListener and its layer and tile cell before its update calls them. takeHit runs hurt,
 * death and scoring, applyGravity and patrol move the body, and faceTarget and turnAtWall pick a
 * direction from the player's x or from the tile at the leading edge.
 */
package com.taltavik.entities;

import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.TextEffect;
import com.taltavik.game.TextEffectManager;
import com.taltavik.game.TileInfo;
import com.taltavik.game.Vector3;

public abstract class EnemyBase extends GameObject
{
	static int initialHits = 2;
	Player player;
	int direction;
	int hitsLeft;
	int deathState;
	boolean dead;
	int scoreValue;
	boolean facingLocked;
	boolean facingLeft;
	boolean hitWall;
	int layer;
	int tileX;
	int tileY;
	Vector3 startPos;

	public EnemyBase()
	{
		active = true;
	}

	public final void takeHit(int hurtAnim, int dieAnim)
	{
		// Returning while the death animation plays keeps a second hit from awarding the score
		// again.
		if (animationListener.animIndex == dieAnim) return;

		// With the default 2 hits, the first call plays hurt (2 to 1) and the second kills; 0 or 1
		// kills at once.
		if (hitsLeft > 1)
		{
			animationListener.play(hurtAnim, false, 1);
			hitsLeft--;
		}
		else
		{
			animationListener.play(dieAnim, false, -1);
			Player.score += scoreValue;
			Player.bonusScore += scoreValue;
			if (scoreValue > 0)
			{
				TextEffect effect = new TextEffect("+"+scoreValue);
				effect.addFrame(position.x - LevelScreen.tileMap.scrollX, position.x - LevelScreen.tileMap.scrollX + 50.0f, position.y, position.y - 50.0f, 0, 0, 700L);
				TextEffectManager.play(effect);
			}
			// applyGravity adds 0.5 per call, so from -8 the body peaks after 16 calls and reaches
			// the 15 cap after 46.
			velocity.y = -8.0f;
			scaleX = 3.0f;
			dead = true;
		}
	}

	public final void applyGravity()
	{
		velocity.y += 0.5f;
		if (velocity.y > 15.0f)
			velocity.y = 15.0f;
	}

	public final void faceTarget()
	{
		// Equal x keeps the old direction and facingLeft, though the skeleton flip is still
		// reapplied.
		if (player.position.x < position.x)
		{
			direction = -1;
			facingLeft = false;
		}
		else if (player.position.x > position.x)
		{
			direction = 1;
			facingLeft = true;
		}

		animationListener.spineSkeleton.skeleton.setFlipX(this.direction==1);
	}

	public final void patrol()
	{
		if (position.y >= Game.screenHeight)
			GameObjectManager.initialized = dead;

		// Farther than one screenWidth from the player, x drops by velocity.x * direction; for
		// HorizontalEnemy both flip together, so the product stays 1 and x drops by 1 per call.
		if (position.x < player.position.x - Game.screenWidth ||
				position.x > player.position.x + Game.screenWidth)
		{
			position.x -= velocity.x * direction;
		}

		// Deactivate the spawn slot once the enemy is far outside the visible area
		if (position.x >= LevelScreen.tileMap.scrollX + Game.screenWidth * 1.8f || position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.8f)
		{
			LevelScreen.tileMap.spawned[this.layer][this.tileY][this.tileX] = false;
			GameObjectManager.initialized = true;
		}
	}

	public final void turnAtWall()
	{
		int tileId = 0;
		boolean onWall = false;

		// Samples position.x plus half the width, plus another half width times direction, at half
		// height: width 40, x 100 and direction 1 give x 140.
		TileInfo tile = LevelScreen.tileMap.tileAt((int) (position.x + bounds.getWidth() / 2.0f + bounds.getWidth() / 2.0f * direction), (int) (position.y + bounds.getHeight() / 2.0f), 2);
		TileInfo groundTile = LevelScreen.tileMap.tileAt((int) (position.x + bounds.getWidth() / 2.0f + bounds.getWidth() / 2.0f * direction), (int) (position.y + bounds.getHeight() / 2.0f), 1);

		// Tiles 316 and 317 on layer 2 always turn the enemy around
		if (tile == null || tile.tileId != 316 && tile.tileId != 317)
		{
			if (groundTile != null)
				tileId = groundTile.tileId;
			else {
				return;
			}

			for (int i = 0; i < GameConstants.wallTileIds.length; i++)
			{
				if (GameConstants.wallTileIds[i] == tileId)
				{
					onWall = true;
					break;
				}
			}
			if (!onWall)
				return;
		}

		direction = -direction;
		hitWall = true;
	}
}
