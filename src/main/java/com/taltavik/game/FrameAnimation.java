/*
 * Plays frame-by-frame animations timed by the system clock in milliseconds. Each setFrames call
 * appends one animation, so animation ids follow call order. play selects an animation, and
 * update, called every tick, advances frames as their durations pass. When a finite loop count
 * runs out, the last frame is held and the listener's animationStateComplete receives the
 * animation index.
 */
package com.taltavik.game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

public final class FrameAnimation extends AnimationBase {
    public int[][] durations;
    public long lastFrameTime;
    
    /**
     * One empty slot lets the first setFrames fill index 0 without growing; a loopsLeft of -1
     * loops until play sets a count.
     */
    public FrameAnimation(final GameObject listener) {
        super();
        this.frames = new SpriteFrame[1][];
        this.durations = new int[1][];
        this.lastFrameTime = System.currentTimeMillis();
        this.loopsLeft = -1;
        this.listener = listener;
    }
    
    public final void update() {
        final long currentTime = System.currentTimeMillis();
        // A duration of -1 holds the frame indefinitely, and so does a finished loop count. The
        // strict comparison keeps each frame slightly longer than its duration.
        if (this.loopsLeft != 0 && this.durations[this.animIndex][this.frameIndex] != -1 && currentTime - this.lastFrameTime > this.durations[this.animIndex][this.frameIndex]) {
            ++this.frameIndex;
            this.lastFrameTime = currentTime;
            // Each wrap counts one loop, and a negative count never reaches zero, so it loops
            // forever. With play(a, true, 2), the second wrap reaches zero and holds the last
            // frame.
            if (this.frameIndex >= this.frames[this.animIndex].length) {
                this.frameIndex = 0;
                --this.loopsLeft;
                if (this.loopsLeft == 0) {
                    this.frameIndex = this.frames[this.animIndex].length - 1;
                    if (this.listener != null) {
                        this.listener.animationStateComplete(this.animIndex);
                    }
                }
            }
        }
    }
    
    /**
     * Resets frame, loop count and timer unless the same animation is replayed with restart false,
     * which lets it continue where it is.
     */
    public final void play(final int animation, final boolean restart, final int loops) {
        if ((this.animIndex == animation && restart) || this.animIndex != animation) {
            this.frameIndex = 0;
            this.loopsLeft = loops;
            this.lastFrameTime = System.currentTimeMillis();
        }
        this.animIndex = animation;
    }
    
    public final void setFrames(final Bitmap[] bitmaps, final int duration) {
        if (this.frames[this.frames.length - 1] != null) {
            this.frames = MathUtil.growFrameTable(this.frames);
            this.durations = MathUtil.growIntTable(this.durations);
        }
        final SpriteFrame[][] table = this.frames;
        final int slot = this.frames.length - 1;
        final SpriteFrame[] animFrames = new SpriteFrame[bitmaps.length];
        for (int i = 0; i < bitmaps.length; ++i) {
            animFrames[i] = new SpriteFrame();
            animFrames[i].bitmap = bitmaps[i];
            animFrames[i].fx = 0;
            animFrames[i].fy = 0;
            animFrames[i].width = bitmaps[i].getWidth();
            animFrames[i].height = bitmaps[i].getHeight();
        }
        table[slot] = animFrames;
        final int[] animDurations = new int[bitmaps.length];
        for (int j = 0; j < bitmaps.length; ++j) {
            // Integer division splits the total evenly: 1000 over 3 bitmaps gives 333 ms per
            // frame.
            animDurations[j] = duration / bitmaps.length;
        }
        this.durations[this.durations.length - 1] = animDurations;
    }
    
    public final int getWidth() {
        return this.frames[this.animIndex][this.frameIndex].width;
    }
    
    public final int getHeight() {
        return this.frames[this.animIndex][this.frameIndex].height;
    }
}
