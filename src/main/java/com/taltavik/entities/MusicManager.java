/*
 * Static owner of the menu and gameplay music tracks and of the musicPlaying flag that screens
 * check before starting music. Play methods do nothing unless GameController.isReady is true, and
 * every failure is caught, usually logged, and leaves musicPlaying false or unchanged rather than
 * propagating.
 */
package com.taltavik.entities;

import com.taltavik.platform.Debug;
import com.taltavik.platform.Music;

public final class MusicManager {

    public static Music menuMusic;
    public static Music gameMusic;
    public static Music unusedMusicD;
    public static Music unusedMusicE;
    public static Music unusedMusicF;
    public static Music unusedMusicG;
    /**
     * Cleared by unloadAll, stop and pause; set only after a play or resume call returns without
     * throwing.
     */
    static boolean musicPlaying = false;

    /**
     * Called as a level screen is built: releases the menu track (and any gameplay track) and
     * clears musicPlaying, so that the level's loadLevelBackground starts its world's track.
     */
    public static void initialize() {
        unloadAll();
    }

    public static void playMenuMusic() {
        if (GameController.isReady) {
            // An existing menu track is replayed; otherwise every track is unloaded first so only
            // the new menu track stays loaded.
            if (menuMusic != null) {
                try {
                    menuMusic.play();
                    musicPlaying = true;
                } catch (Exception e) {
                    musicPlaying = false;
                }
            } else {
                try {
                    MusicManager.unloadAll();
                    menuMusic = new Music(70, "/Audio/menu.ogg", -1);
                    menuMusic.play();
                    musicPlaying = true;
                } catch (Exception e) {
                    musicPlaying = false;
                    Debug.print("Exception in MusicManager.java : playGamePlayMusic()", (short) 1);
                }
            }
        }
    }

    public static void playGamePlayMusic(String path) {
        if (GameController.isReady) {
            // unloadAll clears gameMusic unless its stop or unload threw, so normally the track at
            // path is created fresh.
            unloadAll();
            if (gameMusic != null) {
                try {
                    gameMusic.play();
                    musicPlaying = true;
                } catch (Exception e) {
                    Debug.print("Exception in MusicManager.java : playGamePlayMusic()", (short) 1);
                }
            } else {
                try {
                    gameMusic = new Music(100, path, -1);
                    gameMusic.play();
                    musicPlaying = true;
                } catch (Exception e) {
                    Debug.print("Exception in MusicManager.java : playGamePlayMusic()", (short) 1);
                    musicPlaying = false;
                }
            }
        }
    }

    public static void unloadAll() {
        Debug.print("In unload", (short) 1);
        // Each track has its own try block, so a failure on the menu track still lets the gameplay
        // track be released, and musicPlaying ends false either way.
        try {
            if (menuMusic != null) {
                menuMusic.stop();
                menuMusic.unload();
                menuMusic = null;
            }
        } catch (Exception e) {
        }

        try {
            if (gameMusic != null) {
                gameMusic.stop();
                gameMusic.unload();
                gameMusic = null;
            }
        } catch (Exception e) {
            Debug.print("Exception in MusicManager.java : unloadAll()", (short) 1);
        }

        musicPlaying = false;
    }

    public static void stopGamePlayMusic() {
        try {
            // Stop and pause act only while the flag says music is playing, and both clear it, so
            // a second call does nothing.
            if (gameMusic != null && MusicManager.musicPlaying) {
                gameMusic.stop();
                MusicManager.musicPlaying = false;
            }
        } catch (Exception e) {
            Debug.print("Exception in MusicManager.java : stopGamePlayMusic()", (short) 1);
        }
    }

    public static void pauseGamePlayMusic() {
        try {
            if (gameMusic != null && MusicManager.musicPlaying) {
                gameMusic.pause();
                MusicManager.musicPlaying = false;
            }
        } catch (Exception e) {
            Debug.print("Exception in MusicManager.java : pauseGamePlayMusic()", (short) 1);
        }
    }

    public static void resumeGamePlayMusic() {
        if (GameController.isReady) {
            try {
                // The flag is set only when resume returns without throwing.
                gameMusic.resume();
                MusicManager.musicPlaying = true;
            } catch (Exception e) {
                Debug.print("Exception in MusicManager.java : resumeGamePlayMusic()", (short) 1);
            }
        }
    }
}
