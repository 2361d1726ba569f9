/*
 * Holds a HUD health bar's position, images and fill width; Player copies health into shownHealth
 * each frame and fills shownHealth / 5 of barWidth.
 */
package com.taltavik.entities;

import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

final public class HealthGauge {
    Vector3 position;
    float barWidth;
    public int health;
    Bitmap image;
    Bitmap highlightImage;
    float shownHealth;

    /**
     * bitmap must be non-null, since its width is read to derive barWidth.
     */
    public HealthGauge(final float x, final float y, final float innerWidth, final Bitmap bitmap, final Bitmap highlightBitmap) {
        position = new Vector3();
        position.x = x;
        position.y = y;
        // Width 100, innerWidth 500: barWidth is 500 − 9.9 = 490.1.
        barWidth = innerWidth - bitmap.getWidth() * 0.099f;
        // Starts at 5 hit points.
        health = 5;
        image = bitmap;
        highlightImage = highlightBitmap;
        shownHealth = 5.0f;
    }
}
