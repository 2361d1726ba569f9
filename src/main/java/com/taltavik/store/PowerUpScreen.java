/*
 * Runs the power-up tab of the store, with a background skeleton whose named bones give the
 * positions of three item cards for in-air time, checkpoint stars and double jump. The constructor
 * loads the skeleton and icons. setupCards must run before any drawing, updating, refreshing or
 * touch handling, because those all walk the cards array. Touch down, drag and up share the
 * tracked pointer and scroll distance kept in StoreScreen: drags move the row, and short releases
 * count as taps on the back button, the tabs or a card. updateCards eases the row back inside its
 * margins once no pointer is held.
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

public final class PowerUpScreen extends StoreScreen implements GUIObjectEventListener {
   SkeletonAnimation animation;
   StoreItemCard[] cards;
   private Bone doubleJumpBone;
   Bone airResistanceBone;
   Bone magnetBone;
   Bone checkPointBone;
   Bitmap spareBitmapA;
   Bitmap spareBitmapB;
   Bitmap parachuteIcon;
   Bitmap spareBitmapC;
   Bitmap spareBitmapD;
   Bitmap checkpointIcon;
   Bitmap spareBitmapE;
   Bitmap spareBitmapF;
   Bitmap spareBitmapG;
   Bitmap doubleJumpIcon;
   TextureAtlas atlas;
   SkeletonData skeletonData;

   public PowerUpScreen(GameCanvas canvas) {
      // Passes screen id 2, which StoreScreen reports in toString.
      super(2, canvas);
      if (this.atlas == null) {
         this.atlas = AssetLoader.loadAtlas("Images/GUI/storeScreen/powerUps/skeleton" + ".atlas");
         SkeletonJson json = new SkeletonJson(this.atlas);
         json.setScale(1.0F);
         this.skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/powerUps/skeleton" + ".json"));
      }

      this.parachuteIcon = new Bitmap("Images/GUI/products/powerUp/parachute.png");
      this.checkpointIcon = new Bitmap("Images/GUI/products/powerUp/checkpointHealth.png");
      this.doubleJumpIcon = new Bitmap("Images/GUI/products/powerUp/doubleJump.png");
      this.animation = new SkeletonAnimation(this, this.atlas, this.skeletonData);
      // setupCards reads bone positions relative to this centre point, so the skeleton has to be
      // placed here before the cards are laid out.
      this.animation.skeleton.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
   }

   @Override
   public final void update() {
   }

   @Override
   public final void onTouchDown(int pointer, int x) {
      // 9999 marks that no pointer is tracked, so only the first finger down becomes the active
      // one. Its x seeds the drag delta, and the drag total restarts at zero.
      if (this.activePointer == 9999) {
         this.activePointer = pointer;
         this.lastTouchX = x;
         this.scrollDistance = 0;
      }

   }

   @Override
   public final void onTouchUp(int pointer, int x, int y) {
      // Releasing the tracked pointer frees it. A release from any other pointer skips the drag
      // test and is handled as a tap.
      if (this.activePointer == pointer) {
         this.activePointer = 9999;
         // a drag is not a tap
         if (this.scrollDistance > 10) {
            return;
         }
      }

      // The back button sends every card to its exit state through dismissCards.
      if (StoreCanvas.backButton.contains(x, y)) {
         this.dismissCards();
      }

      // A tap on the tab strip switches the store to the fruit packs state.
      if (StoreCanvas.storeTabs.contains(x, y)) {
         GameController.playClick();
         StoreCanvas.setState(StoreCanvas.fruitPacksState);
      }

      // Each card tests the point itself, and a hit puts that card in its clicked state and plays
      // a click, so the returned flag is not needed here.
      for (StoreItemCard card : this.cards) {
         card.contains(x, y);
      }

   }

   @Override
   protected final void draw(PolygonSpriteBatch batch) {
      // The background is painted first so the cards are drawn over it.
      SkeletonAnimation.paint(batch, this.animation.skeleton);
      for (StoreItemCard card : this.cards) {
         card.draw(batch);
      }

   }

   @Override
   public final void draw(PolygonSpriteBatch batch, float x, float y) {
   }

   @Override
   public final boolean collidesWith(GameObject other) {
      return false;
   }

   @Override
   public final void animationEvent(int id, float time, String name) {
   }

   @Override
   public final void animationStateComplete(int id) {
   }

   @Override
   protected final void updateCards() {
      // Advances the background animation and each card once per call. While a finger is down the
      // row follows the drag, and only after release does clampScroll pull it back inside the
      // margins.
      this.animation.updateFrame();
      for (StoreItemCard card : this.cards) {
         card.update();
      }

      if (this.activePointer == 9999) {
         this.clampScroll(this.cards);
      }

   }

   @Override
   public final void onTouchDrag(int pointer, int x) {
      // Drags from any pointer other than the tracked one are ignored.
      if (this.activePointer == pointer) {
         this.scrollItems(x, this.cards);
      }

   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void setupCards() {
      // Each card takes bone x plus skeleton x and skeleton y minus bone y, which flips the bone's
      // y. For example, a bone at (-200, 40) under a skeleton centred at (400, 240) places its
      // card at (200, 200).
      this.airResistanceBone = this.animation.skeleton.findBone("inAirResistance");
      this.magnetBone = this.animation.skeleton.findBone("MagnetDuration");
      this.checkPointBone = this.animation.skeleton.findBone("CheckPointStars");
      this.doubleJumpBone = this.animation.skeleton.findBone("doubleJump");
      // Item ids 4, 9 and 16 tie each card to its StoreManager entry. refreshInfo picks
      // descriptions by owned count plus one, clamped to the last entry, so the four checkpoint
      // lines cover successive levels and the single double jump line is used at every level.
      StoreItemCard airCard = StoreItemCard.create(4, this.airResistanceBone.getX() + this.animation.skeleton.getX(), -this.airResistanceBone.getY() + this.animation.skeleton.getY(), this, this.parachuteIcon, new String[]{"time to stay in air.", "time to stay in air."}, "STUNT TIME");
      StoreItemCard checkpointCard = StoreItemCard.create(9, this.checkPointBone.getX() + this.animation.skeleton.getX(), -this.checkPointBone.getY() + this.animation.skeleton.getY(), this, this.checkpointIcon, new String[]{"Receive 10 stars everytime you reach checkpoint.", "Receive 20 stars everytime you reach checkpoint.", "Receive 50 stars everytime you reach checkpoint.", "Receive 100 stars everytime you reach checkpoint."}, "CHKPT HEALTH ");
      StoreItemCard doubleJumpCard = StoreItemCard.create(16, this.doubleJumpBone.getX() + this.animation.skeleton.getX(), -this.doubleJumpBone.getY() + this.animation.skeleton.getY(), this, this.doubleJumpIcon, new String[]{"Allows you to jump twice."}, "Double Jump");
      this.cards = new StoreItemCard[]{airCard, checkpointCard, doubleJumpCard};
      airCard.text2 = "inAirResistance";
      checkpointCard.text2 = "checkpointStars";
      doubleJumpCard.text2 = "doubleJump";
      // Gives the cards cooldowns of 50, 100 and 150 so they appear one after another. The next
      // line clears any pointer still tracked from before.
      layoutItems(this.cards);
      this.activePointer = 9999;
   }

   @Override
   public final void dismissCards() {
      int index = 0;
      GameController.playClick();
      // Only the first card's state is checked. If it is already in state 3, whose animationNames
      // entry is exit, the row is left as it is and no card is reset.
      if (this.cards[0].getState() != 3) {
         StoreItemCard[] items = this.cards;
         int count = items.length;
         for (; index < count; index++) {
            items[index].setState(3);
         }

      }
   }

   @Override
   public final void dispose() {
      // Drops the references to the skeleton, cards and bitmaps, so no card method may run on this
      // screen afterwards.
      this.animation = null;
      this.cards = null;
      this.spareBitmapA = null;
      this.spareBitmapB = null;
      this.parachuteIcon = null;
      this.spareBitmapC = null;
      this.spareBitmapD = null;
      this.checkpointIcon = null;
      this.spareBitmapE = null;
      this.spareBitmapF = null;
      this.spareBitmapG = null;
   }

   @Override
   public final void refreshCards() {
      // Re-reads each card's labels and slot attachments from StoreManager.
      for (StoreItemCard card : this.cards) {
         card.refreshInfo();
      }

   }

   @Override
   public final boolean onGUIObjectClicked(GuiObject object) {
      return false;
   }

   @Override
   public final boolean onGUIObjectExited(GuiObject object) {
      // Leaving the screen clears the store state and returns false.
      StoreCanvas.setState(null);
      return false;
   }
}
