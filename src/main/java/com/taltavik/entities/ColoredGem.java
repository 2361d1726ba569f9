/*
 * Gem pickup placed on a tile-map cell, whose type code picks a red, blue or green one-frame
 * bitmap and a matching color name. Each update bobs it on a sine wave, swings scaleX back and
 * forth, trades five gems for one extra life, and writes the collected flag into the shared
 * GameObjectManager.initialized flag. Once the gem is far outside the scrolled view, that flag is
 * forced true. Touching an object of category 1 counts the gem, adds a colored burst to the
 * foreground list and plays a sound.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.TextEffect;
import com.taltavik.game.TextEffectManager;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

final public class ColoredGem extends GameObject {
    private float bobPhase;
    /**
     * Set by collidesWith and copied into GameObjectManager.initialized on every update.
     */
    boolean collected;
    private float bobSpeed;
    /**
     * Added to scaleX on each update; its sign flips whenever scaleX reaches 20 or -20.
     */
    int spinStep;
    private float baseY;
    private float bobAmplitude;
    Bitmap[] frames;
    String color;
    int column;
    int row;
    int layer;

    /**
     * The gem sits at column and row times the tile size, so column 5 with 64-pixel tiles gives x
     * 320. A type other than 343, 344 or 345 leaves frames[0] and color null.
     */
    public ColoredGem(int column, int row, int type, int layer) {

        collected = false;
        bobSpeed = 0.04f;
        spinStep = 2;
        category = 3;
        position = new Vector3();
        position.x = LevelScreen.tileMap.tileWidth * column;
        position.y = LevelScreen.tileMap.tileHeight * row;
        bobAmplitude = 10.0f;
        frames = new Bitmap[1];
        if (type == 343) {
            frames[0] = AssetLoader.redGem;
            color = "red";
        } else if (type == 345) {
            frames[0] = AssetLoader.blueGem;
            color = "blue";
        } else if (type == 344) {
            frames[0] = AssetLoader.greenGem;
            color = "green";
        }
        animationListener = new FrameAnimation(this);
        animationListener.setFrames(frames, 1000);
        animationListener.play(0, false, -1);
        bounds = new InsetBounds(this, 0, 0);
        // Bobbing is measured from this starting height.
        baseY = position.y;
        this.column = column;
        this.row = row;
        this.layer = layer;
    }

    /**
     * The five-gem bonus is checked here, so it only runs while at least one gem object is being
     * updated.
     */
    @Override
    public void update() {
        bobPhase += bobSpeed;
        // At 0.04 per update the phase passes 2π after 158 updates, and it restarts at exactly 0
        // rather than keeping the overshoot.
        if (bobPhase >= 6.283185307179586) {
            bobPhase = 0.0f;
        }
        // With an amplitude of 10, the gem ranges from baseY - 10 to baseY + 10.
        position.y = baseY + (float) Math.sin(bobPhase) * bobAmplitude;
        scaleX += spinStep;
        // Starting from 0 with a step of 2, scaleX climbs to 20, then falls to -20, then climbs
        // again.
        if (Math.abs(scaleX) >= 20.0f) {
            spinStep = -spinStep;
        }
        // The count is reset inside this check, so only the first gem updated in a frame with five
        // gems awards the life.
        if (Player.gems == 5) {
            Player.lives++;
            Player.gems = 0;
            final TextEffect te = new TextEffect("One Life For 5 Gems.");
            te.addFrame(Game.screenWidth / 2, Game.screenWidth / 2 + 100, Game.screenHeight / 2, Game.screenHeight / 2 - 100, 0, 0, 2000L);
            SoundManager.playSound(602);
            TextEffectManager.play(te);
        }
        bounds.update();
        GameObjectManager.initialized = this.collected;
        // With a screen 800 wide and scrollX 1000, the gem is dropped once x is at least 2152 or
        // at most 648, and its map cell is marked as not spawned.
        if (position.x >= Game.screenWidth * 1.44f + LevelScreen.tileMap.scrollX || position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44f) {
            LevelScreen.tileMap.spawned[layer][row][column] = false;
            GameObjectManager.initialized = true;
        }
    }

    @Override
    public void draw(final PolygonSpriteBatch polygonSpriteBatch, final float cameraX, final float cameraY) {
        // The swinging scaleX value is passed right after the half width and half height of the
        // current frame.
        Bitmap.drawBitmap(polygonSpriteBatch, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) (position.x - cameraX), (int) (position.y - cameraY), animationListener.getWidth() / 2, animationListener.getHeight() / 2, scaleX, 1.0f, 1.0f);

    }

    @Override
    public void animationEvent(final int trackIndex, final float time, final String eventName) {
    }

    @Override
    public void animationStateComplete(final int trackIndex) {
    }

    /**
     * Always returns false; only an object of category 1 counts the gem.
     */
    @Override
    public boolean collidesWith(final GameObject gameObject) {
        if (gameObject.category == 1) {
            ++Player.gems;
            final ColorBurst burst = new ColorBurst(position.x, position.y, category, color);
            GameObjectManager.foregroundObjects.addElement(burst);
            SoundManager.playSound(612);
            collected = true;
        }

        return false;
    }
}
