/*
 * Base for store popups that run one skeleton animation with entry, idle and exit clips. setState
 * picks a clip, and update advances the animation each tick. When a clip finishes,
 * animationStateComplete chains entry into a looping idle, clears the store canvas popup overlay
 * after exit, and hands any other clip hash to the subclass's onAnimationComplete. Touches, extra
 * drawing and per-frame logic go to subclass hooks, and render paints the skeleton before the
 * subclass content. A subclass must set animation and skeletonController before the first setState
 * or update.
 */
package com.taltavik.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.GameObject;
import com.taltavik.game.SpineBounds;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SkeletonAnimation;
import com.taltavik.store.StoreScreen;
import com.taltavik.store.StoreCanvas;

public abstract class AnimatedPopup extends GameObject implements AnimationEventListener {

    protected SpineBounds skeletonController;
    protected SkeletonAnimation animation;
    // Indexed by state: 0 entry, 1 idle, 2 exit
    int[] animationHashes = {PlatformService.getHashCode("entry"),PlatformService.getHashCode("idle"),PlatformService.getHashCode("exit")};
    protected int currentState, itemId;

    protected StoreScreen parentScene;

    protected AnimatedPopup(int itemID, StoreScreen parentScene){
        itemId = itemID;
        this.parentScene = parentScene;
    }

    private void playAnimation(int hash, boolean isLooping){
        animation.setAnimation(hash,isLooping);
    }

    public abstract void onAnimationComplete(int animationHash);
    protected abstract void touchBox(int touchX, int touchY);
    protected abstract void drawContent(PolygonSpriteBatch spriteBatch);
    protected abstract void updateLogic();

    @Override
    public final void update(){
        // Completion is handled before skeletonController.update and updateLogic, so a clip
        // started by animationStateComplete is already in place when the subclass logic runs in
        // the same tick.
        if(this.animation.updateFrame()){
            animationStateComplete(animation.currentAnimationHash);
        }
        skeletonController.update();
        updateLogic();
    }

    public final void onTouch(int touchX, int touchY){
        touchBox(touchX,touchY);
    }
    public final void render(PolygonSpriteBatch spriteBatch){
        SkeletonAnimation.paint(spriteBatch,animation.skeleton);
        drawContent(spriteBatch);
    }

    /**
     * A value outside 0 to 2 is still stored in currentState but starts no clip, so the current
     * animation keeps playing.
     */
    public final void setState(int state){
        currentState = state;
        switch(state){
            case 0:playAnimation(animationHashes[0],false);
                break;
            case 1: playAnimation(animationHashes[1],true);
                break;
            case 2: playAnimation(animationHashes[2],false);
                break;
        }
    }

    @Override
    public void animationEvent(int animationHash, float eventTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationHash){
        if(animationHash == animationHashes[0])
            playAnimation(animationHashes[1],true);
        else if(animationHash == animationHashes[1]) {
            // idle keeps looping
        } else if(animationHash == animationHashes[2]){
            StoreCanvas.setPopUpOverlay(null);
        }else{
            onAnimationComplete(animationHash);
        }
    }

    public abstract void onOptionSelected(int buttonIndex);
}
