/*
 * Abstract contract for anything updated each step and drawn with a camera offset.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class Drawable {
    public abstract void update();
    
    public abstract void draw(final PolygonSpriteBatch spriteBatch, final float cameraX, final float cameraY);
}
