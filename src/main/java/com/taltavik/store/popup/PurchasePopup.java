/*
 * Store purchase popup: a dimmed full-screen overlay with a skeleton dialog whose buy and cancel
 * boxes play press clips, with the follow-up decided when those clips finish. create loads the
 * shared atlas and skeleton once, builds the animation and hit bounds, and starts the entry clip;
 * createWithDialogs then swaps in caller-provided text. A confirmed buy goes through StoreManager,
 * and updateLogic watches StoreManager's upgrade and purchase states each tick. Once those states
 * change, it applies the item locally through purchaseItem or shows an info dialog, then closes
 * the overlay. purchaseItem maps each item id to its in-game effect, its saved skin and hat
 * choices and an analytics name, then refreshes the parent screen's cards.
 */
package com.taltavik.store.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.cache.CacheInitializer;
import com.taltavik.entities.AssetLoader;
import com.taltavik.entities.GameController;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.SpineBounds;
import com.taltavik.game.TextBlock;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SkeletonAnimation;
import com.taltavik.platform.Storage;
import com.taltavik.store.StoreManager;
import com.taltavik.store.StoreScreen;
import com.taltavik.store.StoreCanvas;

public final class PurchasePopup extends AnimatedPopup {

    // Assets
    public static TextureAtlas popupAtlas;
    public static SkeletonData popupSkeleton;

    /**
     * Shared by all popups and built once in create. The first entry switches the store canvas to
     * the fruit-packs state, and the second slot is left null.
     */
    private static Runnable[] callbacks;
    /**
     * Hashes of the press clips that touchBox plays. The base animationStateComplete forwards them
     * to onAnimationComplete because they match none of the entry, idle or exit hashes.
     */
    public static final int buyPressHash = PlatformService.getHashCode("buyPress"), cancelPressHash = PlatformService.getHashCode("cancelPress");

    private TextBlock messageBox, extraBox;
    private Bone buttonBone;
    /**
     * Counts draw calls before the text appears. drawContent subtracts 16 per call while the value
     * is not negative, so 100 goes to 84, 68, 52, 36, 20, 4 and then -12, and the text is first
     * drawn on the eighth call.
     */
    private int introTimer = 100;

    /**
     * One scratch position is reused to place both text boxes, so drawContent allocates nothing
     * per frame.
     */
    private Vector3 textPosition;
    /**
     * Private, so instances come only from create, which fills in the fields the base class needs.
     */
    private PurchasePopup(int itemID, StoreScreen parentScene){
        super(itemID, parentScene);
    }

    public static PurchasePopup create(int itemId, StoreScreen parentScene){
        PurchasePopup popup = new PurchasePopup(itemId, parentScene);
        // The atlas and skeleton data are static and load only on the first create; later popups
        // share them. The skeleton is read at 1.2 times its authored scale.
        if(popupAtlas == null){
            popupAtlas = AssetLoader.loadAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(popupAtlas);
            json.setScale(1.2f);
            popupSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
        }
        if(callbacks == null) {
            callbacks = new Runnable[]{new Runnable() {
                @Override
                public void run() {
                    StoreCanvas.setState(StoreCanvas.fruitPacksState);
                }
            }, null};
        }

        // Order matters: setState below calls playAnimation on this animation, and update uses
        // skeletonController, so both must exist before the popup is driven.
        popup.animation = new SkeletonAnimation(popup,popupAtlas,popupSkeleton);
        // Centres the dialog skeleton on the screen.
        popup.animation.skeleton.setPosition(Game.screenWidth/2,Game.screenHeight/2);
        popup.skeletonController = new SpineBounds(popup.animation.skeleton);
        // Starts the non-looping entry clip; when it completes, the base class switches to the
        // looping idle clip.
        popup.setState(0);
        // Default prompt used when create is called directly; the leading newline moves the
        // question down by one line.
        popup.messageBox = new TextBlock(StoreCanvas.storeFont,400,100,"\nAre you sure?",1f);
        popup.messageBox.horizontalAlign = 1;
        popup.messageBox.verticalAlign = 1;
        // The bone named bone drives the text line scale in drawContent, so the text grows and
        // shrinks with the dialog's entry and exit.
        popup.buttonBone =  popup.animation.skeleton.findBone("bone");
        popup.textPosition = new Vector3();
        return popup;
    }

