/*
 * Stationary enemy placed by tile that plays a standing skeleton animation and loses its only hit
 * to one thrown object. The constructor turns tile coordinates into pixels, shifts y by part of
 * the animation height and stores the result as startPos. When collidesWith sees an unspent
 * category 4 object it zeroes hitsLeft, calls takeHit with the hit and death animation hashes and
 * marks the object spent. animationStateComplete then returns to standing once the hit animation
 * ends.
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

public final class StandingEnemy extends EnemyBase {

    public StandingEnemy(int tileX, int tileY, int layer) {
        this.layer = layer;
        this.tileX = tileX;
        this.tileY = tileY;

        category = 8;
        scoreValue = 50;
        position = new Vector3();
        velocity = new Vector3();
        // Tile to pixel: tile (3, 2) with 32-pixel tiles gives position (96, 64).
        position.x = tileX * LevelScreen.tileMap.tileWidth;
        position.y = tileY * LevelScreen.tileMap.tileHeight;
        animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.creeperAtlas, AssetLoader.creeperSkeleton));
        animationListener.play(GameConstants.standAlt3Hash, false, -1);
        // Offsets y by 35% of the animation height, so a height of 100 adds 35; startPos below
        // copies the shifted value.
        position.y += animationListener.getHeight() * 0.35f;
        bounds = new InsetBounds(this, 0, 0);

        // A single hit; collidesWith also sets this to 0 directly before calling takeHit.
        hitsLeft = 1;
        direction = -1;
        player = GameObjectManager.player;
        deathState = GameConstants.dieAlt3Hash;
        startPos = new Vector3();
        startPos.x = this.position.x;
        startPos.y = this.position.y;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // Do nothing
    }

    @Override
    public void animationStateComplete(int animIndex) {
        // jumpOverAlt3Hash is the hit animation passed to takeHit, so once it finishes the enemy
        // goes back to standing.
        if (animIndex == GameConstants.jumpOverAlt3Hash) {
            animationListener.play(GameConstants.standAlt3Hash, false, -1);
        }
    }

    @Override
    public void update() {
        bounds.update();
        animationListener.update();
        // Only the y component of velocity is applied here.
        position.y += velocity.y;
        if (animationListener.animIndex == GameConstants.dieAltHash) {
            applyGravity();
            scaleX = scaleX + 3;
        }
        faceTarget();
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, float cameraX, float cameraY) {
        Bitmap.drawPoint(polygonSpriteBatch, this.position.x - cameraX, this.position.y - cameraY);
        SpineSkeleton.paint(polygonSpriteBatch, animationListener.spineSkeleton.skeleton, cameraX - bounds.getWidth() / 2.0f, cameraY - bounds.getHeight(), 0);
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        // Category 4: thrown weapon
        if (gameObject.category == 4) {
            // The cast assumes every category 4 object is a ThrownObject.
            ThrownObject thrownObject = (ThrownObject) gameObject;
            // spent marks a thrown object that has already hit something. It is set right after
            // the hit, so one throw counts only once.
            if (thrownObject.spent == false) {
                hitsLeft = 0;
                takeHit(GameConstants.jumpOverAlt3Hash, GameConstants.dieAlt3Hash);
                thrownObject.spent = true;
                if (GameController.isReady) {
                    SoundManager.playSound(Integer.valueOf(613));
                }
            }
            // Both paths return false, so this method never reports a collision to its caller,
            // even after taking a hit.
            return false;
        }
        return false;
    }

}
