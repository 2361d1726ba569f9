/*
 * Holds one animated text instance: its text, font, a list of AnimationFrame keyframes and the
 * values currently being drawn. applyFrame copies a frame's position, colour, spacing, scale and
 * rotation into the fields that GameObjectManager.drawAll reads. The font is taken from
 * GameController.font at construction, and all four colour channels start at 255.
 */
package com.taltavik.game;

import com.taltavik.entities.GameController;
import com.taltavik.platform.ArrayList;

public final class TextEffect
{
	String text;
	SpriteFont font;
	public ArrayList frames;
	public int currentFrameIndex;
	public AnimationFrame currentFrame;
	public Vector3 position;
	public int colorR;
	public int colorG;
	public int colorB;
	public int colorA;
	public float spacing;
	public float textScale;
	public float rotation;
	public long startTime;
	public long endTime;
	/**
	 * Set by addFrame and passed to every glyph draw.
	 */
	float canvasWidth;
	float canvasHeight;

	public TextEffect(String text) 
	{
		this.text=text;
		font=GameController.font;
		colorR=colorG=colorB=colorA=255;
		currentFrame=null;
		frames=new ArrayList();
		position=new Vector3();
	}

	public void applyFrame(AnimationFrame frame)
	{
		position.x=frame.x;
		position.y=frame.y;
		colorR=frame.colorR;
		colorG=frame.colorG;
		colorB=frame.colorB;
		colorA=frame.colorA;
		spacing=frame.spacing;
		textScale=frame.textScale;
		rotation=frame.rotation;
	}

	public void addFrame(float startX, float endX, float startY, float endY, int width, int height, long duration)
	{
		// Each addFrame overwrites the canvas size, so the last frame added sets it for the whole
		// effect.
		canvasWidth = width;
		canvasHeight = height;
		// Only position range and duration are given here; the colour and scale that applyFrame
		// copies come from AnimationFrame.
		AnimationFrame frame = new AnimationFrame(startX, endX, startY, endY, duration);
		frames.addElement(frame);
	}

}
