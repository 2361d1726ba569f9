/*
 * Static controller for start-up, screen changes and shared settings. initialize registers an
 * instance as the ad listener, loads the font, the level-select background, sounds and the stored
 * progress, then shows the logo screen. changeState disposes the current canvas and builds the
 * next one by numeric id, with detours through the ResourceWaiter load checks. It also frees a
 * class's static resources by reflection, gates video ads on network and ad settings, plays the
 * click sound, and merges unlocked-level progress with storage.
 */
package com.taltavik.entities;

import com.taltavik.cache.ResourceWaiter;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.SpriteFont;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ads.AdListener;
import com.taltavik.riextensions.ads.AdManager;
import com.taltavik.riextensions.gpgs.GooglePlayGamesManager;
import com.taltavik.riextensions.utilities.GameUtils;
import com.taltavik.store.StoreManager;
import com.taltavik.store.StoreCanvas;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Only the instance created in initialize is used, and only as the AdManager listener.
 */
public final class GameController extends ResourceWaiter implements AdListener, GooglePlayGamesManager.SignInCallback {
    public static boolean isSoundOn = false;
    public static int unlockedLevels;
    public static Bitmap levelSelectBackground;
    public static SpriteFont font;
    public static boolean isReady;

    public static boolean isMuted = false;

    public static boolean videoRequested;
    public static String videoName;
    public static String fallbackVideoName;
    public static boolean isVideoShowing;

    public static boolean isLoading = false;
    public static int pendingStage = 50;

    private static Sound clickSound;
    public static boolean isMusicEnabled = true;

