/*
 * Holds a world camera and a GUI camera, both y-down over an 800×480 area and each stretched to
 * the window by its own viewport. setScale stores a zoom and reapplies it through update.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * Two cameras, each with its own stretch viewport. Only orthoCamera follows scale and rotation.
 */
public class CameraGDX {
    public OrthographicCamera orthoCamera;
    public OrthographicCamera guiCamera;
    public StretchViewport viewport;
    public StretchViewport guiViewport;
    public float scale = 1;
    public float rotation = 0;

    public CameraGDX() {
        this.orthoCamera = new OrthographicCamera();
        // true makes the y axis point down, with the origin at the top-left.
        this.orthoCamera.setToOrtho(true, 800, 480);
        this.guiCamera = new OrthographicCamera();
        this.guiCamera.setToOrtho(true, 800, 480);
        this.viewport = new StretchViewport(800, 480, this.orthoCamera);
        this.guiViewport = new StretchViewport(800, 480, this.guiCamera);

        update();
    }

    /**
     * guiCamera is left as construction set it.
     */
    private void update() {

        // Translating by Vector2.Zero leaves the position unchanged.
        this.orthoCamera.translate(Vector2.Zero.x, Vector2.Zero.y, 0f);
        this.orthoCamera.zoom = scale;
        // rotate adds to the current orientation, so each update turns the camera by rotation
        // degrees again; at the default 0 it has no effect.
        this.orthoCamera.rotate(this.orthoCamera.direction, rotation);
        // false recomputes the matrices without updating the frustum.
        this.orthoCamera.update(false);
    }

    public void setScale(float scale) {
        this.scale = scale;
        update();
    }
}
