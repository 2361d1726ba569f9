package com.taltavik.platform;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * Two cameras, each with its own stretch viewport. Only orthoCamera follows scale and Rotation.
 */
public class CameraGDX {
    public OrthographicCamera orthoCamera;
    public OrthographicCamera orthoCamera2;
    public StretchViewport viewport;
    public StretchViewport viewport2;
    public float scale = 1;
    public float Rotation = 0;

    public CameraGDX() {
        this.orthoCamera = new OrthographicCamera();
        this.orthoCamera.setToOrtho(true, 800, 480);
        this.orthoCamera2 = new OrthographicCamera();
        this.orthoCamera2.setToOrtho(true, 800, 480);
        this.viewport = new StretchViewport(800, 480, this.orthoCamera);
        this.viewport2 = new StretchViewport(800, 480, this.orthoCamera2);

        update();
    }

    /**
     * orthoCamera2 is left as construction set it.
     */
    private void update() {

        this.orthoCamera.translate(Vector2.Zero.x, Vector2.Zero.y, 0f);
        this.orthoCamera.zoom = scale;
        this.orthoCamera.rotate(this.orthoCamera.direction, Rotation);
        this.orthoCamera.update(false);
    }

    public void setScale(float Scale) {
        this.scale = Scale;
        update();
    }
}
