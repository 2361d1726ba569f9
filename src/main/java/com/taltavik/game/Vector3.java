/*
 * A point with optional size that serves as a Body. Its centre getters add the half sizes and
 * truncate the result, the half sizes are set only by a centered setSize, and the velocity setters
 * do nothing.
 */
package com.taltavik.game;

import com.taltavik.entities.Body;
import com.taltavik.platform.Bitmap;

public final class Vector3 implements Body
{
	public static final Vector3 ZERO = new Vector3((byte)0);

	public float x;
	public float y;
	public float z;
	public boolean visible;
	/**
	 * Private and never changed in this class, so getWidth and getHeight return the raw width and
	 * height.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	public float width;
	public float height;
	public float halfWidth;
	public float halfHeight;

	public Vector3()
	{
		z = y = x = 0.0f;
	}

	private Vector3(byte val) {
		x = y = z = 0.0f;
	}

	public Vector3(float x, float y)
	{
		this.x = x;
		this.y = y;
		z = 0.0f;
	}

	/**
	 * Copies x and y only; z keeps its default of 0.
	 */
	public Vector3(Vector3 v)
	{
		x = v.x;
		y = v.y;
	}

	@Override
	public final float getCenterX() {
		// Truncated to a whole number: x 10.6 with halfWidth 5 gives 15.
		return (int)(x + halfWidth);
	}
	@Override
	public final void setVelocityX(float vx) {
		// no need to set velocity
	}
	public final void setSize(int w, int h, boolean centered) {
		width = w;
		height = h;
		if (centered) {
			// width is a float, so this is float division: w 25 gives halfWidth 12.5.
			halfWidth = width / 2;
			halfHeight = height / 2;
		}
	}
	public final void setSizeFromBitmap(Bitmap bmp, boolean centered) {
		setSize(bmp.getWidth(), bmp.getHeight(), centered);
	}
	@Override
	public final float getCenterY() {
		return (int)(y + halfHeight);
	}
	@Override
	public final void setVelocityY(float vy) {
		// no need to set velocity
	}

	@Override
	public final boolean isHidden() {
		return visible;
	}
	@Override
	public final float getWidth() {
		return width * scaleX;
	}
	@Override
	public final float getHeight() {
		return height * scaleY;
	}
	@Override
	public final void reset() {

	}

	@Override
	public final String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
