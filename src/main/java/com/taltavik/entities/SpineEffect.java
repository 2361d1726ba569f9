/*
 * Wall-lamp effect from the fire Spine assets, placed at a tile and centred vertically on its row
 * line. update advances the animation and bounds, and clears its tile-map spawned entry when it
 * leaves a window around scrollX. It never collides and ignores animation callbacks.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.GameObject;
import com.taltavik.game.GameObjectManager;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.SpineSkeletonEntity;
import com.taltavik.game.Vector3;
import com.taltavik.platform.SpineSkeleton;

/*A class to hold effects in the game*/
public final class SpineEffect extends GameObject {
    /**
     * column, row and layer index the tile map's spawned grid, which update clears.
     */
    int column;
    int row;
    int layer;

    public SpineEffect(int tileX, int tileY, int layer) {
        position = new Vector3();

        animationListener = new SpineSkeletonEntity(this, new SpineSkeleton(this, AssetLoader.fireAtlas, AssetLoader.fireSkeleton));
        animationListener.play(GameConstants.wallLampHash, false, -1);

        position.x = tileX * LevelScreen.tileMap.tileWidth;
        // The skeleton height is read after play has started the lamp animation. With tileHeight
        // 32, row 5 and height 40, y is 160 - 20 = 140.
        position.y = tileY * (LevelScreen.tileMap.tileHeight) - animationListener.getHeight() / 2;
        bounds =new InsetBounds(this, 0, 0);
        this.column = tileX;
        this.row = tileY;
        this.layer = layer;
    }

    @Override
    public void update() {
        animationListener.update();
        bounds.update();

        // The window is from 0.44 screen widths left of scrollX to 1.44 to the right; beyond
        // it the spawned entry is cleared.
        if (position.x >= Game.screenWidth * 1.44f + LevelScreen.tileMap.scrollX || position.x <= LevelScreen.tileMap.scrollX - Game.screenWidth * 0.44f) {

            // With screenWidth 640 and scrollX 0, the entry clears when x <= -281.6 or x >= 921.6;
            // initialized is set at the same time.
            LevelScreen.tileMap.spawned[layer][row][column] = false;
            GameObjectManager.initialized = true;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, float drawX, float drawY) {
        SpineSkeleton.paint(spriteBatch, animationListener.spineSkeleton.skeleton, drawX - bounds.getWidth() / 2.0f, drawY - bounds.getHeight(), 0);
    }

    @Override
    public boolean collidesWith(GameObject other) {
        // Never reports a collision.
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float elapsedTime, String event) {
    }

    @Override
    public void animationStateComplete(int animIndex) {

    }
}
