/*
 * Short burst effect played from AssetLoader.blowFrames at a fixed point and tinted by a color
 * chosen from its category and, for category 3, a color name. Each update fades the tint's alpha
 * and, once the animation reaches frame 7, reports finished through GameObjectManager.initialized.
 * OneUpCoin creates one with its own category and a null name when collected.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.RgbaColor;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

public final class ColorBurst
        extends GameObject {
    /**
     * Assigned only for categories 2, 3, 268 and 258, and for category 3 only with the name red,
     * blue or green; update and draw read it without a check, so callers must pass one of these.
     */
    RgbaColor tint;
    private boolean finished;

    public ColorBurst(float posX, float posY, int category, String colorName) {
        position = new Vector3();
        position.x = posX;
        position.y = posY;
        animationListener = new FrameAnimation(this);
        animationListener.setFrames(AssetLoader.blowFrames, 500);
        animationListener.play(0, false, 1);
        // Every foreground object needs bounds for LevelScreen's collision pass.
        bounds = new InsetBounds(this, 0, 0);
        if (category == 2) {
            tint = new RgbaColor(255, 197, 50);
        } else if (category == 3) {
            if (colorName != null) {
                // The comparison ignores case, so "Red" and "RED" both give pure red.
                if (colorName.equalsIgnoreCase("red")) {
                    tint = new RgbaColor(255, 0, 0);
                } else if (colorName.equalsIgnoreCase("blue")) {
                    tint = new RgbaColor(0, 0, 255);
                } else if (colorName.equalsIgnoreCase("green")) {
                    tint = new RgbaColor(0, 255, 0);
                }
            }
        } else if (category == 268) {
            tint = new RgbaColor(145, 255, 245);

        } else if (category == 258) {
            tint = new RgbaColor(255, 5, 113);

        }
    }


    @Override
    public final void update() {
        // Once frame 7 is reached, finished stays true. It is copied to
        // GameObjectManager.initialized on every update.
        if (animationListener.frameIndex == 7) {
            finished = true;
        }
        // Alpha drops by 10 while above 50, then snaps to 0: from 95 it goes 85, 75, 65, 55, 45,
        // then 0 on the next update.
        if (tint.alpha > 50) {
            tint.alpha -= 10;
        }else{
            tint.alpha = 0;
        }
        // Written on every update, so the shared flag holds this burst's state until another
        // object writes it.
        GameObjectManager.initialized = finished;
        animationListener.update();
    }

    @Override
    public final void draw(PolygonSpriteBatch canvas, float offsetX, float offsetY) {
        // Camera offset is subtracted before truncating to int, unlike Checkpoint, which truncates
        // the position first.
        Bitmap.drawBitmap(canvas, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) (position.x - offsetX), (int) (position.y - offsetY), -1, -1, -1, -1, tint.red, tint.green, tint.blue, tint.alpha, 0.0f, 0.0f, 0.0f, 0.6f, 0.6f);
    }

    @Override
    public final void animationEvent(int animId, float time, String eventName) {
    }

    @Override
    public final void animationStateComplete(int animId) {
    }

    @Override
    public final boolean collidesWith(GameObject obj) {
        return false;
    }
}
