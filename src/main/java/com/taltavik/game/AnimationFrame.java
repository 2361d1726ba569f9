package com.taltavik.game;

/**
 * One frame of a TextEffect. TextEffect.applyFrame copies the start values when the frame begins,
 * and LevelScreen adds the per-update deltas once per 16 ms update until duration has passed. The
 * constructor takes the start and end positions, so (100, 150, 300, 250, 700) moves the text 50
 * right and 50 up over 700 ms, about 44 updates. Colours are 0..255; textScale and rotation are
 * drawn as the horizontal and vertical scale and spacing as the rotation, so they start at 1, 1
 * and 0.
 */
public final class AnimationFrame
{
	/**
	 * Update period in ms, GameGDX's fixed step.
	 */
	static final float UPDATE_PERIOD = 16f;

	public float x;
	public float y;
	public int colorR = 255;
	public int colorG = 255;
	public int colorB = 255;
	public int colorA = 255;
	public float spacing = 0;
	public float textScale = 1;
	public float rotation = 1;
	public long duration;

	public float dx;
	public float dy;
	public int dColorR;
	public int dColorG;
	public int dColorB;
	public int dColorA;
	public float dSpacing;
	public float dScale;
	public float dRotation;

	public AnimationFrame(float startX, float endX, float startY, float endY, long duration)
	{
		this.x = startX;
		this.y = startY;
		this.duration = duration;
		float steps = duration / UPDATE_PERIOD;
		dx = (endX - startX) / steps;
		dy = (endY - startY) / steps;
	}
}
