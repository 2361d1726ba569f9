/*
 * A level object that never moves or draws; the constructor pins it to a tile column at the map's
 * current vertical scroll and gives it a one-frame animation and inset bounds, and its only effect
 * runs inside collision tests.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.FrameAnimation;
import com.taltavik.game.GameObject;
import com.taltavik.game.InsetBounds;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;

/**
 * Invisible ground-level trigger. draw does nothing, and contact with a category 1 object sets
 * Player.scripted.
 */
public final class BushTrigger extends GameObject
{

    public BushTrigger(int tileX)
    {
        position = new Vector3();
        position.x = LevelScreen.tileMap.tileWidth * tileX;
        // y is read from scrollY once, at construction, so later scroll changes do not move the
        // trigger.
        position.y = LevelScreen.tileMap.scrollY;

        Bitmap[] bitmaps = {GameController.levelSelectBackground};
        animationListener = new FrameAnimation(this);
        animationListener.setFrames(bitmaps, 100);
        animationListener.play(0,false, -1);

        bounds = new InsetBounds(this, -400, -200);
    }

    @Override
    public final void update()
    {
    }

    @Override
    public final void draw(PolygonSpriteBatch g, float cameraX, float cameraY)
    {
    }

    @Override
    public final boolean collidesWith(GameObject other)
    {
        if (other.category == 1)
        {
            Player.scripted = true;
        }
        // Always false, so the other object never sees a hit; nothing here clears Player.scripted
        // once it is set.
        return false;
    }

    @Override
    public final void animationEvent(int animIndex, float time, String evtName)
    {

    }

    @Override
    public final void animationStateComplete(int animIndex)
    {

    }
}
