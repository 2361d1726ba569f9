package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

/**
 * Static spike placed on a tile cell; collidesWith always returns false.
 */
public final class SpikeObstacle extends GameObject
{

	private int row;
	private int column;
	private int layer;

	public SpikeObstacle(int column, int row, int layer)
	{
		category = 177;

		position = new Vector3();

		Bitmap[] frames = new Bitmap[1];
		frames[0] = new Bitmap("Images/GUI/GamePlayView/obstacle/spike_latest.png");
		animationListener = new FrameAnimation(this);
		animationListener.setFrames(frames, 1000);
		animationListener.play(0, false, -1);

		// Column and row are tile indices turned into pixels, e.g. column 3 with 32-pixel tiles
		// gives x = 96.
		position.x = LevelScreen.tileMap.tileWidth * column;
		position.y = LevelScreen.tileMap.tileHeight * row;

		bounds = new InsetBounds(this, 0, 0);

		this.layer = layer;
		this.column = column;
		this.row = row;
	}

	@Override
	public void update()
	{
		bounds.update();
		// far outside the visible area: free the tile slot
		if ( position.x >= LevelScreen.tileMap.scrollX + Game.screenWidth * 2 || position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth )
		{
			// The kept window runs from one screen width left of scrollX to two widths right of
			// it; outside it the tile slot is marked unoccupied and the shared manager flag is
			// set.
			LevelScreen.tileMap.spawned[layer][row][column] = false;
			GameObjectManager.initialized = true;
		}
	}

	@Override
	public void draw(PolygonSpriteBatch g, float offsetX, float offsetY)
	{
		Bitmap.drawBitmap(g, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) position.x - offsetX, (int) position.y - offsetY);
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
