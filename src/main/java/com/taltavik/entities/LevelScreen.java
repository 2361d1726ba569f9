/*
 * Runs one level of a side-scrolling platformer as a screen driven by the numbered static state
 * field: update and paint switch on it as the screen moves from loading, through play, to the
 * pause menu, game over or level-complete screens. Construction prepares the pause-menu skeleton,
 * the sounds and the loading graphics. The first update in the loading state starts a loading
 * thread, and the next one loads assets and calls loadLevel, which reads the map, finds the spawn
 * tile, builds a controller and an object manager, and switches to play. During play, each update
 * turns the controller angle or the key flags into player motion, updates objects near the camera,
 * steps text effects, tests pairs of objects for overlap, and scrolls the map and the parallax by
 * the player's movement. Key, pointer and controller callbacks feed the same flags and the
 * end-screen buttons, while the pause skeleton's finished animations carry out resume, restart or
 * quit.
 */
package com.taltavik.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.cache.ResourceWaiter;
import com.taltavik.game.controls.Control;
import com.taltavik.game.controls.ControlListener;
import com.taltavik.game.controls.DpadController;
import com.taltavik.game.controls.KeyPadController;
import com.taltavik.game.controls.VirtualJoystick;
import com.taltavik.game.AnimationFrame;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.MathUtil;
import com.taltavik.game.SpineBounds;
import com.taltavik.game.SpriteFont;
import com.taltavik.game.TextEffect;
import com.taltavik.game.TextEffectManager;
import com.taltavik.game.TileMap;
import com.taltavik.game.Vector3;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

public final class LevelScreen extends GameCanvas implements ControlListener, AnimationEventListener {

    /**
     * Pause-menu skeleton data, read from the pause atlas in the constructor at 0.6 scale. Because
     * it is static, each new screen replaces it.
     */
    public static SkeletonData skeletonData;
    /**
     * Set by the UI-thread task in loadAtlas and polled by the thread waiting there. It is
     * volatile so that the polling loop sees the write.
     */
    public static volatile boolean atlasLoaded = false;


    /**
     * Set only by the left key pair in keyPressed and cleared in keyReleased. It follows the
     * physical key, while moveLeft can also be set by the joystick angle.
     */
    public static boolean leftKeyHeld = false;

    public static boolean rightKeyHeld = false;


    /**
     * A copy of spawnPosition made in loadLevel, so later changes to one do not move the other.
     */
    public static Vector3 playerStartPosition;
    /**
     * The current world and level, each expected to be 1 to 5. loadLevel picks the map from them,
     * and the next button advances them.
     */
    public static int world, level;


    // true while the on-screen control layout is being edited from the pause menu
    public static boolean controlEditMode = false;

    /**
     * Result slot for loadAtlas, written on whichever thread builds the atlas. It is volatile so
     * the calling thread can read it once atlasLoaded turns true.
     */
    private static volatile Object atlasHolder;
    public static Vector3 spawnPosition;
    /**
     * Map of the current level. Its scrollX is the camera position that update uses both for
     * culling objects and for scrolling.
     */
    public static TileMap tileMap;
    public static SpriteFrame[] tilesetFrames;
    /**
     * Set to the screen by loadLevel.
     */
    public static LevelScreen instance;
    // 4 loading, 6 playing, 1 paused, 5 intro message, 2 game over, 3 level completed
    public static int state;
    /**
     * Horizontal distance the player moved during the last play update, zeroed while dying, hurt
     * or scripted. The map scrolls by this amount and the parallax by half of it.
     */
    public static float scrollDelta = 0;

    /**
     * Target percentage for the loading bar. paint raises loadingBarProgress toward it by 2 per
     * frame.
     */
    public static int loadingTargetProgress = 0;
    public static SpriteFont gameplayFont;

    public static SpriteFont gameOverFont;
    public static int initialTimer = GameConstants.menuStateOne;
    /**
     * Movement requests set by keys or by the joystick angle. update moves the player every frame
     * while a flag is set, and keyReleased is the only method that clears them.
     */
    public boolean moveRight;
    public boolean moveLeft;
    /**
     * Intro message used in state 5: update and paint run it there, and any key or tap starts its
     * dismissal.
     */
    public MessagePopup cutscene;
    String levelPath;
    private Vector3 layoutPosition;

    private Vector3 screenCenter;
    /**
     * True while the player's current animation is the die animation. It zeroes scrollDelta so the
     * camera stays still during death.
     */
    private boolean playerDying;
    public GameObjectManager objectManager;
    Bitmap background;

    ParallaxBackground parallaxBackground;
    BitmapTarget pauseButton;
    BitmapTarget nextButton;
    BitmapTarget restartButton;
    BitmapTarget quitButton;
    /**
     * Active controller. Key input replaces it with a keypad controller, and a touch replaces that
     * with a joystick or dpad again.
     */
    public Control inputState;
    /**
     * Type of the touch controller that was in use before the switch to keypad, so that the next
     * touch can restore the same kind.
     */
    public int previousInputState;
    public float joystickAngle;


    /**
     * Toggled by a key in keyPressed. While it is set, each play update sleeps 500 ms.
     */
    boolean debugSlowMotion = false;

    boolean loadingDone = false;
    Vector3 pauseButtonPosition;
    /**
     * Makes the loading state start the loading thread on its first update and load the assets on
     * the next one.
     */
    boolean loadingStarted = false;
    /**
     * Fill percentage currently shown by the loading bar, trailing loadingTargetProgress.
     */
    int loadingBarProgress = 0;
    boolean initialized;
    /**
     * Player x at the start and at the end of each play update. Their difference gives
     * scrollDelta.
     */
    Vector3 previousPlayerPos;
    Vector3 currentPlayerPos;
    TextureAtlas atlas;
    BitmapTarget controlButton;
    BitmapTarget resetButton;
    BitmapTarget backButton;
    SpineSkeleton pauseSkeleton;
    private Bitmap loadingBar;
    private Bitmap loadingSpinner;
    /**
     * Tracks the pause skeleton's bounding boxes. handleButtonClick hit-tests against them, and
     * update adds them as selectable targets.
     */
    SpineBounds skeletonActor;
    HintPanel hintPanel;
    boolean animating;
    /**
     * Set true by the constructor and by every play update, so the first update in pause, game
     * over or level complete picks a default selected target, and then clears it.
     */
    private boolean firstFrame;
    // set while LevelExit finishes the level, so that its end-of-level work runs once
    public boolean levelEnding;


