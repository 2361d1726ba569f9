/*
 * Shared state for a frame or skeleton animation: frame tables indexed by animIndex and then
 * frameIndex, a remaining loop count, and a listener to notify when playback ends. Subclasses
 * supply the timing, playback and size.
 */
package com.taltavik.game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;
import com.taltavik.platform.SpriterSkeleton;

public abstract class AnimationBase {
	public GameObject  listener;
    public SpriteFrame[][] frames;
    public int frameIndex;
    public int animIndex;
    public int loopsLeft;
    
    public SpineSkeleton spineSkeleton;
	public SpriterSkeleton spriterSkeleton;

    /**
     * Does nothing here; FrameAnimation overrides it.
     */
    public void setFrames(final Bitmap[] bitmaps, final int duration) {
    }

    public abstract void update();
    
    public abstract void play(final int animation, final boolean restart, final int loopCount);
    
    public abstract int getWidth();
    
    public abstract int getHeight();
    
}
