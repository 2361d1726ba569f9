/*
 * A tutorial message board placed on a tile cell that, when the player touches it, pauses play
 * with a screen-centred message image that grows to full size, waits for a dismissal request, then
 * shrinks away and resumes. LevelScreen.state is set to 5 while the message shows and to 6 once it
 * has shrunk away, and the constructor registers the popup as the level's cutscene. Like other
 * tile objects it clears its tile's spawned flag once it leaves the active window around the
 * scroll position.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.MathUtil;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

public final class MessagePopup extends GameObject {
    int messageId;
    private boolean showing;
    private Bitmap messageImage;
    private Vector3 messagePos;
    private boolean dismissing;
    private boolean dismissed;
    private float popupScale;
    private float targetScale;
    private float scaleThreshold;
    private int frameCounter;
    int tileLayer;
    int tileX;
    int tileY;

    public MessagePopup(final int messageId, final int x, final int y, final int tileLayer) {
        this.position = new Vector3();
        this.position.x = LevelScreen.tileMap.tileWidth * x;
        // The board sits half a tile plus 10 pixels above the cell's top edge, e.g. tile height 64
        // and y 5 gives 320 - 32 - 10 = 278.
        this.position.y = LevelScreen.tileMap.tileHeight * y - LevelScreen.tileMap.tileHeight / 2 - 10;
        this.animationListener = new FrameAnimation(this);
        this.animationListener.setFrames(AssetLoader.messageBoardFrames, 1000);
        this.animationListener.play(0, false, -1);
        this.messageId = messageId;
        this.bounds = new InsetBounds(this, 0, 0);
        this.showing = false;
        this.dismissing = false;
        this.dismissed = false;
        this.popupScale = 0.1f;
        // Both the growth target and the 90% prompt threshold use 1.0, so the prompt appears once
        // the scale passes 0.9.
        this.scaleThreshold = (this.targetScale = 1.0f);
        this.frameCounter = 0;
        this.tileLayer = tileLayer;
        this.tileX = x;
        this.tileY = y;
        LevelScreen.instance.cutscene = this;
    }

    @Override
    public final void update() {
        // Dismissing takes priority over showing; both recompute messagePos each frame so the
        // scaled image stays centred, e.g. screen width 800, image width 400 and scale 0.5 give x
        // = 400 - 100 = 300.
        if (this.dismissing) {
            // shrink the message away, then resume play
            this.popupScale = MathUtil.lerp(this.popupScale, 0.0f, 0.1f);
            this.messagePos = new Vector3();
            this.messagePos.x = Game.screenWidth / 2 - this.messageImage.getWidth() * this.popupScale / 2.0f;
            this.messagePos.y = Game.screenHeight / 2 - this.messageImage.getHeight() * this.popupScale / 2.0f;
            // Below 0.01 the popup finishes: dismissed blocks any new trigger, the image is
            // dropped, and the level state becomes 6.
            if (this.popupScale < 0.01f) {
                this.dismissed = true;
                this.dismissing = false;
                this.showing = false;
                this.popupScale = 0.0f;
                this.messageImage = null;
                LevelScreen.state = 6;
            }
        } else if (this.showing) {
            this.popupScale = MathUtil.lerp(this.popupScale, this.scaleThreshold, 0.06f);
            this.messagePos = new Vector3();
            this.messagePos.x = Game.screenWidth / 2 - this.messageImage.getWidth() * this.popupScale / 2.0f;
            this.messagePos.y = Game.screenHeight / 2 - this.messageImage.getHeight() * this.popupScale / 2.0f;
            // frameCounter counts only frames spent above 90% of full size; startDismiss needs it
            // above 93.
            if (this.popupScale > this.scaleThreshold * 90.0f / 100.0f) {
                ++this.frameCounter;
            }
        }
        if (this.position.x >= Game.screenWidth * 1.44f + LevelScreen.tileMap.scrollX || this.position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44f) {
            LevelScreen.tileMap.spawned[this.tileLayer][this.tileY][this.tileX] = false;
            GameObjectManager.initialized = true;
        }

        this.bounds.update();
    }

    @Override
    public final void draw(final PolygonSpriteBatch polygonSpriteBatch, final float offsetX, final float offsetY) {
        // Until a message is active and update has set messagePos, the board sprite is drawn in
        // world space; the message itself is drawn in screen space, ignoring the camera offset.
        if (!this.showing && !this.dismissing || this.messagePos == null) {
            Bitmap.drawBitmap(polygonSpriteBatch, this.animationListener.frames[this.animationListener.animIndex][this.animationListener.frameIndex].bitmap, (int) (this.position.x - offsetX), (int) (this.position.y - offsetY));
        } else {
            Bitmap.drawBitmap(polygonSpriteBatch, this.messageImage, (int) this.messagePos.x, (int) this.messagePos.y, 0.0f, 0.0f, 0.0f, this.popupScale, this.popupScale);
        }
        if (this.popupScale > this.scaleThreshold * 90.0f / 100.0f) {
            // Game.started picks the tap prompt, otherwise the key prompt; the text is centred
            // using GameController.font's measure while drawn with the level's gameplay font.
            if (Game.started) {
                LevelScreen.gameplayFont.drawText("TAP TO CONTINUE..", polygonSpriteBatch, Game.screenWidth / 2 - GameController.font.measure("TAP TO CONTINUE..") / 2, (int) (Game.screenHeight * 0.8f - GameController.font.glyphHeight / 2), 255, 255, 255, 255);
            } else {
                LevelScreen.gameplayFont.drawText("Press Any Key To Continue..", polygonSpriteBatch, Game.screenWidth / 2 - GameController.font.measure("Press Any Key To Continue..") / 2, (int) (Game.screenHeight * 0.8f - GameController.font.glyphHeight / 2), 255, 255, 255, 255);
            }
        }
    }

    @Override
    public final boolean collidesWith(final GameObject gameObject) {
        // Only the player triggers it, and only before it has been dismissed; Game.started selects
        // the image without the key suffix, matching the tap prompt in draw.
        if (gameObject.category == 1 && !this.dismissed) {
            switch (this.messageId) {
                case 427: {
                    if (Game.started) {
                        this.messageImage = new Bitmap("Images/GUI/GamePlayView/messege_screen/doubleJump.png");
                        break;
                    }
                    this.messageImage = new Bitmap("Images/GUI/GamePlayView/messege_screen/doubleJumpkey.png");
                    break;
                }
                case 428: {
                    if (Game.started) {
                        this.messageImage = new Bitmap("Images/GUI/GamePlayView/messege_screen/hurtEnemy.png");
                        break;
                    }
                    this.messageImage = new Bitmap("Images/GUI/GamePlayView/messege_screen/hurtEnemykey.png");
                    break;
                }
                case 429: {
                    if (Game.started) {
                        this.messageImage = new Bitmap("Images/GUI/GamePlayView/messege_screen/throwAxe.png");
                        break;
                    }
                    this.messageImage = new Bitmap("Images/GUI/GamePlayView/messege_screen/throwAxekey.png");
                    break;
                }
            }
            // Sets level state 5 while the message is up; the return value is always false.
            this.showing = true;
            LevelScreen.state = 5;
        }
        return false;
    }

    @Override
    public final void animationEvent(int trackIndex, float time, final String eventName) {
    }

    @Override
    public final void animationStateComplete(int trackIndex) {
    }

    public final void startDismiss() {
        // Ignored until the message has stayed above 90% scale for at least 94 frames, so an early
        // tap cannot skip it.
        if (this.frameCounter > 93) {
            this.dismissing = true;
        }
    }
}
