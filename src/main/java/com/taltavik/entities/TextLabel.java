/*
 * A single centred line of upper-cased text at 0.6 scale that takes glyphHeight plus spacing of
 * vertical space.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.SpriteFont;

public final class TextLabel extends TextElement
{
    private String text;
    /**
     * These statics are separate from TextContainer's spacing and font and must be set on their
     * own; font must be set before layout or draw.
     */
    static int spacing;
    static SpriteFont font;

    public TextLabel(String text)
    {
        this.text = text.toUpperCase();
    }

    @Override
    public final void updateLayout(float posY)
    {
        this.posY = posY;
        this.endY = font.glyphHeight + spacing + this.posY;
    }

    @Override
    final void draw(PolygonSpriteBatch g)
    {
        int x = Game.screenWidth/2 - ((int)((font.measure(text))/2*0.6f));
        font.drawScaled(text, g, x, (int)getPosY(), 255, 255,0.6f);
    }
}
