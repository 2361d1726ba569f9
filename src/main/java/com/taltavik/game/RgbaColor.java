/*
 * Holds a colour as four public short channels (red, green, blue and alpha), with eight named
 * opaque colours built once when the class loads.
 */
package com.taltavik.game;

public final class RgbaColor {
    public static final RgbaColor WHITE;
    public static final RgbaColor RED;
    public static final RgbaColor BLUE;
    public static final RgbaColor YELLOW;
    public static final RgbaColor LIGHT_GRAY;
    public static final RgbaColor MAROON;
    public static final RgbaColor GREEN;
    public static final RgbaColor BLACK;
    public short alpha;
    public short blue;
    public short green;
    public short red;
    
    static {
        WHITE = new RgbaColor(255, 255, 255);
        RED = new RgbaColor(255, 0, 0);
        BLUE = new RgbaColor(0, 0, 255);
        YELLOW = new RgbaColor(255, 255, 0);
        LIGHT_GRAY = new RgbaColor(211, 211, 211);
        MAROON = new RgbaColor(128, 0, 0);
        GREEN = new RgbaColor(0, 255, 0);
        BLACK = new RgbaColor(0, 0, 0);
    }
    
    /**
     * With no arguments the colour is opaque white, the same values as WHITE.
     */
    public RgbaColor() {
        super();
        this.alpha = 255;
        this.blue = 255;
        this.green = 255;
        this.red = 255;
    }
    
    /**
     * Each int is narrowed to a short without clamping, so values in 0..255 keep their exact
     * value; alpha is always 255 here, so every colour made this way starts opaque.
     */
    public RgbaColor(final int r, final int g, final int b) {
        super();
        this.red = (short)r;
        this.green = (short)g;
        this.blue = (short)b;
        this.alpha = 255;
    }
}
