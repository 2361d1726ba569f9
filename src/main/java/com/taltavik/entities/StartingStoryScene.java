/*
 * Opening story screen that loads a Spine skeleton from the starting-story atlas and JSON and
 * plays its panel animations. While storyState is 1, each finished animation moves panel01 to
 * panel02 to panel03, and the end of panel03 asks GameController to change to state 502. update
 * advances the skeleton and paint draws it at the origin; the input callbacks do nothing. dispose
 * unloads the resources registered for this class.
 */
package com.taltavik.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.game.GameCanvas;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class StartingStoryScene
        extends GameCanvas
        implements AnimationEventListener {
    /**
     * Written by the task posted to the UI thread and read by the waiting thread, which is why it
     * is volatile.
     */
    static volatile TextureAtlas atlas;
    public static int storyState;
    /**
     * The flag the calling thread polls until the UI-thread load has finished.
     */
    static private volatile boolean atlasLoaded;
    TextureAtlas skeletonAtlas;
    SkeletonData skeletonData;
    SpineSkeleton skeleton;

    public StartingStoryScene() {
        // The field is always null here in a fresh instance, so each new scene loads the atlas and
        // skeleton data again.
        if (skeletonAtlas==null ) {
            skeletonAtlas = loadAtlas("animatedStory/starting/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(skeletonAtlas);
            json.setScale(1);
            skeletonData = json.readSkeletonData(Gdx.files.internal("animatedStory/starting/skeleton" + ".json"));
        }
        // Passes this scene, which implements AnimationEventListener.
        skeleton = new SpineSkeleton(this, skeletonAtlas, skeletonData);
        // Starts at panel01, the first link in the chain animationStateComplete follows.
        skeleton.setAnimation(GameConstants.panel01Hash, false);
        skeleton.skeleton.setX(0);
        skeleton.skeleton.setY(0);

    }

    // Loads the atlas on the UI thread, waiting for it when called from another thread.
    private static TextureAtlas loadAtlas(final String path) {
        // Cleared first so a failed load returns null rather than an earlier atlas.
        atlas = null;
        // libGDX textures must be created on the GL thread, so other threads post the load there
        // and wait.
        if (Thread.currentThread().getId()!= GameGDX.instance.uiThreadID) {
            atlasLoaded = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public final void run() {
                    try {
                        atlas = new TextureAtlas(Gdx.files.internal(path));
                    } finally {
                        // In finally so the waiting loop ends even if loading throws, leaving
                        // atlas null.
                        atlasLoaded = true;
                    }
                }
            });
            // Polls every 5 ms; the UI thread must be free to run the posted task, or this loop
            // does not end.
            while (!atlasLoaded) {
                PlatformService.sleepThread(5);
            }
        } else {
            atlas = new TextureAtlas(Gdx.files.internal(path));
        }
        return atlas;
    }

    @Override
    public final void update() {
        skeleton.updateFrame();
    }

    @Override
    public final void keyPressed(int keyCode) {
    }

    @Override
    public final void onBackKey() {
    }

    @Override
    public final void keyReleased(int keyCode) {
    }

    @Override
    public final void pointerPressed(int pointerX, int pointerY, int pointerId) {
    }

    @Override
    public final void pointerReleased(int pointerX, int pointerY, int pointerId) {
    }

    @Override
    public final void pointerDragged(int pointerX, int pointerY, int pointerId) {
    }

    @Override
    public void animationEvent(int animId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animId) {
        // With any other storyState the finished animation is left as it is.
        if(storyState ==1){

            if (skeleton.currentAnimation == GameConstants.panel01Hash) {
                skeleton.setAnimation(GameConstants.panel02Hash, false);

            } else if (skeleton.currentAnimation == GameConstants.panel02Hash) {
                skeleton.setAnimation(GameConstants.panel03Hash, false);


            } else if (skeleton.currentAnimation == GameConstants.panel03Hash) {
                GameController.changeState(502);

            }

        }
    }


    @Override
    public final void paintGUI(PolygonSpriteBatch canvas) {
    }

    @Override
    public final void paint(PolygonSpriteBatch canvas) {
        SpineSkeleton.paint(canvas, skeleton.skeleton, 0, 0, 0);
    }

    @Override
    public final void handleSwipe(int direction) {
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void dispose() {
        try {
            // Any exception is printed and not rethrown, so dispose does not throw.
            GameController.unloadResources(StartingStoryScene.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
