/*
 * A float rectangle with a shared all-zero EMPTY instance built through the private constructor;
 * toString lists all four fields.
 */
package com.taltavik.game;

public final class Rect
{
	public static final Rect EMPTY = new Rect((byte)0);

	public float x;
	public float y;
	public float width;
	public float height;

	public Rect()
	{
		x = y = width = height = 0.0f;
	}

	private Rect(byte val) {
		x = y = width = height = 0.0f;
	}

	@Override
	public final String toString() {
		return "(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ")";
	}
}
