/*
 * Callback that Sound invokes once its timed playback duration has elapsed.
 */
package com.taltavik.platform;

public interface SoundEventListener {

    void onSoundComplete();
}
