package com.taltavik.entities;

import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

final public class HealthGauge {
    Vector3 position;
    float leftEdge;
    public int health;
    Bitmap image;
    Bitmap highlightImage;
    float moveSpeed;

    public HealthGauge(final float tx, final float ty, final float tiles_T, final Bitmap bitmap, final Bitmap bitmap2) {
        position = new Vector3();
        position.x = tx;
        position.y = ty;
        // Width 100, tiles_T 500: leftEdge is 500 − 9.9 = 490.1.
        leftEdge = tiles_T - bitmap.getWidth() * 0.099f;
        // Starts at 5 hit points.
        health = 5;
        image = bitmap;
        highlightImage = bitmap2;
        moveSpeed = 5.0f;
    }
}
