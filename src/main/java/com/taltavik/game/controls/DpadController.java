/*
 * Touch d-pad with left, right, up and down buttons around a center point, plus jump and shoot
 * buttons, each hit-tested by pointer. In play mode onPointerDown gives a button to the pointer
 * that touched it, sets held and aim flags and the LevelScreen move flags, and calls the listener.
 * onPointerDrag feeds in-screen drags back through onPointerDown so a sliding finger can switch
 * buttons, and onPointerUp clears state for the pointer that lifted. In edit mode the same events
 * drag jump, shoot, left and right to new places; each release saves every position to Storage and
 * the constructor reads them back.
 */
package com.taltavik.game.controls;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.entities.LevelScreen;
import com.taltavik.entities.Player;
import com.taltavik.entities.Timer;
import com.taltavik.game.Game;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public final class DpadController extends Control {
    Bitmap backwardBitmap;
    Bitmap backwardPressedBitmap;
    private boolean shootTouching;
    /**
     * Time in milliseconds of the previous shoot tap, compared with the next tap's time.
     */
    private long lastShootTime;
    /**
     * Number of shoot taps in a row, each less than 500 ms after the one before.
     */
    private int tapCount;
    /**
     * True once tapCount reaches 3 and recomputed on every shoot tap; onPointerUp uses it to keep
     * shootHeld set after the finger lifts.
     */
    private boolean rapidFire;
    /**
     * Started by onPointerUp when a shoot finger lifts while rapid fire is on.
     */
    private Timer rapidFireTimer = new Timer(1);
    /**
     * Started on each shoot press and stopped when that finger lifts.
     */
    private Timer shootTouchTimer = new Timer(0.5f);
    /**
     * Edit-mode drag state: a flag marks a button as picked up, and the matching pointer id says
     * which finger moves it; only that finger's drags and release affect it.
     */
    private boolean jumpDragging, shootDragging, rightDragging, leftDragging;
    private int jumpDragPointer, shootDragPointer, rightDragPointer, leftDragPointer;

    public DpadController() {
        // 3 identifies this scheme; KeyPadController uses 1.
        type = 3;

        backwardBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/backward.png");
        backwardPressedBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/backwardPressed.png");
        // Jump reuses the backward images.
        jumpBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/backward.png");
        jumpPressedBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/backwardPressed.png");
        attackBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/attack.png");
        attackPressedBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/attackPressed.png");
        // Default layout: the direction buttons are placed around centerButton below, and jump and
        // shoot sit at x 725 and 550.
        centerButton = new Vector3(200, 400);
        leftButton = new Vector3();
        rightButton = new Vector3();
        upButton = new Vector3();
        downButton = new Vector3();
        jumpButton = new Vector3(725, 400);
        shootButton = new Vector3(550, 400);
        // A negative id means no pointer owns the button; the class uses several different
        // negative values for this.
        jumpPointer = -999;
        shootPointer = -999;
        leftPointer = -999;
        rightPointer = -999;
        upPointer = -999;
        downPointer = -999;

        // With an 80-pixel-wide image, a center x of 200 and the 60-pixel gap, left lands at x 100
        // and right at x 300.
        leftButton.x = centerButton.x - backwardBitmap.getWidth() / 2 - buttonGap;
        leftButton.y = centerButton.y;

        rightButton.x = centerButton.x + backwardBitmap.getWidth() / 2 + buttonGap;
        rightButton.y = centerButton.y;

        upButton.x = centerButton.x;
        // Up and down are offset along y by half of backwardBitmap's height plus the gap.
        upButton.y = centerButton.y - backwardBitmap.getHeight() / 2 - buttonGap;

        downButton.x = centerButton.x;
        downButton.y = centerButton.y + backwardBitmap.getHeight() / 2 + buttonGap;

        // Restore button positions saved from edit mode
        if (!LevelScreen.controlEditMode && !editMode) {
            String cxPos = Storage.readData("CENTER_POSITIONX");
            if (cxPos != null) {
                centerButton.x = Float.parseFloat(cxPos);
            }

            String cyPos = Storage.readData("CENTER_POSITIONY");
            if (cyPos != null) {
                centerButton.y = Float.parseFloat(cyPos);
            }
            String jpx = Storage.readData("jumpPositionX");
            if (jpx != null) {
                jumpButton.x = Float.parseFloat(jpx);
            }
            String jpy = Storage.readData("jumpPositionY");
            if (jpy != null) {
                jumpButton.y = Float.parseFloat(jpy);
            }


            String shpx = Storage.readData("shootPositionX");
            if (shpx != null) {
                shootButton.x = Float.parseFloat(shpx);
            }
            String shpy = Storage.readData("shootPositionY");
            if (shpy != null) {
                shootButton.y = Float.parseFloat(shpy);
            }


            String lbx = Storage.readData("leftButtonX");
            if (lbx != null) {
                leftButton.x = Float.parseFloat(lbx);
            }
            String lby = Storage.readData("leftButtonY");
            if (lby != null) {
                leftButton.y = Float.parseFloat(lby);
            }


            String rbx = Storage.readData("rightButtonX");
            if (rbx != null) {
                rightButton.x = Float.parseFloat(rbx);
            }
            String rby = Storage.readData("rightButtonY");
            if (rby != null) {
                rightButton.y = Float.parseFloat(rby);
            }

        }
        // Building the controller while the controls are being edited opens it in edit mode.
        if (LevelScreen.controlEditMode) {
            editMode = true;
        }
    }

    /**
     * Extra pixels beyond half the image size between centerButton and each direction button.
     * Field initializers run before the constructor body, so the constructor already sees 60.
     */
    final int buttonGap = 60;
    /**
     * In play mode a touch area reaches hitScale times the half-size on each side of a button's
     * center: an 80-pixel-wide image accepts x up to 100 pixels away. Edit mode uses the plain
     * size through isInside.
     */
    final float hitScale = 2.5f;
    /**
     * Stops the player's horizontal movement and clears every direction, aim and held flag. The
     * direction pointers get negative ids so no pointer matches them, and jump and shoot state are
     * left untouched.
     */
    private void resetControls() {
        GameObjectManager.player.stopHorizontal();

        LevelScreen.instance.moveLeft = false;
        LevelScreen.instance.moveRight = false;

        aimDown = false;
        aimUp = false;
        aimRight = false;
        aimLeft = false;

        leftPointer = -399;
        rightPointer = -499;
        upPointer = -599;
        downPointer = -699;

        downHeld = false;
        upHeld = false;
        leftHeld = false;
        rightHeld = false;

    }

    @Override
    public float getAngle() {
        // Aim flags are checked in the order right, up, left, down, and the first one set wins.
        // Right gives 360 rather than 0, so 0 means no aim. onPointerDown sets one aim flag and
        // clears the other three.
        float degrees = 0f;

        if (aimRight) {
            degrees = 360f;
        } else {
            if (aimUp) {
                degrees = 90f;
            } else {
                if (aimLeft) {
                    degrees = 180f;
                } else {
                    if (aimDown) {
                        degrees = 270f;
                    }
                }
            }
        }
        return degrees;
    }

    private Bitmap spareBitmapA;
    private Bitmap spareBitmapB;
    private Bitmap spareBitmapC;

    /**
     * Keys are ignored; this control works only from pointer events.
     */
    @Override
    public void pressKey(int keyCode) {
    }

    /**
     * Only x is given; play mode uses it to tell which half of the screen the release happened in.
     */
    @Override
    public void onPointerUp(int pointer, int x) {
        Debug.print("PointerReleased " + "-> adjustControlPositions: " + editMode);
        // In edit mode a release ends any drag owned by that pointer. Then all ten coordinates are
        // saved, whichever pointer lifted. String concatenation stores each float as text such as
        // 123.0, which the constructor parses back.
        if (editMode) {
            if (shootDragging && shootDragPointer == pointer) {
                shootDragging = false;
                shootDragPointer = -546;
            }
            if (jumpDragging && jumpDragPointer == pointer) {
                jumpDragging = false;
                jumpDragPointer = -984;
            }
            if (rightDragging && rightDragPointer == pointer) {
                rightDragging = false;
                rightDragPointer = -675;
            }
            if (leftDragging && leftDragPointer == pointer) {
                leftDragging = false;
                leftDragPointer = -675;
            }
            Storage.saveData("CENTER_POSITIONX", centerButton.x + "");
            Storage.saveData("CENTER_POSITIONY", centerButton.y + "");
            Storage.saveData("jumpPositionX", jumpButton.x + "");
            Storage.saveData("jumpPositionY", jumpButton.y + "");
            Storage.saveData("shootPositionX", shootButton.x + "");
            Storage.saveData("shootPositionY", shootButton.y + "");
            Storage.saveData("leftButtonX", leftButton.x + "");
            Storage.saveData("leftButtonY", leftButton.y + "");
            Storage.saveData("rightButtonX", rightButton.x + "");
            Storage.saveData("rightButtonY", rightButton.y + "");
        } else {

            // A release by the finger that owns a direction clears the d-pad. Repeated
            // resetControls calls only set the same values again.
            if (pointer == leftPointer) {
                resetControls();
            }
            if (pointer == rightPointer) {
                resetControls();
            }
            if (pointer == upPointer || pointer == downPointer) {
                resetControls();

            }
            if (x > Game.screenWidth * 0.5f && (pointer == leftPointer || pointer == rightPointer || pointer == upPointer || pointer == downPointer)) {
                resetControls();
            } else if (pointer == jumpPointer) {
                // Clearing jumpHeld lets the next press call onJump again.
                jumpHeld = false;
                jumpPointer = -199;
            } else if (pointer == shootPointer) {
                // Without rapid fire shootHeld clears at once; with it, shootHeld stays true and
                // rapidFireTimer starts. Either way the pointer gives up the button.
                shootTouching = false;
                shootTouchTimer.stop();
                if (!rapidFire) {
                    shootHeld = false;
                    shootPointer = -299;
                } else {
                    shootPointer = -299;
                    rapidFireTimer.start();
                }
            }
        }
    }

    @Override
    public void onPointerDown(int pointer, int x, int y) {
        if (editMode) {
            // Pick up a button so it can be dragged to a new position
            Debug.print("in side DpadController", (short) 1);
            // Edit mode tests the plain drawn size, not hitScale. Only jump, shoot, right and left
            // can be picked up, and a touch over overlapping buttons picks up each of them with
            // the same pointer.
            if (isInside(jumpBitmap, jumpButton, x, y)) {
                jumpDragging = isInside(jumpBitmap, jumpButton, x, y);
                jumpDragPointer = pointer;
            }
            if (isInside(attackBitmap, shootButton, x, y)) {
                shootDragging = isInside(attackBitmap, shootButton, x, y);
                shootDragPointer = pointer;
            }
            if (isInside(backwardBitmap, rightButton, x, y)) {
                rightDragging = isInside(backwardBitmap, rightButton, x, y);
                rightDragPointer = pointer;
            }
            if (isInside(backwardBitmap, leftButton, x, y)) {
                leftDragging = isInside(backwardBitmap, leftButton, x, y);
                leftDragPointer = pointer;
            }
        } else {
            dpadActive = false;
            // Direction areas form an else-if chain of left, right, up and down, so where enlarged
            // areas overlap the first match wins. Take 80x80 images, the default layout and
            // hitScale 2.5: left covers x 0 to 200 and y 300 to 500, while up covers x 100 to 300
            // and y 200 to 400. A touch at (150, 350) lies in both and goes to left.
            if (x >= (leftButton.x - (backwardBitmap.getWidth() / 2) * hitScale) && x <= (leftButton.x + (backwardBitmap.getWidth() / 2) * hitScale)
                    && y >= (leftButton.y - (backwardBitmap.getHeight() / 2) * hitScale) && y <= (leftButton.y + (backwardBitmap.getHeight() / 2) * hitScale)) {
                // A pointer that owns jump or shoot cannot also take a direction.
                if (pointer != jumpPointer && pointer != shootPointer) {
                    // Ownership is overwritten, so a second finger on left takes over;
                    // rightPointer is left as it was.
                    leftPointer = pointer;
                    rightHeld = false;
                    leftHeld = true;
                    // Only left and right change LevelScreen movement.
                    LevelScreen.instance.moveRight = false;
                    LevelScreen.instance.moveLeft = true;
                    aimRight = false;
                    aimLeft = true;
                    aimDown = false;
                    aimUp = false;
                }
            } else if (x >= (rightButton.x - (backwardBitmap.getWidth() / 2) * hitScale) && x <= (rightButton.x + (backwardBitmap.getWidth() / 2) * hitScale)
                    && y >= (rightButton.y - (backwardBitmap.getHeight() / 2) * hitScale) && y <= (rightButton.y + (backwardBitmap.getHeight() / 2) * hitScale)) {
                if (pointer != jumpPointer && pointer != shootPointer) {
                    rightPointer = pointer;
                    rightHeld = true;
                    leftHeld = false;
                    LevelScreen.instance.moveRight = true;
                    LevelScreen.instance.moveLeft = false;
                    aimRight = true;
                    aimLeft = false;
                    aimDown = false;
                    aimUp = false;
                }

            } else if (x >= (upButton.x - (backwardBitmap.getWidth() / 2) * hitScale) && x <= (upButton.x + (backwardBitmap.getWidth() / 2) * hitScale)
                    && y >= (upButton.y - (backwardBitmap.getHeight() / 2) * hitScale) && y <= (upButton.y + (backwardBitmap.getHeight() / 2) * hitScale)) {
                // Up and down change only aim and the up/down held flags. Movement and the
                // left/right held flags stay as they were, so the player can keep moving while
                // aiming up or down.
                if (pointer != jumpPointer && pointer != shootPointer) {
                    upPointer = pointer;
                    downHeld = false;
                    aimDown = false;
                    aimRight = false;
                    upHeld = true;
                    aimUp = true;
                    aimLeft = false;
                }
            } else if (x >= (downButton.x - (backwardBitmap.getWidth() / 2) * hitScale) && x <= (downButton.x + (backwardBitmap.getWidth() / 2) * hitScale)) {
                if (y >= (downButton.y - (backwardBitmap.getHeight() / 2) * hitScale) && y <= (downButton.y + (backwardBitmap.getHeight() / 2) * hitScale)) {
                    if (pointer != jumpPointer && pointer != shootPointer) {
                        downPointer = pointer;
                        downHeld = true;
                        aimDown = true;
                        aimRight = false;
                        upHeld = false;
                        aimUp = false;
                        aimLeft = false;
                    }
                }
            }
            // This test is not part of the direction chain, so the same touch is checked again. A
            // pointer that was just given a direction fails the ownership check below.
            if (x >= (jumpButton.x - (jumpBitmap.getWidth() / 2) * hitScale) && x <= (jumpButton.x + (jumpBitmap.getWidth() / 2) * hitScale)
                    && y >= (jumpButton.y - (jumpBitmap.getHeight() / 2) * hitScale) && y <= (jumpButton.y + (jumpBitmap.getHeight() / 2) * hitScale)) {
                if (pointer != upPointer && pointer != downPointer && pointer != leftPointer && pointer != rightPointer && pointer != shootPointer) {
                    // onJump fires only on the first press. Drag events that re-enter this method
                    // while jump is held do not repeat it.
                    if (listener != null && !jumpHeld) {
                        listener.onJump();
                    }
                    // Held state and owner are recorded even with no listener.
                    jumpHeld = true;
                    jumpPointer = pointer;
                }
            } else if (x >= (shootButton.x - (attackBitmap.getWidth() / 2) * hitScale) && x <= (shootButton.x + (attackBitmap.getWidth() / 2) * hitScale)) {
                if (y >= (shootButton.y - (attackBitmap.getHeight() / 2) * hitScale) && y <= (shootButton.y + (attackBitmap.getHeight() / 2) * hitScale)) {
                    // Shoot responds only while Player.axes is above zero, matching the condition
                    // in draw.
                    if (Player.axes > 0) {
                        if (pointer != upPointer && pointer != downPointer && pointer != leftPointer && pointer != rightPointer && pointer != jumpPointer) {
                            shootTouching = true;
                            shootTouchTimer.start();

                            // Three or more taps less than 500 ms apart turn on rapid fire
                            long clickTime = PlatformService.currentTimeMillis();

                            // Taps at 0, 300 and 650 ms give tapCount 1, 2 and 3, turning rapid
                            // fire on at the third; a gap of 500 ms or more restarts the count at
                            // 1. lastShootTime starts at 0, so the first tap always counts as 1.
                            if (clickTime - lastShootTime < 500L) {
                                tapCount++;
                            } else {
                                tapCount = 1;
                            }
                            lastShootTime = clickTime;
                            // Recomputed on every tap, so one slow tap turns rapid fire off.
                            rapidFire = tapCount >= 3;

                            shootHeld = true;
                            shootPointer = pointer;
                            if (listener != null) {
                                // Unlike onJump, onAttack fires on every qualifying press. Drags
                                // by the shoot pointer never reach here, because onPointerDrag
                                // skips that pointer.
                                listener.onAttack();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Right, left, jump and shoot each draw their pressed image while their held flag is set. Up
     * and down have no image drawn here, though they still take touches.
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        if (!rightHeld) {
            Bitmap.drawBitmap(polygonSpriteBatch, backwardBitmap, (int) (rightButton.x - backwardBitmap.getWidth() / 2), (int) (rightButton.y - backwardBitmap.getHeight() / 2), backwardBitmap.getWidth() / 2, backwardBitmap.getHeight() / 2, 180, 1f, 1f);
        } else {
            Bitmap.drawBitmap(polygonSpriteBatch, backwardPressedBitmap, (int) (rightButton.x - backwardPressedBitmap.getWidth() / 2), (int) rightButton.y - backwardBitmap.getHeight() / 2, backwardBitmap.getWidth() / 2, backwardBitmap.getHeight() / 2, 180, 1f, 1f);
        }

        if (!leftHeld) {
            Bitmap.drawBitmap(polygonSpriteBatch, backwardBitmap, (int) leftButton.x - backwardBitmap.getWidth() / 2, (int) leftButton.y - backwardBitmap.getHeight() / 2);
        } else {
            Bitmap.drawBitmap(polygonSpriteBatch, backwardPressedBitmap, (int) leftButton.x - backwardPressedBitmap.getWidth() / 2, (int) leftButton.y - backwardPressedBitmap.getHeight() / 2);
        }

        if (jumpHeld) {
            Bitmap.drawBitmap(polygonSpriteBatch, jumpPressedBitmap, (int) (jumpButton.x - jumpPressedBitmap.getWidth() / 2), (int) (jumpButton.y - jumpPressedBitmap.getHeight() / 2), jumpPressedBitmap.getWidth() / 2, jumpPressedBitmap.getHeight() / 2, 270, 1f, 1f);
        } else {
            Bitmap.drawBitmap(polygonSpriteBatch, jumpBitmap, (int) (jumpButton.x - jumpBitmap.getWidth() / 2), (int) (jumpButton.y - jumpBitmap.getHeight() / 2), jumpBitmap.getWidth() / 2, jumpBitmap.getHeight() / 2, 270, 1f, 1f);
        }
        // The shoot button is hidden while Player.axes is zero or less.
        if ((Player.axes > 0)) {

            if (shootHeld) {
                Bitmap.drawBitmap(polygonSpriteBatch, attackPressedBitmap, shootButton.x - attackPressedBitmap.getWidth() / 2, shootButton.y - attackPressedBitmap.getHeight() / 2);
            } else {
                Bitmap.drawBitmap(polygonSpriteBatch, attackBitmap, shootButton.x - attackBitmap.getWidth() / 2, shootButton.y - attackBitmap.getHeight() / 2);
            }
        }
    }

    /**
     * Drops the images and button positions and clears held, aim and owner state. draw and the
     * pointer handlers read those fields, so the controller must not be used after reset. Drag
     * state, tap count and rapid fire are kept.
     */
    @Override
    public void reset() {
        backwardBitmap = null;
        backwardPressedBitmap = null;
        jumpBitmap = null;
        jumpPressedBitmap = null;
        attackBitmap = null;
        attackPressedBitmap = null;
        spareBitmapA = null;
        spareBitmapB = null;
        spareBitmapC = null;

        leftButton = null;
        rightButton = null;
        upButton = null;
        downButton = null;

        jumpButton = null;
        shootButton = null;
        aimLeft = false;
        aimRight = false;
        aimUp = false;
        aimDown = false;

        jumpHeld = false;
        shootHeld = false;

        rightHeld = false;
        leftHeld = false;
        upHeld = false;
        downHeld = false;

        jumpPointer = -199;
        shootPointer = -299;
        leftPointer = -399;
        rightPointer = -499;
        upPointer = -599;
        downPointer = -699;

    }

    /**
     * Keys are ignored here, as in pressKey.
     */
    @Override
    public void releaseKey(int keyCode) {
    }

    @Override
    public void onPointerDrag(int pointer, int x, int y) {
        if (editMode) {
            // A button follows a dragging finger only while the finger stays strictly inside the
            // screen. Its center snaps to the finger rather than keeping the offset at which it
            // was grabbed.
            if (x > 0 && x < Game.screenWidth && y > 0 && y < Game.screenHeight) {
                if (shootDragging && shootDragPointer == pointer) {
                    shootButton.x = x;
                    shootButton.y = y;
                }
                if (jumpDragging && jumpDragPointer == pointer) {
                    jumpButton.x = x;
                    jumpButton.y = y;
                }
                if (rightDragging && rightDragPointer == pointer) {
                    rightButton.x = x;
                    rightButton.y = y;
                }
                if (leftDragging && leftDragPointer == pointer) {
                    leftButton.x = x;
                    leftButton.y = y;
                }
            }
        } else {
            // An in-screen drag acts as a new press, so sliding onto another direction or button
            // takes it, while sliding off a direction onto empty space keeps that direction held.
            // The shoot pointer is skipped, so dragging it neither counts taps nor fires again. A
            // held jump pointer does not fire onJump again because jumpHeld is still set.
            if (x > 0 && x < Game.screenWidth && y > 0 && y < Game.screenHeight) {
                if (pointer != shootPointer) {
                    onPointerDown(pointer, x, y);
                }
            } else {
                // Reached only for points off the screen. && binds before ||, so this branch runs
                // when x is at most half the width with y inside the height, or when the pointer
                // owns no direction. The else branch is a direction finger leaving past the right
                // half, or above or below the screen.
                if (!(x > Game.screenWidth * 0.5f) && (y >= 0 && y <= Game.screenHeight) || (pointer != leftPointer && pointer != rightPointer && pointer != upPointer && pointer != downPointer)) {
                    // A jump or shoot finger clears both held flags when it leaves past the left
                    // edge or the top or bottom. Its owner id stays, so its later release is still
                    // matched.
                    if ((x < Game.screenWidth * 0.5f || y < 0 || y > Game.screenHeight) && (pointer == shootPointer || pointer == jumpPointer)) {
                        shootHeld = false;
                        jumpHeld = false;
                    }
                } else {
                    // A d-pad finger slid off the screen: release every direction
                    downHeld = false;
                    aimDown = false;
                    upHeld = false;
                    aimUp = false;
                    aimLeft = false;
                    aimRight = false;
                    leftHeld = false;
                    rightHeld = false;
                    resetControls();
                }
            }
        }
    }

    private boolean upHeld;
    private boolean rightHeld;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean dpadActive;
    private boolean shootHeld;
    private boolean jumpHeld;
    /**
     * Owner pointer id for each button, where a negative value means none. onPointerDown sets
     * them, and onPointerUp, resetControls and reset give them negative values.
     */
    private int jumpPointer;
    private int shootPointer;
    private int leftPointer;
    private int rightPointer;
    private int upPointer;
    private int downPointer;
    /**
     * Button centers in screen pixels; drawing and hit tests offset from them by half the image
     * size.
     */
    Vector3 leftButton, rightButton, upButton, downButton, centerButton, shootButton, jumpButton;
    /**
     * Read by getAngle; onPointerDown sets one and clears the rest.
     */
    private boolean aimLeft, aimRight, aimUp, aimDown;
    private Bitmap jumpBitmap, jumpPressedBitmap, attackBitmap, attackPressedBitmap;
}