    /**
     * Builds what the pause menu and the loading screen need, and leaves the screen in loading
     * state 4; the level itself is read later by loadLevel. Lives return to Player.startLives and
     * hitPoints to 5.
     */
    public LevelScreen() {
        MusicManager.initialize();
        pauseButtonPosition = new Vector3(Game.screenWidth - 50, 50);
        stateId = 502;
        loadingTargetProgress = 0;
        Player.lives = Player.startLives;
        initialized = true;
        previousPlayerPos = new Vector3();
        currentPlayerPos = new Vector3();
        Player.hitPoints = 5;

        // In a new screen the atlas field is still null, so this branch runs on every construction
        // and rereads both the pause atlas and the shared skeleton data.
        if (atlas == null) {
            atlas = loadAtlas("Images/GUI/GamePlayView/pause/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(0.6f);
            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/GamePlayView/pause/skeleton" + ".json"));

        }

        SoundManager.loadSounds();


        // The control and reset buttons start at the pause button's position. The back button sits
        // at 10% of width and height, which is 80, 48 on an 800 by 480 screen.
        controlButton = new BitmapTarget("Images/GUI/GamePlayView/pause/control_button.png", pauseButtonPosition);
        resetButton = new BitmapTarget("Images/GUI/GamePlayView/pause/reset.png", pauseButtonPosition);
        backButton = new BitmapTarget("Images/GUI/levelSelect/back.png", new Vector3(0.1f * Game.screenWidth, 0.1f * Game.screenHeight));

        // Passing this as the listener routes the skeleton's finished animations to
        // animationStateComplete.
        pauseSkeleton = new SpineSkeleton(this, atlas, skeletonData);
        pauseSkeleton.setAnimation("pause", false);
        loadingBar = new Bitmap("Images/GUI/levelSelect/loading_bar.png");
        loadingSpinner = new Bitmap("Images/GUI/levelSelect/loading.png");

        // Puts the skeleton's origin at the top centre of the screen.
        pauseSkeleton.skeleton.setX(Game.screenWidth / 2);
        pauseSkeleton.skeleton.setY(Game.screenHeight);

        skeletonActor = new SpineBounds(pauseSkeleton.skeleton);

        hintPanel = new HintPanel(GameController.font, (int) (Game.screenWidth * 0.1f), (int) (Game.screenHeight * 0.4f));
        animating = false;
        // Starts in loading, so the first update begins the loading work.
        state = 4;
        firstFrame = true;
    }


    /**
     * Returns a TextureAtlas that is always created on the UI thread, whatever thread calls this.
     * From another thread it posts the creation to the UI thread and polls every 5 ms, so the
     * caller blocks until the UI thread has run the task.
     */
    private static TextureAtlas loadAtlas(final String path) {
        // Cleared first, so a failed creation returns null instead of an atlas from an earlier
        // call.
        atlasHolder = null;
        if (Thread.currentThread().getId() != GameGDX.instance.uiThreadID) {
            atlasLoaded = false;
            // the atlas has to be created on the UI thread
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public final void run() {
                    try {
                        atlasHolder = new TextureAtlas(Gdx.files.internal(path));
                    } finally {
                        // Placed in finally so that a throwing constructor still ends the wait
                        // below; atlasHolder then stays null.
                        atlasLoaded = true;
                    }
                }
            });

            while (!atlasLoaded) {
                PlatformService.sleepThread(5);
            }
        } else {
            // Already on the UI thread, so the atlas is built directly. Posting and waiting here
            // would block the very thread that has to run the task.
            atlasHolder = new TextureAtlas(Gdx.files.internal(path));
        }