    /**
     * Builds a normal popup, then replaces its default prompt. dialogText itself is stored, so its
     * size, wrapping and alignment are changed on the caller's object. extraText is copied first,
     * so the caller's extra block is left unchanged.
     */
    public static PurchasePopup createWithDialogs(int itemId, StoreScreen parentScene, TextBlock dialogText, TextBlock extraText){
        PurchasePopup popup = create(itemId,parentScene);
        popup.messageBox = dialogText;
        popup.messageBox.maxWidth = 400;
        popup.messageBox.maxHeight = 160;
        popup.messageBox.wrapText();
        popup.messageBox.horizontalAlign = 1;
        popup.messageBox.verticalAlign = 1;

        popup.extraBox = extraText.copy();
        popup.extraBox.maxWidth = 300;
        popup.extraBox.wrapText();
        popup.extraBox.fontScale = 0.7f;

        return popup;
    }

    /**
     * Saves the ADS_REMOVED flag as TRUE and raises GameController.videoRequested. It is called
     * for remove-ads, every numbered FRUITPACK item and each combo pack.
     */
    private static void removeAds(){
        Debug.print("Removing ads...",(short) 1);
        Storage.saveData("ADS_REMOVED", "TRUE");
        GameController.videoRequested = true;
        Debug.print("Removing ads..."+GameController.videoRequested,(short) 1);
    }

    /**
     * Applies a bought item locally by id. Every applied level is one above getItemCount of the
     * popup's itemId field, not of the itemID argument. After the switch it plays the pickup sound
     * except for 206, runs the analytics step for every name except SKIN_1, and refreshes the
     * parent's cards when there is a parent. It then closes the overlay and clears messageBox, so
     * drawContent stops drawing text.
     */
    private void purchaseItem(int itemID){

        // Stays empty for ids that set no name, such as 13 and any unlisted id, and that empty
        // name still reaches the analytics step.
        String buyItemName = "";
        switch (itemID) {

            // Each skin case applies the skin effect plus a paired hat effect and saves both
            // choices; skin 0 pairs with hat 10. When StoreCanvas.animating is set, the case also
            // requests the matching slot intro on the screen manager and saves the same two values
            // beforehand.
            case 0                                              :buyItemName = "SKIN_0";

                                                                 if (StoreCanvas.animating)
                                                                 {
                                                                     parentScene.screenManager.skin0SlotRequested = true;
                                                                     parentScene.screenManager.introRunning = true;
                                                                     Storage.saveData("PLAYER_SKIN_STORAGE", "0");
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "10");
                                                                }
                                                                StoreManager.applyItemEffect(0,StoreManager.getItemCount(itemId)+1);
                                                                StoreManager.applyItemEffect(10,StoreManager.getItemCount(itemId)+1);
                                                                Storage.saveData("PLAYER_SKIN_STORAGE", "0");
                                                                Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "10");
                                                                    break;
            // Skin 1 pairs with hat 27. The other pairs are skin 2 with hat 29, skin 3 with hat
            // 30, skin id 33 with hat 31 and skin id 34 with hat 32, all saved under the same two
            // storage keys.
            case 1                                              :buyItemName = "SKIN_1";

