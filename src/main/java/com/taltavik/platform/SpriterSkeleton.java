/*
 * Wraps a Spriter Player for one entity. The player comes from SpriterPlayer.createPlayer, and
 * animations are picked by int ids that PlatformService.getString turns into names. A listener
 * feeds pass ends into Complete, which counts cycles and restarts the animation until the count is
 * reached. It also passes event keys to the AnimationEventListener. updateFrame advances the
 * player, measures the bounding box once from a bone and reports a finished cycle count, so call
 * it before paint, which uses width and height.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Vector3;
import com.brashmonkey.spriter.Animation;
import com.taltavik.platform.SpriterPlayer.Event;
import com.brashmonkey.spriter.Mainline;
import com.brashmonkey.spriter.Player;
import com.brashmonkey.spriter.PlayerTweener;
import com.brashmonkey.spriter.Rectangle;
import com.brashmonkey.spriter.Timeline.Key;

public class SpriterSkeleton {
    public int currentAnimation;
    /**
     * Passes to play; -1 means loop with no completion report.
     */
    private int totalCyclesToComplete;
    private int currentCycle;
    /**
     * Set by Complete; cleared and reported by updateFrame.
     */
    private boolean animationComplete;
    /**
     * Only getTimeScale reads it.
     */
    private float timeScale;
    /**
     * While true, updateFrame puts the player's time back to 0 each frame.
     */
    private boolean pauseAnimation;
    PlayerTweener tweener;
    int stateTostateAfterTweener;
    public int width;
    public int height;
    boolean boundingBoxMeasured;
    public AnimationEventListener animationEventListener;

    /**
     * setMixing replaces it with a PlayerTweener.
     */
    public Player player;
    String path;
    /**
     * Bone whose bounding rectangle sets width and height, "bone_000" unless given.
     */
    String boundingBone;


    /**
     * Trims one leading and one trailing slash: "/anim/hero/" becomes "anim/hero".
     */
    public SpriterSkeleton(final AnimationEventListener animationEventListener, String path, final int entityIndex) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        this.player = SpriterPlayer.createPlayer(path, entityIndex);
        this.path = path;
        boundingBone = "bone_000";
        this.addPlayerListener();
        this.animationEventListener = animationEventListener;
    }

    public SpriterSkeleton(final AnimationEventListener animationEventListener, final String path, final int entityIndex, final String boundingBone) {
        this(animationEventListener, path, entityIndex);
        this.boundingBone = boundingBone;
    }

    /**
     * Each call attaches a new listener to the current player and puts timeScale back to 1.
     */
    private void addPlayerListener() {
        this.player.addListener(new SpriterPlayer.AnimationStateListener() {
            @Override
            public void animationChanged(final Animation oldAnim, final Animation newAnim) {
            }

            @Override
            public void animationFinished(final Animation animation) {
            }

            @Override
            public void complete(final int trackIndex, final int loopCount) {
                SpriterSkeleton.this.Complete(trackIndex, loopCount);
            }

            @Override
            public void end(final int trackIndex) {
            }

            @Override
            public void event(final int trackIndex, final Event event) {
                SpriterSkeleton.this.Event(trackIndex, event);
            }

            @Override
            public void mainlineKeyChanged(final Mainline.Key prevKey, final Mainline.Key newKey) {
            }

            @Override
            public void postProcess(final Player player) {
            }

            @Override
            public void preProcess(final Player player) {
            }

            @Override
            public void start(final int trackIndex) {
            }
        });
        this.timeScale = 1.0f;
    }

    /**
     * With a total of 3, passes 1 and 2 restart the animation and pass 3 sets the completion flag;
     * later passes change nothing.
     */
    public void Complete(final int trackIndex, final int loopCount) {
        if (this.totalCyclesToComplete != -1) {
            ++this.currentCycle;
            if (this.currentCycle < this.totalCyclesToComplete) {
                this.player.setAnimation(PlatformService.getString(this.currentAnimation));
            } else if (this.currentCycle == this.totalCyclesToComplete) {
                this.animationComplete = true;
            }
        }
    }

    public void Event(final int trackIndex, final Event event) {
        if (this.animationEventListener != null) {
            // The event's time reaches the listener as a float in ms.
            this.animationEventListener.animationEvent(event.getInt(), event.getFloat(), event.getString());
        }
    }

    @Override
    protected void finalize() {
        Debug.print("GC : " + this.toString(), Debug.INFO);
    }

    public Key.Bone getBone(final String boneName) {
        return this.player.getBone(boneName);
    }

    public int getCurrentAnim() {
        return this.currentAnimation;
    }

    public float getTimeScale() {
        return this.timeScale;
    }

    /**
     * Scales the current time and truncates it: 400 ms at factor 1.5 becomes 600.
     */
    public void increaseAnimationTime(final float factor) {
        this.player.setTime((int) (this.player.getTime() * factor));
    }

    /**
     * The player is placed at (x + width / 2, y + height): width 40 and height 80 at (100, 50)
     * give (120, 130). n3 is not read.
     */
    public void paint(final PolygonSpriteBatch polygonSpriteBatch, final float x, final float y, final float n3) {
        this.setPosition(this.width / 2 + x, this.height + y);
        SpriterPlayer.render(this.player, polygonSpriteBatch);
    }

    public void paint(final PolygonSpriteBatch polygonSpriteBatch, final Vector3 vector3) {
    }

    public void pauseAnimation() {
        this.pauseAnimation = true;
    }

    public void playAnimation() {
        this.pauseAnimation = false;
    }

    public void flipX() {
        this.player.flipX();
    }

    /**
     * A new animation starts its cycle count at zero.
     */
    public void setAnimation(final int currentAnimation, final int totalCyclesToComplete) {
        this.currentAnimation = currentAnimation;
        this.totalCyclesToComplete = totalCyclesToComplete;
        this.currentCycle = 0;
        this.player.setAnimation(PlatformService.getString(this.currentAnimation));
    }

    public void setAnimation(final int animation, final boolean loop) {
        // A non-looping animation completes after one pass.
        this.setAnimation(animation, loop ? -1 : 1);
    }

    public void setAnimation(final String animationName, final int totalCyclesToComplete) {
        // The name is hashed to an id, which the int form turns back into a name.
        this.setAnimation(PlatformService.getHashCode(animationName), totalCyclesToComplete);
    }

    public void setAnimation(final String animationName, final boolean loop) {
        this.setAnimation(PlatformService.getHashCode(animationName), loop);
    }

    public void setListener(final AnimationEventListener animationEventListener) {
        this.animationEventListener = animationEventListener;
    }

    /**
     * Replaces the player with a tweener over the same entity. The second player runs animation,
     * the first runs stateTostateAfterTweener, and they are blended by weight. The listener is
     * attached again because the new object has none.
     */
    public void setMixing(final int animation, final int stateTostateAfterTweener, final float weight) {
        this.tweener = new PlayerTweener(this.player.getEntity());
        this.tweener.updatePlayers = true;
        this.tweener.setBaseAnimation(PlatformService.getString(animation));
        this.tweener.getSecondPlayer().setAnimation(PlatformService.getString(animation));
        this.tweener.getFirstPlayer().setAnimation(PlatformService.getString(stateTostateAfterTweener));
        this.tweener.baseBoneName = null;
        this.tweener.setWeight(weight);
        // Only this int form records the state to return to.
        this.stateTostateAfterTweener = stateTostateAfterTweener;
        this.player = this.tweener;
        // The new player has no listener yet, so one is attached again.
        this.addPlayerListener();
    }

    public void setMixing(final String animation, final String animationAfterTweener, final float weight) {
        this.tweener = new PlayerTweener(this.player.getEntity());
        this.tweener.updatePlayers = true;
        this.tweener.setBaseAnimation(animation);
        this.tweener.getSecondPlayer().setAnimation(animation);
        this.tweener.getFirstPlayer().setAnimation(animationAfterTweener);
        this.tweener.baseBoneName = null;
        this.tweener.setWeight(weight);
        this.player = this.tweener;
        this.addPlayerListener();
    }

    public void setPosition(final float x, final float y) {
        this.player.setPosition(x, y);
    }

    public void setScale(final float scale) {
        this.player.setScale(scale);
    }

    public void setTimeScale(final float timeScale) {
        // A negative scale is kept as its magnitude: -2 becomes 2.
        this.timeScale = Math.abs(timeScale);
    }

    public void updateFrame() {
        if (this.pauseAnimation) {
            this.player.setTime(0);
        }
        SpriterPlayer.update(this.player);
        if (!this.boundingBoxMeasured) {
            // This runs once, on the first frame after the player has been updated.
            final Rectangle boundingRectangle = this.player.getBoundingRectangle(this.player.getBoneRef(this.player.getBone(this.boundingBone)));
            // Sizes are truncated to whole pixels.
            this.width = (int) (boundingRectangle.right - boundingRectangle.left);
            this.height = (int) (boundingRectangle.top - boundingRectangle.bottom);
            this.boundingBoxMeasured = true;
        }
        if (this.animationComplete) {
            // Cleared before the listener call, so a completion is reported only once.
            this.animationComplete = false;
            if (this.animationEventListener != null) {
                this.animationEventListener.animationStateComplete(this.currentAnimation);
            }
        }
    }
}
