/*
 * Wraps a libGDX sound loaded from an internal file, and keeps a static count of loaded instances.
 * The constructor strips a leading slash and loads at once. load and unload raise and lower
 * totalSoundsInMemory, and reload runs unload then load with the stored volume, path and loop
 * count. Completion is timed, not detected: when durationMilliSec is set, each play starts a
 * thread that sleeps that long, then clears isPlaying and calls the listener.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

public class Sound {

    /**
     * Incremented by every load; decremented only when unload disposes a non-null player.
     */
    public static int totalSoundsInMemory;

    public static void initStatics() {
        totalSoundsInMemory = 0;
    }

    public static int maxSoundSupported(String filePath) {
        return 99;
    }

    SoundEventListener listener;

    /**
     * -1 means no duration: play then starts no completion thread, so isPlaying stays true until
     * stop is called.
     */
    public int durationMilliSec = -1;
    com.badlogic.gdx.audio.Sound player;
    boolean isPlaying = false;
    int volume;
    String path;
    int loopCount;

    public Sound(int volume, String path, int numberOfLoops) {
        this(volume, path, numberOfLoops, -1);
    }

    public Sound(int volume, String path, int numberOfLoops, int durationMilliSec) {
        // Gdx.files.internal takes relative paths, so "/sfx/a.ogg" becomes "sfx/a.ogg".
        if(path.startsWith("/")){
            path = path.substring(1);
        }
        this.volume = volume;
        this.path = path;
        loopCount = numberOfLoops;
        this.durationMilliSec = durationMilliSec;
        load(volume, path, loopCount);
    }

    /**
     * Called on the timer thread that play starts, not on the caller's thread.
     */
    private void onComplete() {
        isPlaying = false;
        if (listener != null) listener.onSoundComplete();
    }

    public boolean isPlaying() {
        if (durationMilliSec == -1) Debug.print("Sound->isPlaying: Sound duration is not set!!!", Debug.WARNING);
        return isPlaying;
    }

    public boolean load(int volume, String path, int numberOfLoops) {
        Debug.print("Loading..." + path, Debug.INFO);
        // Any previous player is not disposed here; reload calls unload first so the counter stays
        // balanced.
        player =  Gdx.audio.newSound(Gdx.files.internal(path));
        this.volume = volume;
        totalSoundsInMemory++;
        return true;
    }

    public void play() {
        isPlaying = true;
        player.play();
        if (durationMilliSec != -1) {
            new Thread() {
                @Override
                public void run() {
                    PlatformService.sleepThread(durationMilliSec);
                    onComplete();
                }
            }.start();
        }
    }

    public void play(float pan) {
        // The stored volume is divided by 100, so 80 becomes 0.8, with normal pitch.
        play(volume / 100f, pan, 1.0f);
    }

    public void play(float volume, float pan, float pitch) {
        isPlaying = true;
        // libGDX Sound.play takes (volume, pitch, pan), so the arguments are reordered here.
        player.play(volume, pitch, pan);
        if (durationMilliSec != -1) {
            new Thread() {
                @Override
                public void run() {
                    PlatformService.sleepThread(durationMilliSec);
                    onComplete();
                }
            }.start();
        }
    }

    public void reload() {
        unload();
        load(volume, path, loopCount);
    }

    public void setDuration(int durationMilliSec) {
        this.durationMilliSec = durationMilliSec;
    }

    public void setEventListener(SoundEventListener listener, int duration) {
        this.listener = listener;
        durationMilliSec = duration;
    }

    public void stop() {
        isPlaying = false;
        player.stop();
    }

    /**
     * Returns true even when player was already null or disposal threw.
     */
    public boolean unload() {
        try {
            if (player != null) {
                player.stop();
                player.dispose();
                player = null;
                totalSoundsInMemory--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