                if(StoreCanvas.animating){
                                                                    parentScene.screenManager.skin1SlotRequested = true;
                                                                    parentScene.screenManager.introRunning = true;
                                                                    Storage.saveData("PLAYER_SKIN_STORAGE", "1");
                                                                    Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "27");
                }
                StoreManager.applyItemEffect(1,StoreManager.getItemCount(itemId)+1);
                StoreManager.applyItemEffect(27,StoreManager.getItemCount(itemId)+1);
                Storage.saveData("PLAYER_SKIN_STORAGE", "1");
                Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "27");
                break;
            case 2                                              :buyItemName = "SKIN_2";
                                                                 if (StoreCanvas.animating)
                                                                 {
                                                                     parentScene.screenManager.skin2SlotRequested = true;
                                                                     parentScene.screenManager.introRunning = true;
                                                                     Storage.saveData("PLAYER_SKIN_STORAGE", "2");
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "29");
                                                                 }
                                                                    StoreManager.applyItemEffect(2,StoreManager.getItemCount(itemId)+1);
                                                                    StoreManager.applyItemEffect(29,StoreManager.getItemCount(itemId)+1);
                                                                    Storage.saveData("PLAYER_SKIN_STORAGE", "2");
                                                                    Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "29");
                                                                    break;
            case 3                                              :buyItemName = "SKIN_3";
                                                                    if (StoreCanvas.animating)
                                                                    {
                                                                    parentScene.screenManager.skin3SlotRequested = true;
                                                                    parentScene.screenManager.introRunning = true;
                                                                    Storage.saveData("PLAYER_SKIN_STORAGE", "3");
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "30");
                                                                }
                                                                        StoreManager.applyItemEffect(3,StoreManager.getItemCount(itemId)+1);
                                                                        StoreManager.applyItemEffect(30,StoreManager.getItemCount(itemId)+1);
                                                                        Storage.saveData("PLAYER_SKIN_STORAGE", "3");
                                                                        Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "30");
                                                                        break;
            // In every skin case the saved skin value equals the item id, so SKIN_4 and SKIN_5
            // store 33 and 34.
            case 33                                             :buyItemName = "SKIN_4";
                                                                    if (StoreCanvas.animating)
                                                                    {
                                                                    parentScene.screenManager.skin4SlotRequested = true;
                                                                    parentScene.screenManager.introRunning = true;
                                                                    Storage.saveData("PLAYER_SKIN_STORAGE", "33");
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "31");
                                                                }
                                                                        StoreManager.applyItemEffect(33,StoreManager.getItemCount(itemId)+1);
                                                                        StoreManager.applyItemEffect(31,StoreManager.getItemCount(itemId)+1);
                                                                        Storage.saveData("PLAYER_SKIN_STORAGE", "33");
                                                                        Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "31");
                                                                        break;
            case 34                                             :buyItemName = "SKIN_5";
                                                                    if (StoreCanvas.animating)
                                                                    {
                                                                    parentScene.screenManager.skin5SlotRequested = true;
                                                                    parentScene.screenManager.introRunning = true;
                                                                    Storage.saveData("PLAYER_SKIN_STORAGE", "34");
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "32");
                                                                }
                                                                        StoreManager.applyItemEffect(34,StoreManager.getItemCount(itemId)+1);
                                                                        StoreManager.applyItemEffect(32,StoreManager.getItemCount(itemId)+1);
                                                                        Storage.saveData("PLAYER_SKIN_STORAGE", "34");
                                                                        Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "32");
                                                                        break;
            // Hat-only items apply their own effect and save the hat choice, leaving the saved
            // skin unchanged.
            case 27                                             :buyItemName = "HAT_1"; StoreManager.applyItemEffect(27,StoreManager.getItemCount(itemId)+1);
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "27");   break;
            case 29                                             :buyItemName = "HAT_2"; StoreManager.applyItemEffect(29,StoreManager.getItemCount(itemId)+1);
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "29");   break;
            case 30                                             :buyItemName = "HAT_3"; StoreManager.applyItemEffect(30,StoreManager.getItemCount(itemId)+1);
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "30");   break;
            case 31                                             :buyItemName = "HAT_4";
                                                                    StoreManager.applyItemEffect(31,StoreManager.getItemCount(itemId)+1);
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "31");   break;
            case 32                                             :buyItemName = "HAT_5";
                                                                    StoreManager.applyItemEffect(32,StoreManager.getItemCount(itemId)+1);
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "32");   break;
            case 10                                           :buyItemName = "NO_CAP"; StoreManager.applyItemEffect(10,StoreManager.getItemCount(itemId)+1);
                                                                     Storage.saveData("PLAYER_HAT_SKIN_STORAGE", "10");   break;
            case 9                                            :buyItemName = "CHECKPOINT_STARS_UPGRADE"; StoreManager.applyItemEffect(9,StoreManager.getItemCount(itemId)+1);  break;
            case 21                                           :buyItemName = "DOUBLE_STARS"; StoreManager.applyItemEffect(21,StoreManager.getItemCount(itemId)+1);  break;
            case 6                                            :buyItemName = "MAGNET_UPGRADE"; StoreManager.applyItemEffect(6,StoreManager.getItemCount(itemId)+1);  break;
            // Id 13 applies no effect and sets no name; it only asks the screen manager for the
            // slot-selection intro.
            case 13                                           :
                                                                    parentScene.screenManager.selectSlotRequested = true; parentScene.screenManager.introRunning = true;break;
            // Id 28 only sets the name; no effect is applied here.
            case 28                                           :
                                                                    buyItemName = "PARACHUTE_BALLOON"; break;
            case 4                                            :buyItemName = "AIR_RESISTANCE_UPGRADE";  StoreManager.applyItemEffect(4,StoreManager.getItemCount(itemId)+1);  break;
            case 16                                           :buyItemName = "DOUBLE_JUMP";  StoreManager.applyItemEffect(16,StoreManager.getItemCount(itemId)+1);  break;
            case 17                                           :buyItemName = "ONE_UP"; StoreManager.applyItemEffect(17,StoreManager.getItemCount(itemId)+1);  break;
            case 18                                           :buyItemName = "TWO_UP"; StoreManager.applyItemEffect(18,StoreManager.getItemCount(itemId)+1);  break;
            case 19                                           :buyItemName = "FIVE_UP"; StoreManager.applyItemEffect(19,StoreManager.getItemCount(itemId)+1);  break;
            case 26                                           :buyItemName = "CHECK_POINT_1"; StoreManager.applyItemEffect(26,StoreManager.getItemCount(itemId)+1);  break;
            case 20                                           :buyItemName = "CHECK_POINT_2"; StoreManager.applyItemEffect(20,StoreManager.getItemCount(itemId)+1);  break;
            case 22                                           :buyItemName = "CHECK_POINT_5"; StoreManager.applyItemEffect(22,StoreManager.getItemCount(itemId)+1);  break;
            case 11                                           :buyItemName = "UNLIMITED_LIFE"; StoreManager.applyItemEffect(11,StoreManager.getItemCount(itemId)+1);  break;

            case 23                                           :buyItemName = "STARED_TROFY"; StoreManager.applyItemEffect(23,StoreManager.getItemCount(itemId)+1);  break;
            // The halving goes through the static priceMultiplier on StoreItem, which all items
            // share. Item 25 is upgraded directly rather than through applyItemEffect.
            case 25                                           :buyItemName = "HALF_STORE_PRICES"; StoreManager.StoreItem.priceMultiplier = 0.5f; StoreManager.getItem(25).upgrade();  break;
            case 24                                           :buyItemName = "CHECKPOINT_STARS_UPGRADE";  StoreManager.applyItemEffect(24,StoreManager.getItemCount(itemId)+1);  break;

            // IAP ITems
            case 201                                          :buyItemName = "REMOVE_ADS"; removeAds(); break;
            // Each numbered fruit pack adds 100 times its pack number in currency (FRUITPACK_3
            // adds 300) and also removes ads. Id 215 adds 100 without removing ads.
            case 202                                          :buyItemName = "FRUITPACK_1"; StoreManager.addCurrency(100); removeAds();  break;
            case 203                                          :buyItemName = "FRUITPACK_2"; StoreManager.addCurrency(200); removeAds();  break;
            case 204                                          :buyItemName = "FRUITPACK_3"; StoreManager.addCurrency(300); removeAds();  break;
            case 205                                          :buyItemName = "FRUITPACK_4"; StoreManager.addCurrency(400);  removeAds(); break;
            case 210                                          :buyItemName = "FRUITPACK_5"; StoreManager.addCurrency(500); removeAds();  break;
            case 211                                          :buyItemName = "FRUITPACK_6"; StoreManager.addCurrency(600); removeAds();  break;
            case 212                                          :buyItemName = "FRUITPACK_7"; StoreManager.addCurrency(700);  removeAds(); break;
            case 213                                          :buyItemName = "FRUITPACK_8"; StoreManager.addCurrency(800);  removeAds(); break;
            case 215                                           :buyItemName = "QUICK_FRUIT_PACK2"; StoreManager.addCurrency(100); break;

            // Combo packs buy each contained item through purchaseComboPack before ads are
            // removed. Each nested purchaseItem call plays the sound, closes the overlay and
            // clears messageBox before this outer call does the same.
            case 207                                          :buyItemName = "COMBO_PACK_1"; Debug.print("COMBO pack...");  purchaseComboPack(itemID); removeAds(); break;
            case 208                                          :buyItemName = "COMBO_PACK_2"; Debug.print("COMBO pack...");  purchaseComboPack(itemID);  removeAds();break;
            case 209                                          :buyItemName = "COMBO_PACK_3"; Debug.print("COMBO pack...");  purchaseComboPack(itemID); removeAds(); break;
            // The watch-ad id applies nothing locally. Its analytics step runs in its own try
            // block, so a failure there is only logged and the video is still shown.
            case 206                                          :buyItemName = "WATCH_AD from Store"; Debug.print("//** showAd fulfill");
                try {
                    DictionaryKeyValue<String, String> dict = new DictionaryKeyValue<>();
                    dict.put("Launch Count ",Storage.readData("launchCount","Unable To read Launch Count"));

                    CacheInitializer.init();
                }catch (Exception e){
                    Debug.print("Error While Creating Analytics watch ad store Event");
                }

                GameController.showVideo();


                break;
            default:break;
       }

        // Every id except 206, including unlisted ones, plays the pickup sound.
        if(itemID == 206){
            Debug.print("//**  Dont play sound");
        }
        else {
            StoreCanvas.pickupSound.play();
        }

        // Any exception from reading storage or from CacheInitializer.init is caught and logged,
        // so the refresh and overlay close below still run.
        try {
            if (!buyItemName.equalsIgnoreCase("SKIN_1")){
                DictionaryKeyValue<String, String> dict = new DictionaryKeyValue<>();
                dict.put("Launch Count ",Storage.readData("launchCount","Unable To read Launch Count"));
                dict.put("Item purchased", buyItemName);
                CacheInitializer.init();
            }

        }catch (Exception e){
            Debug.print("Error While Creating Analytics store Event");
        }

        if(parentScene != null) {
            parentScene.refreshCards();
        }

        // With messageBox null, drawContent skips all text for any frame in which the popup is
        // still rendered.
        StoreCanvas.setPopUpOverlay(null);
        messageBox = null;
    }

    /**
     * Looks up the pack's int array in StoreManager.ItemTiers.tiersByKey and calls purchaseItem
     * for each entry after the first. For an array of length 4, indices 1, 2 and 3 are bought in
     * that order.
     */
    private void purchaseComboPack(int comboPackID){

        Debug.print("ITEM ID:"+StoreManager.ItemTiers.tiersByKey.get(comboPackID));

        int[] items = StoreManager.ItemTiers.tiersByKey.get(comboPackID);

        // The first entry is skipped; the rest are the pack's item ids
        for(int i=1; i <= items.length-1; i++)
        {
            int j = i;

            int itemPID = items[i];

            StoreManager.getItem(items[j]);
            purchaseItem(itemPID);
        }
    }

    /**
     * Runs when a press clip finishes, so the action waits for the press animation. After
     * buyPress, a purchase state of 1 closes the overlay and shows options dialog 2, which offers
     * to buy Stars. Any other state starts the StoreManager purchase and plays exit. After
     * cancelPress, only the exit clip plays.
     */
    @Override
    public void onAnimationComplete(int animHash){

        if(animHash == buyPressHash){
            if(StoreManager.getPurchaseState(itemId) == 1){
                StoreCanvas.setPopUpOverlay(null);
                PlatformService.showOptionsDialog(2,"Sorry","You don't have enough Stars to buy this item. Would you like to buy Stars?",new String[]{"Yes","No"});
            }
            else {
                StoreManager.purchaseItem(itemId, this);
                setState(2);
            }
        }else if(animHash == cancelPressHash){
            setState(2);
        }
    }

    /**
     * Only starts the matching press clip; the purchase or close happens later in
     * onAnimationComplete. Only the cancel box plays the click sound here, and a hit on neither
     * box does nothing.
     */
    @Override
    protected void touchBox(int touchX, int touchY){
        String touchedBox = skeletonController.isHit(touchX,touchY);
        Debug.print("bounding box " + touchedBox);
        if("buybox".equals(touchedBox)){
            this.animation.setAnimation(buyPressHash,false);
        } else if("cancelbox".equals(touchedBox)){
            this.animation.setAnimation(cancelPressHash,false);
            GameController.playClick();
        }
    }
    /**
     * Dims the whole screen with black at alpha 150, then paints the skeleton before the text so
     * the text sits on top of the dialog. Text is centred horizontally from maxWidth and placed at
     * y 100. The extra box goes at y 100 plus messageBox.maxHeight, which is 260 with the 160 set
     * by createWithDialogs.
     */
    @Override
    protected void drawContent(PolygonSpriteBatch spriteBatch){
        Bitmap.fillColor(spriteBatch,0,0, Game.screenWidth,Game.screenHeight,0,0,0,150);
        SkeletonAnimation.paint(spriteBatch,animation.skeleton);
        if(introTimer < 0) {
            if (messageBox != null) {
                // For example, a 1280-wide screen and a 400-wide box give x = 640 - 200 = 440.
                textPosition.x = Game.screenWidth / 2 - messageBox.maxWidth / 2;
                textPosition.y = 100;
                // Outside the idle clip the text follows the bone's X scale; during idle the last
                // scale is kept.
                if (!(animation.currentAnimationHash == animationHashes[1])) {
                    messageBox.lineScale = buttonBone.getScaleX();
                    if (extraBox != null) {
                        extraBox.lineScale = buttonBone.getScaleX();
                    }
                }
                messageBox.draw(spriteBatch, textPosition.x, textPosition.y);
                if (extraBox != null) {
                    textPosition.x = Game.screenWidth / 2 - extraBox.maxWidth / 2;
                    extraBox.draw(spriteBatch, textPosition.x, textPosition.y + messageBox.maxHeight);
                }
            }
        }
        else{
            introTimer -= 16;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, float cameraX, float cameraY) {

    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    /**
     * Polls StoreManager each tick. An upgrade state of 1 or 2 applies the item through
     * purchaseItem. Otherwise, a purchase state of 2 shows an info dialog whose text is chosen by
     * a second read of the purchase state. After either case the overlay is closed and messageBox
     * cleared; any other purchase state breaks out of handleState, so the popup stays open.
     */
    @Override
    protected void updateLogic(){
        handleState: {
            switch(StoreManager.getUpgradeState(itemId)){
                case 1:
                case 2:
                    purchaseItem(itemId);
                    break;
                default:
                    switch(StoreManager.getPurchaseState(itemId)){
                        case 2:
                            switch(StoreManager.getPurchaseState(itemId)){
                                case 0:
                                case 1:
                                    PlatformService.showOptionsDialog(1,"Hurray!!!","You have already purchased this item.",new String[]{"OK"});
                                    break;
                                case 2:
                                    PlatformService.showOptionsDialog(1,"Hurray!!!","You have upgraded this item to maximum level.",new String[]{"OK"});
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            // Nothing to resolve: keep the popup open
                            break handleState;
                    }
                    break;
            }
            StoreCanvas.setPopUpOverlay(null);
            messageBox = null;
        }

        // Runs after the state checks, so a popup closed above still advances its skeleton and
        // dispatches a finished clip in this call. The base update also advances the animation
        // before it calls updateLogic.
        if(this.animation.updateFrame()){
            animationStateComplete(animation.currentAnimationHash);
        }
        skeletonController.update();
    }

    /**
     * Button index 1 applies the item locally through purchaseItem; every other index is ignored.
     */
    @Override
    public void onOptionSelected(int buttonIndex) {
        switch(buttonIndex){
            case 1:
                purchaseItem(itemId);
                break;
        }
    }
}
