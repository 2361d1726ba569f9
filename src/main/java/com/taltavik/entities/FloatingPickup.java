/*
 * Pickup placed on a tile-map cell that bobs on a sine wave. When an object of category 1 touches
 * it, it spawns a SpineActor companion at that object's position, copies its horizontal velocity
 * and sets Player.powered. Each update copies the collided flag into
 * GameObjectManager.initialized. Once the pickup is far outside the view, it forces that flag true
 * and clears its spawned map cell.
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

final public class FloatingPickup extends GameObject {
    private boolean collided;
    private float baseY;
    private float bobAmplitude;
    private float bobSpeed;
    private float bobPhase;
    int layer;
    int column;
    int row;

    /**
     * Category is left as inherited, and the frames come from genieRefFrames.
     */
    public FloatingPickup(final int column, final int row, final int layer) {
        bobSpeed = 0.04f;
        position = new Vector3();
        animationListener = new FrameAnimation(this);
        animationListener.setFrames(AssetLoader.genieRefFrames, 1000);
        animationListener.play(0, false, -1);
        position.x = LevelScreen.tileMap.tileWidth * column;
        position.y = LevelScreen.tileMap.tileHeight * row;
        bounds = new InsetBounds(this, 0, 0);
        this.layer = layer;
        this.column = column;
        this.row = row;
        bobAmplitude = 10.0f;
        baseY = position.y;
    }

    @Override
    public void update() {
        bobPhase += bobSpeed;
        // One cycle takes 158 updates at 0.04 per update, after which the phase restarts at 0.
        if (bobPhase >= 6.283185307179586) {
            bobPhase = 0.0f;
        }
        position.y = baseY + (float) Math.sin(bobPhase) * bobAmplitude;
        GameObjectManager.initialized = collided;
        // Dropped beyond 1.44 screen widths right of scrollX or 0.44 screen widths to its left.
        if (position.x >= Game.screenWidth * 1.44f + LevelScreen.tileMap.scrollX || position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44f) {
            LevelScreen.tileMap.spawned[layer][row][column] = false;
            GameObjectManager.initialized = true;
        }
        // Here the bounds follow the despawn check, while the coin and the gem update them before
        // it.
        bounds.update();
    }

    @Override
    public void draw(final PolygonSpriteBatch polygonSpriteBatch, final float cameraX, final float cameraY) {
        // Only the position is truncated; the camera offset keeps its fraction.
        Bitmap.drawBitmap(polygonSpriteBatch, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) position.x - cameraX, (int) position.y - cameraY);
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
            // The companion starts at the colliding object's position, and SpineActor's
            // constructor then lifts it by one player height.
            final SpineActor aiCompanion = new SpineActor(gameObject.position.x, gameObject.position.y);
            aiCompanion.velocity.x = gameObject.velocity.x;
            collided = true;
            GameObjectManager.foregroundObjects.addElement(aiCompanion);
            // SpineActor sets this back to false when it leaves or reaches the screen height.
            Player.powered = true;
        }
        return false;
    }
}
