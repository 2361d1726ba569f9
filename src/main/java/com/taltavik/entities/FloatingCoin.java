/*
 * Pickup of category 268 placed on a tile-map cell that bobs on a sine wave. When an object of
 * category 1 touches it, it restores Player.hitPoints to 5, mirrors that into the health gauge,
 * adds a colorless burst to the foreground list and plays sound 601. Each update writes the
 * collected flag into GameObjectManager.initialized. Once the coin is far outside the scrolled
 * view, it clears its map cell's spawned entry and forces that flag true.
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

final public class FloatingCoin extends GameObject {
    boolean collected;
    private float baseY;
    private float bobAmplitude;
    private float bobSpeed;
    private float bobPhase;
    int column;
    int row;
    int layer;

    /**
     * Position is column and row times the tile size, and its single frame is the vikingHud
     * bitmap.
     */
    public FloatingCoin(final int column, final int row, final int layer) {
        collected = false;
        bobSpeed = 0.04f;
        category = 268;
        position = new Vector3();
        animationListener = new FrameAnimation(this);
        animationListener.setFrames(new Bitmap[]{AssetLoader.vikingHud}, 1000);
        animationListener.play(0, false, -1);
        position.x = LevelScreen.tileMap.tileWidth * column;
        position.y = LevelScreen.tileMap.tileHeight * row;
        bobAmplitude = 10.0f;
        baseY = position.y;
        this.column = column;
        this.row = row;
        this.layer = layer;
        bounds = new InsetBounds(this, 0, 0);
    }

    @Override
    public void update() {
        bobPhase += bobSpeed;
        // The phase restarts at 0 after passing 2π, so one bob cycle takes 158 updates at 0.04
        // each.
        if (bobPhase >= 6.283185307179586) {
            bobPhase = 0.0f;
        }
        // Height moves at most 10 above or below baseY.
        position.y = baseY + (float) Math.sin(bobPhase) * bobAmplitude;
        bounds.update();
        GameObjectManager.initialized = collected;
        // Uses the same window as the gems: beyond 1.44 screen widths right of scrollX or 0.44
        // screen widths to its left.
        if (position.x >= Game.screenWidth * 1.44f + LevelScreen.tileMap.scrollX || position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44f) {
            LevelScreen.tileMap.spawned[layer][row][column] = false;
            GameObjectManager.initialized = true;
        }
    }

    @Override
    public void draw(final PolygonSpriteBatch polygonSpriteBatch, final float cameraX, final float cameraY) {
        // Drawn with no extra transform arguments, and the position is rounded after the camera
        // offset is subtracted.
        Bitmap.drawBitmap(polygonSpriteBatch, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) (position.x - cameraX), (int) (position.y - cameraY));
    }

    @Override
    public void animationEvent(final int trackIndex, final float time, final String eventName) {
    }

    @Override
    public void animationStateComplete(final int trackIndex) {
    }

    @Override
    public boolean collidesWith(final GameObject gameObject) {
        if (gameObject.category == 1) {
            // Hit points are set to 5, not added to, so a pickup at 2 or at 4 gives the same
            // result.
            Player.hitPoints = 5;
            Player.gauge.health = Player.hitPoints;
            final ColorBurst burst = new ColorBurst(position.x, position.y, category, null);
            GameObjectManager.foregroundObjects.addElement(burst);
            SoundManager.playSound(601);
            collected = true;
        }
        // Always false, whatever object collides.
        return false;
    }
}
