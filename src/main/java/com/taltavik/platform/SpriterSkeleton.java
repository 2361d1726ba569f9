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

/**
 * Wraps a Spriter Player. It counts repeats of the current animation and reports events and
 * completion to an AnimationEventListener.
 */
public class SpriterSkeleton {
    public int currentAnimation;
    private int totalCyclesToComplete;
    private int currentCycle;
    private boolean animationComplete;
    private float timeScale;
    private boolean pauseAnimation;
    PlayerTweener twineer;
    int stateTostateAfterTweener;
    public int width;
    public int height;
    boolean getboundingBox;
    public AnimationEventListener animationEventListener;

    public Player player;
    String path;
    String boundingBone;


    /**
     * The bounding bone defaults to "bone_000". The listener is stored after the player listener
     * is attached, and events are dropped while it is null.
     */
    public SpriterSkeleton(final AnimationEventListener animationEventListener, String path, final int n) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        this.player = SpriterPlayer.createPlayer(path, n);
        this.path = path;
        boundingBone = "bone_000";
        this.addPlayerListener();
        this.animationEventListener = animationEventListener;
    }

    /**
     * The bone name is replaced before any updateFrame, which is the only place it is read for
     * bounds.
     */
    public SpriterSkeleton(final AnimationEventListener animationEventListener, final String s, final int n, final String boundingBone) {
        this(animationEventListener, s, n);
        this.boundingBone = boundingBone;
    }

    private void addPlayerListener() {
        this.player.addListener(new SpriterPlayer.AnimationStateListener() {
            @Override
            public void animationChanged(final Animation animation, final Animation animation2) {
            }

            @Override
            public void animationFinished(final Animation animation) {
            }

            @Override
            public void complete(final int n, final int n2) {
                SpriterSkeleton.this.Complete(n, n2);
            }

            @Override
            public void end(final int n) {
            }

            @Override
            public void event(final int n, final Event event) {
                SpriterSkeleton.this.Event(n, event);
            }

            @Override
            public void mainlineKeyChanged(final Mainline.Key key, final Mainline.Key key2) {
            }

            @Override
            public void postProcess(final Player player) {
            }

            @Override
            public void preProcess(final Player player) {
            }

            @Override
            public void start(final int n) {
            }
        });
        // Time scale resets to 1 whenever a listener is attached, which includes setMixing.
        this.timeScale = 1.0f;
    }

    public void Complete(final int n, final int n2) {
        // -1 means loop forever with no counting. Otherwise the animation restarts until the count
        // is reached. For example, total 3 restarts after cycles 1 and 2 and raises the flag on
        // cycle 3. With 0 the flag is never raised.
        if (this.totalCyclesToComplete != -1) {
            ++this.currentCycle;
            if (this.currentCycle < this.totalCyclesToComplete) {
                this.player.setAnimation(PlatformService.getString(this.currentAnimation));
            } else if (this.currentCycle == this.totalCyclesToComplete) {
                this.animationComplete = true;
            }
        }
    }

    public void Event(final int n, final Event event) {
        if (this.animationEventListener != null) {
            this.animationEventListener.animationEvent(event.getInt(), event.getFloat(), event.getString());
        }
    }

    @Override
    protected void finalize() {
        Debug.print("GC : " + this.toString(), Debug.INFO);
    }

    public Key.Bone getBone(final String s) {
        return this.player.getBone(s);
    }

    public int getCurrentAnim() {
        return this.currentAnimation;
    }

    public float getTimeScale() {
        return this.timeScale;
    }

    public void increaseAnimationTime(final float n) {
        // Scales the current time and truncates it to int. For example, 100 * 1.5 = 150.
        this.player.setTime((int) (this.player.getTime() * n));
    }

    public void paint(final PolygonSpriteBatch polygonSpriteBatch, final float n, final float n2, final float n3) {
        // Offsets by half the measured width and the full height. Both are 0 until the first
        // updateFrame.
        this.setPosition(this.width / 2 + n, this.height + n2);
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

    public void seFlipX() {
        this.player.flipX();
    }

    public void setAnimation(final int currentAnimation, final int totalCyclesToComplete) {
        this.currentAnimation = currentAnimation;
        this.totalCyclesToComplete = totalCyclesToComplete;
        // Restarting the count lets the same animation be replayed with a new cycle total.
        this.currentCycle = 0;
        this.player.setAnimation(PlatformService.getString(this.currentAnimation));
    }

    public void setAnimation(final int n, final boolean b) {
        // true loops forever (-1). false plays once (1).
        this.setAnimation(n, b ? -1 : 1);
    }

    public void setAnimation(final String s, final int n) {
        // Names are hashed with PlatformService.getHashCode to match the int overloads.
        this.setAnimation(PlatformService.getHashCode(s), n);
    }

    public void setAnimation(final String s, final boolean b) {
        this.setAnimation(PlatformService.getHashCode(s), b);
    }

    public void setListener(final AnimationEventListener animationEventListener) {
        this.animationEventListener = animationEventListener;
    }

    /**
     * Replaces the player with a tweener over the same entity. The second player runs n, the first
     * runs stateTostateAfterTweener, and they are blended by weight n2. The listener is attached
     * again because the new object has none.
     */
    public void setMixing(final int n, final int stateTostateAfterTweener, final float n2) {
        this.twineer = new PlayerTweener(this.player.getEntity());
        this.twineer.updatePlayers = true;
        this.twineer.setBaseAnimation(PlatformService.getString(n));
        this.twineer.getSecondPlayer().setAnimation(PlatformService.getString(n));
        this.twineer.getFirstPlayer().setAnimation(PlatformService.getString(stateTostateAfterTweener));
        this.twineer.baseBoneName = null;
        this.twineer.setWeight(n2);
        this.stateTostateAfterTweener = stateTostateAfterTweener;
        this.player = this.twineer;
        this.addPlayerListener();
    }

    /**
     * Unlike the int overload, this leaves stateTostateAfterTweener unchanged.
     */
    public void setMixing(final String s, final String animation, final float n) {
        this.twineer = new PlayerTweener(this.player.getEntity());
        this.twineer.updatePlayers = true;
        this.twineer.setBaseAnimation(s);
        this.twineer.getSecondPlayer().setAnimation(s);
        this.twineer.getFirstPlayer().setAnimation(animation);
        this.twineer.baseBoneName = null;
        this.twineer.setWeight(n);
        this.player = this.twineer;
        this.addPlayerListener();
    }

    public void setPosition(final float n, final float n2) {
        this.player.setPosition(n, n2);
    }

    public void setScale(final float n) {
        this.player.setScale(n);
    }

    public void setTimeScale(final float n) {
        this.timeScale = Math.abs(n);
    }

    public void updateFrame() {
        if (this.pauseAnimation) {
            // Pausing still calls update, after the time is set to 0.
            this.player.setTime(0);
        }
        SpriterPlayer.update(this.player);
        // Bounds are measured once, around the bounding bone on the first frame. Later animations
        // keep them. For example, left -20 and right 30 gives width 50, with int truncation.
        if (!this.getboundingBox) {
            final Rectangle boundingRectangle = this.player.getBoundingRectangle(this.player.getBoneRef(this.player.getBone(this.boundingBone)));
            this.width = (int) (boundingRectangle.right - boundingRectangle.left);
            this.height = (int) (boundingRectangle.top - boundingRectangle.bottom);
            this.getboundingBox = true;
        }
        // The flag set in Complete is reported here, once, after the player update.
        if (this.animationComplete) {
            this.animationComplete = false;
            if (this.animationEventListener != null) {
                this.animationEventListener.animationStateComplete(this.currentAnimation);
            }
        }
    }
}
