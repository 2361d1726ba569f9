/*
 * Base node of the text layout tree: updateLayout sets posY and endY, where the next element
 * begins, and getChild and addChild do nothing unless a subclass overrides them.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class TextElement {
    protected float posY, endY;

    abstract void updateLayout(float posY);

    abstract void draw(PolygonSpriteBatch g);

    public final float getPosY() {
        return posY;
    }

    TextElement getChild(int index) {
        return null;
    }

    void addChild(TextElement element) {
    }

    public final float getEndY() {
        return endY;
    }
}
