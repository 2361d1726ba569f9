/*
 * Stationary enemy that stands in place and turns toward the player each frame. update refreshes
 * bounds, advances the animation, applies vertical velocity and calls faceTarget. An unspent
 * category-4 projectile zeroes hitsLeft and calls takeHit with the hurt and death animations, and
 * finishing the hurt animation returns it to standing.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

/*A simple idle Enemy*/
public final class StaticEnemy extends EnemyBase {
    public StaticEnemy(int tileX, int tileY, int layerId) {
        category = 10;

        position = new Vector3();
        // Only velocity.y is used here; update never changes x.
        velocity = new Vector3();

        position.x = tileX * LevelScreen.tileMap.tileWidth;
        position.y = tileY * LevelScreen.tileMap.tileHeight;

        animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.turtalAtlas, AssetLoader.turtalSkeleton));
        animationListener.play(GameConstants.standAlt5Hash, false, -1);

        bounds = new InsetBounds(this, 0, 0);

        hitsLeft = initialHits;
        direction = -1;
        deathState = GameConstants.dieAlt5Hash;
        player = GameObjectManager.player;
        scoreValue = 150;

        // Raised by 40% of the skeleton height before startPos copies the point.
        position.y -= animationListener.getHeight() * 0.4f;

        this.layer = layerId;
        this.tileX = tileX;
        this.tileY = tileY;
        startPos = new Vector3();
        startPos.x = position.x;
        startPos.y = position.y;
    }

    @Override
    public void update() {
        // Unlike the walking enemies, bounds and animation advance first, and velocity.y is
        // applied afterwards.
        bounds.update();
        animationListener.update();
        position.y += velocity.y;
        if (animationListener.animIndex == GameConstants.dieAlt2Hash) {
            applyGravity();
            scaleX += 3;
        }
        // faceTarget runs on every frame, with no range check.
        faceTarget();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, float drawX, float drawY) {
        Bitmap.drawPoint(spriteBatch, position.x - drawX, position.y - drawY);

        // The skeleton is painted using the camera offsets shifted by half the bounds width and
        // the full bounds height, after a point at the camera-relative position.
        SpineSkeleton.paint(spriteBatch, animationListener.spineSkeleton.skeleton, drawX - bounds.getWidth() / 2.0f, drawY - bounds.getHeight(), 0);
    }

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
        //No Handling
    }

    @Override
    public void animationStateComplete(int animIndex) {
        // Only the hurt animation returns to standing; the death animation is left as is.
        if (animIndex == GameConstants.hurtAlt5Hash) {
            animationListener.play(GameConstants.standAlt5Hash, false, -1);
        }
    }
}
