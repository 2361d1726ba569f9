/*
 * Base for world objects: position, velocity, scale, bounds, category and health, with subclasses
 * deciding collision and reacting to animation events. GameObjectManager reads category to pick
 * the draw pass.
 */
package com.taltavik.game;

import com.taltavik.platform.AnimationEventListener;

public abstract class GameObject extends Drawable implements AnimationEventListener
{
	public Vector3 position;
	public Vector3 velocity;
	public boolean active;
	public float scale=1;
	public float scaleX=0;
	public Bounds bounds;
	public AnimationBase animationListener;
	public int category;
	public int health;
	public int zOrder;
	public abstract boolean collidesWith(GameObject gameObject);

	@Override
	public abstract void animationEvent(int eventId, float time, String eventName);

	@Override
	public abstract void animationStateComplete(int stateId);
}
