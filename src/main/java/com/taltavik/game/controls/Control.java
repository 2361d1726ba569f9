/*
 * Base for input schemes: subclasses turn key codes and pointer events into held directions, an
 * aim angle from getAngle and calls on the shared listener, and they draw themselves. type tells
 * the schemes apart, and editMode switches a control to layout editing.
 */
package com.taltavik.game.controls;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

public abstract class Control {
    public int type = 0;
    public boolean editMode;

    public abstract void pressKey(int keyCode);

    public abstract void onPointerDown(int pointer, int x, int y);

    public abstract float getAngle();

    public abstract void draw(PolygonSpriteBatch polygonSpriteBatch);

    public abstract void onPointerDrag(int pointer, int x, int y);

    public abstract void releaseKey(int keyCode);

    public ControlListener listener;

    public abstract void onPointerUp(int pointer, int x);

    public abstract void reset();

    /**
     * position is the bitmap's center and the edges count: a 100x50 bitmap at (200, 400) accepts x
     * 150 to 250 and y 375 to 425.
     */
    public static boolean isInside(Bitmap bitmap, Vector3 position, int x, int y) {
        float height = bitmap.getHeight();
        float width = bitmap.getWidth();

        float top = position.y - (height / 2);
        float left = position.x - (width / 2);
        float bottom = (height / 2) + position.y;
        float right = (width / 2) + position.x;
        if (x >= left && x <= right) {
            if (y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }
}
