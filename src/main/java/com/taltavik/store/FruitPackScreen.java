/*
 * Shows the store's scrollable row of star and combo pack cards, each placed from a bone of a
 * layout skeleton that the constructor loads together with the product bitmaps. setupCards steps
 * the store tabs frame, builds eleven cards in the order free stars, three combo packs and seven
 * star packs, and passes them to layoutItems. dismissCards steps the tabs frame again and sets
 * every card to state 3. Touch input follows one pointer: a press claims it, drags scroll the row,
 * and a release that moved no more than 10 counts as a tap. dispose drops the skeleton, the cards
 * and five bitmaps, and the next setupCards reloads them.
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
import com.taltavik.game.GameCanvas;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GuiObject;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.SkeletonAnimation;

public final class FruitPackScreen extends StoreScreen implements GUIObjectEventListener
{
    /**
     * Kept through dispose, so setupCards can rebuild the skeleton without reading the files
     * again.
     */
    private TextureAtlas atlas;
    private SkeletonData skeletonData;
    SkeletonAnimation skeletonAnimation;
    /**
     * Layout bones looked up by name on every setupCards; the bone names in the skeleton, such as
     * watchAdd and ComboPack1, differ in spelling or case from these fields.
     */
    private Bone watchAdBone;
    private Bone starPack1Bone;
    private Bone starPack2Bone;
    private Bone starPack3Bone;
    private Bone starPack4Bone;
    private Bone starPack5Bone;
    private Bone starPack6Bone;
    private Bone starPack7Bone;
    private Bone starPack8Bone;
    private Bone comboPack1Bone;
    private Bone comboPack2Bone;
    private Bone comboPack3Bone;

    //Product Bitmaps
    private Bitmap watchAdBitmap;
    /**
     * dispose drops only the watch-ad bitmap and the first four pack bitmaps; the rest stay loaded
     * for the life of the screen.
     */
    private Bitmap fruitPack1Bitmap;
    private Bitmap fruitPack2Bitmap;
    private Bitmap fruitPack3Bitmap;
    private Bitmap fruitPack4Bitmap;
    private Bitmap fruitPack5Bitmap;
    private Bitmap fruitPack6Bitmap;
    private Bitmap fruitPack7Bitmap;
    private Bitmap fruitPack8Bitmap;
    private Bitmap comboPack1Bitmap;
    private Bitmap comboPack2Bitmap;
    private Bitmap comboPack3Bitmap;

    /**
     * Eleven cards in scroll order; null before the first setupCards and after dispose.
     */
    StoreItemCard[] buttons;
    public FruitPackScreen(GameCanvas canvas)
    {
        // Unlike CharacterSelectScreen, which takes its id as a parameter, this screen always
        // passes 6.
        super(6, canvas);
        // Fields start null, so this always loads the atlas and reads the skeleton JSON at scale
        // 1.
        if(this.atlas == null)
        {
            this.atlas = AssetLoader.loadAtlas("Images/GUI/storeScreen/fruitPacks/skeleton"+".atlas");
            SkeletonJson json = new SkeletonJson(this.atlas);
            json.setScale(1.0f);
            this.skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/fruitPacks/skeleton"+".json"));
        }

        //load all product bitmaps
        watchAdBitmap = new Bitmap("Images/GUI/products/fruitPacks/watchAd.png");
        // Bitmaps are created here, and setupCards reuses them; only after dispose does it load
        // the five that dispose drops again.
        fruitPack1Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitPack1.png");
        fruitPack2Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack2.png");
        fruitPack3Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack3.png");
        fruitPack4Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack4.png");
        fruitPack5Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack5.png");
        fruitPack6Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack6.png");
        fruitPack7Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack7.png");
        fruitPack8Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack8.png");
        comboPack1Bitmap = new Bitmap("Images/GUI/products/fruitPacks/comboPack1.png");
        comboPack2Bitmap = new Bitmap("Images/GUI/products/fruitPacks/comboPack2.png");
        comboPack3Bitmap = new Bitmap("Images/GUI/products/fruitPacks/comboPack3.png");


        // Unlike the character screen, this screen passes itself as the first argument; its
        // animationEvent and animationStateComplete are empty.
        skeletonAnimation = new SkeletonAnimation(this, this.atlas, this.skeletonData);
        skeletonAnimation.skeleton.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
    }

    @Override
    public void update()
    {

    }

    @Override
    public void onTouchDown(int pointer, int x)
    {
        // 9999 means no pointer is tracked; the first press claims it and records its x with a
        // zeroed scroll distance.
        if(this.activePointer == 9999)
        {
            this.activePointer = pointer;
            this.lastTouchX = x;
            this.scrollDistance = 0;
        }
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
        // Releasing the tracked pointer frees it, and after more than 10 of scrolling the method
        // returns so the drag is not read as a tap; releases of other pointers go straight to tap
        // handling.
        if(this.activePointer == pointer)
        {
            this.activePointer = 9999;
            if(this.scrollDistance > 10)
                return;
        }
        // The back button dismisses the cards; each card is then hit-tested and the result
        // discarded.
        if(screenManager.backButton.contains(x, y))
        {
            dismissCards();
        }
        for(StoreItemCard card : buttons)
        {
            card.contains(x, y);
        }
    }


    @Override
    protected void draw(PolygonSpriteBatch polygonSpriteBatch)
    {
        // The layout skeleton is painted first so the cards sit on top of it.
        SkeletonAnimation.paint(polygonSpriteBatch, skeletonAnimation.skeleton);

        //Draw product cards
        for(StoreItemCard card : buttons)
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
        // Advances the skeleton and every card one frame, and clamps the scroll only while no
        // pointer is held, so a drag in progress is not clamped.
        skeletonAnimation.updateFrame();
        for(StoreItemCard card : buttons)
        {
            card.update();
        }
        if(this.activePointer == 9999)
        {
            clampScroll(buttons);
        }
    }

    @Override
    public void onTouchDrag(int pointer, int x)
    {
        // Only drags from the tracked pointer move the row.
        if(this.activePointer == pointer)
            this.scrollItems(x, buttons);
    }

    @Override
    public void onShow()
    {


    }

    @Override
    public void setupCards()
    {
        //advance the store tabs frame
        screenManager.storeTabs.nextFrame();
        // dispose drops the layout skeleton and five bitmaps, so a setup after it loads them again.
        if(skeletonAnimation == null)
        {
            // Rebuilds and recentres the skeleton, then reloads the five bitmaps that dispose
            // cleared; the other bitmaps still hold what the constructor loaded.
            skeletonAnimation = new SkeletonAnimation(this, this.atlas, this.skeletonData);
            skeletonAnimation.skeleton.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
            watchAdBitmap = new Bitmap("Images/GUI/products/fruitPacks/watchAd.png");
            fruitPack1Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitPack1.png");
            fruitPack2Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack2.png");
            fruitPack3Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack3.png");
            fruitPack4Bitmap = new Bitmap("Images/GUI/products/fruitPacks/fruitpack4.png");
        }

        // Bones are read again on each setup because the skeleton may have been rebuilt.
        watchAdBone = skeletonAnimation.skeleton.findBone("watchAdd");
        starPack1Bone = skeletonAnimation.skeleton.findBone("starPack1");
        starPack2Bone = skeletonAnimation.skeleton.findBone("starPack2");
        starPack3Bone = skeletonAnimation.skeleton.findBone("starPack3");
        starPack4Bone = skeletonAnimation.skeleton.findBone("starPack4");
        starPack5Bone = skeletonAnimation.skeleton.findBone("starPack5");
        starPack6Bone = skeletonAnimation.skeleton.findBone("starPack6");
        starPack7Bone = skeletonAnimation.skeleton.findBone("starPack7");
        starPack8Bone = skeletonAnimation.skeleton.findBone("starPack8");
        comboPack1Bone = skeletonAnimation.skeleton.findBone("ComboPack1");
        comboPack2Bone = skeletonAnimation.skeleton.findBone("ComboPack2");
        comboPack3Bone = skeletonAnimation.skeleton.findBone("ComboPack3");

        // Each card sits at its bone's offset from the skeleton position with y flipped, so with
        // the skeleton at (640, 360) a bone at (-300, 120) gives (340, 240). The free-stars card
        // gets no detail lines; every other card shows the stored detail for its product id.
        StoreItemCard watchAdCard = StoreItemCard.create(206, watchAdBone.getX() + skeletonAnimation.skeleton.getX(), -watchAdBone.getY() + skeletonAnimation.skeleton.getY(), this, watchAdBitmap , null, "Free Stars");
        StoreItemCard comboPack1Card = StoreItemCard.create(207, comboPack1Bone.getX() + skeletonAnimation.skeleton.getX(), -comboPack1Bone.getY() + skeletonAnimation.skeleton.getY(), this, comboPack1Bitmap , new String[]{StoreManager.getStoredDetail(207)}, "Amateur Pack");
        StoreItemCard comboPack2Card = StoreItemCard.create(208, comboPack2Bone.getX() + skeletonAnimation.skeleton.getX(), -comboPack2Bone.getY() + skeletonAnimation.skeleton.getY(), this, comboPack2Bitmap , new String[]{StoreManager.getStoredDetail(208)}, "Expert Pack");
        StoreItemCard comboPack3Card = StoreItemCard.create(209, comboPack3Bone.getX() + skeletonAnimation.skeleton.getX(), -comboPack3Bone.getY() + skeletonAnimation.skeleton.getY(), this, comboPack3Bitmap , new String[]{StoreManager.getStoredDetail(209)}, "Pro Pack");
        StoreItemCard fruitPack1Card = StoreItemCard.create(202, starPack1Bone.getX() + skeletonAnimation.skeleton.getX(), -starPack1Bone.getY() + skeletonAnimation.skeleton.getY(), this, fruitPack1Bitmap , new String[]{StoreManager.getStoredDetail(202)}, "Handful of Stars");
        StoreItemCard fruitPack2Card = StoreItemCard.create(203, starPack2Bone.getX() + skeletonAnimation.skeleton.getX(), -starPack2Bone.getY() + skeletonAnimation.skeleton.getY(), this, fruitPack2Bitmap , new String[]{StoreManager.getStoredDetail(203)}, "Pouch of Stars");
        StoreItemCard fruitPack3Card = StoreItemCard.create(204, starPack3Bone.getX() + skeletonAnimation.skeleton.getX(), -starPack3Bone.getY() + skeletonAnimation.skeleton.getY(), this, fruitPack3Bitmap , new String[]{StoreManager.getStoredDetail(204)}, "Pile of Stars");
        StoreItemCard fruitPack4Card = StoreItemCard.create(205, starPack4Bone.getX() + skeletonAnimation.skeleton.getX(), -starPack4Bone.getY() + skeletonAnimation.skeleton.getY(), this, fruitPack4Bitmap , new String[]{StoreManager.getStoredDetail(205)}, "Heap of Stars");
        StoreItemCard fruitPack5Card = StoreItemCard.create(210, starPack5Bone.getX() + skeletonAnimation.skeleton.getX(), -starPack5Bone.getY() + skeletonAnimation.skeleton.getY(), this, fruitPack5Bitmap , new String[]{StoreManager.getStoredDetail(210)}, "Sack of Stars");
        StoreItemCard fruitPack6Card = StoreItemCard.create(211, starPack6Bone.getX() + skeletonAnimation.skeleton.getX(), -starPack6Bone.getY() + skeletonAnimation.skeleton.getY(), this, fruitPack6Bitmap , new String[]{StoreManager.getStoredDetail(211)}, " Bag of Stars");
        StoreItemCard fruitPack7Card = StoreItemCard.create(212, starPack7Bone.getX() + skeletonAnimation.skeleton.getX(), -starPack7Bone.getY() + skeletonAnimation.skeleton.getY(), this, fruitPack7Bitmap , new String[]{StoreManager.getStoredDetail(212)}, "Crate of Stars");
        // updateCards, draw, the touch methods and layoutItems all walk the cards in this array
        // order.
        buttons = new StoreItemCard[]{watchAdCard, comboPack1Card, comboPack2Card, comboPack3Card, fruitPack1Card,
                                      fruitPack2Card, fruitPack3Card, fruitPack4Card, fruitPack5Card, fruitPack6Card,
                                      fruitPack7Card};


        // Only the free-stars card and the first six star pack cards get their infoText frame
        // stepped, and only the first five get a text2 tag; the combo packs and the last star pack
        // are left unchanged here.
        watchAdCard.infoText.nextFrame();
        fruitPack1Card.infoText.nextFrame();
        fruitPack2Card.infoText.nextFrame();
        fruitPack3Card.infoText.nextFrame();
        fruitPack4Card.infoText.nextFrame();
        fruitPack5Card.infoText.nextFrame();
        fruitPack6Card.infoText.nextFrame();
        watchAdCard.text2 = "watchad";
        fruitPack1Card.text2 = "fp1";
        fruitPack2Card.text2 = "fp2";
        fruitPack3Card.text2 = "fp3";
        fruitPack4Card.text2 = "fp4";
        // The pointer is reset after layout, so a press held during setup is not carried over.
        layoutItems(buttons);
        this.activePointer = 9999;

    }

    @Override
    public void dismissCards()
    {
        GameController.playClick();
        // The tabs frame is stepped on every dismiss, as on every setup, even when the cards
        // already have state 3.
        screenManager.storeTabs.nextFrame();
        // Only the first card's state is checked, so a second dismiss leaves the cards as they
        // are.
        if(buttons[0].getState() != 3)
        {
            for(StoreItemCard card : buttons)
            {
                card.setState(3);
            }
        }
    }

    @Override
    public void dispose()
    {
        // The atlas, the skeleton data and the bitmaps for the combo packs and star packs 5 to 8
        // are kept; setupCards reloads only what is cleared here.
        skeletonAnimation = null;
        buttons = null;
        watchAdBitmap = null;
        fruitPack1Bitmap = null;
        fruitPack2Bitmap = null;
        fruitPack3Bitmap = null;
        fruitPack4Bitmap = null;
    }

    @Override
    public void refreshCards()
    {
        // Re-reads each card's info; setupCards must have run since the last dispose, since
        // buttons is otherwise null.
        for(StoreItemCard card : buttons)
        {
            card.refreshInfo();
        }
    }


    @Override
    public boolean onGUIObjectClicked(GuiObject obj)
    {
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
