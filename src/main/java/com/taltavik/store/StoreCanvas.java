/*
 * Runs the store screen: a category menu built on a shop skeleton, and, once a category is picked,
 * a StoreScreen that takes over updating, input and drawing. The constructor loads the shared
 * atlases, builds the category screens and places five category cards at bones of the shop
 * skeleton, then publishes itself as instance. The static currentState picks the mode: null means
 * the category menu, whose buttons scroll with x movement tracked through categoryScrollState, and
 * any other value forwards touches and painting to that screen. A non-null popUpOverlay sits above
 * both, swallowing presses and drags and receiving releases. dispose clears the static assets and
 * screens so the next instance reloads them.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.cache.CacheInitializer;
import com.taltavik.cache.ResourceWaiter;
import com.taltavik.entities.AssetLoader;
import com.taltavik.entities.GameController;
import com.taltavik.entities.Player;
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.GuiObject;
import com.taltavik.game.SpineGuiObject;
import com.taltavik.game.SpriteFont;
import com.taltavik.store.popup.AnimatedPopup;
import com.taltavik.store.popup.ConfirmPopup;
import com.taltavik.store.popup.PurchasePopup;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SkeletonAnimation;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;

import java.io.IOException;

/**
 * Each category card's listener is set to this canvas, so card clicks arrive through
 * onGUIObjectClicked.
 */
public final class StoreCanvas extends GameCanvas implements AnimationEventListener, GUIObjectEventListener {

    public static GuiObject backButton;
    public static GuiObject storeTabs;
    /**
     * Set at the end of the constructor and cleared by dispose; setPopUpOverlay and setState with
     * a null screen reach the live canvas through it.
     */
    public static StoreCanvas instance;
    public static SkeletonAnimation skin0Animation;
    public static SkeletonAnimation skin1Animation;
    public static SkeletonAnimation skin2Animation;
    public static SkeletonAnimation skin3Animation;
    public static SkeletonAnimation skin4Animation;
    public static SkeletonAnimation skin5Animation;
    public static SkeletonAnimation overlayAnimation;
    public static SpriteFont storeFont;
    public static Sound pickupSound;
    private static TextureAtlas playerAtlas;
    private static SkeletonData playerSkeletonData;
    public static Bitmap background;
    public static TextureAtlas shopAtlas;
    public static SkeletonData shopSkeletonData;
    public static TextureAtlas paletteAtlas;
    public static SkeletonData paletteSkeletonData;
    /**
     * The screen shown instead of the category menu, or null while the menu is up. Change it
     * through setState so the outgoing and incoming screens get their calls.
     */
    public static StoreScreen currentState;
    public static StoreScreen charactersState;
    public static StoreScreen powersState;
    public static StoreScreen hatsState;
    public static StoreScreen parachutesState;
    public static StoreScreen utilitiesState;
    public static StoreScreen fruitPacksState;
    public static StoreScreen categoryScrollState;
    /**
     * True while the character intro moves slot bones; while set, paintGUI draws the six skin
     * skeletons and hides storeTabs, and update clears it once a slot bone crosses its limit.
     */
    public static boolean animating;
    /**
     * These hashes are computed once, at class load, from the same names listed in stateNames.
     */
    public static final int comingHash = PlatformService.getHashCode("coming");
    public static final int defaultHash = PlatformService.getHashCode("default");
    public static final int default2Hash = PlatformService.getHashCode("default2");
    public static final int goingHash = PlatformService.getHashCode("going");
    public static final String[] stateNames = {"coming", "default", "going", null};
    /**
     * When non-null, presses, drags and onSelection are not passed on to the menu or the current
     * screen, and it receives each release that is not the end of a scroll.
     */
    AnimatedPopup popUpOverlay;
    Bitmap cachedBitmap;
    public boolean introRunning;
    /**
     * Mark which slot bone the intro moves; update checks selectSlotRequested first, then skin0
     * through skin5, and moves only the first one set in a frame.
     */
    public boolean skin0SlotRequested;
    public boolean skin1SlotRequested;
    public boolean skin2SlotRequested;
    public boolean skin3SlotRequested;
    public boolean skin4SlotRequested;
    public boolean skin5SlotRequested;
    public boolean selectSlotRequested;
    /**
     * X given to the moving slot bone, grown by 8 each intro frame (by 7 for skins 4 and 5).
     */
    int slotOffset = 0;
    Bitmap[] productBitmaps;
    /**
     * Shop skeleton drawn behind the category buttons; its bones give the buttons their positions.
     */
    SkeletonAnimation mainAnimation;
    private Bitmap backBitmap;
    private Bitmap charactersBitmap;
    private Bitmap powerUpsBitmap;
    private Bitmap utilitiesBitmap;
    private Bitmap fruitPacksBitmap;
    private Bitmap parachutesBitmap;

