package com.taltavik.entities;

import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.game.SpineBounds;

/**
 * A skeleton's bounding-box attachment as a {@link Body} for the {@link TargetSelector}: its centre
 * and size are read from the box's polygon in the skeleton bounds, which hold screen coordinates
 * after each SpineBounds.update. toString is the box's name, which the screens compare.
 */
public final class BoundingBoxTarget implements Body {
    final SpineBounds skeleton;
    final BoundingBoxAttachment box;

    public BoundingBoxTarget(SpineBounds skeleton, BoundingBoxAttachment box) {
        this.skeleton = skeleton;
        this.box = box;
    }

    /**
     * Returns {minX, minY, maxX, maxY} of the box's polygon, or null when the box is not attached
     * to any slot at present.
     */
    private float[] extent() {
        FloatArray polygon = skeleton.bounds.getPolygon(box);
        if (polygon == null) {
            return null;
        }
        float[] extent = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i + 1 < polygon.size; i += 2) {
            extent[0] = Math.min(extent[0], polygon.items[i]);
            extent[1] = Math.min(extent[1], polygon.items[i + 1]);
            extent[2] = Math.max(extent[2], polygon.items[i]);
            extent[3] = Math.max(extent[3], polygon.items[i + 1]);
        }
        return extent;
    }

    /**
     * Gets the x coordinate of the box's centre.
     */
    @Override
    public final float getCenterX() {
        float[] extent = extent();
        return extent == null ? 0 : (extent[0] + extent[2]) / 2;
    }

    @Override
    public final void setVelocityX(float x) {
    }

    /**
     * Gets the y coordinate of the box's centre.
     */
    @Override
    public final float getCenterY() {
        float[] extent = extent();
        return extent == null ? 0 : (extent[1] + extent[3]) / 2;
    }

    @Override
    public final void setVelocityY(float y) {
    }

    /**
     * True while the box is not shown, so that TargetSelector.isOnScreen leaves it out.
     */
    @Override
    public final boolean isHidden() {
        return extent() == null;
    }

    @Override
    public final float getWidth() {
        float[] extent = extent();
        return extent == null ? 0 : extent[2] - extent[0];
    }

    @Override
    public final float getHeight() {
        float[] extent = extent();
        return extent == null ? 0 : extent[3] - extent[1];
    }

    @Override
    public final void reset() {
    }

    @Override
    public final String toString() {
        return box.getName();
    }
}
