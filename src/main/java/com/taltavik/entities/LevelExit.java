/*
 * End-of-level marker whose position, and the target point the player must pass, are derived from
 * its tile cell, the background index and the end-frame sizes. Colliding with the player sets the
 * static triggered flag. If the player's right edge is far enough past the target, it marks the
 * level complete, stops the gameplay music, plays sound 608 and sends any SpineActor companion
 * away. Once triggered, update waits for a 2-second timer, then ends the level: it either records
 * pending stage 53 while content loads, or unlocks and saves the next level and sets
 * LevelScreen.state to 3.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.cache.ResourceWaiter;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

final public class LevelExit extends GameObject {
    /**
     * Static, so it outlives any one exit; the constructor does not clear it.
     */
    public static boolean triggered;
    public Vector3 targetPosition;
    public boolean isActive;
    /**
     * Points to the most recently constructed exit, and GameController.initialize clears it.
     */
    public static LevelExit instance;
    public static boolean levelComplete;
    /**
     * Extra x shift from the tile column: 0.3 screen widths, or 0.2 for background 1.
     */
    float horizontalOffset;
    Timer timer;
    Player player;

    /**
     * With tiles 64 wide, column 10 and a screen 800 wide, x is 640 + 240 = 880, or 640 + 160 =
     * 800 for background 1. For any background index outside 1 to 4, both position and
     * targetPosition are left as constructed.
     */
    public LevelExit(final int column, final int row) {
        horizontalOffset = Game.screenWidth * 0.3f;
        position = new Vector3();
        targetPosition = new Vector3();
        LevelExit.instance = this;
        if (ParallaxBackground.backgroundIndex == 2) {
            position.x = LevelScreen.tileMap.tileWidth * column + horizontalOffset;
            position.y = LevelScreen.tileMap.tileHeight * row - AssetLoader.levelEndFrames[0].getHeight() * 0.85f;
            targetPosition.y = LevelScreen.tileMap.tileHeight * row - AssetLoader.levelEndFrames[1].getHeight() * 0.65f;
            targetPosition.x = LevelScreen.tileMap.tileWidth * column + horizontalOffset + AssetLoader.levelEndFrames[0].getWidth() * 0.2f;
        } else if (ParallaxBackground.backgroundIndex == 3) {
            position.x = LevelScreen.tileMap.tileWidth * column + horizontalOffset;
            position.y = LevelScreen.tileMap.tileHeight * row - AssetLoader.levelEndFrames[0].getHeight() * 0.80f;
            targetPosition.y = LevelScreen.tileMap.tileHeight * row - AssetLoader.levelEndFrames[1].getHeight() * 0.75f;
            targetPosition.x = LevelScreen.tileMap.tileWidth * column + horizontalOffset + AssetLoader.levelEndFrames[1].getWidth() * 0.20f;
        } else if (ParallaxBackground.backgroundIndex == 4) {
            position.x = LevelScreen.tileMap.tileWidth * column + horizontalOffset;
            position.y = LevelScreen.tileMap.tileHeight * row - AssetLoader.levelEndFrames[0].getHeight() * 0.80f;
            targetPosition.y = LevelScreen.tileMap.tileHeight * row - AssetLoader.levelEndFrames[1].getHeight() * 0.65f;
            targetPosition.x = LevelScreen.tileMap.tileWidth * column + horizontalOffset + AssetLoader.levelEndFrames[1].getWidth() * 0.26f;
        } else if (ParallaxBackground.backgroundIndex == 1) {
            horizontalOffset = Game.screenWidth * 0.2f;
            position.x = LevelScreen.tileMap.tileWidth * column + horizontalOffset;
            position.y = LevelScreen.tileMap.tileHeight * row - AssetLoader.levelEndFrames[0].getHeight() * 0.85f;
            targetPosition.x = LevelScreen.tileMap.tileWidth * column + horizontalOffset + AssetLoader.levelEndFrames[0].getWidth() * 0.30f;
            targetPosition.y = LevelScreen.tileMap.tileHeight * row - AssetLoader.levelEndFrames[0].getHeight() * 0.485f;
        }
        animationListener = new FrameAnimation(this);
        animationListener.setFrames(AssetLoader.levelEndFrames, 1000);
        animationListener.play(0, false, -1);
        // The timer starts here, but update only calls tick once triggered is set.
        timer = new Timer(2.0f);
        timer.start();
        isActive = true;
        // Advances the animation once before the first draw.
        animationListener.update();
        // Taken before bounds are built, from whatever player the manager holds at construction.
        player = GameObjectManager.player;
        bounds = new InsetBounds(this, 0, 0);
    }

    @Override
    public void update() {
        if (triggered) {
            if (timer.tick()) {
                timer.stop();
                // Set every time the timer fires, before the level-ending checks.
                GameObjectManager.initialized = true;
                isActive = false;
                final LevelScreen levelScreen = LevelScreen.instance;
                // levelEnding makes the branches below run only once per level screen.
                if (!levelScreen.levelEnding) {
                    levelScreen.levelEnding = true;

                    // When "start" is loaded, the level ends with stage 53 pending and waits on
                    // "middle" and "end".
                    if (ResourceWaiter.isLoaded("start")) {
                        GameController.pendingStage = 53;
                        ResourceWaiter.waitUntilLoaded("middle");
                        ResourceWaiter.waitUntilLoaded("end");
                    } else if (ResourceWaiter.isLoaded("middle")) {
                        GameController.pendingStage = 53;
                    } else {
                        // With no content loaded, levelEnding is reset and the result screen state
                        // is taken directly.
                        levelScreen.levelEnding = false;
                        LevelScreen.state = 3;
                        // Unlock the level after the current one, capped at 25
                        GameController.unlockedLevels = (LevelScreen.world - 1) * 5 + LevelScreen.level + 1;
                        // World 5, level 5 gives 26, which this check cuts to 25; world 2, level 3
                        // gives 9.
                        if (GameController.unlockedLevels > 25)
                            GameController.unlockedLevels = 25;
                        // Stored progress only grows, since saveUnlockedLevels writes only a
                        // higher value.
                        GameController.saveUnlockedLevels();
                        levelComplete = false;
                        // Stops the level-end sound that collidesWith started.
                        SoundManager.stopSound(608);
                    }
                }
            }
        }
        bounds.update();
    }

    @Override
    public void draw(final PolygonSpriteBatch polygonSpriteBatch, final float cameraX, final float cameraY) {
        Bitmap.drawBitmap(polygonSpriteBatch, animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) position.x - cameraX, (int) position.y - cameraY);
        // Also marks the exit's drawing origin with a point.
        Bitmap.drawPoint(polygonSpriteBatch, (int) position.x - cameraX, (int) position.y - cameraY);
    }

    @Override
    public void animationEvent(final int eventId, final float time, final String eventName) {
    }

    @Override
    public void animationStateComplete(final int stateId) {
    }

    @Override
    public boolean collidesWith(final GameObject gameObject) {
        if (gameObject.category == 1) {
            // The colliding object's bounds must be an InsetBounds, or this cast throws.
            final InsetBounds playerBounds = (InsetBounds) gameObject.bounds;
            LevelExit.triggered = true;
            // The player must pass 90% of the second end frame's width beyond the target x.
            if (playerBounds.right >= targetPosition.x + AssetLoader.levelEndFrames[1].getWidth() * 0.9f) {
                LevelExit.levelComplete = true;
                if (MusicManager.musicPlaying) {
                    MusicManager.stopGamePlayMusic();
                }
                // Starts sound 608 only once the game is ready and the sound is not already
                // playing, so repeated contacts do not restart it.
                if (GameController.isReady && !SoundManager.isSoundPlaying(608)) {
                    SoundManager.playSound(608);
                }
            }
            // Setting the flag sends the companion away, when a genie was taken.
            if (SpineActor.instance != null)
                SpineActor.instance.leaving = true;
        }
        // Always false; the exit never blocks movement.
        return false;
    }
}