        return (TextureAtlas) atlasHolder;
    }

    /**
     * Hit-tests a pause-menu tap in a fixed order and acts on the first match only: the skeleton's
     * bounding boxes (only outside edit mode), then the sound toggle, then the control, reset and
     * back buttons. Resume, restart and quit only start a skeleton animation here, and
     * animationStateComplete acts when that animation ends.
     */
    private void handleButtonClick(int x, int y) {

        String boundingBoxName;


        // hitAttachmentName yields the name of the bounding box under x, y, or null when the tap
        // misses every box.
        if ((boundingBoxName = MathUtil.hitAttachmentName(x, y, skeletonActor.bounds)) != null && !controlEditMode) {
            if (boundingBoxName.equals("boundingBoxResume")) {
                GameController.playClick();
                pauseSkeleton.setAnimation("resume", false);

                // With the power-up active, an idle sound 606 is played and the method returns
                // before the music check below, provided sound is on.
                if (Player.powered) {
                    Sound poweredSound;
                    boolean poweredSoundIdle = (SoundManager.sounds != null && (poweredSound = (Sound) SoundManager.sounds.get(606)) != null) ? !poweredSound.isPlaying() : false;
                    if (poweredSoundIdle && GameController.isReady) {

                        SoundManager.playSound(606);
                        return;
                    }
                }
                // Resumes the gameplay music only when none is playing.
                if (!MusicManager.musicPlaying)
                    MusicManager.resumeGamePlayMusic();
            } else if (boundingBoxName.equals("boundingBoxRestart")) {
                GameController.playClick();
                GameObjectManager.player.faceRight();
                // Lives, score and items are reset before the restart animation plays. Hit points
                // are restored only when that animation finishes.
                resetGameState();
                if (LevelExit.instance != null)
                    LevelExit.instance.isActive = false;
                pauseSkeleton.setAnimation("restart", false);

            } else if (boundingBoxName.equals("boundingBoxQuit")) {
                GameController.playClick();
                resetGameState();


                GameObjectManager.player.faceRight();
                pauseSkeleton.setAnimation("quit", false);
                if (LevelExit.instance != null)
                    LevelExit.instance.isActive = false;
            }
        } else if (x > AssetLoader.screenRect.x && y > AssetLoader.screenRect.y && x < (AssetLoader.screenRect.x + AssetLoader.soundOnIcon.getWidth()) && y < (AssetLoader.screenRect.y + AssetLoader.soundOffIcon.getHeight())) {
            if (GameController.isReady) {
                MusicManager.pauseGamePlayMusic();
                GameController.isReady = false;
            } else {
                GameController.isReady = true;
                MusicManager.resumeGamePlayMusic();
            }
        } else if (controlButton.containsPoint(x, y) && !controlEditMode) {

            // In edit mode, paintGUI shows the controller, and paint hides the pause skeleton and
            // the sound icon in favour of the reset and back buttons.
            controlEditMode = true;
            inputState.editMode = true;

        } else if (resetButton.containsPoint(x, y)) {
            Debug.print("in reset Button", (short) 1);

            controlEditMode = true;

            // Reset replaces the current controller, whatever its type, with a new DpadController
            // that is already in edit mode and reports to this screen.
            inputState = new DpadController();
            inputState.editMode = true;
            inputState.listener = this;

        } else if (backButton.containsPoint(x, y)) {
            Debug.print("in back Button", (short) 1);
            // Back leaves edit mode for both the screen and the controller.
            controlEditMode = false;
            inputState.editMode = false;
        }
    }

    /**
     * Draws the level-complete heading "WORLD w - l" centred at 11% height; for world 2 level 3 it
     * reads WORLD 2 - 3. Below it comes the player head icon centred at 30% width and 55% height,
     * with the lives count beside it. It uses gameOverFont, which loadLevel creates, so it must
     * run after a level has loaded.
     */
    public static void drawLevelTitle(PolygonSpriteBatch spriteBatch) {

        gameOverFont.drawText("WORLD " + world + " - " + level, spriteBatch,
                (Game.screenWidth / 2) - gameOverFont.measure("WORLD " + world + " - " + level) / 2,
                (int) (Game.screenHeight * 0.11f), 255, 255, 255, 255);

        //playerHead
        Bitmap.drawBitmap(spriteBatch, AssetLoader.playerHead, (int) (Game.screenWidth * 0.3f - AssetLoader.playerHead.getWidth() / 2), Game.screenHeight * 0.55f - AssetLoader.playerHead.getHeight() / 2);
        gameOverFont.drawText("X " + Player.lives, spriteBatch, (int) (Game.screenWidth * 0.3f + AssetLoader.playerHead.getWidth() - (gameOverFont.measure("X" + Player.lives) * 0.45f)), (int) (Game.screenHeight * 0.55f - AssetLoader.playerHead.getHeight() / 2 + gameOverFont.glyphHeight / 2), 255, 255, 255, 255);
    }

    /**
     * Loads the scenery for a theme from 1 to 4; the parameter named world receives the theme
     * number from loadLevel. New arrays replace the old ones on every call, so any other value
     * leaves both arrays holding null entries and loads no stones or music. A track is started
     * only when none is playing, so music already running carries over.
     */
    private static void loadLevelBackground(int world) {

        AssetLoader.levelEndFrames = new Bitmap[2];
        AssetLoader.platformFrames = new Bitmap[1];

        switch (world) {
            case 1:
                AssetLoader.loadStoneBitmaps(1);
                AssetLoader.levelEndFrames[0] = new Bitmap("Images/GUI/GamePlayView/levelend/castle2.png");
                AssetLoader.levelEndFrames[1] = new Bitmap("Images/GUI/GamePlayView/levelend/castle1.png");
                AssetLoader.platformFrames[0] = new Bitmap("Images/GUI/GamePlayView/platforms/platform.png");
                if (!MusicManager.musicPlaying)
                    MusicManager.playGamePlayMusic("Audio/background/jungle.ogg");
                break;
            case 2:

                AssetLoader.loadStoneBitmaps(2);
                AssetLoader.levelEndFrames[0] = new Bitmap("Images/GUI/GamePlayView/levelend/desertendback2.png");
                AssetLoader.levelEndFrames[1] = new Bitmap("Images/GUI/GamePlayView/levelend/desertendfront2.png");
                AssetLoader.platformFrames[0] = new Bitmap("Images/GUI/GamePlayView/platforms/desert.png");
                if (!MusicManager.musicPlaying)
                    MusicManager.playGamePlayMusic("Audio/background/desert.ogg");
                break;
            case 3:

                AssetLoader.loadStoneBitmaps(3);
                AssetLoader.levelEndFrames[0] = new Bitmap("Images/GUI/GamePlayView/levelend/cave_levelEND1.png");
                AssetLoader.levelEndFrames[1] = new Bitmap("Images/GUI/GamePlayView/levelend/cave_levelEND2.png");
                AssetLoader.platformFrames[0] = new Bitmap("Images/GUI/GamePlayView/platforms/cave1.png");
                if (!MusicManager.musicPlaying)

                    MusicManager.playGamePlayMusic("Audio/background/cave.ogg");
                break;
            case 4:

                AssetLoader.loadStoneBitmaps(4);
                AssetLoader.levelEndFrames[0] = new Bitmap("Images/GUI/GamePlayView/levelend/night_monsterhouse1.png");
                AssetLoader.levelEndFrames[1] = new Bitmap("Images/GUI/GamePlayView/levelend/night_monsterhousefront.png");
                AssetLoader.platformFrames[0] = new Bitmap("Images/GUI/GamePlayView/platforms/cave2.png");
                if (!MusicManager.musicPlaying)
                    MusicManager.playGamePlayMusic("Audio/background/night.ogg");
                break;
        }

    }

    /**
     * Restores lives and clears power-ups and counters. Health is not touched here, and callers
     * set Player.hitPoints themselves.
     */
    public static void resetGameState() {
        Player.lives = Player.startLives;
        Player.invulnerable = false;
        Player.powered = false;
        Player.score = 0;

        Player.bonusScore = 0;
        Player.tokens = 0;
        Player.gems = 0;
        Player.axes = 0;
    }

    /**
     * Every world has levels 1 to 5. The theme for the parallax and scenery is ((world - 1) +
     * (level - 1)) % 4 + 1, so world 2 level 4 gives theme 1. A world or level outside these
     * ranges leaves levelPath and parallaxBackground as they were.
     */
    private void loadLevel() {
        if (world == 1) {
            if (level == 1) {
                parallaxBackground = new ParallaxBackground(1);
                levelPath = "maps/world1/Level1.txt";
                loadLevelBackground(1);
            } else if (level == 2) {
                parallaxBackground = new ParallaxBackground(2);
                levelPath = "maps/world1/Level2.txt";
                loadLevelBackground(2);
            } else if (level == 3) {
                parallaxBackground = new ParallaxBackground(3);
                levelPath = "maps/world1/Level3.txt";
                loadLevelBackground(3);
            } else if (level == 4) {
                parallaxBackground = new ParallaxBackground(4);
                levelPath = "maps/world1/Level4.txt";
                loadLevelBackground(4);
            } else if (level == 5) {
                parallaxBackground = new ParallaxBackground(1);
                levelPath = "maps/world1/Level5.txt";
                loadLevelBackground(1);
            }
        } else if (world == 2) {
            if (level == 1) {
                parallaxBackground = new ParallaxBackground(2);
                levelPath = "maps/world2/Level1.txt";
                loadLevelBackground(2);
            } else if (level == 2) {
                parallaxBackground = new ParallaxBackground(3);
                levelPath = "maps/world2/Level2.txt";
                loadLevelBackground(3);
            } else if (level == 3) {
                parallaxBackground = new ParallaxBackground(4);
                levelPath = "maps/world2/Level3.txt";
                loadLevelBackground(4);
            } else if (level == 4) {
                parallaxBackground = new ParallaxBackground(1);
                levelPath = "maps/world2/Level4.txt";
                loadLevelBackground(1);
            } else if (level == 5) {
                parallaxBackground = new ParallaxBackground(2);
                levelPath = "maps/world2/Level5.txt";
                loadLevelBackground(2);
            }
        } else if (world == 3) {
            if (level == 1) {
                parallaxBackground = new ParallaxBackground(3);
                levelPath = "maps/world3/Level1.txt";
                loadLevelBackground(3);
            } else if (level == 2) {
                parallaxBackground = new ParallaxBackground(4);
                levelPath = "maps/world3/Level2.txt";
                loadLevelBackground(4);
            } else if (level == 3) {
                parallaxBackground = new ParallaxBackground(1);
                levelPath = "maps/world3/Level3.txt";
                loadLevelBackground(1);
            } else if (level == 4) {
                parallaxBackground = new ParallaxBackground(2);
                levelPath = "maps/world3/Level4.txt";
                loadLevelBackground(2);
            } else if (level == 5) {
                parallaxBackground = new ParallaxBackground(3);
                levelPath = "maps/world3/Level5.txt";
                loadLevelBackground(3);
            }
        } else if (world == 4) {
            if (level == 1) {
                parallaxBackground = new ParallaxBackground(4);
                levelPath = "maps/world4/Level1.txt";
                loadLevelBackground(4);
            } else if (level == 2) {
                parallaxBackground = new ParallaxBackground(1);
                levelPath = "maps/world4/Level2.txt";
                loadLevelBackground(1);
            } else if (level == 3) {
                parallaxBackground = new ParallaxBackground(2);
                levelPath = "maps/world4/Level3.txt";
                loadLevelBackground(2);
            } else if (level == 4) {
                parallaxBackground = new ParallaxBackground(3);
                levelPath = "maps/world4/Level4.txt";
                loadLevelBackground(3);
            } else if (level == 5) {
                parallaxBackground = new ParallaxBackground(4);
                levelPath = "maps/world4/Level5.txt";
                loadLevelBackground(4);
            }
        } else if (world == 5) {
            if (level == 1) {
                parallaxBackground = new ParallaxBackground(1);
                levelPath = "maps/world5/Level1.txt";
                loadLevelBackground(1);
            } else if (level == 2) {
                parallaxBackground = new ParallaxBackground(2);
                levelPath = "maps/world5/Level2.txt";
                loadLevelBackground(2);
            } else if (level == 3) {
                parallaxBackground = new ParallaxBackground(3);
                levelPath = "maps/world5/Level3.txt";
                loadLevelBackground(3);
            } else if (level == 4) {
                parallaxBackground = new ParallaxBackground(4);
                levelPath = "maps/world5/Level4.txt";
                loadLevelBackground(4);
            } else if (level == 5) {
                parallaxBackground = new ParallaxBackground(1);
                levelPath = "maps/world5/Level5.txt";
                loadLevelBackground(1);
            }
        }

        // The game over and level-complete screens draw over the level-select background.
        background = GameController.levelSelectBackground;


        pauseButton = new BitmapTarget("Images/GUI/GamePlayView/pause/pause.png", pauseButtonPosition);

        screenCenter = new Vector3(Game.screenWidth / 2, Game.screenHeight / 2);
        // The next button sits 30% of width left of centre and 35% of height below it, which is
        // 160, 408 on an 800 by 480 screen.
        nextButton = new BitmapTarget("Images/GUI/GamePlayView/completeScreen/next.png", new Vector3(screenCenter.x - (Game.screenWidth * 30 / 100), screenCenter.y + (Game.screenHeight * 35 / 100)));
        // Restart and quit are given their positions later, by layoutEndButtons.
        restartButton = new BitmapTarget("Images/GUI/GamePlayView/completeScreen/restart.png");
        quitButton = new BitmapTarget("Images/GUI/GamePlayView/completeScreen/quit.png");

        instance = this;

        // An IOException is printed and loading carries on with whatever was assigned before it
        // was thrown.
        try {

            tileMap = new TileMap(levelPath);

            gameplayFont = new SpriteFont("font/gameplay/fonts");
            gameOverFont = new SpriteFont("font/gameOver/fonts");


        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // load tilesets
        try {

            // Any exception while reading the tileset frames is reported through Debug.print and
            // swallowed.
            tilesetFrames = SpriteFrame.extractSpriteFrames("maps/tileset");

        } catch (Exception ex) {
            Debug.print("Exception in Map", (short) 1);
        }
        // find the first player spawn tile (id 327) on layer 1
        spawnPosition = new Vector3();
        TileMap map = tileMap;
        Vector3 foundSpawn = null;

        search:
        for (int y = 0, rowCount = 0; y < map.pixelHeight; y += map.tileHeight, rowCount++) {
            for (int x = 0, columnCount = 0; x < map.pixelWidth; x += map.tileWidth, columnCount++) {
                if (map.tileIds[1][rowCount][columnCount] == 327) {
                    foundSpawn = new Vector3(x, y);
                    break search;
                }
            }
        }
        // The map must contain the tile. With none, spawnPosition is null and the copy below
        // throws NullPointerException.
        spawnPosition = foundSpawn;

        playerStartPosition = new Vector3();
        playerStartPosition.x = spawnPosition.x;
        playerStartPosition.y = spawnPosition.y;
        // The camera starts with the spawn a quarter screen in from its left edge: spawn x 640 on
        // an 800-wide screen gives scrollX 440. A spawn near the left edge gives a negative
        // scrollX, which update leaves alone until the player passes mid-screen.
        tileMap.scrollX = (int) spawnPosition.x - (Game.screenWidth / 4);
        tileMap.scrollY = 0;

        // Every load starts with a fresh dpad controller, dropping any keypad or joystick that was
        // in use.
        inputState = new DpadController();
        inputState.listener = this;
        // A new GameObjectManager is built on each load, and the player is then reached through
        // its static player field.
        objectManager = new GameObjectManager();

        GameObjectManager.player.faceRight();


        // Loading is finished, so play begins. Scripted control and the exit trigger are cleared
        // for the new level.
        state = 6;
        Player.scripted = false;
        LevelExit.triggered = false;

    }

    /**
     * Places the end-screen buttons; paint calls it on every game over and level-complete frame.
     * Game over puts restart at the screen centre and quit one restart-height below. Level
     * complete puts restart on the row 35% of height below centre, with quit 30% of width to its
     * right. On 800 by 480 that row is y 408, with restart at x 400 and quit at x 640.
     * layoutPosition, 15% in from the top and left, is where GAME OVER is drawn.
     */
    private void layoutEndButtons() {
        layoutPosition = new Vector3();
        layoutPosition.x = 0.15f * Game.screenWidth;
        layoutPosition.y = 0.15f * Game.screenHeight;


        if (state == 2) {

            restartButton.setPosition(new Vector3(Game.screenWidth * 0.5f, Game.screenHeight * 0.5f));
            quitButton.setPosition(new Vector3(Game.screenWidth * 0.5f, Game.screenHeight * 0.5f + restartButton.bitmap.getHeight()));
        } else if (state == 3) {

            restartButton.setPosition(new Vector3(screenCenter.x, screenCenter.y + (Game.screenHeight * 35 / 100)));
            quitButton.setPosition(new Vector3(screenCenter.x + (Game.screenWidth * 30 / 100), screenCenter.y + (Game.screenHeight * 35 / 100)));

        }
    }

    /**
     * Advances one frame for the current state. Afterwards it rebuilds the selectable targets for
     * pause, game over and level complete, unless the pause skeleton is playing its quit
     * animation.
     */
    @Override
    public final void update() {


        // Loading runs over two updates. The first only starts the loading thread and returns, so
        // paint can show the loading screen before the blocking loads of the second update, which
        // ends with loadLevel switching to state 6.
        if (state == 4) {
            TargetSelector.enable();
            if (!loadingStarted) {
                loadingStarted = true;

                PlatformService.startLoadingThread();

                return;
            }

            AssetLoader.loadStaticBitmaps();
            AssetLoader.loadSkeletons();
            loadLevel();

            PlatformService.stopLoadingThread();
        } else if (state == 6) {
            TargetSelector.enable();
            // Taken before any movement, so that scrollDelta below covers this frame's motion.
            previousPlayerPos.x = GameObjectManager.player.position.x;

            joystickAngle = inputState.getAngle();
            // Keeps firstFrame set throughout play, so the first update after leaving play selects
            // a default target.
            firstFrame = true;

            // Angles 135 to 225 set moveLeft, and 0 to 45 or 315 and above set moveRight. An angle
            // of exactly 0 sets neither. These flags are cleared only in keyReleased.
            if ((joystickAngle >= 135 && joystickAngle <= 225)) {

                moveLeft = true;
            } else if ((joystickAngle <= 45 && joystickAngle != 0) || (joystickAngle >= 315)) {

                moveRight = true;
            }

            // This branch turns the player to facingSign 1 and sets a positive x velocity. The
            // moveLeft branch below mirrors it with -1 and a negative velocity.
            if (moveRight && !Player.scripted) {
                Player player = GameObjectManager.player;
                // Input is ignored while the die, hurt or axe-attack animation plays, so the walk
                // animation cannot cut those short.
                if (player.animationListener.animIndex != GameConstants.dieHash && player.animationListener.animIndex != GameConstants.hurtHash && player.animationListener.animIndex != GameConstants.attackAxeHash) {

                    if (player.facingLeft) {
                        player.animationListener.spriterSkeleton.flipX();
                        player.facingLeft = false;
                        player.facingSign = 1;
                        player.blockedAhead = false;
                    }
                    // The walk animation starts only on the ground, so a player in the air keeps
                    // its current animation while still moving.
                    if (player.landed && !Player.scripted) {
                        player.animationListener.play(GameConstants.walkHash, false, -1);
                    }
                    player.animationListener.update();
                    // blockedAhead is cleared on a turn, so turning away from an obstacle lets the
                    // velocity be set again in the same frame.
                    if (!player.blockedAhead && !Player.scripted) {
                        player.velocity.x = player.autoSpeed;
                    }
                }
            }

            if (moveLeft && !Player.scripted) {
                Player player = GameObjectManager.player;
                if (player.animationListener.animIndex != GameConstants.dieHash && player.animationListener.animIndex != GameConstants.hurtHash && player.animationListener.animIndex != GameConstants.attackAxeHash) {
                    if (!player.facingLeft) {
                        player.animationListener.spriterSkeleton.flipX();
                        player.facingLeft = true;
                        player.facingSign = -1;
                        player.blockedAhead = false;
                    }
                    if (player.landed && !Player.scripted) {
                        player.animationListener.play(GameConstants.walkHash, false, -1);
                    }
                    player.animationListener.update();
                    if (!player.blockedAhead && !Player.scripted) {
                        player.velocity.x = -player.autoSpeed;
                    }
                }
            }

            if (debugSlowMotion) {
                PlatformService.sleepThread(500);
            }

            // Tracks whether the player is dying from its current animation, checked fresh each
            // frame.
            if (GameObjectManager.player.animationListener.animIndex == GameConstants.dieHash)
                playerDying = true;
            else
                playerDying = false;

            // Objects update only while their x lies strictly between scrollX minus one screen
            // width and scrollX plus two; with scrollX 1000 and width 800, that is from 200 to
            // 2600. GameObjectManager.initialized is cleared before each object, and if the update
            // sets it, the object is removed and the index stepped back so the next object is not
            // skipped. The background and overlay loops below follow the same rules.
            for (int objectIndex = 0; objectIndex < GameObjectManager.foregroundObjects.size(); objectIndex++) {
                GameObject currentObject = ((GameObject) GameObjectManager.foregroundObjects.elementAt(objectIndex));
                GameObjectManager.initialized = false;

                if (!(currentObject.position.x >= (2 * Game.screenWidth) + tileMap.scrollX
                )) {
                    if (!(currentObject.position.x <= tileMap.scrollX - (Game.screenWidth))) {
                        currentObject.update();
                    }
                }
                if (GameObjectManager.initialized) {
                    GameObjectManager.foregroundObjects.removeElement(currentObject);
                    objectIndex--;
                }
            }

            for (int objectIndex = 0; objectIndex < GameObjectManager.backgroundObjects.size(); objectIndex++) {
                GameObject currentObject = ((GameObject) GameObjectManager.backgroundObjects.elementAt(objectIndex));
                GameObjectManager.initialized = false;
                if (!(currentObject.position.x >= (2 * Game.screenWidth) + tileMap.scrollX
                )) {
                    if (!(currentObject.position.x <= tileMap.scrollX - (Game.screenWidth))) {
                        currentObject.update();
                    }
                }
                if (GameObjectManager.initialized) {
                    GameObjectManager.backgroundObjects.removeElement(currentObject);
                    objectIndex--;
                }
            }
            for (int objectIndex = 0; objectIndex < GameObjectManager.overlayObjects.size(); objectIndex++) {
                GameObject currentObject = ((GameObject) GameObjectManager.overlayObjects.elementAt(objectIndex));
                GameObjectManager.initialized = false;
                if (!(currentObject.position.x >= (2 * Game.screenWidth) + tileMap.scrollX
                )) {
                    if (!(currentObject.position.x <= tileMap.scrollX - (Game.screenWidth))) {
                        currentObject.update();
                    }
                }
                if (GameObjectManager.initialized) {
                    GameObjectManager.overlayObjects.removeElement(currentObject);
                    objectIndex--;
                }
            }

            // An effect advances when its frame's end time passes. Past the last frame,
            // TextEffectManager.started marks it for removal, and the break skips the deltas for
            // it. Otherwise the current frame's deltas are added on every update, whether or not
            // the frame has just changed.
            if (TextEffectManager.activeEffects != null) {
                for (int textEffectIndex = 0; textEffectIndex < TextEffectManager.activeEffects.size(); textEffectIndex++) {
                    TextEffect textEffect = (TextEffect) TextEffectManager.activeEffects.elementAt(textEffectIndex);
                    frameStep:
                    {
                        if (textEffect.endTime < PlatformService.currentTimeMillis()) {
                            textEffect.currentFrameIndex++;

                            if (textEffect.currentFrameIndex >= textEffect.frames.size()) {
                                TextEffectManager.started = true;
                                break frameStep;
                            } else {
                                textEffect.currentFrame = (AnimationFrame) textEffect.frames.elementAt(textEffect.currentFrameIndex);
                                textEffect.startTime = PlatformService.currentTimeMillis();
                                textEffect.endTime = textEffect.startTime + textEffect.currentFrame.duration;
                                textEffect.applyFrame(textEffect.currentFrame);
                            }
                        }
                        textEffect.position.x += textEffect.currentFrame.dx;
                        textEffect.position.y += textEffect.currentFrame.dy;
                        textEffect.colorR += textEffect.currentFrame.dColorR;
                        textEffect.colorG += textEffect.currentFrame.dColorG;
                        textEffect.colorB += textEffect.currentFrame.dColorB;
                        textEffect.colorA += textEffect.currentFrame.dColorA;
                        textEffect.spacing += textEffect.currentFrame.dSpacing;
                        textEffect.textScale += textEffect.currentFrame.dScale;
                        textEffect.rotation += textEffect.currentFrame.dRotation;
                        // Colours are clamped to 0 to 255 only after the deltas are added, so
                        // alpha 250 plus a delta of 10 ends at 255. Scale and rotation get only a
                        // lower limit of 0.
                        textEffect.colorR = textEffect.colorR > 255 ? 255 : textEffect.colorR;
                        textEffect.colorG = textEffect.colorG > 255 ? 255 : textEffect.colorG;
                        textEffect.colorB = textEffect.colorB > 255 ? 255 : textEffect.colorB;
                        textEffect.colorA = textEffect.colorA > 255 ? 255 : textEffect.colorA;
                        textEffect.colorR = textEffect.colorR < 0 ? 0 : textEffect.colorR;
                        textEffect.colorG = textEffect.colorG < 0 ? 0 : textEffect.colorG;
                        textEffect.colorB = textEffect.colorB < 0 ? 0 : textEffect.colorB;
                        textEffect.colorA = textEffect.colorA < 0 ? 0 : textEffect.colorA;
                        textEffect.textScale = textEffect.textScale < 0 ? 0 : textEffect.textScale;
                        textEffect.rotation = textEffect.rotation < 0 ? 0 : textEffect.rotation;
                    }
                    if (TextEffectManager.started) {
                        // Removal steps the index back. The list is set to null once it is empty,
                        // which the null check above relies on in later frames.
                        TextEffectManager.activeEffects.removeElementAt(textEffectIndex);
                        textEffectIndex--;
                        TextEffectManager.started = false;
                        if (TextEffectManager.activeEffects.size() == 0) {
                            TextEffectManager.activeEffects = null;

                            break;
                        }
                    }
                }
            }
            // Tests each unordered pair of foreground objects once, with j starting after i, using
            // an axis-aligned box test whose <= makes touching edges count. Both objects receive
            // collidesWith, the later one in the list first. The list size is reread at every
            // step, and an exception anywhere ends the pass for this frame and is discarded.
            try {
                for (int i = 0; i < GameObjectManager.foregroundObjects.size(); i++) {
                    for (int j = i + 1; j < GameObjectManager.foregroundObjects.size(); j++) {
                        GameObject thisObject2;
                        GameObject thisObject1 = (GameObject) GameObjectManager.foregroundObjects.elementAt(i);

                        thisObject2 = (GameObject) GameObjectManager.foregroundObjects.elementAt(j);
                        if (thisObject1 == thisObject2)
                            continue;

                        if ((thisObject1.position.x <= thisObject2.position.x + thisObject2.bounds.getWidth()) &&
                                (thisObject2.position.x <= thisObject1.position.x + thisObject1.bounds.getWidth())) {
                            if ((thisObject1.position.y <= thisObject2.position.y + thisObject2.bounds.getHeight()) &&
                                    (thisObject2.position.y <= thisObject1.position.y + thisObject1.bounds.getHeight())) {
                                {
                                    thisObject2.collidesWith(thisObject1);
                                    thisObject1.collidesWith(thisObject2);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            currentPlayerPos.x = GameObjectManager.player.position.x;
            scrollDelta = currentPlayerPos.x - previousPlayerPos.x;
            // No scrolling while the player is dying, hurt or scripted, even if it moved.
            if (playerDying || GameObjectManager.player.animationListener.animIndex == GameConstants.hurtHash || Player.scripted) {
                scrollDelta = 0;
            }

            // Near the map's ends the camera holds. It stops once scrollX passes boundsWidth minus
            // 1.1 screen widths, which is 3120 for a 4000-wide map on an 800 screen. At or left of
            // 0 it moves only when the player heads right beyond mid-screen. The parallax moves
            // half as far, truncated, so a delta of 3 scrolls it by 1.
            if (tileMap.scrollX <= 0 || tileMap.scrollX > tileMap.boundsWidth - Game.screenWidth * 1.1f) {
                if (tileMap.scrollX <= 0 && scrollDelta > 0 && GameObjectManager.player.position.x > Game.screenWidth / 2) {
                    tileMap.scrollBy((int) scrollDelta);
                    parallaxBackground.scroll((int) (scrollDelta * .5f));
                }
            } else {
                tileMap.scrollBy((int) scrollDelta);
                parallaxBackground.scroll((int) (scrollDelta * .5f));
            }

        } else if (state == 1) {

            pauseSkeleton.updateFrame();
            skeletonActor.update();

        } else if (state == 5) {
            // The intro message runs only in state 5.
            cutscene.update();
        } else if (state == 3) {
            // In level complete, LevelExit.instance is cleared on each update.
            LevelExit.instance = null;
        }
        // Targets are cleared and rebuilt on every update, except while the quit animation plays.
        // disable runs before the state checks, so play ends the update with selection disabled
        // even though the play branch enabled it at the top.
        if (pauseSkeleton.currentAnimation != PlatformService.getHashCode("quit")) {


            TargetSelector.clearTargets();
            TargetSelector.disable();

            if (state == 1) {
                TargetSelector.disable();
                TargetSelector.addBoundingBoxes(skeletonActor, false);
                if (firstFrame) {

                    // On the first paused update, the three skeleton boxes get velocities of 0.5
                    // or 0.6 and are reset, and resume is selected and centred.
                    for (int i = 0; i < TargetSelector.targets.size(); i++) {
                        if (TargetSelector.targets.elementAt(i).toString().equals("boundingBoxResume")) {
                            TargetSelector.targets.elementAt(i).setVelocityX(0.5f);
                            TargetSelector.targets.elementAt(i).reset();
                            TargetSelector.selectAndCenter(TargetSelector.targets.elementAt(i));
                        }
                        if (TargetSelector.targets.elementAt(i).toString().equals("boundingBoxRestart")) {
                            TargetSelector.targets.elementAt(i).setVelocityX(0.6f);
                            TargetSelector.targets.elementAt(i).reset();
                        }
                        if (TargetSelector.targets.elementAt(i).toString().equals("boundingBoxQuit")) {
                            TargetSelector.targets.elementAt(i).setVelocityX(0.6f);
                            TargetSelector.targets.elementAt(i).reset();
                        }

                    }

                    firstFrame = false;
                }
                // The sound toggle rectangle is sized from soundOnIcon and added as a target every
                // paused frame.
                AssetLoader.screenRect.setSizeFromBitmap(AssetLoader.soundOnIcon, true);
                TargetSelector.addTarget(AssetLoader.screenRect);

            } else if (state == 3) {



                nextButton.setBitmap(nextButton.bitmap);
                restartButton.setBitmap(restartButton.bitmap);
                quitButton.setBitmap(quitButton.bitmap);

                // Level complete offers next, restart and quit as targets, and selects next on the
                // first update.
                TargetSelector.addTarget(nextButton);
                TargetSelector.addTarget(restartButton);
                TargetSelector.addTarget(quitButton);

                if (firstFrame) {
                    TargetSelector.selectAndCenter(nextButton);
                    firstFrame = false;
                }

            } else if (state == 2) {

                restartButton.setBitmap(restartButton.bitmap);
                quitButton.setBitmap(quitButton.bitmap);


                // Game over offers restart and quit, and selects restart on the first update.
                TargetSelector.addTarget(restartButton);
                TargetSelector.addTarget(quitButton);
                if (firstFrame) {
                    TargetSelector.selectAndCenter(restartButton);
                    firstFrame = false;
                }
            }
        }
    }

    /**
     * Ignored during loading. Any key switches control to the keypad and is passed to the
     * controller. Key pairs then map to player actions, the pause keys to the pause button or a
     * pause-menu click, and any key in state 5 to dismissing the intro.
     */
    @Override
    public final void keyPressed(int keyCode) {

        if (state == 4) {
            return;
        }
        // any key switches to keypad control
        if (inputState != null && inputState.type != 1) {

            inputState.reset();
            previousInputState = inputState.type;
            inputState = new KeyPadController();
            inputState.listener = this;
        }
        if (inputState != null) {
            inputState.pressKey(keyCode);

        }
        // Movement, jump, attack and the slow-motion toggle are all skipped under scripted
        // control.
        if (!Player.scripted) {
            // Each action is bound to two key codes and is ignored while paused. The left and
            // right pairs also set rightKeyHeld and leftKeyHeld, which keyReleased clears.
            if ((keyCode == 117 || keyCode == 152) && state != 1) {

                moveRight = true;
                rightKeyHeld = true;
            } else if ((keyCode == 116 || keyCode == 150) && state != 1) {

                leftKeyHeld = true;
                moveLeft = true;
            } else if ((keyCode == 114 || keyCode == 153) && state != 1) {

                GameObjectManager.player.jump();
            } else if ((keyCode == 115 || keyCode == 151) && state != 1) {
                GameObjectManager.player.attack();
            }


            //switch
            if (keyCode == 110) {

                // Flips the debug slow motion that makes each play update sleep.
                debugSlowMotion = !debugSlowMotion;
            }

        }


        // In play, these keys act as a tap on the centre of the pause button, going through
        // pointerPressed. In pause, they click fixed coordinates through handleButtonClick: one
        // point while editing controls and another otherwise.
        if ((keyCode == 158 || keyCode == 157)) {
            if (state == 6) {
                if (pauseButton != null && pauseButton.bitmap != null) {
                    this.pointerPressed(0, (int) pauseButton.position.x + pauseButton.bitmap.getWidth() / 2, (int) pauseButton.position.y + pauseButton.bitmap.getHeight() / 2);
                }
            } else if (state == 1) {
                if (controlEditMode) {
                    handleButtonClick(75, 50);
                } else {
                    handleButtonClick(400, 160);
                }
            }
        }

        if (state == 5) {

            // Any key in the intro state starts its dismissal.
            cutscene.startDismiss();

        }
    }

    /**
     * Ignored during loading. A touch while the keypad controller is active brings back the touch
     * controller used before it. The press then goes to the controller and, depending on state, to
     * pausing, the pause menu or the end-screen buttons.
     */
    @Override
    public final void pointerPressed(final int id, final int x, final int y) {

        if (state == 4) {
            return;
        }
        // a touch leaves keypad control for the previous touch control
        if (inputState != null && inputState.type == 1) {

            inputState.reset();


            // previousInputState 2 restores a VirtualJoystick, and any other value gives a
            // DpadController.
            if (previousInputState == 2) {
                inputState = new VirtualJoystick();

            } else {
                inputState = new DpadController();
            }
            inputState.listener = this;


        }
        if (!Player.scripted) {

            inputState.onPointerDown(id, x, y);

        }
        // Pausing needs state 6 and a player who is not dying. Sound 606 is stopped if it is
        // playing, and the pause skeleton replays its pause animation.
        if (pauseButton.containsPoint(x, y) && state == 6 && !Player.dying) {

            pauseSkeleton.setAnimation("pause", false);
            if (SoundManager.isSoundPlaying(606)) {
                SoundManager.stopSound(606);
            }
            state = 1;
        } else if (state == 1) {
            handleButtonClick(x, y);
        } else if (state == 2
                || state == 3) {
            // Any tap on an end screen clears invulnerability, even one that misses every button.
            Player.invulnerable = false;
            if (restartButton.containsPoint(x, y)
            ) {
                // Restart waits for the resource "middle", restores 5 hit points and reloads the
                // same world and level. resetGameState runs after loadLevel, so the reloaded level
                // starts with full lives and zeroed counters.
                ResourceWaiter.waitUntilLoaded("middle");

                state = 6;
                Player.hitPoints = 5;
                GameObjectManager.player.faceRight();
                loadLevel();
                if (LevelExit.instance != null)
                    LevelExit.instance.isActive = false;
                resetGameState();
            } else if (quitButton.containsPoint(x, y)) {
                // Quit hands GameController state 501.
                GameController.changeState(501);

            } else if (nextButton.containsPoint(x, y)) {
                // Next acts only from level complete. During game over it is not drawn, and a tap
                // on its spot does nothing.
                if (state == 3) {
                    ResourceWaiter.waitUntilLoaded("middle");

                    // Levels are numbered 1 to 25 across five worlds of five, and the number is
                    // capped at 25. Finishing world 2 level 5 gives 11, which loads world 3 level
                    // 1; world 5 level 5, the last, is played again.
                    GameController.unlockedLevels = (world - 1) * 5 + (level + 1);
                    if (GameController.unlockedLevels > 25)
                        GameController.unlockedLevels = 25;
                    // For world 1 level 5 the count is 6, which gives world 2 level 1. For world 2
                    // level 3 it is 9, which keeps world 2 and steps the level to 4.
                    if (GameController.unlockedLevels <= 5) {
                        level = GameController.unlockedLevels;
                    } else if (GameController.unlockedLevels <= 10) {
                        world = 2;
                        if (GameController.unlockedLevels == 6) {
                            level = 1;
                        } else {
                            level++;
                        }
                    } else if (GameController.unlockedLevels <= 15) {
                        world = 3;
                        if (GameController.unlockedLevels == 11) {
                            level = 1;
                        } else {
                            level++;
                        }
                    } else if (GameController.unlockedLevels <= 20) {
                        world = 4;
                        if (GameController.unlockedLevels == 16) {
                            level = 1;
                        } else {
                            level++;
                        }
                    } else if (GameController.unlockedLevels <= 25) {
                        world = 5;
                        if (GameController.unlockedLevels == 21) {
                            level = 1;
                        } else if (level < 5) {
                            level++;
                        }
                    }
                    // The count was borrowed for the level number above: keep the saved one.
                    GameController.saveUnlockedLevels();
                    if (LevelExit.instance != null)
                        LevelExit.instance.isActive = false;
                    if (MusicManager.musicPlaying)
                        MusicManager.pauseGamePlayMusic();
                    loadLevel();
                    // Invulnerability and the power-up are cleared, but lives and score carry into
                    // the next level, unlike with restart.
                    Player.invulnerable = false;
                    Player.powered = false;
                }
            }
        }

        // A tap in the intro state starts its dismissal, as a key does.
        if (state == 5) {
            cutscene.startDismiss();
        }
    }

    /**
     * Draws the frame for the current state. Play, pause and intro share the world drawing:
     * parallax, background objects, map layers 2, 1 and then 0 (so layer 0 is painted last), then
     * the object lists. Game over and level complete draw over the level-select background
     * instead.
     */
    @Override
    public final void paint(PolygonSpriteBatch spriteBatch) {


        if (state == 4) {
            Bitmap.clearScreen();
            // The fill climbs 2 percent per painted frame toward loadingTargetProgress, so an odd
            // target is passed by one: a target of 5 stops at 6. The fill width is (int)(0.7 width
            // minus 4) times progress over 100 in integer math; on an 800-wide screen at 50%, 556
            // times 50 over 100 gives 278.
            if (loadingBarProgress < loadingTargetProgress

            ) {
                loadingBarProgress += 2;
            }
            //draw background
            Bitmap.drawBitmap(spriteBatch, GameController.levelSelectBackground, 0, 0);

            //draw loading spinner
            Bitmap.drawBitmap(spriteBatch, loadingSpinner, (Game.screenWidth / 2) - loadingSpinner.getWidth() / 2, Game.screenHeight * 0.75f - loadingSpinner.getHeight());

            //draw loading bar
            Bitmap.drawBitmap(spriteBatch, loadingBar, Game.screenWidth * 0.1f, Game.screenHeight * 0.8f - loadingBar.getHeight() / 2);

            //fill loading bar
            Bitmap.fillColor(spriteBatch, (int) (Game.screenWidth * 0.1f + 8), (int) (Game.screenHeight * 0.8f - loadingBar.getHeight() / 2 + 4), (((int) (Game.screenWidth * 0.7f - 4) * loadingBarProgress) / 100), 10, 114, 86, 255, 255);

            // show a new random hint after every 188 frames
            HintPanel panel = hintPanel;
            panel.frameCounter++;
            if (panel.frameCounter > 187) {
                panel.hintIndex = PlatformService.nextInt(panel.hints.length);
                panel.frameCounter = 0;
            }
            if (panel.font != null) {
                // Lines are spaced by 0.85 glyph heights, truncated. A one-line hint is moved down
                // a quarter glyph height.
                for (int line = 0; line < panel.hints[panel.hintIndex].length; line++) {
                    String text = panel.hints[panel.hintIndex][line].toUpperCase();
                    int lineY = (int) (panel.font.glyphHeight * 0.85f) * line + (int) panel.position.y;
                    if (panel.hints[panel.hintIndex].length == 1) {
                        lineY += panel.font.glyphHeight / 4;
                    }
                    panel.font.drawScaled(text, spriteBatch, panel.position.x, lineY, 255, 255, 0.8f);
                }
            }

        } else if (state == 6) {


            parallaxBackground.draw(spriteBatch);
            GameObjectManager.drawBackground(spriteBatch);

            tileMap.drawAndSpawn(spriteBatch, Game.screenWidth, Game.screenHeight, 2);
            tileMap.drawAndSpawn(spriteBatch, Game.screenWidth, Game.screenHeight, 1);
            tileMap.drawAndSpawn(spriteBatch, Game.screenWidth, Game.screenHeight, 0);
            GameObjectManager.drawAll(spriteBatch);
            GameObjectManager.drawOverlay(spriteBatch);



            // The pause button is hidden while the player dies, matching the not-dying check for a
            // pause tap.
            if (!Player.dying)
                pauseButton.draw(spriteBatch);


        } else if (state == 1) {

            parallaxBackground.draw(spriteBatch);
            GameObjectManager.drawBackground(spriteBatch);

            tileMap.drawAndSpawn(spriteBatch, Game.screenWidth, Game.screenHeight, 2);
            tileMap.drawAndSpawn(spriteBatch, Game.screenWidth, Game.screenHeight, 1);
            tileMap.drawAndSpawn(spriteBatch, Game.screenWidth, Game.screenHeight, 0);
            // Paused, the world is drawn without the overlay list. Then come either the edit-mode
            // reset and back buttons, or the sound icon, the control button (when Game.started)
            // and the pause skeleton.
            GameObjectManager.drawAll(spriteBatch);


            if (!controlEditMode) {
                if (GameController.isReady) {
                    Bitmap.drawBitmap(spriteBatch, AssetLoader.soundOnIcon, AssetLoader.screenRect.x, AssetLoader.screenRect.y);
                } else {
                    Bitmap.drawBitmap(spriteBatch, AssetLoader.soundOffIcon, AssetLoader.screenRect.x, AssetLoader.screenRect.y);
                }
            }


            if (controlEditMode) {
                resetButton.draw(spriteBatch);
                backButton.draw(spriteBatch);
            } else {
                if (Game.started)
                    controlButton.draw(spriteBatch);
                SpineSkeleton.paint(spriteBatch, pauseSkeleton.skeleton, 0, 0, 0);
            }


        } else if (state == 5) {

            parallaxBackground.draw(spriteBatch);
            GameObjectManager.drawBackground(spriteBatch);

            tileMap.drawAndSpawn(spriteBatch, Game.screenWidth, Game.screenHeight, 2);
            tileMap.drawAndSpawn(spriteBatch, Game.screenWidth, Game.screenHeight, 1);
            tileMap.drawAndSpawn(spriteBatch, Game.screenWidth, Game.screenHeight, 0);
            GameObjectManager.drawAll(spriteBatch);

            // The intro panel is drawn over the world.
            cutscene.draw(spriteBatch, 0, 0);
        } else if (state == 2) {
            Bitmap.drawBitmap(spriteBatch, background, 0, 0);
            // Called during paint, so the buttons are placed before they are drawn and before any
            // tap is tested against them, once a frame has been painted.
            layoutEndButtons();
            gameOverFont.drawText("GAME OVER", spriteBatch, (int) layoutPosition.x, (int) layoutPosition.y, 255, 255, 255, 255);

            restartButton.draw(spriteBatch);
            quitButton.draw(spriteBatch);
        } else if (state == 3) {
            layoutEndButtons();
            Bitmap.drawBitmap(spriteBatch, background, 0, 0);
            drawLevelTitle(spriteBatch);
            nextButton.draw(spriteBatch);
            restartButton.draw(spriteBatch);
            quitButton.draw(spriteBatch);
        } else if (state == 5) {
            cutscene.draw(spriteBatch, 0, 0);
        }
    }

    @Override
    public final void animationEvent(int trackIndex, float time, String animName) {
    }

    /**
     * Acts when a pause-skeleton animation ends, chosen by the hash of its current name. Resume
     * returns to play, restart restores 5 hit points and reloads the level, quit hands
     * GameController state 501, and pause moves on to the default animation. The track index is
     * not used.
     */
    @Override
    public final void animationStateComplete(int trackIndex) {
        if (pauseSkeleton.currentAnimation == PlatformService.getHashCode("resume")) {
            state = 6;
        } else if (pauseSkeleton.currentAnimation == PlatformService.getHashCode("restart")) {
            Player.hitPoints = 5;
            // loadLevel ends in state 6, so restart needs no separate state change.
            loadLevel();
        } else if (pauseSkeleton.currentAnimation == PlatformService.getHashCode("quit")) {
            GameController.changeState(501);
        } else if (pauseSkeleton.currentAnimation == PlatformService.getHashCode("pause")) {
            pauseSkeleton.setAnimation("default", false);
        }
    }

    @Override
    public final void onBackKey() {
    }

    /**
     * Passes the key to the controller. Then, for either key of the right or left pair, it stops
     * the player's horizontal motion and clears that direction's flags. This is the only place
     * moveLeft and moveRight are cleared, including when the joystick angle set them.
     */
    @Override
    public final void keyReleased(int keyCode) {
        if (state == 4) {
            return;
        }
        if (inputState != null) {

            inputState.releaseKey(keyCode);

        }
        if (keyCode == 117 || keyCode == 152) {

            GameObjectManager.player.stopHorizontal();
            moveRight = false;
            rightKeyHeld = false;
        } else if (keyCode == 116 || keyCode == 150) {
            GameObjectManager.player.stopHorizontal();
            moveLeft = false;
            leftKeyHeld = false;
        }
    }

    /**
     * A release goes to the controller only in play, pause or intro, and not under scripted
     * control. Only the id and x are passed on.
     */
    @Override
    public final void pointerReleased(int id, int x, int y) {
        if (state == 4) {
            return;
        }
        if (state != 6 && state != 1 && state != 5)
            return;
        if (!Player.scripted) {

            inputState.onPointerUp(id, x);

        }

    }

    /**
     * Draws the controller during play when the player is neither scripted nor dying, and while
     * its layout is being edited in pause. In both cases it draws only once Game.started is set.
     */
    @Override
    public final void paintGUI(PolygonSpriteBatch spriteBatch) {
        if ((state == 6 && !Player.scripted && !Player.dying) || (state == 1 && controlEditMode)) {
            if (Game.started) {
                inputState.draw(spriteBatch);
            }
        }
    }

    @Override
    public final void pause() {
        // An app pause is forwarded as a tap on the pause button's centre, which pauses only from
        // state 6.
        // The button exists only once the level has loaded.
        if (pauseButton != null) {
            pointerPressed(0, (int) pauseButton.position.x + pauseButton.bitmap.getWidth() / 2, (int) pauseButton.position.y + pauseButton.bitmap.getHeight() / 2);
        }
        // Game music is paused directly when sound is on, and pauseGamePlayMusic then runs either
        // way.
        if (MusicManager.gameMusic != null && GameController.isReady) {
            MusicManager.gameMusic.pause();
        }
        MusicManager.pauseGamePlayMusic();
    }

    @Override
    public final void handleSwipe(int direction) {
    }

    /**
     * Drags reach the controller only in play and pause. Unlike press and release, scripted
     * control does not block them.
     */
    @Override
    public final void pointerDragged(int id, int x, int y) {
        if (state == 4) {
            return;
        }
        if (state != 6 && state != 1)
            return;
        inputState.onPointerDrag(id, x, y);
    }

    /**
     * Mirrors pause: the music resumes directly only when sound is on and nothing is playing, and
     * resumeGamePlayMusic then runs either way.
     */
    @Override
    public final void resume() {
        if (MusicManager.gameMusic != null && GameController.isReady && !MusicManager.musicPlaying) {
            MusicManager.gameMusic.resume();
        }
        MusicManager.resumeGamePlayMusic();
    }

    /**
     * Releases AssetLoader resources, stops the music, clears the object lists and disposes the
     * pause atlas. A failure while unloading resources is printed, and the remaining steps still
     * run.
     */
    @Override
    public final void dispose() {

        try {
            GameController.unloadResources(AssetLoader.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (MusicManager.gameMusic != null) {
            MusicManager.stopGamePlayMusic();
        }
        if (objectManager != null) {

            GameObjectManager.clear();
        }

        objectManager = null;
        // The constructor sets atlas, so it is non-null here for any constructed screen.
        atlas.dispose();
    }


    /**
     * Controller callbacks: they jump and attack, only in play and not under scripted
     * control.
     */
    @Override
    public final void onJump() {

        if (state == 6) {
            if (!Player.scripted)
                GameObjectManager.player.jump();
        }

    }

    @Override
    public final void onAttack() {
        if (state == 6) {
            if (!Player.scripted)
                GameObjectManager.player.attack();
        }
    }
}
