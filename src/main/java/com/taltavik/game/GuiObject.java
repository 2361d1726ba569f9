/*
 * Screen widget kept as a centre point plus an integer box, drawn in a mode chosen by type. Type 0
 * and invisible objects draw nothing, type 3 draws centred text inside an outlined box, and any
 * other type centres its current bitmap on the point. Factory methods set the size before the
 * position, because setPosition derives the box from width and height. contains tests a point
 * against that box, and nextFrame steps frameIndex for the animated and text modes.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;

public class GuiObject {
    public int width;
    public int height;
    protected int left;
    protected int right;
    protected int top;
    protected int bottom;
    protected float x;
    protected float y;
    public int frameIndex;
    public Bitmap[] bitmaps;
    public boolean visible;
    public String text;
    private float fontScale;
    private short type;
    public int objectId;
    public GUIObjectEventListener listener;
    
    protected GuiObject(final int objectId) {
        super();
        this.objectId = objectId;
        this.listener = null;
    }
    
    public static GuiObject create(final float x, final float y, final Bitmap bitmap) {
        return createWithSize(10, x, y, bitmap, bitmap.getWidth(), bitmap.getHeight());
    }
    
    /**
     * Width and height are truncated to int, and the object ends visible with type 1, showing its
     * single bitmap.
     */
    public static GuiObject createWithSize(final int objectId, final float x, final float y, final Bitmap bitmap, final float width, final float height) {
        final GuiObject object = new GuiObject(objectId);
        object.width = (int)width;
        object.height = (int)height;
        object.setPosition(x, y);
        object.type = 0;
        object.visible = false;
        object.bitmaps = new Bitmap[] { bitmap };
        object.frameIndex = 0;
        object.type = 1;
        object.visible = true;
        return object;
    }
    
    public static GuiObject createAnimated(final int x, final int y, final Bitmap[] bitmaps) {
        // Sizes the box from the first bitmap; the null placeholder bitmap is replaced by the
        // whole array right after.
        final GuiObject object = createWithSize(8, x, y, null, bitmaps[0].getWidth(), bitmaps[0].getHeight());
        object.bitmaps = bitmaps;
        object.frameIndex = 0;
        object.type = 2;
        return object;
    }
    
    public void update() {
    }
    
    public void setPosition(final float x, final float y) {
        this.x = x;
        this.y = y;
        // The halves use integer division: width 33 at x 100 gives left 84 and right 116.
        this.left = (int)(this.x - this.width / 2);
        this.right = (int)(this.width / 2 + this.x);
        this.top = (int)(this.y - this.height / 2);
        this.bottom = (int)(this.height / 2 + this.y);
    }
    
    public void draw(final PolygonSpriteBatch sb) {
        if (this.type == 0 || !this.visible) {
            return;
        }
        // In text mode, a frameIndex of 1 fills the box before the text is drawn, so nextFrame
        // toggles that fill.
        if (this.type == 3) {
            if (this.frameIndex > 0) {
                Bitmap.fillColor(sb, this.left, this.top, this.right - this.left, this.bottom - this.top, 0, 255, 0, 255);
            }
            final float w = Bitmap.font.measure(this.text) * this.fontScale;
            final float h = Bitmap.font.glyphHeight * this.fontScale;
            Bitmap.drawString(sb, this.text, this.x - w / 2.0f, this.y - h / 2.0f, this.fontScale);
            Bitmap.drawLine(sb, this.left, this.top, this.right, this.top, 1, 255, 0, 0, 255);
            Bitmap.drawLine(sb, this.right, this.top, this.right, this.bottom, 1, 255, 0, 0, 255);
            Bitmap.drawLine(sb, this.left, this.top, this.left, this.bottom, 1, 255, 0, 0, 255);
            Bitmap.drawLine(sb, this.left, this.bottom, this.right, this.bottom, 1, 255, 0, 0, 255);
        }
        else {
            // Centres on the current bitmap's own size, not on width and height.
            final int dx = (int)this.x - this.bitmaps[this.frameIndex].getWidth() / 2;
            final int dy = (int)this.y - this.bitmaps[this.frameIndex].getHeight() / 2;
            Bitmap.drawBitmap(sb, this.bitmaps[this.frameIndex], dx, dy);
        }
    }
    
    public boolean contains(final int x, final int y) {
        // Strict comparisons leave the edges out: with left 84, an x of 84 is outside.
        return x > this.left && x < this.right && y > this.top && y < this.bottom;
    }
    
    public void nextFrame() {
        // Text mode toggles between 0 and 1, animated mode cycles through all bitmaps, and other
        // types stay unchanged.
        if (this.type == 3) {
            ++this.frameIndex;
            if (this.frameIndex > 1) {
                this.frameIndex = 0;
            }
        }
        if (this.type == 2) {
            ++this.frameIndex;
            if (this.frameIndex >= this.bitmaps.length) {
                this.frameIndex = 0;
            }
        }
    }
    
    public int getId() {
        return this.objectId;
    }
    
    public float getX() {
        return this.x;
    }
    
    public float getY() {
        return this.y;
    }
    
    public final int getLeft() {
        return this.left;
    }
    
    public final int getRight() {
        return this.right;
    }
    
    @Override
    public String toString() {
        return super.toString() + " ID : " + this.objectId;
    }
}
