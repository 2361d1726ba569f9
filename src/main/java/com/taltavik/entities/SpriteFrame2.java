/*
 * Holds a bitmap with its position, layer, scale and flags, scale starting at 1. Layer 6 and above
 * is always highlighted and visible, whatever visible was passed.
 */
package com.taltavik.entities;

import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

final class SpriteFrame2 {
    public Vector3 position;
    public int layer;
    public Bitmap bitmap;
    public boolean visible;
    public float scaleX;
    public float scaleY;
    public boolean highlighted;

    public SpriteFrame2(Vector3 position, int layer, Bitmap bitmap, boolean visible) {
        this.position = position;
        this.layer = layer;
        this.bitmap = bitmap;
        this.visible = visible;
        scaleX = 1.0f;
        scaleY = 1.0f;
        if (layer >= 6) {
            highlighted = true;
            this.visible = true;
        }
    }
}
