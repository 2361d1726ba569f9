package com.taltavik.entities;

/**
 * A target that TargetSelector can select: its centre, size and hidden state; the velocity
 * setters and reset may do nothing.
 */
public interface Body
{
	float getCenterY();

	float getCenterX();

	void setVelocityX(float x);

	void setVelocityY(float y);

	boolean isHidden();

	float getWidth();

	float getHeight();

	void reset();

}
