/*
 * Moves a spinning thrown item along an arc. Each frame it moves 4.5 horizontally in its
 * direction, falls under gravity 0.25 up to a speed of 15, and turns by 5 degrees. A one-second
 * Timer starts in the constructor; once it fires, every update looks up the layer-1 tile under the
 * bottom centre of the bounds and sets the shared GameObjectManager flag when that tile is a
 * ground tile. It never reports a collision.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.TileInfo;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

public final class ThrownObject extends GameObject
{
	public boolean spent;
	/**
	 * 1 for rightwards, -1 for leftwards; it scales both the x velocity and the spin step.
	 */
	int direction = 1;
	float horizontalSpeed = 4.5f;
	final float maxFallSpeed = 15;
	final float gravity = 0.25f;
	Timer fireTimer;
	
	Bitmap[] frames;
	int rotation = 5;
	private boolean triggered;

	public ThrownObject(float x, float y, boolean left)
	{
		category = 4;

		position = new Vector3();
		velocity = new Vector3();

		frames = new Bitmap[1];
		frames[0] = AssetLoader.swordIcon;

		animationListener = new FrameAnimation(this);
		animationListener.setFrames(frames, 1000);
		animationListener.play(0, false, -1);

		if ( left )
		{
			direction = -direction;
			// Left throws start turned 180 degrees; right throws start at 5.
			rotation = 180;
		}

		position.x = x;
		position.y = y;

		velocity.x = horizontalSpeed;
		// Starting upward speed; with gravity 0.25 it reaches zero after 16 frames, the top of the
		// arc.
		velocity.y = -4;

		// The Timer counts 60 ticks per second and fires on the tick after 60, so the ground check
		// begins on the 61st update.
		fireTimer = new Timer(1f);
		fireTimer.start();

		bounds = new InsetBounds(this, 0, 0);
	}

	@Override
	public void update()
	{
		position.x += velocity.x * direction;
		position.y += velocity.y;

		velocity.y += gravity; // adds gravity
		if ( velocity.y > maxFallSpeed )
			velocity.y = maxFallSpeed; // limits fall speed

		// Leftwards the angle grows by 5 per frame; rightwards it shrinks by 5.
		rotation -= 5 * direction;

		animationListener.update();
		if ( fireTimer.tick() )
		{
			// triggered stays true once set, so later timer cycles change nothing.
			triggered = true;
		}

		if ( triggered )
		{
			// once the timer has fired, look for a ground tile below the object
			TileInfo tile = LevelScreen.tileMap.tileAt((int) (position.x + bounds.getWidth() / 2.0f), (int) (position.y + bounds.getHeight()), 1);
			if ( tile != null )
			{
				int tileId = tile.tileId;
				boolean collides = false;
				// Linear search of GameConstants.groundTileIds for the tile's id.
				for ( int i = 0; i < GameConstants.groundTileIds.length; i++ )
				{
					int tId = GameConstants.groundTileIds[i];
					if ( tId == tileId )
					{
						collides = true;
						break;
					}
				}

				if ( collides )
				{
					GameObjectManager.initialized = true;
				}
			}
		}

		bounds.update();
	}

	@Override
	public void draw(PolygonSpriteBatch g, float offsetX, float offsetY)
	{
		// The sprite rotates about the centre of its frame.
		Bitmap.drawBitmap(g, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) (position.x - offsetX), (int) (position.y - offsetY), animationListener.getWidth() / 2, animationListener.getHeight() / 2, rotation, 1f, 1f);
	}

	@Override
	public boolean collidesWith(GameObject otherObject)
	{
		return false;
	}

	@Override
	public void animationEvent(int animationIndex, float time, String event)
	{

	}

	@Override
	public void animationStateComplete(int animationIndex)
	{

	}

}
