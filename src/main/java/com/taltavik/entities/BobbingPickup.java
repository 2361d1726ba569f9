/*
 * A life pickup placed on a tile cell: it floats up and down over its spawn point, grants a life
 * when the player (category 1) touches it, and clears its tile's spawned flag once it leaves the
 * active window around the scroll position. Each update copies collected into
 * GameObjectManager.initialized, and the off-screen case sets that flag to true as well.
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

public final class BobbingPickup extends GameObject {
    private float bobSpeed = 0.04F;
    private float bobAmplitude;
    private float baseY;
    private float phase;
    private boolean collected;
    int layer;
    int tileX;
    int tileY;

    public BobbingPickup(int tileXPos, int tileYPos, int layerIndex) {
        this.position = new Vector3();
        this.animationListener = new FrameAnimation(this);
        Bitmap[] bmpFrames = {AssetLoader.lifeIcon};
        this.animationListener.setFrames(bmpFrames, 1000);
        this.animationListener.play(0, false, -1);
        // Pixel position is tile index times tile size; baseY keeps this starting height as the
        // centre of the bob.
        this.position.x = LevelScreen.tileMap.tileWidth * tileXPos;
        this.position.y = LevelScreen.tileMap.tileHeight * tileYPos;
        this.bounds = new InsetBounds(this, 0, 0);
        this.bobAmplitude = 10.0F;
        this.baseY = this.position.y;
        this.tileX = tileXPos;
        this.tileY = tileYPos;
        this.layer = layerIndex;
    }

    @Override
    public final void update() {
        // vertical bobbing along a sine wave, phase wraps after a full turn
        this.phase += this.bobSpeed;
        // Each frame adds 0.04 radians, so one full swing takes about 157 frames; with amplitude
        // 10 the pickup moves between baseY - 10 and baseY + 10.
        if (this.phase >= 6.283185307179586D) {
            this.phase = 0.0F;
        }

        this.position.y = this.baseY + (float) Math.sin(this.phase) * this.bobAmplitude;
        this.bounds.update();
        GameObjectManager.initialized = this.collected;
        // Outside the window from scrollX - 0.44 * screenWidth to scrollX + 1.44 * screenWidth,
        // the tile's active flag is cleared. With screenWidth 800 and scrollX 0, that window is
        // -352 to 1152.
        if (this.position.x >= Game.screenWidth * 1.44F + LevelScreen.tileMap.scrollX || this.position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44F) {
            // Indexed by the layer and tile cell given to the constructor.
            LevelScreen.tileMap.spawned[this.layer][this.tileY][this.tileX] = false;
            GameObjectManager.initialized = true;
        }

    }

    @Override
    public final void draw(PolygonSpriteBatch batch, float offsetX, float offsetY) {
        // Draws the current frame of the one-frame animation at world position minus the camera
        // offset, truncated to whole pixels.
        Bitmap.drawBitmap(batch, this.animationListener.frames[this.animationListener.animIndex][this.animationListener.frameIndex].bitmap, (int) (this.position.x - offsetX), (int) (this.position.y - offsetY));
    }

    @Override
    public final boolean collidesWith(GameObject other) {
        if (other.category == 1) {
            // Only the player category adds a life and plays sound 602; the result is false for
            // every object.
            ++Player.lives;
            SoundManager.playSound(602);
            this.collected = true;
        }

        return false;
    }

    @Override
    public final void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public final void animationStateComplete(int animationId) {
    }
}
