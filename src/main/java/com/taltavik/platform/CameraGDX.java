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
        this.orthoCamera = new OrthographicCamera((byte) 0);
        this.orthoCamera.b();
        this.orthoCamera2 = new OrthographicCamera((byte) 0);
        this.orthoCamera2.b();
        this.viewport = new StretchViewport(this.orthoCamera);
        this.viewport2 = new StretchViewport(this.orthoCamera2);

        update();
    }

    /**
     * orthoCamera2 is left as construction set it.
     */
    private void update() {

        this.orthoCamera.a(Vector2.c.d, Vector2.c.e, 0f);
        this.orthoCamera.m = scale;
        this.orthoCamera.a(this.orthoCamera.b, Rotation);
        this.orthoCamera.a(false);
    }

    public void setScale(float Scale) {
        this.scale = Scale;
        update();
    }
}