    public static void initialize() {
        AdManager.setListener(new GameController());

        waitUntilLoaded("start");


        try {
            font = new SpriteFont("font/gameplay/fonts");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        loadLevelSelectBackground();

        LevelExit.instance = null;
        // isReady turns true here and again at the end, so playClick works from this point and
        // loads the click sound lazily.
        isReady = true;
        MainMenuScreen.introFinished = false;
        MainMenuScreen.exitPrompted = false;

        // Clears the music references so later code finds none loaded.
        MusicManager.menuMusic = null;
        MusicManager.gameMusic = null;
        MusicManager.unusedMusicD = null;
        MusicManager.unusedMusicE = null;
        MusicManager.unusedMusicF = null;
        MusicManager.unusedMusicG = null;

        SoundManager.loadSounds();
        Debug.currentFilter = 7 | 128;

        // Stored values are strings; non-numeric data makes parseInt throw, and nothing here
        // catches that.
        unlockedLevels = Integer.parseInt(Storage.readData("unLockedLevels", "1"));
        // The stars, the store's currency, the lives bought in the store, and the store items
        // bought so far.
        StarCounter.starsCollected = Integer.parseInt(Storage.readData("StarsCollected", "0"));
        // The numeric default is turned into a string so it can serve as the storage default.
        Player.startLives = Integer.parseInt(Storage.readData(GameConstants.lifeOfPlayerName, GameConstants.defaultNumberLifeOfPlayerName + ""));
        StoreManager.loadItems();

        loadClickSound();

        isReady = true;
        isLoading = false;

        // Start-up always ends on the logo screen.
        Game.currentCanvas = new LogoScreen();
    }

    /**
     * Records the last id requested through changeState.
     */
    private static int lastState = -1;

    /**
     * A canvas must be current, since the old one is disposed without a null check. It is detached
     * from Game.currentCanvas first, so nothing keeps using the disposed canvas.
     */
    public static void changeState(int newState) {
        GameCanvas oldCanvas = Game.currentCanvas;
        Game.currentCanvas = null;
        oldCanvas.dispose();
        lastState = newState;
        // Leaving a LevelScreen for 501 while "start" or "middle" is loaded only sets isLoading,
        // and no canvas is created here.
        if (oldCanvas instanceof LevelScreen && newState == 501) {
            if (isLoaded("start"))
                isLoading = true;
            else if (isLoaded("middle"))
                isLoading = true;
            else
                createState(newState);
        } else if (newState == 502) {
            // When "start" is loaded, a request for 502 only waits on "middle" and "end" and
            // creates no canvas here.
            if (isLoaded("start")) {
                waitUntilLoaded("middle");
                waitUntilLoaded("end");
            } else if (AdManager.hasStringSetting("start") || AdManager.hasStringSetting("middle")
                    || isLoaded("middle"))
                createState(newState);
            else {
                // Otherwise it waits on "middle" before creating the level screen.
                waitUntilLoaded("middle");
                createState(newState);
            }
        } else
            createState(newState);
    }

    /**
     * Takes a Class whose resource fields are static. Each non-null reference field is disposed,
     * cleared or unloaded by type and then set to null. A failure on one field is printed, and the
     * loop moves on to the next.
     */
    public static void unloadResources(Object resources) {
        Class c = (Class) resources;
        logMemoryStats();
        Debug.print("Deallocationg " + c.getDeclaredFields().length + " resources from " + resources.getClass().getName() + "...", (short) 1);
        for (int i = 0; i < c.getDeclaredFields().length; ++i) {
            Field f = c.getDeclaredFields()[i];
            try {
                f.setAccessible(true);
                Debug.print("[" + (i + 1) + "] Unloading... " + f.getName() + " : " + f.get(resources), (short) 1);

                if (!f.getType().isPrimitive() && f.get(resources) != null) {
                    // Static fields: the Class object is passed as the (ignored) instance
                    if (f.getType().equals(Bitmap.class))
                        ((Bitmap) f.get(c)).dispose();
                    else if (f.getType().equals(SpineSkeletonEntity.class))
                        ((SpineSkeletonEntity) f.get(c)).spineSkeleton = null;
                    else if (f.getType().equals(Sound.class))
                        ((Sound) f.get(c)).unload();

                    // Runs for every non-null reference field, including types the branches above
                    // do not handle.
                    f.set(resources, null);
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A collection request and a 100 ms pause come before the second memory report, so the two
        // reports can be compared.
        System.gc();
        PlatformService.sleepThread(100);
        logMemoryStats();
    }

    /**
     * Does nothing while a video is showing. Without a network it shows a message. If a setting
     * exists for videoName or else fallbackVideoName, it only logs which one; if neither exists,
     * it clicks and tells the user no video is available.
     */
    public static void showVideo() {
        if (isVideoShowing)
            return;

        if (!GameUtils.isNetworkAvailable()) {
            PlatformService.showMessageBox("No Internet Connection", "Please Connect to Internet");
            return;
        }

        if (AdManager.hasAdDataSetting(videoName))
            Debug.print("//**  Showing " + videoName);
        else {
            if (AdManager.hasAdDataSetting(fallbackVideoName))
                Debug.print("//** Showing " + fallbackVideoName);
            else {
                playClick();
                PlatformService.showMessageBox("No Video", "Sorry No Video Available try after sometime");
            }
        }
    }

    /**
     * Game.currentStateId is set even for an unknown id, and then no canvas is assigned.
     */
    private static void createState(int newState) {
        Game.currentStateId = newState;
        if (newState == 501)
            Game.currentCanvas = new MainMenuScreen();
        else if (newState == 502)
            Game.currentCanvas = new LevelScreen();
        else if (newState == 504)
            Game.currentCanvas = new LevelSelectScreen();
        else if (newState == 503)
            Game.currentCanvas = new StartingStoryScene();
        else if (newState == 505)
            Game.currentCanvas = new HelpScreen();
        else if (newState == 506)
            Game.currentCanvas = new CreditsScreen();
        else if (newState == 511)
            Game.currentCanvas = new StoreCanvas();
        else if (newState == 512)
            Game.currentCanvas = new ContinueScreen();

    }

    /**
     * Silent until initialize has set isReady; the click sound is loaded on first use if it is
     * missing.
     */
    public static void playClick() {
        if (!isReady)
            return;
        if (GameController.clickSound != null)
            clickSound.play();
        else {
            loadClickSound();
            clickSound.play();
        }
    }

    /**
     * Keeps the larger value: stored 3 with 5 in memory saves "5", while stored 7 with 5 in memory
     * raises memory to 7. The stored count therefore never drops.
     */
    public static void saveUnlockedLevels() {
        int levels = Integer.parseInt(Storage.readData("unLockedLevels", "1"));
        if (levels < unlockedLevels)
            Storage.saveData("unLockedLevels", "" + unlockedLevels);
        else
            unlockedLevels = levels;
    }

    public static void loadLevelSelectBackground() {
        levelSelectBackground = new Bitmap("Images/GUI/levelSelect/background.png");
    }

    private static void loadClickSound() {
        clickSound = new Sound(100, "/Audio/click.ogg", 1);
    }

    /**
     * Each figure is divided by 1024 × 1024 and printed in whole megabytes.
     */
    private static void logMemoryStats() {
        Runtime runtime = Runtime.getRuntime();
        Debug.print("***** Heap utilization statistics [MB] *****", (short) 1);
        Debug.print("Total Memory: " + runtime.totalMemory() / (1024 * 1024), (short) 1);
        Debug.print("Free Memory: " + runtime.freeMemory() / (1024 * 1024), (short) 1);
        Debug.print("Used Memory: " + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024), (short) 1);
        Debug.print("Max Memory: " + runtime.maxMemory() / (1024 * 1024), (short) 1);
    }

    public GameController() {
    }
}
