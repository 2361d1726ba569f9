/*
 * Abstract box that recomputes itself on update and reports its width and height.
 */
package com.taltavik.game;

public abstract class Bounds {
    public abstract void update();

    public abstract float getWidth();

    public abstract float getHeight();
}
