package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.ArrayList;

public final class TextBlock
{
	public ArrayList<String> lines;
	private String text;
	public SpriteFont font;
	public int maxWidth;
	public int maxHeight;
	int lineCount;
	public float fontScale;//Used to scale the actual font
	private Vector3 position;
	public float lineScale;
	public int horizontalAlign;//0 left, 1 center, 2 right
	public int verticalAlign;//0 top, 1 middle, 2 bottom

	private TextBlock()
	{
		//the constructor is intended to be private since it is used only by copy
	}

	public TextBlock(SpriteFont font,int maxWidth,int maxHeight,String text,float textScale)
	{
		this.text=text;
		this.font=font;
		this.maxWidth=maxWidth;
		this.maxHeight=maxHeight;
		this.fontScale =textScale;
		this.lineScale = 1.0f;
		this.position=new Vector3();
		this.horizontalAlign = 0;
		this.verticalAlign = 0;
		wrapText();
	}
	public TextBlock copy()
	{
		// Shallow copy: lines and position are shared with the original, so changes to them show
		// up in both.
		TextBlock t=new TextBlock();
		t.text=text;
		t.font=font;
		t.lines=lines;
		t.lineScale=lineScale;
		t.fontScale=fontScale;
		t.maxWidth=maxWidth;
		t.maxHeight=maxHeight;
		t.lineCount=lineCount;
		t.horizontalAlign = horizontalAlign;
		t.verticalAlign = verticalAlign;
		t.position=position;
		return t;
	}
	public void draw(PolygonSpriteBatch g,float x,float y)
	{
		float lineHeight = (font.glyphHeight + 3) * fontScale;
		for (int i = 0; i < lineCount; i++)
		{
			String line = lines.elementAt(i);
			float tx;
			switch (horizontalAlign)
			{
				case 0 : tx = x ; break;
				// Centres each line in maxWidth. With maxWidth 200, x 10 and scaled line width 80,
				// tx = 100 + 10 - 40 = 70.
				case 1 : tx = maxWidth / 2 + x - font.measure(line) * lineScale * fontScale * 0.5f ; break;
				case 2 :  tx = maxWidth + x - font.measure(line) * lineScale * fontScale; break;
				default : tx = x; break;
			}

			float ty;
			switch (verticalAlign)
			{
				case 0 :  ty = y + i * lineHeight; break;
				// Centres the drawn lines vertically within maxHeight.
				case 1 :  ty = i * lineHeight + y - lineCount * lineHeight * 0.5f + maxHeight / 2; break;
				case 2 :  ty = (i + 1 - lineCount) * lineHeight + y + maxHeight - font.glyphHeight * lineScale * fontScale; break;
				default : ty = y; break;
			}
			font.drawScaled(line,g,tx,ty,255,255,lineScale * fontScale);
		}
	}
	public void wrapText()
	{
		String words[]=text.split(" ");
		lines=new ArrayList<>();
		String s="";
		for(int i=0;i<words.length;i++)
		{
			// The leading space is measured too, and trim() removes it later.
			String candidate=s+" "+words[i];
			float len=font.measure(candidate);

			if(len*fontScale <= maxWidth)
				s=candidate;
			else
			{
				// Line breaks inside the text become separate lines.
				String t[] = s.split("\n");
				for(int j = 0;j<t.length;j++)
				{
					lines.addElement(t[j].trim());
				}
				s=words[i];
			}
		}
		String t[] = s.split("\n");
		for(int j = 0;j<t.length;j++)
		{
			lines.addElement(t[j].trim());
		}
		// The list always has at least one entry here. A first word wider than maxWidth leaves an
		// empty first line, removed unless the text starts with a line break.
		if(lines.elementAt(0).equals("") && !text.startsWith("\n"))
		{
			//Remove the empty first line.
			lines.removeElementAt(0);
		}
		// Capped by the height that fits: maxHeight 100, glyphHeight 22, lineScale and fontScale 1
		// give 100 / 25 = 4 lines, then no more than lines.size().
		lineCount = (int)(maxHeight / ((font.glyphHeight + 3) * lineScale * fontScale));
		lineCount = (lineCount > lines.size()) ? lines.size() : lineCount;
	}
	/**
	 * TextBlock has no frames of its own: FruitPackScreen calls this on its cards' info text,
	 * and it wraps the text again, as wrapText does.
	 */
	public void nextFrame()
	{
		wrapText();
	}
	@Override
	public Object clone()
	{
		return copy();
	}
}
