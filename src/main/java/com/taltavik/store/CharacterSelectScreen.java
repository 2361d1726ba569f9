/*
 * Shows a scrollable row of character cards in the store, each placed from a bone of a layout
 * skeleton that the constructor reads from an atlas and JSON pair. setupCards builds seven cards
 * and reuses the per-skin player animations held on the shared StoreCanvas, creating any that are
 * missing. dismissCards either leaves for game state 501 or sets every card to state 3. Touch
 * input follows one pointer at a time: a press claims it, drags scroll the cards, and a release
 * either ends a scroll or counts as a tap. dispose drops the skeleton and cards, so setupCards
 * must run again before the cards are drawn or updated.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.entities.AssetLoader;
import com.taltavik.entities.GameController;
import com.taltavik.entities.Player;
import com.taltavik.entities.GameConstants;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GuiObject;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.SkeletonAnimation;

public final class CharacterSelectScreen extends StoreScreen implements GUIObjectEventListener
{
    /**
     * Loaded once in the constructor and kept through dispose, so setupCards can rebuild the
     * layout skeleton without reading the files again.
     */
    private TextureAtlas atlas;
    private SkeletonData skeletonData;
    /**
     * Layout skeleton whose skin bones give the card positions; it is painted behind the cards and
     * advanced in updateCards.
     */
    SkeletonAnimation skeletonAnimation;
    SkeletonAnimation spareAnimation1;
    SkeletonAnimation spareAnimation2;
    SkeletonAnimation spareAnimation3;
    SkeletonAnimation spareAnimation4;

    /**
     * Bones of the layout skeleton, looked up by name on every setupCards; each card's position
     * comes from one of them.
     */
    private Bone skin1Bone;
    private Bone skin2Bone;
    private Bone skin3Bone;
    private Bone skin4Bone;
    private Bone skin5Bone;
    private Bone skin6Bone;

    /**
     * Seven cards in scroll order; null before the first setupCards and after dispose.
     */
    StoreItemCard[] characterButtons;

    /**
     * Root bones of the shared skin animations, refreshed on every setupCards; being static, they
     * point at the animations of whichever instance ran setupCards last.
     */
    public static Bone rootBone0;
    public static Bone rootBone1;
    public static Bone rootBone2;
    public static Bone rootBone3;
    public static Bone rootBone4;
    public static Bone rootBone5;
    public static Bone selectBone;

    public CharacterSelectScreen(int id, GameCanvas canvas)
    {
        super(id, canvas);

        // Fields start null, so in the constructor this check always passes; it loads the atlas
        // and reads the skeleton JSON at scale 1.
        if(this.atlas == null)
        {
            this.atlas = AssetLoader.loadAtlas("Images/GUI/storeScreen/characters/skeleton"+".atlas");
            SkeletonJson json = new SkeletonJson(this.atlas);
            json.setScale(1.0f);
            this.skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/characters/skeleton"+".json"));
        }
        // Throws ClassCastException unless the canvas passed in is a StoreCanvas.
        screenManager = (StoreCanvas) canvas;
        skeletonAnimation = new SkeletonAnimation(null, this.atlas, this.skeletonData);
        // Centres the layout skeleton; every bone offset in setupCards is measured from this
        // point.
        skeletonAnimation.skeleton.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
    }

    @Override
    public void update()
    {

    }

    @Override
    public void onTouchDown(int pointer, int x)
    {
        // 9999 marks that no pointer is held, so only the first finger down starts tracking, and a
        // second finger is ignored until the first lifts.
        if(this.activePointer == 9999)
        {
            this.activePointer = pointer;
            this.lastTouchX = x;
            this.scrollDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int pointer, int x, int y)
    {
        // Releasing the tracked pointer frees it; if it moved more than 10 since the press, the
        // gesture counts as a scroll and the tap handling below is skipped. A release from any
        // other pointer skips this block and is handled as a tap.
        if(this.activePointer == pointer)
        {
            this.activePointer = 9999;
            if(this.scrollDistance > 10)
                return;
        }

        if(screenManager.backButton.contains(x, y))
        {
            dismissCards();
        }
        // The tabs switch to the fruit pack screen, but not while the overlay animation runs.
        if(screenManager.storeTabs.contains(x, y))
        {
            if(!screenManager.animating)
            {
                GameController.playClick();
                screenManager.setState(screenManager.fruitPacksState);
            }
        }
        // Each card is hit-tested against the tap and the result is discarded; the null check
        // covers taps before the first setupCards or after dispose.
        if(characterButtons != null)
        {
            for(StoreItemCard card : characterButtons)
            {
                card.contains(x, y);
            }
        }
    }

    @Override
    protected void draw(PolygonSpriteBatch polygonSpriteBatch)
    {
        SkeletonAnimation.paint(polygonSpriteBatch, skeletonAnimation.skeleton);
        //Draw Title
        final int titleX = (int) Math.abs((screenManager.storeFont.measure("Select Avatar") * 1.5f) / 2 - Game.screenWidth / 2);
        // Places the title at 8% of the screen height less half a glyph: at 720 high with glyphs
        // 40 tall, |20 - 57.6| truncates to 37.
        final int titleY = (int) Math.abs(screenManager.storeFont.glyphHeight / 2 - (Game.screenHeight * 0.08f));
        // The title is drawn only while the overlay animation is running.
        if(screenManager.animating)
            screenManager.storeFont.drawScaled("Select Avatar", polygonSpriteBatch, titleX, titleY, 255, 255, 1.5f);

            //Draw product cards
        for(StoreItemCard card : characterButtons)
        {
            card.draw(polygonSpriteBatch);
        }

    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, float x, float y)
    {

    }

    @Override
    public boolean collidesWith(GameObject o)
    {
        return false;
    }

    @Override
    public void animationEvent(int intValue, float floatValue, String stringValue)
    {

    }

    @Override
    public void animationStateComplete(int animationId)
    {

    }

    @Override
    protected void updateCards()
    {
        // The layout skeleton advances first, then each card.
        skeletonAnimation.updateFrame();
        for(StoreItemCard card : characterButtons)
        {
            card.update();
        }
        // Scroll bounds are applied only when no pointer is held, so a drag in progress is not
        // clamped.
        if(this.activePointer == 9999)
        {
            clampScroll(characterButtons);
        }
    }

    @Override
    public void onTouchDrag(int pointer, int x)
    {
        // Only drags from the tracked pointer scroll the cards.
        if(this.activePointer == pointer)
        {
            this.scrollItems(x, characterButtons);
        }
    }

    @Override
    public void onShow()
    {
        // Clears the overlay state and all six shared skin animations on the store canvas, so the
        // next setupCards creates fresh ones; dismissCards also calls this before leaving.
        screenManager.animating = false;
        screenManager.overlayAnimation = null;
        screenManager.skin5Animation = null;
        screenManager.skin4Animation = null;
        screenManager.skin3Animation = null;
        screenManager.skin2Animation = null;
        screenManager.skin1Animation = null;
        screenManager.skin0Animation = null;
    }

    @Override
    public void setupCards()
    {
        // dispose drops the layout skeleton, so a setup after it builds and places it again.
        if(skeletonAnimation == null)
        {
            skeletonAnimation = new SkeletonAnimation(null, this.atlas, this.skeletonData);
            skeletonAnimation.skeleton.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
        }
        // Bones are looked up again on every setup because the skeleton may have been rebuilt.
        skin1Bone = skeletonAnimation.skeleton.findBone("skin1");
        skin2Bone = skeletonAnimation.skeleton.findBone("skin2");
        skin3Bone = skeletonAnimation.skeleton.findBone("skin3");
        skin4Bone = skeletonAnimation.skeleton.findBone("skin4");
        skin5Bone = skeletonAnimation.skeleton.findBone("skin5");
        skin6Bone = skeletonAnimation.skeleton.findBone("skin6");

        //Create the player animations for each skin
        if(screenManager.skin0Animation == null)
            screenManager.skin0Animation = screenManager.createPlayerAnimation(Player.PlayerSkin.skin0);
        if(screenManager.skin1Animation == null)
            screenManager.skin1Animation = screenManager.createPlayerAnimation(Player.PlayerSkin.skin1);
        if(screenManager.skin2Animation == null)
            screenManager.skin2Animation = screenManager.createPlayerAnimation(Player.PlayerSkin.skin2);
        if(screenManager.skin3Animation == null)
            screenManager.skin3Animation = screenManager.createPlayerAnimation(Player.PlayerSkin.skin3);
        if(screenManager.skin4Animation == null)
            screenManager.skin4Animation = screenManager.createPlayerAnimation(Player.PlayerSkin.skin4);
        if(screenManager.skin5Animation == null)
            screenManager.skin5Animation = screenManager.createPlayerAnimation(Player.PlayerSkin.skin5);

        // These lookups run after the checks above have filled in every missing skin animation.
        rootBone0 = screenManager.skin0Animation.skeleton.findBone("root");
        rootBone1 = screenManager.skin1Animation.skeleton.findBone("root");
        rootBone2 = screenManager.skin2Animation.skeleton.findBone("root");
        rootBone3 = screenManager.skin3Animation.skeleton.findBone("root");
        rootBone4 = screenManager.skin4Animation.skeleton.findBone("root");
        rootBone5 = screenManager.skin5Animation.skeleton.findBone("root");

        // The order is a custom card with no animation, then six skins, and the animation a card
        // gets does not follow its index: card 2 (id 3) shows skin3 and card 5 (id 1) shows skin1.
        // Each position adds the bone's offset to the skeleton position and flips its y, so with
        // the skeleton at (640, 360) a bone at (100, 50) gives (740, 310).
        characterButtons = new StoreItemCard[7];
        characterButtons[0] = StoreItemCard.createWithAnimation(13, skin1Bone.getX() + skeletonAnimation.skeleton.getX(), -skin1Bone.getY() + skeletonAnimation.skeleton.getY(), this, null , GameConstants.idleHash, new String[]{"Selected"}, "Custom Character");
        characterButtons[1] = StoreItemCard.createWithAnimation(0, skin1Bone.getX() + skeletonAnimation.skeleton.getX() , -skin1Bone.getY() + skeletonAnimation.skeleton.getY(), this, screenManager.skin0Animation , GameConstants.idleHash, new String[]{"TED"}, "ted");
        characterButtons[2] = StoreItemCard.createWithAnimation(3, skin2Bone.getX() + skeletonAnimation.skeleton.getX(), -skin2Bone.getY() + skeletonAnimation.skeleton.getY(), this, screenManager.skin3Animation , GameConstants.idleHash, new String[]{StoreManager.getStoredDetail(3)}, "Kenny");
        characterButtons[3] = StoreItemCard.createWithAnimation(34, skin3Bone.getX() + skeletonAnimation.skeleton.getX(), -skin3Bone.getY() + skeletonAnimation.skeleton.getY(), this, screenManager.skin5Animation , GameConstants.idleHash, new String[]{StoreManager.getStoredDetail(34)}, "Clown");
        characterButtons[4] = StoreItemCard.createWithAnimation(33, skin4Bone.getX() + skeletonAnimation.skeleton.getX(), -skin4Bone.getY() + skeletonAnimation.skeleton.getY(), this, screenManager.skin4Animation , GameConstants.idleHash, new String[]{"Play as Antonio"}, "Antonio");
        characterButtons[5] = StoreItemCard.createWithAnimation(1, skin5Bone.getX() + skeletonAnimation.skeleton.getX(), -skin5Bone.getY() + skeletonAnimation.skeleton.getY(), this, screenManager.skin1Animation , GameConstants.idleHash, new String[]{"Play as Monk."}, "Monk");
        characterButtons[6] = StoreItemCard.createWithAnimation(2, skin6Bone.getX() + skeletonAnimation.skeleton.getX(), -skin6Bone.getY() + skeletonAnimation.skeleton.getY(), this, screenManager.skin2Animation , GameConstants.idleHash, new String[]{"Play as Jimmy."}, "Jimmy");

        //while the overlay animation is active, shift all but the first item to the right
        if(screenManager.animating && screenManager.overlayAnimation != null)
        {
            // Starting at 1 keeps the first card in place while the others move 200 to the right,
            // before layoutItems places the row.
            for (int i = 1; i < characterButtons.length; i++)
            {
                characterButtons[i].setPosition(characterButtons[i].getX() + 200, characterButtons[i].getY());
            }
        }
        layoutItems(characterButtons);
        // Any tracked pointer is dropped, so the next press starts a fresh gesture.
        this.activePointer = 9999;
    }

    @Override
    public void dismissCards()
    {
        GameController.playClick();
        // While the overlay animation runs, dismissing resets the shared state through onShow and
        // moves the game to state 501 instead of setting the cards' state.
        if(screenManager.animating)
        {
            onShow();
            GameController.changeState(501);
        }
        else
        {
            // Only the first card's state is checked; if it is already 3, the cards are left
            // alone, so a repeated dismiss does not reset them.
            if(characterButtons[0].getState() != 3)
            {
                for(StoreItemCard card : characterButtons)
                {
                    card.setState(3);
                }
            }
        }

    }

    @Override
    public void dispose()
    {
        // atlas and skeletonData are kept so setupCards can rebuild the skeleton; the shared skin
        // animations on the canvas are not cleared here.
        spareAnimation1 = null;
        spareAnimation2 = null;
        spareAnimation3 = null;
        spareAnimation4 = null;
        skeletonAnimation = null;
        characterButtons = null;
    }

    @Override
    public void refreshCards()
    {
        // Needs setupCards to have run since the last dispose, because characterButtons is
        // otherwise null.
        for(StoreItemCard card : characterButtons)
        {
            card.refreshInfo();
        }
    }

    @Override
    public boolean onGUIObjectClicked(GuiObject obj)
    {
        // Always returns false; taps reach the cards through onTouchUp instead.
        return false;
    }

    @Override
    public boolean onGUIObjectExited(GuiObject obj)
    {
        // Leaving a GUI object clears the store canvas state; the method always returns false.
        screenManager.setState(null);
        return false;
    }
}
