package com.taltavik.entities;

/**
 * Minimal physics view of an entity: velocity, size, grounded state and reset.
 */
public interface Body
{
	float getVelocityY();

	float getVelocityX();

	void setVelocityX(float x);

	void setVelocityY(float y);

	boolean isGrounded();

	float getWidth();

	float getHeight();

	void reset();

}
