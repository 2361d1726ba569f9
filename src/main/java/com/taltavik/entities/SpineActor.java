/*
 * Skeletal-animated companion spawned by FloatingPickup. For a timed period it follows the player
 * on the side away from the way the player faces, while sound 606 plays and the gameplay music is
 * paused. When the timer fires, or LevelExit sets leaving, it drifts off at its velocity and
 * clears Player.powered, and once the sound is still playing it stops that sound and resumes the
 * music. It sets GameObjectManager.initialized once it leaves the horizontal view or reaches the
 * screen height. The static instance lets other objects find the latest companion.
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

public final class SpineActor extends GameObject {
    /**
     * Set by the constructor to the newest companion; LevelExit reads it to send the companion
     * away.
     */
    public static SpineActor instance;
    public boolean leaving;
    /**
     * Length of the follow phase handed to the Timer.
     */
    final float duration = 15.0f;
    /**
     * -1 or 1, chosen while following and used as the x direction while leaving.
     */
    int direction;
    Timer timer;

    public SpineActor(final float x, final float y) {
        direction = 1;
        position = new Vector3();
        velocity = new Vector3();
        animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.genieAtlas, AssetLoader.genieSkeleton));
        animationListener.play(GameConstants.genieHash, false, -1);
        timer = new Timer(duration);
        timer.start();
        position.x = x;
        // Lifts the companion by one player height above the spawn point.
        position.y = y - GameObjectManager.player.bounds.getHeight();
        bounds = new InsetBounds(this, 0, 0);
        // Moves 2 units per update on each axis while leaving.
        velocity.x = 2.0f;
        velocity.y = 2.0f;
        SoundManager.playSound(606);
        // The music is paused while sound 606 plays, and resumed when the sound is stopped.
        if (MusicManager.musicPlaying) {
            MusicManager.pauseGamePlayMusic();
        }
        SpineActor.instance = this;
    }

    @Override
    public void update() {
        // After the timer fires, leaving stays set for good.
        if (timer.tick()) {
            leaving = true;
            timer.stop();
        }
        if (leaving) {
            // Facing right sets direction -1, so the companion drifts further left by 2 per
            // update.
            position.x += velocity.x * direction;
            position.y -= velocity.y;
            // Cleared on every leaving update, not just the first.
            Player.powered = false;
            // Checking that 606 is still playing makes the music resume only once.
            if (SoundManager.isSoundPlaying(606)) {
                SoundManager.stopSound(606);
                MusicManager.resumeGamePlayMusic();
            }
        } else {
            // Follow the player on the side it is facing
            final Bone rootBone = this.animationListener.spineSkeleton.skeleton.getRootBone();
            if (!GameObjectManager.player.facingLeft) {
                // With the player at x 400 and bounds 40 wide, the companion sits at 340 when the
                // player faces right and at 400 + 100 = 500 when the player faces left.
                position.x = GameObjectManager.player.position.x - GameObjectManager.player.bounds.getWidth() * 1.5f;
                direction = -1;
            } else {
                position.x = GameObjectManager.player.position.x + GameObjectManager.player.bounds.getWidth() * 2.5f;
                direction = 1;
            }
            // Sits 30% of the player's height above the player's y.
            position.y = GameObjectManager.player.position.y - GameObjectManager.player.bounds.getHeight() * 0.3f;
            rootBone.getSkeleton().setFlipX(GameObjectManager.player.facingLeft);
        }
        // Flags removal once x is negative or past the right edge of the scrolled view.
        if (position.x < 0.0f || position.x > LevelScreen.tileMap.scrollX + Game.screenWidth) {
            GameObjectManager.initialized = true;
        }
        // Reaching the bottom also stops 606, resuming the music, and clears powered, in case it
        // left before the leaving phase did.
        if (position.y >= Game.screenHeight) {
            if (SoundManager.isSoundPlaying(606)) {
                SoundManager.stopSound(606);
                MusicManager.resumeGamePlayMusic();
            }
            GameObjectManager.initialized = true;
            Player.powered = false;
        }
        bounds.update();
        // The skeleton animation advances after the position is settled.
        animationListener.update();
    }

    @Override
    public void draw(final PolygonSpriteBatch polygonSpriteBatch, final float cameraX, final float cameraY) {
        // Passes the camera offset shifted by half the bounds width and the full bounds height;
        // the position itself is not passed.
        SpineSkeleton.paint(polygonSpriteBatch, animationListener.spineSkeleton.skeleton, cameraX - bounds.getWidth() / 2.0f, cameraY - bounds.getHeight(), 0.0f);
    }

    @Override
    public void animationEvent(final int eventId, final float time, final String eventName) {
    }

    @Override
    public void animationStateComplete(final int stateId) {
    }

    /**
     * Always false, so collisions never affect the companion.
     */
    @Override
    public boolean collidesWith(final GameObject gameObject) {
        return false;
    }
}
