/*
 * Shows the utilities page of the store as a horizontally scrolled row of StoreItemCards. The
 * constructor loads one image per card and a skeleton whose bones only mark where each card sits.
 * setupCards then creates the twelve cards at those bone positions, each with an item id that
 * StoreManager knows. The touch handlers share activePointer, lastTouchX and scrollDistance: one
 * pointer at a time drives scrolling, and a release counts as a tap only if the scroll moved 10 or
 * less. setupCards must run before updateCards, draw, dismissCards or refreshCards, all of which
 * walk buttons.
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
import com.taltavik.game.Game;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.GameObject;
import com.taltavik.game.GuiObject;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.SkeletonAnimation;

public final class UtilitiesStoreScreen extends StoreScreen implements GUIObjectEventListener
{
    /**
     * Found by name in setupCards; only their positions are used, to place the matching cards.
     */
    Bone oneUpBone;
    Bone twoUpBone;
    Bone fiveUpBone;
    Bone checkpoint1Bone;
    Bone checkpoint2Bone;
    Bone checkpoint5Bone;
    Bone doubleStarBone;
    Bone removeAdsBone;
    Bone unlimitedLivesBone;
    Bone megaSaleBone;
    Bone starredTrophyBone;
    Bone secondChanceBone;


    /**
     * Null until setupCards and again after dispose. Its order is what layoutItems receives and
     * what every loop here walks.
     */
    StoreItemCard[] buttons;

    TextureAtlas atlas;
    SkeletonData skeletonData;
    Bitmap oneUpImage;
    Bitmap twoUpImage;
    Bitmap fiveUpImage;
    Bitmap checkpoint1Image;
    Bitmap checkpoint2Image;
    Bitmap checkpoint5Image;
    Bitmap doubleStarImage;
    Bitmap removeAdsImage;
    Bitmap unlimitedLivesImage;
    Bitmap megaSaleImage;
    Bitmap starredTrophyImage;
    Bitmap secondChanceImage;

    SkeletonAnimation skeletonAnimation;


    /**
     * Reads the atlas and the skeleton JSON at scale 1 and then centres the skeleton on the
     * screen; setupCards adds the bones' offsets to this centre.
     */
    public UtilitiesStoreScreen(GameCanvas gameCanvas)
    {
        super(5, gameCanvas);
        if (atlas == null)
        {
            atlas = AssetLoader.loadAtlas("Images/GUI/storeScreen/utilities/" + "skeleton" + ".atlas");
            SkeletonJson skeletonJson = new SkeletonJson(atlas);
            skeletonJson.setScale(1);
            skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/utilities/" + "skeleton" + ".json"));
        }

        oneUpImage = new Bitmap("Images/GUI/products/Utilities/OneUp.png");
        twoUpImage = new Bitmap("Images/GUI/products/Utilities/TwoUp.png");
        fiveUpImage = new Bitmap("Images/GUI/products/Utilities/FiveUp.png");
        checkpoint1Image = new Bitmap("Images/GUI/products/Utilities/checkpt1.png");
        checkpoint2Image = new Bitmap("Images/GUI/products/Utilities/checkpt2.png");
        checkpoint5Image = new Bitmap("Images/GUI/products/Utilities/checkPt5.png");
        doubleStarImage = new Bitmap("Images/GUI/products/Utilities/doubleStar.png");
        removeAdsImage = new Bitmap("Images/GUI/products/Utilities/RemoveAds.png");
        unlimitedLivesImage = new Bitmap("Images/GUI/products/Utilities/unlimitedLives.png");
        megaSaleImage = new Bitmap("Images/GUI/products/Utilities/megaSale.png");
        starredTrophyImage = new Bitmap("Images/GUI/products/Utilities/staredTrophy.png");
        secondChanceImage = new Bitmap("Images/GUI/products/Utilities/secondChance.png");
        skeletonAnimation = new SkeletonAnimation(this, atlas, skeletonData);
        skeletonAnimation.skeleton.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
    }

    @Override
    public void update()
    {

    }

    /**
     * Clamping runs only while activePointer holds the 9999 no-pointer value, so a drag in
     * progress is not clamped here.
     */
    @Override
    protected void updateCards()
    {
        for (StoreItemCard button : buttons)
        {
            button.update();

        }
        if (activePointer == 9999)
            clampScroll(buttons);

    }

    /**
     * A second finger is ignored while one is down. The finger that claims the pointer resets
     * scrollDistance, so the tap test in onTouchUp measures only this gesture.
     */
    @Override
    public void onTouchDown(int pointerId, int touchX)
    {
        if (activePointer == 9999)
        {
            activePointer = pointerId;
            lastTouchX = touchX;
            scrollDistance = 0;
        }
    }

    /**
     * Only the tracking pointer ends a scroll, and its release after more than 10 of scrolling
     * returns before any button is tested. A release from another pointer skips that check and is
     * still tested.
     */
    @Override
    public void onTouchUp(int pointerId, int touchX, int touchY)
    {
        // verify active pointer
        if (activePointer == pointerId)
        {
            activePointer = 9999;

            // scroll check
            if (scrollDistance > 10)
            {
                return; //-- EXIT -- scrolled
            }
        }
        // The back and tab tests are separate ifs, so a point inside both would dismiss the cards
        // and switch state. The cards are tested afterwards in every case, and the result of
        // contains is not used here.
        if (StoreCanvas.backButton.contains(touchX, touchY))
        {
            dismissCards();
        }
        if (StoreCanvas.storeTabs.contains(touchX, touchY))
        {
            GameController.playClick();
            StoreCanvas.setState(StoreCanvas.fruitPacksState);
        }

        for (StoreItemCard button : buttons)
        {
            button.contains(touchX, touchY);
        }
    }

    @Override
    public void onTouchDrag(int pointerId, int touchX)
    {
        if (activePointer == pointerId)
            scrollItems(touchX, buttons);
    }

    @Override
    public void onShow()
    {

    }

    @Override
    public void onHide()
    {

    }

    @Override
    public boolean collidesWith(GameObject other)
    {
        return false;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, float x, float y)
    {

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
    protected void draw(PolygonSpriteBatch spriteBatch)
    {
        for (StoreItemCard button : buttons)
        {
            button.draw(spriteBatch);

        }
    }

    /**
     * Each card's x is the bone's x plus the skeleton's x, and its y is the skeleton's y minus the
     * bone's y. Example: a bone at (100, 50) on a skeleton at (640, 360) gives a card at (740,
     * 310).
     */
    @Override
    public void setupCards()
    {
        oneUpBone = skeletonAnimation.skeleton.findBone("1Up");
        twoUpBone = skeletonAnimation.skeleton.findBone("2Up");
        fiveUpBone = skeletonAnimation.skeleton.findBone("5Up");
        checkpoint1Bone = skeletonAnimation.skeleton.findBone("chkpt1");
        checkpoint2Bone = skeletonAnimation.skeleton.findBone("chkpt2");
        checkpoint5Bone = skeletonAnimation.skeleton.findBone("chkpt5");
        doubleStarBone = skeletonAnimation.skeleton.findBone("DoubleStars");
        removeAdsBone = skeletonAnimation.skeleton.findBone("removeAds");
        unlimitedLivesBone = skeletonAnimation.skeleton.findBone("unlimitedLives");
        megaSaleBone = skeletonAnimation.skeleton.findBone("MegaSale");
        starredTrophyBone = skeletonAnimation.skeleton.findBone("StarredTrophy");
        secondChanceBone = skeletonAnimation.skeleton.findBone("SecondChance");

        String[] oneUpInfo = {"Gives you 1 additional Life, for next play."};
        String[] twoUpInfo = {"Gives you 2 additional Lives, for next play."};
        String[] fiveUpInfo = {"Gives you 5 additional Lives, for next play."};
        String[] checkpointInfo1 = {"Allows you to place 1 checkpoint wherever needed."};
        String[] checkpointInfo2 = {"Allows you to place 2 checkpoint wherever needed."};
        String[] checkpointInfo5 = {"Allows you to place 5 checkpoint wherever needed."};
        String[] iceballInfo = {"Gives you 10 additional iceballs."};
        String[] boomerangInfo = {"Gives you 10 additional boomerangs."};
        String[] megaSaleInfo = {"Reduces cost of all store products by half."};
        String[] starredTrophyInfo = {"Gives you 50 stars for each trophy collected."};
        String[] secondChanceInfo = {"Unlock Boss Rush mini game."};

        StoreItemCard oneUpCard = StoreItemCard.create(17, oneUpBone.getX() + skeletonAnimation.skeleton.getX(), -oneUpBone.getY() + skeletonAnimation.skeleton.getY(), this, oneUpImage, oneUpInfo, "1up");
        StoreItemCard twoUpCard = StoreItemCard.create(18, twoUpBone.getX() + skeletonAnimation.skeleton.getX(), -twoUpBone.getY() + skeletonAnimation.skeleton.getY(), this, twoUpImage, twoUpInfo, "2up");
        StoreItemCard fiveUpCard = StoreItemCard.create(19, fiveUpBone.getX() + skeletonAnimation.skeleton.getX(), -fiveUpBone.getY() + skeletonAnimation.skeleton.getY(), this, fiveUpImage, fiveUpInfo, "5Up");
        StoreItemCard checkpoint1Card = StoreItemCard.create(26, checkpoint1Bone.getX() + skeletonAnimation.skeleton.getX(), -checkpoint1Bone.getY() + skeletonAnimation.skeleton.getY(), this, checkpoint1Image, checkpointInfo1, "Check Pt.1");
        StoreItemCard checkpoint2Card = StoreItemCard.create(20, checkpoint2Bone.getX() + skeletonAnimation.skeleton.getX(), -checkpoint2Bone.getY() + skeletonAnimation.skeleton.getY(), this, checkpoint2Image, checkpointInfo2, "Check Pt.2");
        StoreItemCard checkpoint5Card = StoreItemCard.create(22, checkpoint5Bone.getX() + skeletonAnimation.skeleton.getX(), -checkpoint5Bone.getY() + skeletonAnimation.skeleton.getY(), this, checkpoint5Image, checkpointInfo5, "Check Pt.5");
        // The billing cards (21, 201, 25, 24, 11) take their info text from the stored price
        // record's description, which is empty until a record exists; the other cards use fixed
        // text.
        StoreItemCard doubleStarCard = StoreItemCard.create(21, doubleStarBone.getX() + skeletonAnimation.skeleton.getX(), -doubleStarBone.getY() + skeletonAnimation.skeleton.getY(), this, doubleStarImage, new String[]{StoreManager.getStoredDetail(21)}, "DoubleStar");
        StoreItemCard removeAdsCard = StoreItemCard.create(201, removeAdsBone.getX() + skeletonAnimation.skeleton.getX(), -removeAdsBone.getY() + skeletonAnimation.skeleton.getY(), this, removeAdsImage, new String[]{StoreManager.getStoredDetail(201)}, "Remove Ad");
        StoreItemCard megaSaleCard = StoreItemCard.create(25, megaSaleBone.getX() + skeletonAnimation.skeleton.getX(), -megaSaleBone.getY() + skeletonAnimation.skeleton.getY(), this, megaSaleImage, new String[]{StoreManager.getStoredDetail(25)}, "Mega Sale");
        StoreItemCard starredTrophyCard = StoreItemCard.create(23, starredTrophyBone.getX() + skeletonAnimation.skeleton.getX(), -starredTrophyBone.getY() + skeletonAnimation.skeleton.getY(), this, starredTrophyImage, starredTrophyInfo, "Stared Trophy");
        StoreItemCard secondChanceCard = StoreItemCard.create(24, secondChanceBone.getX() + skeletonAnimation.skeleton.getX(), -secondChanceBone.getY() + skeletonAnimation.skeleton.getY(), this, secondChanceImage, new String[]{StoreManager.getStoredDetail(24)}, "Second Chance");
        StoreItemCard unlimitedLivesCard = StoreItemCard.create(11, unlimitedLivesBone.getX() + skeletonAnimation.skeleton.getX(), -unlimitedLivesBone.getY() + skeletonAnimation.skeleton.getY(), this, unlimitedLivesImage, new String[]{StoreManager.getStoredDetail(11)}, "` Lives");

        // unlimitedLivesCard sits after doubleStarCard here, not in creation order.
        buttons = new StoreItemCard[]{
                oneUpCard,
                twoUpCard,
                fiveUpCard,
                checkpoint1Card,
                checkpoint2Card,
                checkpoint5Card,
                doubleStarCard,
                unlimitedLivesCard,
                removeAdsCard,
                megaSaleCard,
                starredTrophyCard,
                secondChanceCard

        };
        oneUpCard.text2 = "oneUp";
        twoUpCard.text2 = "twoUp";
        fiveUpCard.text2 = "fiveUp";
        checkpoint2Card.text2 = "stone";
        checkpoint5Card.text2 = "iceball";
        doubleStarCard.text2 = "boomrang";
        removeAdsCard.text2 = "removeAd";
        megaSaleCard.text2 = "halfcostStoreitem";
        starredTrophyCard.text2 = "tensecBonusLevel";


        layoutItems(buttons);
        // Marks no pointer as held; onTouchDown needs this before it claims a pointer, and
        // updateCards needs it before clamping.
        activePointer = 9999;

    }

    /**
     * The click plays even when nothing changes. The cards are moved to state 3 only when the
     * first card is not already there, so a repeated back press leaves them as they are.
     */
    @Override
    public void dismissCards()
    {
        GameController.playClick();
        if (buttons[0].getState() != 3)
        {
            for (int i = 0, count = buttons.length; i < count; i++)
            {
                buttons[i].setState(3);
            }
        }
    }

    /**
     * Drops references only. Afterwards this screen cannot set up its cards again, because
     * setupCards reads skeletonAnimation, which is now null.
     */
    @Override
    public void dispose()
    {
        skeletonAnimation = null;
        buttons = null;
        oneUpImage = null;
        twoUpImage = null;
        fiveUpImage = null;
        checkpoint1Image = null;
        checkpoint2Image = null;
        checkpoint5Image = null;
        doubleStarImage = null;
        removeAdsImage = null;
        unlimitedLivesImage = null;
        megaSaleImage = null;
        starredTrophyImage = null;
        secondChanceImage = null;
    }

    /**
     * Asks each card to refresh its shown info; buttons must already exist.
     */
    @Override
    public void refreshCards()
    {
        for (StoreItemCard button : buttons)
        {
            button.refreshInfo();
        }
    }

    /**
     * Returns false for every object; taps reach the cards through onTouchUp instead.
     */
    @Override
    public boolean onGUIObjectClicked(GuiObject guiObject)
    {
        return false;
    }

    @Override
    public boolean onGUIObjectExited(GuiObject guiObject)
    {
        // Leaving this page clears StoreCanvas's state instead of switching to another page.
        StoreCanvas.setState(null);
        return false;
    }
}
