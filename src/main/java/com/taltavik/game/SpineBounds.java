/*
 * Hit-test geometry for a Spine skeleton. update rebuilds the polygons and bounding box from the
 * skeleton's current pose, and isHit, draw, getWidth and getHeight read that cached result. update
 * must therefore follow any change of pose or position.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.platform.Bitmap;

public final class SpineBounds extends Bounds {
    public SkeletonBounds bounds;
    public Skeleton skeleton;

    public SpineBounds(final Skeleton skeleton) {
        super();
        this.bounds = new SkeletonBounds();
        this.skeleton = skeleton;
        this.update();
    }

    /**
     * Returns the name of the attachment polygon that contains the point, or an empty string on a
     * miss. The box test skips the polygon search for far points.
     */
    public final String isHit(final float x, final float y) {
        String name = "";
        if (this.bounds.aabbContainsPoint(x, y)) {
            final Attachment attachment = this.bounds.containsPoint(x, y);
            if (attachment != null) {
                name = attachment.getName();
            }
        }
        return name;
    }

    public final void update() {
        this.bounds.update(this.skeleton, true);
    }

    public final void draw(final PolygonSpriteBatch sb, final Vector3 offset) {
        for (int i = 0, actualSize = this.bounds.getPolygons().size; i < actualSize; ++i) {
            final FloatArray polygonVertices = this.bounds.getPolygons().get(i);
            // The vertex count is size / 2 because items holds x, y pairs.
            Bitmap.drawPolygon(sb, polygonVertices.items, 1, polygonVertices.size / 2, 255, 0, 0, 255, -offset.x, -offset.y);
        }
    }

    public final float getWidth() {
        return this.bounds.getMaxX() - this.bounds.getMinX();
    }

    public final float getHeight() {
        return this.bounds.getMaxY() - this.bounds.getMinY();
    }
}
