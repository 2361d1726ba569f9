/*
 * Loads one bitmap by name and copies its width and height into fields once, at construction;
 * offset and rotation start at zero.
 */
package com.taltavik.game;

import com.taltavik.platform.Bitmap;

public final class BitmapHolder {
    public Bitmap bitmap;
    public int offset;
    public float rotation;
    public int width;
    public int height;
    public float scale;
    
    public BitmapHolder(final String nodeOrImageName) {
        super();
        this.bitmap = new Bitmap(nodeOrImageName);
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        this.offset = 0;
        this.rotation = 0.0f;
    }
}
