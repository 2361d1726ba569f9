/*
 * Keyboard control scheme: key codes 150 to 153 set direction flags that stay set until the
 * matching release, and getAngle turns them into an aim angle. Codes 154 and 155 call the
 * listener's onJump and onAttack on press. Pointer events, drawing and reset do nothing.
 */
package com.taltavik.game.controls;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public final class KeyPadController extends Control {

    boolean leftDown, rightDown, upDown, downDown;

    public KeyPadController() {
        type = 1;
    }

    @Override
    public float getAngle() {
        // Priority is right, up, left, down, so with up and left both held it returns 90. Right
        // gives 360 rather than 0, so 0 means none held.
        float degrees = 0;
        if (rightDown) {
            degrees = 360;
        } else if (upDown) {
            degrees = 90;
        } else if (leftDown) {
            degrees = 180;
        } else if (downDown) {
            degrees = 270;
        }
        return degrees;
    }

    @Override
    public void pressKey(int keyCode) {
        // Each press of 154 or 155 calls the listener again; there is no held check as in
        // DpadController. Codes outside 150 to 155 are ignored.
        if (keyCode == 154) {
            if (listener != null) {
                listener.onJump();
            }
        } else if (keyCode == 155) {
            if (listener != null) {
                listener.onAttack();
            }
        } else if (keyCode == 152) {
            rightDown = true;

        } else if (keyCode == 151) {
            downDown = true;

        } else if (keyCode == 153) {
            upDown = true;

        } else if (keyCode == 150) {
            leftDown = true;
        }
    }

    @Override
    public void onPointerUp(int pointer, int x) {
    }

    @Override
    public void onPointerDown(int pointer, int x, int y) {
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void releaseKey(int keyCode) {
        // Releasing 154 or 155 changes nothing; only the direction flags are cleared.
        if (keyCode == 154) {
            if (listener != null) {
            }
        } else if (keyCode == 155) {
            if (listener != null) {
            }
        } else if (keyCode == 152) {
            rightDown = false;
        } else if (keyCode == 151) {
            downDown = false;
        } else if (keyCode == 153) {
            upDown = false;
        } else if (keyCode == 150) {
            leftDown = false;
        }
    }

    @Override
    public void onPointerDrag(int pointer, int x, int y) {

    }
}