    Bone charactersBone;
    Bone powerUpsBone;
    Bone hatsBone;
    Bone utilitiesBone;
    Bone fruitPacksBone;

    /**
     * The menu's buttons, in the order used for layout, updating, drawing, scrolling and hit
     * tests.
     */
    SpineGuiObject[] categoryButtons;

    public StoreCanvas() {
        stateId = 511;

        // Any exception in this block, including one from CacheInitializer.init, is only logged,
        // so construction goes on.
        try {
            new DictionaryKeyValue<>()
                    .put("Launch Count ", Storage.readData("launchCount", "Unable To read Launch Count"));
            CacheInitializer.init();
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics store view Event");
        }

        try {
            storeFont = new SpriteFont("Images/GUI/storeScreen/font/storeFont1");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The two frames of the animated storeTabs object built below.
        productBitmaps = new Bitmap[2];
        productBitmaps[0] = new Bitmap("Images/GUI/products/fruitplus");
        productBitmaps[1] = new Bitmap("Images/GUI/products/fruitplus_bar");

        background = new Bitmap("Images/GUI/storeScreen/background.png");
        // The atlases and skeleton data are static and loaded only when null. dispose() nulls
        // them, so the next StoreCanvas reloads them.
        if (paletteAtlas == null) {
            paletteAtlas = AssetLoader.loadAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(paletteAtlas);
            json.setScale(1);
            paletteSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/palette/skeleton" + ".json"));
        }
        if (shopAtlas == null) {
            shopAtlas = AssetLoader.loadAtlas("Images/GUI/storeScreen/shop/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(shopAtlas);
            json.setScale(1);
            shopSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/shop/skeleton" + ".json"));
        }
        // In this class categoryScrollState serves the menu's scroll tracking (activePointer,
        // lastTouchX, scrollDistance) over categoryButtons; it is built with -1 instead of the 1
        // used for charactersState.
        charactersState = new CharacterSelectScreen(1, this);
        powersState = new PowerUpScreen(this);
        utilitiesState = new UtilitiesStoreScreen(this);
        fruitPacksState = new FruitPackScreen(this);
        categoryScrollState = new CharacterSelectScreen(-1, this);

        mainAnimation = new SkeletonAnimation(null, shopAtlas, shopSkeletonData);
        // Centres the shop skeleton; the card positions below are measured from this point.
        mainAnimation.skeleton.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);

        backBitmap = new Bitmap("Images/GUI/levelSelect/back.png");

        charactersBitmap = new Bitmap("Images/GUI/products/category/Characters.png");
        powerUpsBitmap = new Bitmap("Images/GUI/products/category/powerUps.png");
        utilitiesBitmap = new Bitmap("Images/GUI/products/category/Utilities.png");
        fruitPacksBitmap = new Bitmap("Images/GUI/products/category/FruitsPacks.png");
        parachutesBitmap = new Bitmap("Images/GUI/products/category/Parachutes.png");

        backButton = GuiObject.createWithSize(7, backBitmap.getWidth() / 2, backBitmap.getHeight() / 2, backBitmap, backBitmap.getWidth() * 2f, backBitmap.getHeight() * 2f);

        // Placed at 80% of the width and 7% of the height; on an 800 by 480 screen that is (640,
        // 33), since 33.6 is truncated by the int cast.
        storeTabs = GuiObject.createAnimated((int) (Game.screenWidth * 0.8f), (int) (Game.screenHeight * 0.07f), productBitmaps);

        // Spine's findBone returns null for a name the skeleton lacks, and the card creation below
        // reads each bone's coordinates.
        charactersBone = mainAnimation.skeleton.findBone("characters");
        powerUpsBone = mainAnimation.skeleton.findBone("PowerUps");
        hatsBone = mainAnimation.skeleton.findBone("hats");
        utilitiesBone = mainAnimation.skeleton.findBone("utilities");
        fruitPacksBone = mainAnimation.skeleton.findBone("FruitsPacks");


        // Bone X is added to the skeleton X, while bone Y is negated before adding. Example:
        // skeleton at (400, 240) and a bone at (-150, 60) gives a card at (250, 180). The ids
        // passed here (-1, -2, -4, -5, -6) are the values onGUIObjectClicked switches on.
        final StoreItemCard characterCard = StoreItemCard.create(-1, charactersBone.getX() + mainAnimation.skeleton.getX(), -charactersBone.getY() + mainAnimation.skeleton.getY(), null, charactersBitmap, null, "Characters"),
                powerCard = StoreItemCard.create(-2, powerUpsBone.getX() + mainAnimation.skeleton.getX(), -powerUpsBone.getY() + mainAnimation.skeleton.getY(), null, powerUpsBitmap, null, "Power Ups"),
                parachuteCard = StoreItemCard.create(-4, hatsBone.getX() + mainAnimation.skeleton.getX(), -hatsBone.getY() + mainAnimation.skeleton.getY(), null, parachutesBitmap, null, "Hats"),
                utilitiesCard = StoreItemCard.create(-5, utilitiesBone.getX() + mainAnimation.skeleton.getX(), -utilitiesBone.getY() + mainAnimation.skeleton.getY(), null, utilitiesBitmap, null, "Utilities"),
                fruitPackCard = StoreItemCard.create(-6, fruitPacksBone.getX() + mainAnimation.skeleton.getX(), -fruitPacksBone.getY() + mainAnimation.skeleton.getY(), null, fruitPacksBitmap, null, "Star Packs");

        // Makes this canvas the receiver of each card's click.
        characterCard.listener = this;
        powerCard.listener = this;
        parachuteCard.listener = this;
        utilitiesCard.listener = this;
        fruitPackCard.listener = this;

        characterCard.iconOffset.y = 50;
        powerCard.iconOffset.y = 40;
        parachuteCard.iconOffset.y = 30;
        utilitiesCard.iconOffset.y = 40;
        fruitPackCard.iconOffset.y = 40;

        characterCard.cooldown = 10;
        powerCard.cooldown = 100;
        parachuteCard.cooldown = 200;
        utilitiesCard.cooldown = 100;
        fruitPackCard.cooldown = 10;

        characterCard.text2 = "character";
        powerCard.text2 = "power";
        parachuteCard.text2 = "parachutes";
        utilitiesCard.text2 = "utilities";
        fruitPackCard.text2 = "fruitPacks";

        // Hats/parachute comes second here, though it was created third.
        categoryButtons = new SpineGuiObject[]{characterCard, parachuteCard, powerCard, utilitiesCard, fruitPackCard};

        StoreScreen.layoutItems(categoryButtons);

        // Same load-once pattern as the palette and shop assets; dispose nulls these too.
        if (StoreScreen.sharedAtlas == null) {
            StoreScreen.sharedAtlas = AssetLoader.loadAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(StoreScreen.sharedAtlas);
            json.setScale(1);
            StoreScreen.sharedSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
        }
        ResourceWaiter.waitUntilLoaded("start");

        pickupSound = new Sound(100, "Audio/pickUps/stoneTaken.ogg", 1);

        // From here setPopUpOverlay and setState(null) can reach this canvas.
        instance = this;
        // 9999 means no pointer is currently scrolling the category list
        categoryScrollState.activePointer = 9999;
    }

    /**
     * Loads the atlas for the skin's string form but a single skeleton JSON for every skin, scaled
     * to 0.15. Each call reloads both and overwrites playerAtlas and playerSkeletonData, so only
     * the last skin's data stays referenced here.
     */
    public static SkeletonAnimation createPlayerAnimation(Player.PlayerSkin skin) {
        playerAtlas = AssetLoader.loadAtlas("Images/GameObjects/Player/" + skin + "/skeleton.atlas");
        SkeletonJson json = new SkeletonJson(playerAtlas);
        json.setScale(0.15F);
        playerSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GameObjects/Player/" + "skeleton" + ".json"));
        return new SkeletonAnimation(null, playerAtlas, playerSkeletonData);
    }

    /**
     * Does nothing when no canvas is live, that is before a constructor reaches its end or after
     * dispose.
     */
    public static void setPopUpOverlay(AnimatedPopup popUp) {
        if (instance != null) {
            instance.popUpOverlay = popUp;
        }
    }

    /**
     * Calls onShow on the screen being left, then setupCards on the new one. Passing null returns
     * to the menu: each category button is set back to state 0 and updated at once. That branch
     * reads instance, so it needs a live canvas.
     */
    public static void setState(StoreScreen state) {
        if (currentState != null) {
            currentState.onShow();
        }
        if (state != null) {
            state.setupCards();
        } else {
            for (SpineGuiObject button : instance.categoryButtons) {
                button.setState(0);
                button.update();
            }
        }
        currentState = state;
    }

    @Override
    public final void update() {
        if (popUpOverlay != null) {
            popUpOverlay.update();
        }
        if (currentState != null) {
            currentState.updateCards();

            if (introRunning && animating) {
                if (currentState == charactersState) {
                    // Only the first flag set, in this order, moves in a frame. Example: with
                    // slotOffset at 0 the bone goes to 0, then 8, 16 and so on; skins 4 and 5 step
                    // by 7. selectBone is null-checked since it may be absent.
                    if (selectSlotRequested && CharacterSelectScreen.selectBone != null) {
                        CharacterSelectScreen.selectBone.setX(slotOffset);
                        slotOffset += 8;
                    } else if (skin0SlotRequested) {
                        CharacterSelectScreen.rootBone0.setX(slotOffset);
                        slotOffset += 8;
                    } else if (skin1SlotRequested) {
                        CharacterSelectScreen.rootBone1.setX(slotOffset);
                        slotOffset += 8;
                    } else if (skin2SlotRequested) {
                        CharacterSelectScreen.rootBone2.setX(slotOffset);
                        slotOffset += 8;
                    } else if (skin3SlotRequested) {
                        CharacterSelectScreen.rootBone3.setX(slotOffset);
                        slotOffset += 8;
                    } else if (skin4SlotRequested) {
                        CharacterSelectScreen.rootBone4.setX(slotOffset);
                        slotOffset += 7;
                    } else if (skin5SlotRequested) {
                        CharacterSelectScreen.rootBone5.setX(slotOffset);
                        slotOffset += 7;
                    }
                    // Every slot bone is tested against its own limit, not only the moving one:
                    // screenWidth for skins 0 and 1 and the select bone, and screenWidth minus
                    // 100, 150, 250 and 205 for skins 2 to 5. With an 800-wide screen, skin0
                    // stepping by 8 from 0 reaches 800 on the 101st frame.
                    if (CharacterSelectScreen.rootBone0.getX() >= Game.screenWidth ||
                            CharacterSelectScreen.rootBone1.getX() >= Game.screenWidth || CharacterSelectScreen.rootBone2.getX() >= Game.screenWidth - 100 ||
                            CharacterSelectScreen.rootBone3.getX() >= Game.screenWidth - 150 || CharacterSelectScreen.rootBone4.getX() >= Game.screenWidth - 250 ||
                            CharacterSelectScreen.rootBone5.getX() >= Game.screenWidth - 205 || (CharacterSelectScreen.selectBone != null && CharacterSelectScreen.selectBone.getX() >= Game.screenWidth)) {
                        animating = false;
                        introRunning = false;
                        skin0SlotRequested = false;
                        skin1SlotRequested = false;
                        skin2SlotRequested = false;
                        skin3SlotRequested = false;
                        skin4SlotRequested = false;
                        skin5SlotRequested = false;
                        selectSlotRequested = false;
                        // Returning here skips the clampScroll call for this frame.
                        return;
                    }
                }
            }
        } else {
            // Menu mode: the shop skeleton advances a frame and each category button updates.
            mainAnimation.updateFrame();
            for (SpineGuiObject button : categoryButtons) {
                button.update();
            }
        }
        // Applied only when no pointer is tracked; while a finger is down, scrollItems in
        // pointerDragged moves the list.
        if (categoryScrollState.activePointer == 9999) {
            categoryScrollState.clampScroll(categoryButtons);
        }
    }

    @Override
    public final void keyPressed(int keyCode) {
    }

    @Override
    public final void onSelection(int x, int y) {
        // Ignored while a popup is up; a selection at (2, 0) opens the fruit pack screen.
        if (popUpOverlay == null) {
            if (x == 2 && y == 0) {
                setState(fruitPacksState);
            }
        }
    }

    @Override
    public final void pointerPressed(int pointer, int x, int y) {
        if (popUpOverlay == null) {
            if (currentState != null) {
                currentState.onTouchDown(pointer, x);
            } else {
                // Only one pointer scrolls the menu: a second finger is ignored until the first is
                // released. scrollDistance restarts at 0 so pointerReleased can tell a tap from a
                // drag.
                if (categoryScrollState.activePointer == 9999) {
                    categoryScrollState.activePointer = pointer;
                    categoryScrollState.lastTouchX = x;
                    categoryScrollState.scrollDistance = 0;
                }
            }
        }
    }

    @Override
    public final void paint(PolygonSpriteBatch g) {
        paintGUI(g);
    }

    @Override
    public final void animationEvent(int intValue, float floatValue, String stringValue) {
    }

    @Override
    public final void animationStateComplete(int animationId) {
    }

    @Override
    public final void onBackKey() {
        if (currentState != null) {
            currentState.dismissCards();
        }
    }

    @Override
    public final void keyReleased(int keyCode) {
    }

    @Override
    public final void pointerReleased(int pointer, int x, int y) {
        // Runs before the popup check, so tracking ends even with a popup up. A tracked pointer
        // that scrolled more than 10 ends the release here; 10 or less falls through and is
        // handled as a tap.
        if (categoryScrollState.activePointer == pointer) {
            categoryScrollState.activePointer = 9999;
            if (categoryScrollState.scrollDistance > 10) {
                return;
            }
        }
        if (popUpOverlay != null) {
            popUpOverlay.onTouch(x, y);
        } else {
            if (currentState != null) {
                currentState.onTouchUp(pointer, x, y);
            } else if (backButton.contains(x, y)) {
                GameController.playClick();
                GameController.changeState(501);
            } else {
                // Not an else: after a tab hit, the category buttons are still tested against the
                // same point.
                if (storeTabs.contains(x, y)) {
                    GameController.playClick();
                    setState(fruitPacksState);
                }
                // Every button is tested, not just the first hit, and each boolean result is
                // discarded.
                for (SpineGuiObject button : categoryButtons) {
                    button.contains(x, y);
                }
            }
        }
    }

    @Override
    public final void paintGUI(PolygonSpriteBatch g) {
        // Drawn back to front: background and back button, then the mode's content, then the
        // popup, then storeTabs on top while no intro runs.
        Bitmap.drawBitmap(g, background, 0, 0);
        backButton.draw(g);
        if (currentState != null) {
            currentState.drawScreen(g);
            if (animating) {
                // Later calls draw over earlier ones, so skin0 ends above the other skins and the
                // overlay above all. All six skin animations must be set whenever animating is
                // true with a current screen; only overlayAnimation is null-checked.
                SkeletonAnimation.paint(g, skin2Animation.skeleton);
                SkeletonAnimation.paint(g, skin1Animation.skeleton);
                SkeletonAnimation.paint(g, skin4Animation.skeleton);
                SkeletonAnimation.paint(g, skin5Animation.skeleton);
                SkeletonAnimation.paint(g, skin3Animation.skeleton);
                SkeletonAnimation.paint(g, skin0Animation.skeleton);
                if (overlayAnimation != null) {
                    SkeletonAnimation.paint(g, overlayAnimation.skeleton);
                }
            }
        } else {
            SkeletonAnimation.paint(g, mainAnimation.skeleton);
            for (SpineGuiObject button : categoryButtons) {
                button.draw(g);
            }
        }
        if (popUpOverlay != null) {
            popUpOverlay.render(g);
        }
        if (!animating) {
            storeTabs.draw(g);
        }
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void handleSwipe(int direction) {
    }

    @Override
    public final void pointerDragged(int pointer, int x, int y) {
        if (popUpOverlay == null) {
            if (currentState != null) {
                currentState.onTouchDrag(pointer, x);
            } else {
                // Only the pointer recorded in pointerPressed scrolls the menu; other fingers'
                // drags are dropped.
                if (categoryScrollState.activePointer == pointer) {
                    categoryScrollState.scrollItems(x, categoryButtons);
                }
            }
        }
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void dispose() {
        // Nulling these statics makes the next constructor's null checks reload the atlases and
        // skeleton data.
        StoreScreen.sharedAtlas = null;
        StoreScreen.sharedSkeletonData = null;
        StoreItemCard.atlas = null;
        StoreItemCard.skeletonData = null;
        AssetLoader.starsAtlas = null;
        AssetLoader.starsSkeleton = null;
        background = null;
        shopAtlas = null;
        shopSkeletonData = null;
        paletteAtlas = null;
        paletteSkeletonData = null;
        // Each screen that exists gets dispose before all the static references are cleared below.
        if (currentState != null) {
            currentState.dispose();
        }
        if (charactersState != null) {
            charactersState.dispose();
        }
        if (powersState != null) {
            powersState.dispose();
        }
        if (hatsState != null) {
            hatsState.dispose();
        }
        if (parachutesState != null) {
            parachutesState.dispose();
        }
        if (utilitiesState != null) {
            utilitiesState.dispose();
        }
        if (fruitPacksState != null) {
            fruitPacksState.dispose();
        }
        if (categoryScrollState != null) {
            categoryScrollState.dispose();
        }

        fruitPacksState = null;
        utilitiesState = null;
        parachutesState = null;
        hatsState = null;
        powersState = null;
        charactersState = null;
        categoryScrollState = null;
        currentState = null;
        backButton = null;
        cachedBitmap = null;
        // After this, setPopUpOverlay does nothing until a new canvas is constructed.
        instance = null;
        skin3Animation = null;
        skin2Animation = null;
        skin1Animation = null;
        skin0Animation = null;


        // Popup atlases and skeletons are dropped along with the store's own, so they are loaded
        // afresh afterwards.
        PurchasePopup.popupAtlas = null;
        PurchasePopup.popupSkeleton = null;

        ConfirmPopup.popupAtlas = null;
        ConfirmPopup.popupSkeleton = null;
    }

    @Override
    public final boolean onGUIObjectClicked(GuiObject g) {
        // Maps the card ids given in the constructor to screens; an unknown id changes nothing.
        // True is returned in every case.
        Debug.print("Clicked " + g.toString());
        switch (g.getId()) {
            case -1:
                setState(charactersState);
                return true;
            case -2:
                setState(powersState);
                return true;
            case -3:
                setState(hatsState);
                return true;
            case -4:
                setState(parachutesState);
                return true;
            case -5:
                setState(utilitiesState);
                return true;
            case -6:
                setState(fruitPacksState);
                return true;
        }
        return true;
    }

    @Override
    public final boolean onGUIObjectExited(GuiObject g) {
        // Always false: leaving a GUI object needs no handling in the store.
        return false;
    }

}
