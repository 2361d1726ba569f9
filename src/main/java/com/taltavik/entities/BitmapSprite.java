/*
 * Static decorative image placed by tile column, then pinned to the bottom of the screen by its
 * own height. It never collides or animates; update only clears its tile-map spawned entry once it
 * scrolls out of a window around scrollX.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

/*Decorative objects of Level like night effects,Plants etc*/
public final class BitmapSprite extends GameObject {
    /**
     * Picked from AssetLoader.nightFrontObjects by the imageID passed to the constructor.
     */
    private Bitmap image;
    /**
     * layer, column and row index the tile map's spawned grid, which update clears.
     */
    int layer;
    int column;
    int row;

    public BitmapSprite(int tileX, int tileY, int imageID, int layer) {
        position = new Vector3();
        position.x = tileX * LevelScreen.tileMap.tileWidth;
        position.y = tileY * LevelScreen.tileMap.tileHeight;
        image = AssetLoader.nightFrontObjects.get(imageID);

        // This overwrites the tile-based y so the image's bottom edge sits on screenHeight. Image
        // 462 uses only 95% of its height: with screenHeight 480 and height 200, it sits at y 290
        // instead of 280.
        if (462 == imageID) {
            position.y = Game.screenHeight - image.getHeight() * 0.95f;
        } else {
            position.y = Game.screenHeight - image.getHeight();
        }

        this.layer = layer;
        this.column = tileX;
        this.row = tileY;
    }

    @Override
    public void update() {
        // A wider window than the Spine objects: two screen widths right of scrollX and one
        // to the left.
        if (position.x >= Game.screenWidth * 2.0f + LevelScreen.tileMap.scrollX || position.x <= (LevelScreen.tileMap.scrollX - Game.screenWidth)) {
            // Clears this object's spawned flag in the tile map and sets
            // GameObjectManager.initialized.
            LevelScreen.tileMap.spawned[layer][row][column] = false;
            GameObjectManager.initialized = true;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, float drawX, float drawY) {
        Bitmap.drawBitmap(spriteBatch, image, position.x - drawX, position.y - drawY);
    }

    @Override
    public boolean collidesWith(GameObject other) {
        // Never reports a collision with any object.
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float elapsedTime, String event) {
    }

    @Override
    public void animationStateComplete(int animIndex) {
    }
}
