/*
 * Runs the game on libGDX. create() builds the batch, cameras and renderers, resets the static
 * state of the platform and game classes, and creates the Game; each render() then advances the
 * game in fixed 16 ms steps and draws one frame. Key and touch events are translated into the
 * game's key codes or scaled into the 800x480 design space, then forwarded to Game and the
 * optional gesture tracker. Static flags let the game be suspended behind a waiting screen or
 * updated by a loading thread, and dialog answers return through userSelectionReceived.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.game.Game;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.RenderState;

import java.util.Random;

public class GameGDX extends ApplicationAdapter implements InputProcessor {
    /**
     * Set by the constructor so other classes can reach the running game statically; it holds
     * whichever object was constructed last.
     */
    public static GameGDX instance;
    /**
     * Id of the thread that ran create().
     */
    public static long uiThreadID;
    /**
     * While true and no loading screen is running, Update stops advancing the game and Draw shows
     * only the waiting screen.
     */
    public static boolean suspendGame = false;
    /**
     * Latch set by Update so that Game.pause() is called once per suspension rather than on every
     * step.
     */
    public static boolean isGameSuspended = false;

    public static final int LEFTSWIPE = 118;
    public static final int RIGHTSWIPE = 119;
    public static final int UPSWIPE = 120;
    public static final int DOWNSWIPE = 121;

    /**
     * Callback index that rateMyApp passes with its dialog.
     */
    public static final int RATE_APP_DIALOGUE = 0xCA;
    /**
     * rateMyApp prompts only when the stored launch count equals one of these values, so on the
     * 6th and 10th counted launch and never in between.
     */
    private final int RATEME_FIRST_PROMPT = 6;
    private final int RATEME_SECOND_PROMPT = 10;

    /**
     * Game-side key codes; keyDown and keyUp translate libGDX key codes into these before calling
     * gameManager.
     */
    public final int LEFTSOFT_KEY = 0x65;
    public final int RIGHTSOFT_KEY = 0x66;
    public final int MIDDLESOFT_KEY = 0x67;
    public final int KEYNUM_1 = 0x68;
    public final int KEYNUM_2 = 0x69;
    public final int KEYNUM_3 = 0x6a;
    public final int KEYNUM_4 = 0x6b;
    public final int KEYNUM_5 = 0x6c;
    public final int KEYNUM_6 = 0x6d;
    public final int KEYNUM_7 = 0x6e;
    public final int KEYNUM_8 = 0x6f;
    public final int KEYNUM_9 = 0x70;
    public final int KEYNUM_0 = 0x71;
    public final int UPKEY = 0x72;
    public final int DOWNKEY = 0x73;
    public final int LEFTKEY = 0x74;
    public final int RIGHTKEY = 0x75;

    public final int KEY_A = 0x96;
    public final int KEY_S = 0x97;
    public final int KEY_D = 0x98;
    public final int KEY_W = 0x99;
    public final int KEY_J = 0x9a;
    public final int KEY_K = 0x9b;
    public final int KEY_L = 0x9c;

    public final int KEY_BACKSPACE = 0x9d;
    public final int KEY_ESCAPE = 0x9e;
    public final int KEY_ENTER = 0x9f;

    /* Game Elements */
    public Game gameManager;

    public PlatformUtilities platformUtilities;

    public MyGesture myGesture;
    public CameraGDX cameraGDX;
    public SkeletonRenderer skeletonRenderer;
    /** The premultiplied-alpha flag given to skeletonRenderer, which has no getter for it. */
    public boolean premultipliedAlpha;
    public PolygonSpriteBatch polygonSpriteBatch;
    /**
     * Taken by reference from the cameras' combined matrices in create(), not copied.
     */
    private Matrix4 worldProjectionMatrix, guiProjectionMatrix;

    private long lastTimeFpsUpdate = 0;
    /**
     * paintFpsAverage is a running int sum of per-frame rates and addedTimes is its sample count;
     * both reset whenever paintFps is recomputed.
     */
    private int paintFps, addedTimes, paintFpsAverage;
    private long lastTime;

    public boolean isShowFps = false;   // Flag to turn on/off showing FPS
    String userInput;

    boolean isTaskComplete = false;
    public boolean isSecondaryMultitouchEnabled = false;

    public Random random = new Random();

    //loading screen
    public volatile boolean runningLoadingScreen = false;
    boolean isInBackground = false;

    public boolean isExitAdShown = false;

    /**
     * Fixed-step timing for render(): previous is the last frame time, period is the step length
     * in milliseconds, and lag is the time not yet used up by Update steps.
     */
    long previous;
    final int period = 16;
    long lag;
    /**
     * Real screen size from resize(); the touch handlers divide by it to map input into the
     * 800x480 design space.
     */
    int deviceWidth, deviceHeight;
    /**
     * Reused by getAccelerometerReadings, so every call overwrites the array an earlier caller
     * received.
     */
    float[] readings = new float[3];

    /**
     * Game's main constructor
     */
    public GameGDX(PlatformUtilities platformUtilities) {
        super();
        instance = this;
        this.platformUtilities = platformUtilities;
    }

    /**
     * Method for displays frame rate in game
     */
    private void drawFPS(PolygonSpriteBatch polygonSpriteBatch) {
        if (isShowFps) {
            long now = System.currentTimeMillis();
            // The compound assignment truncates to int, so at 16 ms per frame each sample adds 62
            // rather than 62.5.
            paintFpsAverage += 1000.0f / (now - lastTime);
            addedTimes++;
            lastTime = now;
            // Once more than 1000 ms have passed, the mean of the samples becomes the displayed
            // value and the sums restart, so the figure changes about once a second.
            if (now - lastTimeFpsUpdate > 1000) {
                paintFps = paintFpsAverage / addedTimes;
                paintFpsAverage = addedTimes = 0;
                lastTimeFpsUpdate = now;
            }
            //for fps
            Bitmap.drawString(polygonSpriteBatch, "fps: " + paintFps, 0, 0, 255, 0, 0, 255);
            // This second line sits one string height below the first and shows the batch's render
            // call count.
            Bitmap.drawString(polygonSpriteBatch, "rc: " + polygonSpriteBatch.renderCalls, 0, Bitmap.getStringHeight(), 255, 0, 0, 255);
        }
    }

    public static void initStatics() {
        suspendGame = false;
        isGameSuspended = false;
    }

    void Draw() {
        // When suspended, only the waiting screen is drawn and the world and GUI are skipped; a
        // running loading screen overrides suspension, so the game keeps drawing.
        if (suspendGame && !runningLoadingScreen) {
            polygonSpriteBatch.begin();
            Bitmap.fillColor(polygonSpriteBatch, 0, 0, getWidth(), getHeight(), 0, 0, 0, 255);
            // Centered on the fixed design size: x is 400 minus half the text width, and y is 240
            // minus half the text height.
            Bitmap.drawString(polygonSpriteBatch, "Please wait...", getWidth() / 2 - Bitmap.getStringWidth("Please wait...") / 2, getHeight() / 2 - Bitmap.getStringHeight() / 2, 255, 255, 255, 255);
            polygonSpriteBatch.end();
        } else {
            polygonSpriteBatch.begin();

            // The world is drawn first with the world matrix, then the GUI with the GUI matrix in
            // the same batch pass, so the GUI and FPS text land on top.
            polygonSpriteBatch.setProjectionMatrix(worldProjectionMatrix);
            Game.paint(polygonSpriteBatch);

            polygonSpriteBatch.setProjectionMatrix(guiProjectionMatrix);
            Game.paintGUI(polygonSpriteBatch);
            drawFPS(polygonSpriteBatch);
            polygonSpriteBatch.end();
        }
    }

    void Update() {
        // While suspended, neither Game.update nor gesture processing runs; only the first step in
        // which isGameSuspended is still false calls Game.pause().
        if (suspendGame && !runningLoadingScreen) {
            if (!isGameSuspended) {
                Game.pause();
                isGameSuspended = true;
            }
        } else {
            // The loading thread calls Game.update itself while runningLoadingScreen is set, so it
            // is skipped here; gestures are still processed.
            if (!runningLoadingScreen) {
                Game.update();
            }
            if (myGesture != null) {
                myGesture.process();
            }
        }
    }

    @Override
    public void create() {
        uiThreadID = Thread.currentThread().getId();
        Gdx.input.setInputProcessor(this);
        polygonSpriteBatch = new PolygonSpriteBatch();
        PlatformService.initStatics();
        SpriterPlayer.spriterInit(polygonSpriteBatch);

        cameraGDX = new CameraGDX();
        skeletonRenderer = new SkeletonMeshRenderer();
        premultipliedAlpha = false;
        skeletonRenderer.setPremultipliedAlpha(premultipliedAlpha);

        // Class statics outlive any one instance, so each create() resets them before building a
        // new Game.
        initStatics();
        Bitmap.initStatics();
        Music.initStatics();
        Sound.initStatics();
        Debug.initStatics();
        Storage.initStatics();
        Game.reset();
        GameObjectManager.reset();

        RenderState.thread = null;
        RenderState.running = false;

        gameManager = new Game();
        // Read after CameraGDX exists; these two references feed the two passes in Draw.
        worldProjectionMatrix = cameraGDX.orthoCamera.combined;
        guiProjectionMatrix = cameraGDX.guiCamera.combined;
        Game.initCursor();
    }

    void errorQuit(String msg) {
        showOptionsDialog(508, "Error", msg, new String[]{"Ok"});
        exit();
    }

    /**
     * Method for exit on game
     */
    public void exit() {
        PlatformService.sleepThread(100);
        Gdx.app.exit();
    }

    public float[] getAccelerometerReadings() {
        // Each axis is divided by 10, so gravity of about 9.8 m/s² on one axis reads as about
        // 0.98.
        readings[0] = Gdx.input.getAccelerometerX() / 10.0f;
        readings[1] = Gdx.input.getAccelerometerY() / 10.0f;
        readings[2] = Gdx.input.getAccelerometerZ() / 10.0f;
        return readings;
    }

    /**
     * Method for return game app App Name
     */
    public String getAppName() {
        return platformUtilities.getAppName();
    }

    /**
     * Method for return App Version
     */
    public String getAppVersion() {
        return platformUtilities.getAppVersion();
    }

    /* returns the fixed design height of the game screen */
    public int getHeight() {
        // Touch coordinates are scaled against this value, not against the real screen height.
        return 480;
    }

    /**
     * Method for user input in dialog box
     */
    void getUserInput(String question) {
        platformUtilities.getUserInput(question);
    }

    /**
     * Method for returning the fixed design width of the game screen
     */
    public int getWidth() {
        return 800;
    }

    /**
     * Check whether accelerometer is available or not and if it is not then send error report and display debug
     */
    boolean isAccelerometerAvailable() {
        // Each call made without an accelerometer logs a warning and sends another error report.
        boolean isAccelerometerAvail = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);
        if (!isAccelerometerAvail) {
            Debug.print("Accelerometer not available in your device", Debug.WARNING);
            PlatformService.reportError("GameGDX->startAccelerometer", new Exception("no accelerometer found"));
        }
        return isAccelerometerAvail;
    }

    /*
     * key related event handling functions
     */

    @Override
    public boolean keyDown(int keyCode) {
        // Any key other than back and the volume keys clears Game.started; touchDown sets it
        // again.
        if (keyCode != Input.Keys.BACK && keyCode != Input.Keys.VOLUME_UP && keyCode != Input.Keys.VOLUME_DOWN)
            Game.started = false;

        if (keyCode == Input.Keys.DPAD_LEFT)
            gameManager.keyPressed(LEFTKEY);
        if (keyCode == Input.Keys.DPAD_RIGHT)
            gameManager.keyPressed(RIGHTKEY);
        if (keyCode == Input.Keys.DPAD_UP)
            gameManager.keyPressed(UPKEY);
        if (keyCode == Input.Keys.DPAD_DOWN)
            gameManager.keyPressed(DOWNKEY);
        if (keyCode == Input.Keys.A)
            gameManager.keyPressed(KEY_A);
        if (keyCode == Input.Keys.S)
            gameManager.keyPressed(KEY_S);
        if (keyCode == Input.Keys.D)
            gameManager.keyPressed(KEY_D);
        if (keyCode == Input.Keys.W)
            gameManager.keyPressed(KEY_W);
        if (keyCode == Input.Keys.J)
            gameManager.keyPressed(KEY_J);
        if (keyCode == Input.Keys.K)
            gameManager.keyPressed(KEY_K);
        if (keyCode == Input.Keys.L)
            gameManager.keyPressed(KEY_L);
        if (keyCode == Input.Keys.NUM_0)
            gameManager.keyPressed(KEYNUM_0);
        if (keyCode == Input.Keys.NUM_1)
            gameManager.keyPressed(KEYNUM_1);
        if (keyCode == Input.Keys.NUM_2)
            gameManager.keyPressed(KEYNUM_2);
        if (keyCode == Input.Keys.NUM_3)
            gameManager.keyPressed(KEYNUM_3);
        if (keyCode == Input.Keys.NUM_4)
            gameManager.keyPressed(KEYNUM_4);
        if (keyCode == Input.Keys.NUM_5)
            gameManager.keyPressed(KEYNUM_5);
        if (keyCode == Input.Keys.NUM_6)
            gameManager.keyPressed(KEYNUM_6);
        if (keyCode == Input.Keys.NUM_7)
            gameManager.keyPressed(KEYNUM_7);
        if (keyCode == Input.Keys.NUM_8)
            gameManager.keyPressed(KEYNUM_8);
        if (keyCode == Input.Keys.NUM_9)
            gameManager.keyPressed(KEYNUM_9);
        if (keyCode == Input.Keys.BACKSPACE)
            gameManager.keyPressed(KEY_BACKSPACE);
        if (keyCode == Input.Keys.ESCAPE)
            gameManager.keyPressed(KEY_ESCAPE);
        if (keyCode == Input.Keys.ENTER)
            gameManager.keyPressed(KEY_ENTER);
        // Returns true even for keys with no mapping, so every key-down counts as handled.
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == Input.Keys.DPAD_LEFT)
            gameManager.keyReleased(LEFTKEY);
        if (keyCode == Input.Keys.DPAD_RIGHT)
            gameManager.keyReleased(RIGHTKEY);
        if (keyCode == Input.Keys.DPAD_UP)
            gameManager.keyReleased(UPKEY);
        if (keyCode == Input.Keys.DPAD_DOWN)
            gameManager.keyReleased(DOWNKEY);
        if (keyCode == Input.Keys.A)
            gameManager.keyReleased(KEY_A);
        if (keyCode == Input.Keys.S)
            gameManager.keyReleased(KEY_S);
        if (keyCode == Input.Keys.D)
            gameManager.keyReleased(KEY_D);
        if (keyCode == Input.Keys.W)
            gameManager.keyReleased(KEY_W);
        if (keyCode == Input.Keys.J)
            gameManager.keyReleased(KEY_J);
        if (keyCode == Input.Keys.K)
            gameManager.keyReleased(KEY_K);
        if (keyCode == Input.Keys.L)
            gameManager.keyReleased(KEY_L);
        if (keyCode == Input.Keys.NUM_0)
            gameManager.keyReleased(KEYNUM_0);
        if (keyCode == Input.Keys.NUM_1)
            gameManager.keyReleased(KEYNUM_1);
        if (keyCode == Input.Keys.NUM_2)
            gameManager.keyReleased(KEYNUM_2);
        if (keyCode == Input.Keys.NUM_3)
            gameManager.keyReleased(KEYNUM_3);
        if (keyCode == Input.Keys.NUM_4)
            gameManager.keyReleased(KEYNUM_4);
        if (keyCode == Input.Keys.NUM_5)
            gameManager.keyReleased(KEYNUM_5);
        if (keyCode == Input.Keys.NUM_6)
            gameManager.keyReleased(KEYNUM_6);
        if (keyCode == Input.Keys.NUM_7)
            gameManager.keyReleased(KEYNUM_7);
        if (keyCode == Input.Keys.NUM_8)
            gameManager.keyReleased(KEYNUM_8);
        if (keyCode == Input.Keys.NUM_9)
            gameManager.keyReleased(KEYNUM_9);
        if (keyCode == Input.Keys.BACKSPACE)
            gameManager.keyReleased(KEY_BACKSPACE);
        if (keyCode == Input.Keys.ESCAPE)
            gameManager.keyReleased(KEY_ESCAPE);
        if (keyCode == Input.Keys.ENTER)
            gameManager.keyReleased(KEY_ENTER);

        return true;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    /*
     * various ActivityBasedGame like methods
     */
    @Override
    public void pause() {
        // Game.pause() is reached only after create() has made gameManager, so an early pause just
        // records the background state.
        isInBackground = true;
        if (gameManager != null) {
            Game.pause();
        }
    }

    /**
     * Method for to Rate App
     */
    void rateMyApp() {
        int value = 0;
        // A missing launchCount counts as the first launch, and a stored value is incremented: for
        // example, 5 becomes 6 and triggers the prompt. A non-numeric stored value makes parseInt
        // throw NumberFormatException.
        if (Storage.readData("launchCount") != null) {
            value = Integer.parseInt(Storage.readData("launchCount")) + 1;
            Storage.saveData("launchCount", String.valueOf(value));
        } else {
            Storage.saveData("launchCount", String.valueOf(1));
            value = 1;
        }
        if (value == RATEME_FIRST_PROMPT || value == RATEME_SECOND_PROMPT) {
            // Set before the dialog so that userSelectionReceived treats the next answer as a
            // rating reply.
            isRateMyAppOptionDialog = true;
            showOptionsDialog(RATE_APP_DIALOGUE, "Review", "Enjoying " + getAppName() + "? Please rate this game 5 stars at the store, so that we can make more free games for you.", new String[]{"Rate 5 stars", "Not now"});
        }
    }

    @Override
    public void render() {
        long now = System.currentTimeMillis();
        // previous starts at 0, so the first elapsed time is huge; like any gap over 80 ms, it is
        // clamped to a single 16 ms step.
        long elapsed = now - previous;
        previous = now;
        if (elapsed > 5 * period)
            elapsed = period;

        lag += elapsed;

        // Runs as many whole steps as lag covers and carries the rest: an elapsed time of 40 with
        // lag 0 gives two Update calls and leaves 8.
        while (lag >= period) {
            Update();
            lag -= period;
        }

        // Drawn once per render call, whatever the number of update steps.
        Draw();
    }

    @Override
    public void resize(int width, int height) {
        // Viewports are updated only after create() has run, but the device size is stored in
        // every case.
        if (gameManager != null) {
            cameraGDX.viewport.update(width, height);
            cameraGDX.guiViewport.update(width, height);
        }
        deviceWidth = width;
        deviceHeight = height;
    }

    @Override
    public void resume() {
        isInBackground = false;
        if (gameManager != null) {
            Game.resume();
        }
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    void showFeedbackForm() {
        platformUtilities.showFeedbackForm();
    }

    /* For FPS*/
    public void showFps() {
        isShowFps = true;
    }

    void showMessageBox(String title, String message) {
        showOptionsDialog(509, title, message, new String[]{"Ok"});
    }


    public void showOptionsDialog(int callbackIndex, String title, String message, String[] options) {
        platformUtilities.showOptionDialog(callbackIndex, title, message, options);
    }

    public void startLoadingThread() {
        runningLoadingScreen = true;
        // Spins on Game.update as fast as it can until runningLoadingScreen is cleared; the field
        // is volatile, so this thread sees that write.
        new Thread() {
            @Override
            public void run() {
                while (runningLoadingScreen) {
                    Game.update();
                }
            }
        }.start();
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Device pixels map to the 800x480 design space: on a 1600x960 screen, a touch at (800,
        // 480) becomes (400, 240), truncated toward zero.
        x = (int) ((float) (getWidth() * x) / deviceWidth);
        y = (int) ((float) (getHeight() * y) / deviceHeight);
        Game.started = true;
        Game.pointerPressed(pointer, x, y);

        if (myGesture != null) {
            myGesture.touchStart(pointer);
            myGesture.addPoint(pointer, x, y);
        }

        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        x = (int) ((float) (getWidth() * x) / deviceWidth);
        y = (int) ((float) (getHeight() * y) / deviceHeight);

        Game.pointerDragged(pointer, x, y);

        if (myGesture != null)
            myGesture.addPoint(pointer, x, y);

        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        x = (int) ((float) (getWidth() * x) / deviceWidth);
        y = (int) ((float) (getHeight() * y) / deviceHeight);

        Game.pointerReleased(pointer, x, y);

        if (myGesture != null) {
            myGesture.addPoint(pointer, x, y);
            // The release point is added before touchRelease so that the gesture ends on it.
            myGesture.touchRelease(pointer);
        }

        return true;
    }

    public void userInputReceived(String input) {
        Game.checkBackKeyCanvas();
    }

    boolean isRateMyAppOptionDialog = false;
    int selection = -1;

    public void userSelectionReceived(int selectionIndex) {
        // A pending rate prompt takes the answer: index 0, the first option, calls
        // platformUtilities.rateApp(), and any other index only clears the flag. Otherwise the
        // answer goes to Game.checkBackKeyCanvasAlt.
        if (isRateMyAppOptionDialog) {
            isRateMyAppOptionDialog = false;
            if (selectionIndex == 0)
                platformUtilities.rateApp();
        } else {
            Game.checkBackKeyCanvasAlt();
        }
    }

    public void userSelectionReceived(int callbackID, int selectionIndex) {

    }
}
