/*
 * Shared base for store tabs. It holds the tracked pointer, the last touch x, the accumulated drag
 * distance and the scroll offset that subclass touch handlers update. It also provides the helpers
 * that stagger, drag and clamp a row of SpineGuiObject items. Subclasses call scrollItems from
 * drag events and clampScroll while no pointer is held, and both move every item by the current
 * offset.
 */
package com.taltavik.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.GameObject;
import com.taltavik.game.MathUtil;
import com.taltavik.game.SpineGuiObject;
import com.taltavik.game.Game;
import com.taltavik.platform.AnimationEventListener;

public abstract class StoreScreen extends GameObject implements AnimationEventListener {
   public static TextureAtlas sharedAtlas;
   public static SkeletonData sharedSkeletonData;
   public StoreCanvas screenManager;
   protected int lastTouchX;
   protected int scrollDistance;
   protected int activePointer;
   public float scrollOffset;
   protected int screenId;
   private final GameCanvas canvas;

   public StoreScreen(int id, GameCanvas canvas) {
      // 9999 means no pointer is tracked, and subclasses compare against it before taking a new
      // one.
      this.activePointer = 9999;
      this.scrollOffset = 0.0F;
      this.screenId = id;
      this.canvas = canvas;
   }

   // staggers the entry of the items by 50 per item
   public static void layoutItems(SpineGuiObject[] items) {
      // Sets cooldowns of 50, 100, 150 and so on, which StoreItemCard counts down before it
      // updates or draws.
      int delay = 50;

      for(int index = 0; index < items.length; ++index) {
         items[index].cooldown = delay;
         delay += 50;
      }

   }

   public abstract void onTouchDown(int pointer, int x);

   public abstract void onTouchUp(int pointer, int x, int y);

   public final void scrollItems(int x, SpineGuiObject[] items) {
      // Eases the offset halfway toward this move's x delta: an offset of 0 and a move from 100 to
      // 140 gives 20. Steps where the offset exceeds 100 move nothing and add no distance, though
      // lastTouchX still advances.
      this.scrollOffset = MathUtil.lerp(this.scrollOffset, x - this.lastTouchX, 0.5F);
      this.lastTouchX = x;
      if (!(this.scrollOffset > 100.0F)) {
         this.scrollDistance = (int)(this.scrollDistance + Math.abs(this.scrollOffset));
         for (SpineGuiObject item : items) {
            item.moveBy(this.scrollOffset);
         }

      }
   }

   protected abstract void draw(PolygonSpriteBatch batch);

   protected abstract void updateCards();

   public abstract void onTouchDrag(int pointer, int x);

   public final void drawScreen(PolygonSpriteBatch batch) {
      this.draw(batch);
   }

   // pulls the item row back inside the screen with a 30 pixel margin
   public final void clampScroll(SpineGuiObject[] items) {
      // Needs a non-empty row. If the first item's left edge plus the offset would pass 30, the
      // offset becomes a tenth of the gap back; for example, a left edge at 80 gives -5.
      if (items[0].getLeft() + this.scrollOffset > 30.0F) {
         this.scrollOffset = (int)MathUtil.lerp(0.0F, -items[0].getLeft() + 30, 0.1F);
      } else if (items[items.length - 1].getRight() + this.scrollOffset < Game.screenWidth - 30) {
         this.scrollOffset = (int)MathUtil.lerp(0.0F, Game.screenWidth - items[items.length - 1].getRight() - 30, 0.1F);
      } else {
         // Inside the margins the leftover offset decays by 1% per call, so the row glides to a
         // stop.
         this.scrollOffset = MathUtil.lerp(this.scrollOffset, 0.0F, 0.01F);
      }

      for (SpineGuiObject item : items) {
         item.moveBy(this.scrollOffset);
      }

   }

   public abstract void onShow();

   // empty by default; a tab may override it
   public void onHide() {
   }

   public abstract void setupCards();

   public abstract void dismissCards();

   public abstract void dispose();

   public abstract void refreshCards();

   @Override
   public String toString() {
      return "Screen: " + this.screenId;
   }
}
