/*
 * Integer hit box centred on a game object's position, sized from the width and height of the
 * owner's animationListener and shrunk by inset percentages. update must run again after the owner
 * moves or its size changes.
 */
package com.taltavik.game;

public final class InsetBounds extends Bounds {
    public int left;
    public int right;
    public int top;
    public int bottom;
    GameObject owner;
    int insetY;
    int insetX;

    /**
     * Computes the box at once, so the owner and its animationListener must already be set.
     */
    public InsetBounds(final GameObject owner, final int insetX, final int insetY) {
        super();
        this.owner = owner;
        this.insetX = insetX;
        this.insetY = insetY;
        this.update();
    }

    public final void update() {
        final int w = this.owner.animationListener.getWidth();
        final int h = this.owner.animationListener.getHeight();
        this.left = (int)(this.owner.position.x - w / 2);
        this.right = (int)this.owner.position.x + w / 2;
        this.top = (int)this.owner.position.y - h / 2;
        this.bottom = (int)(this.owner.position.y + h / 2);
        final int iw = this.insetX;
        final int ih = this.insetY;
        final int widthDelta = this.right - this.left;
        final int heightDelta = this.bottom - this.top;
        // insetX is the percent of the width removed in total, half from each side: width 100 with
        // inset 20 moves each side in by 10, leaving 80.
        this.left += widthDelta * iw / 2 / 100;
        this.right -= widthDelta * iw / 2 / 100;
        this.top += heightDelta * ih / 2 / 100;
        this.bottom -= heightDelta * ih / 2 / 100;
    }

    public final float getWidth() {
        return this.right - this.left;
    }

    public final float getHeight() {
        return this.bottom - this.top;
    }
}
