/*
 * Spear-throwing enemy that walks in its facing direction while the chase animation runs, turning
 * at walls, and stops to throw when the player is within 200 horizontal pixels. update moves it,
 * applies gravity during the death animation, checks range, sets the skeleton's flip and then
 * advances the Spine animation. The animation callbacks spawn a SpitProjectile on any animation
 * event and resume chasing when a hurt, action or throw animation finishes. An unspent category-4
 * projectile zeroes hitsLeft and calls takeHit.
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

/*An enemy that chase Player when in it's range*/
public final class ChasingEnemy extends EnemyBase {
    /**
     * Horizontal-only gap to the player, recomputed on each update.
     */
    float distanceToPlayer;
    /**
     * Inclusive range in pixels: a gap of 200 or less makes it face the player and throw.
     */
    final float attackRange = 200;
    /**
     * Found by name in the constructor; animationEvent places projectiles relative to this bone.
     */
    private Bone headBone;

    public ChasingEnemy(int tileX, int tileY, int layerId) {
        category = 14;
        this.layer = layerId;
        this.tileX = tileX;
        this.tileY = tileY;

        position = new Vector3();
        velocity = new Vector3();

        position.x = tileX * LevelScreen.tileMap.tileWidth;
        position.y = tileY * LevelScreen.tileMap.tileHeight;
        scoreValue = 150;

        animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.speartleAtlas, AssetLoader.speartleSkeleton));
        // Starts in the chase animation, the only state in which update moves it sideways.
        animationListener.play(GameConstants.chaseHash, false, -1);

        bounds = new InsetBounds(this, 0, 0);

        // Raises the spawn point by 30% of the skeleton height before startPos copies it.
        position.y -= animationListener.getHeight() * 0.3f;
        hitsLeft = initialHits;
        direction = -1;
        player = GameObjectManager.player;

        // One pixel per frame, multiplied by direction, which starts at -1 (left).
        velocity.x = 1;

        headBone = animationListener.spineSkeleton.skeleton.findBone("bone6");
        deathState = GameConstants.dieAlt7Hash;
        startPos = new Vector3();
        startPos.x = position.x;
        startPos.y = position.y;
    }

    @Override
    public void update() {
        final Bone rootBone = animationListener.spineSkeleton.skeleton.getRootBone();
        // Sideways motion happens only during chase. The throw and hurt animations hold x until
        // animationStateComplete restores chase.
        if (animationListener.animIndex == GameConstants.chaseHash)
            position.x += velocity.x * direction;
        position.y += velocity.y;
        // While the death animation plays, gravity pulls it down and scaleX rises by 3 per frame.
        if (animationListener.animIndex == GameConstants.dieAlt7Hash) {
            applyGravity();
            scaleX += 3;
        }
        patrol();
        bounds.update();
        distanceToPlayer = Math.abs(position.x - player.position.x);
        // When in range and not dying, it faces the player and throws. Otherwise turnAtWall runs
        // instead, so wall turns are skipped while the player is in range.
        if (attackRange >= distanceToPlayer && animationListener.animIndex != GameConstants.dieAlt7Hash) {
            faceTarget();
            animationListener.play(GameConstants.spearThrowHash, false, 1);
        } else
            turnAtWall();
        // direction 1 flips the skeleton in x. This is set after the branch, so it reflects any
        // turn made this frame.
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
        // used, so one projectile hits only once.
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
        // Returns false in every case.
        return false;
    }

    // Create spitProjectile according to direction of Enemy
    @Override
    public void animationEvent(int trackIndex, float elapsedTime, String event) {
        new SpitProjectile(position.x + (headBone.getWorldX() - headBone.getSkeleton().getX()) - animationListener.getWidth() * 0.6f, position.y + (headBone.getWorldY() - headBone.getSkeleton().getY()) + animationListener.getHeight() * 0.85f, facingLeft);

        // Spawn x is the position plus the head bone's offset from the skeleton origin. It is
        // shifted 0.6 widths left when facingLeft is false and right when it is true, and y is
        // shifted by 0.85 heights. With a width of 50, the sideways shift is 30 pixels.
        SpitProjectile projectile = !facingLeft
                ? new SpitProjectile(position.x + (headBone.getWorldX() - headBone.getSkeleton().getX()) - animationListener.getWidth() * 0.6f, position.y + (headBone.getWorldY() - headBone.getSkeleton().getY()) + animationListener.getHeight() * 0.85f, facingLeft)
                : new SpitProjectile(position.x + (headBone.getWorldX() - headBone.getSkeleton().getX()) + animationListener.getWidth() * 0.6f, position.y + (headBone.getWorldY() - headBone.getSkeleton().getY()) + animationListener.getHeight() * 0.85f, facingLeft);

        // The projectile enters the foreground list. Neither trackIndex nor event is checked, so
        // every event fires one.
        GameObjectManager.foregroundObjects.addElement(projectile);
    }

    @Override
    public void animationStateComplete(int animIndex) {
        // After a hurt, action or throw animation it resumes chasing; the death animation is not
        // handled here.
        if (animIndex == GameConstants.hurtAlt7Hash || animIndex == GameConstants.actionAlt7Hash || animIndex == GameConstants.spearThrowHash) {
            animationListener.play(GameConstants.chaseHash, false, -1);
        }
    }
}
