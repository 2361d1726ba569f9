/*
 * A heading line with child elements stacked below it. updateLayout places the title at posY and
 * each child after the previous child's endY, then draw paints the title centred at 0.7 scale and
 * each child in turn.
 */
package com.taltavik.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.Game;
import com.taltavik.game.SpriteFont;
import com.taltavik.platform.ArrayList;

public final class TextContainer extends TextElement
{
    private String text;
    ArrayList children = new ArrayList();
    static int spacing;
    static SpriteFont font;

    public TextContainer(String text)
    {
        this.text = text.toUpperCase();
    }

    @Override
    final TextElement getChild(int index)
    {
        return (TextElement)children.elementAt(index);
    }

    @Override
    public final void updateLayout(float posY)
    {
        super.posY = posY;
        // With glyphHeight 20, spacing 10 and posY 100, the first child starts at 130; spacing is
        // added again after the last child, and with no children endY is 130.
        float y = super.posY + font.glyphHeight + spacing;
        for (int i = 0; i < children.size(); i++)
        {
            TextElement child = getChild(i);
            child.updateLayout(y);
            y = child.getEndY();
            if (i == children.size() - 1) y += spacing;
        }
        endY = y;
    }

    @Override
    final void draw(PolygonSpriteBatch g)
    {
        int x = (int) (Game.screenWidth/2 - font.measure(text)*0.7f/2.0f);
        font.drawScaled(text, g, x, (int)getPosY(), 255, 0,0.7f);

        for (int i = 0; i < children.size(); i++)
        {
            TextElement child = getChild(i);
            child.draw(g);
        }
    }

    @Override
    public final void addChild(TextElement element)
    {
        children.addElement(element);
    }
}
