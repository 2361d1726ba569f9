/*
 * Static keyboard focus over a list of Body targets. Direction keys move the selection to the
 * nearest target in that direction, the cursor follows the selected one, and drawSelection
 * outlines it at a pulsing size. Navigation runs only while enabled is false and Game.started is
 * false; enable() stops it and clears the selection, disable() lets it run. In multiSelect mode an
 * off-screen nearest target is reached by a simulated drag, advanced one step per update call
 * until the target is at least 10 pixels inside both screen edges, after which the nearest target
 * toward it is selected. Targets come from addTarget, addTargetAndSelect and addBoundingBoxes.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.game.Game;
import com.taltavik.game.MathUtil;
import com.taltavik.game.SpineBounds;
import com.taltavik.game.Vector3;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;

public final class TargetSelector {
    public static ArrayList<Body> visibleTargets = new ArrayList();
    /**
     * Sine of pulseAngle, from -1 to 1; it scales the drawn corners between 0.9 and 1.1 of the
     * target's size.
     */
    public static float pulse;
    public static ArrayList<Body> targets;
    public static boolean enabled = true;
    public static boolean keyHeld = false;
    public static boolean multiSelect = false;
    static float pulseAngle;
    /**
     * selectedTarget is declared below and is still null when this runs, so hoverTarget starts
     * null.
     */
    static Body hoverTarget = TargetSelector.selectedTarget;
    /**
     * The slide runs as a sequence: slideStarted presses on the next update, waitingSlide drags on
     * each later update, and slideEnded selects the nearest target on the update after that.
     */
    private static boolean moving;
    private static boolean slideStarted;
    private static boolean slideEnded;
    private static boolean waitingSlide;
    /**
     * -1 when the target lies at a smaller x than the selection or screen centre, 1 otherwise.
     */
    private static int slideDirection = 0;
    private static Body selectedTarget;
    /**
     * Simulated pointer value that accumulates across drag steps; it is not reset between slides.
     */
    private static int slideOffset;

    public static void disable() {
        enabled = false;
    }

    public static void onDirectionKey(int keyCode) {
        // Handles key codes 114 to 117; isInDirection maps each to an angle range.
        if (!enabled && !Game.started) {
            if ((keyCode == 117) || (keyCode == 116) || (keyCode == 114) || (keyCode == 115)) {
                // In multiSelect mode off-screen targets are also candidates; otherwise
                // selectNearest considers only on-screen ones.
                if (multiSelect) {
                    if (targets == null) {
                        targets = new ArrayList();
                    }
                    Iterator it = targets.getIterator();
                    Vector3 origin = new Vector3();
                    Vector3 candidatePos = new Vector3();
                    float minDistance = Float.MAX_VALUE;
                    while (it.moveNext()) {
                        Body target = (Body) it.currentElement();
                        if (isInDirection(target, selectedTarget, keyCode)) {
                            if (selectedTarget != null) {
                                origin.x = selectedTarget.getCenterX();
                                origin.y = selectedTarget.getCenterY();
                            } else {
                                origin.x = Game.screenWidth / 2;
                                origin.y = Game.screenHeight / 2;
                            }
                            candidatePos.x = target.getCenterX();
                            candidatePos.y = target.getCenterY();
                            float currentDistance = MathUtil.distance(candidatePos, origin);
                            // A strict comparison keeps the first of equally distant targets.
                            // hoverTarget is not cleared before the loop, so with no match it
                            // keeps its earlier value.
                            if (!(currentDistance < minDistance)) {
                                continue;
                            }
                            hoverTarget = target;
                            minDistance = currentDistance;
                        }
                    }
                    // An off-screen nearest target starts a slide that update drives, instead of
                    // being selected now. With no selection, the x comparison uses the screen centre.
                    if ((hoverTarget != null) && (!isOnScreen(hoverTarget)) && (!waitingSlide)) {
                        // For example, a selection at x 400 and a target at 900 give direction 1.
                        if ((selectedTarget != null ? selectedTarget.getCenterX() : Game.screenWidth / 2) > hoverTarget.getCenterX()) {
                            slideDirection = -1;
                        } else {
                            slideDirection = 1;
                        }
                        moving = true;
                        slideStarted = true;
                        waitingSlide = false;
                        slideEnded = false;
                    } else if (hoverTarget != null) {
                        // An on-screen target, or any target while a slide is already waiting, is
                        // selected at once.
                        select(hoverTarget);
                    }
                } else {
                    selectNearest(keyCode);
                }
            }
        }
    }

    public static void drawSelection(PolygonSpriteBatch canvas) {
        if ((enabled) || (Game.started) || (selectedTarget == null)) {
            return;
        }
        boolean found = false;
        for (int i = 0; i < targets.size(); i++) {
            // Vector3 elements are matched by equal centre coordinates, any other element by equal
            // toString text.
            if (!(targets.elementAt(i) instanceof Vector3)) {
                if ((selectedTarget != null) && (selectedTarget.toString().equals(targets.elementAt(i).toString()))) {
                    found = true;
                    break;
                }
            } else if ((selectedTarget != null) && (selectedTarget.getCenterX() == targets.elementAt(i).getCenterX()) && (selectedTarget.getCenterY() == targets.elementAt(i).getCenterY())) {
                found = true;
                break;
            }
        }
        // If the selection is no longer listed, the first target is selected and centred and
        // nothing is drawn this call; with an empty list the selection is kept and nothing is
        // drawn.
        if (!found) {
            if (targets.size() != 0) {
                selectAndCenter(targets.elementAt(0));
            }
            return;
        }
        if (selectedTarget != null) {
            // With width 100, pulse 1 draws 110 and pulse -1 draws 90.
            Bitmap.drawSelectionCorners(canvas, selectedTarget.getCenterX(), selectedTarget.getCenterY(), selectedTarget.getWidth() * (pulse * 0.1f + 1.0f), selectedTarget.getHeight() * (pulse * 0.1f + 1.0f));
        }
    }

    /**
     * Gathers the default skin's attachments for every slot into one Array, then wraps each
     * bounding-box attachment as a target. With selectFirst, only the first on-screen box is
     * selected; later ones are just added.
     */
    public static void addBoundingBoxes(SpineBounds skeleton, boolean selectFirst) {
        if (targets == null) {
            targets = new ArrayList();
        }
        Skin skin = skeleton.skeleton.getData().getDefaultSkin();
        Array attachments = new Array<>();
        int slotCount = skeleton.skeleton.getSlots().size;
        for (int slotIndex = 0; slotIndex < slotCount; slotIndex++) {
            skin.findAttachmentsForSlot(slotIndex, attachments);
        }
        for (Attachment attachment: (Array<Attachment>) attachments) {
            if (attachment instanceof BoundingBoxAttachment) {
                Body box = new BoundingBoxTarget(skeleton, (BoundingBoxAttachment) attachment);
                targets.addElement(box);
                if ((selectFirst) && (isOnScreen(box))) {
                    select(box);
                    selectFirst = false;
                }
            }
        }
    }

    public static void addTarget(Body target) {
        if (targets == null) {
            targets = new ArrayList();
        }
        targets.addElement(target);
    }

    public static void addTargetAndSelect(Body target, boolean selectImmediately) {
        if (targets == null) {
            targets = new ArrayList();
        }
        targets.addElement(target);
        if (selectImmediately) {
            select(target);
        }
    }

    /**
     * Measures the angle from the current target's centre, or the screen centre when there is
     * none, to the candidate. The ranges are half-open, so 45 goes to 114, 135 to 116 and 225 to
     * 115, while exactly 315 matches no key. The current target itself never matches.
     */
    private static boolean isInDirection(Body candidate, Body current, int direction) {
        boolean success = false;
        float cx = Game.screenWidth / 2;
        float cy = Game.screenHeight / 2;
        if (current != null) {
            cx = current.getCenterX();
            cy = current.getCenterY();
        }
        if (current == candidate) {
            return false;
        }
        switch (direction) {
            case 116:
                double degrees = MathUtil.angleBetween(cx, cy, candidate.getCenterX(), candidate.getCenterY());
                degrees = MathUtil.normalizeAngle((float) degrees);
                if ((degrees >= 135.0f) && (degrees < 225.0f)) {
                    success = true;
                    break;
                }
                break;

            case 114:
                degrees = MathUtil.angleBetween(cx, cy, candidate.getCenterX(), candidate.getCenterY());
                degrees = MathUtil.normalizeAngle((float) degrees);
                if ((degrees >= 45) && (degrees < 135)) {
                    success = true;
                    break;
                }
                break;

            case 115:
                degrees = MathUtil.angleBetween(cx, cy, candidate.getCenterX(), candidate.getCenterY());
                degrees = MathUtil.normalizeAngle((float) degrees);
                if ((degrees >= 225) && (degrees < 315)) {
                    success = true;
                    break;
                }
                break;

            case 117:
                degrees = MathUtil.angleBetween(cx, cy, candidate.getCenterX(), candidate.getCenterY());
                degrees = MathUtil.normalizeAngle((float) degrees);
                if ((degrees < 45) || (degrees > 315)) {
                    success = true;
                    break;
                }
        }
        return success;
    }

    public static void enable() {
        enabled = true;
        select(null);
        selectedTarget = null;
    }

    /**
     * Only on-screen targets in the direction count. With none, choice stays the current
     * selection, and re-selecting it resets the pulse and cursor.
     */
    private static void selectNearest(int direction) {
        if (targets == null) {
            targets = new ArrayList();
        }
        Iterator it = targets.getIterator();
        Body choice = selectedTarget;
        Vector3 origin = new Vector3();
        Vector3 candidatePos = new Vector3();
        float minDistance = Float.MAX_VALUE;
        while (it.moveNext()) {
            Body target = (Body) it.currentElement();
            if ((isInDirection(target, selectedTarget, direction)) && (isOnScreen(target))) {
                if (selectedTarget != null) {
                    origin.x = selectedTarget.getCenterX();
                    origin.y = selectedTarget.getCenterY();
                } else {
                    origin.x = Game.screenWidth / 2;
                    origin.y = Game.screenHeight / 2;
                }
                candidatePos.x = target.getCenterX();
                candidatePos.y = target.getCenterY();
                float currentDistance = MathUtil.distance(candidatePos, origin);
                if (currentDistance < minDistance) {
                    choice = target;
                    minDistance = currentDistance;
                }
            }
        }
        select(choice);
    }

    /**
     * target must not be null, since the selection is read right after select.
     */
    public static void selectAndCenter(Body target) {
        select(target);
        Game.setCursorPosition(selectedTarget.getCenterX(), selectedTarget.getCenterY());
    }

    public static void reset() {
    }

    /**
     * Resets pulseAngle so the pulse restarts from 0, and moves the cursor to the new target.
     */
    private static void select(Body target) {
        if (selectedTarget != null) {
            selectedTarget = null;
        }
        if (target != null) {
            selectedTarget = target;
            pulseAngle = 0.0f;
            Game.setCursorPosition(selectedTarget.getCenterX(), selectedTarget.getCenterY());
        }
    }

    public static void update() {
        if ((enabled) || (Game.started)) {
            return;
        }
        if (moving) {
            if (slideStarted) {
                // The first step only presses and returns; dragging begins on the next call.
                Game.currentCanvas.pointerPressed(1000, slideOffset, Game.screenHeight / 2);
                slideStarted = false;
                waitingSlide = true;
                return;
            }
            if ((waitingSlide) && (hoverTarget != null)) {
                if (slideDirection > 0) {
                    // Step is 5% of (screenWidth - centreX - 1.5 * width); both branches add the
                    // same amount. With screenWidth 800, centre 1000 and width 100 that is -350 *
                    // 0.05 = -17.5, so slideOffset 0 becomes -17.
                    slideOffset = (int) (slideOffset + (Game.screenWidth - hoverTarget.getCenterX() - hoverTarget.getWidth() / 2.0f - hoverTarget.getWidth()) * 0.05f * slideDirection);
                } else {
                    slideOffset = (int) (slideOffset - (Game.screenWidth - hoverTarget.getCenterX() - hoverTarget.getWidth() / 2.0f - hoverTarget.getWidth()) * 0.05f * slideDirection);
                }
                Game.currentCanvas.pointerDragged(1000, slideOffset, Game.screenHeight / 2);
            }
            // Ends once the target is at least 10 pixels inside both edges: with screenWidth 800
            // and width 100, its centre must be between 60 and 740, exclusive.
            if ((hoverTarget != null) && (hoverTarget.getCenterX() + hoverTarget.getWidth() / 2.0f + 10.0f < Game.screenWidth) && (hoverTarget.getCenterX() - hoverTarget.getWidth() / 2.0f - 10.0f > 0.0f) && (waitingSlide)) {
                waitingSlide = false;
                slideEnded = true;
                hoverTarget = null;
                return;
            }
            // Runs one call after the end test, because that branch returns.
            if (slideEnded) {
                slideEnded = false;
                moving = false;
                if (slideDirection < 0) {
                    // A slide toward smaller x selects with key 116, otherwise with key 117.
                    selectNearest(116);
                } else {
                    selectNearest(117);
                }
            }
        }
        if (selectedTarget == null) {
            return;
        }
        Game.setCursorPosition(selectedTarget.getCenterX(), selectedTarget.getCenterY());
        // Advances 5 per update; 360 is not above 360, so 355 goes to 360, then 365, which wraps
        // to 1.
        pulseAngle += 5.0f;
        if (pulseAngle > 360.0f) {
            pulseAngle = 1.0f;
        }
        pulse = MathUtil.sinDeg(pulseAngle);
    }

    /**
     * Hidden targets never count; the centre must lie within 10 pixels beyond the screen edges.
     */
    private static boolean isOnScreen(Body target) {
        boolean visible = false;
        if (!target.isHidden()) {
            float x = target.getCenterX();
            float y = target.getCenterY();
            if ((x > -10) && (x < Game.screenWidth + 10) && (y > -10) && (y < Game.screenHeight + 10)) {
                visible = true;
            }
        }
        return visible;
    }

    /**
     * Leaves the selection in place; drawSelection then re-selects only if targets remain.
     */
    public static void clearTargets() {
        if (targets != null) {
            targets.removeAllElements();
        }
    }
}
