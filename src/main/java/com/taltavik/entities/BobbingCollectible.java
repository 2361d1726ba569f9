/*
 * A pickup placed on a tile cell that bobs up and down and grants five axes when the player
 * touches it. Each update advances a sine phase, sets y as an offset from the spawn height and
 * refreshes bounds. collidesWith marks the pickup collected. Update then writes that state into
 * GameObjectManager.initialized, or writes true once the pickup is outside the scroll window.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

public final class BobbingCollectible extends GameObject {
	
	private boolean collected;
	private float phase;
	/**
	 * Radians per update, so one full bob takes about 157 updates (2π / 0.04).
	 */
	private float phaseSpeed = 0.04f;
	private float amplitude;
	private float baseY;
	
	private int row;
	private int layer;
	private int column;
	
	public BobbingCollectible(int column, int row, int layer) {
		category = 258;
		
		position = new Vector3();

		final Bitmap[] frame1 = { AssetLoader.swordIcon };
		
		animationListener = new FrameAnimation(this);
		animationListener.setFrames(frame1, 1000);
		animationListener.play(0, false, -1);
		
		// Peak offset in pixels, so y ranges from baseY - 10 to baseY + 10.
		this.amplitude = 10;
		
		this.position.x = column * LevelScreen.tileMap.tileWidth; 
		this.position.y = row * LevelScreen.tileMap.tileHeight;
		
		baseY = this.position.y;
		
		
		this.bounds = new InsetBounds(this, 0, 0);
		
		this.layer = layer;
		this.column = column;
		this.row = row;
	}

	@Override
	public void update() {
		phase += phaseSpeed;
		
		// Resetting to 0 keeps phase bounded; the small overshoot past 2π is dropped.
		if (phase >= Math.PI * 2.0f) { // 2*PI = 360
			phase = 0;
		}
		
		position.y = baseY + (float)Math.sin(phase) * amplitude;
		
		bounds.update();
		
		GameObjectManager.initialized = collected;
		
		// Kept alive only within scrollX - 0.44 × screenWidth to scrollX + 1.44 × screenWidth,
		// e.g. -352 to +1152 around scrollX for an 800-wide screen.
		if (this.position.x >= Game.screenWidth * 1.44f + LevelScreen.tileMap.scrollX || this.position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44f) {
			// Clears this cell's spawned entry, which is why layer, row and column are stored.
			LevelScreen.tileMap.spawned[layer][row][column] = false;
			GameObjectManager.initialized = true;
		}
	}

	@Override
	public void draw(PolygonSpriteBatch g, float xOffset, float yOffset) {
		Bitmap.drawBitmap(
				g, 
				animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap,
				(int)(position.x - xOffset),
				(int)(position.y - yOffset)
				);
	}

	@Override
	public boolean collidesWith(GameObject otherObject) {
		// Only category 1 reacts; false is returned either way.
		if (otherObject.category == 1) {
			Player.axes += 5;
			
			final ColorBurst collectionEffect = new ColorBurst(position.x, position.y, category, null);
			GameObjectManager.foregroundObjects.addElement(collectionEffect);
			
			SoundManager.playSound(602);
			// Never reset, so every later update writes true.
			collected = true;
		}
		return false;
	}

	@Override
	public void animationEvent(int event, float trackTime, String eventName) {
		
	}

	@Override
	public void animationStateComplete(int track) {
	}
}
