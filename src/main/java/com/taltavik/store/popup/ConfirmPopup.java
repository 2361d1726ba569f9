/*
 * Confirmation popup that resolves touches by named bounding boxes on the skeleton: a hit on buy
 * asks StoreManager to purchase the item, and a hit on cancel plays the exit clip. Each tick,
 * updateLogic copies the scale and rotation of buttonBone into the background size, its rotation
 * and the text line scale. drawContent then draws the background and both text boxes so they
 * follow the bone's animation.
 */
package com.taltavik.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.game.GameObject;
import com.taltavik.game.TextBlock;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Debug;
import com.taltavik.store.StoreManager;

public final class ConfirmPopup extends AnimatedPopup {

    // Assets
    public static TextureAtlas popupAtlas;
    public static SkeletonData popupSkeleton;

    private Bitmap background;

    // Used values
    private Vector3 bitmapPos;
    private Vector3 size;
    private Vector3 messagePos;
    private Vector3 extraPos;
    private float rotation;

    private TextBlock messageBox, extraBox;
    private Bone buttonBone;


    protected ConfirmPopup(){
        super(0, null);
    }

    @Override
    public void onAnimationComplete(int animHash){

    }

    @Override
    protected void touchBox(int touchX, int touchY){
        String touchedBox = skeletonController.isHit(touchX,touchY);
        Debug.print("bounding box " + touchedBox);
        // The literal is the receiver of equals, so a null hit name matches neither branch and
        // does not throw.
        if("buy".equals(touchedBox)){
            StoreManager.purchaseItem(itemId,this);
        }else if("cancel".equals(touchedBox)){
            setState(2);
        }
    }
    @Override
    protected void drawContent(PolygonSpriteBatch spriteBatch){
        Bitmap.drawBitmap(spriteBatch,background,bitmapPos.x,bitmapPos.y,background.getWidth()/2,background.getHeight()/2,rotation,size.x,size.y);
        extraBox.draw(spriteBatch,extraPos.x,extraPos.y);
        messageBox.draw(spriteBatch,messagePos.x,messagePos.y);
    }
    @Override
    public void draw(PolygonSpriteBatch spriteBatch, float cameraX, float cameraY) {

    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }
    @Override
    protected void updateLogic(){
        // This runs every tick after the skeleton update, so the sizes track the bone's current
        // pose. Both text boxes use only the X scale.
        size.x = buttonBone.getScaleX();
        size.y = buttonBone.getScaleY();
        this.rotation = buttonBone.getRotation();

        extraBox.lineScale = buttonBone.getScaleX();
        messageBox.lineScale = buttonBone.getScaleX();
    }

    @Override
    public void onOptionSelected(int buttonIndex) {
        if(itemId == 201){
            StoreManager.getItemLabel(itemId).equals("-1");
        }
    }
}
