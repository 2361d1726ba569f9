/*
 * Collectible coin placed on a tile grid. A category-1 object touching it adds a token, spawns a
 * ColorBurst and plays a sound, and any coin's update trades 100 tokens for one life with an
 * on-screen message. Each update also animates it, publishes its collected state to
 * GameObjectManager.initialized and, when far outside the scrolled view, clears its tile-map
 * spawned flag. bounds.update is called at the end of each update.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.TextEffect;
import com.taltavik.game.TextEffectManager;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

public final class OneUpCoin
        extends GameObject {
    int gridColumn;
    int gridRow;
    int gridLayer;
    private int lifetime = 1000;
    private boolean collected = false;

    public OneUpCoin(int x, int y, int layer) {
        position = new Vector3();
        // x and y are grid indices, so x 3 with tileWidth 32 puts the coin at 96.
        position.x = LevelScreen.tileMap.tileWidth * x;
        position.y = LevelScreen.tileMap.tileHeight * y;
        animationListener = new FrameAnimation(this);
        animationListener.setFrames(AssetLoader.coinFrames, 700);
        animationListener.play(0, false, -1);
        bounds = new InsetBounds(this, 0, 0);
        // ColorBurst receives this category, which picks its (255, 197, 50) tint.
        category = 2;
        gridColumn = x;
        gridRow = y;
        gridLayer = layer;
    }

    @Override
    public final void update() {
        animationListener.update();
        // Every coin runs this check, so whichever updates first converts the 100 tokens; any
        // tokens past 100 are kept.
        if (Player.tokens >= 100) {
            // At most 100 tokens are traded per coin update; with 250 tokens one update leaves 150
            // and one extra life.
            Player.lives++;
            Player.tokens -= 100;
            TextEffect textEffect = new TextEffect("One Life For 100 Coins.");
            textEffect.addFrame(Game.screenWidth / 2, Game.screenWidth / 2 + 100, Game.screenHeight / 2, Game.screenHeight / 2 - 100, 0, 0, 2000L);
            SoundManager.playSound(Integer.valueOf(602));
            TextEffectManager.play(textEffect);
        }
        // Reports whether this coin was collected; the off-screen branch below overwrites it with
        // true.
        GameObjectManager.initialized = collected;
        // Uses the same off-screen window as Checkpoint: beyond 1.44 screen widths right or 0.44
        // left of scrollX.
        if ((position.x >= Game.screenWidth * 1.44f + LevelScreen.tileMap.scrollX) || (position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44f)) {
            LevelScreen.tileMap.spawned[gridLayer][gridRow][gridColumn] = false;
            GameObjectManager.initialized = true;
        }
        bounds.update();
    }

    @Override
    public final void draw(PolygonSpriteBatch canvas, float cameraX, float cameraY) {
        Bitmap.drawBitmap(canvas, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) position.x - cameraX, (int) position.y - cameraY);
    }

    @Override
    public final boolean collidesWith(GameObject obj) {
        // Only category 1 collects. Each such call adds a token, spawns a burst and plays the
        // coin sound.
        if (obj.category == 1) {
            collected = true;
            Player.tokens++;
            // The null color name is fine here because ColorBurst reads it only for category 3.
            ColorBurst burst = new ColorBurst(position.x, position.y, category, null);
            GameObjectManager.foregroundObjects.addElement(burst);
            SoundManager.playSound(Integer.valueOf(612));
        }
        // Returns false whether or not the object is category 1.
        return false;
    }

    @Override
    public final void animationEvent(int animId, float time, String eventName) {
    }

    @Override
    public final void animationStateComplete(int animId) {
    }
}
