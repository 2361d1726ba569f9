/*
 * Main menu state built on a Spine skeleton whose bounding-box attachments act as the Play, Help,
 * Credits and Exit buttons, plus a shop image button and, when music is enabled, a sound toggle. A
 * tap on a skeleton button starts that button's animation, and only when animationStateComplete
 * reports it finished does the screen change state or start the exit flow. The first menu shown
 * plays the title animation, and its completion sets the static introFinished so later menus open
 * on the alternate start animation. The atlas is created on the UI thread, and dispose releases
 * the atlas, bitmaps and the platform sign-in button.
 */
package com.taltavik.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.cache.ResourceWaiter;
import com.taltavik.game.controls.Control;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.GuiObject;
import com.taltavik.game.MathUtil;
import com.taltavik.game.SpineBounds;
import com.taltavik.game.Vector3;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public final class MainMenuScreen extends GameCanvas implements AnimationEventListener {
    /**
     * Static so it outlives this screen: once the title animation has completed, every later
     * MainMenuScreen skips it.
     */
    public static boolean introFinished = false;
    private final int menuLimit = 10;
    public static MainMenuScreen instance = null;
    /**
     * Static: set on the first completed exit animation that takes the ad path, after which
     * further exit animations do nothing.
     */
    static boolean exitPrompted = false;
    /**
     * Written by the UI-thread runnable in loadAtlas and read by the waiting thread; volatile
     * makes that write visible, as it does for the atlasLoaded poll flag.
     */
    static volatile TextureAtlas menuAtlas;
    private static volatile boolean atlasLoaded;
    private GuiObject shopButton;
    SpineSkeleton skeleton;
    SpineBounds buttonGroup;
    SkeletonData skeletonDataBackup;
    boolean loaded;
    ArrayList eventList;
    TextureAtlas menuAtlasLocal;
    SkeletonData skeletonData;
    Bitmap soundOnBitmap, soundOffBitmap;
    Vector3 soundOnPos, soundOffPos;
    boolean googleButtonShown = false;
    private boolean exiting;
    Bitmap cachedBitmap1, cachedBitmap2, cachedBitmap3;

    public MainMenuScreen() {
        this.stateId = 501;

        instance = this;
        // A new instance always starts with this field null, so each construction loads the atlas
        // and reads the skeleton JSON against it at scale 1.
        if (this.menuAtlasLocal == null) {
            this.menuAtlasLocal = loadAtlas("skeletons/Menu/menuBtns/skeleton.atlas");

            SkeletonJson skeletonJson = new SkeletonJson(this.menuAtlasLocal);
            skeletonJson.setScale(1);
            this.skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("skeletons/Menu/menuBtns/skeleton.json"));
        }
        eventList = new ArrayList();
        float x = Game.screenWidth * 0.5f;
        float y = Game.screenHeight * 0.5f;

        this.shopButton = GuiObject.create(Game.screenWidth * 0.8f, Game.screenHeight * 0.5f, new Bitmap("Images/GUI/shop.png"));

        skeleton = new SpineSkeleton(this, menuAtlasLocal, skeletonData);
        if(!introFinished) {
            skeleton.setAnimation(GameConstants.titleHash, false);
        }
        else
        {
            skeleton.setAnimation(GameConstants.start3AltHash, false);
        }
        skeleton.skeleton.setX(x);
        skeleton.skeleton.setY(y);

        // SpineBounds over the skeleton supplies the bounding-box attachments used both for target
        // selection and for tap hit tests.
        this.buttonGroup = new SpineBounds(skeleton.skeleton);
        // Sound bitmaps and positions exist only when music is enabled; setupButtons,
        // pointerPressed and paintGUI each check the same flag before touching them, and both
        // buttons share one spot at 90% width, 10% height.
        if (GameController.isMusicEnabled) {
            soundOnBitmap = new Bitmap("Images/GUI/soundButtons/soundOn.png");
            soundOffBitmap = new Bitmap("Images/GUI/soundButtons/soundOff.png");
            soundOnPos = new Vector3(Game.screenWidth * 0.9f, Game.screenHeight * 0.1f);
            soundOffPos = new Vector3(Game.screenWidth * 0.9f, Game.screenHeight * 0.1f);
        }
        if (GameController.isReady && !MusicManager.musicPlaying) //play the music if it currently isn't
        {
            MusicManager.playMenuMusic();
        }
        loaded = false;
        setupButtons();
    }

    /**
     * Returns the atlas at path, creating it on the UI thread. Off that thread the call posts the
     * work and blocks, polling every 5 ms, until the runnable finishes; the finally block sets the
     * flag even when the TextureAtlas constructor throws, so the wait ends and null is returned
     * instead of spinning forever.
     */
    private static TextureAtlas loadAtlas(final String path) {
        menuAtlas = null;
        if (Thread.currentThread().getId() != GameGDX.uiThreadID) {
            // the atlas has to be created on the UI thread, so wait for it there
            atlasLoaded = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        menuAtlas = new TextureAtlas(Gdx.files.internal(path));
                    } finally {
                        atlasLoaded = true;
                    }
                }
            });

            while (!atlasLoaded) {
                PlatformService.sleepThread(5);
            }
        } else {
            menuAtlas = new TextureAtlas(Gdx.files.internal(path));
        }
        return menuAtlas;
    }

    /**
     * Rebuilds the target selection list from scratch: every skeleton bounding box gets velocity
     * (0.5, 5), and the one named boundingBoxPlay gets Y velocity 10 and is selected and centred.
     */
    private void setupButtons() {
        TargetSelector.clearTargets();
        TargetSelector.disable();

        TargetSelector.addBoundingBoxes(buttonGroup, true); // adds the bounding boxes to the target selection system
        for (int i = 0; i < TargetSelector.targets.size(); i++) {
            TargetSelector.targets.elementAt(i).setVelocityX(0.5f);
            TargetSelector.targets.elementAt(i).setVelocityY(5f);

            if (TargetSelector.targets.elementAt(i).toString().equals("boundingBoxPlay")) {
                TargetSelector.targets.elementAt(i).setVelocityY(10);
                TargetSelector.selectAndCenter(TargetSelector.targets.elementAt(i));
            }
        }
        if (GameController.isMusicEnabled) {
            // The sound toggle positions join the target list after the skeleton boxes; their size
            // comes from the matching bitmap.
            TargetSelector.addTargetAndSelect(soundOnPos, false);
            soundOnPos.setSizeFromBitmap(soundOnBitmap, true);
            TargetSelector.addTargetAndSelect(soundOffPos, false);
            soundOffPos.setSizeFromBitmap(soundOffBitmap, true);
        }
    }

    private static void showExitDialog() {
        // Dialog id 3 is matched in onSelection, where option 0 is Yes.
        PlatformService.showOptionsDialog(3, "Exit", "Do you want to quit?", new String[]{"Yes", "No"});
    }

    @Override
    public final void update() {
        if (!this.exiting) {
            // The sign-in button is shown once per instance, near the lower left at 10% width and
            // 85% height; dispose hides it.
            if (!googleButtonShown) {
                //showing google play game button
                GameGDX.instance.platformUtilities.showGooglePlusButton((int) (Game.screenWidth * 0.1f), (int) (Game.screenHeight * 0.85f));
                googleButtonShown = true;
            }
            this.skeleton.updateFrame();
            this.buttonGroup.update();
        }
    }

    @Override
    public final void paint(PolygonSpriteBatch batch) {
    }

    @Override
    public final void onSelection(int dialogId, int option) {
        // exiting is set before dispose because dispose nulls the skeleton, and update and
        // paintGUI skip all their work once exiting is true.
        if (dialogId == 3 && option == 0) {
            this.exiting = true;
            this.dispose();
            PlatformService.exit();
        }
    }

    @Override
    public final void keyPressed(int keyCode) {
        // Back keys (157, 158) reach onBackKey through Game.keyPressed, which opens the dialog.
    }

    @Override
    public final void pointerPressed(int pointerId, int x, int y) {
        boolean enableSound = true;
        String hitName;
        // Skeleton buttons only start their animation here; the state change follows in
        // animationStateComplete. Names are matched against the attachment hit at the tap point.
        if ((hitName = MathUtil.hitAttachmentName(x, y, this.buttonGroup.bounds)) != null) {
            if (hitName.equalsIgnoreCase("boundingBoxPlay")) {
                GameController.playClick();
                this.skeleton.setAnimation(GameConstants.playHash, 1);
            } else if (hitName.equals("boundingBoxHelp")) {
                GameController.playClick();
                this.skeleton.setAnimation(GameConstants.helpHash, 1);
            } else if (hitName.equals("boundingBoxCredits")) {
                GameController.playClick();
                this.skeleton.setAnimation(GameConstants.creditsHash, 1);
            } else if (hitName.equals("boundingBoxExit")) {
                GameController.playClick();
                this.skeleton.setAnimation(GameConstants.exitHash, 1);
            }
        } else if (GameController.isMusicEnabled && Control.isInside(this.soundOnBitmap, this.soundOnPos, x, y)) {
            // Toggles GameController.isReady: from on it turns off and unloads all music; from off
            // it turns on and starts the menu track if none is playing.
            if (GameController.isReady)
                enableSound = false;
            GameController.isReady = enableSound;
            if (GameController.isReady) {
                if (!MusicManager.musicPlaying)
                    MusicManager.playMenuMusic();
            } else {
                MusicManager.unloadAll();
            }
        }
        // The shop button opens the store (state 511) at once; it has no animation to wait for.
        if (this.shopButton.contains(x, y)) {
            GameController.playClick();
            GameController.changeState(511);
        }
    }

    @Override
    public final void pointerReleased(int pointerId, int x, int y) {
    }

    @Override
    public final void pointerDragged(int pointerId, int x, int y) {
    }

    @Override
    public final void paintGUI(PolygonSpriteBatch batch) {
        if (!this.exiting) {
            SpineSkeleton.paint(batch, this.skeleton.skeleton, 0, 0, 0);
            this.shopButton.draw(batch);
            if (GameController.isMusicEnabled)
                if (GameController.isReady) {
                    Bitmap.drawBitmap(batch, this.soundOnBitmap, this.soundOnPos.x - this.soundOnBitmap.getWidth() / 2, this.soundOnPos.y - this.soundOnBitmap.getHeight() / 2);
                } else {
                    Bitmap.drawBitmap(batch, this.soundOffBitmap, this.soundOffPos.x - this.soundOffBitmap.getWidth() / 2, this.soundOffPos.y - this.soundOffBitmap.getHeight() / 2);
                }
        }
    }

    @Override
    public final void pause() {
        // Only touches the menu track when sound is on, matching playMenuMusic, which loads
        // nothing when isReady is false.
        if (MusicManager.menuMusic != null && GameController.isReady)
            MusicManager.menuMusic.pause();
    }

    @Override
    public final void resume() {
        if (MusicManager.menuMusic != null && GameController.isReady)
            MusicManager.menuMusic.resume();
    }

    @Override
    public final void dispose() {
        // Releases the atlas, the shop image and both sound bitmaps; the two sound bitmaps are
        // created together, so a non-null soundOnBitmap means both exist.
        this.eventList.removeAllElements();
        this.eventList = null;
        this.skeleton = null;
        this.cachedBitmap1 = null;
        this.cachedBitmap2 = null;
        this.cachedBitmap3 = null;
        this.skeletonDataBackup = null;
        this.skeletonData = null;
        this.menuAtlasLocal.dispose();
        this.shopButton.bitmaps[0].dispose();
        if (this.soundOnBitmap != null) {
            this.soundOnBitmap.dispose();
            this.soundOffBitmap.dispose();
        }
        GameGDX.instance.platformUtilities.hideGooglePlusButton();
    }

    @Override
    public final void handleSwipe(int direction) {
    }

    @Override
    public final void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public final void animationStateComplete(int animationId) {
        // The title finishing switches to the alternate start animation and marks the intro as
        // done.
        if (animationId == GameConstants.titleHash) {
            this.skeleton.setAnimation(GameConstants.start3AltHash, 1);
            introFinished = true;
            TargetSelector.disable();
        } else if (animationId == GameConstants.playHash) {
            GameController.changeState(504);
        } else if (animationId == GameConstants.helpHash) {
            GameController.changeState(505);
        } else if (animationId == GameConstants.creditsHash) {
            GameController.changeState(506);
        } else if (animationId == GameConstants.exitHash && !exitPrompted) {
            // The exit animation takes the ad path only when nothing is loading and the resource
            // named end is ready: it marks the prompt as shown, queues stage 54 and flags the exit
            // ad; otherwise the quit dialog opens.
            if (!GameController.isLoading) {
                if (ResourceWaiter.isLoaded("end")) {
                    exitPrompted = true;
                    GameController.pendingStage = 54;
                    GameGDX.instance.isExitAdShown = true;
                } else {
                    showExitDialog();
                }
            } else {
                showExitDialog();
            }
        }
    }

    @Override
    public final void onBackKey() {
        showExitDialog();
    }

    @Override
    public final void keyReleased(int keyCode) {
    }

}
