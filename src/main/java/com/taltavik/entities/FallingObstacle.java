/*
 * Spine fireball that falls under gravity while the player is within a screen width horizontally,
 * rests at a line below the screen, then leaps back up and falls again. update accelerates
 * velocity.y by 0.1 per frame up to about 12 and clamps the ball at groundLevel. After 63 resting
 * frames it launches the ball at -11 with the skeleton flipped, swaps to the second fireball
 * animation as velocity nears zero, and shifts the bounds down while rising.
 * animationStateComplete unflips it and restores the first animation. Outside a window around
 * scrollX, it clears its spawned entry in the tile map.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.Vector3;
import com.taltavik.platform.SpineSkeleton;

public final class FallingObstacle extends GameObject {
    /**
     * Set on each in-range frame once y reaches groundLevel. While it is true, restTimer counts up
     * and velocity.y is not increased.
     */
    private boolean resting;
    /**
     * Frames spent resting; reset to 0 on launch.
     */
    private int restTimer;
    /**
     * True from launch until velocity.y is back in 0 to 0.5; while it is true, update moves the
     * bounds down.
     */
    private boolean rising;
    private Vector3 startPosition;
    private Bone rootBone;
    int layer;
    int column;
    int row;
    /**
     * Horizontal distance to the player within which gravity and ground checks run; the
     * constructor sets it to one screen width.
     */
    private float detectRange;

    public FallingObstacle(int columnId, int rowId, int layerId) {
        category = 15;
        position = new Vector3();
        velocity = new Vector3();

        position.x = columnId * LevelScreen.tileMap.tileWidth;
        position.y = rowId * LevelScreen.tileMap.tileHeight;

        animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.fireAtlas, AssetLoader.fireSkeleton));
        animationListener.play(GameConstants.fireBallHash, false, -1);

        // Starts two tile heights above its tile row.
        position.y -= LevelScreen.tileMap.tileHeight * 2;
        // The animation is advanced twice here, before the bounds and the root bone are set up.
        animationListener.update();
        animationListener.update();

        bounds =new InsetBounds(this, 0, 10);

        startPosition = new Vector3();
        startPosition.x = position.x;
        startPosition.y = position.y;

        // Initial fall speed of 1 per frame. update adds velocity to position even while the
        // player is out of range.
        velocity.y = 1;

        rootBone = animationListener.spineSkeleton.skeleton.findBone("root");

        this.layer = layerId;
        this.column = columnId;
        this.row = rowId;

        detectRange = (Game.screenWidth * 100 / 100);
    }


    @Override
    public void update() {


        // Acceleration and ground checks run only while the player is horizontally closer than
        // detectRange; outside that range, the ball keeps its current velocity.
        if (Math.abs(position.x - GameObjectManager.player.position.x) < detectRange ) {
            // For example, screenHeight 480 and scrollY 20 give 480 + 20 + 150 = 650.
            final float groundLevel = Game.screenHeight + LevelScreen.tileMap.scrollY + 150;
            if (position.y >= groundLevel) {
                resting = true;

                // Clamped only while moving down, so a launch velocity of -11 is not undone.
                if (velocity.y > 0) {
                    position.y = groundLevel;
                }
            } else {
                resting = false;
            }

            // Adds 0.1 per frame while falling; starting from 1, velocity reaches 12 after about
            // 110 frames.
            if (!resting && velocity.y < 12) {
                velocity.y += 0.1f;
            }
        }
        // Position integrates velocity every frame, whether or not the player is in range.
        position.x += velocity.x;
        position.y += velocity.y;

        if (resting) {
            restTimer++;

            // After 63 resting frames the ball is launched upward at -11, flipped and marked as
            // rising.
            if (restTimer > 62) {
                velocity.y = -11;
                flipRootY(true);
                rising = true;
                resting = false;
                restTimer = 0;

            }
            // scaleX is held at 0 on every resting frame.
            scaleX = 0;
        }

        // As velocity.y passes between -1 and 0 near the top of a leap, the second fireball
        // animation is started once.
        if (velocity.y <= 0 && velocity.y >= -1) {
            if (animationListener.animIndex != GameConstants.fireBall2Hash)
                animationListener.play(GameConstants.fireBall2Hash, false, 1);
        } else if (velocity.y == -0.6f) {
            flipRootY(false);
        }

        // rising clears once velocity.y is back between 0 and 0.5.
        if (velocity.y >= 0 && velocity.y <= 0.5) {
            rising = false;
        }

        animationListener.update();
        bounds.update();

        // While rising, the box moves down by one skeleton height. For example, top 100 and bottom
        // 140 with height 40 become 140 and 180.
        if (rising) {
            ((InsetBounds) bounds).top = ((InsetBounds) bounds).bottom;
            ((InsetBounds) bounds).bottom = ((InsetBounds) bounds).top + animationListener.getHeight();
        }

        // The window is from 0.44 screen widths left of scrollX to 1.44 to the right. With
        // width 800 and scroll 1000, the entry clears when x <= 648 or x >= 2152.
        if (position.x >= Game.screenWidth * 1.44f + LevelScreen.tileMap.scrollX || position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44f) {
            LevelScreen.tileMap.spawned[layer][row][column] = false;
            GameObjectManager.initialized = true;
        }


    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, float drawX, float drawY) {
        SpineSkeleton.paint(spriteBatch, animationListener.spineSkeleton.skeleton, drawX - bounds.getWidth() / 2.0f, drawY - bounds.getHeight(), 0);
    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float elapsedTime, String event) {
        //No handling
    }

    @Override
    public void animationStateComplete(int animIndex) {
        // When the second fireball animation ends, the skeleton is unflipped and the first
        // animation resumes.
        if (animationListener.animIndex == GameConstants.fireBall2Hash) {
            flipRootY(false);
            animationListener.play(GameConstants.fireBallHash, false, -1);
        }
    }

    /**
     * Spine 3.5 bones cannot flip, so flipping the root bone in y turns off the flip of the
     * (y-down, already y-flipped) skeleton, which draws it upside down.
     */
    private void flipRootY(boolean flip) {
        rootBone.getSkeleton().setFlipY(!flip);
    }
}
