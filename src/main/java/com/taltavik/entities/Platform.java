/*
 * A static, single-frame platform tile that the player can stand on. The constructor places it on
 * the tile grid from its column and row and applies a per-type vertical offset. update() releases
 * its slot in the tile map's spawned grid once it drifts far off screen. collidesWith() snaps a
 * player whose feet fall in a narrow band at its top onto the surface, and stops the player
 * sideways on any other contact.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

public final class Platform extends GameObject {
	Bitmap[] bitmaps = new Bitmap[1];
	int row, column, layer;
	float reach;

	public Platform(int col, int row, int type, int layer) {
		this.category = 5;
		this.position = new Vector3();
		this.layer = layer;
		this.column = col;
		this.row = row;
		bitmaps[0] = AssetLoader.obstacleBitmaps.get(Integer.valueOf(type));
		// Grid to world coordinates: column 4 with a tile width of 64 gives x = 256, and the row
		// is scaled by tile height the same way.
		position.x = LevelScreen.tileMap.tileWidth * col;
		position.y = LevelScreen.tileMap.tileHeight * row;

		reach = 15;
		animationListener = new FrameAnimation(this);
		animationListener.setFrames(bitmaps, 1000);
		animationListener.play(0, false, -1);
		// Some platform types are drawn offset from their tile row
		if (type == 242) {
			position.y = position.y + LevelScreen.tileMap.tileHeight * 0.1f;
		}
		if (type == 243) {
			position.y = position.y + LevelScreen.tileMap.tileHeight * 0.3f;
		} else if (type == 292 || type == 294) {
			position.y = position.y - LevelScreen.tileMap.tileHeight * 2.25f;
		} else if (type == 293 || type == 295 || type == 404) {
			position.y = position.y - LevelScreen.tileMap.tileHeight * 0.9f;
		}
		// Advances the one-frame animation once so a frame is current before the bounds are
		// created from this object.
		animationListener.update();
		this.bounds = new InsetBounds(this, 0, 0);
	}

	@Override
	public void animationEvent(int hashCode, float frame, String event) {
	}

	@Override
	public void animationStateComplete(int animIndex) {
	}

	@Override
	public final void update() {
		bounds.update();
		// The platform is kept while it lies between one screen left of scrollX and two screens
		// right of it. With an 800-pixel screen and scrollX 1000, anything at x >= 2600 or x <=
		// 200 is released.
		if (
			this.position.x >= Game.screenWidth * 2 + LevelScreen.tileMap.scrollX ||
			this.position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth
		) {
			// Clearing the spawned flag for this layer, row and column lets the tile map create
			// the platform again when that area returns.
			LevelScreen.tileMap.spawned[layer][row][column] = false;
			GameObjectManager.initialized = true;
		}
	}

	@Override
	public final void draw(PolygonSpriteBatch renderer, float scrollX, float scrollY) {
		Bitmap.drawBitmap(renderer, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) this.position.x - scrollX, (int) this.position.y - scrollY);
		Bitmap.drawPoint(renderer, (int) this.position.x - scrollX, (int) this.position.y - scrollY);
	}

	@Override
	public final boolean collidesWith(GameObject other) {
		boolean landing = false;
		if (other.category == 1) {
			Player player = (Player) other;
			float playerFeet = player.position.y + player.bounds.getHeight();
			float platformTop = this.position.y;
			float playerPosition;
			if (player.facingLeft) {
				playerPosition = player.position.x;
			} else {
				playerPosition = player.position.x;
			}
			// The landing band runs from the platform top down reach (15) pixels. With the top at
			// 300, feet anywhere from 300 to 315 count as landing.
			float bandTop = this.position.y;
			if (playerFeet >= platformTop && playerFeet <= bandTop + reach) {
				landing = true;
			}

			if (landing) {
				// Snaps the player so the feet sit exactly on the top. It also resets the jump
				// count and passes null to landOnTile, so only that method's idle-animation check
				// runs.
				player.position.y = this.position.y - player.bounds.getHeight();
				player.jumps = 0;
				player.landOnTile(null);
				player.landed = true;
				player.blockedAhead = false;
			} else if (!(player.position.y + player.bounds.getHeight() <= this.position.y && player.position.y + player.bounds.getHeight() >= this.position.y + reach)) {
				player.velocity.x = 0;

				player.blockedAhead = true;
			}

		}

		// Always reports no collision; the effects are applied directly to the player above.
		return false;
	}

}
