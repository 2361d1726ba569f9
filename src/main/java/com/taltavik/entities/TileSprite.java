/*
 * A still background decoration made from one tile-map cell. The constructor looks up its bitmap
 * by tile id in AssetLoader.backDecorations and offsets y per id, draw paints it at world position
 * minus the camera, and update clears the cell's spawned flag once the scroll window leaves it.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

public final class TileSprite extends GameObject
{
	Bitmap bitmap;
	int layer;
	/**
	 * The cell coordinates and layer are kept so update clears the right entry in tileMap.spawned.
	 */
	int tileX, tileY;

	public TileSprite(int tileX, int tileY, int tileId, int layer)
	{
		position = new Vector3();
		position.x = LevelScreen.tileMap.tileWidth * tileX;
		position.y = LevelScreen.tileMap.tileHeight * tileY;

		// Only the getHeight branches read the bitmap in the constructor. The if/else chain below
		// is tested in order and the first match wins; ids in no branch keep y at the top of row
		// tileY. For example, tileHeight 32, tileY 10 and id 251 give 320 - 128 = 192.
		bitmap = AssetLoader.backDecorations.get(tileId);

		// Decorations taller than one tile are shifted up so they rest on their base row
		if (tileId == 251 || tileId == 255 || tileId==155 || tileId==157 || tileId==159 || tileId == 160 || tileId == 386 || tileId == 389 )
			position.y -= LevelScreen.tileMap.tileHeight * 4.0f;
		else if (tileId == 252 || tileId == 253 || tileId==145 || tileId==146 || tileId==283)
			position.y -= LevelScreen.tileMap.tileHeight * 2.5f;
		else if (tileId == 254 || tileId == 285 || tileId==459 || tileId==461)
			position.y -= LevelScreen.tileMap.tileHeight * 3.5f;
		else if (tileId == 156 || tileId == 340 || tileId==152 || tileId==153)
			position.y -= LevelScreen.tileMap.tileHeight * 5.0f;
		else if (tileId == 158 || tileId == 387 || tileId==388 || tileId==284 || tileId == 458)
			position.y -= LevelScreen.tileMap.tileHeight * 4.5f;
		else if (tileId == 382 || tileId == 460 || tileId==463 || tileId==179)
			position.y -= LevelScreen.tileMap.tileHeight * 3.0f;
		else if (tileId == 355 || tileId == 356 || tileId==357 || tileId==171 || tileId==172|| tileId==173 || tileId==174 || tileId == 462)
			position.y -= LevelScreen.tileMap.tileHeight;
		else if (tileId == 176 || tileId==245 || tileId==154)
			position.y -= LevelScreen.tileMap.tileHeight * 2.0f;
		else if (tileId == 247 || tileId==248 || tileId==341)
			position.y -= LevelScreen.tileMap.tileHeight * 1.5f;
		else if (tileId == 175 || tileId==246)
			position.y -= LevelScreen.tileMap.tileHeight * 2.3f;
		else if (tileId == 250 || tileId==434)
			position.y -= LevelScreen.tileMap.tileHeight;
		else if (tileId == 134 || tileId==135 || tileId==148 || tileId==149 ||
			tileId == 150 || tileId==162 || tileId==163 || tileId==164 || tileId==165 ||
			tileId == 147)
			position.y -= bitmap.getHeight();
		else if(tileId == 433 || tileId ==435 || tileId == 447 || tileId == 448 || tileId == 161){
			// Lifts the bitmap by its height minus one tile, so its bottom lines up with the
			// bottom of the cell: height 96, tileHeight 32 and tileY 10 give 320 - 64 = 256, with
			// the bottom at 352. The branch above subtracts the full height, so there the bottom
			// meets the cell's top edge.
			position.y = position.y - (bitmap.getHeight() - LevelScreen.tileMap.tileHeight);
		} else if(tileId == 449 || tileId == 450 || tileId == 464){
			// These ids ignore tileY and sit at the map's scrollY, the top of the view.
			position.y = LevelScreen.tileMap.scrollY;
		}else if(tileId == 465){
			// Moves down a quarter tile; this is the only branch that adds.
			position.y += LevelScreen.tileMap.tileHeight * 0.25f;
		}else if(tileId == 249){
			position.y -= LevelScreen.tileMap.tileHeight * 0.25F ;
		}else if(tileId == 178){
			position.y -= LevelScreen.tileMap.tileHeight * 1.75F ;
		}

		this.layer = layer;
		this.tileX = tileX;
		this.tileY = tileY;
	}

	@Override
	public final void update()
	{
		// The sprite is kept only while scrollX - 0.8 screens < x < scrollX + 1.8 screens. With
		// screenWidth 800 and scrollX 1000, that is 360 to 2440. Outside that range the cell's
		// spawned flag is cleared and GameObjectManager.initialized is set.
		if (position.x >= LevelScreen.tileMap.scrollX + Game.screenWidth * 1.8f || position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.8f)
		{
			LevelScreen.tileMap.spawned[this.layer][this.tileY][this.tileX] = false;
			GameObjectManager.initialized = true;
		}
	}

	@Override
	public final void draw(PolygonSpriteBatch g, float cameraX, float cameraY)
	{
		// Drawn at world position minus the camera, so a sprite at x 1200 with cameraX 1000
		// appears at 200.
		Bitmap.drawBitmap(g, bitmap, position.x - cameraX, position.y - cameraY);
	}

	@Override
	public final boolean collidesWith(GameObject other)
	{
		return false;
	}

	@Override
	public final void animationEvent(int index, float time, String eventName)
	{
	}

	@Override
	public final void animationStateComplete(int index)
	{
	}
}
