/*
 * Checkpoint object placed on a tile grid. When the player's x falls within its animation width,
 * it records its own position as the level's respawn point the first time, plays a sound and shows
 * a text effect whose y goes from its screen y to 100 less. Each update also advances its
 * animation and, once it is far outside the scrolled view, clears its tile-map spawned flag and
 * sets GameObjectManager.initialized. The constructor reads LevelScreen.tileMap,
 * AssetLoader.checkPointFrames and GameObjectManager.player, so those must be set before one is
 * built.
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

public final class Checkpoint extends GameObject {
    /**
     * Set on the first pass, so the respawn point, sound and text are applied only once per
     * instance.
     */
    boolean collected;
    int layer;
    int column;
    int row;
    /**
     * The reference is copied at construction, so a later reassignment of GameObjectManager.player
     * is not seen here.
     */
    Player player;

    public Checkpoint(int column, int row, int layer) {
        category = 169;
        position = new Vector3();
        // x is the tile's left edge: column 3 with tileWidth 32 gives 96.
        position.x = LevelScreen.tileMap.tileWidth * column;
        // Sits half a frame height plus 10 above its tile row. With tileHeight 32, row 5 and a
        // 40-pixel frame, y = 160 - 20 - 10 = 130.
        position.y = LevelScreen.tileMap.tileHeight * row - AssetLoader.checkPointFrames[0].getHeight() / 2 - 10;
        animationListener = new FrameAnimation(this);
        animationListener.setFrames(AssetLoader.checkPointFrames, 1000);
        animationListener.play(0, false, -1);
        this.layer = layer;
        this.column = column;

        this.row = row;

        player = GameObjectManager.player;
        bounds = new InsetBounds(this, 0, 0);
        collected = false;
    }


    @Override
    public final void update() {
        // Only x is tested, so the player counts as passing at any height. With position.x 96 and
        // an animation width of 40, any player x from 96 to 136 triggers it.
        if ((player.position.x >= position.x) && (player.position.x <= position.x + animationListener.getWidth())) {
            if (!collected) {
                // The respawn point is the checkpoint's position, not the player's.
                LevelScreen.playerStartPosition.x = position.x;
                LevelScreen.playerStartPosition.y = position.y;
                // Screen coordinates are world coordinates minus the tile map's scroll.
                int fx = (int) (position.x - LevelScreen.tileMap.scrollX);
                int fy = (int) (position.y - LevelScreen.tileMap.scrollY);
                collected = true;
                SoundManager.playSound(610);
                TextEffect textEffect = new TextEffect("CHECKPOINT");
                textEffect.addFrame(position.x - LevelScreen.tileMap.scrollX, position.x - LevelScreen.tileMap.scrollX, position.y - LevelScreen.tileMap.scrollY, position.y - LevelScreen.tileMap.scrollY - 100.0f, fx, fy, 2000L);
                TextEffectManager.play(textEffect);
            }
        }
        animationListener.update();
        // Outside the window from scrollX - 0.44 to scrollX + 1.44 screen widths, the spawned flag
        // is cleared. With screenWidth 800 and scrollX 0, that is beyond -352 or 1152.
        if ((position.x >= Game.screenWidth * 1.44f + LevelScreen.tileMap.scrollX) || (position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44f)) {
            // The flag is indexed layer, row, column, the same values given to the constructor.
            LevelScreen.tileMap.spawned[layer][row][column] = false;
            GameObjectManager.initialized = true;
        }
    }

    @Override
    public final void draw(PolygonSpriteBatch canvas, float cameraX, float cameraY) {
        // The position is truncated to int before the camera offset is subtracted, so the result
        // can still be fractional.
        Bitmap.drawPoint(canvas, position.x-cameraX, position.y - cameraY);

        Bitmap.drawBitmap(canvas, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) position.x - cameraX, (int) position.y - cameraY);
    }

    @Override
    public final boolean collidesWith(GameObject obj) {
        // Collection is done by the x test in update, not through collision.
        return false;
    }

    @Override
    public final void animationEvent(int animId, float time, String eventName) {
    }

    @Override
    public final void animationStateComplete(int animId) {
    }
}
