/*
 * Single background image chosen by level number and drawn tiled horizontally. scroll moves its
 * offset while the map has scrolled right. draw paints the image at that offset plus one
 * neighbouring copy to fill any gap, wrapping the offset to 0 once a full width has passed.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.BitmapHolder;
import com.taltavik.game.Game;
import com.taltavik.platform.Bitmap;

/*Create Parallax Background for Level*/
public final class ParallaxBackground {
    BitmapHolder[] layers;
    /**
     * Static, so the most recently constructed background sets it for every reader.
     */
    public static int backgroundIndex;
    final float scrollFactor = 2F;

    /*Create Bitmap of running level*/
    public ParallaxBackground(int background) {
        // Only values 1 to 4 assign layers; scroll and draw read layers.length, so one of these
        // values is needed.
        backgroundIndex = background;

        if (backgroundIndex == 1) {
            layers = new BitmapHolder[1];
            layers[0] = new BitmapHolder("Images/GUI/GamePlayView/background/greenBg/2DPP_BG.png");
        } else if (backgroundIndex == 2) {
            layers = new BitmapHolder[1];
            layers[0] = new BitmapHolder("Images/GUI/GamePlayView/background/Desert/BG.png");
        } else if (backgroundIndex == 3) {
            layers = new BitmapHolder[1];
            layers[0] = new BitmapHolder("Images/GUI/GamePlayView/background/cave/walltexture_cave1.png");
        } else if (backgroundIndex == 4) {
            layers = new BitmapHolder[1];
            layers[0] = new BitmapHolder("Images/GUI/GamePlayView/background/cave/xmas-night1.png");
        }
    }

    /*Scroll the Bitmap with respect to speed*/
    public final void scroll(int speed) {
        /*Moving layer with respect to WorldOffset*/
        for (int i = 0; i < layers.length; i++) {
            // Layers shift only while scrollX is positive. For example, speed 3 lowers offset
            // by 3 per call.
            if (LevelScreen.tileMap.scrollX > 0) {
                layers[i].offset -= (float) speed;
            }
        }
    }

    /*Draw each layer with alternate bitmap to form a continuous layout*/
    public final void draw(PolygonSpriteBatch spriteBatch) {
        for (int i = 0; i < layers.length; i++) {
            // The subtracted term is (width * 1.0 - width) / 2, which is 0, so the first copy sits
            // at offset; y is the layer's scale cast to int.
            Bitmap.drawBitmap(spriteBatch, layers[i].bitmap, layers[i].offset - (int) (layers[i].width * 1.0f - layers[i].width) / 2, (int) layers[i].scale, 0, layers[i].bitmap.getHeight() / 2, 0.0f, 1f, 1f);

            // When the right edge falls short of the screen width, a second copy is drawn just
            // right of the first. With width 1024 and screenWidth 800, offset -300 leaves the edge
            // at 724, so the copy starts at 724.
            if (layers[i].offset + layers[i].width < Game.screenWidth) {
                Bitmap.drawBitmap(spriteBatch, layers[i].bitmap, (layers[i].offset) - (int) (layers[i].width * 1.0f - layers[i].width) / 2 + (int) (layers[i].width * 1.0f), (int) layers[i].scale, 0, layers[i].bitmap.getHeight() / 2, 0.0f, 1f, 1f);

                // Once the first copy has moved a full width left, offset resets to 0; for width
                // 1024, that happens at offset -1024.
                if (layers[i].offset + layers[i].width * 1.0f <= 0) {
                    layers[i].offset = 0;
                }
            } else if (layers[i].offset > 0) {
                Bitmap.drawBitmap(spriteBatch, layers[i].bitmap, layers[i].offset - (int) (layers[i].width * 1.0f - layers[i].width) / 2 - (int) (layers[i].width * 1.0f), (int) layers[i].scale, 0, layers[i].bitmap.getHeight() / 2, 0.0f, 1f, 1f);

                if (layers[i].offset >= layers[i].width * 1.0f) {
                    layers[i].offset = 0;
                }
            }
        }

    }
}
