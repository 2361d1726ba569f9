package com.taltavik.game.controls;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.entities.LevelScreen;
import com.taltavik.entities.Player2;
import com.taltavik.game.Game;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

/**
 * Floating touch joystick. A finger pressed on the left half of the screen places the stick there
 * and dragging it sets the angle, with the d-pad's convention: 360 right, 90 up, 180 left,
 * 270 down and 0 when idle. Jump and shoot are the d-pad's buttons at their default places; jump
 * calls onLeft and shoot calls onRight.
 */
public final class VirtualJoystick extends Control {
    /**
     * The knob follows the finger up to this distance from where the stick was placed. Drags
     * closer than deadZone leave the angle at 0.
     */
    final int radius = 60;
    final int deadZone = 15;
    private Bitmap jumpBitmap, attackBitmap;
    private Vector3 stickBase = new Vector3();
    private Vector3 knob = new Vector3();
    private Vector3 jumpButton = new Vector3(725, 400);
    private Vector3 shootButton = new Vector3(550, 400);
    private int stickPointer = -1;
    private float angle;

    public VirtualJoystick() {
        type = 2;
        jumpBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/backward.png");
        attackBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/attack.png");
    }

    @Override
    public float getAngle() {
        return angle;
    }

    @Override
    public void pressKey(int keyCode) {
    }

    @Override
    public void releaseKey(int keyCode) {
    }

    @Override
    public void onPointerDown(int pointer, int x, int y) {
        if (x < Game.screenWidth * 0.5f) {
            if (stickPointer < 0) {
                stickPointer = pointer;
                stickBase.x = knob.x = x;
                stickBase.y = knob.y = y;
                angle = 0;
            }
        } else if (isInside(jumpBitmap, jumpButton, x, y)) {
            if (listener != null) {
                listener.onLeft();
            }
        } else if (Player2.axes > 0 && isInside(attackBitmap, shootButton, x, y)) {
            if (listener != null) {
                listener.onRight();
            }
        }
    }

    @Override
    public void onPointerDrag(int pointer, int x, int y) {
        if (pointer != stickPointer) {
            return;
        }
        float dx = x - stickBase.x;
        float dy = y - stickBase.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // The knob stays on the circle of the given radius when the finger goes beyond it.
        if (distance > radius) {
            dx = dx * radius / distance;
            dy = dy * radius / distance;
        }
        knob.x = stickBase.x + dx;
        knob.y = stickBase.y + dy;

        // LevelScreen only sets the movement flags, so they are cleared here and the new angle
        // decides again.
        LevelScreen.instance.moveLeft = false;
        LevelScreen.instance.moveRight = false;
        if (distance < deadZone) {
            angle = 0;
            GameObjectManager.player.stopHorizontal();
        } else {
            // Screen y grows downwards, so it is negated to make up 90 degrees.
            angle = (float) Math.toDegrees(Math.atan2(-dy, dx));
            if (angle <= 0) {
                angle += 360;
            }
        }
    }

    @Override
    public void onPointerUp(int pointer, int x) {
        if (pointer == stickPointer) {
            stickPointer = -1;
            angle = 0;
            GameObjectManager.player.stopHorizontal();
            LevelScreen.instance.moveLeft = false;
            LevelScreen.instance.moveRight = false;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        if (stickPointer >= 0) {
            Bitmap.fillColor(polygonSpriteBatch, (int) stickBase.x - radius, (int) stickBase.y - radius, radius * 2, radius * 2, 255, 255, 255, 64);
            Bitmap.fillColor(polygonSpriteBatch, (int) knob.x - deadZone, (int) knob.y - deadZone, deadZone * 2, deadZone * 2, 255, 255, 255, 160);
        }
        Bitmap.drawBitmap(polygonSpriteBatch, jumpBitmap, (int) (jumpButton.x - jumpBitmap.getWidth() / 2), (int) (jumpButton.y - jumpBitmap.getHeight() / 2), jumpBitmap.getWidth() / 2, jumpBitmap.getHeight() / 2, 270, 1f, 1f);
        if (Player2.axes > 0) {
            Bitmap.drawBitmap(polygonSpriteBatch, attackBitmap, shootButton.x - attackBitmap.getWidth() / 2, shootButton.y - attackBitmap.getHeight() / 2);
        }
    }

    @Override
    public void reset() {
        jumpBitmap = null;
        attackBitmap = null;
        stickPointer = -1;
        angle = 0;
    }
}
