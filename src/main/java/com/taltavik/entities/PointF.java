package com.taltavik.entities;

/**
 * Mutable pair of float coordinates; toString gives text such as "1.5, 2.0".
 */
public final class PointF
{
	public float x;
	public float y;

	@Override
	public String toString()
	{
		return x + ", " + y;
	}

}
