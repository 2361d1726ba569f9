/*
 * Walking enemy that moves one pixel per frame in its facing direction while the walk animation
 * plays, turning at walls. update moves it, applies gravity and growing scaleX during the death
 * animation, refreshes bounds, turns, flips the skeleton, patrols and finally advances the
 * animation. An unspent category-4 projectile zeroes hitsLeft and calls takeHit with the hurt and
 * death animations; when the hurt animation ends, walking resumes.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

/*A simple walking Enemy*/
public final class GroundEnemy extends EnemyBase {
    /**
     * Copied into velocity.x once, in the constructor.
     */
    int speed = 1;

    public GroundEnemy(int tileX, int tileY, int layerId) {
        category = 10;

        position = new Vector3();
        velocity = new Vector3();

        position.x = tileX * LevelScreen.tileMap.tileWidth;
        position.y = tileY * LevelScreen.tileMap.tileHeight;

        animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.tempAtlas, AssetLoader.turtalSkeleton));
        animationListener.play(GameConstants.walkAlt5Hash, false, -1);

        bounds = new InsetBounds(this, 0, 0);
        scoreValue = 150;
        velocity.x = speed;
        // Raised by 40% of the skeleton height; startPos then records this point.
        position.y -= animationListener.getHeight() * 0.4f;
        deathState = GameConstants.dieAlt5Hash;

        hitsLeft = initialHits;
        direction = -1;
        player = GameObjectManager.player;

        this.layer = layerId;
        this.tileX = tileX;
        this.tileY = tileY;
        startPos = new Vector3();
        startPos.x = position.x;
        startPos.y = position.y;
    }

    @Override
    public void update() {
        Bone rootBone = animationListener.spineSkeleton.skeleton.getRootBone();

        // Moves only during the walk animation, so the hurt and death animations hold x.
        if (animationListener.animIndex == GameConstants.walkAlt5Hash) {
            position.x += velocity.x * direction;
        }

        position.y += velocity.y;

        // During the death animation, gravity applies and scaleX grows by 3 per frame.
        if (animationListener.animIndex == GameConstants.dieAlt5Hash) {
            applyGravity();
            scaleX += 3;
        }

        bounds.update();
        // turnAtWall runs before the flip, so a turn made this frame is drawn this frame.
        turnAtWall();
        rootBone.getSkeleton().setFlipX(direction == 1);
        patrol();
        animationListener.update();
    }

    /*Draw Enemy in current frame*/
    @Override
    public void draw(PolygonSpriteBatch spriteBatch, float drawX, float drawY) {
        // A point is drawn at the camera-relative position. The skeleton is then painted using the
        // camera offsets shifted by half the bounds width and the full bounds height.
        Bitmap.drawPoint(spriteBatch, position.x - drawX, position.y - drawY);

        SpineSkeleton.paint(spriteBatch, animationListener.spineSkeleton.skeleton, drawX - bounds.getWidth() / 2.0f, drawY - bounds.getHeight(), 0);
    }

    /*Handle collision*/
    @Override
    public boolean collidesWith(GameObject other) {
        // Category 4 objects are cast to ThrownObject. Setting spent marks the projectile as
        // used, and hitsLeft is zeroed before takeHit.
        if (other.category == 4) {
            final ThrownObject projectile = (ThrownObject) other;
            if (!projectile.spent) {
                hitsLeft = 0;
                takeHit(GameConstants.hurtAlt5Hash, GameConstants.dieAlt5Hash);
                projectile.spent = true;
                if (GameController.isReady)
                    SoundManager.playSound(613);
            }
        }
        // Always returns false.
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float elapsedTime, String event) {
        //No handling
    }

    @Override
    public void animationStateComplete(int animIndex) {
        // Only the hurt animation returns to walking; the death animation is left as is.
        if (animIndex == GameConstants.hurtAlt5Hash) {
            animationListener.play(GameConstants.walkAlt5Hash, false, -1);
        }
    }
}
