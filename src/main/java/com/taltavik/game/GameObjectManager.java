/*
 * Holds the static background, foreground and overlay lists plus text effects, and draws them each
 * frame. The constructor builds the lists and places the Player, so it must run before clear or
 * any draw call. Each draw method skips objects whose x lies outside a window running from scrollX
 * minus 0.45 screen widths to scrollX plus 1.45 screen widths. drawAll orders its passes as
 * category 5, then the rest except categories 1 and 5, then the player, then the text effects.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.entities.LevelScreen;
import com.taltavik.entities.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public final class GameObjectManager
{
	// objects to remain on foreground

	public static ArrayList foregroundObjects;
	// objects to remain on background
	public static ArrayList backgroundObjects;
	// objects to remain on overlay
	public static ArrayList overlayObjects;

	public static TextEffectManager textEffects;

	//flags
	public static boolean updatingEnabled = false;
	public static boolean drawingEnabled = false;
	public static boolean initialized;

	public static Player player;
	public GameObjectManager()
	{
		foregroundObjects = new ArrayList();
		backgroundObjects = new ArrayList();
		overlayObjects = new ArrayList();

		// The player starts half a tile above the spawn point: a spawn y of 500 with tileHeight 64
		// gives 468.
		player=new Player((int)LevelScreen.spawnPosition.x,(int)LevelScreen.spawnPosition.y-LevelScreen.tileMap.tileHeight/2);
		foregroundObjects.addElement(player);

		textEffects = new TextEffectManager();
	}

	public static void reset() {
		backgroundObjects = null;
		textEffects = null;
		initialized = false;
	}

	public static void clear()
	{
		// Throws if the constructor has not created the lists yet.
		foregroundObjects.removeAllElements();
		backgroundObjects.removeAllElements();
		overlayObjects.removeAllElements();

		try
		{
			// activeEffects is created lazily by TextEffectManager.play, so it is null until the
			// first effect plays.
			TextEffectManager.activeEffects.removeAllElements();
		}
		catch (Exception e) {
			//activeEffects may be null.
		}
		textEffects = null;
	}

	public static void drawBackground(PolygonSpriteBatch g)
	{
		for (int i = 0; i < backgroundObjects.size(); i++)
		{
			// Visibility window example: scrollX 1000 and screenWidth 800 draw only objects with
			// 640 < x < 2160.
			GameObject obj = (GameObject)backgroundObjects.elementAt(i);

			//skip objects that are not visible
			if(obj.position.x>=(LevelScreen.tileMap.scrollX+(Game.screenWidth*1.45f))  || obj.position.x<=LevelScreen.tileMap.scrollX-(Game.screenWidth*0.45f))
				continue;

			obj.draw(g, LevelScreen.tileMap.scrollX, LevelScreen.tileMap.scrollY);
		}
	}
	public static void drawAll(PolygonSpriteBatch g)
	{
		//draw category 5 objects first
		for (int i = 0; i < foregroundObjects.size(); i++)
		{
			GameObject obj = (GameObject)foregroundObjects.elementAt(i);
			// The first pass draws category 5 objects so that everything drawn afterwards appears
			// over them.
			if(obj.category==5) {
				//skip objects that are not visible
				if(obj.position.x>=(LevelScreen.tileMap.scrollX+(Game.screenWidth*1.45f))  || obj.position.x<=LevelScreen.tileMap.scrollX-(Game.screenWidth*0.45f))
					continue;
				obj.draw(g, LevelScreen.tileMap.scrollX, LevelScreen.tileMap.scrollY);
			}
		}

		for(int i = 0; i < foregroundObjects.size(); i++)
		{
			GameObject obj = (GameObject)foregroundObjects.elementAt(i);
			//skip objects that are not visible
			if(obj.position.x>=(LevelScreen.tileMap.scrollX+(Game.screenWidth*1.45f))  || obj.position.x<=LevelScreen.tileMap.scrollX-(Game.screenWidth*0.45f))
				continue;

			// Category 5 was already drawn above, and category 1 objects are not drawn by either
			// pass.
			if(obj.category!=1 && obj.category!=5)
				obj.draw(g, LevelScreen.tileMap.scrollX, LevelScreen.tileMap.scrollY);
		}
		// The player is drawn last among the objects and without the visibility check.
		player.draw(g, LevelScreen.tileMap.scrollX, LevelScreen.tileMap.scrollY);

		/*
		*draw effects
		*/
		if(TextEffectManager.activeEffects!=null) {
			for (int i = 0; i < TextEffectManager.activeEffects.size(); i++) {
				TextEffect effect = (TextEffect) TextEffectManager.activeEffects.elementAt(i);
				// Centers the text on the effect position: horizontally by half its scaled width,
				// vertically by half the unscaled glyph height.
				Vector3 pos = new Vector3(effect.position.x - effect.font.measureScaled(effect.text, effect.textScale) / 2,
						effect.position.y - effect.font.glyphHeight / 2);
				SpriteFont font = effect.font;
				int drawX = (int) pos.x;
				int drawY = (int) pos.y;
				GlyphRegion[] glyphs = font.toGlyphs(effect.text);
				// draw glyph by glyph, advancing by each glyph's scaled width
				int offsetX = 0;
				for (int j = 0; j < glyphs.length; j++) {
					if (glyphs[j] == null) {
						// A null glyph advances by glyphWidth without applying textScale.
						offsetX += font.glyphWidth;
					} else {
						GlyphRegion glyph = glyphs[j];
						// Each glyph's y combines its own offsetY with the line position minus the
						// font baseline.
						Bitmap.drawBitmap(g, glyph.bitmap, drawX + offsetX, glyph.offsetY + drawY - font.baseline, -1, -1, -1, -1,
								effect.colorR, effect.colorG, effect.colorB, effect.colorA,
								effect.canvasWidth, effect.canvasHeight, effect.spacing, effect.textScale, effect.rotation);
						// The scaled advance is truncated to int at every step, so rounding losses
						// add up along the string.
						offsetX = (int) (offsetX + glyphs[j].advance * effect.textScale);
					}
				}
			}
		}
	}

	public static void drawOverlay(PolygonSpriteBatch g)
	{
		//draw game ui if player is not in dying state
		if(!Player.dying) {
			for (int i = 0; i < overlayObjects.size(); i++) {
				GameObject obj = (GameObject) overlayObjects.elementAt(i);

				//skip overlay ui if not visible
				if (obj.position.x >= (LevelScreen.tileMap.scrollX + (Game.screenWidth * 1.45f)) || obj.position.x <= LevelScreen.tileMap.scrollX - (Game.screenWidth * 0.45f))
					continue;
				obj.draw(g, LevelScreen.tileMap.scrollX, LevelScreen.tileMap.scrollY);
			}
		}
	}
}
