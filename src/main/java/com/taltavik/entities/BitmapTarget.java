package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

/**
 * <p>
 * Represents a {@link Body} that can be selected by a {@link TargetSelector}
 * and drawn to the surface.
 */
public final class BitmapTarget
        implements Body {
    /**
     * The bitmap.
     */
    Bitmap bitmap;
    /**
     * The position.
     */
    Vector3 position;
    /**
     * The left-most point on the x-axis.
     */
    int boundLeft;
    /**
     * The right-most point on the x-axis.
     */
    int boundRight;
    /**
     * The top-most point on the y-axis.
     */
    int boundTop;
    /**
     * The bottom-most point on the y-axis.
     */
    int boundBottom;
    /**
     * The width of the image.
     */
    public float width;
    /**
     * The height of the image.
     */
    public float height;
    /**
     * Half of the width of the image.
     */
    public float halfWidth;
    /**
     * Half of the height of the image.
     */
    public float halfHeight;
    /**
     * Indicates whether the image is selected.
     */
    public boolean selected;
    /**
     * The amount to scale the image on the x-axis.
     */
    private float scaleX = 1;
    /**
     * The amount to scale the image on the y-axis.
     */
    private float scaleY = 1;

    /**
     * Creates a new instance.
     *
     * @param name The name of the texture.
     */
    public BitmapTarget(String name) {
        // This constructor never calls updateBounds, so all bounds stay 0 and containsPoint
        // matches only (0, 0) until setPosition is called.
        bitmap = new Bitmap(name);
        position = new Vector3();
    }

    /**
     * Creates a new instance.
     *
     * @param name The name of the texture.
     * @param pos  The position of the image.
     */
    public BitmapTarget(String name, Vector3 pos) {
        bitmap = new Bitmap(name);
        position = new Vector3();
        position.x = pos.x;
        position.y = pos.y;
        updateBounds();
    }

    /**
     * Bounds use integer halves of the bitmap size. A 31-pixel-wide bitmap at x = 100 gives left
     * 85 and right 115.
     */
    private void updateBounds() {
        boundRight = (int) position.x + bitmap.getWidth() / 2;
        boundLeft = (int) position.x - bitmap.getWidth() / 2;
        boundTop = (int) position.y - bitmap.getHeight() / 2;
        boundBottom = (int) position.y + bitmap.getHeight() / 2;
    }

    /**
     * Gets the x coordinate of the object's position.
     */
    @Override
    public final float getCenterX() {
        // The fraction is dropped, so 12.7 returns 12. TargetSelector treats this value as the
        // body's centre x.
        return (int) position.x;
    }

    @Override
    public final void setVelocityX(float velX) {
    }

    /**
     * Gets the y coordinate of the object's position.
     */
    @Override
    public final float getCenterY() {
        return (int) position.y;
    }

    @Override
    public final void setVelocityY(float velY) {
    }

    /**
     * Indicates whether the image is selected.
     */
    @Override
    public final boolean isHidden() {
        // Because this returns selected, TargetSelector.isOnScreen never counts a selected target
        // as on screen.
        return selected;
    }

    /**
     * Gets the width of the image.
     */
    @Override
    public final float getWidth() {
        // width stays 0 until setBitmap is called, and scaleX is never changed here, so this is
        // the setBitmap width or 0.
        return width * scaleX;
    }

    /**
     * Gets the height of the image.
     */
    @Override
    public final float getHeight() {
        return height * scaleY;
    }

    /**
     * Draws the image.
     */
    public final void draw(PolygonSpriteBatch canvas) {
        // Centred on position, using the constructor's bitmap rather than the one passed to
        // setBitmap.
        Bitmap.drawBitmap(canvas, bitmap, (int) position.x - bitmap.getWidth() / 2, (int) position.y - bitmap.getHeight() / 2);
    }

    /**
     * Sets the position.
     */
    public final void setPosition(Vector3 pos) {
        position.x = pos.x;
        position.y = pos.y;
        updateBounds();
    }

    /**
     * Sets the size from the given bitmap.
     */
    public final void setBitmap(Bitmap bitmap) {
        // Copies only the size, and the bitmap field is unchanged. The halves are floats (31 gives
        // 15.5), unlike the integer halves in updateBounds.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        this.width = width;
        this.height = height;
        halfWidth = width / 2.0f;
        halfHeight = height / 2.0f;
    }

    /**
     * Indicates whether a point is contained within the image.
     */
    public final boolean containsPoint(int x, int y) {
        // All four edges are inclusive.
        return x <= boundRight && x >= boundLeft && y >= boundTop && y <= boundBottom;
    }

    @Override
    public final void reset() {


    }
}
