package com.taltavik.game.controls;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * The touch control of type 2, which LevelScreen brings back when it was the control before the
 * key pad. No input path selects it, so it has no behaviour.
 */
public final class VirtualJoystick extends Control {

    public VirtualJoystick() {
        type = 2;
    }

    @Override
    public float getAngle() {
        return 0;
    }

    @Override
    public void pressKey(int keyCode) {
    }

    @Override
    public void releaseKey(int keyCode) {
    }

    @Override
    public void onPointerDown(int pointer, int x, int y) {
    }

    @Override
    public void onPointerDrag(int pointer, int x, int y) {
    }

    @Override
    public void onPointerUp(int pointer, int x) {
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void reset() {
    }
}
