/*
 * One glyph cut from a font sheet, with its horizontal advance and vertical offset.
 */
package com.taltavik.game;

import com.taltavik.platform.Bitmap;

final class GlyphRegion {
    public Bitmap bitmap;
    public int advance;
    public int offsetY;
}
