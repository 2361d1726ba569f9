/*
 * Spear-throwing enemy that stands in place by default and throws at the player whenever the
 * horizontal gap is within 200 pixels. update moves it only while the chase animation runs, drops
 * it and grows scaleX during the death animation, and then advances the Spine skeleton. The
 * skeleton's callbacks drive the rest: any animation event spawns a SpitProjectile at the head
 * bone, and finishing the hurt, action or throw animation returns it to standing. An unspent
 * category-4 projectile zeroes hitsLeft and calls takeHit with the hurt and death animations.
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

/*An enemy that chase Player can fire spitballs*/
public final class AttackingEnemy extends EnemyBase {

    /**
     * Horizontal-only gap to the player, recomputed on every update; vertical distance is ignored.
     */
    float distanceToPlayer;
    /**
     * Throw range in pixels. update compares it with distanceToPlayer using >=, so a gap of
     * exactly 200 still triggers a throw.
     */
    final float attackRange = 200;
    /**
     * Head bone found by name in the constructor; animationEvent uses its offset from the skeleton
     * origin as the spawn point for projectiles.
     */
    Bone headBone;

    public AttackingEnemy(int column, int row, int layer) {
        category = 14;

        this.layer = layer;
        tileX = column;
        tileY = row;

        position = new Vector3();
        velocity = new Vector3();
        scoreValue = 150;

        position.x = column * LevelScreen.tileMap.tileWidth;
        position.y = row * LevelScreen.tileMap.tileHeight;

        animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.speartleAtlas, AssetLoader.speartleSkeleton));
        animationListener.play(GameConstants.stand2Hash, false, -1);

        bounds = new InsetBounds(this, 0, 0);

        // Lifts the spawn point by 30% of the skeleton height, so a height of 100 starts the enemy
        // 30 pixels above its tile row. startPos below records this adjusted point.
        position.y -= animationListener.getHeight() * 0.3f;
        hitsLeft = initialHits;
        direction = -1;
        player = GameObjectManager.player;

        // Walking speed of one pixel per frame. update multiplies it by direction, and -1 moves
        // left.
        velocity.x = 1;

        headBone = animationListener.spineSkeleton.skeleton.findBone("bone6");
        deathState = GameConstants.dieAlt7Hash;
        startPos = new Vector3();
        startPos.x = position.x;
        startPos.y = position.y;
    }

    @Override
    public void update() {
        Bone rootBone = animationListener.spineSkeleton.skeleton.getRootBone();

        // Horizontal movement happens only while the chase animation is current; in the stand,
        // throw or hurt animations it holds its x.
        if (animationListener.animIndex == GameConstants.chaseHash) {
            position.x += velocity.x * direction;
        }

        position.y += velocity.y;

        // During the death animation, gravity is applied and scaleX grows by 3 every frame.
        if (animationListener.animIndex == GameConstants.dieAlt7Hash) {
            applyGravity();
            scaleX += 3;
        }

        patrol();
        bounds.update();
        distanceToPlayer = Math.abs(position.x - player.position.x);

        // Checked every frame, so play is called again on each update that the player stays in
        // range, unless the death animation is current.
        if (attackRange >= distanceToPlayer && animationListener.animIndex != GameConstants.dieAlt7Hash) {
            animationListener.play(GameConstants.spearThrowHash, false, 1);
        }

        faceTarget();
        // The skeleton is flipped in x when direction is 1. This runs after faceTarget has set
        // direction for this frame, and animationListener.update then applies the pose.
        rootBone.getSkeleton().setFlipX(direction == 1);
        animationListener.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, float drawX, float drawY) {
        Bitmap.drawPoint(spriteBatch, position.x - drawX, position.y - drawY);
        SpineSkeleton.paint(spriteBatch, animationListener.spineSkeleton.skeleton, drawX - bounds.getWidth() / 2.0f, drawY - bounds.getHeight(), 0);
    }

    @Override
    public boolean collidesWith(GameObject other) {
        // Category 4 objects are cast to ThrownObject. Setting spent marks the projectile as
        // used, so it cannot hit twice.
        if (other.category == 4) {
            final ThrownObject projectile = (ThrownObject) other;

            if (!projectile.spent) {
                hitsLeft = 0;
                takeHit(GameConstants.hurtAlt7Hash, GameConstants.dieAlt7Hash);
                projectile.spent = true;
                if (GameController.isReady)
                    SoundManager.playSound(613);
            }
        }
        // Always returns false, whatever the category.
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float elapsedTime, String event) {
        new SpitProjectile(position.x + (headBone.getWorldX() - headBone.getSkeleton().getX()) - animationListener.getWidth() * 0.6f, position.y + (headBone.getWorldY() - headBone.getSkeleton().getY()) + animationListener.getHeight() * 0.85f, facingLeft);

        // x starts at the enemy position plus the head bone's offset from the skeleton origin. It
        // then moves 0.6 skeleton widths left when facingLeft is false and right when it is true;
        // y adds 0.85 skeleton heights. For a width of 100 facing left, x is position.x + head
        // offset + 60.
        SpitProjectile projectile = !facingLeft
                ? new SpitProjectile(position.x + (headBone.getWorldX() - headBone.getSkeleton().getX()) - animationListener.getWidth() * 0.6f, position.y + (headBone.getWorldY() - headBone.getSkeleton().getY()) + animationListener.getHeight() * 0.85f, facingLeft)
                : new SpitProjectile(position.x + (headBone.getWorldX() - headBone.getSkeleton().getX()) + animationListener.getWidth() * 0.6f, position.y + (headBone.getWorldY() - headBone.getSkeleton().getY()) + animationListener.getHeight() * 0.85f, facingLeft);

        // The projectile joins foregroundObjects. Neither trackIndex nor event is checked, so
        // every animation event fires one.
        GameObjectManager.foregroundObjects.addElement(projectile);
    }

    @Override
    public void animationStateComplete(int animIndex) {
        // Hurt, action and throw animations end by going back to stand; other animations,
        // including death, are left as they are.
        if (animIndex == GameConstants.hurtAlt7Hash || animIndex == GameConstants.actionAlt7Hash || animIndex == GameConstants.spearThrowHash) {
            animationListener.play(GameConstants.stand2Hash, false, -1);
        }
    }
}
