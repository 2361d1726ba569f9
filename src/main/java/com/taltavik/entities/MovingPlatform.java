/*
 * A tile-spawned platform that shuttles horizontally when its category is 12 or vertically when it
 * is 13, and carries the player standing on it. update moves it and reverses at the range ends,
 * collidesWith snaps a player whose feet are near its top onto it and hands over the platform's
 * velocity, and draw adds range markers. It clears its tile's spawned flag when it leaves the
 * active window around the scroll position.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

public final class MovingPlatform extends GameObject {
    float minX;
    float maxX;
    Player player;
    float minY;
    float maxY;
    private int tileX;
    private int tileY;
    public Vector3 platformVelocity;
    private int layer;

    public MovingPlatform(int category, float x, float y, int layer) {
        this.category = category;
        this.position = new Vector3();
        this.animationListener = new FrameAnimation(this);
        this.animationListener.setFrames(AssetLoader.platformFrames, 1000);
        this.animationListener.play(0, false, -1);
        this.position.x = LevelScreen.tileMap.tileWidth * x;
        this.position.y = LevelScreen.tileMap.tileHeight * y;
        this.bounds = new InsetBounds(this, this.zOrder, this.health);
        this.platformVelocity = new Vector3(3.0F, 3.0F);
        // Travel range is 20% of screen width either side horizontally and 30% of screen height
        // vertically; with an 800 by 480 screen and start x 640 that is x 480 to 800.
        this.minX = this.position.x - Game.screenWidth * 20 / 100;
        this.maxX = this.position.x + Game.screenWidth * 20 / 100;
        this.minY = this.position.y - Game.screenHeight * 30 / 100;
        this.maxY = this.position.y + Game.screenHeight * 30 / 100;
        // The speed used by update is 2 pixels per frame on each axis.
        this.platformVelocity = new Vector3();
        this.platformVelocity.x = 2.0F;
        this.platformVelocity.y = 2.0F;
        this.layer = layer;
        // The tile cell is the truncated constructor position, used to index the spawned flags.
        this.tileX = (int)x;
        this.tileY = (int)y;
    }

    @Override
    public final void update() {
        if (category == 12) {
            this.position.x += this.platformVelocity.x;
            // Horizontal motion only reverses direction at the limits and may overshoot by up to
            // one step; vertical motion also clamps the position back onto the limit.
            if (this.position.x >= this.maxX) {
                this.platformVelocity.x = -this.platformVelocity.x;
            } else if (this.position.x <= this.minX) {
                this.platformVelocity.x = -this.platformVelocity.x;
            }
        } else if (category == 13) {
            this.position.y += this.platformVelocity.y;
            if (this.position.y < this.minY) {
                this.platformVelocity.y = -this.platformVelocity.y;
                this.position.y = this.minY;
            } else if (this.position.y > this.maxY) {
                this.platformVelocity.y = -this.platformVelocity.y;
                this.position.y = this.maxY;
            }
        }
        if (this.position.x >= Game.screenWidth * 1.44F + LevelScreen.tileMap.scrollX || this.position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44F) {
            LevelScreen.tileMap.spawned[layer][tileY][tileX] = false;
            GameObjectManager.initialized = true;
        }
        this.animationListener.update();

        this.bounds.update();
    }

    @Override
    public final void draw(PolygonSpriteBatch batch, float offsetX, float offsetY) {
        Bitmap.drawBitmap(batch, this.animationListener.frames[animationListener.animIndex][animationListener.frameIndex].bitmap, (int) this.position.x - offsetX, (int) this.position.y - offsetY);
        if (this.category == 12) {
            // Horizontal platforms mark their range with two vertical lines, the right one shifted
            // by the frame width so it marks where the platform's right edge turns; vertical
            // platforms mark the range ends with points.
            Bitmap.drawLine(batch, this.minX - offsetX, this.position.y - offsetY, this.minX - offsetX, this.position.y + this.animationListener.frames[this.animationListener.animIndex][animationListener.frameIndex].bitmap.getHeight() - offsetY, 4, 255, 255, 255, 255);
            Bitmap.drawLine(batch, this.maxX - offsetX + this.animationListener.frames[this.animationListener.animIndex][animationListener.frameIndex].bitmap.getWidth(), this.position.y - offsetY, this.maxX - offsetX + this.animationListener.frames[this.animationListener.animIndex][animationListener.frameIndex].bitmap.getWidth(), this.position.y + this.animationListener.frames[this.animationListener.animIndex][animationListener.frameIndex].bitmap.getHeight() - offsetY, 4, 255, 255, 255, 255);
        } else {
            Bitmap.drawPoint(batch, this.position.x - offsetX, this.minY - offsetY);
            Bitmap.drawPoint(batch, this.position.x - offsetX, this.maxY - offsetY + this.animationListener.frames[this.animationListener.animIndex][animationListener.frameIndex].bitmap.getHeight());
        }

        Bitmap.drawPoint(batch, this.position.x - offsetX, this.position.y - offsetY);
    }

    @Override
    public final boolean collidesWith(GameObject other) {
        if (other.category == 1) {
            this.player = (Player) other;
            float playerBottom = this.player.position.y + this.player.bounds.getHeight();
            // The player counts as landing when its bottom edge is between the platform top and 15
            // pixels below it; e.g. platform y 300, player height 50 and player y 260 give a
            // bottom of 310, which lands, and the player is set to y 252, overlapping the top by 2
            // pixels.
            playerBottom = playerBottom >= this.position.y && playerBottom <= this.position.y + 15.0F ? 1.0F : 0.0F;
            if (playerBottom != 0.0F) {
                this.player.position.y = this.position.y - this.player.bounds.getHeight() + 2.0F;
                Player.landedOnTile = true;
                this.player.jumps = 0;
                this.player.landed = true;
                this.player.landOnTile(null);
                if (this.category == 12) {
                    // Horizontal carry applies unless both left and right are held, and not while
                    // the die animation plays.
                    if (!LevelScreen.leftKeyHeld || !LevelScreen.rightKeyHeld) {
                        if (other.animationListener.animIndex != GameConstants.dieHash) {
                            this.player.velocity.x = this.platformVelocity.x;
                        }
                    }
                } else if (this.category == 13) {
                    // Vertical platforms pass their Y velocity on instead.
                    this.player.velocity.y = this.platformVelocity.y;
                    if (this.position.y > this.maxY) {
                        this.player.position.y = this.position.y - this.player.bounds.getHeight() - 2.0F;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public final void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public final void animationStateComplete(int animationId) {
    }
}
