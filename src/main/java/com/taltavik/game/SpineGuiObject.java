/*
 * Button driven by a Spine skeleton and a small state machine. setState plays animations[state]:
 * state 0 plays once, 1 loops, 2 plays once after a click and 3 plays once on exit.
 * animationStateComplete then moves states 0 and 2 back to the loop, reports clicks and exits to
 * the GUI listener, and calls onComplete after a click. Position, hit area and drawing all follow
 * the skeleton's bounds, which update and setPosition refresh.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.IkConstraint;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.entities.GameController;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class SpineGuiObject extends GuiObject implements AnimationEventListener {
    public SpineSkeleton spineSkeleton;
    public SpineBounds bounds;
    protected int state;
    public int currentAnimation;
    /**
     * Four animation ids indexed by state; setState and animationStateComplete read entries 0 to
     * 3.
     */
    public int[] animations;
    /**
     * Bit 0x4 copies the bone's scale to the root bone, 0x8 copies its rotation and 0x10 copies
     * its skeleton's colour. A null bone disables all of them.
     */
    public short flags;
    public Bone bone;
    public String text2;
    /**
     * While this is above zero, update and draw do nothing. Each update subtracts 16.6666, so a
     * value of 50 skips four updates before the counter goes negative.
     */
    public float cooldown;
    
    public SpineGuiObject(final int objectId) {
        super(objectId);
        this.flags = 0;
        this.cooldown = 0.0f;
    }
    
    private void playAnimation(final int animation, final boolean loop) {
        // Id 9999 starts no animation. It puts every bone in its setup pose, copies the fields below
        // on each IK constraint, and stops update from advancing the skeleton.
        if (animation == 9999) {
            final Skeleton skeleton = this.spineSkeleton.skeleton;
            for (int i = 0, boneCount = skeleton.getBones().size; i < boneCount; ++i) {
                final Bone bone = (Bone)skeleton.getBones().get(i);
                bone.setToSetupPose();
            }
            for (int i = 0, ikConstraintsCount = skeleton.getIkConstraints().size; i < ikConstraintsCount; ++i) {
                final IkConstraint ikConstraint = (IkConstraint)skeleton.getIkConstraints().get(i);
                ikConstraint.setBendDirection(ikConstraint.getData().getBendDirection());
                ikConstraint.setMix(ikConstraint.getData().getMix());
            }
        }
        else {
            this.spineSkeleton.setAnimation(animation, loop);
        }
        this.currentAnimation = animation;
    }
    
    @Override
    public void update() {
        if (this.cooldown > 0.0f) {
            this.cooldown -= 16.6666f;
            return;
        }
        if (this.flags != 0 && this.bone != null) {
            if ((this.flags & 0x4) != 0x0) {
                this.spineSkeleton.skeleton.getRootBone().setScale(this.bone.getScaleX(), this.bone.getScaleY());
            }
            if ((this.flags & 0x8) != 0x0) {
                this.spineSkeleton.skeleton.getRootBone().setRotation(this.bone.getRotation());
            }
            if ((this.flags & 0x10) != 0x0) {
                this.spineSkeleton.skeleton.setColor(this.bone.getSkeleton().getColor());
            }
        }
        // A skeleton posed by id 9999 stays frozen, and its bounds are left as they were.
        if (this.currentAnimation != 9999) {
            this.spineSkeleton.updateFrame();
            this.bounds.update();
        }
    }
    
    public final void moveBy(final float dx) {
        this.setPosition(this.x + dx, this.y + 0.0f);
    }
    
    /**
     * The box comes from the skeleton's bounding box rather than from width and height, so
     * spineSkeleton and bounds must exist before any call. top is the smaller y.
     */
    @Override
    public final void setPosition(final float x, final float y) {
        this.x = x;
        this.y = y;
        this.spineSkeleton.skeleton.setPosition(x, y);
        this.bounds.update();
        this.left = (int)this.bounds.bounds.getMinX();
        this.right = (int)this.bounds.bounds.getMaxX();
        this.top = (int)this.bounds.bounds.getMinY();
        this.bottom = (int)this.bounds.bounds.getMaxY();
    }
    
    public final void setState(final int state) {
        // Only states 0 to 3 start an animation; any other value is stored with no change to
        // playback.
        switch (this.state = state) {
            case 0: {
                this.playAnimation(this.animations[0], false);
                break;
            }
            case 1: {
                this.playAnimation(this.animations[1], true);
                break;
            }
            case 2: {
                this.playAnimation(this.animations[2], false);
                break;
            }
            case 3: {
                this.playAnimation(this.animations[3], false);
                break;
            }
        }
    }
    
    @Override
    public void draw(final PolygonSpriteBatch sb) {
        if (this.cooldown > 0.0f) {
            return;
        }
        SpineSkeleton.paint(sb,this.spineSkeleton.skeleton);
        // Outlines the hit polygons with no offset.
        this.bounds.draw(sb, Vector3.ZERO);
        if (this.text2 != null) {
            Bitmap.drawString(sb, this.text2, this.left, this.y);
        }
    }
    
    @Override
    public boolean contains(final int x, final int y) {
        // Both the box test and the polygon test must pass. A hit has side effects: it starts the
        // click animation and plays the click sound.
        final boolean intersects = this.bounds.bounds.aabbContainsPoint(x, y) && this.bounds.bounds.containsPoint(x, y) != null;
        if (intersects) {
            this.setState(2);
            GameController.playClick();
        }
        return intersects;
    }
    
    @Override
    public final void nextFrame() {

    }
    
    @Override
    public final int getId() {
        return this.objectId;
    }
    
    @Override
    public final float getX() {
        return this.x;
    }
    
    @Override
    public final float getY() {
        return this.y;
    }
    
    /**
     * animIndex is compared with animation ids, not state numbers; if two states share an id, the
     * earliest branch wins.
     */
    @Override
    public void animationStateComplete(final int animIndex) {
        if (animIndex == this.animations[0]) {
            this.setState(1);
        }
        else if (animIndex == this.animations[1]) {
            // the looping state needs no follow-up
        }
        else if (animIndex == this.animations[2]) {
            if (this.listener != null) {
                this.listener.onGUIObjectClicked(this);
            }
            // Returns to the looping state after notifying the listener and before onComplete
            // runs.
            this.setState(1);
            this.onComplete();
        }
        else if (animIndex == this.animations[3] && this.listener != null) {
            this.listener.onGUIObjectExited(this);
        }
    }
    
    @Override
    public void animationEvent(final int animIndex, final float time, final String name) {
    }
    
    /**
     * Hook run after each completed click animation; it is empty here so subclasses can override
     * it.
     */
    public void onComplete() {
    }
    
    public final int getState() {
        return this.state;
    }
}
