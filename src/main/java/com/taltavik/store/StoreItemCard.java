/*
 * Builds and runs one store card: a shared palette skeleton whose header, products and description
 * bones carry the card's name, its icon or product animation, and its level and cost text. create
 * wires up the skeleton, the star effect and the texts, and it calls refreshInfo before the first
 * update because update reads the info text that refreshInfo builds. Each update follows the
 * skeleton bones to reposition everything, and draw layers the parts in a fixed order. While the
 * cooldown set by the owning screen is still running, update only counts it down and draw paints
 * nothing. A tap sets the clicked state, and onComplete then opens a purchase popup or buys the
 * item directly.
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
import com.taltavik.game.SpineBounds;
import com.taltavik.game.SpineGuiObject;
import com.taltavik.game.TextBlock;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SkeletonAnimation;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.store.popup.PurchasePopup;

public final class StoreItemCard extends SpineGuiObject {
   /**
    * The atlas and skeleton data are loaded by the first card constructed and then shared by all
    * cards.
    */
   public static TextureAtlas atlas;
   public static SkeletonData skeletonData;
   private static float yOffset;
   /**
    * These names are hashed in this order into each card's animations array, so index 2 is clicked
    * and index 3 is exit.
    */
   public static final String[] animationNames = new String[]{"entry", "idle", "clicked", "exit"};
   /**
    * Attachments for the equipSlot slot, picked by the upgrade state. Entry 0 is null, which
    * clears the slot.
    */
   public static final String[] equipSlotNames = new String[]{null, "equippedGreen", "availableYellow"};
   /**
    * Attachments for the purchaseSlot slot, picked in updateSlots from the equip and purchase
    * states.
    */
   public static final String[] purchaseSlotNames = new String[]{"buyGreen", "upgradeGreen", "buyGray", "upgradeGray", "purchasedYellow", "upgradedYellow", "unlockGrey", "unlockGreen"};
   protected SpineSkeleton starsSkeleton;
   protected Bone headerBone;
   protected Bone productsBone;
   protected Bone descriptionBone;
   protected Vector3 basePosition = new Vector3();
   protected Vector3 iconPosition = new Vector3();
   public Vector3 iconOffset = new Vector3();
   protected Vector3 iconScale = new Vector3();
   protected Vector3 titleOffset = new Vector3();
   protected Vector3 bubbleOffset = new Vector3();
   public Vector3 infoPosition = new Vector3();
   public Vector3 infoOffset = new Vector3();
   protected Vector3 namePosition = new Vector3();
   protected boolean unlocked;
   SkeletonAnimation animation;
   TextBlock infoText;
   TextBlock descriptionText;
   TextBlock nameText;
   String title;
   String[] descriptions;
   StoreScreen owner;
   private Bitmap icon;
   private int animationIndex;
   /**
    * Holds the equip, purchase and upgrade states from StoreManager in that order, and is rebuilt
    * by refreshInfo.
    */
   protected int[] slotIndices;
   private float scale;
   private int textWidth;

   /**
    * Private, so cards come only from create, which finishes the setup the constructor leaves out.
    * Every call also resets the shared yOffset to 50.
    */
   private StoreItemCard(int id) {
      super(id);
      yOffset = 50.0F;
      this.scale = 0.57F;
      this.textWidth = 150;
      if (atlas == null) {
         atlas = AssetLoader.loadAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas");
         SkeletonJson json = new SkeletonJson(atlas);
         json.setScale(1.0F);
         skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/palette/skeleton" + ".json"));
      }

   }

   public static StoreItemCard create(int itemId, float x, float y, StoreScreen screen, Bitmap icon, String[] descriptions, String title) {
      StoreItemCard card = new StoreItemCard(itemId);
      String[] names = animationNames;
      // a missing animation name maps to the 9999 "none" id
      card.animations = new int[]{names[0] != null ? PlatformService.getHashCode(names[0]) : 9999, names[1] != null ? PlatformService.getHashCode(names[1]) : 9999, names[2] != null ? PlatformService.getHashCode(names[2]) : 9999, names[3] != null ? PlatformService.getHashCode(names[3]) : 9999};
      card.spineSkeleton = new SpineSkeleton(card, atlas, skeletonData);
      if (StoreCanvas.animating) {
         // The attachment is chosen once from StoreCanvas.animating, and a later change of that
         // flag does not switch it.
         card.spineSkeleton.skeleton.setAttachment("palette", "panal");
      } else {
         card.spineSkeleton.skeleton.setAttachment("palette", "palette");
      }

      card.spineSkeleton.updateFrame();
      card.bounds = new SpineBounds(card.spineSkeleton.skeleton);
      card.setPosition((int)x, (int)y);
      // A null screen leaves listener and owner unset. In that case onComplete opens no popup,
      // except for item 206.
      if (screen != null) {
         card.listener = (GUIObjectEventListener)screen;
         card.owner = screen;
      }

      card.icon = icon;
      card.headerBone = card.spineSkeleton.skeleton.findBone("header");
      card.productsBone = card.spineSkeleton.skeleton.findBone("products");
      card.setState(0);
      // Star skeleton data is loaded through AssetLoader before its atlas and data are read, and
      // the stars animation loops with the card.
      AssetLoader.loadStarSkeleton();
      card.starsSkeleton = new SpineSkeleton(card, AssetLoader.starsAtlas, AssetLoader.starsSkeleton);
      card.starsSkeleton.setAnimation("stars", true);
      card.unlocked = StoreManager.isPurchasePending();
      card.descriptionBone = card.spineSkeleton.skeleton.findBone("description");
      card.title = title;
      card.descriptions = descriptions;
      // nameText must exist before refreshInfo runs, because refreshInfo calls its wrapText.
      card.nameText = new TextBlock(StoreCanvas.storeFont, card.textWidth, 100, title, card.scale);
      card.nameText.horizontalAlign = 1;
      // refreshInfo builds infoText, which update reads, so it has to come before these update
      // calls. The three update passes then advance the card's layout before it is returned.
      card.refreshInfo();
      card.update();
      card.update();
      card.update();
      return card;
   }

   /**
    * Variant for cards that show a looping product animation instead of an icon. The animation is
    * placed yOffset (50) more in y than the products bone and follows that bone on every update.
    */
   public static StoreItemCard createWithAnimation(int itemId, float x, float y, StoreScreen screen, SkeletonAnimation animation, int animationIndex, String[] descriptions, String title) {
      StoreItemCard card = create(itemId, x, y, screen, null, descriptions, title);
      card.animation = animation;
      card.animationIndex = animationIndex;
      if (card.animation != null) {
         card.animation.skeleton.setPosition(card.productsBone.getX() + card.spineSkeleton.skeleton.getX(), -card.productsBone.getY() + card.spineSkeleton.skeleton.getY() + yOffset);
         card.animation.setAnimation(animationIndex, true);
      }

      return card;
   }

   /**
    * Maps slotIndices to attachments. The equip state chooses buy or upgrade art for purchaseSlot,
    * and the purchase state picks its variant. For example, equip 2 with purchase 1 gives
    * upgradeGray, and equip 0 with purchase 0 gives buyGreen, or unlockGreen while
    * StoreCanvas.animating is set.
    */
   private void updateSlots() {
      // Values outside 0 to 2 leave the previous purchaseSlot attachment in place.
      switch(this.slotIndices[0]) {
      case 0:
      case 1:
         switch(this.slotIndices[1]) {
         case 0:
            if (StoreCanvas.animating) {
               this.spineSkeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[7]);
            } else {
               this.spineSkeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[0]);
            }
            break;
         case 1:
            if (StoreCanvas.animating) {
               this.spineSkeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[6]);
            } else {
               this.spineSkeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[2]);
            }
            break;
         case 2:
            this.spineSkeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[4]);
         }
         break;
      case 2:
         switch(this.slotIndices[1]) {
         case 0:
            this.spineSkeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[1]);
            break;
         case 1:
            this.spineSkeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[3]);
            break;
         case 2:
            this.spineSkeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[5]);
         }
      }

      // The upgrade state drives equipSlot. For states 1 and 2, while StoreCanvas.animating is
      // set, both slots are cleared, which overrides the purchase choice made above.
      switch(this.slotIndices[2]) {
      case 0:
         this.spineSkeleton.skeleton.setAttachment("equipSlot", equipSlotNames[0]);
         break;
      case 1:
         if (StoreCanvas.animating) {
            this.spineSkeleton.skeleton.setAttachment("equipSlot", (String)null);
            this.spineSkeleton.skeleton.setAttachment("purchaseSlot", (String)null);
         } else {
            this.spineSkeleton.skeleton.setAttachment("equipSlot", equipSlotNames[1]);
         }
         break;
      case 2:
         if (StoreCanvas.animating) {
            this.spineSkeleton.skeleton.setAttachment("equipSlot", (String)null);
            this.spineSkeleton.skeleton.setAttachment("purchaseSlot", (String)null);
         } else {
            this.spineSkeleton.skeleton.setAttachment("equipSlot", equipSlotNames[2]);
         }
      }

      // After the choices above, item 206 shows the watch attachment in purchaseSlot, overriding
      // them.
      switch(this.objectId) {
      case 206:
         this.spineSkeleton.skeleton.setAttachment("purchaseSlot", "watch");
      default:
      }
   }

   @Override
   public final void update() {
      // While the cooldown runs, update only counts it down by 16.6666 per call and draw paints
      // nothing. A cooldown of 100 from layoutItems therefore holds the card back for roughly six
      // calls.
      if (this.cooldown > 0.0F) {
         this.cooldown -= 16.6666F;
      } else {
         // Flag bits 4, 8 and 16 copy the followed bone's scale, rotation and skeleton colour onto
         // this card, but only when a bone is set.
         if (this.flags != 0 && this.bone != null) {
            if ((this.flags & 4) != 0) {
               this.spineSkeleton.skeleton.getRootBone().setScale(this.bone.getScaleX(), this.bone.getScaleY());
            }

            if ((this.flags & 8) != 0) {
               this.spineSkeleton.skeleton.getRootBone().setRotation(this.bone.getRotation());
            }

            if ((this.flags & 16) != 0) {
               this.spineSkeleton.skeleton.setColor(this.bone.getSkeleton().getColor());
            }
         }

         if (this.icon != null) {
            // Centres the icon horizontally on the products bone and shifts it by a quarter of its
            // height. Bone y is negated to match the skeleton's placement, and iconOffset nudges
            // the result.
            this.iconPosition.x = this.productsBone.getX() + this.spineSkeleton.skeleton.getX() - this.icon.getWidth() / 2 + this.iconOffset.x;
            this.iconPosition.y = -this.productsBone.getY() + this.spineSkeleton.skeleton.getY() - this.icon.getHeight() / 4 + this.iconOffset.y;
            // The icon takes the products bone's scale, so any animation of that bone scales the
            // icon too.
            this.iconScale.x = this.productsBone.getScaleX();
            this.iconScale.y = this.productsBone.getScaleY();
         }

         if (this.animation != null) {
            this.animation.updateFrame();
            this.animation.skeleton.setPosition(this.productsBone.getX() + this.spineSkeleton.skeleton.getX(), -this.productsBone.getY() + this.spineSkeleton.skeleton.getY() + yOffset);
            this.animation.skeleton.getRootBone().setScale(this.productsBone.getScaleX(), this.productsBone.getScaleY());
         }

         if (this.starsSkeleton != null) {
            // The star effect is placed at the card's x and 30 less in y.
            this.starsSkeleton.skeleton.setPosition(this.spineSkeleton.skeleton.getX(), this.spineSkeleton.skeleton.getY() - 30.0F);
            this.starsSkeleton.updateFrame();
         }

         // 9999 is the none id from create, so a card with no current animation keeps its last
         // pose, bounds and name position.
         if (this.currentAnimation != 9999) {
            this.spineSkeleton.updateFrame();
            this.bounds.update();
            // The name is centred on the header bone by subtracting half its maximum width, and
            // placed 25 more in y.
            this.namePosition.x = this.headerBone.getX() + this.spineSkeleton.skeleton.getX() - this.nameText.maxWidth / 2;
            this.namePosition.y = -this.headerBone.getY() + this.spineSkeleton.skeleton.getY() + 25.0F;
         }

         if (this.descriptionBone != null) {
            // The info text is centred on the description bone the same way, 20 more in y plus
            // infoOffset, and its line scale follows the bone's x scale.
            this.infoPosition.x = this.descriptionBone.getX() + this.spineSkeleton.skeleton.getX() - this.infoText.maxWidth / 2 + this.infoOffset.x;
            this.infoPosition.y = -this.descriptionBone.getY() + this.spineSkeleton.skeleton.getY() + this.infoOffset.y + 20.0F;
            this.infoText.lineScale = this.descriptionBone.getScaleX();
         }

      }
   }

   @Override
   public final void draw(PolygonSpriteBatch batch) {
      // Parts are painted in the order card, stars, icon, bounds, product animation, info text,
      // name, so later parts sit on top.
      if (!(this.cooldown > 0.0F)) {
         SkeletonAnimation.paint(batch, this.spineSkeleton.skeleton);
         if (this.starsSkeleton != null) {
            SkeletonAnimation.paint(batch, this.starsSkeleton.skeleton);
         }

         if (this.icon != null) {
            Bitmap.drawBitmap(batch, this.icon, this.iconPosition.x, this.iconPosition.y, this.icon.getWidth() / 2, this.icon.getHeight() / 2, 0.0F, this.iconScale.x, this.iconScale.y);
         }

         this.bounds.draw(batch, Vector3.ZERO);
         if (this.animation != null) {
            SkeletonAnimation.paint(batch, this.animation.skeleton);
         }

         // For negative item ids refreshInfo leaves descriptionText unset, so no info text is
         // drawn for them.
         if (this.descriptionText != null) {
            this.infoText.draw(batch, this.infoPosition.x, this.infoPosition.y);
         }

         if (this.nameText != null) {
            this.nameText.draw(batch, this.namePosition.x, this.namePosition.y);
         }

      }
   }

   @Override
   public final boolean contains(int x, int y) {
      // A hit counts only where the bounds report the attachment named boundingbox. A hit moves
      // the card to state 2, whose animations entry is clicked, and plays a click.
      boolean hit = "boundingbox".equals(this.bounds.isHit(x, y));
      if (hit) {
         this.setState(2);
         GameController.playClick();
      }

      return hit;
   }

   @Override
   public final void onComplete() {
      super.onComplete();
      // Item 206 goes straight to StoreManager.purchaseItem with a dialog popup. Other items need
      // an owner screen and open a popup overlay, with dialogs only when the card has
      // descriptions, and the overlay gets a copy of infoText.
      switch(this.objectId) {
      case 206:
         StoreManager.purchaseItem(this.objectId, PurchasePopup.createWithDialogs(this.objectId, this.owner, this.descriptionText, this.infoText.copy()));
         break;
      default:
         if (this.owner != null) {
            if (this.descriptions != null && this.descriptions.length > 0) {
               StoreCanvas.setPopUpOverlay(PurchasePopup.createWithDialogs(this.objectId, this.owner, this.descriptionText, this.infoText.copy()));
            } else {
               StoreCanvas.setPopUpOverlay(PurchasePopup.create(this.objectId, this.owner));
            }
         }
      }

   }

   public final void refreshInfo() {
      // Negative ids empty both slots and get an empty info text, and nothing is read from
      // StoreManager.
      if (this.objectId < 0) {
         this.spineSkeleton.skeleton.setAttachment("equipSlot", (String)null);
         this.spineSkeleton.skeleton.setAttachment("purchaseSlot", (String)null);
         this.infoText = new TextBlock(StoreCanvas.storeFont, 150, 150, "", 1.0F);
      } else {
         int id = this.objectId;
         this.slotIndices = new int[]{StoreManager.getEquipState(id), StoreManager.getPurchaseState(id), StoreManager.getUpgradeState(id)};
         String costLabel = "" + StoreManager.getItemLabel(this.objectId);
         // level is the owned count plus one, and it picks the description, clamped to the last
         // entry. With four descriptions and a count of 1, level 2 picks entry 2; with a count of
         // 2 or more, entry 3 is used.
         int level = StoreManager.getItemCount(this.objectId) + 1;
         String description;
         if (this.descriptions != null && this.descriptions.length > 0) {
            if (level >= this.descriptions.length) {
               description = "" + this.descriptions[this.descriptions.length - 1];
            } else {
               description = "" + this.descriptions[level];
            }
         } else {
            description = "";
         }

         this.nameText.wrapText();
         this.descriptionText = new TextBlock(StoreCanvas.storeFont, 300, 140, description, 0.7F);
         this.descriptionText.horizontalAlign = 1;
         String info;
         // For equip state 2 the shown level goes up by one again unless the cost label contains
         // -1. For example, a count of 1 with cost 200 gives Level:3 followed by Cost:200 on the
         // next line. Other states start with a line holding one space.
         if (this.slotIndices[0] == 2) {
            if (!costLabel.contains("-1")) {
               ++level;
               info = "Level:" + level + "\n";
            } else {
               info = "Level:" + level + "\n";
            }
         } else {
            info = "" + " \n";
         }

         // A cost label containing -1 leaves the info as built. A single space replaces the info
         // with a space, and Free replaces it with Free on a second line.
         if (!costLabel.contains("-1")) {
            if (costLabel.equalsIgnoreCase(" ")) {
               info = " ";
            } else if (costLabel.equalsIgnoreCase("Free")) {
               info = "\n" + costLabel;
            } else {
               info = info + "Cost:" + costLabel;
            }
         }

         this.infoText = new TextBlock(StoreCanvas.storeFont, 150, 150, info, 0.9F);
         // shrink the text when it does not fit in two lines
         if (this.infoText.lines.size() > 2) {
            this.infoText = new TextBlock(StoreCanvas.storeFont, 150, 150, info, 0.8F);
         }

         this.infoText.horizontalAlign = 1;
         // The slots are refreshed last, from the slotIndices read at the top.
         this.updateSlots();
      }
   }
}
