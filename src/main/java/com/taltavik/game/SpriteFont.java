/*
 * Bitmap font read from two files that share a prefix: a .sprites text listing named rectangles,
 * and a .png sheet they are cut from. The constructor parses each <spr> entry into a GlyphRegion
 * keyed by its one-character name. It then takes the default glyph size and the baseline from the
 * entry named "A". measure and measureScaled sum advances, and toGlyphs maps characters to
 * regions. drawText and drawScaled place each glyph by its advance and vertical offset, stepping
 * over unknown characters by the default width without drawing them.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

import java.io.IOException;

public final class SpriteFont {
    public int baseline;
    public DictionaryKeyValue sprites;
    public int glyphWidth;
    public int glyphHeight;
    
    public SpriteFont(final String filePrefix) throws IOException {
        super();
        int searchFrom = 0;
        int noSprites = 0;
        this.sprites = new DictionaryKeyValue();
        String spritesStr = LoadResources.loadFileAsString(filePrefix + ".sprites");


        // Counts "<spr" occurrences to set how many entries the loop below reads.
        int s = 0;        
        while ((s = spritesStr.indexOf("<spr",s+1)) != -1) {
                noSprites++;
        }//Get the number of sprites

        final Bitmap bitmap = new Bitmap(filePrefix + ".png");
        for (int i = 0; i < noSprites; i++) {
            int index = spritesStr.indexOf("<spr name=\"", searchFrom) + 11;
            int x = 0;
            int y = 0;
            int w = 0;
            int h = 0;
            int fx = 0;
            int fy = 0;

            // The name ends at the last quote before the x attribute, and searchFrom also marks
            // where the search for the next entry begins.
            searchFrom = spritesStr.lastIndexOf('"', spritesStr.indexOf("x=", index));
            String name = spritesStr.substring(index, searchFrom);            
            // An empty name is stored under a double-quote key, and whitespace-only names are
            // skipped.
            if (name.equals("")){
                name = "\"";
            }
            else if(name.trim().equals("")){
                continue;
            }

            // Each attribute is searched from the previous one, so entries must list x, y, w, h,
            // fx and fy in that order. fx becomes the advance and fy the vertical offset.
            index = spritesStr.indexOf("x=\"", index)+3;
            x = Integer.parseInt(spritesStr.substring(index,spritesStr.indexOf("\"", index)));

            index = spritesStr.indexOf("y=\"", index)+3;
            y = Integer.parseInt(spritesStr.substring(index,spritesStr.indexOf("\"", index)));

            index = spritesStr.indexOf("w=\"", index)+3;
            w = Integer.parseInt(spritesStr.substring(index,spritesStr.indexOf("\"", index)));

            index = spritesStr.indexOf("h=\"", index)+3;
            h = Integer.parseInt(spritesStr.substring(index,spritesStr.indexOf("\"", index)));

            index = spritesStr.indexOf("fx=\"", index)+4;
            fx = Integer.parseInt(spritesStr.substring(index,spritesStr.indexOf("\"", index)));

            index = spritesStr.indexOf("fy=\"", index)+4;
            searchFrom = spritesStr.indexOf("\"", index);
            fy = Integer.parseInt(spritesStr.substring(index,searchFrom));

        
            // Entries with zero width or zero height add no glyph.
            if (w == 0 || h == 0) {
                continue;
            }
            final GlyphRegion region = new GlyphRegion();
            region.bitmap = Bitmap.getImageRegion(bitmap, x, y, w, h);
            region.advance = fx;
            region.offsetY = fy;

            this.sprites.put(name, region);            
        }
        

        // Requires an entry named A: its size is the step for unknown characters, and its offset
        // is the baseline that every glyph is placed against.
        this.glyphWidth = ((GlyphRegion)this.sprites.get("A")).bitmap.getWidth();
        this.glyphHeight = ((GlyphRegion)this.sprites.get("A")).bitmap.getHeight();
        this.baseline = ((GlyphRegion)this.sprites.get("A")).offsetY;
    }
    
    public final int measureScaled(final String text, final float s) {
        int width = 0;
        for (int i = 0; i < text.length(); ++i) {
            final GlyphRegion r = (GlyphRegion)this.sprites.get(String.valueOf(text.charAt(i)));
            if (r == null) {
                width += this.glyphWidth;
            }
            else {
                width += r.advance;
            }
        }
        // Sums unscaled advances and truncates once at the end: advances 7 and 8 at scale 1.5 give
        // 22.
        return (int)(width * s);
    }
    
    public final void drawScaled(final String text, final PolygonSpriteBatch spriteBatch, final float px, final float py, final int green, final int blue, final float scale) {
        final GlyphRegion[] regs = this.toGlyphs(text);
        float left = 0.0f;
        for (int i = 0; i < regs.length; ++i) {
            if (regs[i] == null) {
                left += this.glyphWidth * scale;
            }
            else {
                // Red and alpha are fixed at 255. y is py plus the glyph's offset minus the
                // baseline, both scaled: offset 12, baseline 10, scale 2 and py 100 give 104.
                Bitmap.drawBitmap(spriteBatch, regs[i].bitmap, (int)(px + left), (int)(regs[i].offsetY * scale + py - this.baseline * scale), -1, -1, -1, -1, 255, green, blue, 255, 0.0f, 0.0f, 0.0f, scale, scale);
                left += regs[i].advance * scale;
            }
        }
    }
    
    public final void drawText(final String text, final PolygonSpriteBatch spriteBatch, final int px, final int py, final int red, final int green, final int blue, final int alpha) {
        final GlyphRegion[] regs = this.toGlyphs(text);
        int left = 0;
        for (int i = 0; i < regs.length; ++i) {
            if (regs[i] == null) {
                left += this.glyphWidth;
            }
            else {
                // Unscaled form of the same placement: offset 12, baseline 10 and py 100 draw at
                // 102.
                Bitmap.drawBitmap(spriteBatch, regs[i].bitmap, px + left, regs[i].offsetY + py - this.baseline, red, green, blue, alpha);
                left += regs[i].advance;
            }
        }
    }
	 
    
    
    
    /**
     * One entry per char, null where the font has no glyph for it.
     */
    public final GlyphRegion[] toGlyphs(final String text) {
        final GlyphRegion[] glyphs = new GlyphRegion[text.length()];
        for (int i = 0; i < text.length(); ++i) {
            glyphs[i] = (GlyphRegion)this.sprites.get(String.valueOf(text.charAt(i)));
        }
        return glyphs;
    }
    
    public final int measure(final String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ++i) {
            final GlyphRegion r = (GlyphRegion)this.sprites.get(String.valueOf(text.charAt(i)));
            if (r == null) {
                width += this.glyphWidth;
            }
            else {
                width += r.advance;
            }
        }
        return width;
    }
}
